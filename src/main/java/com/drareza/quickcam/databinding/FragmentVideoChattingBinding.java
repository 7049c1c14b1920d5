/*
 * Holds the view references and the three bound variables for the video chatting screen. Every
 * view field is final and is set once from the constructor's arguments. One of those fields is the
 * included button bar binding rather than a plain view. The fragment and the two UserInfo values
 * live in protected fields. A concrete subclass fills them through the abstract setters, and the
 * final getters only read them back, so a getter returns null until its setter has run.
 */
package com.drareza.quickcam.databinding;

import android.view.SurfaceView;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.drareza.quickcam.info.UserInfo;
import com.drareza.quickcam.video.MessageEditText;
import com.drareza.quickcam.video.VideoChattingFragment;

public abstract class FragmentVideoChattingBinding extends ViewDataBinding {
  public final Barrier barrier;

  public final RecyclerView chattingRecyclerView;

  public final MessageEditText et;

  public final RecyclerView giftRecyclerView;

  public final AppCompatImageView ivClock;

  public final AppCompatImageView ivProfile;

  public final AppCompatImageView ivUserProfile;

  /**
   * A nested binding for the included button layout, not a View; it receives the fragment and its
   * own rebinds from the subclass.
   */
  public final ViewVideoChattingButtonsBinding layoutBtn;

  public final ConstraintLayout layoutInput;

  public final SurfaceView localVideoView;

  public final SurfaceView myRemoteVideoView;

  public final ConstraintLayout rootView;

  public final AppCompatTextView tvPoint;

  public final AppCompatTextView tvTime;

  public final SurfaceView userRemoteVideoView;

  public final View view1;

  public final View view2;

  public final View viewProfileMy;

  public final View viewProfileUser;

  /**
   * Written only by the subclass setters; the getters below return whatever was last stored, or
   * null before the first set.
   */
  protected VideoChattingFragment mFragment;

  protected UserInfo mMyUserData;

  protected UserInfo mUserData;

  /**
   * Each argument is stored unchanged, so which view ends up in which field depends entirely on
   * the caller's argument order.
   */
  public FragmentVideoChattingBinding(Object _bindingComponent, View _root,
      Barrier barrier, RecyclerView chattingRecyclerView, MessageEditText et,
      RecyclerView giftRecyclerView, AppCompatImageView ivClock, AppCompatImageView ivProfile,
      AppCompatImageView ivUserProfile, ViewVideoChattingButtonsBinding layoutBtn,
      ConstraintLayout layoutInput, SurfaceView localVideoView, SurfaceView myRemoteVideoView,
      ConstraintLayout rootView, AppCompatTextView tvPoint, AppCompatTextView tvTime,
      SurfaceView userRemoteVideoView, View view1, View view2, View viewProfileMy,
      View viewProfileUser) {
    // The 2 reserves two local observable slots, which the subclass fills with the button bar and
    // the fragment's UI mode LiveData.
    super(_bindingComponent, _root, 2);
    this.barrier = barrier;
    this.chattingRecyclerView = chattingRecyclerView;
    this.et = et;
    this.giftRecyclerView = giftRecyclerView;
    this.ivClock = ivClock;
    this.ivProfile = ivProfile;
    this.ivUserProfile = ivUserProfile;
    this.layoutBtn = layoutBtn;
    this.layoutInput = layoutInput;
    this.localVideoView = localVideoView;
    this.myRemoteVideoView = myRemoteVideoView;
    this.rootView = rootView;
    this.tvPoint = tvPoint;
    this.tvTime = tvTime;
    this.userRemoteVideoView = userRemoteVideoView;
    this.view1 = view1;
    this.view2 = view2;
    this.viewProfileMy = viewProfileMy;
    this.viewProfileUser = viewProfileUser;
  }

  /**
   * Implementations store the value and schedule a rebind, so views change on the next pass rather
   * than during this call.
   */
  public abstract void setFragment(VideoChattingFragment fragment);

  /**
   * Plain read of the stored field with no side effects.
   */
  public final VideoChattingFragment getFragment() {
    return mFragment;
  }

  public abstract void setMyUserData(UserInfo myUserData);

  public final UserInfo getMyUserData() {
    return mMyUserData;
  }

  public abstract void setUserData(UserInfo userData);

  public final UserInfo getUserData() {
    return mUserData;
  }
}
