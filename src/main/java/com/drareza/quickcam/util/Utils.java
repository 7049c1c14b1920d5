/*
 * Static helpers shared across the app: formatting of date strings, elapsed times, durations and
 * numbers, and image loading through Glide. They also post notifications whose tap target depends
 * on the action and on whether the app's task is running. A single progress dialog is held in
 * mProgress, which showProgress replaces and dismissProgress clears. The report popup hands taps
 * to MenuItemClickListener and from there to showBlockFriendDialog, and small device queries cover
 * the phone number, ringer mode, foreground state and app version.
 */
package com.drareza.quickcam.util;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.PaintDrawable;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.PowerManager;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListPopupWindow;
import android.widget.ProgressBar;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.gif.GifOptions;
import com.bumptech.glide.request.FutureTarget;
import com.drareza.quickcam.BaseApplication;
import com.drareza.quickcam.R;
import com.drareza.quickcam.TaskService;
import com.drareza.quickcam.activity.ActionClickListener;
import com.drareza.quickcam.activity.IntroA;
import com.drareza.quickcam.activity.MainA;
import com.drareza.quickcam.activity.PaymentA;
import com.drareza.quickcam.config.OnResultListener;
import com.drareza.quickcam.info.UserInfo;
import com.drareza.quickcam.view.PopupDialog;
import com.drareza.quickcam.view.UserPopupDialog;


import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;



public class Utils 
{
	/**
	 * The progress dialog currently referenced, if any. showProgress always dismisses the previous
	 * one first, so at most one is held.
	 */
	private static Progress mProgress;

	public static final int DEFAULT_VALUE = 0;

	/**
	 * Parses the fourteen-character timestamps read by getTimeAgoFromDate.
	 */
	private static final SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
	private static final DecimalFormat mDecimalFormat = new DecimalFormat( "###,###" );

	/**
	 * Returns "" for null or empty text, otherwise wraps it, so "abc" becomes "(abc)".
	 */
	public static String parenthesize(String text)
	{
		if(TextUtils.isEmpty(text))
			return "";
		else
			return String.format("(%s)", text);
	}

	/**
	 * Expects at least 12 characters in yyyyMMddHHmm order, else substring throws. The date
	 * becomes dotted groups on one line and the time a 12-hour clock on the next.
	 */
	public static final String formatDateTime(String yyyyMMddHHmmss)
	{
		StringBuilder sb = new StringBuilder();
		sb.append(yyyyMMddHHmmss.subSequence(0,4)).append(".");
		sb.append(yyyyMMddHHmmss.subSequence(4,6)).append(".");
		sb.append(yyyyMMddHHmmss.subSequence(6,8)).append("\n");

		int hour = Integer.parseInt(yyyyMMddHHmmss.substring(8,10));

		// Hours from 12 up are PM but only hours above 12 are shifted, so 14 gives "02 PM", 12
		// stays "12 PM" and 9 gives "09 AM".
		String meridiem = hour < 12 ? "AM" : "PM";

		if (hour > 12)
		{
			hour -= 12;
		}

		String hourStr = hour < 10 ? "0" + hour : Integer.toString(hour);

		sb.append(hourStr).append(":").append(yyyyMMddHHmmss.substring(10,12));

		return sb + " " + meridiem;
	}

	public static void loadImage(String imagePath, final ImageView imageView)
	{
		Glide.with(imageView.getContext()).asDrawable().load(imagePath)
				.set(GifOptions.DISABLE_ANIMATION, true).centerCrop().into(imageView);
	}

	/**
	 * Gender 1 uses the male default image and any other value the female one. The default appears
	 * only when the load fails, not while it runs.
	 */
	public static void loadImageWithGenderPlaceholder(int gender, ImageView imageView, String imagePath) 
	{
		Glide.with(imageView.getContext()).asDrawable().load(imagePath)
				.set(GifOptions.DISABLE_ANIMATION, true)
				.error(gender == 1 ? R.drawable.default_image_male : R.drawable.default_image_female)
				.centerCrop().into(imageView);
	}

	/**
	 * Builds and posts a notification and returns the Intent chosen for it. When imagePath is set,
	 * the bitmap is fetched synchronously through Glide for the large icon. Any failure there is
	 * only printed, and the notification goes out without it.
	 */
	public static Intent showNotification(Context context, String title, String msg, String imagePath, int requestCode, String action, String data) 
	{
		NotificationCompat.Builder builder = new NotificationCompat.Builder(context,  "QuickCam");

		if( !TextUtils.isEmpty( imagePath ))
		{
			try
			{
		        FutureTarget<Bitmap> target = Glide.with(context).asBitmap().load(imagePath).submit();
		        
		        builder.setLargeIcon(target.get());
		        Glide.with(context).clear(target);
		        		        
			} 
			catch (Exception e) 
			{
				e.printStackTrace();
			}			
		}
		
		builder.setContentTitle(title);
		builder.setContentText(msg);
		builder.setSmallIcon(R.mipmap.ic_launcher_round);
		builder.setAutoCancel(true);
		builder.setPriority(1);
		builder.setWhen(System.currentTimeMillis());
		
		PendingIntent pendingIntent = null;
		Intent intent = null;
		
		// This action opens the data string as a URI with ACTION_VIEW instead of opening an app
		// screen.
		if("ACTION.RECEIVE.CALCULATE".equals( action ))
		{
			intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse(data));
			
			int flags = 0x02000000;
			pendingIntent = PendingIntent.getActivity(context, requestCode, intent, flags);
		}
		else
		{
			int flags = PendingIntent.FLAG_UPDATE_CURRENT | 0x02000000;
			
			// A video chat notification on API above 26 while the task is running is handed to
			// TaskService as a foreground service with the texts, action and data. No notification
			// is posted here, and the service intent is returned.
			if("ACTION.VIDEO.CHAT.NOTIFICATION".equals(action) && isTaskRunning(context))
			{
				int version = Build.VERSION.SDK_INT;
				
				if( version > 26)
				{
					intent = new Intent(context, TaskService.class);
					intent.putExtra( "title", title);
		    		intent.putExtra( "msg", msg);
		    		intent.putExtra( "EXTRA.ACTION", action );
		    		intent.putExtra( "EXTRA.DATA", data);
		    		
		    		if( version > 26)
						ContextCompat.startForegroundService(context, intent);
		    		
		    		return intent;
				}
			}

			// Otherwise a running task is brought back through MainA and a cold start goes through
			// IntroA, both carrying the action and data extras when present.
			if (isTaskRunning(context))
			{
				intent = new Intent(context, MainA.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
			}
			else
			{
				intent = new Intent(context, IntroA.class);
			}

			if(!TextUtils.isEmpty(action))
			{
				intent.putExtra("EXTRA.ACTION", action);
			}

			if( data != null )
    		{	
    			intent.putExtra( "EXTRA.DATA", data);
    		}
			
			// FLAG_UPDATE_CURRENT makes a repeated requestCode replace the extras of an earlier
			// pending intent instead of keeping the old ones.
			pendingIntent = PendingIntent.getActivity(context, requestCode, intent, flags);
			builder.setCategory("msg");
		}
		
		builder.setContentIntent(pendingIntent);
		
		NotificationManagerCompat manager = NotificationManagerCompat.from( context );
		
		// The requestCode doubles as the notification id, so a later notification with the same
		// code replaces the earlier one.
		manager.notify( requestCode, builder.build());

		return intent;
	}

	/**
	 * Any previous dialog is dismissed first. If the window token is gone, show fails with
	 * BadTokenException, which is printed, and the dialog is still stored so dismissProgress can
	 * clear it.
	 */
	public static void showProgress(Context context)
	{
		dismissProgress();
		
		Progress progress = new Progress(context);
		ProgressBar progressBar = new ProgressBar( context, null, android.R.attr.progressBarStyleLargeInverse );
		
		progressBar.getIndeterminateDrawable().setColorFilter( Color.parseColor("#cf424b"), PorterDuff.Mode.SRC_IN);

		try
		{
			progress.setTitle("");
			progress.addContentView(progressBar, new ViewGroup.LayoutParams( ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT ));
			progress.show();
		}
		catch( WindowManager.BadTokenException e) 
		{
			e.printStackTrace();
		}
		
		mProgress = progress;
	}

	/**
	 * Shows a 120dp-wide list popup shifted 98dp left and 32dp up from the anchor, with one row
	 * per report_list_option entry.
	 */
	public static void showReportMenu(View anchorView, UserInfo info, OnResultListener listener)
	{ 
		Context context = anchorView.getContext();
	    final ListPopupWindow window = new ListPopupWindow(context);
	    window.setAnchorView(anchorView);
	    window.setWidth(Utils.dpToPx(context, 120));
	    window.setHorizontalOffset(-Utils.dpToPx(context, 98));
	    window.setVerticalOffset(-Utils.dpToPx(context, 32));

	    window.setBackgroundDrawable(Utils
			.createRoundedDrawable(context, Utils.dpToPx(context, 4), Color.WHITE));
	    
	    ArrayAdapter<String> adapter = new ArrayAdapter<String>(
				context, 
				android.R.layout.simple_list_item_1,
				android.R.id.text1,
				context.getResources().getStringArray(R.array.report_list_option));
	    
	    window.setAdapter(adapter);
	    window.setOnItemClickListener(new MenuItemClickListener(context, info, listener, window));
	    window.show();
	}
	
	/**
	 * The dialog is attached to the top activity from BaseApplication rather than to the given
	 * context. The message is block_friend_message with the user's nickname, rendered as HTML. OK
	 * runs an ActionClickListener with the callback, and Cancel has no listener.
	 */
	public static void showBlockFriendDialog(Context context, UserInfo info, OnResultListener callback)
	{
		Activity topActivity = ((BaseApplication)context.getApplicationContext()).getTopActivity();
		PopupDialog popup = new PopupDialog(topActivity);
		popup.setTitleRes(R.string.block_friend_title);
		popup.setSpannedMessage(Html.fromHtml( context.getString(R.string.block_friend_message, info.nickName)));
		popup.setPositiveButton(R.string.ok, new ActionClickListener( context, info, callback ));
		popup.setNegativeButton(R.string.cancel, null);
		popup.show();
	}

	/**
	 * Scales by display density and truncates the fraction: 120dp at density 2.75 gives 330px, and
	 * 3dp at 1.5 gives 4px.
	 */
	public static int dpToPx(Context context, int dp) 
	{
		int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				dp, context.getResources().getDisplayMetrics());

		return px;
	}

	/**
	 * Dismisses only a showing dialog but always drops the reference. An IllegalArgumentException
	 * from dismiss is printed and leaves mProgress set.
	 */
	public static void dismissProgress()
	{
		try 
		{
			if (mProgress != null) 
			{
				if (mProgress.isShowing()) 
				{
					mProgress.dismiss();
				}

				mProgress = null;
			}

		}
		catch ( IllegalArgumentException e) 
		{
			e.printStackTrace();
		}
	}

	/**
	 * Returns a {min, max} pair. Groups 1 to 8 are bands from 20 to 60 and group 9 runs to 120.
	 * Any other value, including 0, gives the whole 20 to 120 span.
	 */
	public static int[] getAgeRange(int ageGroup)
	{
		switch (ageGroup) 
		{
		case 1:
			return new int[]{20,25};

		case 2:
			return new int[]{26,30};

		case 3:
			return new int[]{31,35};

		case 4:
			return new int[]{36,40};

		case 5:
			return new int[]{41,45};

		case 6:
			return new int[]{46,50};

		case 7:
			return new int[]{51,55};

		case 8:
			return new int[]{56,60};

		case 9:
			return new int[]{61,120};

		default:
			return new int[]{20,120};
		}
	}

	/**
	 * Picks the largest unit that fits and truncates, with a month as 30 days and a year as 360.
	 * For example, 5,400,000 ms falls under a day and yields hours_ago with 1.
	 */
	public static String getTimeAgo(Context context, long timeDate) 
	{
		try
		{
			long timeElapsed = (System.currentTimeMillis() - timeDate);

			// A future timestamp gives a negative elapsed time, which lands here and is clamped to
			// 0 seconds.
			if (timeElapsed < (1000 * 60))
			{
				return context.getResources().getString(R.string.seconds_ago, Math.max((timeElapsed / 1000), 0));
			}
			else if (timeElapsed < (1000 * 60 * 60))
			{
				return context.getResources().getString(R.string.minutes_ago, (timeElapsed / (60 * 1000)));
			}
			else if (timeElapsed < (1000 * 60 * 60 * 24))
			{
				return context.getResources().getString(R.string.hours_ago, (timeElapsed / (60 * 60 * 1000)));
			}
			else if (timeElapsed < (1000L * 60 * 60 * 24 * 30))
			{
				return context.getResources().getString(R.string.days_ago, (timeElapsed / (24 * 60 * 60 * 1000)));
			}
			else if (timeElapsed < (1000L * 60 * 60 * 24 * 30 * 12))
			{
				return context.getResources().getString(R.string.months_ago, (timeElapsed / (30 * 24 * 60 * 60 * 1000l)));
			}
			else
			{
				return context.getResources().getString(R.string.years_ago, (timeElapsed / (12 * 30 * 24 * 60 * 60 * 1000l)));
			}
		}
		catch (Exception e) 
		{
			e.printStackTrace();
		}

		return context.getString(R.string.long_ago);
	}

	/**
	 * Parses with the shared format in the default time zone. Null or unparseable input falls back
	 * to long_ago.
	 */
	public static String getTimeAgoFromDate(Context context, String dateStr)
	{
		try
		{
			Date date = simpleDateFormat.parse(dateStr);
			return getTimeAgo(context, date.getTime());
		}
		catch (Exception e) 
		{
			e.printStackTrace();
		}

		return context.getString(R.string.long_ago);
	}

	/**
	 * Normalizes the line number to a leading-zero form. A number containing "+82" has its first
	 * three characters replaced by "0", so "+8210..." becomes "010...". One with neither "+" nor a
	 * leading "0" gets "0" prepended, and others pass through unchanged.
	 */
	public static String getPhoneNumber(Context context) 
	{
		try
		{
			TelephonyManager manager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
			String number = manager.getLine1Number();
				
			if ( !TextUtils.isEmpty(number) )
    		{	
    			if (number.indexOf( "+82" ) != -1 )
    			{
    				number = "0" + number.substring(3);
    			}
    			else if (number.indexOf("+") == -1 && !number.startsWith("0"))
				{
					number = "0" + number;
				}
    		}
			else
			{
				// With no line number, the value saved under "userPhoneNumber" is used, which may
				// be null. A SecurityException from a missing phone permission also ends in null.
				number = SharedPref.getInstance().getString(context, "userPhoneNumber", null);
			}
			return number;
		} 
		catch (SecurityException e) 
		{
			e.printStackTrace();
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * Returns the manifest versionName, or null if the package lookup fails.
	 */
	public static String getAppVersion(Context context) 
	{
		String version = null;

		try {
			PackageInfo packageInfo = context.getPackageManager()
					.getPackageInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			version = packageInfo.versionName;
		}
		catch (PackageManager.NameNotFoundException e) 
		{
			e.printStackTrace();
		}

		return version;
	}

	/**
	 * Needs at least 8 characters and turns the first eight into dotted year, month and day
	 * groups.
	 */
	public static final String formatDate(String date)
	{
		return date.subSequence(0, 4) + "." + date.subSequence(4, 6) + "." + date.subSequence(6, 8);
	}

	/**
	 * Maps region codes 1 to 20 to region names, and any other code returns null.
	 */
	public static String getRegionName(int region)
	{
		String str = null;

		switch (region)
		{
		case 1:
			str = "서울";
			break;
		case 2:
			str = "경기";
			break;
		case 3:
			str = "인천";
			break;
		case 4:
			str = "경남";
			break;
		case 5:
			str = "경북";
			break;
		case 6:
			str = "부산";
			break;
		case 7:
			str = "울산";
			break;
		case 8:
			str = "대구";
			break;
		case 9:
			str = "충남";
			break;
		case 10:
			str = "충북";
			break;
		case 11:
			str = "대전";
			break;
		case 12:
			str = "청주";
			break;
		case 13:
			str = "전남";
			break;
		case 14:
			str = "전북";
			break;
		case 15:
			str = "광주";
			break;
		case 16:
			str = "전주";
			break;
		case 17:
			str = "강원도";
			break;
		case 18:
			str = "춘천";
			break;
		case 19:
			str = "제주";
			break;
		case 20:
			str = "해외";
			break;
		}

		return str;
	}

	public static String getLanguage2() 
	{
		Locale locale = Locale.getDefault();
		String language = locale.getLanguage();
		return language;
	}

	/**
	 * Groups thousands with the default locale's separator, so 1234567 prints as "1,234,567" in an
	 * English locale.
	 */
	public static String formatNumber( int number )
	{
		return mDecimalFormat.format( number );
	}

	/**
	 * Vibrate mode waits 0 ms, buzzes 250 ms, pauses 250 ms and buzzes 250 ms once, since repeat
	 * index -1 means no repeat. Normal mode plays the default notification sound, and silent mode
	 * does nothing. Failures are only printed.
	 */
	public static void alertByRingerMode(Context context) 
	{
		AudioManager audio = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
		int soundMode = audio.getRingerMode();

		switch( soundMode ) 
		{
		case AudioManager.RINGER_MODE_VIBRATE:

			try
			{
				long[] vibratePattern = { 0, 250, 250, 250 };
				Vibrator vibrator = (Vibrator)context.getSystemService(Context.VIBRATOR_SERVICE);
				
				// VibrationEffect exists from API 26, so older devices use the array overload.
				if (Build.VERSION.SDK_INT > 25) 
				{
					vibrator.vibrate(VibrationEffect.createWaveform(vibratePattern, -1));
				}
				else
				{
					vibrator.vibrate(vibratePattern, -1);
				}
	
			} 
			catch (Exception e)
			{
				e.printStackTrace();
			}
			break;

		case AudioManager.RINGER_MODE_SILENT:             
			break;

		case AudioManager.RINGER_MODE_NORMAL: 

			try
			{
				RingtoneManager.getRingtone( context, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION) ).play();
			} 
			catch (Exception e) 
			{
				e.printStackTrace();
			}

			break;
		}
	}

	public static PaintDrawable createRoundedDrawable(Context context,
			int radius, int color) 
	{
		int radiusPx = dpToPx(context, radius);
		PaintDrawable drawable = new PaintDrawable(color);
		drawable.setCornerRadius(radiusPx);
		return drawable;
	}

	/**
	 * Truncates to whole seconds and prints MM:SS, prefixed with HH: only when hours are nonzero.
	 * So 65,000 ms gives "01:05" and 3,725,000 ms gives "01:02:05". Hours do not wrap, so 100
	 * hours prints "100:00:00".
	 */
	public static String formatDuration(long millisecondsFromStart) 
	{
		StringBuilder timeString = new StringBuilder();
		boolean needColon = false;

		millisecondsFromStart /= 1000;
		long h = millisecondsFromStart / 3600;
		long m = (millisecondsFromStart / 60) % 60;
		long s = millisecondsFromStart % 60;

		if (h > 0) 
		{
			if (h < 10)
			{
				timeString.append("0");
			}
			timeString.append( h );
			needColon = true;
		}

		if (needColon)
		{
			timeString.append(":");
		}
		if (m < 10)
		{
			timeString.append("0");
		}
		timeString.append( m );
		timeString.append(":");
		if (s < 10)
		{
			timeString.append("0");
		}
		timeString.append( s );

		return timeString.toString();
	}

	/**
	 * Returns false when the screen is off. Otherwise it looks only at the first running process
	 * and requires it to be this package with foreground or visible importance. A null list also
	 * yields false.
	 */
	public static boolean isAppInForeground(Context context)
	{
		PowerManager powerManager = (PowerManager)context.getSystemService(Context.POWER_SERVICE);

		if(!powerManager.isScreenOn())
		{
			return false;	
		}
		
		ActivityManager m = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);	
		List<ActivityManager.RunningAppProcessInfo> list = m.getRunningAppProcesses();

		if (list != null ) 
		{	
			ActivityManager.RunningAppProcessInfo process = list.get( 0 );

			if (process == null || !context.getPackageName().equals( process.processName ))
				return false;

			return process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND || process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE;
		}

		return false;
	}

	/**
	 * True once any of the app's tasks counts as running. From API 29 this uses
	 * RecentTaskInfo.isRunning, and before that a task id other than -1. No tasks yields false.
	 */
	@TargetApi(21)
	public static boolean isTaskRunning( Context context )
	{
		boolean isRunning = false;
		
		ActivityManager m = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.AppTask> list = m.getAppTasks();

		if (list != null && list.size() > 0 ) 
		{
		    list.size();

		    for (ActivityManager.AppTask taskInfo : list)
		    {
		        ActivityManager.RecentTaskInfo info = taskInfo.getTaskInfo();

				if( isRunning == false )
				{	
					if( Build.VERSION.SDK_INT > 28)
						isRunning = info.isRunning;
					else
						isRunning = info.id != -1;
				}
		    }
		}

		return isRunning;
	}

	public static void startPaymentActivity(Context context) 
	{
		context.startActivity( new Intent( context, PaymentA.class ));
	}

	/**
	 * Same as showNotification with a null image path, so no bitmap is loaded.
	 */
	public static void showNotificationWithoutImage(Context context, String title, String body, int requestCode, String action, String data) 
	{
		showNotification(context, title, body, null, requestCode, action, data);
	}

	/**
	 * A user is logged in once USER_LOGIN has stored them in the application.
	 */
	public static boolean isLoggedIn(Context context)
	{
		return ((BaseApplication)context.getApplicationContext()).getMyUserInfo() != null;
	}

	/**
	 * Opens the profile popup (first note, friend, report, video call) for the given user.
	 */
	public static void showUserProfile(Context context, UserInfo info)
	{
		UserPopupDialog dialog = new UserPopupDialog(context);
		dialog.initView(1, info);
		dialog.show();
	}

	/**
	 * Sent through LocalBroadcastManager, so only receivers registered with it in this process for
	 * ACTION.REQUEST.INVITE get the member.
	 */
	public static void broadcastInviteRequest(Context context, UserInfo member)
	{
		Intent intent = new Intent("ACTION.REQUEST.INVITE");
		intent.putExtra("EXTRA.USER_INFO", member);

		LocalBroadcastManager.getInstance(context ).sendBroadcast(intent);
	}
}
