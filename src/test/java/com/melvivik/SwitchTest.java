/*
 * Drives the switch flow end to end. Opening a tab and tapping a row brings up the offer dialog.
 * Now installs the group and then reboots, Later installs it without a reboot, and Discard does
 * nothing. After a press, Phone.finishWork waits for the worker threads so that files, the su log
 * and the title can be checked. The check-error path for a missing File_GSM is covered too. tap
 * and press click real views and then idle the main looper so that posted work runs.
 */
package com.melvivik;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.res.Resources;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SwitchTest {
	/**
	 * These must match, character for character, the lines the su stub logs for each root command,
	 * in order.
	 */
	private static final String MOUNT_RW = "mount -t yaffs2 -o rw,remount /dev/block/mtdblock6 /system";
	private static final String MOUNT_RO = "mount -t yaffs2 -o ro,remount /dev/block/mtdblock6 /system";
	private final Resources res = RuntimeEnvironment.getApplication().getResources();

	@Test
	public void tappingARowOffersTheSwitchFromTheInstalledGroup() throws Exception {
		MainActivity a = Phone.start(Phone.asset("EU_RT_0.25.0_1.10.0")).get();

		// Tab 2, row 2. The message names the installed group first and the tapped one second:
		// "Europe Retail 1.10", then "China Retail 1.11".
		AlertDialog dialog = tap(a, 2, 2);
		assertEquals(res.getString(R.string.alert_switch_msg, "Europe Retail 1.10", "China Retail 1.11"),
				shadowOf(dialog).getMessage().toString());
		assertEquals(res.getString(R.string.btn_now), dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
		assertEquals(res.getString(R.string.btn_later), dialog.getButton(AlertDialog.BUTTON_NEUTRAL).getText().toString());
		assertEquals(res.getString(R.string.btn_discard), dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
	}

	@Test
	public void laterInstallsTheTappedGroupWithoutAReboot() throws Exception {
		MainActivity a = Phone.start(Phone.asset("EU_RT_0.25.0_1.10.0")).get();
		// A stray baseband file; the checks below expect the switch to leave only File_GSM.
		Files.write(Phone.BP_NVM.resolve("File_UMA"), "left by the earlier group".getBytes());

		// Tab 2, row 0 is the Asia Retail 1.08 group, installed through Later.
		press(tap(a, 2, 0), AlertDialog.BUTTON_NEUTRAL);
		Phone.finishWork();

		// The last dialog shown is the progress dialog, gone once the switch is done.
		Dialog progress = ShadowDialog.getLatestDialog();
		// getLatestDialog reports the progress dialog even after it was dismissed, so isShowing is
		// checked separately.
		assertTrue(progress instanceof ProgressDialog);
		assertEquals(res.getString(R.string.toast_switching),
				((TextView) progress.findViewById(android.R.id.message)).getText().toString());
		assertFalse(progress.isShowing());

		String title = res.getString(R.string.sms_current_version) + "Asia Retail 1.08";
		assertEquals(title, a.getTitle().toString());
		assertEquals(res.getString(R.string.toast_later), ShadowToast.getTextOfLatestToast());
		byte[] asset = Phone.asset("AS_RT_0.23.0_1.08.0");
		// The new File_GSM is also placed in the app's files folder, which the FILES_LINK path
		// points to.
		assertArrayEquals(asset, Files.readAllBytes(new File(a.getFilesDir(), "File_GSM").toPath()));
		// File_UMA is gone and only File_GSM remains.
		assertArrayEquals(new String[] { "File_GSM" }, Phone.BP_NVM.toFile().list());
		assertArrayEquals(asset, Files.readAllBytes(Phone.BP_NVM.resolve("File_GSM")));
		// The system partition is remounted read-write and then read-only, with no reboot for
		// Later.
		assertEquals(Arrays.asList(MOUNT_RW, MOUNT_RO), Phone.suLog());
		// A fresh activity reads the installed file and shows the same title.
		assertEquals(title, Robolectric.buildActivity(MainActivity.class).setup().get().getTitle().toString());
	}

	@Test
	public void nowInstallsTheTappedGroupAndRebootsTwoSecondsLater() throws Exception {
		MainActivity a = Phone.start(Phone.asset("EU_RT_0.25.0_1.10.0")).get();
		// Tab 0, row 1 is the group whose asset is LA_RT_0.23.0_1.07.0.
		AlertDialog offer = tap(a, 0, 1);
		// Robolectric moves its clock on at each frame asked for, and the progress dialog's frames may
		// come after the reboot is posted; paused, frames wait for the clock, so the 2 s count from the post.
		ShadowChoreographer.setPaused(true);

		press(offer, AlertDialog.BUTTON_POSITIVE);
		Phone.finishWork();

		// With Now, the progress dialog stays up while the reboot is pending.
		assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog && ShadowDialog.getLatestDialog().isShowing());
		assertArrayEquals(Phone.asset("LA_RT_0.23.0_1.07.0"), Files.readAllBytes(Phone.BP_NVM.resolve("File_GSM")));
		assertEquals(Arrays.asList(MOUNT_RW, MOUNT_RO), Phone.suLog());
		// At 1999 ms the reboot has not been sent.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1999));
		assertEquals(Arrays.asList(MOUNT_RW, MOUNT_RO), Phone.suLog());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
		// At exactly 2000 ms, reboot is added to the log.
		assertEquals(Arrays.asList(MOUNT_RW, MOUNT_RO, "reboot"), Phone.suLog());
	}

	@Test
	public void discardOnlyShowsAToast() throws Exception {
		MainActivity a = Phone.start(Phone.asset("EU_RT_0.25.0_1.10.0")).get();

		// Tab 1, row 1.
		press(tap(a, 1, 1), AlertDialog.BUTTON_NEGATIVE);
		Phone.finishWork();

		assertEquals(res.getString(R.string.toast_discard), ShadowToast.getTextOfLatestToast());
		assertArrayEquals(Phone.asset("EU_RT_0.25.0_1.10.0"), Files.readAllBytes(Phone.BP_NVM.resolve("File_GSM")));
		// Nothing is placed in the files folder.
		assertArrayEquals(new String[0], a.getFilesDir().list());
		// Discard runs no root command at all.
		assertEquals(Collections.emptyList(), Phone.suLog());
	}

	@Test
	public void checkErrorConfirmOffersTheRepairGroupWhoseLaterInstallsIt() throws Exception {
		MainActivity a = Phone.start(null).get();
		AlertDialog checkError = ShadowAlertDialog.getLatestAlertDialog();

		// Confirm opens a new offer dialog, not the check-error one.
		press(checkError, AlertDialog.BUTTON_POSITIVE);
		AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
		assertNotSame(checkError, offer);
		// Item 10 of BaseBandName is the group offered for a damaged install; the message names
		// the damaged status first.
		assertEquals(res.getString(R.string.alert_switch_msg, res.getString(R.string.status_damaged),
				res.getStringArray(R.array.BaseBandName)[10]), shadowOf(offer).getMessage().toString());
		press(offer, AlertDialog.BUTTON_NEUTRAL);
		Phone.finishWork();

		// Later installs the asset CN_RT_0.26.0_1.11.0 as that item 10.
		assertArrayEquals(Phone.asset("CN_RT_0.26.0_1.11.0"), Files.readAllBytes(Phone.BP_NVM.resolve("File_GSM")));
		assertEquals(res.getString(R.string.sms_current_version) + res.getStringArray(R.array.BaseBandName)[10],
				a.getTitle().toString());
	}

	@Test
	public void checkErrorCancelOrBackFinishesTheActivity() throws Exception {
		MainActivity cancelled = Phone.start(null).get();
		// The neutral button is cancel on the check-error dialog.
		press(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_NEUTRAL);
		assertTrue(cancelled.isFinishing());

		MainActivity left = Phone.start(null).get();
		// Back is sent to the dialog, not the activity, and still finishes the activity.
		ShadowAlertDialog.getLatestAlertDialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(left.isFinishing());
	}

	/** Opens tab number tab and taps its row number row, as a user would; returns the dialog that opens. */
	private static AlertDialog tap(MainActivity a, int tab, int row) {
		a.getTabHost().getTabWidget().getChildTabViewAt(tab).performClick();
		// Runs what the tab click posted before the current view is read and tapped.
		shadowOf(Looper.getMainLooper()).idle();
		shadowOf((ListView) a.getTabHost().getCurrentView()).performItemClick(row);
		// The latest AlertDialog is the last one shown, so callers rely on the tap having opened
		// one.
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private static void press(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		// Runs what the click posted, such as a follow-up dialog, before the caller looks at it.
		shadowOf(Looper.getMainLooper()).idle();
	}
}
