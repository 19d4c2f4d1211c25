/*
 * Static helpers that look up drawable and id resources by name, load images and text from the
 * assets folder, add views to containers only when they have no parent, and check codes and the
 * debuggable flag. Every public method catches its own failures, reports them through
 * ErrorReporter or ExceptionLogger and returns a neutral value (null, false, -1) instead of
 * throwing. getDrawable is the main entry point: it chooses between a resource lookup and
 * loadAssetDrawable, and getDrawableSafely calls it with no fallback.
 */
package com.mobile.auth.gatewayauth.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.content.res.ResourcesCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.mobile.auth.gatewayauth.ErrorReporter;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * 资源工具类，负责drawable等资源的读取
 */
public class ResourceUtils {
    /**
     * Returns 0 for a null or empty name and for a name that has no drawable in the app package
     * (getIdentifier gives 0 when nothing matches), and -1 only when the lookup throws.
     */
    public static int getDrawableResId(Context context, String name) {
        int resId = -1;
        try {
            resId = TextUtils.isEmpty(name) ? 0 : context.getResources().getIdentifier(name,"drawable", context.getPackageName());
        } catch (Throwable e) {
            ErrorReporter.report(e);
        }
        return resId;
    }

    /**
     * 先按名称或assets路径加载name，失败时再按名称加载fallbackName
     */
    public static Drawable getDrawable(Context context, String name, String fallbackName) {
        Drawable result = null;
        try {
            if (TextUtils.isEmpty(name) && TextUtils.isEmpty(fallbackName)) {
                return null;
            }

            // A name with a slash, such as "icons/a.png", is read only as an asset path. A plain
            // name such as "logo" is tried as a drawable resource first and then as an asset file
            // named "logo".
            if (!TextUtils.isEmpty(name)) {
                if (name.contains("/")) {
                    result = loadAssetDrawable(context, name);
                    
                } else {
                    int resId = getDrawableResId(context, name);
                    if (resId != 0) {
                        result = ResourcesCompat.getDrawable(context.getResources(), resId, null);
                    } else {
                        result = loadAssetDrawable(context, name);
                    }
                }
            }

            if (result == null) {
                // fallbackName is tried only as a resource name, never as an asset path, and only
                // when name gave nothing.
                if (!TextUtils.isEmpty(fallbackName)) {
                    int resId = getDrawableResId(context, fallbackName);
                    if (resId != 0) {
                        result = ResourcesCompat.getDrawable(context.getResources(), resId, null);
                    }
                }
            }
        } catch (Exception e) {
            // Ordinary exceptions are only logged, so any drawable already loaded before the
            // failure is still returned. Errors outside Exception reset the result to null.
            ExceptionLogger.log(e);
        } catch (Throwable e) {
            try {
                result = null;
                ErrorReporter.report(e);
            } catch (Throwable e2) {
                ErrorReporter.report(e2);
                result = null;
            }
        }
        return result;
    }

    /**
     * 检测view的父容器再判断，防止重复添加
     *
     * @param viewGroup 父容器
     * @param view      要添加的视图
     */
    public static void addViewSafely(ViewGroup viewGroup, View view) {
        try {
            if (viewGroup != null && view != null) {
                // ViewGroup.addView throws when the child already has a parent, so a view that is
                // already attached is skipped silently and stays in its current container.
                if (view.getParent() == null) {
                    viewGroup.addView(view);
                }
            }
        } catch (Throwable e) {
            try {
                ErrorReporter.report(e);
            } catch (Throwable e1) {
                ErrorReporter.report(e1);
            }
        }
    }

    /**
     * 检测view的父容器再判断，防止重复添加
     *
     * @param viewGroup 父容器
     * @param view      要添加的视图
     * @param index     添加的位置
     */
    public static void addViewAt(ViewGroup viewGroup, View view, int index) {
        try {
            if (viewGroup != null && view != null) {
                ViewParent parent = view.getParent();
                // A negative index skips the add entirely instead of appending, so callers that
                // want to append must use addViewSafely.
                if (parent == null && index >= 0) {
                    viewGroup.addView(view, index);
                }
            }
        } catch (Throwable e) {
            try {
                ErrorReporter.report(e);
            } catch (Throwable e1) {
                ErrorReporter.report(e1);
            }
        }
    }

    /**
     * Holds -1 and each value from 0 to 14 exactly once. Order has no effect because isKnownCode
     * scans the whole array, so a code of 7 gives true and 15 gives false.
     */
    private static int[] knownCodes = {3, 10, 13, 0, 14, 5, 1, 8, 9, 4, 6, 7, -1, 2, 11, 12};

    /**
     * 判断code是否在已知code列表中
     */
    public static boolean isKnownCode(int code) {
        try {
            for (int knownCode : knownCodes) {
                if (code == knownCode) {
                    return true;
                }
            }
        } catch (Throwable e) {
            try {
                ErrorReporter.report(e);
            } catch (Throwable e1) {
                ErrorReporter.report(e1);
            }
        }
        return false;
    }

    public static boolean isDebuggable(Context context) {
        boolean debuggable = false;

        try {
            ApplicationInfo appinfo = context.getApplicationInfo();
            // Tests the FLAG_DEBUGGABLE bit of the application flags. A failure while reading them
            // leaves the result false.
            debuggable = (0 != (appinfo.flags & ApplicationInfo.FLAG_DEBUGGABLE));
        } catch (Exception e) {
        } catch (Throwable e) {
            try {
                ErrorReporter.report(e);
            } catch (Throwable e2) {
                ErrorReporter.report(e2);
            }
        }

        return debuggable;
    }

    /**
     * 返回id类型的资源标识符
     */
    public static int getIdResId(Context context, String idName) {
        // Same contract as getDrawableResId but for the "id" resource type: 0 for an empty or
        // unknown name, -1 if the lookup throws.
        int resId = -1;
        try {
            resId = TextUtils.isEmpty(idName) ? 0 : context.getResources().getIdentifier(idName, "id", context.getPackageName());
        } catch (Throwable e) {
            ErrorReporter.report(e);
        }
        return resId;
    }

    /**
     * 安全获取drawable，不会抛出异常
     */
    public static Drawable getDrawableSafely(Context context, String name) {
        try {
            return getDrawable(context, name, null);
        } catch (Throwable e) {
            try {
                ErrorReporter.report(e);
            } catch (Throwable e1) {
                ErrorReporter.report(e1);
            }
        }
        return null;
    }

    /**
     * Reads relativePath from the assets folder and wraps the decoded bitmap in a BitmapDrawable
     * that uses the context's resources for density. On failure the partly decoded bitmap is
     * recycled and null is returned. The finally block closes the stream on both the success and
     * the failure path.
     */
    public static Drawable loadAssetDrawable(Context context, String relativePath) {
        InputStream inputStream = null;
        Bitmap bitmap = null;
        Drawable d = null;
        try {
            try {
                inputStream = context.getAssets().open(relativePath);
                bitmap = BitmapFactory.decodeStream(inputStream);
                d = new BitmapDrawable(context.getResources(), bitmap);
            } catch (Exception e) {
                ExceptionLogger.log(e);
                if (bitmap != null) {
                    bitmap.recycle();
                }
                bitmap = null;
                d = null;
            } finally {
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException e) {
                        ExceptionLogger.log(e);
                    }
                }
            }
        } catch (Throwable e) {
            d = null;
            try {
                ErrorReporter.report(e);
            } catch (Throwable e1) {
                ErrorReporter.report(e1);
            }
        }
        return d;
    }

    /**
     * 根据路径读取assets下的文件
     *
     * @param context 上下文
     * @param path    文件相对路径
     * @return 返回文件字符串内容
     */
    public static String readAssetText(Context context, String path) {
        String v = null;
        try {
            Resources resources = context.getResources();
            InputStream in = resources.getAssets().open(path);
            InputStreamReader inputReader = new InputStreamReader(in, "ISO_8859_1");
            BufferedReader br = new BufferedReader(inputReader);
            String line;
            StringBuilder stringBuilder = new StringBuilder();
            // readLine drops line terminators, so lines are joined with no separator: a file
            // holding "a", newline, "b" becomes "ab".
            while ((line = br.readLine()) != null) {
                stringBuilder.append(line);
            }
            inputReader.close();
            br.close();
            // Stays null when the asset cannot be opened or read, so callers must tell null apart
            // from an empty file, which gives "".
            v = stringBuilder.toString();
        } catch (Exception e) {
            ExceptionLogger.log(e);
        } catch (Throwable e) {
            try {
                ErrorReporter.report(e);
            } catch (Throwable e1) {
                ErrorReporter.report(e1);
            }
        }
        return v;
    }
}
