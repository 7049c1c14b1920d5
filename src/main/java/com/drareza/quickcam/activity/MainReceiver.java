/*
 * Routes broadcasts to the MainA it was built with. Named app actions call straight into that
 * activity: permission requests, invites, notification intents, refresh, socket loss and note
 * counts. Every other action is treated as a socket message whose JSON sits in the "msg" extra.
 * For those messages the action string picks a branch, which reads fields from the JSON and then
 * posts a system notification, opens a dialog on whichever activity is on top, updates a tab or
 * sends a chat-accept request. The activity's chat request, time stamp, view type and dialogs are
 * read and written through static MainA accessors, so call handling here depends on what the
 * activity stored earlier.
 */
package com.drareza.quickcam.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.text.TextUtils;

import com.drareza.quickcam.BaseApplication;
import com.drareza.quickcam.R;
import com.drareza.quickcam.info.NoteInfo;
import com.drareza.quickcam.info.RoomInfo;
import com.drareza.quickcam.info.UserInfo;
import com.drareza.quickcam.network.ApiManager;
import com.drareza.quickcam.tabcontent.TcMy;
import com.drareza.quickcam.util.SharedPref;
import com.drareza.quickcam.util.Utils;
import com.drareza.quickcam.view.PopupDialog;
import com.drareza.quickcam.view.UserPopupDialog;

import org.json.JSONObject;

/** Handles app-wide actions and socket messages while the main screen is alive. */
public class MainReceiver extends BroadcastReceiver
{

	public static final int DEFAULT_CODE = 0;

	/**
	 * The activity every branch reports to. It is set once by the constructor and used for
	 * strings, dialogs and tab state.
	 */
	final MainA this$0;

	@Override
	public final void onReceive(Context context, Intent intent)
	{
		// A null intent is ignored. A null or empty action also does nothing, because the whole
		// chain sits under the isEmpty check.
		if (intent == null)
			return;
		String action = intent.getAction();
		if (!TextUtils.isEmpty(action))
			if (action.equals("ACTION.REQUEST.PERMISSION"))
			{
				String permissions[] = intent.getStringArrayExtra("permissions");
				// Permissions are forwarded with request code 0; a missing or empty array sends no
				// request.
				if (permissions != null && permissions.length > 0)
					this$0.requestAppPermissions(0, permissions);
			} else
			if (action.equals("ACTION.REQUEST.INVITE"))
			{
				UserInfo userInfo = (UserInfo)intent.getParcelableExtra("EXTRA.USER_INFO");
				if (userInfo != null)
				{
					MainA mainactivity = this$0;
					// The dialog is built on the application's top activity rather than on MainA,
					// so it appears over whatever screen is showing. MainA is its invite listener
					// and keeps the reference so it can dismiss it later.
					UserPopupDialog userpopupdialog = new UserPopupDialog(((BaseApplication)context.getApplicationContext()).getTopActivity());
					userpopupdialog.setOnInviteListener(this$0);
					userpopupdialog.initView(1, userInfo);
					MainA.setUserPopupDialog(mainactivity, userpopupdialog);
					MainA.getUserPopupDialog(this$0).show();
				}
			} else
			if (action.equals("ACTION.RECEIVE.FCM"))
				this$0.handleNotificationIntent(intent);
			else
			if (action.equals("ACTION.REFRESH"))
				this$0.refreshCurrentTab();
			else
			if (action.equals("ACTION.SOCKET.DISCONNECT"))
				this$0.reconnectIfNetworkAvailable(false);
			else
			if (action.equals("ACTION.NOTE.COUNT.CHANGED"))
				MainA.setNoteNewIconVisible(intent.getIntExtra("EXTRA.DATA", 0) > 0);
			else
			{
				// Any action not matched above is a socket message. A null or malformed extra
				// makes parsing throw, and the catch below drops the message.
				String jsonStr = intent.getStringExtra("msg");
				try
				{
					JSONObject jResponse = new JSONObject(jsonStr);
					if ("msg.alert".equals(action))
						Utils.showNotification(context, this$0.getString(R.string.notification), jResponse.getString("msg"), null, jResponse.getInt("user_key"), "ACTION.RECEIVE.ALERT", null);
					else
					if ("msg.user_login".equals(action))
						Utils.showNotification(context, this$0.getString(R.string.friend_login_title), this$0.getString(R.string.friend_login_message, new Object[] {
							jResponse.getString("nick")
						}), null, jResponse.getInt("user_key"), null, null);
					else
					if (action.equals("msg.live_chat_request"))
					{
						// The raw JSON and its time stamp are stored on MainA before the request
						// is shown. Later cancel or close messages compare against that time
						// stamp.
						MainA.setChatRequestMessage(this$0, jsonStr);
						MainA.setTimeStamp(this$0, jResponse.getLong("timestamp"));
						this$0.showVideoChatRequest(new UserInfo(jResponse.getJSONObject("from_user")));
					} else
					if (action.equals("msg.live_chat_request_ok"))
					{
						JSONObject obj = jResponse.getJSONObject("to_user");
						// An accepted request becomes a RoomInfo with callType 1. A has_video
						// value of 1 means video, and any other value means none. The listener
						// gets this RoomInfo to use with the server's reply.
						RoomInfo roomInfo = new RoomInfo();
						roomInfo.userInfo = new UserInfo(obj);
						roomInfo.callType = 1;
						roomInfo.chatKey = jResponse.getString("chat_key");
						roomInfo.hasVideo = jResponse.getInt("has_video") == 1;
						ApiManager.getInstance().acceptChatRequest(roomInfo.chatKey, new RoomTokenResponseListener(0, this, roomInfo));
					} else
					if (action.equals("msg.live_chat_request_cancel") || action.equals("msg.live_chat_room_close"))
					{
						this$0.dismissUserPopupDialog();
						// If a call screen is on top it is simply finished; otherwise the open
						// dialogs are dismissed and a new one explains how the call ended.
						if (((BaseApplication)this$0.getApplication()).getTopActivity().getClass() == VideoRequestA.class || ((BaseApplication)this$0.getApplication()).getTopActivity().getClass() == VideoChattingActivity.class || ((BaseApplication)this$0.getApplication()).getTopActivity().getClass() == VideoChatA.class)
						{
							((BaseApplication)context.getApplicationContext()).getTopActivity().finish();
						} else
						{
							this$0.dismissPopupDialog();
							// Both ids stay -1 when no case below sets them.
							int titleId = -1;
							int msgId = -1;
							// The request time stamp tells whether the call was refused/cancelled or timed out
							if (MainA.getViewType(this$0) == 3)
							{
								// The check is the stored time stamp minus now, compared with one
								// second. With stored 10,000 and now 8,500 the difference is
								// 1,500, which gives the refuse text. With stored 10,000 and now
								// 12,000 it is -2,000, which gives the absence text.
								if (MainA.getTimeStamp(this$0) - System.currentTimeMillis() > 1000L)
								{
									titleId = R.string.invite_user_refuse_title;
									msgId = R.string.invite_user_refuse;
								} else
								{
									titleId = R.string.invite_user_absence_title;
									msgId = R.string.invite_user_absence;
								}
							} else
							if (MainA.getTimeStamp(this$0) - System.currentTimeMillis() > 1000L)
							{
								// For view types other than 3, only this case sets text; when the
								// check fails both ids remain -1.
								titleId = R.string.invite_user_cancel_title;
								msgId = R.string.invite_user_cancel;
							}
							MainA mainactivity1 = this$0;
							PopupDialog popupdialog = new PopupDialog(((BaseApplication)context.getApplicationContext()).getTopActivity());
							popupdialog.setTitleRes(titleId);
							popupdialog.setMessageRes(msgId);
							popupdialog.setPositiveButton(R.string.ok, new DialogClickAction(this, 0));
							MainA.setPopupDialog(mainactivity1, popupdialog);
							MainA.getPopupDialog(this$0).show();
						}
					} else
					if (action.equals("msg.talk_write"))
					{
						NoteInfo noteInfo = new NoteInfo(jResponse);
						noteInfo.parseUserJson(jResponse.getJSONObject("user"));
						// Notes this user wrote are ignored. If the app is in the foreground,
						// another tab gets a ringer alert, and tab index 3 (cast to TcMy) receives
						// the note. In the background, a notification is posted only when the
						// type1_yn preference is true, which defaults to false.
						if (((BaseApplication)context.getApplicationContext()).getMyUserInfo().userKey != noteInfo.userKey)
						{
							if (Utils.isAppInForeground(this$0))
							{
								if (MainA.getTabHost().getCurrentTab() != 3)
									Utils.alertByRingerMode(this$0);
								else
									((TcMy)MainA.getTabHost().getCurrentView()).onNewNote(noteInfo);
							} else
							if (SharedPref.getInstance().getBoolean(this$0, "type1_yn", false))
								Utils.showNotificationWithoutImage(this$0, this$0.getString(R.string.app_name), this$0.getString(R.string.receive_message, new Object[] {
									noteInfo.nickName
								}), noteInfo.userKey, "ACTION.RECEIVE.FCM", jResponse.toString());
							// The new-note badge is shown for every note from someone else,
							// whether or not anything else was shown.
							MainA.setNoteNewIconVisible(true);
						}
					} else
					if (action.equals("msg.user_friend_add"))
					{
						String nickName = jResponse.getString("nick");
						if (!TextUtils.isEmpty(nickName))
						{
							PopupDialog popupdialog1 = new PopupDialog(((BaseApplication)context.getApplicationContext()).getTopActivity());
							popupdialog1.setTitleRes(R.string.notification);
							// The nickname is HTML-escaped before going into the HTML string, so
							// its characters display literally rather than as markup.
							popupdialog1.setSpannedMessage(Html.fromHtml(this$0.getString(R.string.add_friend_message, new Object[] {
								TextUtils.htmlEncode(nickName)
							})));
							PopupDialog popupdialog2 = popupdialog1;
							popupdialog2.setPositiveButton(R.string.ok, null);
							popupdialog1.show();
							// The dialog is shown even in the background. In that case a
							// notification is also posted, with the tags stripped by toString()
							// and -1 passed as the user key.
							if (!Utils.isAppInForeground(this$0))
								Utils.showNotificationWithoutImage(this$0, this$0.getString(R.string.app_name), Html.fromHtml(this$0.getString(R.string.add_friend_message, new Object[] {
									TextUtils.htmlEncode(nickName)
								})).toString(), -1, null, null);
						}
					} else
					if (action.equals("msg.talk_delete"))
					{
						// Only tab index 3 is told about the removal, and only for deletions by
						// another user. Startup data is requested again in every case.
						if (MainA.getTabHost().getCurrentTab() == 3)
						{
							int userKey = jResponse.getInt("user_key");
							if (userKey != ((BaseApplication)context.getApplicationContext()).getMyUserInfo().userKey)
							{
								int tgKey = jResponse.getInt("tg_key");
								((TcMy)MainA.getTabHost().getCurrentView()).onNoteRemoved(tgKey);
							}
						}
						this$0.requestStartupData();
					} else
					if (action.equals("msg.point_purchase_result"))
					{
						((BaseApplication)context.getApplicationContext()).getMyUserInfo().parseUserJson(jResponse);
						// The purchase result is parsed into the shared user info first, so the
						// point text reads the new values.
						this$0.updatePointText();
					} else
					if (action.equals("msg.session_event") && jResponse.getInt("evnet_code") == 9999)
					{
						// Only session events whose code is 9999 open this dialog; other codes do
						// nothing.
						PopupDialog popupdialog3 = new PopupDialog(((BaseApplication)context.getApplicationContext()).getTopActivity());
						popupdialog3.setTitleRes(R.string.notification);
						popupdialog3.setMessage(jResponse.getString("event_msg"));
						popupdialog3.setPositiveButton(R.string.ok, null);
						popupdialog3.setOnDismissListener(new MultiDismissListener(this, 1));
						popupdialog3.show();
					}
				}
				catch (Exception e)
				{
					// Errors are only printed. Any step applied before the failing key read stays
					// applied.
					e.printStackTrace();
				}
			}
	}

	/**
	 * Every branch dereferences the activity, so the receiver must be built for a live MainA.
	 */
	public MainReceiver(MainA mainactivity)
	{
		super();
		this$0 = mainactivity;
	}
}
