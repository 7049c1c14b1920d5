/*
 * Talk board tab that shows five category pages in a view pager, each as a text list or a
 * two-column image grid depending on the view mode. Tapping a category or swiping sets
 * mCategoryIndex, moves the underline and runs that page's action. Pages 2 and 3 first open a
 * gender or age filter dialog. Page 4 shows the user's own talks from mMyTalkInfos. The other
 * pages request a slice of board entries through loadData. mMyTalkInfos is filled by loadMyTalks
 * and handleTalkBoardList, and the write dialog also reads it. Changing the view mode swaps the
 * pager adapter and reloads the current page.
 */
package com.drareza.quickcam.tabcontent;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.text.Html;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.drareza.quickcam.R;
import com.drareza.quickcam.activity.DialogChoiceListener;
import com.drareza.quickcam.activity.DismissListener;
import com.drareza.quickcam.activity.FriendDialogAction;
import com.drareza.quickcam.activity.ListResponseListener;
import com.drareza.quickcam.activity.RoomCreateResponseListener;
import com.drareza.quickcam.ad.PopupDialogListAd;
import com.drareza.quickcam.ad.TalkAd;
import com.drareza.quickcam.ad.TalkGridAd;
import com.drareza.quickcam.ad.TalkListAd;
import com.drareza.quickcam.config.Define;
import com.drareza.quickcam.info.TalkInfo;
import com.drareza.quickcam.network.ApiManager;
import com.drareza.quickcam.network.was.JsonAsync;
import com.drareza.quickcam.util.Utils;
import com.drareza.quickcam.view.ContentViewPager;
import com.drareza.quickcam.view.GridDataView;
import com.drareza.quickcam.view.PopupDialog;
import com.drareza.quickcam.view.ScrollGridView;
import com.drareza.quickcam.view.ScrollListView;
import com.drareza.quickcam.view.TalkPopupDialog;

import listener.TalkConfigResponseListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class TcTalk extends Tc implements View.OnClickListener, ViewPager.OnPageChangeListener, TalkAd.OnTalkDeleteListener, SwipeRefreshLayout.OnRefreshListener {

	/**
	 * Builds one page per category: a frame holding an empty-state view and a swipe-refresh layout
	 * that wraps a grid with id R.id.grid. Scrolling to the end of a grid asks for the next slice
	 * through loadData(false).
	 */
	public class GridPagerAdapter extends PagerAdapter implements ScrollGridView.OnListRequestListener {
		@Override
		public int getCount() {
			// The page count follows mCategoryViews, so initViews must fill that array before this
			// adapter is attached.
			return mCategoryViews.length;
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// Each page object is its own root view, so an identity check is enough.
			return (arg0 == arg1);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// 외각 Layout
			FrameLayout rootView = new FrameLayout(getContext());

			// 빈화면 Layout
			View v = View.inflate(getContext(), R.layout.layout_empty, null);
			rootView.addView(v);

			// Swipe 제어 Layout
			SwipeRefreshLayout v2 = new SwipeRefreshLayout(getContext(), null);
			v2.setColorSchemeColors(5556185, 16744118);
			v2.setOnRefreshListener(TcTalk.this);
			rootView.addView(v2);

			ScrollGridView v3 = new ScrollGridView(getContext(), null);
			v3.setId(R.id.grid);
			// The empty view is the sibling inflated above and shows whenever the grid's adapter
			// has no rows.
			v3.setEmptyView(v);
			// The same 5 dp value sets the padding and both cell spacings.
			final int dp = Utils.dpToPx(getContext(), 5);
			v3.setPadding(dp, dp, dp, dp);
			v3.setNumColumns(2);
			v3.setHorizontalSpacing(dp);
			v3.setVerticalSpacing(dp);
			v3.setSelector(android.R.color.transparent);
			v3.setOnListRequestListener(this);
			v3.setAdapter(new TalkGridAd(getContext(), TcTalk.this, mMyUserInfo.userKey, TcTalk.this));
			// The page position becomes the tag that getTalkGrid searches for, so tags line up
			// with mCategoryIndex values 0 to 4.
			rootView.setTag(position);
			v2.addView(v3);
			container.addView(rootView);
			return rootView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public void onLoadMore() {
			// With bReload false, loadData uses the adapter's current count as the offset and
			// fetches only if the adapter reports a next page.
			loadData(false);
		}

		// Returns null while the page for the index is not created yet
		public AbsListView getTalkGrid(int index) {
			// The search goes through mViewPager, so it only finds pages of whichever adapter is
			// attached. If no view has the tag, the chained findViewById throws, and that is
			// caught.
			try {
				return (AbsListView) mViewPager.findViewWithTag(index).findViewById(R.id.grid);
			} catch (NullPointerException e) {
				return null;
			}
		}
	}

	/**
	 * Same page structure as GridPagerAdapter, but with a single-column list that has id R.id.list
	 * and a 1 dp divider. getTalkList and updateListAdapter depend on that id and on the list's
	 * parent being the swipe-refresh layout.
	 */
	public class ListPagerAdapter extends PagerAdapter implements ScrollListView.OnListRequestListener {
		@Override
		public int getCount() {
			return mCategoryViews.length;
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return (arg0 == arg1);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// 외각 Layout
			FrameLayout rootView = new FrameLayout(getContext());

			// 빈화면 Layout
			View v = View.inflate(getContext(), R.layout.layout_empty, null);
			rootView.addView(v);

			// Swipe 제어 Layout
			SwipeRefreshLayout v2 = new SwipeRefreshLayout(getContext(), null);
			v2.setColorSchemeColors(5556185, 16744118);
			v2.setOnRefreshListener(TcTalk.this);
			rootView.addView(v2);

			ScrollListView v3 = new ScrollListView(getContext(), null);
			v3.setId(R.id.list);
			v3.setEmptyView(v);
			v3.setDivider(new ColorDrawable(getResources().getColor(R.color.iron)));
			v3.setDividerHeight(Utils.dpToPx(getContext(), 1));
			v3.setSelector(android.R.color.transparent);
			v3.setOnListRequestListener(this);
			v3.setAdapter(new TalkListAd(getContext(), TcTalk.this, mMyUserInfo.userKey, TcTalk.this));
			rootView.setTag(position);
			v2.addView(v3);
			container.addView(rootView);
			return rootView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public void onLoadMore() {
			loadData(false);
		}

		// Returns null while the page for the index is not created yet
		public AbsListView getTalkList(int index) {
			try {
				return (AbsListView) mViewPager.findViewWithTag(index).findViewById(R.id.list);
			} catch (NullPointerException e) {
				return null;
			}
		}
	}

	/**
	 * The view mode values double as indexes into mPagerAdapters: 0 is the list adapter and 1 is
	 * the grid adapter.
	 */
	private final int VIEW_MODE_TEXT = 0;

	private final int VIEW_MODE_IMAGE = 1;

	private ContentViewPager	mViewPager;
	private View				mAnimateLine;

	private View[]				mCategoryViews;

	private View				mCurrentCategory;
	private Rect				mRect				= new Rect();
	/**
	 * Starting at -1 makes the first setViewMode(0) in initViews count as a change, so the adapter
	 * actually gets attached.
	 */
	private int					mViewMode			= -1;

	private ImageView			mModeImage;

	/**
	 * Current page, 0 to 4. Page 4 is filled from mMyTalkInfos instead of the server.
	 */
	private int					mCategoryIndex;
	/**
	 * Position in the gender list, kept so that reopening the dialog preselects it. loadData uses
	 * it only on page 2.
	 */
	private int					mGenderIndex;
	/**
	 * Position in the age list, turned into a range by Utils.getAgeRange. loadData uses it only on
	 * page 3; other pages use the range for position 0.
	 */
	private int					mAgeIndex;

	/**
	 * Kept so that a second write dialog closes the first one, and so that image results from
	 * handleActivityResult can reach it.
	 */
	private TalkPopupDialog		mTalkDialog;
	/**
	 * Filter dialog currently built for page 2 or 3. onPageSelected dismisses it and clears it.
	 */
	private PopupDialog			mDataDialog;

	/**
	 * loadMyTalks replaces this with a new list, and handleTalkBoardList appends to whichever list
	 * is current when a response arrives.
	 */
	private List<TalkInfo>		mMyTalkInfos;

	private PagerAdapter[] mPagerAdapters;

	public TcTalk(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Stores the age position chosen in the grid and closes the dialog. Nothing in this method
	 * reloads the page.
	 */
	public static void onAgeSelected(TcTalk talk, GridDataView view, DialogInterface dialog) {
		talk.mAgeIndex = view.getSelectedPosition();
		dialog.dismiss();
	}

	public static void onGenderSelected(TcTalk talk, DialogInterface dialog) {
		// Reads from mDataDialog, so the gender dialog must still be the current mDataDialog when
		// its button is pressed.
		talk.mGenderIndex = talk.mDataDialog.getCheckedItemPosition();
		dialog.dismiss();
	}

	/**
	 * Swipe-down refresh reloads the current page from offset 0.
	 */
	@Override
	public void onRefresh() {
		loadData(true);
	}

	/**
	 * Safe to call with no dialog open. Clearing the reference makes later calls and image results
	 * skip the old dialog.
	 */
	public void dismissTalkDialog() {
		if (mTalkDialog != null) {
			if (mTalkDialog.isShowing()) {
				mTalkDialog.dismiss();
			}
			mTalkDialog = null;
		}
	}

	public void onHidden() {

	}

	/**
	 * On success, request code 79 reloads the whole tab through reload(). On success, 1097
	 * forwards the returned data to the open write dialog, if one exists. Other codes and
	 * cancelled results are ignored.
	 */
	@Override
	public void handleActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
			case 79: {
				if (resultCode == Activity.RESULT_OK) {
					reload();
				}
			}
				break;

			case 1097: {
				if (resultCode == Activity.RESULT_OK) {
					if (mTalkDialog != null) {
						mTalkDialog.onImageResult(data);
					}
				}
			}
				break;
		}
	}

	/**
	 * On result 1, every entry in "list" is appended to mMyTalkInfos; for example, 3 entries add 3
	 * items. With reload set, page 4 redraws from the list and any other page refetches from the
	 * server. Other results and parse errors are ignored silently.
	 */
	public static void handleTalkBoardList(TcTalk talk, boolean reload, JSONObject response) {
		try {
			if (response.getInt("result") == 1) {
				JSONArray jArray = response.getJSONArray("list");
				final int len = jArray.length();
				for (int i = 0; i < len; i++) {
					talk.mMyTalkInfos.add(new TalkInfo(jArray.getJSONObject(i)));
				}
				if (reload) {
					if (talk.mCategoryIndex == 4) {
						talk.updateListAdapter();
					} else {
						talk.loadData(true);
					}
				}
			}
		} catch (Exception e) {
		}

	}

	/**
	 * On result 1, removes the first own talk whose tbKey matches and refreshes the current page.
	 * The loop breaks right after the removal, so the iterator is never advanced past the changed
	 * list. If no key matches, nothing refreshes. Other results show the server error dialog.
	 */
	public static void handleTalkDeleteResult(TcTalk talk, final TalkInfo info, JSONObject response) {
		Utils.dismissProgress();
		try {
			if (response.getInt("result") == 1) {
				for (TalkInfo rInfo : talk.mMyTalkInfos) {
					if (info.tbKey == rInfo.tbKey) {
						talk.mMyTalkInfos.remove(rInfo);
						if (talk.mCategoryIndex == 4) {
							talk.updateListAdapter();
						} else {
							talk.loadData(true);
						}
						break;
					}
				}
			} else {
				ApiManager.getInstance().showErrorDialog(talk.getContext(), response);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Order matters. mCategoryViews must exist before the adapters are created and before the
	 * offscreen limit is set. An offscreen limit of 4 keeps all five pages alive from any
	 * position, so page lookups by tag can succeed. setViewMode(0) then attaches the list adapter
	 * and loads page 0. The gift popup appears only for a first talk with a positive gift point,
	 * and the config request runs regardless.
	 */
	@Override
	public void initViews() {
		mAnimateLine = findViewById(R.id.line);
		mModeImage = (ImageView) findViewById(R.id.iv);
		mViewPager = (ContentViewPager) findViewById(R.id.view_pager);
		mCategoryViews = new View[] { findViewById(R.id.tv_all), findViewById(R.id.tv_near), findViewById(R.id.tv_gender), findViewById(R.id.tv_age), findViewById(R.id.tv_talk) };
		mPagerAdapters = new PagerAdapter[] { new ListPagerAdapter(), new GridPagerAdapter() };
		mViewPager.setCurrentItem(0);
		mViewPager.setOffscreenPageLimit(mCategoryViews.length - 1);
		mViewPager.addOnPageChangeListener(this);
		for (View v : mCategoryViews) {
			v.setOnClickListener(this);
		}
		mModeImage.setOnClickListener(this);
		findViewById(R.id.btn).setOnClickListener(this);
		moveCategoryLine(mCategoryViews[0], false);
		loadMyTalks(false);
		setViewMode(0);
		if (mMyUserInfo.isFirstTalk && Define.FIRST_TALK_BOARD_GIFT_POINT > 0) {
			PopupDialog pDialog = new PopupDialog(getContext());
			pDialog.setTitleRes(R.string.talk_write_title);
			pDialog.setSpannedMessage(Html.fromHtml(getContext().getString(R.string.talk_write_message, Utils.formatNumber(Define.FIRST_TALK_BOARD_GIFT_POINT))));
			pDialog.setPositiveButton(R.string.regist, new DialogChoiceListener(this, 4));
			pDialog.setNegativeButton(R.string.regist_next, null);
			pDialog.show();
		}
		TalkConfigResponseListener configListener = new TalkConfigResponseListener(this);
		JsonAsync async = new JsonAsync();
		// The config request carries fixed site_key and pid values plus the language, and its
		// reply goes to TalkConfigResponseListener.
		async.putInt(1, "site_key");
		async.putInt(3, "pid");
		async.put("lang", Utils.getLanguage2());
		async.request(ApiManager.buildUrl(async.getParams(), 512), configListener);
	}

	public void onRelease() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tv_all:
			case R.id.tv_near:
			case R.id.tv_gender:
			case R.id.tv_age:
			case R.id.tv_talk: {
				// A category's index is its position among its parent's children, so the five
				// category views must be siblings in page order.
				int idx = ((ViewGroup) v.getParent()).indexOfChild(v);
				if (idx > -1) {
					// Tapping a different category only switches the page, and onPageSelected does
					// the rest. Tapping the current category repeats the page's action: the filter
					// dialog on 2 and 3, the own-talk list on 4, and a server reload otherwise.
					if (mCategoryIndex != idx) {
						mViewPager.setCurrentItem(idx);
					} else {
						if (idx == 2 || idx == 3) {
							showCategoryDialog();
						} else if (idx == 4) {
							updateListAdapter();
						} else {
							loadData(true);
						}
					}
				}
			}
				break;

			case R.id.iv: {
				// Toggles between modes 0 and 1.
				setViewMode(mViewMode == VIEW_MODE_TEXT ? VIEW_MODE_IMAGE : VIEW_MODE_TEXT);
			}
				break;

			case R.id.btn: {
				showTalkWriteDialog();
			}
				break;

		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	/**
	 * Closes any filter dialog left from the previous page, moves the underline with animation,
	 * then runs the same per-page action as a repeated tap.
	 */
	@Override
	public void onPageSelected(int cIndex) {
		mCategoryIndex = cIndex;
		if (mDataDialog != null) {
			if (mDataDialog.isShowing()) {
				mDataDialog.dismiss();
			}
			mDataDialog = null;
		}
		moveCategoryLine(mCategoryViews[cIndex], true);
		if (cIndex == 2 || cIndex == 3) {
			showCategoryDialog();
		} else if (cIndex == 4) {
			updateListAdapter();
		} else {
			loadData(true);
		}
	}

	/**
	 * Pages 0 to 3 query the server, and page 4 just redisplays mMyTalkInfos. The cast to a list
	 * or grid adapter relies on mViewMode matching the attached adapter, which setViewMode keeps
	 * true. Nothing is requested if the page view does not exist yet, or if a non-reload call
	 * finds no next page.
	 */
	@Override
	public void loadData(boolean bReload) {
		if (mCategoryIndex < 4) {
			AbsListView absListView = null;
			if (mViewMode == VIEW_MODE_TEXT) {
				absListView = ((ListPagerAdapter) mViewPager.getAdapter()).getTalkList(mCategoryIndex);
			} else {
				absListView = ((GridPagerAdapter) mViewPager.getAdapter()).getTalkGrid(mCategoryIndex);
			}
			if (absListView != null) {
				TalkAd tAd = ((TalkAd) absListView.getAdapter());
				if (tAd != null && (bReload || tAd.hasNext())) {
					// Example: if 20 rows are shown and more exist, scrolling to the end requests
					// from offset 20, while a reload always starts at 0.
					final int offset = (bReload ? 0 : tAd.getCount());
					final int gender = (mCategoryIndex == 2 ? mGenderIndex : 0);
					final int[] ageRange = (mCategoryIndex == 3 ? Utils.getAgeRange(mAgeIndex) : Utils.getAgeRange(0));
					final boolean isImage = mViewMode == VIEW_MODE_IMAGE;
					Utils.showProgress(getContext());
					// The first argument is 1 only on page 1. The progress dialog is shown before
					// the request, and TalkBoardListListener receives the result along with the
					// target view and adapter.
					ApiManager.getInstance().getTalkBoardList((mCategoryIndex == 1 ? 1 : 0), gender, ageRange[0],
							ageRange[1], isImage, offset, new TalkBoardListListener(this, absListView, tAd, bReload));
				}
			}
		} else {
			updateListAdapter();
		}
	}

	/**
	 * Does nothing when the item is already current. Otherwise it moves the selection and centres
	 * the underline beneath the item, animated over 500 ms or set instantly.
	 */
	public void moveCategoryLine(View itemView, boolean anim) {
		if (mCurrentCategory != itemView) {
			if (mCurrentCategory != null) {
				mCurrentCategory.setSelected(false);
			}
			mCurrentCategory = itemView;
			mCurrentCategory.setSelected(true);
			mCurrentCategory.getHitRect(mRect);
			// Integer halves of the item's hit rect and the line width. Example: left 200, right
			// 400, line width 40 gives (200/2 − 20) + 200 = 280.
			float next = ((mRect.right - mRect.left) / 2 - mAnimateLine.getWidth() / 2) + mRect.left;
			if (anim) {
				mAnimateLine.animate().translationX(next).setDuration(500).setInterpolator(new AccelerateDecelerateInterpolator()).start();
			} else {
				mAnimateLine.setTranslationX(next);
			}
		}
	}

	/**
	 * Shows progress and sends the delete request. The listener is given this tab, the talk and
	 * mode 2.
	 */
	@Override
	public void onDeleteTalk(final TalkInfo info) {
		Utils.showProgress(getContext());
		ApiManager.getInstance().deleteTalkBoard(info.tbKey, new RoomCreateResponseListener(this, info, 2));
	}

	@Override
	public void onVisible() {

	}

	/**
	 * Does nothing if the mode is unchanged. Swapping the adapter creates fresh, empty pages, so
	 * the current page is restored and then refilled from the server or from mMyTalkInfos.
	 */
	public void setViewMode(int mode) {
		if (mViewMode != mode) {
			mViewMode = mode;
			mModeImage.setImageResource(mViewMode == VIEW_MODE_TEXT ? R.drawable.ic_image : R.drawable.ic_talk);
			mViewPager.setAdapter(mPagerAdapters[mViewMode]);
			mViewPager.setCurrentItem(mCategoryIndex);
			if (mCategoryIndex == 4) {
				updateListAdapter();
			} else {
				loadData(true);
			}
		}
	}

	/**
	 * Page 2 builds a gender list dialog preselected with mGenderIndex, and page 3 builds an age
	 * grid dialog preselected with mAgeIndex. Both replace mDataDialog and receive the same
	 * dismiss listener before being shown.
	 */
	public void showCategoryDialog() {
		if (mCategoryIndex == 2) {
			PopupDialogListAd pda = new PopupDialogListAd(getContext(), getResources().getStringArray(R.array.gender_list));
			PopupDialog pDialog = new PopupDialog(getContext());
			pDialog.hideTitle();
			pDialog.setList(pda, mGenderIndex, null);
			pDialog.setPositiveButton(R.string.select, new TabDialogClickListener(this, 1));
			mDataDialog = pDialog;
		} else if (mCategoryIndex == 3) {
			GridDataView gdv = new GridDataView(getContext());
			String[] list = getResources().getStringArray(R.array.age_list);
			gdv.setDataAndSelect(mAgeIndex, list);
			PopupDialog pDialog = new PopupDialog(getContext());
			pDialog.hideTitle();
			pDialog.addMiddleView(gdv);
			pDialog.setPositiveButton(R.string.select, new FriendDialogAction(this, gdv, 3));
			mDataDialog = pDialog;
		}
		if (mDataDialog != null) {
			mDataDialog.setOnDismissListener(new DismissListener(this, 1));
			mDataDialog.show();
		}
	}

	/**
	 * Replaces the list before the request, so responses append to the new list. The update flag
	 * is handed to ListResponseListener.
	 */
	public void loadMyTalks(boolean update) {
		mMyTalkInfos = new ArrayList<TalkInfo>();
		ApiManager.getInstance().getMyTalkBoardList(new ListResponseListener(2, this, update));
	}

	/**
	 * Closes any open write dialog first, so at most one is kept in mTalkDialog.
	 */
	public void showTalkWriteDialog() {
		dismissTalkDialog();
		// Prefills the dialog with the user's first own talk. With none, it uses a new TalkInfo
		// titled with the user's topic.
		TalkInfo mInfo = mMyTalkInfos.size() > 0 ? mMyTalkInfos.get(0) : null;
		if (mInfo == null) {
			mInfo = new TalkInfo();
			mInfo.title = mMyUserInfo.topic;
		}
		TalkPopupDialog tDialog = new TalkPopupDialog(getContext());
		tDialog.bindTalkInfo(mInfo);
		tDialog.setOnDismissListener(new TalkDismissListener(this));
		mTalkDialog = tDialog;
		mTalkDialog.show();
	}

	/**
	 * Puts mMyTalkInfos into the current page's adapter and stops that page's refresh spinner.
	 * Unlike loadData there is no null check, so the current page view must already exist and its
	 * parent must be the swipe-refresh layout the pager adapters build.
	 */
	@SuppressWarnings("deprecation")
	public void updateListAdapter() {
		AbsListView absListView = null;
		if (mViewMode == VIEW_MODE_TEXT) {
			absListView = ((ListPagerAdapter) mViewPager.getAdapter()).getTalkList(mCategoryIndex);
		} else {
			absListView = ((GridPagerAdapter) mViewPager.getAdapter()).getTalkGrid(mCategoryIndex);
		}
		((TalkAd) absListView.getAdapter()).setData(mMyTalkInfos);
		((SwipeRefreshLayout) absListView.getParent()).setRefreshing(false);
	}

}
