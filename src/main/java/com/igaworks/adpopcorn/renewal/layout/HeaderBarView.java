package com.igaworks.adpopcorn.renewal.layout;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.igaworks.adpopcorn.R;
import com.igaworks.adpopcorn.cores.common.DialogStrings;
import com.igaworks.adpopcorn.cores.common.DisplayUtils;

/**
 * The offerwall's title bar: back button (id 0), title area (id 1) and close button (id 2).
 */
public class HeaderBarView extends RelativeLayout {

    public HeaderBarView(Context context, int heightDp) {
        super(context);
        int size = DisplayUtils.dpToPx(context, heightDp);
        setBackgroundColor(Color.WHITE);

        ImageView back = new ImageView(context);
        back.setId(0);
        back.setImageResource(R.drawable.ap_reward_back);
        back.setScaleType(ImageView.ScaleType.CENTER);
        RelativeLayout.LayoutParams backParams = new RelativeLayout.LayoutParams(size, size);
        backParams.addRule(ALIGN_PARENT_LEFT);
        backParams.addRule(CENTER_VERTICAL);
        addView(back, backParams);

        LinearLayout titleHost = new LinearLayout(context);
        titleHost.setId(1);
        titleHost.setGravity(Gravity.CENTER);
        TextView title = new TextView(context);
        title.setText(DialogStrings.getInstance().title);
        title.setTextColor(Color.parseColor("#212529"));
        titleHost.addView(title);
        RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, size);
        titleParams.addRule(CENTER_IN_PARENT);
        addView(titleHost, titleParams);

        ImageView close = new ImageView(context);
        close.setId(2);
        close.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
        close.setScaleType(ImageView.ScaleType.CENTER);
        RelativeLayout.LayoutParams closeParams = new RelativeLayout.LayoutParams(size, size);
        closeParams.addRule(ALIGN_PARENT_RIGHT);
        closeParams.addRule(CENTER_VERTICAL);
        addView(close, closeParams);
    }
}
