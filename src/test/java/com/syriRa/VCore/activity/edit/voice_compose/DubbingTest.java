package com.syriRa.VCore.activity.edit.voice_compose;

import static com.syriRa.VCore.activity.Screens.tapShown;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.syriRa.VCore.R;
import com.syriRa.VCore.activity.Screens;
import com.syriRa.VCore.activity.edit.Edit2Fixture;
import com.syriRa.VCore.activity.edit.EditorJobsTest;
import com.syriRa.VCore.activity.make_story_home.MakeFixture;
import com.syrira.common.AppServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Dubbing: lines written on the dubbing channel are made into a voice by the server and saved. */
@RunWith(RobolectricTestRunner.class)
public class DubbingTest {
    private DubbingChannelActivity channel;

    @Before
    public void openChannel() throws Exception {
        AppServer.ensureRunning();
        Screens.loggedInHost();
        // A device, whose media reader reads the voice files that are there.
        com.alibaba.android.arouter.Screens.asOnADevice(RuntimeEnvironment.getApplication());
        // The make screen's tools tab opens the channel once the user is logged in.
        channel = Screens.started(DubbingChannelActivity.class, EditorJobsTest.tool(R.id.ll_item_speech_compose));
    }

    @After
    public void tearDown() {
        Screens.tearDown();
    }

    private void create(String lines) throws Exception {
        MakeFixture.aWhileLater(); // the channel takes a tap within a second of the tools tab's as a double tap
        ((EditText) channel.findViewById(R.id.et_voice_content)).setText(lines);
        tapShown(channel.findViewById(R.id.iv_create_audio));
    }

    @Test
    public void linesBecomeAVoiceThatOpensTheSaveScreen() throws Exception {
        // The single voice page's controls lie whole on the screen (Clear and the rows over it lay below it).
        for (int id : new int[]{R.id.et_voice_content, R.id.iv_hide_keyboard, R.id.tv_clear_text, R.id.tv_half_s, R.id.tv_one_s,
                R.id.tv_two_s, R.id.tv_pre_play, R.id.iv_music_control, R.id.bt_progress_bar, R.id.layout_role, R.id.tv_speed,
                R.id.tv_timbre, R.id.tv_space, R.id.tv_import_audio, R.id.tv_from_audio, R.id.fl_choose_cv, R.id.fl_change_cv_speed,
                R.id.fl_edit_voice, R.id.fl_bg_music, R.id.iv_create_audio}) {
            Screens.assertWhole(channel.findViewById(id));
        }
        // The voice the server makes is downloaded to the user's folder.
        create("今天天气真好");
        Intent[] save = new Intent[1];
        assertTrue(ShadowToast.getTextOfLatestToast(), Edit2Fixture.waitFor(() -> (save[0] = shadowOf(channel).getNextStartedActivity()) != null, 20));
        assertEquals(VcSaveActivity.class.getName(), save[0].getComponent().getClassName());
        assertNotNull(save[0].getStringExtra("audioPath"));
    }

    @Test
    public void aRoleChosenFromTheListComesBackToTheDubbingPage() throws Exception {
        // The first kind's served roles fill its page; a tap on one plays it and offers it: the second one, then the first.
        for (int row = 1; row >= 0; row--) {
            MakeFixture.aWhileLater(); // the channel takes a tap within a second of the tools tab's as a double tap
            tapShown(channel.findViewById(R.id.layout_role));
            VcRoleActivity roles = Screens.started(VcRoleActivity.class, Screens.next(channel));
            RecyclerView list = roles.findViewById(R.id.rv_content);
            assertTrue(Screens.waitFor(() -> list.getAdapter().getItemCount() == 2));
            View shown = list.getLayoutManager().findViewByPosition(row);
            assertNotNull("no row shown: the list is " + list.getHeight() + " px high", shown);
            tapShown(shown);
            tapShown(list.getLayoutManager().findViewByPosition(row).findViewById(R.id.btn_confirm));
            assertTrue(roles.isFinishing());
        }
        assertEquals("音色1", ((TextView) channel.findViewById(R.id.tv_role_name)).getText().toString());
        // The lines are read in the last role's voice (as the server was asked), within its own number of characters:
        // of 350 pasted, the field keeps the role's 300.
        int seen = AppServer.log().length();
        create("换一个声音读给大家听".repeat(35));
        assertTrue(ShadowToast.getTextOfLatestToast(), Edit2Fixture.waitFor(() -> shadowOf(channel).getNextStartedActivity() != null, 20));
        String asked = AppServer.log().substring(seen);
        assertTrue("the server was asked: " + asked, asked.contains("tts.submit voice=xiaogang text="));
        String sent = asked.split("text=")[1].trim();
        assertEquals(sent.length() + " characters sent for a role of 300", 300, sent.length());
        assertEquals("300/300", ((TextView) channel.findViewById(R.id.tv_characters_count)).getText().toString());
    }

    @Test
    public void aDelaySetForAllLinesOutlastsARoleHeardToItsEnd() throws Exception {
        // On the multi voice page the user sets one delay for all lines: the dialog's bar dragged to its end, 3 s.
        MakeFixture.aWhileLater(); // the channel takes a tap within a second of the tools tab's as a double tap
        tapShown(channel.findViewById(R.id.multi_voice_tv));
        TextView delay = delayDialog();
        View bar = delay.getRootView().findViewById(R.id.sb_progress);
        Screens.drag(bar, bar.getWidth() / 2f, bar.getHeight() / 2f, bar.getWidth(), bar.getHeight() / 2f);
        assertEquals("3.0秒", delay.getText().toString());
        Screens.back(delay);
        // On the single voice page a role is heard to its end (under a second) and chosen.
        tapShown(channel.findViewById(R.id.singin_voice_tv));
        tapShown(channel.findViewById(R.id.layout_role));
        VcRoleActivity roles = Screens.started(VcRoleActivity.class, Screens.next(channel));
        RecyclerView list = roles.findViewById(R.id.rv_content);
        assertTrue(Screens.waitFor(() -> list.getAdapter().getItemCount() == 2));
        tapShown(list.getLayoutManager().findViewByPosition(0));
        MakeFixture.idle(3000);
        tapShown(list.getLayoutManager().findViewByPosition(0).findViewById(R.id.btn_confirm));
        // Back on the multi voice page, the delay dialog still shows the 3 s set.
        tapShown(channel.findViewById(R.id.multi_voice_tv));
        assertEquals("3.0秒", delayDialog().getText().toString());
    }

    /** The multi voice page's delay for all lines, its warning agreed to: the delay dialog's shown time. */
    private TextView delayDialog() throws Exception {
        tapShown(channel.findViewById(R.id.unified_delay_tv));
        tapShown(((android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog()).getButton(android.app.AlertDialog.BUTTON_POSITIVE));
        return Screens.shown(((androidx.fragment.app.DialogFragment) channel.getSupportFragmentManager().findFragmentByTag("delay"))
                .getDialog().findViewById(R.id.tv_total_time));
    }

    @Test
    public void tooShortLinesAreRefused() throws Exception {
        create("你好");
        assertTrue(Edit2Fixture.waitFor(() -> "最少需输入3个字符哦".equals(ShadowToast.getTextOfLatestToast()), 5));
        assertNull(shadowOf(channel).getNextStartedActivity());
    }
}
