/*
 * Gathers the app, user and device values for an ad request, caches them in fields and turns them
 * into a JSON body. The constructor starts AdIdThread, which asks AdIdProvider for the advertising
 * id, saves it and the opt-out flag in the "adpopcorn_parameter" preferences, refreshes the sign
 * flags and then sets initialized. If there is no result, or if requestAdInfo returns null and a
 * 3-second timer fires first, it uses the saved values instead. buildJsonObject mixes configured
 * fields with fresh system values on every call, and each toJsonWith* method adds one entry to its
 * result before serializing. The app key must be set through setParameter or setAppKey first, or
 * no body is produced.
 */
package com.igaworks.adpopcorn.support;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.view.Display;

import com.igaworks.adpopcorn.cores.common.APUpdateLog;
import com.igaworks.adpopcorn.cores.common.AdIdProvider;
import com.igaworks.adpopcorn.cores.common.AdLogger;
import com.igaworks.adpopcorn.cores.common.CacheManager;
import com.igaworks.adpopcorn.cores.common.DisplayUtils;
import com.igaworks.adpopcorn.cores.common.NetworkUtil;
import com.igaworks.adpopcorn.cores.common.TextStyler;
import com.igaworks.adpopcorn.security.NetworkStateChecker;
import com.igaworks.adpopcorn.security.PermissionChecker;

import java.net.URLEncoder;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

public class AdRequestParams {

	/**
	 * Hours from UTC, recomputed on every build from the zone's raw offset, which leaves daylight
	 * saving out.
	 */
	private float utcOffset;
	/**
	 * Receives every setParameter key that matches none of the recognized app key, hash key or
	 * test country names.
	 */
	private Map<String, String> extraParams = new HashMap<String, String>();

	private String appKey = "";
	private String usn = "";
	private String adId = "";
	private String network = "";
	private String carrier = "";
	private String model = "";
	private String manufacturer = "";
	private String osVersion = "";
	private String sdkVersion = APUpdateLog.SDK_VERSION;
	private String country = "";
	private boolean useGoogleAccount = false;
	/**
	 * Sent as has_one_store; stays true until setHasOneStore changes it.
	 */
	private boolean hasOneStore = true;
	private String market = "";
	private String age = "";
	private String gender = "";
	private JSONArray googleAccountList;
	private JSONArray oneStoreAccountList;
	/**
	 * Starts true and is replaced by AdIdThread with the provider's value, or with the stored
	 * value, which defaults to false when nothing was saved.
	 */
	private boolean optOutEnabled = true;
	private String installer = "";
	private String hashKey = "";

	/**
	 * The three flags and timestamp are written only by updateSigns; until it runs they are sent
	 * as false and 0.
	 */
	private boolean sign1 = false;
	private boolean sign2 = false;
	private boolean sign3 = false;
	private long timestamp;

	private boolean paramsReady = false;
	/**
	 * Cleared by the constructor and set by AdIdThread when the ad id step finishes, whether
	 * through an id already held, the listener or the timer fallback.
	 */
	private boolean initialized = false;
	/**
	 * Makes updateSigns skip its body while a call is already in progress.
	 */
	private boolean updating = false;

	/**
	 * The ad id lookup runs on its own thread, so the constructor returns before the id is known;
	 * isInitialized reports when that step is done.
	 */
	public AdRequestParams(Context ctx) {
		setInitialized(false);
		new AdIdThread(ctx).start();
	}

	/**
	 * Returns null only when no app key is set. Any later exception is swallowed and the partly
	 * filled object is returned, so keys after the failing step can be missing. Each call also
	 * overwrites the network, carrier, model, manufacturer, os version, age, gender and installer
	 * fields.
	 */
	public JSONObject buildJsonObject(Context ctx) {
		JSONObject json = new JSONObject();
		try {
			// REQUIRED
			if (appKey == null || appKey.length() == 0) {
				return null;
			}
			json.put("app_key", this.appKey);
			// An empty or null usn is sent as "" so the key is always present.
			if (this.usn == null || usn.length() == 0) {
				json.put("usn", "");
			} else {
				json.put("usn", getUsn());
			}
			// Until AdIdThread has put an id in memory, the id last saved under google_ad_id is
			// sent, so the first requests after a restart can still carry the earlier id.
			if (this.adId == null || adId.length() <= 0) {
				try {
					SharedPreferences preferences = ctx.getSharedPreferences("adpopcorn_parameter", ctx.MODE_PRIVATE);
					String strAdId = preferences.getString("google_ad_id", "");
					if (strAdId != null && strAdId.length() > 0) {
						json.put("adid", strAdId);
					} else {
						json.put("adid", "");
					}
				} catch (Exception e) {
					e.printStackTrace();
					json.put("adid", "");
				}
			} else {
				json.put("adid", adId);
			}

			// Network Check
			try{
				// If NetworkUtil throws, the previous value is kept, which may be one given
				// through setNetwork.
				this.network = NetworkUtil.getNetworkType(ctx);
			}catch(Exception e){}
			json.put("network", this.network);

			// Carrier
			try{
				TelephonyManager telephonyManager = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
				if(telephonyManager != null){
					this.carrier = telephonyManager.getNetworkOperatorName();;
				}
				// A missing or empty operator name becomes "unknown".
				if(carrier == null || carrier.equalsIgnoreCase("")){
					this.carrier = "unknown";
				}
			}catch(Exception e){}

			// URLEncoder form encoding, so for example "My Tel" is stored and sent as "My+Tel".
			this.carrier = URLEncoder.encode(carrier);
			json.put("carrier", carrier);

			// Device Name
			String tempModel = Build.MODEL;
			// Build values replace the field only when non-empty, so an empty value leaves the
			// earlier one, which starts as "".
			if (tempModel != null && !tempModel.equalsIgnoreCase("")) {
				model = tempModel;
			}
			json.put("model", this.model);

			// Device Manufacturer
			String tempManufacturer = Build.MANUFACTURER;
			if (tempManufacturer != null && !tempManufacturer.equalsIgnoreCase("")) {
				manufacturer = tempManufacturer;
			}
			json.put("manufacturer", this.manufacturer);

			// OS version
			String tempOsVersion = Build.VERSION.RELEASE;
			if (tempOsVersion != null && !tempOsVersion.equalsIgnoreCase("")) {
				osVersion = tempOsVersion;
			}
			json.put("os_version", this.osVersion);

			// Sdk version
			json.put("sdk_version", this.sdkVersion);

			Display display = DisplayUtils.getDisplay(ctx);

			// Display.getWidth and getHeight give the size in pixels.
			json.put("width", display.getWidth());
			json.put("height", display.getHeight());

			Locale locale = Locale.getDefault();
			// A country set through setParameter("igaworks_test_country", ...) overrides the
			// locale's country.
			if (country != null && country.length() > 0) {
				json.put("country", country);
			} else {
				json.put("country", locale.getCountry());
			}

			json.put("language", locale.getLanguage());
			json.put("use_google_account", useGoogleAccount);
			// Both account lists are rebuilt as empty arrays on every call.
			json.put("google_account_list", fillGoogleAccountList(ctx));

			json.put("has_one_store", hasOneStore);
			json.put("one_store_account_list", fillOneStoreAccountList(ctx));
			// For example, a raw offset of +9 hours gives 9.0 and one of +5 hours 30 minutes gives
			// 5.5.
			json.put("utc_offset", computeUtcOffset());
			json.put("market", market);

			json.put("android_opt_out_enabled", optOutEnabled);
			json.put("platform", "android");
			// Age and gender are added only when their stored preference is non-empty; loadAge and
			// loadGender also refresh the fields that are written.
			String temp = loadAge(ctx);
			if (temp != null && temp.length() > 0) {
				json.put("age", age);
			}
			temp = loadGender(ctx);
			if (temp != null && temp.length() > 0) {
				json.put("gender", gender);
			}
			// These carry whatever the last updateSigns call produced.
			json.put("sign_1", sign1);
			json.put("sign_2", sign2);
			json.put("sign_3", sign3);
			json.put("timestamp", timestamp);

			String strReferer = getInstallerPackage(ctx);
			// getInstallerPackageName returns null when no installer is recorded, and
			// JSONObject.put with a null value leaves the installer key out.
			json.put("installer", strReferer);

			json.put("build_target_version", TextStyler.getBuildTargetVersion(ctx));
		} catch (Exception e) {
			
		}
		return json;
	}

	/**
	 * The igaworks_ and adpopcorn_ spellings set the same field. A null key throws
	 * NullPointerException from equals.
	 */
	public void setParameter(String key, String value) {
		if (key.equals("igaworks_app_key") || key.equals("adpopcorn_app_key"))
			appKey = value;
		else if (key.equals("igaworks_hash_key") || key.equals("adpopcorn_hash_key"))
			hashKey = value;
		else if (key.equals("igaworks_test_country"))
			country = value;
		else {
			extraParams.put(key, value);
		}
	}

	/**
	 * pending is cleared by the listener so that the timer fallback does nothing once a real
	 * result has arrived.
	 */
	public class AdIdThread extends Thread {
		private boolean pending = true;
		private Context context;

		public AdIdThread(Context ctx) {
			this.context = ctx;
		}

		@Override
		public void run() {
			super.run();

			try {
				// An id already in memory only needs initialized set. Otherwise requestAdInfo's
				// return value picks the path: a null return also schedules the timer fallback.
				if (adId != null && adId.length() >= 1) {
					setInitialized(true);
				} else if (AdIdProvider.getInstance(context).requestAdInfo(context,
						new AdIdProvider.AdInfoListener() {
							@Override
							public void onResult(AdIdProvider.AdInfo adInfo) {
								// Cleared first so that a timer firing later skips its fallback.
								pending = false;
								PreferenceStore ps = PreferenceStore.getInstance();
								if (adInfo != null) {
									AdRequestParams.this.adId = adInfo.getId();
									AdRequestParams.this.optOutEnabled = adInfo.isOptOutEnabled();
									AdLogger.log(context, "ADIDThread", "AdInfo onResult, adid : " + AdRequestParams.this.getAdId() + ", optOutEnabled : " + AdRequestParams.this.optOutEnabled, 3);
									// Saving the id and opt-out flag gives buildJsonObject and the
									// fallback paths something to read on later runs.
									ps.putString(context, "adpopcorn_parameter", "google_ad_id", AdRequestParams.this.getAdId());
									ps.putBoolean(context, "adpopcorn_parameter", "optout_enabled", AdRequestParams.this.optOutEnabled);
									AdPopcornSdk.getInstance(context).prepare(context);
									// With no usn configured, the advertising id is handed to
									// setDefaultUsn.
									if (getUsn() == null || getUsn().equals(""))
										AdPopcornSdk.getInstance(context).setDefaultUsn(AdRequestParams.this.getAdId());
								} else {
									try {
										AdLogger.log(context, "ADIDThread","AdInfo onResult, adInfo is null", 3);
										// With no result, the saved id is restored, or "" if none
										// was stored, and the opt-out flag defaults to false.
										AdRequestParams.this.adId = ps.getString2( context, "adpopcorn_parameter", "google_ad_id", "");
										AdRequestParams.this.optOutEnabled = ps.getBoolean2(context, "adpopcorn_parameter", "optout_enabled", false);
										AdPopcornSdk.getInstance(context).prepare(context);
										if (getUsn() == null || getUsn().equals(""))
											AdPopcornSdk.getInstance(context).setDefaultUsn(AdRequestParams.this.getAdId());
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
								// The signs are refreshed once the id is settled, because sign1 is
								// derived from it. initialized is set afterwards, so by the time
								// it reads true the signs are updated.
								updateSigns(context, AdRequestParams.this
										.getAdId());
								setInitialized(true);
							}
						}) == null) {
					try {
						Timer t = new Timer();
						TimerTask tt = new TimerTask() {
							@Override
							public void run() {
								// Runs the fallback only if the listener has not delivered a
								// result yet.
								if (pending) {
									try {
										AdLogger.log(context, "ADIDThread",
												"AdInfo timeout", 3);
										PreferenceStore ps = PreferenceStore.getInstance();
										AdRequestParams.this.adId = ps.getString2(context, "adpopcorn_parameter", "google_ad_id", "");
										AdRequestParams.this.optOutEnabled = ps.getBoolean2(context, "adpopcorn_parameter", "optout_enabled", false);
										AdPopcornSdk.getInstance(context).prepare(context);
										if (getUsn() == null || getUsn().equals(""))
											AdPopcornSdk.getInstance(context)
													.setDefaultUsn(AdRequestParams.this.getAdId());
									} catch (Exception e) {
										e.printStackTrace();
									}
									setInitialized(true);
								}
							}
						};
						// One-shot task that fires 3000 ms after scheduling.
						t.schedule(tt, 3000L);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Always returns a new empty array and resets useGoogleAccount to false; ctx is not read.
	 */
	private JSONArray fillGoogleAccountList(Context ctx) {
		try {
			this.googleAccountList = new JSONArray();
			this.useGoogleAccount = false;

		} catch (Exception e) {
			e.printStackTrace();
		}
		return googleAccountList;
	}

	private JSONArray fillOneStoreAccountList(Context ctx) {
		try {
			this.oneStoreAccountList = new JSONArray();

		} catch (Exception e) {
			e.printStackTrace();
		}
		return this.oneStoreAccountList;
	}

	/**
	 * Divides the raw offset in milliseconds by 3,600,000. For example, 32,400,000 ms gives 9.0
	 * and -16,200,000 ms gives -4.5; if the lookup throws, the result is 0.
	 */
	private float computeUtcOffset() {
		utcOffset = 0;
		try {
			TimeZone tz = Calendar.getInstance().getTimeZone();
			utcOffset = (float)tz.getRawOffset()/(1000*60*60);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return utcOffset;
	}

	public String getAdId() {
		return adId;
	}

	public String getAppKey() {
		return appKey;
	}

	/**
	 * The next buildJsonObject overwrites this value unless NetworkUtil throws.
	 */
	public void setNetwork(String network) {
		
		this.network = network;
	}

	public boolean isSign1() {
		return sign1;
	}

	public boolean isSign2() {
		return sign2;
	}

	public boolean isSign3() {
		
		return sign3;
	}

	public String getUsn() {
		return usn;
	}

	public boolean isParamsReady() {
		return paramsReady;
	}

	public void setParamsReady(boolean paramsReady) {
		this.paramsReady = paramsReady;
	}

	public boolean isInitialized() {
		return initialized;
	}

	public void setInitialized(boolean initialized) {
		this.initialized = initialized;
	}

	/**
	 * A pageNum of -1 leaves page_idx out. The result is null when buildJsonObject returns null
	 * because no app key is set.
	 */
	public String toJsonWithPage(Context context, int pageNum) {
		JSONObject jsonObject = buildJsonObject(context);
		if (jsonObject == null)
			return null;
		try {
			if (pageNum != -1)
				jsonObject.put("page_idx", pageNum);
		} catch (Exception e) {
		}

		return jsonObject.toString();
	}

	/**
	 * A null or empty key adds nothing. A key equal to a built-in one such as "usn" replaces that
	 * value.
	 */
	public String toJsonWithParam(Context context, String key, String value) {
		JSONObject jsonObject = buildJsonObject(context);
		if (jsonObject == null)
			return null;
		try {
			if (key != null && key.length() > 0) {
				jsonObject.put(key, value);
			}
		} catch (Exception e) {
		}
		return jsonObject.toString();
	}

	/**
	 * Same rules as toJsonWithParam, with a JSONArray as the value.
	 */
	public String toJsonWithArray(Context context, String key, JSONArray array) {
		JSONObject jsonObject = buildJsonObject(context);
		if (jsonObject == null)
			return null;
		try {
			if (key != null && key.length() > 0) {
				jsonObject.put(key, array);
			}
		} catch (Exception e) {
		}
		return jsonObject.toString();
	}

	/**
	 * On failure this returns the value from the last successful call, or "" if there was none. It
	 * can return null when the platform records no installer.
	 */
	public String getInstallerPackage(Context ctx) {

		try {

			installer = ctx.getPackageManager().getInstallerPackageName(
					ctx.getPackageName());

			return installer;

		} catch (Exception e) {
			e.printStackTrace();
			return installer;
		}
	}

	public String getHashKey() {
		return hashKey;
	}

	public void setHashKey(String hashKey) {
		this.hashKey = hashKey;
	}

	/**
	 * Always sets sign2, sign3 and timestamp. sign1 starts true and turns false only when
	 * CacheManager.contains finds the id; an empty id, or an exception, leaves it true. Like
	 * AdIdThread, it also prepares the SDK and sets the id as the default usn when none is
	 * configured.
	 */
	public void updateSigns(Context context, String adId) {
		if(!updating){
			updating = true;
			
			sign1 = true;
			try {
				if (adId == null || adId.length() <= 0) {
					sign1 = true;
				} else {
					AdPopcornSdk adsdk = AdPopcornSdk.getInstance(context);
					adsdk.prepare(context);
					if (getUsn() == null || getUsn().equals("")) {
						adsdk.setDefaultUsn(adId);
					}
					
					sign1 = !CacheManager.contains(context, adId);
				}
			} catch (Exception e) {
			}
			// sign2 takes PermissionChecker.isEmulatorPresent's result and sign3 takes
			// NetworkStateChecker.isRooted's.
			sign2 = PermissionChecker.isEmulatorPresent(context);
			sign3 = NetworkStateChecker.isRooted(context);
			// Whole seconds since the epoch, so for example 5,999 ms gives 5.
			timestamp = System.currentTimeMillis() / 1000;
			
			updating = false;
		}
	}

	public void setAppKey(String appkey) {
		appKey = appkey;
	}

	public void setUsn(String usn) {
		this.usn = usn;
	}

	/**
	 * A null market is stored as "unknown" so the JSON key always has a string.
	 */
	public void setMarket(String st) {
		market = st;
		if (market == null)
			market = "unknown";
	}

	public void setHasOneStore(boolean hasOneStore) {
		this.hasOneStore = hasOneStore;
	}

	/**
	 * Reads adpopcorn_sdk_age, defaulting to "", into the field that buildJsonObject sends.
	 */
	public String loadAge(Context context) {
		this.age = PreferenceStore.getInstance().getString2(context,
				"adpopcorn_parameter", "adpopcorn_sdk_age", "");
		return age;
	}

	/**
	 * Same as loadAge, for adpopcorn_sdk_gender.
	 */
	public String loadGender(Context context) {
		this.gender = PreferenceStore.getInstance().getString2(context,
				"adpopcorn_parameter", "adpopcorn_sdk_gender", "");
		return gender;

	}
}
