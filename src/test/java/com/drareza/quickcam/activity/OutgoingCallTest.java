package com.drareza.quickcam.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.drareza.quickcam.Backend;
import com.drareza.quickcam.R;
import com.drareza.quickcam.Screens;
import com.drareza.quickcam.TaskService;
import com.drareza.quickcam.info.RoomInfo;
import com.drareza.quickcam.info.UserInfo;
import com.drareza.quickcam.network.websocket.WebSocketManager;
import com.drareza.quickcam.server.StubServer;
import com.drareza.quickcam.util.Utils;
import com.drareza.quickcam.view.UserPopupDialog;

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

import java.util.Collections;

/** The outgoing call runs in its own class: it needs the caller's points as the login gave them. */
@RunWith(RobolectricTestRunner.class)
public class OutgoingCallTest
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

	@Test
	public void outgoingCallFromProfileAcceptedOpensTheAgoraScreenForTheRoom() throws Exception
	{
		int caller = server.addUser("01030000001", "caller", 2, 30, 500, true);
		int callee = server.addUser("01030000002", "callee", 1, 25, 0, true);
		Backend.logIn(server, caller);
		MainA main = Robolectric.buildActivity(MainA.class).setup().get();

		// B's profile popup opens as the lists open it (live, ranking, friends, notes), and its call
		// button sends the request.
		Utils.broadcastInviteRequest(main, new UserInfo(server.user(callee)));
		Backend.waitUntil(() -> MainA.getUserPopupDialog(main) != null && MainA.getUserPopupDialog(main).isShowing());
		MainA.getUserPopupDialog(main).findViewById(R.id.btn).performClick();
		Backend.waitUntil(() -> MainA.getViewType(main) == 3 && MainA.getUserPopupDialog(main).isShowing());

		// B accepts: B's app sends LIVE_CHAT_REQUEST_OK as onIncomingAccepted does.
		JSONObject room = server.serveAs(callee, "webs.live.LIVE_CHAT_REQUEST_OK", CallTest.param("lb_key", -1, "user_key", caller));
		assertEquals(1, room.getInt("result"));

		Intent started = CallTest.startedScreen(main, VideoChattingActivity.class);
		RoomInfo roomInfo = started.getParcelableExtra("EXTRA.DATA");
		assertEquals(room.getString("chat_key"), roomInfo.chatKey);
		assertEquals(callee, roomInfo.userInfo.userKey);
		assertFalse(roomInfo.agoraToken.isEmpty());
	}
}
