/*
 * Shows talks as grid cells with nickname, age, distance, gender badge, a new marker and the first
 * available of up to three images. A trash icon appears only on the viewer's own talks. Tapping a
 * cell opens ImageViewerA with the talk. Tapping trash opens a confirmation PopupDialog whose
 * delete button gets a FriendDialogAction. onDeleteConfirmed is the static step that passes the
 * talk to the delete listener and closes the dialog.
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

import com.drareza.quickcam.R;
import com.drareza.quickcam.activity.FriendDialogAction;
import com.drareza.quickcam.activity.ImageViewerA;
import com.drareza.quickcam.config.Define;
import com.drareza.quickcam.info.TalkInfo;
import com.drareza.quickcam.tabcontent.TcTalk;
import com.drareza.quickcam.util.Utils;
import com.drareza.quickcam.view.PopupDialog;

public class TalkGridAd extends TalkAd implements View.OnClickListener {
	public class ItemHolder {
		/**
		 * Reset on every bind so clicks on recycled cells resolve to the talk they currently show.
		 */
		int position;

		ImageView contentImage;
		ImageView genderImage;
		TextView nickNameText;
		TextView ageText;
		TextView distanceText;

		View genderLayout;
		View newView;
		View trashView;
	}

	public TalkGridAd(Context context, TcTalk tc, int myUserKey, TcTalk tcTalk) {
		super(context, tc, myUserKey, tcTalk);
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		ItemHolder holder;

		if(v == null) {
			v = View.inflate(mContext, R.layout.li_talk_grid, null);

			holder = new ItemHolder();
			holder.contentImage = (ImageView) v.findViewById(R.id.iv_profile);
			holder.genderImage = (ImageView) v.findViewById(R.id.iv_gender);
			holder.nickNameText = (TextView) v.findViewById(R.id.tv_nickname);
			holder.ageText = (TextView) v.findViewById(R.id.tv_age);
			holder.distanceText = (TextView) v.findViewById(R.id.tv_distance);
			holder.genderLayout = v.findViewById(R.id.layout_sub);
			holder.newView = v.findViewById(R.id.iv_new);
			holder.trashView = v.findViewById(R.id.iv_trash);

			// The trash icon and the whole cell share this listener; onClick separates them by id,
			// and cell taps fall to the default case.
			holder.trashView.setOnClickListener(this);
			v.setOnClickListener(this);

			v.setTag(holder);
		}
		else {
			holder = (ItemHolder) v.getTag();
		}

		TalkInfo info = getItem(position);

		holder.position = position;

		holder.nickNameText.setText(info.nickName);
		holder.ageText.setText(mContext.getString(R.string.get_age, info.age));
		holder.distanceText.setText(Utils.parenthesize(info.distance));

		// Both markers are set on every bind because cells are recycled.
		holder.newView.setVisibility(info.isNew ? View.VISIBLE : View.GONE);
		holder.trashView.setVisibility(info.userKey == mMyUserKey ? View.VISIBLE : View.GONE);

		// Gender 1 takes the male icon and background; every other value takes the female ones.
		if(info.gender == 1) {
			holder.genderImage.setImageResource(R.drawable.ic_gender_male);
			holder.genderLayout.setBackgroundResource(R.drawable.bg_live_gender_male);
		}
		else {
			holder.genderImage.setImageResource(R.drawable.ic_gender_female);
			holder.genderLayout.setBackgroundResource(R.drawable.bg_live_gender_female);
		}

		// Tried in order and the first non-empty path is loaded: if image1Url is empty and
		// image2Url is set, image2Url is used. If all three are empty, no image request is made.
		String[] sImage = new String[]{info.image1Url, info.image2Url, info.image3Url};

		// Show the first non-empty image of the talk
		for(String imageUrl : sImage) {
			if(!TextUtils.isEmpty(imageUrl)) {
				Utils.loadImageWithGenderPlaceholder(info.gender, holder.contentImage, Define.IMAGE_URL_HOST + imageUrl);
				break;
			}
		}

		return v;
	}

	@Override
	public void onClick(View v) {
		int position = -1;

		// Walk up the view tree to the cell that carries the ItemHolder
		try {
			View tempView = v;

			// Climbs from the clicked view through its parents to the cell root, whose tag getView
			// set to an ItemHolder.
			do {
				if(tempView.getTag() != null && tempView.getTag() instanceof ItemHolder) {
					position = ((ItemHolder) tempView.getTag()).position;

					break;
				}

				tempView = (View) tempView.getParent();
			}
			while(v.getParent() != null);
		}
		catch(Exception e) {
			position = -1;
		}

		// With position -1, getItem returns null and both cases below do nothing.
		TalkInfo info = getItem(position);

		switch(v.getId()) {
			case R.id.iv_trash:
				if(info != null) {
					PopupDialog ppd = new PopupDialog(mContext);
					ppd.setTitleRes(R.string.delete_mytalk_title);
					ppd.setMessageRes(R.string.delete_mytalk);

					// The delete button gets a FriendDialogAction built from this adapter and the
					// talk; cancel has no listener, so it only closes the dialog.
					ppd.setPositiveButton(R.string.delete, new FriendDialogAction(this, info, 2));
					ppd.setNegativeButton(R.string.cancel, null);

					ppd.show();
				}
				break;

			default:
				if(info != null) {
					Intent intent = new Intent(mContext, ImageViewerA.class);
					intent.putExtra("talkInfo", info);

					mContext.startActivity(intent);
				}
				break;
		}
	}

	/**
	 * Notifies the delete listener when one is set, then dismisses the dialog in either case.
	 */
	public static void onDeleteConfirmed(TalkGridAd talkGridAd, TalkInfo info, DialogInterface dialog) {
		if(talkGridAd.mTalkDeleteListener != null) talkGridAd.mTalkDeleteListener.onDeleteTalk(info);
		dialog.dismiss();
	}
}
