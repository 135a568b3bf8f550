/*
 * Follows the signal listener through the activity's lifecycle. After start, the test waits for
 * the background registration, then feeds a GSM strength through the telephony shadow and reads
 * the label. It then pauses and resumes the controller to see listening stop and start again.
 * Signal callbacks reach the label through the main looper, so each change is followed by idle.
 */
package com.melvivik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.os.AsyncTask;
import android.os.Looper;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import java.util.concurrent.CountDownLatch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowTelephonyManager;

@RunWith(RobolectricTestRunner.class)
public class SignalTest {
	@Test
	public void gsmStrengthIsShownWhileTheActivityRunsAndNotWhilePaused() throws Exception {
		ActivityController<MainActivity> controller = Phone.start(Phone.asset("EU_RT_0.25.0_1.10.0"));
		MainActivity a = controller.get();
		// SignalMonitorTask registers on AsyncTask's serial executor: wait for it.
		CountDownLatch done = new CountDownLatch(1);
		// SERIAL_EXECUTOR runs tasks one at a time in order, so the latch counts down only after
		// every task queued before it, the registration included, has finished.
		AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
		done.await();
		ShadowTelephonyManager phone = shadowOf(a.getSystemService(TelephonyManager.class));
		assertSame(a.signalListener, phone.getListener());
		assertEquals(PhoneStateListener.LISTEN_SIGNAL_STRENGTHS, phone.getEventFlags());

		phone.setSignalStrength(Phone.gsm(15));
		shadowOf(Looper.getMainLooper()).idle();
		// 15 ASU gives 2 × 15 - 113 = -83 dBm, shown with two spaces before the ASU.
		String shown = a.getString(R.string.current_signal) + " -83 dBm  15 asu";
		assertEquals(shown, a.signalText.getText().toString());

		controller.pause();
		assertEquals(PhoneStateListener.LISTEN_NONE, phone.getEventFlags());
		phone.setSignalStrength(Phone.gsm(20));
		shadowOf(Looper.getMainLooper()).idle();
		// The label still shows the 15 ASU reading, since nothing is listening while paused.
		assertEquals(shown, a.signalText.getText().toString());

		controller.resume();
		// The same listener object is registered again, not a new one.
		assertSame(a.signalListener, phone.getListener());
		assertEquals(PhoneStateListener.LISTEN_SIGNAL_STRENGTHS, phone.getEventFlags());
	}
}
