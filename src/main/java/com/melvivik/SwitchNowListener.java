/*
 * Handles Switch now by showing a progress dialog and starting DelayedRebootThread with the chosen
 * suffix, which copies the files and then reboots.
 */
package com.melvivik;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Handler;

final class SwitchNowListener implements DialogInterface.OnClickListener {
    final MainActivity activity; //default access level
    
    SwitchNowListener(MainActivity a, String mappingId) {
    	this.activity = a;
    	this.mappingId = mappingId;
    }
    
    private final String mappingId;
    
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		ProgressDialog.show(activity, activity.getString(R.string.app_name), activity.getString(R.string.toast_switching));
    	
    	// Made on the UI thread inside onClick, so the delayed reboot post runs on the UI thread's
    	// looper.
    	Handler handler = new Handler();
		new DelayedRebootThread(this, this.mappingId, handler).start();
	}
}
