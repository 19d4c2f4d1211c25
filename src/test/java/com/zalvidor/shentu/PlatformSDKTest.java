/*
 * Checks each group of Unity's calls on PlatformSDK against a running game screen. Setup launches
 * the app, has Dart start the third-party SDKs with a server map, jumps to the game and appends a
 * Recorder to SDKManager's delegates. Results are read back three ways: the events list the
 * Recorder fills, the messages queued on UnityPlayer (drained by sent()), and what Robolectric's
 * shadows saw Android do. SDKManager, EventBus, PyzSDK and UnityPlayer.messages are static and
 * outlive a test, so setup and teardown undo what earlier tests left in them.
 */
package com.zalvidor.shentu;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Looper;
import android.provider.MediaStore;

import com.dordavia.sdk.ActivityListenerAdapter;
import com.dordavia.sdk.PyzSDK;
import com.quicksdk.QuickSDK;
import com.quicksdk.notifier.PayNotifier;
import com.quicksdk.notifier.SwitchAccountNotifier;
import com.unity3d.player.UnityPlayer;
import com.zalvidor.commonlib.event.PayEvent;
import com.zalvidor.commonlib.event.YidunEvent;
import com.zalvidor.game.activity.STGameActivity;
import com.zalvidor.sdklib.third.IThirdSDKDelegate;
import com.zalvidor.sdklib.third.SDKEvent;
import com.zalvidor.sdklib.third.SDKManager;
import com.zalvidor.sdklib.yidun.YiDunDelegate;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Unity's calls through PlatformSDK on the running game screen (Dart has started the third-party
 * SDKs first), each group read back from what Unity, the delegates or Android received.
 */
@RunWith(RobolectricTestRunner.class)
public class PlatformSDKTest {
    private STGameActivity game;
    /**
     * Each entry is the SDKEvent's name, then a space and the comma-joined extras when there are
     * any, e.g. "PAY_FINISH 1"; with no extras it is the bare name, e.g. "LOGIN".
     */
    private final List<String> events = new ArrayList<>();
    private final Recorder recorder = new Recorder();

    /** A third-party delegate beside the ones SDKManager built: records each event it is handed. */
    private class Recorder extends YiDunDelegate {
        Recorder() {
            super(null);
        }

        @Override
        public void onEvent(Context context, SDKEvent event, String... extra) {
            // Every event must arrive with the running game screen as its context, not the
            // launcher or the application.
            assertSame(game, context);
            events.add(event + (extra.length == 0 ? "" : " " + String.join(",", extra)));
        }
    }

    @Before
    public void startGame() throws Exception {
        forgetEarlierGameScreens();
        Activity launcher = Host.launch();
        Map<String, Object> server = new HashMap<>();
        server.put("gameGroupId", "g1");
        server.put("gameServerId", 3);
        server.put("gameAgentId", 17);
        // Dart's initThirdSDK must answer true for this server map before the game screen is
        // entered, in the same order as the app.
        assertEquals(true, Host.callDart("initThirdSDK", server));
        game = Host.jumpToGame(launcher, "0");
        // The recorder is appended only after the jump, so it sees just the test's own calls.
        // Clearing the queue keeps setup's messages to Unity out of sent().
        delegates().add(recorder);
        UnityPlayer.messages.clear();
    }

    @After
    public void removeRecorder() throws Exception {
        // SDKManager's list outlives the test; without this, recorders of earlier tests would stay
        // in it and record into lists that no longer belong to a running test.
        delegates().remove(recorder);
    }

    /**
     * Earlier tests' game screens were never destroyed, so they are still EventBus subscribers; in
     * the app only one game screen is alive.
     */
    @SuppressWarnings("unchecked")
    private static void forgetEarlierGameScreens() throws Exception {
        // Reads EventBus's private subscriber map by reflection. The keys are copied into a new
        // list first, because unregister removes entries from that same map while it is being
        // iterated.
        Field field = EventBus.class.getDeclaredField("typesBySubscriber");
        field.setAccessible(true);
        for (Object subscriber : new ArrayList<>(((Map<Object, ?>) field.get(EventBus.getDefault())).keySet())) {
            EventBus.getDefault().unregister(subscriber);
        }
    }

    @SuppressWarnings("unchecked")
    private static List<IThirdSDKDelegate> delegates() throws Exception {
        // Returns SDKManager's live private list, not a copy, so adding or removing the Recorder
        // changes what the manager notifies, and tests can check the list's order.
        Field field = SDKManager.class.getDeclaredField("delegates");
        field.setAccessible(true);
        return (List<IThirdSDKDelegate>) field.get(SDKManager.getInstance());
    }

    /** The channel SDK's own notifier, for a test to give an answer its stand-in never gives. */
    @SuppressWarnings("unchecked")
    private static <T> T channel(String notifier) throws Exception {
        // Reads the named private notifier field of the QuickSDK singleton, so a test can fire the
        // callback the app registered there; a misspelt name makes getDeclaredField throw
        // NoSuchFieldException.
        Field field = QuickSDK.class.getDeclaredField(notifier);
        field.setAccessible(true);
        return (T) field.get(QuickSDK.getInstance());
    }

    /** What the app sent Unity since the last look, as "method payload", after the main looper ran. */
    public static List<String> sent() {
        // Idling runs work the app posted to the main thread, so messages it hands to Unity from
        // there are queued before they are read.
        shadowOf(Looper.getMainLooper()).idle();
        List<String> sent = new ArrayList<>();
        for (String[] message : UnityPlayer.messages) {
            // Of each message, index 1 is the method and index 2 the payload; index 0 is not
            // compared.
            sent.add(message[1] + " " + message[2]);
        }
        // Clearing makes each call return only what arrived since the previous one, so a test can
        // check in steps.
        UnityPlayer.messages.clear();
        return sent;
    }

    @Test
    public void accountCallsReachTheChannelAndItsAnswersReachUnity() throws Exception {
        // None of these three sends anything to Unity. Of the three, only createRole reaches the
        // delegates: CREATE_ROLE heads the events list checked below, and nothing is recorded for
        // relogin or updateRole.
        PlatformSDK.relogin();
        PlatformSDK.createRole("{\"serverId\":\"s1\",\"roleId\":\"r1\",\"roleName\":\"Li\",\"roleLevel\":3}");
        PlatformSDK.updateRole("{\"serverId\":\"s1\",\"roleId\":\"r1\",\"roleLevel\":4}");
        assertEquals(Arrays.asList(), sent());

        // The channel's own account switch screen, cancelled.
        SwitchAccountNotifier switchAccount = channel("switchAccountNotifier");
        switchAccount.onCancel();
        // Even a cancelled switch is reported to Unity, with an empty payload after the method
        // name.
        assertEquals(Arrays.asList("OnSwitchAccount "), sent());

        PlatformSDK.login();
        PlatformSDK.logout();
        // CREATE_ROLE was recorded before the switch, then LOGIN and LOGOUT from the two calls, in
        // call order.
        assertEquals(Arrays.asList("CREATE_ROLE", "LOGIN", "LOGOUT"), events);
    }

    @Test
    public void payResultsReachUnityAsTheOtherPayPathsNumberThem() throws Exception {
        // The channel's cancel of an order (a pay through thirdPay: com.fenrotec.manager.PayTest): 3, as WeChat's cancel.
        PayNotifier payNotifier = channel("payNotifier");
        payNotifier.onCancel("o1");
        // PayEvent, which the app's own pay code (not in the tree) would post: 1 paid, 0 not.
        EventBus.getDefault().post(new PayEvent(2, true, "r1"));
        EventBus.getDefault().post(new PayEvent(1, false, ""));
        // The receipt passes through unchanged, but the PayEvent's first number does not reach
        // Unity: the paid event with receipt r1 becomes result 1 and the unpaid one result 0.
        assertEquals(Arrays.asList(
                "onPayResult {\"result\":3,\"receipt\":\"\"}",
                "onPayResult {\"result\":1,\"receipt\":\"r1\"}",
                "onPayResult {\"result\":0,\"receipt\":\"\"}"), sent());

        // With this setup, platform 1 is reported available and platform 2 is not.
        assertFalse(PlatformSDK.hasPayPlatform(2));
        assertTrue(PlatformSDK.hasPayPlatform(1));
    }

    @Test
    public void analyticsAndAntiCheatEventsReachEveryDelegate() throws Exception {
        // The YiDun delegate SDKManager built stays first, ahead of the Recorder appended in
        // setup, so both receive each event.
        assertEquals(YiDunDelegate.class, delegates().get(0).getClass());
        PlatformSDK.umengReg("u1");
        PlatformSDK.umengLogin("u1");
        PlatformSDK.umengCreateRole("u1");
        PlatformSDK.umengStartPay("p1", "o1", "gems", "6.00");
        PlatformSDK.umengClientFinishPay(1);
        PlatformSDK.umengServerFinishPay("p1", "o1", "gems", "6.00", 2);
        PlatformSDK.setYidunRoleInfo("r1", "Li", "acc", "s1", "{}");
        PlatformSDK.setHTPImpIoctl(4, 5);
        // The extras show the order in which delegates get each call's arguments.
        // umengStartPay("p1","o1","gems","6.00") arrives as "6.00,o1,p1,gems", amount first, and
        // umengServerFinishPay moves its last argument 2 to the front. setYidunRoleInfo is
        // delivered as a LOGIN event carrying all five values, and setHTPImpIoctl as TOUCH_EVENT.
        assertEquals(Arrays.asList("REGISTER u1", "LOGIN u1", "CREATE_ROLE u1", "PAY 6.00,o1,p1,gems",
                "PAY_FINISH 1", "PAY_FINISH_BY_SERVER 2,6.00,p1,o1,gems", "LOGIN r1,Li,acc,s1,{}",
                "TOUCH_EVENT 4,5"), events);

        // YidunEvent, which the anti-cheat SDK (not in the tree) would post: byte counts and Base64 of
        // the info and of its encrypted form.
        EventBus.getDefault().post(new YidunEvent("hb", new byte[]{1, 2, 3}));
        // The payload is four fields split by "|": the info's byte count (2) and its Base64, then
        // the encrypted form's byte count (3) and its Base64, each Base64 ending in the encoder's
        // line break.
        assertEquals(Arrays.asList("onHTPHeartBeat 2|aGI=\n|3|AQID\n"), sent());
    }

    @Test
    public void batteryAndWifiSignalLevelsReachTheGame() {
        // A level of 45 on a scale of 50 must come out as 90, so the level is reported as a
        // percentage of EXTRA_SCALE, not as the raw value.
        game.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 45)
                .putExtra(BatteryManager.EXTRA_SCALE, 50)
                .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_CHARGING));
        // The broadcast is delivered on the main looper, so the looper must be idled before the
        // stored values are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(90, PlatformSDK.getBatteryLevel());
        assertTrue(PlatformSDK.batteryIsCharging());

        shadowOf((ConnectivityManager) game.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0,
                        true, NetworkInfo.State.CONNECTED));
        assertTrue(PlatformSDK.isWifiConnected());
        // Robolectric answers every RSSI with its own level setting: half the top level of 0..4.
        ShadowWifiManager.setSignalLevelInPercent(0.5f);
        try {
            // Half of the top level 4 gives level 2.
            assertEquals(2, PlatformSDK.getNetSignalLevel());
        } finally {
            // The signal setting is static in Robolectric, so it is put back to full for the tests
            // that follow.
            ShadowWifiManager.setSignalLevelInPercent(1f);
        }
    }

    @Test
    public void clipboardKeepsTheTextForTheGame() {
        // Before anything is set, the answer is "" rather than null.
        assertEquals("", PlatformSDK.getClipboardText());
        PlatformSDK.setPasteboardText("invite 42");
        assertEquals("invite 42", PlatformSDK.getClipboardText());
    }

    /**
     * The only bytes the screenshot file holds; savedImages compares every gallery image with
     * them, so an image not taken from this file fails the test.
     */
    private static final byte[] SHOT = {(byte) 0x89, 'P', 'N', 'G'};

    private String screenshot() throws Exception {
        // The file lives in the app's private files directory, outside the gallery, so only a save
        // can bring it in.
        File file = new File(game.getFilesDir(), "shot.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(SHOT);
        }
        return file.getPath();
    }

    /** The images in the gallery, each of which must hold the screenshot's bytes. */
    private int savedImages() throws Exception {
        int saved = 0;
        // Only the ids are queried; each image is then opened through the resolver, so an image is
        // counted only once its content is readable and matches.
        try (Cursor rows = game.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media._ID}, null, null, null)) {
            while (rows.moveToNext()) {
                Uri image = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, rows.getLong(0));
                try (InputStream in = game.getContentResolver().openInputStream(image)) {
                    assertArrayEquals(SHOT, in.readAllBytes());
                }
                saved++;
            }
        }
        return saved;
    }

    private static final String[] STORAGE = {Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /** Android's permission screen answers the game's request for the permission. */
    private void answer(String permission, int result) {
        // Under Robolectric the permission request shows up as an activity started for a result.
        // Answering it returns that intent with the permission names and results extras that
        // Android's permission screen sends back.
        Intent request = shadowOf(game).getNextStartedActivityForResult().intent;
        shadowOf(game).receiveResult(request, Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", new String[]{permission})
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[]{result}));
        // The answer's callbacks, and any dialog they show, run on the main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void screenshotIsSavedOnceThePermissionIsAnswered() throws Exception {
        String path = screenshot();

        // Denied: the dialog with the tip; "确定" asks again, denied again, "取消" answers the save.
        assertFalse(PlatformSDK.saveImageToSystemMedia(path));
        ShadowActivity.PermissionsRequest asked = shadowOf(game).getLastRequestedPermission();
        assertEquals(STORAGE[0], asked.requestedPermissions[0]);
        answer(STORAGE[0], PackageManager.PERMISSION_DENIED);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("应用需要您的同意，才能访问相册，以便保存您的随即账号截图", shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.PermissionsRequest askedAgain = shadowOf(game).getLastRequestedPermission();
        assertNotSame(asked, askedAgain);
        assertEquals(STORAGE[0], askedAgain.requestedPermissions[0]);
        // While the second request is unanswered, nothing has been saved yet.
        assertEquals(0, savedImages());
        answer(STORAGE[0], PackageManager.PERMISSION_DENIED);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Android 10 and later take the image into the gallery without the permission.
        assertEquals(1, savedImages());
        // That save was answered: another permission granted later does not save it again.
        PlatformSDK.requestPermission(0);
        answer(Manifest.permission.RECORD_AUDIO, PackageManager.PERMISSION_GRANTED);
        assertEquals(1, savedImages());

        // Granted: saved at once, without asking.
        ShadowActivity.PermissionsRequest last = shadowOf(game).getLastRequestedPermission();
        // Granting through the application's shadow makes the permission check pass. Comparing the
        // last request before and after this proves that no new request was made.
        shadowOf(game.getApplication()).grantPermissions(STORAGE);
        PlatformSDK.saveImageToSystemMedia(path);
        assertEquals(2, savedImages());
        assertSame(last, shadowOf(game).getLastRequestedPermission());
    }

    @Test
    public void deniedWithoutTheTipAnswersAtOnce() {
        List<Boolean> answers = new ArrayList<>();
        // With the tip turned off, a denial goes straight to the callback as false and no dialog
        // is shown, even though a tip text is passed.
        game.requestPermission(Manifest.permission.RECORD_AUDIO, answers::add, false, "tip");
        answer(Manifest.permission.RECORD_AUDIO, PackageManager.PERMISSION_DENIED);
        assertEquals(Arrays.asList(false), answers);
        // No dialog was shown at any point in this test.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void resultWithoutDataReachesTheSDK() {
        List<Integer> results = new ArrayList<>();
        // The listener is set on PyzSDK's singleton, so the game screen must forward
        // onActivityResult to it.
        PyzSDK.getInstance().setActivityListener(new ActivityListenerAdapter() {
            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data) {
                results.add(resultCode);
            }
        });
        Intent screen = new Intent(Intent.ACTION_GET_CONTENT);
        game.startActivityForResult(screen, 7);
        // A cancelled result with null data must still be forwarded, so forwarding cannot depend
        // on the Intent being present.
        shadowOf(game).receiveResult(screen, Activity.RESULT_CANCELED, null);
        assertEquals(Arrays.asList(Activity.RESULT_CANCELED), results);
    }

    @Test
    public void otherAppsOpenOnlyThroughTheAllowedSchemes() {
        // The key is URL-encoded inside the launched URI, so "&k=Kq1" appears at its end as
        // "%26k%3DKq1".
        assertTrue(PlatformSDK.joinQQGroup("Kq1"));
        Intent qq = shadowOf(game).getNextStartedActivity();
        assertEquals("mqqopensdkapi", qq.getData().getScheme());
        assertTrue(qq.getData().toString().endsWith("%26k%3DKq1"));

        // The weixin URL is opened with ACTION_VIEW and left unchanged. The https URL after it
        // starts nothing at all.
        PlatformSDK.LoadUrlWithScheme("weixin://dl/scan");
        Intent weixin = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, weixin.getAction());
        assertEquals("weixin://dl/scan", weixin.getDataString());
        PlatformSDK.LoadUrlWithScheme("https://example.com/");
        assertNull(shadowOf(game).getNextStartedActivity());
    }

    @Test
    public void brightnessFollowsTheSystemUntilTheGameSetsIt() {
        // -1 is Android's "no override" value for window brightness, so the window follows the
        // system setting until the game sets it.
        assertEquals(-1f, PlatformSDK.getMobileBrightness(), 0f);
        PlatformSDK.setMobileBrightness(0.4f);
        // The new brightness is applied on the main thread, so the looper is idled before it is
        // read back.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0.4f, PlatformSDK.getMobileBrightness(), 0f);
    }
}
