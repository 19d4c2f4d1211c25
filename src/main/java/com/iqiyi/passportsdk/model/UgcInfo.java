/*
 * A Parcelable with no fields: it writes nothing and reads back a new empty instance, so it can
 * still travel inside a parcel.
 */
package com.iqiyi.passportsdk.model;

import android.os.Parcel;
import android.os.Parcelable;

/** The user's UGC profile carried in a login response; no reply this app reads fills it. */
public class UgcInfo implements Parcelable {

    public UgcInfo() {
    }

    @Override
    public int describeContents() {
        // Returns 0 because it holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    public static final Creator<UgcInfo> CREATOR = new Creator<UgcInfo>() {
        @Override
        public UgcInfo createFromParcel(Parcel source) {
            return new UgcInfo();
        }

        @Override
        public UgcInfo[] newArray(int size) {
            return new UgcInfo[size];
        }
    };
}
