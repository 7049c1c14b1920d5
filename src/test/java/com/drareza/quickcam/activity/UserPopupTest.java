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
import com.drareza.quickcam.info.UserInfo;
import com.drareza.quickcam.view.UserPopupDialog;

@RunWith(RobolectricTestRunner.class)
public class UserPopupTest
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

	private static UserPopupDialog profileOf(Activity host, int other) throws Exception
	{
		UserPopupDialog dialog = new UserPopupDialog(host);
		dialog.initView(UserPopupDialog.VIEW_TYPE_INVITE, new UserInfo(server.user(other)));
		dialog.show();
		return dialog;
	}

	@Test
	public void firstNoteFriendAndReportFromTheProfilePopup() throws Exception
	{
		int me = server.addUser("01090000001", "sender", 1, 31, 100, true);
		int other = server.addUser("01090000002", "receiver", 2, 26, 0, true);
		Backend.logIn(server, me);
		MainA main = Robolectric.buildActivity(MainA.class).setup().get();

		profileOf(main, other).findViewById(R.id.layout1).performClick();
		Backend.waitUntil(() -> server.serveAs(me, "webs.user.USER_FRIEND_LIST", new JSONObject()).optJSONArray("list").length() == 1);

		profileOf(main, other).findViewById(R.id.layout2).performClick();
		Dialog note = ShadowDialog.getLatestDialog();
		((EditText) note.findViewById(R.id.et)).setText("Hello, nice profile");
		note.findViewById(R.id.btn).performClick();
		Backend.waitUntil(() -> server.serveAs(other, "webs.talk.TALK_LIST", new JSONObject()).optJSONArray("list").length() == 1);
		assertEquals("Hello, nice profile", server.serveAs(other, "webs.talk.TALK_LIST", new JSONObject()).getJSONArray("list").getJSONObject(0).getString("msg"));
		assertEquals(100 - com.drareza.quickcam.config.Define.DEDUCT_RUBY_TALK_FIRST, server.user(me).getInt("ruby"));

		UserPopupDialog popup = profileOf(main, other);
		popup.findViewById(R.id.iv_option).performClick();
		org.robolectric.shadows.ShadowListPopupWindow.getLatestListPopupWindow().performItemClick(0);
		assertFalse(popup.isShowing());
		ReportA report = Robolectric.buildActivity(ReportA.class, shadowOf(main).getNextStartedActivityForResult().intent).setup().get();
		((EditText) report.findViewById(R.id.et)).setText("Spam in notes");
		report.findViewById(R.id.btn).performClick();
		Backend.waitUntil(report::isFinishing);
		assertEquals(java.util.List.of(String.valueOf(me), String.valueOf(other), "Spam in notes"), java.util.List.of(server.reports().get(0)).subList(0, 3));
	}

	@Test
	public void aFirstNoteWithoutEnoughPointsOffersTheStore() throws Exception
	{
		int me = server.addUser("01090000003", "poor", 1, 31, 0, true);
		int other = server.addUser("01090000004", "someone", 2, 26, 0, true);
		Backend.logIn(server, me);
		MainA main = Robolectric.buildActivity(MainA.class).setup().get();
		profileOf(main, other).findViewById(R.id.layout2).performClick();
		Dialog note = ShadowDialog.getLatestDialog();
		((EditText) note.findViewById(R.id.et)).setText("Hi");
		note.findViewById(R.id.btn).performClick();
		assertEquals(main.getString(R.string.not_enought_point), Screens.dialogMessage());
		Backend.waitUntil(() -> true);
		assertEquals(0, server.serveAs(other, "webs.talk.TALK_LIST", new JSONObject()).getJSONArray("list").length());
	}
}
