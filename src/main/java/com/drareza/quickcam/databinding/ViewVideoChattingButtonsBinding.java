/*
 * Declares the view holder for the video chat button bar: nine image views passed to the
 * constructor and kept as public final fields, plus the fragment that a subclass binds to them.
 */
package com.drareza.quickcam.databinding;

import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.databinding.ViewDataBinding;

import com.drareza.quickcam.video.VideoChattingFragment;

public abstract class ViewVideoChattingButtonsBinding extends ViewDataBinding {
  public final AppCompatImageView ivBlind;

  public final AppCompatImageView ivBlock;

  public final AppCompatImageView ivChat;

  public final AppCompatImageView ivGift;

  public final AppCompatImageView ivRadio;

  public final AppCompatImageView ivReverse;

  public final AppCompatImageView ivScreen;

  public final AppCompatImageView ivSwitch;

  public final AppCompatImageView ivVoice;

  protected VideoChattingFragment mFragment;

  public ViewVideoChattingButtonsBinding(Object _bindingComponent, View _root,
      AppCompatImageView ivBlind, AppCompatImageView ivBlock,
      AppCompatImageView ivChat, AppCompatImageView ivGift, AppCompatImageView ivRadio,
      AppCompatImageView ivReverse, AppCompatImageView ivScreen, AppCompatImageView ivSwitch,
      AppCompatImageView ivVoice) {
    // Passes 1 as the local field count, so the superclass keeps room to observe one observable
    // value, unlike the sibling holders that pass 0.
    super(_bindingComponent, _root, 1);
    this.ivBlind = ivBlind;
    this.ivBlock = ivBlock;
    this.ivChat = ivChat;
    this.ivGift = ivGift;
    this.ivRadio = ivRadio;
    this.ivReverse = ivReverse;
    this.ivScreen = ivScreen;
    this.ivSwitch = ivSwitch;
    this.ivVoice = ivVoice;
  }

  public abstract void setFragment(VideoChattingFragment fragment);
}
