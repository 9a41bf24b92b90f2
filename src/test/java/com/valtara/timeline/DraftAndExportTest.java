package com.valtara.timeline;

import static com.syriRa.VCore.activity.Screens.tapShown;

import static com.valtara.timeline.TimelineFixture.photo;
import static com.valtara.timeline.TimelineFixture.video;
import static com.valtara.timeline.TimelineFixture.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.valtara.timeline.refactor.EntryActivity;
import com.valtara.timeline.refactor.TimelineActivity;
import com.valtara.timeline.refactor.TimelineContext;
import com.valtara.timeline.refactor.bean.VideoInfo;
import com.valtara.timeline.refactor.dialog.CompileSettingDialog;
import com.valtara.timeline.refactor.dialog.FastDialog;
import com.valtara.timeline.refactor.fragment.CompileFragment;
import com.valtara.timeline.refactor.fx_element.fx.CaptionFx;
import com.valtara.timeline.refactor.utils.AssetUtils;
import com.valtara.timeline.refactor.video_clip.MainVideoClip;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Job 6: leaving the editor saves the work as a draft; the draft list opens it again with the
 * same clips and caption, and the export runs through the engine to the gallery.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DraftAndExportTest {
    private ActivityController<TimelineActivity> controller;

    @After
    public void tearDown() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
    }

    private <T extends Fragment> T shown(TimelineActivity activity, Class<T> type) throws Exception {
        waitFor(() -> find(activity, type) != null);
        return find(activity, type);
    }

    private static <T extends Fragment> T find(TimelineActivity activity, Class<T> type) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        return null;
    }

    private static List<String> describe(List<MainVideoClip> clips) {
        List<String> list = new ArrayList<>();
        for (MainVideoClip clip : clips) {
            list.add(clip.getFilePath() + " " + clip.getInPoint() + "-" + clip.getOutPoint());
        }
        return list;
    }

    @Test
    public void savesReopensAndExportsTheDraft() throws Exception {
        ArrayList<VideoInfo> videos = new ArrayList<>();
        for (File file : new File[]{photo("a.png"), video("v.mp4", 6000)}) {
            videos.add(new VideoInfo(0, file.getAbsolutePath(), file.getAbsolutePath()));
        }
        Intent start = new Intent(RuntimeEnvironment.getApplication(), TimelineActivity.class)
                .putExtra(TimelineActivity.ARG_LIST_SER_VIDEOS, videos)
                .putExtra(TimelineActivity.ARG_INT_REAL_VIDEO_RATIO, 4)
                .putExtra(TimelineActivity.ARG_INT_RESOLUTION_WIDTH, 720)
                .putExtra(TimelineActivity.ARG_INT_RESOLUTION_HEIGHT, 1280)
                .putExtra(TimelineActivity.ARG_INT_TYPE, 5);
        controller = TimelineFixture.openEditor(start, 2);
        TimelineActivity activity = controller.get();
        tapShown(activity.findViewById(R.id.playOrPause));
        TimelineContext.getInstance().getFxManager().createCaption("海边");
        TimelineContext.getInstance().saveHistory();
        List<String> clips = describe(TimelineContext.getInstance().getVideoTrack().getVideoClips(true));

        // Back asks whether to keep a draft; "存草稿" saves it and closes the editor.
        activity.onBackPressed();
        FastDialog ask = shown(activity, FastDialog.class);
        tapShown(ask.getDialog().findViewById(com.syrira.common.R.id.tv_dialog_ok));
        waitFor(activity::isFinishing);
        assertTrue(activity.isFinishing());
        assertEquals(1, AssetUtils.getDraftDir(activity).list().length);
        controller.pause().stop().destroy();
        controller = null;

        // The draft list opens it again.
        EntryActivity entry = Robolectric.buildActivity(EntryActivity.class).setup().get();
        RecyclerView list = entry.findViewById(R.id.list);
        waitFor(() -> list.findViewHolderForAdapterPosition(0) != null);
        tapShown(list.findViewHolderForAdapterPosition(0).itemView);
        Intent reopen = shadowOf(entry).getNextStartedActivity();
        reopen.putExtra(TimelineActivity.ARG_INT_TYPE, 5);
        controller = TimelineFixture.openEditor(reopen, 2);
        activity = controller.get();
        tapShown(activity.findViewById(R.id.playOrPause));
        assertEquals(clips, describe(TimelineContext.getInstance().getVideoTrack().getVideoClips(true)));
        List<CaptionFx> captions = TimelineContext.getInstance().getFxManager().getElementByType(CaptionFx.class);
        assertEquals(1, captions.size());
        assertEquals("海边", captions.get(0).getText());

        // Export: the settings dialog's compile button starts the engine; at the end the path of
        // the written video is shown and handed to the gallery.
        tapShown(activity.findViewById(R.id.compose));
        CompileSettingDialog settings = shown(activity, CompileSettingDialog.class);
        waitFor(() -> settings.getView() != null);
        tapShown(settings.getView().findViewById(R.id.btn_compile));
        assertNotNull(shown(activity, CompileFragment.class));
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null && ShadowToast.getTextOfLatestToast().startsWith("保存路径"));
        String saved = ShadowToast.getTextOfLatestToast();
        assertTrue(saved.endsWith(".mp4"));
        assertTrue(new File(saved.substring(saved.indexOf('\n') + 1)).length() > 0);
    }
}
