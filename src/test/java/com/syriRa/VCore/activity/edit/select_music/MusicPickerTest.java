package com.syriRa.VCore.activity.edit.select_music;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.syriRa.VCore.R;
import com.syriRa.VCore.activity.edit.Edit2Fixture;
import com.syriRa.VCore.entity.ShortMusic;
import com.syrira.common.AppServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

/** Music: the picker pages the server's music by tag, and the piece used is handed back as the picked music. */
@RunWith(RobolectricTestRunner.class)
public class MusicPickerTest {

    @Test
    public void musicIsListedByTagAndTheUsedPieceIsPicked() throws Exception {
        AppServer.ensureRunning();
        // A player started before it has a sound reports an error on a device; do the same here.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE));
        // The music dialog opens the picker for a result.
        SelectMusicNewActivity picker = Edit2Fixture.open(Edit2Fixture.host(), a -> a.startActivityForResult(
                new Intent(a, SelectMusicNewActivity.class).putExtra("maxTimeMs", 30000L).putExtra("supportVideoExtract", true), 5));
        RecyclerView[] page = new RecyclerView[1];
        assertTrue(Edit2Fixture.waitFor(() -> (page[0] = picker.findViewById(R.id.rv_web_music)) != null
                && page[0].getAdapter() != null && page[0].getChildCount() > 0, 10));
        ShortMusic first = ((WebMusicAdapter) page[0].getAdapter()).getItem(0);

        page[0].getChildAt(0).findViewById(R.id.tv_item_music_use).performClick();
        Edit2Fixture.waitFor(picker::isFinishing, 2);

        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        ShortMusic picked = (ShortMusic) shadowOf(picker).getResultIntent().getSerializableExtra("music");
        assertEquals(first.getTitle(), picked.getTitle());
        assertEquals(first.getUrl_music(), picked.getUrl_music());
    }
}
