package com.drareza.quickcam.network.websocket;

/**
 * Receives the socket's events; ApiManager is the handler.
 */
public interface WebSocketEventHandler
{
	void onSocketConnected();

	void disconnectSocket();

	void onMessage(WebSocketMessage message);
}
