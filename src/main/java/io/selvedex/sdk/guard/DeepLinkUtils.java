/*
 * Static helpers that read SDK state from a DataRegistry and process incoming deep-link URIs.
 * getDrState folds the stored stop flag and its server-sync flag into a code from 1 to 5, which
 * isSdkDisabled and logSdkStopState consume. isSdkDisabled checks in a fixed order: the forget-me
 * flag first, then the stop state, then the pause value. The URI helpers strip the abx_tid and
 * abx_tracker_id query parameters and tag links on the listed golink hosts with
 * is_used_abx_applink=true. cleanDeeplinkUri returns the result as a new Uri, while
 * cleanActivityIntentData writes it back into the Activity's intent. The remaining helpers check
 * connectivity, hash strings and parse UTC timestamps.
 */
package io.selvedex.sdk.guard;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;

import io.selvedex.sdk.action.ActionTypeChecker;
import io.selvedex.sdk.component.AbxLog;
import io.selvedex.sdk.config.ConfigKey;
import io.selvedex.sdk.config.ConfigUpdate;
import io.selvedex.sdk.data.DataRegistry;
import io.selvedex.sdk.utils.CommonUtils;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Pattern;

 public final class DeepLinkUtils {

    // DEEPLINK UTIL

    // 1: unknown; 2/3: started (not synced / synced); 4/5: stopped (not synced / synced)
    public static int getDrState(DataRegistry dataRegistry) {

        if (dataRegistry == null) {
            AbxLog.d("DRSTATE :: Cannot get DRState before initialized!", true);
            return 1;
        }

        // Stays null when the stop key is missing or invalid. The method then reports 1 (unknown)
        // and never reads the sync flag.
        Boolean localSDKState = null;
        int serverSyncState;

        try {
            localSDKState = dataRegistry.getBooleanOrThrow(ConfigKey.BOOLEAN_IS_SDK_STOPPED);
        } catch (ConfigUpdate.InvalidKeyException | DataRegistry.RegistryException e) {
            // state stays unknown
        }

        if (localSDKState == null) {
            return 1;
        } else {
            serverSyncState = dataRegistry.getBoolean(ConfigKey.BOOLEAN_IS_SDK_STOPPED_SERVER_SYNC, false) ? 1 : 0;
        }

        // Encodes the two flags as 0 to 3: stopped adds 2 and synced adds 1. Example: stopped but
        // not synced gives 2, which the switch maps to 4.
        int result = serverSyncState + (localSDKState ? 2 : 0);

        switch (result) {
            case 0:
                return 2;
            case 1:
                return 3;
            case 2:
                return 4;
            case 3:
                return 5;
        }

        // Not reached for the values computed above, because result is always 0 to 3. Java still
        // needs a return on every path.
        return 1;
    }

    public static Uri getIntentUri(Activity activity, boolean shouldDecode) {

        if (activity == null ||
                activity.getIntent() == null ||
                activity.getIntent().getData() == null)
            return null;
        Uri uri = activity.getIntent().getData();
        // Decoding turns percent escapes into raw characters before re-parsing. A value such as
        // %26 then becomes a literal & and can split the query differently.
        return shouldDecode ? Uri.parse(Uri.decode(uri.toString())) : uri;
    }

    public static Uri cleanDeeplinkUri(Uri uri, String appkey) {

        // Works on a re-parsed copy. The caller's Uri is only read, and the result is a new Uri
        // built from uriString.
        Uri parentUri = Uri.parse(uri.toString());

        // PROCESSING BEFORE CLEANING
        if (parentUri.toString().indexOf('#') != -1) {
            // Escaping # as %23 keeps any fragment inside the query. Parameters written after the
            // # are then still found by getQueryParameter and by the split below.
            String uriStr = parentUri.toString().replaceAll("\\#", "%23");
            parentUri = Uri.parse(uriStr);
        }

        // uriString starts as the untouched input, so a non-hierarchical URI such as mailto: comes
        // back unchanged.
        String uriString = uri.toString();

        if (parentUri == null || !parentUri.isHierarchical()) {
            return Uri.parse(uriString);
        }

        // PROCESSING DEFAULT PARAMETERS
        if (parentUri.getQueryParameter("abx_tid") != null) {
            Uri.Builder builder = parentUri.buildUpon().clearQuery();
            // Filters the raw encoded pairs by substring, so any pair whose name or value contains
            // abx_tid is dropped. j counts the kept pairs, so & goes only between them. Example:
            // a=1&abx_tid=X&b=2 becomes a=1&b=2.
            String[] parms = parentUri.getEncodedQuery().split("&");
            StringBuilder newQuery = new StringBuilder();
            for (int j = 0, i = 0, len = parms.length; i < len; i++) {
                if (!parms[i].contains("abx_tid")) {
                    if (j != 0) newQuery.append("&");
                    newQuery.append(parms[i]);
                    j++;
                }
            }

            builder.encodedQuery(newQuery.toString());
            parentUri = builder.build();
            // From here uriString is rebuilt from parentUri, so any '#' in the input now appears
            // as "%23".
            uriString = parentUri.toString();
        } else {
            AbxLog.d("abx_tid doesn't exist", true);
        }

        if (parentUri.getQueryParameter("abx_tracker_id") != null) {

            Uri.Builder builder = parentUri.buildUpon().clearQuery();
            // Same filter for abx_tracker_id. It runs on the parentUri already stripped of
            // abx_tid, so both removals accumulate.
            String[] parms = parentUri.getEncodedQuery().split("&");
            StringBuilder newQuery = new StringBuilder();
            for (int j = 0, i = 0, len = parms.length; i < len; i++) {
                if (!parms[i].contains("abx_tracker_id")) {
                    if (j != 0) newQuery.append("&");
                    newQuery.append(parms[i]);
                    j++;
                }
            }

            builder.encodedQuery(newQuery.toString());
            parentUri = builder.build();
            uriString = parentUri.toString();
        } else {
            AbxLog.d("abx_tracker_id doesn't exist", true);
        }

        // ADTOUCH URL
        if (DeepLinkUtils.isAdtouchUrl(parentUri, appkey)) {
            if (!CommonUtils.isNullOrEmpty(uriString) && parentUri.getQueryParameter("is_used_abx_applink") == null) {
                // Appended to uriString rather than parentUri, so it shows in the returned Uri.
                // Whether a value already exists is checked on parentUri, and an existing one
                // suppresses the addition.
                uriString = Uri.parse(uriString).buildUpon().appendQueryParameter("is_used_abx_applink", "true").build().toString();
            }
        }

        if (parentUri.getQueryParameter("abx_tid") == null && parentUri.getQueryParameter("abx_tracker_id") == null && !DeepLinkUtils.isAdtouchUrl(parentUri, appkey)) {
            AbxLog.e("Check Selvedex Parameters :: There is no Deeplink information in Activity!", true);
        }

        // Re-parsed so the caller gets a Uri whether or not any step rebuilt uriString.
        return Uri.parse(uriString);
    }

    /**
     * Returns the MD5 of str as 32 lowercase hex characters, or an empty string when the platform
     * lacks MD5. str.getBytes() uses the platform default charset.
     */
    public static String md5Hex(String str) {
        byte[] digest;
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(str.getBytes());
            digest = md.digest();
        } catch (NoSuchAlgorithmException exc) {
            AbxLog.e(exc, true);
            return "";
        }

        StringBuffer hexString = new StringBuffer();
        for (int i = 0; i < digest.length; i++) {
            // Masking with 0xFF turns the signed byte into 0 to 255, so %02X prints two digits.
            // Example: byte -1 becomes FF, later lowercased to ff.
            String part = String.format("%02X", digest[i] & 0xFF);
            hexString.append(part);
        }
        String hash = hexString.toString().toLowerCase(Locale.ENGLISH);

        return hash;
    }

    /**
     * Rewrites the Activity's intent data in place. It removes tracking parameters by regex
     * replacement on the decoded data string rather than by rebuilding the query. The intent is
     * changed only when a tracking parameter or an ad-touch host was found.
     */
    public static void cleanActivityIntentData(Activity activity, String appkey) {
        if (activity == null ||
                activity.getIntent() == null ||
                activity.getIntent().getData() == null)
            return;
        Uri parentUri = Uri.parse(Uri.decode(activity.getIntent().getData().toString()));

        // PROCESSING BEFORE CLEANING
        if (parentUri.toString().indexOf('#') != -1) {
            String uriStr = parentUri.toString().replaceAll("\\#", "%23");
            parentUri = Uri.parse(uriStr);
        }

        String uriString = activity.getIntent().getDataString();
        if (CommonUtils.isNullOrEmpty(uriString)) {
            AbxLog.w("uriString is null or empty", true);
            return;
        }

        // Decoded so its text matches parentUri, which was parsed from the decoded data. The param
        // strings built from getQueryParameter values below can then be found literally.
        uriString = Uri.decode(uriString);

        if (parentUri == null || !parentUri.isHierarchical()) {
            return;
        }

        // PROCESSING DEFAULT PARAMETERS
        if (parentUri.getQueryParameter("abx_tid") != null) {

            String param = "abx_tid=" + parentUri.getQueryParameter("abx_tid");
            String regex;

            // selvedex_tid 가 1개 일 경우
            if (parentUri.getQuery().length() == param.length()) {
                regex = "\\?" + Pattern.quote(param);

                // selvedex_tid 가 맨 마지막에 있을 경우
            } else if (uriString != null && (uriString.length() - param.length() == uriString.indexOf(param))) {
                regex = "&" + Pattern.quote(param);

                // 그 외의 경우
            } else {
                regex = Pattern.quote(param) + "&";
            }

            if (!CommonUtils.isNullOrEmpty(uriString)) {
                // replaceFirst removes only the first match. Pattern.quote makes regex characters
                // in the value match literally.
                uriString = uriString.replaceFirst(regex, "");
            }

        } else {
            AbxLog.w("abx_tid doesn't exist", true);
        }

        if (parentUri.getQueryParameter("abx_tracker_id") != null) {

            String param = "abx_tracker_id=" + parentUri.getQueryParameter("abx_tracker_id");
            String regex;

            // abx_tracker_id 가 1개 일 경우
            if (parentUri.getQuery().length() == param.length() || (uriString != null && uriString.endsWith("?" + param))) {
                regex = "\\?" + Pattern.quote(param);

                // abx_tracker_id 가 맨 마지막에 있을 경우
            } else if (uriString != null && (uriString.length() - param.length() == uriString.indexOf(param))) {
                regex = "&" + Pattern.quote(param);

                // 그 외의 경우
            } else {
                regex = Pattern.quote(param) + "&";
            }

            if (!CommonUtils.isNullOrEmpty(uriString)) {
                uriString = uriString.replaceFirst(regex, "");
            }
        } else {
            AbxLog.w("abx_tracker_id doesn't exist", true);
        }

        // ADTOUCH URL
        if (DeepLinkUtils.isAdtouchUrl(parentUri, appkey)) {
            if (!CommonUtils.isNullOrEmpty(uriString) && parentUri.getQueryParameter("is_used_abx_applink") == null) {
                uriString = Uri.parse(uriString).buildUpon().appendQueryParameter("is_used_abx_applink", "true").build().toString();
            }
        }

        // parentUri still holds the original parameters here. This test only chooses between
        // logging a warning and writing the rebuilt string back as the intent's data.
        if (parentUri.getQueryParameter("abx_tid") == null && parentUri.getQueryParameter("abx_tracker_id") == null && !DeepLinkUtils.isAdtouchUrl(parentUri, appkey)) {
            AbxLog.w("Check Selvedex Parameters :: There is no Deeplink information in Activity!", true);
        } else {
            Uri newUri = Uri.parse(uriString);
            activity.getIntent().setData(newUri);
        }

    }

    /**
     * True when the intent data carries abx_tid or abx_tracker_id, or points at an ad-touch host
     * for the stored app key. Opaque data is rejected first, because Uri.getQueryParameter throws
     * on non-hierarchical URIs.
     */
    public static boolean hasDeeplinkData(Activity activity, DataRegistry dataRegistry) {

        if (activity == null ||
                activity.getIntent() == null ||
                activity.getIntent().getData() == null)
            return false;

        Uri deepLinkUri = activity.getIntent().getData();
        if (deepLinkUri == null || !deepLinkUri.isHierarchical()) {
            return false;
        }

        String appKey = dataRegistry.getString(ConfigKey.STRING_APPKEY, null);

        return deepLinkUri.getQueryParameter("abx_tid") != null
                || deepLinkUri.getQueryParameter("abx_tracker_id") != null
                || DeepLinkUtils.isAdtouchUrl(deepLinkUri, appKey);
    }

    /**
     * On API 23+, only an active network with Wi-Fi or cellular transport counts, so other
     * transports such as Ethernet report false. Older releases fall back to
     * NetworkInfo.isConnected on the active network.
     */
    public static boolean isNetworkConnected(Context context) {

        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            Network network = cm.getActiveNetwork();
            if (network != null) {
                NetworkCapabilities nwc = cm.getNetworkCapabilities(network);
                if (nwc != null) {
                    if (nwc.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) || nwc.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
                        return true;
                    } else {
                        return false;
                    }
                } else {
                    return false;
                }
            } else {
                return false;
            }
        } else {
            NetworkInfo netInfo = cm.getActiveNetworkInfo();
            return !(netInfo == null || !netInfo.isConnected());
        }
    }

    public static boolean isAdtouchUrl(Uri uri, String appKey) {

        return uri.toString().toLowerCase(Locale.ENGLISH).startsWith("https://" + appKey.toLowerCase(Locale.ENGLISH) + ".golink.trackone.example") ||
                uri.toString().toLowerCase(Locale.ENGLISH).startsWith("https://" + appKey.toLowerCase(Locale.ENGLISH) + ".golink-stage.trackone.example") ||
                uri.toString().toLowerCase(Locale.ENGLISH).startsWith("https://" + appKey.toLowerCase(Locale.ENGLISH) + ".golink-qa.trackone.example") ||
                uri.toString().toLowerCase(Locale.ENGLISH).startsWith("https://" + appKey.toLowerCase(Locale.ENGLISH) + ".ap2.golink.tracktwo.example") ||
                uri.toString().toLowerCase(Locale.ENGLISH).startsWith("https://" + appKey.toLowerCase(Locale.ENGLISH) + ".ap2.golink-stage.tracktwo.example") ||
                uri.toString().toLowerCase(Locale.ENGLISH).startsWith("https://" + appKey.toLowerCase(Locale.ENGLISH) + ".ap2.golink-qa.tracktwo.example") ||
                uri.toString().toLowerCase(Locale.ENGLISH).startsWith("https://" + appKey.toLowerCase(Locale.ENGLISH) + ".ap1.golink.tracktwo.example") ||
                uri.toString().toLowerCase(Locale.ENGLISH).startsWith("https://" + appKey.toLowerCase(Locale.ENGLISH) + ".ap1.golink-stage.tracktwo.example") ||
                uri.toString().toLowerCase(Locale.ENGLISH).startsWith("https://" + appKey.toLowerCase(Locale.ENGLISH) + ".ap1.golink-qa.tracktwo.example");

    }

    /**
     * Paused only when the stored pause value is exactly 1. A missing key defaults to 0, so
     * unpaused.
     */
    public static boolean isPaused(DataRegistry dataRegistry) {

        if (dataRegistry == null) {
            return false;
        }

        return dataRegistry.getLong(ConfigKey.LONG_S3_CONFIG_SELVEDEX_PAUSE, 0L) == 1L ? true : false;
    }

    /**
     * A null registry counts as disabled. A set forget-me flag disables the SDK, and may run
     * forgetMeRunnable, before the stop state is even read.
     */
    public static boolean isSdkDisabled(DataRegistry dataRegistry, Runnable forgetMeRunnable) {

        if (dataRegistry == null) {
            AbxLog.e("dataRegistry is null", true);
            return true;
        }

        if (DeepLinkUtils.runForgetMeIfNeeded(dataRegistry, forgetMeRunnable)) {
            AbxLog.d("Selvedex Disabled : true", true);
            return true;
        }

        int drState = DeepLinkUtils.getDrState(dataRegistry);

        // Codes 4 and 5 are the two stopped states from getDrState, not synced and synced.
        boolean isSdkStopped =
                drState == 4 ||
                        drState == 5;

        if (isSdkStopped || isPaused(dataRegistry)) {
            AbxLog.d("Selvedex Disabled : true", true);
            return true;
        }

        return false;
    }

    /**
     * Returns a raw map holding the full decoded link under abx:deeplink_payload, plus the tid and
     * tracker id when they are non-empty. An opaque link yields an empty map.
     */
    public static HashMap parseDeeplinkPayload(String deepLink) {

        Uri uri = Uri.parse(Uri.decode(deepLink));

        if (uri == null || !uri.isHierarchical()) {
            AbxLog.e("ERROR :: Uri is null or parameter doesn't exist in ...", true);

            return new HashMap();
        }

        // As in the cleaning helpers, # is escaped so parameters after it stay in the query. The
        // stored payload therefore shows %23 in place of #.
        if (uri.toString().contains("#")) {
            String uriStr = uri.toString().replaceAll("\\#", "%23");
            uri = Uri.parse(uriStr);
        }

        HashMap map = new HashMap();
        map.put("abx:deeplink_payload", uri.toString());

        String selvedexTid = uri.getQueryParameter("abx_tid");
        String selvedexTrackerId = uri.getQueryParameter("abx_tracker_id");

        if (!CommonUtils.isNullOrEmpty(selvedexTid)) {
            map.put("abx:deeplink_adkey", selvedexTid);
        }

        if (!CommonUtils.isNullOrEmpty(selvedexTrackerId)) {
            map.put("abx:abx_tracker_id", selvedexTrackerId);
        }

        return map;
    }

    /**
     * Returns true whenever the forget-me value is 1. The runnable runs only while the server-sync
     * value is not 1, so calls after syncing only report the state. forgetMeRunnable is
     * dereferenced only on that path.
     */
    public static boolean runForgetMeIfNeeded(DataRegistry dataRegistry, Runnable forgetMeRunnable) {

        if (dataRegistry == null) {
            return false;
        }

        boolean isForgetMePrerequisiteMet = dataRegistry.getLong(ConfigKey.LONG_GDPR_FORGETME, 0L) == 1L ? true : false;

        if (isForgetMePrerequisiteMet) {

            boolean hasRunForgetMeBeforeResponse = dataRegistry.getLong(ConfigKey.LONG_GDPR_FORGETME_SERVER_SYNC, 0L) == 1L ? true : false;

            if (!hasRunForgetMeBeforeResponse) {
                forgetMeRunnable.run();
            }

            return true;

        }
        return false;

    }

    /**
     * Tries the millisecond pattern first, then the seconds-only one, both in UTC. Returns 0 for
     * null or the literal text "null", and -1 when neither pattern parses. Example:
     * 1970-01-01T00:00:01 fails the first pattern and yields 1000.
     */
    public static long parseDateToMillis(String endDateTime) {

        if (endDateTime == null || endDateTime.equals("null")) {
            return 0L;
        }

        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS", Locale.US);
        dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));

        DateFormat internalDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
        internalDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));

        Date date = null;
        try {
            date = dateFormat.parse(endDateTime);
        } catch (ParseException e) {

            try {
                date = internalDateFormat.parse(endDateTime);
            } catch (ParseException e2) {
                AbxLog.w("getEndDateTimeLong: parse Error", true);
                return -1L;
            }
        }

        if (date != null) {
            return date.getTime();
        } else {
            return 0L;
        }
    }

    /**
     * ActionTypeChecker turns the DR state into an action code. Codes 1 to 4 get their own
     * message, and any other code keeps the normal-state text.
     */
    public static void logSdkStopState(DataRegistry dataRegistry) {
        int actionType = ActionTypeChecker.checkActionType(DeepLinkUtils.getDrState(dataRegistry));

        String message = "SDK STOPPED STATE :: normal state!";

        switch (actionType) {
            case 1:
                message = "SDK STOPPED STATE :: SDK restarted by user, also  synced!";
                break;
            case 2:
                message = "SDK STOPPED STATE :: SDK restarted by user, but not synced!";
                break;
            case 3:
                message = "SDK STOPPED STATE :: Deleting user data requested, but not synced!";
                break;
            case 4:
                message = "SDK STOPPED STATE :: Deleting user data requested, also synced!";
                break;
            default:
                break;
        }

        AbxLog.d(message, true);
    }

    /**
     * Maps a non-empty uid to a stable bucket from 0 to 9,999,999. An empty uid, or a platform
     * without SHA-256, returns -1.
     */
    public static int sha256Bucket(String uid) {
        if (uid.isEmpty()) return -1;

        byte[] data;
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-256");
            md.update(uid.getBytes(Charset.forName("UTF-8")));
            data = md.digest();
        } catch (NoSuchAlgorithmException e) {
            AbxLog.e(e, true);
            return -1;
        }

        // first four digest bytes, little-endian, reduced to at most seven digits
        long num = 0xff & ((long) data[0]);
        num |= (0xff & ((long) data[1])) << 8;
        num |= (0xff & ((long) data[2])) << 16;
        num |= (0xff & ((long) data[3])) << 24;

        // num is at most 2^32-1, so the remainder modulo 10^7 fits an int. The double arithmetic
        // from Math.pow is exact at this size. Example: 4,294,967,295 gives 4,967,295.
        return (int) (num % Math.pow(10, 7));
    }
}
