package com.drareza.quickcam;

import static org.robolectric.Shadows.shadowOf;

import android.os.AsyncTask;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.drareza.quickcam.info.UserInfo;
import com.drareza.quickcam.network.ApiManager;
import com.drareza.quickcam.network.websocket.WebSocketManager;
import com.drareza.quickcam.server.StubServer;
import com.drareza.quickcam.util.SharedPref;

import org.json.JSONException;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Starts the stand-in backend on free loopback ports and points the app's host settings at it,
 * before the application under test is created.
 */
public final class Backend
{
	public static StubServer start() throws Exception
	{
		StubServer server = new StubServer();
		server.start(0, 0);
		System.setProperty("quickcam.api_host", server.httpUrl());
		System.setProperty("quickcam.web_socket_url", server.wsUrl());
		System.setProperty("quickcam.image_url_host", server.contentUrl());
		return server;
	}

	public static void stop(StubServer server)
	{
		WebSocketManager.getInstance().disconnect();
		server.stop();
	}

	/**
	 * Logs the user in over the socket as the login screen does and keeps the account, so that a
	 * screen can be opened as after a login.
	 */
	public static UserInfo logIn(StubServer server, int userKey)
	{
		BaseApplication app = (BaseApplication) RuntimeEnvironment.getApplication();
		separateBackgroundTasks();
		// Robolectric's MediaPlayer plays only sources it is told of: the ringtone asset plays as a 1.5 s clip.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1500, 0));
		// LocalBroadcastManager keeps its first application for good; each test's application needs
		// its own, or pushes reach the screens of an earlier test.
		ReflectionHelpers.setStaticField(LocalBroadcastManager.class, "mInstance", null);
		SharedPref.getInstance().putString(app, "userLoginAccount", server.loginString(userKey));
		// A socket left by an earlier test may still be opening towards that test's server, which is
		// gone; the login would wait behind it for good.
		app.setMyUserInfo(null);
		for (int attempt = 1; ; attempt++)
		{
			WebSocketManager.getInstance().disconnect();
			WebSocketManager.getInstance().connect(app);
			ApiManager.getInstance().login(app, server.loginString(userKey), (response, code) -> {
				try
				{
					app.setMyUserInfo(new UserInfo(response.getJSONObject("user")));
				}
				catch (JSONException e)
				{
					throw new AssertionError(e);
				}
			});
			try
			{
				waitUntil(() -> app.getMyUserInfo() != null, attempt == 1 ? 10000 : 30000);
				return app.getMyUserInfo();
			}
			catch (AssertionError noReply)
			{
				// Seen rarely on a loaded machine: the reply never comes. Say what the state was, then
				// log in once more on a new socket.
				System.out.println("Backend.logIn: no login reply, attempt " + attempt + " (socket open: " + WebSocketManager.getInstance().isOpen()
					+ ", server sees the user connected: " + server.isConnected(userKey) + "); connecting again");
				if (attempt > 1)
				{
					throw noReply;
				}
			}
		}
	}

	/**
	 * The app's AsyncTasks share one serial executor, and a call popup's countdown holds it for up to
	 * 30 s; one left running by an earlier test would hold up this test's uploads and lookups. Each
	 * test's tasks get their own threads (Robolectric drops the setting after the test).
	 */
	public static void separateBackgroundTasks()
	{
		ShadowPausedAsyncTask.overrideExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	/**
	 * Runs the main looper until the condition holds; network answers arrive from other threads, and
	 * the looper's clock goes on, so that frames (layout) and delayed tasks run as on a device.
	 */
	public static void waitUntil(BooleanSupplier condition)
	{
		waitUntil(condition, 30000);
	}

	static void waitUntil(BooleanSupplier condition, long millis)
	{
		long end = System.currentTimeMillis() + millis;
		while (!condition.getAsBoolean())
		{
			if (System.currentTimeMillis() > end)
			{
				throw new AssertionError("timed out");
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			try
			{
				Thread.sleep(20);
			}
			catch (InterruptedException e)
			{
				throw new AssertionError(e);
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
	}
}
