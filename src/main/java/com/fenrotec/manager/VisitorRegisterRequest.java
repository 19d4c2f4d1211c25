/*
 * Collects the fields of a guest-registration request and handles the reply. addParams, prepare
 * and setUrl fill the fields in any order. toParams then flattens them into the array the request
 * is sent with. On success the returned username and password are stored through
 * LoginManager2.saveAccount, then the caller hears onSuccess and the manager finishes the login.
 * On failure only the message is passed on.
 */
package com.fenrotec.manager;

import android.app.Activity;

import com.fenrotec.QGConfig;
import com.fenrotec.callback.QGCallBack;
import com.fenrotec.entity.QGUserInfo;
import com.fenrotec.net.ApiCallback;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Registers a guest account for this device. The new account is saved, so that the next login
 * signs it in without a screen.
 */
public final class VisitorRegisterRequest extends ApiCallback<QGUserInfo> {
    private LoginManager2 manager;
    private Activity activity;
    private QGCallBack callback;
    private String url;
    /**
     * A LinkedHashMap, so toParams emits pairs in the order they were first added. Putting a key
     * that is already present replaces its value but keeps its place.
     */
    private Map<String, String> params = new LinkedHashMap<>();

    public VisitorRegisterRequest(LoginManager2 manager, Activity activity, QGCallBack callback) {
        this.manager = manager;
        this.activity = activity;
        this.callback = callback;
        responseType = QGUserInfo.class;
    }

    public final VisitorRegisterRequest addParams(Map<String, String> params) {
        this.params.putAll(params);
        return this;
    }

    /** Names the game the guest plays. */
    public final VisitorRegisterRequest prepare() {
        params.put("productCode", QGConfig.getProductCode());
        return this;
    }

    public final VisitorRegisterRequest setUrl(String url) {
        this.url = url;
        return this;
    }

    /**
     * The URL comes first, then each key and its value. For example, URL u with {productCode: p}
     * gives [u, productCode, p], so the length is always 1 plus twice the number of params.
     */
    final String[] toParams() {
        List<String> list = new ArrayList<>();
        list.add(url);
        for (Map.Entry<String, String> entry : params.entrySet()) {
            list.add(entry.getKey());
            list.add(entry.getValue());
        }
        return list.toArray(new String[0]);
    }

    @Override
    public final void onSuccess(QGUserInfo info) {
        LoginManager2.saveAccount(activity, info.getUserdata().getUsername(), info.getUserdata().getUpwd());
        callback.onSuccess();
        manager.finishLogin();
    }

    @Override
    public final void onFailed(int code, String message) {
        callback.onFailed(message);
    }
}
