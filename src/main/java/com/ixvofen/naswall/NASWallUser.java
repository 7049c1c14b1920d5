/*
 * Gathers device, user and advertising identifiers and sends them to the wall server in HTTP query
 * strings, then turns the JSON replies into listener callbacks. Everything is static. Identifier
 * getters cache their first usable result, so fetchAdvertisingId should finish before the hashed
 * or encoded forms are first read. requestAdList stores the click and join base URLs from its
 * first response, and reportEvent and joinAd build on them afterwards. A SharedPreferences flag in
 * a file named after the hashed advertising ID is written by joinAd and checkInstalledApps and
 * read by isInstallCheckRequired, which decides whether the installed-app check runs at all.
 */
package com.ixvofen.naswall;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;
import android.util.Base64;
import android.util.Patterns;

import androidx.core.content.ContextCompat;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import com.ixvofen.naswall.AppStateChecker.AppStateCallback;
import com.ixvofen.naswall.HttpRequest.HttpCallback;
import com.ixvofen.naswall.HttpRequest.HttpMethod;
import com.ixvofen.naswall.NASWallAdInfo.JoinStatus;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Locale;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static-only holder: its cached values and the two server-supplied URLs are shared by every
 * caller in the process.
 */
public final class NASWallUser {

  /** The wall server's host; the system property naswall.host points it elsewhere (e.g. the local stand-in). */
  public static String host = System.getProperty("naswall.host", "https://www.appang.kr");

  /**
   * Cache for getHashedAdvertisingId: null means not yet computed or the last attempt failed, so
   * the next call tries again; nothing in this class clears it once it is set.
   */
  public static String hashedAdvertisingId;
  /**
   * Cache for getEncodedAdvertisingId, the Base64 form of the raw advertising ID, filled on the
   * first call that finds a non-empty ID.
   */
  public static String encodedAdvertisingId;
  /**
   * Holds the Base64 form of the Wi-Fi MAC string after the first successful read; null makes
   * getMacAddress try again.
   */
  public static String macAddress;
  /**
   * Null until fetchAdvertisingId completes, and "" if that fetch threw; getAdvertisingId turns
   * null into "".
   */
  public static String advertisingId;
  /**
   * Non-null while an install-check list request is in flight; checkInstalledApps returns early
   * while it is set, and both of that request's callbacks reset it to null.
   */
  public static HttpRequest installCheckTask;
  /**
   * Base URL for reportEvent, taken from the "curl" field of the first ad list response, so
   * requestAdList must have succeeded before events are reported.
   */
  public static String curlUrl;
  /**
   * Base URL for join requests, taken from the "jurl" field of the ad list response and used by
   * joinAd.
   */
  public static String joinUrl;
  /**
   * Battery values stay at these defaults (empty text, 0) until batteryReceiver has handled one
   * broadcast; buildQueryString sends whatever is here.
   */
  public static String batteryTechnology = "";
  public static int batteryTemperature;
  public static int batteryHealth;
  /**
   * One-shot receiver: because ACTION_BATTERY_CHANGED is a sticky broadcast, registering usually
   * delivers the current battery state at once, and the receiver then removes itself.
   */
  public static BroadcastReceiver batteryReceiver = new BroadcastReceiver() {

    @Override
    public void onReceive(Context context, Intent intent) {
      if (intent.getAction().equals(Intent.ACTION_BATTERY_CHANGED)) {
        // Missing extras fall back to null technology, temperature 0 (the platform reports tenths
        // of a degree Celsius) and BATTERY_HEALTH_UNKNOWN.
        setBatteryTechnology(intent.getStringExtra(BatteryManager.EXTRA_TECHNOLOGY));
        batteryTemperature = intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0);
        batteryHealth = intent.getIntExtra(BatteryManager.EXTRA_HEALTH, BatteryManager.BATTERY_HEALTH_UNKNOWN);
        // Unregistering after the first delivery means the fields are a snapshot;
        // registerBatteryReceiver has to be called again to refresh them.
        context.unregisterReceiver(batteryReceiver);
      }
    }
  };

  /**
   * Called on the main thread once the advertising ID is stored; it is not called when the fetch
   * fails.
   */
  public interface OnUserAdvIdListener {
    void OnSuccess();
  }

  /**
   * Each setter returns the value it assigned so a caller can store and use it in one expression.
   */
  public static String setBatteryTechnology(final String batteryTechnology) {
    return NASWallUser.batteryTechnology = batteryTechnology;
  }

  public static int setBatteryTemperature(final int batteryTemperature) {
    return NASWallUser.batteryTemperature = batteryTemperature;
  }

  public static int getBatteryTemperature() {
    return batteryTemperature;
  }

  public static int getBatteryHealth() {
    return batteryHealth;
  }

  public static int setBatteryHealth(final int batteryHealth) {
    return NASWallUser.batteryHealth = batteryHealth;
  }

  public static BroadcastReceiver getBatteryReceiver() {
    return batteryReceiver;
  }

  public static String getBatteryTechnology() {
    return batteryTechnology;
  }

  public static String setAdvertisingId(final String advertisingId) {
    return NASWallUser.advertisingId = advertisingId;
  }

  /**
   * The context argument is not used; returns "" rather than null before the ID has been fetched.
   */
  public static String getAdvertisingId(Context context) {
    return advertisingId != null ? advertisingId : "";
  }

  public static String setCurlUrl(final String curlUrl) {
    return NASWallUser.curlUrl = curlUrl;
  }

  public static String setJoinUrl(final String joinUrl) {
    return NASWallUser.joinUrl = joinUrl;
  }

  public static HttpRequest setInstallCheckTask(final HttpRequest installCheckTask) {
    return NASWallUser.installCheckTask = installCheckTask;
  }

  /**
   * Should run before buildQueryString so the battery fields hold real values instead of their
   * defaults.
   */
  public static void registerBatteryReceiver(final Context context) {
    IntentFilter iFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
    context.registerReceiver(batteryReceiver, iFilter);
  }

  /**
   * Runs on a new thread because AdvertisingIdClient.getAdvertisingIdInfo blocks and may not be
   * called on the main thread; the listener is then posted back to the main looper.
   */
  public static void fetchAdvertisingId(final Context context, final OnUserAdvIdListener listener) {
    (new Thread(new Runnable() {
      @Override
      public void run() {
        try {
          AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context.getApplicationContext());
          adInfo.isLimitAdTrackingEnabled();
          setAdvertisingId(adInfo.getId());
          if (listener != null) {
            // Posting through a Handler on the main looper lets the listener touch UI even though
            // the ID was read on a worker thread.
            new Handler(context.getMainLooper()).post(new Runnable() {
              @Override
              public void run() {
                listener.OnSuccess();
              }
            });
          }
        } catch (Exception e) {
          e.printStackTrace();
          // On any failure the ID becomes "", so the hashed and encoded getters return "" and will
          // retry later; the listener is skipped.
          setAdvertisingId("");
        }
      }
    })).start();
  }

  /**
   * Returns a comma-separated list of SHA-1 hex digests of the Google account names that look like
   * email addresses, e.g. two matching accounts give "hashA,hashB". With no Google accounts on API
   * 23 and later it opens the account chooser and returns the marker "$CHOOSE$" immediately; below
   * API 23 it returns "". Any exception, including a non-Activity context failing the cast, leaves
   * whatever had been built so far.
   */
  public static String collectAccountEmails(Context context) {
    String accountEmails = "";
    try {
      Pattern emailPattern = Patterns.EMAIL_ADDRESS;
      AccountManager aManager = AccountManager.get(context);
      // 구글 계정을 갖고 온다.
      Account[] accounts = aManager.getAccountsByType("com.google");
      if (accounts.length == 0) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
          // The chooser result is delivered to the Activity's onActivityResult with request code
          // 1891; this method does not wait for it.
          Intent allowIntent = AccountManager.newChooseAccountIntent(null, null, new String[]{}, null, null, null, null);
          ((Activity) context).startActivityForResult(allowIntent, 1891);
          accountEmails = "$CHOOSE$";
        }
      } else {
        for (Account account : accounts) {
          // Account names that don't match the email pattern are skipped and add nothing, not even
          // a separator.
          if (emailPattern.matcher(account.name).matches()) {
            String possibleEmail = account.name;
            // A comma is written only before the second and later entries, so one account gives a
            // bare hash with no trailing comma.
            if (!accountEmails.equals("")) {
              accountEmails += ",";
            }
            // 이메일은 SHA-1 해시로만 전송
            accountEmails += toSha1Hex(possibleEmail);
          }
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    return accountEmails;
  }

  /**
   * True only for Wi-Fi: on API 23 and later with ACCESS_NETWORK_STATE granted, it needs the
   * active network to be Wi-Fi and connected, so mobile data gives false; otherwise it treats a
   * non-zero Wi-Fi IP address as connected.
   */
  public static Boolean isNetworkConnected(final Context context) {
    boolean isNetwork;
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && ContextCompat.checkSelfPermission(context, "android.permission.ACCESS_NETWORK_STATE") == PackageManager.PERMISSION_GRANTED) {
      isNetwork = false;
      ConnectivityManager conMgr = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
      Network N = conMgr.getActiveNetwork();
      NetworkInfo networkInfo = conMgr.getNetworkInfo(N);
      if (networkInfo != null && networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
        isNetwork = networkInfo.isConnected();
      }
    } else {
      WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
      WifiInfo wifiInfo = wifiManager.getConnectionInfo();
      // An IP of 0 means the Wi-Fi interface has no address, which is read as not connected.
      isNetwork = wifiInfo.getIpAddress() != 0;
    }
    return isNetwork;
  }

  /**
   * Reads the Wi-Fi MAC string once and caches its Base64 form (NO_WRAP, no line breaks); an
   * exception or missing WifiManager leaves the cache null so the next call retries, and "" is
   * returned meanwhile.
   */
  public static String getMacAddress(final Context context) {
    if (macAddress == null) {
      try {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wifiManager != null) {
          WifiInfo wifi = wifiManager.getConnectionInfo();
          if (wifi != null) {
            macAddress = wifi.getMacAddress();
          }
        }
      } catch (Exception e) {
        macAddress = null;
      }
      if (macAddress != null) {
        macAddress = Base64.encodeToString(macAddress.getBytes(), Base64.NO_WRAP);
      }
    }
    return macAddress != null ? macAddress : "";
  }

  /**
   * Returns the SSID only when the supplicant state is COMPLETED; otherwise, or on any exception,
   * it returns "".
   */
  public static String readWifiSsid(final Context context) {
    String ssid = "";
    try {
      if (((WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE)).getConnectionInfo().getSupplicantState() == SupplicantState.COMPLETED) {
        ssid = ((WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE)).getConnectionInfo().getSSID();
        // The platform quotes SSIDs and reports an unavailable one as "<unknown ssid>"; stripping
        // quotes and angle brackets turns "\"Home\"" into Home and the placeholder into "unknown
        // ssid", which the next check maps to "".
        ssid = ssid.replace("\"", "");
        ssid = ssid.replace("<", "");
        ssid = ssid.replace(">", "");
        if (ssid.toLowerCase(Locale.getDefault()).equals("unknown ssid")) {
          ssid = "";
        }
      }
    } catch (Exception e) {
      ssid = "";
    }
    return ssid;
  }

  /**
   * Turns the SHA-1 digest of the string's default-charset bytes into 40 lowercase hex characters;
   * returns "" if hashing throws.
   */
  public static String toSha1Hex(String str) {
    try {
      MessageDigest md = MessageDigest.getInstance("SHA-1");
      md.update(str.getBytes());
      byte[] byteData = md.digest();
      StringBuilder sb = new StringBuilder();
      for (int i = 0; i < byteData.length; i++) {
        // Masking with 0xff stops sign extension, so byte -1 gives "ff" rather than "ffffffff".
        String hex = Integer.toHexString(0xff & byteData[i]);
        // Single-digit results get a leading zero, e.g. 0x0a becomes "0a", keeping every byte two
        // characters wide.
        if (hex.length() == 1) {
          hex = '0' + hex;
        }
        sb.append(hex);
      }
      return sb.toString();
    } catch (Exception ignore) {
      return "";
    }
  }

  /**
   * Lazily computes and caches a hex digest of the advertising ID; while the ID is still empty it
   * returns "" and leaves the cache null so a later call can retry, but once cached the value is
   * kept even if the advertising ID changes.
   */
  public static String getHashedAdvertisingId(Context context) {
    if (hashedAdvertisingId == null) {
      hashedAdvertisingId = getAdvertisingId(context);
      if (hashedAdvertisingId.equals("")) {
        hashedAdvertisingId = null;
      }
      if (hashedAdvertisingId != null) {
        try {
          MessageDigest digest = MessageDigest.getInstance("");
          digest.update(hashedAdvertisingId.getBytes());
          byte[] messageDigest = digest.digest();
          StringBuilder aId = new StringBuilder();
          for (byte aMessageDigest : messageDigest) {
            String h = Integer.toHexString(0xFF & aMessageDigest);
            // Pads each byte to two hex digits, so 0x07 becomes "07" and the result length is
            // twice the digest length.
            while (h.length() < 2)
              h = "0" + h;
            aId.append(h);
          }
          hashedAdvertisingId = aId.toString();
        } catch (Exception e) {
          // A hashing failure resets the cache to null, so this call returns "" and the next call
          // tries again.
          hashedAdvertisingId = null;
        }
      }
    }
    return hashedAdvertisingId != null ? hashedAdvertisingId : "";
  }

  /**
   * Same lazy pattern as getHashedAdvertisingId, but stores the Base64 (NO_WRAP) encoding of the
   * raw advertising ID's bytes.
   */
  public static String getEncodedAdvertisingId(Context context) {
    if (encodedAdvertisingId == null) {
      encodedAdvertisingId = getAdvertisingId(context);
      if (encodedAdvertisingId.equals("")) {
        encodedAdvertisingId = null;
      }
      if (encodedAdvertisingId != null) {
        encodedAdvertisingId = android.util.Base64.encodeToString(encodedAdvertisingId.getBytes(), Base64.NO_WRAP);
      }
    }
    return encodedAdvertisingId != null ? encodedAdvertisingId : "";
  }

  /**
   * Returns the ID kept in system settings if one exists; otherwise it falls back to the hashed
   * advertising ID and tries to store it there for later calls.
   */
  public static String getOrCreateDeviceId(final Context context) {
    ContentResolver cResolver = context.getContentResolver();
    final String prefsKey = "";
    String deviceId = Settings.System.getString(cResolver, prefsKey);
    if (deviceId == null) {
      deviceId = getHashedAdvertisingId(context);
      try {
        Settings.System.putString(cResolver, prefsKey, deviceId);
      } catch (SecurityException | IllegalArgumentException e) {
        // Without the right to write system settings the id is returned but not kept.
        e.printStackTrace();
      }
    }
    return deviceId;
  }

  /**
   * Builds one long parameter string in a fixed order: app version and version code, app key, the
   * three advertising ID forms, Base64 Android ID, user and item, ad-tracking and foreground
   * flags, fraction, sex code, battery values, OS and device details, MAC, SSID, package name and
   * the Wi-Fi flag. Free-text values go through AppUtils.encode. Each call reads the MAC, SSID and
   * network state afresh apart from the cached identifiers.
   */
  public static String buildQueryString(final Context context, final String appKey, final boolean isDefaultAdid, final String userId, final String itemName, final int fraction, final int userSex, final boolean isForeground) {
    String adVersion = "";
    int adVersionCode = 0;
    try {
      // The package is the app's own, so the lookup normally succeeds; if it throws, version name
      // "" and code 0 are sent.
      PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
      adVersion = packageInfo.versionName;
      adVersionCode = packageInfo.versionCode;
    } catch (PackageManager.NameNotFoundException e) {
    }
    String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    // The Android ID is Base64-encoded only when non-empty, so an empty one is sent as "".
    if (!androidId.equals("")) {
      androidId = android.util.Base64.encodeToString(androidId.getBytes(), Base64.NO_WRAP);
    }
    // The limit-ad-tracking flag comes from AppStateChecker, not from the AdvertisingIdClient
    // result read in fetchAdvertisingId.
    boolean isLATE = AppStateChecker.isLimitAdTrackingEnabled();
    return ""
            + (isDefaultAdid ? "" : "") + ""
            + adVersion + ""
            + adVersionCode
            + "" + appKey
            + "" + getHashedAdvertisingId(context)
            + "" + getEncodedAdvertisingId(context)
            + "" + getAdvertisingId(context)
            + "&gaid=" + androidId
            + "&uid=" + (userId != null ? userId : "")
            + "" + AppUtils.encode(itemName)
            + "" + (isLATE ? "1" : "0")
            + "" + (isForeground ? "1" : "0")
            + "" + fraction
            + "" + userSex
            + "" + AppUtils.encode(batteryTechnology)
            + "" + batteryTemperature
            + "&bat_health=" + batteryHealth
            + "&dev_osver=" + AppUtils.encode(Build.VERSION.RELEASE)
            + "&dev_manu=" + AppUtils.encode(Build.MANUFACTURER)
            + "&dev_model=" + AppUtils.encode(Build.MODEL)
            + "&dev_mac=" + AppUtils.encode(getMacAddress(context))
            + "&dev_wifi_ssid=" + AppUtils.encode(readWifiSsid(context))
            + "&app_pkg=" + AppUtils.encode(context.getPackageName())
            + "" + (isNetworkConnected(context) ? "1" : "0");
  }

  /**
   * Fire-and-forget GET to curlUrl with the event (an ad key in joinAd and requestAdList) and the
   * Wi-Fi flag appended; both callbacks are empty, so failures are not reported anywhere.
   */
  public static void reportEvent(final Context context, final String event) {
    String requestUrl = "" + curlUrl + ""
            + event
            + "" + (isNetworkConnected(context) ? "1" : "0");
    HttpRequest request = new HttpRequest();
    request.execute(requestUrl, HttpMethod.GET, new HttpCallback() {
      @Override
      public void onFailure(final HttpRequest request) {
      }

      @Override
      public void onSuccess(final HttpRequest request) {
      }
    });
  }

  /**
   * Fetches one ad's description. HTTP failure reports -99702, an unparsable reply -99701, a
   * non-zero status its own code, and status 0 passes info.DESCRIPTION to OnSuccess; a null
   * listener turns all of these into no-ops.
   */
  public static void requestAdDescription(final Context context, final String appKey, final NASWallAdInfo adInfo, final NASWall.OnAdDescriptionListener listener) {
    String requestUrl = host + "/nas/ow/json/app/AdInfo.json.asp?app=11&os=a&ap=" + appKey + ""
            + adInfo.getAdKey();
    HttpRequest request = new HttpRequest();
    request.execute(requestUrl, HttpMethod.GET, new HttpCallback() {
      @Override
      public void onFailure(final HttpRequest request) {
        if (listener != null) {
          listener.OnError(adInfo, -99702);
        }
      }

      @Override
      public void onSuccess(final HttpRequest request) {
        try {
          String responseString = request.response;
          JSONObject responseObject = new JSONObject(responseString);
          JSONObject nasStatusObj = responseObject.getJSONObject("");
          int resultCode = nasStatusObj.getInt("");
          if (resultCode == 0) {
            if (listener != null) {
              // A missing "info" object or DESCRIPTION field throws JSONException here and is
              // reported as -99701 instead.
              listener.OnSuccess(adInfo, responseObject.getJSONObject("info").getString("DESCRIPTION"));
            }
          } else {
            if (listener != null) {
              listener.OnError(adInfo, resultCode);
            }
          }
        } catch (JSONException e) {
          if (listener != null) {
            listener.OnError(adInfo, -99701);
          }
        }
      }
    });
  }

  /**
   * Writes the install-check flag into a private preferences file whose name comes from the hashed
   * advertising ID, so it must be read with the same ID; true makes isInstallCheckRequired ask for
   * a check, false marks the check as done.
   */
  public static void saveInstallCheckFlag(final Context context, final boolean isSuccess) {
    try {
      SharedPreferences.Editor editor = context.getSharedPreferences("" + getHashedAdvertisingId(context), Context.MODE_PRIVATE).edit();
      editor.putBoolean("init_install_check", isSuccess);
      // commit writes synchronously, so the flag is stored before the method returns and an
      // immediate isInstallCheckRequired sees it.
      editor.commit();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Same as the five-argument joinAd with no user ID, so nothing user-specific is appended to the
   * join request.
   */
  public static void joinAd(final Context context, final String appKey, final NASWallAdInfo adInfo, final NASWall.OnJoinAdListener listener) {
    joinAd(context, appKey, adInfo, null, listener);
  }

  /**
   * Three paths. An ad of type 11 that is joined, not past its charge time limit and installed is
   * reported with reportEvent, completed and launched without a join request. Otherwise an ad with
   * timeChargeTypeId above 0 that is joined and installed is completed and launched without
   * reporting. Everything else, including a type-11 ad whose package is missing, sends a join
   * request to joinUrl. Because of the else-if, a type-11 ad that passes the first test but is not
   * installed skips the second test.
   */
  public static void joinAd(final Context context, final String appKey, final NASWallAdInfo adInfo, final String userId, final NASWall.OnJoinAdListener listener) {
    boolean isExecutable = false;
    if (adInfo.getAdType() == 11 && !adInfo.isOverChargeLimitTime && adInfo.getJoinStatus() == JoinStatus.JOIN) {
      if (AppUtils.isInstalled(context, adInfo.getPackageName())) {
        reportEvent(context, adInfo.getAdKey());
        isExecutable = true;
        // OnComplete runs before the launch, and it still runs when the package has no launch
        // intent and nothing is started.
        if (listener != null) {
          listener.OnComplete(adInfo);
        }
        // getLaunchIntentForPackage returns null for a package without a launcher activity, so the
        // null check prevents starting a null intent.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(adInfo.getPackageName());
        if (intent != null) {
          context.startActivity(intent);
        }
      }
    } else if (adInfo.getTimeChargeTypeId() > 0) {
      if (adInfo.getJoinStatus() == JoinStatus.JOIN && AppUtils.isInstalled(context, adInfo.getPackageName())) {
        isExecutable = true;
        // 과금시작 리워드 실행
        if (listener != null) {
          listener.OnComplete(adInfo);
        }
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(adInfo.getPackageName());
        if (intent != null) {
          context.startActivity(intent);
        }
      }
    }
    if (!isExecutable) {
      // Sent as a 1/0 flag; only Wi-Fi counts as connected here, see isNetworkConnected.
      boolean isNetwork = isNetworkConnected(context);
      // Uses the stored joinUrl plus the ad key, a fixed 3 and the hashed account list;
      // collectAccountEmails may open the account chooser as a side effect when the device has no
      // Google account.
      String requestUrl = "" + joinUrl + ""
              + adInfo.getAdKey()
              + "&ajlid=" + 3
              + "&acc=" + collectAccountEmails(context)
              + "" + (isNetwork ? "1" : "0");
      // The user ID is encoded and appended only when one is given, which the four-argument
      // overload never does.
      if (userId != null) {
        requestUrl += "" + AppUtils.encode(userId);
      }
      HttpRequest request = new HttpRequest();
      request.execute(requestUrl, HttpMethod.GET, new HttpCallback() {
        @Override
        public void onFailure(final HttpRequest request) {
          if (listener != null) {
            listener.OnError(adInfo, -99802);
          }
          if (listener != null) {
            listener.OnComplete(adInfo);
          }
        }

        @Override
        public void onSuccess(final HttpRequest request) {
          try {
            JSONObject jsonObject = new JSONObject(request.response);
            int result = jsonObject.getInt("result");
            // Result 0 means joined: a type-11 ad sets the install-check flag to true so the next
            // checkInstalledApps run asks the server, the ad is marked JOIN, and the returned url
            // goes to OnSuccess.
            if (result == 0) {
              if (adInfo.getAdType() == 11) {
                saveInstallCheckFlag(context, true);
              }
              adInfo.joinStatus = JoinStatus.JOIN;
              if (listener != null) {
                listener.OnSuccess(adInfo, jsonObject.getString("url"));
              }
            } else {
              boolean desc = true;
              // A non-zero result is reported only when "silent" is absent or false; e.g.
              // {"result":5,"silent":true} produces no OnError, only the OnComplete below.
              if (jsonObject.has("silent")) {
                desc = !jsonObject.getBoolean("silent");
              }
              if (desc) {
                if (listener != null) {
                  listener.OnError(adInfo, result);
                }
              }
            }
            if (listener != null) {
              listener.OnComplete(adInfo);
            }
          } catch (JSONException e) {
            // A reply that isn't valid JSON or lacks "result" gives -99801 followed by OnComplete;
            // a missing "url" on success also lands here after the ad has already been marked
            // JOIN.
            if (listener != null) {
              listener.OnError(adInfo, -99801);
            }
            if (listener != null) {
              listener.OnComplete(adInfo);
            }
          }
        }
      });
    }
  }

  /**
   * 실치 확인 서버로 전송
   */
  public static void checkInstalledApps(final Context context, final String adKey, final boolean isReInstall) {
    /* install check 수행 필요 여부 확인 */
    if (isInstallCheckRequired(context)) {
      // Only one install-check list request at a time: a second call while one is in flight is
      // dropped, not queued.
      if (installCheckTask != null) {
        return;
      }
      // The URL carries the reinstall marker "1" only when isReInstall is true, then the ad key,
      // the hashed advertising ID and the raw advertising ID.
      String apiUrl = host + "/nas/ow/json/InstallCheckList.json.asp?app=1&os=a&tm=";
      apiUrl += (!isReInstall ? "" : "1") + "";
      apiUrl += adKey + "";
      apiUrl += getHashedAdvertisingId(context) + ""; // hashed advertising id
      apiUrl += getAdvertisingId(context); // advertising id
      HttpRequest request = setInstallCheckTask(new HttpRequest());
      request.execute(apiUrl, HttpMethod.GET, new HttpCallback() {
        @Override
        public void onFailure(final HttpRequest request) {
          setInstallCheckTask(null);
        }

        @Override
        public void onSuccess(final HttpRequest request) {
          // The task slot is cleared before parsing, so a reply that fails to parse still lets the
          // next call start a new check.
          setInstallCheckTask(null);
          try {
            JSONObject jsonObject = new JSONObject(request.response);
            // Both "curl" and "items" are needed; if either is missing or null the flag is left as
            // it was and the check will run again.
            if ((jsonObject.isNull("curl") == false) && (jsonObject.isNull("items") == false)) {
              String adURL = jsonObject.getString("curl");
              JSONArray adArray = jsonObject.getJSONArray("items");
              int adSize = adArray.length();
              int isOffsetSize = 0;
              // For every listed item whose PACKAGE_ID is installed, a GET is sent to the curl
              // base URL with that item's AD_KEY and the Wi-Fi flag; uninstalled items are only
              // left out of the count.
              for (int i = 0; i < adArray.length(); i++) {
                JSONObject adObject = adArray.getJSONObject(i);
                String adPkgName = adObject.getString("PACKAGE_ID");
                boolean isInstalled = AppUtils.isInstalled(context, adPkgName);
                if (isInstalled) {
                  isOffsetSize++;
                  HttpRequest request2 = new HttpRequest();
                  String requestUrl = adURL + ""
                          + adObject.getString("AD_KEY") + ""
                          + (isNetworkConnected(context) ? "1" : "0");
                  request2.execute(requestUrl, HttpMethod.GET, new HttpCallback() {
                    @Override
                    public void onFailure(HttpRequest request) {
                      // A failed report sets the flag back to true whenever it arrives, even after
                      // the count check below stored false.
                      saveInstallCheckFlag(context, true);
                    }

                    @Override
                    public void onSuccess(HttpRequest request) {
                    }
                  });
                }
              }
              // The check is marked done only when every listed package is installed: 3 items with
              // 3 installed store false, 3 with 2 installed store true so it runs again; an empty
              // items array gives 0 == 0 and stores false.
              if (adSize == isOffsetSize) {
                // 해야할 install check와 완료한 install check 갯수가 일치하는 경우에만, install check를 전부 수행한 것으로 간주
                saveInstallCheckFlag(context, false);
              } else {
                saveInstallCheckFlag(context, true);
              }
            }
          } catch (JSONException e) {
            e.printStackTrace();
          }
        }
      });
    }
  }

  /**
   * 광고리스트 포인트 조회
   */
  public static void requestAdListMoney(final Context context, final String appKey, final boolean isDefaultAdid, final int fraction, final NASWall.SEX userSex, final boolean isToolAndOscAd, final NASWall.OnAdListMoneyListener listener) {
    // Waits for AppStateChecker to report foreground state, then requests the total reward on
    // offer. A failed state check reports -99915, HTTP failure -99912 and a reply that can't be
    // parsed -99911; status 0 passes money and unit to OnSuccess.
    AppStateChecker.check(context, new AppStateCallback() {
      @Override
      public void onResult(final boolean isForeground) {
        String adVersion = "";
        try {
          adVersion = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
        }
        boolean isLATE = AppStateChecker.isLimitAdTrackingEnabled();
        int iUserSex = 0;
        // Male maps to 1, female to 2 and any other value keeps 0; the server receives only this
        // number.
        switch (userSex) {
          case SEX_MALE:
            iUserSex = 1;
            break;
          case SEX_FEMALE:
            iUserSex = 2;
            break;
        }
        String requestUrl = host + "/nas/ow/json/app/AdListMoney.json.asp?lv=2&app=1&os=a"
                + (isDefaultAdid ? "" : "")
                + "&sdkver=17"
                + "&av=" + adVersion
                + "" + appKey
                + "" + NASWallUser.getHashedAdvertisingId(context)
                + "" + NASWallUser.getAdvertisingId(context)
                + "" + (isLATE ? "1" : "0")
                + "" + (isForeground ? "1" : "0")
                + "" + fraction
                + "" + iUserSex
                + "&owtid=" + 3
                + "&isoac=" + (isToolAndOscAd ? "1" : "0")
                + "&app_pkg=" + AppUtils.encode(context.getPackageName());
        HttpRequest aMoneyHttpRequest = new HttpRequest();
        aMoneyHttpRequest.execute(requestUrl, HttpMethod.GET, new HttpCallback() {
          @Override
          public void onFailure(final HttpRequest request) {
            if (listener != null) {
              listener.OnError(-99912);
            }
          }

          @Override
          public void onSuccess(final HttpRequest request) {
            try {
              String responseString = request.response;
              JSONObject responseObject = new JSONObject(responseString);
              JSONObject nasStatusObj = responseObject.getJSONObject("");
              int resultCode = nasStatusObj.getInt("");
              if (resultCode == 0) {
                if (listener != null) {
                  listener.OnSuccess(responseObject.getInt("money"), responseObject.getString("unit"));
                }
              } else {
                if (listener != null) {
                  listener.OnError(nasStatusObj.getInt(""));
                }
              }
            } catch (JSONException e) {
              if (listener != null) {
                listener.OnError(-99911);
              }
            }
          }
        });
      }

      @Override
      public void onFailure() {
        if (listener != null) {
          listener.OnError(-99915);
        }
      }
    });
  }

  /**
   * 광고리스트 요청
   */
  public static void requestAdList(final Context context, final String appKey, final boolean isDefaultAdid, final String userId, final String itemName, final int fraction, final NASWall.SEX sex, final boolean isOffer, final NASWall.OnAdListListener listener) {
    // Two-stage request after the foreground check: a POST using the buildQueryStringForSex string
    // returns the click and join URLs, and when its "url" field is present a GET to requestUrl
    // returns the ad items. Codes: state check failure -99905, POST failure -99904, empty,
    // unparsable or url-less first reply -99903, GET failure -99902, unparsable list -99901.
    AppStateChecker.check(context, new AppStateCallback() {
      @Override
      public void onResult(final boolean isForeground) {
        String adVersion = "";
        try {
          adVersion = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
        }
        boolean isLATE = AppStateChecker.isLimitAdTrackingEnabled();
        // Same mapping as buildQueryStringForSex (1 male, 2 female, otherwise 0), computed again
        // here for the GET URL.
        int userSex = 0;
        switch (sex) {
          case SEX_MALE:
            userSex = 1;
            break;
          case SEX_FEMALE:
            userSex = 2;
            break;
        }
        String queryStringForSex = buildQueryStringForSex(context, appKey, isDefaultAdid, userId, itemName, fraction, sex, isForeground);
        final String requestUrl = host + "/nas/ow/json/app/AdList.json.asp?lv=2&app=1&os=a"
                + (isDefaultAdid ? "" : "")
                + "&sdkver=17"
                + "&av=" + adVersion
                + "" + appKey
                + "" + getHashedAdvertisingId(context)
                + "" + getAdvertisingId(context)
                + "" + (isLATE ? "1" : "0")
                + "" + (isForeground ? "1" : "0")
                + "" + fraction
                + "" + userSex
                + "&owtid=" + 3
                + "&isoac=" + (isOffer ? "1" : "0")
                + "&app_pkg=" + AppUtils.encode(context.getPackageName())
                + "" + (isNetworkConnected(context) ? "1" : "0");

        // 오퍼월 요청
        HttpRequest adListHttpRequest = new HttpRequest();
        adListHttpRequest.execute(queryStringForSex, HttpMethod.POST, new HttpCallback() {
          @Override
          public void onFailure(final HttpRequest request) {
            if (listener != null) {
              listener.OnError(-99904);
            }
          }

          @Override
          public void onSuccess(final HttpRequest request) {
            boolean isError = false;
            if (request.response != "") {
              try {
                JSONObject jsonObject = new JSONObject(request.response);
                // The URLs are saved before "url" is checked, so even a reply reported as -99903
                // updates curlUrl and joinUrl; a missing curl or jurl throws and is reported as
                // -99903.
                setCurlUrl(jsonObject.getString("curl"));
                setJoinUrl(jsonObject.getString("jurl"));
                if (jsonObject.isNull("url") == false) {
                  // 오퍼월 요청
                  HttpRequest advListHttpRequest = new HttpRequest();
                  advListHttpRequest.execute(requestUrl, HttpMethod.GET, new HttpCallback() {
                    @Override
                    public void onFailure(final HttpRequest request) {
                      if (listener != null) {
                        listener.OnError(-99902);
                      }
                    }

                    @Override
                    public void onSuccess(final HttpRequest request) {
                      try {
                        String responseString = request.response;
                        JSONObject responseObject = new JSONObject(responseString);
                        JSONObject resultObject = responseObject.getJSONObject("");
                        int resultCode = resultObject.getInt("");
                        if (resultCode == 0) {
                          ArrayList<NASWallAdInfo> nasTs = new ArrayList<>();
                          JSONArray adArray = responseObject.getJSONArray("items");
                          for (int i = 0; i < adArray.length(); i++) {
                            JSONObject adObject = adArray.getJSONObject(i);
                            String installedPkgName = adObject.getString("INSTALLED_PACKAGE_NAME");
                            String notInstalledPkgName = adObject.getString("NOT_INSTALLED_PACKAGE_NAME");
                            boolean isBehererequest = false;
                            // A non-empty INSTALLED_PACKAGE_NAME keeps the ad only if at least one
                            // listed package is installed: for "a,b" with only b installed, a sets
                            // the skip flag true, b sets it false and breaks, so the ad stays.
                            if (!installedPkgName.equals("")) {
                              // 설치된 패키지가 하나도 없으면 제외
                              isBehererequest = true;
                              for (String pkgString : installedPkgName.split(",")) {
                                isBehererequest = !AppUtils.isInstalled(context, pkgString);
                                if (isBehererequest == false) {
                                  break;
                                }
                              }
                            }
                            if (isBehererequest) {
                              continue;
                            }
                            // The skip flag is false at this point; the ad is then dropped if any
                            // package in NOT_INSTALLED_PACKAGE_NAME is installed.
                            if (!notInstalledPkgName.equals("")) {
                              for (String noPkgString : notInstalledPkgName.split(",")) {
                                isBehererequest = AppUtils.isInstalled(context, noPkgString);
                                if (isBehererequest == true) {
                                  break;
                                }
                              }
                            }
                            if (isBehererequest) {
                              continue;
                            }
                            int adType = adObject.getInt("AD_TYPE_ID");
                            String adTypeName = adObject.getString("AD_TYPE_NAME");
                            int timeChargeTypeId = adObject.getInt("AD_TYPE_CHARGE_ID");
                            String timeChargeTypeName = adObject.getString("AD_TYPE_CHARGE_NAME");
                            int joinStatusId = adObject.getInt("AD_JOIN_STATUS_ID");
                            boolean isOverChargeLimitTime = adObject.getBoolean("IS_OVER_CHARGE_LIMIT_TIME");
                            int marketId = 0;
                            // MARKET_ID is read only for type-1 ads; for other types the field may
                            // be absent without throwing.
                            if (adType == 1) {
                              marketId = adObject.getInt("MARKET_ID");
                            }
                            boolean isBehere = adObject.getBoolean("IS_ONLINE");
                            int adId = adObject.getInt("");
                            String adKey = adObject.getString("AD_KEY");
                            String packageId = adObject.getString("PACKAGE_ID");
                            String title = adObject.getString("TITLE");
                            String introText = adObject.getString("INTRO_TEXT");
                            String dialogText = adObject.getString("CHARGE_TEXT");
                            String icon = adObject.getString("ICON");
                            int defaultReward = adObject.getInt("REWARD");
                            String rewardUnit = adObject.getString("REWARD_UNIT");
                            int price = adObject.getInt("PRICE");
                            String priceDisplay = adObject.getString("OFFER_WALL_DISPLAY_PRICE");
                            boolean isAppRunCheck = adObject.getBoolean("IS_APP_RUN_CHECK");
                            boolean isAppRun = adObject.getBoolean("IS_APP_RUN");
                            int timeChargeCount = adObject.getInt("TIME_CHARGE_COUNT");
                            int timeChargeType = adObject.getInt("TIME_CHARGE_TYPE_ID");
                            int timeChargeMaxCount = adObject.getInt("TIME_CHARGE_MAX_COUNT");
                            // With no server display price, a type-1 ad with a non-zero price
                            // shows "$" plus price/1000.00 when the market is 1, e.g. 1990 gives
                            // "$1.99" and 1000 gives "$1.0"; other markets show the plain integer
                            // such as "1990".
                            if (priceDisplay.equals("")) {
                              if ((adType == 1) && (price != 0)) {
                                priceDisplay = (marketId == 1 ? "$" + (price / 1000.00) : price + "");
                              }
                            }
                            // An already-installed type-1 ad with charge type 11 and join status 1
                            // is reported and dropped while it is within its time limit and the
                            // app-run check is off or the app hasn't run; otherwise it stays. Any
                            // other installed type-1 ad is dropped unless it has charge type 12
                            // and join status 1.
                            if (adType == 1) {
                              // 이미 설치된 광고 처리
                              if (AppUtils.isInstalled(context, packageId)) {
                                if (timeChargeTypeId == 11 && joinStatusId == 1) {
                                  if (!isOverChargeLimitTime && (isAppRunCheck == false || isAppRun == false)) {
                                    reportEvent(context, adKey);
                                    continue;
                                  }
                                } else if (timeChargeTypeId != 12 || joinStatusId != 1) {
                                  continue;
                                }
                              }
                            }
                            // Status 0 becomes NO_JOIN, 1 stays JOIN unless past the charge time
                            // limit, 2 becomes COMPLETE, and any other value keeps the JOIN
                            // default.
                            JoinStatus adJoinStatus = JoinStatus.JOIN;
                            switch (joinStatusId) {
                              case 0:
                                adJoinStatus = JoinStatus.NO_JOIN;
                                break;
                              case 1:
                                if (isOverChargeLimitTime) {
                                  // 설치 확인시간이 이미 초과한 광고
                                  adJoinStatus = JoinStatus.NO_JOIN;
                                }
                                break;
                              case 2:
                                adJoinStatus = JoinStatus.COMPLETE;
                                break;
                            }
                            // With no CHARGE_TEXT, types 2 and 3 show the type name plus the
                            // charge type name and type 1 gets a fixed download-then-run prompt;
                            // other types keep AD_TYPE_NAME. When CHARGE_TEXT is present it
                            // replaces the type name, and adTypeName is what the ad info carries.
                            if (dialogText.equals("")) {
                              switch (adType) {
                                case 5:
                                  dialogText = "";
                                  adTypeName = dialogText;
                                  break;
                                case 2:
                                case 3:
                                  dialogText = adTypeName + " " + timeChargeTypeName;
                                  adTypeName = dialogText;
                                  break;
                                case 1:
                                  dialogText = "다운로드 후 실행하세요.";
                                  adTypeName = dialogText;
                                  break;
                              }
                            } else {
                              adTypeName = dialogText;
                            }
                            // Arguments are positional, so their order must match the
                            // NASWallAdInfo constructor parameters exactly.
                            NASWallAdInfo adInfo = new NASWallAdInfo(
                                    adId,
                                    adKey,
                                    packageId,
                                    title,
                                    introText,
                                    adTypeName,
                                    icon,
                                    priceDisplay,
                                    timeChargeTypeId,
                                    defaultReward,
                                    rewardUnit,
                                    adJoinStatus,
                                    isBehere,
                                    isAppRun,
                                    isOverChargeLimitTime,
                                    timeChargeType,
                                    timeChargeCount,
                                    timeChargeMaxCount
                            );

                            /* 리스트에 추가 */
                            nasTs.add(adInfo);
                          }
                          // The list holds only the ads that passed every filter and may be empty
                          // even on success.
                          if (listener != null) {
                            listener.OnSuccess(nasTs);
                          }
                        } else {
                          if (listener != null) {
                            listener.OnError(responseObject.getJSONObject("").getInt(""));
                          }
                        }
                      } catch (JSONException e) {
                        if (listener != null) {
                          listener.OnError(-99901);
                        }
                      }
                    }
                  });
                } else {
                  isError = true;
                }
              } catch (JSONException e) {
                isError = true;
              }
            } else {
              isError = true;
            }
            // One error callback covers an empty reply, invalid JSON, missing URLs and a missing
            // "url" field.
            if (isError) {
              if (listener != null) {
                listener.OnError(-99903);
              }
            }
          }
        });
      }

      @Override
      public void onFailure() {
        if (listener != null) {
          listener.OnError(-99905);
        }
      }
    });
  }

  /**
   * Fetches the user's point balance. The callbacks call the listener without a null check, so a
   * listener is required. HTTP failure reports -1, an unparsable reply -2, and a non-zero status
   * its own code.
   */
  public static void requestUserPoint(final Context context, final String appKey, final String userId, final NASWall.OnUserPointListener listener) {
    String apiUrl = host + "/nas/ow/json/app/AppUser_Money.json.asp?app=1&os=a&ap=" + appKey + ""
            + getHashedAdvertisingId(context) + ""
            + getAdvertisingId(context)
            + "&uid=" + userId;
    HttpRequest request = new HttpRequest();
    request.execute(apiUrl, HttpMethod.GET, new HttpCallback() {
      @Override
      public void onFailure(final HttpRequest request) {
        listener.OnError(userId, -1);
      }

      @Override
      public void onSuccess(final HttpRequest request) {
        try {
          JSONObject rewardJsonObject = new JSONObject(request.response);
          if (rewardJsonObject.isNull("") == false) {
            JSONObject nasStatusObj = rewardJsonObject.getJSONObject("");
            int resultCode = nasStatusObj.getInt("");
            if (resultCode == 0) {
              int userPoint = rewardJsonObject.getInt("");
              String userPointUnit = rewardJsonObject.getString("");
              listener.OnSuccess(userId, userPoint, userPointUnit);
            } else {
              listener.OnError(userId, resultCode);
            }
          }
        } catch (JSONException e) {
          e.printStackTrace();
          listener.OnError(userId, -2);
        }
      }
    });
  }

  /**
   * Spends points on an item, with the same URL prefix and error codes as requestUserPoint; status
   * -100 goes to OnNotEnoughPoint instead of OnError, and the listener must not be null.
   */
  public static void purchaseItem(final Context context, final String appKey, final String userId, final String itemId, final int itemAmount, final NASWall.OnPurchaseItemListener listener) {
    String apiUrl = host + "/nas/ow/json/app/AppUser_Use.json.asp?app=1&os=a&ap=" + appKey + ""
            + getHashedAdvertisingId(context) + ""
            + getAdvertisingId(context)
            + "&uid=" + userId + ""
            + itemId + ""
            + itemAmount;
    HttpRequest request = new HttpRequest();
    request.execute(apiUrl, HttpMethod.GET, new HttpCallback() {
      @Override
      public void onFailure(final HttpRequest request) {
        listener.OnError(userId, itemId, itemAmount, -1);
      }

      @Override
      public void onSuccess(final HttpRequest request) {
        try {
          JSONObject rewardJsonObject = new JSONObject(request.response);
          if (rewardJsonObject.isNull("") == false) {
            JSONObject nasStatusObj = rewardJsonObject.getJSONObject("");
            int resultCode = nasStatusObj.getInt("");
            if (resultCode == 0) {
              int userPoint = rewardJsonObject.getInt("");
              String userPointUnit = rewardJsonObject.getString("");
              listener.OnSuccess(userId, itemId, itemAmount, userPoint, userPointUnit);
            } else if (resultCode == -100) {
              listener.OnNotEnoughPoint(userId, itemId, itemAmount);
            } else {
              listener.OnError(userId, itemId, itemAmount, resultCode);
            }
          }
        } catch (JSONException e) {
          e.printStackTrace();
          listener.OnError(userId, itemId, itemAmount, -2);
        }
      }
    });
  }

  /**
   * Maps the enum to 1 for male, 2 for female and 0 for anything else, then delegates to
   * buildQueryString with that number.
   */
  public static String buildQueryStringForSex(final Context context, final String appKey, final boolean isDefaultAdid, final String userId, final String itemName, final int fraction, final NASWall.SEX sex, final boolean isForeground) {
    int userSex;
    switch (sex) {
      case SEX_MALE:
        userSex = 1;
        break;
      case SEX_FEMALE:
        userSex = 2;
        break;
      default:
        userSex = 0;
        break;
    }
    return buildQueryString(context, appKey, isDefaultAdid, userId, itemName, fraction, userSex, isForeground);
  }

  /**
   * Returns the stored flag, false by default, so no install check runs until
   * saveInstallCheckFlag(true) has been called for the same hashed advertising ID. joinAd does
   * this after a type-11 join and checkInstalledApps after a partial check.
   */
  public static boolean isInstallCheckRequired(Context context) {
    String prefsKey = "" + getHashedAdvertisingId(context);
    return context.getSharedPreferences(prefsKey, Context.MODE_PRIVATE).getBoolean("init_install_check", false);
  }
}
