/*
 * Bundles what a call or chat room needs into one Parcelable: a UserInfo, Twilio and Agora token
 * strings, a chat key, an lb key, user and call types and a video flag. Fields are written and
 * read in the same fixed order.
 */
package com.drareza.quickcam.info;

import android.os.Parcel;
import android.os.Parcelable;

public class RoomInfo implements Parcelable
{
    public UserInfo userInfo;

    public String twilioToken;
    public String agoraToken;
    public String chatKey;

    public int lbKey;

    public int userType;
    public int callType;

    public boolean hasVideo;

    public RoomInfo() {}

    public RoomInfo(Parcel in)
    {
        // The nested UserInfo is read with the UserInfo class loader; a null userInfo written by
        // writeParcelable comes back as null.
        userInfo = in.readParcelable(UserInfo.class.getClassLoader());
        twilioToken = in.readString();
        agoraToken = in.readString();
        chatKey = in.readString();
        lbKey = in.readInt();
        userType = in.readInt();
        callType = in.readInt();
        // hasVideo is stored as 1 or 0, and only 1 reads back as true.
        hasVideo = in.readInt() == 1;
    }

    @Override
    public int describeContents() { return 0; }

    @Override
    public void writeToParcel(Parcel out, int flag)
    {
        out.writeParcelable(userInfo, 0);
        out.writeString(twilioToken);
        out.writeString(agoraToken);
        out.writeString(chatKey);
        out.writeInt(lbKey);
        out.writeInt(userType);
        out.writeInt(callType);
        out.writeInt(hasVideo ? 1 : 0);
    }

    public static final Creator< RoomInfo > CREATOR = new Creator<RoomInfo>() {
        @Override
        public RoomInfo createFromParcel(Parcel in) { return new RoomInfo(in); }

        @Override
        public RoomInfo[] newArray(int size) { return new RoomInfo[size]; }
    };
}
