/*
 * Runs on the UI thread after a deferred switch: sets the title to the new baseband name,
 * dismisses the progress dialog and shows the later toast.
 */
package com.melvivik;

import android.app.ProgressDialog;
import android.widget.Toast;

final class TitleRefreshRunnable implements Runnable {

	private final ProgressDialog dialog;
	private final String title;
	private BasebandSwitchThread thread;

	TitleRefreshRunnable(BasebandSwitchThread thread, String title, ProgressDialog progressDialog) {
		this.thread = thread;
		this.title = title;
		this.dialog = progressDialog;
	}

	@Override
	public final void run() {
		// Reaches the activity through the thread's owner listener.
		thread.owner.activity.setTitle(thread.owner.activity.getString(R.string.sms_current_version) + this.title);
		this.dialog.dismiss();
		Toast.makeText(thread.owner.activity, R.string.toast_later, Toast.LENGTH_SHORT).show();
	}
}
