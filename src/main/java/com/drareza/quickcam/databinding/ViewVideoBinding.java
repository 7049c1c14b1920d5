/*
 * Declares the view holder for the main video panel. It exposes the panel's image and text views,
 * and the fragment that the subclass reads when it binds visibilities, the icon and the text.
 */
package com.drareza.quickcam.databinding;

import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.ViewDataBinding;

import com.drareza.quickcam.video.VideoChattingFragment;

public abstract class ViewVideoBinding extends ViewDataBinding {
  public final AppCompatImageView iv;

  public final AppCompatTextView tv;

  protected VideoChattingFragment mFragment;

  public ViewVideoBinding(Object _bindingComponent, View _root,
      AppCompatImageView iv, AppCompatTextView tv) {
    super(_bindingComponent, _root, 0);
    this.iv = iv;
    this.tv = tv;
  }

  public abstract void setFragment(VideoChattingFragment fragment);
}
