/*
 * Runs the app interactively from a terminal. main runs a single JUnit test so that the
 * Robolectric runner can simulate Android in this JVM. The test builds MainActivity once and then
 * reads commands in a loop. Each command goes to the tab widget, the open list, the latest dialog,
 * the telephony shadow or the main looper. After each command, Phone.finishWork settles the queued
 * work and show prints the state. A bad command is caught and reported, and the loop goes on.
 * toastsSeen lasts across prints, so each toast is reported only once.
 */
package com.melvivik;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TabWidget;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The app's start on this machine: MainActivity under Robolectric, its host here, with stubs/su
 * for the phone's su. It prints the screen, then takes one command a line on standard input:
 * tab N, tap N (row N of the open tab), press LABEL (a dialog button), back, signal ASU,
 * wait SECONDS, quit. Each command waits for the app's worker threads before the screen is shown.
 */
@RunWith(RobolectricTestRunner.class)
public class AppHost {
	public static void main(String[] args) {
		// main builds nothing itself; JUnitCore hands AppHost to its RobolectricTestRunner, which
		// sets up the simulated framework before run is called.
		Result result = new JUnitCore().run(AppHost.class);
		result.getFailures().forEach(f -> System.err.println(f.getTrace()));
		// The exit status is 0 only when the test passed; System.exit also ends any threads still
		// running.
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	/**
	 * Number of toasts already printed. show compares ShadowToast's running count against it, so a
	 * toast is printed only on the first show after it appears.
	 */
	private int toastsSeen;

	@Test
	public void run() throws Exception {
		// prepare, unlike Phone.start, leaves the baseband folder and the refusal switch as they
		// are, so the run starts from whatever File_GSM is already there.
		Phone.prepare();
		MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		show(a);
		// The loop ends at end of input, or at a line that is "quit" once surrounding spaces are
		// trimmed.
		for (String line; (line = in.readLine()) != null && !line.trim().equals("quit");) {
			// A limit of 2 splits only at the first run of spaces, so the argument keeps any inner
			// spaces; "press  Later" gives ["press", "Later"].
			String[] words = line.trim().split(" +", 2);
			String arg = words.length > 1 ? words[1] : "";
			// The dialog is read before the command runs, so press and back act on the dialog that
			// was up when the line was read.
			Dialog dialog = ShadowDialog.getLatestDialog();
			boolean dialogUp = dialog != null && dialog.isShowing();
			try {
				switch (words[0]) {
				case "tab":
					// A non-numeric N throws NumberFormatException, which the catch below reports.
					a.getTabHost().getTabWidget().getChildTabViewAt(Integer.parseInt(arg)).performClick();
					break;
				case "tap":
					// The cast throws ClassCastException when the open tab's content is not a
					// ListView; the catch reports it.
					shadowOf((ListView) a.getTabHost().getCurrentView()).performItemClick(Integer.parseInt(arg));
					break;
				case "press":
					if (dialogUp) {
						// Every visible button whose label matches, ignoring case, is clicked.
						// With no match, or no dialog showing, press does nothing.
						for (TextView t : texts(dialog.getWindow().getDecorView(), new ArrayList<>()))
							if (t instanceof Button && t.getText().toString().equalsIgnoreCase(arg)) t.performClick();
					}
					break;
				case "back":
					// Only the key-down event is sent, to the dialog when one is up and otherwise
					// to the activity.
					KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
					if (dialogUp) dialog.dispatchKeyEvent(back);
					else a.dispatchKeyEvent(back);
					break;
				case "signal":
					// Phone.gsm turns ASU into RSSI; "signal 15" reports -83 dBm.
					shadowOf((TelephonyManager) a.getSystemService(Context.TELEPHONY_SERVICE)).setSignalStrength(Phone.gsm(Integer.parseInt(arg)));
					break;
				case "wait":
					// idleFor moves Robolectric's clock forward and runs the main-looper tasks
					// that fall due, such as delayed posts.
					shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(Long.parseLong(arg)));
					break;
				default:
					System.out.println("commands: tab N, tap N, press LABEL, back, signal ASU, wait SECONDS, quit");
				}
			} catch (RuntimeException e) {
				// getMessage can be null, which prints as "not here: null".
				System.out.println("not here: " + e.getMessage());
			}
			// This runs after failed and unknown commands too, so the screen always reflects
			// settled work.
			Phone.finishWork();
			show(a);
		}
	}

	private void show(MainActivity a) throws Exception {
		// Once back has finished the activity, the title is replaced by a marker.
		System.out.println("==== " + (a.isFinishing() ? "(activity finished)" : a.getTitle()));
		if (ShadowToast.shownToastCount() > toastsSeen) {
			toastsSeen = ShadowToast.shownToastCount();
			System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
		}
		TabWidget tabs = a.getTabHost().getTabWidget();
		for (int i = 0; i < tabs.getTabCount(); i++) {
			TextView label = tabs.getChildTabViewAt(i).findViewById(android.R.id.title);
			System.out.println("tab " + i + ": " + label.getText() + (i == a.getTabHost().getCurrentTab() ? " (open)" : "")
					+ String.format(" (title colour #%08X)", label.getCurrentTextColor()));
		}
		// Skipped while signalText is null.
		if (a.signalText != null) System.out.println("signal: " + a.signalText.getText());
		// Checked with instanceof here, unlike tap's cast, because show runs outside the try.
		if (a.getTabHost().getCurrentView() instanceof ListView) {
			ListView rows = (ListView) a.getTabHost().getCurrentView();
			// getChildCount counts only the rows the ListView has laid out as child views, not
			// every adapter item.
			for (int i = 0; i < rows.getChildCount(); i++) {
				View row = rows.getChildAt(i);
				System.out.println("  " + i + ". " + ((TextView) row.findViewById(R.id.BaseBandName)).getText() + " ("
						+ ((TextView) row.findViewById(R.id.BaseBandAbility)).getText() + ")");
			}
		}
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing()) {
			System.out.println("dialog:");
			// The dialog's whole decor view is walked, so its title, message and buttons all
			// appear in view order.
			for (TextView t : texts(dialog.getWindow().getDecorView(), new ArrayList<>()))
				System.out.println(t instanceof Button ? "  [" + t.getText() + "]" : "  " + t.getText());
		}
		System.out.println("su log: " + Phone.suLog());
	}

	/** The visible texts and buttons of a view tree, in order. */
	private static List<TextView> texts(View v, List<TextView> found) {
		// A view that is not VISIBLE hides its whole subtree, so GONE dialog buttons are left out.
		if (v.getVisibility() != View.VISIBLE) return found;
		// Button extends TextView, so buttons are collected too; empty texts are skipped.
		if (v instanceof TextView && ((TextView) v).length() > 0) found.add((TextView) v);
		// Depth-first, parent before children, so the list follows the order of the view tree.
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), found);
		return found;
	}
}
