package com.drareza.quickcam.databinding;

import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.ViewDataBinding;

/**
 * Exposes the layout's image view and text view; no variables are declared, so it has no setters.
 */
public abstract class ViewGiftEffect2Binding extends ViewDataBinding {
  public final AppCompatImageView iv;

  public final AppCompatTextView tv;

  public ViewGiftEffect2Binding(Object _bindingComponent, View _root,
      AppCompatImageView iv, AppCompatTextView tv) {
    super(0, _root, _bindingComponent);
    this.iv = iv;
    this.tv = tv;
  }

  public static final int NONE = 0;
}
