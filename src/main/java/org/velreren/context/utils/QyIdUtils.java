/*
 * Resolves a persistent device identifier and three device values (IMEI, MAC-address MD5 and open
 * UDID). Each value is looked up through layered stores, in this order: a static field, the
 * phone-id store in CommonUtils, a text file in a hidden folder under the public Downloads
 * directory, and finally a system API. A value found in a lower layer is copied into the higher
 * ones, so later calls return from memory. When no identifier is stored, generateQyIdBySelf builds
 * one from the first usable value among the encoded IMEI, the MAC MD5 and the open UDID. It tries
 * the stores first, then fresh system reads, and saves the result through saveQiyiId. The string
 * "0" marks an unknown value and is never accepted as an identifier.
 */
package org.velreren.context.utils;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecore.algorithm.MD5Algorithm;
import org.velreren.basecore.storage.StorageCheckor;
import org.velreren.basecore.utils.CommonUtils;
import org.velreren.basecore.utils.FileUtils;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.basecore.utils.StringUtils;
import org.velreren.context.QyContext;

public class QyIdUtils {

    private static final String TAG = "QyIdUtils";

    /**
     * File names inside HIDEDIR; each matches the phone-id store key of the same value, minus the
     * ".txt" extension.
     */
    private static final String QYIDFILE = "qyid_v1.txt";
    private static final String IMEIFILE = "imei_v1.txt";
    private static final String OPENUDIDFILE = "openudid_v1.txt";
    private static final String MACFILE = "md5_mac_v1x.txt";
    /**
     * Folder created under the public Downloads directory that holds all four files; the leading
     * dot hides it from most file listings.
     */
    private static final String HIDEDIR = ".ids";
    /**
     * Marker for an unknown value: convert maps empty input to it, the IMEI and MAC getters may
     * cache it, and the identifier paths reject it.
     */
    private static final String DEFAULT_VALUE = "0";

    // whether an empty value read from the system api is cached as the default value
    private static boolean shouldCacheEmpty = false;

    /**
     * In-memory first layer of each lookup chain; empty means not resolved yet, while "0" counts
     * as resolved for the IMEI and MAC chains.
     */
    private static String mIMEI = "";
    private static String mMacAddrMD5 = "";
    private static String mOpenUDID = "";
    private static String mQyid = "";

    /**
     * Writes a non-empty, non-"0" id to memory, the phone-id store and the file together; any
     * other value is ignored, so a placeholder never overwrites a stored id.
     */
    public static void saveQiyiId(Context mContext, String value) {
        if (!StringUtils.isEmpty(value) && !TextUtils.equals(DEFAULT_VALUE, value)) {
            mQyid = value;
            CommonUtils.savePhoneId(mContext, "qyid_v1", value);
            saveStringToFile(mContext, value, QYIDFILE);
            DebugLog.v(TAG, "saveQiyiId: ", value);
        }
    }

    /**
     * read qyid from qyid_v1
     */
    public static String getQiyiId(Context mContext) {
        // get from memory
        String value = mQyid;
        if (!TextUtils.isEmpty(value)) {
            DebugLog.v(TAG, "getQiyiId:from memory: ", value);
            return value;
        }

        // get from new sp file
        value = CommonUtils.getPhoneId(mContext, "qyid_v1");
        if (!TextUtils.isEmpty(value) && !TextUtils.equals(DEFAULT_VALUE, value)) {
            DebugLog.v(TAG, "getQiyiId:from new sp file: ", value);
            mQyid = value;
            return value;
        }

        // get from old sp file
        value = SharedPreferencesFactory.get(mContext, "QIYI_QIYIID", "");
        // Unlike the file layer below, a hit in the old store is only kept in memory and is not
        // copied into the new store.
        if (!TextUtils.isEmpty(value) && !TextUtils.equals(DEFAULT_VALUE, value)) {
            DebugLog.v(TAG, "getQiyiId:from old sp file: ", value);
            mQyid = value;
            return value;
        }

        // get from sdcard
        value = getStringFromFile(mContext, QYIDFILE);
        if (!TextUtils.isEmpty(value) && !TextUtils.equals(DEFAULT_VALUE, value)) {
            DebugLog.v(TAG, "getQiyiId:from sdcard file: ", value);
            // Copying the file value back into the store means the next cold start finds it one
            // layer earlier.
            CommonUtils.savePhoneId(mContext, "qyid_v1", value);
            mQyid = value;
            return value;
        }
        //人工生成qyid_v1
        value = generateQyIdBySelf(mContext);
        DebugLog.v(TAG, "getQiyiId: generateQyIdBySelf: ", value);
        return value;
    }

    public static String getImeiV1(Context mContext) {
        // Setting the flag makes an empty system result be stored as "0", so later calls stop
        // querying the system; generateQyIdBySelf clears the flag again, so behaviour depends on
        // which entry point ran last.
        shouldCacheEmpty = true;
        return getImeiV1(mContext, true);
    }

    /**
     * With useCache false, memory, store and file are skipped and only the system API is read;
     * every return goes through convert, so callers get "0" rather than an empty string.
     */
    private static String getImeiV1(Context context, boolean useCache) {
        if (useCache) {
            // memory
            if (!TextUtils.isEmpty(mIMEI)) {
                DebugLog.v(TAG, "getImeiV1 from memory:", mIMEI);
                return convert(mIMEI);
            }

            // sp
            String value = CommonUtils.getPhoneId(context, "imei_v1");
            if (!TextUtils.isEmpty(value)) {
                mIMEI = value;
                DebugLog.v(TAG, "getImeiV1 from sp:", value);
                return convert(mIMEI);
            }


            // sdcard
            value = getStringFromFile(context, IMEIFILE);
            if (!TextUtils.isEmpty(value)) {
                CommonUtils.savePhoneId(context, "imei_v1", value);
                mIMEI = value;
                DebugLog.v(TAG, "getImeiV1 from sdcard: ", value);
                return convert(mIMEI);
            }
        }


        // systemApi
        String result = QyContext.getIMEI(context);
        DebugLog.v(TAG, "getImeiV1 from system api: ", result);
        // For example, with the flag set and an empty system result, "0" is written to all three
        // layers; with the flag clear nothing is written and the call still returns "0" through
        // convert.
        if (TextUtils.isEmpty(result) && shouldCacheEmpty) {
            result = DEFAULT_VALUE;
        }
        if (!TextUtils.isEmpty(result)) {
            mIMEI = result;
            CommonUtils.savePhoneId(context, "imei_v1", result);
            saveStringToFile(context, result, IMEIFILE);
        }
        return convert(result);
    }

    public static String getMacAddrMd5V1(Context mContext) {
        shouldCacheEmpty = true;
        return getMacAddrMd5V1(mContext, true);
    }

    private static String getMacAddrMd5V1(Context mContext, boolean useCache) {
        String result = "";
        if (useCache) {
            if (!TextUtils.isEmpty(mMacAddrMD5)) {
                DebugLog.v(TAG, "getMacAddrMd5V1 from memory:", mMacAddrMD5);
                return convert(mMacAddrMD5);
            }

            // sp
            String value = CommonUtils.getPhoneId(mContext, "md5_mac_v1x");
            if (!TextUtils.isEmpty(value)) {
                mMacAddrMD5 = value;
                DebugLog.v(TAG, "getMacAddrMd5V1 from sp:", value);
                return convert(mMacAddrMD5);
            }

            // sdcard
            value = getStringFromFile(mContext, MACFILE);
            if (!TextUtils.isEmpty(value)) {
                CommonUtils.savePhoneId(mContext, "md5_mac_v1x", value);
                mMacAddrMD5 = value;
                DebugLog.v(TAG, "getMacAddrMd5V1 from sdcard: ", value);
                return convert(mMacAddrMD5);
            }
        }

        String macAddr = QyContext.getMacAddress(mContext);
        // Dashes, colons and spaces are stripped and letters upper-cased before hashing, so
        // "aa:bb-cc dd" and "AABBCCDD" give the same MD5.
        String suffixMacAddr = macAddr.replaceAll("-", "")
                .replaceAll(":", "")
                .replaceAll(" ", "").toUpperCase();
        if (!TextUtils.isEmpty(suffixMacAddr)) {
            result = MD5Algorithm.md5(suffixMacAddr);
        }
        DebugLog.v(TAG, "getMacAddrMd5V1 from api: macAddr=", macAddr, ", md5 value=", result);
        if (TextUtils.isEmpty(result) && shouldCacheEmpty) {
            result = DEFAULT_VALUE;
        }
        if (!TextUtils.isEmpty(result)) {
            mMacAddrMD5 = result;
            CommonUtils.savePhoneId(mContext, "md5_mac_v1x", result);
            saveStringToFile(mContext, result, MACFILE);
        }
        return convert(result);
    }

    public static String getOpenUDIDV1(Context mContext) {
        return getOpenUDIDV1(mContext, true);
    }

    /**
     * Unlike the IMEI and MAC chains there is no shouldCacheEmpty handling: an empty system result
     * is returned as "" and nothing is stored, while cached hits still pass through convert.
     */
    private static String getOpenUDIDV1(Context mContext, boolean useCache) {
        if (useCache) {
            if (!TextUtils.isEmpty(mOpenUDID)) {
                DebugLog.v(TAG, "getOpenUDIDV1 from memory:", mOpenUDID);
                return convert(mOpenUDID);
            }

            // sp
            String value = CommonUtils.getPhoneId(mContext, "openudid_v1");
            if (!TextUtils.isEmpty(value)) {
                mOpenUDID = value;
                DebugLog.v(TAG, "getOpenUDIDV1 from sp:", value);
                return convert(mOpenUDID);
            }

            // sdcard
            value = getStringFromFile(mContext, OPENUDIDFILE);
            if (!TextUtils.isEmpty(value)) {
                CommonUtils.savePhoneId(mContext, "openudid_v1", value);
                mOpenUDID = value;
                DebugLog.v(TAG, "getOpenUDIDV1 from sdcard: ", value);
                return convert(mOpenUDID);
            }
        }

        String result = QyContext.getOpenUDID(mContext);
        DebugLog.v(TAG, "getOpenUDIDV1 from api: ", result);
        if (!TextUtils.isEmpty(result)) {
            mOpenUDID = result;
            CommonUtils.savePhoneId(mContext, "openudid_v1", mOpenUDID);
            saveStringToFile(mContext, mOpenUDID, OPENUDIDFILE);
        } else {
            // This also turns a null from the API into "".
            result = "";
        }
        return result;
    }


    private static String generateQyIdBySelf(Context mContext) {
        // Clearing the flag means failed system reads during generation are not cached as "0", so
        // a later attempt can still succeed.
        shouldCacheEmpty = false;

        //imei
        String imei = getImeiV1(mContext, true);
        String result;
        if (!TextUtils.isEmpty(imei) && !TextUtils.equals(DEFAULT_VALUE, imei)) {
            // Only the IMEI is run through StringUtils.encoding; the MAC value is already an MD5,
            // and the open UDID is used as it is.
            result = StringUtils.encoding(imei);
            DebugLog.v(TAG, "generateQyIdBySelf: imei=", imei);
        } else {
            //macAddr
            String macAddr = getMacAddrMd5V1(mContext, true);
            if (!TextUtils.isEmpty(macAddr) && !TextUtils.equals(DEFAULT_VALUE, macAddr)) {
                result = macAddr;
                DebugLog.v(TAG, "genearateQyIdBySelf: mac address=", macAddr);
            } else {
                //openudid
                String openudid = getOpenUDIDV1(mContext, true);
                result = openudid;
                DebugLog.v(TAG, "genearateQyIdBySelf: openudid=", openudid);
            }
        }
        // The second pass runs only when the cached pass yielded nothing usable; with useCache
        // false it bypasses cached "0" entries and forces fresh system reads.
        if (!TextUtils.isEmpty(result) && !TextUtils.equals(DEFAULT_VALUE, result)) {
            saveQiyiId(mContext, result);
        } else {
            //imei
            imei = getImeiV1(mContext, false);
            if (!TextUtils.isEmpty(imei) && !TextUtils.equals(DEFAULT_VALUE, imei)) {
                result = StringUtils.encoding(imei);
                DebugLog.v(TAG, "generateQyIdBySelf from api: imei=", imei);
            } else {
                //macAddr
                String macAddr = getMacAddrMd5V1(mContext, false);
                if (!TextUtils.isEmpty(macAddr) && !TextUtils.equals(DEFAULT_VALUE, macAddr)) {
                    result = macAddr;
                    DebugLog.v(TAG, "genearateQyIdBySelf from api: mac address=", macAddr);
                } else {
                    //openudid
                    String openudid = getOpenUDIDV1(mContext, false);
                    result = openudid;
                    DebugLog.v(TAG, "genearateQyIdBySelf from api: openudid=", openudid);
                }
            }

            if (!TextUtils.isEmpty(result) && !TextUtils.equals(DEFAULT_VALUE, result)) {
                saveQiyiId(mContext, result);
            }
        }

        return result;
    }


    /**
     * Normalises empty input to "0", so callers of the IMEI and MAC getters never receive an empty
     * string.
     */
    private static String convert(String value) {
        if (StringUtils.isEmpty(value) || DEFAULT_VALUE.equals(value)) {
            return DEFAULT_VALUE;
        }
        return value;
    }

    /**
     * Returns quietly when no public Downloads directory is available, and any exception is
     * printed and swallowed, so callers are never told that persisting failed.
     */
    private static void saveStringToFile(Context context, String target, String fileName) {
        try {
            final File root_dir = StorageCheckor.getStoragePublicDir(context, Environment.DIRECTORY_DOWNLOADS);
            if (root_dir == null)
                return;
            File file_dir = new File(root_dir, HIDEDIR);
            if (!file_dir.exists()) {
                file_dir.mkdirs();
            }

            File desFile = new File(file_dir, fileName);
            DebugLog.v(TAG, "saveStringToFile:", desFile.toString());
            FileUtils.string2File(target, desFile.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns "" when the directory, the folder or the file is missing, or on any exception;
     * unlike saveStringToFile, it never creates the folder.
     */
    private static String getStringFromFile(Context context, String fileName) {
        String result = "";
        try {
            final File root_dir = StorageCheckor.getStoragePublicDir(context, Environment.DIRECTORY_DOWNLOADS);
            if (root_dir == null)
                return result;
            File file_dir = new File(root_dir, HIDEDIR);
            if (!file_dir.exists()) {
                return result;
            }

            File destFile = new File(file_dir, fileName);
            if (destFile.exists()) {
                result = fileToString(destFile.getAbsolutePath());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Lines are joined with no separator and read with the platform default charset, so a file
     * holding "ab" and "cd" on two lines yields "abcd"; a missing file gives "".
     */
    private static String fileToString(String strFilePath) {
        StringBuffer content = new StringBuffer();
        String str = "";
        InputStream instream = null;
        InputStreamReader inputreader = null;
        BufferedReader buffreader = null;
        try {
            File file = new File(strFilePath);
            if (!file.exists()) {
                return str;
            }

            instream = new FileInputStream(file);
            inputreader = new InputStreamReader(instream);
            buffreader = new BufferedReader(inputreader);
            String line = "";
            //分行读取
            while ((line = buffreader.readLine()) != null) {
                content.append(line);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (buffreader != null) {
                    buffreader.close();
                }
                if (inputreader != null) {
                    inputreader.close();
                }
                if (instream != null) {
                    instream.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // whatever was read before a read error is still returned
        return content.toString();
    }
}
