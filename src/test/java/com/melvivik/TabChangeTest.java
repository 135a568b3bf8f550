/*
 * Checks that clicking a tab indicator recolours all three titles: black for the selected tab and
 * white for the others. Tabs are clicked out of order, 0 then 2 then 1, so each check follows a
 * change from a different tab.
 */
package com.melvivik;

import static org.junit.Assert.assertArrayEquals;

import android.graphics.Color;
import android.widget.TabHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TabChangeTest {
	@Test
	public void theSelectedTabTitleTurnsBlackAndTheOthersWhite() throws Exception {
		TabHost host = Phone.start(Phone.asset("EU_RT_0.25.0_1.10.0")).get().getTabHost();
		int b = Color.BLACK, w = Color.WHITE;

		host.getTabWidget().getChildTabViewAt(0).performClick();
		assertArrayEquals(new int[] { b, w, w }, colours(host));
		host.getTabWidget().getChildTabViewAt(2).performClick();
		assertArrayEquals(new int[] { w, w, b }, colours(host));
		host.getTabWidget().getChildTabViewAt(1).performClick();
		assertArrayEquals(new int[] { w, b, w }, colours(host));
	}

	private static int[] colours(TabHost host) {
		int[] c = new int[3];
		// Reads the current text colour of each title through StartTest.tabTitle; exactly three
		// tabs are expected.
		for (int tab = 0; tab < 3; tab++) c[tab] = StartTest.tabTitle(host, tab).getCurrentTextColor();
		return c;
	}
}
