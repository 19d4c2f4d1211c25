package com.iqiyi.passportsdk;

import static com.iqiyi.passportsdk.PassportServer.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.iqiyi.passportsdk.external.PassportCallback;
import com.iqiyi.passportsdk.internal.ipc.IUserTracker;
import com.iqiyi.passportsdk.internal.ipc.IUserTrackerCb;
import com.iqiyi.passportsdk.internal.ipc.PsdkContentProvider;
import com.iqiyi.passportsdk.internal.ipc.UserTrackerService;
import com.iqiyi.passportsdk.login.LoginFlow;
import com.iqiyi.passportsdk.login.LoginManager;
import com.iqiyi.passportsdk.login.PwdLoginCallback;
import com.iqiyi.passportsdk.model.UserInfo;
import com.iqiyi.passportsdk.register.LoginOrRegisterBySmsCallback;
import com.iqiyi.passportsdk.register.RequestCallback;
import com.iqiyi.security.fingerprint.Utils.DnsResolver;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

/** The passport login jobs through LoginManager, against the passport server's stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    private PassportServer server;
    /** What the callbacks were told, in order. */
    private final List<String> told = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = new PassportServer("[]");
        LoginManager.getInstance().registerCallback(new PassportCallback() {
            @Override
            public void onLogin() {
                told.add("onLogin");
            }

            @Override
            public void onLoginUserInfoChanged() {
                told.add("onLoginUserInfoChanged");
            }

            @Override
            public void onLogout() {
                told.add("onLogout");
            }
        });
    }

    @After
    public void tearDown() throws Exception {
        server.web.shutdown();
    }

    private PwdLoginCallback pwdCallback() {
        return new PwdLoginCallback() {
            public void onSuccess(UserInfo.LoginResponse r) { told.add("onSuccess " + r.getUserId()); }
            public void onFailed(UserInfo.LoginResponse r) { told.add("onFailed " + (r == null ? null : r.code)); }
            public void onNetworkError() { told.add("onNetworkError"); }
            public void onNewDeviceH5() { told.add("onNewDeviceH5"); }
            public void onNewDevice() { told.add("onNewDevice"); }
            public void onMustVerifyPhone() { told.add("onMustVerifyPhone"); }
            public void onProtect(String msg) { told.add("onProtect " + msg); }
            public void onNeedVcode(UserInfo.LoginResponse r) { told.add("onNeedVcode"); }
        };
    }

    private RequestCallback requestCallback() {
        return new RequestCallback() {
            public void onSuccess() { told.add("onSuccess"); }
            public void onFailed(String code, String msg) { told.add("onFailed " + code); }
            public void onNetworkError() { told.add("onNetworkError"); }
        };
    }

    private void passwordLogin(String reply) throws InterruptedException {
        server.reply("reglogin/login.action", reply);
        int before = told.size();
        LoginManager.getInstance().loginByPassword("86", "ann@example.com", "secret1", pwdCallback());
        await(() -> told.size() > before);
    }

    @Test
    public void passwordLoginSetsTheUserAndSendsThePasswordEncrypted() throws Exception {
        passwordLogin(PassportServer.LOGIN_OK);

        assertEquals("[onLogin, onSuccess 1001]", told.toString());
        assertTrue(Passport.isLogin());
        assertEquals("AC1", PassportUtil.getAuthcookie());
        assertEquals("ann@example.com", Passport.getCurrentUser().getUserAccount());
        assertEquals("2027-01-01", Passport.getCurrentUser().getLoginResponse().vip.deadline);
        assertEquals("secret1", PassportServer.decryptPassword(server.param("login.action", "passwd")));
        // the user is kept across a restart
        Passport.init(Passport.getApplicationContext());
        assertEquals("1001", PassportUtil.getUserId());
    }

    @Test
    public void verificationStateIsTheSignedInUsersOwn() throws Exception {
        passwordLogin(PassportServer.LOGIN_OK);
        assertEquals(LoginManager.VERIFICATION_VERIFIED, LoginManager.getInstance().getVerificationState());
        LoginManager.getInstance().logout(true);

        // another user, who has no phone bound yet
        passwordLogin(PassportServer.LOGIN_OK.replace("1001", "1002").replace("13800000000", ""));
        assertEquals(LoginManager.VERIFICATION_UNKNOW, LoginManager.getInstance().getVerificationState());
    }

    @Test
    public void passwordLoginReplyCodesReachTheirCallbacks() throws Exception {
        passwordLogin("{code:'P00107',msg:'vcode'}");
        passwordLogin("{code:'P00801',msg:'',data:{token:'T1',phone:'138****0000'}}");
        assertEquals("T1", LoginFlow.get().getNewdevice_token());
        passwordLogin("{code:'P00803',msg:''}");
        passwordLogin("{code:'P00807',msg:'',data:{token:'T2'}}");
        assertEquals("T2", LoginFlow.get().getMustverify_token());
        passwordLogin("{code:'P00908',msg:'protected'}");
        passwordLogin("{code:'P00117',msg:'wrong password'}");

        assertEquals("[onNeedVcode, onNewDevice, onNewDeviceH5, onMustVerifyPhone, onProtect protected, onFailed P00117]",
                told.toString());
        assertFalse(Passport.isLogin());
    }

    @Test
    public void passwordLoginWithoutServerIsANetworkError() throws Exception {
        server.web.shutdown();
        LoginManager.getInstance().loginByPassword("86", "ann@example.com", "secret1", pwdCallback());
        await(() -> !told.isEmpty());

        assertEquals("[onNetworkError]", told.toString());
    }

    @Test
    public void smsLoginHandsOnTheCookieWithoutSettingTheUser() throws Exception {
        server.reply("sms_login_or_register.action", "{code:'A00000',data:{authcookie:'AC9',token:'PT'}}");
        String[] result = new String[1];
        LoginManager.getInstance().loginOrRegisterBySms(1, "86", "13800000000", "123456", new LoginOrRegisterBySmsCallback() {
            public void onSuccess(String authcookie, boolean isNewUser) { result[0] = authcookie + " " + isNewUser; }
            public void onFailed(String msg) { result[0] = "failed " + msg; }
            public void onNetworkError() { result[0] = "network"; }
        });
        await(() -> result[0] != null);

        assertEquals("AC9 true", result[0]);
        assertEquals("123456", server.param("sms_login_or_register.action", "authCode"));
        assertFalse(Passport.isLogin());
    }

    @Test
    public void sessionCheckLogsOutOnlyOnALogoutCode() throws Exception {
        passwordLogin(PassportServer.LOGIN_OK);
        told.clear();
        server.reply("check_authcookie.action", "{code:'A00000'}");
        LoginManager.getInstance().authentication(requestCallback());
        await(() -> !told.isEmpty());
        assertEquals("AC1", server.param("check_authcookie.action", "authcookie"));

        server.reply("check_authcookie.action", "{code:'A00005',msg:'expired'}");
        LoginManager.getInstance().authentication(requestCallback());
        await(() -> told.size() > 2);

        assertEquals("[onSuccess, onLogout, onFailed A00005]", told.toString());
        assertFalse(Passport.isLogin());
        assertNull("a logout code logs out here only", server.param("logout.action", "authcookie"));
    }

    @Test
    public void loginByAuthReportsAnErrorReplyAndASuccessWithoutData() throws Exception {
        server.reply("user/info.action", "{code:'A00001',msg:'bad cookie'}");
        LoginManager.getInstance().loginByAuth("86", "ann", "AC5", requestCallback());
        await(() -> !told.isEmpty());
        server.reply("user/info.action", "{code:'A00000'}");
        LoginManager.getInstance().loginByAuth("86", "ann", "AC5", requestCallback());
        await(() -> told.size() > 1);

        assertEquals("[onFailed A00001, onNetworkError]", told.toString());
        assertFalse(Passport.isLogin());
    }

    @Test
    public void logoutTellsTheServerAndKeepsOnlyTheAccount() throws Exception {
        passwordLogin(PassportServer.LOGIN_OK);
        server.reply("user/logout.action", "{code:'A00000'}");
        LoginManager.getInstance().logout(false);
        await(() -> server.param("logout.action", "authcookie") != null);

        assertEquals("AC1", server.param("logout.action", "authcookie"));
        assertFalse(Passport.isLogin());
        assertEquals("ann@example.com", Passport.getCurrentUser().getUserAccount());
        assertNull(Passport.getCurrentUser().getLoginResponse());
        assertEquals("onLogout", told.get(told.size() - 1));
    }

    @Test
    public void providerServesTheCurrentUser() throws Exception {
        passwordLogin(PassportServer.LOGIN_OK);

        UserInfo read = PsdkContentProvider.getUserInfo();
        assertEquals(UserInfo.USER_STATUS.LOGIN, read.getUserStatus());
        assertEquals("1001", read.getLoginResponse().getUserId());
        assertEquals("AC1", read.getLoginResponse().cookie_qencry);
        assertEquals("1", read.getLoginResponse().vip.status);
    }

    @Test
    public void dnsResolverTakesNoAddressFromAReplyWithoutItsCheckNumber() throws Exception {
        String resolver = server.web.getHostName() + ":" + server.web.getPort();
        server.reply("/d", resolver);
        Exception refused = assertThrows(Exception.class,
                () -> new DnsResolver(resolver, "hd.cloud.vendor.example").getDomainIp("passport.iqiyi.com"));

        assertEquals("Check-Number missing.", refused.getMessage());
    }

    @Test
    public void userTrackerServiceReportsEachUserChange() throws Exception {
        ServiceController<UserTrackerService> service = Robolectric.buildService(UserTrackerService.class).create();
        IUserTracker tracker = IUserTracker.Stub.asInterface(service.get().onBind(new Intent()));
        tracker.startTracking(new IUserTrackerCb.Stub() {
            @Override
            public void onCurrentUserChanged(UserInfo newUser, UserInfo lastUser) {
                told.add(lastUser.getUserStatus() + " to " + newUser.getUserStatus());
            }
        });
        passwordLogin(PassportServer.LOGIN_OK);
        LoginManager.getInstance().logout(true);
        service.destroy();

        assertEquals("[LOGOUT to LOGIN, onLogin, onSuccess 1001, LOGIN to LOGOUT, onLogout]", told.toString());
    }
}
