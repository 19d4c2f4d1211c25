/*
 * A process-wide singleton holding the current interflow login request: version, requesting
 * package and request key. hasAndSetInterflowExtra reads these from a launching Intent and stores
 * them only when all three are present.
 */
package com.iqiyi.passportsdk.interflow.core;

import android.content.Intent;
import android.text.TextUtils;

import com.iqiyi.passportsdk.utils.IntentUtils;

public class LoginUISession {
    public int interflowVersion;
    public long requestKey;
    public String packageName;

    private LoginUISession() {
    }

    /**
     * The holder class defers creating the instance until getInstance first runs.
     */
    public static LoginUISession getInstance() {
        return LoginUISession.SingletonHolder.instance;
    }

    /**
     * Returns false and leaves the fields untouched if the intent is null, the version is 0, the
     * package is empty or the request id is 0. For example, version 2, package com.a and request
     * id 0 gives false. Fields are overwritten only together, on success.
     */
    public boolean hasAndSetInterflowExtra(Intent intent) {
        if (intent == null) {
            return false;
        }
        int version = IntentUtils.getIntExtra(intent, "EXTRA_INTERFLOW_VERSION", 0);
        if (version == 0) {
            return false;
        }
        String packageName = IntentUtils.getStringExtra(intent, "EXTRA_INTERFLOW_PACKAGE");
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }
        long requestId = IntentUtils.getLongExtra(intent,"EXTRA_INTERFLOW_REQUEST_ID",0L);
        if (requestId == 0) {
            return false;
        }
        this.interflowVersion = version;
        this.packageName = packageName;
        this.requestKey = requestId;
        return true;
    }

    private static class SingletonHolder {
        private static LoginUISession instance = new LoginUISession();
    }
}
