/*
 * Holds ten values, nine ints and an error string, and carries them across Android parcels.
 * writeToParcel writes the fields in declaration order, and Creator.createFromParcel reads them
 * back in that order straight into the constructor, whose parameters follow the same order, so all
 * three must change together. equals and hashCode cover all ten fields; two null error strings
 * count as equal, and a null one hashes as 0. Only charge_user_ruby can change after construction,
 * through setChargeUserRuby.
 */
package com.drareza.quickcam.network.data;

import android.os.Parcel;
import android.os.Parcelable;

import kotlin.jvm.internal.Intrinsics;

final public class LiveChatRubyData implements Parcelable
{
	/**
	 * Parcelable requires a public static field named CREATOR; it holds the nested Creator below.
	 */
	public static final Parcelable.Creator<LiveChatRubyData> CREATOR = new LiveChatRubyData.Creator();

	private final int result;
	private final int ruby;
	private final int reward_m;
	private final int able_time;
	/**
	 * Unlike the other fields it is not final, because setChargeUserRuby replaces it. It also
	 * feeds hashCode, so changing it while the object is a hash set element or map key leaves it
	 * filed under the old hash.
	 */
	private int charge_user_ruby;
	private final int charge_user_cupon;
	private final int charge_ruby_total;
	private final int reward_user_ruby;
	private final int reward_m_total;
	private final String error_msg;

	/**
	 * Parameter order is the parcel order. createFromParcel passes nine readInt results and then
	 * readString by position, so swapping two int parameters would silently swap values instead of
	 * failing to compile.
	 */
	public LiveChatRubyData(int result, int ruby, int rewardM, int ableTime,
			int chargeUserRuby, int chargeUserCoupon, int chargeRubyTotal,
			int rewardUserRuby,int rewardMTotal,
			String errorMsg){
		this.result = result;
		this.ruby = ruby;
		this.reward_m = rewardM;
		this.able_time = ableTime;
		this.charge_user_ruby = chargeUserRuby;
		this.charge_user_cupon = chargeUserCoupon;
		this.charge_ruby_total = chargeRubyTotal;
		this.reward_user_ruby = rewardUserRuby;
		this.reward_m_total = rewardMTotal;
		this.error_msg = errorMsg;
	}

	/**
	 * Only result, ruby, able_time, charge_user_ruby, reward_m_total and error_msg have getters;
	 * the other four ints are reachable only through toString, equals and the parcel.
	 */
	public int getAbleTime(){
		return able_time;
	}

	public void setChargeUserRuby(int value){
		this.charge_user_ruby = value;
	}

	public int getChargeUserRuby(){
		return charge_user_ruby;
	}

	public String getErrorMsg(){
		return error_msg;
	}

	public int getResult(){
		return result;
	}

	public int getRewardMTotal(){
		return reward_m_total;
	}

	public int getRuby(){
		return ruby;
	}

	@Override
	public String toString()
	{
		return "LiveChatRubyData(result=" + this.result + ", ruby=" + this.ruby + ", reward_m=" + this.reward_m + ", able_time=" + this.able_time + ", charge_user_ruby=" + this.charge_user_ruby + ", charge_user_cupon=" + this.charge_user_cupon + ", charge_ruby_total=" + this.charge_ruby_total + ", reward_user_ruby=" + this.reward_user_ruby + ", reward_m_total=" + this.reward_m_total + ", error_msg=" + this.error_msg + ")";
	}

	@Override
	public int hashCode()
	{
		// A 31-multiplier fold over the fields in declaration order, where int overflow wraps
		// silently. Example: with every int 0 except reward_m_total = 1 and error_msg null, hash
		// stays 0 until reward_m_total makes it 1, and the final step returns 1 * 31 + 0 = 31.
		int hash = this.result;
		hash = hash * 31 + this.ruby;
		hash = hash * 31 + this.reward_m;
		hash = hash * 31 + this.able_time;
		hash = hash * 31 + this.charge_user_ruby;
		hash = hash * 31 + this.charge_user_cupon;
		hash = hash * 31 + this.charge_ruby_total;
		hash = hash * 31 + this.reward_user_ruby;
		hash = hash * 31 + this.reward_m_total;
		String errorMsg = this.error_msg;
		int errorMsgHash;
		// A null error string hashes as 0, which keeps hashing consistent with equals, where two
		// nulls match.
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
	public boolean equals(Object obj)
	{
		if(this == obj)
		{
			return true;
		}
		else if(!(obj instanceof LiveChatRubyData))
		{
			return false;
		}
		else
		{
			LiveChatRubyData other = (LiveChatRubyData)obj;
			if(this.result != other.result)
			{
				return false;
			}
			else if(this.ruby != other.ruby)
			{
				return false;
			}
			else if(this.reward_m != other.reward_m)
			{
				return false;
			}
			else if(this.able_time != other.able_time)
			{
				return false;
			}
			else if(this.charge_user_ruby != other.charge_user_ruby)
			{
				return false;
			}
			else if(this.charge_user_cupon != other.charge_user_cupon)
			{
				return false;
			}
			else if(this.charge_ruby_total != other.charge_ruby_total)
			{
				return false;
			}
			else if(this.reward_user_ruby != other.reward_user_ruby)
			{
				return false;
			}
			else if(this.reward_m_total != other.reward_m_total)
			{
				return false;
			}
			else if(!Intrinsics.areEqual(this.error_msg, other.error_msg))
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
	public int describeContents()
	{
		// 0 because no field is a file descriptor.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int flags)
	{
		// Throws on a null parcel; "out" is only the parameter name shown in that error.
		Intrinsics.checkNotNullParameter(parcel, "out");
		parcel.writeInt(this.result);
		parcel.writeInt(this.ruby);
		parcel.writeInt(this.reward_m);
		parcel.writeInt(this.able_time);
		parcel.writeInt(this.charge_user_ruby);
		parcel.writeInt(this.charge_user_cupon);
		parcel.writeInt(this.charge_ruby_total);
		parcel.writeInt(this.reward_user_ruby);
		parcel.writeInt(this.reward_m_total);
		// The string goes last and may be null; writeString records the null, so readString gives
		// it back as null.
		parcel.writeString(this.error_msg);
	}

	public static final class Creator implements android.os.Parcelable.Creator
	{
		public final Object createFromParcel(Parcel parcel)
		{
			Intrinsics.checkNotNullParameter(parcel, "parcel");
			// Java evaluates arguments left to right, so the nine readInt calls consume the ints
			// in the order writeToParcel wrote them.
			return new LiveChatRubyData(parcel.readInt(), parcel.readInt(), parcel.readInt(), parcel.readInt(), parcel.readInt(), parcel.readInt(), parcel.readInt(), parcel.readInt(), parcel.readInt(), parcel.readString());
		}

		public final Object[] newArray(int size)
		{
			return new LiveChatRubyData[size];
		}
	}

}
