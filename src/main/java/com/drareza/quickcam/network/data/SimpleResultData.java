/*
 * Carries an int result and an error string that may be null, with value equality and parcel
 * support. writeToParcel writes the int and then the string, and Creator.createFromParcel reads
 * them in that order into the constructor.
 */
package com.drareza.quickcam.network.data;

import android.os.Parcel;
import android.os.Parcelable;

import kotlin.jvm.internal.Intrinsics;

final public class SimpleResultData implements Parcelable
{
    public static final Parcelable.Creator<SimpleResultData> CREATOR = new SimpleResultData.Creator();

    private final int result;
    private final String error_msg;

    public SimpleResultData(int result,String errorMsg){
    	super();
    	this.result=result;
    	this.error_msg=errorMsg;
    }

    public String getErrorMsg(){
    	return error_msg;
    }

    public int getResult(){
    	return result;
    }

    @Override
    public boolean equals(Object obj) {

			if( this == obj ) {
				return true;
			}

			if( !( obj instanceof SimpleResultData ) ) {
				return false;
			}

			final SimpleResultData other = (SimpleResultData) obj;

			if( result != other.result ) {
				return false;
			}

			// Null-aware comparison: two null error strings are equal.
			if( !Intrinsics.areEqual( error_msg, other.error_msg ) ) {
				return false;
			}

			return true;
    }

    @Override
    public int hashCode()
    {
    	// Example: result 1 with a null error string gives 1 * 31 + 0 = 31. Equal objects get
    	// equal hashes because both methods use the same two fields.
    	int hash = this.result;
    	String errorMsg = this.error_msg;
    	int errorMsgHash;
    	if(errorMsg == null)
    	{
    		errorMsgHash = 0;
    	}
    	else
    	{
    		errorMsgHash = errorMsg.hashCode();
    	}

    	return hash * 31 + errorMsgHash;
    }

    @Override
    public String toString()
    {
    	return "SimpleResultData(result=" + this.result + ", error_msg=" + this.error_msg + ")";
    }

	@Override
    public int describeContents(){
    	return 0;
    }

	@Override
	public void writeToParcel(Parcel parcel, int flags)
	{
		Intrinsics.checkNotNullParameter(parcel, "out");
		parcel.writeInt(this.result);
		parcel.writeString(this.error_msg);
	}

	public static final class Creator implements android.os.Parcelable.Creator
	{
		public final Object createFromParcel(Parcel parcel)
		{
			Intrinsics.checkNotNullParameter(parcel, "parcel");
			// readInt runs before readString because Java evaluates arguments left to right, which
			// matches the write order.
			return new SimpleResultData(parcel.readInt(), parcel.readString());
		}

		public final Object[] newArray(int size)
		{
			return new SimpleResultData[size];
		}
	}

}
