/*
 * Extends FileData with a thumbnail bitmap and a duration string for a picked video. The parcel
 * carries uri, fileName, thumb and then duration, and the Parcel constructor reads them back in
 * that order.
 */
package com.drareza.quickcam.fileselector;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

public class VideoData extends FileData
{
    /** 비디오의 Thumbnail Material */
    public Bitmap thumb;

    /** 비디오의 길이 등록 */
    public String duration;

    /**
     * thumb and duration stay null until VideoSelector fills them in.
     */
    public VideoData(Uri uri, String filePath)
    {
        super(uri, filePath);
    }

    public VideoData(Parcel in)
    {
        super(in);
        this.thumb = in.readParcelable(Bitmap.class.getClassLoader());
        this.duration = in.readString();
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags)
    {
        super.writeToParcel(dest, flags);
        dest.writeParcelable(this.thumb, flags);
        dest.writeString(this.duration);
    }

    /**
     * Its own CREATOR, so unparceling yields a VideoData with its extra fields.
     */
    public static final Parcelable.Creator<VideoData> CREATOR = new Parcelable.Creator<VideoData>()
    {
        @Override
        public VideoData createFromParcel(Parcel source)
        {
            return new VideoData(source);
        }

        @Override
        public VideoData[] newArray(int size)
        {
            return new VideoData[size];
        }
    };
}
