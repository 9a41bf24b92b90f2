package com.valtara.time3d;

import static com.syriRa.VCore.activity.Screens.tapShown;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.valtara.time3d.bean.BaseElement;
import com.valtara.time3d.bean.TimeTemplate;
import com.valtara.time3d.dialog.effect.EffectListDlg;
import com.valtara.time3d.dialog.fill_side.ColorSetDlg;
import com.valtara.time3d.dialog.fill_side.PresetColorFrag;
import com.valtara.time3d.dialog.mask.MaskModeDialog;
import com.valtara.time3d.dialog.motion.MotionSetV2Dlg;
import com.valtara.time3d.dialog.set_3d.Sel3DSetV2Dlg;
import com.valtara.time3d.dialog.set_alpha.AlphaSetDialog;
import com.valtara.time3d.fragment.TxtStyleFrament;
import com.valtara.time3d.function_bar.FunctionBarBean;
import com.valtara.time3d.widget.wheel.view.WheelView;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.brareto.magic_common.ui.base.BottomSheetFragment;
import com.syriRa.VCore.activity.Screens;
import com.syriRa.VCore.activity.make_story_home.MakeFixture;
import com.syriRa.VCore.activity.make_story_home.MakeStoryActivity;
import com.valtara.time3d.dialog.SelSizeDialog;
import com.valtara.time3d.dialog.txt_img.TxtImgEditDialog;
import com.valtara.time3d.util.SizeType;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.time.Duration;

/**
 * The 3D editor as the app opens it (route /time3d/entrance): it opens on
 * the canvas-size dialog, whose ratio goes to the template, and adding a text opens the text dialog.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Time3dEditorTest {
    ActivityController<Time3DMainActivity> controller;

    @After
    public void tearDown() {
        MakeFixture.reset();
        if (controller != null) {
            controller.pause().stop().destroy();
        }
    }

    private Fragment sheet(Time3DMainActivity activity) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return activity.getSupportFragmentManager().findFragmentByTag(BottomSheetFragment.NAME);
    }

    /** The editor as the app opens it: the "3D魔秀" banner of the make screen's short-video tab. */
    static ActivityController<Time3DMainActivity> open() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        MakeFixture.loggedIn();
        MakeStoryActivity make = MakeFixture.openMake();
        tapShown(make.findViewById(com.syriRa.VCore.R.id.iv_guide));
        return Robolectric.buildActivity(Time3DMainActivity.class, MakeFixture.started(make, Time3DMainActivity.class)).setup();
    }

    @Test
    public void opensOnTheCanvasDialogAndTheTextDialog() throws Exception {
        controller = open();
        Time3DMainActivity activity = controller.get();

        Fragment size = sheet(activity);
        assertTrue(size instanceof SelSizeDialog);
        ArrayList<View> ratio = new ArrayList<>();
        size.getView().findViewsWithText(ratio, "9:16", View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, ratio.size());
        tapShown(ratio.get(0)); // the ratio whose words say 9:16
        tapShown(size.getView().findViewById(R.id.view_bg_white));
        TimeTemplate canvas = Time3dManager.getInstance().getTemplate();
        assertEquals(SizeType.SIZE_9_16, canvas.getCanvasSizeType());
        assertEquals(9 / 16f, canvas.getCanvasWidth() / (float) canvas.getCanvasHeight(), 0.02f);
        assertEquals(Color.WHITE, canvas.getVideoBgColor());
        int ring = Color.parseColor("#FFB447CC"); // the chosen colour's ring (time3d_sel_ring)
        assertEquals(ring, corner(size.getView().findViewById(R.id.view_bg_white)));
        assertNotEquals(ring, corner(size.getView().findViewById(R.id.view_bg_black)));

        tapShown(sheet(activity).getView().findViewById(R.id.iv_close)); // the canvas sheet closed on an empty canvas opens the add sheet
        tapShown(sheet(activity).getView().findViewById(R.id.tv_add_txt));
        Fragment txt = sheet(activity);
        assertTrue(txt instanceof TxtImgEditDialog);
        assertNotNull(txt.getView().findViewById(R.id.et_input));
    }

    /** The colour the view draws at its top left corner (2 px in), as the screen shows it. */
    private static int corner(View view) {
        Bitmap drawn = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(drawn));
        return drawn.getPixel(2, 2);
    }

    /** Taps a button of the selected element's function bar, by its id (FunctionBarBean.ID_*). */
    static boolean tapFunction(Time3DMainActivity activity, int id) throws InterruptedException {
        for (int list : new int[]{R.id.rv_top_func, R.id.rv_bottom_func}) {
            RecyclerView rows = activity.mFuncEnterLayout.findViewById(list);
            BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) rows.getAdapter();
            for (int i = 0; i < adapter.getData().size(); i++) {
                if (((FunctionBarBean) adapter.getData().get(i)).id == id) {
                    tapRow(rows, i);
                    return true;
                }
            }
        }
        return false;
    }

    /** Taps the row at position of the list, scrolled to it as the user does. */
    private static void tapRow(RecyclerView rows, int position) throws InterruptedException {
        rows.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        tapShown(rows.findViewHolderForAdapterPosition(position).itemView);
    }

    /** The editor on a 1:1 canvas with one text, added from the add sheet. */
    private Time3DMainActivity openOnAText() throws Exception {
        controller = open();
        Time3DMainActivity activity = controller.get();
        tapShown(sheet(activity).getView().findViewById(R.id.tv_size_1_1));
        tapShown(sheet(activity).getView().findViewById(R.id.iv_close)); // the canvas sheet closed on an empty canvas opens the add sheet
        tapShown(sheet(activity).getView().findViewById(R.id.tv_add_txt));
        Fragment txt = sheet(activity);
        ((EditText) txt.getView().findViewById(R.id.et_input)).setText("三维");
        tapShown(txt.getView().findViewById(R.id.iv_confirm));
        sheet(activity); // the new text is selected, its function bar shown
        return activity;
    }

    @Test
    public void theTextsFillAlphaMotionEffect3dAndMaskDialogsOpenOnIt() throws Exception {
        Time3DMainActivity activity = openOnAText();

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
                Screens.back(activity); // back closes the sheet
                opened++;
            }
        }
        assertTrue("the text's function bar offers these dialogs: " + opened, opened >= 4);
    }

    @Test
    public void theTextsDurationIsPickedOnTheTimeWheels() throws Exception {
        Time3DMainActivity activity = openOnAText();
        BaseElement text = Time3dManager.getInstance().getCurElement();
        assertTrue(tapFunction(activity, 16));
        float before = text.getShowOutPoint() - text.getShowInPoint();
        Dialog time = ShadowDialog.getLatestDialog();
        WheelView seconds = time.findViewById(R.id.second);
        float x = seconds.getWidth() / 2f, y = seconds.getHeight() / 2f, item = seconds.getItemHeight();
        Screens.drag(seconds, x, y + item, x, y - item); // the seconds wheel pushed up two seconds
        tapShown(time.findViewById(R.id.tv_sure));
        assertEquals(before + 2, text.getShowOutPoint() - text.getShowInPoint(), 0.01f);
    }

    /** The shown fragment of this type, among the fragments of the given manager and their children. */
    private static <T extends Fragment> T find(FragmentManager manager, Class<T> type) {
        for (Fragment fragment : manager.getFragments()) {
            if (type.isInstance(fragment) && fragment.getView() != null) {
                return type.cast(fragment);
            }
            T child = find(fragment.getChildFragmentManager(), type);
            if (child != null) {
                return child;
            }
        }
        return null;
    }

    @Test
    public void theTextTakesAPresetFillColour() throws Exception {
        Time3DMainActivity activity = openOnAText();
        assertTrue(tapFunction(activity, 18));
        View colors = sheet(activity).getView();
        View solid = colors.findViewById(R.id.iv_color_panel);
        tapShown((solid.getVisibility() == View.VISIBLE ? solid : colors.findViewById(R.id.iv_color_panel_round)));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        RecyclerView presets = find(activity.getSupportFragmentManager(), PresetColorFrag.class).getView().findViewById(R.id.rv_colors);
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) presets.getAdapter();
        assertTrue(presets.getChildCount() > 2);
        tapRow(presets, 2);
        BaseElement text = Time3dManager.getInstance().getCurElement().getOptElement();
        assertEquals(1, text.solidColorType);
        assertEquals(Color.parseColor(TxtStyleFrament.TXT_COLORS[2]), text.solidColor);
    }
}
