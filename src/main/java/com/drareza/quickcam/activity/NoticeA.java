/*
 * Shows a paged list of notices in an expandable list that keeps at most one group open. onCreate
 * reads an optional serial key from the intent and requests page 1. The static
 * handleNoticeResponse takes the server reply, stores the current and total page numbers, and
 * either replaces the adapter data or appends to it. Scrolling to the end calls onLoadMore, which
 * asks for the next page only while pages remain. After a successful load, the notice named by the
 * intent key is expanded once.
 */
package com.drareza.quickcam.activity;

import android.os.Bundle;
import android.widget.ExpandableListView;

import com.drareza.quickcam.R;
import com.drareza.quickcam.ad.NoticeAd;
import com.drareza.quickcam.info.NoticeInfo;
import com.drareza.quickcam.network.ApiManager;
import com.drareza.quickcam.network.was.JsonAsync;
import com.drareza.quickcam.util.Utils;
import com.drareza.quickcam.view.ExpandableScrollListView;
import com.drareza.quickcam.view.PopupDialog;

import java.net.HttpURLConnection;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import v3.ApiCallbackListener;

public class NoticeA extends BaseA implements ExpandableListView.OnGroupExpandListener,
		ExpandableScrollListView.OnListRequestListener
{
	public static final String EXTRA_SN_KEY = "snKey";
	
	private final int DEFAULT_PAGE = 1;

	private ExpandableScrollListView mListView;
	private NoticeAd mAdapter;

	private int mTotalPage;

	/**
	 * Index of the open group, or -1 before any group has been expanded. onGroupExpand uses it to
	 * collapse the previous group.
	 */
	private int mExpandPosition = -1;
	private int mCurrentPage = DEFAULT_PAGE;
	/**
	 * Serial key taken from the intent; -1 means there is no notice to expand. It is reset to -1
	 * after its first use, so later pages do not expand it again.
	 */
	private int mInitSnKey = -1;

	public static void handleNoticeResponse(NoticeA activity, JSONObject msg, int statusCode)
	{
		// Dismisses the progress that loadNotices showed. This happens before the status check, so
		// it runs on failures too.
		Utils.dismissProgress();

		// Any non-200 status shows a network-busy dialog and leaves the list untouched.
		if(statusCode == HttpURLConnection.HTTP_OK)
		{
			try
			{
				int result = msg.getInt("result");
				if(result == 1)
				{
					activity.mCurrentPage = msg.getInt("current_page");
					activity.mTotalPage = msg.getInt("page_count");

					JSONArray list = msg.getJSONArray("list");
					if(list != null)
					{
						int count = list.length();
						// An empty page leaves the adapter unchanged, so an empty first page keeps
						// whatever was shown before.
						if(count > 0)
						{
							ArrayList<NoticeInfo> alNotices = new ArrayList<>();
							for(int i = 0; i < count; i++)
							{
								alNotices.add(new NoticeInfo(list.getJSONObject(i)));
							}

							// Pages after the first are appended. Page 1 replaces the data.
							if(activity.mCurrentPage > 1)
							{
								activity.mAdapter.addNotices(alNotices);
							}
							else
							{
								activity.mAdapter.setData(alNotices);
							}
						}

						// This runs even when the page was empty. The group position comes from
						// the adapter's lookup of the key.
						if(activity.mInitSnKey > -1)
						{
							activity.mListView.expandGroup(activity.mAdapter.findGroupPosition(activity.mInitSnKey));
							activity.mInitSnKey = -1;
						}
					}
				}
				else
				{
					ApiManager.getInstance().showErrorDialog(activity, msg);
				}
			}
			catch(Exception e)
			{
				// Parse errors are only printed, so a malformed reply leaves the list and page
				// counters as they were.
				e.printStackTrace();
			}
		}
		else
		{
			PopupDialog popupDialog = new PopupDialog(activity);
			popupDialog.setTitleRes(R.string.error);
			popupDialog.setMessageRes(R.string.err_network_busy);
			popupDialog.setPositiveButton(R.string.ok, new DialogChoiceListener(activity, 2));
			popupDialog.show();
		}
	}

	@Override
	public final void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.a_notice);
		setTitle(R.string.notice);

		if(getIntent() != null)
		{
			mInitSnKey = getIntent().getIntExtra(EXTRA_SN_KEY, -1);
		}

		mListView = findViewById(R.id.list);
		mAdapter = new NoticeAd(this);

		mListView.setEmptyView(findViewById(R.id.empty));
		mListView.setOnGroupExpandListener(this);
		mListView.setOnListRequestListener(this);
		mListView.setAdapter(mAdapter);

		loadNotices(DEFAULT_PAGE);
	}

	@Override
	public final void onDestroy()
	{
		super.onDestroy();

		if(mAdapter != null)
		{
			// The adapter owns web views, and they are released here together with the activity.
			mAdapter.destroyWebViews();
		}
	}

	@Override
	public final void onGroupExpand(int groupPosition)
	{
		if(mExpandPosition != -1 &&
				mExpandPosition != groupPosition)
		{
			mListView.collapseGroup(mExpandPosition);
		}

		mExpandPosition = groupPosition;
	}

	@Override
	public final void onLoadMore()
	{
		// mTotalPage stays 0 until a reply arrives, so nothing is requested before the first load.
		// Example: at current_page 2 of page_count 3 this loads page 3; at 3 of 3 it does nothing.
		if(mCurrentPage < mTotalPage)
		{
			loadNotices(mCurrentPage + 1);
		}
	}

	private void loadNotices(int page)
	{
		Utils.showProgress(this);

		ApiManager manager = ApiManager.getInstance();
		ApiCallbackListener listener = new ApiCallbackListener(this, 8);

		JsonAsync async = new JsonAsync();
		async.putInt(1, "site_key");
		async.putInt(page, "page");
		async.put("lang", Utils.getLanguage2());
		async.request(ApiManager.buildUrl(async.getParams(), 16), listener);
	}
}
