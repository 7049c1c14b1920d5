/*
 * Holds a picked file's content uri and a name, and carries both across Parcel boundaries so a
 * result can be passed between components. writeToParcel writes uri and then fileName, and the
 * Parcel constructor reads them back in that same order; subclasses append their own fields after
 * these two.
 */
package com.drareza.quickcam.fileselector;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

public class FileData implements Parcelable
{
    /** 파일 참조 */
    public Uri uri;

    /** 파일 명 */
    public String fileName;

    @Override
    public String toString()
    {
        StringBuilder  builder;

        builder = new StringBuilder();

        if (uri == null)
        {
            builder.append("uri is null");
        }
        else
        {
            builder.append("uri : ");
            builder.append(uri.toString());
        }

        builder.append("\n");
        builder.append("fileName : ");
        builder.append(fileName);
        builder.append("\n");

        return (builder.toString());
    }

    public FileData(Uri uri, String filePath)
    {
        this.uri = uri;
        this.fileName = filePath;
    }

    public FileData(Parcel in)
    {
        this.uri = in.readParcelable(Uri.class.getClassLoader());
        this.fileName = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeParcelable(this.uri, 0);
        dest.writeString(this.fileName);
    }

    /**
     * Final, so subclasses that carry extra fields still report no special contents.
     */
    @Override
    public final int describeContents()
    {
        return 0;
    }

    public static final Parcelable.Creator<FileData> CREATOR = new Parcelable.Creator<FileData>()
    {
        @Override
        public FileData createFromParcel(Parcel source)
        {
            return new FileData(source);
        }

        @Override
        public FileData[] newArray(int size)
        {
            return new FileData[size];
        }
    };
}
