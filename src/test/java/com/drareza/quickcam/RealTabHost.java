package com.drareza.quickcam;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * The host's own TabHost: Robolectric's default shadows keep tabs in a list and never attach their
 * content, so with these empty shadows the framework classes run as on a device.
 */
@Implements(TabHost.class)
public class RealTabHost extends ShadowViewGroup
{
	@Implements(TabHost.TabSpec.class)
	public static class RealTabSpec
	{
	}
}
