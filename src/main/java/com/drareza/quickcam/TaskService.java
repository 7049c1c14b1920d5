/*
 * Runs as a foreground service that opens the shared WebSocket connection when it is created and
 * stays alive behind an ongoing notification. When a start intent carries the video-chat action,
 * onStartCommand builds three PendingIntents and posts a call notification that has a full-screen
 * screen, an accept action and a refuse action. createCallNotificationChannel registers the call
 * channel just before that notification is built. onTaskRemoved and onDestroy undo onCreate by
 * disconnecting the socket and leaving the foreground.
 */
package com.drareza.quickcam;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.graphics.Color;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;

import com.drareza.quickcam.activity.IntroA;
import com.drareza.quickcam.activity.MainA;
import com.drareza.quickcam.activity.VideoRequestA;
import com.drareza.quickcam.network.websocket.WebSocketManager;

import java.util.ArrayList;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public class TaskService extends Service
{
	@Override
	public IBinder onBind(Intent intent)
	{
		// Binding is not supported, so the service can only be started.
		return null;
	}

	@Override
	public void onCreate()
	{
		super.onCreate();

		// The socket opens once per service instance, because onCreate runs only when the service
		// is first created and not on every start command.
		WebSocketManager.getInstance().connect();

		// Notification channels exist only from API 26 (O). Older devices get a bare Notification
		// with id 1 instead.
		if(android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
		{
			// service.QuickCam 채널 등록
			NotificationChannel channel = new NotificationChannel("service.QuickCam", getResources().getString(R.string.app_name), NotificationManager.IMPORTANCE_NONE);
			channel.setLightColor(Color.BLUE);
			channel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
			channel.setShowBadge(false);

			// The channel must be registered before startForeground, because the builder below
			// refers to it only by the id "service.QuickCam".
			NotificationManager notiman = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
			notiman.createNotificationChannel(channel);

			// build notificaion
			Intent nintent = new Intent(this, IntroA.class);
			// The MAIN action and LAUNCHER category make a tap on the notification open IntroA the
			// way a launcher tap would.
			nintent.setAction(Intent.ACTION_MAIN);
			nintent.addCategory(Intent.CATEGORY_LAUNCHER);

			NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "service.QuickCam");
			builder.setOngoing(true);
			builder.setSmallIcon(R.mipmap.ic_launcher_round);
			builder.setContentTitle(getResources().getString(R.string.service_notification));
			builder.setPriority(Notification.PRIORITY_HIGH);
			builder.setCategory("service");
			builder.setContentIntent(PendingIntent.getActivity(this, 0, nintent, PendingIntent.FLAG_MUTABLE));

			Notification notification = builder.build();

			// From API 29 (Q) the foreground type is passed explicitly as phone call. Both
			// branches use notification id 2.
			if(android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
			{
				int type = 0;

				type = ServiceInfo.FOREGROUND_SERVICE_TYPE_PHONE_CALL;

				startForeground(2, notification, type);
			}
			else
				startForeground(2, notification);
		}
		else
			startForeground(1, new Notification());
	}

	public void createCallNotificationChannel()
	{
		if(android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
		{
			// The call channel has high importance, unlike the silent service channel.
			NotificationChannel channel = new NotificationChannel("call.QuickCam", "call.QuickCam", NotificationManager.IMPORTANCE_HIGH);
			channel.setShowBadge(false);
			channel.enableLights(true);
			channel.enableVibration(true);

			// The 20 entries of 1500 ms alternate between waiting and vibrating, starting with a
			// wait. That gives 10 cycles of 1.5 s off and 1.5 s on, which is 30 s in total.
			long[] longArray = new long[20];
			for(int i = 0; i < 20; i++)
			{
				longArray[i] = 1500;
			}

			channel.setVibrationPattern(longArray);
			// From API 26 the sound and vibration come from the channel, not from the builder. The
			// ringtone usage and legacy STREAM_RING route this sound like a ringtone.
			channel.setSound(Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + getPackageName() + "/2131689475"), new AudioAttributes.Builder()
				.setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
				.setLegacyStreamType(AudioManager.STREAM_RING)
				.setUsage(AudioAttributes.USAGE_NOTIFICATION_RINGTONE)
				.build());

			NotificationManagerCompat notiman = NotificationManagerCompat.from(this);

			if(android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
			{
				notiman.createNotificationChannel(channel);
			}
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId)
	{
		Objects.toString(intent);

		// Any other intent, or a null one, skips straight to the return value.
		if(intent != null && "ACTION.VIDEO.CHAT.NOTIFICATION".equals(intent.getStringExtra("EXTRA.ACTION")))
		{
			try
			{
				String data = intent.getStringExtra("EXTRA.DATA");

				Intent videoRequest = new Intent(this, VideoRequestA.class);
				videoRequest.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
				videoRequest.putExtra("EXTRA.DATA", data);

				Intent videoAccept = new Intent(this, MainA.class);
				videoAccept.putExtra("EXTRA.ACTION", "ACTION.VIDEO.CHAT");
				videoAccept.putExtra("EXTRA.DATA", data);

				Intent videoCancel = new Intent(this, NotificationReceiver.class);
				JSONObject object = new JSONObject(data);

				try
				{
					// Both keys are optional. A missing key leaves its extra unset, so
					// NotificationReceiver sees no value for it.
					videoCancel.putExtra("lb_key", object.getInt("lb_key"));
				}
				catch(JSONException ignore)
				{
				}

				try
				{
					videoCancel.putExtra("user_key", object.getJSONObject("from_user").getInt("user_key"));
				}
				catch(JSONException ignore)
				{
				}

				videoCancel.setAction("com.drareza.quickcam.ACTION_CANCEL_CALL");

				// Each PendingIntent gets its own request code (1000, 1200, 1201), so the three
				// are kept apart when the system compares PendingIntents.
				PendingIntent pending1 = PendingIntent.getActivity(this, 1000, videoRequest, PendingIntent.FLAG_MUTABLE);
				PendingIntent pending2 = PendingIntent.getActivity(this, 1200, videoAccept, PendingIntent.FLAG_MUTABLE);
				PendingIntent pending3 = PendingIntent.getBroadcast(this, 1201, videoCancel, PendingIntent.FLAG_MUTABLE);

				// Calling this on every call is allowed. Re-registering an existing channel id
				// does not reset its sound or vibration.
				createCallNotificationChannel();

				NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "call.QuickCam");

				builder.setContentTitle(intent.getStringExtra("title"));
				builder.setContentText(intent.getStringExtra("msg"));
				builder.setSmallIcon(R.mipmap.ic_launcher_round);
				builder.setPriority(Notification.PRIORITY_HIGH);
				builder.setCategory(Notification.CATEGORY_CALL);
				builder.addAction(R.drawable.ic_busy, getString(R.string.accept), pending2);
				builder.addAction(R.drawable.ic_camera_off, getString(R.string.refuse), pending3);
				builder.setAutoCancel(true);
				// This sound applies below API 26. Newer versions take the sound from the channel.
				builder.setSound(Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + getPackageName() + "/2131689475"));
				// The full-screen intent opens VideoRequestA directly, for example when the device
				// is locked. Accept (MainA) and refuse (the cancel broadcast) are offered as
				// actions.
				builder.setFullScreenIntent(pending1, true);
				Notification noti = builder.build();

				NotificationManagerCompat notiman = NotificationManagerCompat.from(this);
				// The id is fixed at 104, so a new call replaces any call notification that is
				// still showing.
				notiman.notify(104, noti);
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
		}

		// If the process is killed, the system restarts the service and redelivers the last
		// intent. That can post the call notification again.
		return START_REDELIVER_INTENT;
	}

	@Override
	public void onTaskRemoved(Intent rootIntent)
	{
		Objects.toString(rootIntent);
		// Swiping the task away closes the socket and ends the service, so it does not keep
		// running without its UI.
		WebSocketManager.getInstance().disconnect();
		stopForeground(true);
		stopSelf();
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		WebSocketManager.getInstance().disconnect();
		stopForeground(true);
		stopSelf();
	}
}
