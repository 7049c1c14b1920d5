/*
 * Reacts to the renderer's first drawn frame by posting a VideoChatUpdateRunnable to the
 * activity's UI thread, so the update runs there whatever thread reports the frame; resolution
 * changes are ignored.
 */
package com.drareza.quickcam.activity;

import tvi.webrtc.RendererCommon;

class FirstFrameListener implements RendererCommon.RendererEvents {
    final VideoChatA activity;

    public FirstFrameListener (VideoChatA a) {
        this.activity = a;
    }

    @Override
    public final void onFirstFrameRendered () {
        this.activity.runOnUiThread(new VideoChatUpdateRunnable(this));
    }

    @Override
    public final void onFrameResolutionChanged (int videoWidth, int videoHeight, int rotation) {
    }
}
