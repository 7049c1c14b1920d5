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
public class ProfileTest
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
	public void profileChangesAreSavedAndShownOnTheMainScreen() throws Exception
	{
		int me = server.addUser("01040000001", "before", 1, 25, 100, true);
		Backend.logIn(server, me);
		MainA main = Robolectric.buildActivity(MainA.class).setup().get();
		android.widget.TabHost tabs = main.findViewById(android.R.id.tabhost);
		tabs.setCurrentTab(4);
		Backend.waitUntil(() -> tabs.getCurrentView().getWidth() > 0);
		View more = tabs.getCurrentView();
		more.findViewById(R.id.btn).performClick();
		Intent opened = shadowOf(main).getNextStartedActivityForResult().intent;
		ProfileA profile = Robolectric.buildActivity(ProfileA.class, opened).setup().get();
		((EditText) profile.findViewById(R.id.et)).setText("after");
		TextView topic = profile.findViewById(R.id.tv_topic);
		Screens.waitLaidOut(() -> topic.length() > 0);
		profile.findViewById(R.id.topic_view).performClick();
		ListView topics = ShadowDialog.getLatestDialog().findViewById(R.id.list);
		topics.performItemClick(topics.getChildAt(3), 3, 3);
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_positive).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA, PermissionA.getStoragePermission());
		profile.findViewById(R.id.layout).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.layout2).performClick();
		java.io.File picture = new java.io.File(profile.getCacheDir(), "me.png");
		try (java.io.FileOutputStream out = new java.io.FileOutputStream(picture))
		{
			android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
		}
		profile.onActivityResult(shadowOf(profile).getNextStartedActivityForResult().requestCode, Activity.RESULT_OK, new Intent().setData(android.net.Uri.fromFile(picture)));
		profile.findViewById(R.id.tv_age).performClick();
		ListView ages = ShadowDialog.getLatestDialog().findViewById(R.id.list);
		ages.performItemClick(null, 10, 10);
		Screens.tap(dialogView(), profile.getString(R.string.select));
		assertEquals("30", ((TextView) profile.findViewById(R.id.tv_age)).getText().toString());
		profile.findViewById(R.id.tv_area).performClick();
		Screens.waitLaidOut(() -> Screens.findByText(dialogView(), profile.getResources().getStringArray(R.array.area_list)[2]) != null);
		View area = Screens.findByText(dialogView(), profile.getResources().getStringArray(R.array.area_list)[2]);
		while (!(area.getParent() instanceof android.widget.GridView))
		{
			area = (View) area.getParent();
		}
		android.widget.GridView grid = (android.widget.GridView) area.getParent();
		grid.performItemClick(area, grid.indexOfChild(area), grid.indexOfChild(area));
		Screens.tap(dialogView(), profile.getString(R.string.select));
		profile.findViewById(R.id.btn).performClick();
		Backend.waitUntil(profile::isFinishing);

		JSONObject stored = server.user(me);
		assertEquals("after", stored.getString("nick"));
		assertEquals(30, stored.getInt("age"));
		assertEquals(profile.getResources().getStringArray(R.array.area_list)[2], stored.getString("area"));
		assertEquals(Activity.RESULT_OK, shadowOf(profile).getResultCode());
		assertEquals("Travel", stored.getString("profile_msg"));
		assertTrue(stored.getString("profile_img").startsWith("/upload/"));
		android.widget.ImageView photo = more.findViewById(R.id.iv_profile);
		android.graphics.drawable.Drawable before = photo.getDrawable();
		shadowOf(main).receiveResult(opened, Activity.RESULT_OK, null);
		assertEquals("after (M 30)", ((TextView) more.findViewById(R.id.tv)).getText().toString());
		// The tab's photo is loaded again, now from the uploaded file.
		Screens.waitLaidOut(() -> photo.getDrawable() != before && photo.getDrawable() instanceof android.graphics.drawable.BitmapDrawable);
		assertEquals(server.contentUrl() + stored.getString("profile_img"), org.robolectric.util.ReflectionHelpers.getField(photo.getTag(R.id.glide_custom_view_target_tag), "model"));
	}

	@Test
	public void aBuiltInImageIsPickedFromTheServersListAndSavedByItsPath() throws Exception
	{
		int me = server.addUser("01040000003", "picker", 1, 28, 0, true);
		Backend.logIn(server, me);
		ProfileA profile = Robolectric.buildActivity(ProfileA.class).setup().get();
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA, PermissionA.getStoragePermission());
		profile.findViewById(R.id.layout).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.layout3).performClick();
		org.robolectric.shadows.ShadowActivity.IntentForResult pick = shadowOf(profile).getNextStartedActivityForResult();
		DefaultImageSelectA selector = Robolectric.buildActivity(DefaultImageSelectA.class, pick.intent).setup().get();
		android.view.ViewGroup pager = selector.findViewById(R.id.view_pager);
		Screens.waitLaidOut(() -> pager.getChildCount() > 0 && ((android.widget.GridView) pager.getChildAt(0)).getCount() == 3);
		((android.widget.GridView) pager.getChildAt(0)).performItemClick(null, 1, 1);
		profile.onActivityResult(pick.requestCode, shadowOf(selector).getResultCode(), shadowOf(selector).getResultIntent());
		profile.findViewById(R.id.btn).performClick();
		Backend.waitUntil(profile::isFinishing);
		String path = server.user(me).getString("profile_img");
		assertEquals(shadowOf(selector).getResultIntent().getStringExtra("data"), server.contentUrl() + path);
		assertTrue(path.startsWith("/") && !path.startsWith("/upload/"));
	}

	@Test
	public void anEmptyNicknameOrAnotherGendersBuiltInImageIsRefused() throws Exception
	{
		int me = server.addUser("01040000002", "keepme", 2, 22, 0, true);
		Backend.logIn(server, me);
		ProfileA profile = Robolectric.buildActivity(ProfileA.class).setup().get();
		((EditText) profile.findViewById(R.id.et)).setText("");
		profile.findViewById(R.id.btn).performClick();
		Backend.waitUntil(() -> true);
		assertFalse(profile.isFinishing());
		assertEquals(profile.getString(R.string.warn_input_nickname), ShadowToast.getTextOfLatestToast());
		assertEquals("keepme", server.user(me).getString("nick"));

		// A built-in image kept for the other gender is refused too.
		server.serveAs(me, "webs.user.USER_PROFILE_UPDATE", new org.json.JSONObject().put("nick", "keepme").put("profile_img", "/NOT_REMOVE/man/m1.png"));
		Backend.logIn(server, me);
		ProfileA withImage = Robolectric.buildActivity(ProfileA.class).setup().get();
		((EditText) withImage.findViewById(R.id.et)).setText("renamed");
		withImage.findViewById(R.id.btn).performClick();
		assertEquals(withImage.getString(R.string.warn_gender_image), Screens.dialogMessage());
		assertEquals("keepme", server.user(me).getString("nick"));
	}
}
