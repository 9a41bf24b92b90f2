package com.valtara.timeline;

import static com.syriRa.VCore.activity.Screens.tapShown;

import static com.valtara.timeline.TimelineFixture.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.meicam.sdk.NvsTimeline;
import com.syrira.common.AppServer;
import com.valtara.timeline.refactor.TimelineActivity;
import com.valtara.timeline.refactor.TimelineContext;
import com.valtara.timeline.refactor.dialog.BackgroundSupport;
import com.valtara.timeline.refactor.dialog.FilterSupport;
import com.valtara.timeline.refactor.dialog.VideoBackgroundDialog;
import com.valtara.timeline.refactor.dialog.crop_video.CropInfo;
import com.valtara.timeline.refactor.dialog.crop_video.CropVideoAreaDialog;
import com.valtara.timeline.refactor.dialog.mask_video.MaskVideoAreaDialog;
import com.valtara.timeline.refactor.dialog.transition_anim.SelectTransitionAnimDialog;
import com.valtara.timeline.refactor.video_clip.MainVideoClip;
import com.valtara.timeline.refactor.video_clip.MainVideoTrack;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * Job 4: a transition between the first two clips (listed by the app server), a filter and a mask on
 * the video, a crop of a photo, a background picture from the server's list.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TransitionFilterMaskCropTest {
    private ActivityController<TimelineActivity> controller;
    private TimelineActivity activity;

    @Before
    public void setUp() throws Exception {
        AppServer.ensureRunning(); // the transition list comes from the app server
        controller = TimelineFixture.openEditorOnThreeClips();
        activity = controller.get();
        tapShown(activity.findViewById(R.id.playOrPause));
    }

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
    }

    private MainVideoTrack track() {
        return TimelineContext.getInstance().getVideoTrack();
    }

    private <T extends Fragment> T shown(Class<T> type) throws Exception {
        waitFor(() -> find(type) != null && find(type).getView() != null);
        return find(type);
    }

    private <T extends Fragment> T find(Class<T> type) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        return null;
    }

    private void clickItem(RecyclerView list, int position) throws Exception {
        list.scrollToPosition(position);
        waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        tapShown(list.findViewHolderForAdapterPosition(position).itemView);
        waitFor(() -> true);
    }

    /**
     * Locks a clip and taps its function button.
     */
    private MainVideoClip clipMenu(int index, int button) throws Exception {
        MainVideoClip video = track().getVideoClips(true).get(index);
        track().changeLockIndex(track().getVideoClips(false).indexOf(video));
        video.handleMenuButton(activity, button, 600);
        waitFor(() -> true);
        return video;
    }

    @Test
    public void addsTransitionFilterMaskAndCrop() throws Exception {
        // The divider between the first two clips opens the transition list; the server's first
        // transition applies once its package is downloaded.
        // The user swipes the timeline until the divider (at 4 s) is clear of the window's edge and its add button.
        TimelineFixture.swipeTo(activity, 3000000L);
        ViewGroup dividers = (ViewGroup) activity.findViewById(R.id.transitionLayout);
        tapShown(dividers.getChildAt(0));
        SelectTransitionAnimDialog transitions = shown(SelectTransitionAnimDialog.class);
        RecyclerView list = transitions.getView().findViewById(R.id.list);
        waitFor(() -> list.getAdapter().getItemCount() > 1);
        clickItem(list, 1);
        waitFor(() -> track().getTransition(0) != null);
        tapShown(transitions.getView().findViewById(R.id.success));
        waitFor(() -> true);
        assertEquals("1", track().getTransition(0).id);

        // A filter at 80 %, as the filter dialog's list and strength bar set it.
        FilterSupport filter = track().getVideoClips(true).get(1).getFilterSupport();
        filter.changeFilter("Sage");
        filter.changeFilterIntensity(80);
        filter.commit();
        TimelineContext.getInstance().saveHistory();
        assertEquals("Sage", track().getVideoClips(true).get(1).getFilterSupport().getFilter());

        // A round mask from the mask dialog's second shape.
        MainVideoClip video = clipMenu(1, 713);
        MaskVideoAreaDialog mask = shown(MaskVideoAreaDialog.class);
        clickItem(mask.getView().findViewById(R.id.rv_mark), 1);
        tapShown(mask.getView().findViewById(R.id.iv_success));
        waitFor(() -> find(MaskVideoAreaDialog.class) == null);
        assertEquals(2, video.getMaskController().getMaskMode());

        // A square crop of the first photo.
        clipMenu(0, 709);
        CropVideoAreaDialog crop = shown(CropVideoAreaDialog.class);
        waitFor(() -> crop.getView().findViewById(R.id.iv_crop).getVisibility() == View.VISIBLE);
        tapShown(crop.getView().findViewById(R.id.rb_crop_size_1_1));
        waitFor(() -> true);
        tapShown(crop.getView().findViewById(R.id.iv_success));
        waitFor(() -> true);
        CropInfo info = track().getVideoClips(true).get(0).getCropSupport().getCropInfo();
        assertNotNull(info);
        assertTrue(info.realCropRect.width() > 0);
        assertEquals(info.realCropRect.width(), info.realCropRect.height(), 1);

        // The background dialog's grid lays out the server's pictures; a tapped one is downloaded
        // and goes behind the clip on the timeline's background track.
        MainVideoClip behind = clipMenu(1, 2);
        VideoBackgroundDialog backgrounds = shown(VideoBackgroundDialog.class);
        RecyclerView grid = backgrounds.getView().findViewById(R.id.backgroundGrid);
        waitFor(() -> grid.getChildCount() == 3);
        assertEquals(3, grid.getChildCount());
        clickItem(grid, 0);
        waitFor(() -> behind.getBackgroundInfo().type == BackgroundSupport.TYPE_LOCAL_IMAGE);
        tapShown(backgrounds.getView().findViewById(R.id.success));
        waitFor(() -> true);
        File picture = new File(behind.getBackgroundInfo().localFilePath);
        assertTrue(picture.length() > 0);
        NvsTimeline timeline = TimelineContext.getInstance().getTimeline().getTimeline();
        int backgroundTrack = TimelineContext.getInstance().getBackgroundTrack().getIndex();
        assertEquals(picture.getPath(), timeline.getVideoTrackByIndex(backgroundTrack).getClipByIndex(behind.getIndex()).getFilePath());
    }
}
