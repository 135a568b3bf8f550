/*
 * Lists baseband file groups in three tabs built from parallel string-array resources, shows live
 * GSM signal strength, and names the installed group by hashing the installed File_GSM. A row tap
 * goes through BaseBandItemClickListener to showSwitchDialog, whose buttons start a switch with
 * reboot, a switch without reboot, or nothing. onCreate checks for root first and returns early
 * without it, so the telephony fields stay null, which onPause and onResume check for.
 */
package com.melvivik;

import android.app.AlertDialog;
import android.app.TabActivity;
import android.content.Context;
import android.os.Bundle;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Replaces the bp_nvm_default files on the system with the selected file group.
 */
public class MainActivity extends TabActivity {
	String signalInfo = "";
	/**
	 * Stays null when onCreate stops at the root check.
	 */
	TelephonyManager telephonyManager;
	SignalStrengthListener signalListener;
	TextView signalText;
	TabHost tabHost;
	
	/**
	 * MD5 check current baseband on the device
	 */
	String findCurrentBaseband(int items, String[] sums, String[] bpnames) {
		// items must not exceed the length of sums or bpnames, as both are read up to index items
		// - 1.
		int i;
	    String ret, checksum;		
		// Hashes File_GSM and looks it up in sums, comparing upper-case since hashFile returns
		// upper-case hex. The name at the same index is returned.
		checksum = Md5Util.hashFile("/system/etc/motorola/bp_nvm_default/File_GSM");
    	if (checksum != null) {
    	    // Unknown is kept when the file exists but its hash matches no entry.
    	    ret = getString(R.string.msg_unknown);
    		for (i=0; i<items; i+=1) {
    			if (checksum.equals(sums[i].toUpperCase())) {
    			    ret = bpnames[i];
    			    break;
    			}
    		}
    	} else {
    		// A null hash means File_GSM is absent or unreadable. The damaged status is returned
    		// and an alert opens, whose confirm button goes to RetryCheckListener and whose cancel
    		// button finishes the activity.
    		ret = getString(R.string.status_damaged);
    		new AlertDialog.Builder(this)
        	.setTitle(R.string.app_name)
			.setMessage(R.string.alert_checkerror_msg)
			.setPositiveButton(R.string.btn_confirm, new RetryCheckListener(this))
			.setNeutralButton(R.string.btn_cancel, new ExitActivityListener(this))
    		.setOnKeyListener(new BackKeyListener(this))
    		.create().show();
    	}
		return ret;
    }
    
    private static LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT); 
    private SimpleAdapter adapter;
    private Map itemMap;
    
    /**
     * Populate listview with version strings
     */
    private void populateListView(int size, String[] bpnames, String[] versions, String[] bpstate, String[] keyname, String[] sumname, int listviewId, String groupId) {
    	ListView lv = (ListView)findViewById(listviewId);
    	lv.setVerticalScrollBarEnabled(true);
    	List items = new ArrayList();
    	int i;
		for (i=0; i<size; i+=1) {
			// Only rows whose state equals groupId join this list; for example, groupId EMEA keeps
			// the entries whose BaseBandState is EMEA.
			if (bpstate[i].equals(groupId)) {
				itemMap = new HashMap();
				itemMap.put("BaseBandName", bpnames[i]);
				itemMap.put("BaseBandAbility", versions[i]);
				items.add(itemMap);
			}
		}
		adapter = new SimpleAdapter(this, items, R.layout.basebandview, 
								new String[] {"BaseBandName", "BaseBandAbility"},
								new int[] {R.id.BaseBandName, R.id.BaseBandAbility});
		lv.setAdapter(adapter);
		// The listener gets the full arrays rather than the filtered rows, because it finds the
		// key by name, not by position.
		lv.setOnItemClickListener(new BaseBandItemClickListener(this, size, bpnames, keyname, sumname));
    }
    
	/**
	 * Show switch confirmation dialog
	 */
    public final void showSwitchDialog(String mappingId, String currentName, String targetName) {
    	String switchAlertMsg = String.format(getResources().getString(R.string.alert_switch_msg), currentName, targetName);
    	new AlertDialog.Builder(this)
    	.setTitle(R.string.app_name)
    	.setMessage(switchAlertMsg)
    	.setPositiveButton(R.string.btn_now, new SwitchNowListener(this, mappingId))
    	.setNeutralButton(getString(R.string.btn_later), new SwitchLaterListener(this, mappingId, targetName))
    	.setNegativeButton(R.string.btn_discard, new DiscardListener(this))
    	.show();
    }
    
    /**
     * Initialize and run the mainactivity
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Root permission check.
        if (!RootScript.hasRootAccess()) {
	        // Without root nothing else is built, and the only button exits the process.
	        new AlertDialog.Builder(this)
	    	.setTitle(R.string.check_permission)
	    	.setMessage(R.string.check_permission_content)
	    	.setPositiveButton(R.string.btn_cancel, new ExitAppListener(this))
	    	.create().show();
            return;
        }
        
        String welcomeSuffix = StringDecoder.decode("enrk9+/_\\q)lbukt,^ni");
        
        CharSequence welcomeMsg = getString(R.string.sms_welcome) + " " + welcomeSuffix;
		
        Toast.makeText(this,  welcomeMsg, Toast.LENGTH_LONG).show();
        
        // The tab layout is inflated into the tab host's content area, so the three list views
        // exist before populateListView looks them up.
        tabHost=getTabHost();
        this.setContentView(tabHost);        
        LayoutInflater.from(this).inflate(R.layout.tablayout, 
                tabHost.getTabContentView(), true);
        
        // The five arrays are parallel, with index i of each describing one baseband, so the
        // others must be at least as long as bpnames.
        String[] bpnames = getResources().getStringArray(R.array.BaseBandName);
    	String[] versions = getResources().getStringArray(R.array.BaseBandAbility);			
    	String[] bpstate = getResources().getStringArray(R.array.BaseBandState);
    	String[] sumname = getResources().getStringArray(R.array.BaseBandSum);	
    	String[] keyname = getResources().getStringArray(R.array.BaseBandKey);
    
    	int size = bpnames.length;
    	populateListView(size, bpnames, versions, bpstate, keyname, sumname, R.id.America, "Americas");
    	populateListView(size, bpnames, versions, bpstate, keyname, sumname, R.id.EMEA, "EMEA");
    	populateListView(size, bpnames, versions, bpstate, keyname, sumname, R.id.APAC, "APAC");
    	    	
        // Each tab's tag is its localized label, which TabChangeListener compares to choose which
        // title to colour black.
        tabHost.addTab(tabHost.newTabSpec(getString(R.string.state_america)).setIndicator(getString(R.string.state_america),
        getResources().getDrawable(R.drawable.ic_tab_america)).setContent(R.id.America));
        tabHost.addTab(tabHost.newTabSpec(getString(R.string.state_emea)).setIndicator(getString(R.string.state_emea),
        getResources().getDrawable(R.drawable.ic_tab_emea)).setContent(R.id.EMEA));        
        tabHost.addTab(tabHost.newTabSpec(getString(R.string.state_apac)).setIndicator(getString(R.string.state_apac),
            getResources().getDrawable(R.drawable.ic_tab_apac)).setContent(R.id.APAC));        

        // Tab 1 is EMEA, added second; its title is made black below, matching TabChangeListener's
        // colouring.
        tabHost.setCurrentTab(1);
        signalText = (TextView)tabHost.findViewById(R.id.CurrentSignal);
        signalListener = new SignalStrengthListener(this);
    	telephonyManager = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
    	// Registration starts from an AsyncTask, and onResume registers the same listener again.
    	new SignalMonitorTask(this).execute();

    	TextView tv =  (TextView)tabHost.getCurrentTabView().findViewById(android.R.id.title);
    	tv.setTextColor(android.graphics.Color.BLACK);
    	tabHost.setOnTabChangedListener(new TabChangeListener(this));
    	    	    	
    	// Hashing runs here on the UI thread and can open the error alert when File_GSM cannot be
    	// read.
    	this.setTitle(getString(R.string.sms_current_version) + findCurrentBaseband(size, sumname, bpnames));
    	
    }
    
	@Override
	protected void onPause() {
		super.onPause();
		// Not set up when root access was denied
		if (telephonyManager != null) {
			// Stops signal callbacks while paused; onResume registers them again.
			telephonyManager.listen(signalListener, PhoneStateListener.LISTEN_NONE);	
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		if (telephonyManager != null) {
			telephonyManager.listen(signalListener, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
		}
	}

}
