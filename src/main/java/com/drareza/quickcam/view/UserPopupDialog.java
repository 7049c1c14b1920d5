/*
 * Bottom-anchored popup that shows another user's card in the layout chosen by initView: an invite
 * card, a note composer, an outgoing call or an incoming call. A type with no case adds no
 * content. Every wired view sends its clicks to onClick, which branches on the view id and then,
 * for the shared R.id.btn, on the view type. Call outcomes go out through OnInviteListener. The
 * two call layouts start a ScheduleManager countdown whose CallCountdownListener reports a timeout
 * and closes the dialog, and dismiss stops that timer and any alert. Static accessors and result
 * handlers take the dialog as a parameter so that package classes can reach its private state.
 */
package com.drareza.quickcam.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.drareza.quickcam.BaseApplication;
import com.drareza.quickcam.R;
import com.drareza.quickcam.activity.ImageViewerA;
import com.drareza.quickcam.activity.MultiClickListener;
import com.drareza.quickcam.activity.MultiResponseListener;
import com.drareza.quickcam.config.Define;
import com.drareza.quickcam.info.ImageViewerInfo;
import com.drareza.quickcam.info.UserInfo;
import com.drareza.quickcam.network.ApiManager;
import com.drareza.quickcam.tabcontent.IndexedResponseListener;
import com.drareza.quickcam.util.MediaManager;
import com.drareza.quickcam.util.ScheduleManager;
import com.drareza.quickcam.util.SharedPref;
import com.drareza.quickcam.util.Utils;
import com.drareza.quickcam.video.DialogClickListener;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import callback.TopicListCallback;

import org.json.JSONObject;

public class UserPopupDialog extends Dialog implements View.OnClickListener {

    /**
     * Values for mViewType, set by initView. The countdown listener passes the current value to
     * onTimeout.
     */
    public static final int VIEW_TYPE_PROFILE = 0;
    public static final int VIEW_TYPE_INVITE = 1;
    public static final int VIEW_TYPE_NOTE = 2;
    public static final int VIEW_TYPE_OUTGOING = 3;
    public static final int VIEW_TYPE_INCOMING = 4;

    /**
     * Signed-in user, read once in the constructor. It is compared by userKey to hide the call
     * button on one's own card and by lang to choose the note hint.
     */
    private UserInfo mMyUserInfo;
    /**
     * User shown on the card. It is set only by initView, so onClick and the result handlers need
     * initView to have run first.
     */
    private UserInfo mUserInfo;

    /**
     * Root of the inflated layout, added with addContentView alongside the p_user base content.
     */
    private View mParent;

    private int mViewType;
    /**
     * Latest note text from NoteTextWatcher. It stays null until the user types, which the send
     * button treats the same as empty input, and onSendNoteResult saves it as the next default
     * note.
     */
    private Object mData;
    /**
     * Countdown length in seconds for the call layouts. It starts at the full wait and can be
     * shortened by updateCountdown.
     */
    private int mScheduleSeconds = Define.LIVE_WAIT_TIME;

    /**
     * Optional receiver of call and invite outcomes; every use checks it for null first.
     */
    private OnInviteListener mOnInviteListener;
    /**
     * Created only by the call layouts, so it stays null for the other types, which is why dismiss
     * checks it.
     */
    private MediaManager mMediaManager;
    private ScheduleManager mScheduleManager;

    /**
     * Stops the countdown and the alert before closing, so the timer cannot fire onFinished or
     * keep ringing for a dialog that is already gone.
     */
    @Override
    public final void dismiss() {
        if (mScheduleManager != null) {
            mScheduleManager.cancelTimer();
        }
        if (mMediaManager != null) {
            mMediaManager.stopAlert();
        }
        super.dismiss();
    }

    /**
     * Applies the PopupDialog style and the p_user base layout, then pins the window to the bottom
     * at full width and wrap-content height with a transparent background. initView must follow to
     * add the visible content.
     */
    public UserPopupDialog(Context context) {
        super(context, R.style.PopupDialog);
        setContentView(R.layout.p_user);

        mMyUserInfo = ((BaseApplication) context.getApplicationContext()).getMyUserInfo();

        // A BadTokenException while the window attributes are applied is swallowed, and the window
        // keeps its style defaults.
        try {
            WindowManager.LayoutParams l = getWindow().getAttributes();
            l.width = WindowManager.LayoutParams.MATCH_PARENT;
            l.height = WindowManager.LayoutParams.WRAP_CONTENT;
            l.windowAnimations = R.style.PopupAnimation;
            l.gravity = Gravity.BOTTOM;
            getWindow().setAttributes(l);
            getWindow().setBackgroundDrawable(new ColorDrawable(0));
        } catch (WindowManager.BadTokenException e) {
        }
    }

    /**
     * The static accessors give package classes that hold only a dialog reference access to its
     * private fields.
     */
    public static Object getData(UserPopupDialog dialog) {
        return dialog.mData;
    }

    public static void setData(UserPopupDialog dialog, Object data) {
        dialog.mData = data;
    }

    public static OnInviteListener getOnInviteListener(UserPopupDialog dialog) {
        return dialog.mOnInviteListener;
    }

    public static int getViewType(UserPopupDialog dialog) {
        return dialog.mViewType;
    }

    public final void setOnInviteListener(OnInviteListener l) {
        mOnInviteListener = l;
    }

    /**
     * Shortens the countdown to the time left before endTime. With a 30-second wait and endTime 12
     * s away, elapsed is 30 - 12 = 18, so the countdown becomes 12 s. An endTime already passed
     * gives elapsed 30 or more, and one the full wait or more away gives 0 or less; both leave
     * mScheduleSeconds unchanged.
     */
    public final void updateCountdown(long endTime) {
        // seconds already passed of the waiting time; only a value inside the waiting time shortens the countdown
        int elapsedSeconds = Define.LIVE_WAIT_TIME - (int) ((endTime - System.currentTimeMillis()) / 1000L);
        if (elapsedSeconds > 0 && elapsedSeconds < Define.LIVE_WAIT_TIME) {
            mScheduleSeconds = Define.LIVE_WAIT_TIME - elapsedSeconds;
        }
        // A running timer is updated in place. Before initView there is no timer yet, and initView
        // starts it from mScheduleSeconds.
        if (mScheduleManager != null) {
            mScheduleManager.setScheduleMillis(mScheduleSeconds * 1000);
        }
    }

    /**
     * Records the type and user, then inflates and wires the matching layout. Each call adds
     * another content view and, for the call types, replaces the timer field with a new one.
     */
    public final void initView(int viewType, UserInfo userInfo) {
        mViewType = viewType;
        mUserInfo = userInfo;

        switch (mViewType) {

            // Invite card: profile details, a friend-add area, a note shortcut, a report menu and
            // a call button.
            case VIEW_TYPE_INVITE: {
                mParent = View.inflate(getContext(), R.layout.layout_user_dialog, null);
                ImageView ivProfile = mParent.findViewById(R.id.iv_profile);
                ImageView ivGender = mParent.findViewById(R.id.iv_gender);
                TextView tvNickname = mParent.findViewById(R.id.tv_nickname);
                TextView tvAge = mParent.findViewById(R.id.tv_age);
                TextView tvDistance = mParent.findViewById(R.id.tv_distance);
                View btn = mParent.findViewById(R.id.btn);
                View layout1 = mParent.findViewById(R.id.layout1);
                View layout = mParent.findViewById(R.id.layout);
                String imageUrl = Define.IMAGE_URL_HOST + mUserInfo.profileImage;
                Utils.loadImageWithGenderPlaceholder(mUserInfo.gender, ivProfile, imageUrl);
                ivGender.setImageResource(mUserInfo.gender == 1? R.drawable.ic_gender_male : R.drawable.ic_gender_female);
                layout.setBackgroundResource(mUserInfo.gender == 1? R.drawable.bg_live_gender_male : R.drawable.bg_live_gender_female);
                tvNickname.setText(mUserInfo.nickName);
                tvAge.setText(getContext().getString(R.string.get_age, mUserInfo.age));
                tvDistance.setText(Utils.parenthesize(mUserInfo.distance));
                // INVISIBLE rather than GONE keeps the space of the friend-add area, so the rest
                // of the row does not shift for friends.
                layout1.setVisibility(mUserInfo.friend? View.INVISIBLE : View.VISIBLE);
                // A busy user's button is hidden without a listener. The own-user check below also
                // hides it for a non-busy user whose button already has a listener.
                if (mUserInfo.busy) {
                    btn.setVisibility(View.GONE);
                } else {
                    btn.setOnClickListener(this);
                }
                if (mUserInfo.userKey == mMyUserInfo.userKey) {
                    btn.setVisibility(View.GONE);
                }
                mParent.findViewById(R.id.tv_cancel).setOnClickListener(this);
                mParent.findViewById(R.id.iv_option).setOnClickListener(this);
                mParent.findViewById(R.id.layout2).setOnClickListener(this);
                layout1.setOnClickListener(this);
                ivProfile.setOnClickListener(this);
                setCancelable(true);
                setCanceledOnTouchOutside(true);
                addContentView(mParent, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
                break;
            }
            // Note composer: the send button is recoloured by NoteTextWatcher as the text changes.
            case VIEW_TYPE_NOTE: {
                int[] buttonBackgroundColors = new int[] {
                        getContext().getResources().getColor(R.color.dark_gray),
                        getContext().getResources().getColor(R.color.dark_pink),
                };
                mParent = View.inflate(getContext(), R.layout.layout_note, null);
                ImageView ivProfile = mParent.findViewById(R.id.iv_profile);
                ImageView ivGender = mParent.findViewById(R.id.iv_gender);
                TextView etNote = mParent.findViewById(R.id.et);
                TextView tvNickname = mParent.findViewById(R.id.tv_nickname);
                TextView tvAge = mParent.findViewById(R.id.tv_age);
                TextView tvDistance = mParent.findViewById(R.id.tv_distance);
                TextView tvNotice = mParent.findViewById(R.id.tv);
                View btn = mParent.findViewById(R.id.btn);
                View layout1 = mParent.findViewById(R.id.layout1);
                View layout = mParent.findViewById(R.id.layout);
                boolean translateMode = !mMyUserInfo.lang.equals(mUserInfo.lang);
                Utils.loadImage(Define.IMAGE_URL_HOST + mUserInfo.profileImage, ivProfile);
                ivGender.setImageResource(mUserInfo.gender == 1? R.drawable.ic_gender_male : R.drawable.ic_gender_female);
                layout.setBackgroundResource(mUserInfo.gender == 1? R.drawable.bg_live_gender_male : R.drawable.bg_live_gender_female);
                tvNickname.setText(mUserInfo.nickName);
                tvAge.setText(getContext().getString(R.string.get_age, mUserInfo.age));
                tvDistance.setText("(" + mUserInfo.distance + ")");
                // The notice shows the same point cost that the send button checks before sending.
                tvNotice.setText(getContext().getString(R.string.notice_note_popup, Define.DEDUCT_RUBY_TALK_FIRST));
                layout1.setVisibility(mUserInfo.friend? View.INVISIBLE : View.VISIBLE);
                etNote.setHint(translateMode? R.string.hint_note_translate : R.string.warn_input_note);
                etNote.addTextChangedListener(new NoteTextWatcher(this, btn, buttonBackgroundColors));
                // The field is prefilled with the last note sent successfully. setText runs after
                // the watcher is attached, so mData and the button colour already reflect the
                // prefilled text.
                String noteMessage = SharedPref.getInstance().getString(getContext(), "noteMessage", null);
                if (!TextUtils.isEmpty(noteMessage)) {
                    etNote.setText(noteMessage);
                }
                mParent.findViewById(R.id.tv_cancel).setOnClickListener(this);
                mParent.findViewById(R.id.iv_option).setOnClickListener(this);
                btn.setOnClickListener(this);
                layout1.setOnClickListener(this);
                setCancelable(true);
                setCanceledOnTouchOutside(true);
                addContentView(mParent, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
                break;
            }
            // Outgoing call: back and outside touches are disabled, so it closes through its
            // button, the countdown finishing, or a dismiss call. No alert is started in this
            // layout.
            case VIEW_TYPE_OUTGOING: {
                setCancelable(false);
                setCanceledOnTouchOutside(false);
                mMediaManager = new MediaManager();
                mParent = View.inflate(getContext(), R.layout.layout_outgoing, null);
                ImageView ivProfile = mParent.findViewById(R.id.iv_profile);
                ImageView ivGender = mParent.findViewById(R.id.iv_gender);
                TextView tvNickname = mParent.findViewById(R.id.tv_nickname);
                TextView tvAge = mParent.findViewById(R.id.tv_age);
                TextView tvDistance = mParent.findViewById(R.id.tv_distance);
                TextView tvTime = mParent.findViewById(R.id.tv_time);
                View layout1 = mParent.findViewById(R.id.layout1);
                View layout = mParent.findViewById(R.id.layout);
                loadRinging(mParent.findViewById(R.id.iv_ringing));
                Utils.loadImage(Define.IMAGE_URL_HOST + mUserInfo.profileImage, ivProfile);
                ivGender.setImageResource(mUserInfo.gender == 1? R.drawable.ic_gender_male : R.drawable.ic_gender_female);
                layout.setBackgroundResource(mUserInfo.gender == 1? R.drawable.bg_live_gender_male : R.drawable.bg_live_gender_female);
                tvNickname.setText(mUserInfo.nickName);
                tvAge.setText(getContext().getString(R.string.get_age, mUserInfo.age));
                tvDistance.setText("(" + mUserInfo.distance + ")");
                // The label starts at the full wait even if updateCountdown shortened the
                // countdown, until CallCountdownListener.onProgress rewrites it.
                tvTime.setText(getContext().getString(R.string.get_seconds, Define.LIVE_WAIT_TIME));
                layout1.setVisibility(mUserInfo.friend? View.INVISIBLE : View.VISIBLE);
                mParent.findViewById(R.id.btn).setOnClickListener(this);
                layout1.setOnClickListener(this);
                mScheduleManager = new ScheduleManager();
                // The timer length is read from mScheduleSeconds here. An updateCountdown call
                // made before initView sets the first run, and one made after goes through
                // setScheduleMillis.
                mScheduleManager.start(mScheduleSeconds * 1000, new CallCountdownListener(this, tvTime));
                addContentView(mParent, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
                break;
            }
            // Incoming call: the same card and countdown as the outgoing layout, plus a cancel
            // action and an alert started through MediaManager, which dismiss stops.
            case VIEW_TYPE_INCOMING: {
                setCancelable(false);
                setCanceledOnTouchOutside(false);
                mMediaManager = new MediaManager();
                mParent = View.inflate(getContext(), R.layout.layout_incoming, null);
                ImageView ivProfile = mParent.findViewById(R.id.iv_profile);
                ImageView ivGender = mParent.findViewById(R.id.iv_gender);
                TextView tvNickname = mParent.findViewById(R.id.tv_nickname);
                TextView tvAge = mParent.findViewById(R.id.tv_age);
                TextView tvDistance = mParent.findViewById(R.id.tv_distance);
                TextView tvTime = mParent.findViewById(R.id.tv_time);
                View layout1 = mParent.findViewById(R.id.layout1);
                View layout = mParent.findViewById(R.id.layout);
                loadRinging(mParent.findViewById(R.id.iv_ringing));
                Utils.loadImage(Define.IMAGE_URL_HOST + mUserInfo.profileImage, ivProfile);
                ivGender.setImageResource(mUserInfo.gender == 1? R.drawable.ic_gender_male : R.drawable.ic_gender_female);
                layout.setBackgroundResource(mUserInfo.gender == 1? R.drawable.bg_live_gender_male : R.drawable.bg_live_gender_female);
                tvNickname.setText(mUserInfo.nickName);
                tvAge.setText(getContext().getString(R.string.get_age, mUserInfo.age));
                tvDistance.setText("(" + mUserInfo.distance + ")");
                tvTime.setText(getContext().getString(R.string.get_seconds, Define.LIVE_WAIT_TIME));
                layout1.setVisibility(mUserInfo.friend? View.INVISIBLE : View.VISIBLE);
                mParent.findViewById(R.id.btn).setOnClickListener(this);
                mParent.findViewById(R.id.tv_cancel).setOnClickListener(this);
                layout1.setOnClickListener(this);
                mScheduleManager = new ScheduleManager();
                mScheduleManager.start(mScheduleSeconds * 1000, new CallCountdownListener(this, tvTime));
                mMediaManager.startAlert(getContext());
                addContentView(mParent, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
                break;
            }
        }
    }

    /**
     * R.id.btn is the main button in every layout, so that case branches again on mViewType.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            // No viewer opens when the user has no profile image.
            case R.id.iv_profile: {
                if (TextUtils.isEmpty(mUserInfo.profileImage)) {
                    break;
                }
                Intent intent = new Intent(getContext(), ImageViewerA.class);
                intent.putExtra("imageInfo", new ImageViewerInfo(Define.IMAGE_URL_HOST + mUserInfo.profileImage));
                getContext().startActivity(intent);
                break;
            }
            // Only the incoming layout reports a rejection to the listener. In the other layouts
            // cancel just closes the dialog.
            case R.id.tv_cancel: {
                if (mViewType == VIEW_TYPE_INCOMING) {
                    if (mOnInviteListener != null) {
                        mOnInviteListener.onIncomingCancelled(mUserInfo);
                    }
                }
                cancel();
                break;
            }
            // Closes this card and opens a new dialog with the note layout for the same user.
            case R.id.layout2: {
                dismiss();
                UserPopupDialog dialog = new UserPopupDialog(getContext());
                dialog.initView(VIEW_TYPE_NOTE, mUserInfo);
                dialog.show();
                break;
            }
            case R.id.iv_option: {
                Utils.showReportMenu(v, mUserInfo, new TopicListCallback(this));
                break;
            }
            // Requests friendship for this single user, passing the clicked view and this dialog
            // to the response listener.
            case R.id.layout1: { // 친구등록
                ApiManager.getInstance().addFriends(new int[] { mUserInfo.userKey }, 1, new IndexedResponseListener(1, v, this));
                break;
            }
            case R.id.btn: {
                switch (mViewType) {

                    case VIEW_TYPE_NOTE: {
                        // Both a null mData and text that is blank after trimming show the same
                        // input warning.
                        if (mData == null) {
                            Toast.makeText(getContext(), R.string.warn_input_message, Toast.LENGTH_SHORT).show();
                        } else {
                            String message = mData.toString();
                            if (TextUtils.isEmpty(message.trim())) {
                                Toast.makeText(getContext(), R.string.warn_input_message, Toast.LENGTH_SHORT).show();
                            } else {
                                UserInfo userInfo = ((BaseApplication) getContext().getApplicationContext()).getMyUserInfo();
                                // Sending needs at least DEDUCT_RUBY_TALK_FIRST points, otherwise
                                // a charge prompt appears. The progress shown here is cleared by
                                // onSendNoteResult.
                                if (userInfo.point >= Define.DEDUCT_RUBY_TALK_FIRST) {
                                    Utils.showProgress(getContext());
                                    ApiManager.getInstance().writeTalk(-1, mUserInfo.userKey, 0, message, false, new MultiResponseListener(1, this, userInfo));
                                } else {
                                    PopupDialog dialog = new PopupDialog(getContext());
                                    dialog.setTitleRes(R.string.not_enought_point_title);
                                    dialog.setMessageRes(R.string.not_enought_point);
                                    dialog.setPositiveButton(R.string.charge, new DialogClickListener(this, 1));
                                    dialog.setNegativeButton(R.string.cancel, null);
                                    dialog.show();
                                }
                            }
                        }
                        break;
                    }
                    // For an outgoing call the button cancels, and the listener is told before the
                    // dialog closes.
                    case VIEW_TYPE_OUTGOING: {
                        if (mOnInviteListener != null) {
                            mOnInviteListener.onOutgoingCancelled(mUserInfo);
                        }
                        dismiss();
                        break;
                    }
                    // For an incoming call the button accepts, and dismiss then stops the alert
                    // and the timer.
                    case VIEW_TYPE_INCOMING: {
                        if (mOnInviteListener != null) {
                            mOnInviteListener.onIncomingAccepted(mUserInfo);
                        }
                        dismiss();
                        break;
                    }
                    // Invite needs DEDUCT_RUBY_VIDEO_CHAT points. The dialog stays open after the
                    // request, unlike in the call layouts.
                    case VIEW_TYPE_INVITE: {
                        Context context = getContext().getApplicationContext();
                        UserInfo myUserInfo = ((BaseApplication) context).getMyUserInfo();
                        if (myUserInfo.point >= Define.DEDUCT_RUBY_VIDEO_CHAT) {
                            if (mOnInviteListener != null) {
                                mOnInviteListener.onVideoChatRequested(mUserInfo);
                            }
                        } else {
                            PopupDialog dialog = new PopupDialog(getContext());
                            dialog.setTitleRes(R.string.not_enought_point_title);
                            dialog.setMessageRes(R.string.not_enought_point);
                            dialog.setPositiveButton(R.string.charge, new MultiClickListener(this, 5));
                            dialog.setNegativeButton(R.string.cancel, null);
                            dialog.show();
                        }
                        break;
                    }
                    default: {
                        dismiss();
                        break;
                    }
                }
                break;
            }
        }
    }

    /**
     * Loads the ringing drawable into the view through Glide, caching source data on disk.
     * setDefaultRequestOptions changes the defaults of the manager returned by Glide.with, so
     * later loads through that same manager also get this strategy.
     */
    public static void loadRinging(ImageView imageView) {
        RequestManager requestManager = Glide.with(imageView);
        RequestOptions requestOptions = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.DATA);
        synchronized (requestManager) {
            requestManager.setDefaultRequestOptions(requestOptions);
        }
        requestManager.asDrawable().load(R.drawable.ic_ringing).into(imageView);
    }

    /**
     * onTimeout receives the view type so one receiver can tell an outgoing timeout from an
     * incoming one.
     */
    public interface OnInviteListener {

        void onTimeout(int viewType);

        void onVideoChatRequested(UserInfo userInfo);

        void onIncomingAccepted(UserInfo userInfo);

        void onIncomingCancelled(UserInfo userInfo);

        void onOutgoingCancelled(UserInfo userInfo);
    }

    /**
     * Nothing happens on failure. On success only type 1 shows the block toast, and every type
     * then broadcasts ACTION.REFRESH and closes the dialog.
     */
    public static void onBlockResult(final UserPopupDialog _this, final boolean isSuccess, final int type) {
        if (isSuccess) {
            if (type == 1) { // 차단
                Toast.makeText(_this.getContext(), _this.getContext().getString(R.string.block_friend, _this.mUserInfo.nickName), Toast.LENGTH_SHORT).show();
            }
            LocalBroadcastManager.getInstance(_this.getContext()).sendBroadcast(new Intent("ACTION.REFRESH"));
            _this.dismiss();
        }
    }


    /**
     * On result 1 the user is marked as a friend and the given button is hidden. Any other result
     * shows the API error dialog, and JSON errors are swallowed by the catch.
     */
    public static void onFriendResult(final UserPopupDialog _this, final View button, JSONObject jsonObject) {
        try {
            final int result = jsonObject.getInt("result");
            if (result == 1) {
                _this.mUserInfo.friend = true;
                button.setVisibility(View.INVISIBLE);
                Toast.makeText(_this.getContext(), _this.getContext().getResources().getString(R.string.regist_friend, _this.mUserInfo.nickName), Toast.LENGTH_SHORT).show();
            } else {
                ApiManager.getInstance().showErrorDialog(_this.getContext(), jsonObject);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Clears the progress and closes the dialog before the response is parsed. Result 1 stores the
     * returned ruby balance, broadcasts ACTION.RESOURCE.CHANGED, shows a toast and saves the note.
     * Any other result shows the API error dialog.
     */
    public static void onSendNoteResult(final UserPopupDialog _this, final UserInfo userInfo, JSONObject jsonObject) {
        Utils.dismissProgress();
        _this.dismiss();
        try {
            final int result = jsonObject.getInt("result");
            if (result == 1) {
                userInfo.point = jsonObject.getInt("ruby");
                LocalBroadcastManager.getInstance(_this.getContext()).sendBroadcast(new Intent("ACTION.RESOURCE.CHANGED"));
                Toast.makeText(_this.getContext(), _this.getContext().getString(R.string.send_message, _this.mUserInfo.nickName), Toast.LENGTH_SHORT).show();
                // mData is non-null here because the send button only sends after checking it.
                SharedPref.getInstance().putString(_this.getContext(), "noteMessage", _this.mData.toString());
            } else {
                ApiManager.getInstance().showErrorDialog(_this.getContext(), jsonObject);
            }
        } catch (Exception e) {
        }
    }
}
