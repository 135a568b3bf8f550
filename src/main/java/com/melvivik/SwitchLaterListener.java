package com.melvivik;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Handler;

final class SwitchLaterListener implements DialogInterface.OnClickListener {
    final MainActivity activity; //default access level
    
    SwitchLaterListener(MainActivity a, String mappingId, String targetName) {
    	this.activity = a;
    	this.mappingId = mappingId;
    	this.targetName = targetName;
    }
    
    private final String mappingId; 
    private final String targetName;

    @Override
    public final void onClick(DialogInterface dialog, int which) {
		// Kept so BasebandSwitchThread can dismiss it when done. Files are replaced without a
		// reboot.
		ProgressDialog progressDialog = ProgressDialog.show(activity, activity.getString(R.string.app_name), activity.getString(R.string.toast_switching));
    	Handler handler = new Handler();
		// mappingId is the asset suffix, and targetName is the name shown in the title afterwards.
		new BasebandSwitchThread(this, mappingId, handler, this.targetName, progressDialog).start();
    }
}
