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
public class MemberTest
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
	public void memberPageShowsPointsAndSecedeRemovesTheAccount() throws Exception
	{
		int me = server.addUser("01050000001", "leaving", 2, 26, 1500, true);
		Backend.logIn(server, me);
		MainA main = Robolectric.buildActivity(MainA.class).setup().get();
		MemberA member = Robolectric.buildActivity(MemberA.class).setup().get();
		assertEquals("1,500P", ((TextView) member.findViewById(R.id.tv_point)).getText().toString());
		assertEquals("0C", ((TextView) member.findViewById(R.id.tv_cash)).getText().toString());

		member.findViewById(R.id.tv_delete).performClick();
		Screens.tap(dialogView(), member.getString(R.string.ok));
		Backend.waitUntil(() -> server.user(me) == null && ShadowDialog.getLatestDialog().isShowing()
				&& Screens.findByText(dialogView(), member.getString(R.string.secede_message)) != null);
		Screens.tap(dialogView(), member.getString(R.string.ok));
		Backend.waitUntil(() -> member.isFinishing() && main.isFinishing());
		assertEquals("", SharedPref.getInstance().getString(member, "userLoginAccount", null));
	}
}
