/*
 * Robolectric tests open the scribble video editor's picture search, type a word and check what
 * comes back. Setup logs in, grants the microphone and makes every shadow media player report a
 * 10000 ms clip that emulates invalid-state calls. It then registers this test on the default
 * EventBus and taps the editor's search button to start the search activity. Results reach the
 * test only as NotifyEvent code 403, whose "scribePic" path is collected in picked. Teardown
 * unregisters from the bus before Screens.tearDown.
 */
package com.syriRa.VCore.activity.edit.video_scribe;

import static com.syriRa.VCore.activity.Screens.tapShown;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.syriRa.VCore.R;
import com.syriRa.VCore.activity.Screens;
import com.syriRa.VCore.activity.edit.Edit2Fixture;
import com.syriRa.VCore.activity.edit.EditVideoScribeActivity;
import com.syriRa.VCore.activity.make_story_home.MakeFixture;
import com.syriRa.VCore.activity.edit.video_scribe.ScribePic.NewSearchScribePicActivity;
import com.syriRa.VCore.entity.eventbus.NotifyEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** Scribble video: a picture found by a word is downloaded and handed to the scribble editor. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // the scribble editor's way in checks the drawn length radios
public class ScribePicSearchTest {
    /**
     * Picture paths from code-403 events; each test reads it only after waiting on the search
     * screen.
     */
    private final List<String> picked = new ArrayList<>();
    private NewSearchScribePicActivity search;

    /**
     * Events with any other code from the shared bus are ignored.
     */
    @Subscribe
    public void onEvent(NotifyEvent event) {
        if (event.getCode() == 403) {
            // The first test expects exactly one entry, naming a file with content.
            picked.add(event.getData().getString("scribePic"));
        }
    }

    @Before
    public void openSearch() throws Exception {
        Screens.loggedInHost();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(10000, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE));
        // Registered before the editor and search open, so an event posted from then on is caught.
        EventBus.getDefault().register(this);
        MakeFixture.freshStart();
        EditVideoScribeActivity editor = ScribbleVideoTest.scribbleEditor();
        // The scribble editor's "search pictures" button.
        tapShown(editor.findViewById(R.id.tvSearchPic));
        // Screens.next(editor) is the intent the tap started; the search activity is built from
        // it.
        search = Screens.started(NewSearchScribePicActivity.class, Screens.next(editor));
    }

    @After
    public void close() {
        EventBus.getDefault().unregister(this);
        Screens.tearDown();
    }

    /**
     * Fires IME_ACTION_SEARCH on the field, as the keyboard's search key would, instead of tapping
     * a button.
     */
    private void searchFor(String word) {
        EditText content = search.findViewById(R.id.et_content);
        content.setText(word);
        content.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    @Test
    public void aFoundPictureIsDownloadedAndHandedToTheEditor() throws Exception {
        searchFor("手绘图");
        RecyclerView list = search.findViewById(R.id.rv_content);
        // Needs three results and at least one laid-out row, since getChildAt(0) is null until a
        // row is laid out.
        assertTrue(Edit2Fixture.waitFor(() -> list.getAdapter().getItemCount() == 3 && list.getChildCount() > 0, 10));
        // A tap on a picture not downloaded yet selects it, and its "use" shows.
        tapShown(list.getChildAt(0));
        // Only after the first tap does this row's "use" show; finishing with RESULT_OK marks the
        // download as done.
        tapShown(list.getChildAt(0).findViewById(R.id.tv_use));
        assertTrue(Edit2Fixture.waitFor(search::isFinishing, 10));
        assertEquals(Activity.RESULT_OK, shadowOf(search).getResultCode());
        assertEquals(1, picked.size());
        // A length above zero shows the file was written, not only named.
        assertTrue(new File(picked.get(0)).length() > 0);
    }

    @Test
    public void anEmptySearchIsRefused() throws Exception {
        searchFor("");
        // The empty word is refused with a toast asking for search content, so the screen stays
        // open and no picture event arrives.
        assertTrue(Edit2Fixture.waitFor(() -> "请输入搜索内容".equals(ShadowToast.getTextOfLatestToast()), 5));
        assertFalse(search.isFinishing());
        assertTrue(picked.isEmpty());
    }
}
