/*
 * Drives the remote user's small video tile from a VideoChattingFragment, reading its getters on
 * each rebind and writing icons, text and visibilities into seven views. setFragment() and
 * invalidateAll() set dirty bits and request a rebind. executeBindings() then snapshots those bits
 * and applies the fragment's values, adding the background and click listeners on a full pass. The
 * layout has several roots and no id map, so mapBindings fills seven slots from tagged views.
 * Clicks return through onSourceClick and are forwarded to whichever fragment is current.
 */
package com.drareza.quickcam.databinding;

import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.drareza.quickcam.R;
import com.drareza.quickcam.generated.callback.OnClickListener;
import com.drareza.quickcam.util.BindingAdapter;
import com.drareza.quickcam.video.VideoChattingFragment;

public class ViewUserSmallVideoBindingImpl extends ViewUserSmallVideoBinding implements OnClickListener.Listener {
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  private static final SparseIntArray sViewsWithIds = null;

  private final AppCompatImageView mboundView0;

  private final View mboundView3;

  private final View mboundView4;

  private final AppCompatImageView mboundView6;

  // 0x1: fragment changed, 0x2: everything invalidated
  private long mDirtyFlags = -1L;

  public ViewUserSmallVideoBindingImpl(DataBindingComponent bindingComponent, View[] roots) {
    this(bindingComponent, roots, mapBindings(bindingComponent, roots, 7, sIncludes, sViewsWithIds));
  }

  private ViewUserSmallVideoBindingImpl(DataBindingComponent bindingComponent,
      View[] roots, Object[] bindings) {
    // Slot order differs from the superclass parameter order: ivClose is slot 5, ivUser is slot 1
    // and tvUser is slot 2.
    super(bindingComponent, roots[0], (AppCompatImageView) bindings[5],
          (AppCompatImageView) bindings[1], (AppCompatTextView) bindings[2]
    );
    this.ivClose.setTag(null);
    this.ivUser.setTag(null);
    this.mboundView0 = (AppCompatImageView) bindings[0];
    this.mboundView0.setTag(null);
    this.mboundView3 = (View) bindings[3];
    this.mboundView3.setTag(null);
    this.mboundView4 = (View) bindings[4];
    this.mboundView4.setTag(null);
    this.mboundView6 = (AppCompatImageView) bindings[6];
    this.mboundView6.setTag(null);
    this.tvUser.setTag(null);
    setRootTag(roots);
    // Id 1 goes on ivClose and id 2 on the slot-6 icon; both exist before invalidateAll() so the full pass
    // attaches non-null listeners.
    this.mCallback14 = new OnClickListener(this, 2);
    this.mCallback13 = new OnClickListener(this, 1);
    invalidateAll();
  }

  @Override
  public final void executeBindings() {
    long dirtyFlags = 0;
    // The flags are snapshotted and cleared under the lock, so a setFragment() arriving mid-pass
    // sets a new bit and gets its own rebind.
    synchronized (this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    VideoChattingFragment fragment = mFragment;
    // With a null fragment every value stays 0 or false, and 0 as a visibility is View.VISIBLE.
    int fragmentVideoSwitchVisibility = 0;
    int fragmentBlindVisibility = 0;
    boolean fragmentIsVideoSwitch = false;
    int fragmentCameraOffTextRes = 0;
    Drawable androidxAppCompatResourcesGetDrawableIvClose = null;
    int fragmentCameraOffIconRes = 0;
    int fragmentUserCameraOffVisibility = 0;
    int fragmentUserRemoteVisibility = 0;
    int fragmentMyVideoIconRes = 0;

    // Both a new fragment (0x1) and a full rebind (0x2) refresh every fragment-driven value; 0x2
    // alone, as after invalidateAll(), still reads the fragment.
    if ((dirtyFlags & 0x3L) != 0) {
      if (fragment != null) {
        fragmentVideoSwitchVisibility = fragment.getVideoSwitchVisibility();
        fragmentBlindVisibility = fragment.getUserBlindViewVisibility();
        fragmentIsVideoSwitch = fragment.isVideoSwitch();
        fragmentCameraOffTextRes = fragment.getCameraOffTextRes();
        fragmentCameraOffIconRes = fragment.getCameraOffIconRes();
        fragmentUserCameraOffVisibility = fragment.getUserCameraOffVisibility();
        fragmentUserRemoteVisibility = fragment.getUserRemoteVisibility();
        fragmentMyVideoIconRes = fragment.getMyVideoIconRes();
      }
      if((dirtyFlags & 0x3L) != 0) {
        if(fragmentIsVideoSwitch) {
          dirtyFlags |= 0x8L;
        }
        else {
          dirtyFlags |= 0x4L;
        }
      }

      // ivClose shows icon_swap_selected when isVideoSwitch() is true, and icon_swap otherwise,
      // including when there is no fragment.
      androidxAppCompatResourcesGetDrawableIvClose = AppCompatResources.getDrawable(ivClose.getContext(), fragmentIsVideoSwitch ? R.drawable.icon_swap_selected : R.drawable.icon_swap);
    }
    if ((dirtyFlags & 0x3L) != 0) {
      this.ivClose.setImageDrawable(androidxAppCompatResourcesGetDrawableIvClose);
      // The video switch visibility is applied to both ivClose and the slot-6 icon, so the two
      // controls appear and disappear together.
      this.ivClose.setVisibility(fragmentVideoSwitchVisibility);
      BindingAdapter adapter = BindingAdapter.INSTANCE;
      this.ivUser.setImageResource(fragmentCameraOffIconRes);
      // The user camera-off visibility is shared by ivUser, tvUser and the root image view, while
      // slots 3 and 4 take the remote visibility and the blind visibility.
      this.ivUser.setVisibility(fragmentUserCameraOffVisibility);
      this.mboundView0.setVisibility(fragmentUserCameraOffVisibility);
      this.mboundView3.setVisibility(fragmentUserRemoteVisibility);
      this.mboundView4.setVisibility(fragmentBlindVisibility);
      this.mboundView6.setImageResource(fragmentMyVideoIconRes);
      this.mboundView6.setVisibility(fragmentVideoSwitchVisibility);
      this.tvUser.setText(fragmentCameraOffTextRes);
      this.tvUser.setVisibility(fragmentUserCameraOffVisibility);
    }
    // Listeners and background depend on no variable, so they are set only when invalidateAll() marked 0x2.
    if ((dirtyFlags & 0x2L) != 0) {
      this.ivClose.setOnClickListener(mCallback13);
      // The background is the small-tile drawable, with the s5 dimension converted to pixels by
      // getDimension().
      BindingAdapter.bindDrawable(this.mboundView0,
          AppCompatResources.getDrawable(this.mboundView0.getContext(), R.drawable.bg_video_chat_small),
          this.mboundView0.getResources().getDimension(R.dimen.s5));
      this.mboundView6.setOnClickListener(mCallback14);
    }
  }
  @Override
  public final void setFragment(VideoChattingFragment Fragment) {
    this.mFragment = Fragment;
    synchronized(this) {
      // Using OR preserves a pending full pass, so the listeners are not skipped when
      // setFragment() is called after construction but before the first rebind.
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
      // This assigns rather than ORs, because the 0x2 pass also runs every step that the 0x1 bit
      // would.
      mDirtyFlags = 0x2L;
    }
    requestRebind();
  }
  @Override
  public final boolean onFieldChange(int localFieldId, Object variable, int fieldId) {
    // No observables are tracked, so this never asks for a rebind.
    return false;
  }

  @Override
  public final void onSourceClick(int sourceId) {
    // Id 1 comes from ivClose and toggles the video switch; id 2 comes from the slot-6 icon and
    // toggles the remote user's video. A click before any setFragment() call, or after the
    // fragment is set to null, does nothing.
    switch(sourceId) {
      case 1: {
        VideoChattingFragment fragment = mFragment;
        boolean fragmentNonNull = fragment != null;
        if (fragmentNonNull) {
          fragment.toggleVideoSwitch();
        }
        break;
      }
      case 2: {
        VideoChattingFragment fragment1 = mFragment;
        boolean fragment1NonNull = fragment1 != null;
        if (fragment1NonNull) {
          fragment1.toggleUserRemoteVideo();
        }
        break;
      }
    }
  }
  /**
   * mCallback14 carries source id 2 and mCallback13 carries id 1; both are final, so the listener
   * objects never change after construction.
   */
  private final View.OnClickListener mCallback14;
  private final View.OnClickListener mCallback13;
}
