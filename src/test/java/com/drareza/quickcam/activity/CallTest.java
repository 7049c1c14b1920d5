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
import com.drareza.quickcam.FcmMessagingService;
import com.drareza.quickcam.TaskService;
import com.drareza.quickcam.util.SharedPref;
import com.google.firebase.messaging.RemoteMessage;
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

@RunWith(RobolectricTestRunner.class)
public class CallTest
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
		server.setUseToken(1);
		WebSocketManager.getInstance().disconnect();
	}

	public static JSONObject param(Object... pairs) throws Exception
	{
		JSONObject object = new JSONObject();
		for (int i = 0; i < pairs.length; i += 2)
		{
			object.put((String) pairs[i], pairs[i + 1]);
		}
		return object;
	}

	/** The next start of the given screen; other starts (site popups' links) are passed over. */
	public static Intent startedScreen(MainA main, Class<?> screen)
	{
		Intent[] started = new Intent[1];
		Backend.waitUntil(() -> (started[0] = shadowOf(main).getNextStartedActivity()) != null && started[0].getComponent() != null
			&& screen.getName().equals(started[0].getComponent().getClassName()));
		return started[0];
	}

	static Dialog shownDialog(Class<?> type)
	{
		Dialog dialog = ShadowDialog.getLatestDialog();
		return dialog != null && dialog.isShowing() && type.isInstance(dialog) ? dialog : null;
	}

	@Test
	public void incomingCallAcceptedFromThePopupOpensTheTwilioScreenForTheRoom() throws Exception
	{
		server.setUseToken(0);
		int caller = server.addUser("01030000003", "caller2", 1, 30, 500, true);
		int callee = server.addUser("01030000004", "callee2", 2, 25, 0, true);
		Backend.logIn(server, callee);
		MainA main = Robolectric.buildActivity(MainA.class).setup().get();

		assertEquals(1, server.serveAs(caller, "webs.live.LIVE_CHAT_REQUEST", param("user_key", callee)).getInt("result"));
		Backend.waitUntil(() -> shownDialog(UserPopupDialog.class) != null && MainA.getViewType(main) == 4);
		shownDialog(UserPopupDialog.class).findViewById(R.id.btn).performClick();

		Intent started = startedScreen(main, VideoChatA.class);
		RoomInfo roomInfo = started.getParcelableExtra("extra_data");
		assertEquals(caller, roomInfo.userInfo.userKey);
		// The caller's app joins the same room with its own token.
		JSONObject callerRoom = server.serveAs(caller, "webs.live.LIVE_CHAT_REQUEST_OK2", param("chat_key", roomInfo.chatKey));
		assertEquals(1, callerRoom.getInt("result"));
		assertEquals(0, callerRoom.getInt("use_token"));
	}

	@Test
	public void callerCancellingClosesTheIncomingPopup() throws Exception
	{
		int caller = server.addUser("01030000005", "caller3", 1, 30, 500, true);
		int callee = server.addUser("01030000006", "callee3", 2, 25, 0, true);
		Backend.logIn(server, callee);
		MainA main = Robolectric.buildActivity(MainA.class).setup().get();
		server.serveAs(caller, "webs.live.LIVE_CHAT_REQUEST", param("user_key", callee));
		Backend.waitUntil(() -> shownDialog(UserPopupDialog.class) != null);
		Dialog incoming = shownDialog(UserPopupDialog.class);

		assertEquals(1, server.serveAs(caller, "webs.live.LIVE_CHAT_REQUEST_CANCEL", param("lb_key", -1, "user_key", callee)).getInt("result"));
		Backend.waitUntil(() -> !incoming.isShowing());
		assertEquals(main.getString(R.string.invite_user_cancel), Screens.dialogMessage());
	}

	/** The callee logs in, then the caller rings while the callee's app is in the background; returns the call notification. */
	static Notification ringInTheBackground(Context app, int caller, int callee) throws Exception
	{
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.POST_NOTIFICATIONS);
		Backend.logIn(server, callee);
		Robolectric.buildActivity(MainA.class).setup();

		// The app's task runs in the background.
		ActivityManager activityManager = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(app.getPackageName(), 1, null);
		process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
		shadowOf(activityManager).setProcesses(Collections.singletonList(process));
		ActivityManager.AppTask task = org.robolectric.shadows.ShadowAppTask.newInstance();
		ActivityManager.RecentTaskInfo taskInfo = new ActivityManager.RecentTaskInfo();
		taskInfo.isRunning = true;
		shadowOf(task).setTaskInfo(taskInfo);
		shadowOf(activityManager).setAppTasks(Collections.singletonList(task));

		server.serveAs(caller, "webs.live.LIVE_CHAT_REQUEST", param("user_key", callee));
		Intent[] call = new Intent[1];
		Backend.waitUntil(() -> (call[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null
			&& call[0].hasExtra("EXTRA.ACTION"));
		assertEquals(TaskService.class.getName(), call[0].getComponent().getClassName());
		Robolectric.buildService(TaskService.class, call[0]).create().startCommand(0, 1);

		NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification = shadowOf(notifications).getNotification(104);
		assertNotNull(notification);
		assertEquals(VideoRequestA.class.getName(), shadowOf(notification.fullScreenIntent).getSavedIntent().getComponent().getClassName());
		return notification;
	}

	@Test
	public void theFullScreenCallScreenAcceptsIntoTheCall() throws Exception
	{
		Context app = RuntimeEnvironment.getApplication();
		int caller = server.addUser("01030000009", "caller5", 1, 30, 500, true);
		int callee = server.addUser("01030000010", "callee5", 2, 25, 0, true);
		Notification notification = ringInTheBackground(app, caller, callee);

		// The full-screen call screen shows over the lock screen.
		shadowOf((android.app.KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE)).setKeyguardLocked(true);
		VideoRequestA request = Robolectric.buildActivity(VideoRequestA.class, shadowOf(notification.fullScreenIntent).getSavedIntent()).setup().get();
		assertNotNull(shownDialog(UserPopupDialog.class));
		shownDialog(UserPopupDialog.class).findViewById(R.id.btn).performClick();
		Intent back = shadowOf(request).getNextStartedActivity();
		assertEquals("ACTION.VIDEO.CHAT", back.getStringExtra("EXTRA.ACTION"));
		MainA main = Robolectric.buildActivity(MainA.class, back).setup().get();
		RoomInfo roomInfo = startedScreen(main, VideoChattingActivity.class).getParcelableExtra("EXTRA.DATA");
		assertEquals(caller, roomInfo.userInfo.userKey);
	}

	@Test
	public void refusingFromTheCallNotificationEndsTheRequest() throws Exception
	{
		Context app = RuntimeEnvironment.getApplication();
		int caller = server.addUser("01030000007", "caller4", 1, 30, 500, true);
		int callee = server.addUser("01030000008", "callee4", 2, 25, 0, true);
		Notification notification = ringInTheBackground(app, caller, callee);
		NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		Intent[] call = new Intent[1];
		Intent refuse = shadowOf(notification.actions[1].actionIntent).getSavedIntent();
		new com.drareza.quickcam.NotificationReceiver().onReceive(app, refuse);

		assertNull(shadowOf(notifications).getNotification(104));
		// The request ends unanswered: both sides get it in their call history, and it can no longer be accepted.
		Backend.waitUntil(() -> server.serveAs(caller, "webs.live.LIVE_HISTORY_LIST", null).optJSONArray("list").length() == 1);
		assertEquals(-1, server.serveAs(callee, "webs.live.LIVE_CHAT_REQUEST_OK", param("lb_key", -1, "user_key", caller)).getInt("result"));

		// Refused while the socket is closed: the receiver logs in with the saved account first, then ends the request.
		server.serveAs(caller, "webs.live.LIVE_CHAT_REQUEST", param("user_key", callee));
		Backend.waitUntil(() -> (call[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null
			&& call[0].hasExtra("EXTRA.ACTION"));
		WebSocketManager.getInstance().disconnect();
		long refused = System.currentTimeMillis();
		new com.drareza.quickcam.NotificationReceiver().onReceive(app, refuse);
		Backend.waitUntil(() -> server.serveAs(caller, "webs.live.LIVE_HISTORY_LIST", null).optJSONArray("list").length() == 2);
		// Well before the stand-in's 30 s wait would have ended it unanswered.
		assertTrue(System.currentTimeMillis() - refused < 20000);
	}

	@Test
	public void pushMessagesShowTheirNotificationsOnlyWhenTheirTypeIsSwitchedOn() throws Exception
	{
		Context app = RuntimeEnvironment.getApplication();
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.POST_NOTIFICATIONS);
		NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		FcmMessagingService fcm = Robolectric.buildService(FcmMessagingService.class).create().get();
		String login = param("msg_type", "msg.user_login", "json", param("nick", "friend", "user_key", 770077)).toString();
		String notice = param("msg_type", "notice", "sn_key", 5).toString();

		SharedPref.getInstance().putBoolean(app, "type2_yn", false);
		SharedPref.getInstance().putBoolean(app, "type3_yn", false);
		fcm.onMessageReceived(new RemoteMessage(Collections.singletonMap("extra", login)));
		assertNull(shadowOf(notifications).getNotification(770077));

		SharedPref.getInstance().putBoolean(app, "type2_yn", true);
		fcm.onMessageReceived(new RemoteMessage(Collections.singletonMap("extra", login)));
		fcm.onMessageReceived(new RemoteMessage(Collections.singletonMap("extra", notice)));
		Notification shown = shadowOf(notifications).getNotification(770077);
		assertEquals(app.getString(R.string.friend_login_message, "friend"), shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		// Notices are gated by their own setting.
		assertNull(shadowOf(notifications).getNotification(124));

		SharedPref.getInstance().putBoolean(app, "type3_yn", true);
		java.util.Map<String, String> data = new java.util.HashMap<>();
		data.put("extra", notice);
		data.put("title", "New notice");
		fcm.onMessageReceived(new RemoteMessage(data));
		Intent opened = shadowOf(shadowOf(notifications).getNotification(124).contentIntent).getSavedIntent();
		assertEquals("ACTION.RECEIVE.NOTICE", opened.getStringExtra("EXTRA.ACTION"));
		assertEquals(5, new JSONObject(opened.getStringExtra("EXTRA.DATA")).getInt("sn_key"));
	}
}
