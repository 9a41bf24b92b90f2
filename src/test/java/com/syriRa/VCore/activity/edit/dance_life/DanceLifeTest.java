package com.syriRa.VCore.activity.edit.dance_life;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.syriRa.VCore.R;
import com.syriRa.VCore.activity.edit.Edit2Fixture;
import com.syriRa.VCore.activity.edit.music_effect.SelectMediaActivity;
import com.syrira.common.AppServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Dance life: the screen offers the server's dance effects and asks for the video to dance over. */
@RunWith(RobolectricTestRunner.class)
public class DanceLifeTest {
    private DanceLifeActivity dance;
    private Intent picker;

    @Before
    public void openDanceLife() throws Exception {
        AppServer.ensureRunning();
        // The make screen's "dance life" entry.
        dance = Edit2Fixture.open(Edit2Fixture.host(), DanceLifeActivity::start);
        picker = shadowOf(dance).getNextStartedActivity();
    }

    @Test
    public void effectsComeFromTheServerAndAVideoIsAskedFor() throws Exception {
        RecyclerView effects = dance.findViewById(R.id.rv_effects);
        assertTrue(Edit2Fixture.waitFor(() -> effects.getAdapter().getItemCount() > 0, 10));
        assertEquals(SelectMediaActivity.class.getName(), picker.getComponent().getClassName());
        SelectMediaActivity.SelectMediaParams params = (SelectMediaActivity.SelectMediaParams) picker.getSerializableExtra("SelectMediaParams");
        assertTrue(params.supportVideo);
        assertFalse(params.supportPic);
    }

    @Test
    public void backingOutOfTheFirstVideoPickClosesTheScreen() throws Exception {
        SelectMediaActivity select = Robolectric.buildActivity(SelectMediaActivity.class, picker).setup().get();
        Intent gallery = shadowOf(select).getNextStartedActivity();
        shadowOf(select).receiveResult(gallery, Activity.RESULT_CANCELED, null);
        assertTrue(select.isFinishing());
        assertTrue(dance.isFinishing());
    }
}
