/*
 * Declares the view holder for the remote user's small video tile. It keeps three views, ivClose,
 * ivUser and tvUser, plus the fragment that subclasses read when binding and when handling clicks.
 */
package com.drareza.quickcam.databinding;

import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.ViewDataBinding;

import com.drareza.quickcam.video.VideoChattingFragment;

public abstract class ViewUserSmallVideoBinding extends ViewDataBinding {
  public final AppCompatImageView ivClose;

  public final AppCompatImageView ivUser;

  public final AppCompatTextView tvUser;

  protected VideoChattingFragment mFragment;

  public ViewUserSmallVideoBinding(Object _bindingComponent, View _root,
      AppCompatImageView ivClose, AppCompatImageView ivUser, AppCompatTextView tvUser) {
    super(_bindingComponent, _root, 0);
    this.ivClose = ivClose;
    this.ivUser = ivUser;
    this.tvUser = tvUser;
  }

  public abstract void setFragment(VideoChattingFragment fragment);
}
