/*
 * Reads the device's Google advertising identifier on a background thread and passes it to a
 * listener on the main thread, or null when it cannot be read. Construction starts the task at
 * once, so callers only create the object and wait for the callback.
 */
package com.drareza.quickcam.util;

import android.content.Context;
import android.os.AsyncTask;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

public class GAIDTask extends AsyncTask<Void, Void, String> {
    private Context mContext;
    private OnResultListener mListener;

    public GAIDTask(Context context, OnResultListener listener) {
        mContext = context;
        mListener = listener;

        // Because execute runs here, the instance cannot be executed again; AsyncTask allows one
        // execution per instance.
        this.execute();
    }

    @Override
    public final String doInBackground(Void... voids) {
        String gaid = null;

        try {
            AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(mContext);
            gaid = adInfo.getId();
        } catch (Exception e) {
            // the identifier stays null when it cannot be read
        }

        return gaid;
    }

    @Override
    public final void onPostExecute(String gaid) {
        // With a null listener the lookup still runs, but no one is notified.
        if (mListener != null) {
            mListener.onResult(gaid);
        }
    }

    public interface OnResultListener {
        void onResult(String adIdString);
    }
}
