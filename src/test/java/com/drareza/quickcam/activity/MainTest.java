package com.drareza.quickcam.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.TabHost;
import android.widget.TextView;

import com.drareza.quickcam.Backend;
import com.drareza.quickcam.R;
import com.drareza.quickcam.server.StubServer;
import com.drareza.quickcam.util.Utils;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MainTest
{
	private static StubServer server;

	@BeforeClass
	public static void startServer() throws Exception
	{
		server = Backend.start();
	}

	@AfterClass
	public static void stopServer()
	{
		Backend.stop(server);
	}

	@After
	public void disconnect()
	{
		com.drareza.quickcam.network.websocket.WebSocketManager.getInstance().disconnect();
	}

	@Test
	public void mainShowsFiveTabsThePointsAndSwitchesTabs()
	{
		Backend.logIn(server, server.addUser("01020000001", "host", 1, 28, 1234, true));
		MainA main = Robolectric.buildActivity(MainA.class).setup().get();

		assertEquals(Utils.formatNumber(1234), ((TextView) main.findViewById(R.id.tv_point)).getText().toString());
		TabHost tabs = main.findViewById(android.R.id.tabhost);
		int[] names = {R.string.live, R.string.talk, R.string.rankinig, R.string.my, R.string.more};
		for (int i = names.length - 1; i >= 0; i--)
		{
			tabs.setCurrentTab(i);
			Backend.waitUntil(() -> true);
			assertEquals(i, tabs.getCurrentTab());
			assertEquals(main.getString(names[i]), ((TextView) main.findViewById(R.id.tv_tab)).getText().toString());
		}
	}

	@Test
	public void sitePopupsShowAtStart()
	{
		Backend.logIn(server, server.addUser("01020000002", "guest", 2, 24, 0, true));
		Robolectric.buildActivity(MainA.class).setup();
		Backend.waitUntil(() -> ShadowDialog.getShownDialogs().size() >= 2);
		for (Dialog dialog : ShadowDialog.getShownDialogs())
		{
			assertTrue(dialog.isShowing());
		}
	}
}
