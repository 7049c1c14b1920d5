/*
 * Base for talk list adapters. It holds the talk list, the viewing user's key, a paging flag and a
 * delete listener, and supplies count, item and id lookups, leaving getView to subclasses. setData
 * replaces the list; addData appends to it or adopts it when none is set.
 */
package com.drareza.quickcam.ad;

import android.content.Context;
import android.widget.BaseAdapter;

import com.drareza.quickcam.info.TalkInfo;
import com.drareza.quickcam.tabcontent.Tc;
import com.drareza.quickcam.tabcontent.TcTalk;

import java.util.ArrayList;
import java.util.List;

public abstract class TalkAd extends BaseAdapter {
	protected Context mContext;
	protected List<TalkInfo> mData;

	protected int mMyUserKey;
	/**
	 * Only stored and returned for callers; nothing in the adapter reads it.
	 */
	protected boolean mHasNext;

	protected OnTalkDeleteListener mTalkDeleteListener;
	protected Tc mTc;

	public interface OnTalkDeleteListener {
		void onDeleteTalk(TalkInfo info);
	}

	public TalkAd(Context context, TcTalk tc, int myUserKey, TcTalk tcTalk) {
		mContext = context;
		mMyUserKey = myUserKey;
		// The tcTalk argument becomes the delete listener, while tc is stored separately as mTc.
		mTalkDeleteListener = tcTalk;

		mTc = tc;
	}

	public final void setData(List<TalkInfo> data) {
		mData = data;
		notifyDataSetChanged();

	}

	public final void addData(ArrayList<TalkInfo> data) {
		if(mData == null) {
			setData(data);
		}
		else {
			mData.addAll(data);

			notifyDataSetChanged();
		}
	}

	public final void setHasNext(boolean hasNext) {
		mHasNext = hasNext;
	}

	public final boolean hasNext() {
		return mHasNext;
	}

	@Override
	public final int getCount() {
		return (mData == null) ? 0 : mData.size();
	}

	@Override
	public final TalkInfo getItem(int position) {
		// A negative position gives null instead of an exception, so a click handler whose lookup
		// failed with -1 gets null and does nothing.
		return (position > -1) ? mData.get(position) : null;
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}
}
