/*
 * Relays in-process user-change events to remote clients. Clients bind, then register an
 * IUserTrackerCb through the returned stub, and a UserTracker created in onCreate forwards every
 * change to all registered callbacks. RemoteCallbackList holds the callbacks, allows broadcasting
 * while others register, and drops callbacks whose process has died. onDestroy stops the tracker
 * and kills the list.
 */
package com.iqiyi.passportsdk.internal.ipc;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteCallbackList;
import android.os.RemoteException;
import android.support.annotation.Nullable;

import com.iqiyi.passportsdk.model.UserInfo;

import org.velreren.video.module.event.passport.UserTracker;

public class UserTrackerService extends Service {
    private UserTracker userTracker;
    private RemoteCallbackList<IUserTrackerCb> mCallbacks = new RemoteCallbackList<>();

    @Nullable
    public IBinder onBind(Intent intent) {
        // Each bind returns a new stub, but all of them share mCallbacks, so registrations from
        // every client land in one list.
        return new IUserTracker.Stub() {
            public void startTracking(IUserTrackerCb callback) throws RemoteException {
                UserTrackerService.this.mCallbacks.register(callback);
            }

            public void stopTracking(IUserTrackerCb callback) throws RemoteException {
                UserTrackerService.this.mCallbacks.unregister(callback);
            }
        };
    }

    public void onCreate() {
        this.userTracker = new UserTracker() {
            protected void onCurrentUserChanged(UserInfo newUser, UserInfo lastUser) {
                // beginBroadcast takes a snapshot of the list, and finishBroadcast must follow
                // before the next broadcast. A RemoteException from one client is logged, and the
                // loop still reaches the rest.
                int count = UserTrackerService.this.mCallbacks.beginBroadcast();
                for (int i = 0; i < count; i++) {
                    try {
                        UserTrackerService.this.mCallbacks.getBroadcastItem(i).onCurrentUserChanged(newUser, lastUser);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
                UserTrackerService.this.mCallbacks.finishBroadcast();
            }
        };
        super.onCreate();
    }

    public void onDestroy() {
        // Depends on onCreate having run, since userTracker is only assigned there.
        this.userTracker.stopTracking();
        if (this.mCallbacks != null) {
            try {
                this.mCallbacks.kill();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        super.onDestroy();
    }
}
