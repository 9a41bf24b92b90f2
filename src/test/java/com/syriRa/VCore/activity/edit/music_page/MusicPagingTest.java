package com.syriRa.VCore.activity.edit.music_page;

import static com.syriRa.VCore.activity.Screens.tapShown;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;

import androidx.recyclerview.widget.RecyclerView;

import com.arthenica.mobileffmpeg.FFmpeg;
import com.syriRa.VCore.R;
import com.syriRa.VCore.activity.MainActivity;
import com.syriRa.VCore.activity.Screens;
import com.syriRa.VCore.activity.ShortVideoDraftActivity;
import com.syriRa.VCore.activity.edit.Edit2Fixture;
import com.syriRa.VCore.activity.edit.dlg.NewSelectAndCutMusicDlg;
import com.syriRa.VCore.activity.edit.select_music.SelectMusicNewActivity;
import com.syriRa.VCore.activity.edit.various_book.SelectMatissePhotoActivity;
import com.syriRa.VCore.activity.make_story_home.MakeFixture;
import com.syriRa.VCore.activity.make_story_home.MakeStoryActivity;
import com.syriRa.VCore.activity.publish.NewShortVideoPublishActivity;
import com.zhihu.matisse.ui.MatisseActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The page-turning book (翻页书单): a song and photos of the user's own made into a video for publishing, and its draft. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MusicPagingTest {
    @After
    public void tearDown() {
        Screens.tearDown();
    }

    /** The book with a song of 3 s. */
    private static MusicPagingActivity book() throws Exception {
        return book(3);
    }

    /** The make screen's tool opens the book, its music panel over it and the music list over that: the user takes a song of the device's (of these seconds) and confirms it, then a clarity. */
    private static MusicPagingActivity book(int seconds) throws Exception {
        Screens.loggedInHost();
        com.alibaba.android.arouter.Screens.asOnADevice(RuntimeEnvironment.getApplication());
        File song = new File(RuntimeEnvironment.getApplication().getCacheDir(), "paging.mp3");
        assertEquals(0, FFmpeg.execute("-f lavfi -i sine=duration=" + seconds + " -y " + song.getAbsolutePath(), " "));
        // A player started before it has a sound (the music list's) reports an error, as on a device.
        org.robolectric.shadows.ShadowMediaPlayer.setCreateListener((player, shadow) -> shadow.setInvalidStateBehavior(
                org.robolectric.shadows.ShadowMediaPlayer.InvalidStateBehavior.EMULATE));
        MakeFixture.freshStart();
        MakeStoryActivity make = MakeFixture.openMake();
        MakeFixture.tapTool(make, "翻页书单");
        MusicPagingActivity book = Screens.started(MusicPagingActivity.class, Screens.next(make));
        Screens.idle();
        NewSelectAndCutMusicDlg panel = (NewSelectAndCutMusicDlg) book.getSupportFragmentManager().findFragmentByTag("selectMusic");
        Intent online = Screens.next(book);
        SelectMusicNewActivity list = Screens.started(SelectMusicNewActivity.class, online);
        Edit2Fixture.localSong(list, song);
        Edit2Fixture.waitFor(list::isFinishing, 2);
        shadowOf(book).receiveResult(online, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
        Screens.idle();
        tapShown(panel.getView().findViewById(R.id.btn_confirm));
        assertTrue("no clarity asked, last toast: " + Screens.toast(),
                Screens.waitFor(() -> book.getSupportFragmentManager().findFragmentByTag("SelectVideoClarityDlg") != null, 20));
        android.view.View clarity = book.getSupportFragmentManager().findFragmentByTag("SelectVideoClarityDlg").getView();
        Screens.assertLettersRead(clarity.findViewById(R.id.tv_high)); // the chosen clarity reads on its square
        tapShown(clarity.findViewById(R.id.tv_select));
        Screens.idle();
        return book;
    }

    /** Each tab's word, the chosen's and the unchosen's, reads 4.5:1 on its ground. */
    private static void tabsRead(android.view.View tabs) {
        java.util.List<android.widget.TextView> words = new java.util.ArrayList<>();
        Screens.shownTexts(tabs, words);
        assertTrue("no tab words", words.size() > 1);
        words.forEach(Screens::assertLettersRead);
    }

    /** A 720x1280 photo of the device's of one colour, with a square of another at 78 % across and 70 % down. */
    private static File photo(String name, int colour, int square) throws Exception {
        Bitmap picture = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        picture.eraseColor(colour);
        new android.graphics.Canvas(picture).drawRect(480, 820, 640, 980, new android.graphics.Paint() {{ setColor(square); }});
        File file = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), name);
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** A finger's double tap at a place (x, y) of the view, its second tap 100 ms after the first's lift. */
    private static void doubleTap(android.view.View view, float x, float y) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        long t = android.os.SystemClock.uptimeMillis();
        for (long down : new long[]{t, t + 150}) {
            view.getRootView().dispatchTouchEvent(android.view.MotionEvent.obtain(down, down, android.view.MotionEvent.ACTION_DOWN, at[0] + x, at[1] + y, 0));
            view.getRootView().dispatchTouchEvent(android.view.MotionEvent.obtain(down, down + 50, android.view.MotionEvent.ACTION_UP, at[0] + x, at[1] + y, 0));
        }
    }

    /** A finger's press at a place of the view, held 150 ms, then one move to another place and its lift there. */
    private static void pressAndMove(android.view.View view, float x, float y, float toX, float toY) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        long t = android.os.SystemClock.uptimeMillis();
        view.getRootView().dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, at[0] + x, at[1] + y, 0));
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(150));
        for (int action : new int[]{android.view.MotionEvent.ACTION_MOVE, android.view.MotionEvent.ACTION_UP}) {
            view.getRootView().dispatchTouchEvent(android.view.MotionEvent.obtain(t, android.os.SystemClock.uptimeMillis(), action, at[0] + toX, at[1] + toY, 0));
        }
        Screens.idle();
    }

    /** Whether the colour is the expected one, the channels within 120 together. */
    private static boolean near(int expected, int colour) {
        return Math.abs(Color.red(expected) - Color.red(colour)) + Math.abs(Color.green(expected) - Color.green(colour)) + Math.abs(Color.blue(expected) - Color.blue(colour)) < 120;
    }

    /** The page's cover tapped in the page list (unless chosen already: its play mark shows), then its background sheet's local photo answered with the picture. */
    private static void background(MusicPagingActivity book, int page, File picture) throws Exception {
        RecyclerView pages = book.findViewById(R.id.rv_music_paging);
        pages.scrollToPosition(page);
        Screens.idle();
        android.view.View item = pages.findViewHolderForAdapterPosition(page).itemView;
        if (!item.findViewById(R.id.iv_item_music_preview_paly).isShown()) {
            tapShown(item.findViewById(R.id.iv_item_music_page));
        }
        tapShown(book.findViewById(R.id.tv_music_paging_background));
        Screens.idle();
        tapShown(book.getSupportFragmentManager().findFragmentByTag("SelectBgBlurDlg").getView().findViewById(R.id.ll_book_local_photo));
        SelectMatissePhotoActivity pick = Screens.started(SelectMatissePhotoActivity.class, Screens.next(book));
        shadowOf(pick).receiveResult(Screens.next(pick), Activity.RESULT_OK, new Intent().putParcelableArrayListExtra(
                MatisseActivity.EXTRA_RESULT_SELECTION, new ArrayList<>(Collections.singletonList(Uri.fromFile(picture)))));
        assertTrue(Edit2Fixture.waitFor(pick::isFinishing, 10));
        Screens.idle();
    }

    @Test
    public void aSongAndTwoPhotosMakeABookForPublishingAndItsDraftOpensAgain() throws Exception {
        MusicPagingActivity book = book();
        List<MusicPageItem> pages = ReflectionHelpers.getField(book, "pages");
        assertNotNull("no music, last toast: " + Screens.toast(), ReflectionHelpers.getField(book, "shortMusic"));
        Screens.frame(book.getWindow().getDecorView());
        assertEquals(2, pages.size());

        // The first page stays on the served theme's 180x320 picture; the second takes a coral photo of the user's with a cyan square.
        int coral = 0xFFFF7F50;
        background(book, 1, photo("coral.png", coral, Color.CYAN));
        // The screen's words read, the page list's too: each page's number and length, and the music's total beside the last.
        Screens.assertTextsRead(book.getWindow().getDecorView());
        RecyclerView list = book.findViewById(R.id.rv_music_paging);
        assertEquals("1 1.5s 2 1.5s 总时长:3.0秒\n音乐时长", Screens.words(list));

        // The interval after the first page opens its transitions on a ground of their own; the user takes the first served one, for all pages.
        tapShown(list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_item_music_page_interval));
        Screens.idle();
        androidx.fragment.app.DialogFragment transitions = (androidx.fragment.app.DialogFragment) book.getSupportFragmentManager().findFragmentByTag("SelectPageTransitionDlg");
        RecyclerView served = transitions.requireView().findViewById(R.id.rv_tv_dlg_video_cover_cut_list);
        assertTrue(Screens.waitFor(() -> served.getAdapter().getItemCount() > 2));
        Edit2Fixture.readsOnItsGround(transitions.requireView());
        tapShown(transitions.requireView().findViewById(R.id.tv_dlg_transition_all));
        served.scrollToPosition(2);
        Screens.idle();
        tapShown(served.findViewHolderForAdapterPosition(2).itemView);
        assertTrue(Screens.waitFor(() -> pages.get(0).getTransition() != null && pages.get(0).getTransition().getTransitionsType() == 1, 10));
        assertEquals(null, pages.get(1).getTransition());

        // A green photo of the user's, put on the second page (图片) through the free cut.
        MakeFixture.aWhileLater();
        tapShown(book.findViewById(R.id.tv_music_paging_pic));
        MakeFixture.pickMedia(book, MakeFixture.photo("green.png", Color.GREEN));
        com.syriRa.VCore.view.FreeCutDialog freeCut = (com.syriRa.VCore.view.FreeCutDialog) book.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof com.syriRa.VCore.view.FreeCutDialog).findFirst().get();
        Screens.idle();
        MakeFixture.aWhileLater();
        tapShown(freeCut.findViewById(R.id.iv_success));
        Screens.idle();
        assertEquals(3, ((com.syriRa.VCore.view.textScene.TextStickerView) book.findViewById(R.id.text_sticker_music_paging_)).getmTextControllers().size()); // the theme's photo and words, and the green photo
        // The photo tapped on the page: its menu names the row that opens the mask shapes (遮罩) as such.
        Screens.frame(book.getWindow().getDecorView());
        Screens.tap(book.findViewById(R.id.text_sticker_music_paging_));
        android.view.View menu = book.getSupportFragmentManager().findFragmentByTag("editStickerViewDlg").requireView();
        assertEquals("Replace Adjust Mask Delete Close", Screens.words(menu));
        // Its Adjust crops it on a screen of its own, the photo across it; ✓ brings the book back (the menu closed).
        tapShown(menu.findViewById(R.id.ll_edit_img_adjust));
        com.syriRa.VCore.activity.edit.various_book.SelectCropAreaActivity crop = Screens.started(
                com.syriRa.VCore.activity.edit.various_book.SelectCropAreaActivity.class, Screens.next(book));
        android.widget.ImageView frame = crop.findViewById(R.id.cropImageView);
        assertTrue(Edit2Fixture.waitFor(() -> frame.getDrawable() != null, 10));
        Screens.assertWhole(frame);
        assertTrue("the photo is cropped " + frame.getWidth() + " px wide", frame.getWidth() >= crop.getWindow().getDecorView().getWidth() * 3 / 4);
        tapShown(crop.findViewById(R.id.rightLl));
        assertTrue(Edit2Fixture.waitFor(crop::isFinishing, 10));

        // 添加's blank page comes after the chosen one and gets a third of the song, as the others do; it takes a blue photo with a yellow square.
        tapShown(book.findViewById(R.id.ll_music_paging_add));
        Screens.idle();
        tapShown(book.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof AddPageDlg).findFirst().get()
                .getView().findViewById(R.id.ll_add_page_blank));
        Screens.idle();
        assertEquals("1 1.0s 2 1.0s 3 1.0s 总时长:3.0秒\n音乐时长", Screens.words(list));
        background(book, 2, photo("blue.png", Color.BLUE, Color.YELLOW));
        // The user zooms the blue photo in (a double tap on its square) and drags it up and left, its square into the page's middle.
        android.view.View preview = book.findViewById(R.id.iv_music_paging_preview);
        doubleTap(preview, preview.getWidth() * 0.78f, preview.getHeight() * 0.70f);
        Screens.drag(preview, preview.getWidth() * 0.5f, preview.getHeight() * 0.5f, preview.getWidth() * 0.2f, preview.getHeight() * 0.3f, 0);
        // The first page, on the theme's small picture, chosen again.
        list.scrollToPosition(0);
        Screens.idle();
        tapShown(list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_item_music_page));
        Screens.idle();

        tapShown(book.findViewById(R.id.btn_music_paging_preview));
        Edit2Fixture.waitFor(() -> shadowOf(book).peekNextStartedActivity() != null, 60);
        Intent publish = Screens.next(book);
        assertNotNull("not published, last toast: " + Screens.toast(), publish);
        assertEquals(NewShortVideoPublishActivity.class.getName(), publish.getComponent().getClassName());
        com.syriRa.VCore.entity.Story story = ReflectionHelpers.getField(publish.getSerializableExtra("params"), "story");
        MakeFixture.lastPicture(story.url, 3000);
        // Each page in its second shows its own picture as the editor shows it: the theme's, the coral with its square (the green photo in its middle), the blue zoomed, its square in the middle.
        int[] corners = {0xFFF2E3C6, coral, Color.BLUE}, squares = {0xFFF2E3C6, Color.CYAN, Color.BLUE}, middles = {0xFFF2E3C6, Color.GREEN, Color.YELLOW};
        for (int i = 0; i < 3; i++) {
            File still = File.createTempFile("page", ".png");
            assertEquals(0, FFmpeg.execute("-ss " + (i + 0.5) + " -i " + story.url + " -frames:v 1 -y " + still, " "));
            Bitmap page = BitmapFactory.decodeFile(still.getPath());
            int corner = page.getPixel(4, 4), square = page.getPixel(page.getWidth() * 78 / 100, page.getHeight() * 70 / 100), middle = page.getPixel(page.getWidth() / 2, page.getHeight() / 2);
            assertTrue("page " + (i + 1) + ": corner " + Integer.toHexString(corner) + ", square " + Integer.toHexString(square) + ", middle " + Integer.toHexString(middle),
                    near(corners[i], corner) && near(squares[i], square) && near(middles[i], middle));
        }

        // Publishing says the draft is saved already, and its tip tells where to find it, on a ground of its own.
        NewShortVideoPublishActivity publishing = Screens.started(NewShortVideoPublishActivity.class, publish);
        assertEquals("已自动保存草稿", Screens.words(Screens.shown(publishing.findViewById(R.id.tv_save_draft_tip))));
        tapShown(publishing.findViewById(R.id.tv_save_draft_tip));
        android.view.View tip = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        Edit2Fixture.readsOnItsGround(tip);
        assertEquals("作品已自动保存到草稿，可在 我的 → 我的草稿 中继续编辑", Screens.words(tip));
        // Back closes it. (Left open, a late layout of the publishing screen once moved it, at the next test's start.)
        Screens.back(tip);
        assertFalse(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());

        // The draft, saved on the way, is listed in the drafts that the main screen's mine tab opens; its row opens the book again with the song and both pages.
        MainActivity main = MakeFixture.mainScreen();
        tapShown(main.findViewById(R.id.rb4));
        tapShown(main.findViewById(R.id.ll_time_my_drafts));
        ShortVideoDraftActivity drafts = Screens.open(ShortVideoDraftActivity.class, MakeFixture.started(main, ShortVideoDraftActivity.class));
        RecyclerView rows = drafts.findViewById(R.id.rvShortVideoDraft);
        // The newest draft stands at the list's top (the spacer is at its foot).
        Screens.waitFor(() -> rows.getAdapter().getItemCount() > 1);
        int newest = rows.getAdapter().getItemCount() - 1;
        rows.scrollToPosition(newest);
        Screens.idle();
        tabsRead(drafts.findViewById(R.id.xTabLayout));
        Screens.assertLettersRead(rows.findViewHolderForAdapterPosition(newest).itemView.findViewById(R.id.tvTime));
        tapShown(rows.findViewHolderForAdapterPosition(newest).itemView);
        MusicPagingActivity again = Screens.started(MusicPagingActivity.class, Screens.next(drafts));
        Screens.frame(again.getWindow().getDecorView());
        List<MusicPageItem> reopened = ReflectionHelpers.getField(again, "pages");
        assertEquals(3, reopened.size());
        assertEquals(coral, BitmapFactory.decodeFile(reopened.get(1).getRemoteUrl()).getPixel(1, 1));
        assertEquals(Color.BLUE, BitmapFactory.decodeFile(reopened.get(2).getRemoteUrl()).getPixel(1, 1));
        // The second page keeps its photos: the theme's (blue-grey in its middle) and the user's green one.
        List<String> photos = new ArrayList<>();
        for (com.syriRa.VCore.view.textScene.TextBaseController sticker : reopened.get(1).getTextControllers()) {
            Bitmap photo = sticker.saveInfo().getBitmapPath() == null ? null : BitmapFactory.decodeFile(sticker.saveInfo().getBitmapPath());
            photos.add(photo == null ? "none" : Integer.toHexString(photo.getPixel(photo.getWidth() / 2, photo.getHeight() / 2)));
        }
        assertTrue(photos.toString(), photos.contains("ff7a9cc6") && photos.contains("ff00ff00"));
        com.syriRa.VCore.entity.ShortMusic music = ReflectionHelpers.getField(again, "shortMusic");
        assertEquals(3000, music.getEndMs() - music.getStartMs(), 50);
        assertTrue(music.getCut_music(), new File(music.getCut_music()).length() > 0);
        RecyclerView shown = again.findViewById(R.id.rv_music_paging);
        assertEquals(3, shown.getChildCount());
    }

    /** The book keeps one page at least and fifteen at most, as its messages say; its close question saves the draft and leaves. */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "+xhdpi") // the phone's density (xhdpi: 2 px a dp), where the clarity's frame meets its word
    public void theBookKeepsOneToFifteenPages() throws Exception {
        MusicPagingActivity book = book();
        List<MusicPageItem> pages = ReflectionHelpers.getField(book, "pages");
        Screens.frame(book.getWindow().getDecorView());
        assertEquals(2, pages.size());
        // The book opens on the first served theme, on both pages: its picture under them, its photo and its words on them.
        for (MusicPageItem page : pages) {
            assertTrue("no theme, last toast: " + Screens.toast(), page.getRemoteUrl() != null && page.getRemoteUrl().endsWith("/bg.png"));
        }
        com.syriRa.VCore.view.textScene.TextStickerView themed = book.findViewById(R.id.text_sticker_music_paging_);
        assertEquals(2, themed.getmTextControllers().size());
        assertEquals("我的书单", ((com.syriRa.VCore.view.textScene.RichTextController) themed.getmTextControllers().get(1)).getText());
        // A tap on the chosen page (its play mark shows) plays the page, the theme's picture, in a window of its own across the screen.
        RecyclerView list = book.findViewById(R.id.rv_music_paging);
        tapShown(list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_item_music_page));
        assertTrue("not played, last toast: " + Screens.toast(), Screens.waitFor(() -> book.getSupportFragmentManager().findFragmentByTag("preivew") != null, 20));
        Screens.idle();
        androidx.fragment.app.DialogFragment played = (androidx.fragment.app.DialogFragment) book.getSupportFragmentManager().findFragmentByTag("preivew");
        android.view.View player = played.requireView().findViewById(R.id.video_player);
        Screens.assertWhole(player);
        assertTrue("the page plays " + player.getWidth() + " px wide", player.getWidth() >= book.getWindow().getDecorView().getWidth() * 3 / 4);
        Bitmap slice = MakeFixture.lastPicture(ReflectionHelpers.getField(played, "url"), 1500);
        int corner = slice.getPixel(4, 4);
        assertTrue(Integer.toHexString(corner), Math.abs(Color.red(corner) - 0xF2) + Math.abs(Color.green(corner) - 0xE3) + Math.abs(Color.blue(corner) - 0xC6) < 24);
        tapShown(played.requireView().findViewById(R.id.iv_close));
        // The page's sheets (themes, decorations, background) lie on their own ground, their words read; the page is kept as a theme of the user's own.
        int[] buttons = {R.id.tv_music_paging_theme, R.id.tv_music_paging_decorate, R.id.tv_music_paging_background};
        String[] tags = {"MusicPageTheme", "SelectBookDecorateDlg", "SelectBgBlurDlg"};
        for (int i = 0; i < buttons.length; i++) {
            androidx.fragment.app.DialogFragment sheet = Edit2Fixture.openSheet(book, buttons[i], tags[i]);
            Edit2Fixture.readsOnItsGround(sheet.requireView());
            if (i == 0) { // its tabs, the unchosen too, read on the sheet
                tabsRead(sheet.requireView().findViewById(R.id.xTabLayout));
            }
            Screens.back(sheet.requireDialog());
        }
        // 换音乐 opens the music panel again, over the book on its own ground.
        MakeFixture.aWhileLater();
        tapShown(book.findViewById(R.id.tv_music_paging_select));
        Screens.idle();
        NewSelectAndCutMusicDlg panel = (NewSelectAndCutMusicDlg) book.getSupportFragmentManager().findFragmentByTag("selectMusic");
        Edit2Fixture.readsOnItsGround(panel.requireView());
        Screens.back(panel.requireDialog());
        tapShown(book.findViewById(R.id.tv_music_paging_save_theme));
        assertEquals("保存本地主题成功", Screens.toast());
        // A text written (文字), tapped on the page, and its menu's Edit: the editor opens again and the new words stand.
        tapShown(book.findViewById(R.id.tv_music_paging_txt));
        for (String words : new String[]{"我的书", "新的"}) {
            com.syriRa.VCore.activity.edit.edit_txt.NewPhotoTextActivity text = Screens.started(
                    com.syriRa.VCore.activity.edit.edit_txt.NewPhotoTextActivity.class, Screens.next(book));
            ((android.widget.EditText) text.findViewById(R.id.et_content)).setText(words);
            Screens.idle();
            MakeFixture.aWhileLater();
            tapShown(text.findViewById(R.id.rightLl));
            Screens.idle();
            com.syriRa.VCore.view.textScene.TextStickerView canvas = book.findViewById(R.id.text_sticker_music_paging_);
            assertEquals(words, ((com.syriRa.VCore.view.textScene.RichTextController) canvas.getCurrentTextController()).getText());
            if (words.equals("新的")) {
                // The finger presses the text's rotate handle, holds, and moves at once onto the text's middle: the book lives on, the text kept.
                Screens.frame(book.getWindow().getDecorView());
                android.graphics.RectF handle = canvas.getCurrentTextController().getRotateDstRect();
                android.graphics.RectF box = ReflectionHelpers.getField(canvas.getCurrentTextController(), "mHelpBoxRect");
                pressAndMove(canvas, handle.centerX(), handle.centerY(), box.centerX(), box.centerY());
                Screens.frame(book.getWindow().getDecorView());
                assertEquals(words, ((com.syriRa.VCore.view.textScene.RichTextController) canvas.getCurrentTextController()).getText());
                break;
            }
            Screens.frame(book.getWindow().getDecorView());
            Screens.tap(canvas); // where the text stands, in the page's middle
            tapShown(book.getSupportFragmentManager().findFragmentByTag("editStickerViewDlg").requireView().findViewById(R.id.ll_edit_text_edit));
        }
        // The cut sheet, on its ground: 开始 counts down and plays the song, 踩点 about two seconds into the song ends the first page there, ✓ keeps it.
        tapShown(book.findViewById(R.id.tv_music_paging_cut));
        Screens.idle();
        android.view.View cut = ((androidx.fragment.app.DialogFragment) book.getSupportFragmentManager().findFragmentByTag("MusicPageCut")).requireView();
        Edit2Fixture.readsOnItsGround(cut);
        // The song's time at the 踩点 tap is the clock's since the 开始 tap, less the count's three seconds (each step of the
        // count and each tap's click wait for the screen's next frame, some 15-20 ms).
        android.view.View start = Screens.shown(cut.findViewById(R.id.tv_music_break_opt));
        long started = android.os.SystemClock.uptimeMillis();
        Screens.tap(start);
        MakeFixture.idle(3500);
        assertEquals("踩点", ((android.widget.TextView) cut.findViewById(R.id.tv_music_break_opt)).getText().toString());
        assertTrue(cut.findViewById(R.id.iv_music_break_play).isSelected());
        MakeFixture.idle(1000);
        Thread.sleep(600);
        android.view.View beat = Screens.shown(cut.findViewById(R.id.tv_music_break_opt));
        long songMs = android.os.SystemClock.uptimeMillis() - started - 3000;
        Screens.tap(beat);
        tapShown(cut.findViewById(R.id.iv_checked));
        assertEquals(3000, pages.get(0).getDurationMs() + pages.get(1).getDurationMs(), 50);
        assertEquals(songMs, pages.get(0).getDurationMs(), 150);
        // The sheet opened again: 重新踩点 with two beats makes three pages of two, and the user declines to add one;
        // the sheet stays, and its play button plays the song (it still shows playing after the tap).
        MakeFixture.aWhileLater();
        tapShown(book.findViewById(R.id.tv_music_paging_cut));
        Screens.idle();
        android.view.View again = ((androidx.fragment.app.DialogFragment) book.getSupportFragmentManager().findFragmentByTag("MusicPageCut")).requireView();
        tapShown(again.findViewById(R.id.tv_music_break_retry));
        tapShown(org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.sureBt));
        MakeFixture.idle(3500);
        for (int i = 0; i < 2; i++) {
            Thread.sleep(600);
            tapShown(again.findViewById(R.id.tv_music_break_opt));
        }
        tapShown(again.findViewById(R.id.iv_checked));
        android.app.Dialog more = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(Screens.words(more.getWindow().getDecorView()), Screens.words(more.getWindow().getDecorView()).contains("您踩点后的页数为3页"));
        tapShown(more.findViewById(R.id.cancelBt));
        tapShown(again.findViewById(R.id.iv_music_break_play));
        assertTrue("the song does not play", again.findViewById(R.id.iv_music_break_play).isSelected());
        tapShown(again.findViewById(R.id.iv_close));
        tapShown(book.findViewById(R.id.tv_music_paging_delete));
        assertEquals(1, pages.size());
        tapShown(book.findViewById(R.id.tv_music_paging_delete));
        assertEquals("至少1页", Screens.toast());
        assertEquals(1, pages.size());

        // Blank pages added up to fifteen; a sixteenth, added or copied, is refused.
        while (pages.size() < 15) {
            tapShown(book.findViewById(R.id.ll_music_paging_add));
            Screens.idle();
            tapShown(book.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof AddPageDlg).findFirst().get()
                    .getView().findViewById(R.id.ll_add_page_blank));
        }
        for (int button : new int[]{R.id.ll_music_paging_add, R.id.tv_music_paging_copy}) {
            org.robolectric.shadows.ShadowToast.reset();
            tapShown(book.findViewById(button));
            assertEquals("最多15页", Screens.toast());
            assertEquals(15, pages.size());
        }

        // The close question's 保存 keeps the book in the drafts and leaves.
        tapShown(book.findViewById(R.id.iv_close));
        tapShown(((androidx.appcompat.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE));
        assertTrue(Edit2Fixture.waitFor(book::isFinishing, 10));
        assertEquals("保存草稿成功", Screens.toast());
    }

    /** A song over 61 s is a member's: the book says so when the song is taken, and publishing its video asks a user who is not one to become one. */
    @Test
    public void aSongOverAMinuteIsForMembers() throws Exception {
        MusicPagingActivity book = book(62);
        com.afollestad.materialdialogs.MaterialDialog notice = (com.afollestad.materialdialogs.MaterialDialog) org.robolectric.shadows.ShadowDialog.getShownDialogs().stream()
                .filter(d -> d.isShowing() && d instanceof com.afollestad.materialdialogs.MaterialDialog).findFirst().get();
        assertEquals("您当前视频时长为62秒，为黑钻专属特权，建议升级会员特权哦～ 我知道了，该功能不再弹出此提示 确定", Screens.words(notice.getWindow().getDecorView()));
        Screens.assertLettersRead(notice.getActionButton(com.afollestad.materialdialogs.DialogAction.POSITIVE));
        tapShown(notice.getActionButton(com.afollestad.materialdialogs.DialogAction.POSITIVE));

        MakeFixture.aWhileLater();
        tapShown(book.findViewById(R.id.btn_music_paging_preview));
        Edit2Fixture.waitFor(() -> shadowOf(book).peekNextStartedActivity() != null, 300);
        NewShortVideoPublishActivity publishing = Screens.started(NewShortVideoPublishActivity.class, Screens.next(book));
        tapShown(publishing.findViewById(R.id.iv_publish_video));
        ((android.widget.EditText) publishing.findViewById(R.id.et_desc)).setText("我的书单");
        MakeFixture.aWhileLater(); // a second tap within its guard's while would not count
        tapShown(publishing.findViewById(R.id.ll_publish_video));
        assertTrue("no upgrade asked, last toast: " + Screens.toast(), Screens.waitFor(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() instanceof com.syriRa.VCore.view.CommonDialog));
        android.view.View upgrade = org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertEquals("您未开通会员，发布此功能需升级为黑钻会员。", Screens.words(Screens.shown(upgrade.findViewById(R.id.messageTv))));
        assertFalse(publishing.isFinishing());
    }
}
