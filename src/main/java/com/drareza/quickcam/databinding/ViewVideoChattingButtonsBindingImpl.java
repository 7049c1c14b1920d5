/*
 * Binds a bar of nine image buttons to a VideoChattingFragment: icons mirror the fragment's mute,
 * camera, blind, camera-facing and radio state, visibility follows the fragment's uiMode LiveData
 * and guest status, and each click is routed to a fragment action. Changes are recorded as bits in
 * mDirtyFlags: 0x1 when the uiMode LiveData changes, 0x2 when setFragment is called, and 0x4 for a
 * full rebind. setFragment and the LiveData callback only mark bits and request a rebind.
 * executeBindings later reads and clears the bits under the lock, recomputes only the affected
 * values and pushes them into the views. Clicks arrive at onSourceClick with a numeric source id
 * chosen in the constructor.
 */
package com.drareza.quickcam.databinding;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.text.HtmlCompat;
import androidx.lifecycle.LiveData;

import com.drareza.quickcam.BR;
import com.drareza.quickcam.R;
import com.drareza.quickcam.activity.ReportA;
import com.drareza.quickcam.info.RoomInfo;
import com.drareza.quickcam.info.UserInfo;
import com.drareza.quickcam.video.BlockFriendListener;
import com.drareza.quickcam.video.VideoChattingFragment;
import com.drareza.quickcam.view.PopupDialog;

/**
 * Implements the click Listener interface so that every button listener created here calls back
 * into onSourceClick with its own id.
 */
public class ViewVideoChattingButtonsBindingImpl extends ViewVideoChattingButtonsBinding implements com.drareza.quickcam.generated.callback.OnClickListener.Listener {

    /**
     * Both are null because the layout has no included layouts and no extra views looked up by id;
     * mapBindings receives them as such.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }
    // listeners
    private final View.OnClickListener mCallback11;
    /**
     * Each listener carries the source id given in the constructor, for example mCallback4 carries
     * 1 and is attached to ivGift, so a gift click reaches case 1 of onSourceClick.
     */
    private final View.OnClickListener mCallback6;
    private final View.OnClickListener mCallback12;
    private final View.OnClickListener mCallback9;
    private final View.OnClickListener mCallback5;
    private final View.OnClickListener mCallback8;
    private final View.OnClickListener mCallback4;
    private final View.OnClickListener mCallback10;
    private final View.OnClickListener mCallback7;

    /**
     * mapBindings walks the root views and collects 9 bound views into an array, which the private
     * constructor casts and hands to the superclass.
     */
    public ViewVideoChattingButtonsBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View[] roots) {
        this(bindingComponent, roots, mapBindings(bindingComponent, roots, 9, sIncludes, sViewsWithIds));
    }
    /**
     * Every slot is cast to AppCompatImageView, so the layout must supply an image view at each of
     * the nine indices or the cast fails.
     */
    private ViewVideoChattingButtonsBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View[] roots, Object[] bindings) {
        super(bindingComponent, roots[0]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[7]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[3]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[1]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[0]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[8]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[2]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[5]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[6]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[4]
            );
        // After mapBindings has located the views, their tags are reset to null so that they carry
        // no leftover value.
        this.ivBlind.setTag(null);
        this.ivBlock.setTag(null);
        this.ivChat.setTag(null);
        this.ivGift.setTag(null);
        this.ivRadio.setTag(null);
        this.ivReverse.setTag(null);
        this.ivScreen.setTag(null);
        this.ivSwitch.setTag(null);
        this.ivVoice.setTag(null);
        // Tags the root views with this binding so that the binding can later be found from its
        // views.
        setRootTag(roots);
        // listeners
        mCallback11 = new com.drareza.quickcam.generated.callback.OnClickListener(this, 8);
        // Source ids 1 to 9 map to gift, chat, reverse, block, voice, screen, switch, blind and
        // radio in that order, matching the views the listeners are attached to in
        // executeBindings.
        mCallback6 = new com.drareza.quickcam.generated.callback.OnClickListener(this, 3);
        mCallback12 = new com.drareza.quickcam.generated.callback.OnClickListener(this, 9);
        mCallback9 = new com.drareza.quickcam.generated.callback.OnClickListener(this, 6);
        mCallback5 = new com.drareza.quickcam.generated.callback.OnClickListener(this, 2);
        mCallback8 = new com.drareza.quickcam.generated.callback.OnClickListener(this, 5);
        mCallback4 = new com.drareza.quickcam.generated.callback.OnClickListener(this, 1);
        mCallback10 = new com.drareza.quickcam.generated.callback.OnClickListener(this, 7);
        mCallback7 = new com.drareza.quickcam.generated.callback.OnClickListener(this, 4);
        // Marks a full rebind so that the first executeBindings sets icons, visibility and all
        // nine click listeners.
        invalidateAll();
    }

    @Override
    public final void invalidateAll() {
        // The flags are replaced rather than OR-ed, because 0x4 already makes every branch of
        // executeBindings that tests 0x6 or 0x7 run.
        synchronized(this) {
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public final boolean hasPendingBindings() {
        // True whenever any bit is still set, meaning executeBindings has not yet consumed a
        // change.
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final void setFragment(@Nullable com.drareza.quickcam.video.VideoChattingFragment Fragment) {
        this.mFragment = Fragment;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    public final boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeFragmentUiMode((androidx.lifecycle.LiveData<java.lang.Integer>) object, fieldId);
        }
        return false;
    }
    /**
     * Only a whole-object change (BR._all) counts. Returning true together with bit 0x1 makes the
     * library schedule a rebind of the visibility values.
     */
    private boolean onChangeFragmentUiMode(androidx.lifecycle.LiveData<java.lang.Integer> FragmentUiMode, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    public final void executeBindings() {
        long dirtyFlags = 0;
        // Reading and clearing the flags in one locked step means a change made during the rebind
        // sets fresh bits and is not lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Read once into a local, so that every value in this pass comes from the same fragment
        // even if setFragment runs meanwhile.
        com.drareza.quickcam.video.VideoChattingFragment fragment = mFragment;
        int fragmentGetUiModeValueBooleanIvChatAndroidViewViewVISIBLEViewGONE = 0;
        boolean fragmentIsRadioMode = false;
        boolean fragmentIsGuest = false;
        boolean androidxDatabindingViewDataBindingSafeUnboxFragmentUiModeGetValue = false;
        Drawable fragmentIsMuteIvVoiceAndroidContextContextCompatGetDrawableIvVoiceGetContextInts = null;
        Drawable fragmentIsRadioModeIvScreenAndroidContextContextCompatGetDrawableIvScreenGetContextInts = null;
        Drawable fragmentIsBlindIvBlindAndroidContextContextCompatGetDrawableIvBlindGetContextInts = null;
        Drawable fragmentIsCameraSwitchIvSwitchAndroidContextContextCompatGetDrawableIvSwitchGetContextInts = null;

        // Every visibility value depends on uiMode, guest status or the fragment itself, so any of
        // the three bits leads into this block.
        if ((dirtyFlags & 0x7L) != 0) {

            // Icon state is read only when the fragment changed or a full rebind is due; a
            // uiMode-only change (0x1) skips these reads.
            if ((dirtyFlags & 0x6L) != 0) {
                boolean fragmentIsMute = false;
                boolean fragmentIsMyCameraOff = false;
                boolean fragmentIsBlind = false;
                boolean fragmentIsCameraSwitch = false;

                    // With no fragment, every state flag stays false, so the icons fall back to
                    // their off-state choices (sound, camera, blind off, camera front).
                    if (fragment != null) {
                        // read fragment.isRadioMode()
                        fragmentIsRadioMode = fragment.isRadioMode();
                        // read fragment.isMute()
                        fragmentIsMute = fragment.isMute();
                        // read fragment.isMyCameraOff()
                        fragmentIsMyCameraOff = fragment.isMyCameraOff();
                        // read fragment.isBlind()
                        fragmentIsBlind = fragment.isBlind();
                        // read fragment.isCameraSwitch()
                        fragmentIsCameraSwitch = fragment.isCameraSwitch();
                    }


                // These OR-ed bits record which branch each condition took. Of the bits set in
                // this block, only 0x40 (radio mode true) is tested again below.
                if ((dirtyFlags & 0x6L) != 0) {
                    if(fragmentIsRadioMode) {
                            dirtyFlags |= 0x40L;
                    }
                    else {
                            dirtyFlags |= 0x20L;
                    }
                }
                if ((dirtyFlags & 0x6L) != 0) {
                    if(fragmentIsMute) {
                            dirtyFlags |= 0x400L;
                    }
                    else {
                            dirtyFlags |= 0x200L;
                    }
                }
                if ((dirtyFlags & 0x6L) != 0) {
                    if(fragmentIsMyCameraOff) {
                            dirtyFlags |= 0x1000L;
                    }
                    else {
                            dirtyFlags |= 0x800L;
                    }
                }
                if ((dirtyFlags & 0x6L) != 0) {
                    if(fragmentIsBlind) {
                            dirtyFlags |= 0x400000L;
                    }
                    else {
                            dirtyFlags |= 0x200000L;
                    }
                }
                if ((dirtyFlags & 0x6L) != 0) {
                    if(fragmentIsCameraSwitch) {
                            dirtyFlags |= 0x100L;
                    }
                    else {
                            dirtyFlags |= 0x80L;
                    }
                }

                    // For example, isMute true picks icon_sound_off for ivVoice and false picks
                    // icon_sound.
                    if(fragmentIsMute) {
                        fragmentIsMuteIvVoiceAndroidContextContextCompatGetDrawableIvVoiceGetContextInts = AppCompatResources.getDrawable(ivVoice.getContext(), R.drawable.icon_sound_off);
                    }
                    else {
                        fragmentIsMuteIvVoiceAndroidContextContextCompatGetDrawableIvVoiceGetContextInts = AppCompatResources.getDrawable(ivVoice.getContext(), R.drawable.icon_sound);
                    }
                    // The ivScreen icon is chosen by isMyCameraOff, not by isRadioMode: camera off
                    // gives icon_camera_off, otherwise icon_camera.
                    if(fragmentIsMyCameraOff) {
                        fragmentIsRadioModeIvScreenAndroidContextContextCompatGetDrawableIvScreenGetContextInts = AppCompatResources.getDrawable(ivScreen.getContext(), R.drawable.icon_camera_off);
                    }
                    else {
                        fragmentIsRadioModeIvScreenAndroidContextContextCompatGetDrawableIvScreenGetContextInts = AppCompatResources.getDrawable(ivScreen.getContext(), R.drawable.icon_camera);
                    }
                    if(fragmentIsBlind) {
                        fragmentIsBlindIvBlindAndroidContextContextCompatGetDrawableIvBlindGetContextInts = AppCompatResources.getDrawable(ivBlind.getContext(), R.drawable.icon_blind_on);
                    }
                    else {
                        fragmentIsBlindIvBlindAndroidContextContextCompatGetDrawableIvBlindGetContextInts = AppCompatResources.getDrawable(ivBlind.getContext(), R.drawable.icon_blind_off);
                    }
                    if(fragmentIsCameraSwitch) {
                        fragmentIsCameraSwitchIvSwitchAndroidContextContextCompatGetDrawableIvSwitchGetContextInts = AppCompatResources.getDrawable(ivSwitch.getContext(), R.drawable.icon_camera_back);
                    }
                    else {
                        fragmentIsCameraSwitchIvSwitchAndroidContextContextCompatGetDrawableIvSwitchGetContextInts = AppCompatResources.getDrawable(ivSwitch.getContext(), R.drawable.icon_camera_front);
                    }
            }

            // uiMode and guest status are read on every pass that reaches this block, including
            // uiMode-only changes.
            LiveData<Integer> fragmentUiMode = null;
            if (fragment != null) {
                // read fragment.isGuest()
                fragmentIsGuest = fragment.isGuest();
                // read fragment.getUiMode()
                fragmentUiMode = fragment.getUiMode();
            }
            // Observes the current uiMode LiveData in slot 0, so that a later value change calls
            // onFieldChange with localFieldId 0.
            updateLiveDataRegistration(0, fragmentUiMode);

            if((dirtyFlags & 0x7L) != 0) {
                if(fragmentIsGuest) {
                        dirtyFlags |= 0x10000L;
                }
                else {
                        dirtyFlags |= 0x8000L;
                }
            }
            Integer fragmentUiModeGetValue = null;
            if (fragmentUiMode != null) {
                // read fragment.getUiMode().getValue()
                fragmentUiModeGetValue = fragmentUiMode.getValue();
            }
            // A missing LiveData or a null value is treated as 0. For example, a null value gives
            // 0 == 0, so the flag is true and the main buttons are shown.
            androidxDatabindingViewDataBindingSafeUnboxFragmentUiModeGetValue = (fragmentUiModeGetValue == null ? 0 : fragmentUiModeGetValue.intValue()) == 0;
            if((dirtyFlags & 0x7L) != 0) {
                if(androidxDatabindingViewDataBindingSafeUnboxFragmentUiModeGetValue) {
                        dirtyFlags |= 0x40000L;
                        dirtyFlags |= 0x1000000L;
                }
                else {
                        dirtyFlags |= 0x20000L;
                        dirtyFlags |= 0x800000L;
                }
            }
                // One shared value for block, chat, radio, reverse and voice: VISIBLE when uiMode
                // is 0 or null, GONE for any other value.
                fragmentGetUiModeValueBooleanIvChatAndroidViewViewVISIBLEViewGONE = androidxDatabindingViewDataBindingSafeUnboxFragmentUiModeGetValue ? android.view.View.VISIBLE : android.view.View.GONE;
        }

        boolean fragmentIsNotRadioMode = false;
        // Bit 0x40000 means uiMode is 0. isRadioMode is read again here because a uiMode-only
        // change skipped the earlier read, which would otherwise leave it false.
        if ((dirtyFlags & 0x40000L) != 0) {

                if (fragment != null) {
                    // read fragment.isRadioMode()
                    fragmentIsRadioMode = fragment.isRadioMode();
                }


            if((dirtyFlags & 0x6L) != 0) {
                if(fragmentIsRadioMode) {
                        dirtyFlags |= 0x40L;
                }
                else {
                        dirtyFlags |= 0x20L;
                }
            }
            // When uiMode is not 0 this stays false, which later hides the camera group regardless
            // of radio mode.
            fragmentIsNotRadioMode = !fragmentIsRadioMode;
        }

        int fragmentGetUiModeValueBooleanIvGiftAndroidViewViewGiftVisibility = 0;
        // The gift button is shown only for a guest while uiMode is 0. For example, a non-guest
        // gets GONE even when uiMode is 0.
        if((dirtyFlags & 0x7L) != 0) {

            boolean giftVisibility;
            if(fragmentIsGuest) {
                giftVisibility = androidxDatabindingViewDataBindingSafeUnboxFragmentUiModeGetValue;
            }
            else {
                giftVisibility = false;
            }
            if((dirtyFlags & 0x7L) != 0) {
                if(giftVisibility) {
                        dirtyFlags |= 0x100000L;
                }
                else {
                        dirtyFlags |= 0x80000L;
                }
            }
                fragmentGetUiModeValueBooleanIvGiftAndroidViewViewGiftVisibility = giftVisibility ? android.view.View.VISIBLE : android.view.View.GONE;
        }

        int fragmentGetUiModeValueBooleanIvCameraAndroidViewViewCameraVisibility = 0;
        if((dirtyFlags & 0x7L) != 0) {

            boolean cameraVisibility;
            // Camera visibility requires uiMode 0 and radio mode off. For example, uiMode 0 with
            // radio mode on gives GONE for blind, screen and switch.
            if(androidxDatabindingViewDataBindingSafeUnboxFragmentUiModeGetValue) {
                cameraVisibility = fragmentIsNotRadioMode;
            }
            else {
                cameraVisibility = false;
            }
            if((dirtyFlags & 0x7L) != 0) {
                if(cameraVisibility) {
                        dirtyFlags |= 0x10L;
                }
                else {
                        dirtyFlags |= 0x8L;
                }
            }
                fragmentGetUiModeValueBooleanIvCameraAndroidViewViewCameraVisibility = cameraVisibility ? android.view.View.VISIBLE : android.view.View.GONE;
        }

        Drawable userRadioDrawable = null;
        // Bit 0x40 is set only when the fragment or a full rebind is dirty and radio mode is on,
        // so isUserRadioMode is read only when its icon can be used.
        if ((dirtyFlags & 0x40L) != 0) {
            boolean fragmentIsUserRadioMode = false;

                if (fragment != null) {
                    // read fragment.isUserRadioMode()
                    fragmentIsUserRadioMode = fragment.isUserRadioMode();
                }

            if((dirtyFlags & 0x40L) != 0) {
                if(fragmentIsUserRadioMode) {
                        dirtyFlags |= 0x4000L;
                }
                else {
                        dirtyFlags |= 0x2000L;
                }
            }
                // In radio mode the icon tracks isUserRadioMode: true gives icon_live2, false
                // gives icon_live_off.
                userRadioDrawable = fragmentIsUserRadioMode ? AppCompatResources.getDrawable(ivRadio.getContext(), R.drawable.icon_live2) : AppCompatResources.getDrawable(ivRadio.getContext(), R.drawable.icon_live_off);
        }

        Drawable fragmentIsRadioModeIvRadioAndroidContextContextCompatGetDrawableIvRadioGetContextRInts = null;
        if ((dirtyFlags & 0x6L) != 0) {
            // outside radio mode the radio icon is always shown as live
            fragmentIsRadioModeIvRadioAndroidContextContextCompatGetDrawableIvRadioGetContextRInts = !fragmentIsRadioMode ? AppCompatResources.getDrawable(ivRadio.getContext(), R.drawable.icon_live2) : userRadioDrawable;
        }

        // Icons are applied only when the fragment changed or a full rebind is due, because they
        // do not depend on uiMode.
        if ((dirtyFlags & 0x6L) != 0) {
            this.ivBlind.setImageDrawable(fragmentIsBlindIvBlindAndroidContextContextCompatGetDrawableIvBlindGetContextInts);
            this.ivRadio.setImageDrawable(fragmentIsRadioModeIvRadioAndroidContextContextCompatGetDrawableIvRadioGetContextRInts);
            this.ivScreen.setImageDrawable(fragmentIsRadioModeIvScreenAndroidContextContextCompatGetDrawableIvScreenGetContextInts);
            this.ivSwitch.setImageDrawable(fragmentIsCameraSwitchIvSwitchAndroidContextContextCompatGetDrawableIvSwitchGetContextInts);
            this.ivVoice.setImageDrawable(fragmentIsMuteIvVoiceAndroidContextContextCompatGetDrawableIvVoiceGetContextInts);
        }
        // Click listeners are attached only on a full rebind, which happens from the constructor
        // or a later invalidateAll; they do not change with the fragment because they read
        // mFragment at click time.
        if ((dirtyFlags & 0x4L) != 0) {
            this.ivBlind.setOnClickListener(mCallback11);
            this.ivBlock.setOnClickListener(mCallback7);
            this.ivChat.setOnClickListener(mCallback5);
            this.ivGift.setOnClickListener(mCallback4);
            this.ivRadio.setOnClickListener(mCallback12);
            this.ivReverse.setOnClickListener(mCallback6);
            this.ivScreen.setOnClickListener(mCallback9);
            this.ivSwitch.setOnClickListener(mCallback10);
            this.ivVoice.setOnClickListener(mCallback8);
        }
        // Blind, screen and switch share the camera visibility, gift has its own, and the other
        // five share the uiMode-0 visibility.
        if ((dirtyFlags & 0x7L) != 0) {
            this.ivBlind.setVisibility(fragmentGetUiModeValueBooleanIvCameraAndroidViewViewCameraVisibility);
            this.ivBlock.setVisibility(fragmentGetUiModeValueBooleanIvChatAndroidViewViewVISIBLEViewGONE);
            this.ivChat.setVisibility(fragmentGetUiModeValueBooleanIvChatAndroidViewViewVISIBLEViewGONE);
            this.ivGift.setVisibility(fragmentGetUiModeValueBooleanIvGiftAndroidViewViewGiftVisibility);
            this.ivRadio.setVisibility(fragmentGetUiModeValueBooleanIvChatAndroidViewViewVISIBLEViewGONE);
            this.ivReverse.setVisibility(fragmentGetUiModeValueBooleanIvChatAndroidViewViewVISIBLEViewGONE);
            this.ivScreen.setVisibility(fragmentGetUiModeValueBooleanIvCameraAndroidViewViewCameraVisibility);
            this.ivSwitch.setVisibility(fragmentGetUiModeValueBooleanIvCameraAndroidViewViewCameraVisibility);
            this.ivVoice.setVisibility(fragmentGetUiModeValueBooleanIvChatAndroidViewViewVISIBLEViewGONE);
        }
    }

    @Override
    public final void onSourceClick(int sourceId) {
        // localize variables for thread safety
        com.drareza.quickcam.video.VideoChattingFragment fragment = mFragment;
        // fragment != null
        boolean fragmentJavaLangObjectNull = false;



        switch(sourceId) {
            case 1: {
                // fragment.toggleGiftMode()
                fragmentJavaLangObjectNull = (fragment) != (null);
                if (fragmentJavaLangObjectNull) {

                    fragment.toggleGiftMode();
                }
                break;
            }
            case 2: {
                // fragment.toggleMessageInput()
                fragmentJavaLangObjectNull = (fragment) != (null);
                if (fragmentJavaLangObjectNull) {

                    fragment.toggleMessageInput();
                }
                break;
            }
            case 3: {
                // open the report screen for the other user
                fragmentJavaLangObjectNull = (fragment) != (null);
                if (fragmentJavaLangObjectNull) {

                    // requireContext throws an IllegalStateException if the fragment is not
                    // attached to a context.
                    Context context = fragment.requireContext();
                    Intent intent = new Intent(fragment.requireContext(), ReportA.class);
                    RoomInfo roomInfo = fragment.getRoomData();
                    // The extra is the room's userInfo, or null when getRoomData returns null, so
                    // the report screen must handle a missing user.
                    context.startActivity(intent.putExtra("userInfo", roomInfo != null ? roomInfo.userInfo : (UserInfo) null));
                }
                break;
            }
            case 4: {
                // ask for confirmation before blocking the other user
                fragmentJavaLangObjectNull = (fragment) != (null);
                if (fragmentJavaLangObjectNull) {

                    // The dialog is built on the fragment's context, so the same attachment
                    // precondition as requireContext applies.
                    PopupDialog dialog = new PopupDialog(fragment.requireContext(), 0);
                    dialog.setTitleRes(R.string.block_friend_title);
                    Object[] messageArgs = new Object[1];
                    RoomInfo roomInfo = fragment.getRoomData();
                    UserInfo userInfo;
                    String nickName;
                    // Falls back to an empty nickname when the room data, its userInfo or the
                    // nickname is null, so the message format always gets a String argument.
                    if (roomInfo != null && (userInfo = roomInfo.userInfo) != null) {
                        nickName = userInfo.nickName;
                    } else {
                        nickName = null;
                    }
                    messageArgs[0] = nickName == null ? "" : nickName;
                    // The nickname is inserted into the message before the text is parsed as HTML
                    // in legacy mode, so any markup in the nickname is parsed together with the
                    // message.
                    String message = fragment.getResources().getString(R.string.block_friend_message, messageArgs);
                    dialog.setSpannedMessage(HtmlCompat.fromHtml(message, HtmlCompat.FROM_HTML_MODE_LEGACY));
                    // Confirming hands the blocking to BlockFriendListener with this fragment,
                    // while cancelling passes no listener.
                    dialog.setPositiveButton(R.string.ok, new BlockFriendListener(fragment));
                    dialog.setNegativeButton(R.string.cancel, null);
                    dialog.show();
                }
                break;
            }
            case 5: {
                // fragment.toggleMute()
                fragmentJavaLangObjectNull = (fragment) != (null);
                if (fragmentJavaLangObjectNull) {

                    fragment.toggleMute();
                }
                break;
            }
            case 6: {
                // fragment.toggleMyCamera()
                fragmentJavaLangObjectNull = (fragment) != (null);
                if (fragmentJavaLangObjectNull) {

                    fragment.toggleMyCamera();
                }
                break;
            }
            case 7: {
                // fragment.toggleCameraSwitch()
                fragmentJavaLangObjectNull = (fragment) != (null);
                if (fragmentJavaLangObjectNull) {

                    fragment.toggleCameraSwitch();
                }
                break;
            }
            case 8: {
                // fragment.toggleBlind()
                fragmentJavaLangObjectNull = (fragment) != (null);
                if (fragmentJavaLangObjectNull) {

                    fragment.toggleBlind();
                }
                break;
            }
            case 9: {
                // fragment.toggleRadioMode()
                fragmentJavaLangObjectNull = (fragment) != (null);
                if (fragmentJavaLangObjectNull) {

                    fragment.toggleRadioMode();
                }
                break;
            }
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): fragment.uiMode
        flag 1 (0x2L): fragment
        flag 2 (0x4L): null
       flag mapping end*/
}
