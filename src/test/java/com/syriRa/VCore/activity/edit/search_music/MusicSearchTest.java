package com.syriRa.VCore.activity.edit.search_music;

import static com.syriRa.VCore.activity.Screens.tapShown;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.syriRa.VCore.R;
import com.syriRa.VCore.activity.Screens;
import com.syriRa.VCore.activity.edit.Edit2Fixture;
import com.syriRa.VCore.activity.make_story_home.MakeFixture;
import com.syriRa.VCore.activity.edit.EditVideoMusicEffectActivity;
import com.syriRa.VCore.activity.edit.select_music.SelectMusicNewActivity;
import com.syriRa.VCore.entity.Music;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

/** Music: a word finds the server's music, and "use" hands the chosen piece back to the music picker. */
@RunWith(RobolectricTestRunner.class)
public class MusicSearchTest {
    private SearchNewMusicActivity search;

    @Before
    public void openSearch() throws Exception {
        Screens.loggedInHost();
        // A player started before it has a sound reports an error on a device; do the same here.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE));
        // The player plays the server's songs (as 3 s long).
        MakeFixture.playable(3000);
        // The song-effect editor's music panel opens the picker at once (over its ratio question); the picker's search icon opens the search.
        EditVideoMusicEffectActivity effect = Edit2Fixture.songEffect();
        SelectMusicNewActivity picker = Screens.started(SelectMusicNewActivity.class, Screens.next(effect));
        tapShown(picker.findViewById(R.id.iv_title_bar_right));
        search = Screens.started(SearchNewMusicActivity.class, Screens.next(picker));
    }

    @After
    public void tearDown() {
        Screens.tearDown();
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
        // The row is tapped (it plays, and shows its use button), then its use button.
        tapShown(list.getChildAt(0));
        View[] use = new View[1];
        assertTrue(Edit2Fixture.waitFor(() -> (use[0] = list.getChildAt(0).findViewById(R.id.tv_use)).isShown(), 10));
        tapShown(use[0]);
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
        assertTrue(Edit2Fixture.waitFor(() -> "请输入搜索内容".equals(ShadowToast.getTextOfLatestToast()), 5));
        assertEquals(history, list.getAdapter().getItemCount());
    }
}
