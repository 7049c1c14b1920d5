/*
 * Deferred view action picked by type: 0 works on a ChattingView adapter's list, and any other
 * value removes the gift effect from a GiftView. The target is cast according to type, so a
 * mismatched pair throws ClassCastException when run.
 */
package com.drareza.quickcam.view;

public final class ViewTask implements Runnable {
    public final int type;
    public final Object target;

    @Override
    public final void run() {
        switch (this.type) {
            case 0: {
                // scroll the chat list to its last item
                ChattingView.ChattingAdapter adapter = (ChattingView.ChattingAdapter) this.target;
                int count = ChattingView.getAdapter(adapter.chattingView).getCount();
                // count - 1 is the last position; with 5 items, position 4 is selected.
                ChattingView.getListView(adapter.chattingView).setSelection(count - 1);
                return;
            }
            default:
                GiftView.removeGiftEffect((GiftView) this.target);
                return;
        }
    }

    public ViewTask(Object target, int type) {
        this.type = type;
        this.target = target;
    }
}
