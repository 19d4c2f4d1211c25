/*
 * Exercises the channel SDK's pay flow against the channel server that Host runs: an order from
 * Unity through PlatformSDK.thirdPay, each Alipay result status through AliPayResultHandler, the
 * real-name gate that leads to the user centre, and the WeChat H5 page from choosing a pay type to
 * the success screen. signIn registers a guest before each test and clears PayManager's singleton
 * and Unity's message list, so every test starts with a new manager and no messages. Activities
 * the SDK starts are read from the starting activity's shadow and built by hand, and results are
 * handed back with receiveResult; that is how control moves from one screen to the next.
 */
package com.fenrotec.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.velreren.net.HttpManagerTest.await;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenrotec.QGManager;
import com.fenrotec.QGManagerTest.Result;
import com.fenrotec.activity.GameSliderBarActivityV2;
import com.fenrotec.activity.PayActivity;
import com.fenrotec.activity.QGPaySuccessActivity;
import com.fenrotec.activity.WeChatWebPayActivity;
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
import org.robolectric.annotation.ClassName;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.Map;

/**
 * The channel SDK's pay as the game reaches it, against the channel server's stand-in, for a
 * signed-in guest. No Alipay or WeChat app is on the device.
 */
@RunWith(RobolectricTestRunner.class)
public class PayTest {
    private STGameActivity game;
    /**
     * Shared pay callback: success stays null until the SDK answers, then becomes true or false,
     * and message holds the failure text.
     */
    private final Result result = new Result();

    /**
     * Where the Alipay SDK turns the Alipay app's answer into payV2's result (an obfuscated class of
     * the SDK): the test gives the answer that an Alipay app would.
     */
    @Implements(className = "com.alipay.sdk.m.y.o", isInAndroidSdk = false)
    public static class ShadowAlipayAnswer {
        /**
         * Read by the shadow on every call; set before each handler run.
         */
        static String status;

        /**
         * Replaces the SDK's parsing of the Alipay answer: it ignores both arguments and returns a
         * map holding only resultStatus, so the handler sees exactly the status the test chose.
         */
        @Implementation
        protected static Map<String, String> a(@ClassName("com.alipay.sdk.m.w.a") Object biz, String answer) {
            return Collections.singletonMap("resultStatus", status);
        }
    }

    @Before
    public void signIn() throws Exception {
        // Launches, enters the game with "0" and waits for the init response, which later pay
        // calls depend on.
        game = Host.jumpToGame(Host.launch(), "0");
        await(() -> RequestManager.getInstance().getExtra("initData") != null);
        Result register = new Result();
        QGManager.visitorRegister(game, register);
        await(() -> register.success != null);
        // Nulling the singleton gives each test a new PayManager, and clearing the messages keeps
        // index 0 for this test's own message.
        PayManager.instance = null;
        UnityPlayer.messages.clear();
    }

    private void pay() {
        // Order o1 for "gems", amount 6, which the success screen shows as ¥6.00.
        QGManager.pay(game, "o1", "gems", 6, "x", result);
    }

    /**
     * Waits for a started activity, then takes it off the queue, so the next call waits for a new
     * one.
     */
    private static Intent started(Activity from) throws InterruptedException {
        await(() -> shadowOf(from).peekNextStartedActivity() != null);
        return shadowOf(from).getNextStartedActivity();
    }

    private static String fetch(String url) throws java.io.IOException {
        // A plain GET whose body is returned as text; network failures surface as IOException.
        return new okhttp3.OkHttpClient().newCall(new okhttp3.Request.Builder().url(url).build()).execute().body().string();
    }

    private static String text(String name) {
        return PayManager.getInstance().text(name);
    }

    @Test
    public void aPayFromUnityEndsUnpaidWithoutTheAlipayApp() throws Exception {
        // With no Alipay app on the device, the order reaches checkWallet and createOrder and then
        // ends with onPayResult result 2, a pay-failed toast, and the game still running.
        PlatformSDK.thirdPay("{\"orderNo\":\"o1\",\"productId\":\"p1\",\"productName\":\"gems\",\"count\":1,\"money\":6.0}");
        await(() -> !UnityPlayer.messages.isEmpty());
        assertEquals("onPayResult", UnityPlayer.messages.get(0)[1]);
        assertEquals(2, new JSONObject(UnityPlayer.messages.get(0)[2]).getInt("result"));
        assertTrue(Host.channel.requests.containsAll(java.util.Arrays.asList("/v1/pay/checkWallet", "/v1/pay/createOrder")));
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        assertFalse(game.isFinishing());
    }

    @Test
    @Config(shadows = ShadowAlipayAnswer.class, instrumentedPackages = "com.alipay.sdk.m.y.o")
    public void eachAlipayStatusReachesTheGameOnTheGameScreenAndOnThePayScreen() {
        PayManager manager = PayManager.getInstance();
        // The manager's fields are set directly, so the handler runs without going through pay().
        manager.context = game;
        manager.payCallback = result;
        // Parallel arrays indexed by i: the status, the resource name of the pay screen's message,
        // and the game screen's text. Index 0, "9000", is the one success, so its message entries
        // are null.
        String[] statuses = {"9000", "6001", "6002", "6004", "8000", "4000", "5000", "1"};
        String[] payScreen = {null, "toast_text_paycancel", "toast_text_getInternet_error", "toast_text_pay_unknow_result",
                "toast_text_pay_indeal", "toast_text_pay_failed_need_install_alipay", "toast_text_pay_failed_much", "toast_text_payfailed"};
        // On the game screen, 8000, 4000 and 5000 all give the plain pay-failed text, while the
        // pay screen gives each its own resource text.
        String[] gameScreen = {null, text("toast_text_paycancel"), text("toast_text_getInternet_error"), text("toast_text_pay_unknow_result"),
                "支付失败", "支付失败", "支付失败", text("toast_text_payfailed")};
        for (int i = 0; i < statuses.length; i++) {
            ShadowAlipayAnswer.status = statuses[i];
            // A new PayActivity for each status, because every run finishes the one it gets.
            Activity pay = Robolectric.buildActivity(PayActivity.class).setup().get();
            manager.activity = pay;
            result.success = null;
            // The last argument is false for the run on the pay screen and true for the run on the
            // game screen, and the expected messages differ between the two.
            new AliPayResultHandler(manager, pay, "order", false).run();
            shadowOf(Looper.getMainLooper()).idle();
            // For example "6001" at i = 1: success is false, message is the text of
            // toast_text_paycancel, and the pay screen finishes.
            assertEquals(statuses[i], i == 0, result.success);
            assertEquals(statuses[i], payScreen[i] == null ? null : text(payScreen[i]), i == 0 ? null : result.message);
            assertTrue(statuses[i], pay.isFinishing());

            manager.activity = game;
            result.success = null;
            new AliPayResultHandler(manager, game, "order", true).run();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(statuses[i], i == 0, result.success);
            // On the game screen the outcome is also a toast: the success text for 9000, otherwise
            // the same text as the message.
            assertEquals(statuses[i], i == 0 ? "支付成功" : gameScreen[i], ShadowToast.getTextOfLatestToast());
            assertEquals(statuses[i], gameScreen[i], i == 0 ? null : result.message);
        }
        // None of the sixteen runs finishes the game screen.
        assertFalse(game.isFinishing());
    }

    @Test
    public void anAccountThatMustBeVerifiedIsOfferedTheUserCentre() throws Exception {
        // The server now demands real-name verification before pay. Confirming the dialog opens
        // the user centre, closes the dialog and reports the pay as failed.
        Host.channel.realNameForPay = true;
        pay();
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("根据国家规定，充值前请先完成实名认证",
                ((TextView) dialog.findViewById(ResourceUtils.getResourceId(game, "R.id.qg_dialog_content"))).getText().toString());
        dialog.findViewById(ResourceUtils.getResourceId(game, "R.id.qg_dialog_confirm")).performClick();
        assertEquals(GameSliderBarActivityV2.class.getName(), started(game).getComponent().getClassName());
        assertFalse(dialog.isShowing());
        assertEquals(false, result.success);
        assertFalse(game.isFinishing());
    }

    @Test
    public void theWeChatPayPageClosesWithResultOneWhenItTimesOut() throws Exception {
        // A small timeout lets the page give up within the await; it then finishes with result
        // code 1.
        WeChatWebPayActivity.timeout = 50;
        Activity page = Robolectric.buildActivity(WeChatWebPayActivity.class,
                new Intent().putExtra("url", Host.channel.url() + "/v1/pay/h5?orderNo=q1")).setup().get();
        await(page::isFinishing);
        assertEquals(1, shadowOf(page).getResultCode());
    }

    @Test
    public void aWeChatPayTheServerConfirmsEndsOnThePaySuccessScreen() throws Exception {
        // Adds WeChat as pay type 203, so the pay screen lists two types and the second one is
        // WeChat.
        Host.channel.paytypes.put(new JSONObject().put("paytypeid", 203).put("name", "微信"));
        pay();
        Activity pay = Robolectric.buildActivity(PayActivity.class, started(game)).setup().get();
        LinearLayout types = pay.findViewById(ResourceUtils.getResourceId(pay, "R.id.qg_pay_types"));
        assertEquals(2, types.getChildCount());
        types.getChildAt(1).performClick();
        Intent page = started(pay);
        assertEquals(WeChatWebPayActivity.class.getName(), page.getComponent().getClassName());
        // the H5 pay page answers for the orders the server made, with their number and amount
        String orderNo = Uri.parse(page.getStringExtra("url")).getQueryParameter("orderNo");
        // The H5 page for the order the server made contains the weixin link with that order
        // number and the amount 6.00; the unknown order q1 gets the not-found text.
        assertTrue(fetch(page.getStringExtra("url")).contains("weixin://wap/pay?orderNo=" + orderNo + "&amount=6.00"));
        assertTrue(fetch(Host.channel.url() + "/v1/pay/h5?orderNo=q1").contains("订单不存在"));

        // The order is marked paid before the page returns. So even a RESULT_CANCELED answer leads
        // the pay screen to start the success screen, which the server's paid state explains.
        Host.channel.paid(orderNo);
        shadowOf(pay).receiveResult(page, Activity.RESULT_CANCELED, null);
        Intent success = started(pay);
        Activity screen = Robolectric.buildActivity(QGPaySuccessActivity.class, success).setup().get();
        assertEquals("支付成功\ngems  ¥6.00", ((TextView) screen.findViewById(ResourceUtils.getResourceId(screen, "R.id.qg_pay_success_text"))).getText().toString());
        screen.findViewById(ResourceUtils.getResourceId(screen, "R.id.qg_pay_success_done")).performClick();
        // Forwards the success screen's result to the pay screen, which then reports success and
        // finishes.
        shadowOf(pay).receiveResult(success, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        assertEquals(true, result.success);
        assertTrue(pay.isFinishing());
    }
}
