package com.valtara.timeline;

import static com.syriRa.VCore.activity.Screens.tapShown;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;

import androidx.recyclerview.widget.RecyclerView;

import com.arthenica.mobileffmpeg.FFmpeg;
import com.syriRa.VCore.activity.make_story_home.MakeFixture;
import com.valtara.timeline.activity.SelectMediaActivity;
import com.valtara.timeline.refactor.TimelineActivity;
import com.valtara.timeline.refactor.TimelineContext;
import com.valtara.timeline.refactor.bean.VideoInfo;
import com.valtara.timeline.refactor.function_page.FunctionBarFragment;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Media files as a user has them (photos on disk, videos the media store knows the length of) and
 * the editor opened on them.
 */
final class TimelineFixture {
    private TimelineFixture() {
    }

    static File photo(String name) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    static File video(String name, long durationMs) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        String path = file.getAbsolutePath();
        assertEquals(0, FFmpeg.execute("-f lavfi -i testsrc=duration=" + durationMs / 1000f + ":size=1280x720:rate=10 -pix_fmt yuv420p -f mp4 -y " + path, " "));
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(durationMs));
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_HAS_VIDEO, "yes");
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "1280");
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "720");
        return file;
    }

    /**
     * Runs the main looper until ready holds (work that the editor does on other threads posts
     * back to it), giving up once six seconds of clock and Screens.PATIENCE_MS of real time have passed.
     */
    static void waitFor(BooleanSupplier ready) throws Exception {
        long end = System.currentTimeMillis() + com.syriRa.VCore.activity.Screens.PATIENCE_MS;
        for (int i = 0; (i < 300 || System.currentTimeMillis() < end) && !ready.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    static ActivityController<TimelineActivity> openEditor(Intent intent, int clipCount) throws Exception {
        ActivityController<TimelineActivity> controller = Robolectric.buildActivity(TimelineActivity.class, intent).setup();
        waitFor(() -> TimelineContext.getInstance() != null
                && TimelineContext.getInstance().getVideoTrack().getVideoClipCount() == clipCount);
        return controller;
    }

    /**
     * The editor on a photo (a), a six-second video (v) and another photo (b).
     */
    static ActivityController<TimelineActivity> openEditorOnThreeClips() throws Exception {
        ArrayList<VideoInfo> videos = new ArrayList<>();
        for (File file : new File[]{photo("a.png"), video("v.mp4", 6000), photo("b.png")}) {
            videos.add(new VideoInfo(0, file.getAbsolutePath(), file.getAbsolutePath()));
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TimelineActivity.class)
                .putExtra(TimelineActivity.ARG_LIST_SER_VIDEOS, videos)
                .putExtra(TimelineActivity.ARG_INT_REAL_VIDEO_RATIO, 4)
                .putExtra(TimelineActivity.ARG_INT_RESOLUTION_WIDTH, 720)
                .putExtra(TimelineActivity.ARG_INT_RESOLUTION_HEIGHT, 1280);
        return openEditor(intent, 3);
    }

    /** The user taps the clip of this index on the video track where it shows, which selects it and shows its bar of buttons. */
    static void tapClip(TimelineActivity editor, int index) throws Exception {
        float[] at = onClip(editor, index);
        com.syriRa.VCore.activity.Screens.tap(com.syriRa.VCore.activity.Screens.shown(editor.findViewById(R.id.scrollView)), at[0], at[1]);
        waitFor(() -> true);
    }

    /**
     * The first place (x, y in px of the timeline's scroller), from its left, where the clip of this index shows in the
     * window clear of the controls over the track (the volume button, a join's divider, a grip, the add button).
     */
    static float[] onClip(TimelineActivity editor, int index) {
        android.view.View scroll = editor.findViewById(R.id.scrollView);
        android.view.View clip = ((android.view.ViewGroup) editor.findViewById(R.id.sequenceContainer)).getChildAt(index);
        int[] at = new int[2];
        int[] of = new int[2];
        clip.getLocationInWindow(at);
        scroll.getLocationInWindow(of);
        float y = at[1] + clip.getHeight() / 2f;
        for (int x = Math.max(at[0], of[0]) + 10; x < Math.min(at[0] + clip.getWidth(), of[0] + scroll.getWidth()); x += 10) {
            if (!onControl(scroll.getRootView(), x, y)) {
                return new float[]{x - of[0], y - of[1]};
            }
        }
        throw new AssertionError("clip " + index + " shows nowhere clear of the controls");
    }

    /**
     * The user swipes the timeline on its video track, slowly (it comes to rest where the finger lifts, no fling), until
     * the playhead in the window's middle stands at the time; the track follows the finger past the touch slop.
     */
    static void swipeTo(TimelineActivity editor, long time) throws Exception {
        android.widget.HorizontalScrollView scroll = editor.findViewById(R.id.scrollView);
        android.view.View track = editor.findViewById(R.id.sequenceContainer);
        int target = editor.getTimelineEditor().translateTimeToWidth(time);
        int slop = android.view.ViewConfiguration.get(editor).getScaledTouchSlop();
        int[] at = new int[2];
        int[] of = new int[2];
        track.getLocationInWindow(at);
        scroll.getLocationInWindow(of);
        float y = at[1] - of[1] + track.getHeight() / 2f;
        for (int i = 0; i < 8 && scroll.getScrollX() != target; i++) {
            // Leftwards from the track's right part, rightwards from clear of the all-clips volume button over its left
            // half; from where no control lies (a selected clip's grip trims the clip). Each swipe goes
            // more than the 50 px within which the track takes the touch for a tap on a clip.
            int rest = target - scroll.getScrollX();
            int d = Math.abs(rest) < 60 ? rest + (rest > 0 ? -120 : 120) : Math.max(-120, Math.min(200, rest));
            if (Math.abs(rest - d) < 60 && rest != d) {
                d = rest - (rest > 0 ? 60 : -60);
            }
            float from = 0;
            for (float x : d > 0 ? new float[]{300, 280, 260, 240} : new float[]{200, 210, 220, 230}) {
                if (!onControl(scroll.getRootView(), of[0] + x, of[1] + y)) {
                    from = x;
                    break;
                }
            }
            com.syriRa.VCore.activity.Screens.drag(scroll, from, y, from - d - Integer.signum(d) * slop, y, 0);
            waitFor(() -> true);
        }
        assertEquals(target, scroll.getScrollX());
    }

    /** Whether a control lies at the place (x, y in the window): a clip's grip (which trims it) or a button (a divider's, the volume's). */
    private static boolean onControl(android.view.View view, float x, float y) {
        android.graphics.Rect area = new android.graphics.Rect();
        if (!view.isShown() || !view.getGlobalVisibleRect(area) || !area.contains((int) x, (int) y)) {
            return false;
        }
        if (view.isClickable() || view.getId() == R.id.videoLeftGrip || view.getId() == R.id.videoRightGrip) {
            return true;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                if (onControl(((android.view.ViewGroup) view).getChildAt(i), x, y)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Each text that the panel (a dialog's view: the frame over the editor, the panel its second child) shows, once slid in, reads. */
    static void assertTextsRead(android.view.View dialog) throws Exception {
        android.view.View panel = ((android.view.ViewGroup) dialog).getChildAt(1);
        BooleanSupplier in = () -> panel.getHeight() > 0 && panel.getTranslationY() == dialog.getHeight() - panel.getHeight();
        waitFor(in);
        assertTrue("the panel never slid in: " + panel, in.getAsBoolean());
        com.syriRa.VCore.activity.Screens.assertTextsRead(panel);
    }

    /**
     * The view, shown, says what it is: a picture (its ground and picture, as it draws them) of more than one colour,
     * or a word of its own that reads where it shows.
     */
    static void assertSaysWhatItIs(android.view.View view) {
        assertTrue(view + " is not shown", view.isShown() && view.getWidth() > 0 && view.getHeight() > 0);
        if (view instanceof android.widget.ImageView) {
            Bitmap drawn = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
            view.draw(new android.graphics.Canvas(drawn));
            int[] pixels = new int[drawn.getWidth() * drawn.getHeight()];
            drawn.getPixels(pixels, 0, drawn.getWidth(), 0, 0, drawn.getWidth(), drawn.getHeight());
            assertTrue(view + " shows one colour", java.util.Arrays.stream(pixels).distinct().count() > 1);
        } else {
            assertTrue(view + " has no word", !com.syriRa.VCore.activity.Screens.words(view).isEmpty());
            com.syriRa.VCore.activity.Screens.assertTextsRead(view);
        }
    }

    /** Of a group's radios the chosen one alone shows its mark: its button, as the window draws it, is unlike each other's. */
    static void assertChosenShows(android.widget.RadioGroup group, int chosen) {
        Bitmap mark = null;
        List<Bitmap> others = new ArrayList<>();
        for (int i = 0; i < group.getChildCount(); i++) {
            android.widget.CompoundButton radio = (android.widget.CompoundButton) group.getChildAt(i);
            Bitmap shown = com.syriRa.VCore.activity.Screens.drawn(radio);
            Bitmap button = Bitmap.createBitmap(shown, 0, 0, radio.getCompoundPaddingLeft(), shown.getHeight());
            if (radio.getId() == chosen) {
                mark = button;
            } else {
                others.add(button);
            }
        }
        for (Bitmap other : others) {
            assertTrue("the chosen one looks as another", mark != null && !mark.sameAs(other));
        }
    }

    /**
     * The flag on the timeline that shows this title (its kind's word, an effect's name), under the tracks: its words (an
     * effect's host, the title, the length) each read on it, apart.
     */
    static void assertFlagReads(TimelineActivity editor, String title) throws Exception {
        android.view.ViewGroup flags = editor.findViewById(R.id.flagLayout);
        for (int i = 0; i < flags.getChildCount(); i++) {
            if (title.contentEquals(((android.widget.TextView) flags.getChildAt(i).findViewById(R.id.title)).getText())) {
                List<android.widget.TextView> words = new ArrayList<>();
                com.syriRa.VCore.activity.Screens.shownTexts(flags.getChildAt(i), words);
                MakeFixture.assertApart(words.toArray(new android.widget.TextView[0]));
                return;
            }
        }
        throw new AssertionError("no flag shows " + title);
    }

    /** The function bar that the editor shows (with its buttons and, but on the main bar, its back button). */
    static android.view.View shownBar(TimelineActivity editor) {
        return editor.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof FunctionBarFragment && f.getView() != null)
                .map(f -> f.getView()).filter(v -> v.getGlobalVisibleRect(new android.graphics.Rect())).findFirst().get();
    }

    /** Taps the button of this name in the function bar that the editor shows, scrolling the bar to it as the user does. */
    static void tapFunction(TimelineActivity editor, String name) throws Exception {
        MakeFixture.tapRow(shownBar(editor).findViewById(R.id.list), name);
    }

    /**
     * The picker that the editor opened for one item (SelectMediaActivity): the user taps the file, which the device's
     * media store holds, and imports it; the picker's answer goes back to the editor.
     */
    static void pickOne(Activity editor, Intent pick, File file) throws Exception {
        MediaStoreProvider.add(file, false, 0);
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        SelectMediaActivity picker = Robolectric.buildActivity(SelectMediaActivity.class, pick).setup().get();
        RecyclerView grid = picker.findViewById(R.id.media_list);
        waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() == 2);
        tapShown(grid.findViewHolderForAdapterPosition(1).itemView); // the day's header is at 0
        waitFor(() -> !grid.isLayoutRequested());
        tapShown(picker.findViewById(R.id.startImport));
        shadowOf(editor).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    /**
     * The device's media store, answering the picker's query with the files added.
     */
    public static class MediaStoreProvider extends ContentProvider {
        static final List<Object[]> ROWS = new ArrayList<>();
        static final List<Object[]> SONGS = new ArrayList<>();

        static void add(File file, boolean video, long durationMs) {
            ROWS.add(new Object[]{file.getAbsolutePath(),
                    video ? MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO : MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE,
                    durationMs, video ? 1280 : 64, video ? 720 : 48, 1700000000L - ROWS.size()});
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        /** A song of the device's, which the players also know the length of. */
        static void addSong(File file, long durationMs) {
            SONGS.add(new Object[]{SONGS.size() + 1, file.getName(), file.getAbsolutePath(), durationMs, file.length()});
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo((int) durationMs, 0));
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(projection);
            if (MediaStore.Audio.Media.EXTERNAL_CONTENT_URI.equals(uri)) {
                for (Object[] song : SONGS) {
                    cursor.newRow().add(MediaStore.Audio.Media._ID, song[0]).add(MediaStore.Audio.Media.DISPLAY_NAME, song[1])
                            .add(MediaStore.Audio.Media.DATA, song[2]).add(MediaStore.Audio.Media.DURATION, song[3])
                            .add(MediaStore.Audio.Media.SIZE, song[4]).add(MediaStore.Audio.Media.MIME_TYPE, "audio/mpeg");
                }
                return cursor;
            }
            for (Object[] row : ROWS) {
                if (selection == null || !selection.contains("=") || selection.endsWith("=" + row[1])) {
                    cursor.addRow(row);
                }
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
