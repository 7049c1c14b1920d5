/*
 * Wraps a message string, an optional translated string and a UserData, and carries them across
 * parcels. The translation is the only field that can be set after construction. writeToParcel
 * writes msg, then the translation, then the user's own fields inline. createFromParcel reads them
 * in that same order and rebuilds the user through UserData.CREATOR.
 */
package com.drareza.quickcam.network.data;

import android.os.Parcel;
import android.os.Parcelable;

import kotlin.jvm.internal.Intrinsics;

final public class LiveMessageData implements Parcelable
{
	public static final Parcelable.Creator<LiveMessageData> CREATOR = new LiveMessageData.Creator();

	private final String msg;
	/**
	 * Mutable and part of equals and hashCode, so setting it changes the object's hash.
	 */
	private String translatedMessage;
	private final UserData user;

	public LiveMessageData(String msg, String translatedMsg, UserData user){
		super();
		this.msg = msg;
		this.translatedMessage = translatedMsg;
		this.user = user;
	}

	public String getMsg(){
		return msg;
	}

	public String getTranslatedMessage(){
		return translatedMessage;
	}

	public UserData getUser(){
		return user;
	}

	public void setTranslatedMessage(String str){
		this.translatedMessage = str;
	}


	@Override
	public int hashCode()
	{
		// msg and user are dereferenced here without a null check, so hashCode needs both to be
		// non-null. Only translatedMessage may be null, and it then hashes as 0.
		int msgHash = this.msg.hashCode();
		String translated = this.translatedMessage;
		int translatedHash;
		if(translated == null)
		{
			translatedHash = 0;
		}
		else
		{
			translatedHash = translated.hashCode();
		}

		return (msgHash * 31 + translatedHash) * 31 + this.user.hashCode();
	}

	@Override
	public boolean equals(Object obj)
	{
		if(this == obj)
		{
			return true;
		}
		else if(!(obj instanceof LiveMessageData))
		{
			return false;
		}
		else
		{
			LiveMessageData other = (LiveMessageData)obj;
			if(!Intrinsics.areEqual(this.msg, other.msg))
			{
				return false;
			}
			else if(!Intrinsics.areEqual(this.translatedMessage, other.translatedMessage))
			{
				return false;
			}
			else if(!Intrinsics.areEqual(this.user, other.user))
			{
				return false;
			}
			else
			{
				return true;
			}
		}
	}

	@Override
	public String toString()
	{
		return "LiveMessageData(msg=" + this.msg + ", translatedMessage=" + this.translatedMessage + ", user=" + this.user + ")";
	}

	@Override
	public int describeContents(){
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int flags)
	{
		Intrinsics.checkNotNullParameter(parcel, "out");
		parcel.writeString(this.msg);
		parcel.writeString(this.translatedMessage);
		// The user is written in place with no class marker. The reader must therefore call
		// UserData.CREATOR directly at this exact position, not a generic parcelable read.
		this.user.writeToParcel(parcel, flags);
	}

	public static final class Creator implements android.os.Parcelable.Creator
	{
		public final Object createFromParcel(Parcel parcel)
		{
			Intrinsics.checkNotNullParameter(parcel, "parcel");
			return new LiveMessageData(parcel.readString(), parcel.readString(), UserData.CREATOR.createFromParcel(parcel));
		}

		public final Object[] newArray(int size)
		{
			return new LiveMessageData[size];
		}
	}
}
