package com.brareto.video_text_extract;

import static com.syriRa.VCore.activity.Screens.tapShown;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.brareto.video_text_extract.ui.MainActivity;
import com.syriRa.VCore.activity.Screens;
import com.syriRa.VCore.activity.edit.EditorJobsTest;
import com.syriRa.VCore.activity.member.gold_coin.GoldCoinPayDlg;
import com.zhihu.matisse.ui.MatisseActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.util.ArrayList;

/**
 * Video text extraction, from the make screen's tools tab: a video picked in the gallery plays on
 * the screen, and "extract" first asks an account that is no member to pay for the function with
 * gold coins; unpaid (the server's orders stay unpaid), it goes no further, so no text is taken out.
 */
@RunWith(RobolectricTestRunner.class)
public class TextExtractTest {
    @After
    public void tearDown() {
        Screens.tearDown();
    }

    @Test
    public void extractingAPickedVideosTextAsksForPaymentFirst() throws Exception {
        Screens.loggedInHost();
        MainActivity extract = Screens.started(MainActivity.class,
                EditorJobsTest.tool(com.syriRa.VCore.R.id.ll_video_extract_text));

        // Pick: the gallery answers with a video, which then plays in place of the upload box.
        File video = EditorJobsTest.video("speech.mp4");
        tapShown(extract.findViewById(R.id.uploadView));
        ShadowActivity.IntentForResult gallery = Screens.forResult(extract);
        assertEquals(MatisseActivity.class.getName(), gallery.intent.getComponent().getClassName());
        ArrayList<Uri> uris = new ArrayList<>();
        uris.add(Uri.fromFile(video));
        ArrayList<String> paths = new ArrayList<>();
        paths.add(video.getPath());
        shadowOf(extract).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent()
                .putParcelableArrayListExtra(MatisseActivity.EXTRA_RESULT_SELECTION, uris)
                .putStringArrayListExtra(MatisseActivity.EXTRA_RESULT_SELECTION_PATH, paths));
        Screens.idle();
        Screens.shown(extract.findViewById(R.id.playerView));

        // Extract: the gold coin payment is offered, and unpaid nothing is extracted.
        tapShown(extract.findViewById(R.id.extractTextButton));
        assertTrue("no payment offered, last toast: " + Screens.toast(), Screens.waitFor(() ->
                extract.getSupportFragmentManager().findFragmentByTag("pay") instanceof GoldCoinPayDlg));
        GoldCoinPayDlg offer = (GoldCoinPayDlg) extract.getSupportFragmentManager().findFragmentByTag("pay");
        Screens.shown(offer.requireView().findViewById(com.syriRa.VCore.R.id.tv_need_gold_coin));
        assertEquals(View.GONE, extract.findViewById(R.id.resultLayout).getVisibility());
        assertFalse(new File(extract.getCacheDir(), "temp.mp3").exists());
    }
}
