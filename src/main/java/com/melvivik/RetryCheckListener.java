package com.melvivik;

import android.content.DialogInterface;

/**
 * From the checksum-error dialog, opens the switch dialog for a fixed asset suffix. It passes
 * damaged as the current name and the eleventh BaseBandName entry as the target.
 */
final class RetryCheckListener implements DialogInterface.OnClickListener {
	private MainActivity activity;
	
	RetryCheckListener(MainActivity a) {
		this.activity = a;
	}
	
    @Override
    public final void onClick(DialogInterface dialog, int which) {
    	activity.showSwitchDialog("CN_RT_0.26.0_1.11.0", activity.getString(R.string.status_damaged), 
    			activity.getResources().getStringArray(R.array.BaseBandName)[10]);
	}
}
