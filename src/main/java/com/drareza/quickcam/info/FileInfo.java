/*
 * Describes one local media file by Uri, name, path and an optional video thumbnail path, and
 * carries it through a Parcel in the fixed order uri, name, path, thumbnail path.
 */
package com.drareza.quickcam.info;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

public class FileInfo implements Parcelable
{
    public Uri uri;
    public String name;
    public String path;
    public String videoThumbPath;

    /**
     * Creates an empty instance whose public fields the caller fills in directly.
     */
    public FileInfo() {}

    public FileInfo(Parcel in)
    {
        uri = in.readParcelable(Uri.class.getClassLoader());
        name = in.readString();
        path = in.readString();
        videoThumbPath = in.readString();
    }

    @Override
    public String toString()
    {
        // Builds a three-line debug string of name, path and uri; videoThumbPath is not included.
        String str = "";

        str += "file name : " + name;
        str += "\nfile path : " + path;
        str += "\nfile uri : " + uri;

        return str;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flag)
    {
        // The Uri is nested with flags 0 and read back with the Uri class loader in the Parcel
        // constructor.
        out.writeParcelable(uri, 0);
        out.writeString(name);
        out.writeString(path);
        out.writeString(videoThumbPath);
    }

    public static final Creator< FileInfo > CREATOR = new Creator<FileInfo>() {
        @Override
        public FileInfo createFromParcel(Parcel in) {
            return new FileInfo(in);
        }

        @Override
        public FileInfo[] newArray(int size) {
            return new FileInfo[size];
        }
    };
}
