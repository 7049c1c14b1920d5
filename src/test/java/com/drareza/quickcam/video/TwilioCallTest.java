package com.drareza.quickcam.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.drareza.quickcam.Backend;
import com.drareza.quickcam.R;
import com.drareza.quickcam.activity.CallTest;
import com.drareza.quickcam.activity.MainA;
import com.drareza.quickcam.activity.PaymentA;
import com.drareza.quickcam.activity.ReportA;
import com.drareza.quickcam.activity.VideoChatA;
import com.drareza.quickcam.info.RoomInfo;
import com.drareza.quickcam.info.UserInfo;
import com.drareza.quickcam.network.websocket.WebSocketManager;
import com.drareza.quickcam.server.StubServer;
import com.drareza.quickcam.view.ChattingView;
import com.drareza.quickcam.view.PopupDialog;
import com.twilio.video.ConnectOptions;
import com.twilio.video.LocalAudioTrack;
import com.twilio.video.LocalVideoTrack;
import com.twilio.video.RemoteParticipant;
import com.twilio.video.Room;
import com.twilio.video.Video;
import com.twilio.video.VideoView;

import org.json.JSONArray;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The Twilio call screen (use_token 0), with the caller played by the stand-in server and a room connection of its own. */
@RunWith(RobolectricTestRunner.class)
public class TwilioCallTest
{
	private static StubServer server;
	private final List<String> peerEvents = new CopyOnWriteArrayList<>();
	private int caller;
	private int callee;
	private RoomInfo room;
	private LocalVideoTrack peerCamera;
	private Room peer;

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

	private final List<ActivityController<?>> screens = new ArrayList<>();

	/** Screens hold timers on shared executors: each test finishes and destroys the ones it opened. */
	private <T extends android.app.Activity> ActivityController<T> started(ActivityController<T> screen)
	{
		screens.add(screen);
		return screen;
	}

	@After
	public void disconnect()
	{
		for (int i = screens.size() - 1; i >= 0; i--)
		{
			screens.get(i).get().finish();
			screens.get(i).pause().stop().destroy();
		}
		if (peer != null)
		{
			peer.disconnect();
		}
		WebSocketManager.getInstance().disconnect();
	}

	/** The callee (the app) accepts the caller's request from the popup and opens the call screen. */
	private VideoChatA openCall(String phone, int appSex, int appPoints, int callerPoints) throws Exception
	{
		caller = server.addUser(phone + "1", "caller", 3 - appSex, 30, callerPoints, true);
		callee = server.addUser(phone + "2", "callee", appSex, 25, appPoints, true);
		Backend.logIn(server, callee);
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA,
			Manifest.permission.READ_PHONE_STATE, Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT);
		MainA main = started(Robolectric.buildActivity(MainA.class).setup()).get();
		server.serveAs(caller, "webs.live.LIVE_CHAT_REQUEST", CallTest.param("user_key", callee));
		Backend.waitUntil(() -> MainA.getUserPopupDialog(main) != null && MainA.getUserPopupDialog(main).isShowing() && MainA.getViewType(main) == 4);
		MainA.getUserPopupDialog(main).findViewById(R.id.btn).performClick();
		Intent intent = CallTest.startedScreen(main, VideoChatA.class);
		room = intent.getParcelableExtra("extra_data");
		return started(Robolectric.buildActivity(VideoChatA.class, intent).setup()).get();
	}

	/** The caller's app joins the room with camera and microphone on; its room and participant callbacks go to peerEvents. */
	private void joinAsCaller(VideoChatA call) throws Exception
	{
		String token = server.serveAs(caller, "webs.live.LIVE_CHAT_REQUEST_OK2", CallTest.param("chat_key", room.chatKey)).getString("twilio_token");
		peerCamera = LocalVideoTrack.create(RuntimeEnvironment.getApplication(), true, null, "camera");
		peer = Video.connect(RuntimeEnvironment.getApplication(), new ConnectOptions.Builder(token).roomName(room.chatKey)
			.audioTracks(Collections.singletonList(LocalAudioTrack.create(RuntimeEnvironment.getApplication(), true, null, "mic")))
			.videoTracks(Collections.singletonList(peerCamera)).build(), recorder(Room.Listener.class));
		Backend.waitUntil(() -> peerEvents.contains("onConnected") && call.findViewById(R.id.primary_video).getVisibility() == View.VISIBLE);
	}

	/** A listener that notes each callback's name and listens to every participant it is told of. */
	private <T> T recorder(Class<T> type)
	{
		return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{ type }, (proxy, method, args) ->
		{
			if (method.getDeclaringClass() == Object.class)
			{
				return method.invoke(peerEvents, args);
			}
			peerEvents.add(method.getName());
			if (args[0] instanceof Room)
			{
				((Room) args[0]).getRemoteParticipants().forEach(p -> p.setListener(recorder(RemoteParticipant.Listener.class)));
			}
			return null;
		}));
	}

	/** The message of the gift effect on show, or "" while none shows. */
	private static String giftMessage(ViewGroup gifts)
	{
		TextView message = gifts.getChildCount() < 2 ? null : gifts.getChildAt(1).findViewById(R.id.tv);
		return message == null ? "" : message.getText().toString();
	}

	@Test
	public void bothConnectTheTimerRunsAndLeavingClosesTheCallOnBothSides() throws Exception
	{
		VideoChatA call = openCall("0105000000", 2, 0, 500);
		joinAsCaller(call);
		// The running video is drawn over the connecting notice.
		ViewGroup screen = (ViewGroup) call.findViewById(R.id.primary_video).getParent();
		assertTrue(screen.indexOfChild(call.findViewById(R.id.primary_video)) > screen.indexOfChild(call.findViewById(R.id.layout_sub1)));
		TextView time = call.findViewById(R.id.tv_time);
		CharSequence started = time.getText().toString();
		Backend.waitUntil(() -> !started.toString().contentEquals(time.getText()));

		// Leaving: the exit button asks first, then closes the call for both.
		call.findViewById(R.id.btn_exit).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_positive).performClick();
		Backend.waitUntil(call::isFinishing);
		Backend.waitUntil(() -> server.serveAs(caller, "webs.live.LIVE_HISTORY_LIST", null).optJSONArray("list").length() == 1);
		screens.remove(1).pause().stop().destroy();
		Backend.waitUntil(() -> peerEvents.contains("onParticipantDisconnected"));
	}

	@Test
	public void typedMessagesShowOnBothSidesAnEmptyOneIsNotSentAndTheCallersGiftPlays() throws Exception
	{
		VideoChatA call = openCall("0105000001", 2, 0, 6000);
		ChattingView chat = call.findViewById(R.id.layout_chatting);
		ListView messages = (ListView) chat.getChildAt(0);
		ViewGroup input = (ViewGroup) chat.getChildAt(1);
		call.findViewById(R.id.iv_chat).performClick();
		assertEquals(View.VISIBLE, input.getVisibility());

		((EditText) input.getChildAt(0)).setText("  ");
		input.getChildAt(1).performClick();
		assertEquals("  ", ((EditText) input.getChildAt(0)).getText().toString());
		((EditText) input.getChildAt(0)).setText("hello");
		input.getChildAt(1).performClick();
		Backend.waitUntil(() -> messages.getAdapter().getCount() == 1);
		server.serveAs(caller, "webs.live.LIVE_CHAT_MSG_SEND", CallTest.param("msg", "hi there"));
		Backend.waitUntil(() -> messages.getAdapter().getCount() == 2);
		assertEquals("callee : hello", ((TextView) messages.getAdapter().getView(0, null, messages)).getText().toString());

		// The caller's gift flies in and its effect shows on the host's screen, with the host's share.
		ViewGroup gifts = call.findViewById(R.id.layout_gift_view);
		assertEquals(1, server.serveAs(caller, "webs.live.LIVE_CHAT_GIFT_SEND", CallTest.param("ruby", 5000)).getInt("result"));
		Backend.waitUntil(() -> !giftMessage(gifts).isEmpty());
		assertEquals(server.user(callee).optInt("m"), Integer.parseInt(((TextView) call.findViewById(R.id.tv_point)).getText().toString().replace(",", "")));
		// The effect tells the host the share it was credited.
		assertTrue(giftMessage(gifts).contains(com.drareza.quickcam.util.Utils.formatNumber(server.user(callee).optInt("m"))));
	}

	@Test
	public void aGiftMovesThePointsAndPlaysAndWithTooFewPointsTheStoreOpens() throws Exception
	{
		VideoChatA call = openCall("0105000002", 1, 6000, 0);
		ViewGroup gifts = call.findViewById(R.id.layout_gift_view);
		call.findViewById(R.id.iv_store).performClick();
		gifts.findViewById(R.id.layout1).performClick();
		Backend.waitUntil(() -> server.user(callee).optInt("ruby") == 1000 && "1,000".contentEquals(((TextView) call.findViewById(R.id.tv_point)).getText()));
		assertTrue(server.user(caller).optInt("m") > 0);
		Backend.waitUntil(() -> giftMessage(gifts).contains("5,000"));

		// Too few points: the charge button of the notice opens the store.
		gifts.findViewById(R.id.layout1).performClick();
		Backend.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof PopupDialog && ShadowDialog.getLatestDialog().isShowing()
			&& call.getString(R.string.not_enought_point).contentEquals(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_message)).getText()));
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_positive).performClick();
		assertEquals(PaymentA.class.getName(), shadowOf(call).getNextStartedActivity().getComponent().getClassName());
		assertEquals(1000, server.user(callee).optInt("ruby"));
	}

	@Test
	public void theOtherUserIsReportedAndBlockedWhichEndsTheCall() throws Exception
	{
		VideoChatA call = openCall("0105000003", 2, 0, 500);
		call.findViewById(R.id.iv_report).performClick();
		Intent report = shadowOf(call).getNextStartedActivity();
		assertEquals(caller, ((UserInfo) report.getParcelableExtra(ReportA.EXTRA_USER_INFO)).userKey);
		ReportA reportA = started(Robolectric.buildActivity(ReportA.class, report).setup()).get();
		((EditText) reportA.findViewById(R.id.et)).setText("Rude in a call");
		reportA.findViewById(R.id.btn).performClick();
		Backend.waitUntil(reportA::isFinishing);

		call.findViewById(R.id.iv_block).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_positive).performClick();
		Backend.waitUntil(call::isFinishing);
		JSONArray blocked = server.serveAs(callee, "webs.user.USER_FRIEND_LIST", CallTest.param("f_type", 0)).getJSONArray("list");
		assertEquals(caller, blocked.getJSONObject(0).getInt("user_key"));
	}

	@Test
	public void turningTheCameraOffStopsTheVideoTheOtherSideGets() throws Exception
	{
		VideoChatA call = openCall("0105000005", 2, 0, 500);
		joinAsCaller(call);
		call.findViewById(R.id.iv_camera).performClick();
		Backend.waitUntil(() -> peerEvents.contains("onVideoTrackDisabled"));
	}

	@Test
	public void switchingTheCameraAndMutingReachTheOtherSide() throws Exception
	{
		VideoChatA call = openCall("0105000004", 2, 0, 500);
		joinAsCaller(call);
		VideoView thumbnail = call.findViewById(R.id.layout4).findViewById(R.id.thumbnail_video);
		assertTrue(thumbnail.getMirror());
		call.findViewById(R.id.iv_switch).performClick();
		assertFalse(thumbnail.getMirror());

		call.findViewById(R.id.iv_sound).performClick();
		Backend.waitUntil(() -> peerEvents.contains("onAudioTrackDisabled"));
		server.serveAs(caller, "webs.live.LIVE_CHAT_MSG_SEND", CallTest.param("msg", "command::user camera off"));
		Backend.waitUntil(() -> call.findViewById(R.id.primary_video).getVisibility() == View.GONE);
		call.findViewById(R.id.iv_live).performClick();
		Backend.waitUntil(() -> peerEvents.contains("onVideoTrackDisabled"));
		call.findViewById(R.id.iv_live).performClick();
		Backend.waitUntil(() -> peerEvents.contains("onVideoTrackEnabled"));

		// The caller turns its camera off: the app goes to radio mode, which its own toggle cannot leave.
		peerCamera.enable(false);
		TextView notice = call.findViewById(R.id.layout_sub1).findViewById(R.id.tv);
		Backend.waitUntil(() -> call.getString(R.string.radio_broadcast).contentEquals(notice.getText()));
		call.findViewById(R.id.iv_live).performClick();
		assertEquals(call.getString(R.string.notice_request_radiomode), ShadowToast.getTextOfLatestToast());
	}
}
