/*
 * Starts the app process. On creation it gets the analytics instance, registers a notification
 * channel on API 26 and later, and picks the server hosts. It then obtains the ApiManager
 * singleton and sends a startup request with site, pid, device type, version and language
 * parameters. Choosing the hosts reads a stored debug flag, writes it back into
 * BuildVars.IS_DEBUG, and then lets JVM system properties override each host. The instance also
 * holds two values that other code sets and reads later: the signed-in user's info and the current
 * top activity, both null until set.
 */
package com.drareza.quickcam;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationChannel;
import android.os.Build;
import android.widget.Toast;

import androidx.core.app.NotificationManagerCompat;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.drareza.quickcam.config.BuildVars;
import com.drareza.quickcam.config.Define;
import com.drareza.quickcam.info.UserInfo;
import com.drareza.quickcam.network.Api;
import com.drareza.quickcam.network.ApiManager;
import com.drareza.quickcam.network.was.JsonAsync;
import com.drareza.quickcam.network.websocket.WebSocket;
import com.drareza.quickcam.util.SharedPref;
import com.drareza.quickcam.util.Utils;

import v3.StartupCallback;

public class BaseApplication extends Application {
    private UserInfo mMyUserInfo;
    private Activity mTopActivity;
    private FirebaseAnalytics mFirebaseAnalytics;

    @Override
    public final void onCreate() {
        super.onCreate();
        this.mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        // NotificationChannel exists only from API 26, so older devices skip channel setup; the
        // channel is created with importance 4, badges and vibration on.
        if (Build.VERSION.SDK_INT >= 26) {
            NotificationManagerCompat notificationManager = NotificationManagerCompat.from(this);
            NotificationChannel channel = new NotificationChannel("QuickCam", "QuickCam", 4);
            channel.setShowBadge(true);
            channel.setLockscreenVisibility(1);
            channel.enableVibration(true);
            notificationManager.createNotificationChannel(channel);
        }
        // Hosts are assigned before ApiManager is first obtained and before the startup URL is
        // built below.
        this.initServerHosts();
        ApiManager.getInstance();
        StartupCallback callback = new StartupCallback(this);
        JsonAsync async = new JsonAsync();
        async.putInt(1, "site_key");
        async.putInt(3, "pid");
        async.put("device_type", BuildVars.DEVICE_TYPE);
        async.put("version", Utils.getAppVersion(this));
        async.put("lang", Utils.getLanguage2());
        async.request(ApiManager.buildUrl(async.getParams(), 64), callback);
    }

    public final void initServerHosts() {
        // The nested assignment stores the saved is_debug value, defaulting to the built-in flag,
        // into BuildVars.IS_DEBUG before the ternary tests it, and the next two lines depend on
        // that updated flag. Example: a saved true picks the development hosts even in a build
        // whose flag is false.
        Define.IMAGE_URL_HOST = (BuildVars.IS_DEBUG = SharedPref.getInstance().getBoolean(this, "is_debug", BuildVars.IS_DEBUG)) ? "http://wchat.dev.example/content" : "https://wfile.prod.example/content";
        Api.API_HOST = BuildVars.IS_DEBUG ? "http://wchat.dev.example:8080/" : "https://wapp.prod.example:8081/";
        WebSocket.WEB_SOCKET_URL = BuildVars.IS_DEBUG ? "ws://wchat.dev.example:8080/wsock" : "wss://wapp.prod.example:8081/wsock";
        // The quickcam.* settings point the app at another server, such as a local stand-in.
        Define.IMAGE_URL_HOST = System.getProperty("quickcam.image_url_host", Define.IMAGE_URL_HOST);
        Api.API_HOST = System.getProperty("quickcam.api_host", Api.API_HOST);
        WebSocket.WEB_SOCKET_URL = System.getProperty("quickcam.web_socket_url", WebSocket.WEB_SOCKET_URL);
        // The toast shows only when the flag read above is true, even if system properties
        // replaced the hosts.
        if (BuildVars.IS_DEBUG) {
            Toast.makeText(this, R.string.dev_mode, Toast.LENGTH_SHORT).show();
        }
    }

    public final FirebaseAnalytics getFirebaseAnalytics() {
        return this.mFirebaseAnalytics;
    }

    public final UserInfo getMyUserInfo() {
        return this.mMyUserInfo;
    }

    public final Activity getTopActivity() {
        return this.mTopActivity;
    }

    public final void setMyUserInfo(UserInfo userInfo) {
        this.mMyUserInfo = userInfo;
    }

    public final void setTopActivity(Activity activity) {
        this.mTopActivity = activity;
    }
}
