package com.igaworks.adpopcorn.cores.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/** Downloads campaign images over HTTP and keeps them in memory by URL. */
public class ImageLoader {
    private static final Map<String, Bitmap> cache = new HashMap<>();

    /** Fetches the image into the cache on a worker thread (width and height 0 keep its size). */
    public static void loadImage(final Context context, final String url, final int width, final int height) {
        if (url == null || url.length() == 0) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                fetch(context, url, width, height);
            }
        }).start();
    }

    /** The cached image, or the downloaded one (null when it cannot be had). */
    static Bitmap fetch(Context context, String url, int width, int height) {
        synchronized (cache) {
            if (cache.containsKey(url)) {
                return cache.get(url);
            }
        }
        Bitmap bitmap = null;
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            InputStream in = connection.getInputStream();
            bitmap = BitmapFactory.decodeStream(in);
            in.close();
            if (bitmap != null && width > 0 && height > 0) {
                bitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
            }
        } catch (Exception e) {
            AdLogger.log(context, "ImageLoader", "load failed: " + url + " " + e, 3);
        }
        if (bitmap != null) {
            synchronized (cache) {
                cache.put(url, bitmap);
            }
        }
        return bitmap;
    }

    public static void clear() {
        synchronized (cache) {
            cache.clear();
        }
    }
}
