/*
 * Starts each login test from a clean SDK: its singletons reset, the game launched, init data
 * awaited, Unity messages cleared and no SIM card. Subclasses open screens with openLogin or show,
 * press views with click, which runs the main looper so posted work is done, and read the game's
 * login reply with loginResult. screen always points at the screen shown last, while login is
 * replaced only when that screen opens on a LoginFragment.
 */
package com.fenrotec.fragment.login;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static org.velreren.net.HttpManagerTest.await;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.telephony.TelephonyManager;

import com.fenrotec.QGManager;
import com.fenrotec.activity.TempActivty;
import com.fenrotec.callback.QGCallBack;
import com.fenrotec.manager.FloatViewManager;
import com.fenrotec.manager.LoginManager2;
import com.fenrotec.manager.RequestManager;
import com.fenrotec.manager.ThirdLoginManager;
import com.unity3d.player.UnityPlayer;
import com.zalvidor.game.activity.STGameActivity;
import com.zalvidor.shentu.Host;
import com.zalvidor.shentu.PlatformSDK;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * The game up against a fresh channel server, and the SDK's screens as the game's login opens them.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class LoginScreens {
    STGameActivity game;
    /** What the game's login started with no account saved: the login screen. */
    Intent loginIntent;
    FragmentActivity screen;
    LoginFragment login;

    @Before
    public void startGame() throws Exception {
        // These managers are held statically, so they are reset before the launch to keep a
        // previous test's login and views from carrying over.
        RequestManager.reset();
        LoginManager2.instance = null;
        ThirdLoginManager.instance = null;
        FloatViewManager.reset();
        game = Host.jumpToGame(Host.launch(), "0");
        await(() -> RequestManager.getInstance().getExtra("initData") != null);
        UnityPlayer.messages.clear();
        // No SIM by default keeps one-key login hidden until a test calls simCard.
        simCard(TelephonyManager.SIM_STATE_ABSENT);
    }

    void simCard(int state) {
        shadowOf((TelephonyManager) game.getSystemService(Context.TELEPHONY_SERVICE)).setSimState(state);
    }

    void openLogin() {
        PlatformSDK.login();
        idle();
        // Takes the intent the game recorded when its login started the screen, and keeps it so a
        // test can reopen the screen.
        loginIntent = shadowOf(game).getNextStartedActivity();
        show(loginIntent);
    }

    /** The screen that the intent starts; its first page. */
    Fragment show(Intent intent) {
        // setup() creates, starts and resumes the activity; idling then lets its fragment
        // transactions run.
        screen = Robolectric.buildActivity(TempActivty.class, intent).setup().get();
        idle();
        if (top() instanceof LoginFragment) {
            login = (LoginFragment) top();
        }
        return top();
    }

    Fragment top() {
        List<Fragment> pages = screen.getSupportFragmentManager().getFragments();
        // The last fragment the manager lists counts as the page on top; an empty list throws.
        return pages.get(pages.size() - 1);
    }

    void click(int id) {
        screen.findViewById(id).performClick();
        idle();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** What the game was told of its login: the user, or the error. */
    static JSONObject loginResult() throws Exception {
        await(() -> !UnityPlayer.messages.isEmpty());
        // The message is removed so the next call reads the next one; element 1 must be "OnLogin"
        // and element 2 holds the JSON.
        String[] message = UnityPlayer.messages.remove(0);
        assertEquals("OnLogin", message[1]);
        return new JSONObject(message[2]);
    }

    /** A guest account that the server holds and the device does not keep. */
    String guest() throws Exception {
        int saved = LoginManager2.getSavedAccounts(game).length;
        QGManager.visitorRegister(game, new QGCallBack() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onFailed(String message) {
            }
        });
        // The callback does nothing; the wait is on a new saved account instead, and entry 0 is
        // taken as the new guest.
        await(() -> LoginManager2.getSavedAccounts(game).length > saved);
        String name = LoginManager2.getSavedAccounts(game)[0].getString("account");
        // Saving with a null password leaves the account listed on the device without its
        // password.
        LoginManager2.saveAccount(game, name, null);
        return name;
    }
}
