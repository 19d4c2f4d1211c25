/*
 * Publishes the current user's account state as a single-row cursor, and rebuilds a UserInfo from
 * such a row, so code in another process can read the login state. query gathers fields from
 * Passport.getCurrentUser into an array laid out by TABLE_COLUMNS, initialising Passport first if
 * needed. getUserInfo queries this provider's authority and passes the first row to cursor2User,
 * which reads the same columns back by name. Both directions depend on TABLE_COLUMNS keeping its
 * order, because query fills values by index. Insert, update, delete and getType do nothing.
 */
package com.iqiyi.passportsdk.internal.ipc;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.support.annotation.Nullable;

import com.iqiyi.passportsdk.Passport;
import com.iqiyi.passportsdk.external.ClientDelegate;
import com.iqiyi.passportsdk.model.UserInfo;
import com.iqiyi.passportsdk.utils.PsdkUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class PsdkContentProvider extends ContentProvider {
    /**
     * Order matters: query writes values by array index. Index 2 ("userPwd") holds the joined VIP
     * status and surplus, and index 8 holds the user-status ordinal.
     */
    protected static final String[] TABLE_COLUMNS = new String[]{"id", "userAccount", "userPwd", "currentDayDownloadCount", "uid", "uname", "cookie_qencry", "deadline", "is_login", "update_time", "icon", "vip_code", "vip_type", "type", "vipstatus", "surplus", "etc1", "etc2", "phone", "activated", "mLastAreaCode", "mLastIcon", "vip_level", "bind_type", "birthday", "accountType", "city", "email", "gender", "province", "self_intro", "area_code"};
    /**
     * SimpleDateFormat instances are not thread-safe, so query formats under a lock on this field.
     */
    public SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    public boolean onCreate() {
        return false;
    }

    /**
     * Reads the current user through the content resolver, using the package name plus
     * ".qypassportsdk" as the authority. Any failure in the query or in reading the row is printed
     * and swallowed. The caller always gets a non-null UserInfo, which is a fresh empty one when
     * there is no cursor or no row.
     */
    public static UserInfo getUserInfo() {
        UserInfo mUserInfo = new UserInfo();
        Cursor mCursor = null;
        try {
            mCursor = Passport.getApplicationContext().getContentResolver().query(Uri.parse("content://" + Passport.getApplicationContext().getPackageName() + ".qypassportsdk"), null, null, null, null);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        if (mCursor != null) {
            try {
                if (mCursor.moveToNext()) {
                    mUserInfo = cursor2User(mCursor);
                }
            } catch (Throwable e2) {
                e2.printStackTrace();
            } finally {
                // Closes the cursor whether or not conversion succeeded.
                mCursor.close();
            }
        }
        return mUserInfo;
    }

    public String getType(Uri uri) {
        return null;
    }

    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Nullable
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        MatrixCursor mMatrixCursor = new MatrixCursor(TABLE_COLUMNS);
        // Passport may not yet be initialised when this provider is the first entry point in a
        // process, so it is initialised before the current user is read.
        if (!Passport.isInit()) {
            ClientDelegate.getInstance().initPassport();
        }
        UserInfo userInfo = Passport.getCurrentUser();
        // Slots not set below stay null. Without a login response, uid, cookie and the profile
        // columns are null, and indices 14 to 17 (vipstatus, surplus, etc1, etc2) are never filled
        // in any case.
        Object[] values = new Object[TABLE_COLUMNS.length];
        values[0] = Integer.valueOf(1);
        values[1] = userInfo.getUserAccount();
        // VIP status and surplus travel packed into one string in this column, and cursor2User
        // splits them back apart with getVipStatus and getVipSurplus.
        values[2] = vipStatusAndSurplus(userInfo);
        values[3] = userInfo.getCurrentDayDownloadCount();
        values[20] = userInfo.getAreaCode();
        values[21] = userInfo.getLastIcon();
        if (userInfo.getLoginResponse() != null) {
            values[4] = userInfo.getLoginResponse().getUserId();
            values[5] = userInfo.getLoginResponse().uname;
            values[6] = userInfo.getLoginResponse().cookie_qencry;
            values[10] = userInfo.getLoginResponse().icon;
            values[18] = userInfo.getLoginResponse().phone;
            values[31] = userInfo.getLoginResponse().area_code;
            values[19] = userInfo.getLoginResponse().activated;
            values[23] = userInfo.getLoginResponse().bind_type;
            values[24] = userInfo.getLoginResponse().birthday;
            values[25] = userInfo.getLoginResponse().accountType;
            values[26] = userInfo.getLoginResponse().city;
            values[27] = userInfo.getLoginResponse().email;
            values[28] = userInfo.getLoginResponse().gender;
            values[29] = userInfo.getLoginResponse().province;
            values[30] = userInfo.getLoginResponse().self_intro;
            if (userInfo.getLoginResponse().vip != null) {
                values[7] = userInfo.getLoginResponse().vip.deadline;
                values[11] = userInfo.getLoginResponse().vip.code;
                values[12] = userInfo.getLoginResponse().vip.v_type;
                values[13] = userInfo.getLoginResponse().vip.type;
                values[22] = userInfo.getLoginResponse().vip.level;
            }
        }
        // Stores the enum ordinal. cursor2User indexes USER_STATUS.values() with it, so both sides
        // must share the enum's order.
        values[8] = Integer.valueOf(userInfo.getUserStatus().ordinal());
        synchronized (dateFormat) {
            // update_time records when this row was built, not when the user last changed.
            values[9] = dateFormat.format(new Date());
        }
        mMatrixCursor.addRow(values);
        return mMatrixCursor;
    }

    /**
     * Reads each column by name through getColumnIndex. It always attaches a new LoginResponse and
     * Vip, even when the source row had none, so the result has non-null objects whose fields may
     * be null. The auth value and cookie_qencry both come from column 6.
     */
    private static UserInfo cursor2User(Cursor mCursor) {
        UserInfo mUserInfo = new UserInfo();
        if (mCursor != null) {
            mUserInfo.setAuth(mCursor.getString(mCursor.getColumnIndex(TABLE_COLUMNS[6])));
            mUserInfo.setAreaCode(mCursor.getString(mCursor.getColumnIndex(TABLE_COLUMNS[20])));
            mUserInfo.setLastIcon(mCursor.getString(mCursor.getColumnIndex(TABLE_COLUMNS[21])));
            mUserInfo.setUserAccount(mCursor.getString(mCursor.getColumnIndex(TABLE_COLUMNS[1])));
            mUserInfo.setCurrentDayDownloadCount(mCursor.getInt(mCursor.getColumnIndex(TABLE_COLUMNS[3])));
            mUserInfo.setUserStatus(UserInfo.USER_STATUS.values()[mCursor.getInt(mCursor.getColumnIndex(TABLE_COLUMNS[8]))]);
            mUserInfo.setLoginResponse(new UserInfo.LoginResponse());
            mUserInfo.getLoginResponse().setUserId(mCursor.getString(mCursor.getColumnIndex(TABLE_COLUMNS[4])));
            UserInfo.LoginResponse loginResponse = mUserInfo.getLoginResponse();
            loginResponse.uname = mCursor.getString(mCursor.getColumnIndex(TABLE_COLUMNS[5]));
            loginResponse.cookie_qencry = mCursor.getString(mCursor.getColumnIndex(TABLE_COLUMNS[6]));
            loginResponse.icon = mCursor.getString(mCursor.getColumnIndex(TABLE_COLUMNS[10]));
            loginResponse.phone = mCursor.getString(mCursor.getColumnIndex(TABLE_COLUMNS[18]));
            loginResponse.area_code = mCursor.getString(mCursor.getColumnIndex(TABLE_COLUMNS[31]));
            loginResponse.activated = mCursor.getString(mCursor.getColumnIndex(TABLE_COLUMNS[19]));
            loginResponse.bind_type = mCursor.getString(mCursor.getColumnIndex(TABLE_COLUMNS[23]));
            loginResponse.birthday = mCursor.getString(mCursor.getColumnIndex(TABLE_COLUMNS[24]));
            loginResponse.accountType = mCursor.getString(mCursor.getColumnIndex(TABLE_COLUMNS[25]));
            loginResponse.city = mCursor.getString(mCursor.getColumnIndex(TABLE_COLUMNS[26]));
            loginResponse.email = mCursor.getString(mCursor.getColumnIndex(TABLE_COLUMNS[27]));
            loginResponse.gender = mCursor.getString(mCursor.getColumnIndex(TABLE_COLUMNS[28]));
            loginResponse.province = mCursor.getString(mCursor.getColumnIndex(TABLE_COLUMNS[29]));
            loginResponse.self_intro = mCursor.getString(mCursor.getColumnIndex(TABLE_COLUMNS[30]));
            UserInfo.Vip vip = new UserInfo.Vip();
            vip.deadline = mCursor.getString(mCursor.getColumnIndex(TABLE_COLUMNS[7]));
            vip.code = mCursor.getString(mCursor.getColumnIndex(TABLE_COLUMNS[11]));
            vip.v_type = mCursor.getString(mCursor.getColumnIndex(TABLE_COLUMNS[12]));
            vip.type = mCursor.getString(mCursor.getColumnIndex(TABLE_COLUMNS[13]));
            vip.status = getVipStatus(mCursor.getString(mCursor.getColumnIndex(TABLE_COLUMNS[2])));
            vip.surplus = getVipSurplus(mCursor.getString(mCursor.getColumnIndex(TABLE_COLUMNS[2])));
            vip.level = mCursor.getString(mCursor.getColumnIndex(TABLE_COLUMNS[22]));
            mUserInfo.getLoginResponse().vip = vip;
        }
        return mUserInfo;
    }

    /**
     * Returns the text before the first comma. For example, "1,30" gives "1", while ",30" (comma
     * at index 0) or a string with no comma gives "".
     */
    private static String getVipStatus(String source) {
        try {
            if (PsdkUtils.isEmpty(source)) {
                return "";
            }
            return source.indexOf(",") > 0 ? source.substring(0, source.indexOf(",")) : "";
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Returns the text after the first comma. For example, "1,30" gives "30", "1," gives "", and a
     * string with no comma gives "".
     */
    private static String getVipSurplus(String source) {
        try {
            if (PsdkUtils.isEmpty(source)) {
                return "";
            }
            return (source.indexOf(",") < 0 || source.indexOf(",") >= source.length()) ? "" : source.substring(source.indexOf(",") + 1);
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Joins status and surplus with a comma, substituting "" for a null part; status "1" with a
     * null surplus gives "1,". Returns "" when there is no VIP data or when both parts are empty
     * according to PsdkUtils.isEmpty, and the reading side then gets "" for both.
     */
    private static String vipStatusAndSurplus(UserInfo mUserInfo) {
        if (mUserInfo.getLoginResponse() == null || mUserInfo.getLoginResponse().vip == null) {
            return "";
        }
        String status = mUserInfo.getLoginResponse().vip.status;
        String surplus = mUserInfo.getLoginResponse().vip.surplus;
        if (PsdkUtils.isEmpty(status) && PsdkUtils.isEmpty(surplus)) {
            return "";
        }
        return (status == null ? "" : status) + "," + (surplus == null ? "" : surplus);
    }

    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
