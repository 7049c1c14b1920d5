package com.drareza.quickcam.tabcontent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TabHost;

import com.drareza.quickcam.Backend;
import com.drareza.quickcam.R;
import com.drareza.quickcam.activity.MainA;
import com.drareza.quickcam.activity.PermissionA;
import com.drareza.quickcam.ad.TalkAd;
import com.drareza.quickcam.fileselector.FileSelector;
import com.drareza.quickcam.network.websocket.WebSocketManager;
import com.drareza.quickcam.server.StubServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowPlainTabHost.class, ShadowPlainTabHost.PlainTabSpec.class})
public class TalkTest
{
	private static StubServer server;
	private static int phone = 1;
	private MainA main;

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

	/** Each test sees only its own posts: the posts left by earlier tests are deleted by their writers. */
	@Before
	public void clearBoard() throws Exception
	{
		int viewer = user("viewer", 1, 30);
		JSONArray list = server.serveAs(viewer, "webs.talk.TALK_BOARD_LIST", new JSONObject().put("list_count", 1000)).getJSONArray("list");
		for (int i = 0; i < list.length(); i++)
		{
			JSONObject post = list.getJSONObject(i);
			server.serveAs(post.getInt("user_key"), "webs.talk.TALK_BOARD_DELETE", new JSONObject().put("tb_key", post.getInt("tb_key")));
		}
	}

	@After
	public void disconnect()
	{
		WebSocketManager.getInstance().disconnect();
	}

	private static int user(String nick, int sex, int age)
	{
		return server.addUser(String.format("010300%05d", phone++), nick, sex, age, 500, true);
	}

	private static void post(int userKey, String title, String image) throws Exception
	{
		server.serveAs(userKey, "webs.talk.TALK_BOARD_WRITE", new JSONObject().put("title", title).put("img1", image));
	}

	private TcTalk openTalk(int userKey)
	{
		Backend.logIn(server, userKey);
		main = Robolectric.buildActivity(MainA.class).setup().get();
		((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(1);
		Backend.waitUntil(() -> true);
		TabHost tabs = main.findViewById(android.R.id.tabhost);
		TcTalk talk = (TcTalk) tabs.getCurrentView();
		return talk;
	}

	static void dump(View v, String ind) { System.out.println(ind + v + " " + v.getClass()); if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) dump(((ViewGroup) v).getChildAt(i), ind + "  "); }

	private static <T extends View> T find(View root, Class<T> type)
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

	/** The list (or grid) of a category page, once the pager has built it. */
	private static AbsListView page(TcTalk talk, int index, int listId)
	{
		View page = talk.findViewById(R.id.view_pager).findViewWithTag(index);
		return page == null ? null : page.findViewById(listId);
	}

	private static List<String> titles(TcTalk talk, int index, int listId)
	{
		List<String> titles = new ArrayList<>();
		AbsListView list = page(talk, index, listId);
		if (list != null && list.getAdapter() != null)
		{
			TalkAd ad = (TalkAd) list.getAdapter();
			for (int i = 0; i < ad.getCount(); i++)
			{
				titles.add(ad.getItem(i).title);
			}
		}
		return titles;
	}

	private static void waitForTitles(TcTalk talk, int index, int listId, List<String> expected)
	{
		Backend.waitUntil(() -> titles(talk, index, listId).equals(expected));
	}

	private static Dialog latestDialog()
	{
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertNotNull(dialog);
		return dialog;
	}

	@Test
	public void postsOfOtherUsersListInListAndGridViews() throws Exception
	{
		post(user("mina", 2, 24), "Coffee tonight?", "");
		post(user("jun", 1, 33), "Hiking on Sunday", "photo/hike.jpg");
		TcTalk talk = openTalk(user("me", 1, 30));

		waitForTitles(talk, 0, R.id.list, List.of("Hiking on Sunday", "Coffee tonight?"));
		talk.findViewById(R.id.iv).performClick();
		waitForTitles(talk, 0, R.id.grid, List.of("Hiking on Sunday"));
	}
}
