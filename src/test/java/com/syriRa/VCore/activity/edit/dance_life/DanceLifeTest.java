package com.syriRa.VCore.activity.edit.dance_life;

import static com.syriRa.VCore.activity.Screens.tapShown;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.arthenica.mobileffmpeg.FFmpeg;
import com.syriRa.VCore.R;
import com.syriRa.VCore.activity.Screens;
import com.syriRa.VCore.activity.edit.Edit2Fixture;
import com.syriRa.VCore.activity.edit.NewCutVideoActivity;
import com.syriRa.VCore.activity.make_story_home.MakeFixture;
import com.syriRa.VCore.activity.make_story_home.MakeStoryActivity;
import com.syriRa.VCore.activity.publish.NewShortVideoPublishActivity;
import com.syriRa.VCore.entity.Story;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

/** Dance life, opened from the server's banner on the make screen's short-video tab. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DanceLifeTest {

    @After
    public void tearDown() {
        MakeFixture.reset();
    }

    private static DanceLifeActivity open() throws Exception {
        MakeFixture.loggedIn();
        com.alibaba.android.arouter.Screens.asOnADevice(RuntimeEnvironment.getApplication()); // its media reader reads the files the app makes
        MakeStoryActivity make = MakeFixture.openMake();
        MakeFixture.tapBanner(make, "舞动人生");
        return MakeFixture.next(make, DanceLifeActivity.class);
    }

    /** A clip of the device's goes through the cutter; the served sway effect is held over it, and the result reaches publishing. */
    @Test
    public void aClipIsDancedAndPublished() throws Exception {
        DanceLifeActivity dance = open();
        File clip = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "dance.mp4");
        assertEquals(0, FFmpeg.execute("-f lavfi -i testsrc=duration=2:size=160x120:rate=10 -f lavfi -i sine=duration=2"
                + " -pix_fmt yuv420p -shortest -y " + clip.getAbsolutePath(), " "));
        Edit2Fixture.media(clip.getPath(), 2000, 160, 120);
        Activity picker = MakeFixture.pickMedia(dance, clip.getPath());
        Intent cutting = Screens.forResult(picker).intent;
        NewCutVideoActivity cut = Screens.started(NewCutVideoActivity.class, cutting);
        MakeFixture.aWhileLater(); // the cutter takes a tap within a second of the make button's as a double tap
        tapShown(cut.findViewById(R.id.rightLl));
        assertTrue(Screens.waitFor(cut::isFinishing, 20));
        shadowOf(picker).receiveResult(cutting, shadowOf(cut).getResultCode(), shadowOf(cut).getResultIntent());
        Screens.idle();

        // The first served effect (a sway, after the "none" tile): tapped once it is fetched and chosen (its
        // tile masked), tapped again the video plays (the play button lit) and the effect is recorded.
        RecyclerView effects = dance.findViewById(R.id.rv_effects);
        assertTrue(Screens.waitFor(() -> effects.findViewHolderForAdapterPosition(1) != null));
        Screens.assertTextsRead(effects); // the effects' names on their coloured bands
        Screens.tapShown(effects.findViewHolderForAdapterPosition(1).itemView);
        assertTrue(Screens.waitFor(() -> effects.findViewHolderForAdapterPosition(1) != null
                && effects.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.mask).isShown()));
        Screens.tapShown(effects.findViewHolderForAdapterPosition(1).itemView);
        assertTrue(Screens.waitFor(() -> dance.findViewById(R.id.iv_dance_life_play).isSelected()));
        assertEquals(1, ((java.util.List<?>) ReflectionHelpers.getField(dance, "effects")).size());
        MakeFixture.aWhileLater();
        tapShown(dance.findViewById(R.id.bt_dance_life_save));
        assertTrue(MakeFixture.toast(), Screens.waitFor(() -> shadowOf(dance).peekNextStartedActivity() != null, 60));
        Intent publish = Screens.next(dance);
        assertEquals(NewShortVideoPublishActivity.class.getName(), publish.getComponent().getClassName());
        Story story = ReflectionHelpers.getField(publish.getSerializableExtra("params"), "story");
        MakeFixture.lastPicture(story.url, 2000);
    }

    @Test
    public void backingOutOfTheFirstVideoPickClosesTheScreen() throws Exception {
        DanceLifeActivity dance = open();
        Activity select = MakeFixture.next(dance, com.syriRa.VCore.activity.edit.music_effect.SelectMediaActivity.class);
        Intent gallery = Screens.forResult(select).intent;
        shadowOf(select).receiveResult(gallery, Activity.RESULT_CANCELED, null);
        assertTrue(select.isFinishing());
        assertTrue(dance.isFinishing());
    }
}
