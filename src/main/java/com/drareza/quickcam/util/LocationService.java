/*
 * Collects a one-shot device location from the enabled providers, picks the most accurate fix and
 * sends its coordinates to the server through ApiManager. requestLocation registers one listener
 * per provider and arms a 30-second timeout. Each provider's listener is removed after its first
 * fix, and sendBestLocation posts the best fix once all providers have reported or the timeout
 * fires. onUpdateResponse reads the server's JSON reply and notifies the caller's listener. A
 * single shared instance holds the provider maps, so a new request clears the state of an earlier
 * one.
 */
package com.drareza.quickcam.util;

import android.content.Context;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;

import com.drareza.quickcam.ad.DispatchResponseListener;
import com.drareza.quickcam.network.ApiManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import org.json.JSONObject;

public class LocationService {
    /**
     * Each call to getInstance replaces the LocationManager with one taken from the given context.
     */
    private static final LocationService INSTANCE = new LocationService();
    private final long TIMEOUT_MILLIS = 30000;
    private LocationManager mLocationManager;
    private OnUpdateFinishListener mListener;
    /**
     * A Handler created with no Looper argument binds to the thread that initialises the class,
     * and the timeout runnable runs on that thread.
     */
    private Handler mTimeoutHandler = new Handler();
    /**
     * Holds the latest fix per provider name; sendBestLocation chooses among these.
     */
    private Map<String, Location> mLocationMap = new HashMap<>();
    /**
     * Holds the listeners still waiting for their first fix, keyed by provider; an empty map means
     * every registered provider has reported.
     */
    private Map<String, LocationListener> mLocationListenerMap = new HashMap<>();
    /**
     * The runnable is kept in one field so that removeCallbacks cancels the exact runnable that
     * was posted.
     */
    private final Runnable mTimeoutRunnable = () -> onTimeout(this);

    public static final LocationService getInstance(Context context) {
        INSTANCE.mLocationManager = (LocationManager)context.getSystemService(Context.LOCATION_SERVICE);
        return INSTANCE;
    }

    public static void onUpdateResponse(LocationService service, JSONObject response) {
        try {
            // Only a result of 1 notifies the listener; any other value, or a missing or
            // non-integer field (which throws), leaves the caller unnotified.
            if (response.getInt("result") == 1) {
                OnUpdateFinishListener listener = service.mListener;
                if (listener != null) {
                    listener.onUpdateFinished();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Stops waiting for the remaining providers and sends the best location received so far
    public static void onTimeout(LocationService service) {
        if (service.mLocationManager != null) {
            service.mTimeoutHandler.removeCallbacks(service.mTimeoutRunnable);

            // Providers that never reported still have listeners in the map; removing their
            // updates stops further callbacks before the best fix is sent.
            for (String provider : service.mLocationListenerMap.keySet()) {
                LocationListener locationListener = service.mLocationListenerMap.get(provider);
                if (locationListener != null) {
                    service.mLocationManager.removeUpdates(locationListener);
                }
            }

            service.sendBestLocation();
        }
    }

    public void requestLocation(OnUpdateFinishListener listener) {
        mListener = listener;

        // Clearing drops the fixes and pending listeners of a previous request, so only fixes from
        // this request compete.
        mLocationMap.clear();
        mLocationListenerMap.clear();

        Criteria criteria = new Criteria();
        criteria.setAccuracy(Criteria.NO_REQUIREMENT);
        criteria.setPowerRequirement(Criteria.NO_REQUIREMENT);
        criteria.setAltitudeRequired(false);
        criteria.setBearingRequired(false);
        criteria.setSpeedRequired(false);
        criteria.setCostAllowed(true);

        // Passing true returns only enabled providers. When there are none, nothing is registered,
        // no timeout is posted and the listener is never called.
        List<String> providers = mLocationManager.getProviders(criteria, true);
        if (providers != null && providers.size() > 0) {
            for (String provider : providers) {
                LocationListener locationListener = new LocationListener() {
                    @Override
                    public void onLocationChanged(Location location) {
                        Objects.toString(location);
                        if (location != null) {
                            String provider = location.getProvider();
                            // Removing the provider's entry and its updates makes each provider
                            // report once. When the last one reports, the map is empty and the fix
                            // is sent without waiting for the timeout.
                            LocationListener locationListener = mLocationListenerMap.remove(provider);
                            mLocationMap.put(provider, location);
                            if (locationListener != null) {
                                mLocationManager.removeUpdates(locationListener);
                            }

                            if (mLocationListenerMap.size() == 0) {
                                sendBestLocation();
                            }
                        }
                    }

                    @Override
                    public void onStatusChanged(String s, int i, Bundle bundle) {
                        Objects.toString(bundle);
                    }

                    @Override
                    public void onProviderDisabled(String s) {

                    }

                    @Override
                    public void onProviderEnabled(String s) {

                    }
                };
                mLocationListenerMap.put(provider, locationListener);
                // A minimum time and distance of 0 ask for a fix as soon as the provider has one.
                mLocationManager.requestLocationUpdates(provider, 0, 0, locationListener);
            }

            // Removing before posting keeps a single pending timeout when requestLocation is
            // called again within 30 seconds.
            mTimeoutHandler.removeCallbacks(mTimeoutRunnable);
            mTimeoutHandler.postDelayed(mTimeoutRunnable, TIMEOUT_MILLIS);
        }
    }

    public void sendBestLocation() {
        Location location = null;
        for (Location loc: mLocationMap.values()) {
            // Location accuracy is a radius in metres, so the smaller value wins. For example,
            // fixes of 20 m and 150 m pick the 20 m one, and on a tie the first fix iterated is
            // kept.
            if (location == null || location.getAccuracy() > loc.getAccuracy()) {
                location = loc;
            }
        }

        // With no fixes collected, nothing is sent to the server.
        if (location != null) {
            ApiManager.getInstance().updateLocation(location.getLatitude(), location.getLongitude(),
                new DispatchResponseListener(this, 2));
        }
    }

    /**
     * Cancels the pending timeout and unregisters the listeners still waiting; the fixes already
     * collected are kept and nothing is sent.
     */
    public void stopUpdates() {
        if (mLocationManager != null) {
            mTimeoutHandler.removeCallbacks(mTimeoutRunnable);

            Set<String> providers = mLocationListenerMap.keySet();
            for (String provider : providers) {
                LocationListener locationListener = mLocationListenerMap.get(provider);
                if (locationListener != null) {
                    mLocationManager.removeUpdates(locationListener);
                }
            }
        }
    }

    public interface OnUpdateFinishListener {
        void onUpdateFinished();
    }
}
