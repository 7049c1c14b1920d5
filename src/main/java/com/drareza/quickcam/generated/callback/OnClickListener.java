/*
 * Turns a view click into a call on one shared Listener, passing the source id fixed at
 * construction so the listener can tell which view fired.
 */
package com.drareza.quickcam.generated.callback;

public final class OnClickListener implements android.view.View.OnClickListener {
    final Listener mListener;
    final int mSourceId;
    public interface Listener {
        void onSourceClick(int sourceId);
    }

    public OnClickListener(Listener listener, int sourceId) {
        mListener = listener;
        mSourceId = sourceId;
    }

    @Override
    public void onClick(android.view.View callerView) {
        // The clicked view itself is ignored; only the stored id reaches the listener.
        mListener.onSourceClick(mSourceId);
    }
}
