/*
 * Binds the main video panel to a VideoChattingFragment: setFragment() or invalidateAll() marks
 * dirty bits and requests a rebind, and executeBindings() reads four getters and applies them to
 * four views. The layout has multiple roots and no id map, so mapBindings fills four tagged slots.
 * No click listeners or fixed background are set here, so either dirty bit leads to the same work.
 */
package com.drareza.quickcam.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.drareza.quickcam.util.BindingAdapter;
import com.drareza.quickcam.video.VideoChattingFragment;

public class ViewVideoBindingImpl extends ViewVideoBinding {
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  private static final SparseIntArray sViewsWithIds = null;

  private final AppCompatImageView mboundView0;

  private final View mboundView3;

  // 0x1: fragment changed, 0x2: everything invalidated
  private long mDirtyFlags = -1L;

  public ViewVideoBindingImpl(DataBindingComponent bindingComponent, View[] roots) {
    this(bindingComponent, roots, mapBindings(bindingComponent, roots, 4, sIncludes, sViewsWithIds));
  }

  private ViewVideoBindingImpl(DataBindingComponent bindingComponent,
      View[] roots, Object[] bindings) {
    super(bindingComponent, roots[0], (AppCompatImageView) bindings[1],
          (AppCompatTextView) bindings[2]
    );
    this.iv.setTag(null);
    this.mboundView0 = (AppCompatImageView) bindings[0];
    this.mboundView0.setTag(null);
    this.mboundView3 = (View) bindings[3];
    this.mboundView3.setTag(null);
    this.tv.setTag(null);
    setRootTag(roots);
    invalidateAll();
  }

  @Override
  public final void executeBindings() {
    long dirtyFlags = 0;
    // Taking and zeroing the flags under the lock keeps a concurrent setFragment() from being
    // lost, because its bit triggers another pass.
    synchronized (this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    VideoChattingFragment fragment = mFragment;
    // These zero defaults are what the views receive when no fragment is set, and 0 as a
    // visibility is View.VISIBLE.
    int fragmentCameraOffIconRes = 0;
    int fragmentControlsVisibility = 0;
    int fragmentBlindViewVisibility = 0;
    int fragmentCameraOffTextRes = 0;

    if ((dirtyFlags & 0x3L) != 0) {
      if (fragment != null) {
        fragmentCameraOffIconRes = fragment.getCameraOffIconRes();
        fragmentControlsVisibility = fragment.getControlsVisibility();
        fragmentBlindViewVisibility = fragment.getBlindViewVisibility();
        fragmentCameraOffTextRes = fragment.getCameraOffTextRes();
      }
    }
    if ((dirtyFlags & 0x3L) != 0) {
      BindingAdapter adapter = BindingAdapter.INSTANCE;
      this.iv.setImageResource(fragmentCameraOffIconRes);
      // One controls visibility covers iv, tv and the root image view, while slot 3 alone follows
      // the blind view visibility.
      this.iv.setVisibility(fragmentControlsVisibility);
      this.mboundView0.setVisibility(fragmentControlsVisibility);
      this.mboundView3.setVisibility(fragmentBlindViewVisibility);
      this.tv.setText(fragmentCameraOffTextRes);
      this.tv.setVisibility(fragmentControlsVisibility);
    }
  }
  @Override
  public final void setFragment(VideoChattingFragment Fragment) {
    this.mFragment = Fragment;
    synchronized(this) {
      // Using OR keeps a pending 0x2 from invalidateAll(), and either bit runs the same update.
      mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(1);
    requestRebind();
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
      mDirtyFlags = 0x2L;
    }
    requestRebind();
  }
  @Override
  public final boolean onFieldChange(int localFieldId, Object variable, int fieldId) {
    return false;
  }
}
