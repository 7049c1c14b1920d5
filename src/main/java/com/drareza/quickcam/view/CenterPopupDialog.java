/*
 * A Dialog subclass whose sole constructor passes a null Context.
 */
package com.drareza.quickcam.view;

import android.app.Dialog;
import android.content.Context;

public final class CenterPopupDialog extends Dialog {
    protected CenterPopupDialog() {
        super((Context) null);
    }
}
