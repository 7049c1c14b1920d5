/*
 * Keeps in-app message campaigns from a server response in SQLite and picks the campaign to show
 * for an event name. saveApiResponse rebuilds the InAppMessage, Triggers and AvailableTime tables
 * from the response. CurrentFrequency and UnAvailableTimeTable rows are kept across saves, given
 * new end times, and pruned ten days after they end. Both event lookups join Triggers to
 * InAppMessage by event name and order the candidates by priority, then by last update time. They
 * return the first campaign that passes isTimeAvailable and isFrequencyAvailable. The response
 * checksum, expiry minutes, response time and common script URL go to the config store.
 */
package io.selvedex.sdk.inapp;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Pair;

import com.igaworks.v2.core.AdBrixRm;

import io.selvedex.sdk.component.AbxLog;
import io.selvedex.sdk.config.ConfigKey;
import io.selvedex.sdk.config.ConfigUpdate;
import io.selvedex.sdk.data.DataRegistry;
import io.selvedex.sdk.domain.model.DfnIAMTrigger;
import io.selvedex.sdk.domain.model.DfnInAppMessage;
import io.selvedex.sdk.guard.CursorUtils;
import io.selvedex.sdk.guard.DeepLinkUtils;
import io.selvedex.sdk.model.Trigger;
import io.selvedex.sdk.utils.CommonUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each method asks dbHelper for a readable or writable database on each call. The lookup methods
 * read rows written by saveApiResponse, insertCurrentFrequency and insertAvailableTime, and
 * isTimeAvailable also writes to UnAvailableTimeTable.
 */
public final class InAppMessageDao {
    /**
     * Shared SQLite helper, built once in the constructor from the context and the config store.
     */
    public final InAppDatabaseHelper dbHelper;
    /**
     * Config store that receives the checksum, expiry minutes, response time and common script URL
     * after saveApiResponse, and the reset values from clearAllTables.
     */
    public final DataRegistry prefStore;

    /**
     * The same config store is handed to the database helper and also kept here for the config
     * writes.
     */
    public InAppMessageDao(Context context, DataRegistry prefStore) {
        this.dbHelper = new InAppDatabaseHelper(context, prefStore);
        this.prefStore = prefStore;
    }

    /**
     * Returns the best campaign for an event name and ignores event properties. Campaigns are
     * keyed by id, so when one campaign has several matching inappevent triggers, the last row
     * read supplies its priority. Each candidate, in sorted order, must pass the time check, have
     * an InAppMessage row and pass the frequency check. The first that does is returned.
     */
    public final DfnInAppMessage getInAppMessageByTriggerEvent(String event) {
        HashMap<String, Pair<Long, Long>> priorityMap = new HashMap<>();
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        String sql = "SELECT Triggers.CampaignId, Triggers.Priority, InAppMessage.LastUpdatedTime"
                    + " FROM Triggers JOIN InAppMessage ON Triggers.CampaignId = InAppMessage.CampaignId"
                    + " WHERE Triggers.EventName = ?"
                    + " AND Triggers.Type = 'inappevent'";
        AbxLog.d("getCampaignIdFromTriggerEventName query:" + sql, true);
        // String.valueOf turns a null event into the text null, so the bound argument is never SQL
        // NULL.
        Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(event)});

        while (cursor.moveToNext()) {
            priorityMap.put(
                    cursor.getString(cursor.getColumnIndex("CampaignId")),
                    new Pair<>(
                            cursor.getLong(cursor.getColumnIndex("Priority")),
                            cursor.getLong(cursor.getColumnIndex("LastUpdatedTime"))
                    )
            );
        }
        // The cursor is closed before the per-campaign checks, which each open their own cursors.
        CursorUtils.closeCursor(cursor);

        // Higher Priority comes first, and equal priorities put the newer LastUpdatedTime first;
        // see sortCampaignIdsByPriority.
        List<String> campaignIds = sortCampaignIdsByPriority(priorityMap);

        // isTimeAvailable runs first and may reset the campaign's blocked-day rows as a side
        // effect, even when the campaign then fails the message or frequency check.
        for (String campaignId : campaignIds) {
            boolean timeAvailable = isTimeAvailable(campaignId);
            if(!timeAvailable)
                continue;

            // 메시지 데이터 조회
            DfnInAppMessage inAppMessage = getInAppMessage(campaignId);
            if (inAppMessage == null) {
                AbxLog.d("getInAppMessageByCampaignId Fail, campaignId = " + campaignId, true);
                continue;
            }

            // 빈도 확인
            boolean frequencyAvailable = isFrequencyAvailable(campaignId);
            if (!frequencyAvailable)
                continue;

            AbxLog.d("getInAppMessageByCampaignId Success, campaignId = " + campaignId, true);
            return inAppMessage;
        }

        AbxLog.d("getInAppMessageByCampaignId Fail, No Valid InAppMessage", true);

        // Null when no candidate exists or every candidate failed a check.
        return null;
    }

    /**
     * Works like getInAppMessageByTriggerEvent, but the map is keyed by Trigger objects, so
     * triggers stay separate candidates as far as Trigger's equality tells them apart. Each
     * candidate is tested against the event properties with Trigger.matches before the time and
     * frequency checks. The first trigger in priority order whose campaign passes both checks
     * decides the result.
     */
    public final DfnInAppMessage getInAppMessageForEvent(String event, JSONObject props) {
        HashMap<Trigger, Pair<Long, Long>> priorityMap = new HashMap<>();
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        String sql = "SELECT Triggers.CampaignId, Triggers.Type, Triggers.EventName, Triggers.Priority, Triggers.evt_properties, InAppMessage.LastUpdatedTime"
                   + " FROM Triggers JOIN InAppMessage ON Triggers.CampaignId = InAppMessage.CampaignId"
                   + " WHERE Triggers.EventName = ?"
                   + " AND Triggers.Type = 'inappevent'";
        AbxLog.d("getTriggersByEventName query:" + sql, true);
        Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(event)});

        while (cursor.moveToNext()) {
            // Priority is read twice: as an int for the Trigger, and as a long for the sort pair
            // alongside LastUpdatedTime.
            priorityMap.put(
                    new Trigger(
                        cursor.getString(cursor.getColumnIndex("CampaignId")),
                        cursor.getString(cursor.getColumnIndex("Type")),
                        cursor.getString(cursor.getColumnIndex("EventName")),
                        cursor.getInt(cursor.getColumnIndex("Priority")),
                        cursor.getString(cursor.getColumnIndex("evt_properties")),
                        cursor.getLong(cursor.getColumnIndex("LastUpdatedTime"))),
                    new Pair<>(
                        cursor.getLong(cursor.getColumnIndex("Priority")),
                        cursor.getLong(cursor.getColumnIndex("LastUpdatedTime"))
                    )
            );
        }
        CursorUtils.closeCursor(cursor);

        List<Trigger> triggers = sortTriggersByPriority(priorityMap);
        // An empty candidate list returns null before any time or frequency check runs, so no
        // blocked-day reset happens for it.
        if (CommonUtils.isNullOrEmpty(triggers))
            return null;

        // Filtering keeps the sorted order because the list is built by walking the sorted
        // triggers.
        List<Trigger> filteredTriggers = new ArrayList<>();
        for (Trigger trigger : triggers) {
            if (trigger.matches(props)) {
                filteredTriggers.add(trigger);
            }
        }
        if (CommonUtils.isNullOrEmpty(filteredTriggers))
            return null;

        for (Trigger trigger : filteredTriggers) {
            String campaignId = trigger.campaignId;
            boolean timeAvailable = isTimeAvailable(campaignId);
            if(!timeAvailable)
                continue;

            boolean frequencyAvailable = isFrequencyAvailable(campaignId);
            if (!frequencyAvailable)
                continue;

            // The message is returned as read, without the null skip done in
            // getInAppMessageByTriggerEvent. The join above means the row existed when the
            // triggers were read.
            return getInAppMessage(campaignId);
        }

        return null;
    }

    /**
     * Loads one campaign row by id into a DfnInAppMessage, or returns null when no row matches.
     * Only the first row is read. The last constructor argument is always a new empty list;
     * getTriggers reads the campaign's trigger rows separately.
     */
    public final DfnInAppMessage getInAppMessage(String campaignId) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        String[] projection = new String[]
                {
                        "CampaignId",
                        "TimezoneOffset",
                        "TimezoneType",
                        "Type",
                        "Position",
                        "html",
                        "BgStyleBgColor",
                        "BgStyleOverlayColor",
                        "StartDateTime",
                        "EndDateTime",
                        "ExternalAttr" ,
                        "ExtConfig",
                        "InAppIdentifierType"
                };
        String selection = "CampaignId = ? ";
        String[] selectionArgs = {campaignId};
        Cursor cursor =db.query(
                "InAppMessage",
                projection,
                selection,
                selectionArgs,
                null,
                null,
                null);
        DfnInAppMessage inAppMessage = null;
        if (cursor.moveToNext())
        {
            inAppMessage = new DfnInAppMessage(
                    campaignId,
                    cursor.getString(cursor.getColumnIndex("Type")),
                    cursor.getString(cursor.getColumnIndex("Position")),
                    cursor.getString(cursor.getColumnIndex("InAppIdentifierType")),
                    cursor.getString(cursor.getColumnIndex("html")),
                    cursor.getString(cursor.getColumnIndex("BgStyleBgColor")),
                    cursor.getString(cursor.getColumnIndex("BgStyleOverlayColor")),
                    cursor.getLong(cursor.getColumnIndex("StartDateTime")),
                    cursor.getLong(cursor.getColumnIndex("EndDateTime")),
                    cursor.getString(cursor.getColumnIndex("ExternalAttr")),
                    cursor.getString(cursor.getColumnIndex("ExtConfig")),
                    new ArrayList<>());
        }
        CursorUtils.closeCursor(cursor);
        return inAppMessage;
    }

    /**
     * Returns Type, EventName and Priority of every trigger row for a campaign, in query order.
     * EventName is passed through CommonUtils.convertNullStringToNull first. An empty list means
     * either no rows or a failure before the first row.
     */
    public final ArrayList<DfnIAMTrigger> getTriggers(String campaignId) {
        ArrayList<DfnIAMTrigger> result = new ArrayList<>();
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        String sql = "SELECT Triggers.Type, Triggers.EventName, Triggers.Priority"
                + " FROM Triggers WHERE Triggers.CampaignId = ?";
        AbxLog.d("getTriggers query:" + sql, true);
        // try-with-resources closes the cursor whether the loop finishes or throws.
        try (Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(campaignId)})) {
            while (cursor.moveToNext()) {
                DfnIAMTrigger trigger = new DfnIAMTrigger(
                        cursor.getString(cursor.getColumnIndex("Type")),
                        CommonUtils.convertNullStringToNull(cursor.getString(cursor.getColumnIndex("EventName"))),
                        cursor.getInt(cursor.getColumnIndex("Priority")));
                result.add(trigger);
            }
        } catch (Exception e) {
            // on a query failure the triggers read so far are returned
        }
        return result;
    }

    /**
     * Sorts campaign ids by their (priority, last update time) pair, both descending. Example:
     * A=(5,100), B=(5,200) and C=(9,50) sort to C, B, A. C wins on priority 9 over 5, and B beats
     * A on the tie because 200 is later than 100. A missing pair logs an error and places the
     * first id after the second.
     */
    public static ArrayList<String> sortCampaignIdsByPriority(HashMap<String, Pair<Long, Long>> priorityMap) {
        List<String> result = new ArrayList<>(priorityMap.keySet());
        Collections.sort(result, (a, b) -> {
            Pair<Long, Long> firstPair = priorityMap.get(a);
            Pair<Long, Long> secondPair = priorityMap.get(b);
            if (firstPair != null && secondPair != null) {
                if (firstPair.first.equals(secondPair.first)) {
                    return firstPair.second < secondPair.second ? 1 : -1;
                } else {
                    return firstPair.first < secondPair.first ? 1 : -1;
                }
            } else {
                AbxLog.e("sorMapByValue null value error", true);
                return 1;
            }
        });
        // The cast holds because result was created as an ArrayList above.
        return (ArrayList<String>) result;
    }

    /**
     * Same ordering as sortCampaignIdsByPriority, applied to Trigger keys.
     */
    public static ArrayList<Trigger> sortTriggersByPriority(HashMap<Trigger, Pair<Long, Long>> priorityMap){
        List<Trigger> result = new ArrayList<>(priorityMap.keySet());
        Collections.sort(result, (a, b)-> {
            Pair<Long, Long> valA = priorityMap.get(a);
            Pair<Long, Long> valB = priorityMap.get(b);
            if (valA != null && valB != null) {
                if (valA.first.equals(valB.first)) {
                    return (valA.second < valB.second) ? 1 : -1;
                } else {
                    return (valA.first < valB.first) ? 1 : -1;
                }
            } else {
                AbxLog.e("sorMapByValue null value error", true);
                return 1;
            }
        });
        return (ArrayList<Trigger>) result;
    }

    /**
     * Decides whether a campaign may show now. It fails when the campaign row is missing, when
     * TimezoneType is neither Global nor Local, when today is the blocked day, when the time is
     * before StartDateTime, or when it is after a non-zero EndDateTime. Otherwise it succeeds only
     * if an AvailableTime row covers the current day and minute or is marked all. Every failure is
     * thrown inside the try, logged as a warning and returned as false.
     */
    public final boolean isTimeAvailable(String timeCheckCampaignId) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        //현재 identifier type
        String currentUserId = AdBrixRm.getUserId();
        int timeOffset;
        String timezoneType;

        //import campaign 정보 들고옴
        String query = "SELECT TimezoneOffset, TimezoneType, StartDateTime, EndDateTime FROM InAppMessage WHERE CampaignId = ?";
        long currentTimeLong = System.currentTimeMillis();

        // Holds the blocked day name from the last UnAvailableTimeTable row that applies to the
        // current user; stays null when none applies.
        String existUnAvailTime = null;
        Cursor timeTableCursor = db.rawQuery(query, new String[]{String.valueOf(timeCheckCampaignId)});

        //certain user identifier 확인
        Cursor unavailTimeCursor = db.rawQuery("SELECT UnavailableDay, UnavailableTime, UnavailableIdentifierType, UnavailableUserId FROM UnAvailableTimeTable WHERE CampaignId = ?", new String[]{String.valueOf(timeCheckCampaignId)});
        while(unavailTimeCursor.moveToNext()) {
            String identifierType = unavailTimeCursor.getString(unavailTimeCursor.getColumnIndex("UnavailableIdentifierType"));
            String unAvailUserId = unavailTimeCursor.getString(unavailTimeCursor.getColumnIndex("UnavailableUserId"));
            // Rows of user_id type apply only when the current user id equals the row's user id,
            // so with no current user they are all skipped. Rows of other types apply to everyone.
            if (identifierType.equals("user_id") && (currentUserId == null || !currentUserId.equals(unAvailUserId)))
            {
                continue;
            }
            existUnAvailTime = unavailTimeCursor.getString(unavailTimeCursor.getColumnIndex("UnavailableDay"));
            unavailTimeCursor.getLong(unavailTimeCursor.getColumnIndex("UnavailableTime"));
        }

        boolean timeAvailable = false;
        try {
            if (timeTableCursor.moveToNext()) {
                long startDateTime = timeTableCursor.getLong(timeTableCursor.getColumnIndex("StartDateTime"));
                long endDateTime = timeTableCursor.getLong(timeTableCursor.getColumnIndex("EndDateTime"));
                String currentTimeText;
                String currentDayText;
                timezoneType = timeTableCursor.getString(timeTableCursor.getColumnIndex("TimezoneType"));
                timeOffset = timeTableCursor.getInt(timeTableCursor.getColumnIndex("TimezoneOffset"));

                // Global times use UTC shifted by TimezoneOffset whole hours. The day name comes
                // from the shifted instant, and the minute of day comes from the UTC hour plus the
                // offset.
                if (timezoneType.equals("Global")) {
                    Calendar todayCalendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
                    SimpleDateFormat edf = new SimpleDateFormat("EE", Locale.ENGLISH);
                    edf.setTimeZone(TimeZone.getTimeZone("UTC"));
                    long offsetCurrentTime = System.currentTimeMillis() + (timeOffset * (60 * 60 * 1000));
                    currentDayText = edf.format(offsetCurrentTime);

                    int min = todayCalendar.get(Calendar.MINUTE);
                    // The minute of day is wrapped into 0 to 1439, also for negative totals.
                    // Example: UTC 22:30 with offset 9 gives 31*60+30 = 1890, and 1890 mod 1440 =
                    // 450 (07:30). UTC 02:15 with offset -5 gives -165, which becomes (-165+1440)
                    // mod 1440 = 1275 (21:15).
                    currentTimeText = Integer.toString((((todayCalendar.get(Calendar.HOUR_OF_DAY) + timeOffset) * 60 + min) % 1440 + 1440) % 1440);
                } else if (timezoneType.equals("Local")) {
                    // Local times use the device's default time zone for both the day name and the
                    // minute of day, so no wrapping is needed.
                    Calendar todayCalendar = Calendar.getInstance();
                    SimpleDateFormat edf = new SimpleDateFormat("EE", Locale.ENGLISH);
                    currentDayText = edf.format(System.currentTimeMillis());

                    int min = todayCalendar.get(Calendar.MINUTE);
                    currentTimeText = Integer.toString((todayCalendar.get(Calendar.HOUR_OF_DAY)) * 60 + min);
                } else {
                    // Any other TimezoneType ends the check as unavailable. A null one throws at
                    // the first equals and ends the same way.
                    throw new Exception("isCampaignIdTimeAvailable: invalid timezoneOffset: " + timeOffset);
                }

                // The blocked day is compared with the raw day name before Thu is rewritten below.
                // A block for Thursday therefore matches as Thu, while AvailableTime rows for
                // Thursday must say Thur.
                if (currentDayText.equals(existUnAvailTime))
                    throw new Exception("isCampaignIdTimeAvailable: one day close ");

                //Unavailable Time 정보 삭제
                SQLiteDatabase clearUnAvailableTime = dbHelper.getWritableDatabase();
                ContentValues clearValues = new ContentValues();
                clearValues.put("UnavailableDay", "");
                clearValues.put("UnavailableTime", 0L);

                clearUnAvailableTime.update(
                        "UnAvailableTimeTable",
                        clearValues,
                        "CampaignId= ? ",
                        new String[]{timeCheckCampaignId});

                // StartDateTime and EndDateTime are epoch milliseconds, and an EndDateTime of 0
                // means the campaign has no end.
                if (currentTimeLong < startDateTime) {
                    throw new Exception("isCampaignIdTimeAvailable: currentTimeMillis is earlier than startDateTime");
                }
                if (endDateTime < currentTimeLong && endDateTime != 0) {
                    throw new Exception("isCampaignIdTimeAvailable: currentTimeMillis over endDateTime");
                }

                //곧바로 불러오면 Thu 로 불러와서 따로 설정
                if (currentDayText.equals("Thu")) {
                    currentDayText = "Thur";
                }

                AbxLog.d("currentDay: " + currentDayText + ", currentMin: " + currentTimeText, true);
                // The outer parentheses keep the campaign filter on both branches, and inside them
                // AND binds tighter than OR. A row passes when its Day is today and StartMin <=
                // minute <= EndMin, both ends included, or when its Day is all. Example: a Mon row
                // with 540..1080 allows 09:00 through 18:00 on Mondays. The all row that
                // saveApiResponse writes for campaigns without windows passes at any minute.
                Cursor timeTableCursor2 = db.rawQuery("SELECT * FROM AvailableTime WHERE AvailableTime.CampaignId = ?  AND (AvailableTime.Day = '" + currentDayText + "' AND AvailableTime.StartMin <= " + currentTimeText + " AND AvailableTime.EndMin >= " + currentTimeText + " OR AvailableTime.Day = 'all')", new String[]{String.valueOf(timeCheckCampaignId)});

                if (timeTableCursor2.moveToNext()) {
                    timeAvailable = true;
                }
                CursorUtils.closeCursor(timeTableCursor2);
            } else {
                throw new Exception("isCampaignIdTimeAvailable: campaignId dateTime inAvailable");
            }
        } catch (Exception e) {
            AbxLog.w(e.toString(), true);
        } finally {
            // Both cursors are closed here on every path, including the early throws.
            CursorUtils.closeCursor(timeTableCursor);
            CursorUtils.closeCursor(unavailTimeCursor);
        }
        return timeAvailable;
    }

    /**
     * Checks the frequency caps for a campaign. The SQL already drops counter rows whose session
     * count reached a non-zero FrequencyCapPerSession, so no row means false. For each remaining
     * row, the per-user count must be below a non-zero cap. The period count must also be below a
     * non-zero per-period cap, unless the current period has already elapsed. A row that fails
     * throws and makes the whole result false, even when a later row would pass. For user_id
     * campaigns, rows of other users are skipped.
     */
    public final boolean isFrequencyAvailable(String frequencyCheckCampaignId){
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        //현재 identifier type
        String currentUserId = AdBrixRm.getUserId();

        String query;

        //import campaign 정보 들고옴
        query = "SELECT FrequencyLastGroupCount, FrequencyLastGroupStartTime" +
                ", CurrentFrequencyCapPerSession, CurrentFrequencyCapPerUser, FrequencyUserId" +
                ", FrequencyCapForPeriodInMinutes, FrequencyCapForPeriodPerPeriod" +
                ", FrequencyCapPerSession, InAppIdentifierType, FrequencyCapPerUser" +
                " FROM CurrentFrequency JOIN InAppMessage ON CurrentFrequency.CampaignId = InAppMessage.CampaignId" +
                " WHERE CurrentFrequency.CampaignId = ? " +
                " AND (CurrentFrequency.CurrentFrequencyCapPerSession  < InAppMessage.FrequencyCapPerSession" +
                " OR InAppMessage.FrequencyCapPerSession = 0 )";
        AbxLog.d("isCampaignIdFrequencyAvailableQuery: " + query, true);
        Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(frequencyCheckCampaignId)});

        boolean frequencyAvailable = false;
        try {
            // Stays null while rows are skipped. With no current user, every row of a user_id
            // campaign is skipped, which leaves it null and the result false.
            Boolean timeToShowPeriod = null;
            while (cursor.moveToNext()) {
                // FrequencyLastGroupStartTime and FrequencyLastGroupCount hold the start and the
                // count of the current period, and FrequencyCapForPeriodInMinutes is the period
                // length.
                long periodStartLong = cursor.getLong(cursor.getColumnIndex("FrequencyLastGroupStartTime"));
                int currentFrequencyPeriod = cursor.getInt(cursor.getColumnIndex("FrequencyLastGroupCount"));
                int currentFrequencyPerUser = cursor.getInt(cursor.getColumnIndex("CurrentFrequencyCapPerUser"));

                int currentFrequencyCapPeriod = cursor.getInt(cursor.getColumnIndex("FrequencyCapForPeriodInMinutes"));
                int frequencyCapPerPeriod = cursor.getInt(cursor.getColumnIndex("FrequencyCapForPeriodPerPeriod"));
                int frequencyCapPerUser = cursor.getInt(cursor.getColumnIndex("FrequencyCapPerUser"));

                long currentSystemTimeLong = System.currentTimeMillis();
                String identifierType = cursor.getString(cursor.getColumnIndex("InAppIdentifierType"));
                String frequencyUserId = cursor.getString(cursor.getColumnIndex("FrequencyUserId"));

                //identifier type 일치하는 지점 체크해야함
                if (identifierType != null && identifierType.equals("user_id")) {
                    //현재 user id 와 frequency info 상의 user id 일치 여부 확인
                    if (currentUserId != null && currentUserId.equals(frequencyUserId)) {
                        // A per-user cap of 0 means unlimited; otherwise the stored count must be
                        // below it, so with a cap of 3 a count of 3 fails.
                        if ((frequencyCapPerUser == 0) || (currentFrequencyPerUser < frequencyCapPerUser)) {
                            // The period check passes when there is no per-period cap, or when the
                            // window (start plus minutes times 60000, in long arithmetic) has
                            // already passed. Example: start 10:00, 60 minutes, cap 2, count 2. At
                            // 10:30 the count check fails; at 11:01 the window has passed and the
                            // check succeeds.
                            if ((frequencyCapPerPeriod == 0) || ((periodStartLong + (currentFrequencyCapPeriod * 60L * 1000L)) < currentSystemTimeLong)) {
                                // time reset avail
                                timeToShowPeriod = true;
                            } else if (currentFrequencyPeriod < frequencyCapPerPeriod) {
                                // time to show
                                timeToShowPeriod = true;
                            } else {
                                // invalid period
                                timeToShowPeriod = false;
                                throw new Exception("isCampaignIdFrequencyAvailable: frequency period is invalid");
                            }
                        } else {
                            // invalid perUser
                            throw new Exception("isCampaignIdFrequencyAvailable: frequency perUser is invalid");
                        }
                    }
                } else {
                    // Campaigns not of user_id type apply the same caps to every row, whatever
                    // user the row holds.
                    if ((frequencyCapPerUser == 0) || (currentFrequencyPerUser < frequencyCapPerUser)) {
                        if ((frequencyCapPerPeriod == 0) || ((periodStartLong + (currentFrequencyCapPeriod * 60L * 1000L)) < currentSystemTimeLong)) {
                            //time reset avail
                            timeToShowPeriod = true;
                        } else if (currentFrequencyPeriod < frequencyCapPerPeriod) {
                            //time to show
                            timeToShowPeriod = true;
                        } else {
                            //invalid period
                            timeToShowPeriod = false;
                            throw new Exception("isCampaignIdFrequencyAvailable: frequency period is invalid");
                        }
                    } else {
                        // invalid perUser
                        throw new Exception("isCampaignIdFrequencyAvailable: frequency perUser is invalid");
                    }
                }
                // the first row that allows showing decides
                if (timeToShowPeriod != null && timeToShowPeriod.booleanValue())
                    break;
            }
            if (timeToShowPeriod != null && timeToShowPeriod.booleanValue())
            {
                //frequency is Valid
                frequencyAvailable = true;
                // frequencyAvailable is already true here. The throw only routes to the warning
                // log, and the catch leaves the value as set.
                throw new Exception("isCampaignIdFrequencyAvailable: frequency is valid");
            }
        } catch(Exception e){
            AbxLog.w(e.toString(), true);
        } finally{
            // Closes the cursor on every path.
            CursorUtils.closeCursor(cursor);
        }
        return frequencyAvailable;
    }

    /**
     * Stores a campaign response. A response whose status is unchanged, or whose checksum is
     * __no_active_campaign__, only refreshes config values and leaves every table as it is.
     * Otherwise the campaign, trigger and window tables are emptied and refilled campaign by
     * campaign, and counter and block rows are created or given new end times. Config values are
     * then written, and counter and block rows that ended over ten days ago are deleted. A
     * JSONException thrown partway keeps the campaigns inserted so far and skips the later steps.
     */
    public final void saveApiResponse(String responseJson, String currentUserId) throws JSONException {

        ArrayList<String> campaignIdList = new ArrayList<>();

        //parse
        JSONObject holeResponseJson = new JSONObject(responseJson);
        JSONObject jsonData = new JSONObject();

        if (holeResponseJson.optJSONObject("data") != null) {
            jsonData = holeResponseJson.optJSONObject("data");
        }
        // optString and optInt give empty text or 0 for missing keys.
        String status = jsonData.optString("status");
        String checksum = jsonData.optString("checksum");
        int minutesToExpiry = jsonData.optInt("minutes_to_expiry");
        String commonJsUrl = jsonData.optString("common_js_url");

        if((status != null && status.equals("unchanged")) || (checksum != null && checksum.equals("__no_active_campaign__"))) {
            String debugTag = "insertApiResponse2Table: ";
            if (status != null && status.equals("unchanged")) {
                debugTag += "inAppMessage Campaign unchanged";
            } else {
                debugTag += "No Active Campaign";
            }
            AbxLog.d(debugTag, true);
            // The same four config writes are made after the campaign loop. The response time
            // comes from the device clock, not from the response.
            prefStore.putUnit(new ConfigUpdate(ConfigKey.STRING_IN_APP_MESSAGE_CHECKSUM, checksum, 5, InAppMessageDao.class.getName(), true));
            prefStore.putUnit(new ConfigUpdate(ConfigKey.INT_IN_APP_MESSAGE_MINUTES_TO_EXPIRY, minutesToExpiry, 5, InAppMessageDao.class.getName(), true));
            prefStore.putUnit(new ConfigUpdate(ConfigKey.LONG_IN_APP_MESSAGE_LAST_RESPONSE_TIME, System.currentTimeMillis(), 5, InAppMessageDao.class.getName(), true));
            prefStore.putUnit(new ConfigUpdate(ConfigKey.STRING_IN_APP_MESSAGE_COMMON_JS_URL, commonJsUrl, 5, InAppMessageDao.class.getName(), true));
            return;
        }

        JSONArray jsonMessages = jsonData.optJSONArray("in_app_messages");

        //기존 캠페인 데이터 전부 삭제
        int campaignDeletedRow = dbHelper.getWritableDatabase().delete("InAppMessage", null, null);
        AbxLog.d("deleteAllInAppMessageTable: Deleted row count = " + campaignDeletedRow, true);

        int triggersDeletedRow = dbHelper.getWritableDatabase().delete("Triggers", null, null);
        AbxLog.d("deleteAllTriggersTable: Deleted row count = " + triggersDeletedRow, true);

        int timeTableDeletedRow = dbHelper.getWritableDatabase().delete("AvailableTime", null, null);
        AbxLog.d("deleteAllAvailableTimeTable: Deleted row count = " + timeTableDeletedRow, true);

        // insert campaign & triggers & time & frequency
        for(int i = 0; i < jsonMessages.length(); i++)
        {
            //current Data
            JSONObject curData = new JSONObject();
            // Non-object entries become an empty object, which has no start time and so is skipped
            // by the parse check below.
            if(jsonMessages.optJSONObject(i) != null) {
                curData = jsonMessages.optJSONObject(i);
            }

            JSONObject contentsData = new JSONObject();
            if(curData.optJSONObject("contents") != null) {
                contentsData = curData.optJSONObject("contents");
            }

            JSONObject frequencyCapData = new JSONObject();
            if(curData.optJSONObject("frequency_cap") != null) {
                frequencyCapData = curData.optJSONObject("frequency_cap");
            }

            JSONArray triggers = new JSONArray();
            if(curData.optJSONArray("triggers") != null) {
                triggers = curData.optJSONArray("triggers");
            }

            JSONArray availableTimes = new JSONArray();
            if(curData.optJSONArray("available_time") != null)
                availableTimes = curData.optJSONArray("available_time");

            JSONObject extConfig = new JSONObject();
            if(curData.optJSONObject("ext_config") != null) {
                extConfig = curData.optJSONObject("ext_config");
            }

            String startDateTime = curData.optString("start_datetime");
            // The start time is read as UTC, first with milliseconds and then without them. If
            // both formats fail, the value stays 0 and the campaign is skipped below.
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS", Locale.US);
            format.setTimeZone(TimeZone.getTimeZone("UTC"));
            //milsec 없을경우도 대비
            SimpleDateFormat nonMilSecNonZFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
            nonMilSecNonZFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
            Date date;
            long startTimeLong = 0L;

            try {
                // DateFormat.parse(String) need not consume the whole text, so trailing characters
                // after the matched pattern, such as a zone letter, are ignored.
                date = format.parse(startDateTime);
                if (date != null) {
                    startTimeLong = date.getTime();
                }
            } catch (ParseException e) {
                try {
                    date = nonMilSecNonZFormat.parse(startDateTime);
                    if (date != null) {
                        startTimeLong = date.getTime();
                    }
                } catch (ParseException ne) {
                    AbxLog.w("getStartDateTimeLong: parse Error", true);
                }
            }

            // A result of -1 from DeepLinkUtils.parseDateToMillis is treated as a parse failure by
            // the skip check below.
            long endTimeLong = DeepLinkUtils.parseDateToMillis(curData.optString("end_datetime"));

            String lastUpdatedDateTime = curData.optString("last_updated_datetime");
            // No time zone is set on this format, so the last update time is read in the device's
            // default zone, unlike the UTC start time. The lookups use this value to break
            // priority ties.
            SimpleDateFormat updateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSSSSS'Z'", Locale.US);
            long lastUpdatedDateTimeLong = 0L;

            try {
                Date date2 = updateFormat.parse(lastUpdatedDateTime);
                if (date2 != null) {
                    lastUpdatedDateTimeLong = date2.getTime();
                }
            } catch (ParseException e) {
                AbxLog.w("getLastUpdatedDateTimeLong: parse Error", true);
            }

            String identifierType = curData.optString("identifier_type");
            campaignIdList.add(curData.optString("campaign_id"));

            //파싱 에러 발생시 이 캠페인만 건너뛴다
            if (startTimeLong == 0 || endTimeLong == (long) -1 || lastUpdatedDateTimeLong == 0) {
                AbxLog.d("insertApiResponse2Table: DateTime Parse Error", true);
                continue;
            }

            String campaignId = curData.optString("campaign_id");
            // A campaign without a campaign_id stores nothing, not even triggers or counters.
            if (!campaignId.equals("")) {
                //insert Data
                String extractExtAttr = curData.optJSONObject("ext_attr") == null ? null : curData.getJSONObject("ext_attr").toString();
                // A missing timezone_offset is stored as 0 hours.
                Integer timezoneOffset = curData.optInt("timezone_offset");
                String timezoneType   = curData.optString("timezone_type");
                String type = curData.optString("type");
                String position = curData.optJSONObject("position") == null ? null : curData.getJSONObject("position").getString("mobile");
                String html;
                // Newlines in the HTML become <br>, and missing contents or html are stored as
                // empty text.
                if (!CommonUtils.isNullOrEmpty(contentsData) && contentsData.has("html")) {
                    html = ((String) contentsData.get("html")).replace("\n", "<br>");
                }
                else {
                    html = "";
                }
                String bgStyleBgColor = contentsData.optJSONObject("bg_style") == null ? null : contentsData.getJSONObject("bg_style").getString("bg_color");
                String bgStyleOverlayColor = contentsData.optJSONObject("bg_style") == null ? null : contentsData.getJSONObject("bg_style").getString("overlay_color");
                // Missing caps are stored as 0, which isFrequencyAvailable and its SQL treat as no
                // limit.
                int frequencyCapPerSession = frequencyCapData.optInt("per_session");
                int frequencyCapPerUser = frequencyCapData.optInt("per_user");
                // Both period values come from the per_period object. Without it both are 0; with
                // it both keys are required, or getInt throws.
                int frequencyForPeriodInMinutes = frequencyCapData.optJSONObject("per_period") == null ? 0 : frequencyCapData.getJSONObject("per_period").getInt("period_in_minutes");
                int frequencyForPeriodPerPeriod = frequencyCapData.optJSONObject("per_period") == null ? 0 : frequencyCapData.getJSONObject("per_period").getInt("per_period");
                String extConfigString = extConfig.toString();

                // Campaign
                SQLiteDatabase campaignDb = dbHelper.getWritableDatabase();

                ContentValues campaignValues = new ContentValues();
                campaignValues.put("InAppIdentifierType", identifierType);
                campaignValues.put("CampaignId", campaignId);
                campaignValues.put("ExternalAttr", extractExtAttr);
                campaignValues.put("TimezoneOffset", timezoneOffset);
                campaignValues.put("TimezoneType", timezoneType);
                campaignValues.put("Position", position);
                campaignValues.put("Type", type);
                campaignValues.put("html", html);
                campaignValues.put("BgStyleBgColor", bgStyleBgColor);
                campaignValues.put("BgStyleOverlayColor", bgStyleOverlayColor);
                campaignValues.put("FrequencyCapPerSession", frequencyCapPerSession);
                campaignValues.put("FrequencyCapPerUser", frequencyCapPerUser);
                campaignValues.put("FrequencyCapForPeriodInMinutes", frequencyForPeriodInMinutes);
                campaignValues.put("FrequencyCapForPeriodPerPeriod", frequencyForPeriodPerPeriod);
                campaignValues.put("StartDateTime", startTimeLong);
                campaignValues.put("EndDateTime", endTimeLong);
                campaignValues.put("LastUpdatedTime", lastUpdatedDateTimeLong);
                campaignValues.put("ExtConfig", extConfigString);

                // CONFLICT_REPLACE replaces a row that clashes on a unique constraint of the
                // table, and -1 marks a failed insert.
                long newRowId = campaignDb.insertWithOnConflict("InAppMessage", null, campaignValues, SQLiteDatabase.CONFLICT_REPLACE);
                String logStr = (newRowId == -1) ? "Insert to InAppMessageTable fail" : "Insert Success, newRowId in InAppMessageTable : " + newRowId;
                AbxLog.d(logStr, true);

                //Triggers
                for (int j = 0; j < triggers.length(); j++)
                {
                    // Each trigger entry must be an object, or getJSONObject throws and stops the
                    // save.
                    JSONObject curTrigger = triggers.getJSONObject(j);

                    String trigEvn = curTrigger.optString("evt");
                    String trigType = curTrigger.optString("type");
                    int trigPriority = curTrigger.optInt("priority");
                    // evt_properties is stored as text, empty when missing, and is handed to
                    // Trigger in getInAppMessageForEvent.
                    String trigProps = curTrigger.optString("evt_properties");

                    SQLiteDatabase triggersDb = dbHelper.getWritableDatabase();

                    ContentValues triggersValues = new ContentValues();
                    triggersValues.put("CampaignId", campaignId);
                    triggersValues.put("Type", trigType);
                    triggersValues.put("EventName", trigEvn);
                    triggersValues.put("Priority", trigPriority);
                    triggersValues.put("evt_properties", trigProps);
                    triggersValues.put("TriggersIdentifierType", identifierType);

                    newRowId = triggersDb.insertWithOnConflict("Triggers", null, triggersValues, SQLiteDatabase.CONFLICT_REPLACE);
                    logStr = (newRowId == -1) ? "Insert to TriggersTable fail" : "Insert Success, newRowId in TriggersTable : " + newRowId;
                    AbxLog.d(logStr, true);
                }

                //AvailableTime
                if (availableTimes.length() == 0) {
                    insertAvailableTime(campaignId, "all", 0, 0, identifierType);
                } else {
                    // Each window becomes one row per day name with the same minutes. Example:
                    // days [Mon, Wed] with 540..1080 produce two rows.
                    for (int j = 0; j < availableTimes.length(); j++) {
                        JSONObject curAvailTime = availableTimes.getJSONObject(j);
                        JSONArray daysName = curAvailTime.getJSONArray("days");
                        for (int k = 0; k < daysName.length(); k ++) {
                            insertAvailableTime(
                                    campaignId,
                                    daysName.getString(k),
                                    curAvailTime.getInt("start_min"),
                                    curAvailTime.getInt("end_min"),
                                    identifierType
                            );
                        }
                    }
                }

                //frequency info 존재여부 확인
                SQLiteDatabase frequencyCheckDb = dbHelper.getReadableDatabase();
                // user_id campaigns look for the current user's counter row, while other campaigns
                // accept any counter row of the campaign. A null current user is bound as the text
                // null.
                String query = "SELECT * FROM CurrentFrequency WHERE CampaignId = ?";
                String[] queryArgs = new String[]{campaignId};

                if (identifierType.equals("user_id")) {
                    query = "SELECT * FROM CurrentFrequency WHERE CampaignId = ? AND FrequencyUserId = ?";
                    queryArgs = new String[]{campaignId, String.valueOf(currentUserId)};
                }
                AbxLog.d("isCurrentFrequencyExistQuery: " + query, true);

                Cursor frequencyTableCursor2 = frequencyCheckDb.rawQuery(query, queryArgs);

                //frequency info 없다면 새로 insert
                boolean frequencyInfoExist = false;
                if (frequencyTableCursor2.moveToNext()) {
                    frequencyInfoExist = true;
                }
                CursorUtils.closeCursor(frequencyTableCursor2);

                // A new counter row starts with zero counts and a period start of 0, so
                // isFrequencyAvailable treats its first period as already elapsed.
                if (!frequencyInfoExist){
                    //insert new frequency info
                    insertCurrentFrequency(campaignId, 0, 0, 0, 0, identifierType, currentUserId, endTimeLong);
                } else{
                    // update  end time(to delete rows from table when end time passed)
                    SQLiteDatabase frequencyDb = dbHelper.getWritableDatabase();

                    // Existing counters are kept. Only FrequencyEndDateTime is updated, on every
                    // counter row of the campaign whatever user it holds.
                    ContentValues frequencyValues = new ContentValues();
                    frequencyValues.put("FrequencyEndDateTime", endTimeLong);

                    // Which row to update, based on the ID
                    int freqCount = frequencyDb.update(
                            "CurrentFrequency",
                            frequencyValues,
                            "CampaignId= ? ",
                            new String[]{campaignId});
                    String freqResultLog = (freqCount == -1) ? "updateFrequencyEndTime Fail!" : "updateFrequencyEndTime SUCCESS";
                    AbxLog.d(freqResultLog, true);
                }

                // unAvailableTime 정보 체크
                SQLiteDatabase uavailableTimeDb = dbHelper.getReadableDatabase();
                // The same lookup rules as the counter check apply to the block rows.
                query = "SELECT * FROM UnAvailableTimeTable WHERE CampaignId = ?";
                queryArgs = new String[]{campaignId};

                if (identifierType.equals("user_id")) {
                    query = "SELECT * FROM UnAvailableTimeTable WHERE CampaignId = ? AND UnavailableUserId = ?";
                    queryArgs = new String[]{campaignId, String.valueOf(currentUserId)};
                }
                AbxLog.d("isUnavailableInfoExist: " + query, true);
                Cursor unavailableTimeTableCursor = uavailableTimeDb.rawQuery(query, queryArgs);

                boolean unAvailableInfoExist = false;
                if (unavailableTimeTableCursor.moveToNext()) {
                    unAvailableInfoExist = true;
                }
                CursorUtils.closeCursor(unavailableTimeTableCursor);

                if (!unAvailableInfoExist) {
                    //insert new unavailable info
                    uavailableTimeDb = dbHelper.getWritableDatabase();

                    // A new block row has an empty day and time 0, so it matches no day name in
                    // isTimeAvailable. A null or empty current user is stored as empty text.
                    ContentValues unavailableValues = new ContentValues();
                    unavailableValues.put("CampaignId", campaignId);
                    unavailableValues.put("UnavailableDay", "");
                    unavailableValues.put("UnavailableTime", 0);
                    unavailableValues.put("UnavailableEndDateTime", endTimeLong);
                    unavailableValues.put("UnavailableIdentifierType", identifierType);
                    if (CommonUtils.isNullOrEmpty(currentUserId))
                        unavailableValues.put("UnavailableUserId", "");
                    else
                        unavailableValues.put("UnavailableUserId", currentUserId);

                    newRowId = uavailableTimeDb.insertWithOnConflict("UnAvailableTimeTable", null, unavailableValues, SQLiteDatabase.CONFLICT_REPLACE);
                    logStr = (newRowId == -1) ? "Insert to UnAvailableTimeTable fail" : "Insert Success, newRowId in UnAvailableTimeTable : " + newRowId;
                    AbxLog.d(logStr, true);
                } else {
                    // update  end time(to delete rows from table when end time passed)
                    SQLiteDatabase unavailableDb = dbHelper.getWritableDatabase();

                    // As with counters, only the end time is updated, on all block rows of the
                    // campaign.
                    ContentValues unavailValues = new ContentValues();
                    unavailValues.put("UnavailableEndDateTime", endTimeLong);

                    // Which row to update, based on the ID
                    int unavailCount = unavailableDb.update(
                            "UnAvailableTimeTable",
                            unavailValues,
                            "CampaignId= ? ",
                            new String[]{campaignId});
                    String unavailResultLog = (unavailCount == -1) ? "updateUnavailableEndTime Fail!" : "updateUnavailableEndTime SUCCESS";
                    AbxLog.d(unavailResultLog, true);
                }
            }
        } // campaign loop
        // Config values are written only after every campaign was processed, so a JSONException in
        // the loop leaves them unwritten.
        prefStore.putUnit(new ConfigUpdate(ConfigKey.STRING_IN_APP_MESSAGE_CHECKSUM, checksum, 5, InAppMessageDao.class.getName(), true));
        prefStore.putUnit(new ConfigUpdate(ConfigKey.INT_IN_APP_MESSAGE_MINUTES_TO_EXPIRY, minutesToExpiry, 5, InAppMessageDao.class.getName(), true));
        prefStore.putUnit(new ConfigUpdate(ConfigKey.LONG_IN_APP_MESSAGE_LAST_RESPONSE_TIME, System.currentTimeMillis(), 5, InAppMessageDao.class.getName(), true));
        prefStore.putUnit(new ConfigUpdate(ConfigKey.STRING_IN_APP_MESSAGE_COMMON_JS_URL, commonJsUrl, 5, InAppMessageDao.class.getName(), true));

        //clear expired frequency in table
        SQLiteDatabase frequencyClearDb = dbHelper.getWritableDatabase();
        // The cutoff is ten days before now: 1000*60*60*24*10 = 864,000,000 ms. Rows whose stored
        // end time is at or before it are deleted from both tables.
        long expiredCheckTIme = System.currentTimeMillis() - (1000L * 60L * 60L * 24L * 10L);

        AbxLog.d("deleteAllCurrentFrequencyCapTable: expiredCheckTimeMillis = " + expiredCheckTIme, true);
        int cleardCount = frequencyClearDb.delete("UnAvailableTimeTable", "UnavailableEndDateTime<= " + expiredCheckTIme, null);
        AbxLog.d("deleteEndTimeExpiredCampaignFrequency: Deleted unavailable row count = " + cleardCount, true);
        cleardCount = frequencyClearDb.delete("CurrentFrequency", "FrequencyEndDateTime<= " + expiredCheckTIme, null);
        AbxLog.d("deleteEndTimeExpiredCampaignFrequency: Deleted frequency row count = " + cleardCount, true);
    }

    /**
     * Empties InAppMessage, Triggers, AvailableTime and CurrentFrequency, but not
     * UnAvailableTimeTable. It then resets the expiry minutes to 0 and the checksum to null in the
     * config store; the response time and common script URL are left as they are. Any exception is
     * logged and stops the remaining steps.
     */
    public final void clearAllTables() {
        try {
            SQLiteDatabase db = dbHelper.getWritableDatabase();

            int campaignDeletedRow = db.delete("InAppMessage", null, null);
            AbxLog.d("deleteAllInAppMessageTable: Deleted row count = " + campaignDeletedRow, true);

            int triggersDeletedRow = db.delete("Triggers", null, null);
            AbxLog.d("deleteAllTriggersTable: Deleted row count = " + triggersDeletedRow, true);

            int timeTableDeletedRow = db.delete("AvailableTime", null, null);
            AbxLog.d("deleteAllAvailableTimeTable: Deleted row count = " + timeTableDeletedRow, true);

            int frequencyTableDeletedRow = db.delete("CurrentFrequency", null, null);
            AbxLog.d("deleteAllCurrentFrequencyCapTable: Deleted row count = " + frequencyTableDeletedRow, true);

            prefStore.putUnit(new ConfigUpdate(ConfigKey.INT_IN_APP_MESSAGE_MINUTES_TO_EXPIRY, 0, 5, InAppMessageDao.class.getName(), true));
            prefStore.putUnit(new ConfigUpdate(ConfigKey.STRING_IN_APP_MESSAGE_CHECKSUM, null, 5, InAppMessageDao.class.getName(), true));
        } catch (Exception e) {
            AbxLog.e(e, true);
        }
    }

    /**
     * Writes one counter row. startTimeLong goes to FrequencyLastGroupStartTime and
     * startTimePerPeriod goes to FrequencyLastGroupCount. A null or empty userId is stored as
     * empty text, and a clash on a unique constraint replaces the older row.
     */
    public final void insertCurrentFrequency(String campaignId, int capPerSession, int capPerUser, long startTimeLong, int startTimePerPeriod, String identifierType, String userId, long endDateTime) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("CampaignId", campaignId);
        values.put("CurrentFrequencyCapPerSession", capPerSession);
        values.put("CurrentFrequencyCapPerUser", capPerUser);
        values.put("FrequencyLastGroupStartTime", startTimeLong);
        values.put("FrequencyLastGroupCount", startTimePerPeriod);
        values.put("FrequencyIdentifierType", identifierType);
        values.put("FrequencyEndDateTime", endDateTime);

        if (CommonUtils.isNullOrEmpty(userId))
            values.put("FrequencyUserId", "");
        else
            values.put("FrequencyUserId", userId);

        long newRowId = db.insertWithOnConflict("CurrentFrequency", null, values, SQLiteDatabase.CONFLICT_REPLACE);
        String logStr = (newRowId == -1) ? "insert to CurrentFrequencyCapTable fail" : "Insert Success, newRowId in CurrentFrequencyCapTable : " + newRowId;
        AbxLog.d(logStr, true);
    }


    /**
     * Writes one allowed window. day is a day name or all, and startMin and endMin are minutes of
     * the day that isTimeAvailable compares inclusively.
     */
    public final void insertAvailableTime(String campaignId, String day, int startMin, int endMin, String identifierType) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("CampaignId", campaignId);
        values.put("Day", day);
        values.put("StartMin", startMin);
        values.put("EndMin", endMin);
        values.put("AvailableIdentifierType", identifierType);

        long newRowId = db.insertWithOnConflict("AvailableTime", null, values, SQLiteDatabase.CONFLICT_REPLACE);
        String logStr = (newRowId == -1) ? "insert to AvailableTimeTable fail" : "Insert Success, newRowId in AvailableTimeTable : " + newRowId;
        AbxLog.d(logStr, true);
    }
}
