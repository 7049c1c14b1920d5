/*
 * Loads an image from an http(s) URL or a drawable resource and decodes it into a Bitmap
 * downsampled toward a requested size. decodeBitmap opens the stream with openStream and reads
 * only the bounds. It then derives a power-of-two inSampleSize with calculateSampleSize and
 * rewinds or reopens the stream for the real decode. openStream records the HTTP connection in the
 * ImageSource so decodeBitmap can disconnect it afterwards.
 */
package io.selvedex.sdk.imagedecoder;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;


import io.selvedex.sdk.component.AbxLog;
import io.selvedex.sdk.guard.CursorUtils;
import io.selvedex.sdk.imagedecoder.ImageSource;
import io.selvedex.sdk.stream.LimitedInputStream;
import io.selvedex.sdk.stream.ResourceType;
import io.selvedex.sdk.network.ApiCall;
import io.selvedex.sdk.utils.HttpConnectionUtils;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.Locale;

public final class ImageDecoder {

    public final Context context;

    public ImageDecoder(Context context) {
        this.context = context;
    }

    /**
     * Doubles scale while both halved raw dimensions, divided by scale, still reach the request.
     * Example: 2000x1000 requested at 500x250 gives halves 1000x500, and scales 1 and 2 pass. At
     * 4, 500/4=125 is below 250, so the result is 4. An image no larger than the request keeps 1.
     */
    public static int calculateSampleSize(BitmapFactory.Options opt, int reqWidth,
                                           int reqHeight) {
        // Raw height and width of image
        final int rawHeight = opt.outHeight;
        final int rawWidth = opt.outWidth;
        int scale = 1;

        if (rawHeight > reqHeight || rawWidth > reqWidth) {
            final int halfHeight = rawHeight / 2;
            final int halfWidth = rawWidth / 2;

            // Calculate the largest scale value that is a power of 2 and keeps both
            // height and width larger than the requested height and width.
            while ((halfHeight / scale) >= reqHeight
                    && (halfWidth / scale) >= reqWidth) {
                scale *= 2;
            }
        }

        String message = "scale = " + scale + ", orig-width: " + opt.outWidth + ", orig-height: " + opt.outHeight;
        AbxLog.d(message, true);
        return scale;
    }

    public static InputStream openStream(String imageUrl, ImageSource imageSource) throws IOException {
        InputStream inputStream = null;
        switch (ResourceType.ofUri(imageUrl)) {
            case HTTP:
            case HTTPS:
                imageSource.connection = HttpConnectionUtils.createConnection(imageUrl, ApiCall.RequestConfig.GET, null);
                int redirectCount = 0;
                // Follows at most five 3xx redirects through the Location header. A response still
                // in the 3xx range after that fails the 200 check below.
                while (imageSource.connection.getResponseCode() / 100 == 3 && redirectCount < 5) {
                    imageSource.connection = HttpConnectionUtils.createConnection(imageSource.connection.getHeaderField("Location"), ApiCall.RequestConfig.GET, null);
                    redirectCount++;
                }
                try {
                    inputStream = imageSource.connection.getInputStream();
                } catch (IOException e) {
                    // Drain the error stream before rethrowing
                    InputStream errorStream = imageSource.connection.getErrorStream();
                    if (errorStream == null) {
                        throw e;
                    }
                    // The error body is read to its end and closed before the original exception
                    // is rethrown. Read failures while draining are ignored so they cannot replace
                    // it.
                    byte[] buffer = new byte[32768];
                    try {
                        while (errorStream.read(buffer, 0, 32768) != -1) {
                        }
                    } catch (IOException ignored) {
                    } finally {
                        CursorUtils.closeQuietly(errorStream);
                    }
                    throw e;
                }
                // Only 200 is accepted; any other status, including other 2xx codes, closes the
                // stream and throws.
                if (imageSource.connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    CursorUtils.closeQuietly(inputStream);
                    throw new IOException(
                            "Image request failed with response code " + imageSource.connection.getResponseCode());
                }
                int length = imageSource.connection.getContentLength();
                inputStream = new LimitedInputStream(new BufferedInputStream(inputStream, 32768), length);
                break;
            case DRAWABLE:
                // The text returned by ResourceType.DRAWABLE.crop must be a numeric resource id,
                // or parseInt throws NumberFormatException. A failure to open the resource is only
                // logged and leaves the stream null.
                int drawableRes = Integer.parseInt(ResourceType.DRAWABLE.crop(imageUrl));

                try {
                    inputStream = imageSource.context.getResources().openRawResource(drawableRes);
                } catch (Exception e) {
                    AbxLog.w(e, true);
                }
                break;
            case UNKNOWN:
            default:
                throw new UnsupportedOperationException("doesn't supported uri. " + imageUrl);
        }
        return inputStream;
    }

    public Bitmap decodeBitmap(String imageUrl, int classificationWidth, int classificationHeight) throws IOException {
        ImageSource imageSource = new ImageSource(context);
        InputStream imageStream = openStream(imageUrl, imageSource);
        // A null stream, as from a drawable that failed to open, yields a null bitmap rather than
        // an exception.
        if (imageStream == null) {
            AbxLog.d("imageStream is null", true);
            return null;
        }
        try {
            // Decode image size only
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inJustDecodeBounds = true;
            // With inJustDecodeBounds set, this pass only fills outWidth and outHeight and returns
            // no pixels.
            BitmapFactory.decodeStream(imageStream, null, opts);
            opts.inSampleSize = calculateSampleSize(opts,
                    classificationWidth, classificationHeight);
            boolean fail = true;
            // Try resetting stream
            if (imageStream.markSupported()) {
                try {
                    imageStream.reset();
                    fail = false;
                } catch (IOException ignored) {
                }
            }
            if (fail) {
                // Retry with stream
                CursorUtils.closeQuietly(imageStream);
                imageStream = openStream(imageUrl, imageSource);
            }
            opts.inJustDecodeBounds = false;
            final Bitmap bitmap = BitmapFactory.decodeStream(imageStream, null, opts);
            if (bitmap == null) {
                AbxLog.e("can't decode image", true);
            } else {
                AbxLog.d("bitmap size - width: " + bitmap.getWidth() + ", height: " + bitmap.getHeight(), true);
            }

            return bitmap;
        } finally {
            // Runs on every exit, including exceptions. It closes the last opened stream and
            // disconnects the connection now recorded in imageSource.
            CursorUtils.closeQuietly(imageStream);
            if (imageSource.connection != null) {
                imageSource.connection.disconnect();
            }
        }
    }
}
