/*
 * A Runnable posted to a view: type 0 invalidates the view, and any other type hides it.
 */
package com.drareza.quickcam.video.agora;

import android.view.View;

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
                this.targetView.invalidate();
                return;
            default:
                // Hidden with GONE, so the view takes no layout space.
                this.targetView.setVisibility(View.GONE);
                return;
        }
    }
}
