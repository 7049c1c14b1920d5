/*
 * Handles the server reply to an action-history sync request. On success it reads the "histories"
 * array and stores each entry in the action-history database carried in userData. It then converts
 * every entry to an ActionHistory and passes the list to the completion. Empty replies and
 * transport failures are mapped to ActionHistoryError values instead.
 */
package io.selvedex.sdk.data;

import io.selvedex.sdk.component.AbxLog;
import io.selvedex.sdk.domain.function.Completion;
import io.selvedex.sdk.domain.model.ActionHistory;
import io.selvedex.sdk.domain.model.ActionHistoryError;
import io.selvedex.sdk.domain.model.Success;
import io.selvedex.sdk.history.DatabaseHolder;
import io.selvedex.sdk.network.ApiCallExecutor;
import io.selvedex.sdk.utils.CommonUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The caller must pass a DatabaseHolder as userData, because onSuccess casts it before any other
 * check.
 */
public final class ActionHistoryCallback implements ApiCallExecutor.ResponseListener {
    private final RegistryRepository database;
    private final Completion completion;

    public ActionHistoryCallback(RegistryRepository database, Completion completion) {
        this.database = database;
        this.completion = completion;
    }

    @Override
    public final void onSuccess(String responseResult, int statusCode, Object userData) {
        // The cast runs before the completion check, so a userData that is not a DatabaseHolder
        // throws even when nothing would be reported.
        final DatabaseHolder databaseUnit = (DatabaseHolder) userData;

        if (completion == null) {
            AbxLog.d("completion is null", true);
            return;
        }

        // A null or empty body is reported as NULL_RESPONSE_ERROR, and nothing is written to the
        // database.
        if (CommonUtils.isNullOrEmpty(responseResult)) {
            this.completion.handle(ActionHistoryError.NULL_RESPONSE_ERROR.getError());
            return;
        }

        JSONArray resultArray;
        try {
            // optJSONArray yields null when "histories" is absent or not an array. Malformed JSON
            // lands in the catch. Both cases fall through to an empty array, so the completion
            // receives a success with an empty list.
            resultArray = new JSONObject(responseResult).optJSONArray("histories");
        } catch (JSONException e) {
            AbxLog.e(e, true);
            resultArray = new JSONArray();
        }
        if (resultArray == null) {
            resultArray = new JSONArray();
        }
        AbxLog.d(resultArray.toString(), true);

        Success.empty();
        // 응답의 각 이력을 로컬 DB에 저장하며, 실패한 항목은 건너뜀
        for (int i = 0; i < resultArray.length(); i++) {
            try {
                JSONObject history = resultArray.getJSONObject(i);
                // getJSONObject throws when "contents" is missing or not an object. That entry is
                // then not stored, but it still appears in the list built below.
                String contents = history.getJSONObject("contents").toString();
                databaseUnit.actionHistoryDatabase.insertActionHistory(history.optString("id"), history.optString("type"), contents,
                        history.optLong("timestamp"), history.optString("campaign_id"),
                        history.optInt("campaign_revision_no"), history.optString("step_id"),
                        history.optString("cycle_time"), history.optString("action_group"), true,
                        history.optBoolean("is_read"));
            } catch (Exception e) {
                ActionHistoryError.SQLITE_QUERY_ERROR.getError();
            }
        }

        ArrayList<ActionHistory> histories = new ArrayList<>();
        // The list is built from the parsed array, not from what was stored, so entries that
        // failed to insert are still returned. optJSONObject passes null for array items that are
        // not objects.
        for (int i = 0; i < resultArray.length(); i++) {
            histories.add(ActionHistory.fromJSONObject(resultArray.optJSONObject(i), true));
        }
        completion.handle(Success.of(histories));
    }

    @Override
    public final void onFailure(int statusCode, Object userData) {
        if (completion == null) {
            AbxLog.d("completion is null", true);

            return;
        }

        // Every failure is reported as SYNC_SERVER_ERROR, whatever statusCode the server returned.
        this.completion.handle(ActionHistoryError.SYNC_SERVER_ERROR.getError());
    }
}
