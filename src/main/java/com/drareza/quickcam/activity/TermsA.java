/*
 * Terms agreement screen with six checkbox rows; the first five are required and the sixth is
 * optional. Toggling a row, or the select-all link, recolours the confirm button using
 * findFirstUnchecked. Confirming while a required box is unchecked names that term in a dialog;
 * otherwise the sixth box is saved under the preference key thirdPartyArgee and the screen closes.
 * showTerms opens the matching local HTML page in WebViewA.
 */
package com.drareza.quickcam.activity;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.drareza.quickcam.R;
import com.drareza.quickcam.util.SharedPref;
import com.drareza.quickcam.view.PopupDialog;

@Deprecated
public class TermsA extends BaseA implements View.OnClickListener {

    /**
     * Term titles from terms_list, indexed 0 to 5 by row; they are used in the warning and as page
     * titles, so the array needs at least six entries.
     */
    private String[] mTerms;

    private View mBtn;

    /**
     * Index 0 while any required box is unchecked, index 1 once all five are checked.
     */
    private int[] mBtnColors;

    /*
	 * (non-Javadoc)
	 *
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_terms);

        mBtn = findViewById(R.id.btn);

        mTerms = getResources().getStringArray(R.array.terms_list);
        mBtnColors = new int[] { getResources().getColor(R.color.dark_gray), getResources().getColor
                (R.color.dark_pink) };

        TextView allTextView = (TextView) findViewById(R.id.tv_all);
        // Adds an underline to the select-all link's existing paint flags.
        allTextView.setPaintFlags(allTextView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

        allTextView.setOnClickListener(this);
        findViewById(R.id.btn).setOnClickListener(this);
        mBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.layout1:
            case R.id.layout2:
            case R.id.layout3:
            case R.id.layout4:
            case R.id.layout5:
            case R.id.layout6:
                // Each row holds its own checkbox with id cb, so the lookup is scoped to the
                // tapped row.
                CheckBox checkBox = (CheckBox) v.findViewById(R.id.cb);
                checkBox.setChecked(!checkBox.isChecked());
                // The button stays gray while any of the first five is unchecked; the sixth row
                // has no effect on it.
                mBtn.setBackgroundColor(findFirstUnchecked() > -1 ? mBtnColors[0] : mBtnColors[1]);
                break;
            case R.id.tv_all:
                int[] ids = new int[] { R.id.layout1, R.id.layout2, R.id.layout3, R.id.layout4, R.id.layout5,
                        R.id.layout6 };
                // All six rows, the optional one included, are checked, so the button goes
                // straight to the active colour.
                for (int i = 0; i < 6; ++i) {
                    ((CheckBox) findViewById(ids[i]).findViewById(R.id.cb)).setChecked(true);
                }
                mBtn.setBackgroundColor(mBtnColors[1]);
                break;
            case R.id.btn:
                // The confirm step reuses the same required-box check as the colour.
                int firstUncheckIndex = findFirstUnchecked();
                if (firstUncheckIndex > -1) {
                    PopupDialog dialog = new PopupDialog(TermsA.this);
                    dialog.setTitleRes(R.string.notification);
                    // The warning names the first unchecked term, e.g. index 2 gives the third
                    // title.
                    dialog.setMessage(getString(R.string.warn_terms, mTerms[firstUncheckIndex]));
                    dialog.setPositiveButton(R.string.ok, null);
                    dialog.show();
                } else {
                    // The sixth row's state is saved on its own, after the required check has
                    // passed.
                    SharedPref.getInstance().putBoolean(TermsA.this, "thirdPartyArgee", ((CheckBox) findViewById
                            (R.id.layout6).findViewById(R.id.cb)).isChecked());
                    finish();
                }
                break;
        }
    }

    /**
     * Returns the index, 0 to 4, of the first unchecked required box, or -1 when all five are
     * checked; e.g. rows 1 and 2 checked and row 3 unchecked gives 2. The sixth row is never
     * looked at.
     */
    public final int findFirstUnchecked() {
        int position = -1;
        int[] ids = new int[] { R.id.layout1, R.id.layout2, R.id.layout3, R.id.layout4, R.id.layout5 };
        for (int i = 0; i < 5; ++i) {
            position = i;
            if (!((CheckBox) findViewById(ids[i]).findViewById(R.id.cb)).isChecked()) {
                break;
            }
            // Reset after each checked box so a loop that finds every box checked ends with -1.
            position = -1;
        }
        return position;
    }

    public void showTerms(View v) {
        int id = v.getId();
        // Maps title views tv1 to tv6 onto indexes 0 to 5; any other view gives -1 and opens
        // nothing.
        int termsIndex = id == R.id.tv1 ? 0 : id == R.id.tv2 ? 1 : id == R.id.tv3 ? 2 : id == R.id.tv4 ? 3 : id == R.id
                .tv5 ? 4 : id == R.id.tv6 ? 5 : -1;

        if (termsIndex != -1) {
            Intent intent = new Intent(this, WebViewA.class);
            intent.putExtra("webViewTitle", mTerms[termsIndex]);
            // Pages load from the app's assets, e.g. index 2 loads policy2.html.
            intent.putExtra("webViewUrl", "file:///android_asset/policy" + termsIndex + ".html");
            startActivity(intent);
        }
    }

}
