package com.valtara.timeline;

import static com.syriRa.VCore.activity.Screens.tapShown;

import static com.valtara.timeline.TimelineFixture.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.meicam.sdk.NvsAssetPackageManager;
import com.meicam.sdk.NvsStreamingContext;
import com.meicam.sdk.NvsTimeline;
import com.meicam.sdk.NvsVideoClip;
import com.meicam.sdk.NvsVideoFx;
import com.syriRa.VCore.activity.Screens;
import com.syriRa.VCore.activity.make_story_home.MakeFixture;
import com.syrira.common.AppServer;
import com.valtara.timeline.refactor.TimelineActivity;
import com.valtara.timeline.refactor.TimelineContext;
import com.valtara.timeline.refactor.dialog.BackgroundSupport;
import com.valtara.timeline.refactor.dialog.ChangeFxHostDialog;
import com.valtara.timeline.refactor.dialog.FilterDialog;
import com.valtara.timeline.refactor.dialog.SpecialEffectDialog;
import com.valtara.timeline.refactor.dialog.VideoBackgroundDialog;
import com.valtara.timeline.refactor.dialog.crop_video.CropInfo;
import com.valtara.timeline.refactor.dialog.crop_video.CropVideoAreaDialog;
import com.valtara.timeline.refactor.dialog.mask_video.MaskVideoAreaDialog;
import com.valtara.timeline.refactor.dialog.transition_anim.SelectTransitionAnimDialog;
import com.valtara.timeline.refactor.fragment.SpecialEffectFragment;
import com.valtara.timeline.refactor.fx_element.fx.SpecialEffectFx;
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
        Screens.tearDown();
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

    /** Where the view is seen in its window (the part of it not clipped away). */
    private static Rect onScreen(View view) {
        Rect at = new Rect();
        view.getGlobalVisibleRect(at);
        return at;
    }

    /** The dialog that the user opens by swiping the timeline to a time of the clip of this index, tapping the clip, then its bar's button. */
    private <T extends Fragment> T clipFunction(int index, long time, String button, Class<T> dialog) throws Exception {
        TimelineFixture.swipeTo(activity, time);
        TimelineFixture.tapClip(activity, index);
        TimelineFixture.tapFunction(activity, button);
        return shown(dialog);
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
        TimelineFixture.assertTextsRead(transitions.getView()); // each panel has a ground of its own under its words
        clickItem(list, 1);
        waitFor(() -> track().getTransition(0) != null);
        // Each shown transition's cover and name lie within the list, and the chosen one's frame is around its cover.
        Rect shownList = onScreen(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            for (int part : new int[]{R.id.cover, R.id.name}) {
                Rect at = onScreen(list.getChildAt(i).findViewById(part));
                assertTrue(at.height() > 0 && at.top >= shownList.top && at.bottom <= shownList.bottom);
            }
        }
        View chosen = list.findViewHolderForAdapterPosition(1).itemView;
        Rect frame = onScreen(chosen.findViewById(R.id.item)), cover = onScreen(chosen.findViewById(R.id.cover));
        assertTrue(frame.contains(cover) && frame.width() > cover.width() && frame.height() > cover.height());
        tapShown(transitions.getView().findViewById(R.id.success));
        waitFor(() -> find(SelectTransitionAnimDialog.class) == null);
        assertEquals("1", track().getTransition(0).id);

        // The server's second filter at 80 %: the user taps the video, 滤镜 and the filter, then drags the strength
        // bar's knob from its end (a picked filter starts at 100 %) to its 80 % mark, and confirms.
        FilterDialog filters = clipFunction(1, 5000000L, "滤镜", FilterDialog.class);
        RecyclerView names = filters.getView().findViewById(R.id.list);
        waitFor(() -> names.getAdapter().getItemCount() == 4);
        TimelineFixture.assertTextsRead(filters.getView());
        // The panel opens on its filter page with Filter the chosen tab; Color turns it to the colour page, chosen in its place.
        android.widget.RadioGroup tabs = filters.getView().findViewById(R.id.tabGroup);
        ViewPager pages = filters.getView().findViewById(R.id.viewPager);
        assertEquals(0, pages.getCurrentItem());
        TimelineFixture.assertChosenShows(tabs, R.id.tabFilter);
        tapShown(filters.getView().findViewById(R.id.tabColor));
        assertEquals(1, pages.getCurrentItem());
        TimelineFixture.assertChosenShows(tabs, R.id.tabColor);
        tapShown(filters.getView().findViewById(R.id.tabFilter));
        MakeFixture.tapRow(names, "滤镜2");
        Screens.assertMarkedOnly(names, 2, R.id.assetShadow); // after 原片 and 滤镜1
        MainVideoClip video = track().getVideoClips(true).get(1);
        waitFor(() -> "2".equals(video.getFilterSupport().getFilter()));
        SeekBar strength = filters.getView().findViewById(R.id.seekBar);
        float start = strength.getPaddingLeft(), span = strength.getWidth() - start - strength.getPaddingRight();
        Screens.drag(strength, start + span, strength.getHeight() / 2f, start + span * 0.8f, strength.getHeight() / 2f);
        tapShown(filters.getView().findViewById(R.id.success));
        waitFor(() -> find(FilterDialog.class) == null);
        // The clip as the timeline plays it (the main track is the timeline's video track 1) has the filter's fx.
        NvsVideoClip shown = TimelineContext.getInstance().getTimeline().getTimeline().getVideoTrackByIndex(1).getClipByIndex(video.getIndex());
        NvsVideoFx filter = null;
        for (int i = 0; i < shown.getFxCount(); i++) {
            filter = "2".equals(shown.getFxByIndex(i).getVideoFxPackageId()) ? shown.getFxByIndex(i) : filter;
        }
        assertNotNull(filter);
        assertEquals(0.8f, filter.getFilterIntensity(), 0.01f);

        // A round mask from the mask dialog's second shape.
        MaskVideoAreaDialog mask = clipFunction(1, 5000000L, "蒙版", MaskVideoAreaDialog.class);
        TimelineFixture.assertTextsRead(mask.getView());
        RecyclerView shapes = mask.getView().findViewById(R.id.rv_mark);
        clickItem(shapes, 1);
        // The chosen shape's mark, its icon's ground (timeline_mask_button_bg's colour), shows around its icon and on no other shape.
        Bitmap screen = Screens.drawnWindow(shapes);
        int mark = 0xFFFFC107;
        for (int i = 0; i < shapes.getChildCount(); i++) {
            View shape = shapes.getChildAt(i);
            Rect item = onScreen(shape), icon = onScreen(shape.findViewById(R.id.iv));
            if (shapes.getChildAdapterPosition(shape) == 1) {
                for (int[] corner : new int[][]{{icon.left, icon.top}, {icon.right - 1, icon.top}, {icon.left, icon.bottom - 1}, {icon.right - 1, icon.bottom - 1}}) {
                    assertEquals("the chosen shape's mark at its icon's corner", mark, screen.getPixel(corner[0], corner[1]));
                }
                continue;
            }
            for (int x = item.left; x < item.right; x++) {
                for (int y = item.top; y < item.bottom; y++) {
                    assertTrue("a mark on shape " + shapes.getChildAdapterPosition(shape), screen.getPixel(x, y) != mark);
                }
            }
        }
        tapShown(mask.getView().findViewById(R.id.iv_success));
        waitFor(() -> find(MaskVideoAreaDialog.class) == null);
        assertEquals(2, video.getMaskController().getMaskMode());

        // A square crop of the first photo.
        CropVideoAreaDialog crop = clipFunction(0, 2000000L, "裁剪", CropVideoAreaDialog.class);
        waitFor(() -> crop.getView().findViewById(R.id.iv_crop).getVisibility() == View.VISIBLE);
        TimelineFixture.assertTextsRead(crop.getView());
        // It opens in free mode, Size free the chosen size; the sizes are written as ratios, and 1:1 is chosen in free's place.
        android.widget.RadioGroup sizes = crop.getView().findViewById(R.id.rg_crop_size);
        TimelineFixture.assertChosenShows(sizes, R.id.rb_crop_size_free);
        android.widget.TextView square = crop.getView().findViewById(R.id.rb_crop_size_1_1);
        assertEquals("1:1", square.getText().toString());
        tapShown(square);
        waitFor(() -> true);
        TimelineFixture.assertChosenShows(sizes, R.id.rb_crop_size_1_1);
        tapShown(crop.getView().findViewById(R.id.iv_success));
        waitFor(() -> find(CropVideoAreaDialog.class) == null);
        CropInfo info = track().getVideoClips(true).get(0).getCropSupport().getCropInfo();
        assertNotNull(info);
        assertTrue(info.realCropRect.width() > 0);
        assertEquals(info.realCropRect.width(), info.realCropRect.height(), 1);

        // 背景 is on the main bar (back from the clip's bar), for the clip under the playhead: the user swipes the
        // video there. The background dialog's grid lays out the server's pictures; a tapped one is downloaded
        // and goes behind the clip on the timeline's background track.
        tapShown(TimelineFixture.shownBar(activity).findViewById(R.id.back));
        TimelineFixture.swipeTo(activity, 6000000L);
        TimelineFixture.tapFunction(activity, "背景");
        VideoBackgroundDialog backgrounds = shown(VideoBackgroundDialog.class);
        RecyclerView grid = backgrounds.getView().findViewById(R.id.backgroundGrid);
        waitFor(() -> grid.getChildCount() == 3);
        assertEquals(3, grid.getChildCount());
        TimelineFixture.assertTextsRead(backgrounds.getView());
        clickItem(grid, 0);
        waitFor(() -> video.getBackgroundInfo().type == BackgroundSupport.TYPE_LOCAL_IMAGE);
        tapShown(backgrounds.getView().findViewById(R.id.success));
        waitFor(() -> true);
        File picture = new File(video.getBackgroundInfo().localFilePath);
        assertTrue(picture.length() > 0);
        NvsTimeline timeline = TimelineContext.getInstance().getTimeline().getTimeline();
        int backgroundTrack = TimelineContext.getInstance().getBackgroundTrack().getIndex();
        assertEquals(picture.getPath(), timeline.getVideoTrackByIndex(backgroundTrack).getClipByIndex(video.getIndex()).getFilePath());
    }

    /**
     * The main bar's 特效 lists the effects of the server's first tag, each whole within the list, its cover shown. A pick
     * is applied once its package is installed, and kept with ✓: its flag reads its host, name and length apart, and its
     * bar's 作用对象 opens the host panel, whose words (its all-clips choice's too) lie on its own ground.
     */
    @Test
    public void specialEffectsLieWholeInTheirListAndAPickIsApplied() throws Exception {
        TimelineFixture.tapFunction(activity, "特效");
        SpecialEffectDialog effects = shown(SpecialEffectDialog.class);
        RecyclerView[] grid = new RecyclerView[1];
        waitFor(() -> effects.getChildFragmentManager().getFragments().stream().anyMatch(f -> f instanceof SpecialEffectFragment
                && f.getView() != null && (grid[0] = f.getView().findViewById(R.id.grid)).getChildCount() == 2
                && ((android.widget.ImageView) grid[0].getChildAt(1).findViewById(R.id.cover)).getDrawable() != null));
        Screens.frame(grid[0]);
        int[] at = new int[2];
        grid[0].getLocationInWindow(at);
        Rect list = new Rect(at[0], at[1], at[0] + grid[0].getWidth(), at[1] + grid[0].getHeight());
        for (int i = 0; i < grid[0].getChildCount(); i++) {
            View item = grid[0].getChildAt(i);
            item.getLocationInWindow(at);
            Rect whole = new Rect(at[0], at[1], at[0] + item.getWidth(), at[1] + item.getHeight());
            assertTrue(whole + " out of the list's " + list, list.contains(whole));
        }
        tapShown(grid[0].getChildAt(0));
        waitFor(() -> !TimelineContext.getInstance().getFxManager().getElementByType(SpecialEffectFx.class).isEmpty());
        tapShown(effects.getView().findViewById(R.id.success));
        waitFor(() -> find(SpecialEffectDialog.class) == null);
        assertEquals(1, TimelineContext.getInstance().getFxManager().getElementByType(SpecialEffectFx.class).size());
        assertEquals(NvsAssetPackageManager.ASSET_PACKAGE_STATUS_READY, NvsStreamingContext.getInstance().getAssetPackageManager()
                .getAssetPackageStatus("1", NvsAssetPackageManager.ASSET_PACKAGE_TYPE_VIDEOFX));
        TimelineFixture.assertFlagReads(activity, "特效1");
        TimelineFixture.tapFunction(activity, "作用对象");
        ChangeFxHostDialog hosts = shown(ChangeFxHostDialog.class);
        TimelineFixture.assertTextsRead(hosts.getView());
        MakeFixture.assertOnItsGround((View) hosts.getView().findViewById(R.id.effectAll).getParent());
    }

    /** The mask dialog open as the phone's settings change (night mode): the editor is made anew, the dialog closes. */
    @Test
    public void aMaskDialogOpenAsTheSettingsChangeClosesAndTheEditorLivesOn() throws Exception {
        clipFunction(1, 5000000L, "蒙版", MaskVideoAreaDialog.class);
        org.robolectric.RuntimeEnvironment.setQualifiers("+night");
        controller.configurationChange();
        activity = controller.get();
        waitFor(() -> true);
        assertFalse(activity.isFinishing());
        assertNull(find(MaskVideoAreaDialog.class));
    }

    /** A long press on a clip lays the clips out in a row to reorder; once the finger lets go, a tap on a clip selects it and shows its bar. */
    @Test
    public void tapAfterLongPressSelectsClip() throws Exception {
        float[] at = TimelineFixture.onClip(activity, 0);
        Screens.drag(activity.findViewById(R.id.scrollView), at[0], at[1], at[0], at[1], 800);
        TimelineFixture.tapClip(activity, 0);
        assertEquals(track().getVideoClips(true).get(0), track().getLockClip());
        assertEquals(View.VISIBLE, TimelineFixture.shownBar(activity).findViewById(R.id.back).getVisibility());
        // A swipe across the bar's row of buttons, past its start, leaves the clip's bar shown.
        View bar = TimelineFixture.shownBar(activity), row = bar.findViewById(R.id.list);
        ViewPager bars = activity.findViewById(R.id.functionViewPager);
        Screens.drag(row, 10, row.getHeight() / 2f, row.getWidth() - 10, row.getHeight() / 2f);
        Screens.drawnUntil(bars, () -> bars.getScrollX() % bars.getWidth() == 0);
        assertSame(bar, TimelineFixture.shownBar(activity));
    }
}
