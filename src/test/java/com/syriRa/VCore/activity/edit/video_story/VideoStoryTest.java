package com.syriRa.VCore.activity.edit.video_story;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.Rect;

import androidx.recyclerview.widget.RecyclerView;

import com.syriRa.VCore.R;
import com.syriRa.VCore.activity.edit.Edit2Fixture;
import com.syriRa.VCore.activity.edit.video_story.decorate_tag.DecorateTagOnlineActivity;
import com.syriRa.VCore.entity.BookDecorate;
import com.syriRa.VCore.entity.DemoBean;
import com.syriRa.VCore.entity.eventbus.NotifyEvent;
import com.syrira.common.AppServer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** Video story: a theme and a decorate tag are taken from the online lists; voice-over needs the microphone. */
@RunWith(RobolectricTestRunner.class)
public class VideoStoryTest {
    private final List<BookDecorate> decorates = new ArrayList<>();
    private final List<Object> themes = new ArrayList<>();

    @Subscribe
    public void onEvent(NotifyEvent event) {
        if (event.getCode() == 359) {
            decorates.add((BookDecorate) event.getData().get("localBookDecorate"));
        } else if (event.getCode() == 358) {
            themes.add(event.getData().get("localStoryTheme"));
        }
    }

    @Before
    public void setUp() throws Exception {
        AppServer.ensureRunning();
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
    }

    @Test
    public void aThemeFromTheMoreScreenIsLoadedForTheStory() throws Exception {
        // "More" in the story's theme dialog.
        StoryThemeMoreActivity more = Edit2Fixture.open(Edit2Fixture.host(), a -> StoryThemeMoreActivity.start(a, 0));
        RecyclerView[] list = new RecyclerView[1];
        assertTrue(Edit2Fixture.waitFor(() -> (list[0] = more.findViewById(R.id.recyclerView)) != null
                && list[0].getAdapter() != null && list[0].getChildCount() > 0, 10));
        list[0].getChildAt(0).performClick();
        assertTrue(ShadowToast.getTextOfLatestToast(), Edit2Fixture.waitFor(more::isFinishing, 10));
        assertEquals(1, themes.size());
        assertTrue(themes.get(0) instanceof DemoBean);
    }

    @Test
    public void anOnlineDecorateTagIsDownloadedForTheStory() throws Exception {
        // The story's decorate-tag dialog opens the online tags.
        DecorateTagOnlineActivity online = Edit2Fixture.open(Edit2Fixture.host(), DecorateTagOnlineActivity::start);
        RecyclerView[] list = new RecyclerView[1];
        assertTrue(Edit2Fixture.waitFor(() -> (list[0] = online.findViewById(R.id.recyclerView)) != null
                && list[0].getAdapter() != null && list[0].getChildCount() > 0, 10));
        list[0].getChildAt(0).performClick();
        assertTrue(Edit2Fixture.waitFor(online::isFinishing, 10));
        assertEquals(1, decorates.size());
        assertTrue(new File(decorates.get(0).getContent_url1()).length() > 0);
    }

    @Test
    public void voiceOverWithoutTheMicrophoneCloses() throws Exception {
        File video = new File(org.robolectric.RuntimeEnvironment.getApplication().getCacheDir(), "story.mp4");
        Files.copy(new File("stubs/server/files/placeholder.mp4").toPath(), video.toPath());
        Edit2Fixture.media(video.getPath(), 2000, 320, 240);
        // The story editor records over the cut range of its video.
        MyRecorderActivity recorder = Edit2Fixture.open(Edit2Fixture.host(),
                a -> new MyRecorderActivity().launch(a, video.getPath(), 0f, 2f, new Rect(0, 0, 320, 240), null, 1008));
        // The user refuses the microphone when asked.
        ShadowActivity.PermissionsRequest asked = shadowOf(recorder).getLastRequestedPermission();
        assertEquals(Manifest.permission.RECORD_AUDIO, asked.requestedPermissions[0]);
        recorder.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        assertTrue(Edit2Fixture.waitFor(recorder::isFinishing, 5));
        assertEquals("获取录音权限失败", ShadowToast.getTextOfLatestToast());
    }
}
