/*
 * Drives the login screen's QQ, TapTap, one-key and iQiyi buttons, then answers each one as the
 * other app or the carrier would, by calling the listener that the click registered. It checks
 * what reaches the channel server (Host.channel.requests) and the game (UnityPlayer.messages). A
 * login succeeds only when Host.channel.platformUsers maps the token the test hands back, so each
 * test fills that map before the answering call. The tests share Host and static singletons, so
 * the iQiyi test resets SignChecker's static state before it ends.
 */
package com.fenrotec.fragment.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.velreren.net.HttpManagerTest.await;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.telephony.TelephonyManager;
import android.view.View;

import com.fenrotec.manager.LoginManager2;
import com.fenrotec.manager.ThirdLoginManager;
import com.iqiyi.passportsdk.PassportServer;
import com.iqiyi.passportsdk.interflow.InterflowConstants;
import com.iqiyi.passportsdk.interflow.core.InterflowService;
import com.iqiyi.passportsdk.interflow.safe.SignChecker;
import com.mobile.auth.gatewayauth.TokenResultListener;
import com.tapsdk.bootstrap.TapBootstrap;
import com.tds.common.entities.AccessToken;
import com.tencent.tauth.Tencent;
import com.unity3d.player.UnityPlayer;
import com.zalvidor.shentu.Host;
import com.zalvidor.shentu.R;

import org.json.JSONObject;
import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The third-party logins from the login screen's buttons to the channel server's stand-in and back
 * to the game. The tests play the other apps (their answers to the listener the login registered)
 * and the platforms' servers (Host.channel.platformUsers).
 */
public class ThirdLoginTest extends LoginScreens {
    /**
     * Adds a bare PackageInfo to the shadow package manager, which is all the login code sees of
     * an installed app; only its package name is set.
     */
    private static void install(String packageName) {
        PackageInfo app = new PackageInfo();
        app.packageName = packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(app);
    }

    /**
     * The request list only grows, so this is checked while no login in the test has yet
     * succeeded.
     */
    private boolean sentToServer() {
        return Host.channel.requests.contains("/v1/user/thirdLogin");
    }

    @Test
    public void qqAndTapTapLoginNeedTheirAppsAndACancelSendsNothing() throws Exception {
        openLogin();
        // Neither click has its app installed yet, so the listener answered below is the one
        // registered by the QQ click that follows the install.
        click(R.id.qg_login_qq);
        click(R.id.qg_login_taptap);
        install("com.tencent.mobileqq");
        click(R.id.qg_login_qq);
        // A cancel must send nothing to the server and post nothing to Unity; idle() first runs
        // any work posted to the main looper, so late effects would show.
        Tencent.listener.onCancel();
        idle();
        assertFalse(sentToServer());
        assertTrue(UnityPlayer.messages.isEmpty());

        // The channel server accepts a QQ token only if platformUsers maps it, here to the openid
        // that the answer below carries.
        Host.channel.platformUsers.put("qq-token", "qq-openid");
        click(R.id.qg_login_qq);
        Tencent.listener.onComplete(new JSONObject().put("openid", "qq-openid").put("access_token", "qq-token"));
        String qqUid = loginResult().getString("uid");
        assertTrue(screen.isFinishing());

        // The successful QQ login finished the previous screen, so the login screen is shown
        // again.
        show(loginIntent);
        install("com.taptap");
        // For TapTap the token maps to its mac key, and both go back in the AccessToken below.
        Host.channel.platformUsers.put("tap-token", "tap-mac");
        click(R.id.qg_login_taptap);
        AccessToken token = new AccessToken();
        token.accessToken = "tap-token";
        token.macKey = "tap-mac";
        TapBootstrap.listener.loginSuccess(token);
        // A different platform user must get a different channel uid; loginAction then holds "7",
        // the value this login kind leaves.
        assertFalse(qqUid.equals(loginResult().getString("uid")));
        assertEquals("7", LoginManager2.getInstance().loginAction);
    }

    @Test
    public void oneKeyLoginSignsInTheNumbersAccountAndAnUnknownTokenFails() throws Exception {
        // One-key login is offered only with a ready SIM card.
        simCard(TelephonyManager.SIM_STATE_READY);
        openLogin();
        click(R.id.qg_one_key_login);
        // The carrier SDK's token listener is kept on ThirdLoginManager's authHelper; the test
        // calls it as the carrier would.
        TokenResultListener carrier = ThirdLoginManager.getInstance().authHelper.listener;
        // Code 600000 with a token the server does not know: the login fails with the
        // expired-authorisation toast, the login content stays visible and Unity gets nothing.
        carrier.onTokenSuccess("{\"code\":\"600000\",\"token\":\"stale\"}");
        await(() -> "第三方授权已失效，请重新登录".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.VISIBLE, login.contentLayout.getVisibility());
        assertTrue(UnityPlayer.messages.isEmpty());

        // The token now maps to a phone number, so the server signs in that number's account. The
        // number is also saved as the account name, and loginAction becomes "6".
        Host.channel.platformUsers.put("number-token", "13900000000");
        click(R.id.qg_one_key_login);
        carrier.onTokenSuccess("{\"code\":\"600000\",\"token\":\"number-token\"}");
        String uid = loginResult().getString("uid");
        assertEquals(Host.channel.account("13900000000").uid, uid);
        assertEquals("13900000000", LoginManager2.getSavedAccounts(game)[0].getString("account"));
        assertEquals("6", LoginManager2.getInstance().loginAction);
    }

    @Test
    public void iqiyiLoginNeedsTheIqiyiAppThenSignsInItsUser() throws Exception {
        // The Passport server starts with an empty callers list.
        PassportServer passport = new PassportServer("[]");
        openLogin();
        click(R.id.qg_login_iqiyi);
        // Without the iQiyi app the click only shows a toast asking to install and log in to it.
        assertEquals("请先安装并登录爱奇艺", ShadowToast.getTextOfLatestToast());

        // the iQiyi app: installed, serving interflow (this code's own service plays it)
        Application app = RuntimeEnvironment.getApplication();
        ComponentName service = new ComponentName(InterflowConstants.QIYI_PACKAGE_NAME, InterflowConstants.CLASSNAME_INTERFLOW_SERVICE);
        // The service is this code's own, not signed with iQiyi's certificate, so the signature
        // check is skipped until the end of the test.
        SignChecker.setSkipCheckSign(true);
        shadowOf(app).setUnbindServiceCallsOnServiceDisconnected(false);
        // Binding the iQiyi component returns the binder of this code's own InterflowService, so
        // the SDK talks to it as it would to the other app.
        shadowOf(app).setComponentNameAndServiceForBindService(service, Robolectric.buildService(InterflowService.class).create().get().onBind(new Intent()));
        shadowOf(app.getPackageManager()).addServiceIfNotPresent(service);
        shadowOf(app.getPackageManager()).addIntentFilterForService(service, new IntentFilter(InterflowConstants.ACTION_INTERFLOW_SERVICE));
        // generate_opt hands out OPT1, opt_login then succeeds, and the platformUsers entry for
        // AC1 is what lets the channel server accept the resulting login.
        passport.reply("generate_opt.action", "{code:'A00000',data:{opt_key:'OPT1'}}");
        passport.reply("opt_login.action", PassportServer.LOGIN_OK);
        Host.channel.platformUsers.put("AC1", "1001");
        click(R.id.qg_login_iqiyi);
        String uid = loginResult().getString("uid");
        // The opt_key sent to opt_login must be the one that generate_opt returned.
        assertEquals("OPT1", passport.param("opt_login.action", "opt_key"));
        assertEquals("4", LoginManager2.getInstance().loginAction);
        assertTrue(screen.isFinishing());
        SignChecker.setSkipCheckSign(false);
        // the callers list is static (the game's sign added it): the next test starts without it
        SignChecker.setAuthorizedCallers(new JSONArray());
        // Stops the Passport web server so it does not outlive the test.
        passport.web.shutdown();
        assertFalse(uid.isEmpty());
    }
}
