/*
 * Holds one action record, and the constructor chosen sets its shape. One rebuilds a record with
 * its request id and start and end times, one makes a session-length record tagged with source
 * "abx", and one mints its own id and datetime. logId, params, startTime, endTime and datetime
 * stay mutable after construction; the other fields are fixed.
 */
package io.selvedex.sdk.model;

import io.selvedex.sdk.utils.CommonUtils;

import java.util.Map;

import javax.annotation.Nullable;

public final class ActionLog {

    public final String requestId;
    public String logId;
    public final String source;
    public final String action;
    @Nullable
    public Map<String, Object> params;
    public final long sessionInterval;
    public final long sessionLength;
    public long startTime;
    public long endTime;
    public String datetime;

    /**
     * sessionInterval and sessionLength are set to 0 here; only the ids, times and params passed
     * in are kept.
     */
    public ActionLog(String logId, String requestId, String source,
                     String action, @Nullable Map<String, Object> params,
                     long startTime, long endTime, String datetime) {
        CommonUtils.getCurrentUTCInDBFormat();
        this.requestId = requestId;
        this.logId = logId;
        this.source = source;
        this.action = action;
        this.params = params;
        this.sessionInterval = 0;
        this.sessionLength = 0;
        this.startTime = startTime;
        this.endTime = endTime;
        this.datetime = datetime;
    }

    /**
     * requestId and params are null, and the interval and both times are 0, so only sessionLength,
     * the id and the datetime carry data.
     */
    public ActionLog(String logId, String action, long sessionLength, String datetime) {
        CommonUtils.getCurrentUTCInDBFormat();
        this.requestId = null;
        this.logId = logId;
        this.source = "abx";
        this.action = action;
        this.params = null;
        this.sessionInterval = 0;
        this.sessionLength = sessionLength;
        this.startTime = 0L;
        this.endTime = 0L;
        this.datetime = datetime;
    }

    public ActionLog(String source, String action, @Nullable Map<String, Object> params, long sessionInterval, long sessionLength) {
        // A single clock reading feeds both the datetime string and the generated logId, so both
        // are derived from the same instant.
        long timeMillis = System.currentTimeMillis();
        String datetime = CommonUtils.getCurrentUTCInDBFormat(timeMillis);

        this.requestId = null;
        this.logId = CommonUtils.randomUUIDWithCurrentTime(timeMillis);
        this.source = source;
        this.action = action;
        this.params = params;
        this.sessionInterval = sessionInterval;
        this.sessionLength = sessionLength;
        this.startTime = 0;
        this.endTime = 0;
        this.datetime = datetime;
    }
}
