/*
 * Describes a gift item by name, price, image resources and a ruby-only flag; it can be passed
 * through a Parcel and printed as JSON text.
 */
package com.drareza.quickcam.info;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public class GiftInfo implements Parcelable
{
    public String giftName;
    public int price;
    public int imageResourceId;
    public int gifImageResourceId;
    public boolean rubyOnly;

    public GiftInfo() {}

    public GiftInfo(Parcel in)
    {
        giftName = in.readString();
        price = in.readInt();
        imageResourceId = in.readInt();
        // The flag is stored inverted: writeToParcel writes 0 for true and 1 for false, so reading
        // 0 yields true, and both sides must change together.
        rubyOnly = in.readInt() == 0;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flag)
    {
        out.writeString(giftName);
        out.writeInt(price);
        out.writeInt(imageResourceId);
        out.writeInt(rubyOnly ? 0 : 1);
    }

    @Override
    public String toString()
    {
        // Returns a JSON string of the four parceled fields; if building it throws a
        // JSONException, it falls back to Object's default string.
        try {
            JSONObject json = new JSONObject();
            json.put("giftName", giftName);
            json.put("price", price);
            json.put("imageResourceId", imageResourceId);
            json.put("rubyOnly", rubyOnly);

            return json.toString();
        } catch(JSONException e) {
            e.printStackTrace();
        }

        return super.toString();
    }

    public static final Parcelable.Creator< GiftInfo > CREATOR = new Parcelable.Creator<GiftInfo>() {
        @Override
        public GiftInfo createFromParcel(Parcel in) { return new GiftInfo(in); }

        @Override
        public GiftInfo[] newArray(int size) { return new GiftInfo[size]; }
    };
}
