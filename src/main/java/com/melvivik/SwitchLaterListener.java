package com.melvivik;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Handler;

final class SwitchLaterListener implements DialogInterface.OnClickListener {
    final MainActivity activity; //default visit
    
    SwitchLaterListener(MainActivity a, String mappingId, String ablity2) {
    	this.activity = a;
    	this.state = mappingId;
    	this.version = ablity2;
    }
    
    private final String state; 
    private final String version;

    @Override
    public final void onClick(DialogInterface dialog, int which) {
		// Kept so BasebandSwitchThread can dismiss it when done. Files are replaced without a
		// reboot.
		ProgressDialog progressDialog = ProgressDialog.show(activity, activity.getString(R.string.app_name), activity.getString(R.string.toast_switching));
    	Handler handler = new Handler();
		// state is the asset suffix, and version is the name shown in the title afterwards.
		new BasebandSwitchThread(this, state, handler, this.version, progressDialog).start();
    }
}
