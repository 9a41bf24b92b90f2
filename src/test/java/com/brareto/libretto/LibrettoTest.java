package com.brareto.libretto;

import static com.syriRa.VCore.activity.Screens.tapShown;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.brareto.libretto.bean.LibrettoBean;
import com.brareto.libretto.db.LibrettoDatabase2;
import com.brareto.libretto.db.LibrettoRepository;
import com.brareto.libretto.service.FloatingService;
import com.brareto.libretto.ui.EditLibrettoActivity;
import com.brareto.libretto.ui.LibrettoActivity;
import com.brareto.libretto.ui.LibrettoHomeActivity;
import com.brareto.libretto.view.ScrollTextView;
import com.brareto.libretto.viewmodel.LibrettoViewModel;

import com.syriRa.VCore.activity.Screens;
import com.syriRa.VCore.activity.make_story_home.MakeFixture;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;

/**
 * Libretto: a new script is stored in its Room database, edited, and opened in the prompter; a
 * script written in the editor shows in the list the next time it opens, and a tap on it opens it
 * in the editor again.
 */
@RunWith(RobolectricTestRunner.class)
public class LibrettoTest {

    private static void await(BooleanSupplier done) throws InterruptedException {
        for (long end = System.currentTimeMillis() + com.syriRa.VCore.activity.Screens.PATIENCE_MS; System.currentTimeMillis() < end && !done.getAsBoolean(); ) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The sheet lies on its own ground, its words read there, each 4.5:1 from the colour under it (its own background's, where it has one). */
    private static void assertReads(View sheet) {
        MakeFixture.assertOnItsGround(sheet);
        MakeFixture.assertWordsStand(sheet);
    }

    /** The colour row shows several whole swatches. */
    private static void assertSwatchesShow(RecyclerView swatches) throws InterruptedException {
        Rect row = new Rect(), swatch = new Rect();
        Screens.shown(swatches).getGlobalVisibleRect(row);
        int whole = 0;
        for (int i = 0; i < swatches.getChildCount(); i++) {
            View each = swatches.getChildAt(i).findViewById(R.id.img_icon);
            whole += each.getGlobalVisibleRect(swatch) && swatch.width() == each.getWidth() && row.contains(swatch) ? 1 : 0;
        }
        assertTrue("whole swatches in the colour row: " + whole, whole >= 3);
    }

    /** The settings sheet's 字体颜色 and 背景颜色 swatches show the words' and the ground's colours, and show on the sheet whatever their colour. */
    private static void assertSwatchesStand(View sheet, int words, int ground) {
        Screens.assertReadsWhereDrawn(sheet.findViewById(R.id.v_font_bg), 3);
        Screens.assertReadsWhereDrawn(sheet.findViewById(R.id.v_bg_color), 3);
        assertEquals(Integer.toHexString(words), Integer.toHexString(Screens.most(Screens.drawn(sheet.findViewById(R.id.v_font_bg)))));
        assertEquals(Integer.toHexString(ground), Integer.toHexString(Screens.most(Screens.drawn(sheet.findViewById(R.id.v_bg_color)))));
    }

    /** The script's words are drawn in their colour on a ground of its colour. */
    private static void assertColours(View scroll, int words, int ground) {
        android.graphics.Bitmap drawn = Screens.drawn(scroll);
        assertEquals(Integer.toHexString(ground), Integer.toHexString(Screens.most(drawn)));
        int[] pixels = new int[drawn.getWidth() * drawn.getHeight()];
        drawn.getPixels(pixels, 0, drawn.getWidth(), 0, 0, drawn.getWidth(), drawn.getHeight());
        assertTrue("no words of " + Integer.toHexString(words), java.util.Arrays.stream(pixels).anyMatch(pixel -> pixel == words));
    }

    /**
     * The floating window's head and control row lie whole in it, each head picture uncut, the head's pictures told apart;
     * start shows start, and it, the move handle and the zoom handle stand 3:1 from the ground round them.
     */
    private static void assertControlsShow(View window) throws InterruptedException {
        Rect inside = new Rect(0, 0, window.getWidth(), window.getHeight());
        int[] at = new int[2];
        for (int id : new int[]{R.id.cl_btn_view, R.id.iv_libretto_hide, R.id.iv_libretto_setting_v_h, R.id.iv_libretto_setting,
                R.id.iv_libretto_setting_top, R.id.iv_libretto_close}) {
            View control = window.findViewById(id);
            control.getLocationInWindow(at);
            assertTrue(control + " lies out of the window", control.getHeight() > 0 && inside.contains(new Rect(at[0], at[1], at[0] + control.getWidth(), at[1] + control.getHeight())));
            assertTrue(control + " is cut", !(control instanceof ImageView) || control.getWidth() >= ((ImageView) control).getDrawable().getIntrinsicWidth());
        }
        Screens.assertPicturesApart(java.util.stream.IntStream.of(R.id.iv_libretto_hide, R.id.iv_libretto_setting_v_h, R.id.iv_libretto_setting,
                R.id.iv_libretto_setting_top).mapToObj(id -> ((ImageView) window.findViewById(id)).getDrawable()).toArray(Drawable[]::new));
        assertEquals(android.R.drawable.ic_media_play, shadowOf(((ImageView) window.findViewById(R.id.iv_libretto_pause)).getDrawable()).getCreatedFromResId());
        Screens.assertReadsWhereDrawn(Screens.shown(window.findViewById(R.id.iv_libretto_pause)), 3);
        Screens.assertStandsOut(window.findViewById(R.id.rl_move_view), 3);
        Screens.assertStandsOut(window.findViewById(R.id.rl_zoom_view), 3);
    }

    /** The teleprompter's home, opened by its route for a logged-in user. */
    private static LibrettoHomeActivity openHome() throws Exception {
        Screens.setUp();
        Screens.logIn();
        ARouter.getInstance().build("/libretto/entrance").navigation(RuntimeEnvironment.getApplication());
        return Robolectric.buildActivity(LibrettoHomeActivity.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
    }

    @After
    public void tearDown() {
        Screens.tearDown();
    }

    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE) // the settings sheet is read where drawn
    public void createsEditsSavesAndOpensAScript() throws Exception {
        LibrettoViewModel viewModel = new LibrettoViewModel(RuntimeEnvironment.getApplication());
        LibrettoRepository repository = LibrettoRepository.getInstance();

        int before = repository.getAllLibrettos().size(); // the app's start may have stored some
        viewModel.addLibretto(new LibrettoBean("开场", "大家好\n欢迎来到直播间"));
        await(() -> repository.getAllLibrettos().size() > before);
        List<LibrettoBean> all = repository.getAllLibrettos();
        assertEquals(before + 1, all.size());
        LibrettoBean script = all.get(0); // newest first

        script.content = "大家好\n今天讲三件事";
        viewModel.saveLibretto(script);
        int id = script.id;
        await(() -> "大家好\n今天讲三件事".equals(LibrettoDatabase2.getInstance().librettoDao().getById(id).content));
        LibrettoBean stored = LibrettoDatabase2.getInstance().librettoDao().getById(id);
        assertEquals("开场", stored.title);
        assertEquals("大家好\n今天讲三件事", stored.content);
        assertNull(LibrettoDatabase2.getInstance().librettoDao().getById(id + 1));

        Intent open = new Intent(RuntimeEnvironment.getApplication(), LibrettoActivity.class).putExtra("result", stored);
        LibrettoActivity prompter = Robolectric.buildActivity(LibrettoActivity.class, open).setup().get();
        assertFalse(prompter.isFinishing());
        Screens.assertReadsWhereDrawn(prompter.findViewById(R.id.scroll), 4.5f); // a new script's words, white on the default ground
        // 设置 opens the sheet on its own ground, its words read (on each tab); the empty area above it closes it.
        ArrayList<View> settings = new ArrayList<>();
        prompter.findViewById(R.id.ll_libretto_bar).findViewsWithText(settings, "设置", View.FIND_VIEWS_WITH_TEXT);
        tapShown(settings.get(0));
        View sheet = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertEquals("提词设置 替换稿子 字体颜色 背景颜色 字体大小 20 显示速度 35 透明度 0% 边距 0% 恢复默认", Screens.words(sheet));
        assertReads(sheet.findViewById(R.id.ll_main));
        assertSwatchesStand(sheet, 0xFFFFFFFF, 0xFF222222);
        MakeFixture.assertApart((TextView) MakeFixture.findByText(sheet, "字体大小"), sheet.findViewById(R.id.tv_font_size));
        MakeFixture.assertApart((TextView) MakeFixture.findByText(sheet, "显示速度"), sheet.findViewById(R.id.tv_font_speed));
        MakeFixture.assertApart((TextView) MakeFixture.findByText(sheet, "透明度"), sheet.findViewById(R.id.tv_bg_trans));
        MakeFixture.assertApart((TextView) MakeFixture.findByText(sheet, "边距"), sheet.findViewById(R.id.tv_font_margin));
        // 背景颜色 shows a row of several whole swatches; the first (white) makes the ground white; 恢复默认 makes the words read again.
        tapShown(sheet.findViewById(R.id.tv_bg_color));
        RecyclerView swatches = sheet.findViewById(R.id.rv_colors_bg);
        assertSwatchesShow(swatches);
        tapShown(swatches.getChildAt(0).findViewById(R.id.img_icon));
        tapShown(sheet.findViewById(R.id.tv_recovery));
        Screens.assertReadsWhereDrawn(prompter.findViewById(R.id.scroll), 4.5f);
        assertSwatchesStand(sheet, 0xFFFFFFFF, 0xFF222222);
        // 背景颜色 #858585 and 字体颜色 #474747 (once pictures, which stopped the app) colour the words and the ground, and show on their swatches.
        tapShown(sheet.findViewById(R.id.tv_bg_color));
        Screens.idle();
        tapShown(swatches.findViewHolderForAdapterPosition(6).itemView.findViewById(R.id.img_icon));
        tapShown(sheet.findViewById(R.id.tv_font_bg));
        Screens.drag(swatches, swatches.getWidth() - 20, swatches.getHeight() / 2f, 60, swatches.getHeight() / 2f); // #474747 lies past the row's end
        Screens.idle();
        tapShown(swatches.findViewHolderForAdapterPosition(9).itemView.findViewById(R.id.img_icon));
        assertColours(prompter.findViewById(R.id.scroll), 0xFF474747, 0xFF858585);
        assertSwatchesStand(sheet, 0xFF474747, 0xFF858585);
        // 替换稿子 shows the scripts in place of the settings, this one's row marked 使用中 in the middle of its mark, apart from its title.
        tapShown(sheet.findViewById(R.id.tv_replace_head));
        assertReads(sheet.findViewById(R.id.ll_main));
        assertFalse("the settings still show", sheet.findViewById(R.id.ll_libretto_setting).isShown());
        RecyclerView scripts = sheet.findViewById(R.id.rv_replace);
        assertTrue("no scripts listed", Screens.waitFor(() -> scripts.isShown() && MakeFixture.findByText(scripts, "使用中") != null));
        TextView inUse = (TextView) MakeFixture.findByText(scripts, "使用中");
        TextView title = ((View) inUse.getParent()).findViewById(R.id.tv_title);
        assertEquals("开场", title.getText().toString());
        MakeFixture.assertApart(title, inUse);
        assertEquals("使用中 across its mark", inUse.getWidth() / 2f, inUse.getTotalPaddingLeft() + (inUse.getLayout().getLineLeft(0) + inUse.getLayout().getLineRight(0)) / 2, 1);
        assertEquals("使用中 down its mark", inUse.getHeight() / 2f, inUse.getTotalPaddingTop() + inUse.getLayout().getHeight() / 2f, 1);
        tapShown(sheet.findViewById(R.id.v_null_bg));
        assertFalse(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
        // The script, opened again, keeps its colours.
        await(() -> LibrettoDatabase2.getInstance().librettoDao().getById(id).bgColor == R.drawable.draw_858585);
        open.putExtra("result", LibrettoDatabase2.getInstance().librettoDao().getById(id));
        assertColours(Robolectric.buildActivity(LibrettoActivity.class, open).setup().get().findViewById(R.id.scroll), 0xFF474747, 0xFF858585);
    }

    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE) // the row's menu is read where drawn
    public void aSavedScriptReopensFromTheList() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        LibrettoHomeActivity home = openHome();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // taps within half a second are dropped
        assertEquals("返回 新建脚本", Screens.words(home.findViewById(R.id.iv_back_f)) + " " + Screens.words(home.findViewById(R.id.iv_libreto_add)));
        tapShown(home.findViewById(R.id.iv_libreto_add));
        ActivityController<EditLibrettoActivity> writing = Robolectric.buildActivity(EditLibrettoActivity.class,
                Screens.forResult(home).intent).setup();
        // 文案: a tag's first tap opens its list; a text's 替换 puts its title and text in the script.
        tapShown(writing.get().findViewById(R.id.tv_copy));
        RecyclerView tags = shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.rv_primary_title);
        await(() -> tags.getChildCount() > 0);
        ImageView mark = tags.getChildAt(0).findViewById(R.id.ic_strat_text);
        Drawable closed = Screens.shown(mark).getDrawable(); // the closed tag shows its mark before its first tap
        assertNotNull("the closed tag shows no mark", closed);
        tapShown(tags.getChildAt(0).findViewById(R.id.tv_name_text));
        RecyclerView texts = tags.getChildAt(0).findViewById(R.id.rv_content);
        assertTrue("the tag's first tap shows no texts", Screens.waitFor(() -> texts.getChildCount() > 0));
        Screens.assertPicturesApart(closed, mark.getDrawable()); // open and closed told apart
        tapShown(texts.getChildAt(0).findViewById(R.id.tv_title));
        tapShown(shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.btn_apply));
        Dialog apply = ShadowDialog.getLatestDialog();
        assertEquals("取消 替换", Screens.words((View) apply.findViewById(R.id.tv_positive).getParent()));
        assertReads((View) apply.findViewById(R.id.tv_positive).getParent());
        tapShown(apply.findViewById(R.id.tv_positive));
        assertEquals("文案1", ((EditText) writing.get().findViewById(R.id.edit_title)).getText().toString());
        assertEquals("文案1", ((EditText) writing.get().findViewById(R.id.edit_msg)).getText().toString());
        ((EditText) writing.get().findViewById(R.id.edit_title)).setText("彩排稿");
        ((EditText) writing.get().findViewById(R.id.edit_msg)).setText("第一句\n第二句");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        tapShown(writing.get().findViewById(R.id.tv_save));
        assertTrue(writing.get().isFinishing());
        writing.pause().stop().destroy();
        await(() -> LibrettoRepository.getInstance().getAllLibrettos().stream().anyMatch(b -> "彩排稿".equals(b.title)));

        ARouter.getInstance().build("/libretto/entrance").navigation(app);
        LibrettoHomeActivity list = Robolectric.buildActivity(LibrettoHomeActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        RecyclerView rows = list.findViewById(R.id.rv_libretto);
        View[] row = new View[1];
        await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            for (int i = 0; i < rows.getChildCount(); i++) {
                View child = rows.getChildAt(i);
                if ("彩排稿".contentEquals(((TextView) child.findViewById(R.id.tv_title)).getText())) {
                    row[0] = child;
                }
            }
            return row[0] != null;
        });
        assertNotNull("the saved script is not in the list", row[0]);
        // 开始提词 asks for membership first; a new account is unpaid, so the check's dialog stands in the way.
        tapShown(row[0].findViewById(R.id.tv_start_libretto));
        assertTrue("no membership check", Screens.waitFor(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(com.brareto.ui.R.id.tv_dialog_cancel) != null));
        tapShown(ShadowDialog.getLatestDialog().findViewById(com.brareto.ui.R.id.tv_dialog_cancel));
        // Behind the check (as LibrettoActivity is opened), the choice of prompter lies on its ground; 常规提词 opens the prompter.
        ReflectionHelpers.callInstanceMethod(list, "showEditDialog", ReflectionHelpers.ClassParameter.from(int.class, rows.getChildAdapterPosition(row[0])));
        Screens.idle();
        View choice = (View) ShadowDialog.getLatestDialog().findViewById(R.id.tv_libretto_normal).getParent();
        assertEquals("悬浮窗提词 常规提词", Screens.words(choice));
        assertReads(choice);
        tapShown(choice.findViewById(R.id.tv_libretto_normal));
        assertEquals(LibrettoActivity.class.getName(), Screens.nextScreen(list));
        // The row's menu lies on its own ground, its words read; cancel closes it.
        tapShown(row[0].findViewById(R.id.iv_edit));
        View menu = shadowOf(app).getLatestPopupWindow().getContentView();
        assertEquals("编辑", ((TextView) menu.findViewById(R.id.tv_save_finish)).getText().toString());
        com.syriRa.VCore.activity.make_story_home.MakeFixture.assertOnItsGround(menu);
        tapShown(menu.findViewById(R.id.tv_cancel));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // taps within half a second are dropped
        tapShown(row[0].findViewById(R.id.text_msg));
        EditLibrettoActivity reopened = Robolectric.buildActivity(EditLibrettoActivity.class,
                Screens.forResult(list).intent).setup().get();
        EditText content = reopened.findViewById(R.id.edit_msg);
        await(() -> "第一句\n第二句".contentEquals(content.getText()));
        assertEquals("第一句\n第二句", content.getText().toString());
        assertEquals("彩排稿", ((EditText) reopened.findViewById(R.id.edit_title)).getText().toString());
        // Back offers the save popup; 不保存退出 leaves without saving.
        content.setText("改过的");
        Screens.back(reopened);
        View save = shadowOf(app).getLatestPopupWindow().getContentView();
        assertEquals("保存并退出 不保存退出 取消", Screens.words(save));
        tapShown(save.findViewById(R.id.tv_finish));
        assertTrue(reopened.isFinishing());
    }

    /** 悬浮窗提词 of a script's 开始提词: the floating window's controls lie in it and work by touch, its words read, its settings' colour row shows several swatches. */
    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE) // the window's words are read where drawn
    public void theFloatingPrompterStartsPausesMovesAndResizesByTouch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        LibrettoHomeActivity home = openHome();
        RecyclerView rows = home.findViewById(R.id.rv_libretto);
        await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return rows.getChildCount() > 0; // the welcome script, new, of the default colours
        });
        tapShown(rows.getChildAt(0).findViewById(R.id.tv_start_libretto));
        assertTrue("no membership check", Screens.waitFor(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(com.brareto.ui.R.id.tv_dialog_cancel) != null));
        tapShown(ShadowDialog.getLatestDialog().findViewById(com.brareto.ui.R.id.tv_dialog_cancel));
        // Behind the check, 悬浮窗提词 starts the floating prompter and leaves for the phone's home screen.
        ReflectionHelpers.callInstanceMethod(home, "showEditDialog", ReflectionHelpers.ClassParameter.from(int.class, 0));
        Screens.idle();
        tapShown(ShadowDialog.getLatestDialog().findViewById(R.id.tv_libretto_win));
        assertEquals(Intent.CATEGORY_HOME, shadowOf(app).getNextStartedActivity().getCategories().iterator().next());
        ShadowChoreographer.setPaused(true); // frames as the clock moves, as a device draws them, so the words scroll as they do there
        Robolectric.buildService(FloatingService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        ShadowWindowManagerImpl screen = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
        Supplier<View> floating = () -> screen.getViews().stream().filter(v -> v.findViewById(R.id.cl_btn_view) != null).findFirst().get();
        Screens.idle();
        View window = floating.get();
        assertControlsShow(window);
        Screens.assertReadsWhereDrawn(window.findViewById(R.id.tv_scroll), 4.5f);
        // Start, shown while the words stand still, counts 3, 2, 1 (3.1 s) and scrolls the words; a tap on them pauses them.
        tapShown(window.findViewById(R.id.iv_libretto_pause));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3300));
        ScrollTextView words = window.findViewById(R.id.tv_scroll);
        assertTrue("start does not scroll the words", words.getScrollState());
        tapShown(words);
        assertFalse(words.getScrollState());
        // The move handle moves the window by the finger's way; the zoom handle, held, makes it larger.
        WindowManager.LayoutParams place = (WindowManager.LayoutParams) window.getLayoutParams();
        int x = place.x, y = place.y, size = place.width;
        Screens.drag(window.findViewById(R.id.rl_move_view), 20, 20, 80, 100);
        assertEquals(x + 60, place.x);
        assertEquals(y + 80, place.y);
        int[] at = new int[2];
        Screens.shown(window.findViewById(R.id.rl_zoom_view)).getLocationInWindow(at);
        long t = SystemClock.uptimeMillis();
        window.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, at[0] + 20, at[1] + 20, 0));
        Thread.sleep(400); // held still: the app times the hold by the wall clock, and takes no move in its first 300 ms
        window.dispatchTouchEvent(MotionEvent.obtain(t, t + 400, MotionEvent.ACTION_MOVE, at[0] + 220, at[1] + 170, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(t, t + 450, MotionEvent.ACTION_UP, at[0] + 220, at[1] + 170, 0));
        Screens.idle();
        assertTrue("the zoom handle does not resize the window", place.width > size && place.height > size);
        // 设置: the colour row shows several swatches; 背景颜色 #858585 (once a picture, which stopped the app) colours the
        // ground, where the controls still show, upright and turned.
        tapShown(window.findViewById(R.id.iv_libretto_setting));
        View sheet = ShadowDialog.getLatestDialog().findViewById(R.id.ll_main).getRootView();
        assertSwatchesStand(sheet, 0xFFFFFFFF, 0xFF222222);
        tapShown(sheet.findViewById(R.id.tv_bg_color));
        assertSwatchesShow(sheet.findViewById(R.id.rv_colors_bg));
        tapShown(((RecyclerView) sheet.findViewById(R.id.rv_colors_bg)).getChildAt(6).findViewById(R.id.img_icon));
        assertColours(window.findViewById(R.id.tv_scroll), 0xFFFFFFFF, 0xFF858585);
        assertSwatchesStand(sheet, 0xFFFFFFFF, 0xFF858585);
        tapShown(sheet.findViewById(R.id.v_null_bg));
        assertControlsShow(window);
        tapShown(window.findViewById(R.id.iv_libretto_setting_v_h));
        assertControlsShow(floating.get());
        // Upright again, 恢复默认 leaves words that read (white on #858585 did not), and the swatches show.
        tapShown(floating.get().findViewById(R.id.iv_libretto_setting_v_h));
        window = floating.get();
        tapShown(window.findViewById(R.id.iv_libretto_setting));
        sheet = ShadowDialog.getLatestDialog().findViewById(R.id.ll_main).getRootView();
        tapShown(sheet.findViewById(R.id.tv_recovery));
        Screens.assertReadsWhereDrawn(window.findViewById(R.id.tv_scroll), 4.5f);
        assertSwatchesStand(sheet, 0xFFFFFFFF, 0xFF222222);
    }
}
