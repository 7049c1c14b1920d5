package io.selvedex.sdk.imagedecoder;

import android.content.Context;

import java.net.HttpURLConnection;

/** What an image is read with: the context for resources and the open HTTP connection. */
public final class ImageSource {
    public final Context context;
    public HttpURLConnection connection;

    public ImageSource(Context context) {
        this.context = context;
    }
}
