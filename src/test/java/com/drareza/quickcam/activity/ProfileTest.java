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
		ProfileA profile = Robolectric.buildActivity(ProfileA.class).setup().get();
		((EditText) profile.findViewById(R.id.et)).setText("after");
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
		assertEquals("after", ((BaseApplication) RuntimeEnvironment.getApplication()).getMyUserInfo().nickName);
	}

	@Test
	public void anEmptyNicknameIsRefused() throws Exception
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
	}
}
