/*
 * Adds one live-session record to the user fields parsed by UserInfo, including a timestamp turned
 * into display text.
 */
package com.drareza.quickcam.info;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class LiveHistoryInfo extends UserInfo
{
    /**
     * Both formats are static, shared by all instances, and use the default locale and time zone.
     */
    private static final SimpleDateFormat mDateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
    private static final SimpleDateFormat mTimeFormat = new SimpleDateFormat("aa hh:mm");

    public int lhKey;
    public int liveTime;
    public int liveType;

    public long date;
    public String time;

    public LiveHistoryInfo(JSONObject json)
    {
        super(json);

        try {
            lhKey = json.getInt("lh_key");
        } catch(JSONException e) {}
        try {
            liveTime = json.getInt("l_time");
        } catch(JSONException e) {}
        try {
            liveType = json.getInt("l_type");
        } catch(JSONException e) {}
        try {
            // reg_dt is read as a 14-digit yyyyMMddHHmmss string, parsed to epoch milliseconds,
            // then reformatted as an AM/PM marker plus 12-hour time. If the key is missing or
            // unparseable, the catch leaves date at 0 and time null.
            date = mDateFormat.parse(json.getString("reg_dt")).getTime();
            time = mTimeFormat.format(new Date(date));
        } catch(Exception e) {}
    }
}
