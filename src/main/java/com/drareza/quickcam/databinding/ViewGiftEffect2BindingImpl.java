/*
 * Concrete binding for the gift effect layout, which has no binding variables, so its only state
 * is the pending-rebind flag. The public constructor lets mapBindings fill a three-slot array:
 * sViewsWithIds sends the image view to slot 1 and the text view to slot 2, and slot 0 holds the
 * root. The private constructor casts those slots into the superclass fields, and invalidateAll()
 * then requests the first pass.
 */
package com.drareza.quickcam.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.drareza.quickcam.R;

public class ViewGiftEffect2BindingImpl extends ViewGiftEffect2Binding {
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();

  static {
    sViewsWithIds.put(R.id.iv, 1);
    sViewsWithIds.put(R.id.tv, 2);
  }

  private final ConstraintLayout mboundView0;

  /**
   * All bits set until the constructor's invalidateAll() call narrows it to 0x1.
   */
  private long mDirtyFlags = -1L;

  public ViewGiftEffect2BindingImpl(DataBindingComponent bindingComponent, View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
  }

  private ViewGiftEffect2BindingImpl(DataBindingComponent bindingComponent,
      View root, Object[] bindings) {
    super(bindingComponent, root, (AppCompatImageView) bindings[1],
          (AppCompatTextView) bindings[2]
    );
    this.mboundView0 = (ConstraintLayout) bindings[0];
    this.mboundView0.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public final void executeBindings() {
    synchronized (this) {
      // Nothing is written to views here; clearing the flag is the whole pass, after which
      // hasPendingBindings() returns false.
      mDirtyFlags = 0;
    }
  }

  @Override
  public final boolean hasPendingBindings() {
    synchronized (this) {
      return mDirtyFlags != 0;
    }
  }

  @Override
  public final void invalidateAll() {
    synchronized (this) {
      mDirtyFlags = 0x1L;
    }
    requestRebind();
  }

  @Override
  public final boolean onFieldChange(int localFieldId, Object variable, int fieldId) {
    return false;
  }
}
