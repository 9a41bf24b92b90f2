package com.syriRa.VCore.activity.phantom3d;

import static com.syriRa.VCore.activity.Screens.tapShown;

import static com.syriRa.VCore.activity.make_story_home.MakeFixture.idle;
import static com.syriRa.VCore.activity.make_story_home.MakeFixture.next;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;

import androidx.fragment.app.DialogFragment;

import com.syriRa.VCore.R;
import com.syriRa.VCore.activity.Screens;
import com.syriRa.VCore.activity.make_story_home.MakeFixture;
import com.syriRa.VCore.activity.make_story_home.MakeStoryActivity;
import com.syriRa.VCore.activity.phantom3d.widget.StickerOverlay;
import com.syriRa.VCore.activity.publish.NewShortVideoPublishActivity;
import com.shixing.sxvideoengine.SXPlayerSurfaceView;
import com.zhihu.matisse.ui.MatisseActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class Phantom3DTest {

    @After
    public void tearDown() {
        MakeFixture.reset();
    }

    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE) // the banner is told by its drawn cover
    public void aPickedPhotoFillsThePanoramaWhichIsPreviewedAndSaved() throws Exception {
        MakeFixture.loggedIn();
        MakeStoryActivity make = MakeFixture.openMake();
        MakeFixture.tapBanner(make, "全景3D");
        PhantomHomePageActivity home = next(make, PhantomHomePageActivity.class);

        // The background downloaded from the server's first item asks for a photo for its slot.
        Intent gallery = MakeFixture.started(home, MatisseActivity.class);
        String mine = MakeFixture.photo("mine.png", Color.RED);
        Intent picked = new Intent().putParcelableArrayListExtra(MatisseActivity.EXTRA_RESULT_SELECTION,
                new ArrayList<>(Collections.singletonList(Uri.fromFile(new File(mine)))));
        shadowOf(home).receiveResult(gallery, Activity.RESULT_OK, picked);
        idle(500);

        // The replace sheet lies on its own ground, its slots' names read on it. The background's slot, its picture
        // tapped, offers its replacing and cutting by their words, on a ground of their own; replacing opens the gallery.
        tapShown(home.findViewById(R.id.tv_replace_bg));
        idle(300);
        android.app.Dialog replaceSheet = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        androidx.recyclerview.widget.RecyclerView slots = replaceSheet.findViewById(R.id.ry_animal_atom);
        assertTrue(MakeFixture.waitFor(() -> slots.getChildCount() > 0));
        MakeFixture.assertOnItsGround((View) slots.getParent());
        MakeFixture.aWhileLater();
        tapShown(slots.getChildAt(0).findViewById(R.id.iv_picture));
        android.widget.PopupWindow popup = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertNotNull("the slot's picture takes no tap", popup);
        View menu = popup.getContentView();
        View replace = Screens.shown(menu.findViewById(R.id.ll_replace));
        assertNotNull(MakeFixture.findByText(replace, "替换"));
        assertNotNull(MakeFixture.findByText(menu.findViewById(R.id.ll_crop), "裁剪"));
        MakeFixture.assertOnItsGround((View) replace.getParent());
        tapShown(replace);
        assertTrue(MatisseActivity.class.getName().equals(Screens.forResult(home).intent.getComponent().getClassName()));
        tapShown(replaceSheet.findViewById(R.id.iv_dialog_close));
        idle(300);

        tapShown(home.findViewById(R.id.tv_video_preview));
        assertNotNull(MakeFixture.started(home, NewShortVideoPublishActivity.class));
    }

    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE) // the banner is told by its drawn cover
    public void anElementPickedInTheSheetIsPutOnThePanorama() throws Exception {
        MakeFixture.loggedIn();
        MakeStoryActivity make = MakeFixture.openMake();
        MakeFixture.tapBanner(make, "全景3D");
        PhantomHomePageActivity home = next(make, PhantomHomePageActivity.class);
        // The gallery opened for the background's slot is left with back.
        shadowOf(home).receiveResult(MakeFixture.started(home, MatisseActivity.class), Activity.RESULT_CANCELED, null);
        idle(500);

        tapShown(home.findViewById(R.id.tv_3d_atom));
        idle(500);
        View sheet = ((DialogFragment) home.getSupportFragmentManager().findFragmentByTag("PhantomDialogFragment3D")).getView();
        assertTrue(MakeFixture.waitFor(() -> MakeFixture.findByText(sheet, "3D元素1") != null));
        View element = MakeFixture.findByText(sheet, "3D元素1");
        MakeFixture.assertOnItsGround(sheet);
        MakeFixture.aWhileLater();
        View item = (View) element.getParent();
        Screens.tapShown(item);
        // The served element is downloaded and unpacked into the app's cache.
        assertTrue(MakeFixture.waitFor(() -> new File(home.getExternalCacheDir(), "sticker/phantom_element/config.json").isFile()));
        idle(200);
        tapShown(sheet.findViewById(R.id.iv_dialog_close));
        idle(200);

        // The element lies in the middle of the 720x1280 picture that the player fits into its top
        // left; tapped there, it is framed with its handles.
        float scale = ((SXPlayerSurfaceView) home.findViewById(R.id.sxp_video_temp)).getScale();
        StickerOverlay overlay = home.findViewById(R.id.sticker_mask);
        Bitmap before = Bitmap.createBitmap(overlay.getWidth(), overlay.getHeight(), Bitmap.Config.ARGB_8888);
        overlay.draw(new Canvas(before));
        Screens.tap(Screens.shown(overlay), 360 * scale, 640 * scale);
        Bitmap framed = Bitmap.createBitmap(overlay.getWidth(), overlay.getHeight(), Bitmap.Config.ARGB_8888);
        overlay.draw(new Canvas(framed));
        assertTrue(MakeFixture.toast(), !framed.sameAs(before));

        // Its edit handle opens the element's preview, where the user puts a wide photo of a disc into its square slot:
        // the preview shows the disc round, and so does the video made of it.
        float[] handles = org.robolectric.util.ReflectionHelpers.getField(overlay, "mappedFramePoints");
        Screens.tap(overlay, handles[2], handles[3]);
        Phantom3DElementPreviewActivity preview = next(home, Phantom3DElementPreviewActivity.class);
        android.widget.FrameLayout slots = preview.findViewById(R.id.edit_view_container);
        assertTrue(MakeFixture.waitFor(() -> slots.getChildCount() > 0));
        tapShown(slots.getChildAt(0));
        com.syriRa.VCore.activity.edit.music_effect.SelectMediaActivity media = next(preview,
                com.syriRa.VCore.activity.edit.music_effect.SelectMediaActivity.class);
        Bitmap disc = Bitmap.createBitmap(480, 240, Bitmap.Config.ARGB_8888);
        disc.eraseColor(Color.WHITE);
        android.graphics.Paint red = new android.graphics.Paint();
        red.setColor(Color.RED);
        new Canvas(disc).drawCircle(240, 120, 120, red);
        File round = new File(preview.getExternalFilesDir(null), "round.png");
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(round)) {
            disc.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(media).receiveResult(MakeFixture.started(media, MatisseActivity.class), Activity.RESULT_OK, new Intent()
                .putParcelableArrayListExtra(MatisseActivity.EXTRA_RESULT_SELECTION, new ArrayList<>(Collections.singletonList(Uri.fromFile(round)))));
        idle(500);
        View slot = slots.getChildAt(0);
        Bitmap shown = Bitmap.createBitmap(slot.getWidth(), slot.getHeight(), Bitmap.Config.ARGB_8888);
        slot.draw(new Canvas(shown));
        assertRound("the disc is shown", shown);

        // Its 完成 puts the photo on the panorama; the video made of it shows the disc round.
        MakeFixture.aWhileLater(); // 完成 takes no tap within 2 s (real time) of the last one
        tapShown(preview.findViewById(R.id.btn_done));
        assertTrue(MakeFixture.waitFor(preview::isFinishing));
        shadowOf(home).receiveResult(preview.getIntent(), shadowOf(preview).getResultCode(), shadowOf(preview).getResultIntent());
        idle(300);
        MakeFixture.aWhileLater(); // and 预览 none within a second of 完成's
        tapShown(home.findViewById(R.id.tv_video_preview));
        com.syriRa.VCore.entity.Story story = org.robolectric.util.ReflectionHelpers.getField(
                MakeFixture.started(home, NewShortVideoPublishActivity.class).getSerializableExtra("params"), "story");
        assertRound("the disc is in the video", MakeFixture.frameAt(story.url, 1));
    }

    /** The red in the picture spans as many pixels across as down (to a few, a video's blur), and some. */
    private static void assertRound(String what, Bitmap picture) {
        int[] reds = {picture.getWidth(), picture.getHeight(), -1, -1}; // left, top, right, bottom
        for (int x = 0; x < picture.getWidth(); x++) {
            for (int y = 0; y < picture.getHeight(); y++) {
                int pixel = picture.getPixel(x, y);
                if (Color.red(pixel) > 200 && Color.green(pixel) < 60 && Color.blue(pixel) < 60) {
                    reds = new int[]{Math.min(reds[0], x), Math.min(reds[1], y), Math.max(reds[2], x), Math.max(reds[3], y)};
                }
            }
        }
        int wide = reds[2] - reds[0] + 1, high = reds[3] - reds[1] + 1;
        assertTrue(what + " " + wide + "x" + high + " px", wide > 0 && Math.abs(wide - high) <= 2);
    }

}
