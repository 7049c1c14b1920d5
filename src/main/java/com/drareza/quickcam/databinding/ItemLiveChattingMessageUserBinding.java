/*
 * Holds the two text views of the other user's chat message item and inflates that layout through
 * DataBindingUtil. With no bound variables, the text has to be set on tv and tv1 directly.
 */
package com.drareza.quickcam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.drareza.quickcam.R;

public abstract class ItemLiveChattingMessageUserBinding extends ViewDataBinding {
  public static final int DEFAULT;

  public final AppCompatTextView tv;

  public final AppCompatTextView tv1;

  static {
    DEFAULT = 0;
  }

  public ItemLiveChattingMessageUserBinding(Object _bindingComponent, View _root,
      AppCompatTextView tv, AppCompatTextView tv1) {
    // Zero local observable slots, since the layout watches nothing.
    super(_bindingComponent, _root, 0);
    this.tv = tv;
    this.tv1 = tv1;
  }

  public static ItemLiveChattingMessageUserBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
    return DataBindingUtil.inflate(inflater, R.layout.item_live_chatting_message_user, root, attachToRoot);
  }
}
