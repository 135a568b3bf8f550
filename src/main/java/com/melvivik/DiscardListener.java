/*
 * Handles the switch dialog's Discard button by only showing a short toast, so no baseband files
 * are changed.
 */
package com.melvivik;

import android.content.DialogInterface;
import android.widget.Toast;

final class DiscardListener implements DialogInterface.OnClickListener {
	private MainActivity activity;
	
	DiscardListener(MainActivity a) {
		this.activity = a;
	}

    @Override
    public final void onClick(DialogInterface dialog, int which) {
    	Toast.makeText(activity, R.string.toast_discard, Toast.LENGTH_SHORT).show();
	}
}
