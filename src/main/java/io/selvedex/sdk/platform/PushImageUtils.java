package io.selvedex.sdk.platform;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

import io.selvedex.sdk.imageloader.BitmapLoader;
import io.selvedex.sdk.utils.CommonUtils;

import org.json.JSONObject;

/** Loads the picture of a received push: the language's alert image, else the default alert's. */
public final class PushImageUtils {
    private PushImageUtils() {
    }

    public static Bitmap loadPushImage(Context context, JSONObject alert, JSONObject matchedAlert) {
        String url = matchedAlert == null ? null : matchedAlert.optString("img", null);
        if (CommonUtils.isNullOrEmpty(url) && alert != null) {
            url = alert.optString("img", null);
        }
        if (CommonUtils.isNullOrEmpty(url)) {
            return null;
        }
        return new BitmapLoader(context).loadBitmap(url, 1038, 519, Color.TRANSPARENT);
    }
}
