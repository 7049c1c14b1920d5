/*
 * Drives an expandable list of notices in which each group row shows a notice's number, title and
 * formatted date, and has exactly one child: a WebView that renders the notice's HTML content.
 * setData replaces the backing list and drops cached child views, while addNotices appends to it.
 * getChildView builds each child once per group position and keeps it in mChildMap.
 * destroyWebViews releases those cached WebViews and has to be called when the list is no longer
 * shown.
 */
package com.drareza.quickcam.ad;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.SimpleExpandableListAdapter;
import android.widget.TextView;

import com.drareza.quickcam.R;
import com.drareza.quickcam.info.NoticeInfo;
import com.drareza.quickcam.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NoticeAd extends SimpleExpandableListAdapter {
	private List<NoticeInfo> mData;
	private Context mContext;
	/**
	 * Keyed by group position, not by notice, so the cached views are only valid while positions
	 * keep pointing at the same notices.
	 */
	private Map<Integer, View> mChildMap;

	/**
	 * Kept in each group row's tag so the findViewById lookups run only once per inflated row.
	 */
	public class GroupItemWrapper {
		TextView numberText;
		TextView titleText;
		TextView dateText;
	}

	public NoticeAd(Context context) {
		// The superclass gets null data and layouts because counts, items and views all come from
		// the overrides below.
		super(context, null, 0, null, null, null, 0, null, null);
		mContext = context;
		mChildMap = new HashMap<Integer, View>();
	}

	public final void setData(ArrayList<NoticeInfo> data) {
		mData = data;
		// The cached children belong to the old positions, so they are cleared to make
		// getChildView build new WebViews for the new data.
		mChildMap.clear();
		notifyDataSetChanged();
	}

	/**
	 * With no data yet, this adopts the given list through setData. Otherwise it appends in place,
	 * which leaves existing positions and their cached children valid.
	 */
	public final void addNotices(ArrayList<NoticeInfo> data) {
		if(mData == null) {
			setData(data);
		}
		else {
			mData.addAll(data);

			notifyDataSetChanged();
		}
	}

	/**
	 * Scans the groups in order and returns the first index whose snKey matches, or -1. For keys
	 * [7, 9, 12] and snKey 9 it returns 1; with no data the count is 0 and it returns -1.
	 */
	public final int findGroupPosition(int snKey) {
		int count = this.getGroupCount();
		for(int i = 0; i < count; i++) {
			if(mData.get(i).snKey == snKey) return i;
		}

		return -1;
	}

	@Override
	public final int getChildrenCount(int groupPosition) {
		// Every notice has a single child, its content page.
		return 1;
	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public final View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		// Child views are cached per group so each notice's WebView is loaded only once
		View v = mChildMap.get(groupPosition);

		// convertView is ignored in favour of the per-group cache, so each group keeps the page it
		// has already loaded.
		if(v == null) {
			v = View.inflate(mContext, R.layout.li_notice_child, null);

			WebView webView = (WebView) v.findViewById(R.id.web_view);
			webView.getSettings().setJavaScriptEnabled(true);
			webView.getSettings().setDomStorageEnabled(true);
			webView.getSettings().setLoadsImagesAutomatically(true);
			webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
			webView.getSettings().setSupportZoom(false);

			NoticeInfo info = mData.get(groupPosition);
			// Kept hidden until onPageFinished makes it visible, so a partly rendered page is not
			// shown.
			webView.setVisibility(View.GONE);

			// With the asset folder as base URL, relative references in the notice HTML resolve
			// against files bundled with the app.
			webView.loadDataWithBaseURL("file:///android_asset/", info.content, "text/html; charset=utf-8", "UTF-8", null);
			webView.setWebViewClient(new WebViewClient() {
				public void onPageFinished(WebView view, String url) {
					view.setVisibility(View.VISIBLE);

					super.onPageFinished(view, url);
				}
			});

			mChildMap.put(groupPosition, v);
		}

		return v;
	}

	@Override
	public final Object getGroup(int groupPosition) {
		return mData.get(groupPosition);
	}

	@Override
	public final int getGroupCount() {
		return (mData == null) ? 0 : mData.size();
	}

	@Override
	public final long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public final View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		View v = convertView;
		GroupItemWrapper wrapper;

		if(v == null) {
			v = View.inflate(mContext, R.layout.li_notice, null);

			wrapper = new GroupItemWrapper();

			wrapper.numberText = (TextView) v.findViewById(R.id.tv);
			wrapper.titleText = (TextView) v.findViewById(R.id.tv_title);
			wrapper.dateText = (TextView) v.findViewById(R.id.tv_date);

			v.setTag(wrapper);
		}
		else {
			wrapper = (GroupItemWrapper) v.getTag();
		}

		NoticeInfo info = mData.get(groupPosition);
		
		// Renders the notice number with a trailing dot, e.g. 3 becomes "3.".
		wrapper.numberText.setText(info.no + ".");
		wrapper.titleText.setText(info.title);
		wrapper.dateText.setText(Utils.formatDate(info.date));

		return v;
	}

	/**
	 * Destroys the WebView of every cached child and empties the cache, so any later getChildView
	 * call inflates fresh children.
	 */
	public final void destroyWebViews() {
		for(Integer groupPosition : mChildMap.keySet()) {
			View v = mChildMap.get(groupPosition);

			WebView webView = (WebView) v.findViewById(R.id.web_view);
			webView.destroy();
		}

		mChildMap.clear();
	}
}
