package com.syriRa.VCore.activity.edit.music_effect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.syriRa.VCore.R;
import com.syriRa.VCore.activity.edit.Edit2Fixture;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

/** Song effect video: the beat page turns the song into the sound it marks the words against. */
@RunWith(RobolectricTestRunner.class)
public class SongBeatTest {

    private static SongKaDianActivity open(ArrayList<String> words) throws Exception {
        File song = new File(RuntimeEnvironment.getApplication().getCacheDir(), "song.mp3");
        Files.copy(new File("stubs/server/files/placeholder.mp3").toPath(), song.toPath());
        // The players here cannot decode: every sound reads as 3 s long.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        // The word-timing page of the hand-writing maker opens the beat page with its words and song.
        return Edit2Fixture.open(Edit2Fixture.host(), a -> SongKaDianActivity.startFromMusic(a, words, song.getPath()));
    }

    @Test
    public void theSongIsConvertedAndItsLengthShown() throws Exception {
        SongKaDianActivity beats = open(new ArrayList<>(Arrays.asList("一", "二", "三")));
        TextView total = beats.findViewById(R.id.tv_music_total_time);
        assertTrue(Edit2Fixture.waitFor(() -> total.getText().length() > 0, 20));
        assertEquals("00:03", total.getText().toString());
        assertFalse(beats.isFinishing());
    }

    @Test
    public void noWordsToMarkClosesThePage() throws Exception {
        SongKaDianActivity beats = open(new ArrayList<>());
        assertEquals("数据异常，请退出重试制作", ShadowToast.getTextOfLatestToast());
        assertTrue(beats.isFinishing());
    }
}
