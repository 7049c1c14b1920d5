package com.drareza.quickcam.view;

/**
 * Told when an overlay of the call screen (the chat input or the gift menu) takes the focus and
 * when it gives it back to the call.
 */
public interface IFocusChangeListener
{
	public void onOverlayOpened();
	
	public void onOverlayIdle();
}
