/*
 * Edit text that calls an optional callback when the back key is released. It checks in
 * dispatchKeyEventPreIme, so it sees the key before the soft keyboard consumes it.
 */
package com.drareza.quickcam.video;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;

import androidx.appcompat.widget.AppCompatEditText;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class MessageEditText extends AppCompatEditText {

    /**
     * Null means no callback; the owner sets it through setBackPressCallback.
     */
    private Function0<Unit> backPressCallback;

    public MessageEditText( Context context, AttributeSet attr ) {
        super( context, attr );
    }

    @Override
    public final boolean dispatchKeyEventPreIme( KeyEvent event ) {
        // Only ACTION_UP fires the callback, so one press calls it once instead of on both key
        // down and key up.
        if( event != null && event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP ) {
            Function0<Unit> callback = backPressCallback;
            if( callback != null ) {
                callback.invoke();
            }
        }
        // The event is still passed on, so normal back handling, such as closing the keyboard,
        // also happens.
        return super.dispatchKeyEventPreIme( event );
    }

    public final Function0<Unit> getBackPressCallback() {
        return backPressCallback;
    }

    public final void setBackPressCallback( Function0<Unit> callback ) {
        backPressCallback = callback;
    }
}
