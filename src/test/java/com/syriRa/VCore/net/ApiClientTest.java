/*
 * Exercises ApiClient against a local server that AppServer starts once for the class, one test
 * per kind of call, each blocking on the Observable's first value. setUp routes RxAndroid's
 * main-thread scheduler to the trampoline so answers arrive on the test thread, and tearDown
 * resets it for the other classes. login registers a fresh random account, and later calls rely on
 * the session token it stores in UserSession. Only the login-required test registers this instance
 * with EventBus, so only that test fills the events list.
 */
package com.syriRa.VCore.net;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.util.Base64;

import com.syriRa.VCore.activity.edit.model.TextFont;
import com.syriRa.VCore.entity.FontListResult;
import com.syriRa.VCore.entity.ImgCutoutSearchResult;
import com.syriRa.VCore.entity.ListResult;
import com.syriRa.VCore.entity.LoginInfoResult;
import com.syriRa.VCore.entity.QueryPayOrder;
import com.syriRa.VCore.entity.RspPayParam;
import com.syriRa.VCore.entity.StoryCommentBean;
import com.syriRa.VCore.entity.StoryDetailResult;
import com.syriRa.VCore.entity.StoryPublishResult;
import com.syriRa.VCore.entity.VoiceRewriteSubmitResult;
import com.syriRa.VCore.entity.eventbus.NotifyEvent;
import com.syriRa.VCore.entity.rsp.ResultInfo;
import com.syriRa.VCore.session.UserSession;
import com.syrira.common.AppConfig;
import com.syrira.common.AppServer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.schedulers.Schedulers;

/**
 * ApiClient against the app server's replacement, one test per kind of call.
 */
@RunWith(RobolectricTestRunner.class)
public class ApiClientTest {

    /**
     * Filled by onEvent only while this instance is registered; JUnit builds a new instance per
     * test, so each test starts with an empty list.
     */
    private final List<NotifyEvent> events = new ArrayList<>();

    @BeforeClass
    public static void server() throws Exception {
        AppServer.ensureRunning();
    }

    @Before
    public void setUp() {
        // Without this, results observed on the Android main thread would queue on the looper
        // instead of reaching blockingFirst and ResultObserver on the calling thread.
        RxAndroidPlugins.setMainThreadSchedulerHandler(scheduler -> Schedulers.trampoline());
        // Resets the session token so tests that never log in send none, and login's non-empty
        // check can only pass on a token stored by its own call.
        UserSession.setToken2("");
    }

    @After
    public void tearDown() {
        RxAndroidPlugins.reset();
    }

    private static void login() {
        // A new UUID per call keeps accounts from colliding across tests and runs on the shared
        // server.
        String account = UUID.randomUUID() + "@test.example";
        LoginInfoResult login = ApiClient.loginUser(account, "secret1", "device-1", "A$$test$$35", "", "", "").blockingFirst();
        assertEquals("OK", login.status);
        // The session token came back as a header and is kept for the next calls.
        assertFalse(UserSession.getToken2().isEmpty());
    }

    @Test
    public void listsTheMaterialsOfTheDataSet() throws Exception {
        FontListResult fonts = ApiClient.listFontLibraries("").blockingFirst();
        assertEquals("OK", fonts.status);
        TextFont font = fonts.list.get(0);
        // The font file must be served from the same base URL, so the download below reaches the
        // local server.
        assertTrue(font.getFont_library_url().startsWith(AppConfig.baseUrl));
        try (InputStream in = new URL(font.getFont_library_url()).openStream()) {
            // read returns -1 only at end of stream, so this proves the served file has at least
            // one byte.
            assertTrue(in.read() >= 0);
        }
    }

    @Test
    public void aPublishedStoryAndItsCommentAreReadBack() {
        login();
        StoryPublishResult published = ApiClient.publishStory("", "{\"url\":\"" + AppConfig.baseUrl + "files/placeholder.mp4\",\"title\":\"my story\",\"is_public\":\"1\"}").blockingFirst();
        StoryDetailResult story = ApiClient.getStoryInfo(published.id).blockingFirst();
        assertEquals("my story", story.info.title);
        assertEquals("OK", ApiClient.addStoryComment(published.id, "0", "nice one").blockingFirst().status);
        ListResult<StoryCommentBean> comments = ApiClient.listStoryComments(published.id, 1).blockingFirst();
        assertEquals("nice one", comments.list.get(0).getComment());
    }

    @Test
    public void anUploadIsStoredAndHandedBack() throws Exception {
        File image = File.createTempFile("upload", ".png");
        // Arbitrary bytes: the test only checks that they come back unchanged after the submit and
        // search round trip.
        byte[] bytes = {(byte) 0x89, 'P', 'N', 'G', 1, 2, 3};
        Files.write(image.toPath(), bytes);
        VoiceRewriteSubmitResult task = ApiClient.createSaliencyMattingSubmitTask(image.getPath()).blockingFirst();
        ImgCutoutSearchResult result = ApiClient.createSaliencyMattingSearchTask(task.id).blockingFirst();
        assertArrayEquals(bytes, Base64.decode(result.getBody_image(), Base64.DEFAULT));
    }

    @Test
    public void anOrderStaysUnpaid() {
        login();
        RspPayParam order = ApiClient.createOrder("1", "1", "").blockingFirst();
        ResultInfo<QueryPayOrder> query = ApiClient.queryPayOrder(order.getId(), "1").blockingFirst();
        assertEquals("0", query.info.getStatus_code());
        Result charge = ApiClient.chargeItem(1, "1").blockingFirst();
        // The freshly registered account cannot pay for the item, and the server reports that
        // through this code rather than a failed Observable.
        assertEquals("BALANCE_NOT_ENOUGH", charge.code);
    }

    @Subscribe
    public void onEvent(NotifyEvent event) {
        events.add(event);
    }

    @Test
    public void aCallThatNeedsALoginTellsTheApp() {
        EventBus.getDefault().register(this);
        // The finally block unregisters even when an assertion fails, so no stale subscriber gets
        // events in later tests.
        try {
            // No login happened, since setUp cleared the token, so the server rejects the call and
            // ResultObserver turns that into a NotifyEvent.
            ApiClient.addFollow("1").blockingSubscribe(new ResultObserver<>());
            // Drains the main looper so an event posted there is delivered before the count is
            // checked.
            ShadowLooper.idleMainLooper();
            assertEquals(1, events.size());
            assertEquals(152, events.get(0).getCode());
        } finally {
            EventBus.getDefault().unregister(this);
        }
    }
}
