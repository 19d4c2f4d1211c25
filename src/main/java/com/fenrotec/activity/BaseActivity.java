/*
 * Base for screens that each host a fragment stack. onCreate registers the activity with
 * RequestManager and pushes the subclass's createFragment result onto FragmentStackManager. The
 * back key pops that stack instead of finishing. onDestroy removes the current activity's entries
 * from the manager's static maps. On API level 26 the fixed orientation is cleared before
 * super.onCreate, and later setRequestedOrientation calls are ignored.
 */
package com.fenrotec.activity;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;

import com.fenrotec.manager.FragmentStackManager;
import com.fenrotec.manager.RequestManager;
import com.fenrotec.skin.manager.base.BaseFragmentActivity;
import com.fenrotec.utils.ResourceUtils;

import java.lang.reflect.Field;

public abstract class BaseActivity extends BaseFragmentActivity {
  protected abstract Fragment createFragment();

  @Override
  protected void onCreate(Bundle bundle) {
    // Runs ahead of super.onCreate, so the activity info is already changed when the superclass
    // setup runs.
    if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
      unlockScreenOrientation();
    }
    super.onCreate(bundle);
    ResourceUtils.setupWindow(getWindow());
    getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(new SystemUiChangeListener(this));
    RequestManager.getInstance().activity = this;
    FragmentStackManager.getInstance(this).addFragment(createFragment());
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // Called only for its side effect. The removals below key on the static currentActivity, which
    // is then reset to null.
    FragmentStackManager.getInstance(this);
    FragmentStackManager.activityFragments.remove(FragmentStackManager.currentActivity);
    FragmentStackManager.activityFragmentManagers.remove(FragmentStackManager.currentActivity);
    FragmentStackManager.currentActivity = null;
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
    if (KeyEvent.KEYCODE_BACK != keyCode) {
      return super.onKeyDown(keyCode, keyEvent);
    }
    // Returning true consumes the back key, so the activity is never finished here directly; what
    // happens is left to popFragment.
    FragmentStackManager.getInstance(this).popFragment(null);
    return true;
  }

  public final int getResourceId(String str) {
    // Needs a dotted name with at least three parts: "R.layout.qg_activity_layout" gives type
    // "layout" and name "qg_activity_layout". Fewer parts throw ArrayIndexOutOfBoundsException.
    String[] split = str.split("\\.");
    return getResources().getIdentifier(split[2], split[1], getPackageName());
  }

  // Clears the fixed screen orientation in the activity info via reflection.
  private boolean unlockScreenOrientation() {
    // Stays false if the field lookup or access throws; the exception is only printed.
    boolean unlocked = false;
    try {
      Field declaredField = Activity.class.getDeclaredField("mActivityInfo");
      declaredField.setAccessible(true);
      ((ActivityInfo) declaredField.get(this)).screenOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
      declaredField.setAccessible(false);
      unlocked = true;
    } catch (Exception e) {
      e.printStackTrace();
    }
    return unlocked;
  }

  @Override
  public void setRequestedOrientation(int i) {
    if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
      super.setRequestedOrientation(i);
    }
  }
}
