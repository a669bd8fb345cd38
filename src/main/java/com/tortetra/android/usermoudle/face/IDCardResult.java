/*
 * Holds the fields and image references read from one ID card as a single process-wide instance
 * that can also be passed through a Parcel. Callers fill the shared instance through setters that
 * ignore null or empty input. Because the same object is reused, a field keeps its earlier value
 * whenever a later scan supplies nothing for it. writeToParcel and the Parcel constructor copy all
 * eighteen fields in one fixed order, and CREATOR rebuilds a separate copy from that data.
 */
package com.tortetra.android.usermoudle.face;

import android.os.Parcel;
import android.os.Parcelable;

public class IDCardResult implements Parcelable {
    /**
     * Created lazily by getInstance; the private constructor leaves every getInstance caller
     * sharing this one object.
     */
    private static IDCardResult instance = null;
    private IDCardResult() { }

    public static IDCardResult getInstance() {
        // The class lock lets only one thread create the instance, so concurrent first calls still
        // get the same object.
        synchronized (IDCardResult.class) {
            if (instance == null) {
                instance = new IDCardResult();
            }
        }
        return instance;
    }

    //--------------------------   通用信息   ------------------------

    private int type;
    /**
     * Every string field starts as an empty string, so getters return "" rather than null for an
     * instance that has never been filled.
     */
    private String name = "";
    private String sex = "";
    private String nation = "";
    private String birth = "";
    private String address = "";
    private String idNumber = "";
    private String issueAuthority = "";
    private String validPeriod = "";
    private String validStart = "";
    private String portrait = "";
    /**
     * validStart and warning have no setter, so on the shared instance they stay empty unless a
     * copy is built from a Parcel.
     */
    private String cardType = "";
    private String issueDate = "";
    private String faceImage = "";
    private String warning = "";
    private String frontImage = "";
    private String backImage = "";
    private String fullImage = "";

    public void setType(int i) {
        type = i;
    }

    /**
     * Each setter follows the same rule: null or "" leaves the stored value unchanged. For
     * example, setName("Li") followed by setName("") keeps "Li".
     */
    public void setCardType(String value) {
        if (value == null || value.equals("")) return;
        cardType = value;
    }

    public String getName() { return name; }

    public String getSex() {
        return sex;
    }

    public void setBirth(String value) {
        if (value == null || value.equals("")) return;
        birth = value;
    }

    public void setIssueDate(String value) {
        if (value == null || value.equals("")) return;
        issueDate = value;
    }

    public void setFaceImage(String value) {
        if (value == null || value.equals("")) return;
        faceImage = value;
    }

    public void setIdNumber(String value) {
        if (value == null || value.equals("")) return;
        idNumber = value;
    }

    public void setName(String value) {
        if (value == null || value.equals("")) return;
        name = value;
    }

    public void setIssueAuthority(String value) {
        if (value == null || value.equals("")) return;
        issueAuthority = value;
    }

    public void setValidPeriod(String value) {
        if (value == null || value.equals("")) return;
        validPeriod = value;
    }

    public void setSex(String value) {
        if (value == null || value.equals("")) return;
        sex = value;
    }

    public void setAddress(String value) {
        if (value == null || value.equals("")) return;
        address = value;
    }

    public void setFullImage(String value) {
        if (value == null || value.equals("")) return;
        fullImage = value;
    }

    public void setPortrait(String value) {
        if (value == null || value.equals("")) return;
        portrait = value;
    }

    public void setBackImage(String value) {
        if (value == null || value.equals("")) return;
        backImage = value;
    }

    public void setNation(String value) {
        if (value == null || value.equals("")) return;
        nation = value;
    }

    public void setFrontImage(String value) {
        if (value == null || value.equals("")) return;
        frontImage = value;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.type);
        dest.writeString(this.name);
        dest.writeString(this.sex);
        dest.writeString(this.nation);
        dest.writeString(this.birth);
        dest.writeString(this.address);
        dest.writeString(this.idNumber);
        dest.writeString(this.issueAuthority);
        dest.writeString(this.validPeriod);
        dest.writeString(this.validStart);
        dest.writeString(this.portrait);
        dest.writeString(this.cardType);
        dest.writeString(this.issueDate);
        dest.writeString(this.faceImage);
        dest.writeString(this.warning);
        dest.writeString(this.frontImage);
        dest.writeString(this.backImage);
        dest.writeString(this.fullImage);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Builds a new object that is separate from the shared instance, so copies received through a
     * Parcel never overwrite the singleton. readString may return null here, unlike the setter
     * path.
     */
    protected IDCardResult(Parcel in) {
        this.type = in.readInt();
        this.name = in.readString();
        this.sex = in.readString();
        this.nation = in.readString();
        this.birth = in.readString();
        this.address = in.readString();
        this.idNumber = in.readString();
        this.issueAuthority = in.readString();
        this.validPeriod = in.readString();
        this.validStart = in.readString();
        this.portrait = in.readString();
        this.cardType = in.readString();
        this.issueDate = in.readString();
        this.faceImage = in.readString();
        this.warning = in.readString();
        this.frontImage = in.readString();
        this.backImage = in.readString();
        this.fullImage = in.readString();
    }

    /**
     * Lets Android rebuild IDCardResult objects and arrays from a Parcel.
     */
    public static final Creator<IDCardResult> CREATOR = new Creator<IDCardResult>() {
        @Override
        public IDCardResult createFromParcel(Parcel source) {return new IDCardResult(source);}

        @Override
        public IDCardResult[] newArray(int size) {return new IDCardResult[size];}
    };
}
