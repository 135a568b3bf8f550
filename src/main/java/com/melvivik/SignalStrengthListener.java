/*
 * Turns each GSM signal-strength update into a dBm and asu line, stores it in the activity and
 * shows it in the signal view.
 */
package com.melvivik;

import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;

/**
 * Monitor signal strength change events
 */
public final class SignalStrengthListener extends PhoneStateListener {
	private MainActivity activity;

	public SignalStrengthListener(MainActivity a) {
		super();
		this.activity = a;
	}

	@Override
	public final void onSignalStrengthsChanged(SignalStrength signalStrength) {
		super.onSignalStrengthsChanged(signalStrength);
		int asu = signalStrength.getGsmSignalStrength();
		// dBm = 2 × asu − 113, so 15 asu gives −83 dBm.
		int dbm = asu * 2 - 113;
		// signalText must already be set by onCreate, since it is written here directly.
		activity.signalInfo = activity.getString(R.string.current_signal) + " " + dbm + " dBm  " + asu + " asu";
		activity.signalText.setText(activity.signalInfo);
	}
}
