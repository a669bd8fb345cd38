/*
 * Carries the result of one face verification as a Parcelable: whether it passed, plus a token, a
 * nonce, an order number and a description. The class has setters only, so its values are read
 * only from a copy rebuilt from a Parcel. The write and read methods handle the fields in the same
 * order.
 */
package com.tortetra.android.usermoudle.face;

import android.os.Parcel;
import android.os.Parcelable;

public class TencentFaceStatus implements Parcelable {

    private boolean passed;
    private String token;
    private String nonce;
    private String orderNo;
    private String description;

    public TencentFaceStatus(){}

    public void setNonce(String nonce) {
        this.nonce = nonce;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public void setPassed(boolean passed) {
        this.passed = passed;
    }

    public void setDescription(String description) {
        this.description = description;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Parcel stores the boolean as a byte. True is written as 1 and false as 0, and on reading
        // any nonzero byte counts as passed.
        dest.writeByte(this.passed ? (byte) 1 : (byte) 0);
        dest.writeString(this.token);
        dest.writeString(this.nonce);
        dest.writeString(this.orderNo);
        dest.writeString(this.description);
    }

    /**
     * Reads the fields back in the order they were written, starting with the passed byte, so the
     * two methods must change together.
     */
    protected TencentFaceStatus(Parcel in) {
        this.passed = in.readByte() != 0;
        this.token = in.readString();
        this.nonce = in.readString();
        this.orderNo = in.readString();
        this.description = in.readString();
    }

    /**
     * Lets Android rebuild TencentFaceStatus objects from a Parcel.
     */
    public static final Creator<TencentFaceStatus> CREATOR = new Creator<TencentFaceStatus>() {
        @Override
        public TencentFaceStatus createFromParcel(Parcel source) {return new TencentFaceStatus(source);}

        @Override
        public TencentFaceStatus[] newArray(int size) {return new TencentFaceStatus[size];}
    };


}
