/*
 * List adapter for friends, shown either as registered friends with note, live, block and delete
 * icons, or as blocked friends with only a restore icon, depending on the type field. The adapter
 * is the click listener for every row icon. It finds the tapped row from the ItemHolder tag, then
 * opens the profile image, requests the user's info from the API, or shows a confirmation dialog
 * whose button handler leads back to the static methods here. Those static methods send the
 * request for the confirmed friend or handle the server reply. On success they show a toast and
 * remove the friend from the list; otherwise they show the shared error dialog.
 */
package com.drareza.quickcam.ad;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.drareza.quickcam.R;
import com.drareza.quickcam.activity.ActivityResponseListener;
import com.drareza.quickcam.activity.DialogClickHandler;
import com.drareza.quickcam.activity.DialogSelectAction;
import com.drareza.quickcam.activity.FriendDialogAction;
import com.drareza.quickcam.activity.ImageViewerA;
import com.drareza.quickcam.config.Define;
import com.drareza.quickcam.info.FriendInfo;
import com.drareza.quickcam.info.ImageViewerInfo;
import com.drareza.quickcam.info.UserInfo;
import com.drareza.quickcam.network.ApiManager;
import com.drareza.quickcam.util.Utils;
import com.drareza.quickcam.view.PopupDialog;
import com.drareza.quickcam.view.UserPopupDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class FriendAd extends BaseAdapter implements View.OnClickListener {
	public static final int REQUEST_LIST_COUNT = 50;
	/**
	 * Type values compared in getView; anything other than TYPE_REGISTERED_FRIEND is drawn as a
	 * blocked list.
	 */
	public final int TYPE_REGISTERED_FRIEND = 0;
	public final int TYPE_BLOCKED_FRIEND = 1;

	private int mType = TYPE_REGISTERED_FRIEND;
	private List<FriendInfo> mData;
	private Context mContext;
	/**
	 * Index 0 holds the male colour and index 1 the female colour, matching the gender branch in
	 * getView.
	 */
	private int[] mAgeColors;
	private boolean mHasNext;


	public FriendAd(Context context) {
		mContext = context;
		mAgeColors = new int[]{
				mContext.getResources().getColor(R.color.male),
				mContext.getResources().getColor(R.color.female)
				};
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the adapter can be attached before any data arrives.
		return mData == null ? 0 : mData.size();
	}

	@Override
	public Object getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public class ItemHolder {
		int position;
		ImageView profileImage;
		TextView nickNameText;
		TextView ageText;
		TextView infoText;
		ImageView noteImage;
		ImageView liveImage;
		ImageView blockImage;
		ImageView trashImage;
		ImageView restoreImage;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ItemHolder h;

		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.li_friend, null);
			h = new ItemHolder();

			h.profileImage = (ImageView)convertView.findViewById(R.id.iv_profile);
			h.noteImage = (ImageView)convertView.findViewById(R.id.iv_note);
			h.liveImage = (ImageView)convertView.findViewById(R.id.iv_live);
			h.blockImage = (ImageView)convertView.findViewById(R.id.iv_block);
			h.trashImage = (ImageView)convertView.findViewById(R.id.iv_trash);
			h.restoreImage = (ImageView)convertView.findViewById(R.id.iv_restore);
			h.nickNameText = (TextView)convertView.findViewById(R.id.tv_nickname);
			h.ageText = (TextView)convertView.findViewById(R.id.tv_age);
			h.infoText = (TextView)convertView.findViewById(R.id.tv);

			// Listeners are attached once, at inflation; recycled rows keep them, and only the
			// holder's position is refreshed, which is how onClick finds the tapped friend.
			h.profileImage.setOnClickListener(this);
			h.noteImage.setOnClickListener(this);
			h.liveImage.setOnClickListener(this);
			h.blockImage.setOnClickListener(this);
			h.trashImage.setOnClickListener(this);
			h.restoreImage.setOnClickListener(this);

			convertView.setTag(h);
		}else {
			h = (ItemHolder)convertView.getTag();
		}

		// Updated on every bind because a recycled row may now show a different friend.
		h.position = position;
		FriendInfo d = mData.get(position);
		Utils.loadImageWithGenderPlaceholder(d.gender, h.profileImage, Define.IMAGE_URL_HOST + d.profileImage);
		h.nickNameText.setText(d.nickName);
		h.infoText.setText("(" + Utils.getTimeAgo(mContext, d.date) + ") " + Utils.parenthesize(d.distance));

		// Gender 1 gets the male age text, colour and icons; any other value gets the female ones.
		if(d.gender == 1) {
			h.ageText.setText("(" + mContext.getString(R.string.get_male_age, d.age) + ")");
			h.ageText.setTextColor(mAgeColors[0]);
			h.noteImage.setImageResource(R.drawable.ic_note3);

			h.liveImage.setImageResource(R.drawable.ic_live1);
		}else {
			h.ageText.setText("(" + mContext.getString(R.string.get_female_age, d.age) + ")");
			h.ageText.setTextColor(mAgeColors[1]);
			h.noteImage.setImageResource(R.drawable.ic_note2);

			h.liveImage.setImageResource(R.drawable.ic_live);
		}
		// The registered type shows the four action icons and hides restore; any other type does
		// the opposite.
		int v = mType == TYPE_REGISTERED_FRIEND ? View.VISIBLE : View.GONE;
		h.noteImage.setVisibility(v);
		h.liveImage.setVisibility(v);
		h.blockImage.setVisibility(v);
		h.trashImage.setVisibility(v);
		h.restoreImage.setVisibility((v == View.VISIBLE) ? View.GONE : View.VISIBLE);

		return convertView;
	}

	/**
	 * Keeps the caller's list object itself, so later additions and removals change that same
	 * list.
	 */
	public void setData(ArrayList<FriendInfo> data) {
		mData = data;
		notifyDataSetChanged();
	}

	/**
	 * The first page becomes the list; later pages are appended to it.
	 */
	public void addFriends(ArrayList<FriendInfo> data) {
		if (mData == null) {
			setData(data);
		}else  {
			mData.addAll(data);
			notifyDataSetChanged();
		}
	}

	/**
	 * Does not notify, so the caller must refresh the list for the icons to change.
	 */
	public void setType(int type) {
		mType = type;
	}

	public int getType() {
		return mType;
	}

	public void setHasNext(boolean hasNext) {
		mHasNext = hasNext;
	}

	public boolean hasNext() {
		return mHasNext;
	}

	@Override
	public void onClick(View v) {
		PopupDialog dialog;

		// walk up the view hierarchy to the row carrying the ItemHolder tag
		int position = -1;
		// Starts at the clicked view and moves up one parent per pass. The loop runs while the
		// clicked view has a parent, so it ends at the first tagged ancestor, or when stepping
		// past the hierarchy throws; the catch then leaves position at -1.
		View parent = v;
		try {
			do {
				if (parent.getTag() != null && parent.getTag() instanceof ItemHolder) {
					position = ((ItemHolder) parent.getTag()).position;
					break;
				}
				parent = (View) parent.getParent();
			} while (v.getParent() != null);
		} catch (Exception e) {
		}

		FriendInfo d = (FriendInfo)getItem(position);
		switch (v.getId()) {
			case R.id.iv_profile:
				if(d != null) {
					// A friend with no profile image path opens nothing.
					if(!TextUtils.isEmpty(d.profileImage)) {
						Intent intent = new Intent(mContext, ImageViewerA.class);
						ImageViewerInfo info = new ImageViewerInfo(Define.IMAGE_URL_HOST + d.profileImage);
						intent.putExtra("imageInfo", info);
						mContext.startActivity(intent);
					}
				}
				break;
			case R.id.iv_note:
				if(d != null) {
               // A progress indicator is shown before the request; the user-info result handlers
               // below dismiss it first thing.
               Utils.showProgress(mContext);
					ApiManager.getInstance().getUserInfo(d.userKey, new ActivityResponseListener(this, 6));
				}
				break;
			case R.id.iv_live:
            if (d != null) {
               Utils.showProgress(mContext);
               ApiManager.getInstance().getUserInfo(d.userKey, new AdResponseListener(this, 0));
            }
				break;
			case R.id.iv_restore:
				// Each confirmation names the friend in HTML-formatted text and hands the action
				// to its positive button handler; cancel gets no handler.
				dialog = new PopupDialog(mContext);
				dialog.setTitleRes(R.string.restore_friend_title);
				dialog.setSpannedMessage(Html.fromHtml(mContext.getString(R.string.restore_friend_message, d.nickName)));
				dialog.setPositiveButton(R.string.ok, new DialogSelectAction(this, d, 3));
				dialog.setNegativeButton(R.string.cancel, null);
				dialog.show();
				break;
			case R.id.iv_trash:
				dialog = new PopupDialog(mContext);
				dialog.setTitleRes(R.string.delete_friend_title);
				dialog.setSpannedMessage(Html.fromHtml(mContext.getString(R.string.delete_friend_message, d.nickName)));
				dialog.setPositiveButton(R.string.delete, new FriendDialogAction(this, d, 1));
				dialog.setNegativeButton(R.string.cancel, null);
				dialog.show();
				break;
			case R.id.iv_block:
				dialog = new PopupDialog(mContext);
				dialog.setTitleRes(R.string.block_friend_title);
				dialog.setSpannedMessage(Html.fromHtml(mContext.getString(R.string.block_friend_message, d.nickName)));
				dialog.setPositiveButton(R.string.block, new DialogClickHandler(2, this, d));
				dialog.setNegativeButton(R.string.cancel, null);
				dialog.show();
				break;
		}

	}

	/**
	 * Dismisses the dialog first. On result 1 it shows a toast and removes that FriendInfo from
	 * the list, matched by equals; any other result goes to the error dialog.
	 */
	public static void onBlockFriendResult(FriendAd ad, DialogInterface dialog, FriendInfo fri, JSONObject jObj) {
		dialog.dismiss();

		try {
			if (jObj.getInt("result") == 1) {
				Context context = ad.mContext;
				Toast.makeText(context, context.getString(R.string.block_friend, fri.nickName), Toast.LENGTH_SHORT).show();
				ad.mData.remove(fri);
				ad.notifyDataSetChanged();
			} else {
				ApiManager.getInstance().showErrorDialog(ad.mContext, jObj);
			}
		} catch (Exception ie) {
			ie.printStackTrace();
		}
	}

	/**
	 * Dismisses the progress indicator before parsing, so it disappears whatever the reply. On
	 * result 1 it builds a UserInfo from the user object and shows it in a popup set up with mode
	 * 2.
	 */
	public static void onUserInfoResult(FriendAd ad, JSONObject jObj) {
      Utils.dismissProgress();

		try {
			if (jObj.getInt("result") == 1) {
				UserPopupDialog dialog = new UserPopupDialog(ad.mContext);
				dialog.initView(2, new UserInfo(jObj.getJSONObject("user")));
				dialog.show();
			} else {
				ApiManager.getInstance().showErrorDialog(ad.mContext, jObj);
			}
		} catch (Exception ie) {
			ie.printStackTrace();
		}
	}

	public static void onUserProfileResult(FriendAd ad, JSONObject jObj) {
      Utils.dismissProgress();
		try {
			if (jObj.getInt("result") == 1) {
				// On success the received user is broadcast as an invite request, not shown in a
				// popup.
				Utils.broadcastInviteRequest(ad.mContext, new UserInfo(jObj.getJSONObject("user")));
			} else {
				ApiManager.getInstance().showErrorDialog(ad.mContext, jObj);
			}
		} catch (Exception ie) {
			ie.printStackTrace();
		}
	}

	/**
	 * Builds the success text before sending and gives it, with the friend, to the response
	 * listener along with the single key.
	 */
	public static void deleteFriend(FriendAd ad, FriendInfo fri, DialogInterface dialog) {
		dialog.dismiss();
		String msg = ad.mContext.getString(R.string.delete_friend, fri.nickName);
		ItemResponseListener o = new ItemResponseListener(ad, msg, fri, 0);
		ApiManager.getInstance().deleteFriends(new int[]{fri.userKey}, o);
	}

	/**
	 * Restore friend
	 */
	public static void restoreFriend(FriendAd ad, FriendInfo fri, DialogInterface dialog) {
		try {
			dialog.dismiss();
			String msg = ad.mContext.getString(R.string.restore_friend, fri.nickName);
			ItemResponseListener oResponseListener = new ItemResponseListener(ad, msg, fri, 0);
			ApiManager.getInstance().deleteFriends(new int[]{fri.userKey}, oResponseListener);
		} catch (Exception ie) {
			ie.printStackTrace();
		}
	}

	/**
	 * On result 1 it shows the prepared message and drops the friend from the list; unlike
	 * onBlockFriendResult it dismisses no dialog.
	 */
	public static void onRestoreFriendResult(FriendAd ad, String message, FriendInfo fri, JSONObject jObj) {
		try {
			if (jObj.getInt("result") == 1) {
				Toast.makeText(ad.mContext, message, Toast.LENGTH_SHORT).show();
				ad.mData.remove(fri);
				ad.notifyDataSetChanged();
			} else {
				ApiManager.getInstance().showErrorDialog(ad.mContext, jObj);
			}
		} catch (Exception ie) {
			ie.printStackTrace();
		}
	}
}
