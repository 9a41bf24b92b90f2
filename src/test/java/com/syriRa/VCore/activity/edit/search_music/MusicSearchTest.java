package com.syriRa.VCore.activity.edit.search_music;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.syriRa.VCore.R;
import com.syriRa.VCore.activity.edit.Edit2Fixture;
import com.syriRa.VCore.entity.Music;
import com.syrira.common.AppServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Music: a word finds the server's music, and "use" hands the chosen piece back to the music picker. */
@RunWith(RobolectricTestRunner.class)
public class MusicSearchTest {
    private SearchNewMusicActivity search;

    @Before
    public void openSearch() throws Exception {
        AppServer.ensureRunning();
        // The music picker opens the search for a result.
        search = Edit2Fixture.open(Edit2Fixture.host(), a -> SearchNewMusicActivity.start(a, 7));
    }

    private void searchFor(String word) {
        EditText content = search.findViewById(R.id.et_content);
        content.setText(word);
        content.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    @Test
    public void aFoundPieceIsDownloadedAndHandedBack() throws Exception {
        searchFor("素材");
        RecyclerView list = search.findViewById(R.id.rv_content);
        assertTrue(Edit2Fixture.waitFor(() -> list.getAdapter().getItemCount() == 3 && list.getChildCount() > 0, 10));
        list.getChildAt(0).findViewById(R.id.tv_use).performClick();
        assertTrue(Edit2Fixture.waitFor(search::isFinishing, 10));
        assertEquals(Activity.RESULT_OK, shadowOf(search).getResultCode());
        Music music = (Music) shadowOf(search).getResultIntent().getSerializableExtra("music");
        assertTrue(new java.io.File(music.getMusicLocal()).length() > 0);
    }

    @Test
    public void anEmptySearchIsRefused() throws Exception {
        RecyclerView list = search.findViewById(R.id.rv_content);
        int history = list.getAdapter().getItemCount();
        searchFor("");
        Edit2Fixture.waitFor(() -> false, 1);
        assertEquals("请输入搜索内容", ShadowToast.getTextOfLatestToast());
        assertEquals(history, list.getAdapter().getItemCount());
    }
}
