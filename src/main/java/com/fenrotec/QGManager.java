/*
 * Static entry points the game calls, each handing off to a singleton manager. init stores the
 * product code and starts AccountManager2; login and guest registration run as tasks on the
 * activity's UI thread; pay goes to PayManager; the signed-in user is read back from
 * RequestManager's extras. init must come first, since productCode is set there. Every caller
 * shares one static logout listener, and exit builds its dialog from resources looked up by name.
 */
package com.fenrotec;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.fenrotec.callback.QGCallBack;
import com.fenrotec.entity.QGUserInfo;
import com.fenrotec.entity.RoleInfo;
import com.fenrotec.manager.AccountManager2;
import com.fenrotec.manager.ExitCancelListener;
import com.fenrotec.manager.ExitConfirmListener;
import com.fenrotec.manager.ExitDialogHolder;
import com.fenrotec.manager.LoginManager2;
import com.fenrotec.manager.PayManager;
import com.fenrotec.manager.RequestManager;
import com.fenrotec.utils.ResourceUtils;

/**
 * The channel SDK's calls for the game: init, login, guest register, role, pay, logout and exit.
 * Results come back through each call's QGCallBack; a logout that the user starts inside the SDK
 * reaches the game through the logout listener.
 */
public final class QGManager {
  private static QGCallBack logoutListener;

  public static void init(Activity activity, String productCode, QGCallBack callback) {
    // Assigned before AccountManager2 starts, so the code is already in place for anything that
    // init reads from QGConfig.
    QGConfig.productCode = productCode;
    AccountManager2.getInstance().init(activity, callback);
  }

  /** Signs the last account in, or opens the login screen. */
  public static void login(Activity activity, QGCallBack callback) {
    // A single field: a second login made before the first one answers replaces the first login's
    // callback.
    LoginManager2.getInstance().callback = callback;
    // runOnUiThread runs the task at once when called on the UI thread; otherwise it posts the
    // task.
    activity.runOnUiThread(new ActivityCallTask(activity));
  }

  /** Registers a guest account for this device and signs it in. */
  public static void visitorRegister(Activity activity, QGCallBack callback) {
    activity.runOnUiThread(new VisitorRegisterTask(activity, callback));
  }

  public static void setGameRoleInfo(Activity activity, RoleInfo roleInfo) {
    LoginManager2.getInstance().setGameRoleInfo(activity, roleInfo);
  }

  /**
   * Pays the game's order (its number, the goods, the amount in yuan and what the game wants back
   * with the result): the wallet check, the pay type, the pay.
   */
  public static void pay(Activity activity, String cpOrderNo, String goodsName, double amount, String extrasParams, QGCallBack callback) {
    PayManager.getInstance().pay(activity, cpOrderNo, goodsName, amount, extrasParams, callback);
  }

  public static void logout(Activity activity) {
    AccountManager2.getInstance().logout(activity);
  }

  public static void setLogoutListener(QGCallBack listener) {
    // One slot; passing null stops onLogout from reaching the game.
    logoutListener = listener;
  }

  public static void onLogout() {
    if (logoutListener != null) {
      logoutListener.onSuccess();
    }
  }

  /** Asks the user; on yes the SDK signs out and lets go of everything, then callback.onSuccess. */
  public static void exit(Activity activity, QGCallBack callback) {
    ExitDialogHolder holder = new ExitDialogHolder();
    // Published in a static slot before the buttons are wired; the listeners also receive the same
    // holder directly.
    ExitDialogHolder.instance = holder;
    holder.dialog = new Dialog(activity);
    holder.dialog.setContentView(ResourceUtils.getResourceId(activity, "R.layout.qg_alert_dialog"));
    ((TextView) holder.dialog.findViewById(ResourceUtils.getResourceId(activity, "R.id.qg_dialog_title"))).setText(ResourceUtils.getResourceId(activity, "R.string.qg_exit_title"));
    ((TextView) holder.dialog.findViewById(ResourceUtils.getResourceId(activity, "R.id.qg_dialog_content"))).setText(ResourceUtils.getResourceId(activity, "R.string.qg_exit_content"));
    // The close button is hidden, which leaves confirm and cancel as the dialog's only answers.
    holder.dialog.findViewById(ResourceUtils.getResourceId(activity, "R.id.qg_dialog_close")).setVisibility(View.GONE);
    holder.dialog.findViewById(ResourceUtils.getResourceId(activity, "R.id.qg_dialog_confirm")).setOnClickListener(new ExitConfirmListener(holder, activity, callback));
    holder.dialog.findViewById(ResourceUtils.getResourceId(activity, "R.id.qg_dialog_cancel")).setOnClickListener(new ExitCancelListener(holder, callback));
    holder.dialog.show();
  }

  /** The signed-in user as the channel server gave it, or null. */
  public static QGUserInfo getUserInfo() {
    // Returns null when no "userInfo" extra is stored; the cast assumes that the extra is a
    // QGUserInfo.
    return (QGUserInfo) RequestManager.getInstance().getExtra("userInfo");
  }

  /** The signed-in user's uid, "" when nobody is signed in. */
  public static String getUID() {
    QGUserInfo info = getUserInfo();
    // Checks both levels, so a reply without userdata also gives "".
    return info == null || info.getUserdata() == null ? "" : info.getUserdata().getUid();
  }
}
