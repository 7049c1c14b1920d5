/*
 * Holds one event or point record, filled either from a server JSON object or from a Parcel, and
 * written back to a Parcel for passing between Android components. The JSON constructor reads each
 * key separately, so a missing or mistyped key leaves only that field at its default (0 or null)
 * while the rest still load. Parcel reads and writes follow the same field order, which lets
 * CREATOR rebuild an equal object.
 */
package com.drareza.quickcam.info;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public class EventInfo implements Parcelable
{
    public int spKey;   //유저 포인트 idx
    public String spType;   //포인트 타입
    public int spPoint; //+가산 -감산
    public String title;    //이벤트 제목
    public String img;
    public String url;
    public int ppiId;
    public String regDt;

    /**
     * Must read fields in exactly the order writeToParcel writes them; reordering either side
     * shifts every later value.
     */
    public EventInfo(Parcel in)
    {
        spKey = in.readInt();
        spType = in.readString();
        spPoint = in.readInt();
        title = in.readString();
        img = in.readString();
        url = in.readString();
        ppiId = in.readInt();
        regDt = in.readString();
    }

    public EventInfo(JSONObject json)
    {
        // Each key gets its own try, so one failure does not skip the remaining keys.
        try {
            spKey = json.getInt("sp_key");
        } catch(JSONException e) {}
        try {
            spType = json.getString("sp_type");
        } catch(JSONException e) {}
        try {
            spPoint = json.getInt("sp_point");
        } catch(JSONException e) {}
        try {
            title = json.getString("title");
        } catch(JSONException e) {}
        try {
            img = json.getString("img");
        } catch(JSONException e) {}
        try {
            url = json.getString("url");
        } catch(JSONException e) {}
        try {
            ppiId = json.getInt("ppi_id");
        } catch(JSONException e) {}
        try {
            regDt = json.getString("reg_dt");
        } catch(JSONException e) {}
    }

    @Override
    public int describeContents() { return 0; }

    @Override
    public void writeToParcel(Parcel out, int flag)
    {
        out.writeInt(spKey);
        out.writeString(spType);
        out.writeInt(spPoint);
        out.writeString(title);
        out.writeString(img);
        out.writeString(url);
        out.writeInt(ppiId);
        out.writeString(regDt);
    }

    public static final Creator< EventInfo > CREATOR = new Creator<EventInfo>() {
        @Override
        public EventInfo createFromParcel(Parcel in) { return new EventInfo(in); }

        @Override
        public EventInfo[] newArray(int size) { return new EventInfo[size]; }
    };
}
