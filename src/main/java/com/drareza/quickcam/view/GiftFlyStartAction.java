package com.drareza.quickcam.view;

import android.view.animation.AnticipateInterpolator;
import android.widget.ImageView;

import com.drareza.quickcam.info.GiftInfo;

/**
 * Posted once the gift image is laid out: the image flies from the bottom centre of the gift view
 * to its centre, where GiftRemover shows the effect and takes the image away.
 */
public final class GiftFlyStartAction implements Runnable
{
	public final int kind;
	public final GiftView giftView;
	public final ImageView imageView;
	public final int userType;
	public final GiftInfo giftInfo;
	
	public GiftFlyStartAction(GiftView giftView, ImageView imageView, int userType, GiftInfo giftInfo, int kind)
	{
		this.kind = kind;
		this.giftView = giftView;
		this.imageView = imageView;
		this.userType = userType;
		this.giftInfo = giftInfo;
	}
	
	@Override
	public final void run()
	{
		imageView.setTranslationX((giftView.getWidth() - imageView.getWidth()) / 2f);
		imageView.setTranslationY(giftView.getHeight() - imageView.getHeight());
		imageView.animate().setDuration(500).translationY((giftView.getHeight() - imageView.getHeight()) / 2f)
			.setInterpolator(new AnticipateInterpolator()).withEndAction(new GiftRemover(userType, imageView, giftInfo, giftView)).start();
	}
}
