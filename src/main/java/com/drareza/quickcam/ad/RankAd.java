/*
 * Lists ranking entries, styling the first row as a highlighted top entry and the others by
 * gender, with an arrow comparing rank against prevRank. A tap on the profile image opens
 * ImageViewerA. A tap on the note or live button shows progress and asks ApiManager for that
 * user's info. The static onProfileResponse and onUserPopupResponse dismiss the progress, then
 * broadcast an invite request or open a UserPopupDialog when result is 1, and show ApiManager's
 * error dialog otherwise. Clicks find their entry through the position stored in each row's
 * ItemHolder.
 */
package com.drareza.quickcam.ad;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.drareza.quickcam.R;
import com.drareza.quickcam.activity.ImageViewerA;
import com.drareza.quickcam.config.Define;
import com.drareza.quickcam.info.ImageViewerInfo;
import com.drareza.quickcam.info.RankInfo;
import com.drareza.quickcam.info.UserInfo;
import com.drareza.quickcam.network.ApiManager;
import com.drareza.quickcam.util.Utils;
import com.drareza.quickcam.view.UserPopupDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class RankAd extends BaseAdapter implements View.OnClickListener {
	private Context mContext;
	private List<RankInfo> mData;

	/**
	 * Rows whose userKey equals this key hide the note and live buttons, so these actions are not
	 * offered on the user's own entry.
	 */
	private int mMyUserKey;

	/**
	 * For the top row, index 0 colours the profile background and rank text, 1 the topic and 2 the
	 * info text; mColorSet2 supplies rank and topic colours for the other rows.
	 */
	private int[] mColorSet1;
	private int[] mColorSet2;
	/**
	 * Index 0 is used when gender is 1, index 1 for any other value.
	 */
	private int[] mGenderColor;

	public class ItemHolder {
		/**
		 * Rewritten on every bind, so a click on a recycled row resolves to the entry it currently
		 * shows.
		 */
		int position;

		ImageView profileImage;
		ImageView noteImage;
		ImageView liveImage;
		ImageView rankImage;
		TextView rankText;
		TextView topicText;
		TextView infoText;
	}

	public RankAd(Context context, int myUserKey) {
		mContext = context;
		mMyUserKey = myUserKey;

		mColorSet1 = new int[]{
				mContext.getResources().getColor(R.color.milan),
				mContext.getResources().getColor(android.R.color.white),
				mContext.getResources().getColor(R.color.milan)};

		mColorSet2 = new int[]{
				mContext.getResources().getColor(R.color.night_rider2),
				mContext.getResources().getColor(R.color.atomic),
				mContext.getResources().getColor(R.color.wild_watermelon)};

		mGenderColor = new int[]{mContext.getResources().getColor(R.color.male), mContext.getResources().getColor(R.color.female)};
	}

	public final void setData(ArrayList<RankInfo> data) {
		mData = data;
		notifyDataSetChanged();
	}

	@Override
	public final int getCount() {
		return (mData == null) ? 0 : mData.size();
	}

	@Override
	public final Object getItem(int position) {
		return mData.get(position);
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		ItemHolder holder;

		if(v == null) {
			v = View.inflate(mContext, R.layout.li_rank, null);

			holder = new ItemHolder();
			holder.profileImage = (ImageView) v.findViewById(R.id.iv_profile);
			holder.noteImage = (ImageView) v.findViewById(R.id.iv_note);
			holder.liveImage = (ImageView) v.findViewById(R.id.iv_live);
			holder.rankImage = (ImageView) v.findViewById(R.id.iv_rank);
			holder.rankText = (TextView) v.findViewById(R.id.tv_rank);
			holder.topicText = (TextView) v.findViewById(R.id.tv_topic);
			holder.infoText = (TextView) v.findViewById(R.id.tv);

			// This adapter handles all three buttons and tells them apart by view id in onClick.
			holder.profileImage.setOnClickListener(this);
			holder.noteImage.setOnClickListener(this);
			holder.liveImage.setOnClickListener(this);

			v.setTag(holder);
		}
		else {
			holder = (ItemHolder) v.getTag();
		}

		holder.position = position;

		RankInfo info = mData.get(position);

		// Rows are recycled, so each branch resets every property the other branch changes;
		// otherwise a former top row would keep its highlight lower in the list.
		if(position == 0) {
			holder.profileImage.setBackgroundColor(mColorSet1[0]);

			holder.rankText.setTextColor(mColorSet1[0]);
			holder.topicText.setTextColor(mColorSet1[1]);
			holder.infoText.setTextColor(mColorSet1[2]);
			
			holder.noteImage.setImageResource(R.drawable.ic_note2_white);
			holder.liveImage.setImageResource(R.drawable.ic_live_white);

			v.setBackgroundResource(R.drawable.bg_rank);
		}
		else {
			holder.profileImage.setBackgroundColor(Color.WHITE);

			holder.rankText.setTextColor(mColorSet2[0]);
			holder.topicText.setTextColor(mColorSet2[1]);
			holder.infoText.setTextColor(info.gender == 1 ? mGenderColor[0] : mGenderColor[1]);
			
			holder.noteImage.setImageResource(info.gender == 1 ? R.drawable.ic_note3 : R.drawable.ic_note2);
			holder.liveImage.setImageResource(info.gender == 1 ? R.drawable.ic_live1 : R.drawable.ic_live);

			v.setBackgroundColor(Color.WHITE);
		}

		Utils.loadImageWithGenderPlaceholder(info.gender, holder.profileImage, Define.IMAGE_URL_HOST + info.profileImage);

		// The shown rank comes from the list position, not from info.rank: position 0 shows "1".
		holder.rankText.setText(String.valueOf(position + 1));
		holder.topicText.setText(info.topic);

		// The user's own entry gets GONE, every other entry VISIBLE, and both buttons are reset on
		// each bind.
		int visibility = (info.userKey == mMyUserKey) ? View.GONE : View.VISIBLE;
		holder.noteImage.setVisibility(visibility);
		holder.liveImage.setVisibility(visibility);

		// Builds the text "nickname(age text)", taking the age string resource that matches the
		// gender.
		if(info.gender == 1) {
			holder.infoText.setText(info.nickName + "(" + mContext.getString(R.string.get_male_age, info.age) + ")");
		}
		else {
			holder.infoText.setText(info.nickName + "(" + mContext.getString(R.string.get_female_age, info.age) + ")");
		}

		// A larger rank than before selects the down icon: rank 5 after 3 shows ic_rank_down, 2
		// after 4 shows ic_rank_up, and equal values show ic_rank_remain.
		if(info.rank > info.prevRank) holder.rankImage.setImageResource(R.drawable.ic_rank_down);
		else if(info.rank < info.prevRank) holder.rankImage.setImageResource(R.drawable.ic_rank_up);
		else holder.rankImage.setImageResource(R.drawable.ic_rank_remain);

		return v;
	}

	@Override
	public void onClick(View v) {
		int position = -1;

		// Walk up the view tree to the row that carries the ItemHolder
		try {
			View tempView = v;

			// Climbs from the clicked view through its parents to the row root, whose tag getView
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

		RankInfo info = mData.get(position);

		switch(v.getId()) {
			case R.id.iv_profile:
				// Opens the viewer only when the entry has a non-empty profile image path.
				if(info != null && !TextUtils.isEmpty(info.profileImage)) {
					Intent intent = new Intent(mContext, ImageViewerA.class);
					intent.putExtra("imageInfo", new ImageViewerInfo(Define.IMAGE_URL_HOST + info.profileImage));

					mContext.startActivity(intent);
				}
				break;

			case R.id.iv_note:
				if(info == null) break;

				// Progress is shown before the request; both static response handlers below
				// dismiss it first.
				Utils.showProgress(mContext);
				ApiManager.getInstance().getUserInfo(info.userKey, new AdResponseListener(this, 1));
				break;

			case R.id.iv_live:
				if(info == null) break;

				Utils.showProgress(mContext);
				ApiManager.getInstance().getUserInfo(info.userKey, new ClickResponseListener(this, 1));
				break;
		}
	}

	/**
	 * Dismisses the progress before parsing, so it is gone even when an exception such as a
	 * missing "result" or "user" key ends the handler. With result 1 it builds a UserInfo from
	 * "user" and broadcasts an invite request; any other result shows the error dialog.
	 */
	public static void onProfileResponse(RankAd rankAd, JSONObject response) {
		Utils.dismissProgress();

		try {
			int result = response.getInt("result");

			if(result == 1) {
				Utils.broadcastInviteRequest(rankAd.mContext, new UserInfo(response.getJSONObject("user")));
			}
			else {
				ApiManager.getInstance().showErrorDialog(rankAd.mContext, response);
			}
		}
		catch(Exception e) {
		}
	}

	/**
	 * Follows the same pattern as onProfileResponse, but on result 1 it shows a UserPopupDialog
	 * initialised with the parsed UserInfo.
	 */
	public static void onUserPopupResponse(RankAd rankAd, JSONObject response) {
		Utils.dismissProgress();

		try {
			int result = response.getInt("result");

			if(result == 1) {
				UserPopupDialog ppd = new UserPopupDialog(rankAd.mContext);
				ppd.initView(2, new UserInfo(response.getJSONObject("user")));
				ppd.show();
			}
			else {
				ApiManager.getInstance().showErrorDialog(rankAd.mContext, response);
			}
		}
		catch(Exception e) {
		}
	}
}
