/*
 * Maps the current SIM to one of three carrier enum values, preferring a stored preference and
 * otherwise inspecting the subscriber id. A stored operator_id of 1, 2 or 3 is returned directly.
 * -1, which is also the default when nothing is stored, triggers a live lookup on every call; that
 * lookup needs the READ_PHONE_STATE permission.
 */
package org.velreren.context.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecore.utils.SharedPreferencesFactory;

public class OperatorUtil {
    //运营商代码
    public enum OPERATOR {
        UNKNOWN,
        China_Mobile,
        China_Telecom,
        China_Unicom
    }

    /**
     * 根据sharepreferences保存的运营商配置，或者sim IMSI获取当前运营商
     */
    public static OPERATOR getOperatorType(Context mContext) {
        try {
            // Any other stored number, such as 0 or 4, matches no case and ends as UNKNOWN.
            int operator_id = SharedPreferencesFactory.get(mContext, "operator_id", -1);
            DebugLog.log("OperatorUtil", "operator_id:", operator_id);
            switch (operator_id) {
                case -1: {
                    //每次动态获取SIM信息
                    if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                        return OPERATOR.UNKNOWN;
                    }
                    TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
                    String imsi = tm.getSubscriberId();
                    if (!TextUtils.isEmpty(imsi)) {
                        // Only leading characters are compared against these fixed prefix lists. A
                        // null or empty IMSI, or one matching none of them, falls through to break
                        // and returns UNKNOWN.
                        if (imsi.startsWith("46001") || imsi.startsWith("46006") || imsi.startsWith("46009")) {
                            DebugLog.log("Setting_Flow", "get operator from imsi.(unicom)");
                            return OPERATOR.China_Unicom;
                        } else if (imsi.startsWith("46000") || imsi.startsWith("46002") || imsi.startsWith("46007")) {
                            DebugLog.log("Setting_Flow", "get operator from imsi.(mobile)");
                            return OPERATOR.China_Mobile;
                        } else if (imsi.startsWith("46003") || imsi.startsWith("46011") || imsi.startsWith("46005")) {
                            DebugLog.log("Setting_Flow", "get operator from imsi.(telecom)");
                            return OPERATOR.China_Telecom;
                        }
                    }
                    break;
                }
                case 1: {
                    return OPERATOR.China_Unicom;
                }
                case 2: {
                    return OPERATOR.China_Mobile;
                }
                case 3: {
                    return OPERATOR.China_Telecom;
                }
            }
        } catch (Exception e) {
            // Any exception, such as a null TelephonyManager, is printed and the method returns
            // UNKNOWN.
            e.printStackTrace();
        }
        return OPERATOR.UNKNOWN;
    }
}
