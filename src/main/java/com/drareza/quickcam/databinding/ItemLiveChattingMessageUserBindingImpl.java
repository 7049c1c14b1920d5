/*
 * Holds the views of a live chat message row whose layout declares no binding variables, so the
 * only state is a flag saying whether a rebind is pending. The public constructor walks the
 * inflated tree into a three-slot array, and sViewsWithIds places the two text views at slots 1
 * and 2. The private constructor casts those slots, hands the text views to the superclass and
 * then calls invalidateAll() to schedule a first pass.
 */
package com.drareza.quickcam.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.drareza.quickcam.R;

public class ItemLiveChattingMessageUserBindingImpl extends ItemLiveChattingMessageUserBinding {
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;
  /**
   * Maps view ids to array slots; slot 0 is kept for the root layout, which is why mapBindings is
   * given a size of 3.
   */
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();

  static {
    sViewsWithIds.put(R.id.tv, 1);
    sViewsWithIds.put(R.id.tv1, 2);
  }

  private final ConstraintLayout mboundView0;

  /**
   * All bits set until the constructor's invalidateAll() call narrows it to 0x1.
   */
  private long mDirtyFlags = -1L;

  public ItemLiveChattingMessageUserBindingImpl(DataBindingComponent bindingComponent, View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
  }

  private ItemLiveChattingMessageUserBindingImpl(DataBindingComponent bindingComponent,
      View root, Object[] bindings) {
    super(bindingComponent, root, (AppCompatTextView) bindings[1],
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
      // There are no variables to copy into views, so a pass only clears the flag that
      // hasPendingBindings() reports.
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
