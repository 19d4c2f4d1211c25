/*
 * A Parcelable carrying iqiyi login state, account name and an interflow token across processes.
 * The boolean is written as one byte, 1 or 0. Fields must be read in exactly the order they are
 * written: flag, name, token.
 */
package com.iqiyi.passportsdk.interflow.core;

import android.os.Parcel;
import android.os.Parcelable;

public class InterflowObj implements Parcelable {
    public boolean isIqiyiLogin;//iqiyi是否已登录
    public String iqiyiLoginName; //iqiyi登录账号
    public String interflowToken;//互通token

    public InterflowObj(){}

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte(this.isIqiyiLogin ? (byte) 1 : (byte) 0);
        dest.writeString(this.iqiyiLoginName);
        dest.writeString(this.interflowToken);
    }

    protected InterflowObj(Parcel in) {
        this.isIqiyiLogin = in.readByte() != 0;
        this.iqiyiLoginName = in.readString();
        this.interflowToken = in.readString();
    }

    public static final Creator<InterflowObj> CREATOR = new Creator<InterflowObj>() {
        @Override
        public InterflowObj createFromParcel(Parcel source) {
            return new InterflowObj(source);
        }

        @Override
        public InterflowObj[] newArray(int size) {
            return new InterflowObj[size];
        }
    };
}
