package com.igaworks.adpopcorn.activity.layout;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A message panel shown in place of the list: a progress bar row (id 0) holding its message
 * text (id 1), so hiding the row hides the text too. The mode is the campaign type the panel is
 * shown for.
 */
public class LoadingView extends LinearLayout {
    private final int mode;

    public LoadingView(Context context, int mode) {
        super(context);
        this.mode = mode;
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);

        LinearLayout progressRow = new LinearLayout(context);
        progressRow.setId(0);
        progressRow.setGravity(Gravity.CENTER);
        progressRow.addView(new ProgressBar(context));
        addView(progressRow);

        TextView message = new TextView(context);
        message.setId(1);
        message.setGravity(Gravity.CENTER);
        message.setTextColor(Color.parseColor("#212529"));
        progressRow.addView(message);
    }

    public int getMode() {
        return mode;
    }
}
