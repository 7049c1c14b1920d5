package com.drareza.quickcam.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.drareza.quickcam.Backend;
import com.drareza.quickcam.R;
import com.drareza.quickcam.activity.CallTest;
import com.drareza.quickcam.activity.MainA;
import com.drareza.quickcam.activity.VideoChattingActivity;
import com.drareza.quickcam.info.RoomInfo;
import com.drareza.quickcam.network.websocket.WebSocketManager;
import com.drareza.quickcam.server.StubServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import io.agora.rtc2.ChannelMediaOptions;
import io.agora.rtc2.IRtcEngineEventHandler;
import io.agora.rtc2.RtcEngine;
import io.agora.rtc2.RtcEngineConfig;

/** The Agora call screen, with the caller played by the stand-in server and an engine of its own. */
@RunWith(RobolectricTestRunner.class)
public class AgoraCallTest
{
	private static StubServer server;
	private int caller;
	private int callee;
	private RoomInfo room;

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

	/** The callee (the app) accepts the caller's request from the popup and opens the call screen. */
	private VideoChattingActivity openCall(String phone, int appSex, int appPoints, int callerPoints) throws Exception
	{
		caller = server.addUser(phone + "1", "caller", 3 - appSex, 30, callerPoints, true);
		callee = server.addUser(phone + "2", "callee", appSex, 25, appPoints, true);
		// The two speak different languages, so the chat is translated.
		server.serveAs(caller, "webs.user.USER_LANG_UPDATE", CallTest.param("lang", "en"));
		server.serveAs(callee, "webs.user.USER_LANG_UPDATE", CallTest.param("lang", "ko"));
		Backend.logIn(server, callee);
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA,
			Manifest.permission.READ_PHONE_STATE);
		MainA main = Robolectric.buildActivity(MainA.class).setup().get();
		server.serveAs(caller, "webs.live.LIVE_CHAT_REQUEST", CallTest.param("user_key", callee));
		Backend.waitUntil(() -> MainA.getUserPopupDialog(main) != null && MainA.getUserPopupDialog(main).isShowing() && MainA.getViewType(main) == 4);
		MainA.getUserPopupDialog(main).findViewById(R.id.btn).performClick();
		Intent intent = CallTest.startedScreen(main, VideoChattingActivity.class);
		room = intent.getParcelableExtra("EXTRA.DATA");
		return Robolectric.buildActivity(VideoChattingActivity.class, intent).setup().get();
	}

	/** The caller's own engine, with video on, telling its events to the handler. */
	private static RtcEngine peerEngine(IRtcEngineEventHandler handler) throws Exception
	{
		RtcEngineConfig config = new RtcEngineConfig();
		config.mContext = RuntimeEnvironment.getApplication();
		config.mAppId = "peer";
		config.mEventHandler = handler;
		RtcEngine peer = RtcEngine.create(config);
		peer.enableVideo();
		return peer;
	}

	@Test
	public void bothSidesJoinTheTimerRunsAndLeavingClosesTheCallOnBothSides() throws Exception
	{
		VideoChattingActivity call = openCall("0104000000", 2, 0, 500);
		List<String> peerEvents = new CopyOnWriteArrayList<>();
		RtcEngine peer = peerEngine(new IRtcEngineEventHandler()
		{
			@Override
			public void onUserJoined(int uid, int elapsed)
			{
				peerEvents.add("joined " + uid);
			}
		});
		peer.joinChannel(server.serveAs(caller, "webs.live.LIVE_CHAT_REQUEST_OK2", CallTest.param("chat_key", room.chatKey)).getString("agora_token"),
			room.chatKey, caller, new ChannelMediaOptions());

		Backend.waitUntil(() -> peerEvents.contains("joined " + callee));
		assertEquals(View.VISIBLE, call.findViewById(R.id.local_video_view).getVisibility());
		assertEquals(View.VISIBLE, call.findViewById(R.id.my_remote_video_view).getVisibility());
		TextView time = call.findViewById(R.id.tv_time);
		Backend.waitUntil(() -> "00:01".contentEquals(time.getText()));

		// The caller leaves: the app sees it go and closes the call, which the server records for both.
		peer.leaveChannel();
		Backend.waitUntil(call::isFinishing);
		Backend.waitUntil(() -> server.serveAs(caller, "webs.live.LIVE_HISTORY_LIST", null).optJSONArray("list").length() == 1);
		assertEquals(1, server.serveAs(callee, "webs.live.LIVE_HISTORY_LIST", null).optJSONArray("list").length());
		assertFalse(server.user(caller).optInt("on_tel") == 1);
		RtcEngine.destroy();
	}

	@Test
	public void typedMessagesAppearAndAnEmptyOneIsNotSent() throws Exception
	{
		VideoChattingActivity call = openCall("0104000001", 2, 0, 6000);
		EditText input = call.findViewById(R.id.et);
		ViewGroup inputLayout = call.findViewById(R.id.layout_input);
		RecyclerView messages = call.findViewById(R.id.chatting_recycler_view);

		input.setText("  ");
		inputLayout.getChildAt(1).performClick();
		assertEquals(call.getString(R.string.warn_input_message), ShadowToast.getTextOfLatestToast());

		input.setText("hello");
		inputLayout.getChildAt(1).performClick();
		Backend.waitUntil(() -> messages.getAdapter().getItemCount() == 1);
		server.serveAs(caller, "webs.live.LIVE_CHAT_MSG_SEND", CallTest.param("msg", "hi there"));
		Backend.waitUntil(() -> messages.getAdapter().getItemCount() == 2);
		com.drareza.quickcam.Screens.waitLaidOut(() -> com.drareza.quickcam.Screens.findByText(messages, "hi there") != null);
		assertNotNull(com.drareza.quickcam.Screens.findByText(messages, "hello"));
		// Each row gets its translation: mine into the caller's language, the caller's into mine.
		com.drareza.quickcam.Screens.waitLaidOut(() -> com.drareza.quickcam.Screens.findByText(messages, "[en] hello") != null
			&& com.drareza.quickcam.Screens.findByText(messages, "[ko] there hi") != null);

		// The caller's gift plays on the host's screen.
		ViewGroup root = call.findViewById(R.id.root_view);
		int views = root.getChildCount();
		assertEquals(1, server.serveAs(caller, "webs.live.LIVE_CHAT_GIFT_SEND", CallTest.param("ruby", 5000)).getInt("result"));
		Backend.waitUntil(() -> root.getChildCount() == views + 1);
		call.finish();
		RtcEngine.destroy();
	}

	@Test
	public void aGiftMovesThePointsAndWithTooFewPointsIsRefused() throws Exception
	{
		VideoChattingActivity call = openCall("0104000002", 1, 6000, 0);
		ViewGroup root = call.findViewById(R.id.root_view);
		RecyclerView gifts = call.findViewById(R.id.gift_recycler_view);
		call.findViewById(R.id.iv_gift).performClick();
		Backend.waitUntil(() -> gifts.getChildCount() > 0);
		int views = root.getChildCount();

		gifts.getChildAt(0).performClick();
		Backend.waitUntil(() -> server.user(callee).optInt("ruby") == 1000);
		Backend.waitUntil(() -> root.getChildCount() == views + 1);
		assertTrue(server.user(caller).optInt("m") > 0);

		gifts.getChildAt(0).performClick();
		Backend.waitUntil(() -> "You do not have enough points.".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(1000, server.user(callee).optInt("ruby"));
		call.finish();
		RtcEngine.destroy();
	}

	@Test
	public void muteVideoBlindAndRadioModeToggleAndBlockingEndsTheCall() throws Exception
	{
		VideoChattingActivity call = openCall("0104000003", 2, 0, 6000);
		List<String> peerEvents = new CopyOnWriteArrayList<>();
		RtcEngine peer = peerEngine(new IRtcEngineEventHandler()
		{
			@Override
			public void onUserMuteVideo(int uid, boolean muted)
			{
				peerEvents.add(uid + " muted " + muted);
			}
		});
		peer.joinChannel("", room.chatKey, caller, new ChannelMediaOptions());
		TextView cover = call.findViewById(R.id.tv);
		View blind = ((ViewGroup) cover.getParent()).getChildAt(((ViewGroup) cover.getParent()).indexOfChild(cover) + 1);

		// Mute video: own small view says camera off and the other side's engine hears it; its mute shows here.
		call.findViewById(R.id.iv_screen).performClick();
		Backend.waitUntil(() -> peerEvents.contains(callee + " muted true"));
		assertEquals(View.VISIBLE, call.findViewById(R.id.tv_my).getVisibility());
		peer.enableLocalVideo(false);
		Backend.waitUntil(() -> cover.getVisibility() == View.VISIBLE);
		assertEquals(call.getString(R.string.camera_off), cover.getText().toString());

		// Blind covers the other's video on this side only.
		assertEquals(View.GONE, blind.getVisibility());
		call.findViewById(R.id.iv_blind).performClick();
		Backend.waitUntil(() -> blind.getVisibility() == View.VISIBLE);

		// Radio mode goes through the server to both sides: the camera buttons go and the cover says radio.
		call.findViewById(R.id.iv_radio).performClick();
		Backend.waitUntil(() -> call.getString(R.string.radio_broadcast).contentEquals(cover.getText()));
		assertEquals(View.GONE, call.findViewById(R.id.iv_screen).getVisibility());
		call.findViewById(R.id.iv_radio).performClick();
		Backend.waitUntil(() -> call.findViewById(R.id.iv_screen).getVisibility() == View.VISIBLE);

		// The other side's radio mode can be ended only by the other side.
		server.serveAs(caller, "webs.live.LIVE_CHAT_MSG_SEND", CallTest.param("msg", "command::user camera off"));
		Backend.waitUntil(() -> call.findViewById(R.id.iv_screen).getVisibility() == View.GONE);
		call.findViewById(R.id.iv_radio).performClick();
		assertEquals("상대방에게 요청하세요.", ShadowToast.getTextOfLatestToast());

		// Blocking the caller, once confirmed, stores the block and ends the call.
		call.findViewById(R.id.iv_block).performClick();
		org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.btn_positive).performClick();
		Backend.waitUntil(call::isFinishing);
		JSONObject blocked = server.serveAs(callee, "webs.user.USER_FRIEND_LIST", CallTest.param("f_type", 0));
		assertEquals(caller, blocked.getJSONArray("list").getJSONObject(0).getInt("user_key"));
		peer.leaveChannel();
		RtcEngine.destroy();
	}
}
