package com.melvivik;

import android.content.DialogInterface;

/**
 * Ends the whole process with System.exit when root access is refused, rather than just finishing
 * the activity.
 */
final class ExitAppListener implements DialogInterface.OnClickListener {
	private MainActivity activity;

	ExitAppListener(MainActivity a) {
		this.activity = a;
	}

    @Override
    public final void onClick(DialogInterface dialog, int which) {
    	System.exit(0);
	}
}
