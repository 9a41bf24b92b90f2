package com.syriRa.VCore.activity.hand_write;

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
        MakeFixture.reset();
    }

    private static void clickItem(RecyclerView list, int position) {
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        idle(300);
    }

    @Test
    public void aWrittenTextWithAHandAndABackgroundIsExportedToThePublishScreen() throws Exception {
        MakeFixture.loggedIn();
        MakeStoryActivity make = MakeFixture.openMake();
        MakeFixture.tapTool(make, "写字视频");
        HandWritePreviewActivity write = next(make, HandWritePreviewActivity.class);

        DialogFragment ratio = (DialogFragment) write.getSupportFragmentManager().findFragmentByTag("SelectRatioDialog");
        ratio.getDialog().findViewById(R.id.rv_select_radio_select).performClick();
        idle(500);

        write.findViewById(R.id.tv_add_text).performClick();
        NewPhotoTextActivity text = next(write, NewPhotoTextActivity.class);
        ((EditText) text.findViewById(R.id.et_content)).setText("春眠不觉晓");
        Thread.sleep(2000); // the text editor ignores a tap within 2 s of the tool's tap
        text.findViewById(R.id.rightLl).performClick();
        idle(500);
        assertTrue(text.isFinishing());

        // The hand: the picker lists the hands of the first kind after "none" and "the default
        // hand"; the one tapped is fetched and draws the text.
        write.findViewById(R.id.tv_replace_pen).performClick();
        idle(500);
        DialogFragment hands = (DialogFragment) write.getSupportFragmentManager().findFragmentByTag("SelectHandDialog");
        assertTrue(MakeFixture.waitFor(() -> {
            RecyclerView list = hands.getDialog().findViewById(R.id.rvHand);
            return list != null && list.getAdapter() != null && list.getAdapter().getItemCount() > 2;
        }));
        clickItem(hands.getDialog().findViewById(R.id.rvHand), 2);
        assertTrue(MakeFixture.waitFor(() -> write.scribeHand != null));
        assertEquals("1", write.scribeHand.getId());
        assertTrue(new java.io.File(write.scribeHand.getContent_img()).length() > 0);
        hands.getDialog().findViewById(R.id.ivClose).performClick();
        idle(300);
        write.findViewById(R.id.tv_replace_bg).performClick();
        idle(500);
        DialogFragment bg = (DialogFragment) write.getSupportFragmentManager().findFragmentByTag("SelectHandBgDialog");
        clickItem(bg.getDialog().findViewById(R.id.rvColor), 2);

        MakeFixture.aWhileLater();
        write.findViewById(R.id.btn_next).performClick();
        assertNotNull(MakeFixture.started(write, NewShortVideoPublishActivity.class));
    }

    @Test
    public void recognisingTextWithoutMusicAsksForMusicFirst() throws Exception {
        MakeFixture.loggedIn();
        MakeStoryActivity make = MakeFixture.openMake();
        MakeFixture.tapTool(make, "写字视频");
        HandWritePreviewActivity write = next(make, HandWritePreviewActivity.class);
        DialogFragment ratio = (DialogFragment) write.getSupportFragmentManager().findFragmentByTag("SelectRatioDialog");
        ratio.getDialog().findViewById(R.id.tv_select_radio_cancel).performClick();
        idle(500);
        write.findViewById(R.id.tv_identify_text).performClick();
        idle(300);
        assertEquals("您还没有添加音频", MakeFixture.toast());
    }
}
