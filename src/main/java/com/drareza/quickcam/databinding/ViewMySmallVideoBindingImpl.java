/*
 * Drives the local user's small video tile from a VideoChattingFragment. setFragment() and
 * invalidateAll() mark dirty bits and request a rebind, and executeBindings() later reads the
 * fragment's getters and writes icons, text and visibilities into six views. The layout has
 * several roots and no id map, so mapBindings takes a root array and fills six slots from tagged
 * views. Clicks on the two icon views come back through onSourceClick and go to whatever fragment
 * is held at click time.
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

public class ViewMySmallVideoBindingImpl extends ViewMySmallVideoBinding implements OnClickListener.Listener {
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  private static final SparseIntArray sViewsWithIds = null;

  private final AppCompatImageView mboundView0;

  private final View mboundView3;

  private final AppCompatImageView mboundView4;

  private final AppCompatImageView mboundView5;

  // 0x1: fragment changed, 0x2: everything invalidated
  private long mDirtyFlags = -1L;

  public ViewMySmallVideoBindingImpl(DataBindingComponent bindingComponent, View[] roots) {
    this(bindingComponent, roots, mapBindings(bindingComponent, roots, 6, sIncludes, sViewsWithIds));
  }

  private ViewMySmallVideoBindingImpl(DataBindingComponent bindingComponent,
      View[] roots, Object[] bindings) {
    super(bindingComponent, roots[0], (AppCompatImageView) bindings[1],
          (AppCompatTextView) bindings[2]
    );
    this.ivMy.setTag(null);
    this.mboundView0 = (AppCompatImageView) bindings[0];
    this.mboundView0.setTag(null);
    this.mboundView3 = (View) bindings[3];
    this.mboundView3.setTag(null);
    this.mboundView4 = (AppCompatImageView) bindings[4];
    this.mboundView4.setTag(null);
    this.mboundView5 = (AppCompatImageView) bindings[5];
    this.mboundView5.setTag(null);
    this.tvMy.setTag(null);
    setRootTag(roots);
    // Source ids 1 and 2 pick the branch in onSourceClick; both are created before invalidateAll() so the full
    // pass has listeners to attach.
    this.mCallback16 = new OnClickListener(this, 2);
    this.mCallback15 = new OnClickListener(this, 1);
    invalidateAll();
  }

  @Override
  public final void executeBindings() {
    // Copying and clearing the flags under the lock means that a setFragment() call made while
    // views are being written sets a fresh bit and gets its own rebind, so the change is not lost.
    long dirtyFlags = 0;
    synchronized (this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    // The field is read once, so the whole pass works with a single fragment reference.
    VideoChattingFragment fragment = mFragment;
    // These defaults are what the views receive when the fragment is null: 0 for each visibility,
    // which equals View.VISIBLE, 0 for each resource id, and false for the switch flag.
    int fragmentLocalViewVisibility = 0;
    boolean fragmentIsVideoSwitch = false;
    int fragmentCameraOffIconRes = 0;
    int fragmentMyCameraOffVisibility = 0;
    Drawable androidxAppCompatResourcesGetDrawableIvMy = null;
    int fragmentMyRemoteVisibility = 0;
    int fragmentMyVideoIconRes = 0;
    int fragmentCameraOffTextRes = 0;

    if ((dirtyFlags & 0x3L) != 0) {
      if (fragment != null) {
        fragmentLocalViewVisibility = fragment.getLocalViewVisibility();
        fragmentCameraOffIconRes = fragment.getCameraOffIconRes();
        fragmentMyCameraOffVisibility = fragment.getMyCameraOffVisibility();
        fragmentIsVideoSwitch = fragment.isVideoSwitch();
        fragmentMyVideoIconRes = fragment.getMyVideoIconRes();
        fragmentCameraOffTextRes = fragment.getCameraOffTextRes();
        fragmentMyRemoteVisibility = fragment.getMyRemoteVisibility();
      }
      if((dirtyFlags & 0x3L) != 0) {
        if(fragmentIsVideoSwitch) {
          dirtyFlags |= 0x8L;
        }
        else {
          dirtyFlags |= 0x4L;
        }
      }

      // The swap icon follows the switch state: when isVideoSwitch() is true the view gets
      // icon_swap_selected, and when it is false or there is no fragment it gets icon_swap.
      androidxAppCompatResourcesGetDrawableIvMy = AppCompatResources.getDrawable(mboundView4.getContext(), fragmentIsVideoSwitch ? R.drawable.icon_swap_selected : R.drawable.icon_swap);
    }
    if ((dirtyFlags & 0x3L) != 0) {
      BindingAdapter adapter = BindingAdapter.INSTANCE;
      // One camera-off visibility is shared by the icon, its text and the root image view, so the
      // three show and hide together; the local view visibility likewise governs both icon buttons
      // at slots 4 and 5.
      this.ivMy.setImageResource(fragmentCameraOffIconRes);
      this.ivMy.setVisibility(fragmentMyCameraOffVisibility);
      this.mboundView0.setVisibility(fragmentMyCameraOffVisibility);
      this.mboundView3.setVisibility(fragmentMyRemoteVisibility);
      this.mboundView4.setImageDrawable(androidxAppCompatResourcesGetDrawableIvMy);
      this.mboundView4.setVisibility(fragmentLocalViewVisibility);
      this.mboundView5.setImageResource(fragmentMyVideoIconRes);
      this.mboundView5.setVisibility(fragmentLocalViewVisibility);
      this.tvMy.setText(fragmentCameraOffTextRes);
      this.tvMy.setVisibility(fragmentMyCameraOffVisibility);
    }
    // Background and listeners need no fragment, so they are set only on the full pass from invalidateAll(),
    // not on setFragment alone.
    if ((dirtyFlags & 0x2L) != 0) {
      // Gives the root image the small-tile background and passes the s5 dimension, already
      // converted to pixels by getDimension().
      BindingAdapter.bindDrawable(this.mboundView0,
          AppCompatResources.getDrawable(this.mboundView0.getContext(), R.drawable.bg_video_chat_small),
          this.mboundView0.getResources().getDimension(R.dimen.s5));
      this.mboundView4.setOnClickListener(mCallback15);
      this.mboundView5.setOnClickListener(mCallback16);
    }
  }
  @Override
  public final void setFragment(VideoChattingFragment Fragment) {
    this.mFragment = Fragment;
    synchronized(this) {
      // Using OR keeps any pending 0x2 full pass, so a setFragment() call made right after
      // construction still attaches the background and listeners in that same pass.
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
      // This assigns rather than ORs, because the 0x2 pass already runs every step that the 0x1
      // bit would.
      mDirtyFlags = 0x2L;
    }
    requestRebind();
  }
  @Override
  public final boolean onFieldChange(int localFieldId, Object variable, int fieldId) {
    // No observable objects are watched, so field change events never request a rebind.
    return false;
  }

  @Override
  public final void onSourceClick(int sourceId) {
    // Source 1 comes from the swap icon at slot 4 and toggles the video switch; source 2 comes
    // from the icon at slot 5 and toggles the local remote video. When there is no fragment, the
    // click is ignored.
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
          fragment1.toggleMyRemoteVideo();
        }
        break;
      }
    }
  }
  /**
   * mCallback15 carries source id 1 and is attached to slot 4; mCallback16 carries id 2 and is
   * attached to slot 5.
   */
  private final View.OnClickListener mCallback15;
  private final View.OnClickListener mCallback16;
}
