package com.drareza.quickcam.video.agora;

import android.view.View;

import com.drareza.quickcam.view.FloatingView;

/**
 * Deferred view action: type 0 redraws the view, and any other type hides it.
 */
public final class ItemEndAction implements Runnable {
    public final int type;
    public final View targetView;

    public ItemEndAction(View view, int type) {
        this.type = type;
        this.targetView = view;
    }

    @Override
    public final void run() {
        switch (this.type) {
            case 0:
                int defaultValue = AgoraFragment.DEFAULT_VALUE;
                View view = this.targetView;
                view.invalidate();
                return;
            default:
                View view2 = this.targetView;
                int initialValue = FloatingView.INITIAL_VALUE;
                // Hidden with GONE, so the view takes no layout space.
                view2.setVisibility(View.GONE);
                return;
        }
    }
}
