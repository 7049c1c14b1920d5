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
import android.webkit.WebView;
import android.widget.ExpandableListView;
import com.drareza.quickcam.info.NoticeInfo;

@RunWith(RobolectricTestRunner.class)
public class NoticeTest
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
	public void noticesAreListedAndOneOpens() throws Exception
	{
		int me = server.addUser("01070000001", "reader", 1, 40, 0, true);
		Backend.logIn(server, me);
		NoticeA notice = Robolectric.buildActivity(NoticeA.class).setup().get();
		ExpandableListView list = notice.findViewById(R.id.list);
		Screens.waitLaidOut(() -> list.getExpandableListAdapter() != null && list.getChildCount() > 0);
		NoticeInfo first = (NoticeInfo) list.getExpandableListAdapter().getGroup(0);
		assertNotNull(Screens.findByText(list, first.title));

		list.performItemClick(list.getChildAt(0), 0, list.getItemIdAtPosition(0));
		Screens.waitLaidOut(() -> list.isGroupExpanded(0) && list.getChildCount() > 1);
		WebView page = list.getChildAt(1).findViewById(R.id.web_view);
		assertEquals(first.content, shadowOf(page).getLastLoadDataWithBaseURL().data);
	}
}
