package com.drareza.quickcam.databinding;

import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.ViewDataBinding;

/**
 * Binding for the other user's chat message row; the same shape as the one for my messages.
 */
public abstract class ItemLiveChattingMessageUserBinding extends ViewDataBinding {
  public static final int DEFAULT;

  public final AppCompatTextView tv;

  public final AppCompatTextView tv1;

  static {
    DEFAULT = 0;
  }

  public ItemLiveChattingMessageUserBinding(Object _bindingComponent, View _root,
      AppCompatTextView tv, AppCompatTextView tv1) {
    // 0 observable fields; it has no variables and its views are filled only by outside code.
    super(_bindingComponent, _root, 0);
    this.tv = tv;
    this.tv1 = tv1;
  }
}
