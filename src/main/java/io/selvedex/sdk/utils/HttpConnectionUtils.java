/*
 * Opens HttpURLConnections with fixed defaults: chunked streaming for non-GET methods, no read
 * timeout, redirects followed, and a 3000 ms connect timeout, cut to 2000 ms for the exact app key
 * lookup URL. For https URLs it installs a TlsSocketFactory built over the platform's default
 * X.509 trust manager. If any step of that chain returns null, the connection keeps its default
 * socket factory.
 */
package io.selvedex.sdk.utils;

import io.selvedex.sdk.network.ApiEndpoints;
import io.selvedex.sdk.component.AbxLog;
import io.selvedex.sdk.data.DataRegistry;
import io.selvedex.sdk.network.ApiCall;
import io.selvedex.sdk.network.TlsSocketFactory;
import io.selvedex.sdk.config.ConfigKey;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class HttpConnectionUtils {
    /**
     * True only when url equals APP_KEY_URL formatted with the stored app key, character for
     * character; a null registry gives false.
     */
    public static boolean isAppKeyUrl(String url, DataRegistry prefs) {
        if (prefs == null) {
            return false;
        }

        String appKey = prefs.getString(ConfigKey.STRING_APPKEY, (String) null);
        if (!url.equals(String.format(ApiEndpoints.APP_KEY_URL, appKey))) {
            return false;
        }

        return true;
    }

    /**
     * 적당하게 설정된 {@link HttpURLConnection}를 만들어준다
     */
    public static HttpURLConnection createConnection(
            String url,
            ApiCall.RequestConfig config,
            DataRegistry prefs
    ) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();

        // Default HttpURLConnection values configurations below.
        // Stream-chunk configuration, for requests that send a body: a GET in streaming mode
        // fails on connections that check for output.
        if (!"GET".equals(config.method)) {
            // A chunk length of 0 makes HttpURLConnection use its default chunk size.
            connection.setChunkedStreamingMode(0);
        }
        // Read time == 0 : infinite.
        connection.setReadTimeout(0);
        // appkey 조회 API는 연결 제한 시간을 더 짧게 둔다.
        int connectTimeout = 3000;
        if( isAppKeyUrl(url, prefs) ) {
            // For example, an app key lookup gets 2000 ms to connect, while every other request
            // gets 3000 ms.
            connectTimeout = 2000;

        }
        connection.setConnectTimeout(connectTimeout);

        // TLS
        if (url.startsWith("https")) {
            // A null factory leaves the connection with its default SSL socket factory.
            SSLSocketFactory sslSocketFactory = getSSLSocketFactory();
            if (null != sslSocketFactory) {
                ((HttpsURLConnection)connection).setSSLSocketFactory(sslSocketFactory);
            }
        }

        // Configuration from request
        connection.setRequestMethod(config.method);

        // Redirection
        connection.setInstanceFollowRedirects(true);

        return connection;
    }

    public static TrustManager[] getPlatformTrustManager() {
        TrustManagerFactory trustManagerFactory = null;
        try {
            // Passing a null KeyStore initialises the factory from the system's default trust
            // store.
            trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trustManagerFactory.init((KeyStore) null);
        } catch (NoSuchAlgorithmException | KeyStoreException e) {
            AbxLog.e(e, true);
        }
        if (null == trustManagerFactory) {
            AbxLog.e("trustManagerFactory is null", true);
            return null;
        }

        TrustManager[] trustManagers = trustManagerFactory.getTrustManagers();
        // Requires exactly one X509TrustManager; any other result returns null, which makes
        // getSSLSocketFactory return null too.
        if (trustManagers.length != 1 || !(trustManagers[0] instanceof X509TrustManager)) {
            AbxLog.e("Unexpected default trust managers:" + Arrays.toString(trustManagers), true);
            return null;
        }

        return trustManagers;
    }

    public static SSLSocketFactory getSSLSocketFactory() {
        TrustManager[] trustManagers = getPlatformTrustManager();
        if (trustManagers == null) {
            return null;
        }

        TlsSocketFactory sslSocketFactory = null;
        try {
            // If construction throws, the exception is logged and null is returned.
            sslSocketFactory = new TlsSocketFactory(trustManagers, new SecureRandom());
        } catch (KeyManagementException | NoSuchAlgorithmException e) {
            AbxLog.e(e, true);
        }

        return sslSocketFactory;
    }


}
