/*
 * Extends FileData with a local file path; the parcel holds the parent's fields followed by path,
 * and the Parcel constructor reads them in that order.
 */
package com.drareza.quickcam.fileselector;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

public class ImageData extends FileData
{
    public String path;

    public ImageData(Uri uri, String filePath, String path)
    {
        super(uri, filePath);
        this.path = path;
    }

    public ImageData(Parcel in)
    {
        super(in);
        this.path = in.readString();
    }

    /**
     * super.toString ends with a newline, so path lands on its own third line.
     */
    @Override
    public final String toString()
    {
        return (super.toString() + "path : " + path);
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags)
    {
        super.writeToParcel(dest, flags);
        dest.writeString(this.path);
    }

    /**
     * Its own CREATOR, so unparceling through ImageData yields an ImageData rather than a
     * FileData.
     */
    public static final Parcelable.Creator<ImageData> CREATOR = new Parcelable.Creator<ImageData>()
    {
        @Override
        public ImageData createFromParcel(Parcel source)
        {
            return new ImageData(source);
        }

        @Override
        public ImageData[] newArray(int size)
        {
            return new ImageData[size];
        }
    };
}
