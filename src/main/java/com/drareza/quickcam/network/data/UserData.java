/*
 * Immutable record of one user's profile and account values that Android can pass between
 * components as a Parcel. The constructor, writeToParcel and Creator.createFromParcel all handle
 * the 29 fields in one fixed order: 23 ints and 6 Strings. That order is the wire format, since
 * createFromParcel rebuilds an equal object only because both sides step through the fields
 * identically. equals, hashCode and toString cover every field, so two instances are equal only
 * when all 29 values match.
 */
package com.drareza.quickcam.network.data;

import android.os.Parcel;
import android.os.Parcelable;

import kotlin.jvm.internal.Intrinsics;

public final class UserData implements Parcelable {
    /**
     * Android finds the unparceling factory through a public static field that must be named
     * CREATOR; removing or renaming it makes reading this class from a Parcel fail at runtime.
     */
    public static final Parcelable.Creator<UserData> CREATOR = new Creator();
    /**
     * Declaration order here is not the serialization order. Only the order used by the
     * constructor, writeToParcel and createFromParcel matters, so a new field may be declared
     * anywhere but must be added at the same position in all three.
     */
    private final int age;
    private final String area;
    private final int cubic;
    private final int cupon;
    private final String country;
    private final int first_live;
    private final int first_talk;
    private final int hide_yn;
    private final String lang;
    private final int live_recv_rank;
    private final int live_send_rank;
    private final int m;
    private final String nick;
    private final int on_tel;
    private final int pid;
    private final String profile_img;
    private final String profile_msg;
    private final int real_yn;
    private final int recv_time;
    private final int ruby;
    private final int send_time;
    private final int sex;
    private final int site_key;
    private final int talk_recv_rank;
    private final int talk_send_rank;
    private final int user_key;
    private final int use_gift_ruby;
    private final int use_tel_ruby;
    private final int vip;

    /**
     * Zero means none of the fields carries a file descriptor, which holds because every field is
     * an int or a String.
     */
    public final int describeContents() {
        return 0;
    }

    /**
     * Parameters follow the Parcel layout exactly. createFromParcel passes its reads positionally,
     * so swapping two parameters of the same type would silently swap values instead of failing to
     * compile.
     */
    public UserData(int user_key, int site_key, int pid, String nick, int sex, int age, String area, String profile_msg, String profile_img, String country, String lang, int hide_yn, int real_yn, int ruby, int cubic, int m, int cupon, int recv_time, int send_time, int use_tel_ruby, int use_gift_ruby, int vip, int talk_recv_rank, int talk_send_rank, int live_recv_rank, int live_send_rank, int first_talk, int first_live, int on_tel) {
        this.user_key = user_key;
        this.site_key = site_key;
        this.pid = pid;
        this.nick = nick;
        this.sex = sex;
        this.age = age;
        this.area = area;
        this.profile_msg = profile_msg;
        this.profile_img = profile_img;
        this.country = country;
        this.lang = lang;
        this.hide_yn = hide_yn;
        this.real_yn = real_yn;
        this.ruby = ruby;
        this.cubic = cubic;
        this.m = m;
        this.cupon = cupon;
        this.recv_time = recv_time;
        this.send_time = send_time;
        this.use_tel_ruby = use_tel_ruby;
        this.use_gift_ruby = use_gift_ruby;
        this.vip = vip;
        this.talk_recv_rank = talk_recv_rank;
        this.talk_send_rank = talk_send_rank;
        this.live_recv_rank = live_recv_rank;
        this.live_send_rank = live_send_rank;
        this.first_talk = first_talk;
        this.first_live = first_live;
        this.on_tel = on_tel;
    }

    /**
     * Layout written: three ints, then nick, then two ints, then five Strings (area through lang),
     * then eighteen ints from hide_yn to on_tel. flags is not consulted because no field is itself
     * Parcelable.
     */
    public final void writeToParcel(Parcel out, int flags) {
        out.writeInt(this.user_key);
        out.writeInt(this.site_key);
        out.writeInt(this.pid);
        out.writeString(this.nick);
        out.writeInt(this.sex);
        out.writeInt(this.age);
        out.writeString(this.area);
        out.writeString(this.profile_msg);
        out.writeString(this.profile_img);
        out.writeString(this.country);
        out.writeString(this.lang);
        out.writeInt(this.hide_yn);
        out.writeInt(this.real_yn);
        out.writeInt(this.ruby);
        out.writeInt(this.cubic);
        out.writeInt(this.m);
        out.writeInt(this.cupon);
        out.writeInt(this.recv_time);
        out.writeInt(this.send_time);
        out.writeInt(this.use_tel_ruby);
        out.writeInt(this.use_gift_ruby);
        out.writeInt(this.vip);
        out.writeInt(this.talk_recv_rank);
        out.writeInt(this.talk_send_rank);
        out.writeInt(this.live_recv_rank);
        out.writeInt(this.live_send_rank);
        out.writeInt(this.first_talk);
        out.writeInt(this.first_live);
        out.writeInt(this.on_tel);
    }

    public static final class Creator implements Parcelable.Creator<UserData> {
        public final UserData createFromParcel(Parcel parcel) {
            // Java evaluates arguments left to right, so each read takes the next value in the
            // order writeToParcel wrote them: 3 readInt, 1 readString, 2 readInt, 5 readString,
            // then 18 readInt.
            return new UserData(parcel.readInt(), parcel.readInt(), parcel.readInt(), parcel.readString(),
                    parcel.readInt(), parcel.readInt(), parcel.readString(), parcel.readString(), parcel.readString(),
                    parcel.readString(), parcel.readString(),
                    parcel.readInt(), parcel.readInt(), parcel.readInt(), parcel.readInt(), parcel.readInt(), parcel.readInt(),
                    parcel.readInt(), parcel.readInt(), parcel.readInt(), parcel.readInt(), parcel.readInt(), parcel.readInt(),
                    parcel.readInt(), parcel.readInt(), parcel.readInt(), parcel.readInt(), parcel.readInt(), parcel.readInt());
        }

        /**
         * Required by Parcelable.Creator; the array comes back with every slot null for the caller
         * to fill.
         */
        public final UserData[] newArray(int size) {
            return new UserData[size];
        }
    }

    public final int getUser_key() {
        return this.user_key;
    }

    /**
     * Fields appear in constructor order, and a null String prints as the word null through string
     * concatenation.
     */
    public final String toString() {
        return "UserData(user_key=" + this.user_key + ", site_key=" + this.site_key + ", pid=" + this.pid + ", nick=" + this.nick + ", sex=" + this.sex + ", age=" + this.age + ", area=" + this.area + ", profile_msg=" + this.profile_msg + ", profile_img=" + this.profile_img + ", country=" + this.country + ", lang=" + this.lang + ", hide_yn=" + this.hide_yn + ", real_yn=" + this.real_yn + ", ruby=" + this.ruby + ", cubic=" + this.cubic + ", m=" + this.m + ", cupon=" + this.cupon + ", recv_time=" + this.recv_time + ", send_time=" + this.send_time + ", use_tel_ruby=" + this.use_tel_ruby + ", use_gift_ruby=" + this.use_gift_ruby + ", vip=" + this.vip + ", talk_recv_rank=" + this.talk_recv_rank + ", talk_send_rank=" + this.talk_send_rank + ", live_recv_rank=" + this.live_recv_rank + ", live_send_rank=" + this.live_send_rank + ", first_talk=" + this.first_talk + ", first_live=" + this.first_live + ", on_tel=" + this.on_tel + ")";
    }

    public final int hashCode() {
        // Standard 31-based polynomial over all 29 fields in constructor order, with each String
        // folded in through its own hashCode. For example, user_key 2 and site_key 5 give 2*31+5 =
        // 67 before pid is added. int overflow simply wraps, which is harmless for hashing. It
        // uses the same fields as equals, so equal objects hash alike.
        return (((((((((((((((((((((((((((((((((((((((((((((((((((((((this.user_key * 31) + this.site_key) * 31) + this.pid) * 31) + this.nick.hashCode()) * 31) + this.sex) * 31) + this.age) * 31) + this.area.hashCode()) * 31) + this.profile_msg.hashCode()) * 31) + this.profile_img.hashCode()) * 31) + this.country.hashCode()) * 31) + this.lang.hashCode()) * 31) + this.hide_yn) * 31) + this.real_yn) * 31) + this.ruby) * 31) + this.cubic) * 31) + this.m) * 31) + this.cupon) * 31) + this.recv_time) * 31) + this.send_time) * 31) + this.use_tel_ruby) * 31) + this.use_gift_ruby) * 31) + this.vip) * 31) + this.talk_recv_rank) * 31) + this.talk_send_rank) * 31) + this.live_recv_rank) * 31) + this.live_send_rank) * 31) + this.first_talk) * 31) + this.first_live) * 31) + this.on_tel;
    }

    public final boolean equals(Object other) {
        // Reference shortcut that also makes equals reflexive without comparing any fields.
        if (this == other) {
            return true;
        }
        // instanceof is false for null, so equals(null) returns false here. The class is final, so
        // no subclass can break symmetry.
        if (!(other instanceof UserData)) {
            return false;
        }
        UserData userData = (UserData) other;
        if (this.user_key != userData.user_key) {
            return false;
        }
        if (this.site_key != userData.site_key) {
            return false;
        }
        if (this.pid != userData.pid) {
            return false;
        }
        // Intrinsics.areEqual treats two nulls as equal and otherwise defers to String.equals, so
        // the String fields compare by content and are null-safe.
        if (!Intrinsics.areEqual((Object) this.nick, (Object) userData.nick)) {
            return false;
        }
        if (this.sex != userData.sex) {
            return false;
        }
        if (this.age != userData.age) {
            return false;
        }
        if (!Intrinsics.areEqual((Object) this.area, (Object) userData.area)) {
            return false;
        }
        if (!Intrinsics.areEqual((Object) this.profile_msg, (Object) userData.profile_msg)) {
            return false;
        }
        if (!Intrinsics.areEqual((Object) this.profile_img, (Object) userData.profile_img)) {
            return false;
        }
        if (!Intrinsics.areEqual((Object) this.country, (Object) userData.country)) {
            return false;
        }
        if (!Intrinsics.areEqual((Object) this.lang, (Object) userData.lang)) {
            return false;
        }
        if (this.hide_yn != userData.hide_yn) {
            return false;
        }
        if (this.real_yn != userData.real_yn) {
            return false;
        }
        if (this.ruby != userData.ruby) {
            return false;
        }
        if (this.cubic != userData.cubic) {
            return false;
        }
        if (this.m != userData.m) {
            return false;
        }
        if (this.cupon != userData.cupon) {
            return false;
        }
        if (this.recv_time != userData.recv_time) {
            return false;
        }
        if (this.send_time != userData.send_time) {
            return false;
        }
        if (this.use_tel_ruby != userData.use_tel_ruby) {
            return false;
        }
        if (this.use_gift_ruby != userData.use_gift_ruby) {
            return false;
        }
        if (this.vip != userData.vip) {
            return false;
        }
        if (this.talk_recv_rank != userData.talk_recv_rank) {
            return false;
        }
        if (this.talk_send_rank != userData.talk_send_rank) {
            return false;
        }
        if (this.live_recv_rank != userData.live_recv_rank) {
            return false;
        }
        if (this.live_send_rank != userData.live_send_rank) {
            return false;
        }
        if (this.first_talk != userData.first_talk) {
            return false;
        }
        if (this.first_live != userData.first_live) {
            return false;
        }
        if (this.on_tel != userData.on_tel) {
            return false;
        }
        // Reached only when all 29 fields matched. The checks run in constructor order and stop at
        // the first difference.
        return true;
    }
}
