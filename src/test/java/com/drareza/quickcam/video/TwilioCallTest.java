package com.drareza.quickcam.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.drareza.quickcam.Backend;
import com.drareza.quickcam.R;
import com.drareza.quickcam.activity.CallTest;
import com.drareza.quickcam.activity.MainA;
import com.drareza.quickcam.activity.VideoChatA;
import com.drareza.quickcam.info.RoomInfo;
import com.drareza.quickcam.network.websocket.WebSocketManager;
import com.drareza.quickcam.server.StubServer;
import com.twilio.video.ConnectOptions;
import com.twilio.video.LocalVideoTrack;
import com.twilio.video.RemoteParticipant;
import com.twilio.video.Room;
import com.twilio.video.TwilioException;
import com.twilio.video.Video;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The Twilio call screen (use_token 0), with the caller played by the stand-in server and a room connection of its own. */
@RunWith(RobolectricTestRunner.class)
public class TwilioCallTest
{
	private static StubServer server;

	@BeforeClass
	public static void startServer() throws Exception
	{
		server = Backend.start();
		server.setUseToken(0);
	}

	@AfterClass
	public static void stopServer()
	{
		Backend.stop(server);
	}

	private final java.util.List<org.robolectric.android.controller.ActivityController<?>> screens = new java.util.ArrayList<>();

	/** Screens hold timers on shared executors: each test destroys the ones it opened. */
	private <T extends android.app.Activity> org.robolectric.android.controller.ActivityController<T> started(
		org.robolectric.android.controller.ActivityController<T> screen)
	{
		screens.add(screen);
		return screen;
	}

	@After
	public void disconnect()
	{
		for (int i = screens.size() - 1; i >= 0; i--)
		{
			screens.get(i).pause().stop().destroy();
		}
		WebSocketManager.getInstance().disconnect();
	}

	@Test
	public void bothConnectTheTimerRunsAndLeavingClosesTheCallOnBothSides() throws Exception
	{
		int caller = server.addUser("01050000001", "caller", 1, 30, 500, true);
		int callee = server.addUser("01050000002", "callee", 2, 25, 0, true);
		Backend.logIn(server, callee);
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA,
			Manifest.permission.READ_PHONE_STATE, Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT);
		MainA main = started(Robolectric.buildActivity(MainA.class).setup()).get();
		server.serveAs(caller, "webs.live.LIVE_CHAT_REQUEST", CallTest.param("user_key", callee));
		Backend.waitUntil(() -> MainA.getUserPopupDialog(main) != null && MainA.getUserPopupDialog(main).isShowing() && MainA.getViewType(main) == 4);
		MainA.getUserPopupDialog(main).findViewById(R.id.btn).performClick();
		Intent intent = CallTest.startedScreen(main, VideoChatA.class);
		RoomInfo room = intent.getParcelableExtra("extra_data");
		ActivityController<VideoChatA> screen = Robolectric.buildActivity(VideoChatA.class, intent).setup();
		VideoChatA call = screen.get();

		// The caller's app joins the room with its camera on.
		List<String> peerEvents = new CopyOnWriteArrayList<>();
		String token = server.serveAs(caller, "webs.live.LIVE_CHAT_REQUEST_OK2", CallTest.param("chat_key", room.chatKey)).getString("twilio_token");
		Room peer = Video.connect(RuntimeEnvironment.getApplication(), new ConnectOptions.Builder(token).roomName(room.chatKey)
			.videoTracks(Collections.singletonList(LocalVideoTrack.create(RuntimeEnvironment.getApplication(), true, null, "camera"))).build(),
			new Room.Listener()
			{
				public void onConnected(Room room) { peerEvents.add("connected " + room.getRemoteParticipants().size()); }
				public void onConnectFailure(Room room, TwilioException e) { }
				public void onReconnecting(Room room, TwilioException e) { }
				public void onReconnected(Room room) { }
				public void onDisconnected(Room room, TwilioException e) { }
				public void onParticipantConnected(Room room, RemoteParticipant participant) { peerEvents.add("joined"); }
				public void onParticipantDisconnected(Room room, RemoteParticipant participant) { peerEvents.add("left"); }
				public void onRecordingStarted(Room room) { }
				public void onRecordingStopped(Room room) { }
			});

		Backend.waitUntil(() -> peerEvents.contains("connected 1") || peerEvents.contains("joined"));
		Backend.waitUntil(() -> call.findViewById(R.id.primary_video).getVisibility() == View.VISIBLE);
		TextView time = call.findViewById(R.id.tv_time);
		CharSequence started = time.getText().toString();
		Backend.waitUntil(() -> !started.toString().contentEquals(time.getText()));

		// Leaving: the exit button asks first, then closes the call for both.
		call.findViewById(R.id.btn_exit).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_positive).performClick();
		Backend.waitUntil(call::isFinishing);
		Backend.waitUntil(() -> server.serveAs(caller, "webs.live.LIVE_HISTORY_LIST", null).optJSONArray("list").length() == 1);
		screen.pause().stop().destroy();
		Backend.waitUntil(() -> peerEvents.contains("left"));
		peer.disconnect();
	}
}
