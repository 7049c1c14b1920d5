/*
 * Shows the user's point and cash usage history in a ViewPager with one page per tab: only a point
 * page when the user's gender value is 1, otherwise a point page and a cash page. The inner
 * adapter builds each page, stores its list in mListViews and starts the first load; later loads
 * page through the server by offset, and static callbacks fill the header balance and rows.
 * mCurrentTabIndex, kept in step by tab clicks and page changes, decides which list onLoadMore,
 * search and the bottom button act on, while mPositions holds each tab's history filter.
 */
package com.drareza.quickcam.activity;

import android.content.DialogInterface;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.CheckBox;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.drareza.quickcam.BaseApplication;
import com.drareza.quickcam.R;
import com.drareza.quickcam.ad.PopupDialogListAd;
import com.drareza.quickcam.ad.UsageHistoryAd;
import com.drareza.quickcam.config.Define;
import com.drareza.quickcam.info.UserInfo;
import com.drareza.quickcam.network.ApiManager;
import com.drareza.quickcam.util.Utils;
import com.drareza.quickcam.view.ContentViewPager;
import com.drareza.quickcam.view.PopupDialog;
import com.drareza.quickcam.view.ScrollListView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class UsageHistoryA extends BaseA implements View.OnClickListener, ViewPager.OnPageChangeListener {
    public static final int DEFAULT_INDEX = 0;
    private static final int INDEX_CASH = 1;
    private static final int INDEX_POINT = 0;
    private View mAnimatedLine;
    /**
     * Index of the chosen option in the cash exchange dialog; it starts at 0, so the first option
     * applies if none is tapped.
     */
    private int mCheckedIndex;
    private View mCurrentTab;
    private int mCurrentTabIndex;
    /**
     * Pending filter index from the history type popup, applied by onHistoryFilterSelected only
     * when it differs from the stored one.
     */
    private int mGender;
    private int mPosition;
    private View[] mTabViews;
    private ContentViewPager mViewPager;
    /**
     * One slot per page, filled by instantiateItem; the load methods read these slots, so they can
     * run only after the matching page exists.
     */
    private ListView[] mListViews = new ListView[2];
    private Rect mRect = new Rect();
    /**
     * Filter per tab (index 0 point, 1 cash), sent as the list type to the server; on the point
     * tab 0, 1 and 2 follow the popup order of purchase, use and refund history.
     */
    private int[] mPositions = {0, 0};

    /**
     * Builds each page's list, header and buttons, and acts as the lists' load-more listener.
     */
    public class ContentViewPagerAdapter extends PagerAdapter implements ScrollListView.OnListRequestListener {

        @Override
        public final int getCount() {
            // Gender value 1 gets only the point page, matching the single tab created in
            // onCreate.
            return UsageHistoryA.this.mGender != 1 ? 2 : 1;
        }

        @Override
        public final boolean isViewFromObject(View view, Object obj) {
            return view == obj;
        }

        @Override
        public final Object instantiateItem(ViewGroup viewGroup, int position) {
            View content = View.inflate(UsageHistoryA.this, R.layout.layout_usage_history, null);
            ScrollListView list = (ScrollListView) content.findViewById(R.id.list);
            View search = content.findViewById(R.id.tv_search);
            TextView btn = (TextView) content.findViewById(R.id.btn);
            // Registers the list before the initial load below, since both load methods find their
            // adapter through this slot.
            UsageHistoryA.getListViews(UsageHistoryA.this)[position] = list;
            if (position == 0) {
                View header = createHeaderView(new int[]{R.string.owned_point});
                header.setId(R.id.header);
                btn.setText(R.string.charge2);
                list.addHeaderView(header);
                list.setOnListRequestListener(this);
                list.setAdapter(new UsageHistoryAd(UsageHistoryA.this));
                UsageHistoryA.this.loadPointUseList(true);
            } else {
                int i = R.id.layout;
                // The cash page hides R.id.layout and the search view, so search is offered only
                // on the point page.
                content.findViewById(i).setVisibility(View.GONE);
                content.findViewById(R.id.tv_search).setVisibility(View.GONE);
                View header = createHeaderView(new int[]{R.string.owned_cash});
                header.setId(R.id.header);
                btn.setText(R.string.exchange_to_point);
                list.addHeaderView(header);
                list.setOnListRequestListener(this);
                list.setAdapter(new UsageHistoryAd(UsageHistoryA.this));
                UsageHistoryA.this.loadCashUseList(true);
            }
            // The title label opens the filter popup on click, but onClick acts on it only while
            // the point tab is current.
            int[] ids = {R.id.tv};
            int[] values = new int[1];
            values[0] = position == 0 ? R.string.purchase_history : R.string.acquisition_history;
            String[] titles = {getString(values[0])};
            for (int i2 = 0; i2 < ids.length; i2++) {
                TextView tv = (TextView) content.findViewById(ids[i2]);
                tv.setText(titles[i2]);
                tv.setOnClickListener(UsageHistoryA.this);
            }
            search.setOnClickListener(UsageHistoryA.this);
            btn.setOnClickListener(UsageHistoryA.this);
            viewGroup.addView(content);
            return content;
        }

        @Override
        public final void destroyItem(ViewGroup viewGroup, int position, Object object) {
            viewGroup.removeView((View) object);
        }

        /**
         * Fills one label in layout1 per entry of values and blanks the matching value field in
         * layout2; values must hold at most four entries to fit ids2.
         */
        public final View createHeaderView(int[] values) {
            View header = View.inflate(UsageHistoryA.this, R.layout.v_usage_history_header, null);
            View layout1 = header.findViewById(R.id.layout1);
            int[] ids2 = {R.id.tv1, R.id.tv2, R.id.tv3, R.id.tv4};
            for (int i = 0; i < values.length; i++) {
                TextView tv = (TextView) layout1.findViewById(ids2[i]);
                if (tv != null) {
                    tv.setText(values[i]);
                    tv.setVisibility(View.VISIBLE);
                }
            }
            View layout2 = header.findViewById(R.id.layout2);
            for (int i2 = 0; i2 < values.length; i2++) {
                TextView tv2 = (TextView) layout2.findViewById(ids2[i2]);
                if (tv2 != null) {
                    tv2.setText("");
                    tv2.setVisibility(View.VISIBLE);
                }
            }
            return header;
        }

        /**
         * Walks pager child, list, header and value row to the first value field; a missing view
         * anywhere in the chain raises NullPointerException, which is logged, and the header keeps
         * its blank text.
         */
        public final void setHeaderValue(int position, String[] values) {
            try {
                // The page may not have been created yet
                ((TextView) UsageHistoryA.getViewPager(UsageHistoryA.this).getChildAt(position).findViewById(R.id.list).findViewById(R.id.header).findViewById(R.id.layout2).findViewById(R.id.tv1)).setText(values[0]);
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }

        @Override
        public final void onLoadMore() {
            // Tab 0 pages the point list and tab 1 the cash list; any other index is ignored.
            int currentTabIndex = UsageHistoryA.getCurrentTabIndex(UsageHistoryA.this);
            if (currentTabIndex != 0) {
                if (currentTabIndex == UsageHistoryA.INDEX_CASH) {
                    UsageHistoryA.this.loadCashUseList(false);
                    return;
                }
                return;
            }
            UsageHistoryA.this.loadPointUseList(false);
        }
    }

    /**
     * Moves the selected state from the previous tab to view and slides mAnimatedLine so its
     * centre meets the tab's centre: for a tab spanning 100 to 300 px and a 40 px line,
     * translationX = 100 + 100 - 20 = 180. Passing the current tab again does nothing.
     */
    public final void updateTabIndicator(View view, boolean animate) {
        if (this.mCurrentTab != view) {
            View view2 = this.mCurrentTab;
            if (view2 != null) {
                view2.setSelected(false);
            }
            this.mCurrentTab = view;
            view.setSelected(true);
            this.mCurrentTab.getHitRect(this.mRect);
            Rect rect = this.mRect;
            int i = rect.right;
            int i2 = rect.left;
            this.mAnimatedLine.animate().translationX(((i - i2) / 2) - (this.mAnimatedLine.getWidth() / 2) + i2).setDuration(500L).setInterpolator(new AccelerateDecelerateInterpolator()).start();
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_usage_history);
        setTitle(R.string.usage_history);
        // Gender decides the tab set and page count: value 1 gets only the point tab.
        this.mGender = ((BaseApplication) getApplication()).getMyUserInfo().gender;
        this.mAnimatedLine = findViewById(R.id.tab_line);
        this.mViewPager = (ContentViewPager) findViewById(R.id.view_pager);
        if (this.mGender == 1) {
            this.mTabViews = new View[]{findViewById(R.id.tv_point)};
        } else {
            this.mTabViews = new View[]{findViewById(R.id.tv_point), findViewById(R.id.tv_cash)};
        }
        // Only gender value 2 may open on the tab given by the EXTRA.DATA extra; any other value
        // starts on tab 0.
        if (getIntent() != null && this.mGender == 2) {
            this.mCurrentTabIndex = getIntent().getIntExtra("EXTRA.DATA", DEFAULT_INDEX);
        }
        for (View view : this.mTabViews) {
            view.setOnClickListener(this);
            view.setVisibility(View.VISIBLE);
        }
        this.mViewPager.addOnPageChangeListener(this);
        this.mViewPager.setAdapter(new ContentViewPagerAdapter());
        // Selecting the start tab waits 500 ms because the indicator math reads tab hit rects and
        // the line width, which are zero until layout has run.
        this.mAnimatedLine.postDelayed(() -> showInitialTab(this), 500L);
    }

    /**
     * Calls onPageSelected directly because ViewPager fires no page-selected callback when the
     * target equals the current item, as it does for tab 0, and the indicator would stay unplaced.
     */
    public static void showInitialTab(UsageHistoryA activity) {
        activity.mViewPager.setCurrentItem(activity.mCurrentTabIndex);
        activity.onPageSelected(activity.mCurrentTabIndex);
    }

    @Override
    public final void onPageSelected(int position) {
        // Swipes arrive here too, so the tab index used by onLoadMore, search and the button
        // always matches the visible page.
        this.mCurrentTabIndex = position;
        updateTabIndicator(this.mTabViews[position], true);
    }

    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public final void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onClick(View view) {
        // Dispatches on view id: btn, the history title tv, the two tabs and tv_search; any other
        // id returns with no effect.
        int id = view.getId();
        if (id != R.id.btn) {
            if (id != R.id.tv) {
                if (id == R.id.tv_cash) {
                    this.mCurrentTabIndex = INDEX_CASH;
                    this.mViewPager.setCurrentItem(this.mCurrentTabIndex);
                    updateTabIndicator(view, true);
                    return;
                } else if (id == R.id.tv_point) {
                    this.mCurrentTabIndex = DEFAULT_INDEX;
                    this.mViewPager.setCurrentItem(this.mCurrentTabIndex);
                    updateTabIndicator(view, true);
                    return;
                } else if (id != R.id.tv_search) {
                    return;
                } else {
                    // Search restarts the current tab's list from offset 0.
                    if (this.mCurrentTabIndex == 0) {
                        loadPointUseList(true);
                        return;
                    } else {
                        loadCashUseList(true);
                        return;
                    }
                }
            } else if (this.mCurrentTabIndex == 0) {
                String[] items = {getString(R.string.purchase_history), getString(R.string.use_history), getString(R.string.refund_history)};
                PopupDialog d1 = new PopupDialog(this);
                d1.hideTitle();
                // The popup's preselected row is the tab's stored filter.
                d1.setList(new PopupDialogListAd(this, items), this.mPositions[this.mCurrentTabIndex], new ChoiceClickAction(this, 4));
                d1.setPositiveButton(R.string.select, new UsageHistoryClickListener(this, view, items));
                d1.show();
                return;
            } else {
                return;
            }
        }
        // On the point tab the button opens payment; on the cash tab it builds the cash-to-point
        // exchange dialog.
        if (this.mCurrentTabIndex == 0) {
            Utils.startPaymentActivity(this);
            return;
        }
        UserInfo info = ((BaseApplication) getApplication()).getMyUserInfo();
        View view2 = View.inflate(this, R.layout.v_cash_exchange, null);
        ((TextView) view2.findViewById(R.id.tv_cash)).setText(Utils.formatNumber(info.cash));
        ((TextView) view2.findViewById(R.id.tv_point)).setText(Utils.formatNumber(info.point));
        // Each of the three option rows pairs the i-th entry of the exchange_cash resource array
        // with the i-th Define point amount, so that array needs at least three entries; the row's
        // tag is its index, read back by onExchangeOptionClicked.
        View[] vs = {view2.findViewById(R.id.layout1), view2.findViewById(R.id.layout2), view2.findViewById(R.id.layout3)};
        int[] cash_amount_list = getResources().getIntArray(R.array.exchange_cash);
        int[] ruby_amount_list = {Define.MILEAGE_EXCHANGE_RUBY_1000, Define.MILEAGE_EXCHANGE_RUBY_5000, Define.MILEAGE_EXCHANGE_RUBY_30000};
        for (int i = 2; i > -1; i--) {
            ((TextView) vs[i].findViewById(R.id.tv1)).setText(getString(R.string.exchange_cash, new Object[]{Utils.formatNumber(cash_amount_list[i])}));
            ((TextView) vs[i].findViewById(R.id.tv2)).setText(getString(R.string.exchange_point, new Object[]{Utils.formatNumber(ruby_amount_list[i])}));
            vs[i].setTag(Integer.valueOf(i));
            vs[i].setOnClickListener(new InformationClickAction(this, vs, 2));
        }
        PopupDialog d2 = new PopupDialog(this);
        d2.hideTitle();
        d2.addMiddleView(view2);
        // The positive button gets cash_amount_list, so onExchangeConfirmed checks the owned cash
        // against the chosen option's cash amount.
        d2.setPositiveButton(R.string.exchange, new ActionClickListener(this, cash_amount_list, info));
        d2.show();
    }

    /**
     * Asks from offset 0 on refresh, otherwise from the rows already shown, so 20 loaded rows give
     * start 20. The list has a header, so getAdapter returns a HeaderViewListAdapter and the real
     * adapter is unwrapped first.
     */
    public final void loadPointUseList(boolean refresh) {
        UsageHistoryAd adapter = (UsageHistoryAd) ((HeaderViewListAdapter) this.mListViews[0].getAdapter()).getWrappedAdapter();
        int position = this.mPositions[0];
        int startIdx = refresh ? 0 : adapter.getCount();
        Utils.showProgress(this);
        // The filter read here goes along with the listener, so the response is rendered with the
        // filter that was requested.
        ApiManager.getInstance().getBoardList("webs.uselist.RUBY_USE_LIST", position, startIdx, new UsageHistoryRefreshListener(this, refresh, adapter, position));
    }

    public final void loadCashUseList(boolean refresh) {
        UsageHistoryAd adapter = (UsageHistoryAd) ((HeaderViewListAdapter) this.mListViews[INDEX_CASH].getAdapter()).getWrappedAdapter();
        // Paging stops once a response has reported has_next other than 1; a refresh always goes
        // out.
        if (refresh || adapter.getHasNext()) {
            int position = this.mPositions[INDEX_CASH];
            int startIdx = refresh ? 0 : adapter.getCount();
            Utils.showProgress(this);
            ApiManager.getInstance().getBoardList("webs.uselist.M_USE_LIST", position, startIdx, new UsageHistoryResponseListener(this, refresh, adapter, position));
        }
    }

    /**
     * Hides the progress shown by the load call, and on result 1 sets has_next, picks column
     * titles and row format by filter, then replaces or appends rows. Other results show the
     * server's error dialog; a missing key or bad JSON is logged and the list stays as it was.
     */
    public static void onPointHistoryLoaded(UsageHistoryA activity, boolean refresh, UsageHistoryAd adapter, int position, JSONObject data) {
        activity.getClass();
        Utils.dismissProgress();
        try {
            if (data.getInt("result") == 1) {
                if (refresh) {
                    // Only a refresh updates the balance header, with the formatted ruby count
                    // followed by P.
                    String[] data1 = {Utils.formatNumber(data.getInt("ruby")) + "P"};
                    ((ContentViewPagerAdapter) activity.mViewPager.getAdapter()).setHeaderValue(DEFAULT_INDEX, data1);
                }
                adapter.setHasNext(data.getInt("has_next") == 1);
                ArrayList<String[]> list = new ArrayList<>();
                JSONArray result_list = data.getJSONArray("list");
                int count = result_list.length();
                // Filters 1 and 2 share one row layout (date, points, comments) under different
                // title arrays; a filter outside 0 to 2 sets no titles and adds no rows.
                if (position != 0) {
                    if (position != 1) {
                        if (position == 2) {
                            adapter.setItems(activity.getResources().getStringArray(R.array.point_list3));
                            for (int i = 0; i < count; i++) {
                                JSONObject item = result_list.getJSONObject(i);
                                list.add(new String[]{Utils.formatDateTime(item.getString("reg_dt")), Utils.formatNumber(item.getInt("ruby")) + "P", item.getString("comments")});
                            }
                        }
                    } else {
                        adapter.setItems(activity.getResources().getStringArray(R.array.point_list2));
                        for (int i2 = 0; i2 < count; i2++) {
                            JSONObject item2 = result_list.getJSONObject(i2);
                            list.add(new String[]{Utils.formatDateTime(item2.getString("reg_dt")), Utils.formatNumber(item2.getInt("ruby")) + "P", item2.getString("comments")});
                        }
                    }
                } else {
                    adapter.setItems(activity.getResources().getStringArray(R.array.point_list1));
                    for (int i3 = 0; i3 < count; i3++) {
                        JSONObject item3 = result_list.getJSONObject(i3);
                        int amount = item3.getInt("amount");
                        // A zero amount shows the comments text in the price column instead of a
                        // price.
                        list.add(new String[]{Utils.formatDateTime(item3.getString("reg_dt")), amount == 0 ? item3.getString("comments") : Utils.formatNumber(amount) + activity.getString(R.string.currency), Utils.formatNumber(item3.getInt("ruby")) + "P"});
                    }
                }
                // Refresh replaces the rows and scrolls to the top; paging appends.
                if (refresh) {
                    adapter.setData(list);
                    activity.mListViews[DEFAULT_INDEX].setSelection(DEFAULT_INDEX);
                } else {
                    adapter.addData(list);
                }
            } else {
                ApiManager.getInstance().getClass();
                ApiManager.showErrorDialog(activity, data);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same flow as onPointHistoryLoaded for the cash tab, except that rows are built only for
     * filter 0; any other filter yields an empty list.
     */
    public static void onCashHistoryLoaded(UsageHistoryA activity, boolean refresh, UsageHistoryAd adapter, int position, JSONObject data) {
        activity.getClass();
        Utils.dismissProgress();
        try {
            if (data.getInt("result") == 1) {
                if (refresh) {
                    int mileage = data.getInt("m");
                    // The header shows mileage with C and a won value of mileage ×
                    // MILEAGE_WON_PERCENT / 100; integer division drops any fraction of a won.
                    String[] data1 = {Utils.formatNumber(mileage) + "C (￦" + Utils.formatNumber((mileage * Define.MILEAGE_WON_PERCENT) / 100) + ")"};
                    ((ContentViewPagerAdapter) activity.mViewPager.getAdapter()).setHeaderValue(INDEX_CASH, data1);
                }
                adapter.setHasNext(data.getInt("has_next") == 1);
                ArrayList<String[]> list = new ArrayList<>();
                JSONArray result_list = data.getJSONArray("list");
                int count = result_list.length();
                if (position == 0) {
                    adapter.setItems(activity.getResources().getStringArray(R.array.cash_list));
                    for (int i = 0; i < count; i++) {
                        JSONObject item = result_list.getJSONObject(i);
                        int cash = item.getInt("m");
                        int second = item.getInt("l_time");
                        String[] strArr = new String[4];
                        strArr[0] = Utils.formatDateTime(item.getString("reg_dt"));
                        strArr[1] = item.getString("nick");
                        // l_time seconds become HH:MM:SS, e.g. 3725 gives 01:02:05, and hours are
                        // not wrapped, so 90000 gives 25:00:00; a dash appears only when the time
                        // is 0 and the cash amount is positive.
                        strArr[2] = (second != 0 || cash <= 0) ? String.format("%02d:%02d:%02d", Integer.valueOf((second / 60) / 60), Integer.valueOf((second / 60) % 60), Integer.valueOf(second % 60)) : "-";
                        // The last column puts the cash amount with C on one line and the comments
                        // in parentheses on the next.
                        strArr[3] = Utils.formatNumber(cash) + "C\n(" + item.getString("comments") + ")";
                        list.add(strArr);
                    }
                }
                if (refresh) {
                    adapter.setData(list);
                    activity.mListViews[INDEX_CASH].setSelection(DEFAULT_INDEX);
                } else {
                    adapter.addData(list);
                }
            } else {
                ApiManager.getInstance().getClass();
                ApiManager.showErrorDialog(activity, data);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores mPosition for the current tab and reloads the point list only if it changed, then
     * always sets the title label to the chosen item and closes the dialog. Reloading the point
     * list fits because the popup opens only on the point tab.
     */
    public static void onHistoryFilterSelected(UsageHistoryA activity, View view, String[] items, DialogInterface d) {
        int[] iArr = activity.mPositions;
        int i = activity.mCurrentTabIndex;
        if (iArr[i] != activity.mPosition) {
            iArr[i] = activity.mPosition;
            activity.loadPointUseList(true);
        }
        ((TextView) view).setText(items[activity.mPosition]);
        d.dismiss();
    }

    /**
     * ruby_list holds the exchange_cash amounts; the chosen one must not exceed the user's owned
     * cash, else a short toast (duration 0) is shown. With enough cash, exchangeRuby gets that
     * amount and the response listener gets the dialog.
     */
    public static void onExchangeConfirmed(UsageHistoryA activity, int[] ruby_list, UserInfo user, DialogInterface d) {
        int cash = ruby_list[activity.mCheckedIndex];
        if (user.cash >= cash) {
            ApiManager.getInstance().exchangeRuby(cash, new PaymentResponseListener(activity, user, d, 2));
        } else {
            Toast.makeText(activity, R.string.check_owned_cash, 0).show();
        }
    }

    /**
     * Stores the tapped row's index tag and checks only that row's box, so just one option shows
     * as chosen.
     */
    public static void onExchangeOptionClicked(UsageHistoryA activity, View[] views, View view) {
        activity.getClass();
        activity.mCheckedIndex = (Integer) view.getTag();
        for (View option : views) {
            ((CheckBox) option.findViewById(R.id.cb)).setChecked(view == option);
        }
    }

    /**
     * Static accessors give code holding an activity reference, such as the inner pager adapter,
     * its pager, list array and tab index.
     */
    public static void setPosition(UsageHistoryA activity, int position) {
        activity.mPosition = position;
    }

    public static ContentViewPager getViewPager(UsageHistoryA activity) {
        return activity.mViewPager;
    }

    public static int getGender(UsageHistoryA activity) {
        return activity.mGender;
    }

    public static ListView[] getListViews(UsageHistoryA activity) {
        return activity.mListViews;
    }

    public static int getCurrentTabIndex(UsageHistoryA activity) {
        return activity.mCurrentTabIndex;
    }
}
