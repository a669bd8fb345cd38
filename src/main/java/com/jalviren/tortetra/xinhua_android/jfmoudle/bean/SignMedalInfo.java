/*
 * Carries one medal's fields with plain accessors and implements Parcelable, so an instance can
 * ride in an Intent or Bundle and be rebuilt on the other side through CREATOR;
 * JFManager.showSignMedal accepts one.
 */
package com.jalviren.tortetra.xinhua_android.jfmoudle.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 签到勋章信息
 */
public class SignMedalInfo extends BaseBean implements Parcelable {
    private String cover;
    private boolean has;
    private int hasCondition;
    private String hasConditionDesc;
    private String hasCover;
    private int medalId;
    private String name;
    private int reachCount;
    private String userUuid;
    private boolean wear;

    public String getCover() {
        return cover;
    }

    public int getHasCondition() {
        return hasCondition;
    }

    public String getHasConditionDesc() {
        return hasConditionDesc;
    }

    public String getHasCover() {
        return hasCover;
    }

    public int getMedalId() {
        return medalId;
    }

    public String getName() {
        return name;
    }

    public int getReachCount() {
        return reachCount;
    }

    public String getUserUuid() {
        return userUuid;
    }

    public boolean isHas() {
        return has;
    }

    public boolean isWear() {
        return wear;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public void setHas(boolean has) {
        this.has = has;
    }

    public void setHasCondition(int hasCondition) {
        this.hasCondition = hasCondition;
    }

    public void setHasConditionDesc(String hasConditionDesc) {
        this.hasConditionDesc = hasConditionDesc;
    }

    public void setHasCover(String hasCover) {
        this.hasCover = hasCover;
    }

    public void setMedalId(int medalId) {
        this.medalId = medalId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setReachCount(int reachCount) {
        this.reachCount = reachCount;
    }

    public void setUserUuid(String userUuid) {
        this.userUuid = userUuid;
    }

    public void setWear(boolean wear) {
        this.wear = wear;
    }

    @Override
    public int describeContents() {
        // Returns 0 because only strings, ints and bytes are written, with no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order is the wire format: the private constructor reads these ten values in
        // exactly this order. Adding, dropping or moving a field here needs the same change there,
        // or every later value is read from the wrong place.
        dest.writeString(this.cover);
        // Booleans go out as one byte, 1 for true and 0 for false; the reader turns any nonzero
        // byte back into true.
        dest.writeByte(this.has ? (byte) 1 : (byte) 0);
        dest.writeInt(this.hasCondition);
        dest.writeString(this.hasConditionDesc);
        dest.writeString(this.hasCover);
        dest.writeInt(this.medalId);
        dest.writeString(this.name);
        dest.writeInt(this.reachCount);
        dest.writeString(this.userUuid);
        dest.writeByte(this.wear ? (byte) 1 : (byte) 0);
    }

    /**
     * Being the only constructor and private, it leaves CREATOR as the way code outside the class
     * obtains instances.
     */
    private SignMedalInfo(Parcel in) {
        // readString returns null for a string written as null, so unset string fields survive the
        // round trip as null.
        this.cover = in.readString();
        this.has = in.readByte() != 0;
        this.hasCondition = in.readInt();
        this.hasConditionDesc = in.readString();
        this.hasCover = in.readString();
        this.medalId = in.readInt();
        this.name = in.readString();
        this.reachCount = in.readInt();
        this.userUuid = in.readString();
        this.wear = in.readByte() != 0;
    }

    /**
     * Android finds this public static field by name when unmarshalling, for example on
     * getParcelableExtra; newArray only allocates an empty typed array.
     */
    public static final Parcelable.Creator<SignMedalInfo> CREATOR = new Parcelable.Creator<SignMedalInfo>() {
        @Override
        public SignMedalInfo createFromParcel(Parcel source) {
            return new SignMedalInfo(source);
        }

        @Override
        public SignMedalInfo[] newArray(int size) {
            return new SignMedalInfo[size];
        }
    };
}
