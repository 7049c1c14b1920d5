/*
 * Text row for a single-choice list. It implements Checkable so a ListView can mark the chosen
 * row, and it mirrors that mark into the view's selected state so its background selector can show
 * it. The constructor sets the text color, padding, background and fixed row height in code.
 */
package com.drareza.quickcam.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.AbsListView;
import android.widget.Checkable;

import com.drareza.quickcam.R;

/**
 * 팝업 다이얼로그 리스트 아이템 체크 커스텀 뷰.
 */
public class PopupDialogListItem extends androidx.appcompat.widget.AppCompatTextView implements Checkable {
    private boolean mIsChecked;

    /**
     * 생성자.
     */
    public PopupDialogListItem() {
        super(null);
    }

    /**
     * 생성자.
     *
     * @param context 컨텍스트
     */
    public PopupDialogListItem(Context context) {
        super(context, null);

        setGravity(Gravity.CENTER_VERTICAL);
        setTextColor(context.getResources().getColor(R.color.night_rider));

        // The 18dp left inset is converted to pixels and truncated; at density 2.0 this gives
        // 36px.
        int dimensionPixelSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 18, context.getResources().getDisplayMetrics());
        setPadding(dimensionPixelSize, 0, 0, 0);

        Drawable drawable = context.getResources().getDrawable(R.drawable.selector_dialog_list_item);
        setBackgroundDrawable(drawable);

        // The row fills the list's width and has a fixed 40dp height, so every item is the same
        // size whatever its text.
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, context.getResources().getDisplayMetrics()));
        setLayoutParams(params);
    }

    @Override
    public final boolean isChecked() {
        return mIsChecked;
    }

    @Override
    public void setChecked(boolean checked) {
        // The mark is stored and copied into the selected state, which drives the background
        // selector.
        mIsChecked = checked;

        setSelected(checked);
    }

    @Override
    public final void toggle() {
        // Routing through setChecked keeps the stored flag and the selected state in step.
        setChecked(!mIsChecked);
    }
}
