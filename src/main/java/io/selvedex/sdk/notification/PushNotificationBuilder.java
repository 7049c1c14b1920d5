/*
 * Turns an incoming push intent into a configured Android Notification.Builder as soon as the
 * object is constructed. The constructor stores the context, intent and holder, then calls
 * initFromPayload. That method reads display settings from the controller's data registry and
 * resolves the small and large icons. It then fills the text fields from a remote FCM or C2DM
 * payload through RemotePushModel, or from the style extras of a local payload, and finally sets
 * up builder. Callers then use buildNotification, which needs builder to be non-null; builder
 * stays unset when the action or local style is not recognised.
 */
package io.selvedex.sdk.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.media.RingtoneManager;
import android.os.Build;
import android.os.Bundle;

import io.selvedex.sdk.component.AbxLog;
import io.selvedex.sdk.utils.CommonUtils;
import io.selvedex.sdk.controller.SdkController;
import io.selvedex.sdk.config.ConfigKey;
import io.selvedex.sdk.push.NotificationHolder;
import io.selvedex.sdk.push2.RemotePushModel;
import io.selvedex.sdk.imageloader.BitmapLoader;
import io.selvedex.sdk.imagedecoder.ImageDecoder;
import io.selvedex.sdk.stream.ResourceType;
import io.selvedex.sdk.platform.AndroidHelper;
import io.selvedex.sdk.ui.push.models.BigPictureProperties;
import io.selvedex.sdk.ui.push.models.BigTextProperties;
import io.selvedex.sdk.ui.push.models.PushProperties;
import platform.AndroidApis;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class PushNotificationBuilder {

	public String title;
	public String bigContentTitle;
	public String contentText;
	public String summaryText;
	public String bigText;
	public int smallIconRes = 0;
	public int brandColor = 0;
	public Bitmap largeIcon;
	public Bitmap bigPicture;
	public Notification.Builder builder;
	public int eventId = 0;

	public final Context context;
	public final Intent intent;
	public final NotificationHolder pushData;
	public boolean vibrate = true;
	public boolean sound = true;

	public int priority;
	public int visibility;

	/**
	 * Resolves the package from the launcher intent's component, then looks up that package's
	 * ApplicationInfo and returns its icon resource id. It returns -1 when the lookup throws
	 * NameNotFoundException, which is logged.
	 */
	public final int getAppIconResId(){
		final Context context = this.context;
		PackageManager pm = context.getPackageManager();

		Intent launchIntent = pm.getLaunchIntentForPackage(context.getPackageName());
		String packageNameByManifest = launchIntent.getComponent().getPackageName();

		int iconResId = -1;
		try {
			ApplicationInfo applicationInfo =
					pm.getApplicationInfo(packageNameByManifest, PackageManager.GET_META_DATA);
			pm.getResourcesForApplication(applicationInfo);
			iconResId = applicationInfo.icon;
		} catch (PackageManager.NameNotFoundException e) {
			AbxLog.e(e, true);
		}

		return iconResId;
	}

	public PushNotificationBuilder(Context context, Intent intent, NotificationHolder pushData) {
		this.context = context;
		this.intent = intent;
		this.pushData = pushData;
		initFromPayload();
	}

	/**
	 * Zero means no color; any other ARGB value, including the -1 registry default, counts as set.
	 */
	public static boolean hasColor(int color)
	{
		return color != 0;
	}

	/**
	 * Depends on initFromPayload having reached the step that creates builder; getNotification is
	 * the older Notification.Builder API.
	 */
	public final Notification buildNotification()
	{
		return builder.getNotification();
	}

	public final boolean hasNotificationChannel() {
		// API 26 이상인 경우 채널이 등록되어있는지 확인한다.
		// 등록되어 있지 않으면 null 반환
		boolean hasNotificationChannel;
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
			hasNotificationChannel = true;
		} else {
			NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			// On API 26 and above the result is true only when AndroidApis.getPushChannel finds a
			// channel.
			hasNotificationChannel = AndroidApis.getPushChannel(notificationManager) != null;
		}

		return hasNotificationChannel;
	}

	// Falls back to the default when the controller is missing or its registry is not ready yet.
	private long getLongFromRegistry(ConfigKey key, long defaultValue) {
		// The registry is reached through the holder's controller; without a controller the
		// default is returned and nothing is logged.
		SdkController controller = pushData.controller.controller;
		if (controller == null) {
			return defaultValue;
		}
		try {
			// Reads can throw if the controller has not been started; the exception is logged and
			// the default is returned.
			return controller.dataRegistry.getLong(key, defaultValue);
		} catch (Exception e) {
			AbxLog.d("getDataRegistry is called before controller.startcontroller. Error: " + e.toString(), true);
			return defaultValue;
		}
	}

	// Returns the stored value (possibly null), or the fallback when the registry can't be read.
	private String getStringFromRegistry(ConfigKey key, String fallback) {
		SdkController controller = pushData.controller.controller;
		if (controller == null) {
			return fallback;
		}
		try {
			return controller.dataRegistry.getString(key, null);
		} catch (Exception e) {
			AbxLog.d("getDataRegistry is called before controller.startcontroller. Error: " + e.toString(), true);
			return fallback;
		}
	}

	public final void initFromPayload() {
		// Registry values are stored as longs and narrowed with an int cast; priority and
		// visibility default to 0 and brand color to -1.
		priority = (int) getLongFromRegistry(ConfigKey.LONG_PUSH_DB_PRIORITY, 0L);
		visibility = (int) getLongFromRegistry(ConfigKey.LONG_PUSH_DB_VISIBILITY, 0L);
		brandColor = (int) getLongFromRegistry(ConfigKey.LONG_PUSH_DB_ARGB, -1L);

		// Starting from the app icon ensures a missing or unresolvable configured name still
		// leaves a usable small icon.
		int smallIconRes = getAppIconResId();
		String smallIconValue = getStringFromRegistry(ConfigKey.STRING_PUSH_DB_SMALL_ICON_NAME, "");
		if(smallIconValue == null) {
			AbxLog.d("ERROR :: can't get small_icon_value", true);
		}
		if(!CommonUtils.isNullOrEmpty(smallIconValue)) {
			// getIdentifier returns 0 when no drawable of that name exists, which the check below
			// catches.
			smallIconRes = context.getResources().getIdentifier(smallIconValue, "drawable", context.getPackageName());

			if(smallIconRes <= 0) {
				smallIconRes = getAppIconResId();
				AbxLog.d("A default small icon is set", false);
			}
		} else {
			AbxLog.d("A default small icon is set", false);
		}

		this.smallIconRes = smallIconRes;

		// large icon
		largeIcon = null;

		final String largeIconName = pushData.getLargeIconName();
		if(!CommonUtils.isNullOrEmpty(largeIconName)) {
			String imageResourceFileName = pushData.getLargeIconName();
			// Resource names carry no extension, so everything from the last dot on is dropped;
			// for example, "promo.icon.png" becomes "promo.icon".
			if (imageResourceFileName.contains(".")) {
				final String oldName = imageResourceFileName;
				imageResourceFileName = imageResourceFileName.substring(0, imageResourceFileName.lastIndexOf("."));
				AbxLog.d("getImageResource file name: " + oldName + " --> " + imageResourceFileName, true);
			}

			// An unknown name yields 0 here, and the decode below is still attempted with that id.
			int resId = context.getResources().getIdentifier(imageResourceFileName, ResourceType.DRAWABLE.typeName, context.getPackageName());

			// Decoder
			ImageDecoder imageDecoder = new ImageDecoder(context);
			Bitmap bitmap = null;
			try {
				String streamPath = ResourceType.DRAWABLE.pathPrefix + resId;
				// The image is decoded with a 256 by 256 target; an IOException is logged and
				// largeIcon stays null.
				bitmap = imageDecoder.decodeBitmap(streamPath, 256, 256);
			} catch (IOException e) {
				AbxLog.e(e,true);
			}

			largeIcon = bitmap;

			AbxLog.d("large icon name : " + largeIconName, false);
		}

		Bundle extra = null;
		String style = null;
		final String action = intent.getAction();
		// Remote pushes arriving with the C2DM or FCM receive action are parsed by RemotePushModel
		// from the intent extras. Its notification id, vibration and sound flags and texts replace
		// the defaults.
		if ("com.google.android.c2dm.intent.RECEIVE".equals(action) || "com.google.android.fcm.intent.RECEIVE".equals(action)) {
			RemotePushModel remotePushModel = new RemotePushModel(context, intent.getExtras());
			this.eventId = remotePushModel.notificationId;
			this.vibrate = remotePushModel.genVibe;
			this.sound = remotePushModel.genSound;
			this.title = remotePushModel.title;
			this.contentText = remotePushModel.body;
			this.bigContentTitle = remotePushModel.bigTextTitle;
			this.bigText = remotePushModel.bigTextBody;
			this.summaryText = remotePushModel.summaryText;
			final String remoteLargeIconUrl = remotePushModel.largeIconUrl;
			if (!CommonUtils.isNullOrEmpty(remoteLargeIconUrl)) {
				// A remote large icon URL replaces any bundled large icon resolved above.
				this.largeIcon = new BitmapLoader(context)
						.loadBitmap(remoteLargeIconUrl, 256, 256, 0);
			}
		} else if ("com.igaworks.v2.core.pushServiceImplement.CLIENT_PUSH_RECEIVE".equals(action)) {
			// Locally scheduled pushes carry a style extra that names which JSON properties extra
			// to parse.
			extra = intent.getExtras();
			style = extra.getString("style");

			if(CommonUtils.isNullOrEmpty(style)) {
				AbxLog.d("style is empty",false);
				// Returning here skips the builder setup, so builder stays null.
				return;
			}

			if("BIG_TEXT_STYLE".equals(style)) {

				String bigPushPropertiesString = extra.getString("bigPushProperties");

				if(!CommonUtils.isNullOrEmpty(bigPushPropertiesString)) {
					BigTextProperties bigTextPushProperties = new BigTextProperties();

					try {
						// On a JSON error the failure is logged and the empty BigTextProperties
						// instance is used, so its getters supply the values.
						bigTextPushProperties = bigTextPushProperties.setFromJSONObject(new JSONObject(bigPushPropertiesString));
					} catch (JSONException e) {
						AbxLog.e("ERROR :: bigTextPushProperties parsing is failed",false);
					}

					// 필수값들을 세팅한다. null 일시 어플리케이션 이름을 넣는다.
					this.title = bigTextPushProperties.getTitle();
					if(CommonUtils.isNullOrEmpty(this.title))
						this.title = AndroidHelper.getAppName(context);

					this.contentText = bigTextPushProperties.getContentText();

					this.summaryText = bigTextPushProperties.getSummaryText();
					this.bigContentTitle = bigTextPushProperties.getBigContentTitle();
					this.bigText = bigTextPushProperties.getBigText();
					this.eventId = bigTextPushProperties.getEventId();

					// Local notifications turn sound and vibration on regardless of any registry
					// setting.
					this.sound = true;
					this.vibrate = true;
				} else {
					AbxLog.w("ERROR :: notification properties is empty", false);
				}
			} else if("BIG_PICTURE_STYLE".equals(style)) {
				String bigPushPropertiesString = extra.getString("bigPictureProperties");

				if(!CommonUtils.isNullOrEmpty(bigPushPropertiesString)) {
					BigPictureProperties bigPictureProperties = new BigPictureProperties();
					// Keeping the fresh instance in pushProperties ensures a parse failure still
					// leaves a non-null object for the getters below.
					PushProperties pushProperties = bigPictureProperties;

					try {
						pushProperties = bigPictureProperties.setFromJSONObject(new JSONObject(bigPushPropertiesString));
					} catch (JSONException e) {
						AbxLog.e("ERROR :: bigPicturePushProperties parsing is failed",false);
					}

					// 필수값들을 세팅한다. null 일시 어플리케이션 이름을 넣는다.
					this.title = pushProperties.getTitle();
					if(CommonUtils.isNullOrEmpty(title))
						this.title = AndroidHelper.getAppName(context);

					this.contentText = pushProperties.getContentText();
					this.bigContentTitle = pushProperties.getBigContentTitle();

					// The target is chosen by this object's own bigPicture field, not by the
					// payload: the summary goes to summaryText when the field is non-null and to
					// bigText otherwise.
					if(CommonUtils.notNull(bigPicture))
						this.summaryText = pushProperties.getSummaryText();
					else
						this.bigText = pushProperties.getSummaryText();

					this.eventId = pushProperties.getEventId();

					this.sound = true;
					this.vibrate = true;
				} else {
					AbxLog.w("ERROR :: notification properties is empty", false);
				}
			} else {
				AbxLog.d("Doesn't match with local notification style",false);
				// Unknown local styles end here with builder still unset.
				return;
			}
		} else {
			AbxLog.d("Doesn't match with notification style",false);
			// Any other intent action also returns before the builder is created.
			return;
		}

		// This channel-less builder is used as is below API 26, and is also kept on newer devices
		// when no channel is registered.
		builder = new Notification.Builder(context);

		boolean channelAvailable = true;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			if (hasNotificationChannel()) {
				// On API 26 and above the builder is recreated with the push service channel id,
				// so the notification is posted to that channel.
				builder = new Notification.Builder(context, "com.igaworks.v2.core.pushservice");
			} else {
				AbxLog.e("notificationChannel is not exist. channel name: com.igaworks.v2.core.pushservice", false);
				// A false value skips priority, visibility, color, sound, vibration and the click
				// intent below, leaving only title, text and icons.
				channelAvailable = false;
			}
		}

		// Without a channel only the content below is applied.
		if (channelAvailable) {
			builder.setPriority(priority);
			builder.setVisibility(visibility);

			if(hasColor(brandColor)) {
				builder.setColor(brandColor);
				AbxLog.d("Use custom brand color. Color : " + brandColor, false);
			}

			// Auto cancel removes the notification once the user taps it.
			builder.setAutoCancel(true);

			if(this.sound)
				builder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));

			if(this.vibrate)
				builder.setDefaults(Notification.DEFAULT_VIBRATE);

			builder.setShowWhen(true);

			//Setting Intent
			Intent receiveIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
			// The app's launch intent receives every incoming extra so the opened activity can
			// read the payload. NEW_TASK is required when starting an activity from a non-activity
			// context, and CLEAR_TOP removes activities above an existing instance.
			receiveIntent.putExtras(intent.getExtras());
			receiveIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			receiveIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

			String intentAction = intent.getAction();
			// The action set here tells the launched activity whether a local or a remote
			// notification was clicked.
			if("com.igaworks.v2.core.pushServiceImplement.CLIENT_PUSH_RECEIVE".equals(intentAction)) {
				receiveIntent.setAction("com.igaworks.v2.core.pushServiceImplement.LOCAL_PUSH_OPEN_CLICKED");
			} else if ("com.google.android.c2dm.intent.RECEIVE".equals(intentAction) || "com.google.android.fcm.intent.RECEIVE".equals(intentAction)){
				receiveIntent.setAction("com.igaworks.v2.core.pushServiceImplement.REMOTE_PUSH_OPEN_CLICKED");
			}

			// eventId is used as the request code, so notifications with different ids get
			// separate PendingIntents instead of sharing one.
			builder.setContentIntent(PendingIntent.getActivity(context, eventId, receiveIntent, AndroidHelper.getPendingIntentFlags(context)));
		}

		// builder
		builder.setContentTitle(AndroidHelper.fromHtml(title));
		// Title and text go through fromHtml; these and the icons are set whether or not a channel
		// was found.
		builder.setContentText(AndroidHelper.fromHtml(contentText));
		builder.setSmallIcon(this.smallIconRes);
		if (largeIcon != null) {
			builder.setLargeIcon(largeIcon);
		}
	}
}
