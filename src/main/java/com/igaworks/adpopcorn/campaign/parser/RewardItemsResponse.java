/*
 * Parses a reward response into client reward items, accepting them only when Result is true,
 * ClientVerify equals the static expectedClientVerify and ResultCode is 1. The constructor wraps
 * the raw body in brackets so it parses as a one-element JSON array. parseRewardItems then fills
 * the result, code, message, verification, signature and USN fields that the getters return, so
 * the getters report defaults until it has run. Every getter and every branch logs through
 * AdLogger with a fresh stack trace, overwriting the shared logMessage and stackTrace fields.
 */
package com.igaworks.adpopcorn.campaign.parser;

import android.content.Context;


import com.igaworks.adpopcorn.cores.common.AdLogger;
import com.igaworks.adpopcorn.cores.model.APClientRewardItem;
import com.igaworks.adpopcorn.support.model.reward.RewardInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RewardItemsResponse {

    /**
     * Static and shared by every instance, so it must be set before parseRewardItems runs. While
     * it is null, the comparison with ClientVerify never matches and no items are returned.
     */
    public static String expectedClientVerify;

    private boolean result;
    private int     resultCode;
    private String  message;
    private String  clientVerify;
    private String  signed;
    private String  usn;
    /**
     * Starts at zero and is overwritten first by a top-level Quantity, then by each RewardInfos
     * entry that has one.
     */
    private long quantity = 0;

    private Context context;

    private String              response;
    private String              logMessage;
    private StackTraceElement[] stackTrace;

    public RewardItemsResponse(Context context, String response) {
        this.context = context;
        // The brackets make a single-object body such as {"Result":true} parse as a one-element
        // array.
        this.response = "[" + response + "]";

        logMessage = "HTTP Response = " + this.response;
        stackTrace = new Throwable().getStackTrace();
        AdLogger.log(context, "[REWARD]", stackTrace, logMessage, 2);
    }

    public List<APClientRewardItem> parseRewardItems() throws JSONException {
        JSONArray jsonArray;
        JSONObject jsonObject = new JSONObject();
        try {
            jsonArray = new JSONArray(response);

            // Only the last array element is kept, which after the bracket wrapping is the
            // response object itself. An empty array leaves the blank object from above, so the
            // first getBoolean throws a JSONException.
            for (int i = 0; i < jsonArray.length(); i++) {
                jsonObject = jsonArray.getJSONObject(i);
            }


            result = jsonObject.getBoolean("Result");
            resultCode = jsonObject.getInt("ResultCode");
            message = jsonObject.getString("ResultMsg");
            clientVerify = jsonObject.getString("ClientVerify");
            signed = jsonObject.getString("Signed");
            usn = jsonObject.getString("USN");
            // Quantity is optional, while Result, ResultCode, ResultMsg, ClientVerify, Signed and
            // USN are required and throw a JSONException when absent.
            if(jsonObject.has("Quantity")){
                quantity = jsonObject.getLong("Quantity");
            }


            if (result && clientVerify.equals(expectedClientVerify)) {
                logMessage = "Result = " + String.valueOf(result);
                stackTrace = new Throwable().getStackTrace();
                AdLogger
                        .log(context, "[REWARD]", stackTrace, logMessage,
                                2);

                // Codes 5000, 1100, 1000 and 100 are logged and give null, and code 1 builds the
                // item list. Any other code is logged as undefined and also gives null.
                switch (resultCode) {
                    case 5000:
                    case 1100:
                    case 1000:
                    case 100:
                        logMessage = "Error Code = " + String.valueOf(resultCode);
                        stackTrace = new Throwable().getStackTrace();
                        AdLogger.log(context, "[REWARD]", stackTrace, logMessage, 2);

                        return null;
                    
                    case 1:
                        JSONArray jsonArrayRewardInfo = jsonObject.getJSONArray("RewardInfos");
                        List<APClientRewardItem> clientRewardInfoList = new ArrayList<APClientRewardItem>(jsonArrayRewardInfo.length());


                        for (int j = 0; j < jsonArrayRewardInfo.length(); j++) {
                            JSONObject rewardInfoJsonObject = jsonArrayRewardInfo.getJSONObject(j);
                            // An entry without Quantity inherits the value from the previous entry
                            // or from the top level. For example, a top-level 3 followed by
                            // entries with 5 and then none gives quantities 5 and 5.
                            if(rewardInfoJsonObject.has("Quantity")){
                                quantity = rewardInfoJsonObject.getLong("Quantity");
                            }
							
                            clientRewardInfoList.add(new RewardInfo(
                                    this.context,
                                    rewardInfoJsonObject.getString("CampaignKey"),
                                    rewardInfoJsonObject.getString("CampaignName"),
                                    rewardInfoJsonObject.getString("ItemName"),
                                    rewardInfoJsonObject.getString("RTID"),
                                    clientVerify,
                                    quantity
                            ));
                        }
                        logMessage = "Result Code = " + String.valueOf(resultCode);
                        stackTrace = new Throwable().getStackTrace();
                        AdLogger.log(context, "[REWARD]", stackTrace, logMessage, 2);
                        return clientRewardInfoList;
                    default:
                        logMessage = "Undefined Error Code";
                        stackTrace = new Throwable().getStackTrace();
                        AdLogger.log(context, "[REWARD]", stackTrace, logMessage, 2);

                        logMessage = "Error Code = " + String.valueOf(100);
                        AdLogger.log(context, "[REWARD]", stackTrace, logMessage, 2);
                        return null;
                }
            }
            else {
                // Reached when Result is false or when ClientVerify differs from
                // expectedClientVerify; both cases are reported as error code 100 and give null.
                logMessage = "Result" + String.valueOf(result);
                stackTrace = new Throwable().getStackTrace();
                AdLogger.log(context, "[REWARD]", stackTrace, logMessage, 2);

                logMessage = "Error Code = " + String.valueOf(100);
                AdLogger.log(context, "[REWARD]", stackTrace, logMessage, 2);
                return null;
            }
        } catch (JSONException e) {
            // JSON errors are logged at level 0 and rethrown, unlike the other failures, which
            // return null.
            e.printStackTrace();
            logMessage = "JSONException";
            stackTrace = new Throwable().getStackTrace();
            AdLogger.log(context, "[REWARD]", stackTrace, logMessage, 0);
            throw e;
        }
    }

    public String getMessage() {

        logMessage = "mMessage = " + message;
        stackTrace = new Throwable().getStackTrace();
        AdLogger.log(context, "[REWARD]", stackTrace, logMessage, 2);
        return message;
    }

    public String getClientVerify() {

        logMessage = "mClientVerify = " + clientVerify;
        stackTrace = new Throwable().getStackTrace();
        AdLogger.log(context, "[REWARD]", stackTrace, logMessage, 2);
        return clientVerify;
    }

    public boolean getResult() {

        logMessage = "mResult = " + String.valueOf(result);
        stackTrace = new Throwable().getStackTrace();
        AdLogger.log(context, "[REWARD]", stackTrace, logMessage, 2);
        return result;
    }

    public int getResultCode() {

        logMessage = "mResultCode = " + String.valueOf(resultCode);
        stackTrace = new Throwable().getStackTrace();
        AdLogger.log(context, "[REWARD]", stackTrace, logMessage, 2);
        return resultCode;
    }

    public String getSigned() {

        logMessage = "mSigned = " + signed;
        stackTrace = new Throwable().getStackTrace();
        AdLogger.log(context, "[REWARD]", stackTrace, logMessage, 2);
        return signed;
    }

    public String getUSN() {

        logMessage = "mUSN = " + usn;
        stackTrace = new Throwable().getStackTrace();
        AdLogger.log(context, "[REWARD]", stackTrace, logMessage, 2);
        return usn;
    }
}
