package com.igaworks.adpopcorn.activity.widget;

import android.content.Context;
import android.widget.Toast;

/** A toast placed with the given gravity. */
public class AlertToast {
    private final Context context;

    public AlertToast(Context context) {
        this.context = context;
    }

    public void show(String message, int duration, int gravity) {
        Toast toast = Toast.makeText(context, message, duration);
        toast.setGravity(gravity, 0, 0);
        toast.show();
    }
}
