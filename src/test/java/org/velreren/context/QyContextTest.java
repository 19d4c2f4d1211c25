/*
 * Tests org.velreren.context through its public calls only: device ids and whether they survive a
 * restart, the provider's keys, URL common, security and signature parameters, deep-link sources,
 * the installed-app check, the stored carrier and the keep-screen-on flag. The id caches are
 * static, so setup resets them before every test, as a fresh process would hold them. Tests that
 * switch the area mode switch it back in a finally block.
 */
package org.velreren.context;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.view.WindowManager;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWifiInfo;
import org.velreren.basecore.algorithm.MD5Algorithm;
import org.velreren.context.constants.URLConstants;
import org.velreren.context.mode.AreaMode;
import org.velreren.context.mode.ModeContext;
import org.velreren.context.provider.QyContextProvider;
import org.velreren.context.utils.ApkInfoUtil;
import org.velreren.context.utils.DeepLinkUtil;
import org.velreren.context.utils.DeviceUtils;
import org.velreren.context.utils.OperatorUtil;
import org.velreren.context.utils.QyIdUtils;
import org.velreren.context.utils.ScreenLockHelper;
import org.velreren.context.utils.UrlAppendCommonParamTool;
import org.velreren.context.utils.openudid.OpenUDID_manager;

/** The jobs of org.velreren.context, each through its public calls. */
@RunWith(RobolectricTestRunner.class)
public class QyContextTest {
    private Context context;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        // The reset runs after the context is taken, so each test starts with empty caches.
        newProcess();
    }

    /** The id caches live in static fields, which outlive one test: set them back as a new process has them. */
    private static void newProcess() throws Exception {
        for (Class<?> c : new Class<?>[]{QyContext.class, QyIdUtils.class, DeviceUtils.class, OpenUDID_manager.class}) {
            for (Field f : c.getDeclaredFields()) {
                // Only private, non-final String fields are reset; final fields and state of other
                // types, such as a cached Context, are left as they are.
                if (f.getType() == String.class && Modifier.isPrivate(f.getModifiers()) && !Modifier.isFinal(f.getModifiers())) {
                    f.setAccessible(true);
                    // OpenUDID_manager's fields and mSid become null; every other matched field
                    // becomes "".
                    f.set(null, c == OpenUDID_manager.class || f.getName().equals("mSid") ? null : "");
                }
            }
        }
    }

    @Test
    public void qyidComesFromOpenUdidWhenTheMacIsHiddenAndSurvivesARestart() throws Exception {
        WifiInfo info = ShadowWifiInfo.newInstance();
        // This is the address Android reports when the real MAC is hidden. The id must then be the
        // OpenUDID, not the MD5 of that address with its colons removed.
        shadowOf(info).setMacAddress("02:00:00:00:00:00");
        shadowOf((WifiManager) context.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);

        String qyid = QyContext.getQiyiId(context);
        String qyidV2 = QyContext.getQiyiIdV2(context);
        assertNotEquals(MD5Algorithm.md5("020000000000"), qyid);
        assertEquals(QyContext.getOpenUDID(context), qyid);
        // The V2 id is 32 upper-case hex digits; the id itself is the failure message.
        assertTrue(qyidV2, qyidV2.matches("[0-9A-F]{32}"));

        // After the static caches are wiped, the same three ids come back, so they are kept beyond
        // the process's memory.
        newProcess();
        assertEquals(qyid, QyContext.getQiyiId(context));
        assertEquals(qyid, QyContext.getOpenUDID(context));
        assertEquals(qyidV2, QyContext.getQiyiIdV2(context));
    }

    @Test
    public void providerAnswersEachKeyAndNullForAnUnknownOne() {
        assertEquals(QyContext.getQiyiId(context), QyContextProvider.obtain(context, QyContextProvider.QIYI_ID_KEY));
        assertEquals(QyContext.getQiyiIdV2(context), QyContextProvider.obtain(context, QyContextProvider.QIYI_IDV2_KEY));
        assertEquals(QyContext.getAQyId(context), QyContextProvider.obtain(context, QyContextProvider.AQIYI_ID_KEY));
        assertEquals(QyContext.getIDFV(context), QyContextProvider.obtain(context, QyContextProvider.IDFV_KEY));
        assertEquals(QyContext.getSid(), QyContextProvider.obtain(context, QyContextProvider.SID_KEY));
        assertEquals(QyContext.getOpenUDID(context), QyContextProvider.obtain(context, QyContextProvider.OPEN_UDID_KEY));
        // After these calls, QyContext.sAppContext holds this same application context.
        assertSame(context, QyContext.sAppContext);
        // An unknown key answers null rather than throwing.
        assertNull(QyContextProvider.obtain(context, "common/unknown"));

        ModeContext.obtainAreaMode().setAreaMode(true);
        try {
            AreaMode mode = QyContextProvider.obtain(context, QyContextProvider.AREA_MODE_KEY);
            assertTrue(mode.isTaiwanMode());
            assertEquals(ModeContext.getSysLang(), mode.getSysLang());
        } finally {
            ModeContext.obtainAreaMode().setAreaMode(false);
        }
    }

    @Test
    public void commonParamsReplaceWhatTheUrlHoldsAndFollowTheAreaMode() {
        String url = UrlAppendCommonParamTool.appendCommonParamsToUrl(context,
                "http://iface2.video.example/api?api_v=3.0&lang=xx", 0);
        // The URL's own api_v=3.0 and lang=xx are replaced in place with 5.6 and zh_CN, keeping
        // their places at the front, and aqyid follows. The default area mode ends the URL with
        // app_lm=cn, the other mode with tw.
        assertTrue(url, url.startsWith("http://iface2.video.example/api?api_v=5.6&lang=zh_CN&aqyid="
                + QyContext.getAQyId(context) + "&"));
        assertTrue(url, url.endsWith("&app_lm=cn"));

        ModeContext.obtainAreaMode().setAreaMode(true);
        try {
            assertTrue(UrlAppendCommonParamTool.appendCommonParamsToUrl(context, "http://a.example/", 0).endsWith("&app_lm=tw"));
        } finally {
            ModeContext.obtainAreaMode().setAreaMode(false);
        }

        // With QyContext.sAppContext cleared, appendCommonParams must use the context it is given,
        // here for scrn_res as "width,height".
        QyContext.sAppContext = null;
        StringBuffer old = new StringBuffer("http://a.example/x");
        UrlAppendCommonParamTool.appendCommonParams(old, context);
        android.util.DisplayMetrics dm = context.getResources().getDisplayMetrics();
        assertTrue(old.toString(), old.toString().contains("&scrn_res=" + dm.widthPixels + "," + dm.heightPixels + "&"));
    }

    @Test
    public void securityParamsAndTheSignatureOverPathAndQuery() {
        String url = UrlAppendCommonParamTool.appendNetworkSecurityParams(context, "http://a.example/x?wsc_tt=09");
        // The URL's wsc_tt=09 is replaced by 02, followed by empty wsc_lgt and wsc_ltt and then
        // wsc_ost=14; wsc_istr carries the qyid.
        assertTrue(url, url.startsWith("http://a.example/x?wsc_tt=02&wsc_lgt=&wsc_ltt=&wsc_ost=14&"));
        assertTrue(url, url.contains("&wsc_istr=" + QyContext.getQiyiId(context) + "&"));

        String signed = UrlAppendCommonParamTool.appendEncryptionParams(context, "http://api.video.example.com/p?a=1");
        // qd_sg is appended empty, then qd_sc is the MD5 of path and query up to and including
        // "&qd_sg=", here "/p?a=1&qd_sg="; scheme and host are not signed.
        assertEquals("http://api.video.example.com/p?a=1&qd_sg=&qd_sc=" + MD5Algorithm.md5("/p?a=1&qd_sg="), signed);
        // the project's own hosts end in no ".com"; the path and query are signed all the same
        signed = UrlAppendCommonParamTool.appendEncryptionParams(context, "http://" + URLConstants.IFACE_HOST + "/api?x=1");
        assertTrue(signed, signed.endsWith("&qd_sc=" + MD5Algorithm.md5("/api?x=1&qd_sg=")));
    }

    @Test
    public void deepLinkSourceIsThirdPartyOnlyForTheAppSchemeWithParameters() {
        // Only the app's own scheme with ftype and subtype gives a source, the pair "27" and the
        // subtype. The same scheme with no parameters, or another scheme with them, gives two
        // empty strings.
        assertArrayEquals(new String[]{"27", "qqinvite"}, DeepLinkUtil.getThirdPartLaunchSource(
                new Intent(Intent.ACTION_VIEW, Uri.parse("iqiyi://mobile?ftype=1&subtype=qqinvite"))));
        assertArrayEquals(new String[]{"", ""}, DeepLinkUtil.getThirdPartLaunchSource(
                new Intent(Intent.ACTION_VIEW, Uri.parse("iqiyi://mobile"))));
        assertArrayEquals(new String[]{"", ""}, DeepLinkUtil.getThirdPartLaunchSource(
                new Intent(Intent.ACTION_VIEW, Uri.parse("https://mobile?ftype=1"))));
    }

    @Test
    public void theInstalledVideoAppIsFoundWithItsVersion() {
        // The fresh package manager has no such package installed.
        assertFalse(ApkInfoUtil.hasQiyiAppInstalled(context));

        PackageInfo video = new PackageInfo();
        video.packageName = "com.qiyi.video";
        video.versionCode = 81210;
        shadowOf(context.getPackageManager()).installPackage(video);
        assertTrue(ApkInfoUtil.hasQiyiAppInstalled(context));
        // Once a package with that name is installed, it is found and its versionCode comes back
        // as given.
        assertEquals(81210, ApkInfoUtil.getQiyiAppVersionCode(context));
    }

    @Test
    public void carrierComesFromTheStoredSettingOfTheGivenContext() {
        // With the static app context cleared, the carrier is read from the given context's stored
        // preferences.
        QyContext.sAppContext = null;
        // commit writes at once, so the value is in place before the read; stored id 2 maps to the
        // constant checked.
        context.getSharedPreferences("default_sharePreference", 0).edit().putInt("operator_id", 2).commit();
        assertEquals(OperatorUtil.OPERATOR.China_Mobile, OperatorUtil.getOperatorType(context));
    }

    @Test
    public void keepScreenOnStaysUntilTheLastHolderReleases() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Two holders set the flag and one releases it; the flag must stay, so the helper counts
        // holders instead of toggling. The second release clears it.
        ScreenLockHelper.addOrClearFlag(activity, true);
        ScreenLockHelper.addOrClearFlag(activity, true);
        ScreenLockHelper.addOrClearFlag(activity, false);
        int keepOn = WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
        assertEquals(keepOn, activity.getWindow().getAttributes().flags & keepOn);
        ScreenLockHelper.addOrClearFlag(activity, false);
        assertEquals(0, activity.getWindow().getAttributes().flags & keepOn);
    }
}
