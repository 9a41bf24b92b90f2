package com.valtara.time3d;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Environment;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import com.brareto.magic_common.ui.base.BottomSheetFragment;
import com.valtara.time3d.dialog.SelSizeDialog;
import com.valtara.time3d.dialog.txt_img.TxtImgEditDialog;
import com.valtara.time3d.event.EventBusUtil;
import com.valtara.time3d.util.SizeType;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

import java.time.Duration;

/**
 * The 3D editor as the app opens it (route /time3d/entrance): it opens on
 * the canvas-size dialog, whose ratio goes to the template, and adding a text opens the text dialog.
 */
@RunWith(RobolectricTestRunner.class)
public class Time3dEditorTest {
    ActivityController<Time3DMainActivity> controller;

    @After
    public void tearDown() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
    }

    private Fragment sheet(Time3DMainActivity activity) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return activity.getSupportFragmentManager().findFragmentByTag(BottomSheetFragment.NAME);
    }

    @Test
    public void opensOnTheCanvasDialogAndTheTextDialog() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        controller = Robolectric.buildActivity(Time3DMainActivity.class).setup();
        Time3DMainActivity activity = controller.get();

        Fragment size = sheet(activity);
        assertTrue(size instanceof SelSizeDialog);
        size.getView().findViewById(R.id.tv_size_16_9).performClick();
        assertEquals(SizeType.SIZE_16_9, Time3dManager.getInstance().getTemplate().getCanvasSizeType());

        EventBusUtil.post(21023);
        Fragment txt = sheet(activity);
        assertTrue(txt instanceof TxtImgEditDialog);
        assertNotNull(txt.getView().findViewById(R.id.et_input));
    }
}
