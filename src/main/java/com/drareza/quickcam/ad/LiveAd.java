/*
 * Feeds a list view with rows for live users. Each row shows the nickname, a gender icon and
 * background, age, distance, a busy marker and a profile image loaded from the image host. Callers
 * load data with setData and add later pages with appendData. They also record through setHasNext
 * whether another page can be requested; the adapter only stores that flag and never acts on it.
 */
package com.drareza.quickcam.ad;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.drareza.quickcam.R;
import com.drareza.quickcam.config.Define;
import com.drareza.quickcam.info.LiveInfo;
import com.drareza.quickcam.info.UserInfo;
import com.drareza.quickcam.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class LiveAd extends BaseAdapter {

	public static final int REQUEST_LIST_COUNT = 51;
    
	private Context mContext;
	/**
	 * Null until the first setData, and getCount reports 0 until then. setData keeps the caller's
	 * list itself, so appendData adds into that same list and it must be mutable.
	 */
	private List<LiveInfo> mData;
	
	private boolean mHasNext;
	
	public LiveAd(Context context) {
		mContext = context;
	}
	
	public void setData(ArrayList<LiveInfo> data) {
		mData = data;
		
		this.notifyDataSetChanged();
	}
	
	public void appendData(ArrayList<LiveInfo> data) {
		if (mData == null) {
			// With no list yet, the first page becomes the list, so appending before any setData
			// acts as a plain set.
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
	
	class ItemHolder {
		ImageView profileImage, genderImage;
		TextView nickNameText, ageText, distanceText;
		View busyView, genderLayout;
	}
	
	@Override
	public int getCount() {
		return mData == null ? 0 : mData.size();
	}

	@Override
	public LiveInfo getItem(int location) {
		return mData.get(location);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ItemHolder holder;
		// Rows are recycled. A new row is inflated and its views are looked up once, then the
		// holder is stored in the row's tag. A reused row takes its holder back from the tag.
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.li_live, null);
			
			holder = new ItemHolder();
			holder.profileImage = (ImageView) convertView.findViewById(R.id.iv_profile);
			holder.genderImage = (ImageView) convertView.findViewById(R.id.iv_gender);
			holder.nickNameText = (TextView) convertView.findViewById(R.id.tv_nickname);
			holder.ageText = (TextView) convertView.findViewById(R.id.tv_age);
			holder.distanceText = (TextView) convertView.findViewById(R.id.tv_distance);
			holder.busyView = convertView.findViewById(R.id.layout);
			holder.genderLayout = convertView.findViewById(R.id.layout_sub);
			
			convertView.setTag(holder);
		} else {
			holder = (ItemHolder) convertView.getTag();
		}
		
		// Items are read as UserInfo, so LiveInfo must be a UserInfo; every field bound below
		// comes from it.
		UserInfo info = mData.get(position);
		holder.nickNameText.setText(info.nickName);
		// Gender 1 picks the male icon and background; any other value, including 0, falls to the
		// female ones.
		holder.genderImage.setImageResource(
				info.gender == 1 ? R.drawable.ic_gender_male : R.drawable.ic_gender_female);
		holder.genderLayout.setBackgroundResource(
				info.gender == 1 ? R.drawable.bg_live_gender_male : R.drawable.bg_live_gender_female);
		holder.ageText.setText(mContext.getString(R.string.get_age, info.age));
		holder.distanceText.setText(Utils.parenthesize(info.distance));
		// GONE rather than INVISIBLE, so the marker takes no space in a row that is not busy.
		holder.busyView.setVisibility(info.busy ? View.VISIBLE : View.GONE);
		
		// The stored profileImage is a path appended to the host to form the full URL.
		String imageUrl = Define.IMAGE_URL_HOST + info.profileImage;
		Utils.loadImageWithGenderPlaceholder(info.gender, holder.profileImage, imageUrl);
		
		return convertView;
	}
}
