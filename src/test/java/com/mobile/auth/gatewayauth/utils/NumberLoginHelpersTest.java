/*
 * Exercises the window, visibility and resource helpers in the utils package against real
 * Robolectric activities. Each test builds a fresh activity, calls the static helpers, then reads
 * the window flags, the decor view's system UI bits or the view tree back to see what the helpers
 * changed. No state is shared between tests.
 */
package com.mobile.auth.gatewayauth.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NumberLoginHelpersTest {

    /** The README's example: colour the login page's bars and ask whether its button is seen. */
    @Test
    public void statusBarColourAndModeOnTheLoginWindow() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        Window window = activity.getWindow();
        // Low-profile is set first so the later checks can show which helpers keep bits they do
        // not own and which replace the whole set.
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);

        StatusBarUtils.setStatusBarColor(activity, Color.WHITE);
        StatusBarUtils.setLightStatusBar(activity, true);

        assertEquals(Color.WHITE, window.getStatusBarColor());
        // A status bar colour only shows when the window draws the system bar backgrounds, so the
        // flag is checked together with the colour.
        assertTrue((window.getAttributes().flags & WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS) != 0);
        // The expected value is the earlier low-profile bit plus the light-status bit, so the
        // helper ORs its bit in rather than overwriting the set.
        assertEquals(View.SYSTEM_UI_FLAG_LOW_PROFILE | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR,
                window.getDecorView().getSystemUiVisibility());

        StatusBarUtils.setLightStatusBar(activity, false);
        // Passing false clears only the light-status bit, and low-profile survives.
        assertEquals(View.SYSTEM_UI_FLAG_LOW_PROFILE, window.getDecorView().getSystemUiVisibility());

        StatusBarUtils.setNavigationBarColor(activity, Color.TRANSPARENT);
        assertEquals(Color.TRANSPARENT, window.getNavigationBarColor());
        assertTrue((window.getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION) != 0);

        StatusBarUtils.setSystemUiMode(activity, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Afterwards the visibility equals LAYOUT_FULLSCREEN alone, so this helper replaces the
        // whole bit set: the low-profile and hide-navigation bits set earlier are gone.
        assertEquals(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN, window.getDecorView().getSystemUiVisibility());
    }

    @Test
    public void viewIsVisibleOnlyWhenShownWholeAndUncovered() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        FrameLayout page = new FrameLayout(activity);
        Button login = new Button(activity);
        page.addView(login, new FrameLayout.LayoutParams(200, 80));
        activity.setContentView(page);
        // Layout runs on the main looper, and idling it gives the button a size and position
        // before visibility is judged.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(StatusBarUtils.isViewVisible(login));

        View cover = new View(activity);
        // The 100×40 cover sits at the same top-left corner as the 200×80 button and is added
        // after it, so it lies over part of the button; partial cover is enough for a false
        // answer.
        page.addView(cover, new FrameLayout.LayoutParams(100, 40));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(StatusBarUtils.isViewVisible(login));

        page.removeView(cover);
        // With the cover removed, hiding the parent alone makes the child count as not visible.
        page.setVisibility(View.INVISIBLE);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(StatusBarUtils.isViewVisible(login));
        // A null view answers false rather than throwing.
        assertFalse(StatusBarUtils.isViewVisible(null));
    }

    @Test
    public void drawableByNameFallsBackWhenTheFirstNameIsMissing() {
        Activity activity = Robolectric.setupActivity(Activity.class);

        // The first name has no drawable, so the lookup falls back to the second name, which
        // resolves to a shape drawable.
        Drawable fallback = ResourceUtils.getDrawable(activity, "no_such_logo", "tds_ic_moment");
        assertNotNull(fallback);
        assertTrue(fallback instanceof GradientDrawable);
        // A missing name answers 0, while the id lookup finds a real id by its name.
        assertEquals(0, ResourceUtils.getDrawableResId(activity, "no_such_logo"));
        assertNotEquals(0, ResourceUtils.getIdResId(activity, "userNameTextView"));
    }

    @Test
    public void addViewSafelyLeavesAnAttachedViewWhereItIs() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        FrameLayout first = new FrameLayout(activity);
        FrameLayout second = new FrameLayout(activity);
        View button = new View(activity);

        // The first call attaches the view; the second call and the positional add find it already
        // has a parent and leave it alone instead of throwing, so it stays in the first layout and
        // the second stays empty.
        ResourceUtils.addViewSafely(first, button);
        ResourceUtils.addViewSafely(second, button);
        ResourceUtils.addViewAt(second, button, 0);

        assertSame(first, button.getParent());
        assertEquals(0, second.getChildCount());
    }
}
