/*
 * Shows a paged usage history table where each row is a String array and only the first row also
 * shows the header labels. Pages arrive through addData, and the caller decides from hasNext
 * whether to request more. The label array from setItems decides whether a fourth column appears,
 * in both the header and the values.
 */
package com.drareza.quickcam.ad;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.drareza.quickcam.R;
import com.drareza.quickcam.activity.UsageHistoryA;

import java.util.ArrayList;
import java.util.List;

public class UsageHistoryAd extends BaseAdapter {
    public static final int REQUEST_LIST_COUNT = 50;

    private Context mContext;
    private String[] mItems;
    private List<String[]> mData;
    private boolean mHasNext;

    public UsageHistoryAd(UsageHistoryA activity) {
        mContext = activity;
    }

    /**
     * The first call adopts the given list itself without copying it, so later pages are appended
     * into that same caller-owned list. Each call ends with a refresh.
     */
    public final void addData(ArrayList<String[]> data) {
        if (mData == null) {
            setData(data);
        } else {
            mData.addAll(data);
            notifyDataSetChanged();
        }
    }

    public final boolean getHasNext() {
        return mHasNext;
    }

    public final void setData(ArrayList<String[]> data) {
        mData = data;
        notifyDataSetChanged();
    }

    public final void setHasNext(boolean value) {
        mHasNext = value;
    }

    public final void setItems(String[] items) {
        mItems = items;
    }

    @Override
    public final int getCount() {
        // Returns zero before any data is set, so the list can be attached before the first page
        // loads.
        return mData == null ? 0 : mData.size();
    }

    @Override
    public final Object getItem(int i) {
        return mData.get(i);
    }

    @Override
    public final long getItemId(int i) {
        return i;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        ItemWrapper iw;

        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.li_usage_history, null);

            iw = new ItemWrapper();
            iw.itemParent = convertView.findViewById(R.id.layout1);
            iw.item1 = (TextView) iw.itemParent.findViewById(R.id.tv1);
            iw.item2 = (TextView) iw.itemParent.findViewById(R.id.tv2);
            iw.item3 = (TextView) iw.itemParent.findViewById(R.id.tv3);
            iw.item4 = (TextView) iw.itemParent.findViewById(R.id.tv4);

            View valueParent = (View) convertView.findViewById(R.id.layout2);
            iw.value1 = (TextView) valueParent.findViewById(R.id.tv1);
            iw.value2 = (TextView) valueParent.findViewById(R.id.tv2);
            iw.value3 = (TextView) valueParent.findViewById(R.id.tv3);
            iw.value4 = (TextView) valueParent.findViewById(R.id.tv4);

            convertView.setTag(iw);
        } else {
            iw = (ItemWrapper) convertView.getTag();
        }

        // Only position 0 shows the header block, and it reads mItems[0] to mItems[2] directly. So
        // setItems must be called with at least three labels before any data is bound.
        if (position == 0) {
            iw.itemParent.setVisibility(View.VISIBLE);
            iw.item1.setText(mItems[0]);
            iw.item2.setText(mItems[1]);
            iw.item3.setText(mItems[2]);

            boolean use4Items = mItems != null && mItems.length == 4;

            if (use4Items) {
                iw.item4.setVisibility(View.VISIBLE);
                iw.item4.setText(mItems[3]);
            } else {
                iw.item4.setVisibility(View.GONE);
            }

            convertView.setBackgroundResource(R.drawable.bg_usage_history_list);
        } else {
            iw.itemParent.setVisibility(View.GONE);
        }

        // Each data array needs at least three entries, and four whenever the header has exactly
        // four labels.
        String[] data = mData.get(position);
        iw.value1.setText(data[0]);
        iw.value2.setText(data[1]);
        iw.value3.setText(data[2]);

        // The fourth value column follows the header's label count. For example, four labels show
        // data[3], while three labels, or none set yet, hide the column.
        boolean use4Items = mItems != null && mItems.length == 4;

        if (use4Items) {
            iw.value4.setVisibility(View.VISIBLE);
            iw.value4.setText(data[3]);
        } else {
            iw.value4.setVisibility(View.GONE);
        }

        return convertView;
    }

    /**
     * Holder kept as the row tag. The item views come from the header layout and the value views
     * from the data layout, both looked up by the same tv ids.
     */
    public class ItemWrapper {
        View itemParent;
        TextView item1, item2, item3, item4;
        TextView value1, value2, value3, value4;
    }
}
