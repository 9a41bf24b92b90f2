/*
 * Runs one user path end to end under Robolectric, in three stages that must go in order: edit and
 * save a draft, reopen the draft from the host app, then export. The controller field always
 * points at the editor that is currently open, so tearDown destroys whichever one a failure leaves
 * behind. The helpers shown and find locate dialogs by fragment class. The helper describe turns
 * the clip list into comparable strings, so the track saved at the first stage can be checked
 * against the reopened one. The export stage reads pixels from bitmaps of the whole window to
 * judge dimming, overlap and legibility, and then checks the output file's frame rate with ffmpeg.
 */
package com.valtara.timeline;

import static com.syriRa.VCore.activity.Screens.tapShown;

import static com.valtara.timeline.TimelineFixture.photo;
import static com.valtara.timeline.TimelineFixture.video;
import static com.valtara.timeline.TimelineFixture.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.arthenica.mobileffmpeg.Config;
import com.syriRa.VCore.activity.MainActivity;
import com.syriRa.VCore.activity.Screens;
import com.syriRa.VCore.activity.ShortVideoDraftActivity;
import com.syriRa.VCore.activity.make_story_home.MakeFixture;
import com.syriRa.VCore.activity.publish.NewShortVideoPublishActivity;
import com.valtara.timeline.activity.LaunchActivity;
import com.valtara.timeline.refactor.TimelineActivity;
import com.valtara.timeline.refactor.TimelineContext;
import com.valtara.timeline.refactor.bean.VideoInfo;
import com.valtara.timeline.refactor.dialog.CaptionDialog;
import com.valtara.timeline.refactor.dialog.CompileSettingDialog;
import com.valtara.timeline.refactor.dialog.FastDialog;
import com.valtara.timeline.refactor.fragment.CompileFragment;
import com.valtara.timeline.refactor.fx_element.fx.CaptionFx;
import com.valtara.timeline.refactor.utils.AssetUtils;
import com.valtara.timeline.refactor.video_clip.MainVideoClip;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Job 6: leaving the editor saves the work as a draft; the draft list opens it again with the
 * same clips and caption, and the export runs through the engine to publishing at the frame rate chosen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DraftAndExportTest {
    /**
     * Set to null once the first editor is destroyed partway through the test, and then reassigned
     * to the reopened editor, so tearDown never destroys the same controller twice.
     */
    private ActivityController<TimelineActivity> controller;

    @After
    public void tearDown() {
        // Null when the test fails before the first editor opens, or after the first editor is
        // destroyed but before the second one is assigned.
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        Screens.tearDown();
    }

    /**
     * Pumps the main looper through waitFor until a fragment of the type is attached, then looks
     * it up again. If none appears within waitFor's limit, it returns null rather than failing, so
     * the caller fails on first use.
     */
    private <T extends Fragment> T shown(TimelineActivity activity, Class<T> type) throws Exception {
        waitFor(() -> find(activity, type) != null);
        return find(activity, type);
    }

    /**
     * Scans only the activity's top-level support fragments, in the manager's order, and returns
     * the first instance of type (subclasses match too), or null.
     */
    private static <T extends Fragment> T find(TimelineActivity activity, Class<T> type) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        return null;
    }

    /**
     * Each clip becomes "path in-out", so List.equals compares two track states by file, trim
     * points and order all at once.
     */
    private static List<String> describe(List<MainVideoClip> clips) {
        List<String> list = new ArrayList<>();
        for (MainVideoClip clip : clips) {
            list.add(clip.getFilePath() + " " + clip.getInPoint() + "-" + clip.getOutPoint());
        }
        return list;
    }

    @Test
    public void savesReopensAndExportsTheDraft() throws Exception {
        Screens.loggedInHost(); // a logged-in user, who reaches the drafts from the main screen
        ArrayList<VideoInfo> videos = new ArrayList<>();
        for (File file : new File[]{photo("a.png"), video("v.mp4", 6000)}) {
            videos.add(new VideoInfo(0, file.getAbsolutePath(), file.getAbsolutePath()));
        }
        // The only extra that differs from the fixture's three-clip intent is ARG_INT_TYPE.
        Intent start = new Intent(RuntimeEnvironment.getApplication(), TimelineActivity.class)
                .putExtra(TimelineActivity.ARG_LIST_SER_VIDEOS, videos)
                .putExtra(TimelineActivity.ARG_INT_REAL_VIDEO_RATIO, 4)
                .putExtra(TimelineActivity.ARG_INT_RESOLUTION_WIDTH, 720)
                .putExtra(TimelineActivity.ARG_INT_RESOLUTION_HEIGHT, 1280)
                .putExtra(TimelineActivity.ARG_INT_TYPE, 5);
        // Waits until the editor's track reports two clips, one for each file passed in.
        controller = TimelineFixture.openEditor(start, 2);
        TimelineActivity activity = controller.get();
        // The editor plays as soon as it opens, and this tap pauses it before any edit, as in the
        // clip tests.
        tapShown(activity.findViewById(R.id.playOrPause));
        // The caption: the main bar's 字幕 opens its dialog; the user taps the text field, the keyboard types, 完成.
        TimelineFixture.tapFunction(activity, "字幕");
        CaptionDialog captionDialog = shown(activity, CaptionDialog.class);
        waitFor(() -> captionDialog.getView() != null);
        EditText content = captionDialog.getView().findViewById(R.id.content);
        tapShown(content);
        // The text arrives through the field's input connection, the way a soft keyboard delivers
        // it. A cursor position of 1 places the cursor after the committed text.
        content.onCreateInputConnection(new EditorInfo()).commitText("海边", 1);
        tapShown(captionDialog.getView().findViewById(R.id.success));
        // The dialog's view becomes null only after it is dismissed, so the caption is applied
        // before the snapshot below is taken.
        waitFor(() -> captionDialog.getView() == null);
        // The snapshot is taken after the caption, so the reopened draft must match the state at
        // the moment of saving.
        List<String> clips = describe(TimelineContext.getInstance().getVideoTrack().getVideoClips(true));

        // Back asks whether to keep a draft; "存草稿" saves it and closes the editor.
        Screens.back(activity);
        FastDialog ask = shown(activity, FastDialog.class);
        tapShown(ask.getDialog().findViewById(com.syrira.common.R.id.tv_dialog_ok));
        waitFor(activity::isFinishing);
        assertTrue(activity.isFinishing());
        // File.list() returns null if the draft directory was never created, and the test then
        // fails here with a NullPointerException.
        assertEquals(1, AssetUtils.getDraftDir(activity).list().length);
        // The first editor is destroyed before the drafts flow starts, so two TimelineActivity
        // instances never run at once.
        controller.pause().stop().destroy();
        controller = null;

        // The drafts, which the main screen's mine tab opens, list it first; its row opens it again through the timeline's launcher.
        MainActivity main = MakeFixture.mainScreen();
        tapShown(main.findViewById(com.syriRa.VCore.R.id.rb4));
        tapShown(main.findViewById(com.syriRa.VCore.R.id.ll_time_my_drafts));
        ShortVideoDraftActivity drafts = Screens.open(ShortVideoDraftActivity.class, MakeFixture.started(main, ShortVideoDraftActivity.class));
        RecyclerView list = drafts.findViewById(com.syriRa.VCore.R.id.rvShortVideoDraft);
        waitFor(() -> list.findViewHolderForAdapterPosition(1) != null); // under the list's spacer
        tapShown(list.findViewHolderForAdapterPosition(1).itemView);
        // No wait is needed here, because tapping the row finishes the drafts screen straight
        // away.
        assertTrue(drafts.isFinishing());
        LaunchActivity launcher = Screens.started(LaunchActivity.class, Screens.next(drafts));
        waitFor(launcher::isFinishing);
        // The reopened editor must again settle on two clips before the comparison below can run.
        controller = TimelineFixture.openEditor(MakeFixture.started(launcher, TimelineActivity.class), 2);
        activity = controller.get();
        tapShown(activity.findViewById(R.id.playOrPause));
        // The track is compared with the snapshot taken before saving: the same files in the same
        // order with the same in and out points.
        assertEquals(clips, describe(TimelineContext.getInstance().getVideoTrack().getVideoClips(true)));
        List<CaptionFx> captions = TimelineContext.getInstance().getFxManager().getElementByType(CaptionFx.class);
        assertEquals(1, captions.size());
        assertEquals("海边", captions.get(0).getText());

        // Export: the settings panel slides up on a ground of its own, clear of the editor's 返回, which it leaves undimmed,
        // its texts readable (each drawn apart from the ground around it); the user drags the frame rate's thumb onto its label 25, and
        // the compile button starts the engine; at the end the written video is handed to publishing (a draft's editor publishes).
        Rect close = new Rect(), back = new Rect(), at = new Rect();
        View window = activity.getWindow().getDecorView();
        // The window is drawn once before the settings dialog opens. The colour at the centre of
        // 返回 taken from this drawing is the undimmed reference for the check after the panel
        // shows.
        Bitmap screen = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(screen));
        activity.findViewById(R.id.back).getGlobalVisibleRect(back);
        int undimmed = screen.getPixel(back.centerX(), back.centerY());
        tapShown(activity.findViewById(R.id.compose));
        CompileSettingDialog settings = shown(activity, CompileSettingDialog.class);
        // The dialog's second child is the sliding panel; its translationY reaching 0 means the
        // slide has ended. Bounds measured earlier would be taken mid-animation.
        waitFor(() -> settings.getView() != null && ((ViewGroup) settings.getView()).getChildAt(1).getTranslationY() == 0);
        Screens.shown(settings.getView().findViewById(R.id.iv_cancel)).getGlobalVisibleRect(close);
        assertFalse("the close lies over 返回", Rect.intersects(close, back));
        // The bitmap is cleared before redrawing, so no pixel from the first drawing can survive
        // and pass the comparison.
        screen.eraseColor(Color.TRANSPARENT);
        window.draw(new Canvas(screen));
        assertEquals("返回 is dimmed", undimmed, screen.getPixel(back.centerX(), back.centerY()));
        // Each slider says what it sets: the word over it.
        String[] names = {"Resolution", "Frame rate"};
        int[] sliders = {R.id.seek_resolution, R.id.seek_frame};
        for (int i = 0; i < sliders.length; i++) {
            SeekBar slider = settings.getView().findViewById(sliders[i]);
            // The label is the sibling laid out just before the slider in the same parent.
            View over = ((ViewGroup) slider.getParent()).getChildAt(((ViewGroup) slider.getParent()).indexOfChild(slider) - 1);
            assertEquals(names[i], Screens.words(over));
            Screens.assertTextsRead(Screens.shown(over));
        }
        TextView label = settings.getView().findViewById(R.id.tv_25);
        // Uses the bitmap drawn after the panel slid in. The four corner pixels of each text's
        // visible rect (right and bottom minus one to stay inside) must differ from the text
        // colour's luminance by more than 0.4 on the 0 to 1 scale. For example, white text (1.0)
        // on a ground of 0.5 passes, while the same text on 0.7 fails.
        for (int id : new int[]{R.id.btn_compile, R.id.tv_25, R.id.tv_50}) {
            TextView text = Screens.shown(settings.getView().findViewById(id));
            text.getGlobalVisibleRect(at);
            float ink = Color.luminance(text.getCurrentTextColor());
            for (int x : new int[]{at.left, at.right - 1}) {
                for (int y : new int[]{at.top, at.bottom - 1}) {
                    assertTrue(text.getText() + " can't be read", text.length() > 0 && Math.abs(Color.luminance(screen.getPixel(x, y)) - ink) > 0.4f);
                }
            }
        }
        assertEquals("25", label.getText().toString());
        SeekBar frame = settings.getView().findViewById(R.id.seek_frame);
        // The drag starts at the centre of the track between the paddings, where the thumb is
        // taken to rest. For example, width 600 with 30 px padding on each side gives 30 + 540/2 =
        // 300.
        float thumb = frame.getPaddingLeft() + (frame.getWidth() - frame.getPaddingLeft() - frame.getPaddingRight()) / 2f;
        int[] bar = new int[2], on = new int[2];
        frame.getLocationInWindow(bar);
        label.getLocationInWindow(on);
        // The target is the label's offset from the bar plus (paddingLeft + width) / 2. For
        // example, a label 40 px to the right of the bar with padding 10 and width 60 gives 40 +
        // 35 = 75.
        Screens.drag(frame, thumb, frame.getHeight() / 2f, on[0] - bar[0] + (label.getPaddingLeft() + label.getWidth()) / 2f, frame.getHeight() / 2f);
        tapShown(settings.getView().findViewById(R.id.btn_compile));
        assertNotNull(shown(activity, CompileFragment.class));
        // Waits until compiling has finished and the next activity has been started.
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent publish = Screens.next(activity);
        assertEquals(NewShortVideoPublishActivity.class.getName(), publish.getComponent().getClassName());
        String video = publish.getStringExtra("filePath");
        assertTrue(video.endsWith(".mp4"));
        assertTrue(new File(video).length() > 0);
        // ffmpeg's probe output is read back and also used as the failure message. The leading
        // space in " 25 fps" keeps "125 fps" from matching.
        Config.systemExecute(new String[]{"-hide_banner", "-i", video}, new ArrayList<>(), 10000);
        assertTrue(Config.getSystemCommandOutput(), Config.getSystemCommandOutput().contains(" 25 fps"));
    }
}
