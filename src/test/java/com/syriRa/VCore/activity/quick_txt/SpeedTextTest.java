package com.syriRa.VCore.activity.quick_txt;

import static com.syriRa.VCore.activity.Screens.tapShown;

import static com.syriRa.VCore.activity.make_story_home.MakeFixture.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.graphics.ColorUtils;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.android.anima.model.ShotImage;
import com.arthenica.mobileffmpeg.FFmpeg;
import com.syriRa.VCore.R;
import com.syriRa.VCore.activity.Screens;
import com.syriRa.VCore.activity.edit.Edit2Fixture;
import com.syriRa.VCore.activity.edit.EditVideoCountDownActivity;
import com.syriRa.VCore.activity.edit.EditorJobsTest;
import com.syriRa.VCore.activity.edit.EditVideoMusicEffectActivity;
import com.syriRa.VCore.activity.edit.PhotoTextActivity;
import com.syriRa.VCore.activity.edit.core.AVFileEditor;
import com.syriRa.VCore.activity.edit.music_effect.SearchSongWordActivity;
import com.syriRa.VCore.activity.edit.music_effect.SongKaDianActivity;
import com.syriRa.VCore.activity.edit.music_effect.SongKaDianLineActivity;
import com.syriRa.VCore.activity.edit.music_effect.SongWordEditActivity;
import com.syriRa.VCore.activity.edit.select_music.SelectMusicNewActivity;
import com.syriRa.VCore.activity.make_story_home.MakeFixture;
import com.syrira.common.utils.util.DensityUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SpeedTextTest {

    @After
    public void tearDown() {
        Screens.tearDown();
    }

    /** The timeline as the song-effect editor opens it for lyrics of one's own, after a ten-second song of the device's is taken. */
    private static TxtTimeLineActivity timeline() throws Exception {
        Screens.loggedInHost();
        MakeFixture.playable(10000);
        File music = new File(RuntimeEnvironment.getApplication().getCacheDir(), "music.mp3");
        assertEquals(0, FFmpeg.execute("-f lavfi -i sine=duration=10 -y " + music.getAbsolutePath(), " "));
        EditVideoMusicEffectActivity song = Edit2Fixture.songEffect();
        Edit2Fixture.takeSong(song, music);
        MakeFixture.aWhileLater(); // the editor takes a tap within a second of the make button's as a double tap
        tapShown(song.findViewById(R.id.ll_edit_subtitle));
        Screens.idle();
        tapShown(song.getSupportFragmentManager().findFragmentByTag("EditLyricDlg").getView().findViewById(R.id.tv_subtitle_from_custom));
        return Screens.started(TxtTimeLineActivity.class, Screens.next(song));
    }

    /** Typed lines at the timeline's start: the dialog refuses nothing typed; the lines share the song's time. */
    private static Dialog type(TxtTimeLineActivity timeline, String lines) throws InterruptedException {
        tapShown(timeline.findViewById(R.id.tv_add_text));
        idle(300);
        Dialog add = ShadowDialog.getLatestDialog();
        ((EditText) add.findViewById(R.id.et_input)).setText(lines);
        tapShown(add.findViewById(R.id.iv_confirm));
        idle(300);
        return add;
    }

    @Test
    public void typedLinesAreTimedOnTheTimeline() throws Exception {
        TxtTimeLineActivity timeline = timeline();
        Dialog add = type(timeline, ""); // nothing typed yet: refused, the dialog stays
        assertEquals("请输入需要新增的文字", MakeFixture.toast());
        org.junit.Assert.assertTrue(add.isShowing());
        ((EditText) add.findViewById(R.id.et_input)).setText("春眠不觉晓\n处处闻啼鸟");
        tapShown(add.findViewById(R.id.iv_confirm));
        idle(300);
        assertEquals(3, AVFileEditor.getInstance().getAv().getShotImages().size());
        assertEquals("处处闻啼鸟", AVFileEditor.getInstance().getAv().getShotImages().get(2).getPhotoDesc());
        assertEquals(5f, AVFileEditor.getInstance().getAv().getShotImages().get(2).getStartTimeS(), 0.05f);
        // Editing the lines (after its guide) is ended by the bar that says so.
        tapShown(timeline.findViewById(R.id.tv_edit_subtitle));
        idle(300);
        tapShown(((androidx.fragment.app.DialogFragment) timeline.getSupportFragmentManager().findFragmentByTag("TxtTimeLineGuideDlg"))
                .requireView().findViewById(R.id.iv_guide_close));
        View endEdit = Screens.shown(timeline.findViewById(R.id.layout_end_edit));
        org.junit.Assert.assertNotNull(MakeFixture.findByText(endEdit, "完成编辑"));
        Screens.assertTextsRead(endEdit);
        tapShown(endEdit);
        Screens.shown(timeline.findViewById(R.id.layout_opts));
        tapShown(timeline.findViewById(R.id.titlebar_iv_left)); // back
        org.junit.Assert.assertTrue(timeline.isFinishing());
    }

    /** A line's time is dragged on the timeline: held until it lifts (drawn in its pressed colour), then moved down by three seconds. */
    @Test
    public void aLineIsDraggedToALaterTime() throws Exception {
        TxtTimeLineActivity timeline = timeline();
        type(timeline, "春眠不觉晓");
        // The buttons that the timeline (TimeEditView) draws by a line (edit, delete, add, split, end, the line's edit
        // mark, role) say what they are, apart.
        android.content.res.Resources res = timeline.getResources();
        Screens.assertPicturesApart(res.getDrawable(R.drawable.speed_time_eidt_mode_2), res.getDrawable(R.drawable.speed_time_eidt_del),
                res.getDrawable(R.drawable.speed_time_add_2), res.getDrawable(R.drawable.speed_time_line), res.getDrawable(R.drawable.speed_time_end),
                res.getDrawable(R.drawable.speed_time_to_edit), res.getDrawable(R.drawable.speed_time_role));

        // The line at 0 s is drawn 50 dp below the timeline's top, 64 dp a second.
        View timeView = timeline.findViewById(R.id.editView);
        float x = timeView.getWidth() / 2f;
        float y = DensityUtils.dp2px(50 + 8);
        float second = DensityUtils.dp2px(64);
        // the line's white words read on its ground
        int normal = ground(timeView);
        assertTrue(ColorUtils.calculateContrast(Color.WHITE, normal) >= 4.5);
        // The screen's frame while the finger holds the line, after it lifted (timed from the finger's down): the line in its pressed colour.
        int[] pressed = new int[1];
        // The drag's first tenth (over the touch slop) only starts it, so nine tenths of it move the line.
        Screens.drag(timeView, x, y, x, y + 3 * second * 10 / 9, ViewConfiguration.getLongPressTimeout() + 300,
                () -> timeView.postDelayed(() -> pressed[0] = ground(timeView), ViewConfiguration.getLongPressTimeout() + 150));
        assertTrue(Integer.toHexString(pressed[0]), Color.red(pressed[0]) > Color.blue(pressed[0]) && Color.blue(normal) > Color.red(normal));
        assertTrue(ColorUtils.calculateContrast(Color.WHITE, pressed[0]) >= 4.5);
        assertEquals(3f, AVFileEditor.getInstance().getAv().getShotImages().get(1).getStartTimeS(), 0.05f);
        tapShown(timeline.findViewById(R.id.titlebar_iv_right)); // close
        org.junit.Assert.assertTrue(timeline.isFinishing());
    }

    /** The timeline as drawn: the ground of the line at 0 s, right of its words. */
    private static int ground(View timeView) {
        Bitmap drawn = Bitmap.createBitmap(timeView.getWidth(), timeView.getHeight(), Bitmap.Config.ARGB_8888);
        timeView.draw(new Canvas(drawn));
        return drawn.getPixel(timeView.getWidth() * 3 / 4, DensityUtils.dp2px(50 + 8));
    }

    /** The count-down tool with a song from the picker, cut, as its music (its theme list closed by the device's back). */
    private static EditVideoCountDownActivity countDownWithASong() throws Exception {
        Screens.loggedInHost();
        MakeFixture.playable(10000);
        // A player started before it has a sound reports an error, as on a device.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE));
        EditVideoCountDownActivity countDown = Screens.started(EditVideoCountDownActivity.class, EditorJobsTest.tool(R.id.ll_item_countdown));
        // It opens on its theme list, which the device's back closes.
        Screens.back(((androidx.fragment.app.DialogFragment) countDown.getSupportFragmentManager().findFragmentByTag("SelectCountDownThemeDlg")).getDialog());
        Screens.idle();
        tapShown(countDown.findViewById(R.id.ll_select_music));
        Screens.idle();
        Intent pick = Screens.next(countDown);
        SelectMusicNewActivity picker = Screens.started(SelectMusicNewActivity.class, pick);
        RecyclerView songs = picker.findViewById(R.id.rv_web_music);
        Screens.waitFor(() -> songs.getChildCount() > 0);
        Edit2Fixture.useFirstSong(songs);
        Screens.waitFor(picker::isFinishing);
        shadowOf(countDown).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        Screens.idle();
        tapShown(countDown.getSupportFragmentManager().findFragmentByTag("selectMusic").getView().findViewById(R.id.btn_confirm));
        Screens.waitFor(() -> countDown.getSupportFragmentManager().findFragmentByTag("selectMusic") == null, 20);
        return countDown;
    }

    /**
     * The count-down tool's lines: after a song from the picker is cut, its line page opens on the one empty line,
     * the line is typed, and OK brings it to the count-down's preview.
     */
    @Test
    public void countDownLineIsTyped() throws Exception {
        EditVideoCountDownActivity countDown = countDownWithASong();
        MakeFixture.aWhileLater(); // the editor takes a tap within a second of the make button's as a double tap
        tapShown(countDown.findViewById(R.id.ll_edit_subtitle));
        Intent lines = Screens.next(countDown);
        SpeedTxtEditActivity edit = Screens.started(SpeedTxtEditActivity.class, lines);
        tapShown(Screens.guide(edit)); // the guide shown over the page at first goes with a tap anywhere
        // The buttons that the page's lines (EditView) draw by a line (edit, delete, add, split, end) say what they are, apart.
        android.content.res.Resources res = edit.getResources();
        Screens.assertPicturesApart(res.getDrawable(R.drawable.speed_txt_edit), res.getDrawable(R.drawable.speed_txt_del),
                res.getDrawable(R.drawable.speed_txt_add), res.getDrawable(R.drawable.speed_txt_split), res.getDrawable(R.drawable.speed_txt_end));
        // The title bar's close and accept say what they are, drawn apart.
        Screens.assertPicturesApart(((ImageView) edit.findViewById(R.id.titlebar_iv_left)).getDrawable(),
                ((ImageView) edit.findViewById(R.id.titlebar_iv_right)).getDrawable());
        tapShown(edit.findViewById(R.id.ll_edit_layout));
        Intent typing = Screens.next(edit);
        PhotoTextActivity text = Screens.started(PhotoTextActivity.class, typing);
        for (int tab : new int[]{R.id.tv_edit_text, R.id.tv_use_all, R.id.tv_change_font}) {
            Screens.assertTextsRead(Screens.shown(text.findViewById(tab)));
        }
        ((EditText) text.findViewById(R.id.et_content)).setText("十秒倒计时");
        tapShown(text.findViewById(R.id.rightLl));
        shadowOf(edit).receiveResult(typing, shadowOf(text).getResultCode(), shadowOf(text).getResultIntent());
        tapShown(edit.findViewById(R.id.rightLl));
        org.junit.Assert.assertTrue(edit.isFinishing());
        shadowOf(countDown).receiveResult(lines, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        assertEquals("十秒倒计时", ((TextView) countDown.findViewById(R.id.tv_subtitle)).getText().toString());
    }

    /** The count-down's words page, the search that its 添加歌词 opens and the lyric editor opened there, each with the intent that opened it. */
    private record LyricEditor(SpeedTxtEditActivity edit, Intent searching, SearchSongWordActivity search, Intent lyric, SongWordEditActivity words) {
        /** A timing screen (by line or by word), once its song is converted: its lines read, and its start button, which it answers, says 开始 and starts the song after its count. */
        TextView startTiming(android.app.Activity timing, String lines) throws InterruptedException {
            TextView total = timing.findViewById(R.id.tv_music_total_time);
            assertTrue(Screens.waitFor(() -> total.getText().length() > 0, 20));
            View shown = Screens.shown(timing.findViewById(R.id.ka_dian_view));
            assertWordsRead(lines, Screens.drawn(shown), new android.graphics.Rect(0, 0, shown.getWidth(), shown.getHeight()));
            TextView start = Screens.shown(timing.findViewById(R.id.tv_opt_fun));
            assertEquals("开始", start.getText().toString());
            tapShown(start);
            View music = timing.findViewById(R.id.iv_music_control);
            assertTrue("the song did not start", Screens.waitFor(music::isSelected, 10));
            return start;
        }

        /** The timing done: 完成 takes it back through the lyric editor and the song search to the words page. */
        void finishTiming(android.app.Activity timing, Intent opened) throws InterruptedException {
            tapShown(Screens.dialog("恭喜你，已经完成了歌词卡点 点击完成回到歌词编辑页面").getActionButton(DialogAction.POSITIVE));
            assertTrue(timing.isFinishing());
            shadowOf(words).receiveResult(opened, shadowOf(timing).getResultCode(), shadowOf(timing).getResultIntent());
            assertTrue(words.isFinishing());
            shadowOf(search).receiveResult(lyric, shadowOf(words).getResultCode(), shadowOf(words).getResultIntent());
            assertTrue(search.isFinishing());
            shadowOf(edit).receiveResult(searching, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
            Screens.idle();
        }
    }

    /** The count-down's lyric editor: 添加歌词 on its words page finds the server's songs by a name typed, and the first is taken. */
    private static LyricEditor lyricEditor() throws Exception {
        EditVideoCountDownActivity countDown = countDownWithASong();
        MakeFixture.aWhileLater(); // the editor takes a tap within a second of the make button's as a double tap
        tapShown(countDown.findViewById(R.id.ll_edit_subtitle));
        SpeedTxtEditActivity edit = Screens.started(SpeedTxtEditActivity.class, Screens.next(countDown));
        tapShown(Screens.guide(edit)); // the guide shown over the page at first goes with a tap anywhere
        tapShown(edit.findViewById(R.id.tv_add_lyric));
        Intent searching = Screens.next(edit);
        SearchSongWordActivity search = Screens.started(SearchSongWordActivity.class, searching);
        EditText name = Screens.shown(search.findViewById(R.id.et_content));
        name.setText("歌曲");
        name.onEditorAction(EditorInfo.IME_ACTION_SEARCH); // the keyboard's search key
        RecyclerView songs = search.findViewById(R.id.rv_content);
        Screens.waitFor(() -> songs.findViewHolderForAdapterPosition(0) != null && songs.getAdapter().getItemCount() > 1);
        tapShown(songs.findViewHolderForAdapterPosition(0).itemView);
        Intent lyric = Screens.next(search);
        return new LyricEditor(edit, searching, search, lyric, Screens.started(SongWordEditActivity.class, lyric));
    }

    /**
     * The count-down's lyrics: 添加歌词 finds the server's songs by a name typed, a song's line shows, chosen, in the lyric editor,
     * which sends it on (Ka word to the word timing, Ka line and Sure to the line timing); the line timing's lines read
     * on their ground, its start button says 开始 and starts the song after its count, a press times the line, and the
     * timed line comes back to the words page, its words read on their block.
     */
    @Test
    public void countDownLyricIsTimedByLine() throws Exception {
        LyricEditor lyrics = lyricEditor();
        SongWordEditActivity words = lyrics.words();

        // The song's line shows, chosen (the start and end of the range): its highlight lies under its words, which read on it; each button sends it on.
        RecyclerView lines = words.findViewById(R.id.rv_song_word);
        assertTrue("the song's lines don't show", Screens.waitFor(() -> lines.findViewHolderForAdapterPosition(0) != null));
        TextView line = Screens.shown(lines.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_content));
        assertEquals("歌曲1", line.getText().toString());
        int ground = Screens.drawn(lines).getPixel(1, lines.getHeight() - 1), underLine = Screens.most(Screens.drawn(line));
        assertTrue("the chosen line shows no highlight: " + Integer.toHexString(underLine) + " under its words, as the list's ground "
                + Integer.toHexString(ground), underLine != ground);
        Screens.assertLettersRead(line);
        java.util.List<String> chosen = java.util.Collections.singletonList("歌曲1");
        tapShown(words.findViewById(R.id.tv_ka_word));
        Intent byWord = Screens.next(words);
        assertEquals(SongKaDianActivity.class.getName(), byWord.getComponent().getClassName());
        assertEquals(chosen, byWord.getStringArrayListExtra("dataList"));
        tapShown(words.findViewById(R.id.tv_ka_line));
        assertEquals(chosen, Screens.next(words).getStringArrayListExtra("dataList"));
        tapShown(words.findViewById(R.id.tv_sure));
        Intent byLine = Screens.next(words);
        assertEquals(chosen, byLine.getStringArrayListExtra("dataList"));
        SongKaDianLineActivity timing = Screens.started(SongKaDianLineActivity.class, byLine);

        // The line timing: a press held a second times the line, the last, and 完成 takes it back.
        TextView start = lyrics.startTiming(timing, "the lines to time");
        Screens.drag(start, start.getWidth() / 2f, start.getHeight() / 2f, start.getWidth() / 2f, start.getHeight() / 2f, 1000);
        lyrics.finishTiming(timing, byLine);

        // The words page shows the timed line: its white words read on their block.
        ShotImage timed = AVFileEditor.getInstance().getAv().getShotImages().get(1);
        assertEquals("歌曲1", timed.getPhotoDesc());
        View page = lyrics.edit().findViewById(R.id.editView);
        // The block of a line starting at t s: from 79.5 dp to 28 dp short of the right, 12 + 64 t dp down, 32 dp high;
        // its words lie 18 dp into it, short of its split button.
        int top = DensityUtils.dp2px(12 + 64 * timed.getStartTimeS()) + 2;
        assertWordsRead("the timed line on its block", Screens.drawn(page), new android.graphics.Rect(DensityUtils.dp2px(79.5f + 18), top,
                page.getWidth() - DensityUtils.dp2px(28 + 16), top + DensityUtils.dp2px(32) - 4));
    }

    /**
     * The count-down's lyrics timed word by word: Ka word in the lyric editor opens the word timing on the song's line; its
     * lines read on their ground, its start button says 开始 and starts the song after its count, a press times each word,
     * and 完成 brings the timed words back to the words page.
     */
    @Test
    public void countDownLyricIsTimedByWord() throws Exception {
        LyricEditor lyrics = lyricEditor();
        SongWordEditActivity words = lyrics.words();
        tapShown(words.findViewById(R.id.tv_ka_word));
        Intent byWord = Screens.next(words);
        SongKaDianActivity timing = Screens.started(SongKaDianActivity.class, byWord);

        TextView start = lyrics.startTiming(timing, "the words to time");
        // A press on each word of 歌曲1 (歌, 曲, 1) times it; after the last the timing is done and 完成 takes it back.
        for (int word = 0; word < 3; word++) {
            Screens.drag(start, start.getWidth() / 2f, start.getHeight() / 2f, start.getWidth() / 2f, start.getHeight() / 2f, 300);
        }
        lyrics.finishTiming(timing, byWord);

        // The words page has the line, its words timed one after another.
        assertEquals("歌曲1", AVFileEditor.getInstance().getAv().getShotImages().get(1).getPhotoDesc());
        java.util.List<com.android.anima.model.ShotWordParams> timed = AVFileEditor.getInstance().getAv().getShotImageTextStyleList().get(1).getShotWordParams();
        assertEquals(3, timed.size());
        assertTrue(timed.get(0).getCharStartFrame() < timed.get(1).getCharStartFrame() && timed.get(1).getCharStartFrame() < timed.get(2).getCharStartFrame());
    }

    /**
     * The words that a view draws itself, in a place of its drawing, read on their ground: the colour there that stands
     * furthest from the one most of the place shows stands 4.5:1 at least from it.
     */
    private static void assertWordsRead(String what, Bitmap drawn, android.graphics.Rect place) {
        java.util.Map<Integer, Integer> counts = new java.util.HashMap<>();
        for (int x = place.left; x < place.right; x++) {
            for (int y = place.top; y < place.bottom; y++) {
                counts.merge(drawn.getPixel(x, y), 1, Integer::sum);
            }
        }
        int ground = java.util.Collections.max(counts.entrySet(), java.util.Map.Entry.comparingByValue()).getKey();
        int ink = java.util.Collections.max(counts.keySet(), java.util.Comparator.comparingDouble(c -> ColorUtils.calculateContrast(c, ground)));
        double contrast = ColorUtils.calculateContrast(ink, ground);
        assertTrue(what + ": " + contrast + ":1, " + Integer.toHexString(ink) + " on " + Integer.toHexString(ground), contrast >= 4.5);
    }
}
