/*
 * Holds the three view references of the gift list item layout and inflates that layout through
 * DataBindingUtil, which returns the concrete binding for it. No bound variables are declared, so
 * any content has to be set on the views directly.
 */
package com.drareza.quickcam.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.drareza.quickcam.R;

public abstract class ItemGiftList2Binding extends ViewDataBinding {
  public static final int DEFAULT;

  public final AppCompatImageView iv;

  public final AppCompatImageView ivGift;

  public final AppCompatTextView tv;

  static {
    DEFAULT = 0;
  }

  public ItemGiftList2Binding(Object _bindingComponent, View _root,
      AppCompatImageView iv, AppCompatImageView ivGift, AppCompatTextView tv) {
    // Zero local observable slots, since the item watches nothing.
    super(_bindingComponent, _root, 0);
    this.iv = iv;
    this.ivGift = ivGift;
    this.tv = tv;
  }

  public static ItemGiftList2Binding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
    return DataBindingUtil.inflate(inflater, R.layout.item_gift_list_2, root, attachToRoot);
  }
}
