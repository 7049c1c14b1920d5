package com.igaworks.adpopcorn.activity.view;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

/**
 * The offerwall's campaign list: a scrolling list with one header view (tabs and banner) and one
 * footer view. Item clicks report the campaign's position in the adapter, not counting the header.
 * The column count and spacing set by the layout are kept for callers that read them.
 */
public class CampaignGridView extends ListView {
    private int numColumns = 1;
    private int horizontalSpacing;
    private int verticalSpacing;

    public CampaignGridView(Context context) {
        super(context);
    }

    public void setHeaderView(View view) {
        addHeaderView(view, null, false);
    }

    public void setFooterView(View view) {
        // The list reads a fixed view's parameters as its own even while the view is still below
        // the screen, so they are turned into list parameters here.
        view.setLayoutParams(generateLayoutParams(view.getLayoutParams()));
        addFooterView(view, null, false);
    }

    public void setNumColumns(int numColumns) {
        this.numColumns = numColumns;
    }

    public int getNumColumns() {
        return numColumns;
    }

    public void setHorizontalSpacing(int horizontalSpacing) {
        this.horizontalSpacing = horizontalSpacing;
    }

    public void setVerticalSpacing(int verticalSpacing) {
        this.verticalSpacing = verticalSpacing;
        setDividerHeight(verticalSpacing);
    }

    @Override
    public void setOnItemClickListener(final OnItemClickListener listener) {
        if (listener == null) {
            super.setOnItemClickListener(null);
            return;
        }
        super.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                listener.onItemClick(parent, view, position - getHeaderViewsCount(), id);
            }
        });
    }
}
