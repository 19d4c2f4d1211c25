/*
 * Each test starts a game through Host, waits until init has stored initData, then drives the SDK
 * through PlatformSDK or QGManager. Results arrive as Result callbacks, as messages queued in
 * UnityPlayer.messages, or as started activities, dialogs and toasts. Robolectric shadows expose
 * these once the main looper is idled.
 */
package com.fenrotec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.velreren.net.HttpManagerTest.await;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import com.fenrotec.activity.TempActivty;
import com.fenrotec.callback.QGCallBack;
import com.fenrotec.config.ApiConfig;
import com.fenrotec.manager.LoginManager2;
import com.fenrotec.manager.RequestManager;
import com.fenrotec.utils.ResourceUtils;
import com.unity3d.player.UnityPlayer;
import com.zalvidor.game.activity.STGameActivity;
import com.zalvidor.shentu.Host;
import com.zalvidor.shentu.PlatformSDK;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The channel SDK as the game reaches it: Unity's calls through PlatformSDK, the QuickSDK layer
 * and QGManager, against the channel server's stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class QGManagerTest {
    private STGameActivity game;

    /** A QGCallBack that keeps what it was told. */
    public static class Result implements QGCallBack {
        /**
         * Null until a callback arrives; tests wait for it to become non-null.
         */
        public Boolean success;
        public String message;

        @Override
        public void onSuccess() {
            success = true;
        }

        @Override
        public void onFailed(String message) {
            success = false;
            this.message = message;
        }
    }

    @Before
    public void startGame() throws Exception {
        game = Host.jumpToGame(Host.launch(), "0");
        // Waits for init to finish, so every test starts with initData present.
        await(() -> RequestManager.getInstance().getExtra("initData") != null);
        // Messages from the launch are dropped, so each test reads only its own.
        UnityPlayer.messages.clear();
    }

    private static String[] unity(String unityMethod) throws InterruptedException {
        await(() -> !UnityPlayer.messages.isEmpty());
        // Takes the oldest message; index 1 is the Unity method name, and tests parse index 2 as
        // JSON.
        String[] message = UnityPlayer.messages.remove(0);
        assertEquals(unityMethod, message[1]);
        return message;
    }

    private Result register() throws InterruptedException {
        Result result = new Result();
        QGManager.visitorRegister(game, result);
        await(() -> result.success != null);
        return result;
    }

    @Test
    public void initTakesTheGameSettingsFromTheServer() throws Exception {
        // The notice and the device check are asked for at the same time, after init.
        await(() -> Host.channel.requests.containsAll(java.util.Arrays.asList("/v1/system/init", "/v1/system/getNotice", "/v1/user/checkDeviceBind")));
        assertTrue(QGConfig.isSupportPhone());
        assertEquals("qgYOUR_PRODUCT_CODE", ApiConfig.appId);
    }

    @Test
    public void initFailsOnADeviceThatRegisteredWhenTheGameAllowsOneAccount() throws Exception {
        // Registering first leaves this device with an account, which the flag below then forbids.
        assertTrue(register().success);
        Host.channel.oneAccountPerDevice = true;
        Result init = new Result();
        QGManager.init(game, "YOUR_PRODUCT_CODE", init);
        await(() -> init.success != null);
        assertEquals("该设备已注册过账号", init.message);
        // The same text comes back from a later guest registration.
        assertEquals("该设备已注册过账号", register().message);
    }

    @Test
    public void aLoginHeldBackForRealNameCarriesTheUserToTheGame() throws Exception {
        // With real-name checks on, the login is held back, but the OnLogin payload still carries
        // the registered uid.
        Host.channel.realNameRequired = true;
        assertTrue(register().success);
        String uid = QGManager.getUID();
        LoginManager2.getInstance().logout();
        PlatformSDK.login();
        assertEquals(uid, new JSONObject(unity("OnLogin")[2]).getString("uid"));
    }

    @Test
    public void guestRegisterSignsInAndTheNextLoginNeedsNoScreen() throws Exception {
        assertTrue(register().success);
        String uid = QGManager.getUID();
        assertFalse(uid.isEmpty());
        LoginManager2.getInstance().logout();
        // Logout clears the uid to an empty string rather than null.
        assertEquals("", QGManager.getUID());

        PlatformSDK.login();
        JSONObject login = new JSONObject(unity("OnLogin")[2]);
        assertEquals(uid, login.getString("uid"));
        // A 32-character token; the stale-token test saves one of the same length.
        assertEquals(32, login.getString("token").length());
        assertEquals("17", login.getString("aid")); // the game's agent id, not the product code
        // a guest's password is one the server made: the try-play screen offers to keep the account
        Intent next = shadowOf(game).getNextStartedActivity();
        assertEquals(TempActivty.class.getName(), next.getComponent().getClassName());
        assertEquals("slienceLogin_tryplay", next.getStringExtra("from"));
    }

    @Test
    public void guestRegisterBeforeInitFailsWithTheNotInitialisedText() throws Exception {
        // Drops the init state that startGame waited for, so the SDK counts as uninitialised.
        RequestManager.reset();
        Result result = new Result();
        QGManager.visitorRegister(game, result);
        // Idling runs the posted callback and toast before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        // Compared as a Boolean, so a missing callback, which leaves null, also fails here.
        assertEquals(false, result.success);
        assertEquals("SDK尚未初始化，请稍后再试", result.message);
        assertEquals(result.message, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void loginWithoutSavedAccountOpensTheLoginScreen() {
        PlatformSDK.login();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(TempActivty.class.getName(), shadowOf(game).getNextStartedActivity().getComponent().getClassName());
        // With no saved account nothing goes to Unity; only the login screen starts.
        assertTrue(UnityPlayer.messages.isEmpty());
    }

    @Test
    public void aStaleTokenFailsTheSilentLoginWithTheServersText() throws Exception {
        // A token the channel server does not know, in the 32-character form a real token has.
        LoginManager2.saveAccount(game, "nobody", "0123456789abcdef0123456789abcdef");
        PlatformSDK.login();
        assertEquals("登录已失效，请重新登录", new JSONObject(unity("OnLogin")[2]).getString("error"));
    }

    @Test
    public void aMinorIsHeldBackByTheAntiAddictionDialog() throws Exception {
        register();
        // The server's record of the account just registered is edited directly to make it a
        // real-name 12-year-old.
        com.fenrotec.server.ChannelServer.Account account = Host.channel.account(LoginManager2.getSavedAccounts(game)[0].getString("account"));
        account.realName = true;
        account.age = 12;
        PlatformSDK.login();
        assertEquals("未成年人当前时段无法进入游戏", new JSONObject(unity("OnLogin")[2]).getString("error"));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("我知道了", ((android.widget.TextView) dialog.findViewById(ResourceUtils.getResourceId(game, "R.id.qg_dialog_confirm"))).getText().toString());
    }

    @Test
    public void theRoleIsUploadedAndKeptForTheUser() throws Exception {
        register();
        // roleLevel is given as a number here.
        PlatformSDK.createRole("{\"serverId\":\"s1\",\"serverName\":\"East\",\"roleId\":\"r1\",\"roleName\":\"Li\",\"roleLevel\":3}");
        String uid = QGManager.getUID();
        // The upload is asynchronous; the saved copy under roleInfo_ plus the uid appearing marks
        // it done.
        await(() -> !ResourceUtils.readString(game, "roleInfo_" + uid).isEmpty());
        JSONObject role = Host.channel.account(LoginManager2.getSavedAccounts(game)[0].getString("account")).role;
        assertEquals("Li", role.getString("roleName"));
        assertEquals("East", role.getString("serverName"));
        // The local copy keeps the level under gameRoleLevel as the string "3".
        assertEquals("3", new JSONObject(ResourceUtils.readString(game, "roleInfo_" + uid)).getString("gameRoleLevel"));
    }

    @Test
    public void exitAsksCancelKeepsPlayingConfirmSignsOutAndEnds() throws Exception {
        register();
        PlatformSDK.exit();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Cancel first: the dialog closes, nothing reaches Unity, and the user stays signed in.
        dialog.findViewById(ResourceUtils.getResourceId(game, "R.id.qg_dialog_cancel")).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertTrue(UnityPlayer.messages.isEmpty());
        assertFalse(QGManager.getUID().isEmpty());

        PlatformSDK.exit();
        shadowOf(Looper.getMainLooper()).idle();
        // A second exit, confirmed this time, sends OnExit, clears the uid and drops initData.
        ShadowDialog.getLatestDialog().findViewById(ResourceUtils.getResourceId(game, "R.id.qg_dialog_confirm")).performClick();
        unity("OnExit");
        assertEquals("", QGManager.getUID());
        assertNull(RequestManager.getInstance().getExtra("initData"));
    }

    @Test
    public void logoutReachesUnity() throws Exception {
        register();
        PlatformSDK.logout();
        unity("OnLogout");
        assertEquals("", QGManager.getUID());
        // Logout keeps the saved account on the device while clearing the uid.
        assertNotNull(LoginManager2.getSavedAccounts(game)[0]);
    }
}
