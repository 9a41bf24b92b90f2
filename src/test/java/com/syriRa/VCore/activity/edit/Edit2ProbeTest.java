package com.syriRa.VCore.activity.edit;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;

import com.syrira.common.AppServer;
import com.syriRa.VCore.activity.edit.dance_life.DanceLifeActivity;
import com.syriRa.VCore.activity.edit.edit_txt.TextSetParams;
import com.syriRa.VCore.activity.edit.music_effect.*;
import com.syriRa.VCore.activity.edit.music_page.MusicPagingActivity;
import com.syriRa.VCore.activity.edit.search_music.SearchNewMusicActivity;
import com.syriRa.VCore.activity.edit.select_music.SelectMusicNewActivity;
import com.syriRa.VCore.activity.edit.various_book.*;
import com.syriRa.VCore.activity.edit.various_book.theme.BookThemeOnlineActivity;
import com.syriRa.VCore.activity.edit.video_scribe.ScribePic.*;
import com.syriRa.VCore.activity.edit.video_story.*;
import com.syriRa.VCore.activity.edit.video_story.decorate_tag.*;
import com.syriRa.VCore.activity.edit.voice_compose.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.function.Consumer;

@RunWith(RobolectricTestRunner.class)
public class Edit2ProbeTest {
    AppCompatActivity host;

    void probe(String name, Consumer<Activity> starter) {
        try {
            starter.accept(host);
            Intent i = shadowOf(host).getNextStartedActivity();
            Class<? extends Activity> c = Class.forName(i.getComponent().getClassName()).asSubclass(Activity.class);
            Activity a = Robolectric.buildActivity(c, i).setup().get();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            System.out.println("PROBE OK " + name + (a.isFinishing() ? " (finishing)" : ""));
        } catch (Throwable t) {
            System.out.println("PROBE FAIL " + name + ": " + t);
            Throwable c = t;
            while (c.getCause() != null) c = c.getCause();
            System.out.println("   root " + c);
            int n = 0;
            for (StackTraceElement e : c.getStackTrace()) {
                if (n++ < 25) System.out.println("     at " + e);
            }
        }
    }

    @Test
    public void probeAll() throws Exception {
        AppServer.ensureRunning();
        host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        ArrayList<String> words = new ArrayList<>(Arrays.asList("one", "two"));
        if (System.getenv("ONLY") != null) { probe("SearchNewMusic", a -> SearchNewMusicActivity.start(a, 1)); return; }
        probe("SongKaDian", a -> SongKaDianActivity.startForResult(a, words, 1));
        probe("SongKaDianLine", a -> SongKaDianLineActivity.launch(a, words, 1));
        probe("SongWordEdit", a -> SongWordEditActivity.start(a, "la la", 1));
        probe("SearchSongWord", a -> SearchSongWordActivity.start(a, "song", 30));
        probe("SelectMedia", a -> SelectMediaActivity.start(a, SelectMediaActivity.SelectMediaParams.builder(), null));
        probe("SelectScribePic", a -> a.startActivity(new Intent(a, SelectScribePicActivity.class)));
        probe("NewSearchScribePic", a -> NewSearchScribePicActivity.start(a, 0));
        probe("MyRecorder", a -> new MyRecorderActivity().launch(a, "/none.mp4", 0f, 1f, new Rect(0, 0, 10, 10), null, 1008));
        probe("StoryThemeMore", a -> StoryThemeMoreActivity.start(a, 0));
        probe("DecorateTagManager", a -> DecorateTagManagerActivity.start(a, new ArrayList<>()));
        probe("DecorateTagOnline", a -> DecorateTagOnlineActivity.start(a));
        probe("SelectMatisseVideo", a -> SelectMatisseVideoActivity.startVideoPick(a, 1, 300L, "tip", null));
        probe("SelectMatissePhoto", a -> SelectMatissePhotoActivity.startPhotoPick(a, 1, "tip", null));
        probe("SelectCropArea", a -> SelectCropAreaActivity.start(a, "/none.jpg", 1f));
        probe("BookDecorateManager", a -> BookDecorateManagerActivity.start(a, new ArrayList<>()));
        probe("BookThemeOnline", a -> BookThemeOnlineActivity.launch(a, 0));
        probe("BookBgOnline", a -> BookBgOnlineActivity.start(a));
        probe("BookDecorateOnline", a -> BookDecorateOnlineActivity.start(a));
        probe("EditTextForTag", a -> TextSetParams.builder().startForTag(a, false));
        probe("NewPhotoText", a -> TextSetParams.builder().start(a));
        probe("DubbingChannel", a -> a.startActivity(new Intent(a, DubbingChannelActivity.class)));
        probe("CopyVoiceCompose", a -> CopyVoiceComposeEnterActvity.start8(a, null));
        probe("VcRole", a -> a.startActivity(new Intent(a, VcRoleActivity.class)));
        probe("VcSave", a -> VcSaveActivity.launch(a, "/none.mp3"));
        probe("MusicPaging", a -> MusicPagingActivity.startNew(a, ""));
        probe("SelectMusicNew", a -> a.startActivity(new Intent(a, SelectMusicNewActivity.class).putExtra("maxTimeMs", 30000L)));
        probe("SearchNewMusic", a -> SearchNewMusicActivity.start(a, 1));
        probe("DanceLife", a -> DanceLifeActivity.start(a));
    }
}
