package com.syrira.dynamicpic;

import static com.syriRa.VCore.activity.Screens.tapShown;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.widget.ImageView;

import com.syriRa.VCore.activity.Screens;
import com.syriRa.VCore.activity.edit.Edit2Fixture;
import com.syriRa.VCore.activity.make_story_home.MakeFixture;
import com.syriRa.VCore.activity.make_story_home.MakeStoryActivity;
import com.syrira.common.AppServer;
import com.syrira.dynamicpic.ai.DynamicPicTaskController;
import com.zhihu.matisse.ui.MatisseActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

/**
 * Dynamic picture: the make screen's banner 人像说唱 opens the editor, which takes the first
 * motion video of the app server's list; a photo picked through the picker and that motion are
 * submitted; the function costs coins, so an unpaid user is offered the coin payment and nothing goes up.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DynamicPicTest {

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

    private static Bitmap drawn(android.view.View view) {
        Bitmap drawn = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new android.graphics.Canvas(drawn));
        return drawn;
    }

    @After
    public void tearDown() {
        DynamicPicTaskController.unlocked = false;
        DynamicPicTaskController.saveCachedTaskId("");
        Screens.tearDown();
    }

    @Test
    public void aPhotoWithAMotionIsSubmittedToTheCoinPayment() throws Exception {
        AppServer.ensureRunning();
        Edit2Fixture.login();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // a phone with about 4 GB free (else the make screen opens on its storage-low warning)
        org.robolectric.shadows.ShadowStatFs.registerStats(android.os.Environment.getDataDirectory(), 1000000, 1000000, 1000000);
        MakeFixture.freshStart();
        MakeStoryActivity make = MakeFixture.openMake();
        MakeFixture.tapBanner(make, "人像说唱");
        DynamicPicEditActivity editor = MakeFixture.next(make, DynamicPicEditActivity.class);

        // the first motion video of the list is downloaded and becomes the motion (and its sound):
        // its picture shows
        ImageView motion = editor.findViewById(R.id.iv_original_video);
        assertTrue(await(() -> motion.getDrawable() != null));

        // a photo of the user's, picked through the picker
        File photo = new File(app.getFilesDir(), "dynamic_photo.png");
        Bitmap bitmap = Bitmap.createBitmap(120, 160, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // the two local buttons show apart (the picture's and the video's); the picture's picks a picture
        assertFalse(drawn(editor.findViewById(R.id.iv_local_pic)).sameAs(drawn(editor.findViewById(R.id.iv_local_video))));
        tapShown(editor.findViewById(R.id.iv_local_pic));
        DynamicPicSelectMediaActivity select = Robolectric.buildActivity(DynamicPicSelectMediaActivity.class,
                shadowOf(editor).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        Intent pick = Screens.forResult(select).intent;
        assertEquals(MatisseActivity.class.getName(), pick.getComponent().getClassName());
        ArrayList<Uri> chosen = new ArrayList<>();
        chosen.add(Uri.fromFile(photo));
        shadowOf(select).receiveResult(pick, Activity.RESULT_OK,
                new Intent().putParcelableArrayListExtra(MatisseActivity.EXTRA_RESULT_SELECTION, chosen));
        assertTrue(select.isFinishing());
        // the editor shows the user's photo in place of the served portrait
        ImageView picture = editor.findViewById(R.id.iv_pic);
        assertTrue(await(() -> picture.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) picture.getDrawable()).getBitmap().getPixel(10, 10) == Color.BLUE));

        // submit: the function costs coins that the user has not paid, so the coin payment is offered and
        // nothing is uploaded or started
        // taps closer than two seconds (of the app's clock) to the last one are dropped
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        tapShown(editor.findViewById(R.id.tv_complete));
        assertTrue(await(() -> editor.getSupportFragmentManager().findFragmentByTag("GoldCoinPayDlg") != null));
        assertFalse(DynamicPicTaskController.unlocked);
        assertNull(shadowOf(editor).getNextStartedActivity());
    }
}
