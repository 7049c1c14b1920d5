/*
 * Holds the advertising, vendor and SDK identifiers plus push settings of a device, and writes
 * them as one flat JSON object for request payloads. EventRequest removes several of these keys
 * from its own copy, so getJson output holds more fields than some requests send.
 */
package io.selvedex.sdk.model;

import io.selvedex.sdk.domain.model.IDataModel;
import io.selvedex.sdk.config.SafeJsonObject;

import org.json.JSONException;
import org.json.JSONObject;

public final class Identity implements IDataModel {

    public final String adid;
    public final String gaid;
    public final String uuid;
    public final String idfa;
    public final String idfv;
    public final String igawId;
    public final String dfnId;
    public final boolean adIdOptOut;
    public final String deviceId;
    public final String registrationId;
    public final boolean pushEnabled;
    public final boolean pushEnabledOs;

    public Identity(String adid, String gaid, String uuid, String idfa, String idfv, String igawId,
                    String dfnId, boolean adIdOptOut, String registrationId, boolean pushEnabled,
                    boolean pushEnabledOs) {
        // A null adid falls back to the uuid with a "uuid:" prefix, e.g. uuid "abc" gives
        // "uuid:abc"; if uuid is also null, string concatenation yields "uuid:null".
        if (adid == null) {
            adid = "uuid:" + uuid;
        }
        this.adid = adid;
        this.gaid = gaid;
        this.uuid = uuid;
        this.idfa = idfa;
        this.idfv = idfv;
        this.igawId = igawId;
        this.dfnId = dfnId;
        this.adIdOptOut = adIdOptOut;
        // No constructor argument supplies a device id, so deviceId is always null.
        this.deviceId = null;
        this.registrationId = registrationId;
        this.pushEnabled = pushEnabled;
        this.pushEnabledOs = pushEnabledOs;
    }

    @Override
    public JSONObject getJson() throws JSONException {
        SafeJsonObject json = new SafeJsonObject();
        json.put("adid", adid);
        json.put("gaid", gaid);
        json.put("uuid", uuid);
        json.put("idfa", idfa);
        json.put("idfv", idfv);
        json.put("igaw_id", igawId);
        json.put("dfn_id", dfnId);
        json.put("ad_id_opt_out", adIdOptOut);
        json.put("device_id", deviceId);
        json.put("registration_id", registrationId);
        json.put("is_push_enable", pushEnabled);
        json.put("is_push_enable_os", pushEnabledOs);
        return json;
    }
}
