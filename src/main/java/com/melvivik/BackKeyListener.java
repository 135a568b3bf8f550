/*
 * Finishes MainActivity when Back or Search reaches the checksum-error dialog this listener is
 * attached to.
 */
package com.melvivik;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class BackKeyListener implements DialogInterface.OnKeyListener {
	
	private MainActivity activity;
	BackKeyListener(MainActivity a) {
		this.activity = a;
	}
	
    @Override
    public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
    	if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_SEARCH) {
    		activity.finish();
    	}
		// Returns false so the dialog's own key handling still runs.
		return false;
	}

}
