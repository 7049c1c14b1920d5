/*
 * Holds one terms entry with a title, content text and a required flag, and reads it from a Parcel
 * in the same order it is written.
 */
package com.drareza.quickcam.info;

import android.os.Parcel;
import org.json.JSONObject;
import android.os.Parcelable;

/**
 * Terms entry, built from the site info JSON or from a Parcel.
 */
public class TermsInfo implements Parcelable
{
    public String title;
    public String content;
    /**
     * Kept as an int; the code does not interpret its values.
     */
    public int required;

    public TermsInfo(JSONObject json)
    {
        // optString and optInt never throw: a missing title or content becomes an empty string and
        // a missing required becomes 0, unlike the getX-with-catch pattern elsewhere here, which
        // leaves fields null.
        title = json.optString("title");
        content = json.optString("content");
        required = json.optInt("required");
    }

    public TermsInfo(Parcel in)
    {
        title = in.readString();
        content = in.readString();
        required = in.readInt();
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flag)
    {
        out.writeString(title);
        out.writeString(content);
        out.writeInt(required);
    }

    public static final Creator< TermsInfo > CREATOR = new Creator<TermsInfo>() {
        @Override
        public TermsInfo createFromParcel(Parcel in) { return new TermsInfo(in); }

        @Override
        public TermsInfo[] newArray(int size) { return new TermsInfo[size]; }
    };
}
