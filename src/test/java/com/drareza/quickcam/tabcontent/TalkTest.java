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
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;

import com.drareza.quickcam.Backend;
import com.drareza.quickcam.R;
import com.drareza.quickcam.Screens;
import com.drareza.quickcam.activity.DefaultImageSelectA;
import com.drareza.quickcam.activity.MainA;
import com.drareza.quickcam.activity.PermissionA;
import com.drareza.quickcam.ad.TalkAd;
import com.drareza.quickcam.fileselector.FileSelector;
import com.drareza.quickcam.network.websocket.WebSocketManager;
import com.drareza.quickcam.server.StubServer;
import com.drareza.quickcam.view.GridDataView;
import com.drareza.quickcam.view.TalkPopupDialog;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TalkTest
{
	private static StubServer server;
	private static int phone = 1;
	private ActivityController<MainA> controller;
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
		if (controller != null)
		{
			controller.pause().stop().destroy();
		}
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
		controller = MainTabs.open(server, userKey, 1);
		main = controller.get();
		// The tab shows the server's notice of the day once its answer is in; it is closed first so
		// that it can't come up over a dialog that a test opens.
		Backend.waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
			&& ShadowDialog.getLatestDialog().findViewById(R.id.tv_message) != null);
		ShadowDialog.getLatestDialog().dismiss();
		return MainTabs.currentTab(controller, TcTalk.class);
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
		try
		{
			Backend.waitUntil(() -> titles(talk, index, listId).equals(expected));
		}
		catch (AssertionError e)
		{
			assertEquals(expected, titles(talk, index, listId));
		}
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

	@Test
	public void filtersChangeWhatIsListed() throws Exception
	{
		post(user("ara", 2, 22), "Female in her twenties", "");
		post(user("bo", 1, 44), "Male in his forties", "");
		TcTalk talk = openTalk(user("me", 1, 30));
		waitForTitles(talk, 0, R.id.list, List.of("Male in his forties", "Female in her twenties"));

		talk.findViewById(R.id.tv_gender).performClick();
		Dialog genders = latestDialog();
		ListView rows = genders.findViewById(R.id.list);
		rows.performItemClick(rows.getChildAt(2), 2, 2);
		genders.findViewById(R.id.btn_positive).performClick();
		waitForTitles(talk, 2, R.id.list, List.of("Female in her twenties"));

		talk.findViewById(R.id.tv_age).performClick();
		Dialog ages = latestDialog();
		GridDataView grid = MainTabs.find(ages.getWindow().getDecorView(), GridDataView.class);
		Backend.waitUntil(() -> grid.getChildCount() > 5);
		grid.performItemClick(grid.getChildAt(5), 5, 5);
		ages.findViewById(R.id.btn_positive).performClick();
		waitForTitles(talk, 3, R.id.list, List.of("Male in his forties"));
	}

	private TalkPopupDialog openWriteDialog(TcTalk talk)
	{
		talk.findViewById(R.id.btn).performClick();
		Backend.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof TalkPopupDialog
			&& ShadowDialog.getLatestDialog().findViewById(R.id.et) != null);
		return (TalkPopupDialog) ShadowDialog.getLatestDialog();
	}

	private JSONArray myPosts(int userKey) throws Exception
	{
		return server.serveAs(userKey, "webs.talk.TALK_BOARD_LIST_MY", new JSONObject()).getJSONArray("list");
	}

	@Test
	public void writingAPostWithATopicAndAnImageStoresItAndListsIt() throws Exception
	{
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, PermissionA.getStoragePermission());
		int me = user("writer", 2, 27);
		TcTalk talk = openTalk(me);
		TalkPopupDialog dialog = openWriteDialog(talk);

		dialog.findViewById(R.id.layout).performClick();
		Dialog topics = latestDialog();
		ListView rows = topics.findViewById(R.id.list);
		rows.performItemClick(rows.getChildAt(3), 3, 3);
		topics.findViewById(R.id.btn_positive).performClick();

		dialog.findViewById(R.id.layout1).performClick();
		latestDialog().findViewById(R.id.layout2).performClick();
		Intent pick = shadowOf(main).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_OPEN_DOCUMENT, pick.getAction());
		File picture = new File(main.getCacheDir(), "beach.png");
		try (FileOutputStream out = new FileOutputStream(picture))
		{
			Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		main.onActivityResult(FileSelector.RC_PICK_FILE, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));

		// The second image is one of the server's built-in images: it is sent by its path, not uploaded.
		dialog.findViewById(R.id.layout2).performClick();
		latestDialog().findViewById(R.id.layout3).performClick();
		org.robolectric.shadows.ShadowActivity.IntentForResult builtIn = shadowOf(main).getNextStartedActivityForResult();
		DefaultImageSelectA selector = org.robolectric.Robolectric.buildActivity(DefaultImageSelectA.class, builtIn.intent).setup().get();
		android.view.ViewGroup pager = selector.findViewById(R.id.view_pager);
		Screens.waitLaidOut(() -> pager.getChildCount() > 0 && ((android.widget.GridView) pager.getChildAt(0)).getCount() > 0);
		((android.widget.GridView) pager.getChildAt(0)).performItemClick(null, 0, 0);
		String chosen = shadowOf(selector).getResultIntent().getStringExtra("data");
		main.onActivityResult(builtIn.requestCode, shadowOf(selector).getResultCode(), shadowOf(selector).getResultIntent());

		dialog.findViewById(R.id.btn).performClick();
		Backend.waitUntil(() -> !dialog.isShowing());
		JSONObject stored = myPosts(me).getJSONObject(0);
		assertEquals("Travel", stored.getString("title"));
		assertTrue(stored.getString("img1").startsWith("/upload/"));
		assertEquals(chosen, server.contentUrl() + stored.getString("img2"));

		talk.findViewById(R.id.tv_talk).performClick();
		waitForTitles(talk, 4, R.id.list, List.of("Travel"));
	}

	@Test
	public void ownPostIsEditedWithFilteredWordsMaskedAndDeleted() throws Exception
	{
		int me = user("editor", 1, 35);
		post(me, "Old title", "photo/old.jpg");
		TcTalk talk = openTalk(me);
		talk.findViewById(R.id.tv_talk).performClick();
		waitForTitles(talk, 4, R.id.list, List.of("Old title"));

		TalkPopupDialog dialog = openWriteDialog(talk);
		EditText title = dialog.findViewById(R.id.et);
		assertEquals("Old title", title.getText().toString());
		title.setText("New spam title");
		dialog.findViewById(R.id.btn).performClick();
		waitForTitles(talk, 4, R.id.list, List.of("New **** title"));
		assertEquals(1, myPosts(me).length());
		assertEquals("New **** title", myPosts(me).getJSONObject(0).getString("title"));
		assertEquals("photo/old.jpg", myPosts(me).getJSONObject(0).getString("img1"));

		ListView list = (ListView) page(talk, 4, R.id.list);
		Backend.waitUntil(() -> list.getChildCount() > 0);
		list.getChildAt(0).findViewById(R.id.iv_trash).performClick();
		latestDialog().findViewById(R.id.btn_positive).performClick();
		waitForTitles(talk, 4, R.id.list, List.of());
		assertEquals(0, myPosts(me).length());
	}

	@Test
	public void anEmptyTitleIsRefused() throws Exception
	{
		int me = user("blank", 2, 25);
		TcTalk talk = openTalk(me);
		TalkPopupDialog dialog = openWriteDialog(talk);

		dialog.findViewById(R.id.btn).performClick();
		Backend.waitUntil(() -> ShadowDialog.getLatestDialog() != dialog && ShadowDialog.getLatestDialog().findViewById(R.id.tv_message) != null);
		assertEquals("Enter a title.", Screens.dialogMessage());
		assertTrue(dialog.isShowing());
		assertEquals(0, myPosts(me).length());
	}

	@Test
	public void selectingWithNoTopicCheckedClosesTheTopicList() throws Exception
	{
		TcTalk talk = openTalk(user("undecided", 2, 24));
		TalkPopupDialog dialog = openWriteDialog(talk);

		dialog.findViewById(R.id.layout).performClick();
		Dialog topics = latestDialog();
		topics.findViewById(R.id.btn_positive).performClick();
		assertTrue(!topics.isShowing() && dialog.isShowing());
	}

	@Test
	public void scrollingToTheEndOfTheListLoadsTheNextPage() throws Exception
	{
		int writer = user("busy", 2, 23);
		for (int i = 0; i < 55; i++)
		{
			post(writer, "Post " + i, "");
		}
		TcTalk talk = openTalk(user("reader", 1, 30));
		Backend.waitUntil(() -> titles(talk, 0, R.id.list).size() == 50);

		AbsListView list = page(talk, 0, R.id.list);
		list.setSelection(49);
		Backend.waitUntil(() -> list.getLastVisiblePosition() == 49);
		((AbsListView.OnScrollListener) list).onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		Backend.waitUntil(() -> titles(talk, 0, R.id.list).size() == 55);
		assertEquals("Post 0", titles(talk, 0, R.id.list).get(54));
	}
}
