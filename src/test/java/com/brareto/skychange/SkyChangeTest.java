package com.brareto.skychange;

import static com.syriRa.VCore.activity.Screens.tapShown;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.brareto.skychange.adapter.SkyBgAdapter;
import com.brareto.skychange.util.StoragePaths;
import com.brareto.skychange.view.dialog.BgSelectDialog;
import com.syriRa.VCore.activity.Screens;
import com.syrira.common.AppServer;
import com.zhihu.matisse.ui.MatisseActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

/**
 * Sky change: the route opens the editor, a photo picked through the picker is cut out at the
 * app server (the replacement), a sky picked in the sky dialog plays behind it, and "next"
 * exports the two and hands the video on to publishing; "next" before any photo is refused.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SkyChangeTest {

    private static boolean await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + com.syriRa.VCore.activity.Screens.PATIENCE_MS;
        for (int i = 0; i < 300 || System.currentTimeMillis() < end; i++) {
            if (done.getAsBoolean()) {
                return true;
            }
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        return false;
    }

    private static RecyclerView filledList(View view) {
        if (view instanceof RecyclerView && ((RecyclerView) view).getChildCount() > 1) {
            return (RecyclerView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                RecyclerView found = filledList(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Tells the host's media player (which cannot decode here) that the sky of this id is a video. */
    private static void playable(String skyId) {
        String path = StoragePaths.getInstance(RuntimeEnvironment.getApplication()).getScribeVideoDir()
                + "/scribe_bg_" + skyId + ".mp4";
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(15000, 0));
    }

    @After
    public void tearDown() {
        Screens.tearDown();
    }

    @Test
    public void picksAPhotoAndASkyAndSavesTheVideo() throws Exception {
        AppServer.ensureRunning();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ARouter.getInstance().build("/sky_change/main").navigation();
        Intent route = shadowOf(app).getNextStartedActivity();
        ActivityController<SkyChangeActivity> controller = Robolectric.buildActivity(SkyChangeActivity.class, route).setup();
        SkyChangeActivity screen = controller.get();
        shadowOf(Looper.getMainLooper()).idle();

        // the screen starts with the first sky of the app server's list (its first tag's first)
        playable("1");
        View skyVideo = ((ViewGroup) screen.findViewById(R.id.sky_video_bg)).getChildAt(0);
        assertTrue(await(() -> skyVideo.getVisibility() == View.VISIBLE));

        // the music button says what it is (not the platform's ▶)
        Screens.assertPicturesApart(((android.widget.ImageView) Screens.shown(screen.findViewById(R.id.sky_iv_music_click))).getDrawable(),
                screen.getDrawable(android.R.drawable.ic_media_play));

        // "next" with no photo yet is refused
        tapShown(screen.findViewById(R.id.sky_btn_next_click));
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("请选择"));

        // a landscape (blue sky over a green meadow), picked the way the screen asks for it
        File photo = new File(app.getFilesDir(), "sky_photo.png");
        Bitmap bitmap = Bitmap.createBitmap(120, 80, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(40, 140, 40));
        android.graphics.Canvas land = new android.graphics.Canvas(bitmap);
        land.clipRect(0, 0, 120, 40);
        land.drawColor(Color.rgb(100, 160, 230));
        try (FileOutputStream out = new FileOutputStream(photo)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        tapShown(screen.findViewById(R.id.sky_iv_replace_click));
        ShadowActivity.PermissionsRequest asked = shadowOf(screen).getLastRequestedPermission(); // the system's dialog: allowed
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, Screens.forResult(screen).intent.getAction());
        screen.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        Intent pick = Screens.forResult(screen).intent;
        assertEquals(MatisseActivity.class.getName(), pick.getComponent().getClassName());
        ArrayList<Uri> chosen = new ArrayList<>();
        chosen.add(Uri.fromFile(photo));
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK,
                new Intent().putParcelableArrayListExtra(MatisseActivity.EXTRA_RESULT_SELECTION, chosen));

        // a sky, picked in the sky dialog
        tapShown(screen.findViewById(R.id.sky_tv_sky_click));
        BgSelectDialog[] dialog = new BgSelectDialog[1];
        RecyclerView[] skies = new RecyclerView[1];
        assertTrue(await(() -> {
            dialog[0] = (BgSelectDialog) screen.getSupportFragmentManager().findFragmentByTag("BgSelectDialog");
            skies[0] = dialog[0] == null || dialog[0].getView() == null ? null : filledList(dialog[0].getView());
            return skies[0] != null;
        }));
        String sky = ((SkyBgAdapter) skies[0].getAdapter()).getData().get(1).getId();
        playable(sky);
        com.syriRa.VCore.activity.make_story_home.MakeFixture.assertOnItsGround(dialog[0].requireView()); // the sheet's words read on its ground
        tapShown(skies[0].findViewHolderForAdapterPosition(1).itemView);
        assertTrue(await(() -> sky.equals(dialog[0].getPicBgId())));
        tapShown(dialog[0].requireView().findViewById(R.id.ivClose)); // the sky dialog closed

        // "next" exports once the cut-out is in (the processing dialog closed, the sky playing behind it), and hands the
        // video on
        assertTrue("the cut-out", await(() -> ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing)
                && skyVideo.getVisibility() == View.VISIBLE));
        // the meadow stays under the new sky: the sky is cut away, the meadow is not
        Bitmap shown = ((android.graphics.drawable.BitmapDrawable) ((android.widget.ImageView) screen.findViewById(R.id.sky_image_bg)).getDrawable()).getBitmap();
        assertEquals(0, Color.alpha(shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 8)));
        assertEquals(Color.rgb(40, 140, 40), shown.getPixel(shown.getWidth() / 2, shown.getHeight() * 7 / 8));
        tapShown(screen.findViewById(R.id.sky_btn_next_click));
        Intent[] publish = new Intent[1];
        assertTrue("the export", await(() -> (publish[0] = shadowOf(app).getNextStartedActivity()) != null));
        assertNotNull(publish[0].getStringExtra("filePath"));
        assertEquals("43", publish[0].getStringExtra("aeId"));
        controller.pause().stop().destroy();
    }
}
