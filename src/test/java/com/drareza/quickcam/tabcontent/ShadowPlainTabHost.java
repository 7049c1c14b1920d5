package com.drareza.quickcam.tabcontent;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Lets TabHost (and its TabSpec) run its own code, as on a device: Robolectric's default TabHost shadow keeps the tabs
 * to itself and makes a new content view on each getCurrentView, so a tab page is never attached
 * and laid out.
 */
@Implements(TabHost.class)
public class ShadowPlainTabHost extends ShadowViewGroup
{
	@Implements(TabHost.TabSpec.class)
	public static class PlainTabSpec
	{
	}
}
