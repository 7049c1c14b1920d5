package com.drareza.quickcam.network.websocket;

/**
 * One text frame received from the server.
 */
public class WebSocketMessage
{
	private final String mText;

	public WebSocketMessage(String text)
	{
		mText = text;
	}

	public final String getText()
	{
		return mText;
	}
}
