package com.igaworks.adpopcorn.support.reward.builder;

import android.content.Context;

import com.igaworks.adpopcorn.cores.common.NetworkUtil;

import org.json.JSONException;
import org.json.JSONObject;

/** Builds the request that tells the server a client reward was given to the user. */
public class RequestBuilder {
    private String appKey;
    private String hashKey;
    private Context context;

    public void init(String appKey, String hashKey, Context context) {
        this.appKey = appKey;
        this.hashKey = hashKey;
        this.context = context;
    }

    public JSONObject buildCompleteRewardRequest(String appKey, String hashKey, String usn, String rewardKey, String adId)
            throws JSONException {
        JSONObject request = new JSONObject();
        request.put("app_key", appKey);
        request.put("usn", usn);
        request.put("reward_key", rewardKey);
        request.put("adid", adId);
        request.put("network", NetworkUtil.getNetworkType(context));
        request.put("sign", NetworkUtil.makeSignature(appKey + "|" + usn + "|" + rewardKey, hashKey));
        return request;
    }
}
