/*
 * Reads the Play install referrer through an InstallReferrerClient and stores the install
 * timestamps, the referrer string and an extracted ad key in the DataRegistry. It also hands the
 * same values to a callback as a map. fetchInstallReferrer connects and calls readInstallReferrer
 * only when setup reports OK, so the map stays empty on other outcomes. Each handled outcome sets
 * the referrer-completed flag before the callback runs. componentsFactory is cast to AppComponents
 * both to create the client and to reach the data store.
 */
package io.selvedex.sdk.core;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.RemoteException;

import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.InstallReferrerClient.InstallReferrerResponse;
import com.android.installreferrer.api.InstallReferrerStateListener;
import com.android.installreferrer.api.ReferrerDetails;

import io.selvedex.sdk.component.AbxLog;
import io.selvedex.sdk.config.ConfigKey;
import io.selvedex.sdk.config.ConfigUpdate;
import io.selvedex.sdk.data.DataRegistry;
import io.selvedex.sdk.utils.CommonUtils;

import java.net.URLDecoder;
import java.util.HashMap;

public final class InstallReferrerTracker {

	public final Context context;
	public final SdkComponent componentsFactory;
	public InstallReferrerClient installReferrerClient;


	public InstallReferrerTracker(final Context context, final SdkComponent componentsFactory) {
		this.context = context;
		this.componentsFactory = componentsFactory;
		// The client is created once here, and fetchInstallReferrer uses it both to connect and to
		// read the referrer.
		this.installReferrerClient = ((AppComponents) componentsFactory).createResourceFactory();
	}


	/**
	 * Receives the collected properties and this tracker. The map is empty unless the connection
	 * reported OK and the read succeeded.
	 */
	public interface ReferrerCallback {
		void onComplete(final HashMap<String, Object> referrerProperties, final InstallReferrerTracker installReferrerTracker);
	}

	public void fetchInstallReferrer(final ReferrerCallback callback) {
		HashMap<String, Object> referrerProps = new HashMap<>();
		String info = "";

		// A failed guard skips the connection and falls through to the warning, the completion
		// flag and the callback at the end of the method.
		if (componentsFactory == null) {
			info = "SdkComponent is null";
		} else if (CommonUtils.isNull(context)) {
			info = "Context is null";
		} else {
			try {
				installReferrerClient.startConnection(
						new InstallReferrerStateListener() {

							@Override
							public void onInstallReferrerSetupFinished(final int responseCode) {

								// Any non-OK code leaves referrerProps empty. Only the four codes
								// named below are logged, and other codes pass silently.
								if (responseCode != InstallReferrerResponse.OK) {
									String rsCode = null;
									switch (responseCode) {
										case InstallReferrerResponse.FEATURE_NOT_SUPPORTED:
											rsCode = "FEATURE_NOT_SUPPORTED";
											break;
										case InstallReferrerResponse.SERVICE_UNAVAILABLE:
											rsCode = "SERVICE_UNAVAILABLE";
											break;
										case InstallReferrerResponse.DEVELOPER_ERROR:
											rsCode = "DEVELOPER_ERROR";
											break;
										case InstallReferrerResponse.SERVICE_DISCONNECTED:
											rsCode = "SERVICE_DISCONNECTED";
											break;
									}

									if (rsCode != null) {
										AbxLog.d("InstallReferrerResponse : " + rsCode, true);
									}
								} else {
									readInstallReferrer(InstallReferrerTracker.this, referrerProps, installReferrerClient);
								}

								// The flag is set on failure too, so it records that an attempt
								// finished, not that referrer data was obtained.
								setReferrerCompleted(true);
								callback.onComplete(referrerProps, InstallReferrerTracker.this);

							}

							@Override
							public void onInstallReferrerServiceDisconnected() {
								// A disconnect is handled like a failed setup: it is logged, the
								// flag is set, and the callback gets the current map.
								AbxLog.d("InstallReferrerResponse : SERVICE_DISCONNECTED", true);
								setReferrerCompleted(true);
								callback.onComplete(referrerProps, InstallReferrerTracker.this);
							}
						}
				);
			} catch (final Exception e) {
				AbxLog.w(e, true);
				setReferrerCompleted(true);
				callback.onComplete(referrerProps, InstallReferrerTracker.this);
			}
			// Returning here keeps the connection path from reaching the guard-failure tail. Its
			// callback comes from the listener or from the catch block.
			return;
		}
		AbxLog.w(info, true);
		setReferrerCompleted(true);
		callback.onComplete(referrerProps, InstallReferrerTracker.this);
	}

	/**
	 * Writes BOOLEAN_IS_INSTALL_REFERRER_COMPLETED through the shared data store, tagged with this
	 * class name.
	 */
	public void setReferrerCompleted(boolean value) {
		final ConfigUpdate
				configUpdate
				= new ConfigUpdate<>(
				ConfigKey.BOOLEAN_IS_INSTALL_REFERRER_COMPLETED,
				value,
				5,
				InstallReferrerTracker.class.getName(),
				true
		);
		((AppComponents) componentsFactory).dataStore.putUnit(configUpdate);
	}

	/**
	 * Returns true when no referrer string is stored, including when an empty string was stored.
	 */
	public boolean isReferrerMissing() {
		if (CommonUtils.isNullOrEmpty(
				((AppComponents) componentsFactory).dataStore.getString(ConfigKey.STRING_REFERRER, null))
		) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Each value goes into referrerProps and is also written as its own ConfigUpdate, in this
	 * order: click time, install start, install completed, referrer, first open, ad key. A
	 * RemoteException from getInstallReferrer aborts before anything is stored.
	 */
	public static void readInstallReferrer(final InstallReferrerTracker tracker, final HashMap referrerProps, final InstallReferrerClient referrerClient) {

		try {
			ReferrerDetails r = referrerClient.getInstallReferrer();
			String referrer = null;
			String adkey = null;
			long clickTs = -1;
			long installTs = -1;

			referrer = r.getInstallReferrer();

			if (!CommonUtils.isNullOrEmpty(referrer)) {
				try {
					// The referrer is parsed as a query string to read abx_tid, so
					// "utm_source=x&abx_tid=k1" gives "k1". If that yields nothing, the
					// percent-decoded form is tried, so "abx_tid%3Dk1" also gives "k1".
					Uri referrerUri = Uri.parse("http://referrer.example?" + referrer);
					adkey = referrerUri.getQueryParameter("abx_tid");
					if (CommonUtils.isNullOrEmpty(adkey)) {
						Uri referrerUriDecoded = Uri.parse("http://referrer.example?" + URLDecoder.decode(referrer));
						adkey = referrerUriDecoded.getQueryParameter("abx_tid");
						if (CommonUtils.isNullOrEmpty(adkey)) {
							adkey = null;
						}

					}
				} catch (Exception e) {
					// A parse error leaves adkey null instead of aborting the whole read.
					AbxLog.e(e, true);
					adkey = null;
				}

			}

			clickTs = r.getReferrerClickTimestampSeconds();

			// The API reports an unset timestamp as 0, which is stored here as -1. Both timestamps
			// are in seconds.
			if (clickTs == 0) {
				clickTs = -1;

			}

			installTs = r.getInstallBeginTimestampSeconds();

			if (installTs == 0) {
				installTs = -1;

			}

			DataRegistry prefs = ((AppComponents) tracker.componentsFactory).dataStore;

			referrerProps.put("abx:market_install_btn_clicked", clickTs);
			ConfigUpdate updator = new ConfigUpdate<Long>(
					ConfigKey.LONG_MARKET_INSTALL_BTN_CLICKED,
					clickTs,
					5,
					InstallReferrerTracker.class.getName(),
					true
			);
			prefs.putUnit(updator);

			referrerProps.put("abx:app_install_start", installTs);
			updator = new ConfigUpdate<Long>(
					ConfigKey.LONG_APP_INSTALL_START,
					installTs,
					5,
					InstallReferrerTracker.class.getName(),
					true
			);
			prefs.putUnit(updator);

			int appCompletedTs = 0;

			try {
				PackageManager packageManager = tracker.context.getPackageManager();
				PackageInfo packageInfo = packageManager.getPackageInfo(
						tracker.context.getPackageName(), 0);
				// firstInstallTime is in milliseconds, so 1700000000123 becomes 1700000000 seconds
				// before the cast to int.
				appCompletedTs = (int) (packageInfo.firstInstallTime / 1000);
				referrerProps.put("abx:app_install_completed", appCompletedTs);

			} catch (PackageManager.NameNotFoundException e) {
				// If the lookup fails the map gets 0, and the stored value is also 0 because
				// appCompletedTs keeps its initial value.
				referrerProps.put("abx:app_install_completed", 0);
			}

			updator = new ConfigUpdate<Integer>(ConfigKey.INT_APP_INSTALL_COMPLETED, appCompletedTs, 5, InstallReferrerTracker.class.getName(), true);
			prefs.putUnit(updator);

			// The referrer is stored even when it is null or empty, which isReferrerMissing then
			// reports as missing.
			referrerProps.put("abx:referrer", referrer);
			updator = new ConfigUpdate<>(ConfigKey.STRING_REFERRER, referrer, 5, InstallReferrerTracker.class.getName(), true);
			prefs.putUnit(updator);

			// First open is the time of this read in seconds, not a value taken from the referrer.
			int appFirstOpen = (int) (System.currentTimeMillis() / 1000);
			referrerProps.put("abx:app_first_open", appFirstOpen);
			updator = new ConfigUpdate<Integer>(ConfigKey.INT_APP_FIRST_OPEN, appFirstOpen, 5, InstallReferrerTracker.class.getName(), true);
			prefs.putUnit(updator);

			referrerProps.put("abx:click_adkey", adkey);
			updator = new ConfigUpdate<>(ConfigKey.STRING_CLICK_ADKEY, adkey, 5, InstallReferrerTracker.class.getName(), true);
			prefs.putUnit(updator);

		} catch (final RemoteException e) {
			AbxLog.e(e, true);
		}
	}
}
