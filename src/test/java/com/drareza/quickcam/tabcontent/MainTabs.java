package com.drareza.quickcam.tabcontent;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;

import com.drareza.quickcam.Backend;
import com.drareza.quickcam.activity.MainA;
import com.drareza.quickcam.server.StubServer;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * Opens MainA for a logged-in user and taps one of its tabs; finds views of a type in a screen.
 */
final class MainTabs
{
	static ActivityController<MainA> open(StubServer server, int userKey, int tab)
	{
		Backend.logIn(server, userKey);
		ActivityController<MainA> controller = Robolectric.buildActivity(MainA.class).setup();
		((TabHost) controller.get().findViewById(android.R.id.tabhost)).setCurrentTab(tab);
		Backend.waitUntil(() -> true);
		return controller;
	}

	static <T> T currentTab(ActivityController<MainA> controller, Class<T> type)
	{
		return type.cast(((TabHost) controller.get().findViewById(android.R.id.tabhost)).getCurrentView());
	}

	static <T extends View> T find(View root, Class<T> type)
	{
		if (type.isInstance(root))
		{
			return type.cast(root);
		}
		if (root instanceof ViewGroup)
		{
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++)
			{
				T found = find(((ViewGroup) root).getChildAt(i), type);
				if (found != null)
				{
					return found;
				}
			}
		}
		return null;
	}
}
