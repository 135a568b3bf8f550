/*
 * Empty shadows for TabActivity, TabHost and TabHost.TabSpec. Extending the generic activity-group
 * and view-group shadows keeps their general behaviour and leaves every tab-specific method to the
 * framework.
 */
package com.melvivik;

import android.app.TabActivity;
import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityGroup;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Robolectric's own shadows of the tab classes are fakes; these, named in robolectric.properties,
 * take their place and implement nothing, so the framework's real tab code runs.
 */
public final class RealTabs {
	@Implements(TabActivity.class)
	public static class Activity extends ShadowActivityGroup {}

	@Implements(TabHost.class)
	public static class Host extends ShadowViewGroup {}

	@Implements(TabHost.TabSpec.class)
	public static class Spec {}
}
