/*
 * Exposes a few process-wide identifiers and the area mode through a ContentProvider, and gives
 * callers a static obtain() that reads them back. obtain() builds a content URI under the
 * <package>.qycontext authority, matches it with the shared matcher, and queries it through the
 * ContentResolver. On the provider side, query() matches the same URI and builds a one-row
 * MatrixCursor. That row is either one string column named after the last path segment, or the
 * five area-mode columns. cursor2AreaMode undoes getAreaModeCursor: booleans travel as 1/0 ints
 * and the language travels as its enum name.
 */
package org.velreren.context.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.context.QyContext;
import org.velreren.context.mode.AreaMode;
import org.velreren.context.mode.ModeContext;
import org.velreren.context.utils.DeviceUtils;

/**
 * 对外提供一些全局变量，目前提供如下值
 * qyid
 * qyidv2
 * aqyid
 * idfv
 * sid
 * openudid
 * areamode
 * @see org.velreren.context.QyContext
 */
public class QyContextProvider extends ContentProvider {

    private static final String TAG = "QyContextProvider";

    /**
     * qiyi uri path key
     */
    public static final String QIYI_ID_KEY = "common/qyid";
    /**
     * obtain() appends each key to the authority. The common/ keys hit match code 1, and
     * getCommonCursor compares the whole path against them. AREA_MODE_KEY hits code 2.
     */
    public static final String OPEN_UDID_KEY = "common/openudid";
    public static final String AQIYI_ID_KEY = "common/aqyid";
    public static final String IDFV_KEY = "common/idfv";
    public static final String SID_KEY = "common/sid";
    public static final String QIYI_IDV2_KEY = "common/qyidv2";


    public static final String AREA_MODE_KEY = "areamode";

    /**
     * 支持的 uri 配置列表
     */
    private static UriMatcher sUriMatcher;

    /**
     * Built once and shared by obtain() and query(). It is synchronized so that concurrent first
     * calls don't build two matchers. The authority comes from the first caller's context and is
     * kept from then on.
     */
    private static synchronized UriMatcher matcher(Context context) {
        // Both routes use the authority <package>.qycontext, the one obtain() asks. Code 1 matches
        // any single segment under common/, and code 2 matches the area mode path.
        if (sUriMatcher == null) {
            String authority = context.getPackageName() + ".qycontext";
            sUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
            sUriMatcher.addURI(authority, "common/*", 1);
            sUriMatcher.addURI(authority, "areamode", 2);
        }
        return sUriMatcher;
    }

    /**
     * Column order is the contract between getAreaModeCursor, which adds values in this order, and
     * cursor2AreaMode, which reads them by these names. The first four columns hold 1 or 0 and the
     * last holds a Lang name.
     */
    private static final String[] AREA_MODE_COLUMN = {"isTaiwanMode", "isTaiwanIp", "isMainlandIp", "isTraditional", "sysLang"};



//==============Provider 调用方法=================
    public static <T> T obtain(@NonNull Context mContext, String key){
        String pkgName = mContext.getPackageName();
        Uri uri = Uri.parse("content://"+ pkgName+ ".qycontext" + "/" + key );
        // Matching here only decides how to read the cursor. A key that matches neither route
        // skips the query entirely and yields null.
        int code = matcher(mContext).match(uri);
        Object obj = null;
        Cursor cursor = null;
        switch (code){
            //常规取值
            case 1:
                cursor = mContext.getContentResolver().query(uri, null, null, null, null);
                if(cursor != null && cursor.moveToFirst()){
                    // The provider names its single column after the last segment, so reading by
                    // the same segment finds it.
                    String columnName = uri.getLastPathSegment();
                    DebugLog.v(TAG, "columnName=", columnName);
                    if(!TextUtils.isEmpty(columnName)){
                        //返回全部是字符串类型，需要类型 约定，自己转型
                        obj = cursor.getString(cursor.getColumnIndex(columnName));
                        DebugLog.v(TAG, "obtain ret=", obj);
                    }
                }
                break;

            //取出areamode
            case 2:
                cursor = mContext.getContentResolver().query(uri, null, null, null, null);
                obj = cursor2AreaMode(cursor);
                break;
        }
        // Closed on both routes only after the value has been copied out of it.
        if(cursor != null){
            cursor.close();
        }
        return (T)obj;
    }

    /**
     * Returns a default AreaMode when the cursor is null or empty, so the area-mode route of
     * obtain() does not hand back null. Any int above 0 reads as true.
     */
    private static AreaMode cursor2AreaMode(Cursor cursor){
        AreaMode areaMode = new AreaMode();
        if(cursor != null && cursor.moveToFirst()){
            areaMode.setAreaMode(cursor.getInt(cursor.getColumnIndex(AREA_MODE_COLUMN[0])) > 0? true: false);
            areaMode.setTaiwanIP(cursor.getInt(cursor.getColumnIndex(AREA_MODE_COLUMN[1])) > 0? true: false);
            areaMode.setMainlandIP(cursor.getInt(cursor.getColumnIndex(AREA_MODE_COLUMN[2])) > 0? true: false);
            areaMode.setTraditional(cursor.getInt(cursor.getColumnIndex(AREA_MODE_COLUMN[3])) > 0? true: false);

            String lang = cursor.getString(cursor.getColumnIndex(AREA_MODE_COLUMN[4]));
            // Only TW, HK and MO map to their own Lang; every other name falls through to CN.
            if(lang.equals("TW")){
                areaMode.setSysLang(AreaMode.Lang.TW);
            }else if(lang.equals("HK")){
                areaMode.setSysLang(AreaMode.Lang.HK);
            }else if(lang.equals("MO")){
                areaMode.setSysLang(AreaMode.Lang.MO);
            }else {
                areaMode.setSysLang(AreaMode.Lang.CN);
            }
        }
        return areaMode;
    }

    /**
     * 将本地areamode数据转成cursor方式返回
     * @return
     */
    private Cursor getAreaModeCursor(){
        // Reads the current mode at query time. Each boolean becomes 1 or 0 because
        // cursor2AreaMode reads these columns back with getInt.
        AreaMode areaMode = ModeContext.obtainAreaMode();
        MatrixCursor matrixCursor = new MatrixCursor(AREA_MODE_COLUMN);
        MatrixCursor.RowBuilder builder = matrixCursor.newRow();

        builder.add(areaMode.isTaiwanMode() ? 1 : 0);
        builder.add(areaMode.isTaiwanIP() ? 1 : 0);
        builder.add(areaMode.isMainlandIP() ? 1 : 0);
        builder.add(areaMode.isTraditional() ? 1 : 0);
        builder.add(areaMode.getSysLang().name());
        return matrixCursor;
    }

    private Cursor getCommonCursor(Context mContext, Uri uri){
        // The leading slash is dropped so the path compares equal to the key constants, e.g.
        // /common/qyid becomes common/qyid.
        String path = uri.getPath();
        //如果第一个字符是"/"去掉第一个"/"
        if (path.length() > 0 && path.charAt(0) == '/') {
            path = path.substring(1);
        }

        DebugLog.v(TAG, "uri=", uri, ", path=", path);

        String columnName = uri.getLastPathSegment();
        String[] columnNames = new String[]{columnName};
        MatrixCursor matrixCursor = new MatrixCursor(columnNames);
        MatrixCursor.RowBuilder builder = matrixCursor.newRow();
        if(QIYI_ID_KEY.equals(path)){
            builder.add(QyContext.getQiyiId(mContext));
        }else if(QIYI_IDV2_KEY.equals(path)){
            builder.add(DeviceUtils.getQyIdV2(mContext));
        }else if(AQIYI_ID_KEY.equals(path)){
            builder.add(DeviceUtils.getOriginIds(mContext));
        }else if(IDFV_KEY.equals(path)){
            builder.add(QyContext.getIDFV(mContext));
        }else if(SID_KEY.equals(path)){
            builder.add(QyContext.getSid());
        }else if(OPEN_UDID_KEY.equals(path)){
            builder.add(QyContext.getOpenUDID());
        }else {
            // An unknown segment under common/ still matches code 1. Returning null here makes
            // query() return null, and obtain() then yields null.
            matrixCursor = null;
        }
        return matrixCursor;
    }



//====================ContentProvider 相关方法==============

    @Override
    public boolean onCreate() {
        // The app's context first exists here (before Application.onCreate). Every value is read
        // at query time.
        QyContext.sAppContext = getContext().getApplicationContext();
        return true;
    }

    @Nullable
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Cursor cursor = null;
        // Dispatches on the same codes as obtain(); a URI that matches neither returns a null
        // cursor.
        switch (matcher(getContext()).match(uri)){
            case 1:
                DebugLog.v(TAG, "query get common info, uri=", uri);
                cursor = getCommonCursor(getContext(), uri);
                break;

            case 2:
                DebugLog.v(TAG, "query get area mode info, uri=", uri);
                cursor = getAreaModeCursor();
                break;
        }
        return cursor;
    }

    @Nullable
    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Nullable
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Writes are not supported: debug builds throw, and other builds ignore the call and
        // return null.
        if(DebugLog.isDebug()){
            throw new UnsupportedOperationException("QyContextProvider not support insert operation");
        }
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // As with insert, debug builds throw; otherwise 0 rows are reported.
        if(DebugLog.isDebug()){
            throw new UnsupportedOperationException("QyContextProvider not support delete operation");
        }
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // Same rule: throws in debug builds, otherwise reports 0 rows updated.
        if(DebugLog.isDebug()){
            throw new UnsupportedOperationException("QyContextProvider not support update operation");
        }
        return 0;
    }
}
