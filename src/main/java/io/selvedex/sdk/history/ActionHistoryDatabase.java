/*
 * Keeps a local SQLite table of action history records and exposes reads, inserts and deletes on
 * it. Reads filter by action type, optionally paged with LIMIT and OFFSET, and turn each row into
 * an ActionHistory, while the latest server-synced timestamp is read as a MAX aggregate. Inserts
 * replace any row with the same HistoryId, and deletes remove only rows already marked as synced,
 * so sync state decides what can be purged. onCreate builds the schema, and any version change, up
 * or down, drops the table and rebuilds it empty.
 */
package io.selvedex.sdk.history;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import io.selvedex.sdk.component.AbxLog;
import io.selvedex.sdk.domain.model.ActionHistory;
import io.selvedex.sdk.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

public final class ActionHistoryDatabase extends SQLiteOpenHelper {
    public final ConstructorMarker marker;

    public ActionHistoryDatabase(@Nullable Context context) {
        // The database file is ActionHistory.db at schema version 1; SQLiteOpenHelper opens or
        // creates it lazily on the first getReadableDatabase or getWritableDatabase call, not
        // here.
        super(context, "ActionHistory.db", null, 1);
        marker = new ConstructorMarker(0);
    }

    /**
     *
     * @return Last TimeStamp
     */
    public final long getLastServerTimeStamp() {
        SQLiteDatabase database = getReadableDatabase();
        // Only rows flagged IsServerSynced = 1 count, so unsynced local entries never move this
        // value. An aggregate without GROUP BY returns exactly one row, which is why the result of
        // moveToFirst is not checked.
        String query = "SELECT MAX(TimeStamp) FROM ActionHistory WHERE IsServerSynced = 1";

        AbxLog.d("getLastServerTimeStampQuery: " + query, true);

        try (Cursor cursor =  database.rawQuery(query, null)) {
            if(cursor != null) {
                cursor.moveToFirst();
                return cursor.getLong(0);
            }
        }

        // Reached only when rawQuery hands back no cursor.
        return 0;
    }

    /**
     *
     * @param offset Query Start point
     * @param limit Query limit
     * @param actionTypes action types to query
     * @return ActionHistory List result
     */
    public final ArrayList<ActionHistory> getActionHistoryPage(int offset, int limit, List<String> actionTypes) {
        ArrayList<ActionHistory> result = new ArrayList<>();
        StringBuilder actionTypeString = new StringBuilder();
        SQLiteDatabase database = getReadableDatabase();

        // Parse Action Types List To String
        for(int i = 0; i < actionTypes.size(); ++ i) {
            String actionType = actionTypes.get(i);
            // sqlEscapeString quotes each type and doubles embedded quotes, so ["open", "it's"]
            // becomes 'open', 'it''s'; a null element becomes the quoted text 'null' through
            // String.valueOf.
            actionTypeString.append(DatabaseUtils.sqlEscapeString(String.valueOf(actionType)));
            if(i < actionTypes.size() - 1)
                actionTypeString.append(", ");
        }

        // SQL Query
        String query =
                "SELECT * FROM ActionHistory WHERE ActionType IN (" + actionTypeString.toString() + ") LIMIT " + limit + " OFFSET " + offset;

        // An empty actionTypes list yields IN (), which SQLite accepts and which matches no rows.
        // With offset 20 and limit 10 the query skips 20 matches and returns at most the next 10.
        AbxLog.d("getActionHistoryQuery: " + query, true);

        try (Cursor cursor = database.rawQuery(query, null)) {
            while (cursor.moveToNext()) {
                // Columns are looked up by name, so this mapping depends on the column names
                // created in onCreate; the two flags read true only when the stored integer is
                // exactly 1.
                ActionHistory actionHistory = new ActionHistory(
                        cursor.getString(cursor.getColumnIndex("HistoryId")),
                        cursor.getString(cursor.getColumnIndex("ActionType")),
                        cursor.getString(cursor.getColumnIndex("Contents")),
                        cursor.getLong(cursor.getColumnIndex("TimeStamp")),
                        CommonUtils.convertNullStringToNull(cursor.getString(cursor.getColumnIndex("GroupCode"))),
                        (cursor.getInt(cursor.getColumnIndex("IsServerSynced")) == 1),
                        (cursor.getInt(cursor.getColumnIndex("IsRead")) == 1)
                );

                result.add(actionHistory);
            }
        }

        // An empty list, not null, comes back when nothing matches.
        return result;
    }

    /**
     *
     * @param actionTypes action types to query
     * @return ActionHistory List result
     */
    public final ArrayList<ActionHistory> getActionHistoryByTypes(List<String> actionTypes) {
        ArrayList<ActionHistory> result = new ArrayList<>();
        StringBuilder actionTypeString = new StringBuilder();
        SQLiteDatabase database = getReadableDatabase();

        // Parse Action Types List To String
        for(int i = 0; i < actionTypes.size(); ++ i) {
            String actionType = actionTypes.get(i);
            actionTypeString.append(DatabaseUtils.sqlEscapeString(String.valueOf(actionType)));
            if(i < actionTypes.size() - 1)
                actionTypeString.append(", ");
        }

        // SQL Query
        String query =
                "SELECT * FROM ActionHistory WHERE ActionType IN (" + actionTypeString.toString() + ")";

        // Same IN list as getActionHistoryPage but with no LIMIT or OFFSET, so all matching rows
        // are read into one list.
        AbxLog.d("getActionHistoryQuery: " + query, true);

        try (Cursor cursor = database.rawQuery(query, null)) {
            while (cursor.moveToNext()) {
                ActionHistory actionHistory = new ActionHistory(
                        cursor.getString(cursor.getColumnIndex("HistoryId")),
                        cursor.getString(cursor.getColumnIndex("ActionType")),
                        cursor.getString(cursor.getColumnIndex("Contents")),
                        cursor.getLong(cursor.getColumnIndex("TimeStamp")),
                        CommonUtils.convertNullStringToNull(cursor.getString(cursor.getColumnIndex("GroupCode"))),
                        (cursor.getInt(cursor.getColumnIndex("IsServerSynced")) == 1),
                        (cursor.getInt(cursor.getColumnIndex("IsRead")) == 1)
                );

                result.add(actionHistory);
            }
        }

        return result;
    }

    /**
     *  delete the server-synced rows matching historyId and deleteTime
     */
    public final void deleteActionHistory(long deleteTime, String historyId) {
        SQLiteDatabase db = getWritableDatabase();
        // All three conditions must hold: a row still marked unsynced, or one whose TimeStamp
        // differs from deleteTime, stays even when its HistoryId matches.
        String whereClause = "HistoryId = " + DatabaseUtils.sqlEscapeString(String.valueOf(historyId)) + " AND " +
                "TimeStamp = " + deleteTime + " AND " +
                "IsServerSynced = 1";

        int count = db.delete("ActionHistory", whereClause, null);
        // A count of 0 is only logged; the caller gets no signal that no row matched.
        AbxLog.d("deleteActionHistory: Deleted row count = " + count, true);
    }

    /**
     * insert a row with action history params
     * @throws Exception if the insert fails
     */
    public final void insertActionHistory(
            String historyId,
            String actionType,
            String contentString,
            long timeStamp,
            String campaignId,
            int campaignRevisionNo,
            String stepId,
            String cycleTime,
            String groupCode,
            boolean isServerSynced,
            boolean isRead) throws Exception {
        SQLiteDatabase database = getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("HistoryId", historyId);
        values.put("ActionType", actionType);
        values.put("Contents", contentString);
        values.put("TimeStamp", timeStamp);
        values.put("CampaignId", campaignId);
        values.put("CampaignRevisionNO", campaignRevisionNo);
        values.put("StepId", stepId);
        values.put("CycleTime", cycleTime);
        values.put("GroupCode", groupCode);
        // Booleans are stored as 1 or 0, which is what the readers compare against.
        values.put("IsServerSynced", isServerSynced);
        values.put("IsRead", isRead);

        // HistoryId is UNIQUE, so CONFLICT_REPLACE deletes any existing row with that id and
        // writes this one in its place; re-inserting an id overwrites every column, including the
        // sync and read flags.
        final long newRowId = database.insertWithOnConflict("ActionHistory", null, values, SQLiteDatabase.CONFLICT_REPLACE);

        // insertWithOnConflict reports failure by returning -1 rather than throwing, so it is
        // turned into an exception here for callers.
        if(newRowId == -1) {
            AbxLog.d("Insert to ActionHistoryTable fail", true);
            throw new Exception("Insert to ActionHistoryTable fail");
        }

        AbxLog.d("Insert Success, newRowId in ActionHistoryTable : " + newRowId, true);
    }

    @Override
    public final void onCreate(SQLiteDatabase db) {
        // HistoryId is the only constrained column and acts as the replace key for inserts;
        // IsServerSynced and IsRead default to 0 when an insert omits them.
        db.execSQL("CREATE TABLE IF NOT EXISTS ActionHistory (HistoryId TEXT UNIQUE, " +
                "ActionType TEXT ," +
                "TimeStamp INT, " +
                "StepId TEXT, " +
                "CycleTime TEXT, " +
                "Contents TEXT, " +
                "CampaignRevisionNO INT, " +
                "CampaignId TEXT, " +
                "GroupCode TEXT, " +
                "IsServerSynced INT DEFAULT 0, " +
                "IsRead INT DEFAULT 0)"
        );

        AbxLog.d("ActionHistory Database onCreate", true);
    }

    @Override
    public final void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // SQLiteOpenHelper's default onDowngrade throws; here the table is rebuilt empty instead,
        // and any error is logged rather than rethrown.
        try {
            db.execSQL("DROP TABLE IF EXISTS ActionHistory");
            db.execSQL("CREATE TABLE IF NOT EXISTS ActionHistory (HistoryId TEXT UNIQUE, " +
                    "ActionType TEXT ," +
                    "TimeStamp INT, " +
                    "StepId TEXT, " +
                    "CycleTime TEXT, " +
                    "Contents TEXT, " +
                    "CampaignRevisionNO INT, " +
                    "CampaignId TEXT, " +
                    "GroupCode TEXT, " +
                    "IsServerSynced INT DEFAULT 0, " +
                    "IsRead INT DEFAULT 0)"
            );

            // Records version 1, the version this helper is constructed with.
            db.setVersion(1);
        } catch(Exception e) {
            AbxLog.e(e, true);
        }
    }

    @Override
    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Every stored history row, synced or not, is discarded on upgrade before onCreate
        // rebuilds the empty table.
        db.execSQL("DROP TABLE IF EXISTS ActionHistory");
        onCreate(db);

        AbxLog.d("ActionHistory Database onUpgrade", true);
    }

    public static final class ConstructorMarker {
        public ConstructorMarker() {
        }

        // The int argument is ignored; it only delegates to the default constructor.
        public ConstructorMarker(int ignored) {
            this();
        }
    }
}
