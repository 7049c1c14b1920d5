package com.igaworks.adpopcorn.activity.layout.offerwall2;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.igaworks.adpopcorn.R;
import com.igaworks.adpopcorn.cores.common.DisplayUtils;
import com.igaworks.adpopcorn.cores.common.TextStyler;
import com.igaworks.adpopcorn.style.APSize;
import com.igaworks.adpopcorn.style.StyleManager;
import com.igaworks.adpopcorn.support.BitmapLoader;

/**
 * OtherOfferWallLayout's top bar: the back button (id 0, the media's TOP_BAR_BACK_BTN_RESOURCE_ID),
 * the title area (id 1) and the customer-service button (id 2); the layout sets their click listeners.
 */
public class TopBarView extends RelativeLayout {
    public TopBarView(Context context) {
        super(context);
        StyleManager style = StyleManager.getInstance();
        int height = DisplayUtils.dpToPx(context, style.getInt("TOP_BAR_HEIGHT"));
        setLayoutParams(new LinearLayout.LayoutParams(-1, height));
        setBackgroundColor(style.getInt("TOP_BAR_BG_COLOR"));

        ImageView back = new ImageView(context);
        back.setId(0);
        back.setScaleType(ImageView.ScaleType.FIT_XY);
        int backResource = style.getInt("TOP_BAR_BACK_BTN_RESOURCE_ID");
        APSize backSize = style.getSize("TOP_BAR_BACK_BTN_RESOURCE_SIZE");
        int backWidth = backSize != null ? backSize.getWidth() : 24;
        int backHeight = backSize != null ? backSize.getHeight() : 24;
        RelativeLayout.LayoutParams backParams = new RelativeLayout.LayoutParams(DisplayUtils.dpToPx(context, backWidth),
                DisplayUtils.dpToPx(context, backHeight));
        if (backResource == -100 || backResource == 0) {
            BitmapLoader.showBitmap(context, "igaw_ap_ic_arrow_back.png", back, false);
        } else {
            back.setImageResource(backResource);
        }
        backParams.leftMargin = DisplayUtils.dpToPx(context, 16);
        backParams.addRule(RelativeLayout.CENTER_VERTICAL);
        backParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        back.setLayoutParams(backParams);
        addView(back);

        LinearLayout titleArea = new LinearLayout(context);
        titleArea.setId(1);
        titleArea.setGravity(Gravity.CENTER_VERTICAL);
        RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(-2, height);
        titleParams.leftMargin = DisplayUtils.dpToPx(context, 16 + backWidth + 8);
        titleArea.setLayoutParams(titleParams);
        TextView title = new TextView(context);
        TextStyler.applyStyle(title, style.getString("OFFERWALL_TITLE_TEXT"), style.getInt("TOP_BAR_TEXT_SIZE_DP"),
                style.getInt("TOP_BAR_TEXT_COLOR"), null, 0, 1, TextUtils.TruncateAt.END, style.getBoolean("TOP_BAR_TEXT_BOLD"));
        titleArea.addView(title);
        addView(titleArea);

        ImageView service = new ImageView(context);
        service.setId(2);
        service.setScaleType(ImageView.ScaleType.FIT_XY);
        service.setImageResource(R.drawable.lottemem_cs);
        RelativeLayout.LayoutParams serviceParams = new RelativeLayout.LayoutParams(DisplayUtils.dpToPx(context, 24),
                DisplayUtils.dpToPx(context, 24));
        serviceParams.rightMargin = DisplayUtils.dpToPx(context, 16);
        serviceParams.addRule(RelativeLayout.CENTER_VERTICAL);
        serviceParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        service.setLayoutParams(serviceParams);
        addView(service);
    }
}
