package com.drareza.quickcam.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.drareza.quickcam.BaseApplication;
import com.drareza.quickcam.Backend;
import com.drareza.quickcam.R;
import com.drareza.quickcam.Screens;
import com.drareza.quickcam.network.websocket.WebSocketManager;
import com.drareza.quickcam.server.StubServer;
import com.drareza.quickcam.util.SharedPref;

import org.json.JSONObject;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UsageHistoryTest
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
		WebSocketManager.getInstance().disconnect();
	}

	private static View dialogView()
	{
		return ShadowDialog.getLatestDialog().getWindow().getDecorView();
	}

	@Test
	public void historyTabsListRecordsAndCashIsExchanged() throws Exception
	{
		// A call in which the caller sends a gift gives the callee cash.
		int caller = server.addUser("01100000001", "giver", 1, 38, 5000, true);
		int me = server.addUser("01100000002", "earner", 2, 27, 0, true);
		int lbKey = server.serveAs(caller, "webs.live.LIVE_CHAT_REQUEST", new JSONObject().put("user_key", me)).getInt("lb_key");
		server.serveAs(me, "webs.live.LIVE_CHAT_REQUEST_OK", new JSONObject().put("lb_key", lbKey).put("user_key", caller));
		server.serveAs(caller, "webs.live.LIVE_CHAT_GIFT_SEND", new JSONObject().put("ruby", 4000));
		server.serveAs(caller, "webs.live.LIVE_CHAT_CLOSE", new JSONObject());
		int cash = server.user(me).getInt("m");

		Backend.logIn(server, me);
		UsageHistoryA history = Robolectric.buildActivity(UsageHistoryA.class).setup().get();
		ListView[] lists = UsageHistoryA.getListViews(history);
		history.findViewById(R.id.tv_cash).performClick();
		Screens.waitLaidOut(() -> lists[1] != null && lists[1].getAdapter() != null && lists[1].getAdapter().getCount() > 1);
		assertEquals("1,200C\n(Gift)", ((String[]) lists[1].getAdapter().getItem(1))[3]);

		Screens.tap(history.getWindow().getDecorView(), history.getString(R.string.exchange_to_point));
		View first = dialogView().findViewById(R.id.layout1);
		first.performClick();
		Screens.tap(dialogView(), history.getString(R.string.exchange));
		Backend.waitUntil(() -> server.user(me).optInt("m") == cash - 1000);
		assertEquals(com.drareza.quickcam.config.Define.MILEAGE_EXCHANGE_RUBY_1000, server.user(me).getInt("ruby"));

		// The point tab lists the points the exchange gave.
		history.findViewById(R.id.tv_point).performClick();
		history.findViewById(R.id.tv_search).performClick();
		Screens.waitLaidOut(() -> lists[0].getAdapter().getCount() > 1);
		String[] row = (String[]) lists[0].getAdapter().getItem(1);
		assertEquals("Exchanged from 1000 cash", row[1]);
		assertEquals(com.drareza.quickcam.util.Utils.formatNumber(com.drareza.quickcam.config.Define.MILEAGE_EXCHANGE_RUBY_1000) + "P", row[2]);
	}
}
