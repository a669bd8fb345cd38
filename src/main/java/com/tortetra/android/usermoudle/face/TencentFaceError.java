/*
 * Carries a face verification error, made of a module, message, detail and code, between Android
 * components as a Parcelable. Setters store values as given, and only message and code have
 * getters. The other two fields are therefore visible only through a copy rebuilt from a Parcel.
 * writeToParcel and the Parcel constructor must keep the same field order.
 */
package com.tortetra.android.usermoudle.face;

import android.os.Parcel;
import android.os.Parcelable;

public class TencentFaceError implements Parcelable {

    private String module;
    private String message;
    private String detail;
    private String code;

    public TencentFaceError() {
    }

    public String getMessage() {
        return message;
    }

    public String getCode() {
        return code;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public void setModule(String module) {
        this.module = module;
    }

    public void setCode(String code) {
        this.code = code;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.module);
        dest.writeString(this.message);
        dest.writeString(this.detail);
        dest.writeString(this.code);
    }

    protected TencentFaceError(Parcel in) {
        this.module = in.readString();
        this.message = in.readString();
        this.detail = in.readString();
        this.code = in.readString();
    }

    /**
     * Lets Android rebuild TencentFaceError objects from a Parcel.
     */
    public static final Creator<TencentFaceError> CREATOR = new Creator<TencentFaceError>() {
        @Override
        public TencentFaceError createFromParcel(Parcel source) {return new TencentFaceError(source);}

        @Override
        public TencentFaceError[] newArray(int size) {return new TencentFaceError[size];}
    };

}
