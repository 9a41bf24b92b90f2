package com.brareto.animation_video;

import static com.syriRa.VCore.activity.Screens.tapShown;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.brareto.changeface.R;
import com.brareto.changeface.ui.FaceAiCommonWaitActivity;
import com.brareto.changeface.ui.FaceHomeActivity;
import com.syriRa.VCore.activity.Screens;
import com.syriRa.VCore.activity.make_story_home.MakeFixture;
import com.syriRa.VCore.activity.make_story_home.MakeStoryActivity;
import com.yalantis.ucrop.UCropActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;

/**
 * AI face (job 6), from the make screen's 人像渐变 tool: the face screen takes photos from the album
 * through the cropper, refuses one with no face (the facemorpher stand-in finds faces with OpenCV),
 * makes shots of the portrait by a style (Face portrait, the wait screen), adds a second face photo
 * as a shot, its duration sheet says what it sets, Music preview makes the gradient video from the
 * one photo to the other, and the background sheet blurs a photo behind the shots.
 */
@RunWith(RobolectricTestRunner.class)
public class AiFaceJobTest {
    @After
    public void tearDown() {
        Screens.tearDown();
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void twoFacePhotosAreTakenAndAPictureWithNoFaceIsRefused() throws Exception {
        Screens.loggedInHost();
        AnimVideoFixture.registerHost();
        AnimVideoFixture.bindModuleLayouts();
        com.alibaba.android.arouter.Screens.asOnADevice(org.robolectric.RuntimeEnvironment.getApplication()); // its media reader reads the style's music
        MakeStoryActivity make = MakeFixture.openMake();
        MakeFixture.tapTool(make, "人像渐变");
        FaceHomeActivity face = Screens.open(FaceHomeActivity.class, MakeFixture.started(make, FaceHomeActivity.class));
        AnimVideoFixture.skipGuide(face);

        // A picture with no face: refused, and "Face portrait" stays off (a tap opens no styles).
        Bitmap plain = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        plain.eraseColor(Color.rgb(200, 120, 90));
        pick(face, face.findViewById(R.id.iv_face_pic), saved(face, "plain.png", plain));
        assertEquals("请选择带有完整人脸的照片", Screens.toast());
        View portrait = face.findViewById(R.id.tv_face_portrait);
        assertFalse(portrait.isEnabled());
        tapShown(portrait);
        assertNull(face.getSupportFragmentManager().findFragmentByTag("faceAttributeDlg"));

        // A face photo (the astronaut portrait) is taken as the portrait.
        Bitmap astronaut = BitmapFactory.decodeStream(getClass().getResourceAsStream("/face/astronaut.jpg"));
        pick(face, face.findViewById(R.id.iv_face_pic), saved(face, "astronaut.png", astronaut));
        assertTrue(portrait.isEnabled());
        tapShown(portrait);

        // Face portrait: a style of the first tag, added as shots; the wait screen hands back the result.
        View styles = sheet(face, "faceAttributeDlg");
        AnimVideoFixture.waitUntil("the styles", () -> MakeFixture.findByText(styles, "人像1") != null);
        // The styles' names read on the sheet, and their pictures are told apart.
        android.widget.ImageView one = ((View) MakeFixture.findByText(styles, "人像1").getParent()).findViewById(R.id.face_iv_hair_style);
        android.widget.ImageView three = ((View) MakeFixture.findByText(styles, "人像3").getParent()).findViewById(R.id.face_iv_hair_style);
        AnimVideoFixture.waitUntil("the style pictures", () -> one.getDrawable() != null && three.getDrawable() != null);
        Screens.assertTextsRead(styles);
        Screens.assertPicturesApart(one.getDrawable(), three.getDrawable());
        tapShown(MakeFixture.findByText(styles, "人像1"));
        View replace = sheet(face, "replace");
        tapShown(replace.findViewById(R.id.tv_add));
        // The result is fetched as on a device: its requests and download run on threads of their own.
        Screens.requestsApart();
        FaceAiCommonWaitActivity wait = Screens.open(FaceAiCommonWaitActivity.class, MakeFixture.started(face, FaceAiCommonWaitActivity.class));
        AnimVideoFixture.waitUntil("the result", wait::isFinishing);
        RecyclerView shots = face.findViewById(R.id.face_rv_generate);
        AnimVideoFixture.waitUntil("the shot", () -> shots.getAdapter().getItemCount() == 1);

        // A second face photo (the portrait mirrored) is added as a shot.
        Bitmap mirrored = mirrored(astronaut);
        pick(face, face.findViewById(R.id.tv_face_icon_add_page), saved(face, "mirrored.png", mirrored));
        AnimVideoFixture.waitUntil("the second shot", () -> shots.getAdapter().getItemCount() == 2);

        // The duration sheet says what each slider sets and the total.
        tapShown(face.findViewById(R.id.tv_face_duration));
        View durations = sheet(face, "faceDurationDlg");
        for (String words : new String[]{"Shot time (added to each gradient's length)", "Transition time (added to each gradient's length)", "Total (s): "}) {
            Screens.shown(MakeFixture.findByText(durations, words));
        }
        Screens.assertTextsRead(durations);
        tapShown(durations.findViewById(R.id.face_iv_duration_close));

        // Music preview makes the gradient video (the style's music), handed to the publish screen.
        tapShown(face.findViewById(R.id.face_btn_music_preview));
        // Under the video the style's music is laid end to end, as long as the video at least.
        com.meicam.sdk.NvsTimeline[] made = new com.meicam.sdk.NvsTimeline[1];
        assertTrue("the video is made", Screens.waitFor(() -> (made[0] = org.robolectric.util.ReflectionHelpers.getField(
                com.meicam.sdk.NvsStreamingContext.getInstance(), "running")) != null, 60));
        assertTrue("the music stops before the video's end",
                made[0].getAudioTrackByIndex(0).getDuration() >= made[0].getVideoTrackByIndex(0).getDuration());
        Intent[] publish = new Intent[1];
        assertTrue("the publish screen", Screens.waitFor(() -> (publish[0] = shadowOf(face).getNextStartedActivity()) != null, 60));
        assertEquals("com.syriRa.VCore.activity.publish.NewShortVideoPublishActivity", publish[0].getComponent().getClassName());
        File video = new File(face.getExternalCacheDir(), "ai_face.mp4");
        assertTrue("the video is written", video.length() > 0);
        // Its frames show both photos: it starts on the portrait and ends on the mirrored one, each the other's mirror.
        Bitmap first = picture(video, "-ss 0"), last = picture(video, "-sseof -0.1");
        assertTrue("the last picture is not the first one mirrored", apart(mirrored(first), last) * 5 < apart(first, last));

        // The ending sheet: 颗粒放大 makes its video, its last picture held as long as the delay's words say (4 s, not one frame's 0.11 s).
        int plainMs = com.alibaba.android.arouter.Screens.decoded(video.getPath()).duration;
        tapShown(face.findViewById(R.id.tv_face_ani));
        View endings = sheet(face, "faceEndingAniDlg");
        Screens.shown(MakeFixture.findByText(endings, "延时4秒"));
        tapShown(endings.findViewById(R.id.face_rl_grain));
        tapShown(endings.findViewById(R.id.face_iv_ab_close));
        assertTrue(video.delete());
        tapShown(face.findViewById(R.id.face_btn_music_preview));
        assertTrue("the 颗粒放大 video", Screens.waitFor(() -> shadowOf(face).getNextStartedActivity() != null, 60));
        assertEquals("the last picture held", 4000 - 111, com.alibaba.android.arouter.Screens.decoded(video.getPath()).duration - plainMs, 100);

        // The background sheet: 50% shows a photo blurred behind the shots (and in the next video).
        android.widget.ImageView preview = face.findViewById(R.id.face_pv_paging_preview);
        Object unblurred = preview.getDrawable();
        tapShown(face.findViewById(R.id.tv_face_background));
        View background = sheet(face, "faceViewBgDlg");
        tapShown(background.findViewById(R.id.face_iv_trans_50));
        assertTrue("the blurred background", preview.isShown() && preview.getDrawable() != null && preview.getDrawable() != unblurred);
        tapShown(background.findViewById(R.id.face_iv_bg_close));
    }

    /** The video's picture where ffmpeg's seek puts it (-ss 0: its first, -sseof -0.1: its last), made small. */
    private static Bitmap picture(File video, String seek) throws Exception {
        File picture = File.createTempFile("frame", ".png");
        assertEquals(0, com.arthenica.mobileffmpeg.FFmpeg.execute(seek + " -i " + video + " -frames:v 1 -y " + picture, " "));
        return Bitmap.createScaledBitmap(BitmapFactory.decodeFile(picture.getPath()), 36, 64, true);
    }

    /** How far apart two pictures of one size are: their colours' mean difference, per pixel and channel. */
    private static double apart(Bitmap a, Bitmap b) {
        long sum = 0;
        for (int y = 0; y < a.getHeight(); y++) {
            for (int x = 0; x < a.getWidth(); x++) {
                int p = a.getPixel(x, y), q = b.getPixel(x, y);
                sum += Math.abs(Color.red(p) - Color.red(q)) + Math.abs(Color.green(p) - Color.green(q)) + Math.abs(Color.blue(p) - Color.blue(q));
            }
        }
        return sum / (3.0 * a.getWidth() * a.getHeight());
    }

    /** The picture mirrored left to right. */
    private static Bitmap mirrored(Bitmap picture) {
        int w = picture.getWidth(), h = picture.getHeight();
        int[] row = new int[w];
        Bitmap mirrored = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < h; y++) {
            picture.getPixels(row, 0, w, 0, y, w, 1);
            for (int x = 0; x < w / 2; x++) {
                int c = row[x];
                row[x] = row[w - 1 - x];
                row[w - 1 - x] = c;
            }
            mirrored.setPixels(row, 0, w, 0, y, w, 1);
        }
        return mirrored;
    }

    /** The shown sheet of the tag, its view. */
    private static View sheet(FaceHomeActivity face, String tag) throws InterruptedException {
        AnimVideoFixture.waitUntil(tag, () -> face.getSupportFragmentManager().findFragmentByTag(tag) != null
                && ((DialogFragment) face.getSupportFragmentManager().findFragmentByTag(tag)).getView() != null);
        Screens.idle();
        return ((DialogFragment) face.getSupportFragmentManager().findFragmentByTag(tag)).getDialog().getWindow().getDecorView();
    }

    private static File saved(Activity screen, String name, Bitmap picture) throws Exception {
        File file = new File(screen.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** Taps the slot, the album answers with the photo, and the cropper's square crop is done. */
    private static void pick(FaceHomeActivity face, View slot, File photo) throws Exception {
        ShadowActivity home = shadowOf(face);
        tapShown(slot);
        ShadowActivity.IntentForResult album = Screens.forResult(face);
        assertEquals(Intent.ACTION_PICK, album.intent.getAction());
        home.receiveResult(album.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        ShadowActivity.IntentForResult crop = Screens.forResult(face);
        UCropActivity cropper = Screens.open(UCropActivity.class, crop.intent);
        tapShown(MakeFixture.findByText(cropper.getWindow().getDecorView(), "完成"));
        AnimVideoFixture.waitUntil("the crop", cropper::isFinishing);
        home.receiveResult(crop.intent, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
        Screens.idle();
    }
}
