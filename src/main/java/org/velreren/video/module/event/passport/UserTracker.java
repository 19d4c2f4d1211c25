/*
 * Every instance adds itself to one static copy-on-write list in its constructor and stays there
 * until stopTracking. notifyCurrentUserChanged walks a snapshot of that list, so a tracker can
 * stop during a notification and still receive the current one.
 */
package org.velreren.video.module.event.passport;

import com.iqiyi.passportsdk.model.UserInfo;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Tracks the passport's current user: from construction until stopTracking, each change is reported. */
public abstract class UserTracker {
    private static final List<UserTracker> TRACKERS = new CopyOnWriteArrayList<>();

    public UserTracker() {
        TRACKERS.add(this);
    }

    protected abstract void onCurrentUserChanged(UserInfo newUser, UserInfo lastUser);

    public void stopTracking() {
        TRACKERS.remove(this);
    }

    /** Called by Passport.setCurrentUser. */
    public static void notifyCurrentUserChanged(UserInfo newUser, UserInfo lastUser) {
        for (UserTracker tracker : TRACKERS) {
            tracker.onCurrentUserChanged(newUser, lastUser);
        }
    }
}
