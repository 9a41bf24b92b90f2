/*
 * Drives the handwriting-video screen, reached from the make screen's tool with that label,
 * through Robolectric. The first test picks a ratio, adds a line of text, fetches a hand, sets a
 * background, opens the timing sheet and exports to the publish screen. The second cancels the
 * ratio, checks the particle sheet, and shows that recognising text with no audio stops at a
 * toast. Each step taps a shown view and then idles the main looper for a set time, so dialogs,
 * fragments and network answers posted by the tap are in place before the next lookup.
 */
package com.syriRa.VCore.activity.hand_write;

import static com.syriRa.VCore.activity.Screens.tapShown;

import static com.syriRa.VCore.activity.make_story_home.MakeFixture.idle;
import static com.syriRa.VCore.activity.make_story_home.MakeFixture.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.syriRa.VCore.R;
import com.syriRa.VCore.activity.Screens;
import com.syriRa.VCore.activity.edit.edit_txt.NewPhotoTextActivity;
import com.syriRa.VCore.activity.make_story_home.MakeFixture;
import com.syriRa.VCore.activity.make_story_home.MakeStoryActivity;
import com.syriRa.VCore.activity.publish.NewShortVideoPublishActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HandWriteTest {

    @After
    public void tearDown() {
        // Resets what MakeFixture holds between tests, so one test's steps do not carry into the
        // next.
        MakeFixture.reset();
    }

    /**
     * findViewHolderForAdapterPosition gives null for a row that is not laid out, so the position
     * must already be on screen or this throws; the 300 ms idle lets the click's posted work run.
     */
    private static void clickItem(RecyclerView list, int position) throws InterruptedException {
        tapShown(list.findViewHolderForAdapterPosition(position).itemView);
        idle(300);
    }

    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE) // the sheets' words are read where drawn
    public void aWrittenTextWithAHandAndABackgroundIsExportedToThePublishScreen() throws Exception {
        MakeFixture.loggedIn();
        MakeStoryActivity make = MakeFixture.openMake();
        MakeFixture.tapTool(make, "写字视频");
        HandWritePreviewActivity write = next(make, HandWritePreviewActivity.class);

        // The dialog is found by its tag right after the preview screen opens, with no tap to open
        // it, so the screen shows it on its own.
        DialogFragment ratio = (DialogFragment) write.getSupportFragmentManager().findFragmentByTag("SelectRatioDialog");
        tapShown(ratio.getDialog().findViewById(R.id.rv_select_radio_select));
        idle(500);

        tapShown(write.findViewById(R.id.tv_add_text));
        NewPhotoTextActivity text = next(write, NewPhotoTextActivity.class);
        ((EditText) text.findViewById(R.id.et_content)).setText("春眠不觉晓");
        MakeFixture.aWhileLater(); // the text editor ignores a tap within 2 s of the tool's tap
        tapShown(text.findViewById(R.id.rightLl));
        idle(500);
        // A finishing editor shows the confirm tap was taken; a tap inside the editor's guard time
        // would leave it open and fail here.
        assertTrue(text.isFinishing());

        // The hand: the picker lists the hands of the first kind after "none" and "the default
        // hand"; the one tapped is fetched and draws the text.
        tapShown(write.findViewById(R.id.tv_replace_pen));
        idle(500);
        DialogFragment hands = (DialogFragment) write.getSupportFragmentManager().findFragmentByTag("SelectHandDialog");
        // The hands load over the network, so the wait polls until the dialog's list exists, has
        // an adapter and holds more than the two fixed entries; position 2 is then the first
        // served hand.
        assertTrue(MakeFixture.waitFor(() -> {
            RecyclerView list = hands.getDialog().findViewById(R.id.rvHand);
            return list != null && list.getAdapter() != null && list.getAdapter().getItemCount() > 2;
        }));
        clickItem(hands.getDialog().findViewById(R.id.rvHand), 2);
        // scribeHand is set only when the picked hand's fetch completes; its content image being a
        // non-empty file shows the download finished.
        assertTrue(MakeFixture.waitFor(() -> write.scribeHand != null));
        assertEquals("1", write.scribeHand.getId());
        assertTrue(new java.io.File(write.scribeHand.getContent_img()).length() > 0);
        tapShown(hands.getDialog().findViewById(R.id.ivClose));
        idle(300);
        tapShown(write.findViewById(R.id.tv_replace_bg));
        idle(500);
        DialogFragment bg = (DialogFragment) write.getSupportFragmentManager().findFragmentByTag("SelectHandBgDialog");
        MakeFixture.assertOnItsGround(bg.requireView());
        clickItem(bg.getDialog().findViewById(R.id.rvColor), 2);
        tapShown(bg.getDialog().findViewById(R.id.ivClose));
        idle(300);
        // The words' timing sheet lies on its own ground too.
        tapShown(write.findViewById(R.id.tv_time_works));
        idle(500);
        DialogFragment time = (DialogFragment) write.getSupportFragmentManager().findFragmentByTag("time");
        MakeFixture.assertOnItsGround(time.requireView());
        Screens.back(time.getDialog());
        idle(300);

        MakeFixture.aWhileLater();
        tapShown(write.findViewById(R.id.btn_next));
        // The export draws its frames, a while where the window draws too.
        assertTrue(Screens.waitFor(() -> shadowOf(write).peekNextStartedActivity() != null, 60));
        assertNotNull(MakeFixture.started(write, NewShortVideoPublishActivity.class));
    }

    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE) // the particle sheet's words are read where drawn
    public void recognisingTextWithoutMusicAsksForMusicFirst() throws Exception {
        MakeFixture.loggedIn();
        MakeStoryActivity make = MakeFixture.openMake();
        MakeFixture.tapTool(make, "写字视频");
        HandWritePreviewActivity write = next(make, HandWritePreviewActivity.class);
        DialogFragment ratio = (DialogFragment) write.getSupportFragmentManager().findFragmentByTag("SelectRatioDialog");
        MakeFixture.assertOnOneLine(ratio.requireView()); // each ratio whole beside its ring
        tapShown(ratio.getDialog().findViewById(R.id.tv_select_radio_cancel));
        idle(500);
        // The particle sheet's two tabs say what they show, on the sheet's ground.
        tapShown(write.findViewById(R.id.iv_particular));
        idle(300);
        android.view.View particles = ((DialogFragment) write.getSupportFragmentManager().findFragmentByTag("SelectParticleFragment")).requireView();
        assertNotNull(MakeFixture.findByText(Screens.shown(particles.findViewById(R.id.ll_brush_particles_click)), "笔刷粒子"));
        assertNotNull(MakeFixture.findByText(Screens.shown(particles.findViewById(R.id.ll_arrangement_click)), "文字排列"));
        MakeFixture.assertOnItsGround(particles);
        tapShown(particles.findViewById(R.id.close));
        idle(300);
        // With no audio added, recognition stops at this toast instead of starting.
        tapShown(write.findViewById(R.id.tv_identify_text));
        idle(300);
        assertEquals("您还没有添加音频", MakeFixture.toast());
    }
}
