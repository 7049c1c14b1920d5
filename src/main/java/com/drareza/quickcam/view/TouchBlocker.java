package com.drareza.quickcam.view;

import android.view.MotionEvent;
import android.view.View;

/**
 * Consumes every touch on the view it is attached to, so nothing beneath it receives the event.
 */
public final class TouchBlocker implements View.OnTouchListener {
    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        //　터치 이벤트가 아래로 전달되는 것을 막는다.
        return true;
    }
}
