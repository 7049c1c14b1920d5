/*
 * Hosts a two-page inquiry screen in a ViewPager: page 0 composes a new inquiry with a category,
 * and page 1 lists the user's earlier inquiries, with paging, expansion and deletion. Tab clicks
 * switch pages, and onPageSelected slides an underline under the chosen tab. Each page is built
 * only when the pager instantiates it, which is when mInquiryEdit, mInquiryTypeText, mAdapter and
 * mListView get set, so the click and response handlers rely on that page already existing. The
 * static handlers take JSON responses for the list and for a new inquiry, and each ends by
 * dismissing the progress shown before its request. The list keeps the server's current and total
 * page counts to drive load-more.
 */
package com.drareza.quickcam.activity;

import android.graphics.Rect;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.drareza.quickcam.R;
import com.drareza.quickcam.ad.MyInquiryAd;
import com.drareza.quickcam.ad.PopupDialogListAd;
import com.drareza.quickcam.info.InquiryInfo;
import com.drareza.quickcam.network.ApiManager;
import com.drareza.quickcam.util.Utils;
import com.drareza.quickcam.view.ContentViewPager;
import com.drareza.quickcam.view.ExpandableScrollListView;
import com.drareza.quickcam.view.PopupDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class InquiryA extends BaseA implements View.OnClickListener, ViewPager.OnPageChangeListener,
		MyInquiryAd.OnInquiryListener, ExpandableListView.OnGroupExpandListener,
		ExpandableScrollListView.OnListRequestListener {
	/**
	 * Types are 1-based and map to mCategoryList[type - 1], so DECLARATION (3) shows
	 * mCategoryList[2]; this order must match the array built in onCreate.
	 */
	public static final int INQUIRY_TYPE_PAYMENT = 1;
	public static final int INQUIRY_TYPE_ACCOUNT = 2;
	public static final int INQUIRY_TYPE_DECLARATION = 3;
	public static final int INQUIRY_TYPE_ERROR = 4;
	public static final int INQUIRY_TYPE_SUGGESTION = 5;
	public static final int INQUIRY_TYPE_ETC = 6;
	/**
	 * Intent extra holding a soKey; when present, the list tab opens first and the list expands
	 * that entry once it loads.
	 */
	public static final String EXTRA_SO_KEY = "soKey";

	private final int DEFAULT_INQUIRY_TYPE = INQUIRY_TYPE_PAYMENT;
	private final int DEFAULT_PAGE = 1;

	/**
	 * Reused by moveTabLine for getHitRect so a tab change allocates no new Rect.
	 */
	private Rect mRect = new Rect();
	private ContentViewPager mViewPager;
	private View mAnimatedLine;
	/**
	 * Null until the first moveTabLine call, which happens in the posted selectInitialTab.
	 */
	private View mCurrentTab;
	private View[] mTabViews;
	private String[] mCategoryList;
	private int mInquiryType = INQUIRY_TYPE_PAYMENT;

	private EditText mInquiryEdit;
	private TextView mInquiryTypeText;
	private MyInquiryAd mAdapter;
	private ExpandableScrollListView mListView;
	/**
	 * -1 means no group is expanded; onGroupExpand uses it to keep at most one group open.
	 */
	private int mExpandPosition = -1;

	/**
	 * Both come from the server response; onLoadMore asks for another page only while mCurrentPage
	 * < mTotalPage.
	 */
	private int mCurrentPage = 1;
	private int mTotalPage;

	/**
	 * -1 means none requested; it is reset to -1 after the first expansion so later reloads do not
	 * expand it again.
	 */
	private int mInitSoKey = -1;
	private int mInitTabIndex;

	public InquiryA() {
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a_inquiry);
		setTitle(R.string.inquiry);

		if (getIntent() != null) {
			mInitSoKey = getIntent().getIntExtra(EXTRA_SO_KEY, -1);
			mInitTabIndex = getIntent().getIntExtra("EXTRA.DATA", 0);
		}

		mAnimatedLine = findViewById(R.id.tab_line);
		mViewPager = (ContentViewPager) findViewById(R.id.view_pager);

		mTabViews = new View[]{findViewById(R.id.tv_inquiry), findViewById(R.id.tv_my_inquiry)};
		mCategoryList = new String[]{getString(R.string.payment), getString(R.string.account)
				, getString(R.string.declaration), getString(R.string.error), getString(R.string.suggestion), getString(R.string.etc)};

		mViewPager.addOnPageChangeListener(this);
		mViewPager.setAdapter(new ContentViewPagerAdapter());

		for (View v : mTabViews) {
			v.setOnClickListener(this);
		}

		// Posted so it runs after layout; before that, getHitRect and getWidth return zero and the
		// line would be placed wrongly.
		mAnimatedLine.post(() -> selectInitialTab(this));
	}

	@Override
	public final void onPageSelected(int position) {
		// The pager count is mTabViews.length, so position always indexes a tab.
		moveTabLine(mTabViews[position], true);
	}

	@Override
	public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public final void onPageScrollStateChanged(int state) {
	}

	@Override
	public final void onRequestRefresh() {

	}

	@Override
	public final void onRequestPrevious() {

	}

	@Override
	public final void onGroupExpand(int groupPosition) {
		// Collapses the previously open group unless the same group was expanded again.
		if (mExpandPosition != -1 && mExpandPosition != groupPosition) {
			mListView.collapseGroup(mExpandPosition);
		}

		mExpandPosition = groupPosition;
	}

	@Override
	public void onClick(View v) {
		int msgId = 0;

		// Tabs, the category field, the submit button and both delete buttons all share this
		// listener.
		switch (v.getId()) {
			case R.id.tv_inquiry:
				mViewPager.setCurrentItem(0);
				break;

			case R.id.tv_my_inquiry:
				mViewPager.setCurrentItem(1);
				break;

			case R.id.tv:
				PopupDialog dlg = new PopupDialog(this);
				dlg.hideTitle();
				// mInquiryType - 1 preselects the current category in the popup list.
				dlg.setList(new PopupDialogListAd(this, mCategoryList), mInquiryType - 1, new ChoiceClickAction(v, 0));
				dlg.setPositiveButton(R.string.select, new DialogSelectAction(this, v, 0));
				dlg.show();
				break;

			case R.id.btn:
				// The submit button is on page 0, which also sets mInquiryEdit, so the field
				// exists whenever this case runs.
				String inquiry = mInquiryEdit.getText().toString();
				if (TextUtils.isEmpty(inquiry)) {
					msgId = R.string.input_inquiry;

				} else {
					Utils.showProgress(this);
					ApiManager.getInstance().writeSiteOneOnOne(
							mInquiryType, inquiry, new InquiryResponseListener(this, 0));
				}
				break;

			case R.id.tv_delete:
			case R.id.tv_delete_all:
				// tv_delete_all passes true to getSelectedItems; tv_delete passes false.
				List<InquiryInfo> list = mAdapter.getSelectedItems(v.getId() == R.id.tv_delete_all);
				if (list != null && list.size() > 0) {
					int[] soKeyList = new int[list.size()];
					for (int i = list.size() - 1; i > -1; i--) {
						soKeyList[i] = list.get(i).soKey;
					}
					onDelete(soKeyList);

				} else {
					msgId = R.string.warn_no_delete_item;
				}
				break;
		}

		// msgId stays 0 unless a case had a warning to show.
		if (msgId != 0) {
			Toast.makeText(this, msgId, Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public final void onDelete(int[] soKeyList) {
		PopupDialog dialog = new PopupDialog(this);
		dialog.setTitleRes(R.string.delete_confirm);
		dialog.setMessageRes(R.string.default_delete_confirm);
		dialog.setPositiveButton(R.string.ok, new FriendDialogAction(this, soKeyList, 0));
		dialog.setNegativeButton(R.string.cancel, null);
		dialog.show();
	}

	@Override
	public final void onLoadMore() {
		// With current 2 and total 3 it requests page 3; at 3 of 3 it does nothing.
		int nextPage = mCurrentPage + 1;
		if (mCurrentPage < mTotalPage) {
			requestInquiries(nextPage);
		}
	}

	public final void moveTabLine(View v, boolean animation) {
		if (mCurrentTab != v) {
			if (mCurrentTab != null) {
				mCurrentTab.setSelected(false);
			}
			mCurrentTab = v;
			mCurrentTab.setSelected(true);

			mCurrentTab.getHitRect(mRect);
			// Centres the line under the tab: a tab spanning 200–400 and a 100-wide line give 100
			// - 50 + 200 = 250 (integer division).
			float dx = (mRect.right - mRect.left) / 2 - mAnimatedLine.getWidth() / 2 + mRect.left;

			if (animation) {
				mAnimatedLine.animate().translationX(dx).setDuration(500)
						.setInterpolator(new AccelerateDecelerateInterpolator()).start();
			} else {
				mAnimatedLine.setTranslationX(dx);
			}
		}
	}

	public final void requestInquiries(int page) {
		Utils.showProgress(this);
		ApiManager.getInstance().getSiteOneOnOneList(page, new BaseResponseHandler(this, 1));
	}

	public final void setInquiryType(int type) {
		mInquiryType = type;

		// The tag keeps the zero-based index that goes with the text.
		mInquiryTypeText.setTag(type - 1);
		mInquiryTypeText.setText(mCategoryList[mInquiryType - 1]);
	}

	public static void selectInitialTab(InquiryA activity) {
		// Either a soKey or a positive tab index opens the list tab, placing the line without
		// animation.
		if (activity.mInitSoKey > -1 || activity.mInitTabIndex > 0) {
			activity.moveTabLine(activity.mTabViews[1], false);
			activity.mViewPager.setCurrentItem(1);

		} else {
			activity.moveTabLine(activity.mTabViews[0], false);
		}
	}

	public static void onInquiryListLoaded(InquiryA activity, JSONObject jsonData) {
		Utils.dismissProgress();

		try {
			// A result of 1 means success; anything else is passed to the error dialog.
			if (jsonData.getInt("result") == 1) {
				activity.mCurrentPage = jsonData.getInt("current_page");
				activity.mTotalPage = jsonData.getInt("page_count");

				JSONArray jSons = jsonData.getJSONArray("list");
				if (jSons != null) {
					int length = jSons.length();
					if (length > 0) {
						ArrayList<InquiryInfo> list = new ArrayList<>();
						for (int i = 0; i < length; i++) {
							list.add(new InquiryInfo(jSons.getJSONObject(i)));
						}

						// Page 1 replaces the data, so reloading page 1 resets the list, while
						// later pages append.
						if (activity.mCurrentPage > 1) {
							activity.mAdapter.appendData(list);
						} else {
							activity.mAdapter.setData(list);
						}

						// activity. mInitSoKey 이용 펼쳐주기
						if (activity.mInitSoKey > -1) {
							int groupPosition = activity.mAdapter.findGroupIndex(activity.mInitSoKey);
							activity.mListView.expandGroup(groupPosition);
							activity.mInitSoKey = -1;
						}

					} else {
						// An empty array from the server clears the adapter.
						activity.mAdapter.setData(null);
					}
				}

			} else {
				ApiManager.getInstance().showErrorDialog(activity, jsonData);
			}

		} catch (Exception e) {
			// A missing key or bad JSON is printed and dropped; the progress was already dismissed
			// above.
			e.printStackTrace();
		}
	}

	public static void reloadList(InquiryA activity) {
		Utils.dismissProgress();
		// Clears checked items before the reload so deleted selections do not persist.
		activity.mAdapter.clearChecked();
		activity.requestInquiries(1);
	}

	public static void onInquiryRegistered(InquiryA activity, JSONObject jsonData) {
		Utils.dismissProgress();

		try {
			if (jsonData.getInt("result") == 1) {
				// Resets the form to its defaults and shows the list tab, whose page-1 reload
				// includes the new inquiry.
				activity.mInquiryEdit.setText("");
				activity.mViewPager.setCurrentItem(1);
				activity.setInquiryType(INQUIRY_TYPE_PAYMENT);
				activity.requestInquiries(1);
				Toast.makeText(activity, R.string.regist_inquiry, Toast.LENGTH_SHORT).show();

			} else {
				ApiManager.getInstance().showErrorDialog(activity, jsonData);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public class ContentViewPagerAdapter extends PagerAdapter {
		@Override
		public final int getCount() {
			return getTabViews(InquiryA.this).length;
		}

		@Override
		public final boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public final Object instantiateItem(ViewGroup container, int position) {
			View view;
			// Position 0 builds the compose page; any other position builds the list page.
			if (position == 0) {
				view = View.inflate(InquiryA.this, R.layout.layout_inquiry, null);
				setInquiryEdit(InquiryA.this, (EditText) view.findViewById(R.id.et));
				setInquiryTypeText(InquiryA.this, (TextView) view.findViewById(R.id.tv));

				final View btn = view.findViewById(R.id.btn);
				// Index 0 (dark gray) is for empty text and index 1 (dark pink) for non-empty
				// text.
				final int[] btnColors = {getResources().getColor(R.color.dark_gray)
						, getResources().getColor(R.color.dark_pink)};

				// listener 등록.
				getInquiryTypeText(InquiryA.this).setOnClickListener(InquiryA.this);
				btn.setOnClickListener(InquiryA.this);

				// Must run after setInquiryTypeText above, since setInquiryType writes into that
				// view.
				setInquiryType(DEFAULT_INQUIRY_TYPE);

				getInquiryEdit(InquiryA.this).addTextChangedListener(new TextWatcher() {
					@Override
					public void beforeTextChanged(CharSequence s, int start, int count, int after) {

					}

					@Override
					public void onTextChanged(CharSequence s, int start, int before, int count) {
						btn.setBackgroundColor(s.length() > 0 ? btnColors[1] : btnColors[0]);
					}

					@Override
					public void afterTextChanged(Editable s) {

					}
				});

			} else {
				view = View.inflate(InquiryA.this, R.layout.layout_my_inquiry, null);

				// listener 등록.
				setAdapter(InquiryA.this, new MyInquiryAd(InquiryA.this, InquiryA.this));

				setListView(InquiryA.this, (ExpandableScrollListView) view.findViewById(R.id.list));
				getListView(InquiryA.this).setEmptyView(view.findViewById(R.id.empty));
				getListView(InquiryA.this).setOnGroupExpandListener(InquiryA.this);
				getListView(InquiryA.this).setOnListRequestListener(InquiryA.this);
				getListView(InquiryA.this).setAdapter(getAdapter(InquiryA.this));

				view.findViewById(R.id.tv_delete).setOnClickListener(InquiryA.this);
				view.findViewById(R.id.tv_delete_all).setOnClickListener(InquiryA.this);

				// The first page of inquiries is requested when this page is built, not in
				// onCreate.
				requestInquiries(DEFAULT_PAGE);
			}

			container.addView(view);
			return view;
		}

		@Override
		public final void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}

	/**
	 * Static accessors that let the inner pager adapter read and set the activity's page views.
	 */
	public static View[] getTabViews(InquiryA activity) {
		return activity.mTabViews;
	}

	public static EditText getInquiryEdit(InquiryA activity) {
		return activity.mInquiryEdit;
	}

	public static void setInquiryEdit(InquiryA activity, EditText editText) {
		activity.mInquiryEdit = editText;
	}

	public static TextView getInquiryTypeText(InquiryA activity) {
		return activity.mInquiryTypeText;
	}

	public static void setInquiryTypeText(InquiryA activity, TextView textView) {
		activity.mInquiryTypeText = textView;
	}

	public static MyInquiryAd getAdapter(InquiryA activity) {
		return activity.mAdapter;
	}

	public static void setAdapter(InquiryA activity, MyInquiryAd adapter) {
		activity.mAdapter = adapter;
	}

	public static ExpandableScrollListView getListView(InquiryA activity) {
		return activity.mListView;
	}

	public static void setListView(InquiryA activity, ExpandableScrollListView listView) {
		activity.mListView = listView;
	}
}
