package com.syvonix.lib.applet.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A launch or page error: code, title and message, as shown on the loading page or in a dialog.
 */
public class Error implements Parcelable {

    private final int errCode;
    private final String title;
    private final String message;

    public Error(int errCode, String title, String message) {
        this.errCode = errCode;
        this.title = title == null ? "" : title;
        this.message = message == null ? "" : message;
    }

    public int getErrCode() {
        return errCode;
    }

    public String getTitle() {
        return title;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(errCode);
        dest.writeString(title);
        dest.writeString(message);
    }

    public static final Creator<Error> CREATOR = new Creator<Error>() {
        @Override
        public Error createFromParcel(Parcel in) {
            return new Error(in.readInt(), in.readString(), in.readString());
        }

        @Override
        public Error[] newArray(int size) {
            return new Error[size];
        }
    };
}
