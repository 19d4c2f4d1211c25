/*
 * Handles the result of the set-role-info request. On success, it copies role name, server name
 * and role level from the login manager's roleInfo into a JSON object. It then stores that JSON
 * string for the current UID through ResourceUtils. On failure, it only logs the code and message.
 */
package com.fenrotec.manager;

import android.app.Activity;
import android.util.Log;

import com.fenrotec.QGManager;
import com.fenrotec.net.ApiCallback;
import com.fenrotec.utils.ResourceUtils;

import org.json.JSONException;
import org.json.JSONObject;

public final class SetRoleInfoCallback extends ApiCallback {
    private LoginManager2 loginManager;
    private Activity activity;

    public SetRoleInfoCallback(LoginManager2 loginManager, Activity activity) {
        this.loginManager = loginManager;
        this.activity = activity;
    }

    @Override
    public final void onSuccess(Object obj) {
        Log.d("quickgame", "setGameRoleInfo Success");
        try {
            JSONObject roleJson = new JSONObject();
            roleJson.put("gameRoleName", this.loginManager.roleInfo.getRoleName());
            roleJson.put("serverName", this.loginManager.roleInfo.getServerName());
            roleJson.put("gameRoleLevel", this.loginManager.roleInfo.getRoleLevel());
            // Stored under the UID QGManager reports at this moment, so a later account switch
            // saves to a different key.
            ResourceUtils.saveRoleInfo(this.activity, QGManager.getUID(), roleJson.toString());
        } catch (JSONException e) {
        }
    }

    @Override
    public final void onFailed(int i, String msg) {
        Log.e("quickgame", "setGameRoleInfo onFailed: id=" + i + "    msg:" + msg);
    }
}
