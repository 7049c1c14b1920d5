package com.igaworks.adpopcorn.support.reward.state;

import com.igaworks.adpopcorn.campaign.parser.RewardItemsResponse;
import com.igaworks.adpopcorn.cores.common.NetworkUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

/**
 * Builds the pending-reward request. Each request carries a fresh client_verify value that the
 * server must send back as ClientVerify; RewardItemsResponse accepts only an answer that does.
 */
public class RewardCache {
    private String appKey;
    private String usn;
    private String hashKey;

    public void init(String appKey, String usn, String hashKey) {
        this.appKey = appKey;
        this.usn = usn;
        this.hashKey = hashKey;
        RewardState.appKey = appKey;
        RewardState.hashKey = hashKey;
    }

    public JSONObject buildPendingRewardRequest(String adId) throws JSONException {
        String clientVerify = UUID.randomUUID().toString();
        RewardItemsResponse.expectedClientVerify = clientVerify;
        JSONObject request = new JSONObject();
        request.put("app_key", appKey);
        request.put("usn", usn);
        request.put("adid", adId);
        request.put("client_verify", clientVerify);
        request.put("sign", NetworkUtil.makeSignature(appKey + "|" + usn + "|" + clientVerify, hashKey));
        return request;
    }
}
