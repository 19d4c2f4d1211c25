/*
 * A Parcelable holding a caller's sign and icon strings. The write order in writeToParcel must
 * match the read order in the Parcel constructor: sign first, then icon.
 */
package com.iqiyi.passportsdk.interflow.core;

import android.os.Parcel;
import android.os.Parcelable;

public class CallerInfo implements Parcelable {
    public String sign;
    public String icon;


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.sign);
        dest.writeString(this.icon);
    }

    public CallerInfo() {
    }

    protected CallerInfo(Parcel in) {
        this.sign = in.readString();
        this.icon = in.readString();
    }

    public static final Parcelable.Creator<CallerInfo> CREATOR = new Parcelable.Creator<CallerInfo>() {
        @Override
        public CallerInfo createFromParcel(Parcel source) {
            return new CallerInfo(source);
        }

        @Override
        public CallerInfo[] newArray(int size) {
            return new CallerInfo[size];
        }
    };
}
