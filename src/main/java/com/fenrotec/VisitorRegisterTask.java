/*
 * Registers a visitor account for the given activity and reports the outcome through the given
 * callback. The shared LoginManager2 instance is first pointed at this activity and callback. If
 * RequestManager holds no "initData" extra, the user sees a toast and the callback gets the same
 * text as a failure, with no request sent. Otherwise a VisitorRegisterRequest carrying device
 * parameters is queued under the key "userInfo".
 */
package com.fenrotec;

import android.app.Activity;

import com.fenrotec.callback.QGCallBack;
import com.fenrotec.config.ApiConfig;
import com.fenrotec.manager.LoginManager2;
import com.fenrotec.manager.RequestManager;
import com.fenrotec.manager.VisitorRegisterRequest;
import com.fenrotec.net.DeviceParams;
import com.fenrotec.utils.ResourceUtils;

final class VisitorRegisterTask implements Runnable {
  private Activity activity;
  private QGCallBack callback;

  VisitorRegisterTask(Activity activity, QGCallBack qgCallBack) {
    this.activity = activity;
    this.callback = qgCallBack;
  }

  public final void run() {
    LoginManager2 manager = LoginManager2.getInstance();
    // Set before the init check, so the failure path below also leaves the manager holding this
    // activity and callback.
    manager.activity = activity;
    manager.callback = callback;
    if (RequestManager.getInstance().getExtra("initData") == null) {
      ResourceUtils.showToast(activity, activity.getString(activity.getResources().getIdentifier("toast_text_not_init", "string", activity.getPackageName())));
      callback.onFailed(manager.activity.getString(manager.activity.getResources().getIdentifier("toast_text_not_init", "string", manager.activity.getPackageName())));
      return;
    }
    // The request is built by chaining addParams, prepare and setUrl, and the chained result is
    // what gets queued.
    RequestManager.getInstance().addRequest(new VisitorRegisterRequest(manager, activity, callback).addParams(new DeviceParams(manager.activity).build()).prepare().setUrl(ApiConfig.baseUrl + "/v1/user/registerVisitor"), "userInfo");
  }
}
