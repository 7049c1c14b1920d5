/*
 * Declares the view holder for the local user's small video tile. It keeps an image view and a
 * text view taken at construction, plus the fragment that subclasses read to fill the tile and to
 * forward clicks.
 */
package com.drareza.quickcam.databinding;

import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.ViewDataBinding;

import com.drareza.quickcam.video.VideoChattingFragment;

public abstract class ViewMySmallVideoBinding extends ViewDataBinding {
  public final AppCompatImageView ivMy;

  public final AppCompatTextView tvMy;

  protected VideoChattingFragment mFragment;

  public ViewMySmallVideoBinding(Object _bindingComponent, View _root,
      AppCompatImageView ivMy, AppCompatTextView tvMy) {
    super(_bindingComponent, _root, 0);
    this.ivMy = ivMy;
    this.tvMy = tvMy;
  }

  public abstract void setFragment(VideoChattingFragment fragment);
}
