package com.jalviren.tortetra.xinhua_android.jfmoudle.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Carries twelve sign-in fields (flags, day and value counts, ids, and the last sign date kept as
 * a raw string) with plain accessors. It implements Parcelable so it can travel in an Intent or
 * Bundle. writeToParcel and the protected Parcel constructor together define the wire format and
 * must stay in step.
 */
public class SignResData  extends BaseBean implements Parcelable {
    private boolean alreadySign;
    private int continuitySignDay;
    private int grade;
    private int growthValue;
    private int signGrowthValue;
    private int id;
    private String lastSignDate;
    private int score;
    private String userUuid;
    private String uuid;
    private int wearMedalId;
    private int signScore;

    public boolean isAlreadySign() {
        return alreadySign;
    }

    public void setAlreadySign(boolean alreadySign) {
        this.alreadySign = alreadySign;
    }

    public int getContinuitySignDay() {
        return continuitySignDay;
    }

    public void setContinuitySignDay(int continuitySignDay) {
        this.continuitySignDay = continuitySignDay;
    }

    public int getGrade() {
        return grade;
    }

    public void setGrade(int grade) {
        this.grade = grade;
    }

    public int getGrowthValue() {
        return growthValue;
    }

    public void setGrowthValue(int growthValue) {
        this.growthValue = growthValue;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getLastSignDate() {
        return lastSignDate;
    }

    public void setLastSignDate(String lastSignDate) {
        this.lastSignDate = lastSignDate;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public String getUserUuid() {
        return userUuid;
    }

    public void setUserUuid(String userUuid) {
        this.userUuid = userUuid;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public int getWearMedalId() {
        return wearMedalId;
    }

    public void setWearMedalId(int wearMedalId) {
        this.wearMedalId = wearMedalId;
    }

    public int getSignScore() {
        return signScore;
    }

    public void setSignScore(int signScore) {
        this.signScore = signScore;
    }

    public int getSignGrowthValue() {
        return signGrowthValue;
    }

    public void setSignGrowthValue(int signGrowthValue) {
        this.signGrowthValue = signGrowthValue;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // alreadySign is written as one byte, 1 or 0; the reader treats any nonzero byte as true.
        dest.writeByte(this.alreadySign ? (byte) 1 : (byte) 0);
        dest.writeInt(this.continuitySignDay);
        dest.writeInt(this.grade);
        dest.writeInt(this.growthValue);
        // The write order differs from declaration order: signGrowthValue is written fifth, right
        // after growthValue, and signScore is written last. When editing the reader, match this
        // sequence, not the field list.
        dest.writeInt(this.signGrowthValue);
        dest.writeInt(this.id);
        dest.writeString(this.lastSignDate);
        dest.writeInt(this.score);
        dest.writeString(this.userUuid);
        dest.writeString(this.uuid);
        dest.writeInt(this.wearMedalId);
        // Any new field must be appended both here and at the end of the constructor, in the same
        // position, or later values shift.
        dest.writeInt(this.signScore);
    }

    /**
     * As the only constructor, it removes the implicit no-argument one, so new SignResData() does
     * not compile. Because it is protected, a subclass can call super(in) and then read its own
     * extra values after these twelve.
     */
    protected SignResData(Parcel in) {
        this.alreadySign = in.readByte() != 0;
        this.continuitySignDay = in.readInt();
        this.grade = in.readInt();
        this.growthValue = in.readInt();
        this.signGrowthValue = in.readInt();
        this.id = in.readInt();
        // Stored as whatever string was written; no date parsing happens here.
        this.lastSignDate = in.readString();
        this.score = in.readInt();
        this.userUuid = in.readString();
        this.uuid = in.readString();
        this.wearMedalId = in.readInt();
        this.signScore = in.readInt();
    }

    /**
     * Android reads this public static field by name to rebuild instances, for example from
     * getParcelableExtra.
     */
    public static final Parcelable.Creator<SignResData> CREATOR = new Parcelable.Creator<SignResData>() {
        @Override
        public SignResData createFromParcel(Parcel source) {
            return new SignResData(source);
        }

        @Override
        public SignResData[] newArray(int size) {
            return new SignResData[size];
        }
    };
}
