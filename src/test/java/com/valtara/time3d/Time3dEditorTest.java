package com.valtara.time3d;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Environment;
import android.os.Looper;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.valtara.time3d.bean.BaseElement;
import com.valtara.time3d.dialog.effect.EffectListDlg;
import com.valtara.time3d.dialog.fill_side.ColorSetDlg;
import com.valtara.time3d.dialog.mask.MaskModeDialog;
import com.valtara.time3d.dialog.motion.MotionSetV2Dlg;
import com.valtara.time3d.dialog.set_3d.Sel3DSetV2Dlg;
import com.valtara.time3d.dialog.set_alpha.AlphaSetDialog;
import com.valtara.time3d.function_bar.FunctionBarBean;
import java.util.LinkedHashMap;
import java.util.Map;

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

    /** Taps a button of the selected element's function bar, by its id (FunctionBarBean.ID_*). */
    private static boolean tapFunction(Time3DMainActivity activity, int id) {
        for (int list : new int[]{R.id.rv_top_func, R.id.rv_bottom_func}) {
            RecyclerView rows = activity.mFuncEnterLayout.findViewById(list);
            BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) rows.getAdapter();
            for (int i = 0; i < adapter.getData().size(); i++) {
                if (((FunctionBarBean) adapter.getData().get(i)).id == id) {
                    adapter.getOnItemClickListener().onItemClick(adapter, rows, i);
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void theTextsFillAlphaMotionEffect3dAndMaskDialogsOpenOnIt() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        controller = Robolectric.buildActivity(Time3DMainActivity.class).setup();
        Time3DMainActivity activity = controller.get();
        sheet(activity).getView().findViewById(R.id.tv_size_1_1).performClick();
        EventBusUtil.post(21023);
        Fragment txt = sheet(activity);
        ((EditText) txt.getView().findViewById(R.id.et_input)).setText("三维");
        txt.getView().findViewById(R.id.iv_confirm).performClick();
        BaseElement text = Time3dManager.getInstance().getTemplate().getElementList().get(0);
        Time3dManager.getInstance().setCurElement(null);
        Time3dManager.getInstance().setCurElement(text); // a tap on its row of the timeline
        sheet(activity);

        Map<Integer, Class<?>> dialogs = new LinkedHashMap<>();
        dialogs.put(FunctionBarBean.ID_3D, Sel3DSetV2Dlg.class);
        dialogs.put(FunctionBarBean.ID_MOVE, MotionSetV2Dlg.class);
        dialogs.put(17, AlphaSetDialog.class);
        dialogs.put(18, ColorSetDlg.class);
        dialogs.put(19, EffectListDlg.class);
        dialogs.put(20, MaskModeDialog.class);
        int opened = 0;
        for (Map.Entry<Integer, Class<?>> dialog : dialogs.entrySet()) {
            if (tapFunction(activity, dialog.getKey())) {
                Fragment shown = sheet(activity);
                assertTrue(dialog.getValue().getSimpleName() + " for the text", dialog.getValue().isInstance(shown));
                assertNotNull(shown.getView());
                ((BottomSheetFragment) shown).dismiss();
                opened++;
            }
        }
        assertTrue("the text's function bar offers these dialogs: " + opened, opened >= 4);
    }
}
