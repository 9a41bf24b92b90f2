/*
 * Robolectric tests that walk the emoji video editor, its GIF search and the two-clip player
 * screen by screen. Robolectric starts no activity and delivers no result on its own, so each step
 * takes the intent the previous screen issued (Screens.next), starts that screen from it, and
 * hands its result back with receiveResult against that same intent. setUp supplies a logged-in
 * host and mounted storage for every test. emojiEditor is the shared path into the editor for both
 * search tests; multiTexture opens its screen directly.
 */
package com.syriRa.VCore.activity.edit;

import static com.syriRa.VCore.activity.Screens.tapShown;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.syriRa.VCore.R;
import com.syriRa.VCore.activity.Screens;
import com.syriRa.VCore.activity.edit.player.MultiTextureActivity;
import com.syriRa.VCore.activity.edit.player.MultiMovieEditPlayer;
import com.syriRa.VCore.activity.edit.search_emoji.SearchEmojiActivity;
import com.syriRa.VCore.activity.edit.video_scribe.ScribbleVideoTest;
import com.syriRa.VCore.activity.publish.NewShortVideoPublishActivity;
import com.syriRa.VCore.core.DirectoryManager;
import com.syriRa.VCore.entity.GiphyImgResult;
import com.syriRa.VCore.entity.Story;
import com.syriRa.VCore.view.textScene.TextStickerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

/** Emoji videos (with the GIF search) and the two-clip player, each opened the way its caller opens it. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowGifMovie.class)
public class EmojiVideoTest {
    private FragmentActivity host;

    @Before
    public void setUp() throws Exception {
        host = Screens.loggedInHost();
        // Storage is reported mounted before any screen starts, so screens opened later find it
        // usable when they write their files.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    @After
    public void tearDown() {
        Screens.tearDown();
    }

    /** The emoji editor as the make screen's tools open it: a song of the server's list goes through the audio step. */
    private EmojiVideoActivity emojiEditor() throws Exception {
        // Granted ahead of time so the audio step does not stop on a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // Every media source reports a 10000 ms duration with no preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(10000, 0));
        // EMULATE makes player calls in a wrong state behave as on a device instead of failing the
        // test.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE));
        VideoShowSelectAudioActivity audio = Screens.started(VideoShowSelectAudioActivity.class, EditorJobsTest.tool(R.id.ll_item_emoji_video));
        ScribbleVideoTest.aSongWithoutWords(audio);
        // Screens.next must follow the song choice, since only then has the audio screen issued
        // the editor's intent.
        EmojiVideoActivity emoji = Screens.started(EmojiVideoActivity.class, Screens.next(audio));
        // The editor shows the first sentence's words.
        TextStickerView words = emoji.findViewById(R.id.text_sticker_start_panel);
        // waitFor gives false on timeout, so this fails here instead of continuing with an empty
        // panel.
        assertTrue(Screens.waitFor(() -> words.getCurSize() > 0));
        return emoji;
    }

    /** Job 5: an emoji found by the GIF search goes on the first sentence, and the video is made and handed to publishing. */
    @Test
    public void emojiVideo() throws Exception {
        EmojiVideoActivity emoji = emojiEditor();
        tapShown(emoji.findViewById(R.id.iv_search_emoji));
        // Kept because the picked GIF must be delivered against this same intent below.
        Intent searchIntent = Screens.next(emoji);
        SearchEmojiActivity search = Screens.open(SearchEmojiActivity.class, searchIntent);
        EditText query = search.findViewById(R.id.et_content);
        query.setText("smile");
        // setText alone does not search; the keyboard's search action starts it.
        query.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        RecyclerView found = search.findViewById(R.id.rv_content);
        assertTrue(Screens.waitFor(() -> found.getAdapter().getItemCount() == 2));
        // A search with another word shows only its own results: none for "cat", one for "bye".
        query.setText("cat");
        query.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertTrue(Screens.waitFor(() -> "没有搜到合适的元素，换个关键词试试吧".equals(Screens.toast())));
        // Idling lets the list lay out again, so the child count reflects the empty results and
        // not the previous rows.
        Screens.idle();
        // getChildCount counts laid-out rows, unlike the adapter count checked above.
        assertEquals(0, found.getChildCount());
        query.setText("bye");
        query.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertTrue(Screens.waitFor(() -> found.getAdapter().getItemCount() == 1));
        Screens.idle();
        assertEquals(1, found.getChildCount());
        // The first tap selects the result; idling then lays out its use button so the second tap
        // can reach it.
        tapShown(found.findViewHolderForAdapterPosition(0).itemView);
        Screens.idle();
        tapShown(found.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_use));
        assertTrue(Screens.waitFor(search::isFinishing));
        Intent picked = shadowOf(search).getResultIntent();
        GiphyImgResult.DataBean gif = (GiphyImgResult.DataBean) picked.getSerializableExtra("gif_item");
        // The chosen GIF was saved locally before the search returned it.
        assertTrue(new File(gif.getImage_local()).length() > 0);
        // The search's own result code and intent are passed on, as the system would deliver them.
        shadowOf(emoji).receiveResult(searchIntent, shadowOf(search).getResultCode(), picked);

        Screens.idle();
        tapShown(emoji.findViewById(R.id.btn_next));
        // Exporting runs off the main thread, so the test waits for the publish screen to be
        // requested.
        assertTrue(Screens.waitFor(() -> shadowOf(emoji).peekNextStartedActivity() != null));
        Intent publish = Screens.next(emoji);
        assertEquals(NewShortVideoPublishActivity.class.getName(), publish.getComponent().getClassName());
        // The publish parameters hold the story in a field named story, read by reflection.
        Story story = ReflectionHelpers.getField(publish.getSerializableExtra("params"), "story");
        assertTrue(story.url.endsWith(".mp4"));
        assertTrue(new File(story.url).length() > 0); // the video is written
        // The sentence's panel went into the export as a picture.
        assertTrue(new File(DirectoryManager.getInstance().getVideoEditDir() + "video_subtitle0.bmp").length() > 0);
    }

    /** Job 5's mistake: an empty search is refused. */
    @Test
    public void anEmptySearchIsRefused() throws Exception {
        EmojiVideoActivity emoji = emojiEditor();
        tapShown(emoji.findViewById(R.id.iv_search_emoji));
        SearchEmojiActivity search = Screens.open(SearchEmojiActivity.class, Screens.next(emoji));
        ((EditText) search.findViewById(R.id.et_content)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // With an empty box, the search action only shows this message.
        assertEquals("请输入搜索内容", Screens.toast());
    }

    /** Job 5: the two-clip player takes two videos from the system picker and plays them side by side. */
    @Test
    public void multiTexture() throws Exception {
        // Opened straight from the host, with no caller intent extras.
        MultiTextureActivity screen = Screens.open(MultiTextureActivity.class, new Intent(host, MultiTextureActivity.class));
        for (String name : new String[]{"left.mp4", "right.mp4"}) {
            // Each round answers the picker request the screen issued next, so the two videos
            // arrive in order.
            Intent pick = Screens.next(screen);
            assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
            shadowOf(screen).receiveResult(pick, Activity.RESULT_OK,
                    new Intent().setData(Uri.fromFile(EditorJobsTest.video(name))));
        }
        // The last toast is recorded so that an unchanged value shows playing raised no message.
        String before = Screens.toast();
        tapShown(screen.findViewById(R.id.play_video));
        assertEquals(before, Screens.toast());
        assertEquals(2000, ((MultiMovieEditPlayer) screen.findViewById(R.id.player)).getDurationMs());

        // Leaving the picker without a video closes the screen.
        MultiTextureActivity cancelled = Screens.open(MultiTextureActivity.class, new Intent(host, MultiTextureActivity.class));
        // A cancelled pick carries no data intent.
        shadowOf(cancelled).receiveResult(Screens.next(cancelled), Activity.RESULT_CANCELED, null);
        assertTrue(cancelled.isFinishing());
    }
}
