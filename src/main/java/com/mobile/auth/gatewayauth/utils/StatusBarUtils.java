/*
 * Window and system-bar helpers for an Activity: fullscreen mode, status and navigation bar
 * colors, light status bar icons, portrait detection, system UI visibility modes, and a check that
 * a view is fully on screen and not covered. The color setters change behavior on API level
 * (Lollipop and later) and, on older releases, only support fully transparent colors through
 * translucent window flags. isViewVisible uses the private indexOfChild to find the siblings drawn
 * above a view at each level of its ancestor chain. Each method catches Throwable and reports it
 * instead of throwing.
 */
package com.mobile.auth.gatewayauth.utils;

import android.annotation.TargetApi;
import android.app.ActionBar;
import android.app.Activity;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Build;
import android.support.annotation.ColorInt;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.mobile.auth.gatewayauth.ErrorReporter;

/**
 * 状态栏相关工具方法集合
 */
public class StatusBarUtils {

    /**
     * 返回view在父容器中的索引，未找到时返回子view的数量
     *
     * @param view      要查找的视图
     * @param viewGroup 父容器
     * @return 返回view在父容器中的索引，出错时返回-1
     */
    private static int indexOfChild(View view, ViewGroup viewGroup){
        int i = 0;
        try {
            // The empty loop body is intended: the loop only advances i. For a view at position 2
            // of 5 children it stops at 2, and if the view is not a child it stops at
            // getChildCount().
            for (; i < viewGroup.getChildCount() && viewGroup.getChildAt(i) != view; i++) {
            }
        } catch (Throwable e) {
            try {
                ErrorReporter.report(e);
                i = -1;
            } catch (Throwable e1) {
                ErrorReporter.report(e1);
                i = -1;
            }
        }
        return i;
    }

    /**
     * 设置全屏
     *
     * @param activity activity
     */
    public static void setFullScreen(Activity activity) {
        try {
            final Window window = activity.getWindow();
            // Hides the status bar through the window flag. The translucent flags are then
            // cleared, and the first child of the content frame loses any padding that was
            // reserved for the system bars.
            window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            ViewGroup vg = activity.findViewById(android.R.id.content);
            final View top = vg.getChildAt(0);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            if (top != null) {
                top.setPadding(0, 0, 0, 0);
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
     * 设置状态栏颜色
     * @param activity activity
     * @param color    要设置的颜色
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static void setStatusBarColor(Activity activity, @ColorInt int color) {
        try{
            final Window window = activity.getWindow();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // On Lollipop and later, setStatusBarColor only takes effect while the window
                // draws its own system bar backgrounds and is not translucent, so both flags are
                // set before the color.
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                window.setStatusBarColor(color);
            } else if (isTransparentColor(color)) {
                window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            }
        }catch (Throwable e){
            ErrorReporter.report(e);
        }
    }

    /**
     * 设置或取消状态栏的亮色模式（深色图标）
     */
    public static void setLightStatusBar(Activity activity, boolean light) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                View decorView = activity.getWindow().getDecorView();
                int vis = decorView.getSystemUiVisibility();
                if (light) {
                    // Both branches lead to the same result: the light-status-bar bit is set while
                    // any other visibility flags are kept.
                    if (vis == 0) {
                        vis |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                    } else {
                        if ((vis & View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR) == 0) {
                            vis |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                        }
                    }
                } else {
                    // Clearing keeps the other flags: LIGHT_STATUS_BAR | LAYOUT_STABLE becomes
                    // LAYOUT_STABLE, and the light flag alone becomes 0.
                    if (vis == View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR) {
                        vis &= 0;
                    } else if ((vis & View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR) != 0) {
                        vis &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                    }
                }
                decorView.setSystemUiVisibility(vis);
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
     * 判断是否是透明颜色
     *
     * @param color 颜色值
     */
    public static boolean isTransparentColor(int color) {
        try{
            // Only an alpha byte of 0 counts, so 0x00FFFFFF gives true while a nearly transparent
            // 0x01000000 gives false.
            return Color.alpha(color) == 0;
        }catch (Throwable e1){
            try {
                ErrorReporter.report(e1);
            } catch (Throwable e2) {
                ErrorReporter.report(e2);
            }
            return false;
        }
    }

    /**
     * 判断view是否完全显示且未被其他视图遮挡，是则返回true
     */
    public static boolean isViewVisible(View view) {
        // Returns true when the view is fully visible and unobstructed, and false when it is not
        // fully shown or is overlapped. An exception also gives false.
        boolean isVisible = false;
        try{
            try{
                Rect rect = new Rect();
                isVisible = view.getGlobalVisibleRect(rect);
                // getGlobalVisibleRect returns the clipped on-screen area. A view measured 100 px
                // tall with only 60 px on screen fails this check, so partly hidden views give
                // false.
                boolean heightVisible = rect.bottom - rect.top >= view.getMeasuredHeight();
                boolean widthVisible = rect.right - rect.left >= view.getMeasuredWidth();
                boolean isTotalViewVisible = isVisible && heightVisible && widthVisible;
                if (!isTotalViewVisible) {
                    return false;
                }
                View currentView = view;
                // Walks up the ancestors until the parent is no longer a ViewGroup, which happens
                // at the window root. An ancestor that is not VISIBLE hides the whole subtree.
                while (currentView.getParent() instanceof ViewGroup) {
                    ViewGroup currentParent = (ViewGroup) currentView.getParent();
                    if (currentParent.getVisibility() != View.VISIBLE) {
                        return false;
                    }
                    // Only siblings after the current view in child order are checked, because in
                    // the default drawing order they are drawn on top. The original view's
                    // rectangle, not the ancestor's, is tested against each of them.
                    for (int i = indexOfChild(currentView, currentParent) + 1; i < currentParent.getChildCount(); i++) {
                        Rect viewRect = new Rect();
                        view.getGlobalVisibleRect(viewRect);
                        View otherView = currentParent.getChildAt(i);
                        Rect otherViewRect = new Rect();
                        otherView.getGlobalVisibleRect(otherViewRect);
                        if (Rect.intersects(viewRect, otherViewRect)) {
                            return false;
                        }
                    }
                    currentView = currentParent;
                }
                return true;
            }catch (Exception e){
                ExceptionLogger.log(e);
                isVisible = false;
            }
        }catch (Throwable e1){
            isVisible = false;
            try {
                ErrorReporter.report(e1);
            } catch (Throwable e2) {
                ErrorReporter.report(e2);
            }
        }
        return isVisible;
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static void setNavigationBarColor(Activity activity, @ColorInt int color) {
        try{
            try {
                final Window window = activity.getWindow();
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
                    // A transparent navigation color also sets system UI flags that lay the
                    // content out behind the status and navigation bars. setSystemUiVisibility
                    // replaces every flag set earlier on the decor view, including a light status
                    // bar.
                    if(isTransparentColor(color)){
                        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
                        View decorView = window.getDecorView();
                        int vis = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
                        // 让布局延伸到状态栏和导航栏下方
                        decorView.setSystemUiVisibility(vis);
                        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                        window.setNavigationBarColor(color);
                    }else {
                        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
                        window.setNavigationBarColor(color);
                    }
                }
                else if(isTransparentColor(color)){
                    // As with the status bar, releases before Lollipop can only make the
                    // navigation bar translucent, and only for a fully transparent color.
                    window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
                }
            } catch (Throwable e) {
                ErrorReporter.report(e);
            }
        }catch (Throwable e){
            ErrorReporter.report(e);
        }
    }

    // 判断是否竖屏
    public static boolean isPortrait(Activity activity) {
        boolean isPort = false;
        try{
            // Rotation is measured from the display's natural orientation, so 0 and 180 count as
            // portrait and 90 and 270 as landscape.
            switch (activity.getWindowManager().getDefaultDisplay().getRotation()) {
                case Surface.ROTATION_0:
                case Surface.ROTATION_180:
                    isPort = true;
                    break;
                default:
                    break;
            }
        }catch (Throwable e1){
            try {
                ErrorReporter.report(e1);
            } catch (Throwable e2) {
                ErrorReporter.report(e2);
            }
        }
        return isPort;
    }

    /**
     * 设置系统虚拟UI的显示情况
     */
    public static void setSystemUiMode(Activity activity, int mode) {
        try{
            try {
                final Window window = activity.getWindow();
                View decorView = window.getDecorView();
                ViewGroup vg = activity.findViewById(android.R.id.content);
                final View top = vg.getChildAt(0);
                int vis = 0;
                // Mode 1 dims the system bars. A mode equal to the FLAG_FULLSCREEN constant lays
                // content out under the status bar and hides the action bar. Any other mode leaves
                // vis at 0.
                switch (mode) {
                    case 1:
                        vis |= View.SYSTEM_UI_FLAG_LOW_PROFILE;
                        break;
                    case WindowManager.LayoutParams.FLAG_FULLSCREEN:
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            vis |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
                        }
                        ActionBar actionBar = activity.getActionBar();
                        if (actionBar != null) {
                            actionBar.hide();
                        }
                        break;
                    default:
                        break;
                }
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
                if (top != null) {
                    top.setFitsSystemWindows(false);
                    top.setPadding(0, 0, 0, 0);
                }
                // This replaces, rather than adds to, the decor view's flags, so an unrecognised
                // mode clears all system UI flags, including a light status bar set by
                // setLightStatusBar.
                decorView.setSystemUiVisibility(vis);
            } catch (Throwable e) {
                ErrorReporter.report(e);
            }
        }catch (Throwable e){
            ErrorReporter.report(e);
        }
    }
}
