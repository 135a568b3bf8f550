/*
 * Registers the activity's signal listener with the TelephonyManager from a background thread;
 * both fields must be set before execute.
 */
package com.melvivik;

import android.os.AsyncTask;
import android.telephony.PhoneStateListener;

public final class SignalMonitorTask extends AsyncTask {

	private MainActivity activity;
	
	public SignalMonitorTask(MainActivity activity) {
		this.activity = activity;
	}
	
	@Override
	protected final Object doInBackground(Object... args) {
		activity.telephonyManager.listen(activity.signalListener, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
		return null;
	}
}
