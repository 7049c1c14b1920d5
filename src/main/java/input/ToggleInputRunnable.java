package input;

import android.view.View;

import com.drareza.quickcam.video.VideoChattingBaseFragment;

/**
 * Focuses the message input and shows the soft keyboard for it.
 */
public final class ToggleInputRunnable implements Runnable {
    public final View view;
    public final VideoChattingBaseFragment<?> fragment;

    public ToggleInputRunnable(View view, VideoChattingBaseFragment<?> fragment) {
        this.view = view;
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        view.requestFocus();
        fragment.getInputMethodManager().showSoftInput(view, 0);
    }
}
