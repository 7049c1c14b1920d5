/*
 * Parses a reward request's response into a result code, using the same bracket wrapping and
 * last-element parse as the reward-item parser but without a client verification check.
 * parseResultCode stores Result, ResultCode and ResultMsg in fields that the getters return and
 * log, so the getters give defaults until it has run. Every branch and getter logs through
 * AdLogger, overwriting the shared logMessage and stackTrace fields.
 */
package com.igaworks.adpopcorn.campaign.parser;

import android.content.Context;


import com.igaworks.adpopcorn.cores.common.AdLogger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RewardResponse {

    private boolean result;
    private int     resultCode;
    private String  message;
    private Context context;

    private String              response;
    private String              logMessage;
    private StackTraceElement[] stackTrace;

    public RewardResponse(Context context, String response) {
        this.context = context;
        this.response = "[" + response + "]";

        logMessage = "HTTP Response = " + this.response;
        stackTrace = new Throwable().getStackTrace();
        AdLogger.log(context, "[REWARD]", stackTrace, logMessage, 2);
    }

    /**
     * Returns the server code unchanged for 5000, 1100, 1000, 100 and 1. Any other code, and any
     * response with Result false, is mapped to 100. The caller can tell those cases apart from a
     * real 100 only through getResultCode or getResult.
     */
    public int parseResultCode() throws JSONException {

        JSONArray jsonArray;
        JSONObject jsonObject = new JSONObject();

        try {
            jsonArray = new JSONArray(response);

            // Only the last element is kept; an empty array leaves the blank object, so getBoolean
            // then throws a JSONException.
            for (int i = 0; i < jsonArray.length(); i++) {
                jsonObject = jsonArray.getJSONObject(i);
            }

            // All three keys are required; a missing one throws a JSONException, which the catch
            // logs and rethrows.
            result = jsonObject.getBoolean("Result");
            resultCode = jsonObject.getInt("ResultCode");
            message = jsonObject.getString("ResultMsg");

            if (result) {
                logMessage = "Result = " + String.valueOf(result);
                stackTrace = new Throwable().getStackTrace();
                AdLogger.log(context, "[REWARD]", stackTrace, logMessage, 2);

                // For example, Result true with ResultCode 7 takes the default branch, logs
                // Undefined Error Code and returns 100, while getResultCode still returns 7.
                switch (resultCode) {
                    case 5000:
                        logMessage = "Error Code = " + String.valueOf(5000);
                        stackTrace = new Throwable().getStackTrace();
                        AdLogger.log(context, "[REWARD]", stackTrace, logMessage, 2);
                        return 5000;
                    case 1100:
                        logMessage = "Error Code = " + String.valueOf(1100);
                        stackTrace = new Throwable().getStackTrace();
                        AdLogger.log(context, "[REWARD]", stackTrace, logMessage, 2);
                        return 1100;
                    case 1000:
                        logMessage = "Error Code = " + String.valueOf(1000);
                        stackTrace = new Throwable().getStackTrace();
                        AdLogger.log(context, "[REWARD]", stackTrace, logMessage, 2);
                        return 1000;
                    case 100:
                        logMessage = "Error Code = " + String.valueOf(100);
                        stackTrace = new Throwable().getStackTrace();
                        AdLogger.log(context, "[REWARD]", stackTrace, logMessage, 2);
                        return 100;
                    case 1:
                        logMessage = "Error Code = " + String.valueOf(1);
                        stackTrace = new Throwable().getStackTrace();
                        AdLogger.log(context, "[REWARD]", stackTrace, logMessage, 2);
                        return 1;
                    default:
                        logMessage = "Undefined Error Code";
                        stackTrace = new Throwable().getStackTrace();
                        AdLogger.log(context, "[REWARD]", stackTrace, logMessage, 2);
                        logMessage = "Error Code = " + String.valueOf(100);
                        AdLogger.log(context, "[REWARD]", stackTrace, logMessage, 2);
                        return 100;
                }
            }
            else {
                // Result false skips the code check entirely, so even ResultCode 1 then returns
                // 100.
                logMessage = "Result" + String.valueOf(result);
                stackTrace = new Throwable().getStackTrace();
                AdLogger.log(context, "[REWARD]", stackTrace, logMessage, 2);

                logMessage = "Error Code = " + String.valueOf(100);
                AdLogger.log(context, "[REWARD]", stackTrace, logMessage, 2);
                return 100;
            }
        } catch (JSONException e) {
            // The exception is logged at level 0 and rethrown, so the caller gets no code.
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
    
}
