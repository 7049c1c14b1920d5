/*
 * Shows a plain object array as a list of PopupDialogListItem rows, each displaying its element's
 * String.valueOf text. A null array gives an empty list.
 */
package com.drareza.quickcam.ad;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.drareza.quickcam.view.PopupDialogListItem;

public class PopupDialogListAd extends BaseAdapter {
	private Context mContext;
	private Object[] mData;

	public PopupDialogListAd(Context context, Object[] data) {
		mContext = context;
		mData = data;
	}

	@Override
	public final int getCount() {
		return (mData == null) ? 0 : mData.length;
	}

	@Override
	public final Object getItem(int position) {
		return mData[position];
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;

		// A new item is only created when no recycled view is offered; the text is set on every
		// bind, so reused rows show their current element.
		if(v == null) {
			v = new PopupDialogListItem(mContext);
		}

		((PopupDialogListItem) v).setText(String.valueOf(getItem(position)));

		return v;
	}
}
