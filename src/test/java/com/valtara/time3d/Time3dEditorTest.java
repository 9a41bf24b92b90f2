package com.valtara.time3d;

import static com.syriRa.VCore.activity.Screens.tapShown;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Layout;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.valtara.time3d.bean.BaseElement;
import com.valtara.time3d.bean.ShapeElement;
import com.valtara.time3d.bean.ModelElement;
import com.valtara.time3d.bean.SubModelElement;
import com.valtara.time3d.bean.TimeTemplate;
import com.valtara.time3d.bean.key.KeyBorderThick;
import com.valtara.time3d.util.KeyFrameUtil;
import com.valtara.time3d.dialog.effect.EffectListDlg;
import com.valtara.time3d.dialog.fill_side.ColorSetDlg;
import com.valtara.time3d.dialog.fill_side.PresetColorFrag;
import com.valtara.time3d.dialog.mask.MaskBlurDialog;
import com.valtara.time3d.dialog.mask.MaskModeDialog;
import com.valtara.time3d.dialog.motion.MotionSetV2Dlg;
import com.valtara.time3d.dialog.set_3d.Sel3DSetV2Dlg;
import com.valtara.time3d.dialog.set_alpha.AlphaSetDialog;
import com.valtara.time3d.fragment.TxtStyleFrament;
import com.valtara.time3d.function_bar.FunctionBarBean;
import com.valtara.time3d.widget.CircleDegreeView;
import com.valtara.time3d.widget.wheel.view.WheelView;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Supplier;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.brareto.magic_common.ui.base.BottomSheetFragment;
import com.syriRa.VCore.activity.Screens;
import com.syriRa.VCore.activity.make_story_home.MakeFixture;
import com.syriRa.VCore.activity.make_story_home.MakeStoryActivity;
import com.valtara.time3d.dialog.ModelSelDialog;
import com.valtara.time3d.dialog.SelSizeDialog;
import com.valtara.time3d.dialog.ShapePieChartDlg;
import com.valtara.time3d.dialog.ShapeRoundedRectangleDlg;
import com.valtara.time3d.dialog.ShapeSideNumDlg;
import com.valtara.time3d.dialog.ShapeSideNumForFlowersDlg;
import com.valtara.time3d.dialog.ShapeThicknessDlg;
import com.valtara.time3d.dialog.add_type.ShapeSelFragment;
import com.valtara.time3d.dialog.txt_img.TxtImgEditDialog;
import com.valtara.time3d.util.SizeType;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowSurfaceView;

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
        readsOnItsGround(((ViewGroup) size.getView()).getChildAt(1));
        apart(activity.findViewById(R.id.back), activity.findViewById(R.id.layout_draft), activity.findViewById(R.id.tv_size_ratio),
                activity.findViewById(R.id.tv_save_draft), activity.findViewById(R.id.tv_compose)); // the top bar
        TimeTemplate canvas = Time3dManager.getInstance().getTemplate();
        assertEquals(SizeType.SIZE_9_16, canvas.getCanvasSizeType()); // the template's own, so the test picks others
        assertEquals(Color.parseColor("#575A60"), canvas.getVideoBgColor());
        ArrayList<View> ratio = new ArrayList<>();
        size.getView().findViewsWithText(ratio, "16:9", View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, ratio.size());
        tapShown(ratio.get(0)); // the ratio whose words say 16:9
        tapShown(size.getView().findViewById(R.id.view_bg_black));
        assertEquals(SizeType.SIZE_16_9, canvas.getCanvasSizeType());
        assertEquals(16 / 9f, canvas.getCanvasWidth() / (float) canvas.getCanvasHeight(), 0.02f); // the preview's size, set from it
        assertEquals(Color.BLACK, canvas.getVideoBgColor());
        int ring = Color.parseColor("#FFB447CC"); // the chosen colour's ring (time3d_sel_ring)
        assertEquals(ring, corner(size.getView().findViewById(R.id.view_bg_black)));
        assertNotEquals(ring, corner(size.getView().findViewById(R.id.view_bg_grey)));

        tapShown(sheet(activity).getView().findViewById(R.id.iv_close)); // the canvas sheet closed on an empty canvas opens the add sheet
        View add = sheet(activity).getView();
        readsOnItsGround(((ViewGroup) add).getChildAt(1));
        TextView text = add.findViewById(R.id.tv_add_txt);
        assertEquals("Add text", text.getText().toString()); // told from "Add pic" and "Add music" beside it
        fits(text);
        tapShown(text);
        Fragment txt = sheet(activity);
        assertTrue(txt instanceof TxtImgEditDialog);
        assertNotNull(txt.getView().findViewById(R.id.et_input));
        readsOnItsGround(((ViewGroup) txt.getView()).getChildAt(1)); // the text sheet
        ArrayList<View> font = new ArrayList<>();
        txt.getView().findViewById(R.id.tabLayout).findViewsWithText(font, "字体", View.FIND_VIEWS_WITH_TEXT);
        tapShown(font.get(0));
        sheet(activity);
        readsOnItsGround(((ViewGroup) txt.getView()).getChildAt(1)); // its font page
        // The tag's fonts: no Try again while none failed to load; the local fonts' Cancel and Del show once Local font is tapped, till Cancel.
        ViewPager tags = txt.getView().findViewById(R.id.vp_font_list);
        View fonts = ((Fragment) tags.getAdapter().instantiateItem(tags, tags.getCurrentItem())).getView();
        for (int button : new int[]{R.id.tryAgainBt, R.id.iv_cancel, R.id.tv_del}) {
            assertFalse(fonts.findViewById(button) + " shows", fonts.findViewById(button).isShown());
        }
        tapShown(fonts.findViewById(R.id.tv_local_font));
        Screens.shown(fonts.findViewById(R.id.tv_del));
        tapShown(fonts.findViewById(R.id.iv_cancel));
        assertFalse(fonts.findViewById(R.id.iv_cancel).isShown());
        View tag = find(activity.getSupportFragmentManager(), com.valtara.time3d.fragment.ChangeFontTagFragment.class).getView();
        tapShown(tag.findViewById(R.id.tv_local_font)); // the page's local fonts: none here, so its link to the guide to adding them
        ArrayList<View> guide = new ArrayList<>();
        tag.findViewById(R.id.rl_guide_local_font).findViewsWithText(guide, "how to add them", View.FIND_VIEWS_WITH_TEXT);
        Screens.shown(guide.get(0));
    }

    /**
     * The sheet lies on a solid ground of its own, drawn over most of its place on the screen, and each word shown
     * on it reads there ({@link Screens#assertTextsRead}).
     */
    private static void readsOnItsGround(View ground) {
        assertTrue(ground + " has no solid ground", ground.getBackground() instanceof ColorDrawable
                && Color.alpha(((ColorDrawable) ground.getBackground()).getColor()) == 255);
        Bitmap screen = Screens.drawnWindow(ground);
        Rect at = new Rect();
        assertTrue(ground.getGlobalVisibleRect(at));
        int on = 0;
        for (int x = at.left; x < at.right; x++) {
            for (int y = at.top; y < at.bottom; y++) {
                on += screen.getPixel(x, y) == ((ColorDrawable) ground.getBackground()).getColor() ? 1 : 0;
            }
        }
        assertTrue("the ground isn't drawn under the sheet", on * 2 > at.width() * at.height());
        Screens.assertTextsRead(ground);
    }

    /**
     * The word fits its view: each of its words within the width the view gives it (none broken), its lines within
     * its height, each drawn 4dp at least within the view's sides (so that words side by side stand apart).
     */
    private static void fits(TextView text) {
        int room = text.getWidth() - text.getCompoundPaddingLeft() - text.getCompoundPaddingRight();
        for (String word : text.getText().toString().split(" ")) {
            assertTrue(word + " is wider than its button", text.getPaint().measureText(word) <= room);
        }
        Layout lines = text.getLayout();
        assertTrue(text.getText() + " is taller than its button",
                lines.getHeight() <= text.getHeight() - text.getCompoundPaddingTop() - text.getCompoundPaddingBottom());
        float edge = 4 * text.getResources().getDisplayMetrics().density;
        for (int i = 0; i < lines.getLineCount(); i++) {
            assertTrue(text.getText() + " is drawn at its button's side", text.getCompoundPaddingLeft() + lines.getLineLeft(i) >= edge
                    && text.getWidth() - text.getCompoundPaddingLeft() - lines.getLineRight(i) >= edge);
        }
    }

    /** The shown ones of a row's views lie apart on the screen (their places disjoint), each word fitting its own. */
    private static void apart(View... row) throws InterruptedException {
        ArrayList<Rect> places = new ArrayList<>();
        for (View view : row) {
            if (view.getVisibility() != View.VISIBLE) {
                continue;
            }
            Rect at = new Rect();
            Screens.shown(view).getGlobalVisibleRect(at);
            for (Rect other : places) {
                assertFalse(view + " lies over another of its row", Rect.intersects(at, other));
            }
            places.add(at);
            if (view instanceof TextView) {
                fits((TextView) view);
            }
        }
    }

    /** The colour the view draws at its top left corner (2 px in), as the screen shows it. */
    private static int corner(View view) {
        return drawn(view).getPixel(2, 2);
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
        addText(activity, "三维");
        return activity;
    }

    /** A text of these words added from the add sheet, shown. */
    private void addText(Time3DMainActivity activity, String words) throws InterruptedException {
        tapShown(sheet(activity).getView().findViewById(R.id.tv_add_txt));
        Fragment txt = sheet(activity);
        ((EditText) txt.getView().findViewById(R.id.et_input)).setText(words);
        tapShown(txt.getView().findViewById(R.id.iv_confirm));
        sheet(activity); // the new text is selected, its function bar shown
    }

    /** The first-use tips (GuideUtil) that the editor shows one after another, each tapped away. */
    private void tipsTappedAway(Time3DMainActivity activity) throws InterruptedException {
        PopupWindow tip;
        sheet(activity);
        while ((tip = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()) != null && tip.isShowing()) {
            tapShown(tip.getContentView().findViewById(R.id.tv_tip));
            sheet(activity);
        }
    }

    @Test
    public void theTextsFillAlphaMotionEffect3dAndMaskDialogsOpenOnIt() throws Exception {
        Time3DMainActivity activity = openOnAText();
        readsOnItsGround(activity.mFuncEnterLayout.getChildAt(0)); // the text's bar
        ViewGroup play = activity.findViewById(R.id.layout_control_center);
        View[] row = new View[play.getChildCount()];
        for (int i = 0; i < row.length; i++) {
            row[i] = play.getChildAt(i);
        }
        apart(row); // the play row, above the bar
        View playing = activity.findViewById(R.id.iv_play); // its play and copy say what they are; play shows Pause while it plays
        Bitmap paused = pictures(playing, activity.findViewById(R.id.iv_copy))[0];
        tapShown(playing);
        assertFalse("playing, play looks as paused", paused.sameAs(drawn(playing)));
        tapShown(playing);
        assertTrue("paused, play looks as playing", paused.sameAs(drawn(playing)));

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
                readsOnItsGround(((ViewGroup) shown.getView()).getChildAt(1)); // on its ground, each page with room for its words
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

    /**
     * The scale page's height wheel, as a finger turns it: down, the text's height shrinks; up twice, it grows past
     * 100 % and past where it stood; the value beside the wheel shows it.
     */
    private static void theScaleShrinksAndGrows(View motion) throws InterruptedException {
        View wheel = Screens.shown(motion.findViewById(R.id.progress_height));
        TextView value = ((View) wheel.getParent()).findViewById(R.id.tv_y_value);
        BaseElement text = Time3dManager.getInstance().getCurElement().getOptElement();
        float from = text.extraScale == null ? 100 : text.extraScale.height, x = wheel.getWidth() / 4f, y = wheel.getHeight() / 2f;
        Screens.drag(wheel, x, y, 3 * x, y); // turned down
        float height = text.extraScale.height;
        assertTrue("the height wheel turns the text's height from " + from + " to " + height, height < from - 10);
        assertEquals((int) height + "%", value.getText().toString());
        Screens.drag(wheel, 3 * x, y, x, y); // and up, twice
        Screens.drag(wheel, 3 * x, y, x, y);
        height = text.extraScale.height;
        assertTrue("the height wheel turns the text's height up from " + from + " to " + height, height > Math.max(100, from) + 10);
        assertEquals((int) height + "%", value.getText().toString());
    }

    @Test
    public void with3dOnTheThickAndScalePagesKeepTheirRoomAndTheRotateKnobStaysInItsDial() throws Exception {
        Time3DMainActivity activity = openOnAText();
        assertTrue(tapFunction(activity, FunctionBarBean.ID_MOVE)); // with 3D off, the scale page's thickness wheel hidden
        View flat = sheet(activity).getView();
        tapShown(flat.findViewById(R.id.tv_set_scale));
        theScaleShrinksAndGrows(flat);
        Screens.back(activity);

        assertTrue(tapFunction(activity, FunctionBarBean.ID_3D));
        View set3d = sheet(activity).getView();
        View[] page = {set3d.findViewById(R.id.et_thick_front), set3d.findViewById(R.id.progress_thick_front),
                set3d.findViewById(R.id.tv_set_rotate)}; // the thickness's value, its wheel, the page's words
        int[] room = new int[page.length];
        for (int i = 0; i < page.length; i++) {
            room[i] = Screens.shown(page[i]).getHeight();
        }
        tapShown(set3d.findViewById(R.id.switch_3d)); // 3D on: the key-frame buttons and the light switch shown too
        Rect seen = new Rect();
        for (int i = 0; i < page.length; i++) {
            assertTrue(page[i] + " loses its room with 3D on", page[i].getGlobalVisibleRect(seen)
                    && seen.height() == page[i].getHeight() && page[i].getHeight() >= room[i]);
        }
        Screens.back(activity);

        assertTrue(tapFunction(activity, FunctionBarBean.ID_MOVE));
        View motion = sheet(activity).getView();
        tapShown(motion.findViewById(R.id.tv_set_rotate));
        chosenApart(motion, R.id.tv_set_rotate, MOTION_PAGES); // the page's word shows it chosen
        ArrayList<View> axis = new ArrayList<>();
        motion.findViewById(R.id.layout_y).findViewsWithText(axis, "Y", View.FIND_VIEWS_WITH_TEXT);
        assertEquals("the Y axis shows its word", 1, axis.size());
        tapShown(axis.get(0));
        Screens.frame(motion); // the dial drawn, as the screen shows it
        // The knob, where the dial draws it (on a circle 15dp within its width), taken a little off its middle as a finger
        // takes it, and dragged round a quarter turn at a time: a turn and a quarter.
        CircleDegreeView dial = motion.findViewById(R.id.progress_degree);
        float x = dial.getWidth() / 2f, y = dial.getHeight() / 2f, r = x - 15 * dial.getResources().getDisplayMetrics().density;
        for (int quarter = 0; quarter < 5; quarter++) {
            double from = quarter * Math.PI / 2 + 0.05, to = from + Math.PI / 2;
            float knobX = x + r * (float) Math.cos(from), knobY = y + r * (float) Math.sin(from);
            assertTrue("the knob lies out of its dial after " + quarter + " quarter turns",
                    knobX >= 0 && knobX <= dial.getWidth() && knobY >= 0 && knobY <= dial.getHeight());
            Screens.drag(dial, knobX, knobY, x + r * (float) Math.cos(to), y + r * (float) Math.sin(to));
        }
        assertEquals("1x", ((TextView) motion.findViewById(R.id.tv_cicles)).getText().toString());
        assertEquals("90°", ((TextView) motion.findViewById(R.id.tv_degree)).getText().toString());

        tapShown(motion.findViewById(R.id.tv_set_scale)); // its wheels, with 3D on one for the thickness too
        chosenApart(motion, R.id.tv_set_scale, MOTION_PAGES);
        for (int id : new int[]{R.id.progress_height, R.id.progress_width, R.id.progress_thick}) {
            View wheel = Screens.shown(motion.findViewById(id));
            assertTrue(wheel + " has no room for a finger with 3D on", wheel.getGlobalVisibleRect(seen)
                    && seen.height() == wheel.getHeight() && wheel.getHeight() >= 40 * wheel.getResources().getDisplayMetrics().density);
        }
        theScaleShrinksAndGrows(motion);
        pictures(motion.findViewById(R.id.iv_key_frame), motion.findViewById(R.id.iv_vary_speed), motion.findViewById(R.id.iv_close),
                motion.findViewById(R.id.iv_refresh)); // its key-frame buttons
        tapShown(motion.findViewById(R.id.iv_close));
        assertFalse("the motion sheet's close closes it", sheet(activity) instanceof MotionSetV2Dlg);

        // Vary speed, for the way between two key frames: the scale's key frames at the start and two frames on (the play
        // row's frame steps, under the sheet, taken with it closed), the play time a frame back between them. Its kinds:
        // the chosen one drawn apart, as it is tapped.
        View scale = onTheScalePage(activity);
        tapShown(scale.findViewById(R.id.iv_key_frame));
        tapShown(scale.findViewById(R.id.iv_close));
        tapShown(activity.findViewById(R.id.iv_frame_next));
        tapShown(activity.findViewById(R.id.iv_frame_next));
        scale = onTheScalePage(activity);
        tapShown(scale.findViewById(R.id.iv_key_frame));
        tapShown(scale.findViewById(R.id.iv_close));
        tapShown(activity.findViewById(R.id.iv_frame_pre));
        tapShown(onTheScalePage(activity).findViewById(R.id.iv_vary_speed));
        Fragment speeds = sheet(activity);
        assertTrue(MakeFixture.toast() + ": " + speeds, speeds instanceof com.valtara.time3d.dialog.motion.VarySpeedDlg);
        int[] kinds = {R.id.tv_speed_linear, R.id.tv_speed_slow_in, R.id.tv_speed_slow_out, R.id.tv_speed_spring, R.id.tv_speed_quiet};
        chosenApart(speeds.getView(), R.id.tv_speed_linear, kinds);
        tapShown(speeds.getView().findViewById(R.id.tv_speed_slow_in));
        chosenApart(speeds.getView(), R.id.tv_speed_slow_in, kinds);
    }

    /** The text's motion sheet (移动 of its bar), on its scale page; the sheet's view. */
    private View onTheScalePage(Time3DMainActivity activity) throws InterruptedException {
        assertTrue(tapFunction(activity, FunctionBarBean.ID_MOVE));
        View motion = sheet(activity).getView();
        tapShown(motion.findViewById(R.id.tv_set_scale));
        return motion;
    }

    @Test
    public void theGroupBarsWordsStandApartAndTheMaskFeatherSheetHasItsGround() throws Exception {
        Time3DMainActivity activity = openOnAText();
        tapShown(activity.findViewById(R.id.tv_add_element));
        tipsTappedAway(activity);
        addText(activity, "二");
        tapShown(activity.mFuncEnterLayout.findViewById(R.id.iv_close)); // no element chosen, so the select box shows
        tipsTappedAway(activity);
        View eye = ((ViewGroup) activity.findViewById(R.id.layout_left_set_content)).getChildAt(0).findViewById(R.id.iv_visiable);
        Bitmap shown = pictures(eye)[0]; // an element's eye on its track, then hidden and shown again
        tapShown(eye);
        assertFalse("a hidden element's eye looks as shown", shown.sameAs(drawn(eye)));
        tapShown(eye);
        tapShown(activity.findViewById(R.id.iv_select)); // to choose
        View box = ((ViewGroup) activity.findViewById(R.id.layout_left_set_content)).getChildAt(0).findViewById(R.id.iv_check);
        Bitmap unchecked = pictures(box)[0];
        tapShown(activity.findViewById(R.id.iv_select)); // both texts checked: the group bar
        assertFalse("a checked box looks unchecked", unchecked.sameAs(drawn(box)));
        ArrayList<View> align = new ArrayList<>(); // the align bar, over the play row while two are checked
        for (int id : new int[]{R.id.iv_align_left, R.id.iv_align_right, R.id.iv_cut_left, R.id.iv_cut_spilt, R.id.iv_cut_right}) {
            if (activity.findViewById(id).getVisibility() == View.VISIBLE) {
                align.add(activity.findViewById(id));
            }
        }
        pictures(align.toArray(new View[0]));
        ViewGroup bar = (ViewGroup) activity.findViewById(R.id.tv_group_num).getParent();
        View[] row = new View[bar.getChildCount()];
        for (int i = 0; i < row.length; i++) {
            row[i] = bar.getChildAt(i);
        }
        apart(row);

        tapShown(bar.findViewById(R.id.tv_mask_add)); // the two made one mask group
        tipsTappedAway(activity);
        ViewGroup thumbs = ((ViewGroup) activity.findViewById(R.id.layout_thumb_content)).getChildAt(0).findViewById(R.id.layout_thumbs);
        assertTrue("the group's bar on its track shows no name", ((TextView) thumbs.getChildAt(0)).length() > 0);
        tapShown(thumbs); // chosen on its track
        assertTrue(tapFunction(activity, FunctionBarBean.ID_MASK_FEATHER));
        Fragment feather = sheet(activity);
        assertTrue(feather instanceof MaskBlurDialog);
        readsOnItsGround(((ViewGroup) feather.getView()).getChildAt(1));
    }

    /**
     * Two texts' rows: the top one held still by a finger past the long press (it lights, to be dragged) and lifted
     * where it lay; a tap on the other's clip then chooses that text, the rows where they were, no lifted copy left.
     */
    @Test
    public void aRowHeldAndLiftedStillLeavesTheNextTapATap() throws Exception {
        Time3DMainActivity activity = openOnAText();
        tapShown(activity.findViewById(R.id.tv_add_element));
        tipsTappedAway(activity);
        addText(activity, "二");
        tapShown(activity.mFuncEnterLayout.findViewById(R.id.iv_close)); // none chosen
        tipsTappedAway(activity);
        ViewGroup rows = activity.findViewById(R.id.layout_thumb_content), center = Screens.shown(activity.findViewById(R.id.layout_center));
        View top = rows.getChildAt(0), below = rows.getChildAt(1);
        int views = center.getChildCount(), at[] = new int[2];
        top.findViewById(R.id.cv_thumbs).getLocationInWindow(at); // held on the row just left of its clip
        float x = at[0] - 10 * top.getResources().getDisplayMetrics().density, y = at[1] + top.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        top.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100));
        top.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0)); // lifted, unmoved
        MakeFixture.aWhileLater();
        tapShown(below.findViewById(R.id.layout_thumbs));
        assertEquals("the tap on the other row's clip doesn't choose it", below.getTag(), Time3dManager.getInstance().getCurElement());
        assertEquals(top, rows.getChildAt(0));
        assertEquals(views, center.getChildCount());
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
        // One Full: the round one, for elements with no gradient, is not shown beside it.
        assertFalse("a second Full shows", colors.findViewById(R.id.iv_color_panel_round).isShown());
        tapShown(colors.findViewById(R.id.iv_color_panel));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        MakeFixture.assertApart(colors.findViewById(R.id.tv_color_preset), colors.findViewById(R.id.tv_color_picker));
        RecyclerView presets = find(activity.getSupportFragmentManager(), PresetColorFrag.class).getView().findViewById(R.id.rv_colors);
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) presets.getAdapter();
        assertTrue(presets.getChildCount() > 2);
        tapRow(presets, 2);
        BaseElement text = Time3dManager.getInstance().getCurElement().getOptElement();
        assertEquals(1, text.solidColorType);
        assertEquals(Color.parseColor(TxtStyleFrament.TXT_COLORS[2]), text.solidColor);

        // The shadow page: its switch and rows say they are the shadow's; the switch turns the text's shadow on.
        ArrayList<View> tab = new ArrayList<>();
        colors.findViewById(R.id.tabLayout).findViewsWithText(tab, "阴影颜色", View.FIND_VIEWS_WITH_TEXT);
        Screens.frame(colors); // the tab row's scroll to its picked tab ends, as the screen's frames end it
        tapShown(tab.get(0));
        Screens.frame(colors); // the pager slides to the shadow page
        View shadow = find(activity.getSupportFragmentManager(), com.valtara.time3d.dialog.fill_side.ShadowColorFrag.class).getView();
        for (int word : new int[]{R.id.switch_border, R.id.tv_border_switch, R.id.tv_label_width}) {
            String says = ((TextView) Screens.shown(shadow.findViewById(word))).getText().toString();
            assertTrue(says + " says another control's name", says.startsWith("Shadow"));
        }
        boolean on = text.shadowSwitch;
        tapShown(shadow.findViewById(R.id.switch_border));
        assertEquals(!on, text.shadowSwitch);
    }

    /**
     * 模型 of the text's bar: the sheet closes by its close; opened again, it lists the served models, and the one
     * picked is downloaded and becomes the text's model, made by the renderer (libSkyLine) and edited in its place; 模型
     * then opens the model's sheet, whose Replace (and Del) lie within reach: Replace gives the text the other model.
     */
    @Test
    public void theTextTakesAServedModelFromItsBar() throws Exception {
        Time3DMainActivity activity = openOnAText();
        SubModelElement text = (SubModelElement) Time3dManager.getInstance().getCurElement();
        SurfaceHolder holder = shadowOf(activity.preview_view.getGlRenderView()).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : ((ShadowSurfaceView.FakeSurfaceHolder) holder).getCallbacks()) {
            callback.surfaceChanged(holder, PixelFormat.RGBA_8888, 360, 360); // the system hands the preview its surface: the renderer draws
        }

        assertTrue(tapFunction(activity, FunctionBarBean.ID_PIC_MODEL)); // 模型
        Fragment models = sheet(activity);
        assertTrue(models instanceof ModelSelDialog);
        tapShown(models.getView().findViewById(R.id.iv_close));
        assertFalse("the model sheet stays after its close", models.isAdded());

        assertTrue(tapFunction(activity, FunctionBarBean.ID_PIC_MODEL));
        RecyclerView list = sheet(activity).getView().findViewById(R.id.rv_content);
        ArrayList<String> titles = new ArrayList<>();
        assertTrue("no served model listed", Screens.waitFor(() -> list.getChildCount() == 2));
        for (int i = 0; i < list.getChildCount(); i++) {
            titles.add(((TextView) Screens.shown(list.getChildAt(i).findViewById(R.id.tv_desc))).getText().toString());
        }
        assertEquals(Arrays.asList("立方体", "镜像立方体"), titles); // time3d_models of the server's catalog
        tapRow(list, 0);
        assertTrue("the picked model is not the text's", Screens.waitFor(() -> text.checkIsUsingModel()
                && Time3dManager.getInstance().getCurElement().getOptElement() == text.getRelateModelEle()));
        ModelElement model = text.getRelateModelEle();
        assertTrue(model.modelObjPath, model.modelObjPath.endsWith("cube/cube.obj") && new File(model.modelObjPath).isFile());
        assertFalse(model.mirror);

        assertTrue(tapFunction(activity, FunctionBarBean.ID_PIC_MODEL)); // 模型 of a text with its model: the model's sheet
        View property = sheet(activity).getView();
        Screens.shown(property.findViewById(R.id.tv_del));
        pictures(property.findViewById(R.id.iv_close), property.findViewById(R.id.iv_refresh));
        tapShown(property.findViewById(R.id.tv_replace)); // the served models again, the other one picked
        RecyclerView others = sheet(activity).getView().findViewById(R.id.rv_content);
        assertTrue("no served model listed", Screens.waitFor(() -> others.getChildCount() == 2));
        tapRow(others, 1);
        assertTrue("镜像立方体 (mirrored, repeated twice across) is not the text's", Screens.waitFor(() -> model.mirror && model.xRepeat == 2
                && text.getRelateModelEle() == model && text.checkIsUsingModel()));
    }

    @Test
    public void thePensBarsAndPointPanelFitTheirWords() throws Exception {
        controller = open();
        Time3DMainActivity activity = controller.get();
        tapShown(sheet(activity).getView().findViewById(R.id.iv_close)); // the canvas sheet closed on an empty canvas opens the add sheet
        tapShown(sheet(activity).getView().findViewById(R.id.tv_add_pen));
        for (int i = 0; i < 3; i++) { // the first layer's three tips (GuideUtil), each tapped away
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            tapShown(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_tip));
        }
        for (int bar : new int[]{R.id.pen_top_menu, R.id.pen_bottom_menu}) { // the pen's two bars: modes, then its tools
            ViewGroup tools = Screens.shown(activity.findViewById(bar));
            View[] row = new View[tools.getChildCount()];
            for (int i = 0; i < row.length; i++) {
                row[i] = tools.getChildAt(i);
            }
            apart(row);
        }
        readsOnItsGround(activity.findViewById(R.id.pen_top_menu)); // over the layer track

        View canvas = Screens.shown(activity.findViewById(R.id.preview_view));
        Screens.tap(canvas, canvas.getWidth() / 2f, canvas.getHeight() / 3f); // a point added and picked, its panel shown
        tapShown(activity.findViewById(R.id.tv_edit_point)); // editing it: the panel offers its corners too
        ViewGroup panel = Screens.shown(activity.findViewById(R.id.layout_pen_points_opt));
        ViewGroup words = (ViewGroup) panel.getChildAt(0);
        int row = 0;
        for (int i = 0; i < words.getChildCount(); i++) {
            row = Math.max(row, words.getChildAt(i).getVisibility() == View.VISIBLE ? words.getChildAt(i).getWidth() : 0);
        }
        assertTrue("the pen point panel is " + panel.getWidth() + " px wide for words of " + row + " px", panel.getWidth()
                <= row + panel.getPaddingLeft() + panel.getPaddingRight() + words.getPaddingLeft() + words.getPaddingRight());

        // Its modes: Mode point chosen, drawn apart, till Mode motion is; there + Key makes a key frame at the play time,
        // which the key button shows, and vary speed (for between two key frames) shows itself disabled.
        View motion = activity.findViewById(R.id.tv_mode_motion), point = activity.findViewById(R.id.tv_mode_point);
        int chosen = corner(point), other = corner(motion);
        assertNotEquals("the chosen mode looks like the other", chosen, other);
        tapShown(motion);
        assertEquals("Mode motion doesn't show chosen", chosen, corner(motion));
        assertEquals("Mode point still shows chosen", other, corner(point));
        View key = activity.findViewById(R.id.iv_key_frame), speed = activity.findViewById(R.id.iv_vary_speed);
        Bitmap[] before = pictures(key, speed);
        MakeFixture.aWhileLater();
        tapShown(key);
        assertFalse("the key button looks as before its key frame", before[0].sameAs(drawn(key)));
        assertFalse("vary speed looks as it did enabled", before[1].sameAs(drawn(speed)));
    }

    /**
     * 形状 of the add sheet lists the shapes (assets shape3d/); the one picked is added, then replaced from its bar by a
     * shape of each other kind. Each kind's sheet (编辑形状) shows its rows' words, and a drag on its wheel turns the
     * shape's value on from where it stands (a size of 300 past a wheel's old end of 100); an angle takes a full turn.
     */
    @Test
    public void aShapeIsAddedReplacedFromItsBarAndEditedOnItsSheets() throws Exception {
        controller = open();
        Time3DMainActivity activity = controller.get();
        tapShown(sheet(activity).getView().findViewById(R.id.tv_size_1_1));
        tapShown(sheet(activity).getView().findViewById(R.id.iv_close)); // the canvas sheet closed on an empty canvas opens the add sheet
        tapShown(sheet(activity).getView().findViewById(R.id.tv_add_shape));
        pickShape(find(activity.getSupportFragmentManager(), ShapeSelFragment.class).getView().findViewById(R.id.rv_content), "shape_a_1.png");
        ShapeElement shape = (ShapeElement) Time3dManager.getInstance().getCurElement();
        assertTrue(shape.sourcePath, shape.sourcePath.endsWith("shape_a_1.png"));
        tipsTappedAway(activity);
        // The bar's name edit: a popup on its own ground, the name typed there is the shape's.
        tapShown(activity.mFuncEnterLayout.findViewById(R.id.iv_edit_name));
        View name = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        MakeFixture.assertOnItsGround(name);
        typed(name, R.id.et_name, "方块");
        tapShown(name.findViewById(R.id.tv_sure));
        assertEquals("方块", shape.name);

        closed(editedOnItsSheet(activity, ShapeRoundedRectangleDlg.class, R.id.progress_thick, () -> shape.rectWidth, "Width", "Height", "Corner"));
        replacedBy(activity, shape, "shape_a_2.png"); // a triangle
        View sides = editedOnItsSheet(activity, ShapeSideNumDlg.class, R.id.progress_size, () -> shape.sideSize, "Sides", "Size", "Angle");
        typed(sides, R.id.et_angle_circle, "1"); // a whole turn
        assertEquals(360, shape.sideAngle, 0);
        typed(sides, R.id.et_angle_circle, "-"); // a negative turn begun, then degrees typed: no turns and 30 degrees
        typed(sides, R.id.et_angle, "30");
        assertEquals(30, shape.sideAngle, 0);
        closed(sides);
        replacedBy(activity, shape, "shape_a_5.png"); // a star
        View star = editedOnItsSheet(activity, ShapeSideNumForFlowersDlg.class, R.id.progress_internal_size, () -> shape.sideInternalSize,
                "Sides", "Outer size", "Inner size", "Angle");
        typed(star, R.id.et_internal_size, "60"); // a size typed reaches the shape; typing in a row chooses it, shown apart
        assertEquals(60, shape.sideInternalSize, 0);
        chosenApart(star, R.id.layout_3);
        typed(star, R.id.et_outside_size, "40");
        assertEquals(40, shape.sideOutsideSize, 0);
        chosenApart(star, R.id.layout_2);
        closed(star);
        replacedBy(activity, shape, "shape_a_7.png"); // a rectangle
        View frame = editedOnItsSheet(activity, ShapeThicknessDlg.class, R.id.progress_width, () -> shape.rectWidth, "Width", "Height", "Thickness");
        typed(frame, R.id.et_thickness, "150");
        assertEquals(150, shape.getBorderThick(), 0);
        chosenApart(frame, R.id.layout_3);
        // The key-frame bar: its buttons drawn apart; + Key makes a key frame at the play time, and the key button shows it,
        // vary speed (for between two key frames) shows itself disabled; a size typed then goes to the key frame.
        View key = frame.findViewById(R.id.iv_key_frame), speed = frame.findViewById(R.id.iv_vary_speed);
        Bitmap[] before = pictures(frame.findViewById(R.id.iv_close), key, speed, frame.findViewById(R.id.iv_refresh));
        tapShown(key);
        assertFalse("the key button looks as before its key frame", before[1].sameAs(drawn(key)));
        assertFalse("vary speed looks as it did enabled", before[2].sameAs(drawn(speed)));
        typed(frame, R.id.et_thickness, "120");
        assertEquals(120, ((KeyBorderThick) KeyFrameUtil.getKeyFrameValue(shape, 11, Time3dManager.getInstance().getCurTimeS(), null)).borderThickness, 0);
        assertEquals(150, shape.getBorderThick(), 0);
        closed(frame);
        replacedBy(activity, shape, "shape_a_4.png"); // a circle
        closed(editedOnItsSheet(activity, ShapePieChartDlg.class, R.id.progress_size, () -> shape.pieDiameter, "Start angle", "End angle", "Size", "Thickness"));
    }

    /** The shape of this file tapped in the list of shapes, once the list holds the ten. */
    private static void pickShape(RecyclerView list, String file) throws InterruptedException {
        BaseQuickAdapter<?, ?> shapes = (BaseQuickAdapter<?, ?>) list.getAdapter();
        assertTrue("the shapes aren't listed", Screens.waitFor(() -> shapes.getData().size() == 10));
        for (int i = 0; i < shapes.getData().size(); i++) {
            if (((String) shapes.getData().get(i)).endsWith("/" + file)) {
                tapRow(list, i);
                return;
            }
        }
        throw new AssertionError(file + " isn't listed");
    }

    /** The shape replaced by the one of this file, from the list that 替换 of its bar opens. */
    private void replacedBy(Time3DMainActivity activity, ShapeElement shape, String file) throws InterruptedException {
        assertTrue(tapFunction(activity, FunctionBarBean.ID_REPLACE));
        pickShape(sheet(activity).getView().findViewById(R.id.rv_content), file);
        assertTrue(shape.sourcePath, shape.sourcePath.endsWith(file) && Time3dManager.getInstance().getCurElement() == shape);
    }

    /**
     * 编辑形状 of the shape's bar opens this sheet, its rows (layout_1, layout_2, ...) showing these words on its ground;
     * the wheel dragged half its width to the left turns the value up by about as many units (one for each 4dp).
     */
    private View editedOnItsSheet(Time3DMainActivity activity, Class<?> kind, int wheel, Supplier<Float> value, String... words)
            throws InterruptedException {
        assertTrue(tapFunction(activity, FunctionBarBean.ID_MODIFY));
        Fragment shown = sheet(activity);
        assertTrue(shown + " for a " + kind.getSimpleName(), kind.isInstance(shown));
        int[] rows = {R.id.layout_1, R.id.layout_2, R.id.layout_3, R.id.layout_4};
        for (int i = 0; i < words.length; i++) {
            ArrayList<View> word = new ArrayList<>();
            shown.getView().findViewById(rows[i]).findViewsWithText(word, words[i], View.FIND_VIEWS_WITH_TEXT);
            assertEquals(words[i] + " of " + kind.getSimpleName(), 1, word.size());
            Screens.shown(word.get(0));
        }
        readsOnItsGround(((ViewGroup) shown.getView()).getChildAt(1));
        View turned = shown.getView().findViewById(wheel);
        float before = value.get(), w = Screens.shown(turned).getWidth(), h = turned.getHeight() / 2f;
        float units = w / 2 / (4 * turned.getResources().getDisplayMetrics().density);
        Screens.drag(turned, w * 3 / 4, h, w / 4, h);
        assertEquals(kind.getSimpleName(), before + units, value.get(), units / 5); // the first step may go to select the row
        Bitmap screen = Screens.drawnWindow(turned); // its centre mark (4dp from its top, above the ticks) shows on its row's ground
        int[] at = new int[2];
        turned.getLocationInWindow(at);
        int y = at[1] + (int) (4 * turned.getResources().getDisplayMetrics().density);
        float mark = Color.luminance(screen.getPixel(at[0] + (int) w / 2, y)), ground = Color.luminance(screen.getPixel(at[0] + 4, y));
        assertTrue("the wheel's mark doesn't show", (Math.max(mark, ground) + 0.05f) / (Math.min(mark, ground) + 0.05f) >= 3);
        return shown.getView();
    }

    /** The number typed over the sheet's field as a user does: the field tapped, its text selected and typed over on the keyboard. */
    private static void typed(View sheet, int field, String number) throws InterruptedException {
        EditText text = sheet.findViewById(field);
        tapShown(text);
        InputConnection keyboard = text.onCreateInputConnection(new EditorInfo());
        keyboard.setSelection(0, text.length());
        keyboard.commitText(number, 1);
        assertEquals(number, text.getText().toString());
    }

    /** The motion sheet's page words. */
    private static final int[] MOTION_PAGES = {R.id.tv_set_locate, R.id.tv_set_rotate, R.id.tv_set_scale, R.id.tv_set_center};

    /** Of the sheet's rows (layout_1, ..., or the views given), the chosen one is drawn apart from each other. */
    private static void chosenApart(View sheet, int chosen, int... among) {
        for (int row : among.length > 0 ? among : new int[]{R.id.layout_1, R.id.layout_2, R.id.layout_3, R.id.layout_4}) {
            if (row != chosen && sheet.findViewById(row) != null) {
                assertNotEquals("the chosen row looks like another", corner(sheet.findViewById(chosen)), corner(sheet.findViewById(row)));
            }
        }
    }

    /** The view as it draws itself. */
    private static Bitmap drawn(View view) {
        Bitmap drawn = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(drawn));
        return drawn;
    }

    /** Each of the buttons shows a picture of more than one colour, not the generic ▽, and no two alike; their pictures. */
    private static Bitmap[] pictures(View... buttons) throws InterruptedException {
        Bitmap[] drawn = new Bitmap[buttons.length];
        for (int i = 0; i < buttons.length; i++) {
            drawn[i] = drawn(Screens.shown(buttons[i]));
            java.util.Set<Integer> colours = new java.util.HashSet<>();
            for (int x = 0; x < drawn[i].getWidth(); x++) {
                for (int y = 0; y < drawn[i].getHeight(); y++) {
                    colours.add(drawn[i].getPixel(x, y));
                }
            }
            assertTrue(buttons[i] + " is of one colour", colours.size() > 1);
            assertFalse(buttons[i] + " shows the generic ▽", buttons[i] instanceof ImageView && ((ImageView) buttons[i]).getDrawable().getCurrent()
                    .getConstantState() == buttons[i].getContext().getDrawable(android.R.drawable.ic_menu_more).getConstantState());
            for (int j = 0; j < i; j++) {
                assertFalse(buttons[i] + " looks like " + buttons[j], drawn[i].sameAs(drawn[j]));
            }
        }
        return drawn;
    }

    /** The sheet, showing one close, closed by it. */
    private static void closed(View sheet) throws InterruptedException {
        ArrayList<View> closes = new ArrayList<>();
        for (View each : sheet.getTouchables()) {
            if (each.getId() == R.id.iv_close && each.isShown()) {
                closes.add(each);
            }
        }
        assertEquals("the sheet's closes", 1, closes.size());
        tapShown(sheet.findViewById(R.id.iv_close));
        assertFalse("the sheet stays after its close", sheet.isAttachedToWindow());
    }
}
