/*
 * Drives InitService, the three upload services and PollingService inside Robolectric against a
 * local server that AppServer starts once for the class. Each test logs in through the API, builds
 * its service with an Intent carrying a Story or Music, then waits with await for the NotifyEvent
 * code that the service posts on EventBus. setUp marks external storage as mounted and registers
 * this instance, and tearDown unregisters it and clears the stored login so no test inherits
 * another's user. now is public and makes one API call answer synchronously by switching
 * RxAndroid's main-thread scheduler to the trampoline for the length of the call.
 */
package com.syriRa.VCore.service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;

import com.syriRa.VCore.base.BaseApplication;
import com.syriRa.VCore.core.DirectoryManager;
import com.syriRa.VCore.entity.LoginInfoResult;
import com.syriRa.VCore.entity.Music;
import com.syriRa.VCore.entity.Story;
import com.syriRa.VCore.entity.eventbus.NotifyEvent;
import com.syriRa.VCore.entity.req.ReqStoryPublishBody;
import com.syriRa.VCore.net.ApiClient;
import com.syriRa.VCore.session.UserSession;
import com.syrira.common.AppConfig;
import com.syrira.common.AppServer;
import com.syrira.common.utils.util.SpUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.function.BooleanSupplier;

/** The start service, the three upload services and the message polling, against the app server's replacement. */
@RunWith(RobolectricTestRunner.class)
public class ServicesTest {

    private final List<NotifyEvent> events = new ArrayList<>();

    @BeforeClass
    public static void server() throws Exception {
        AppServer.ensureRunning();
    }

    @Before
    public void setUp() {
        // The services write under external storage directories, which would otherwise count as
        // unavailable.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        EventBus.getDefault().register(this);
    }

    /** The app's preferences outlive a test: no login is left behind for the next. */
    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        UserSession.clearAll();
        UserSession.saveLoginPwd("");
    }

    @Subscribe
    public void onEvent(NotifyEvent event) {
        events.add(event);
    }

    /**
     * Returns the first collected event with this code, or null; the tests use null to mean the
     * service has not reported that outcome.
     */
    private NotifyEvent event(int code) {
        for (NotifyEvent e : events) {
            if (e.getCode() == code) {
                return e;
            }
        }
        return null;
    }

    /** Runs the main looper until the condition holds, giving up once five seconds of clock and Screens.PATIENCE_MS of real time have passed. */
    private static boolean await(BooleanSupplier condition) throws InterruptedException {
        // The loop keeps running while fewer than 100 rounds have passed or real time remains. It
        // stops early only once the condition holds, so at least 100 × 50 ms = 5 s of looper clock
        // pass on a failing check.
        long end = System.currentTimeMillis() + com.syriRa.VCore.activity.Screens.PATIENCE_MS;
        for (int i = 0; (i < 100 || System.currentTimeMillis() < end) && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            // The real sleep lets the services' background threads and the server progress between
            // looper steps.
            Thread.sleep(20);
        }
        return condition.getAsBoolean();
    }

    /** A call of the app's API answered at once (its answers normally come on the main looper). */
    public static <T> T now(java.util.function.Supplier<io.reactivex.Observable<T>> call) {
        io.reactivex.android.plugins.RxAndroidPlugins.setMainThreadSchedulerHandler(s -> io.reactivex.schedulers.Schedulers.trampoline());
        try {
            return call.get().blockingFirst();
        } finally {
            // A null handler removes the override, so later code gets the default main-thread
            // scheduler again rather than the trampoline.
            io.reactivex.android.plugins.RxAndroidPlugins.setMainThreadSchedulerHandler(null);
        }
    }

    /**
     * Storing the returned user info makes the services and later calls act as this account; the
     * account id is returned.
     */
    private static String login(String account) {
        LoginInfoResult login = now(() -> ApiClient.loginUser(account, "secret1", "device-1", "A$$test$$35", "", "", ""));
        UserSession.setUserInfo(login.getInfo());
        return login.getInfo().getId();
    }

    private static File file(String suffix, byte[] bytes) throws Exception {
        File f = File.createTempFile("media", suffix);
        Files.write(f.toPath(), bytes);
        return f;
    }

    private static File picture() throws Exception {
        File f = File.createTempFile("cover", ".png");
        try (FileOutputStream out = new FileOutputStream(f)) {
            // A real encoded 60×40 PNG rather than arbitrary bytes, for code that decodes the
            // cover as an image.
            Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return f;
    }

    private static byte[] fetch(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return in.readAllBytes();
        }
    }

    /** A start more than eight hours after the last automatic login. */
    private static void runInitService() {
        SpUtils.getInstance("config").put("last_auto_login_time", 0L);
        Application app = RuntimeEnvironment.getApplication();
        // buildIntentService plus handleIntent runs the service's intent handling directly on the
        // test thread.
        Robolectric.buildIntentService(InitService.class, new Intent(app, InitService.class)).create().handleIntent();
    }

    @Test
    public void initServiceClearsTheCacheAndLogsTheStoredAccountInOnlyWithTheRightPassword() throws Exception {
        String account = UUID.randomUUID() + "@test.example";
        login(account);
        // The login above only registers the account on the server; the session is then cleared so
        // InitService starts logged out.
        UserSession.clearAll();
        File cached = new File(DirectoryManager.getInstance().getFileCacheDir(), "old.tmp");
        cached.getParentFile().mkdirs();
        assertTrue(cached.createNewFile());

        // A wrong stored password leaves the user logged out.
        UserSession.saveAccount(account);
        UserSession.saveLoginPwd("secret9");
        runInitService();
        assertTrue(await(() -> !cached.exists()));
        // A login answer posted to the main looper after the cache was cleared would otherwise
        // arrive after the assertion below.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(UserSession.isLoggedIn());

        UserSession.saveLoginPwd("secret1");
        runInitService();
        assertTrue(await(UserSession::isLoggedIn));
        assertTrue(new File(DirectoryManager.getInstance().getUserDir(UserSession.getAccountId())).isDirectory());
    }

    @Test
    public void aStoryIsPublishedAndAStoryWhoseVideoIsGoneIsNot() throws Exception {
        login(UUID.randomUUID() + "@test.example");
        Story story = new Story();
        story.id = "local-1";
        story.title = "my holiday";
        story.url = file(".mp4", new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'}).getPath();
        story.image1 = picture().getPath();
        // startCommand(0, 1) passes flags 0 and start id 1, as the system would for a first start.
        Robolectric.buildService(UploadStoryService.class, new Intent().putExtra("story", story)).create()
                .startCommand(0, 1);
        assertTrue(await(() -> event(272) != null));
        String id = event(272).getData().getString("storyId");
        Story published = now(() -> ApiClient.getStoryInfo(id)).info;
        assertEquals("my holiday", published.title);
        // The file served at the published URL must match the local video byte for byte, showing
        // the upload carried the whole file.
        assertArrayEquals(Files.readAllBytes(new File(story.url).toPath()), fetch(published.url));

        // Cleared so the 272 from the first upload cannot satisfy the check for the second story.
        events.clear();
        Story noVideo = new Story();
        noVideo.id = "local-2";
        noVideo.url = story.url + ".gone.mp4";
        noVideo.image1 = picture().getPath();
        Robolectric.buildService(UploadStoryService.class, new Intent().putExtra("story", noVideo)).create()
                .startCommand(0, 1);
        assertTrue(await(() -> event(274) != null));
        // With the video file absent, the service reports 274 and no 272.
        assertEquals(null, event(272));
    }

    @Test
    public void musicIsUploaded() throws Exception {
        login(UUID.randomUUID() + "@test.example");
        Music music = new Music();
        music.id = "m1";
        music.music_name = "my song";
        music.music_url = file(".mp3", new byte[]{'I', 'D', '3', 3, 0}).getPath();
        music.album_url = picture().getPath();
        Robolectric.buildService(UploadMusicService.class, new Intent().putExtra("music", music)).create()
                .startCommand(0, 1);
        assertTrue(await(() -> event(280) != null));
        assertFalse(event(280).getData().getString("musicId").isEmpty());
    }

    @Test
    public void aVideoAndItsCoverAreUploadedForTheMaterialSquare() throws Exception {
        login(UUID.randomUUID() + "@test.example");
        Story story = new Story();
        story.id = "local-3";
        story.url = file(".mp4", new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'}).getPath();
        story.image1 = picture().getPath();
        Robolectric.buildService(UploadVideoAndImageService.class, new Intent().putExtra("story", story)).create()
                .startCommand(0, 1);
        assertTrue(await(() -> event(562) != null));
        ReqStoryPublishBody body = event(562).getData().getParcelable("story");
        assertArrayEquals(Files.readAllBytes(new File(story.url).toPath()), fetch(body.url));
        assertTrue(body.image1.startsWith(AppConfig.baseUrl));
    }

    /** Nothing in the app starts PollingService; it is run here as the service it is. */
    @Test
    public void pollingStoresTheUnreadCountOnlyForALoggedInUser() throws Exception {
        BaseApplication app = (BaseApplication) RuntimeEnvironment.getApplication();
        UserSession.clearAll();
        UserSession.setToken2("");
        // First round with no user and no token: the unread follow count must stay 0.
        Robolectric.buildService(PollingService.class).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Real time lets a background request finish and post its result, which the second idle
        // then runs.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(0, app.getFeedCountResult().follow_count);

        String account = UUID.randomUUID() + "@test.example";
        // me is the followed account; a second account logs in to follow it, then me logs back in
        // so the next poll counts that follow.
        String me = login(account);
        login(UUID.randomUUID() + "@test.example");
        assertEquals("OK", now(() -> ApiClient.addFollow(me)).status);
        login(account);
        Robolectric.buildService(PollingService.class).create().startCommand(0, 1);
        assertTrue(await(() -> app.getFeedCountResult().follow_count == 1));
    }
}
