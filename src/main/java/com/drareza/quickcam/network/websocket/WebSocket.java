package com.drareza.quickcam.network.websocket;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;

import java.net.URI;

/**
 * The client connection to WEB_SOCKET_URL; its events go to the WebSocketManager that opened it.
 */
public class WebSocket extends WebSocketClient
{
	public static String WEB_SOCKET_URL;

	private final WebSocketManager mManager;

	public WebSocket(WebSocketManager manager)
	{
		super(URI.create(WEB_SOCKET_URL));
		mManager = manager;
	}

	@Override
	public void onOpen(ServerHandshake handshake)
	{
		mManager.onOpen(this);
	}

	@Override
	public void onMessage(String message)
	{
		mManager.onMessage(this, new WebSocketMessage(message));
	}

	@Override
	public void onClose(int code, String reason, boolean remote)
	{
		mManager.onClose(this);
	}

	@Override
	public void onError(Exception ex)
	{
		ex.printStackTrace();
	}
}
