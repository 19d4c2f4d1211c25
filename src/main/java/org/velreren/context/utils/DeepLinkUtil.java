/*
 * Reads a launch-source pair {ftype, subtype} from an Intent's data URI, returning empty strings
 * for anything that does not start with the fixed scheme prefix.
 */
package org.velreren.context.utils;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import org.velreren.android.corejar.debug.DebugLog;

/**
 *
 * 用于解析 deeplink 信息
 *
 */
public class DeepLinkUtil {

    private static final String TAG = "DeepLinkUtil";

    private static final String IQIYI_SCHEMA = "iqiyi://mobile";

    public static final String THIRD_PART_FTYPE = "27";


    /**
     * iqiyi://mobile?ftype=27&subtype=qqinvite
     * iqiyi://mobile?ftype=27&subtype=duokan
     * @param intent
     * @return
     */
    public static String[] getThirdPartLaunchSource(Intent intent){
        // Never returns null or null elements; every path yields a two-element array.
        if (intent == null) {
            return new String[]{"", ""};
        }

        //原始Uri信息
        Uri data = intent.getData();
        String dataStr = intent.getDataString();

        //参数信息
        String ftype = "";
        String subType = "";

        if (data != null && !TextUtils.isEmpty(dataStr)) {
            if (dataStr.startsWith(IQIYI_SCHEMA)) {
                ftype = data.getQueryParameter("ftype");
                subType = data.getQueryParameter("subtype");

                DebugLog.v(TAG, "data=", data, ", ftype=", ftype, ", subtype=", subType);

                // Any non-empty ftype or subtype replaces ftype with THIRD_PART_FTYPE, whatever
                // its own value. For example, ?ftype=5&subtype=duokan gives {"27","duokan"},
                // ?subtype=x gives {"27","x"}, and no parameters gives {"",""}.
                if(!(TextUtils.isEmpty(ftype) && TextUtils.isEmpty(subType))){
                    //客户端包内Uri的约定，第三方分享使用ftype 27 回传路径
                    ftype = THIRD_PART_FTYPE;
                }else {
                    ftype = "";
                }
                subType = subType == null? "": subType;
            }
        }
        return new String[]{ftype, subType};
    }

}
