/*
 * Shows a ranking list filtered by three dropdown labels: gender, call type and period.
 * getRequestCode turns each label into its index in the matching string-array list and builds a
 * code such as RANK_LIVE_MAN_ALL_DAY for ApiManager. Tapping a filter opens a PopupWindow that
 * lists the options with the current one first; choosing one sets the label and reloads.
 * handleRankResult fills RankAd and stops the refresh spinner and progress dialog.
 */
package com.drareza.quickcam.tabcontent;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.drareza.quickcam.BaseApplication;
import com.drareza.quickcam.R;
import com.drareza.quickcam.ad.ClickResponseListener;
import com.drareza.quickcam.ad.RankAd;
import com.drareza.quickcam.info.RankInfo;
import com.drareza.quickcam.network.ApiManager;
import com.drareza.quickcam.util.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class TcRanking extends Tc implements
        View.OnClickListener,
        SwipeRefreshLayout.OnRefreshListener {

    private TextView mGenderText;
    private TextView mCallTypeText;
    private TextView mRankTypeText;
    private ListView mListView;

    private RankAd mRankAd;
    private PopupWindow mPopupWindow;

    private List<String> mGenderList;
    private List<String> mCallTypeList;
    private List<String> mRankTypeList;

    /**
     * Rows for the filter popup. Position 0 is the current choice, placed there by moveToFront,
     * and is drawn dark pink with its icon; every other row is grey with the icon hidden.
     */
    public class DataAdapter extends BaseAdapter {

        private Context mContext;
        private List<String> mData;
        private int[] mTextColors;

        public DataAdapter(Context context,
                           ArrayList<String> data) {
            this.mContext = context;
            this.mData = data;
            // The two text colours are read once per adapter: index 0 for the first row and index
            // 1 for the rest.
            this.mTextColors = new int[]{
                    this.mContext.getResources()
                            .getColor(R.color.dark_pink),
                    this.mContext.getResources()
                            .getColor(R.color.grey)
            };
        }

        @Override
        public final int getCount() {
            return this.mData == null ? 0 : this.mData.size();
        }

        @Override
        public final Object getItem(int position) {
            return this.mData.get(position);
        }

        @Override
        public final long getItemId(int position) {
            return position;
        }

        @Override
        public final View getView(int position,
                                  View convertView,
                                  ViewGroup parent) {
            View view = View.inflate(this.mContext, R.layout.li_popup_window, null);
            ImageView iv = view.findViewById(R.id.iv);
            TextView tv = view.findViewById(R.id.tv);
            tv.setText(this.mData.get(position));

            if (position == 0) {
                tv.setTextColor(this.mTextColors[0]);
            } else {
                tv.setTextColor(this.mTextColors[1]);
                iv.setVisibility(GONE);
            }

            return view;
        }
    }

    public TcRanking(Context context,
                     AttributeSet attrs) {
        super(context,
                attrs);

        Resources res = context.getResources();

        // Arrays.asList gives fixed-size lists, which is why moveToFront copies before it
        // reorders.
        this.mGenderList = Arrays.asList(res.getStringArray(R.array.popup_gender_list));
        this.mCallTypeList = Arrays.asList(res.getStringArray(R.array.popup_call_type_list));
        this.mRankTypeList = Arrays.asList(res.getStringArray(R.array.popup_rank_type_list));
    }

    @Override
    public final void initViews() {
        this.mGenderText = findViewById(R.id.tv_gender);
        this.mCallTypeText = findViewById(R.id.tv);
        this.mRankTypeText = findViewById(R.id.tv_rank);

        // A user whose gender is 1 starts on the second gender option; any other value starts on
        // the first.
        if (((BaseApplication)getContext().getApplicationContext()).getMyUserInfo().gender == 1) {
            this.mGenderText.setText(this.mGenderList.get(1));
        } else {
            this.mGenderText.setText(this.mGenderList.get(0));
        }
        this.mCallTypeText.setText(this.mCallTypeList.get(0));
        this.mRankTypeText.setText(this.mRankTypeList.get(0));

        this.mRankAd = new RankAd(getContext(),
                this.mMyUserInfo.userKey);

        this.mListView = findViewById(R.id.list);
        this.mListView.setAdapter(this.mRankAd);

        // The list's parent must be the SwipeRefreshLayout; handleRankResult relies on the same
        // cast.
        SwipeRefreshLayout swipeRefreshLayout = (SwipeRefreshLayout)this.mListView.getParent();
        swipeRefreshLayout.setColorSchemeColors(0x54C7D9,
                0xFF7EB6);
        swipeRefreshLayout.setOnRefreshListener(this);

        findViewById(R.id.layout1).setOnClickListener(this);
        findViewById(R.id.layout2).setOnClickListener(this);
        findViewById(R.id.layout3).setOnClickListener(this);

        loadData(true);
    }

    @Override
    public final void onVisible() {

    }

    @Override
    public final void loadData(boolean isReload) {
        // isReload is ignored: every call fetches the whole list for the current filters.
        Utils.showProgress(getContext());

        ApiManager.getInstance()
                .getUserRankList(getRequestCode(),
                        new ClickResponseListener(
                                this,
                                3));
    }

    @Override
    public final void onRefresh() {
        loadData(true);
    }

    @Override
    public void onClick(View view) {
        TextView tv = null;
        List<String> data = null;

        // Maps the tapped filter row to its label and option list; other views are ignored.
        switch (view.getId()) {
            case R.id.layout1: {
                tv = this.mGenderText;
                data = this.mGenderList;
                break;
            }
            case R.id.layout2: {
                tv = this.mCallTypeText;
                data = this.mCallTypeList;
                break;
            }
            case R.id.layout3: {
                tv = this.mRankTypeText;
                data = this.mRankTypeList;
                break;
            }
            default:
                return;
        }

        showPopup(view,
                tv,
                moveToFront(tv.getText().toString(),
                        data));
    }

    public final void showPopup(View anchor,
                                TextView tv,
                                ArrayList<String> data) {
        ListView lv = new ListView(getContext());
        lv.setAdapter(new DataAdapter(getContext(),
                data));
        lv.setBackgroundResource(R.drawable.bg_popup_window);
        lv.setDivider(new ColorDrawable(getContext().getResources()
                .getColor(R.color.iron)));
        lv.setDividerHeight(Utils.dpToPx(getContext(),
                1));
        lv.setOnItemClickListener(new RankingItemClickListener(this,
                tv));

        // The popup takes the anchor's measured width, so the anchor must already be laid out.
        this.mPopupWindow = new PopupWindow(lv,
                anchor.getMeasuredWidth(),
                WindowManager.LayoutParams.WRAP_CONTENT);
        this.mPopupWindow.setOutsideTouchable(true);
        this.mPopupWindow.setAnimationStyle(android.R.style.Animation);
        // Gives the popup a background together with outside-touchable, so a touch outside the
        // popup dismisses it.
        this.mPopupWindow.setBackgroundDrawable(new ColorDrawable(0));
        // Shifting up by the anchor's height places the popup's top at the anchor's top, so it
        // covers the filter row.
        this.mPopupWindow.showAsDropDown(anchor,
                0,
                -anchor.getMeasuredHeight());
    }

    public static void onPopupItemSelected(TcRanking client,
                                           TextView textView,
                                           AdapterView<?> parent,
                                           int position) {
        // Closes and drops the popup before applying the choice, so the next tap builds a fresh
        // one.
        if (client.mPopupWindow != null) {
            if (client.mPopupWindow.isShowing()) {
                client.mPopupWindow.dismiss();
            }

            client.mPopupWindow = null;
        }

        // The chosen text becomes the label that getRequestCode reads; the reload then uses the
        // new filter.
        textView.setText(parent.getAdapter().getItem(position).toString());
        client.loadData(true);
    }

    public static void handleRankResult(TcRanking client, JSONObject object) {
        Utils.dismissProgress();

        try {
            ((SwipeRefreshLayout)client.mListView.getParent()).setRefreshing(false);

            int result = object.getInt("result");

            if (result == 1) {
                JSONArray listArray = object.getJSONArray("list");
                int length = listArray.length();

                if (length > 0) {
                    ArrayList<RankInfo> list = new ArrayList<>();

                    for (int i = 0; i < length; i++) {
                        list.add(new RankInfo(listArray.getJSONObject(i)));
                    }

                    client.mRankAd.setData(list);
                    // On a filled result, the list scrolls back to the first rank.
                    client.mListView.setSelection(0);
                } else {
                    // An empty result clears the adapter rather than keeping the old ranks.
                    client.mRankAd.setData(null);
                }
            } else {
                ApiManager.showErrorDialog(client.getContext(),
                        object);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Returns a copy with the first occurrence of selected moved to index 0, e.g. [Day, Week,
     * Month] with Week gives [Week, Day, Month]. If selected is absent, it is still inserted, and
     * the list grows by one.
     */
    public static ArrayList moveToFront(String selected,
                                        List list) {
        ArrayList<String> tempList = new ArrayList<>(list);
        tempList.remove(selected);
        tempList.add(0,
                selected);

        return tempList;
    }

    /**
     * Scans from the end, so it returns the last matching index, or -1 when the text is in no
     * entry.
     */
    public static int indexOfItem(String str,
                                  List list) {
        int size = list.size();

        for (int i = size - 1; i > -1; i--) {
            if (str.equals(list.get(i))) {
                return i;
            }
        }

        return -1;
    }

    /**
     * Builds the code from label indices; for example gender 1, call type 0 and period 1 give
     * RANK_LIVE_WOMAN_ALL_WEEK. Labels must equal the resource strings exactly for their index to
     * be found.
     */
    private String getRequestCode() {
        StringBuilder code = new StringBuilder("RANK_LIVE_");

        // Only index 0 yields MAN_; every other index, including -1, yields WOMAN_.
        switch (indexOfItem(this.mGenderText.getText().toString(), this.mGenderList)) {
            case 0: {
                code.append("MAN_");
                break;
            }
            default:
                code.append("WOMAN_");
        }

        // Index 0 gives ALL_, 1 gives RECV_, and anything else, including -1, gives SEND_.
        switch (indexOfItem(this.mCallTypeText.getText().toString(), this.mCallTypeList)) {
            case 0: {
                code.append("ALL_");
                break;
            }
            case 1: {
                code.append("RECV_");
                break;
            }
            default:
                code.append("SEND_");
        }

        // Any index outside 0 to 2 appends nothing, so the code ends with the call-type
        // underscore.
        switch (indexOfItem(this.mRankTypeText.getText().toString(), this.mRankTypeList)) {
            case 0: {
                code.append("DAY");
                break;
            }
            case 1: {
                code.append("WEEK");
                break;
            }
            case 2: {
                code.append("MONTH");
                break;
            }
        }

        return code.toString();
    }
}
