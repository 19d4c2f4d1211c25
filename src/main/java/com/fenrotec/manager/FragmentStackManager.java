/*
 * Keeps a fragment stack for each activity in static maps and shows only the top fragment inside
 * that activity's fragment_container. getInstance must be called first with the activity in use.
 * It sets the static currentActivity that every other method reads, and it creates that activity's
 * list and FragmentManager entries. addFragment hides the stacked fragments and puts the new one
 * on top. popFragment lets the top ContentFragment handle back and veto the pop, then removes it
 * and reveals the one below, or finishes the activity when only one remains.
 */
package com.fenrotec.manager;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

import com.fenrotec.fragment.ContentFragment;
import com.fenrotec.utils.ResourceUtils;
import com.tencent.mm.opensdk.utils.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public final class FragmentStackManager {
    private static FragmentStackManager instance;
    public static HashMap<Activity, FragmentManager> activityFragmentManagers;
    public static HashMap<Activity, ArrayList<Fragment>> activityFragments;
    /**
     * Overwritten on every getInstance call; all instance methods act on whichever activity was
     * passed last.
     */
    public static Activity currentActivity;

    /**
     * The maps are static, so they are created once and shared by every later instance.
     */
    private FragmentStackManager() {
        if (activityFragmentManagers == null) {
            activityFragmentManagers = new HashMap<>();
        }
        if (activityFragments == null) {
            activityFragments = new HashMap<>();
        }
    }

    public static FragmentStackManager getInstance(FragmentActivity fragmentActivity) {
        currentActivity = fragmentActivity;
        if (instance == null) {
            instance = new FragmentStackManager();
        }
        // Entries are added the first time an activity is seen and are not removed anywhere in
        // this class.
        if (!activityFragments.containsKey(currentActivity)) {
            activityFragments.put(currentActivity, new ArrayList<>());
        }
        if (!activityFragmentManagers.containsKey(currentActivity)) {
            FragmentManager supportFragmentManager = fragmentActivity.getSupportFragmentManager();
            activityFragmentManagers.put(currentActivity, supportFragmentManager);
        }
        return instance;
    }

    public final void addFragment(Fragment fragment) {
        // Each existing fragment is hidden in its own transaction before the new one is added, so
        // only the newest stays visible. commitAllowingStateLoss avoids the exception a plain
        // commit throws after the activity's state is saved.
        Iterator<Fragment> it = activityFragments.get(currentActivity).iterator();
        while (it.hasNext()) {
            activityFragmentManagers.get(currentActivity).beginTransaction().hide(it.next()).commitAllowingStateLoss();
        }
        activityFragments.get(currentActivity).add(fragment);
        // The container id is looked up by resource name at runtime.
        activityFragmentManagers.get(currentActivity).beginTransaction().add(ResourceUtils.getResourceId(currentActivity, "R.id.fragment_container"), fragment).commitAllowingStateLoss();
    }

    /**
     * Returns null when the current activity's stack is empty.
     */
    private static Fragment topFragment() {
        int last = activityFragments.get(currentActivity).size() - 1;
        return last >= 0 ? activityFragments.get(currentActivity).get(last) : null;
    }

    public final void popFragment(Class<?> cls) {
        // The cast assumes every stacked fragment is a ContentFragment. handleBack runs first, and
        // canGoBack then decides whether the pop proceeds; false leaves the stack untouched.
        ContentFragment topFragment = (ContentFragment) topFragment();
        Log.e("quickgame.back", "removedFragment=" + topFragment);
        if (topFragment != null) {
            topFragment.handleBack();
            if (!topFragment.canGoBack()) {
                return;
            }
        }
        // With two or more fragments the top is removed and the one below is shown and told via
        // onShow. A single fragment (or none) instead finishes the activity, and the pop ends there.
        if (activityFragments.get(currentActivity).size() >= 2) {
            activityFragments.get(currentActivity).remove(topFragment);
            activityFragmentManagers.get(currentActivity).beginTransaction().remove(topFragment).commitAllowingStateLoss();
            // Example: with [A, B, C], C is removed, B is shown and B.onShow runs.
            Fragment topFragment2 = topFragment();
            activityFragmentManagers.get(currentActivity).beginTransaction().show(topFragment2).commitAllowingStateLoss();
            ((ContentFragment) topFragment2).onShow();
        } else {
            currentActivity.finish();
            return;
        }
        // Keep popping until a fragment of the given class has been removed
        if (cls != null && !cls.getName().equals(topFragment.getClass().getName())) {
            // Example: popFragment(B.class) on [A, B, C] removes C, recurses, then removes B and
            // stops, leaving [A]. Each recursion calls handleBack again on the new top.
            popFragment(cls);
        }
    }
}
