/*
 * Shows a terms-agreement screen whose rows are built at creation from the shared Define.terms
 * list, one inflated row per entry, each with a check box tagged by whether that term is required.
 * A bottom button starts in the first of two colors, and updateButtonColor switches between them
 * by index. The link, button and row click handlers are other classes that receive this activity.
 */
package com.drareza.quickcam.activity;

import androidx.core.content.ContextCompat;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;


import com.drareza.quickcam.R;
import com.drareza.quickcam.config.Define;
import com.drareza.quickcam.info.TermsInfo;
import com.drareza.quickcam.util.Utils;

import java.util.List;

public class TermsA2 extends BaseA {
    public static final int DEFAULT_INDEX = 0;
    private View mBtn;
    /**
     * Index 0 is dark gray and index 1 dark pink, so updateButtonColor accepts only 0 or 1.
     */
    private int[] mBtnColors;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_terms2);

        AppCompatTextView tv = findViewById(R.id.tv_all);
        tv.setPaintFlags(tv.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        tv.setOnClickListener(new BaseClickAction(this, 2));

        mBtnColors = new int[] {
                ContextCompat.getColor(this, R.color.dark_gray),
                ContextCompat.getColor(this, R.color.dark_pink)
        };

        mBtn = findViewById(R.id.btn);
        mBtn.setOnClickListener(new ViewClickAction(this, 1));
        // Must follow the findViewById above because updateButtonColor reads mBtn; index 0 starts
        // the button gray.
        updateButtonColor(DEFAULT_INDEX);

        List<TermsInfo> terms = Define.terms;
        // With no terms loaded the list stays empty, while the link and button still get their
        // listeners.
        if (terms != null) {
            ViewGroup.MarginLayoutParams layoutParams;
            int size = terms.size();
            ViewGroup vg = findViewById(R.id.layout);

            for (int i = 0; i < size; i++) {
                TermsInfo info = Define.terms.get(i);
                View view = LayoutInflater.from(this).inflate(R.layout.item_terms, null);
                CheckBox cb = view.findViewById(R.id.cb);
                // The tag is a Boolean that is true only when required equals 1, so any other
                // value counts as optional.
                cb.setTag(info.required == 1);

                AppCompatTextView tv2 = view.findViewById(R.id.tv);
                tv2.setText(getString(info.required == 1 ? R.string.required : R.string.optional) + " " + info.title);
                view.setOnClickListener(new CheckBoxClickListener(this, cb, 1));
                view.findViewById(R.id.tv1).setOnClickListener(new ProfileClickAction(this, info, 1));
                int margin = Utils.dpToPx(this, 22);
                // -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height; every row, the first
                // included, gets a 22dp top margin.
                layoutParams = new LinearLayoutCompat.LayoutParams(-1, -2);
                layoutParams.setMargins(0, margin, 0, 0);
                vg.addView(view, layoutParams);
            }
        }
    }

    public final void updateButtonColor(int index) {
        mBtn.setBackgroundColor(mBtnColors[index]);
    }
}
