/*
 * Walks two pictures from the picture selector into the editor's scene, building each screen under
 * Robolectric from the intent the previous screen asked a result for. openSelector taps the
 * material menu and checks that the editor asked for the selector. deliver waits for the picker to
 * finish, checks its answer, feeds it back to the editor and waits for the scene's paint track to
 * hold the expected number of groups. The search path nests one round trip inside another: search
 * screen to selector, then selector to editor.
 */
package com.brareto.animation_video;

import static com.syriRa.VCore.activity.Screens.tapShown;

import static com.brareto.animation_video.AnimVideoFixture.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.brareto.animation_video.task.element.Scene;
import com.brareto.animation_video.ui.MainActivity;
import com.brareto.scribe_image_selector.NewSearchScribePicActivity;
import com.brareto.scribe_image_selector.ScribeTagFragment;
import com.brareto.scribe_image_selector.SelectScribePicActivity;

import com.syriRa.VCore.activity.Screens;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/**
 * Pictures for the work from the editor's picture selector: one from a tag's page of the server's
 * pictures, one found by a word on the search screen (the pictures found each whole on it); each is downloaded and added to
 * the scene.
 */
@RunWith(RobolectricTestRunner.class)
public class PicturePickTest {

    /**
     * Runs before each test, so the fixture's server, host and module layouts are ready before any
     * activity is built.
     */
    @Before
    public void setUp() throws Exception {
        AnimVideoFixture.ensureServer();
        AnimVideoFixture.registerHost();
        AnimVideoFixture.bindModuleLayouts();
    }

    private static void tap(RecyclerView list, int position) throws InterruptedException {
        // findViewHolderForAdapterPosition returns null until the row is laid out, so the tap
        // first waits for the holder to exist.
        waitUntil("the row shown", () -> list.findViewHolderForAdapterPosition(position) != null);
        tapShown(list.findViewHolderForAdapterPosition(position).itemView);
    }

    private static RecyclerView filled(RecyclerView list) throws InterruptedException {
        // Returns the same list so a call can chain into tap, as in tap(filled(list), 0).
        waitUntil("the pictures", () -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        return list;
    }

    /** Opens the picture selector from the editor's material menu, as a tap on "add material" does. */
    private static ShadowActivity.IntentForResult openSelector(MainActivity editor) throws InterruptedException {
        AnimVideoFixture.tapMenu(editor, "添加素材");
        // The editor's menu tap only records a request for a result; the test builds the screen
        // from that intent itself.
        ShadowActivity.IntentForResult next = Screens.forResult(editor);
        assertEquals(SelectScribePicActivity.class.getName(), next.intent.getComponent().getClassName());
        return next;
    }

    /** Hands the picker's answer back to the editor and waits for the picture in the scene. */
    private static void deliver(MainActivity editor, ShadowActivity.IntentForResult request, Activity picker, int pictures) throws InterruptedException {
        // The result is read only after the picker has finished.
        waitUntil("the picker to answer", picker::isFinishing);
        Intent answer = shadowOf(picker).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        // The answer's imagePath must name an existing file, so the picture has been downloaded by
        // now.
        assertTrue(new File(answer.getStringExtra("imagePath")).isFile());
        // Answers the original request, so the editor handles the picture as its own result.
        shadowOf(editor).receiveResult(request.intent, shadowOf(picker).getResultCode(), answer);
        Scene scene = editor.getTimeline().getSelectedScene();
        // The count is absolute: before + 1 after the tag pick, before + 2 after the search pick.
        waitUntil("the picture in the scene", () -> scene.getPaintTrack().getGroups().size() == pictures);
    }

    @After
    public void tearDown() {
        Screens.tearDown();
    }

    @Test
    public void aPictureFromATagAndOneFoundByAWordGoIntoTheWork() throws Exception {
        MainActivity editor = Robolectric.buildActivity(MainActivity.class).setup().get();
        Scene scene = editor.getTimeline().getSelectedScene();
        // Counts the groups already in the scene, so the test does not depend on the editor's
        // starting content.
        int before = scene.getPaintTrack().getGroups().size();

        AnimVideoFixture.tapMenu(editor, "素材"); // the main menu's material row
        ShadowActivity.IntentForResult request = openSelector(editor);
        SelectScribePicActivity picker = Robolectric.buildActivity(SelectScribePicActivity.class, request.intent).setup().get();
        // A one-element array lets the lambda below store the page it finds, since a lambda can
        // only capture effectively final locals.
        Fragment[] page = new Fragment[1]; // the first tag's page, shown by default
        waitUntil("the tag pages", () -> (page[0] = picker.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof ScribeTagFragment && f.isResumed()).findFirst().orElse(null)) != null);
        tap(filled(page[0].requireView().findViewById(R.id.recyclerView)), 0);
        deliver(editor, request, picker, before + 1);

        View back = editor.findViewById(R.id.menuBack); // from the new picture's menu back to the material menu
        assertTrue(back.isShown());
        tapShown(back);
        // The request is reassigned, and the second deliver must answer this new one, not the
        // first.
        request = openSelector(editor);
        SelectScribePicActivity selector = Robolectric.buildActivity(SelectScribePicActivity.class, request.intent).setup().get();
        tapShown(selector.findViewById(R.id.tv_pic_search));
        // The selector itself asks the search screen for a result, which opens the inner round
        // trip.
        ShadowActivity.IntentForResult searchRequest = Screens.forResult(selector);
        NewSearchScribePicActivity search = Robolectric.buildActivity(NewSearchScribePicActivity.class, searchRequest.intent).setup().get();
        tapShown(search.findViewById(R.id.search));
        // A search with an empty field only shows a toast; the word is typed after this check.
        assertEquals("no word, no search", "请输入搜索内容", ShadowToast.getTextOfLatestToast());
        ((EditText) search.findViewById(R.id.et_content)).setText("手绘");
        tapShown(search.findViewById(R.id.search));
        RecyclerView found = filled(search.findViewById(R.id.rv_content));
        // The three pictures found lie side by side, each whole on the screen.
        waitUntil("the pictures found", () -> found.getChildCount() == 3);
        for (int i = 0; i < 3; i++) {
            Screens.assertWhole(found.getChildAt(i).findViewById(R.id.iv_head));
        }
        tap(found, 0);
        waitUntil("the search screen to answer", search::isFinishing);
        // Passes the search screen's code and intent to the selector, which then finishes with its
        // own answer for deliver to check.
        shadowOf(selector).receiveResult(searchRequest.intent, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
        deliver(editor, request, selector, before + 2);
    }
}
