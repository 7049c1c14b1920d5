package com.drareza.quickcam.tabcontent;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;
import android.widget.TabWidget;

import com.drareza.quickcam.Backend;
import com.drareza.quickcam.R;
import com.drareza.quickcam.activity.MainA;
import com.drareza.quickcam.info.FriendInfo;
import com.drareza.quickcam.info.LiveHistoryInfo;
import com.drareza.quickcam.info.NoteInfo;
import com.drareza.quickcam.network.websocket.WebSocketManager;
import com.drareza.quickcam.server.StubServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.function.Function;

@RunWith(RobolectricTestRunner.class)
public class MyTest
{
	private static StubServer server;
	private static int phone = 1;
	private ActivityController<MainA> controller;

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
		if (controller != null)
		{
			controller.pause().stop().destroy();
		}
		WebSocketManager.getInstance().disconnect();
	}

	private static int user(String nick, int sex, int age)
	{
		return server.addUser(String.format("010400%05d", phone++), nick, sex, age, 500, true);
	}

	private static JSONObject note(int from, int to, String msg) throws Exception
	{
		return server.serveAs(from, "webs.talk.TALK_WRITE", new JSONObject().put("user_key", to).put("msg_type", 1).put("msg", msg).put("free_yn", 0));
	}

	private TcMy openMy(int userKey, int subTab)
	{
		controller = MainTabs.open(server, userKey, 3);
		TcMy my = MainTabs.currentTab(controller, TcMy.class);
		my.findViewById(subTab).performClick();
		return my;
	}

	/** What the list shows, row by row, read through the adapter. */
	private static <T> List<String> rows(TcMy my, Class<T> type, Function<T, String> text)
	{
		List<String> rows = new ArrayList<>();
		ListView list = my.findViewById(R.id.list);
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++)
		{
			rows.add(text.apply(type.cast(list.getAdapter().getItem(i))));
		}
		return rows;
	}

	private static <T> void waitForRows(TcMy my, Class<T> type, Function<T, String> text, List<String> expected)
	{
		try
		{
			Backend.waitUntil(() -> rows(my, type, text).equals(expected));
		}
		catch (AssertionError e)
		{
			assertEquals(expected, rows(my, type, text));
		}
	}

	/** Taps a view of the list's row, once the list has laid the row out. */
	private static void tapInRow(TcMy my, int row, int viewId)
	{
		ListView list = my.findViewById(R.id.list);
		Backend.waitUntil(() -> list.getChildCount() > row);
		list.getChildAt(row).findViewById(viewId).performClick();
	}

	@Test
	public void noteThreadsListWithTheirUnreadCounts() throws Exception
	{
		int me = user("me", 1, 30), mina = user("mina", 2, 24), sora = user("sora", 2, 29);
		note(mina, me, "hello");
		note(mina, me, "are you there?");
		JSONObject last = note(sora, me, "hi");
		server.serveAs(me, "webs.talk.TALK_READ_UPDATE", new JSONObject().put("tg_key", last.getInt("tg_key")).put("tm_key", last.getInt("tm_key")));

		TcMy my = openMy(me, R.id.tv1);
		waitForRows(my, NoteInfo.class, n -> n.nickName + ":" + n.msg + ":" + n.notReadCount, List.of("sora:hi:0", "mina:are you there?:2"));
		ListView list = my.findViewById(R.id.list);
		Backend.waitUntil(() -> list.getChildCount() > 1);
		assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.tv_new).getVisibility());
		assertEquals(View.VISIBLE, list.getChildAt(1).findViewById(R.id.tv_new).getVisibility());
		TabWidget tabs = controller.get().findViewById(android.R.id.tabs);
		assertEquals(View.VISIBLE, tabs.getChildTabViewAt(3).findViewById(R.id.tv_new).getVisibility());
	}

	@Test
	public void callHistoryListsAndDeletesEntries() throws Exception
	{
		int me = user("caller", 1, 33), jun = user("jun", 2, 27), ara = user("ara", 2, 31);
		for (int other : new int[]{jun, ara})
		{
			server.serveAs(me, "webs.live.LIVE_CHAT_REQUEST", new JSONObject().put("user_key", other));
			server.serveAs(me, "webs.live.LIVE_CHAT_REQUEST_CANCEL", new JSONObject().put("user_key", other));
		}

		TcMy my = openMy(me, R.id.tv2);
		waitForRows(my, LiveHistoryInfo.class, h -> h.nickName, List.of("ara", "jun"));
		tapInRow(my, 0, R.id.iv_trash);
		waitForRows(my, LiveHistoryInfo.class, h -> h.nickName, List.of("jun"));
		JSONArray stored = server.serveAs(me, "webs.live.LIVE_HISTORY_LIST", new JSONObject()).getJSONArray("list");
		assertEquals(1, stored.length());
		assertEquals("jun", stored.getJSONObject(0).getString("nick"));
	}

	@Test
	public void friendsListAndAFriendIsRemovedAndBlockedUsersHaveTheirSubTab() throws Exception
	{
		int me = user("host", 2, 26), bo = user("bo", 1, 35), dan = user("dan", 1, 41), eli = user("eli", 1, 30);
		server.serveAs(me, "webs.user.USER_FRIEND_ADD", new JSONObject().put("user_key", new JSONArray().put(bo)).put("f_type", 1));
		server.serveAs(me, "webs.user.USER_FRIEND_ADD", new JSONObject().put("user_key", new JSONArray().put(dan)).put("f_type", 1));
		server.serveAs(me, "webs.user.USER_FRIEND_ADD", new JSONObject().put("user_key", new JSONArray().put(eli)).put("f_type", 0));

		TcMy my = openMy(me, R.id.tv3);
		Backend.waitUntil(() -> rows(my, FriendInfo.class, f -> f.nickName).size() == 2);
		List<String> friends = rows(my, FriendInfo.class, f -> f.nickName);
		assertEquals(Set.of("dan", "bo"), Set.copyOf(friends));
		tapInRow(my, friends.indexOf("dan"), R.id.iv_trash);
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_positive).performClick();
		waitForRows(my, FriendInfo.class, f -> f.nickName, List.of("bo"));
		JSONArray stored = server.serveAs(me, "webs.user.USER_FRIEND_LIST", new JSONObject().put("f_type", 1)).getJSONArray("list");
		assertEquals(1, stored.length());
		assertEquals(bo, stored.getJSONObject(0).getInt("user_key"));

		// The second sub tab lists the blocked users, and the first lists the friends again.
		my.findViewById(R.id.layout2).performClick();
		waitForRows(my, FriendInfo.class, f -> f.nickName, List.of("eli"));
		my.findViewById(R.id.layout1).performClick();
		waitForRows(my, FriendInfo.class, f -> f.nickName, List.of("bo"));
	}
}
