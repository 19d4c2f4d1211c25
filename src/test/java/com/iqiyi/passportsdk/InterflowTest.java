/*
 * Tests the Passport interflow client against this code's own InterflowService, bound under the
 * other app's component name, with a PassportServer answering the HTTP actions. setUp installs
 * this app with a test certificate and has the server's callers list name that certificate's MD5,
 * then waits until SignChecker holds it, so calls from this app pass the caller check. tearDown
 * clears the static callers list and the sign-check skip and stops the server, because these
 * outlive a test. Results from the async callbacks go into told, and each test waits on its size
 * before asserting on its contents.
 */
package com.iqiyi.passportsdk;

import static com.iqiyi.passportsdk.PassportServer.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;

import com.iqiyi.passportsdk.interflow.InterflowConstants;
import com.iqiyi.passportsdk.interflow.InterflowSdk;
import com.iqiyi.passportsdk.interflow.api.InterflowApi;
import com.iqiyi.passportsdk.interflow.callback.GameRegisterSignCallback;
import com.iqiyi.passportsdk.interflow.callback.GetInterflowTokenCallback;
import com.iqiyi.passportsdk.interflow.callback.GetIqiyiLoginInfoCallback;
import com.iqiyi.passportsdk.interflow.callback.GetIqiyiUserInfoCallback;
import com.iqiyi.passportsdk.interflow.core.InterflowService;
import com.iqiyi.passportsdk.interflow.core.TransactCode;
import com.iqiyi.passportsdk.interflow.safe.SignChecker;
import com.iqiyi.passportsdk.login.LoginManager;
import com.iqiyi.passportsdk.login.PwdLoginCallback;
import com.iqiyi.passportsdk.model.UserInfo;
import com.iqiyi.passportsdk.register.RequestCallback;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.velreren.context.provider.QyContextProvider;

/**
 * Interflow: this app as the client of the other app (com.qiyi.video), whose side is played by
 * binding this code's own InterflowService, as the other app would serve it.
 */
@RunWith(RobolectricTestRunner.class)
public class InterflowTest {
    /**
     * The component the SDK binds when it looks for the other app's interflow service.
     */
    private static final ComponentName OTHER_APP = new ComponentName(InterflowConstants.QIYI_PACKAGE_NAME,
            InterflowConstants.CLASSNAME_INTERFLOW_SERVICE);
    private PassportServer server;
    /**
     * Callback outcomes in arrival order; each test compares its whole contents.
     */
    private final List<String> told = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // this app signed with a test certificate, and the callers list the stand-in server serves naming it
        PackageInfo own = app.getPackageManager().getPackageInfo(app.getPackageName(), 0);
        // The same signature bytes are hashed below for the callers list; both must come from the
        // same Signature for the entry to match.
        own.signatures = new Signature[]{new Signature("30820101")};
        shadowOf(app.getPackageManager()).installPackage(own);
        // Makes the package manager report this package for the process's own uid, which is the
        // uid of every binder call in this single process.
        shadowOf(app.getPackageManager()).setPackagesForUid(android.os.Process.myUid(), app.getPackageName());
        // The callers list as JSON: one entry with this package name and, as apkSign, the
        // lowercase hex MD5 of the signature.
        server = new PassportServer("[{\"pkgName\":\"" + app.getPackageName() + "\",\"apkSign\":\""
                + md5(new Signature("30820101").toByteArray()) + "\"}]");
        // The list is loaded asynchronously, so the test waits until SignChecker knows this
        // package.
        await(() -> SignChecker.getCallerInfo(app.getPackageName()) != null);
        // the other app, installed, serving interflow
        InterflowService service = Robolectric.buildService(InterflowService.class).create().get();
        // Unbinding then does not call onServiceDisconnected, so the service object stays bound
        // under OTHER_APP for later calls.
        shadowOf(app).setUnbindServiceCallsOnServiceDisconnected(false);
        shadowOf(app).setComponentNameAndServiceForBindService(OTHER_APP, service.onBind(new Intent()));
        shadowOf(app.getPackageManager()).addServiceIfNotPresent(OTHER_APP);
        shadowOf(app.getPackageManager()).addIntentFilterForService(OTHER_APP, new IntentFilter(InterflowConstants.ACTION_INTERFLOW_SERVICE));
    }

    @After
    public void tearDown() throws Exception {
        SignChecker.setSkipCheckSign(false);
        // the callers list is static: the next test starts without it
        SignChecker.setAuthorizedCallers(new JSONArray());
        server.web.shutdown();
    }

    /**
     * Two lowercase hex digits per digest byte, 32 characters in all; %02x treats a byte as
     * unsigned, so -1 gives "ff".
     */
    private static String md5(byte[] bytes) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : java.security.MessageDigest.getInstance("MD5").digest(bytes)) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    /** The other app's user logs in (same Passport, as both sides run here). */
    private void otherAppLogsIn() throws Exception {
        server.reply("reglogin/login.action", PassportServer.LOGIN_OK);
        // The password-login callback is a proxy that returns null for every method, because the
        // test waits on Passport.isLogin instead.
        LoginManager.getInstance().loginByPassword("86", "ann@example.com", "pw", (PwdLoginCallback) java.lang.reflect.Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[]{PwdLoginCallback.class}, (p, m, a) -> null));
        await(Passport::isLogin);
    }

    @Test
    public void appCheckNeedsTheOtherAppsSignatureAndService() throws Exception {
        // Fails while the signature check is on; with it skipped, the bound service and its intent
        // filter alone make support true.
        assertFalse("the other app's certificate is not iQiyi's", InterflowSdk.isIqiyiSupport(RuntimeEnvironment.getApplication()));
        SignChecker.setSkipCheckSign(true);
        assertTrue(InterflowSdk.isIqiyiSupport(RuntimeEnvironment.getApplication()));
    }

    @Test
    public void serviceSetsPassportUpInAProcessWhereNothingElseDid() throws Exception {
        // a fresh process: its providers made, Passport not set up, no callers in memory (the list is kept on disk)
        Robolectric.setupContentProvider(QyContextProvider.class);
        // Clearing Passport's static context and the in-memory callers through reflection mimics a
        // fresh process. The service must still answer GET_INTERFLOW_VERSION, writing 4 into the
        // reply.
        Field context = Passport.class.getDeclaredField("context");
        context.setAccessible(true);
        context.set(null, null);
        Field callers = SignChecker.class.getDeclaredField("AUTHORIZED_CALLERS");
        callers.setAccessible(true);
        ((Map<?, ?>) callers.get(null)).clear();

        IBinder service = Robolectric.buildService(InterflowService.class).create().get().onBind(new Intent());
        Parcel reply = Parcel.obtain();
        assertTrue(service.transact(TransactCode.GET_INTERFLOW_VERSION, Parcel.obtain(), reply, 0));
        // The reply parcel must be rewound before it is read.
        reply.setDataPosition(0);
        assertEquals(4, reply.readInt());
    }

    @Test
    public void loginInfoAndUserInfoComeFromTheOtherApp() throws Exception {
        otherAppLogsIn();
        // Login info and then user info both come from the other app's logged-in user, each
        // awaited in turn, so told holds two entries in a fixed order.
        InterflowSdk.getIqiyiLoginInfo(new GetIqiyiLoginInfoCallback() {
            public void onFail() { told.add("fail"); }
            public void onGetIqiyiLoginInfo(boolean isLogin, String name) { told.add(isLogin + " " + name); }
        });
        await(() -> told.size() > 0);
        InterflowSdk.getIqiyiUserInfo(new GetIqiyiUserInfoCallback() {
            public void onGetIqiyiUserInfo(Bundle info) {
                told.add(info.getBoolean(InterflowConstants.KEY_INFO_ISLOGIN) + " " + info.getString(InterflowConstants.KEY_INFO_UNAME)
                        + " " + info.getString(InterflowConstants.KEY_INFO_UICON));
            }
            public void onFail() { told.add("fail"); }
        });
        await(() -> told.size() > 1);

        assertEquals("[true Ann, true Ann http://i/1.png]", told.toString());
    }

    @Test
    public void oneTapTokenThenOptLoginLogsIn() throws Exception {
        // generate_opt returns OPT1 as the interflow token. opt_login with that token must post it
        // as opt_key and log in, leaving no user account because this is a third-party login.
        server.reply("generate_opt.action", "{code:'A00000',data:{opt_key:'OPT1',expire:'600'}}");
        InterflowSdk.getInterflowToken(new GetInterflowTokenCallback() {
            public void onGetInterflowToken(String token) { told.add(token); }
            public void onFail() { told.add("fail"); }
        });
        await(() -> told.size() > 0);
        assertEquals("[OPT1]", told.toString());

        server.reply("opt_login.action", PassportServer.LOGIN_OK);
        InterflowApi.opt_login(told.get(0), new RequestCallback() {
            public void onSuccess() { told.add("onSuccess"); }
            public void onFailed(String code, String msg) { told.add("onFailed " + code); }
            public void onNetworkError() { told.add("onNetworkError"); }
        });
        await(() -> told.size() > 1);

        assertEquals("onSuccess", told.get(1));
        assertEquals("OPT1", server.param("opt_login.action", "opt_key"));
        assertTrue(Passport.isLogin());
        assertEquals("a one-tap login is a third-party login", null, Passport.getCurrentUser().getUserAccount());
    }

    @Test
    public void eachTokenRequestGetsItsOwnAnswer() throws Exception {
        server.reply("generate_opt.action", "{code:'A00000',data:{opt_key:'OPT1',expire:'600'}}");
        GetInterflowTokenCallback callback = new GetInterflowTokenCallback() {
            public void onGetInterflowToken(String token) { told.add(token); }
            public void onFail() { told.add("fail"); }
        };
        // Two requests at once with the same callback must each be answered, so the token arrives
        // twice.
        InterflowSdk.getInterflowToken(callback);
        InterflowSdk.getInterflowToken(callback);
        await(() -> told.size() > 1);

        assertEquals("[OPT1, OPT1]", told.toString());
    }

    @Test
    public void anApprovedGameJoinsTheCallersKeptOnDisk() throws Exception {
        // a fresh process: the callers list only on disk
        Field callers = SignChecker.class.getDeclaredField("AUTHORIZED_CALLERS");
        // Clearing the in-memory map after the add makes isAuthorized read the list kept on disk,
        // both for the new game and for the caller stored in setUp.
        callers.setAccessible(true);
        ((Map<?, ?>) callers.get(null)).clear();
        SignChecker.addAuthorizedCaller("com.example.game", "abc");
        ((Map<?, ?>) callers.get(null)).clear();

        assertTrue(SignChecker.isAuthorized("com.example.game", "abc"));
        assertTrue(SignChecker.isAuthorized(RuntimeEnvironment.getApplication().getPackageName(), md5(new Signature("30820101").toByteArray())));
    }

    @Test
    public void gameSignApprovalFollowsTheServersAnswer() throws Exception {
        // Starts from an empty callers list.
        SignChecker.setAuthorizedCallers(new JSONArray());
        GameRegisterSignCallback callback = new GameRegisterSignCallback() {
            public void onSuccess() { told.add("onSuccess"); }
            public void onFail(String msg) { told.add("onFail " + msg); }
        };
        // An outer ret of 200 with an inner code of 403 is a failure carrying the server's
        // message; an inner code of 200 succeeds. Each call sends the game's package name.
        server.reply("GameApk.GameApkAuth", "{ret:200,data:{code:403,message:'not registered'}}");
        InterflowSdk.gameRegisterSign(callback);
        await(() -> told.size() > 0);
        server.reply("GameApk.GameApkAuth", "{ret:200,data:{code:200}}");
        InterflowSdk.gameRegisterSign(callback);
        await(() -> told.size() > 1);

        assertEquals("[onFail not registered, onSuccess]", told.toString());
        assertEquals("com.zalvidor.shentu", server.param("GameApk.GameApkAuth", "packageName"));
    }
}
