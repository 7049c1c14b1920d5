package com.drareza.quickcam.network.websocket;

import android.content.Context;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the one WebSocket connection of the app. Requests sent while the socket is not open wait
 * in order and go out as soon as it opens; server frames go to the event handler (ApiManager).
 */
public class WebSocketManager
{
	private static final WebSocketManager INSTANCE = new WebSocketManager();

	private final List<String> mPending = new ArrayList<>();
	private WebSocket mSocket;
	private WebSocketEventHandler mEventHandler;
	private Context mContext;

	public static WebSocketManager getInstance()
	{
		return INSTANCE;
	}

	public final void setEventHandler(WebSocketEventHandler handler)
	{
		mEventHandler = handler;
	}

	public final void init()
	{
		connect();
	}

	public final void connect(Context context)
	{
		mContext = context.getApplicationContext();
		connect();
	}

	public final synchronized void connect()
	{
		if (isConnected() || WebSocket.WEB_SOCKET_URL == null)
		{
			return;
		}

		mSocket = new WebSocket(this);
		mSocket.connect();
	}

	public final synchronized void disconnect()
	{
		mPending.clear();
		if (mSocket != null)
		{
			WebSocket socket = mSocket;
			mSocket = null;
			socket.close();
		}
	}

	/**
	 * True while the socket is open or still opening.
	 */
	public final synchronized boolean isConnected()
	{
		return mSocket != null && !mSocket.isClosing() && !mSocket.isClosed();
	}

	public final synchronized boolean isOpen()
	{
		return mSocket != null && mSocket.isOpen();
	}

	public final synchronized void send(String text)
	{
		if (isOpen())
		{
			mSocket.send(text);
		}
		else
		{
			mPending.add(text);
			connect();
		}
	}

	public final LocalBroadcastManager getBroadcastManager()
	{
		return LocalBroadcastManager.getInstance(mContext);
	}

	final void onOpen(WebSocket socket)
	{
		synchronized (this)
		{
			if (socket != mSocket)
			{
				return;
			}
			for (String text : mPending)
			{
				socket.send(text);
			}
			mPending.clear();
		}

		if (mEventHandler != null)
		{
			mEventHandler.onSocketConnected();
		}
	}

	final void onMessage(WebSocket socket, WebSocketMessage message)
	{
		if (socket == mSocket && mEventHandler != null)
		{
			mEventHandler.onMessage(message);
		}
	}

	final void onClose(WebSocket socket)
	{
		boolean current;
		synchronized (this)
		{
			current = socket == mSocket;
			if (current)
			{
				mSocket = null;
			}
		}

		if (current && mEventHandler != null)
		{
			mEventHandler.disconnectSocket();
		}
	}
}
