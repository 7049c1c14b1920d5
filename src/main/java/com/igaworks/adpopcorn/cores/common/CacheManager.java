package com.igaworks.adpopcorn.cores.common;

import android.content.Context;

import com.igaworks.adpopcorn.support.PreferenceStore;

/**
 * The campaign image cache belongs to one advertising id. contains tells whether it was built for
 * the given id; reset empties it and gives it to the current id.
 */
public class CacheManager {
    public static boolean contains(Context context, String adId) {
        return adId != null && adId.equals(PreferenceStore.getInstance().getString2(context, "adpopcorn_cache", "cache_ad_id", ""));
    }

    public static void reset(Context context) {
        ImageLoader.clear();
        String adId = PreferenceStore.getInstance().getString2(context, "adpopcorn_parameter", "google_ad_id", "");
        PreferenceStore.getInstance().putString(context, "adpopcorn_cache", "cache_ad_id", adId);
    }
}
