/*
 * Adds a talk entry to the UserInfo fields: a title, up to three image URLs, a date string, a key
 * and a new flag. The JSON constructor lets the base class parse its fields first and then calls
 * parseTalkJson for the talk part. The Parcel form writes the UserInfo block first and then title,
 * the three images, date, tbKey and isNew, and the Parcel constructor reads them back in that
 * order.
 */
package com.drareza.quickcam.info;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public class TalkInfo extends UserInfo
{
    /**
     * -1 marks an entry with no key; it stays -1 when tb_key is absent from the JSON.
     */
    public int tbKey = -1;
    public String title;
    public String image1Url;
    public String image2Url;
    public String image3Url;
    public String date;
    public boolean isNew;

    /**
     * Leaves every field at its default, with userKey at INVALID_KEY and tbKey at -1;
     * parseTalkJson can fill the talk part later.
     */
    public TalkInfo() {}

    public TalkInfo(JSONObject json)
    {
        super(json);

        parseTalkJson(json);
    }

    public TalkInfo(Parcel in)
    {
        super(in);

        title = in.readString();
        image1Url = in.readString();
        image2Url = in.readString();
        image3Url = in.readString();
        date = in.readString();
        tbKey = in.readInt();
        // Any nonzero int reads as true; writeToParcel writes only 1 or 0.
        isNew = in.readInt() != 0;
    }

    /**
     * Public so it can refill an existing instance, and final so the constructor's call cannot
     * reach a subclass override. Each key is read on its own; isNew is true only when new_yn is
     * exactly 1.
     */
    public final void parseTalkJson(JSONObject json)
    {
        try {
            title = json.getString("title");
        } catch(JSONException e) {}
        try {
            image1Url = json.getString("img1");
        } catch(JSONException e) {}
        try {
            image2Url = json.getString("img2");
        } catch(JSONException e) {}
        try {
            image3Url = json.getString("img3");
        } catch(JSONException e) {}
        try {
            date = json.getString("reg_dt");
        } catch(JSONException e) {}
        try {
            tbKey = json.getInt("tb_key");
        } catch(JSONException e) {}
        try {
            isNew = json.getInt("new_yn") == 1;
        } catch(JSONException e){}
    }

    @Override
    public int describeContents() { return 0; }

    @Override
    public void writeToParcel(Parcel out, int flag)
    {
        super.writeToParcel(out, flag);

        out.writeString(title);
        out.writeString(image1Url);
        out.writeString(image2Url);
        out.writeString(image3Url);
        out.writeString(date);
        out.writeInt(tbKey);
        out.writeInt(isNew ? 1 : 0);
    }

    public static final Parcelable.Creator< TalkInfo > CREATOR = new Parcelable.Creator<TalkInfo>() {
        @Override
        public TalkInfo createFromParcel(Parcel in) { return new TalkInfo(in); }

        @Override
        public TalkInfo[] newArray(int size) { return new TalkInfo[size]; }
    };
}
