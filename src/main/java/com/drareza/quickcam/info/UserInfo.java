/*
 * Base user record shared by most info types here: it parses profile, location, balance and status
 * fields from server JSON and writes them to and reads them from a Parcel. Subclasses call
 * super(json) or super(in) and then handle their own fields, so the base block always comes first
 * in a subclass parcel, and the base read and write orders must stay in step with each other.
 */
package com.drareza.quickcam.info;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfo implements Parcelable
{
    /**
     * Sentinel for a user without a server key; userKey starts at this value and keeps it when
     * user_key is absent.
     */
    public static final int INVALID_KEY = -1;

    public String nickName;
    public String profileImage;
    public String distance;
    public String area;
    public String country;
    public String lang;
    public String topic;

    public int userKey = INVALID_KEY;
    public int siteKey;
    public int pid;
    public int age;
    public int gender;
    public int chargePoint;
    public int point;
    public int cash;

    public boolean busy;
    public boolean friend;

    public boolean isFirstTalk;

    public UserInfo() {}

    /**
     * Delegates to parseUserJson, which is final, so a subclass override cannot run from this
     * constructor before the subclass fields are set up.
     */
    public UserInfo(JSONObject json)
    {
        parseUserJson(json);
    }

    /**
     * Read order mirrors writeToParcel: seven strings, eight ints, then three flags stored as
     * ints, where any nonzero value reads as true.
     */
    public UserInfo(Parcel in)
    {
        nickName = in.readString();
        profileImage = in.readString();
        distance = in.readString();
        area = in.readString();
        country = in.readString();
        lang = in.readString();
        topic = in.readString();
        userKey = in.readInt();
        siteKey = in.readInt();
        pid = in.readInt();
        age = in.readInt();
        gender = in.readInt();
        chargePoint = in.readInt();
        point = in.readInt();
        cash = in.readInt();
        busy = in.readInt() != 0;
        friend = in.readInt() != 0;
        isFirstTalk = in.readInt() != 0;
    }

    /**
     * Reads each key in its own try, so an absent or wrongly typed key leaves only that field at
     * its default. Booleans come from ints and are true only for exactly 1.
     */
    public final void parseUserJson(JSONObject json)
    {
        try {
            nickName = json.getString("nick");
        } catch(JSONException e) {}
        try {
            profileImage = json.getString("profile_img");
        } catch(JSONException e) {}
        try {
            // Turns the integer distance into display text: 3 becomes "3km", 0 becomes "0km" and
            // any negative value becomes null.
            int distanceInt = json.getInt("distance");
            distance = distanceInt < 0 ? null : (distanceInt + "km");
        } catch(JSONException e) {}
        try {
            area = json.getString("area");
        } catch(JSONException e) {}
        try {
            country = json.getString("country");
        } catch(JSONException e) {}
        try {
            lang = json.getString("lang");
        } catch(JSONException e) {}
        try {
            topic = json.getString("profile_msg");
        } catch(JSONException e) {}
        try {
            userKey = json.getInt("user_key");
        } catch(JSONException e) {}
        try {
            siteKey = json.getInt("site_key");
        } catch(JSONException e) {}
        try {
            pid = json.getInt("pid");
        } catch(JSONException e) {}
        try {
            age = json.getInt("age");
        } catch(JSONException e) {}
        try {
            // gender keeps the raw sex code; its values are not interpreted here.
            gender = json.getInt("sex");
        } catch(JSONException e) {}
        try {
            chargePoint = json.getInt("charge_ruby");
        } catch(JSONException e) {}
        try {
            point = json.getInt("ruby");
        } catch(JSONException e) {}
        try {
            // cash is read from the key m.
            cash = json.getInt("m");
        } catch(JSONException e) {}
        try {
            busy = json.getInt("on_tel") == 1;
        } catch(JSONException e) {}
        try {
            friend = json.getInt("friend") == 1;
        } catch(JSONException e) {}
        try {
            isFirstTalk = json.getInt("first_talk") == 1;
        } catch(JSONException e) {}
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flag)
    {
        out.writeString(nickName);
        out.writeString(profileImage);
        out.writeString(distance);
        out.writeString(area);
        out.writeString(country);
        out.writeString(lang);
        out.writeString(topic);
        out.writeInt(userKey);
        out.writeInt(siteKey);
        out.writeInt(pid);
        out.writeInt(age);
        out.writeInt(gender);
        out.writeInt(chargePoint);
        out.writeInt(point);
        out.writeInt(cash);

        // Flags go last as 1 or 0, in the same order the Parcel constructor reads them.
        out.writeInt(busy ? 1 : 0);
        out.writeInt(friend ? 1 : 0);
        out.writeInt(isFirstTalk ? 1 : 0);
    }

    public static final Creator< UserInfo > CREATOR = new Creator<UserInfo>() {
        @Override
        public UserInfo createFromParcel(Parcel in) { return new UserInfo(in); }

        @Override
        public UserInfo[] newArray(int size) { return new UserInfo[size]; }
    };
}
