/*
 * Lists call history rows, each showing the other user's nickname, an age colored by gender, call
 * direction and whether it was missed, how long ago, distance and call time. The adapter is the
 * single click listener for four icons in every row. onClick finds the row's position through the
 * holder kept in the row's tag, then acts on the entry. It can delete the entry, open the profile
 * image in ImageViewerA, or fetch the user's info to show a popup or broadcast an invite. The
 * static on...Response methods finish those server calls. Each dismisses the progress shown in
 * onClick, then on a result of 1 updates the list or UI, and otherwise shows the server's error
 * dialog.
 */
package com.drareza.quickcam.ad;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.drareza.quickcam.R;
import com.drareza.quickcam.activity.ImageViewerA;
import com.drareza.quickcam.activity.UserMainResponseListener;
import com.drareza.quickcam.config.Define;
import com.drareza.quickcam.info.ImageViewerInfo;
import com.drareza.quickcam.info.LiveHistoryInfo;
import com.drareza.quickcam.info.UserInfo;
import com.drareza.quickcam.network.ApiManager;
import com.drareza.quickcam.util.Utils;
import com.drareza.quickcam.view.UserPopupDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class LiveHistoryAd extends BaseAdapter implements View.OnClickListener {
    
	private Context mContext;
	private List<LiveHistoryInfo> mData;
	
	private boolean mHasNext;
	
	/**
	 * Index 0 is used for gender 1 and index 1 for every other gender. The colors are resolved
	 * once here, so getView does no resource lookups.
	 */
	private int[] mAgeColors;
	/**
	 * Index 0 colors outgoing calls (liveType 1); index 1 colors any other type.
	 */
	private int[] mTypeColors;

	public LiveHistoryAd(Context context) {
		mContext = context;
		
		mAgeColors = new int[] {
				mContext.getResources().getColor(R.color.male), mContext.getResources().getColor(R.color.female)
		};
		
		mTypeColors = new int[] {
				mContext.getResources().getColor(R.color.deep_sky_blue), mContext.getResources().getColor(R.color.sweet_pink)
		};
	}
	
	class ItemHolder {
		ImageView profileImage, noteImage, liveImage, trashImage;
		TextView nickNameText, ageText, infoText, typeText, timeText;
		
		/**
		 * The position this row was last bound to, read by onClick. It must be refreshed on every
		 * bind because recycled rows move to other positions.
		 */
		int position;
	}

	@Override
	public int getCount() {
		return mData == null ? 0 : mData.size();
	}

	@Override
	public Object getItem(int location) {
		return mData.get(location);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ItemHolder holder;
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.li_live_history, null);
			
			holder = new ItemHolder();
			holder.profileImage = (ImageView) convertView.findViewById(R.id.iv_profile);
			holder.noteImage = (ImageView) convertView.findViewById(R.id.iv_note);
			holder.liveImage = (ImageView) convertView.findViewById(R.id.iv_live);
			holder.trashImage = (ImageView) convertView.findViewById(R.id.iv_trash);
			
			holder.nickNameText = (TextView) convertView.findViewById(R.id.tv_nickname);
			holder.ageText = (TextView) convertView.findViewById(R.id.tv_age);
			holder.infoText = (TextView) convertView.findViewById(R.id.tv);
			holder.typeText = (TextView) convertView.findViewById(R.id.tv1);
			holder.timeText = (TextView) convertView.findViewById(R.id.tv2);
			
			// Listeners are attached only when a row is inflated, all pointing to this adapter.
			// The clicked row is identified later through the holder, not through the listener.
			holder.profileImage.setOnClickListener(this);
			holder.noteImage.setOnClickListener(this);
			holder.liveImage.setOnClickListener(this);
			holder.trashImage.setOnClickListener(this);
			
			convertView.setTag(holder);
		} else {
			holder = (ItemHolder) convertView.getTag();
		}
		
		// Set before binding so that a click on a reused row resolves to its current item and not
		// the one it showed before.
		holder.position = position;
		
		LiveHistoryInfo info = mData.get(position);
		if (info.gender == 1) {
			holder.ageText.setTextColor(mAgeColors[0]);
			holder.ageText.setText("(" + mContext.getString(R.string.get_male_age, info.age) + ")");
			
			holder.liveImage.setImageResource(R.drawable.ic_live1);
			holder.noteImage.setImageResource(R.drawable.ic_note3);
		} else {
			holder.ageText.setTextColor(mAgeColors[1]);
			holder.ageText.setText("(" + mContext.getString(R.string.get_female_age, info.age) + ")");
			
			holder.liveImage.setImageResource(R.drawable.ic_live);
			holder.noteImage.setImageResource(R.drawable.ic_note2);
		}
		
		// For example, liveType 1 with liveTime 0 gives the outgoing label, a slash and the missed
		// label in the first color. Any positive liveTime uses the call label instead.
		if (info.liveType == 1) {
			holder.typeText.setTextColor(mTypeColors[0]);
			holder.typeText.setText(mContext.getString(R.string.outgoing) + "/" +
					(info.liveTime <= 0 ? mContext.getString(R.string.missed) : mContext.getString(R.string.call)));
		} else {
			holder.typeText.setTextColor(mTypeColors[1]);
			holder.typeText.setText(mContext.getString(R.string.incoming) + "/" +
					(info.liveTime <= 0 ? mContext.getString(R.string.missed) : mContext.getString(R.string.call)));
		}
		
		String imageUrl = Define.IMAGE_URL_HOST + info.profileImage;
		Utils.loadImageWithGenderPlaceholder(info.gender, holder.profileImage, imageUrl);
		
		holder.nickNameText.setText(info.nickName);
		// Combines a relative time from the entry date with the parenthesized distance into one
		// text.
		holder.infoText.setText("(" + Utils.getTimeAgo(mContext, info.date) + ") " + Utils.parenthesize(info.distance));
		holder.timeText.setText(info.time);
		
		return convertView;
	}
	
	public void setData(ArrayList<LiveHistoryInfo> data) {
		mData = data;
		
		this.notifyDataSetChanged();
	}
	
	public void appendData(ArrayList<LiveHistoryInfo> data) {
		if (mData == null) {
			setData(data);
		} else {
			mData.addAll(data);
			this.notifyDataSetChanged();
		}
	}
	
	public boolean getHasNext() {
		return mHasNext;
	}

	public void setHasNext(boolean hasNext) {
		this.mHasNext = hasNext;
	}
	
	@Override
	public void onClick(View v) {
		int position = -1;
		// The clicked icon carries no holder itself, so the walk climbs parent views until it
		// reaches the row view whose tag is an ItemHolder. Exceptions thrown during the walk are
		// swallowed.
		try {
			// Walk up the view hierarchy until the row holder is found
			View convertView = v;
			while (true) {
				Object o = convertView.getTag();
				if (o != null && o instanceof ItemHolder) {
					position = ((ItemHolder) convertView.getTag()).position;
					break;
				}

				convertView = (View) convertView.getParent();
				if (v.getParent() == null) {
					break;
				}
			}
		} catch (Exception e) {
		}
		
		final LiveHistoryInfo info = mData.get(position);
		switch (v.getId()) {
		case R.id.iv_trash:
			if (info != null) {
				Utils.showProgress(mContext);
				// The delete result comes back through a UserMainResponseListener built with this
				// adapter, the entry and 1.
				ApiManager.getInstance().deleteLiveHistory(
						info.lhKey, new UserMainResponseListener(this, info, 1));
			}
			break;

		case R.id.iv_profile:
			if (info != null && !TextUtils.isEmpty(info.profileImage)) {
				Intent it = new Intent(mContext, ImageViewerA.class);
				// The viewer receives the full URL, made of the host plus the stored path. The
				// empty-path check above means no viewer opens without an image.
				it.putExtra("imageInfo", new ImageViewerInfo(Define.IMAGE_URL_HOST + info.profileImage));
				mContext.startActivity(it);
			}
			break;

		case R.id.iv_note:
			if (info != null) {
				Utils.showProgress(mContext);
				// The note and live icons both fetch the same user by userKey; only the handler
				// differs. The note icon shows a popup and the live icon broadcasts an invite.
				ApiManager.getInstance().getUserInfo(
						info.userKey, (response, code) -> onUserPopupResponse(this, response));
			}
			break;

		case R.id.iv_live:
			if (info != null) {
				Utils.showProgress(mContext);
				ApiManager.getInstance().getUserInfo(
						info.userKey, (response, code) -> onUserInfoResponse(this, response));
			}
			break;
		}
	}
	
	/**
	 * Matches by lhKey instead of object identity and removes only the first match. The loop
	 * breaks right after remove, because continuing a for-each over a list it just changed would
	 * throw ConcurrentModificationException on standard lists.
	 */
	public static void onDeleteResponse(LiveHistoryAd adapter, LiveHistoryInfo info, JSONObject response) {
		Utils.dismissProgress();

		try {
			if (response.getInt("result") == 1) {
				for (LiveHistoryInfo info2 : adapter.mData) {
					if (info2.lhKey == info.lhKey) {
						adapter.mData.remove(info2);
						break;
					}
				}
				
				adapter.notifyDataSetChanged();
			} else {
				// Any result other than 1 leaves the list untouched and shows the server's error
				// instead.
				ApiManager.getInstance().showErrorDialog(adapter.mContext, response);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public static void onUserPopupResponse(LiveHistoryAd adapter, JSONObject response) {
		Utils.dismissProgress();
		
		try {
			if (response.getInt("result") == 1) {
				// Builds the user from the reply's "user" object. A missing key throws
				// JSONException, which the catch below prints.
				UserInfo info = new UserInfo(response.getJSONObject("user"));
				
				UserPopupDialog dialog = new UserPopupDialog(adapter.mContext);
		    	dialog.initView(2, info);
		    	dialog.show();
			} else {
				ApiManager.getInstance().showErrorDialog(adapter.mContext, response);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public static void onUserInfoResponse(LiveHistoryAd adapter, JSONObject response) {
		Utils.dismissProgress();
		
		try {
			if (response.getInt("result") == 1) {
				UserInfo info = new UserInfo(response.getJSONObject("user"));
				
				// Parsing errors in this handler are dropped without printing, unlike in the other
				// two handlers.
				Utils.broadcastInviteRequest(adapter.mContext, info);
			} else {
				ApiManager.getInstance().showErrorDialog(adapter.mContext, response);
			}
		} catch (Exception e) {
		}
	}
}
