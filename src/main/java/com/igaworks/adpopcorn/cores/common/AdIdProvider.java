package com.igaworks.adpopcorn.cores.common;

import android.content.Context;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

/**
 * Looks up the device's Google advertising id once and keeps it. The lookup runs on its own thread,
 * which also tells the listener; where no id can be had (no Play services) the listener hears null.
 */
public class AdIdProvider {
    public interface AdInfoListener {
        void onResult(AdInfo adInfo);
    }

    public static class AdInfo {
        private final String id;
        private final boolean optOutEnabled;

        public AdInfo(String id, boolean optOutEnabled) {
            this.id = id;
            this.optOutEnabled = optOutEnabled;
        }

        public String getId() {
            return id;
        }

        public boolean isOptOutEnabled() {
            return optOutEnabled;
        }
    }

    private static AdIdProvider instance;
    private AdInfo adInfo;

    public static synchronized AdIdProvider getInstance(Context context) {
        if (instance == null) {
            instance = new AdIdProvider();
        }
        return instance;
    }

    /**
     * Returns the id already known (null while it is still being looked up) and tells the listener
     * once the lookup ends.
     */
    public AdInfo requestAdInfo(final Context context, final AdInfoListener listener) {
        final AdInfo known = adInfo;
        if (known == null) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        AdvertisingIdClient.Info info = AdvertisingIdClient.getAdvertisingIdInfo(context.getApplicationContext());
                        adInfo = new AdInfo(info.getId(), info.isLimitAdTrackingEnabled());
                    } catch (Throwable e) {
                        AdLogger.log(context, "AdIdProvider", "advertising id unavailable: " + e, 3);
                    }
                    listener.onResult(adInfo);
                }
            }).start();
        } else {
            listener.onResult(known);
        }
        return known;
    }
}
