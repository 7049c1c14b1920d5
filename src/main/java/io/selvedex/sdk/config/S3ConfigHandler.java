/*
 * Holds the SDK's remote configuration as public fields, loaded from a DataRegistry and refreshed
 * from a server JSON document. loadSettings maps each stored value to its field, using -1 or null
 * as a "not stored" sentinel and falling back to defaults. syncAppConfig fetches the config and
 * persists each recognised entry as a ConfigUpdate unit. It then calls loadSettings so the fields
 * are rebuilt from the store, records the update date and reports through the callback. Most
 * numeric entries arrive as strings that getSettingCode hashes and maps to integer codes, and
 * isEventBlocked checks names against the banned list loaded here.
 */
package io.selvedex.sdk.config;

import io.selvedex.sdk.component.AbxLog;
import io.selvedex.sdk.network.ApiEndpoints;
import io.selvedex.sdk.guard.DeepLinkUtils;
import io.selvedex.sdk.model.ResultCallback;
import io.selvedex.sdk.network.ApiCall;
import io.selvedex.sdk.network.ApiCallExecutor;
import io.selvedex.sdk.data.DataRegistry;
import io.selvedex.sdk.config.ConfigKey;
import io.selvedex.sdk.config.ConfigUpdate;
import io.selvedex.sdk.utils.CommonUtils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class S3ConfigHandler {

  /**
   * Persistent key-value store that loadSettings reads from and every handled sync writes to;
   * fields are rebuilt from it after each sync, so it is the source of truth.
   */
  public final DataRegistry settings;
  /**
   * Builds the request object handed to ApiCallExecutor in syncAppConfig.
   */
  public final ApiCall requestFactory;

  /**
   * Entries of the form "type:name" checked by isEventBlocked; null when nothing is stored, and
   * left unchanged if the stored text fails to parse.
   */
  public JSONArray bannedEvents;
  public int propertyMaxSize = 100;
  public boolean selvedexPaused;
  public boolean selvedexAllStop;
  /**
   * Default matches the one loadSettings applies when no value is stored, so the field reads the
   * same before and after loading.
   */
  public String skIpPort = "12700000000104200";
  public int skPingVersion = 1;
  /**
   * loadSettings overwrites this with milliseconds (stored seconds times 1000), while a sync
   * briefly assigns the raw seconds before loadSettings runs again.
   */
  public int skPingPeriodSecond = 300; // 300 sec
  public boolean inAppMessageActive = false;
  /**
   * Sampling rules as sent by the server; an empty object when none are stored.
   */
  public JSONObject eventSamplings;
  public boolean tvAttributionActive = false;
  public boolean skBroadbandAttributionActive = false;

  /**
   * Loads stored settings immediately, so the fields hold persisted values or defaults before any
   * sync is made.
   */
  public S3ConfigHandler(DataRegistry settings, ApiCall requestFactory) {

    this.settings = settings;
    this.requestFactory = requestFactory;
    loadSettings();

  }

  /**
   * Rebuilds every field from the store; each getter is given -1 or null as a missing sentinel so
   * absent keys fall back to the field defaults instead of zero.
   */
  public void loadSettings() {
    String blockedEventList = settings.getString(ConfigKey.STRING_S3_CONFIG_BLOCKED_EVTLIST, null);
    if (null != blockedEventList) {
      try {
        bannedEvents = new JSONArray(blockedEventList);
      } catch (JSONException e) {
        AbxLog.e(e, true);
      }
    } else bannedEvents = null;

    // application scan settings are read but no longer used
    long lAppScanPeriod = settings.getLong(ConfigKey.LONG_S3_CONFIG_APP_SCAN_PERIOD, -1L);
    long lAppScanStop = settings.getLong(ConfigKey.LONG_S3_CONFIG_APP_SCAN_STOP, -1L);

    long lPropertyMaxSize = settings.getLong(ConfigKey.LONG_S3_CONFIG_PROPERTY_KEY_MAX, -1L);
    // A missing value gives 100; a stored long is narrowed to int, so 250 stays 250.
    propertyMaxSize = lPropertyMaxSize == -1 ? 100 : (int) lPropertyMaxSize;

    long lSelvedexPause = settings.getLong(ConfigKey.LONG_S3_CONFIG_SELVEDEX_PAUSE, -1L);
    // Only a stored 1 pauses; a missing value (-1), 0 or any other number leaves it false, and the
    // same rule applies to each on/off flag below.
    selvedexPaused = lSelvedexPause != -1 && lSelvedexPause == 1;

    long lSelvedexAllStop = settings.getLong(ConfigKey.LONG_S3_CONFIG_SELVEDEX_ALL_STOP, -1L);
    selvedexAllStop = lSelvedexAllStop != -1 && lSelvedexAllStop == 1;
    // All-stop implies pause, so code that checks only selvedexPaused also halts; this runs after
    // the pause read so that read cannot undo it.
    if (selvedexAllStop) selvedexPaused = true;

    String strSkIpPort = settings.getString(ConfigKey.STRING_S3_CONFIG_SK_IP_PORT, null);
    skIpPort = null == strSkIpPort ? "12700000000104200" : strSkIpPort;

    long lSkPingVersion = settings.getInt(ConfigKey.INT_S3_CONFIG_SK_PING_VERSION, -1);
    skPingVersion = lSkPingVersion == -1 ? 1 : (int)lSkPingVersion;

    long lSkPingPeriodSecond = settings.getInt(ConfigKey.INT_S3_CONFIG_SK_PING_PERIOD_SECOND, -1);
    // Stored seconds become milliseconds: 60 gives 60000, and a missing value gives 300 * 1000 =
    // 300000; the log line below divides by 1000 to show seconds again.
    skPingPeriodSecond = lSkPingPeriodSecond == -1 ? (300 * 1000) : (((int)lSkPingPeriodSecond) * 1000);

    //InAppMessage Active 설정값
    long lInAppMessageActive = settings.getLong(ConfigKey.LONG_S3_CONFIG_IN_APP_MESSAGE_ACTIVE, -1L);
    inAppMessageActive = lInAppMessageActive != -1 && lInAppMessageActive == 1;

    //EventSampling 설정값
    String strSamplingData = settings.getString(ConfigKey.STRING_S3_CONFIG_EVENT_SAMPLING_DATA, null);
    if (null != strSamplingData) {
      try {
        // If the stored text fails to parse, the exception is logged and the previous
        // eventSamplings value stays in place.
        eventSamplings = new JSONObject(strSamplingData);
      } catch (JSONException e) {
        AbxLog.e(e, true);
      }
    } else eventSamplings = new JSONObject();

    //TV Attribution Active 설정값
    long lTVAttributionActive = settings.getLong(ConfigKey.LONG_S3_CONFIG_TV_ATTRIBUTION_WITHOUT_SUPPORT_LIBRARY_ACTIVE, -1L);
    tvAttributionActive = lTVAttributionActive != -1 && lTVAttributionActive == 1;

    //SkBroadband Attribution Active 설정값
    long lSkBroadbandAttributionActive = settings.getLong(ConfigKey.LONG_S3_CONFIG_SK_BROADBAND_ATTRIBUTION_ACTIVE, -1L);
      skBroadbandAttributionActive = lSkBroadbandAttributionActive != -1 && lSkBroadbandAttributionActive == 1;

    AbxLog.d("Initialized default value - selvedex pause       : " + selvedexPaused, true);
    AbxLog.d("Initialized default value - banned event list  : " + bannedEvents, true);
    AbxLog.d("Initialized default value - property max size  : " + propertyMaxSize, true);
    AbxLog.d("Initialized default value - selvedex all stop    : " + selvedexAllStop, true);
    AbxLog.d("Initialized default value - sk ip port         : " + skIpPort, true);
    AbxLog.d("Initialized default value - sk ping version    : " + skPingVersion, true);
    AbxLog.d("Initialized default value - sk ping period sec : " + skPingPeriodSecond / 1000, true);
    AbxLog.d("Initialized default value - inAppMessage active : " + inAppMessageActive, true);
    AbxLog.d("Initialized default value - eventSamplings : " + eventSamplings.toString(), true);
    AbxLog.d("Initialized default value - TVAttribution(without support library) active : " + tvAttributionActive, true);
    AbxLog.d("Initialized default value - SkBroadband Attribution active : " + skBroadbandAttributionActive, true);
  }

  /**
   * Refuses to sync under two stored conditions, otherwise requests the config URL built from the
   * stored app key; refusals, request errors and non-success responses report FAILURE, and a
   * handled response reports SUCCESS.
   */
  public void syncAppConfig(final ResultCallback<String> resultCallback) {

    // A true result from the forget-me check blocks syncing; the empty runnable means no extra
    // work is passed to it.
    if (DeepLinkUtils.runForgetMeIfNeeded(settings, () -> { })) {
      resultCallback.onResult(ResultCallback.InitStatusCode.FAILURE,
              "SELVEDEX GDPR :: don't synchronize with server");
      return;
    }

    boolean isSelvedexAllStop =
            settings != null && settings.getLong(ConfigKey.LONG_S3_CONFIG_SELVEDEX_ALL_STOP, 0L) == 1;
    if (isSelvedexAllStop) {
      resultCallback.onResult(ResultCallback.InitStatusCode.FAILURE,
              "SELVEDEX ALL STOP :: don't synchronize with server");
      return;
    }

    AbxLog.d("Trying to get application settings..", false);
    AbxLog.d("requestAppConfig API called!", true);

    try {
      ApiCallExecutor<Void> client = new ApiCallExecutor<>(
              new ApiCallExecutor.ResponseListener<Void>() {
                @Override public void onSuccess(String response, int responseCode, Void param) {
                  try {
                    // An empty body skips parsing, yet the flow still reloads settings, stamps the
                    // update date and reports SUCCESS.
                    if (!CommonUtils.isNullOrEmpty(response)) {

                      JSONObject json = new JSONObject(response);

                      //red
                      int iSelvedexPause = getSettingCode("red", json);
                      if (iSelvedexPause != -1) {
                        selvedexPaused = iSelvedexPause == 1;
                        settings.putUnit(new ConfigUpdate(
                                ConfigKey.LONG_S3_CONFIG_SELVEDEX_PAUSE,
                                (long)iSelvedexPause, // long
                                5,
                                S3ConfigHandler.class.getName(),
                                true));
                        AbxLog.d("CONFIG::SELVEDEX PAUSE : " + selvedexPaused, true);
                      }

                      //blue
                      int iSelvedexAllStop = getSettingCode("blue", json);
                      if (iSelvedexAllStop != -1) {
                        selvedexAllStop = iSelvedexAllStop == 1;
                        // An all-stop of 1 also persists pause as 1, so after loadSettings both
                        // flags read true; an all-stop of 0 leaves the stored pause value alone.
                        if (selvedexAllStop) {
                          selvedexPaused = true;
                          settings.putUnit(new ConfigUpdate(
                                  ConfigKey.LONG_S3_CONFIG_SELVEDEX_PAUSE,
                                  (long)iSelvedexAllStop, // long
                                  5,
                                  S3ConfigHandler.class.getName(),
                                  true));
                        }
                        settings.putUnit(new ConfigUpdate(
                                ConfigKey.LONG_S3_CONFIG_SELVEDEX_ALL_STOP,
                                (long)iSelvedexAllStop, // long
                                5,
                                S3ConfigHandler.class.getName(),
                                true));
                        AbxLog.d("CONFIG::SELVEDEX ALL STOP : " + selvedexAllStop, true);
                      }

                      //pink
                      int iAppScanPeriod = getSettingCode("pink", json);
                      if (iAppScanPeriod != -1) {
                        settings.putUnit(new ConfigUpdate(
                                ConfigKey.LONG_S3_CONFIG_APP_SCAN_PERIOD,
                                (long)iAppScanPeriod, // long
                                5,
                                S3ConfigHandler.class.getName(),
                                true));
                        AbxLog.d("AbxApplicationScan:: DEPRECATED!!!", true);
                      }

                      //yellow
                      int iAppScanStop = getSettingCode("yellow", json);
                      if (iAppScanStop != -1) {
                        settings.putUnit(new ConfigUpdate(
                                ConfigKey.LONG_S3_CONFIG_APP_SCAN_STOP,
                                (long)iAppScanStop, // long
                                5,
                                S3ConfigHandler.class.getName(),
                                true));
                        AbxLog.d("AbxApplicationScan:: DEPRECATED!!!", true);
                      }

                      //green
                      int iPropertyMaxSize = getSettingCode("green", json);
                      if (iPropertyMaxSize != -1) {
                        propertyMaxSize = iPropertyMaxSize;
                        settings.putUnit(new ConfigUpdate(
                                ConfigKey.LONG_S3_CONFIG_PROPERTY_KEY_MAX,
                                (long)propertyMaxSize, // long
                                5,
                                S3ConfigHandler.class.getName(),
                                true));
                        AbxLog.d("CONFIG::PROPERTY MAX SIZE : " + propertyMaxSize, true);
                      }

                      //white
                      if (json.has("white") && json.get("white") instanceof JSONArray) {
                        bannedEvents = (JSONArray) json.get("white");
                        settings.putUnit(new ConfigUpdate(
                                ConfigKey.STRING_S3_CONFIG_BLOCKED_EVTLIST,
                                bannedEvents.toString(), // String
                                5,
                                S3ConfigHandler.class.getName(),
                                true));
                        AbxLog.d("CONFIG::BANNED LIST : " + bannedEvents.toString(), true);
                      }

                      //beige
                      if (json.has("beige") && json.get("beige") instanceof String) {
                        skIpPort = (String) json.get("beige");

                        // Only a 17-character value is persisted; a value of another length is
                        // assigned to the field but replaced when loadSettings runs after parsing,
                        // so it does not survive.
                        if (skIpPort.length() != 17) {
                          AbxLog.d("CONFIG::SK IP PORT : Wrong SK_IP_PORT!!", true);
                        } else {
                          settings.putUnit(new ConfigUpdate(
                                  ConfigKey.STRING_S3_CONFIG_SK_IP_PORT,
                                  skIpPort, // String
                                  5,
                                  S3ConfigHandler.class.getName(),
                                  true));
                          AbxLog.d("CONFIG::SK IP PORT : " + skIpPort, true);
                        }
                      }

                      //Brown
                      int iSkPingVersion = getSettingCode("brown", json);
                      if (iSkPingVersion != -1) {
                        skPingVersion = iSkPingVersion;
                        settings.putUnit(new ConfigUpdate(
                                ConfigKey.INT_S3_CONFIG_SK_PING_VERSION,
                                (int)skPingVersion, // int
                                5,
                                S3ConfigHandler.class.getName(),
                                true));
                        AbxLog.d("CONFIG::SK PING VER : " + skPingVersion, true);
                      }

                      //Ivory
                      int iSkPingPeriod = getSettingCode("ivory", json);
                      if (iSkPingPeriod != -1) {
                        // The code is stored as seconds; loadSettings later converts it, so a code
                        // of 120 ends up as 120000 in the field.
                        skPingPeriodSecond = iSkPingPeriod;
                        settings.putUnit(new ConfigUpdate(
                                ConfigKey.INT_S3_CONFIG_SK_PING_PERIOD_SECOND,
                                (int)skPingPeriodSecond, // int
                                5,
                                S3ConfigHandler.class.getName(),
                                true));
                        AbxLog.d("CONFIG::SK PING PERIOD SEC : " + skPingPeriodSecond, true);
                      }

                      //purple 인앱 메시지 활성 설정값
                      int iPurpleActive = getSettingCode("purple", json);
                      if (iPurpleActive != -1) {
                        inAppMessageActive = iPurpleActive == 1;
                        settings.putUnit(new ConfigUpdate(
                                ConfigKey.LONG_S3_CONFIG_IN_APP_MESSAGE_ACTIVE,
                                (long)iPurpleActive,
                                5,
                                S3ConfigHandler.class.getName(),
                                true));
                        AbxLog.d("CONFIG::InAppMessage Active : " + inAppMessageActive, true);
                      }

                      //eventSamplings json 형식 저장
                      if (null != json.optJSONObject("eventSamplings")) {
                        JSONObject obj_samplingData = json.getJSONObject("eventSamplings");
                        settings.putUnit(new ConfigUpdate(
                                ConfigKey.STRING_S3_CONFIG_EVENT_SAMPLING_DATA,
                                obj_samplingData.toString(), // String
                                5,
                                S3ConfigHandler.class.getName(),
                                true));
                        AbxLog.d("CONFIG::EVENT SAMPLING FILTER : " + obj_samplingData.toString(), true);
                      }

                      //cyan(without support library) TV Attribution Active 설정값
                      int iCyanActive = getSettingCode("cyan", json);
                      if (iCyanActive != -1) {
                        tvAttributionActive = iCyanActive == 1;
                        settings.putUnit(new ConfigUpdate(
                                ConfigKey.LONG_S3_CONFIG_TV_ATTRIBUTION_WITHOUT_SUPPORT_LIBRARY_ACTIVE,
                                (long)iCyanActive,
                                5,
                                S3ConfigHandler.class.getName(),
                                true));
                        AbxLog.d("CONFIG::TVAttribution Active : " + tvAttributionActive, true);
                      }

                      //coral SkBroadband Attribution Active 설정값
                      int iCoralActive = getSettingCode("coral", json);
                      if (iCoralActive != -1) {
                        skBroadbandAttributionActive = iCoralActive == 1;
                        settings.putUnit(new ConfigUpdate(
                                ConfigKey.LONG_S3_CONFIG_SK_BROADBAND_ATTRIBUTION_ACTIVE,
                                (long)iCoralActive,
                                5,
                                S3ConfigHandler.class.getName(),
                                true));
                        AbxLog.d("CONFIG::SkBroadbandAttribution Active : " + skBroadbandAttributionActive, true);
                      }
                    }
                  } catch (JSONException e) {
                    // A malformed body is only logged; entries persisted before the failing read
                    // stay saved, and the flow still continues to reload and report SUCCESS.
                    AbxLog.d("CONFIG : The format received from server is not valid. Can't create new JSONObject.", true);
                    AbxLog.d(Arrays.toString(e.getStackTrace()), true);
                  }
                  // Rebuilds all fields from the store, which also turns the ivory seconds into
                  // milliseconds and replaces any field value set directly above.
                  loadSettings();

                  // save the date of this update
                  long updateDate = System.currentTimeMillis();
                  // The default zone's short name in the default locale is looked up again as a
                  // TimeZone, and the date is written as yyyyMMdd in that zone under the
                  // remote-config update key.
                  SimpleDateFormat zoneFormatter = new SimpleDateFormat("z", Locale.getDefault());
                  String zone = zoneFormatter.format(updateDate);

                  DateFormat dateFormat = new SimpleDateFormat("yyyyMMdd", Locale.US);
                  dateFormat.setTimeZone(TimeZone.getTimeZone(zone));
                  String updateDateString = dateFormat.format(new Date(updateDate));
                  settings.putUnit(new ConfigUpdate(ConfigKey.STRING_REMOTE_CONFIG_UPDATE_DATE,
                          updateDateString,
                          5,
                          S3ConfigHandler.class.getName(),
                          true));

                  resultCallback.onResult(ResultCallback.InitStatusCode.SUCCESS,
                          "App-Config : connectSuccess ! : " + response);
                }

                // A non-success response reports FAILURE with its code; nothing is persisted or
                // reloaded.
                @Override public void onFailure(int responseCode, Void param) {
                  resultCallback.onResult(ResultCallback.InitStatusCode.FAILURE,
                          "AppSyncConfig Failed : Can not get S3 config.json file....  responseCode : "
                                  + responseCode);
                }
              }, null);

      String appKey = settings.getString(ConfigKey.STRING_APPKEY, null);
      // The stored app key fills the placeholder in the endpoint template.
      String fullUrl = String.format(ApiEndpoints.CLIENT_CONFIG_URL, appKey);

      client.execute(requestFactory.create(fullUrl), false);
    } catch (Exception e) {
      // Any exception while building or starting the request is logged and reported as FAILURE.
      AbxLog.e(e, false);
      resultCallback.onResult(ResultCallback.InitStatusCode.FAILURE,
              "AppSyncConfig Failed : " + e.toString());
    }
  }

  /*
   * Method to check if the current event is in banned event list.
   */
  public boolean isEventBlocked(String event_name, String event_type) {
    // Returns true only when an entry matches both type and name exactly; a null or empty list
    // blocks nothing.
    if ((bannedEvents == null) || (bannedEvents.length() == 0)) {
      return false;
    }

    for (int i = 0; i < bannedEvents.length(); i++) {
      try {
        // Each entry must split on ":" into exactly two parts with prefix "abx" or "custom";
        // "custom:purchase" blocks event_type "custom" named "purchase", while "custom:a:b" or
        // "other:x" is skipped.
        String[] token = bannedEvents.getString(i).split(":");
        if ((token.length == 2) && (token[0].equals("abx") || token[0].equals("custom"))) {
          if (event_type.equals("custom") && token[0].equals("custom")) {
            if (token[1].equals(event_name)) {
              AbxLog.d("S3ConfigHandler :: custom event is blocked ! : " + event_name, true);
              return true;
            }
          } else if (event_type.equals("abx") && token[0].equals("abx")) {
            if (token[1].equals(event_name)) {
              AbxLog.d("S3ConfigHandler :: ABX event is blocked ! : " + event_name, true);
              return true;
            }
          }
        }
      } catch (JSONException e) {
        // An unreadable entry is logged and the loop moves on to the next one instead of stopping.
        AbxLog.e("Blocked Event Exception: ", e, true);
      }
    }
    return false;
  }

  // hashes the value stored under the key and maps it to its setting code, -1 if none
  public static int getSettingCode(String key, JSONObject json) {

    // Values are compared as MD5 hex digests, never as plain text; a non-string value is hashed as
    // empty text.
    int iRet = -1;

    String secureCode = "";
    String keySecureKey = key;

    if (json.has(keySecureKey)) {
      try {
        Object objCode = json.get(keySecureKey);
        String strCode = objCode instanceof String ? (String) objCode : "";
        secureCode = DeepLinkUtils.md5Hex(strCode);
        // An unknown digest leaves -1 in place, which callers treat like an absent key.
        if (SettingCodes.codes.containsKey(secureCode))
          iRet = SettingCodes.codes.get(secureCode);
      } catch (JSONException e) {
        AbxLog.e(e, true);
      }
    }

    return iRet;
  }

  public static void noOp() {

  }
}
