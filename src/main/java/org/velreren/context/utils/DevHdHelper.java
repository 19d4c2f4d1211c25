/*
 * Builds encoded JSON descriptions of device hardware. One variant uses values the caller stored
 * in static fields plus available memory; the other runs hardware queries for the given context.
 * Both serialize the JSON, pass the text through StringUtils.encoding, and return "" if building
 * the JSON fails. The fields are plain statics without synchronization, so setCpuClock must run
 * before getDevHdInfo() for the cpu value to be non-zero.
 */
package org.velreren.context.utils;

import android.content.Context;
import android.os.Build;

import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.basecore.utils.DeviceUtil;
import org.velreren.basecore.utils.HardwareConfigurationUtils;
import org.velreren.basecore.utils.ScreenTool;
import org.velreren.basecore.utils.StringUtils;

/**
 *
 * 用于构建拼装 DevHd 的数据
 * 由于某些字段在业务层填充，所以这里开放 set，get 方法
 *
 *
 */
public class DevHdHelper {
    /**
     * Stays 0 until setCpuClock is called; mRam likewise stays 0 until setRam.
     */
    private static int mCpuClock = 0;
    private static int mRam = 0;
    private static String tsTypeFormatFromHF;

    public static void setCpuClock(int clock){
        mCpuClock = clock;
    }

    public static int getCpuClock(){
        return mCpuClock;
    }

    public static void setRam(int ram){
        mRam = ram;
    }

    public static int getRam(){
        return mRam;
    }

    public static String getTSTypeFormatHF() {
        return tsTypeFormatFromHF;
    }

    public static void setTSTypeFormatHF(String ts) {
        tsTypeFormatFromHF = ts;
    }



    public static String getDevHdInfo(){
        String encodeStr = "";
        try {
            JSONObject json = new JSONObject();
            json.put("cpu", DevHdHelper.getCpuClock());
            // In this variant gpu is always the empty string.
            json.put("gpu", "");
            // Divides getAvailMemorySize() by 1048576 in float, e.g. 2147483648 gives 2048.0.
            // calXB then formats the value and "MB" is appended.
            float availMemorySize = (float)DeviceUtil.getAvailMemorySize()/(1024*1024.0f);
            json.put("mem", StringUtils.calXB(availMemorySize) + "MB");
            encodeStr = StringUtils.encoding(json.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return encodeStr;
    }

    public static String getDevHdInfo(Context context){
        String encodeStr = "";
        // A null context returns "" before any hardware query runs.
        if (context == null) {
            return "";
        }
        try {
            JSONObject json = new JSONObject();
            json.put("scrn_size", ScreenTool.getScreenRealSize(context));
            json.put("cpu", HardwareConfigurationUtils.getCPUFreq());
            // Gyro support is sent as 1 or 0, not as a JSON boolean.
            json.put("gyro", (HardwareConfigurationUtils.isSupportGyro(context))? 1: 0);
            json.put("cpu_core", HardwareConfigurationUtils.getCpuNum());
            json.put("mem", HardwareConfigurationUtils.getTotalMemo());
            json.put("gpu",HardwareConfigurationUtils.getPhoneGpuFreq());
            // display_mem is always empty; platform_ver carries the integer API level from
            // Build.VERSION.SDK_INT.
            json.put("display_mem", "");
            json.put("platform_ver", Build.VERSION.SDK_INT);
            encodeStr = StringUtils.encoding(json.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return encodeStr;
    }


}
