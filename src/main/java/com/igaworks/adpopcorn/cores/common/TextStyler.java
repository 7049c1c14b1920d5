package com.igaworks.adpopcorn.cores.common;

import android.content.Context;

/** Text helpers of the SDK. */
public class TextStyler {
    public static boolean isNotEmpty(String text) {
        return text != null && text.length() > 0;
    }

    /** The app's targetSdkVersion. */
    public static int getBuildTargetVersion(Context context) {
        return context.getApplicationInfo().targetSdkVersion;
    }
}
