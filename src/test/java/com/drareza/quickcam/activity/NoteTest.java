package com.drareza.quickcam.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TabHost;

import com.drareza.quickcam.Backend;
import com.drareza.quickcam.R;
import com.drareza.quickcam.Screens;
import com.drareza.quickcam.db.AppDataBase;
import com.drareza.quickcam.db.NoteEntity;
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
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class NoteTest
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

	/** The other user writes first; the user opens the thread from the My tab's note list. */
	private NoteA openThread(int me, int other, String firstNote) throws Exception
	{
		server.serveAs(other, "webs.talk.TALK_WRITE", new JSONObject().put("user_key", me).put("msg_type", 0).put("msg", firstNote).put("free_yn", 1));
		Backend.logIn(server, me);
		// The intent TcMy starts for a row of its TALK_LIST.
		JSONObject row = server.serveAs(me, "webs.talk.TALK_LIST", new JSONObject().put("item_count", 0).put("list_count", 50)).getJSONArray("list").getJSONObject(0);
		Intent start = new Intent(RuntimeEnvironment.getApplication(), NoteA.class).putExtra(NoteA.EXTRA_NOTE_INFO, new NoteInfo(row));
		NoteA note = Robolectric.buildActivity(NoteA.class, start).setup().get();
		Backend.waitUntil(() -> list(note).getAdapter().getCount() > 0);
		return note;
	}

	private static View clickable(View root, int id)
	{
		if (root.getId() == id && root.hasOnClickListeners())
		{
			return root;
		}
		if (root instanceof android.view.ViewGroup)
		{
			for (int i = 0; i < ((android.view.ViewGroup) root).getChildCount(); i++)
			{
				View found = clickable(((android.view.ViewGroup) root).getChildAt(i), id);
				if (found != null)
				{
					return found;
				}
			}
		}
		return null;
	}

	private static ListView list(Activity activity)
	{
		return activity.findViewById(R.id.list);
	}

	private static JSONArray notes(int userKey, int tgKey)
	{
		JSONObject param = new JSONObject();
		try
		{
			param.put("tg_key", tgKey).put("list_count", 50);
		}
		catch (org.json.JSONException e)
		{
			throw new AssertionError(e);
		}
		return server.serveAs(userKey, "webs.talk.TALK_READ_LIST", param).optJSONArray("list");
	}

	@Test
	public void noteThreadSendsReceivesAndTranslates() throws Exception
	{
		int me = server.addUser("01030000001", "minsu", 1, 30, 500, true);
		int other = server.addUser("01030000002", "yuna", 2, 27, 0, true);
		server.serveAs(me, "webs.user.USER_LANG_UPDATE", new JSONObject().put("lang", "en"));
		server.serveAs(other, "webs.user.USER_LANG_UPDATE", new JSONObject().put("lang", "ko"));
		NoteA note = openThread(me, other, "hello there");
		NoteInfo first = (NoteInfo) list(note).getAdapter().getItem(0);
		assertEquals("hello there", first.msg);

		((EditText) note.findViewById(R.id.et)).setText("nice to meet you");
		note.findViewById(R.id.tv_send).performClick();
		Backend.waitUntil(() -> ((EditText) note.findViewById(R.id.et)).getText().length() == 0);
		assertEquals("nice to meet you", notes(me, first.tgKey).getJSONObject(1).getString("msg"));

		server.serveAs(other, "webs.talk.TALK_WRITE", new JSONObject().put("tg_key", first.tgKey).put("msg_type", 0).put("msg", "see you soon").put("free_yn", 1));
		Backend.waitUntil(() -> list(note).getAdapter().getCount() >= 3);
		assertEquals("see you soon", ((NoteInfo) list(note).getAdapter().getItem(list(note).getAdapter().getCount() - 1)).msg);

		// The other side's text is translated and the translation is kept in the database.
		Backend.waitUntil(() -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			NoteEntity kept = AppDataBase.getInstance(note).getNoteDao().findByTgkeyAndTmkey(first.tgKey, first.tmKey);
			return kept != null && kept.translateString != null && !kept.translateString.isEmpty();
		});
		assertTrue(AppDataBase.getInstance(note).getNoteDao().findByTgkeyAndTmkey(first.tgKey, first.tmKey).translateString.contains("there hello"));
	}

	@Test
	public void imageNoteIsUploadedAndSent() throws Exception
	{
		int me = server.addUser("01030000003", "jisoo", 2, 25, 0, true);
		int other = server.addUser("01030000004", "tae", 1, 31, 0, true);
		NoteA note = openThread(me, other, "send me a photo");
		int tgKey = ((NoteInfo) list(note).getAdapter().getItem(0)).tgKey;
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PermissionA.getStoragePermission());
		// The gallery button of the input bar (the list's rows reuse its id).
		clickable(note.getWindow().getDecorView(), R.id.layout2).performClick();
		ShadowActivity.IntentForResult pick = shadowOf(note).getNextStartedActivityForResult();
		assertNotNull(pick);
		File picture = new File(note.getCacheDir(), "picked.png");
		android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(4, 4, android.graphics.Bitmap.Config.ARGB_8888);
		try (FileOutputStream out = new FileOutputStream(picture))
		{
			bitmap.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
		}
		note.onActivityResult(pick.requestCode, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
		Backend.waitUntil(() -> notes(me, tgKey).length() == 2);
		JSONObject sent = notes(me, tgKey).getJSONObject(1);
		assertEquals(2, sent.getInt("msg_type"));
		assertTrue(sent.getString("msg").startsWith("/upload/"));
	}

	@Test
	public void aPhotoTakenWithTheCameraIsUploadedAndSent() throws Exception
	{
		int me = server.addUser("01030000011", "yeji", 2, 23, 0, true);
		int other = server.addUser("01030000012", "woo", 1, 32, 0, true);
		NoteA note = openThread(me, other, "take a photo");
		int tgKey = ((NoteInfo) list(note).getAdapter().getItem(0)).tgKey;
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA, PermissionA.getStoragePermission());
		android.content.ComponentName camera = new android.content.ComponentName("com.example.camera", "com.example.camera.Capture");
		shadowOf(note.getPackageManager()).addActivityIfNotPresent(camera);
		android.content.IntentFilter takesPhotos = new android.content.IntentFilter(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
		takesPhotos.addCategory(Intent.CATEGORY_DEFAULT);
		shadowOf(note.getPackageManager()).addIntentFilterForActivity(camera, takesPhotos);
		clickable(note.getWindow().getDecorView(), R.id.layout3).performClick();
		ShadowActivity.IntentForResult capture = shadowOf(note).getNextStartedActivityForResult();
		// The camera writes the photo to the file behind the output uri and returns no data.
		Uri output = capture.intent.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT);
		try (FileOutputStream out = new FileOutputStream(new File(note.getFilesDir(), output.getLastPathSegment())))
		{
			android.graphics.Bitmap.createBitmap(4, 4, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.JPEG, 100, out);
		}
		note.onActivityResult(capture.requestCode, Activity.RESULT_OK, null);
		Backend.waitUntil(() -> notes(me, tgKey).length() == 2);
		assertEquals(2, notes(me, tgKey).getJSONObject(1).getInt("msg_type"));
	}

	@Test
	public void anImageRowShowsNoTranslationOfTheRowItReuses() throws Exception
	{
		int me = server.addUser("01030000009", "sora", 2, 26, 0, true);
		int other = server.addUser("01030000010", "jin", 1, 28, 0, true);
		server.serveAs(me, "webs.user.USER_LANG_UPDATE", new JSONObject().put("lang", "en"));
		server.serveAs(other, "webs.user.USER_LANG_UPDATE", new JSONObject().put("lang", "ko"));
		NoteA note = openThread(me, other, "look at this");
		NoteInfo first = (NoteInfo) list(note).getAdapter().getItem(0);
		server.serveAs(other, "webs.talk.TALK_WRITE", new JSONObject().put("tg_key", first.tgKey).put("msg_type", 2).put("msg", "/upload/view.png").put("free_yn", 1));
		Backend.waitUntil(() -> list(note).getAdapter().getCount() == 2 && first.translateMsg != null);
		View row = list(note).getAdapter().getView(0, null, list(note));
		assertEquals(View.VISIBLE, row.findViewById(R.id.layout3).findViewById(R.id.tv1).getVisibility());
		row = list(note).getAdapter().getView(1, row, list(note));
		assertEquals(View.GONE, row.findViewById(R.id.layout3).findViewById(R.id.tv1).getVisibility());
	}

	@Test
	public void deletingTheThreadRemovesItAndCloses() throws Exception
	{
		int me = server.addUser("01030000005", "hana", 2, 22, 0, true);
		int other = server.addUser("01030000006", "joon", 1, 33, 0, true);
		NoteA note = openThread(me, other, "bye");
		int tgKey = ((NoteInfo) list(note).getAdapter().getItem(0)).tgKey;
		note.findViewById(R.id.title_btn).performClick();
		Screens.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), note.getString(R.string.delete));
		Backend.waitUntil(note::isFinishing);
		assertNull(notes(me, tgKey));
	}

	@Test
	public void anEmptyNoteIsNotSent() throws Exception
	{
		int me = server.addUser("01030000007", "bora", 2, 24, 0, true);
		int other = server.addUser("01030000008", "min", 1, 29, 0, true);
		NoteA note = openThread(me, other, "hi");
		int tgKey = ((NoteInfo) list(note).getAdapter().getItem(0)).tgKey;
		note.findViewById(R.id.tv_send).performClick();
		Backend.waitUntil(() -> true);
		assertEquals(1, notes(me, tgKey).length());
	}
}
