package com.syriRa.VCore.activity.edit.various_book;

import static com.syriRa.VCore.activity.Screens.tapShown;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Environment;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.arthenica.mobileffmpeg.FFmpeg;

import com.syriRa.VCore.R;
import com.syriRa.VCore.activity.Screens;
import com.syriRa.VCore.activity.edit.Edit2Fixture;
import com.syriRa.VCore.activity.edit.EditVideoVariousBookActivity;
import com.syriRa.VCore.activity.edit.dlg.NewSelectAndCutMusicDlg;
import com.syriRa.VCore.activity.edit.edit_txt.NewPhotoTextActivity;
import com.syriRa.VCore.activity.make_story_home.MakeFixture;
import com.syriRa.VCore.activity.make_story_home.MakeStoryActivity;
import com.syriRa.VCore.activity.publish.NewShortVideoPublishActivity;
import com.syriRa.VCore.entity.eventbus.NotifyEvent;
import com.syrira.common.AppServer;
import com.zhihu.matisse.ui.MatisseActivity;

import io.reactivex.plugins.RxJavaPlugins;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Picture book: a background is taken from the online list; a photo to place must exist; a book of my picture and text goes on to publishing, unstretched. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PictureBookTest {
    private final List<String> backgrounds = new ArrayList<>();

    @Subscribe
    public void onEvent(NotifyEvent event) {
        if (event.getCode() == 360) {
            backgrounds.add(event.getData().getString("path"));
        }
    }

    @Before
    public void setUp() throws Exception {
        AppServer.ensureRunning();
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        Screens.tearDown();
    }

    /** The make screen's custom book tool opens the book editor; its theme picker (which puts the first served theme on and closes) is closed and its clarity kept. */
    private static EditVideoVariousBookActivity book() throws Exception {
        MakeFixture.freshStart();
        MakeStoryActivity make = MakeFixture.openMake();
        MakeFixture.tapTool(make, "自定义书单");
        EditVideoVariousBookActivity book = Screens.started(EditVideoVariousBookActivity.class, Screens.next(make));
        Screens.idle();
        Screens.waitFor(() -> book.getSupportFragmentManager().findFragmentByTag("SelectBookThemeDlg") == null, 20);
        for (androidx.fragment.app.Fragment dlg : new ArrayList<>(book.getSupportFragmentManager().getFragments())) {
            if (dlg.getView() != null && dlg.getView().findViewById(R.id.close) != null) {
                tapShown(dlg.getView().findViewById(R.id.close));
            }
        }
        for (androidx.fragment.app.Fragment dlg : new ArrayList<>(book.getSupportFragmentManager().getFragments())) {
            if (dlg.getView() != null && dlg.getView().findViewById(R.id.tv_select) != null) {
                tapShown(dlg.getView().findViewById(R.id.tv_select));
            }
        }
        return book;
    }

    /** The book's background dialog opens the online list; its second background is taken. */
    private static void takeOnlineBackground(EditVideoVariousBookActivity book) throws Exception {
        tapShown(book.findViewById(R.id.tv_menu_select_bg));
        Screens.idle();
        tapShown(book.getSupportFragmentManager().findFragmentByTag("SelectBookBgDlg").getView().findViewById(R.id.ll_book_bg_online));
        BookBgOnlineActivity online = Screens.started(BookBgOnlineActivity.class, Screens.next(book));
        RecyclerView list = online.findViewById(R.id.recyclerView);
        assertTrue(Edit2Fixture.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 3, 10));
        showsNoGenericPicture(list);
        tapShown(list.getChildAt(1));
        assertTrue(Edit2Fixture.waitFor(online::isFinishing, 10));
    }

    /** No picture the view shows is the platform's generic ⊽ (ic_menu_more): each control shows what it is. */
    private static void showsNoGenericPicture(android.view.View view) {
        if (view instanceof android.widget.ImageView && view.isShown() && ((android.widget.ImageView) view).getDrawable() != null) {
            assertTrue(view + " shows the generic ⊽", shadowOf(((android.widget.ImageView) view).getDrawable()).getCreatedFromResId()
                    != android.R.drawable.ic_menu_more);
        }
        for (int i = 0; view instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) view).getChildCount(); i++) {
            showsNoGenericPicture(((android.view.ViewGroup) view).getChildAt(i));
        }
    }

    /** Each sheet of the book editor (theme, decorations, background, drafts, mask shapes) lies on a ground of its own over the editor, its words read on it. */
    @Test
    public void theBooksSheetsLieOnTheirOwnGround() throws Exception {
        Screens.loggedInHost();
        EditVideoVariousBookActivity book = book();
        int[] buttons = {R.id.tv_menu_select_theme, R.id.tv_menu_select_decorate, R.id.tv_menu_select_bg, R.id.tv_menu_select_draft, R.id.tv_add_fuzzy_pic};
        String[] tags = {"SelectBookThemeDlg", "SelectBookDecorateDlg", "SelectBookBgDlg", "SelectThemeDraftDlg", "SelectMaskShapeDlg"};
        for (int i = 0; i < buttons.length; i++) {
            androidx.fragment.app.DialogFragment sheet = Edit2Fixture.openSheet(book, buttons[i], tags[i]);
            Edit2Fixture.readsOnItsGround(sheet.requireView());
            showsNoGenericPicture(sheet.requireView());
            if (i == 1) { // its tabs and the first served tag's decorations show each their own picture; each tapped goes on the book as its tile shows it
                com.syriRa.VCore.view.textScene.TextStickerView stickers = book.findViewById(R.id.text_sticker_start_panel);
                com.androidkun.xtablayout.XTabLayout tabs = sheet.requireView().findViewById(R.id.ib_book_decorate_selector);
                android.widget.ImageView[] tabPictures = new android.widget.ImageView[4];
                assertTrue(Screens.waitFor(() -> tabs.getTabCount() == 4 && java.util.stream.IntStream.range(0, 4).allMatch(k -> (tabPictures[k] = tabs.getTabAt(k)
                        .getCustomView().findViewById(R.id.iv_item_book_decorate_selector)).getDrawable() != null
                        && shadowOf(tabPictures[k].getDrawable()).getCreatedFromResId() != R.drawable.ic_default_black), 10));
                Screens.assertPicturesApart(java.util.Arrays.stream(tabPictures).map(android.widget.ImageView::getDrawable).toArray(android.graphics.drawable.Drawable[]::new));
                androidx.viewpager.widget.ViewPager pages = sheet.requireView().findViewById(R.id.vp_book_decorate_list);
                tapShown(tabs.getTabAt(1).getCustomView());
                Screens.frame(sheet.requireView());
                RecyclerView served = ((androidx.fragment.app.Fragment) pages.getAdapter().instantiateItem(pages, 1)).requireView().findViewById(R.id.rv_book_decorate);
                android.widget.ImageView[] tiles = new android.widget.ImageView[2];
                assertTrue(Screens.drawnUntil(served, () -> java.util.stream.IntStream.range(0, 2).allMatch(k -> served.findViewHolderForAdapterPosition(k) != null
                        && (tiles[k] = served.findViewHolderForAdapterPosition(k).itemView.findViewById(R.id.imageView)).getDrawable() != null)));
                Bitmap[] shown = java.util.Arrays.stream(tiles).map(Screens::drawn).toArray(Bitmap[]::new);
                Screens.assertPicturesApart(java.util.Arrays.stream(shown).map(b -> new android.graphics.drawable.BitmapDrawable(book.getResources(), b))
                        .toArray(android.graphics.drawable.Drawable[]::new));
                for (int k = 0; k < 2; k++) {
                    int landed = stickers.getCurSize() + 1;
                    tapShown(served.findViewHolderForAdapterPosition(k).itemView);
                    assertTrue(Screens.waitFor(() -> stickers.getCurSize() == landed, 20));
                    Bitmap put = ReflectionHelpers.getField(stickers.getCurrentTextController(), "thumbBmp");
                    assertEquals(Integer.toHexString(shown[k].getPixel(shown[k].getWidth() / 2, shown[k].getHeight() / 6)),
                            Integer.toHexString(put.getPixel(put.getWidth() / 2, put.getHeight() / 6)));
                }
            }
            Screens.back(sheet.requireDialog());
        }
    }

    @Test
    public void anOnlineBackgroundIsDownloadedForTheBook() throws Exception {
        Screens.loggedInHost();
        takeOnlineBackground(book());
        assertEquals(1, backgrounds.size());
        assertTrue(new File(backgrounds.get(0)).length() > 0);
    }

    @Test
    public void aPhotoThatIsGoneIsNotCropped() throws Exception {
        // The book editor crops a placed photo to the mask's ratio.
        SelectCropAreaActivity crop = Edit2Fixture.open(Edit2Fixture.host(),
                a -> SelectCropAreaActivity.start(a, new File(a.getCacheDir(), "gone.jpg").getPath(), 1f));
        assertEquals("素材异常", ShadowToast.getTextOfLatestToast());
        assertTrue(backgrounds.isEmpty());
        assertEquals(false, crop.isFinishing());
    }

    /** A picture of the device's: a red circle on blue, as a 400 px square. */
    private static File circle(String name) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), name);
        Bitmap picture = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.BLUE);
        Paint red = new Paint(Paint.ANTI_ALIAS_FLAG);
        red.setColor(Color.RED);
        new Canvas(picture).drawCircle(200, 200, 100, red);
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** The first served theme (book_theme_1) in a picture of the book: its light green ground in the middle, its coral photo at 400 of 1920 down, its dark words at 1600. */
    private static void wearsTheFirstTheme(String where, Bitmap b) {
        int[][] points = {{b.getHeight() / 2, 0xcdebc5}, {b.getHeight() * 400 / 1920, 0xe07a5f}};
        for (int[] p : points) {
            int c = b.getPixel(b.getWidth() / 2, p[0]);
            assertTrue(where + ": " + Integer.toHexString(c) + " at y=" + p[0] + ", not " + Integer.toHexString(p[1]), Math.abs(Color.red(c) - Color.red(p[1])) < 30
                    && Math.abs(Color.green(c) - Color.green(p[1])) < 30 && Math.abs(Color.blue(c) - Color.blue(p[1])) < 30);
        }
        int dark = 0;
        for (int y = b.getHeight() * 1540 / 1920; y < b.getHeight() * 1660 / 1920; y++) {
            for (int x = 0; x < b.getWidth(); x++) {
                dark += Color.green(b.getPixel(x, y)) < 120 ? 1 : 0;
            }
        }
        assertTrue(where + ": no words, " + dark + " dark pixels", dark > 50);
    }

    /** A new book wears the first served theme (its ground, its photo in its mask, its words); with a song, 下一步 takes it to publishing in the video. */
    @Test
    public void aNewBookWearsTheFirstServedThemeIntoItsVideo() throws Exception {
        Screens.loggedInHost();
        com.alibaba.android.arouter.Screens.asOnADevice(RuntimeEnvironment.getApplication());
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1000000, 1000000, 1000000);
        EditVideoVariousBookActivity book = book();
        wearsTheFirstTheme("the book", Screens.drawn(book.findViewById(R.id.fl_preview)));
        tapShown(book.findViewById(R.id.ll_select_music));
        Screens.idle();
        androidx.fragment.app.Fragment panel = book.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof NewSelectAndCutMusicDlg).findFirst().get();
        tapShown(panel.getView().findViewById(R.id.tv_local_music));
        File song = new File(book.getCacheDir(), "book.mp3");
        assertEquals(0, FFmpeg.execute("-f lavfi -i sine=duration=3 -y " + song.getAbsolutePath(), " "));
        Edit2Fixture.chooseLocalSong(book, song);
        tapShown(panel.getView().findViewById(R.id.btn_confirm));
        Edit2Fixture.waitFor(() -> ReflectionHelpers.getField(book, "music") != null, 10);
        tapShown(book.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof SelectTextAniDlg)
                .findFirst().get().getView().findViewById(R.id.iv_close));
        Screens.idle();
        RxJavaPlugins.setIoSchedulerHandler(null);
        // A user looks at the book with its song before 下一步, which, like the main screen's make button, takes no
        // tap within a second (real time) of the last one taken (StoryPublishActivity.isDoubleClick); a run under
        // load reached it 1.3 s after that button.
        MakeFixture.aWhileLater();
        tapShown(book.findViewById(R.id.btn_next));
        Edit2Fixture.waitFor(() -> shadowOf(book).peekNextStartedActivity() != null, 30);
        Intent publish = Screens.next(book);
        assertNotNull("not published, last toast: " + ShadowToast.getTextOfLatestToast(), publish);
        com.syriRa.VCore.entity.Story story = ReflectionHelpers.getField(publish.getSerializableExtra("params"), "story");
        wearsTheFirstTheme("the video", MakeFixture.lastPicture(story.url, 3000));
    }

    @Test
    public void aBookOfMyPictureAndTextGoesToPublishingUnstretched() throws Exception {
        Screens.loggedInHost();
        // A device with its storage mounted and free, whose players and media reader read the files that are there.
        com.alibaba.android.arouter.Screens.asOnADevice(RuntimeEnvironment.getApplication());
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1000000, 1000000, 1000000);
        // The make page opens the book editor; the user takes a picture of the device's as the background.
        EditVideoVariousBookActivity book = book();
        tapShown(book.findViewById(R.id.tv_menu_select_bg));
        Screens.idle();
        tapShown(book.getSupportFragmentManager().findFragmentByTag("SelectBookBgDlg").getView().findViewById(R.id.ll_book_local_photo));
        SelectMatissePhotoActivity pick = Screens.started(SelectMatissePhotoActivity.class, Screens.next(book));
        shadowOf(pick).receiveResult(Screens.next(pick), Activity.RESULT_OK, new Intent().putParcelableArrayListExtra(
                MatisseActivity.EXTRA_RESULT_SELECTION, new ArrayList<>(Collections.singletonList(Uri.fromFile(circle("circle.png"))))));
        assertTrue(Edit2Fixture.waitFor(pick::isFinishing, 10));
        assertEquals(1, backgrounds.size());

        // A text, written in the text editor that "add" opens.
        tapShown(book.findViewById(R.id.tv_add_text));
        NewPhotoTextActivity text = Screens.started(NewPhotoTextActivity.class, Screens.next(book));
        ((EditText) text.findViewById(R.id.et_content)).setText("我的书");
        Screens.idle();
        // The words typed (drawn by their style's spans, in its black) stand 3:1 from the field's ground at its corner.
        EditText field = text.findViewById(R.id.et_content);
        Bitmap shown = Screens.drawn(field);
        float ground = Color.luminance(shown.getPixel(1, 1)), best = 0;
        for (int x = field.getTotalPaddingLeft(); x < field.getTotalPaddingLeft() + field.getLayout().getPrimaryHorizontal(1); x++) {
            for (int y = field.getTotalPaddingTop(); y < field.getTotalPaddingTop() + field.getLayout().getLineBottom(0); y++) {
                float on = Color.luminance(shown.getPixel(x, y));
                best = Math.max(best, (Math.max(on, ground) + 0.05f) / (Math.min(on, ground) + 0.05f));
            }
        }
        assertTrue("the typed words stand " + best + ":1 from their ground", best >= 3);
        // Its tabs (Keyboard, Style, Font, Shadow, Gradient) lie whole on the screen as it opens.
        for (int tab : new int[]{R.id.iv_keyboard, R.id.iv_style, R.id.iv_font, R.id.iv_shadow, R.id.iv_gradient}) {
            android.view.View shownTab = text.findViewById(tab);
            Rect seen = new Rect();
            assertTrue(shownTab + " lies off the screen", !shownTab.isShown() || shownTab.getGlobalVisibleRect(seen) && seen.height() == shownTab.getHeight());
        }
        MakeFixture.aWhileLater();
        tapShown(text.findViewById(R.id.rightLl));
        assertTrue(text.isFinishing());
        Screens.idle();
        // The text stands on the book in its box, whose corner buttons (delete, rotate, to top) show their words, told apart.
        com.syriRa.VCore.view.textScene.TextBaseController box = ((com.syriRa.VCore.view.textScene.TextStickerView)
                book.findViewById(R.id.text_sticker_start_panel)).getCurrentTextController();
        assertTrue(String.valueOf(box), box instanceof com.syriRa.VCore.view.textScene.StandardController);
        Screens.assertPicturesApart(
                new android.graphics.drawable.BitmapDrawable(book.getResources(), ReflectionHelpers.<Bitmap>getField(box, "mDeleteBitmap")),
                new android.graphics.drawable.BitmapDrawable(book.getResources(), ReflectionHelpers.<Bitmap>getField(box, "mRotateBitmap")),
                new android.graphics.drawable.BitmapDrawable(book.getResources(), ReflectionHelpers.<Bitmap>getField(box, "mTopBitmap")));

        // A song of the device's, taken in the music panel.
        tapShown(book.findViewById(R.id.ll_select_music));
        Screens.idle();
        NewSelectAndCutMusicDlg panel = (NewSelectAndCutMusicDlg) book.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof NewSelectAndCutMusicDlg).findFirst().orElse(null);
        assertNotNull("no music panel", panel);
        Edit2Fixture.readsOnItsGround(panel.getView()); // over the book, on its own ground
        tapShown(panel.getView().findViewById(R.id.tv_local_music));
        File song = new File(book.getCacheDir(), "book.mp3");
        assertEquals(0, FFmpeg.execute("-f lavfi -i sine=duration=3 -y " + song.getAbsolutePath(), " "));
        Edit2Fixture.chooseLocalSong(book, song);
        tapShown(panel.getView().findViewById(R.id.btn_confirm));
        Edit2Fixture.waitFor(() -> ReflectionHelpers.getField(book, "music") != null, 10);
        assertNotNull("no music chosen, last toast: " + ShadowToast.getTextOfLatestToast(), ReflectionHelpers.getField(book, "music"));
        // The music brings up the timing of the book's texts; the user closes it.
        androidx.fragment.app.Fragment timing = book.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof SelectTextAniDlg).findFirst().orElse(null);
        assertNotNull("no text timing", timing);
        // The text's row opens its kinds of showing (none, word by word, line by line) on a ground of their own.
        tapShown(((android.view.ViewGroup) timing.getView().findViewById(R.id.time_list)).getChildAt(0));
        android.widget.PopupWindow kinds = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(kinds != null && kinds.isShowing());
        MakeFixture.assertOnItsGround(kinds.getContentView());
        Screens.back(kinds.getContentView());
        tapShown(timing.getView().findViewById(R.id.iv_close));
        Screens.idle();

        // Next saves the draft (its cover drawn from the preview, its files copied on the app's worker thread)
        // and exports the book to publishing.
        RxJavaPlugins.setIoSchedulerHandler(null);
        // A while before 下一步, as in the new book's test (its guard, StoryPublishActivity.isDoubleClick).
        MakeFixture.aWhileLater();
        tapShown(book.findViewById(R.id.btn_next));
        Edit2Fixture.waitFor(() -> shadowOf(book).peekNextStartedActivity() != null, 30);
        Intent publish = Screens.next(book);
        assertNotNull("not published, last toast: " + ShadowToast.getTextOfLatestToast(), publish);
        assertEquals(NewShortVideoPublishActivity.class.getName(), publish.getComponent().getClassName());

        // The book's video shows the picture unstretched (the circle is as wide as it is high, on the blue) and the
        // text (dark, in the middle of the circle).
        com.syriRa.VCore.entity.Story story = ReflectionHelpers.getField(publish.getSerializableExtra("params"), "story");
        Bitmap frame = MakeFixture.lastPicture(story.url, 3000);
        int corner = frame.getPixel(20, 20);
        assertTrue(Integer.toHexString(corner), Color.blue(corner) > 200 && Color.red(corner) < 60 && Color.green(corner) < 60);
        Rect red = new Rect(frame.getWidth(), frame.getHeight(), 0, 0);
        for (int y = 0; y < frame.getHeight(); y++) {
            for (int x = 0; x < frame.getWidth(); x++) {
                int c = frame.getPixel(x, y);
                if (Color.red(c) > 200 && Color.green(c) < 60 && Color.blue(c) < 60) {
                    red.union(x, y);
                }
            }
        }
        assertTrue("no circle in " + frame.getWidth() + "x" + frame.getHeight(), red.width() > frame.getWidth() / 4);
        assertEquals("circle " + red, 1f, red.width() / (float) red.height(), 0.05f);
        int dark = 0;
        for (int y = red.centerY() - red.height() / 4; y < red.centerY() + red.height() / 4; y++) {
            for (int x = red.centerX() - red.width() / 4; x < red.centerX() + red.width() / 4; x++) {
                dark += Color.red(frame.getPixel(x, y)) < 150 ? 1 : 0;
            }
        }
        assertTrue("no text: " + dark + " dark pixels", dark > 50);
    }
}
