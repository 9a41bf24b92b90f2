package com.brareto.animation_video;

import static com.syriRa.VCore.activity.Screens.tapShown;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.brareto.changeface.R;
import com.brareto.changeface.tag.TagFragment;
import com.brareto.changeface.ui.FaceAiCommonWaitActivity;
import com.brareto.changeface.ui.FaceHomeActivity;
import com.syrira.common.AppServer;
import com.syriRa.VCore.net.ApiClient;
import com.syriRa.VCore.entity.LoginInfoResult;
import com.syriRa.VCore.session.UserSession;
import com.yalantis.ucrop.UCropActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.UUID;

/**
 * AI face (job 6): from the route, pick a photo, crop its face area, choose a face style, submit
 * it (upload, task on the server), wait on the wait screen for the server's answer, and get the
 * generated shot back on the face screen, where the portrait and the shot list show.
 */
@RunWith(RobolectricTestRunner.class)
public class AiFaceJobTest {
    @Test
    public void aPickedPhotoComesBackFromTheServerAsAShot() throws Exception {
        AppServer.ensureRunning();
        AnimVideoFixture.registerHost();
        AnimVideoFixture.bindModuleLayouts();
        login();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);

        ARouter.getInstance().build("/aiface/entrance").navigation(RuntimeEnvironment.getApplication());
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        FaceHomeActivity face = Robolectric.buildActivity(FaceHomeActivity.class, open).setup().get();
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
        ShadowActivity.IntentForResult album = home.getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, album.intent.getAction());
        home.receiveResult(album.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));

        // The face area: the square crop.
        ShadowActivity.IntentForResult crop = home.getNextStartedActivityForResult();
        UCropActivity cropper = Robolectric.buildActivity(UCropActivity.class, crop.intent).setup().get();
        AnimVideoFixture.waitUntil("a moment", () -> true);
        click(cropper.getWindow().getDecorView(), "完成");
        AnimVideoFixture.waitUntil("the crop", () -> cropper.isFinishing());
        home.receiveResult(crop.intent, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
        home.clearNextStartedActivities();

        // A face style from the server's list, then "cover the current shot": the button takes taps once the portrait's face is found.
        assertTrue("the portrait is refused (no face found in it), so 'Face portrait' stays off; last toast: " + ShadowToast.getTextOfLatestToast(),
                face.findViewById(R.id.tv_face_portrait).isEnabled());
        tapShown(face.findViewById(R.id.tv_face_portrait));
        AnimVideoFixture.waitUntil("the styles", () -> styles(face) != null && styles(face).getAdapter().getItemCount() > 0);
        RecyclerView styles = styles(face);
        tapShown(styles.findViewHolderForAdapterPosition(0).itemView);
        AnimVideoFixture.waitUntil("the choice", () -> face.getSupportFragmentManager().findFragmentByTag("replace") != null);
        DialogFragment replace = (DialogFragment) face.getSupportFragmentManager().findFragmentByTag("replace");
        tapShown(replace.requireView().findViewById(R.id.tv_cover));

        // Submit: upload and task; the wait screen opens with the server's estimate.
        AnimVideoFixture.waitUntil("the wait screen", () -> home.peekNextStartedActivity() != null);
        Intent wait = home.getNextStartedActivity();
        assertEquals(FaceAiCommonWaitActivity.class.getName(), wait.getComponent().getClassName());
        FaceAiCommonWaitActivity waiting = Robolectric.buildActivity(FaceAiCommonWaitActivity.class, wait).setup().get();
        assertEquals("大概需0秒", ((TextView) waiting.findViewById(R.id.tv_cancel)).getText().toString());
        AnimVideoFixture.waitUntil("the task's answer", waiting::isFinishing);

        // The result comes back as the first shot, the picture that was uploaded.
        AnimVideoFixture.waitUntil("the shot", () -> shots(face).getAdapter().getItemCount() == 1);
        File shot = new File(face.getExternalCacheDir(), "face/image/face_0.png");
        assertArrayEquals(Files.readAllBytes(new File(crop.intent.<Uri>getParcelableExtra("com.yalantis.ucrop.OutputUri").getPath()).toPath()),
                Files.readAllBytes(shot.toPath()));

        // The home shows the portrait and the shot list: each has room on the screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        shown(face.findViewById(R.id.face_iv_paging_preview));
        shown(face.findViewById(R.id.iv_face_pic));
        shown(shots(face).getLayoutManager().findViewByPosition(0));
    }

    private static void shown(View view) {
        Rect onScreen = new Rect();
        assertTrue(view != null && view.isShown() && view.getGlobalVisibleRect(onScreen)
                && onScreen.width() > 0 && onScreen.height() > 0);
    }

    private static void login() throws Exception {
        LoginInfoResult[] login = new LoginInfoResult[1];
        ApiClient.loginUser(UUID.randomUUID() + "@test.example", "secret1", "device-1", "A$$test$$35", "", "", "")
                .subscribe(r -> login[0] = r, e -> { });
        AnimVideoFixture.waitUntil("the login", () -> login[0] != null);
        UserSession.setUserInfo(login[0].getInfo());
    }

    private static RecyclerView shots(FaceHomeActivity face) {
        return face.findViewById(R.id.face_rv_generate);
    }

    private static RecyclerView styles(FaceHomeActivity face) {
        Fragment dialog = face.getSupportFragmentManager().findFragmentByTag("faceAttributeDlg");
        if (dialog == null) {
            return null;
        }
        for (Fragment f : dialog.getChildFragmentManager().getFragments()) {
            if (f instanceof TagFragment && f.getView() != null) {
                return f.getView().findViewById(R.id.face_tag_recycler);
            }
        }
        return null;
    }

    private static boolean click(View view, String text) throws InterruptedException {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            tapShown(view);
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (click(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
