package com.drareza.quickcam;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.drareza.quickcam.network.websocket.WebSocketManager;
import com.drareza.quickcam.server.StubServer;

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
	 * Runs the main looper until the condition holds; network answers arrive from other threads.
	 */
	public static void waitUntil(BooleanSupplier condition)
	{
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean())
		{
			if (System.currentTimeMillis() > end)
			{
				throw new AssertionError("timed out");
			}
			shadowOf(Looper.getMainLooper()).idle();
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
