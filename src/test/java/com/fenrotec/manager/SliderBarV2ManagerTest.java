/*
 * Checks the user-centre panel end to end. A guest login puts the float view over the game's
 * content view, and a tap on it opens GameSliderBarActivityV2, whose WebView loads the channel
 * server's user page. The page's calls on its JavaScript interface reach the game as Unity
 * messages or change the panel. Before each test the static RequestManager, FloatViewManager and
 * SliderBarV2Manager state is reset, because these singletons keep the float view, web view and
 * URLs between tests. openPanel must run first in every test, since it fills panel and page, which
 * the helpers and asserts read.
 */
package com.fenrotec.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.velreren.net.HttpManagerTest.await;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.util.Base64;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.fenrotec.QGManager;
import com.fenrotec.activity.GameSliderBarActivityV2;
import com.fenrotec.activity.TempActivty;
import com.fenrotec.callback.QGCallBack;
import com.fenrotec.config.ApiConfig;
import com.fenrotec.utils.ResourceUtils;
import com.unity3d.player.UnityPlayer;
import com.zalvidor.game.activity.STGameActivity;
import com.zalvidor.shentu.Host;
import com.zalvidor.shentu.PlatformSDK;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/**
 * The user centre as the game reaches it: a login puts the float view up, the float view opens
 * the panel with the channel server's page, and the page calls the SDK through its bridge.
 */
@RunWith(RobolectricTestRunner.class)
public class SliderBarV2ManagerTest {
    private STGameActivity game;
    private GameSliderBarActivityV2 panel;
    /**
     * The object the web view exposes under JS_NAME; the tests call its methods as the page's
     * script would.
     */
    private SliderBarV2Manager.QuickGameJsInterface page;

    @Before
    public void startGame() throws Exception {
        RequestManager.reset();
        FloatViewManager.reset();
        // A new manager, so isShowing and closeUrl start unset.
        SliderBarV2Manager.instance = null;
        game = Host.jumpToGame(Host.launch(), "0");
        await(() -> RequestManager.getInstance().getExtra("initData") != null);
    }

    /** A guest with that mobile logs in again, as the game's next start does, and taps the float view. */
    private void openPanel(String mobile) throws Exception {
        // A one-element array so the anonymous callback can record the outcome; null means not
        // answered yet.
        Boolean[] registered = {null};
        QGManager.visitorRegister(game, new QGCallBack() {
            @Override
            public void onSuccess() {
                registered[0] = true;
            }

            @Override
            public void onFailed(String message) {
                registered[0] = false;
            }
        });
        await(() -> registered[0] != null);
        // Sets the bound mobile of the saved guest account on the server; an empty string means no
        // mobile, which brings up the bind dialog.
        Host.channel.account(LoginManager2.getSavedAccounts(game)[0].getString("account")).mobile = mobile;
        UnityPlayer.messages.clear();
        // A second login, as on the game's next start; the float view is checked only after the
        // OnLogin message arrives.
        PlatformSDK.login();
        unity("OnLogin");
        View floatView = FloatViewManager.getInstance().floatView;
        assertTrue(SliderBarV2Manager.instance.isShowing);
        assertEquals(game.findViewById(android.R.id.content), floatView.getParent());
        // Clears earlier starts so the next started activity is the one the float-view tap opens.
        shadowOf(game).clearNextStartedActivities();
        floatView.performClick();
        panel = Robolectric.buildActivity(GameSliderBarActivityV2.class, shadowOf(game).getNextStartedActivity()).setup().get();
        page = (SliderBarV2Manager.QuickGameJsInterface) shadowOf(SliderBarV2Manager.webView).getJavascriptInterface(SliderBarV2Manager.JS_NAME);
    }

    /**
     * Waits for a message, removes the oldest one, fails unless it is for the given method, and
     * returns its payload; removing it lets consecutive calls check messages in order.
     */
    private static String unity(String method) throws Exception {
        await(() -> !UnityPlayer.messages.isEmpty());
        String[] message = UnityPlayer.messages.remove(0);
        assertEquals(method, message[1]);
        return message[2];
    }

    private View view(String id) {
        return panel.findViewById(ResourceUtils.getResourceId(panel, "R.id." + id));
    }

    @Test
    public void loginPutsUpTheFloatViewThatOpensTheUsersPage() throws Exception {
        openPanel("13800138000");
        WebView web = SliderBarV2Manager.webView;
        // The user page URL is the server URL plus USER_CENTER, with the current uid and authtoken
        // as query parameters.
        assertEquals(Host.channel.url() + ApiConfig.USER_CENTER + "?uid=" + QGManager.getUID() + "&token=" + QGManager.getUserInfo().getAuthtoken(),
                shadowOf(web).getLastLoadedUrl());
        assertNotNull(page);
        assertNull(ShadowDialog.getLatestDialog());

        // the loaded page's referer is kept for pay; a page without one leaves none
        shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());
        // When a page finishes loading, the client evaluates document.referrer, and the callback
        // gets the result JSON-encoded.
        assertEquals("document.referrer", shadowOf(web).getLastEvaluatedJavascript());
        shadowOf(web).getLastEvaluatedJavascriptCallback().onReceiveValue("\"http://shop/?id=1\"");
        assertEquals("http://shop/?id=1&appid=" + ApiConfig.appId + "&platform=android", SliderBarV2Manager.businessUrl);
        shadowOf(web).getLastEvaluatedJavascriptCallback().onReceiveValue("null");
        assertEquals("&appid=" + ApiConfig.appId + "&platform=android", SliderBarV2Manager.businessUrl);
    }

    @Test
    public void thePagesLoginRefreshLogoutAndCloseReachTheGame() throws Exception {
        openPanel("");
        String uid = QGManager.getUID();
        // login and refresh both send OnLogin again with the current uid; logout sends OnLogout
        // and clears the uid to "".
        page.login();
        assertEquals(uid, new JSONObject(unity("OnLogin")).getString("uid"));
        page.refresh();
        assertEquals(uid, new JSONObject(unity("OnLogin")).getString("uid"));
        page.logout();
        unity("OnLogout");
        assertEquals("", QGManager.getUID());

        // closed on another page, the panel goes back to the user's page for the next time
        SliderBarV2Manager.webView.loadUrl("http://shop/");
        // Closing while another URL is loaded loads closeUrl back into the web view and finishes
        // the panel.
        page.close();
        assertEquals(SliderBarV2Manager.instance.closeUrl, shadowOf(SliderBarV2Manager.webView).getLastLoadedUrl());
        assertTrue(panel.isFinishing());
    }

    @Test
    public void thePageSetsTheStatusBarColourAndOrientationAndBadValuesGoBackToIt() throws Exception {
        openPanel("13800138000");
        // The value is parsed as ARGB and stored under barColor, and a later
        // GameSliderBarActivityV2 opens with it. An unparsable value throws
        // IllegalArgumentException and leaves both the colour and the stored value as they were.
        page.setStatusBarColor("#FF3F51B5");
        assertEquals(0xFF3F51B5, panel.getWindow().getStatusBarColor());
        assertThrows(IllegalArgumentException.class, () -> page.setStatusBarColor("bluish"));
        assertEquals(0xFF3F51B5, panel.getWindow().getStatusBarColor());
        assertEquals("#FF3F51B5", ResourceUtils.readString(panel, "barColor"));

        // half the screen in landscape, the bars shown; then all of it, the bars hidden
        page.setOrientation(0.5, "1");
        // 0.5 with "1" means landscape, with the content width half the screen height (a height of
        // 1920 gives 960) and the bars shown. 1 with "0" hides them, and a non-numeric mode throws
        // NumberFormatException without changing the bars.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, panel.getRequestedOrientation());
        assertEquals((int) (ResourceUtils.getScreenHeight(panel) * 0.5), view("qg_slider_content").getLayoutParams().width);
        assertEquals(View.VISIBLE, view("qg_slider_top").getVisibility());
        page.setOrientation(1, "0");
        assertEquals(View.GONE, view("qg_slider_bottom").getVisibility());
        assertThrows(NumberFormatException.class, () -> page.setOrientation(0.5, "sideways"));
        assertEquals(View.GONE, view("qg_slider_bottom").getVisibility());

        // the colour stays for the next opening
        assertEquals(0xFF3F51B5, Robolectric.setupActivity(GameSliderBarActivityV2.class).getWindow().getStatusBarColor());
    }

    @Test
    public void aUserWithoutMobileIsAskedToBindOneAndThePageReloadsAfter() throws Exception {
        // With no bound mobile, opening the panel shows SliderBarConfirmDialog. Confirming it
        // starts TempActivty for a result with from set to slider_mobile_bind_user, and RESULT_OK
        // then reloads the web view once.
        openPanel("");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof SliderBarConfirmDialog);
        dialog.findViewById(ResourceUtils.getResourceId(panel, "R.id.qg_dialog_confirm")).performClick();
        assertFalse(dialog.isShowing());
        ShadowActivity.IntentForResult bind = shadowOf(panel).getNextStartedActivityForResult();
        assertEquals(TempActivty.class.getName(), bind.intent.getComponent().getClassName());
        assertEquals("slider_mobile_bind_user", bind.intent.getStringExtra("from"));

        shadowOf(panel).receiveResult(bind.intent, Activity.RESULT_OK, null);
        assertEquals(1, shadowOf(SliderBarV2Manager.webView).getReloadInvocations());
    }

    @Test
    public void theAccountStripChangesTheBoundMobileOnThePageAndReloadsIt() throws Exception {
        openPanel("13800138000");
        assertTrue(((TextView) view("qg_account_mobile")).getText().toString().contains("13800138000"));
        view("qg_account_reset").performClick();
        // The reset button loads a javascript:onNativeCallback URL whose argument, between the
        // first and last single quote, is Base64 of a JSON message.
        String js = shadowOf(SliderBarV2Manager.webView).getLastLoadedUrl();
        assertTrue(js, js.startsWith("javascript:onNativeCallback('"));
        JSONObject told = new JSONObject(new String(Base64.decode(js.substring(js.indexOf('\'') + 1, js.lastIndexOf('\'')), Base64.DEFAULT)));
        // The message asks the page for resetMobVer with the current mobile and doAct "bind"; the
        // same tap also starts another GameSliderBarActivityV2.
        assertEquals("resetMobVer", told.getString("action"));
        assertEquals("13800138000", told.getJSONObject("params").getString("mobile"));
        assertEquals("bind", told.getJSONObject("params").getString("doAct"));
        Intent again = shadowOf(panel).getNextStartedActivity();
        assertEquals(GameSliderBarActivityV2.class.getName(), again.getComponent().getClassName());

        // The reload button reloads the web view exactly once.
        view("qg_account_reload").performClick();
        assertEquals(1, shadowOf(SliderBarV2Manager.webView).getReloadInvocations());
    }
}
