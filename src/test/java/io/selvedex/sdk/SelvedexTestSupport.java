package io.selvedex.sdk;

import android.app.Activity;
import android.app.Application;

import org.robolectric.RuntimeEnvironment;

import com.igaworks.v2.core.AdBrixRm;

import io.selvedex.sdk.controller.PushBridge;
import io.selvedex.sdk.network.ApiEndpoints;
import io.selvedex.server.SelvedexServer;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

/** Starts the stand-in server and the SDK the way a host app does, and waits for the SDK's threads. */
final class SelvedexTestSupport {
    static final String APP_KEY = "QuickcamTestAppKey0001";
    static final String SECRET_KEY = "QuickcamTestSecret0001";

    final SelvedexServer server;
    final Application app;
    Activity activity;

    SelvedexTestSupport() throws Exception {
        server = new SelvedexServer();
        System.setProperty(ApiEndpoints.SERVER_URL_PROPERTY, server.url());
        app = RuntimeEnvironment.getApplication();
        // The SDK keeps its instance in static fields; each test starts from none.
        setStatic(AdBrixRm.class, "bridge", null);
        setStatic(io.selvedex.sdk.push.NotificationDispatcher.class, "instance", null);
    }

    PushBridge start(String appKey, String secretKey) {
        AdBrixRm.init(app, appKey, secretKey);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        AdBrixRm.onResume(activity);
        return AdBrixRm.getBridge();
    }

    void stop() {
        server.stop();
        System.clearProperty(ApiEndpoints.SERVER_URL_PROPERTY);
    }

    /** Runs the main looper until the condition holds; fails after 10 seconds. */
    static void await(String what, BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
    }

    private static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }
}
