package com.ixvofen.naswall;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * One request to the wall server, run on its own thread; the callback runs on the main thread
 * with {@link #response} holding the answer's body.
 */
public final class HttpRequest {

  public enum HttpMethod {
    GET,
    POST
  }

  public interface HttpCallback {
    void onSuccess(HttpRequest request);

    void onFailure(HttpRequest request);
  }

  public String response;

  public void execute(final String url, final HttpMethod method, final HttpCallback callback) {
    final Handler mainHandler = new Handler(Looper.getMainLooper());
    new Thread(new Runnable() {
      @Override
      public void run() {
        boolean isSuccess = false;
        try {
          HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
          connection.setRequestMethod(method.name());
          connection.setConnectTimeout(10000);
          connection.setReadTimeout(10000);
          InputStream in = connection.getInputStream();
          ByteArrayOutputStream body = new ByteArrayOutputStream();
          byte[] buffer = new byte[4096];
          for (int read; (read = in.read(buffer)) != -1; ) {
            body.write(buffer, 0, read);
          }
          in.close();
          response = body.toString("UTF-8");
          isSuccess = true;
        } catch (Exception e) {
          if (NASWall.isDebug) {
            Log.d("NASWall", method + " " + url + " failed", e);
          }
        }
        final boolean result = isSuccess;
        mainHandler.post(new Runnable() {
          @Override
          public void run() {
            if (result) {
              callback.onSuccess(HttpRequest.this);
            } else {
              callback.onFailure(HttpRequest.this);
            }
          }
        });
      }
    }).start();
  }
}
