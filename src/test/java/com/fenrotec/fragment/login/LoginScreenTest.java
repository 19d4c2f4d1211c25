/*
 * Drives the login screens through their views under Robolectric, using LoginScreens for the
 * started game, the screen helpers and the reading of the game's login reply. Host.channel holds
 * the server's state, which tests change in the middle of a flow (the real-name rule, activation
 * codes) and read back (SMS codes sent, accounts, their passwords and mobile numbers). Each test
 * clicks through a flow and checks what the game was told through UnityPlayer.messages, what the
 * device saved, and which page is on top. The last test runs DownloadActivity against a
 * MockWebServer.
 */
package com.fenrotec.fragment.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.velreren.net.HttpManagerTest.await;

import android.app.Dialog;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.fenrotec.QGConfig;
import com.fenrotec.activity.DownloadActivity;
import com.fenrotec.config.ApiConfig;
import com.fenrotec.fragment.PhoneBindFragment;
import com.fenrotec.fragment.account.AccountFragment;
import com.fenrotec.manager.FloatViewManager;
import com.fenrotec.manager.FragmentStackManager;
import com.fenrotec.manager.LoginManager2;
import com.fenrotec.view.AccountListView;
import com.unity3d.player.UnityPlayer;
import com.zalvidor.shentu.Host;
import com.zalvidor.shentu.PlatformSDK;
import com.zalvidor.shentu.R;

import okhttp3.OkHttpClient;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/**
 * The login screens as the game's login opens them, against the channel server's stand-in.
 */
public class LoginScreenTest extends LoginScreens {
    @Test
    public void accountLoginRefusesAWrongPasswordTipsRealNameThenSignsIn() throws Exception {
        // guest() leaves an account on the server whose password the device does not keep, so it
        // has to be typed in.
        String name = guest();
        openLogin();
        login.phoneTab.performClick();
        assertEquals(View.VISIBLE, login.accountTab.getVisibility());
        login.accountEdit.setText(name);
        // The submit button stays disabled until a password is entered.
        assertFalse("no login without a password", screen.findViewById(R.id.qg_account_submit).isEnabled());
        login.passwordEdit.setText("wrong");
        click(R.id.qg_account_submit);
        // A wrong password gives a toast and no login reply; the test polls for the toast's text.
        await(() -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));

        // With the rule on, the right password gets a dialog instead of a login, and nothing
        // reaches the game.
        Host.channel.realNameRequired = true;
        login.passwordEdit.setText(Host.channel.account(name).password);
        click(R.id.qg_account_submit);
        await(() -> ShadowDialog.getLatestDialog() != null);
        assertEquals("根据国家规定，请先完成实名认证", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.qg_dialog_content)).getText().toString());
        assertTrue(UnityPlayer.messages.isEmpty());

        Host.channel.realNameRequired = false;
        // The password is still in its field, so the same click now signs in; loginResult waits
        // for the OnLogin message.
        click(R.id.qg_account_submit);
        assertEquals(Host.channel.account(name).uid, loginResult().getString("uid"));
        assertTrue(screen.isFinishing());
        assertEquals(name, LoginManager2.getSavedAccounts(game)[0].getString("account"));
        // the way into the user centre, on the game's screen
        assertEquals(game.findViewById(android.R.id.content), FloatViewManager.getInstance().floatView.getParent());
    }

    @Test
    public void anAccountOfAClosedTestSignsInOnceAGoodActivationCodeIsTaken() throws Exception {
        String name = guest();
        // The server holds one code, and this login is sent to the activation page instead of
        // being finished.
        Host.channel.activationCodes.add("CODE1");
        openLogin();
        login.phoneTab.performClick();
        login.accountEdit.setText(name);
        login.passwordEdit.setText(Host.channel.account(name).password);
        click(R.id.qg_account_submit);
        await(() -> top() instanceof AccountActivateFragment);
        EditText code = screen.findViewById(R.id.qg_activate_code);
        code.setText("WRONG");
        click(R.id.qg_activate_submit);
        await(() -> "激活码无效".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(UnityPlayer.messages.isEmpty());

        code.setText("CODE1");
        click(R.id.qg_activate_submit);
        assertEquals(Host.channel.account(name).uid, loginResult().getString("uid"));
        assertTrue(screen.isFinishing());
        // The right code is used up on the server once it is taken.
        assertTrue(Host.channel.activationCodes.isEmpty());
    }

    @Test
    public void phoneCodeLoginMakesAnAccountThatTheSavedListSignsInAgain() throws Exception {
        String name = guest();
        openLogin();
        login.phoneEdit.setText("13800000001");
        click(R.id.qg_send_code);
        // The server records the code it sent for the number; the test reads it back from there.
        await(() -> Host.channel.smsCodes.containsKey("13800000001"));
        login.codeEdit.setText(Host.channel.smsCodes.get("13800000001"));
        click(R.id.qg_phone_submit);
        await(() -> top() instanceof AccountInfoFragment);
        String shown = ((TextView) screen.findViewById(R.id.qg_new_account)).getText().toString();
        // The new account page ends with the phone number and the password the server gave it.
        assertTrue(shown, shown.endsWith("13800000001\n密码：" + Host.channel.account("13800000001").password));
        click(R.id.qg_enter_game);
        String uid = loginResult().getString("uid");

        // the screen opened again lists the saved accounts: one picked fills the form, one forgotten
        LoginManager2.saveAccount(game, name, Host.channel.account(name).password);
        // Reopens the screen with the intent captured when the game's login first started it.
        show(loginIntent);
        // Each row's child 0 picks the account and child 1 forgets it.
        ViewGroup rows = ((AccountListView) screen.findViewById(R.id.qg_account_list)).container;
        ((ViewGroup) rows.getChildAt(0)).getChildAt(0).performClick();
        assertEquals(name, login.accountEdit.getText().toString());
        assertEquals(Host.channel.account(name).password, login.passwordEdit.getText().toString());
        ((ViewGroup) rows.getChildAt(0)).getChildAt(1).performClick();
        assertEquals(1, rows.getChildCount());
        assertEquals(1, LoginManager2.getSavedAccounts(game).length);

        // a phone account logs in by itself: with its password, then with the token it got
        ((ViewGroup) rows.getChildAt(0)).getChildAt(0).performClick();
        assertEquals(uid, loginResult().getString("uid"));
        // The second sign-in of the same account is reported with a different loginType.
        assertEquals("0", LoginManager2.getInstance().loginType);
        show(loginIntent);
        ((ViewGroup) ((AccountListView) screen.findViewById(R.id.qg_account_list)).container.getChildAt(0)).getChildAt(0).performClick();
        assertEquals(uid, loginResult().getString("uid"));
        assertEquals("2", LoginManager2.getInstance().loginType);
    }

    @Test
    public void theScreenOffersTheAgreementAndFallsBackFromOneKeyLogin() throws Exception {
        openLogin();
        // no one-key login without a SIM card: the phone form first
        assertEquals(View.GONE, login.oneKeyLayout.getVisibility());
        assertEquals(View.VISIBLE, login.phoneLayout.getVisibility());
        click(R.id.qg_agreement);
        ShadowActivity.IntentForResult agreement = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(Host.channel.url() + ApiConfig.AGREEMENT, agreement.intent.getDataString());
        // The agreement page is opened for a result with request code 10009.
        assertEquals(10009, agreement.requestCode);
        // Fetches the agreement url for real, to check that the server answers it with an HTML
        // page.
        okhttp3.Response agreementPage = new OkHttpClient().newCall(new okhttp3.Request.Builder().url(agreement.intent.getDataString()).build()).execute();
        assertTrue(agreementPage.header("Content-Type").startsWith("text/html"));
        assertTrue(agreementPage.body().string().contains("<title>用户协议</title>"));

        // a SIM card, and a game without phone login: one-key login, whose page leads to the account form
        QGConfig.setSwitches(false, false);
        simCard(TelephonyManager.SIM_STATE_READY);
        show(loginIntent);
        // With a SIM card ready the one-key layout takes the screen and the content layout is
        // hidden.
        assertEquals(View.GONE, login.contentLayout.getVisibility());
        click(R.id.qg_one_key_login);
        // The one-key page is a dialog; its link to other ways closes it once the looper runs.
        Dialog page = ShadowDialog.getLatestDialog();
        page.findViewById(R.id.qg_goto_other).performClick();
        idle();
        assertFalse(page.isShowing());
        assertEquals(View.GONE, login.oneKeyLayout.getVisibility());
        assertEquals(View.VISIBLE, login.accountTab.getVisibility());
        assertTrue(login.accountOnlyMode);
    }

    @Test
    public void aGuestBindsAPhoneAndSeesItOnTheAccountPage() throws Exception {
        String name = guest();
        // With its password saved the guest signs in from the game's login without the screen, and
        // the game then starts the phone binding page.
        LoginManager2.saveAccount(game, name, Host.channel.account(name).password);
        PlatformSDK.login();
        loginResult();
        // a guest's password is one the server made: the login offers to keep the account
        assertTrue(show(shadowOf(game).getNextStartedActivity()) instanceof PhoneBindFragment);
        ((EditText) screen.findViewById(R.id.qg_bind_phone)).setText("13800000002");
        click(R.id.qg_bind_send_code);
        await(() -> Host.channel.smsCodes.containsKey("13800000002"));
        ((EditText) screen.findViewById(R.id.qg_bind_code)).setText(Host.channel.smsCodes.get("13800000002"));
        click(R.id.qg_bind_submit);
        // A confirm dialog follows a successful bind; confirming it leads to the account page.
        await(() -> ShadowDialog.getLatestDialog() != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.qg_dialog_confirm).performClick();
        idle();
        assertTrue(top() instanceof AccountFragment);
        // The account page shows the name and the bound number on two lines, and the server's
        // account has that mobile.
        assertEquals(name + "\n13800000002", ((TextView) screen.findViewById(R.id.qg_account_info)).getText().toString());
        assertEquals("13800000002", Host.channel.account(name).mobile);
    }

    @Test
    public void aPopToAPageThatIsNotStackedClosesTheScreen() throws Exception {
        openLogin();
        // AccountFragment was never pushed on this screen, and popping to it finishes the
        // activity.
        FragmentStackManager.getInstance(screen).popFragment(AccountFragment.class);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void theDownloadScreenFetchesTheFileAndReturnsItsResult() throws Exception {
        MockWebServer files = new MockWebServer();
        // One queued reply with a short body; the file's contents are not checked.
        files.enqueue(new MockResponse().setBody("plugin"));
        files.start();
        Intent intent = new Intent(game, DownloadActivity.class).putExtra("url", files.url("/QGPayPlugin.apk").toString())
                .putExtra("path", new File(game.getFilesDir(), "quickgame/QGPayPlugin.apk").getPath());
        DownloadActivity download = Robolectric.buildActivity(DownloadActivity.class, intent).setup().get();
        await(download::isFinishing);
        // The screen finishes by itself with result code 1111 and hands back the url it was given.
        assertEquals(1111, shadowOf(download).getResultCode());
        assertEquals(intent.getStringExtra("url"), shadowOf(download).getResultIntent().getStringExtra("url"));
        files.shutdown();
    }
}
