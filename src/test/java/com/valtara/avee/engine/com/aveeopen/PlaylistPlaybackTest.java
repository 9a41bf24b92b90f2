/*
 * Writes a playlist file into the cache directory and records every shadow media player in the
 * order it is created. It then starts `MediaPlaybackService` with an intent that carries the
 * file's path. One test feeds an Atom feed with two media entries and one text-only entry, and
 * expects two players in entry order, with the second started once the first has finished. The
 * other test feeds an RSS document and expects no player at all.
 */
package com.valtara.avee.engine.com.aveeopen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.valtara.avee.engine.com.aveeopen.comp.playback.MediaPlaybackService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** A playlist file sent to the playback service is parsed into its tracks, which play in turn. */
@RunWith(RobolectricTestRunner.class)
public class PlaylistPlaybackTest {
    /**
     * JUnit makes a new test instance for each test, so this list starts empty every time.
     */
    private final List<ShadowMediaPlayer> players = new ArrayList<>();

    /**
     * The create listener is set before the service starts, so every player the service makes is
     * recorded. `startCommand(0, 1)` passes no flags and start id 1.
     */
    private String play(String name, String content) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        Files.write(file.toPath(), content.getBytes(StandardCharsets.UTF_8));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        Intent play = new Intent("PLAY_DATA_SOURCE_ACTION").putExtra("EXTRA_ARG_1", file.getPath()).putExtra("EXTRA_ARG_2", true);
        Robolectric.buildService(MediaPlaybackService.class, play).create().startCommand(0, 1);
        return file.getParent();
    }

    @Test
    public void anAtomPlaylistPlaysItsEntriesMediaInOrder() throws Exception {
        File dir = RuntimeEnvironment.getApplication().getCacheDir();
        String one = new File(dir, "songs/one.mp3").getPath();
        String two = "http://127.0.0.1:8765/files/two.mp3";
        // Gives each source a duration of 1000 ms and no preparation delay, so the shadow player
        // can prepare and complete it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(one), new ShadowMediaPlayer.MediaInfo(1000, 0));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(two), new ShadowMediaPlayer.MediaInfo(1000, 0));
        // The first entry's relative src is expected to resolve against the playlist's directory
        // to `one`. The text entry has no src. The third entry's `xml:base` turns `two.mp3` into
        // the absolute `two`.
        play("mix.atom", "<?xml version=\"1.0\"?><feed xmlns=\"http://www.w3.org/2005/Atom\"><title>Mix</title>"
                + "<entry><title>One</title><content type=\"audio/mpeg\" src=\"songs/one.mp3\"/></entry>"
                + "<entry><title>Notes</title><content type=\"text\">no media here</content></entry>"
                + "<entry xml:base=\"http://127.0.0.1:8765/files/\"><title>Two</title><content src=\"two.mp3\"/></entry></feed>");
        // After 1500 ms, the first 1000 ms track has completed and the second has had time to
        // start.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));

        // Exactly two players, so the text-only entry created none.
        assertEquals(2, players.size());
        assertEquals(DataSource.toDataSource(one), players.get(0).getDataSource());
        assertEquals(DataSource.toDataSource(two), players.get(1).getDataSource());
        assertEquals("the second track plays after the first", ShadowMediaPlayer.State.STARTED, players.get(1).getState());
    }

    @Test
    public void aFileThatIsNoAtomFeedPlaysNothing() throws Exception {
        // The root element is `rss`, not an Atom `feed`.
        play("list.atom", "<rss><channel><item/></channel></rss>");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(players.isEmpty());
    }
}
