/*
 * Host name check for HTTPS that passes only the two listed server names, and then only if the
 * platform's default verifier also accepts the session.
 */
package com.drareza.quickcam.network.was;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

public final class ServerHostnameVerifier implements HostnameVerifier {
    public final boolean verify(String hostname, SSLSession session) {
        boolean knownHost = "wapp.service.example".equalsIgnoreCase(hostname) || "wfile.service.example".equalsIgnoreCase(hostname);
        return knownHost && HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
    }
}
