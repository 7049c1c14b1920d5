package com.drareza.quickcam.view;

import compat.WindowLayoutHelper;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.text.Spanned;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.drareza.quickcam.R;
import com.drareza.quickcam.activity.PopupButtonListener;
import com.drareza.quickcam.activity.WindowDecorHelper;
import com.drareza.quickcam.ad.PopupDialogListAd;
import com.drareza.quickcam.util.Utils;

import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.WindowInsetsControllerCompat;

/**
 * 팝업 다이얼로그.
 */
public class PopupDialog extends Dialog implements View.OnClickListener {
    /**
     * Zero does not collide with the framework's button codes, which are all negative.
     */
    public static final int BUTTON_CANCEL = 0;

    /**
     * Stays null until setList runs, so getCheckedItemPosition must handle that case.
     */
    private ListView mListView;

    /**
     * A null listener means the matching button only dismisses the dialog (see onClick).
     */
    private OnClickListener mPositiveListener;
    private OnClickListener mNeutralListener;
    private OnClickListener mNegativeListener;

    /**
     * 생성자.
     *
     * @param context 컨텍스트
     * @param theme   테마
     */
    public PopupDialog(Context context, int theme) {
        // Chains first so the window already has its layout and attributes before the edge-to-edge
        // changes below.
        this(context);
        // Any failure below is only printed, and the dialog keeps the setup from the other
        // constructor.
        try {
            Window window = getWindow();

            window.setStatusBarColor(Color.TRANSPARENT);

            // Cutout handling exists only from API 28, hence the greater-than-27 check.
            if (Build.VERSION.SDK_INT > 27) {
                WindowLayoutHelper.applyCutoutMode(window.getAttributes());
            }


            // From API 30 the decor fitting goes through the helper; older versions use the
            // layout-fullscreen flag, which is deprecated from 30.
            if (Build.VERSION.SDK_INT > 29) {
                WindowDecorHelper.disableDecorFit(window);
            } else if (Build.VERSION.SDK_INT < 30) {
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            }
            window.getDecorView();

            // API 레벨에 따라 창 컨트롤러 구현을 선택
            WindowInsetsControllerCompat controller = WindowCompat.getInsetsController(window, window.getDecorView());
            controller.setSystemBarsBehavior(WindowInsetsControllerCompat.BEHAVIOR_SHOW_BARS_BY_SWIPE);
            controller.hide(WindowInsetsCompat.Type.systemBars());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 생성자.
     *
     * @param context 컨텍스트
     */
    public PopupDialog(Context context) {
        super(context, R.style.PopupDialog);

        // The content view must be set before any findViewById call in the setters below.
        setContentView(R.layout.p_dialog);

        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();

        // Full width, content height, pinned to the bottom with its own enter/exit animation.
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.windowAnimations = R.style.PopupAnimation;
        layoutParams.gravity = Gravity.BOTTOM;

        getWindow().setAttributes(layoutParams);
        // A transparent window background leaves only the layout's own drawing visible.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Both the back key and a touch outside close the dialog.
        setCancelable(true);
        setCanceledOnTouchOutside(true);
    }

    /**
     * 현재 선택된 아이템 위치 반환.
     *
     * @return 아이템 위치 반환
     */
    public final int getCheckedItemPosition() {
        if (mListView != null) {
            return mListView.getCheckedItemPosition();
        }

        // -1 means no list was set, which equals ListView.INVALID_POSITION.
        return -1;
    }

    /**
     * 제목 타이틀 설정.
     *
     * @param resId 다이얼로그 제목을 문자열 resource id 로 설정
     */
    public final void setTitleRes(int resId) {
        // Color 0 keeps the title's color from the layout.
        setTitleText(0, getContext().getResources().getString(resId));
    }

    /**
     * 제목 타이틀 설정.
     *
     * @param color 제목 글씨 색깔
     * @param title 다이얼로그 제목 타이틀
     */
    public final void setTitleText(int color, String title) {
        TextView tv = findViewById(R.id.tv);

        // color is a color resource id, not an ARGB value; 0 is never a valid id, so it means
        // "leave as is".
        if (color != 0) {
            tv.setTextColor(getContext().getResources().getColor(color));
        }

        tv.setText(title);
        tv.setVisibility(View.VISIBLE);
    }

    /**
     * Hides the title line, for dialogs that show only a list or a custom view.
     */
    public final void hideTitle() {
        findViewById(R.id.tv).setVisibility(View.GONE);
    }

    /**
     * 메시지 설정.
     *
     * @param resId 다이얼로그 내용 메시지를 문자열 resource id 로 설정
     */
    public final void setMessageRes(int resId) {
        setMessage(getContext().getResources().getString(resId));
    }

    /**
     * 메시지 설정.
     *
     * @param message 다이얼로그 내용 메시지 문자열
     */
    public final void setMessage(String message) {
        TextView tv = findViewById(R.id.tv_message);

        tv.setText(message);
        tv.setVisibility(View.VISIBLE);
    }

    /**
     * 메시지 설정.
     *
     * @param spanned 문자열
     */
    public final void setSpannedMessage(Spanned spanned) {
        TextView tv = findViewById(R.id.tv_message);

        tv.setText(spanned);
        tv.setVisibility(View.VISIBLE);
    }

    /**
     * 가운데 뷰 설정.
     *
     * @param view 새로 추가할 가운데 뷰
     */
    public final void addMiddleView(View view) {
        ViewGroup viewGroup = findViewById(R.id.layout);
        // Each call appends another child and removes nothing, so repeated calls stack views.
        viewGroup.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /**
     * 긍정적 버튼 설정.
     *
     * @param resId    숫자 id 로 전달하여 긍정적 버튼 명을 설정
     * @param listener 클릭 리스너
     */
    public final void setPositiveButton(int resId, DialogInterface.OnClickListener listener) {
        String s = getContext().getResources().getString(resId);

        // A later call replaces the earlier listener.
        mPositiveListener = listener;

        TextView textView = findViewById(R.id.btn_positive);

        textView.setText(s);
        textView.setVisibility(View.VISIBLE);
        // Clicks go to onClick, which routes by view id.
        textView.setOnClickListener(this);
    }

    /**
     * 부정적 버튼 설정.
     *
     * @param resId    숫자 id 로 전달하여 부정적 버튼 명을 설정
     * @param listener 클릭 리스너
     */
    public final void setNegativeButton(int resId, DialogInterface.OnClickListener listener) {
        String s = getContext().getResources().getString(resId);

        mNegativeListener = listener;

        TextView textView = findViewById(R.id.btn_negative);

        textView.setText(s);
        textView.setVisibility(View.VISIBLE);
        textView.setOnClickListener(this);
    }

    /**
     * 취소 버튼 설정.
     */
    public final void showCancelButton() {
        View view = findViewById(R.id.tv_cancel);
        view.setVisibility(View.VISIBLE);
        // The cancel button uses its own listener and bypasses onClick.
        view.setOnClickListener(new PopupButtonListener(this));
    }

    /**
     * 리스트 뷰 설정.
     *
     * @param adapter     어댑터
     * @param checkedItem 체크된 아이템 위치
     * @param listener    아이템 클릭 리스너
     */
    public final void setList(PopupDialogListAd adapter, int checkedItem, DialogInterface.OnClickListener listener) {
        mListView = findViewById(R.id.list);
        mListView.setVisibility(View.VISIBLE);
        mListView.setAdapter(adapter);

        // Single choice mode is required for setItemChecked and getCheckedItemPosition to track a
        // checked row.
        mListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

        // A negative value leaves nothing checked; otherwise the row is checked and scrolled into
        // view.
        if (checkedItem > -1) {
            mListView.setItemChecked(checkedItem, true);
            mListView.setSelection(checkedItem);
        }

        // Without a listener, taps only change the checked row.
        if (listener != null) {
            mListView.setOnItemClickListener(new PopupItemClickListener(this, listener));
        }
    }

    @Override
    public void onClick(View view) {
        OnClickListener listener;
        int which;

        // When a listener is set, the dialog is not dismissed here, so the listener must dismiss
        // it if needed.
        switch (view.getId()) {
            case R.id.btn_neutral:
                listener = mNeutralListener;
                if (listener != null) {
                    which = BUTTON_NEUTRAL;
                    listener.onClick(this, which);
                } else {
                    dismiss();
                }
                break;
            case R.id.btn_positive:
                listener = mPositiveListener;
                if (listener != null) {
                    which = BUTTON_POSITIVE;
                    listener.onClick(this, which);
                } else {
                    dismiss();
                }
                break;
            case R.id.btn_negative:
                listener = mNegativeListener;
                if (listener != null) {
                    which = BUTTON_NEGATIVE;
                    listener.onClick(this, which);
                } else {
                    dismiss();
                }
                break;
            default:
                break;
        }
    }

    /**
     * 팝업 리스트 뷰.
     */
    public static class PopupListView extends ListView {
        /**
         * 생성자.
         *
         * @param context 컨텍스트
         * @param attrs   attrs
         */
        public PopupListView(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        @Override
        public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // Only the size is compared, not the mode, so an UNSPECIFIED spec of size 0 passes
            // through uncapped.
            int measureHeight = MeasureSpec.getSize(heightMeasureSpec);
            int maxHeight = Utils.dpToPx(getContext(), 178);

            if (measureHeight > maxHeight) {
                // AT_MOST caps the height at 178dp and still lets a short list shrink; with 40dp
                // rows about 4.45 rows fit.
                heightMeasureSpec = MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST);
            }

            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
