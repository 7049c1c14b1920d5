/*
 * Shows a paged grid of live entries with swipe-to-refresh, load-more on scroll and two pairs of
 * filter buttons: tv1/tv2 choose the sort and tv3/tv4 choose the gender. Filter clicks, refresh
 * and the first initViews call loadData(true), which restarts from offset 0. onLoadMore calls
 * loadData(false), which continues from the adapter's item count. handleListResponse applies a
 * list reply: it fills or extends the adapter and dismisses the progress shown when the request
 * was made.
 */
package com.drareza.quickcam.tabcontent;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.drareza.quickcam.R;
import com.drareza.quickcam.ad.ClickResponseListener;
import com.drareza.quickcam.ad.LiveAd;
import com.drareza.quickcam.info.LiveInfo;
import com.drareza.quickcam.info.UserInfo;
import com.drareza.quickcam.network.ApiManager;
import com.drareza.quickcam.util.SharedPref;
import com.drareza.quickcam.util.Utils;
import com.drareza.quickcam.view.ScrollGridView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TcLive extends Tc implements View.OnClickListener,
        ScrollGridView.OnListRequestListener, AdapterView.OnItemClickListener, SwipeRefreshLayout.OnRefreshListener
{
    public static final int DEFAULT_INDEX = 0;

    private LiveAd mAdapter;
    private ScrollGridView mGridView;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    
    /**
     * mSortType : tv1 (0), tv2 (1)
     */
    private int mSortType = 1;
    /**
     * Field initialisers run after the Tc constructor, so mMyUserInfo is already set here; gender
     * 1 starts on the tv4 filter (index 1) and any other value starts on tv3 (index 0).
     */
    private int mGenderIndex = mMyUserInfo.gender == 1 ? 1 : 0;
    
    public TcLive(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    @Override
    public final void onRefresh()
    {
        loadData(true);
    }

    @Override
    public final void onVisible()
    {
        // do nothing here
    }

    @Override
    public final void initViews()
    {
        View empty = findViewById(R.id.empty);
        mAdapter = new LiveAd(getContext());
        mGridView = (ScrollGridView) findViewById(R.id.list);
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_layout);

        mGridView.setOnListRequestListener(this);
        mGridView.setOnItemClickListener(this);
        mGridView.setEmptyView(empty);
        mGridView.setAdapter(mAdapter);

        mSwipeRefreshLayout.setColorSchemeColors(0x54C7D9, 0xFF7EB6);
        mSwipeRefreshLayout.setOnRefreshListener(this);

        int[] tvs = new int[] {
                R.id.tv1, R.id.tv2, R.id.tv3, R.id.tv4
        };

        // Walks from tv4 down to tv1 so that each one gets a click listener; tv1 is never
        // preselected because mSortType starts at 1.
        for (int i = 3; i > -1; --i)
        {
            View tv = findViewById(tvs[i]);

            switch (i)
            {
                case 1:
                case 2:
                case 3:
                    // tv2 is selected by default, tv3 or tv4 depending on the user's own gender
                    if (i == 1 || (i == 2 && mMyUserInfo.gender == 2) || (i == 3 && mMyUserInfo.gender == 1)) {
                        tv.setSelected(true);
                        tv.bringToFront();
                    }
                    break;
            }

            tv.setOnClickListener(this);
        }

        View iv = findViewById(R.id.iv_attendance);

        // The attendance icon is offered only while the "attendance" preference is false or
        // absent.
        if (!SharedPref.getInstance().getBoolean(
                getContext(), "attendance", false))
        {
            iv.setOnClickListener(this);
            iv.setVisibility(View.VISIBLE);
        }
        else
        {
            iv.setVisibility(View.GONE);
        }
        
        // The first load happens here, from layout, not from onVisible, which is empty.
        loadData(true);
    }

    @Override
    public final void loadData(boolean clear)
    {
        // A clear load always runs; a paging load runs only while the adapter reports more pages,
        // so scrolling past the last page sends nothing.
        if (clear || mAdapter.getHasNext())
        {
            Utils.showProgress(getContext());
            // Maps state to API values: mSortType 0 sends 2 and 1 sends 3, and mGenderIndex 0
            // sends 1 and 1 sends 2. The offset is 0 when clearing and otherwise the item count,
            // so 20 loaded items fetch from offset 20.
            ApiManager.getInstance().getLiveBoardList(
                    mSortType == 0 ? 2 : 3,
                    mGenderIndex == 0 ? 1 : 2, clear ? 0 : mAdapter.getCount(), new LiveResponseListener(this, clear));
        }
    }
    
    @Override
    public final void onLoadMore()
    {
        loadData(false);
    }

    @Override
    public void onClick(View v)
    {
        int id = v.getId();
        
        switch (id)
        {
            case R.id.iv_attendance:
                // 출석체크
                Utils.showProgress(getContext());
                ApiManager.getInstance().checkAttend(new IndexedResponseListener(0, v, this));
                break;

            case R.id.tv1:
            case R.id.tv2:
                // Selecting one of tv1/tv2 deselects the other, then restarts the list with the
                // new sort.
                v.setSelected(true);
                v.bringToFront();
                int otherId = R.id.tv1;

                if (id == R.id.tv1)
                {
                    otherId = R.id.tv2;
                    mSortType = 0;
                }
                else
                {
                    mSortType = 1;
                }

                findViewById(otherId).setSelected(false);
                loadData(true);
                break;

            case R.id.tv3:
            case R.id.tv4:
                // Same pattern for the gender pair tv3/tv4, which drives mGenderIndex.
                v.setSelected(true);
                v.bringToFront();
                otherId = R.id.tv3;

                if (id == R.id.tv3)
                {
                    otherId = R.id.tv4;
                    mGenderIndex = 0;
                }
                else
                {
                    mGenderIndex = 1;
                }

                findViewById(otherId).setSelected(false);
                loadData(true);
                break;
        }
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        UserInfo info = mAdapter.getItem(position);

        // A null item means nothing is requested and no progress is shown.
        if (info != null)
        {
            Utils.showProgress(getContext());
            // The click fetches the full profile by userKey first; the ClickResponseListener is
            // given this tab and the value 2.
            ApiManager.getInstance().getUserInfo(info.userKey, new ClickResponseListener(this, 2));
        }
    }

    public static void scrollToTop(TcLive tcLive)
    {
        tcLive.mGridView.setSelection(0);
    }

    /**
     * The refresh spinner stops first on every call. Result 1 parses has_next and list, and any
     * other result shows the server error dialog.
     */
    public static void handleListResponse(TcLive tcLive, boolean clear, int result, JSONObject json)
    {
        if (tcLive.mSwipeRefreshLayout != null)
        {
            tcLive.mSwipeRefreshLayout.setRefreshing(false);
        }

        if (result == 1)
        {
            try
            {
                // If has_next or list is missing, the outer catch logs it and the list items are
                // left as they were.
                tcLive.mAdapter.setHasNext(json.getInt("has_next") == 1);
                JSONArray array = json.getJSONArray("list");
                ArrayList<LiveInfo> list = new ArrayList<>();
                int len = array.length();

                for (int i = 0; i < len; ++i)
                {
                    try
                    {
                        JSONObject chan = array.getJSONObject(i);
                        // A malformed entry is logged and skipped, so the rest of the page still
                        // loads.
                        list.add(new LiveInfo(chan));
                    }
                    catch (JSONException ex)
                    {
                        ex.printStackTrace();
                    }
                }

                if (clear)
                {
                    tcLive.mAdapter.setData(list);
                    // Posted, so the scroll runs on a later pass of the main loop, after setData
                    // has returned.
                    tcLive.mGridView.post(() -> scrollToTop(tcLive));
                }
                else
                {
                    tcLive.mAdapter.appendData(list);
                }
            }
            catch (JSONException ex)
            {
                ex.printStackTrace();
            }
        }
        else
        {
            ApiManager.getInstance().showErrorDialog(tcLive.getContext(), json);
        }

        // Reached after either branch, pairing with the showProgress in loadData.
        Utils.dismissProgress();
    }
}
