/*
 * Touch listener that passes every event to VideoChattingBaseFragment.handleTouch; that method's
 * return value decides whether the event is consumed.
 */
package com.drareza.quickcam.video;

import android.view.MotionEvent;
import android.view.View;

public final class VideoChattingTouchListener implements View.OnTouchListener {
    public final VideoChattingBaseFragment fragment;

    public VideoChattingTouchListener( VideoChattingBaseFragment fragment ) {
        this.fragment = fragment;
    }

    @Override
    public final boolean onTouch( View view, MotionEvent event ) {
        return VideoChattingBaseFragment.handleTouch( fragment, event );
    }
}
