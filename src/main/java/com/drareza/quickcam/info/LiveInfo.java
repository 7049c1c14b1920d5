/*
 * Reuses UserInfo's JSON parsing and parceling unchanged; its own CREATOR makes unparceling yield
 * a LiveInfo instead of a plain UserInfo.
 */
package com.drareza.quickcam.info;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public class LiveInfo extends UserInfo
{
    public LiveInfo(JSONObject json)
    {
        super(json);
    }

    public LiveInfo(Parcel in)
    {
        super(in);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flag)
    {
        // Only the base fields are written, matching the Parcel constructor, which reads only
        // through super(in).
        super.writeToParcel(out, flag);
    }

    public static final Parcelable.Creator< LiveInfo > CREATOR = new Parcelable.Creator<LiveInfo>() {
        @Override
        public LiveInfo createFromParcel(Parcel in) { return new LiveInfo(in); }

        @Override
        public LiveInfo[] newArray(int size) { return new LiveInfo[size]; }
    };
}
