/*
 * Holds the signed-in account's state: the last used area code, account name, icon and auth
 * string, a login status, the server's login response and a per-day download count, plus a map of
 * bind info keyed by string. The nested LoginResponse carries the account profile and cookie
 * returned by login, and it nests a Vip record. All three types cross Android Parcels, and each
 * one writes its fields in a fixed order that its Parcel constructor reads back in that same
 * order. clone gives a UserInfo with its own LoginResponse and Vip copies, while the other
 * references stay shared.
 */
package com.iqiyi.passportsdk.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;

public class UserInfo implements Parcelable, Cloneable {
    private String mLastAreaCode;
    private String mLastUname;
    private String mLastIcon;
    private String mAuth;
    /**
     * Starts as LOGOUT for a new instance, but the Parcel constructor sets it to null when -1 was
     * written.
     */
    private USER_STATUS userStatus = USER_STATUS.LOGOUT;
    private LoginResponse mLoginResponse;
    private int currentDayDownloadCount;

    /**
     * Public and mutable, and clone shares it with the original instead of copying it.
     */
    public HashMap<String, SNSBindInfo> mBindMap = null;

    /**
     * Only this constructor guarantees a non-null map; an instance restored from a Parcel takes
     * whatever map was serialized, which may be null.
     */
    public UserInfo() {
        mBindMap = new HashMap<String, SNSBindInfo>();
    }

    /**
     * The Parcel form stores these by ordinal, so the position of each constant is what gets
     * written; for example LOGIN is written as 1 and read back as values()[1].
     */
    public enum USER_STATUS {
        LOGOUT, LOGIN, LOGOUT_FROMUSER
    }

    public static final Creator<UserInfo> CREATOR = new Creator<UserInfo>() {

        @Override
        public UserInfo createFromParcel(Parcel source) {
            return new UserInfo(source);
        }

        @Override
        public UserInfo[] newArray(int size) {
            return new UserInfo[size];
        }
    };

    /**
     * Reads fields in exactly the order writeToParcel writes them; Parcel values carry no names,
     * so adding, removing or reordering a field on one side only shifts every later read onto the
     * wrong data.
     */
    protected UserInfo(Parcel in) {
        this.mLastAreaCode = in.readString();
        this.mLastUname = in.readString();
        this.mLastIcon = in.readString();
        this.mAuth = in.readString();
        int tmpUserStatus = in.readInt();
        // -1 is the marker writeToParcel uses for a null status, so a null round-trips as null
        // rather than falling back to LOGOUT.
        this.userStatus = tmpUserStatus == -1 ? null : USER_STATUS.values()[tmpUserStatus];
        // LoginResponse's class loader is passed so the nested Parcelable can be rebuilt during
        // unmarshalling.
        this.mLoginResponse = in.readParcelable(LoginResponse.class.getClassLoader());
        this.currentDayDownloadCount = in.readInt();
        // Unchecked cast: the map was written with writeSerializable, so whatever was written
        // comes back here, including null.
        this.mBindMap = (HashMap<String, SNSBindInfo>) in.readSerializable();
    }

    public void setUserStatus(USER_STATUS us) {
        this.userStatus = us;
    }

    public USER_STATUS getUserStatus() {
        return userStatus;
    }

    /**
     * The account name lives in mLastUname, the same field toString prints.
     */
    public String getUserAccount() {
        return mLastUname;
    }

    public void setUserAccount(String userAccount) {
        this.mLastUname = userAccount;
    }

    public String getLastIcon() {
        return mLastIcon;
    }

    public void setLastIcon(String mLastIcon) {
        this.mLastIcon = mLastIcon;
    }

    public String getAreaCode() {
        return mLastAreaCode;
    }

    public void setAreaCode(String mLastAreaCode) {
        this.mLastAreaCode = mLastAreaCode;
    }

    public void setAuth(String auth) {
        mAuth = auth;
    }

    public String getAuth() {
        return mAuth;
    }

    /**
     * Unlike getAuth, which returns the separately stored mAuth, this reads the cookie from the
     * login response. It falls back to an empty string when there is no response or its cookie is
     * null, so callers never receive null.
     */
    public String getAuthFromLoginResponse() {
        if (mLoginResponse != null && mLoginResponse.cookie_qencry != null) {
            return mLoginResponse.cookie_qencry;
        }
        return "";
    }

    public LoginResponse getLoginResponse() {
        return mLoginResponse;
    }

    public void setLoginResponse(LoginResponse response) {
        this.mLoginResponse = response;
    }

    public int getCurrentDayDownloadCount() {
        return currentDayDownloadCount;
    }

    public void setCurrentDayDownloadCount(int currentDayDownloadCount) {
        this.currentDayDownloadCount = currentDayDownloadCount;
    }

    @Override
    public String toString() {
        // Prints only the account name, status, login response and download count; area code,
        // icon, auth and the bind map are left out.
        return "UserInfo [mLastUname=" + mLastUname + ", userStatus=" + userStatus + ", mLoginResponse="
                + mLoginResponse + ", currentDayDownloadCount=" + currentDayDownloadCount + "]";
    }

    /**
     * No file descriptors are written, so no content flags are reported.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order is the contract with the Parcel constructor above.
        dest.writeString(this.mLastAreaCode);
        dest.writeString(this.mLastUname);
        dest.writeString(this.mLastIcon);
        dest.writeString(this.mAuth);
        // Writes the ordinal for a status, and -1 for null.
        dest.writeInt(this.userStatus == null ? -1 : this.userStatus.ordinal());
        dest.writeParcelable(this.mLoginResponse, flags);
        dest.writeInt(this.currentDayDownloadCount);
        // The HashMap goes through Java serialization, so its SNSBindInfo values must be
        // Serializable for this write to succeed.
        dest.writeSerializable(this.mBindMap);
    }

    /**
     * Object.clone makes a field-by-field copy, so strings, the status and mBindMap are shared
     * with the original, and only the LoginResponse is replaced with its own clone, which in turn
     * copies its Vip. If cloning throws, the exception is printed and the original itself is
     * returned, so a caller cannot rely on getting a distinct object.
     */
    public UserInfo clone() {
        UserInfo result = null;
        try {
            Object object = super.clone();
            if (object instanceof UserInfo) {
                result = (UserInfo) object;
                if (getLoginResponse() != null) {
                    result.setLoginResponse(getLoginResponse().clone());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result != null ? result : this;
    }

    /**
     * A VIP record carried inside LoginResponse; every field is a public String, written and read
     * in the same fixed order.
     */
    public static class Vip implements Parcelable, Cloneable {
        public static final Creator<Vip> CREATOR = new Creator<Vip>() {

            @Override
            public Vip createFromParcel(Parcel source) {
                return new Vip(source);
            }

            @Override
            public Vip[] newArray(int size) {
                return new Vip[size];
            }
        };
        public String code;
        public String msg;
        public String level;
        public String status;
        public String pay_type;
        public String name;
        public String v_type;
        public String type;
        public String deadline;
        public String channel;
        public String surplus;
        public String autoRenew;

        @Override
        public String toString() {
            return "Vip [code=" + code + ", msg=" + msg + ", level=" + level + ", status=" + status + ", pay_type="
                    + pay_type + ", name=" + name + ", v_type=" + v_type + ", type=" + type + ", deadline=" + deadline
                    + ", channel=" + channel + ", autoRenew" + autoRenew + "]";
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.code);
            dest.writeString(this.msg);
            dest.writeString(this.level);
            dest.writeString(this.status);
            dest.writeString(this.pay_type);
            dest.writeString(this.name);
            dest.writeString(this.v_type);
            dest.writeString(this.type);
            dest.writeString(this.deadline);
            dest.writeString(this.channel);
            dest.writeString(this.surplus);
            dest.writeString(this.autoRenew);
        }

        public Vip() {
        }

        /**
         * Mirrors writeToParcel field for field, with surplus and autoRenew read last.
         */
        protected Vip(Parcel in) {
            this.code = in.readString();
            this.msg = in.readString();
            this.level = in.readString();
            this.status = in.readString();
            this.pay_type = in.readString();
            this.name = in.readString();
            this.v_type = in.readString();
            this.type = in.readString();
            this.deadline = in.readString();
            this.channel = in.readString();
            this.surplus = in.readString();
            this.autoRenew = in.readString();
        }

        /**
         * A shallow copy is enough here because every field is an immutable String. On
         * CloneNotSupportedException the same instance is returned.
         */
        public Vip clone() {
            Vip result = null;
            try {
                Object object = super.clone();
                if (object instanceof Vip) {
                    result = (Vip) object;
                }
            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
            }
            return result != null ? result : this;
        }
    }

    /**
     * Profile and session data returned by login. Public fields are set directly by callers, and
     * uid alone is private behind setUserId and getUserId.
     */
    public static class LoginResponse implements Parcelable, Cloneable {
        public static final Creator<LoginResponse> CREATOR = new Creator<LoginResponse>() {

            @Override
            public LoginResponse createFromParcel(Parcel source) {
                return new LoginResponse(source);
            }

            @Override
            public LoginResponse[] newArray(int size) {
                return new LoginResponse[size];
            }
        };
        /**
         * These defaults apply only through the no-arg constructor; the Parcel constructor
         * overwrites every parceled field, so a null that was written stays null.
         */
        public String code = "A00000";
        public String token = "";
        public String newdevice_phone = "";
        public String newdevice_area_code = "";
        public boolean newDeviceBindPhone = false;
        public boolean need_up_msg = false;
        public boolean recommend_qrcode = false;
        public String master_device = "";
        public String msg = "";
        public int isNeedCode;
        public int insecure_account;
        public String cookie_qencry = "";
        public Vip vip;
        private String uid;
        public String uname;
        public String loginState;
        public String phone;
        public String area_code;
        public String icon;// 头像
        public String email;
        /**
         * Not among the fields written to or read from the Parcel, so it reads back as 0 after a
         * round trip.
         */
        public int ugcLiveRecord = 0;
        public String accountType = "0";// 账号类型
        public UgcInfo mUgcInfo;

        public String privilege_content; //我的特权
        public String choose_content;   // 喜好兴趣
        public String accept_notice;  // 是否接受好友通知
        public String bind_type;      // 电话绑定类型
        public String birthday, level_info, self_intro, city, cover, province, personal_url, gender, edu, industry, signature, access_token, work, real_name;
        public String presentVipCode, presentVipMsg, activated;

        public LoginResponse() {
        }

        /**
         * Reads in the same order writeToParcel writes. uid, uname and cookie_qencry come straight
         * after the two ints and before vip, so a new field must go at the matching position in
         * both methods.
         */
        protected LoginResponse(Parcel in) {
            this.code = in.readString();
            this.token = in.readString();
            this.newdevice_phone = in.readString();
            this.newdevice_area_code = in.readString();
            // Booleans travel as one byte each, 1 for true and 0 for false, and any nonzero byte
            // reads back as true.
            this.newDeviceBindPhone = in.readByte() != 0;
            this.need_up_msg = in.readByte() != 0;
            this.recommend_qrcode = in.readByte() != 0;
            this.master_device = in.readString();
            this.msg = in.readString();
            this.isNeedCode = in.readInt();
            this.insecure_account = in.readInt();
            this.uid = in.readString();
            this.uname = in.readString();
            this.cookie_qencry = in.readString();
            // Vip's class loader lets the nested Vip be rebuilt; a vip written as null reads back
            // as null.
            this.vip = in.readParcelable(Vip.class.getClassLoader());
            this.loginState = in.readString();
            this.phone = in.readString();
            this.area_code = in.readString();
            this.icon = in.readString();
            this.email = in.readString();
            this.accountType = in.readString();
            this.mUgcInfo = in.readParcelable(UgcInfo.class.getClassLoader());
            this.privilege_content = in.readString();
            this.choose_content = in.readString();
            this.accept_notice = in.readString();
            this.bind_type = in.readString();
            this.birthday = in.readString();
            this.level_info = in.readString();
            this.self_intro = in.readString();
            this.city = in.readString();
            this.cover = in.readString();
            this.province = in.readString();
            this.personal_url = in.readString();
            this.gender = in.readString();
            this.edu = in.readString();
            this.industry = in.readString();
            this.signature = in.readString();
            this.access_token = in.readString();
            this.work = in.readString();
            this.real_name = in.readString();
            this.presentVipCode = in.readString();
            this.presentVipMsg = in.readString();
            this.activated = in.readString();
        }

        public void setUserId(String uid) {
            this.uid = uid;
        }

        public String getUserId() {
            return uid;
        }

        @Override
        public String toString() {
            // Prints only uid, uname, the cookie, accountType and the Vip's own toString.
            return "LoginResponse [uid=" + uid + ", uname=" + uname + ", cookie_qencry=" + cookie_qencry + ", vip="
                    + vip + ", accountType=" + accountType + "]";
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.code);
            dest.writeString(this.token);
            dest.writeString(this.newdevice_phone);
            dest.writeString(this.newdevice_area_code);
            dest.writeByte(this.newDeviceBindPhone ? (byte) 1 : (byte) 0);
            dest.writeByte(this.need_up_msg ? (byte) 1 : (byte) 0);
            dest.writeByte(this.recommend_qrcode ? (byte) 1 : (byte) 0);
            dest.writeString(this.master_device);
            dest.writeString(this.msg);
            dest.writeInt(this.isNeedCode);
            dest.writeInt(this.insecure_account);
            dest.writeString(this.uid);
            dest.writeString(this.uname);
            dest.writeString(this.cookie_qencry);
            dest.writeParcelable(this.vip, 0);
            dest.writeString(this.loginState);
            dest.writeString(this.phone);
            dest.writeString(this.area_code);
            dest.writeString(this.icon);
            dest.writeString(this.email);
            dest.writeString(this.accountType);
            dest.writeParcelable(this.mUgcInfo, flags);
            dest.writeString(this.privilege_content);
            dest.writeString(this.choose_content);
            dest.writeString(this.accept_notice);
            dest.writeString(this.bind_type);
            dest.writeString(this.birthday);
            dest.writeString(this.level_info);
            dest.writeString(this.self_intro);
            dest.writeString(this.city);
            dest.writeString(this.cover);
            dest.writeString(this.province);
            dest.writeString(this.personal_url);
            dest.writeString(this.gender);
            dest.writeString(this.edu);
            dest.writeString(this.industry);
            dest.writeString(this.signature);
            dest.writeString(this.access_token);
            dest.writeString(this.work);
            dest.writeString(this.real_name);
            dest.writeString(this.presentVipCode);
            dest.writeString(this.presentVipMsg);
            dest.writeString(this.activated);
        }

        /**
         * Copies the response field by field and then gives the copy its own Vip, so changing the
         * clone's vip fields leaves the original untouched, while mUgcInfo and every other
         * reference stays shared. If cloning throws, the original instance is returned.
         */
        public LoginResponse clone() {
            LoginResponse result = null;
            try {
                Object object = super.clone();
                if (object instanceof LoginResponse) {
                    result = (LoginResponse) object;
                    if (vip != null) {
                        result.vip = vip.clone();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result != null ? result : this;
        }
    }

}
