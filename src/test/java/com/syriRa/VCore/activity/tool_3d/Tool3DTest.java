/*
 * Drives the 3D tool screen through a Robolectric test: it opens the tool, taps the first template
 * of the first tab, and reuses the SXVE editor flow to make and export that template. It then
 * checks saving on the success screen. Saving a GIF depends on the video size reported by the
 * player, so the test first checks that an early tap does nothing. It then feeds the size of an
 * FFmpeg-extracted frame into the player's listener and inspects the written GIF.
 */
package com.syriRa.VCore.activity.tool_3d;

import static com.syriRa.VCore.activity.Screens.tapShown;

import static com.syriRa.VCore.activity.make_story_home.MakeFixture.idle;
import static com.syriRa.VCore.activity.make_story_home.MakeFixture.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.google.android.material.tabs.TabLayout;
import com.syriRa.VCore.R;
import com.syriRa.VCore.activity.Screens;
import com.syriRa.VCore.activity.edit.EditorJobsTest;
import com.syriRa.VCore.activity.make_story_home.MakeFixture;
import com.syriRa.VCore.activity.sxve.SxveTemplateTest;
import com.syriRa.VCore.activity.sxve.TemplateEditActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class Tool3DTest {

    @After
    public void tearDown() {
        // Resetting after each test keeps fixture state set up by one test from carrying into the
        // next.
        MakeFixture.reset();
    }

    @Test
    public void aThreeDWorkIsMadeFromTheToolsTabAndSavedOnTheSuccessScreen() throws Exception {
        MakeFixture.loggedIn();
        Tool3DActivity tool = Screens.started(Tool3DActivity.class, EditorJobsTest.tool(R.id.ll_3d_tool));
        assertEquals(2, ((TabLayout) tool.findViewById(R.id.tabLayout)).getTabCount());

        // A 3D prop template of the first tab is made as a template of type 1, which ends on the success screen.
        androidx.viewpager.widget.ViewPager pages = tool.findViewById(R.id.viewPager);
        // The first page is taken straight from the pager's adapter, so its list can be reached
        // without swiping.
        androidx.fragment.app.Fragment page = ((com.syrira.common.view.FragmentTabAdapter) pages.getAdapter()).getItem(0);
        com.syriRa.VCore.activity.make_ae.AeTemplatesTest.clickItem(page.getView().findViewById(R.id.rv_content), 0);
        // The detail screen started by the item tap goes through the shared make flow, which waits
        // until the editor's asset group has loaded.
        TemplateEditActivity edit = SxveTemplateTest.make(next(tool, com.syriRa.VCore.activity.make_ae.AEDetailActivity.class));
        MakeFixture.aWhileLater();
        tapShown(edit.findViewById(R.id.btn_export));
        android.content.Intent done = MakeFixture.started(edit, MakeTool3DSuccessActivity.class);
        // Robolectric only records the started intent, so the success activity is built from it by
        // hand.
        MakeTool3DSuccessActivity success = org.robolectric.Robolectric.buildActivity(MakeTool3DSuccessActivity.class, done).setup().get();
        idle(300);
        assertTrue(new File(success.videoPath).length() > 0);

        // Saving as GIF before the player knows the video's size is ignored.
        android.app.Dialog before = ShadowDialog.getLatestDialog();
        tapShown(success.findViewById(R.id.saveToGIF));
        idle(300);
        // The same latest dialog as before the tap means no dialog opened.
        org.junit.Assert.assertSame(before, ShadowDialog.getLatestDialog());

        tapShown(success.findViewById(R.id.saveToMP4));
        assertTrue(MakeFixture.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()));
        assertTrue(ShadowDialog.getLatestDialog() instanceof com.afollestad.materialdialogs.MaterialDialog);
        // A null toast means no error message was shown while saving the MP4.
        assertNull(MakeFixture.toast());

        // Once its player tells the video's size, as a device's does, the GIF is saved with its longer side 350 px, in the
        // video's shape.
        com.afollestad.materialdialogs.MaterialDialog saved = (com.afollestad.materialdialogs.MaterialDialog) ShadowDialog.getLatestDialog();
        tapShown(saved.getActionButton(com.afollestad.materialdialogs.DialogAction.POSITIVE));
        File frame = new File(success.getCacheDir(), "frame.png");
        // FFmpeg returns 0 on success; -frames:v 1 writes only the first frame, and -y overwrites
        // any frame.png left in the cache.
        assertEquals(0, com.arthenica.mobileffmpeg.FFmpeg.execute("-i " + success.videoPath + " -frames:v 1 -y " + frame, " "));
        android.graphics.Bitmap picture = android.graphics.BitmapFactory.decodeFile(frame.getPath());
        // The player's size listener is reached through reflection and called with the frame's
        // size, as a device's player would report it.
        android.media.MediaPlayer player = ReflectionHelpers.getField(success.findViewById(R.id.video_player), "mediaPlayer");
        ReflectionHelpers.<android.media.MediaPlayer.OnVideoSizeChangedListener>getField(player, "mOnVideoSizeChangedListener")
                .onVideoSizeChanged(player, picture.getWidth(), picture.getHeight());
        tapShown(success.findViewById(R.id.saveToGIF));
        boolean shown = MakeFixture.waitFor(() -> ShadowDialog.getLatestDialog() != saved && ShadowDialog.getLatestDialog().isShowing());
        assertTrue("no GIF saved, last toast: " + MakeFixture.toast(), shown);
        String name = new File(success.videoPath).getName();
        // The GIF sits in the camera directory under the video's base name, so clip.mp4 gives
        // clip.gif.
        byte[] gif = java.nio.file.Files.readAllBytes(new File(com.syriRa.VCore.core.DirectoryManager.getInstance().getCameraAbsoluteDir(),
                name.substring(0, name.lastIndexOf('.')) + ".gif").toPath());
        // After the six-byte signature, the GIF header holds width and height as little-endian
        // 16-bit values; bytes 0x5E 0x01 give 350.
        int wide = (gif[6] & 255) | (gif[7] & 255) << 8, high = (gif[8] & 255) | (gif[9] & 255) << 8;
        // The shape check cross-multiplies the sides. For a 720x1280 video and a 197x350 GIF,
        // 197*1280 minus 350*720 is 160, which is below the tolerance of 2000 and so allows one
        // pixel of rounding.
        assertTrue("a " + new String(gif, 0, 6) + " of " + wide + "x" + high + " for the " + picture.getWidth() + "x" + picture.getHeight()
                + " video", new String(gif, 0, 6).equals("GIF89a") && Math.max(wide, high) == 350
                && Math.abs(wide * picture.getHeight() - high * picture.getWidth()) < picture.getWidth() + picture.getHeight());
    }
}
