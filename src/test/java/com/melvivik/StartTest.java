/*
 * Checks what MainActivity shows right after start in each case the Phone fixture can set up: a
 * recognised File_GSM, none, an unrecognised one, and root refused. Expected texts come from the
 * app's resources instead of literals. Each tab's rows are rebuilt from the parallel BaseBandName,
 * BaseBandAbility and BaseBandState arrays. tabTitle is shared with TabChangeTest.
 */
package com.melvivik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.res.Resources;
import android.graphics.Color;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
	/**
	 * The Robolectric application's resources, the same ones the activity reads.
	 */
	private final Resources res = RuntimeEnvironment.getApplication().getResources();

	@After
	public void grantRootAgain() throws Exception {
		// Removes the refusal file left by the root-refused test, which builds its activity
		// without Phone.start and so without its reset.
		Files.deleteIfExists(Phone.SU_REFUSE);
	}

	@Test
	public void startWithRootShowsWelcomeTabsRowsAndInstalledGroup() throws Exception {
		MainActivity a = Phone.start(Phone.asset("EU_RT_0.25.0_1.10.0")).get();

		// The toast is the welcome string, a space and a fixed suffix, compared character for
		// character.
		assertEquals(res.getString(R.string.sms_welcome) + " enrk9+/_\\q)lbukt,^ni", ShadowToast.getTextOfLatestToast());
		assertEquals(Toast.LENGTH_LONG, ShadowToast.getLatestToast().getDuration());
		// The prefix and the group name are joined with no separator.
		assertEquals(res.getString(R.string.sms_current_version) + "Europe Retail 1.10", a.getTitle().toString());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		TabHost host = a.getTabHost();
		// With this File_GSM the activity opens on tab 1, and its title is black.
		assertEquals(1, host.getCurrentTab());
		assertEquals(Color.BLACK, tabTitle(host, 1).getCurrentTextColor());

		String[] names = res.getStringArray(R.array.BaseBandName);
		String[] abilities = res.getStringArray(R.array.BaseBandAbility);
		String[] states = res.getStringArray(R.array.BaseBandState);
		// tags, regions and lists are indexed by tab: 0 Americas, 1 EMEA, 2 APAC.
		String[] tags = { res.getString(R.string.state_america), res.getString(R.string.state_emea), res.getString(R.string.state_apac) };
		String[] regions = { "Americas", "EMEA", "APAC" };
		int[] lists = { R.id.America, R.id.EMEA, R.id.APAC };
		assertEquals(3, host.getTabWidget().getTabCount());
		for (int tab = 0; tab < 3; tab++) {
			assertEquals(tags[tab], tabTitle(host, tab).getText().toString());
			// Selecting by tag checks that each tag maps to the expected index.
			host.setCurrentTabByTag(tags[tab]);
			assertEquals(tab, host.getCurrentTab());
			List<String> expected = new ArrayList<>();
			for (int i = 0; i < names.length; i++) {
				// A group belongs to a tab only when its BaseBandState entry equals the region
				// name exactly; resource order is kept.
				if (states[i].equals(regions[tab])) expected.add(names[i] + " / " + abilities[i]);
			}
			ListView lv = a.findViewById(lists[tab]);
			ListAdapter adapter = lv.getAdapter();
			List<String> shown = new ArrayList<>();
			for (int row = 0; row < adapter.getCount(); row++) {
				// getView is called directly with no view to reuse, so every adapter item is
				// built, not only the rows the ListView has laid out.
				View v = adapter.getView(row, null, lv);
				shown.add(((TextView) v.findViewById(R.id.BaseBandName)).getText() + " / "
						+ ((TextView) v.findViewById(R.id.BaseBandAbility)).getText());
			}
			assertEquals(expected, shown);
		}
	}

	@Test
	public void startWithoutFileGsmShowsDamagedAndTheCheckErrorDialog() throws Exception {
		MainActivity a = Phone.start(null).get();

		// With no File_GSM, the title shows the damaged status.
		assertEquals(res.getString(R.string.sms_current_version) + res.getString(R.string.status_damaged), a.getTitle().toString());
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(res.getString(R.string.alert_checkerror_msg), shadowOf(dialog).getMessage().toString());
		assertEquals(res.getString(R.string.btn_confirm), dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
		// Confirm sits on the positive button and cancel on the neutral one.
		assertEquals(res.getString(R.string.btn_cancel), dialog.getButton(AlertDialog.BUTTON_NEUTRAL).getText().toString());
	}

	@Test
	public void startWithAnUnlistedFileGsmShowsUnknown() throws Exception {
		MainActivity a = Phone.start("not a listed group\n".getBytes()).get();

		assertEquals(res.getString(R.string.sms_current_version) + res.getString(R.string.msg_unknown), a.getTitle().toString());
		// An unlisted File_GSM gets no dialog, unlike a missing one.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void startWithRootRefusedShowsOnlyThePermissionDialog() throws Exception {
		// prepare instead of start, because start would delete the refusal file that refuseRoot
		// writes.
		Phone.prepare();
		Phone.refuseRoot();
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();

		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(res.getString(R.string.check_permission), shadowOf(dialog).getTitle().toString());
		assertEquals(res.getString(R.string.check_permission_content), shadowOf(dialog).getMessage().toString());
		assertEquals(res.getString(R.string.btn_cancel), dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
		assertEquals(View.GONE, dialog.getButton(AlertDialog.BUTTON_NEUTRAL).getVisibility());
		assertEquals(View.GONE, dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility());
		// With root refused, no tabs are built and no toast is shown.
		assertEquals(0, controller.get().getTabHost().getTabWidget().getTabCount());
		assertEquals(0, ShadowToast.shownToastCount());
		controller.pause().resume();
		// Even after pause and resume, no signal listener has been registered.
		assertNull(shadowOf(controller.get().getSystemService(TelephonyManager.class)).getListener());
	}

	static TextView tabTitle(TabHost host, int tab) {
		// android.R.id.title is the label TextView inside each tab indicator.
		return host.getTabWidget().getChildTabViewAt(tab).findViewById(android.R.id.title);
	}
}
