/*
 * Shows a progress dialog styled by R.style.Progress that the user cannot dismiss with back or an
 * outside tap.
 */
package com.drareza.quickcam.util;

import android.app.Dialog;
import android.content.Context;

import com.drareza.quickcam.R;

public class Progress extends Dialog {

    public Progress(Context context) {
        super(context, R.style.Progress);

        setCancelable(false);
        setOnCancelListener(null);
    }
}
