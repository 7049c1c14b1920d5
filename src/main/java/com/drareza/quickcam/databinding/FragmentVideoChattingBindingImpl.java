/*
 * Implements the video chatting binding by recording which inputs changed as bits and writing only
 * the views those inputs affect. Each setter stores its value, ORs in its own bit and asks for a
 * rebind. A change in the fragment's UI mode LiveData arrives through onFieldChange and sets
 * another bit. executeBindings takes and clears the bits under the lock, then derives the host
 * flag, panel visibilities, the message hint and the point text. It writes only the views whose
 * mask matches and finally flushes the four included layouts. Clicks on three views all end in
 * onSourceClick, which tells them apart by the id given to each callback.
 */
package com.drareza.quickcam.databinding;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;

import com.drareza.quickcam.R;
import com.drareza.quickcam.info.UserInfo;
import com.drareza.quickcam.util.BindingAdapter;
import com.drareza.quickcam.util.Utils;
import com.drareza.quickcam.video.VideoChattingFragment;

import kotlin.text.StringsKt;

public class FragmentVideoChattingBindingImpl extends FragmentVideoChattingBinding implements com.drareza.quickcam.generated.callback.OnClickListener.Listener {

    /**
     * Shared by all instances and consumed by mapBindings when the constructor builds its bindings
     * array.
     */
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // The 26 slots hold the root at 0, the tagged bound views at 1 to 13, the four includes at
        // 14 to 17 and the id-only views at 18 to 25.
        sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(26);
        sIncludes.layouts[0] = new String[]{"view_video", "view_user_small_video", "view_my_small_video", "view_video_chatting_buttons"};
        // The includes sit in the root (entry 0) and take slots 14 to 17 in layout order, so the
        // button bar lands at 17.
        sIncludes.indexes[0] = new int[]{14, 15, 16, 17};
        sIncludes.layoutIds[0] = new int[]{R.layout.view_video, R.layout.view_user_small_video, R.layout.view_my_small_video,
                R.layout.view_video_chatting_buttons};
        // Views reached only by resource id get the remaining slots 18 to 25.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.local_video_view, 18);
        sViewsWithIds.put(R.id.view_profile_user, 19);
        sViewsWithIds.put(R.id.barrier, 20);
        sViewsWithIds.put(R.id.view_profile_my, 21);
        sViewsWithIds.put(R.id.iv_clock, 22);
        sViewsWithIds.put(R.id.tv_time, 23);
        sViewsWithIds.put(R.id.layout_input, 24);
        sViewsWithIds.put(R.id.chatting_recycler_view, 25);
    }
    // click listeners
    private final android.view.View.OnClickListener mCallback3;
    /**
     * Each callback carries the id that onSourceClick switches on: 1 for view1, 2 for view2 and 3
     * for the send text view.
     */
    private final android.view.View.OnClickListener mCallback1;
    private final android.view.View.OnClickListener mCallback2;
    /**
     * Bits: 0x1 button bar change, 0x2 UI mode change, 0x4 fragment, 0x8 own user data, 0x10 other
     * user data, 0x20 full rebind. Bits from 0x40 upward are only set inside executeBindings to
     * record which branch a value took. The -1 start marks everything pending until invalidateAll
     * narrows it to 0x20.
     */
    private long mDirtyFlags = -1L;
    // views
    private final com.drareza.quickcam.databinding.ViewVideoBinding mboundView14;
    /**
     * These private handles cover three included layouts and four plain views that have no public
     * field; executeBindings still updates them.
     */
    private final com.drareza.quickcam.databinding.ViewUserSmallVideoBinding mboundView15;
    private final com.drareza.quickcam.databinding.ViewMySmallVideoBinding mboundView16;
    private final androidx.appcompat.widget.AppCompatTextView mboundView12;
    private final androidx.appcompat.widget.AppCompatTextView mboundView2;
    private final androidx.appcompat.widget.AppCompatTextView mboundView5;
    private final androidx.appcompat.widget.AppCompatImageView mboundView9;

    public FragmentVideoChattingBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // mapBindings walks the inflated tree once and returns the 26-slot array that the private
        // constructor casts from.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 26, sIncludes, sViewsWithIds));
    }
    private FragmentVideoChattingBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot order fixes which view each public field gets; for example, slot 11 is the message
        // input and slot 0 the root layout.
        super(bindingComponent, root
            , (androidx.constraintlayout.widget.Barrier) bindings[20]
            , (androidx.recyclerview.widget.RecyclerView) bindings[25]
            , (com.drareza.quickcam.video.MessageEditText) bindings[11]
            , (androidx.recyclerview.widget.RecyclerView) bindings[13]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[22]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[4]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[1]
            , (com.drareza.quickcam.databinding.ViewVideoChattingButtonsBinding) bindings[17]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[24]
            , (android.view.SurfaceView) bindings[18]
            , (android.view.SurfaceView) bindings[6]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[10]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[23]
            , (android.view.SurfaceView) bindings[3]
            , (android.view.View) bindings[7]
            , (android.view.View) bindings[8]
            , (android.view.View) bindings[21]
            , (android.view.View) bindings[19]
            );
        // Views found through their layout tag have that tag cleared once they are captured.
        this.et.setTag(null);
        this.giftRecyclerView.setTag(null);
        this.ivProfile.setTag(null);
        this.ivUserProfile.setTag(null);
        // Registers each include as a child binding of this one.
        setContainedBinding(this.layoutBtn);
        this.mboundView14 = (com.drareza.quickcam.databinding.ViewVideoBinding) bindings[14];
        setContainedBinding(this.mboundView14);
        this.mboundView15 = (com.drareza.quickcam.databinding.ViewUserSmallVideoBinding) bindings[15];
        setContainedBinding(this.mboundView15);
        this.mboundView16 = (com.drareza.quickcam.databinding.ViewMySmallVideoBinding) bindings[16];
        setContainedBinding(this.mboundView16);
        this.mboundView12 = (androidx.appcompat.widget.AppCompatTextView) bindings[12];
        this.mboundView12.setTag(null);
        this.mboundView2 = (androidx.appcompat.widget.AppCompatTextView) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView5 = (androidx.appcompat.widget.AppCompatTextView) bindings[5];
        this.mboundView5.setTag(null);
        this.mboundView9 = (androidx.appcompat.widget.AppCompatImageView) bindings[9];
        this.mboundView9.setTag(null);
        this.myRemoteVideoView.setTag(null);
        this.rootView.setTag(null);
        this.tvPoint.setTag(null);
        this.userRemoteVideoView.setTag(null);
        this.view1.setTag(null);
        this.view2.setTag(null);
        // Tags the root with this binding so the binding can be found again from the view.
        setRootTag(root);
        // listeners
        mCallback3 = new com.drareza.quickcam.generated.callback.OnClickListener(this, 3);
        // The callbacks are built after super() because they need this as their listener; they are
        // attached to views only in executeBindings, under bit 0x20.
        mCallback1 = new com.drareza.quickcam.generated.callback.OnClickListener(this, 1);
        mCallback2 = new com.drareza.quickcam.generated.callback.OnClickListener(this, 2);
        // Runs last so that every field and callback exists before the first full rebind is
        // scheduled.
        invalidateAll();
    }

    @Override
    public final boolean hasPendingBindings() {
        // Own bits are checked under the lock first. Each include is then asked in turn, and any
        // one with pending work makes the whole binding report true.
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (mboundView14.hasPendingBindings()) {
            return true;
        }
        if (mboundView15.hasPendingBindings()) {
            return true;
        }
        if (mboundView16.hasPendingBindings()) {
            return true;
        }
        if (layoutBtn.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public final void invalidateAll() {
        synchronized(this) {
                // Assigning instead of ORing is enough, because every mask checked in
                // executeBindings contains 0x20, so every output is rewritten.
                mDirtyFlags = 0x20L;
        }
        // The includes are invalidated too, so a full rebind reaches them.
        mboundView14.invalidateAll();
        mboundView15.invalidateAll();
        mboundView16.invalidateAll();
        layoutBtn.invalidateAll();
        requestRebind();
    }

    @Override
    public final void setFragment(com.drareza.quickcam.video.VideoChattingFragment Fragment) {
        // The value is stored before bit 0x4 is set so the next pass reads the new fragment.
        // Property id 1 tells observers of this binding about the change. The rebind is only
        // scheduled here, not run.
        this.mFragment = Fragment;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }
    @Override
    public final void setMyUserData(com.drareza.quickcam.info.UserInfo MyUserData) {
        // Bit 0x8 feeds the own profile image, nickname, point text and message hint.
        this.mMyUserData = MyUserData;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }
    @Override
    public final void setUserData(com.drareza.quickcam.info.UserInfo UserData) {
        // Bit 0x10 feeds the other user's profile image, nickname and the message hint.
        this.mUserData = UserData;
        synchronized(this) {
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(3);
        super.requestRebind();
    }

    /**
     * Handles local slot 1, the UI mode LiveData. Field id 0 means its value changed and sets bit
     * 0x2; any other id is ignored.
     */
    public final boolean onChangeFragmentUiMode(int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x2L;
                return true;
            }
        }
        return false;
    }

    @Override
    public final boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        boolean changed = false;
        // Slot 0 is the button bar and slot 1 the UI mode LiveData; any other slot reports no
        // change.
        if (localFieldId != 0) {
            if (localFieldId != 1) {
                return false;
            }
            return onChangeFragmentUiMode(fieldId);
        }
        // local field 0 is the included layoutBtn binding
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x1L;
                changed = true;
            }
        }
        return changed;
    }

    @Override
    public final void setLifecycleOwner(LifecycleOwner lifecycleOwner) {
        // The same owner is passed to every include so they observe under the same lifecycle as
        // this binding.
        super.setLifecycleOwner(lifecycleOwner);
        mboundView14.setLifecycleOwner(lifecycleOwner);
        mboundView15.setLifecycleOwner(lifecycleOwner);
        mboundView16.setLifecycleOwner(lifecycleOwner);
        layoutBtn.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    public final void executeBindings() {
        // Taking and clearing the bits under the lock means a setter called during this pass marks
        // fresh bits for the next pass instead of being lost.
        long dirtyFlags;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0L;
        }
        VideoChattingFragment fragment = mFragment;
        UserInfo myUserData = mMyUserData;
        UserInfo userData = mUserData;
        boolean fragmentIsHost;
        Drawable pointDrawable;
        int myRemoteVideoVisibility;
        int inputVisibility;
        int giftListVisibility;
        int userRemoteVideoVisibility;
        // 0x2e joins the fragment, own user data, UI mode and full-rebind bits, which are all the
        // inputs to host state, the icon and the visibilities.
        if ((dirtyFlags & 0x2eL) != 0L) {
            // Host state is needed whenever the fragment, own user data or a full rebind is
            // pending, because it picks between point and earned cash. A null fragment counts as
            // not host.
            if ((dirtyFlags & 0x2cL) != 0L) {
                if (fragment != null) {
                    fragmentIsHost = fragment.isHost();
                } else {
                    fragmentIsHost = false;
                }
                if ((dirtyFlags & 0x24L) != 0L) {
                    // Records which branch the host check took: 0x800 for host, 0x400 otherwise.
                    dirtyFlags |= fragmentIsHost ? 0x800L : 0x400L;
                }
                // 0x2000 (host) or 0x1000 (not host) later selects which point string gets
                // formatted.
                if ((dirtyFlags & 0x2cL) != 0L) {
                    if (fragmentIsHost) {
                        dirtyFlags |= 0x2000L;
                    } else {
                        dirtyFlags |= 0x1000L;
                    }
                }
                // a host sees the cash icon, everybody else the payment point icon
                pointDrawable = (dirtyFlags & 0x24L) != 0L
                        ? AppCompatResources.getDrawable(mboundView9.getContext(), fragmentIsHost ? R.drawable.ic_cash : R.drawable.ic_payment_point)
                        : null;
            } else {
                // Only the UI mode changed, so the host flag and icon keep their defaults and are
                // not written.
                pointDrawable = null;
                fragmentIsHost = false;
            }
            // The video visibilities are re-read only for a new fragment or a full rebind. With a
            // null fragment both stay 0, which is View.VISIBLE.
            if ((dirtyFlags & 0x24L) != 0L && fragment != null) {
                userRemoteVideoVisibility = fragment.getUserRemoteViewVisibility();
                myRemoteVideoVisibility = fragment.getMyRemoteOverlayVisibility();
            } else {
                userRemoteVideoVisibility = 0;
                myRemoteVideoVisibility = 0;
            }
            // The UI mode is re-read on its own LiveData change, and also on a new fragment or a
            // full rebind.
            long uiModeFlags = dirtyFlags & 0x26L;
            if (uiModeFlags != 0L) {
                LiveData<Integer> uiMode;
                if (fragment != null) {
                    uiMode = fragment.getUiMode();
                } else {
                    uiMode = null;
                }
                // Re-registering slot 1 moves the observer to the current fragment's LiveData, or
                // drops it when there is none. Later value changes then return through
                // onFieldChange.
                updateLiveDataRegistration(1, uiMode);
                Integer uiModeValue;
                if (uiMode != null) {
                    uiModeValue = uiMode.getValue();
                } else {
                    uiModeValue = null;
                }
                int mode;
                // A missing LiveData or an unset value counts as mode 0, which hides both the gift
                // list and the input.
                if (uiModeValue == null) {
                    mode = 0;
                } else {
                    mode = uiModeValue;
                }
                // mode 2 shows the gift list, mode 1 the message input
                boolean giftListShown = mode == 2;
                boolean inputShown = mode == 1;
                if (uiModeFlags != 0L) {
                    dirtyFlags |= giftListShown ? 0x8000L : 0x4000L;
                }
                if ((dirtyFlags & 0x26L) != 0L) {
                    dirtyFlags |= inputShown ? 0x80L : 0x40L;
                }
                // Example: mode 2 makes the gift list VISIBLE and the input GONE, mode 1 does the
                // reverse, and mode 0 or any other value hides both.
                giftListVisibility = giftListShown ? View.VISIBLE : View.GONE;
                inputVisibility = inputShown ? View.VISIBLE : View.GONE;
            } else {
                // These defaults are never applied, because the 0x26 check at the write site also
                // fails on this path.
                giftListVisibility = 0;
                inputVisibility = 0;
            }
        } else {
            pointDrawable = null;
            giftListVisibility = 0;
            inputVisibility = 0;
            fragmentIsHost = false;
            userRemoteVideoVisibility = 0;
            myRemoteVideoVisibility = 0;
        }
        // 0x38 covers both user data bits and the full rebind. The hint depends on both languages,
        // so a change to either user recomputes it.
        long userFlags = dirtyFlags & 0x38L;
        int userGender;
        String messageHint;
        String myProfileImage;
        int myGender;
        String userNickName;
        String userProfileImage;
        String myNickName;
        if (userFlags != 0L) {
            // Own fields are read only when own data or a full rebind is pending; otherwise they
            // stay null and are not written.
            if ((dirtyFlags & 0x28L) != 0L && myUserData != null) {
                myNickName = myUserData.nickName;
                myProfileImage = myUserData.profileImage;
                myGender = myUserData.gender;
            } else {
                myNickName = null;
                myProfileImage = null;
                myGender = 0;
            }
            // The own language is read whichever user changed, since the comparison needs both
            // sides.
            String myLang = myUserData != null ? myUserData.lang : null;
            String userLang;
            if (userData != null) {
                userLang = userData.lang;
            } else {
                userLang = null;
            }
            boolean sameLang;
            // A null other-user language counts as different and gets the translation hint, and so
            // does a null own language against a non-null one. Two equal language strings get the
            // plain input warning hint.
            if (userLang != null) {
                sameLang = userLang.equals(myLang);
            } else {
                sameLang = false;
            }
            if (userFlags != 0L) {
                dirtyFlags |= sameLang ? 0x200L : 0x100L;
            }
            Resources resources;
            int hintId;
            if (sameLang) {
                resources = et.getResources();
                hintId = R.string.warn_input_message;
            } else {
                resources = et.getResources();
                hintId = R.string.hint_note_translate;
            }
            // The hint is resolved from the input view's own resources, with the id chosen by the
            // language match.
            messageHint = resources.getString(hintId);
            // The other user's fields follow the same rule as the own fields, keyed on 0x30.
            if ((dirtyFlags & 0x30L) != 0L && userData != null) {
                userProfileImage = userData.profileImage;
                userGender = userData.gender;
                userNickName = userData.nickName;
            } else {
                userNickName = null;
                userProfileImage = null;
                userGender = 0;
            }
        } else {
            userNickName = null;
            messageHint = null;
            myProfileImage = null;
            userProfileImage = null;
            myNickName = null;
            userGender = 0;
            myGender = 0;
        }
        // Each string is formatted only if its branch bit was set above. 0x1000 gives the own
        // point balance (0 without user data), and 0x2000 gives the fragment's earned cash (0
        // without a fragment).
        String pointText = (dirtyFlags & 0x1000L) != 0L ? Utils.formatNumber(myUserData != null ? myUserData.point : 0) : null;
        String earnedCashText = (dirtyFlags & 0x2000L) != 0L ? Utils.formatNumber(fragment != null ? fragment.getEarnedCash() : 0) : null;
        // Example: setMyUserData alone leaves bit 0x8, so a non-host sees the new point total in
        // tvPoint. The icon and videos, keyed on 0x24, stay untouched.
        long pointFlags = dirtyFlags & 0x2cL;
        // For a host, the earned cash replaces the point text. Without a pending 0x2c bit, tvPoint
        // is not written.
        if (pointFlags != 0L) {
            if (fragmentIsHost) {
                pointText = earnedCashText;
            }
        } else {
            pointText = null;
        }
        // Each write is guarded by the mask used when its value was computed, so defaults from
        // skipped branches don't reach the views.
        if ((dirtyFlags & 0x38L) != 0L) {
            et.setHint(messageHint);
        }
        // The send text view in slot 12 shares the input's visibility.
        if ((dirtyFlags & 0x26L) != 0L) {
            et.setVisibility(inputVisibility);
            giftRecyclerView.setVisibility(giftListVisibility);
            mboundView12.setVisibility(inputVisibility);
        }
        // The own profile image is passed to the app's rounded image helper together with two
        // dimension values and the gender, and the nickname goes to the slot 5 text.
        if ((dirtyFlags & 0x28L) != 0L) {
            BindingAdapter.bindRoundedImage(ivProfile, myProfileImage, ivProfile.getResources().getDimension(R.dimen.s17),
                    ivProfile.getResources().getDimension(R.dimen.s1), myGender);
            TextViewBindingAdapter.setText(mboundView5, myNickName);
        }
        if ((dirtyFlags & 0x30L) != 0L) {
            BindingAdapter.bindRoundedImage(ivUserProfile, userProfileImage, ivUserProfile.getResources().getDimension(R.dimen.s17),
                    ivUserProfile.getResources().getDimension(R.dimen.s1), userGender);
            TextViewBindingAdapter.setText(mboundView2, userNickName);
        }
        // A new fragment is handed to the button bar and the three video includes, and the icon
        // and remote video visibilities are applied with it.
        if ((dirtyFlags & 0x24L) != 0L) {
            layoutBtn.setFragment(fragment);
            mboundView14.setFragment(fragment);
            mboundView15.setFragment(fragment);
            mboundView16.setFragment(fragment);
            mboundView9.setImageDrawable(pointDrawable);
            myRemoteVideoView.setVisibility(myRemoteVideoVisibility);
            userRemoteVideoView.setVisibility(userRemoteVideoVisibility);
        }
        // Listeners are attached only on a full rebind, which the constructor triggers, because
        // the callbacks themselves never change.
        if ((dirtyFlags & 0x20L) != 0L) {
            mboundView12.setOnClickListener(mCallback3);
            view1.setOnClickListener(mCallback1);
            view2.setOnClickListener(mCallback2);
        }
        if (pointFlags != 0L) {
            TextViewBindingAdapter.setText(tvPoint, pointText);
        }
        // The includes run their own pending bindings last, after receiving the fragment above.
        executeBindingsOn(mboundView14);
        executeBindingsOn(mboundView15);
        executeBindingsOn(mboundView16);
        executeBindingsOn(layoutBtn);
    }
    // Listener Stub Implementations
    @Override
    public final void onSourceClick(int sourceId) {
        // The id comes from the callbacks built in the constructor; an unknown id does nothing.
        switch(sourceId) {
            case 3: {
                // The fragment is read at click time, and the click does nothing when it is null.
                VideoChattingFragment fragment = mFragment;
                if (fragment != null) {
                    // The text is read through the fragment's binding rather than this binding's
                    // field. Null or blank text shows the input warning toast instead of being
                    // sent.
                    Editable text = ((FragmentVideoChattingBinding) fragment.getBinding()).et.getText();
                    String message;
                    if (text != null) {
                        message = text.toString();
                    } else {
                        message = null;
                    }
                    if (message != null && !StringsKt.isBlank(message)) {
                        fragment.sendLiveMessage(message);
                    } else {
                        Toast.makeText(fragment.requireContext(), R.string.warn_input_message, Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            }
            // view1 and view2 both lead to the store.
            case 1: {
                VideoChattingFragment fragment = mFragment;
                if (fragment != null) {
                    fragment.moveUserToStore();
                }
                break;
            }
            case 2: {
                VideoChattingFragment fragment = mFragment;
                if (fragment != null) {
                    fragment.moveUserToStore();
                }
                break;
            }
        }
    }
}
