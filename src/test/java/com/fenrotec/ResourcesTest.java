/*
 * Runs the SDK's downloads, bitmap loading, game update and token sign-in against an HTTP server
 * on loopback under Robolectric, and checks what lands on disk and what the callbacks report.
 * FileServer serves byte arrays by path, records the Range header of every body it sends, and can
 * stall a reply at its midpoint on a latch or drop the second half. Progress keeps only the latest
 * onProgress values and any onError message. startGame launches the game and waits for init data
 * before each test, stopFiles shuts the server down after it, and download() blocks until both the
 * file and the reported progress reach a byte count.
 */
package com.fenrotec;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.velreren.net.HttpManagerTest.await;

import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.IBinder;
import android.os.Looper;

import com.fenrotec.aidl.IGetToken;
import com.fenrotec.manager.AccountManager2;
import com.fenrotec.manager.LoginManager2;
import com.fenrotec.manager.RequestManager;
import com.fenrotec.utils.BitmapCache;
import com.fenrotec.utils.GameInitializer;
import com.fenrotec.utils.ManifestEntry;
import com.fenrotec.utils.SampledBitmapLoader;
import com.fenrotec.utils.UpdateManifest;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.unity3d.player.UnityPlayer;
import com.zalvidor.game.activity.STGameActivity;
import com.zalvidor.shentu.Host;
import com.zalvidor.shentu.PlatformSDK;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;

/**
 * The channel SDK's resources: init downloads, resumable downloads, bitmaps, a game's update and
 * the game box's account, against servers on loopback.
 */
@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {
    /**
     * Set by startGame for each test; file() resolves paths under this activity's files directory.
     */
    private STGameActivity game;
    /**
     * JUnit makes a new test instance per test method, so each test gets its own server, with
     * empty files and ranges.
     */
    private final FileServer files = new FileServer();

    /** A file server on loopback that honours Range, unless told to cut a reply short or to ignore it. */
    static class FileServer {
        /**
         * Keyed by request path without its leading slash; a concurrent map because handler
         * threads read it while the test thread adds and removes entries.
         */
        final Map<String, byte[]> files = new ConcurrentHashMap<>();
        /** The Range header of each GET ("" none). */
        final List<String> ranges = new ArrayList<>();
        /**
         * When true, only the first half of the remaining bytes is written before the exchange
         * closes, short of the declared length.
         */
        volatile boolean cut;
        /**
         * When true, every request is answered from offset 0 with status 200, whatever Range it
         * asked for.
         */
        volatile boolean ignoreRange;
        /** When set, a reply stops halfway until it is counted down. */
        volatile CountDownLatch hold;
        final HttpServer http;

        FileServer() {
            try {
                // Port 0 lets the system choose a free port; url() reads it back from the bound
                // address.
                http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            // Without its own executor the server handles exchanges on one dispatcher thread, so a
            // reply held on the latch would block every other request.
            http.setExecutor(Executors.newCachedThreadPool());
            http.createContext("/", this::handle);
            http.start();
        }

        /**
         * Seeding the Random with the size makes the same size always give the same bytes; the
         * array is returned so tests can compare it with what was written.
         */
        byte[] put(String name, int size) {
            byte[] bytes = new byte[size];
            new Random(size).nextBytes(bytes);
            files.put(name, bytes);
            return bytes;
        }

        /**
         * Names may contain slashes, such as "data/a.bin", and handle looks them up whole.
         */
        String url(String name) {
            return "http://127.0.0.1:" + http.getAddress().getPort() + "/" + name;
        }

        private void handle(HttpExchange exchange) throws java.io.IOException {
            // substring(1) drops the leading slash of the path; an unknown name gives a null body.
            byte[] body = files.get(exchange.getRequestURI().getPath().substring(1));
            String range = exchange.getRequestHeaders().getFirst("Range");
            // Keeps only the digits of the header, so "bytes=1500-" gives offset 1500 and
            // "bytes=0-" gives 0.
            int from = range == null || ignoreRange ? 0 : Integer.parseInt(range.replaceAll("\\D", ""));
            // Headers only: 404 for an unknown file, 416 for a positive offset, else 200.
            // Content-Length is set by hand because a length of -1 sends no body. A 3000-byte file
            // asked for "bytes=3000-" gets 416 with Content-Length 3000.
            if (exchange.getRequestMethod().equals("HEAD") || body == null || from > 0 && from >= body.length) {
                exchange.getResponseHeaders().set("Content-Length", "" + (body == null ? 0 : body.length));
                exchange.sendResponseHeaders(body == null ? 404 : from > 0 ? 416 : 200, -1);
                exchange.close();
                return;
            }
            // Handler threads run concurrently, so appends to the list are serialised on it.
            synchronized (ranges) {
                ranges.add(range == null ? "" : range);
            }
            // Declares only the remaining bytes: a 3000-byte file from offset 1500 gets 206 with
            // length 1500.
            exchange.sendResponseHeaders(from > 0 ? 206 : 200, body.length - from);
            OutputStream out = exchange.getResponseBody();
            // From offset 0 a 3000-byte file sends 1500 bytes now and 1500 later; from 1500 it
            // sends 750 and then 750.
            int half = (body.length - from) / 2;
            out.write(body, from, half);
            // The flush lets the client receive and write the first half while the reply is held
            // or before it is cut, which the tests wait for by file length.
            out.flush();
            try {
                if (hold != null) {
                    hold.await();
                }
                if (!cut) {
                    out.write(body, from + half, body.length - from - half);
                }
            } catch (InterruptedException ignored) {
            }
            exchange.close();
        }
    }

    /** The last progress a download or update reported, or its error. */
    static class Progress extends RequestManager.ResponseCallback {
        /**
         * Volatile because the SDK may call back on other threads while await polls from the test
         * thread; tests wait for code 100 after a finished transfer.
         */
        volatile int code;
        volatile int current;
        volatile int total;
        volatile String error;

        @Override
        public void onError(String message) {
            error = message;
        }

        @Override
        public void onProgress(int code, int current, int total) {
            this.code = code;
            this.current = current;
            this.total = total;
        }
    }

    /** The game box app's token service: the other app's part, played under Robolectric. */
    public static class GameBox extends Service {
        /**
         * Static because Robolectric builds the service instance; a test sets it before binding,
         * and getToken returns it as is.
         */
        static String answer;

        @Override
        public IBinder onBind(Intent intent) {
            return new IGetToken.Stub() {
                @Override
                public String getToken() {
                    return answer;
                }

                @Override
                public IBinder asBinder() {
                    return this;
                }
            };
        }
    }

    /**
     * Waits for the "initData" extra so each test starts once the SDK's own init has finished.
     */
    @Before
    public void startGame() throws Exception {
        game = Host.jumpToGame(Host.launch(), "0");
        await(() -> RequestManager.getInstance().getExtra("initData") != null);
    }

    @After
    public void stopFiles() {
        files.http.stop(0);
    }

    /**
     * Every download and the bitmap test work under the "quickgame" folder of the game's files
     * directory.
     */
    private File file(String name) {
        return new File(game.getFilesDir(), "quickgame/" + name);
    }

    /** Downloads name into the SDK's folder; waits until its file has that many bytes, reported, or an error. */
    private Progress download(String name, int bytes) throws InterruptedException {
        Progress progress = new Progress();
        RequestManager.getInstance().downloadFile(files.url(name), file(name).getPath(), progress);
        // The error ends the wait early for the caller to check. Otherwise both counts must match:
        // a cut 3000-byte file is awaited with 1500.
        await(() -> progress.error != null || progress.current == bytes && file(name).length() == bytes);
        return progress;
    }

    @Test
    public void initKeepsItsResourcesAndFlagsOneOnlyOnceItIsWhole() throws Exception {
        byte[] bytes = files.put("a.bin", 3000);
        Host.channel.resources.add(files.url("a.bin"));
        // The latch stalls the download at its midpoint, 1500 bytes, so the flag can be checked
        // while the file is only partly written.
        files.hold = new CountDownLatch(1);
        QGManager.init(game, "YOUR_PRODUCT_CODE", new QGManagerTest.Result());
        await(() -> file("a.bin").length() == 1500);
        // Runs any work posted to the main looper, so a flag set from there would already show.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(AccountManager2.getInstance().firstFlag);
        files.hold.countDown();
        await(() -> AccountManager2.getInstance().firstFlag);
        assertArrayEquals(bytes, Files.readAllBytes(file("a.bin").toPath()));
    }

    @Test
    public void aDownloadResumesWhereItWasCutAndKeepsItsOwnTotal() throws Exception {
        byte[] a = files.put("a.bin", 3000);
        byte[] b = files.put("b.bin", 5000);
        // The first request carries "bytes=0-" and gets only 1500 bytes of the 3000 it declared.
        files.cut = true;
        download("a.bin", 1500);
        files.cut = false;
        // The resumed request asks from 1500 and receives the remaining 1500 with a 206, yet
        // reports 3000 of 3000, not 1500.
        Progress resumed = download("a.bin", 3000);
        assertEquals(Arrays.asList("bytes=0-", "bytes=1500-"), files.ranges);
        assertEquals(Arrays.asList(100, 3000, 3000), Arrays.asList(resumed.code, resumed.current, resumed.total));
        assertArrayEquals(a, Files.readAllBytes(file("a.bin").toPath()));

        // another cut download does not make a.bin look unfinished: it is reported whole, unasked
        files.cut = true;
        // b.bin is left at 2500 of 5000 bytes; a.bin must still count as whole afterwards.
        download("b.bin", 2500);
        assertEquals(100, download("a.bin", 3000).code);
        // Two GETs for a.bin and one for b.bin: no body was sent for a.bin this time, though a
        // HEAD would not be recorded.
        assertEquals(3, files.ranges.size());

        // a server that sends the whole file again replaces the part
        files.cut = false;
        // b.bin holds 2500 bytes and asks for "bytes=2500-", but gets a 200 with all 5000. The
        // file must equal b exactly, not the part followed by the whole.
        files.ignoreRange = true;
        download("b.bin", 5000);
        assertArrayEquals(b, Files.readAllBytes(file("b.bin").toPath()));

        // downloads need no activity
        RequestManager.getInstance().activity = null;
        files.put("c.bin", 100);
        assertNull(download("c.bin", 100).error);
    }

    @Test
    public void bitmapsLoadFromTheirFileElseTheirUrlAndStayCached() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A 2×3 image, so a height of 3 shows that a real decode happened.
        Bitmap.createBitmap(2, 3, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        ShadowBitmapFactory.setAllowInvalidImageData(false); // a file that is no image gives null, as on a device
        file("logo.png").getParentFile().mkdirs();
        Files.write(file("logo.png").toPath(), png.toByteArray());
        files.files.put("web.png", png.toByteArray());
        Map<String, Bitmap> loaded = new HashMap<>();
        BitmapCache cache = new BitmapCache();
        BitmapCache.LoadCallback callback = (view, bitmap, url) -> loaded.put(url, bitmap);
        // load returns null when nothing is cached and delivers the bitmap later through the
        // callback, keyed by the url it was given. Here the file exists and none.png would 404, so
        // the bitmap must come from the file.
        assertNull(cache.load(true, file("logo.png").getPath(), files.url("none.png"), "logo", callback, null));
        // No file at this path, so the bitmap has to be fetched from the url.
        assertNull(cache.load(true, file("none.png").getPath(), files.url("web.png"), "web", callback, null));
        await(() -> loaded.size() == 2);
        assertEquals(3, loaded.get(files.url("none.png")).getHeight());
        assertEquals(3, loaded.get(files.url("web.png")).getHeight());
        // A second request for the same url returns the very object delivered before, at once and
        // without a file path.
        assertSame(loaded.get(files.url("web.png")), cache.load(false, null, files.url("web.png"), "web", callback, null));
    }

    @Test
    public void aSampledBitmapLeavesNoFileOpen() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(2, 3, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        file("logo.png").getParentFile().mkdirs();
        Files.write(file("logo.png").toPath(), png.toByteArray());
        // /proc/self/fd lists this process's open descriptors. The slack of 10 absorbs descriptors
        // opened elsewhere meanwhile; one left open per load would add 50.
        File openFiles = new File("/proc/self/fd");
        int open = openFiles.list().length;
        for (int i = 0; i < 50; i++) {
            SampledBitmapLoader.loadSampled(file("logo.png").getPath());
        }
        assertTrue(openFiles.list().length < open + 10);
    }

    @Test
    public void anUpdateBringsTheGameFilesToItsVersionOnce() throws Exception {
        byte[] a = files.put("data/a.bin", 3000);
        files.put("b.bin", 1000);
        UpdateManifest manifest = new UpdateManifest();
        manifest.version = 2;
        manifest.name = "game";
        manifest.files = new ArrayList<>();
        for (String name : new String[]{"data/a.bin", "b.bin"}) {
            ManifestEntry entry = new ManifestEntry();
            entry.path = name;
            entry.url = files.url(name);
            manifest.files.add(entry);
        }
        Progress update = new Progress();
        // Both entries are fetched under a folder named after the manifest: 3000 + 1000 bytes
        // gives current and total 4000.
        GameInitializer.init(game, manifest, update);
        await(() -> update.code == 100);
        assertEquals(Arrays.asList(4000, 4000), Arrays.asList(update.current, update.total));
        assertArrayEquals(a, Files.readAllBytes(new File(game.getFilesDir(), "game/data/a.bin").toPath()));

        Progress again = new Progress();
        // The same version again fetches nothing: the total is 0 and no new GET bodies are sent.
        GameInitializer.init(game, manifest, again);
        await(() -> again.code == 100);
        assertEquals(0, again.total);
        assertEquals(2, files.ranges.size());

        // A newer version makes the update run again, and b.bin is now a 404, so the error must
        // name that file.
        manifest.version = 3;
        files.files.remove("b.bin");
        Progress failed = new Progress();
        GameInitializer.init(game, manifest, failed);
        await(() -> failed.error != null);
        assertTrue(failed.error, failed.error.contains("b.bin"));
    }

    @Test
    public void theGameBoxsAccountIsSavedAndSignsInWithoutAScreen() throws Exception {
        QGManagerTest.Result guest = new QGManagerTest.Result();
        // Registers a guest, remembers its uid, then clears the saved password and logs out, so
        // only the token can sign it in again.
        QGManager.visitorRegister(game, guest);
        await(() -> guest.success != null);
        String uid = QGManager.getUID();
        String username = LoginManager2.getSavedAccounts(game)[0].getString("account");
        LoginManager2.saveAccount(game, username, null);
        LoginManager2.getInstance().logout();

        // The JSON the bound service returns: the guest's username and the token the channel
        // server holds for it.
        GameBox.answer = new JSONObject().put("username", username).put("authToken", Host.channel.account(username).token).toString();
        Intent bind = new Intent("com.fenrotec.gamebox.GET_TOKEN").setPackage("com.fenrotec.gamebox");
        // Robolectric answers bindService for this intent with GameBox's binder under that
        // component name.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName("com.fenrotec.gamebox", GameBox.class.getName()), Robolectric.setupService(GameBox.class).onBind(bind));
        // Init must sign in with the token alone and keep the account saved on the device.
        QGManager.init(game, "YOUR_PRODUCT_CODE", new QGManagerTest.Result());
        await(() -> LoginManager2.getInstance().loggedIn);
        assertEquals(username, LoginManager2.getSavedAccounts(game)[0].getString("account"));

        UnityPlayer.messages.clear();
        PlatformSDK.login();
        await(() -> !UnityPlayer.messages.isEmpty());
        // The game's next login reports the same uid; each message is an array whose element 2 is
        // the JSON payload.
        assertEquals(uid, new JSONObject(UnityPlayer.messages.get(0)[2]).getString("uid"));
    }
}
