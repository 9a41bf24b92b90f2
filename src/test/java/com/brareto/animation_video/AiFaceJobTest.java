package com.brareto.animation_video;

import static com.syriRa.VCore.activity.Screens.tapShown;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;

import com.brareto.changeface.R;
import com.brareto.changeface.ui.FaceHomeActivity;
import com.syriRa.VCore.activity.Screens;
import com.syriRa.VCore.activity.make_story_home.MakeFixture;
import com.syriRa.VCore.activity.make_story_home.MakeStoryActivity;
import com.yalantis.ucrop.UCropActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;

/**
 * AI face (job 6), as far as a user gets here: from the make screen's 人像渐变 tool, the face
 * screen takes a photo from the album, crops its face area in the cropper, and checks the crop for
 * a face. It stops there: face landmark detection is an engine not rebuilt here (README: the
 * facemorpher stand-in finds no faces), so every photo is refused with the app's hint and "Face
 * portrait" stays off; the styles, the upload, the wait screen and the result are out of reach.
 */
@RunWith(RobolectricTestRunner.class)
public class AiFaceJobTest {
    @After
    public void tearDown() {
        Screens.tearDown();
    }

    @Test
    public void aCroppedPhotoWithNoFaceFoundIsRefused() throws Exception {
        Screens.loggedInHost();
        AnimVideoFixture.registerHost();
        AnimVideoFixture.bindModuleLayouts();
        MakeStoryActivity make = MakeFixture.openMake();
        MakeFixture.tapTool(make, "人像渐变");
        FaceHomeActivity face = Screens.open(FaceHomeActivity.class, MakeFixture.started(make, FaceHomeActivity.class));
        ShadowActivity home = shadowOf(face);
        AnimVideoFixture.skipGuide(face);

        // Pick: the album answers with a photo.
        File photo = new File(face.getCacheDir(), "portrait.png");
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(200, 120, 90));
        try (FileOutputStream out = new FileOutputStream(photo)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        tapShown(face.findViewById(R.id.iv_face_pic));
        ShadowActivity.IntentForResult album = Screens.forResult(face);
        assertEquals(Intent.ACTION_PICK, album.intent.getAction());
        home.receiveResult(album.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));

        // The face area: the cropper's square crop, done, and its answer passed on.
        ShadowActivity.IntentForResult crop = Screens.forResult(face);
        UCropActivity cropper = Screens.open(UCropActivity.class, crop.intent);
        tapShown(MakeFixture.findByText(cropper.getWindow().getDecorView(), "完成"));
        AnimVideoFixture.waitUntil("the crop", cropper::isFinishing);
        home.receiveResult(crop.intent, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
        Screens.idle();

        // The crop holds no face that the app finds: refused, and "Face portrait" stays off (a tap opens no styles).
        assertEquals("请选择带有完整人脸的照片", Screens.toast());
        View portrait = face.findViewById(R.id.tv_face_portrait);
        assertFalse(portrait.isEnabled());
        tapShown(portrait);
        assertNull(face.getSupportFragmentManager().findFragmentByTag("faceAttributeDlg"));
    }
}
