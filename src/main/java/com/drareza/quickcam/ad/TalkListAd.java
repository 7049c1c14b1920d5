/*
 * Binds each TalkInfo into a recycled talk row, choosing colours and icons by gender and showing
 * the delete control only on the current user's own posts. One onClick on the adapter serves every
 * row icon. It recovers the row position from the ItemHolder tag on an ancestor view. It then
 * opens the image viewer or a delete confirmation, or starts a user-info request whose response
 * returns through a listener object. The static handlers receive this adapter from those listener,
 * menu and dialog callbacks.
 */
package com.drareza.quickcam.ad;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.drareza.quickcam.R;
import com.drareza.quickcam.activity.ActivityResponseListener;
import com.drareza.quickcam.activity.DialogSelectAction;
import com.drareza.quickcam.activity.ImageViewerA;
import com.drareza.quickcam.config.Define;
import com.drareza.quickcam.info.ImageViewerInfo;
import com.drareza.quickcam.info.TalkInfo;
import com.drareza.quickcam.info.UserInfo;
import com.drareza.quickcam.network.ApiManager;
import com.drareza.quickcam.tabcontent.TcTalk;
import com.drareza.quickcam.util.Utils;
import com.drareza.quickcam.view.PopupDialog;
import com.drareza.quickcam.view.UserPopupDialog;

import java.util.ArrayList;

import org.json.JSONObject;

public class TalkListAd extends TalkAd implements View.OnClickListener {
    /**
     * Index 0 is the male text colour and index 1 the female one, both resolved once in the
     * constructor.
     */
    private int[] mGenderTextColor;

    public TalkListAd(Context context, TcTalk tc, int tabIndex, TcTalk talkTap) {
        super(context, tc, tabIndex, talkTap);

        mGenderTextColor = new int[]{mContext.getResources().getColor(R.color.male),
                mContext.getResources().getColor(R.color.female)};
    }

    /**
     * Notifies the delete listener of the chosen talk only if one is set, and closes the dialog
     * either way.
     */
    public static void onDeleteConfirmed(TalkListAd instance, TalkInfo info, DialogInterface d) {
        if (instance.mTalkDeleteListener != null) {
            instance.mTalkDeleteListener.onDeleteTalk(info);
        }
        d.dismiss();
    }

    /**
     * From onClick's report-menu lambda, myUserKey receives the menu's type value. So the toast
     * naming the user appears only for type 1, while any successful action reloads the tab.
     */
    public static void onBlockFriendResult(TalkListAd instance, TalkInfo info, boolean ok, int myUserKey) {
        if (ok) {
            if (myUserKey == 1) {
                Toast.makeText(instance.mContext, instance.mContext.getString(R.string.block_friend, info.nickName), Toast.LENGTH_SHORT).show();
            }
            instance.mTc.reload();
        }
    }

    /**
     * When result is 1, builds a user popup by passing 2 and the returned user to initView;
     * otherwise shows the server error dialog. The progress dialog is dismissed first, so JSON
     * errors, which are swallowed, still clear it.
     */
    public static void onUserInfoResponse(TalkListAd instance, JSONObject object) {
        Utils.dismissProgress();

        try {
            int resultCode = object.getInt("result");
            if (resultCode == 1) {
                final UserPopupDialog upd = new UserPopupDialog(instance.mContext);
                upd.initView(2, new UserInfo(object.getJSONObject("user")));
                upd.show();
            } else {
                Context context = instance.mContext;
                ApiManager.getInstance().showErrorDialog(context, object);
            }

        } catch (Exception e) {

        }
    }

    @Override
    public final View getView(final int position, View convertView, ViewGroup parent) {
        ItemHolder h;
        // New rows inflate the layout and attach this adapter to the four icons once. Recycled
        // rows take the holder from the tag, so listeners are not added again.
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.li_talk_list, null);

            h = new ItemHolder();
            h.profileImage = (ImageView) convertView.findViewById(R.id.iv_profile);
            h.talkText = (TextView) convertView.findViewById(R.id.tv);
            h.infoText = (TextView) convertView.findViewById(R.id.tv1);
            h.profileText = (TextView) convertView.findViewById(R.id.tv2);
            h.trashView = convertView.findViewById(R.id.iv_trash);
            h.noteView = (ImageView)convertView.findViewById(R.id.iv_note);
            h.liveView = (ImageView)convertView.findViewById(R.id.iv_live);
            h.newView = convertView.findViewById(R.id.iv_new);

            h.profileImage.setOnClickListener(this);
            h.trashView.setOnClickListener(this);
            h.noteView.setOnClickListener(this);
            h.liveView.setOnClickListener(this);
            convertView.setTag(h);
        } else {
            h = (ItemHolder) convertView.getTag();
        }

        TalkInfo info = getItem(position);
        // Recycled views move between positions, so the position is rewritten on every bind;
        // onClick reads it back to find the item.
        h.position = position;

        h.talkText.setText(info.title);
        h.infoText.setText("(" + Utils.getTimeAgoFromDate(mContext, info.date) + ") " + Utils.parenthesize(info.distance));

        h.newView.setVisibility(info.isNew ? View.VISIBLE : View.GONE);

        // Gender 1 uses the male colour and icons, and every other value falls through to the
        // female set.
        if (info.gender == 1) {
            String userName = info.nickName + "(" + mContext.getString(R.string.get_male_age, info.age) + ")";
            h.profileText.setText(userName);
            h.profileText.setTextColor(mGenderTextColor[0]);
            h.noteView.setImageResource(R.drawable.ic_note3);
            h.liveView.setImageResource(R.drawable.ic_live1);
        } else {
            String userName = info.nickName + "(" + mContext.getString(R.string.get_female_age, info.age) + ")";
            h.profileText.setText(userName);
            h.profileText.setTextColor(mGenderTextColor[1]);
            h.noteView.setImageResource(R.drawable.ic_note2);
            h.liveView.setImageResource(R.drawable.ic_live);
        }

        // Own posts show only the trash icon, and other users' posts show the note and live icons
        // instead.
        h.trashView.setVisibility(info.userKey == mMyUserKey ? View.VISIBLE : View.GONE);
        h.noteView.setVisibility(info.userKey == mMyUserKey ? View.GONE : View.VISIBLE);
        h.liveView.setVisibility(info.userKey == mMyUserKey ? View.GONE : View.VISIBLE);

        // First non-empty image, falling back to the profile image
        String url = null;
        String[] imageUrls = {info.image1Url, info.image2Url, info.image3Url, info.profileImage};
        for (String s : imageUrls) {
            if (!TextUtils.isEmpty(s)) {
                url = s;
                break;
            }
        }

        // If all four candidates are empty, url stays null and Java string concatenation appends
        // the text null to the host.
        Utils.loadImageWithGenderPlaceholder(info.gender, h.profileImage, Define.IMAGE_URL_HOST + url);
        return convertView;
    }

    @Override
    public void onClick(View view) {
        // Stays -1 when no tagged row is found, and getItem is then called with that value.
        int parentParentPos = -1;

        // Walk up the view tree to find the row's holder
        try {
            View parent = (View) view.getParent();

            // Each pass either reads the holder from a tagged ancestor or climbs one level.
            // Climbing past the top of the hierarchy throws, and the catch turns that into -1. The
            // null test checks the clicked view's own parent, not the current ancestor.
            while (true) {
                if (parent.getTag() != null && parent.getTag() instanceof ItemHolder) {
                    ItemHolder ih = (ItemHolder) parent.getTag();
                    parentParentPos = ih.position;
                    break;
                } else {
                    parent = (View) parent.getParent();
                }

                if (view.getParent() == null) {
                    break;
                }
            }
        } catch (Exception e) {
            parentParentPos = -1;
        }

        // The profile, trash, note and live branches check info for null, while the option branch
        // passes it to the report menu as is.
        final TalkInfo info = getItem(parentParentPos);

        switch (view.getId()) {
            case R.id.iv_profile:
                if (info != null) {
                    // Gallery images are collected in order, and the profile image is added only
                    // when none of the three exist. Example: with only image2Url and profileImage
                    // set, the viewer receives just image2Url. The viewer opens only when the list
                    // is non-empty.
                    ArrayList<ImageViewerInfo> list = new ArrayList<>();

                    if (!TextUtils.isEmpty(info.image1Url)) {
                        list.add(new ImageViewerInfo(Define.IMAGE_URL_HOST + info.image1Url));
                    }

                    if (!TextUtils.isEmpty(info.image2Url)) {
                        list.add(new ImageViewerInfo(Define.IMAGE_URL_HOST + info.image2Url));
                    }

                    if (!TextUtils.isEmpty(info.image3Url)) {
                        list.add(new ImageViewerInfo(Define.IMAGE_URL_HOST + info.image3Url));
                    }

                    if (list.size() == 0 && !TextUtils.isEmpty(info.profileImage)) {
                        list.add(new ImageViewerInfo(Define.IMAGE_URL_HOST + info.profileImage));
                    }

                    if (list.size() > 0) {
                        Intent i = new Intent(mContext, ImageViewerA.class);
                        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        i.putParcelableArrayListExtra("imageInfoList", list);
                        mContext.startActivity(i);
                    }
                }

                break;
            case R.id.iv_option:
                Utils.showReportMenu(view, info, (type, ok) -> onBlockFriendResult(TalkListAd.this, info, ok, type));

                break;
            case R.id.iv_trash:
                if (info != null) {
                    PopupDialog dialog = new PopupDialog(mContext);
                    dialog.setTitleRes(R.string.delete_mytalk_title);
                    dialog.setMessageRes(R.string.delete_mytalk);
                    // DialogSelectAction built with kind 5 carries this adapter and the chosen
                    // talk into the positive button's action.
                    dialog.setPositiveButton(R.string.delete, new DialogSelectAction(this, info, 5));
                    dialog.setNegativeButton(R.string.cancel, null);
                    dialog.show();
                }

                break;
            case R.id.iv_note:
                if (info != null) {
                    Utils.showProgress(mContext);
                    // Fetches the poster's user info behind a progress dialog, and
                    // ActivityResponseListener with kind 7 receives the response.
                    ApiManager.getInstance().getUserInfo(info.userKey, new ActivityResponseListener(this, 7));
                }

                break;
            case R.id.iv_live:
                if (info != null) {
                    Utils.showProgress(mContext);
                    // AdResponseListener with kind 2 reaches its default branch, which dismisses
                    // this progress dialog and broadcasts an invite on success.
                    ApiManager.getInstance().getUserInfo(info.userKey, new AdResponseListener(this, 2));
                }

                break;
        }
    }

    /**
     * Per-row view cache stored as the row's tag; position holds the adapter index last bound,
     * which onClick reads back.
     */
    public class ItemHolder {
        ImageView profileImage;
        TextView talkText;
        TextView infoText;
        TextView profileText;
        View trashView;
        ImageView noteView, liveView;
        View newView;

        int position;
    }
}
