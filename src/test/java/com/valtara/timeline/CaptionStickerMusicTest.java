package com.valtara.timeline;

import static com.valtara.timeline.TimelineFixture.photo;
import static com.valtara.timeline.TimelineFixture.video;
import static com.valtara.timeline.TimelineFixture.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.syrira.common.AppServer;

import com.valtara.timeline.bean.MusicInfo;
import com.valtara.timeline.bean.eventbus.NotifyEvent;
import com.valtara.timeline.refactor.TimelineActivity;
import com.valtara.timeline.refactor.TimelineContext;
import com.valtara.timeline.refactor.audio_clip.AudioClip;
import com.valtara.timeline.refactor.dialog.CaptionDialog;
import com.valtara.timeline.refactor.dialog.StickerDialog;
import com.valtara.timeline.refactor.fragment.font.ChangeFontTagFragment;
import com.valtara.timeline.refactor.fx_element.fx.CaptionFx;
import com.valtara.timeline.refactor.fx_element.fx.CustomStickerFx;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.List;

/**
 * Job 3: a caption with a font from the font library and a style, a picture sticker and a music
 * track are added through their dialogs and events; then the caption is moved and lengthened on
 * the timeline.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CaptionStickerMusicTest {
    private ActivityController<TimelineActivity> controller;
    private TimelineActivity activity;

    @Before
    public void setUp() throws Exception {
        AppServer.ensureRunning(); // the font library comes from the app server
        controller = TimelineFixture.openEditorOnThreeClips();
        activity = controller.get();
        activity.findViewById(R.id.playOrPause).performClick();
    }

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
    }

    private Fragment show(Fragment dialog) throws Exception {
        if (dialog instanceof CaptionDialog) {
            ((CaptionDialog) dialog).show(activity.getSupportFragmentManager());
        } else {
            ((StickerDialog) dialog).show(activity.getSupportFragmentManager());
        }
        waitFor(() -> dialog.getView() != null);
        return dialog;
    }

    private static <T extends Fragment> T child(Fragment parent, Class<T> type) {
        for (Fragment fragment : parent.getChildFragmentManager().getFragments()) {
            if (type.isInstance(fragment) && fragment.getView() != null) {
                return type.cast(fragment);
            }
        }
        return null;
    }

    @Test
    public void addsCaptionStickerAndMusicAndMovesTheCaption() throws Exception {
        // The caption: typed in the caption dialog, given the first font of the font page's first
        // tag (listed by the app server, fetched with its download button), then bold type.
        Fragment captionDialog = show(CaptionDialog.getInstance(600));
        ((EditText) captionDialog.getView().findViewById(R.id.content)).setText("夏天的海 ");
        List<CaptionFx> captions = TimelineContext.getInstance().getFxManager().getElementByType(CaptionFx.class);
        assertEquals(1, captions.size());
        CaptionFx caption = captions.get(0);
        ((ViewPager) captionDialog.getView().findViewById(R.id.viewPager)).setCurrentItem(1, false);
        waitFor(() -> child(captionDialog, ChangeFontTagFragment.class) != null);
        ViewPager tags = child(captionDialog, ChangeFontTagFragment.class).getView().findViewById(R.id.vp_font_list);
        waitFor(() -> tags.getAdapter() != null && tags.getAdapter().getCount() > 1);
        tags.setCurrentItem(1, false);
        RecyclerView fonts = ((Fragment) tags.getAdapter().instantiateItem(tags, 1)).getView().findViewById(R.id.rv_content);
        waitFor(() -> fonts.findViewHolderForAdapterPosition(0) != null);
        fonts.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_flag).performClick();
        waitFor(() -> caption.getCurrentFontPath() != null && new File(caption.getCurrentFontPath()).length() > 0);
        String font = caption.getCurrentFontPath();
        caption.setBold(true);
        captionDialog.getView().findViewById(R.id.success).performClick();
        waitFor(() -> captionDialog.getView() == null);
        assertEquals("夏天的海", caption.getText());
        assertTrue(new File(font).length() > 0);
        assertEquals(font, caption.getCurrentFontPath());
        assertTrue(caption.getBold());

        // A sticker made from a picture: the sticker list posts its tap as event 273.
        Fragment stickerDialog = show(StickerDialog.getInstance(600));
        File picture = photo("sticker.png");
        EventBus.getDefault().post(new NotifyEvent(273).put("img", picture.getAbsolutePath()).put("uuid", "custom"));
        stickerDialog.getView().findViewById(R.id.iv_success).performClick();
        waitFor(() -> stickerDialog.getView() == null);
        assertEquals(1, TimelineContext.getInstance().getFxManager().getElementByType(CustomStickerFx.class).size());

        // Music picked in the music dialog arrives as event 258 and lies on the audio track.
        File song = video("song.mp3", 30000);
        MusicInfo music = new MusicInfo(1, "海边");
        music.setFilePath(song.getAbsolutePath());
        music.setDuration(30000000L);
        EventBus.getDefault().post(new NotifyEvent(258).put("select_music", music));
        waitFor(() -> true);
        List<AudioClip> audio = TimelineContext.getInstance().getTimeline().getAudioTrack().getClips();
        assertEquals(1, audio.size());

        // Dragging the caption's flag to 2 s and its end to 8 s, as the flag's drag does.
        caption.moveInOutPoint(2000000L, 5000000L, true);
        caption.setOutPoint(8000000L, true);
        caption.touchUp();
        assertEquals(2000000L, caption.getInPoint());
        assertEquals(8000000L, caption.getOutPoint());
    }
}
