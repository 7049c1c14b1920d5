/*
 * Names a single media item for a viewer as a URL plus a type flag, TYPE_IMAGE or TYPE_VIDEO, and
 * carries both through a Parcel.
 */
package com.drareza.quickcam.info;

import android.os.Parcel;
import android.os.Parcelable;

public class ImageViewerInfo implements Parcelable
{
    public static final int TYPE_IMAGE = 0;
    public static final int TYPE_VIDEO = 1;

    public int type;

    public String url;

    /**
     * Type always starts as TYPE_IMAGE; a caller showing a video has to set it afterwards.
     */
    public ImageViewerInfo(String url)
    {
        type = TYPE_IMAGE;

        this.url = url;
    }

    public ImageViewerInfo(Parcel in)
    {
        type = in.readInt();
        url = in.readString();
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flag)
    {
        // Type is written first and url second, matching the read order in the Parcel constructor.
        out.writeInt(type);
        out.writeString(url);
    }

    public static final Creator< ImageViewerInfo > CREATOR = new Creator<ImageViewerInfo>() {
        @Override
        public ImageViewerInfo createFromParcel(Parcel in) {
            return new ImageViewerInfo(in);
        }

        @Override
        public ImageViewerInfo[] newArray(int size) {
            return new ImageViewerInfo[size];
        }
    };
}
