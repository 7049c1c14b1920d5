/*
 * Declares the typed view holder for the gift effect layout, exposing its image view and text view
 * as public fields that the constructor sets once.
 */
package com.drareza.quickcam.databinding;

import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.drareza.quickcam.R;

public abstract class ViewGiftEffect2Binding extends ViewDataBinding {
  public final AppCompatImageView iv;

  public final AppCompatTextView tv;

  public ViewGiftEffect2Binding(Object _bindingComponent, View _root,
      AppCompatImageView iv, AppCompatTextView tv) {
    super(_bindingComponent, _root, 0);
    this.iv = iv;
    this.tv = tv;
  }

  public static final int NONE = 0;

  /**
   * Inflates with no parent and attachToParent false, so the caller must add the returned root to
   * a container itself.
   */
  public static ViewGiftEffect2Binding inflate(LayoutInflater inflater) {
    return DataBindingUtil.inflate(inflater, R.layout.view_gift_effect2, null, false);
  }
}
