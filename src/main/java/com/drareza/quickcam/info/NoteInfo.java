/*
 * Represents one message in a conversation group on top of the user fields from UserInfo. JSON
 * parsing fills the message fields key by key after the base class has parsed its own. The Parcel
 * form writes the UserInfo block first and then the message fields, and the Parcel constructor
 * reads them back in that same order. msgType holds one of the MESSAGE_TYPE_* codes.
 */
package com.drareza.quickcam.info;

import android.os.Parcel;
import android.os.Parcelable;

import java.text.SimpleDateFormat;

import org.json.JSONException;
import org.json.JSONObject;

public class NoteInfo extends UserInfo
{
    public static final int MESSAGE_TYPE_TEXT = 0;
    public static final int MESSAGE_TYPE_JSON = 1;
    public static final int MESSAGE_TYPE_IMAGE = 2;
    public static final int MESSAGE_TYPE_VIDEO = 3;
    public static final int MESSAGE_TYPE_FILE = 4;

    /**
     * Shared parser for the 14-digit reg_dt timestamp, using the default time zone.
     */
    private static final SimpleDateFormat mDateFormat = new SimpleDateFormat("yyyyMMddHHmmss");

    public int tgKey;   //그룹키
    public int tmKey;   //메시지키
    public int notReadCount;
    public int msgUserKey;
    public int msgType; //메시지 타입 (MESSAGE_TYPE_*)
    public long date;
    public String msg;
    public String translateMsg;

    /**
     * translateMsg has no JSON key here and stays null unless a caller assigns it.
     */
    public NoteInfo(JSONObject json)
    {
        super(json);

        try {
            tgKey = json.getInt("tg_key");
        } catch(JSONException e) {}
        try {
            tmKey = json.getInt("tm_key");
        } catch(JSONException e) {}
        try {
            notReadCount = json.getInt("not_read_count");
        } catch(JSONException e) {}
        try {
            msgUserKey = json.getInt("msg_user_key");
        } catch(JSONException e) {}
        try {
            msgType = json.getInt("msg_type");
        } catch(JSONException e) {}
        try {
            msg = json.getString("msg");
        } catch(JSONException e) {}
        try {
            // Catches Exception rather than only JSONException because parse can also throw
            // ParseException; on any failure date remains 0.
            date = mDateFormat.parse(json.getString("reg_dt")).getTime();
        } catch(Exception e) {}
    }

    public NoteInfo(Parcel in)
    {
        // Base fields must be read first because writeToParcel writes them first through super.
        super(in);

        tgKey = in.readInt();
        tmKey = in.readInt();
        notReadCount = in.readInt();
        msgUserKey = in.readInt();
        msgType = in.readInt();
        date = in.readLong();
        msg = in.readString();
        translateMsg = in.readString();
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flag)
    {
        super.writeToParcel(out, flag);

        out.writeInt(tgKey);
        out.writeInt(tmKey);
        out.writeInt(notReadCount);
        out.writeInt(msgUserKey);
        out.writeInt(msgType);
        // date goes out as a long, between the int fields and the two strings, matching the read
        // order.
        out.writeLong(date);
        out.writeString(msg);
        out.writeString(translateMsg);
    }

    public static final Parcelable.Creator< NoteInfo > CREATOR = new Parcelable.Creator<NoteInfo>() {
        @Override
        public NoteInfo createFromParcel(Parcel in) { return new NoteInfo(in); }

        @Override
        public NoteInfo[] newArray(int size) { return new NoteInfo[size]; }
    };
}
