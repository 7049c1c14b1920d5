/*
 * Places and fills an event popup's text and button once the popup has been laid out, offsetting
 * both by fixed fractions of the new height. The event's spType picks the content: "N" hides the
 * button, "PR" and "PM" show the text with the formatted spPoint in a ruby or a mileage string,
 * and any other value leaves the text as it is. Whenever spType is not "N", the button gets the
 * event as its tag and the popup as its click listener.
 */
package com.drareza.quickcam.view;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.TextView;

import com.drareza.quickcam.R;
import com.drareza.quickcam.info.EventInfo;
import com.drareza.quickcam.util.Utils;

public final class EventLayoutListener implements View.OnLayoutChangeListener {
    public final EventDialog.EventPopup popup;
    public final EventInfo event;

    @Override
    public final void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        EventDialog.EventPopup popup = this.popup;
        View viewById_tv = popup.findViewById(R.id.tv);
        // Height comes from the new bounds. A 1000 px tall view moves the text down by 725 px and
        // the button by 830 px from their laid-out positions.
        int height = bottom - top;
        float y = height * 0.725F;
        viewById_tv.setTranslationY(y);
        View viewById_btn = popup.findViewById(R.id.btn);
        float y2 = height * 0.83F;
        viewById_btn.setTranslationY(y2);
        EventInfo info = this.event;
        String spType = info.spType;
        if (spType.equals("N")) {
            popup.findViewById(R.id.btn).setVisibility(View.GONE);
        } else {
            TextView btnView = popup.findViewById(R.id.btn);
            String spType1 = info.spType;
            if (spType1.equals("PR")) {
                TextView viewById_tv2 = popup.findViewById(R.id.tv);
                viewById_tv2.setVisibility(View.VISIBLE);
                Context context = popup.getContext();
                Resources resources = context.getResources();
                int _spPoint = info.spPoint;
                String spPoint = Utils.formatNumber(_spPoint);
                Object[] args = new Object[]{spPoint};
                String resourceString = resources.getString(R.string.event_sp_ruby, args);
                viewById_tv2.setText(resourceString);
            } else if (spType1.equals("PM")) {
                TextView viewById_tv3 = popup.findViewById(R.id.tv);
                viewById_tv3.setVisibility(View.VISIBLE);
                Context context2 = popup.getContext();
                Resources resources2 = context2.getResources();
                int _spPoint2 = info.spPoint;
                String spPoint2 = Utils.formatNumber(_spPoint2);
                Object[] args2 = new Object[]{spPoint2};
                String resourceString2 = resources2.getString(R.string.event_sp_mileage, args2);
                viewById_tv3.setText(resourceString2);
            }
            // The event is tagged onto the button so the click listener can read it back from the
            // clicked view.
            btnView.setTag(info);
            btnView.setOnClickListener(popup);
        }
    }

    public EventLayoutListener(EventDialog.EventPopup _this, EventInfo event) {
        this.popup = _this;
        this.event = event;
    }
}
