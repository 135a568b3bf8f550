package com.melvivik;

import android.content.DialogInterface;

/**
 * Finishes MainActivity from the Cancel button of the checksum-error dialog, leaving the process
 * running.
 */
final class ExitActivityListener implements DialogInterface.OnClickListener {
	private MainActivity activity;

	ExitActivityListener(MainActivity a) {
		this.activity = a;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		activity.finish();
	}
}
