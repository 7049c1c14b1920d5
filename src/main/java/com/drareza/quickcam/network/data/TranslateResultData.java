/*
 * Holds an int result and five strings, slang, tlang, msg, extra and tmsg, with value equality and
 * parcel support. The parcel layout is the int followed by the strings in that order.
 * writeToParcel writes it and createFromParcel reads it back by position into the constructor.
 * Only result, extra and tmsg have getters.
 */
package com.drareza.quickcam.network.data;

import android.os.Parcel;
import android.os.Parcelable;

import kotlin.jvm.internal.Intrinsics;

final public class TranslateResultData implements Parcelable
{
	public static final Parcelable.Creator<TranslateResultData> CREATOR = new TranslateResultData.Creator();

    private final int result;
    private final String slang;
    private final String tlang;
    private final String msg;
    private final String extra;
    private final String tmsg;

	public int getResult(){
		return result;
	}

	public String getExtra(){
		return extra;
	}

	public String getTmsg(){
		return tmsg;
	}

	@Override
	public boolean equals(Object other) {

		// Every field takes part, and Intrinsics.areEqual treats two nulls as equal, so equals
		// accepts null strings.
		return this == other
				|| ( other instanceof TranslateResultData
				&& result == ( ( (TranslateResultData) other ).result )
				&& Intrinsics.areEqual( this.slang, ( (TranslateResultData) other ).slang )
				&& Intrinsics.areEqual( this.tlang, ( (TranslateResultData) other ).tlang )
				&& Intrinsics.areEqual( this.msg, ( (TranslateResultData) other ).msg )
				&& Intrinsics.areEqual( this.extra, ( (TranslateResultData) other ).extra )
				&& Intrinsics.areEqual( this.tmsg, ( (TranslateResultData) other ).tmsg ) );
	}

	@Override
	public int hashCode() {
		// Unlike equals, this calls hashCode on each string directly, so hashing requires all five
		// strings to be non-null. That includes values rebuilt from a parcel, where readString
		// returns null for a string written as null.
		int l = result;
		l = l * 31 + slang.hashCode();
		l = l * 31 + tlang.hashCode();
		l = l * 31 + msg.hashCode();
		l = l * 31 +  extra.hashCode();
		l = l * 31 + tmsg.hashCode();
		return l;
	}

    @Override
    public String toString()
    {
    return "TranslateResultData(result=" + this.result + ", slang=" + this.slang + ", tlang=" + this.tlang + ", msg=" + this.msg + ", extra=" + this.extra + ", tmsg=" + this.tmsg + ")";
    }

    /**
     * Argument order must match createFromParcel, which passes the int and then the five
     * readString results in the order writeToParcel wrote them.
     */
    public TranslateResultData(int result,String slang,String tlang,String msg,String extra,String tmsg ){
    	this.result = result;
    	this.slang = slang;
    	this.tlang = tlang;
    	this.msg = msg;
    	this.extra = extra;
    	this.tmsg = tmsg;
    }

	@Override
    public int describeContents(){
    	return 0;
    }

	@Override
	public void writeToParcel(Parcel parcel, int flags)
	{
		// Throws on a null parcel; "out" is only the name used in that error.
		Intrinsics.checkNotNullParameter(parcel, "out");
		parcel.writeInt(this.result);
		parcel.writeString(this.slang);
		parcel.writeString(this.tlang);
		parcel.writeString(this.msg);
		parcel.writeString(this.extra);
		parcel.writeString(this.tmsg);
	}

	public static final class Creator implements android.os.Parcelable.Creator
	{
		public final Object createFromParcel(Parcel in)
		{
			Intrinsics.checkNotNullParameter(in, "parcel");
			return new TranslateResultData(in.readInt(), in.readString(), in.readString(), in.readString(), in.readString(), in.readString());
		}

		public final Object[] newArray(int size)
		{
			return new TranslateResultData[size];
		}
	}

}
