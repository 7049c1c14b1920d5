/*
 * Grid adapter for one calendar month. A fixed array of 42 cells holds day numbers, with zero for
 * blank cells, and each cell shows its number or nothing, marked selected when it is the chosen
 * position. Several adapters can share a selection listener, each tagged with a section. An event
 * in its own section moves the highlight, while an event from another section clears any highlight
 * it holds, so one cell at most stays selected across sections.
 */
package com.drareza.quickcam.ad;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.drareza.quickcam.R;
import com.drareza.quickcam.view.CalendarView;

import java.util.Arrays;

public class CalendarAd extends BaseAdapter implements CalendarView.OnCalendarSelectListener  {
    public class ItemWrapper {
        TextView tv;
    }
    private Context mContext;
    private int[] mData;
    /**
     * Six weeks of seven days, so any month fits whatever weekday it starts on.
     */
    private final int SIZE = 42;
    private int mSelectedPosition = -1;

    private int mSection;


    public CalendarAd(Context context, int section, int firstWeekPosition, int maxDay) {
        this.mData = new int[SIZE];
        this.mContext = context;
        this.mSection = section;
        Arrays.fill(mData, 0);
        // Day i+1 goes to cell firstWeekPosition + i; with firstWeekPosition 3 and maxDay 31,
        // cells 3 to 33 get 1 to 31. The sum must not exceed 42, or the write throws
        // ArrayIndexOutOfBoundsException.
        for(int i = 0; i < maxDay; i++) {
            mData[firstWeekPosition + i] = i+1;
        }
    }

    @Override
    public int getCount() {
        return SIZE;
    }

    @Override
    public Integer getItem(int position) {
        return mData[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ItemWrapper itemWrapper;
        int day;

        if (convertView == null) {
            convertView = View.inflate(this.mContext, R.layout.li_grid_calendar, null);
            itemWrapper = new ItemWrapper();
            itemWrapper.tv = (TextView)convertView.findViewById(R.id.tv);
            convertView.setTag(itemWrapper);
        }else {
            itemWrapper = (ItemWrapper)convertView.getTag();
        }
        day = getItem(position);
        if(day>0){
            itemWrapper.tv.setText(String.valueOf(day));
        }else {
            itemWrapper.tv.setText("");
        }

        // Setting the flag on every bind matters because recycled cells would otherwise keep an
        // old highlight.
        itemWrapper.tv.setSelected(mSelectedPosition == position);
        return convertView;
    }

    @Override
    public void onCalendarSelected(int section, int position) {
        if (mSection == section) {
            // Same section and same position: nothing changes, so the redraw is skipped.
            if (mSelectedPosition == position) {
                return;
            }
        }else {
            // Another section's selection: with no highlight here there is nothing to clear;
            // otherwise -1 removes it.
            if (mSelectedPosition == -1) {
                return;
            }
            position = -1;
        }
        mSelectedPosition = position;
        notifyDataSetChanged();
    }

    /**
     * Unlike onCalendarSelected this does not notify, so the caller must refresh the grid for the
     * change to show.
     */
    public void setSelectedPosition(int position) {
        mSelectedPosition = position;
    }

    public int getSection() {
        return mSection;
    }
}
