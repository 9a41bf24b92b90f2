package com.valtara.timeline;

import static com.syriRa.VCore.activity.Screens.tapShown;

import static com.valtara.timeline.TimelineFixture.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.androidkun.xtablayout.XTabLayout;
import com.syriRa.VCore.activity.Screens;
import com.syrira.common.AppServer;

import com.valtara.timeline.activity.EditTextForTagActivity2;
import com.valtara.timeline.refactor.TimelineActivity;
import com.valtara.timeline.refactor.TimelineContext;
import com.valtara.timeline.refactor.TimelineEditor;
import com.valtara.timeline.refactor.dialog.CaptionDialog;
import com.valtara.timeline.refactor.dialog.ChangeSpeedDialog;
import com.valtara.timeline.refactor.dialog.LabelDialog;
import com.valtara.timeline.refactor.dialog.MosaicLevelDialog;
import com.valtara.timeline.refactor.dialog.StickerDialog;
import com.valtara.timeline.refactor.dialog.VolumeDialog;
import com.valtara.timeline.refactor.fragment.font.ChangeFontTagFragment;
import com.valtara.timeline.refactor.fragment.font.FontBgColorFragment;
import com.valtara.timeline.refactor.fragment.font.FontColorFragment;
import com.valtara.timeline.refactor.fragment.font.FontShadowFragment;
import com.valtara.timeline.refactor.fragment.font.FontStyleTagFragment;
import com.valtara.timeline.refactor.fx_element.fx.CaptionFx;
import com.valtara.timeline.refactor.fx_element.fx.FxManager;
import com.valtara.timeline.refactor.fx_element.fx.MosaicFx;
import com.valtara.timeline.refactor.fx_element.fx.PipFx;
import com.valtara.timeline.refactor.fx_element.fx.StandardStickerFx;
import com.valtara.timeline.refactor.fx_element.fx.TagStickerFx;
import com.valtara.timeline.refactor.fragment.sticker.StickerNewFragment;
import com.valtara.timeline.refactor.widget.FlagProgress;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.List;

/**
 * Job 3: a caption with a font from the font library and a sticker are added through the dialogs
 * that the function bar opens (a music track, through its dialog, in TimelineMistakesTest); then
 * the caption is moved and lengthened on the timeline.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CaptionStickerMusicTest {
    private ActivityController<TimelineActivity> controller;
    private TimelineActivity activity;

    @Before
    public void setUp() throws Exception {
        AppServer.ensureRunning(); // the font library comes from the app server
        controller = TimelineFixture.openEditorOnThreeClips();
        activity = controller.get();
        tapShown(activity.findViewById(R.id.playOrPause));
    }

    @After
    public void tearDown() {
        TimelineFixture.MediaStoreProvider.ROWS.clear();
        controller.pause().stop().destroy();
        Screens.tearDown();
    }

    /** Taps the function bar's button of this name and gives the dialog of this type that it opens. */
    private <T extends Fragment> T open(String button, Class<T> type) throws Exception {
        TimelineFixture.tapFunction(activity, button);
        T[] shown = (T[]) new Fragment[1];
        waitFor(() -> (shown[0] = child(activity.getSupportFragmentManager(), type)) != null);
        return shown[0];
    }

    /** The tab of a tab strip at this place, as the user sees it (the strip's row of tabs is the strip's one child). */
    private static View tab(View tabStrip, int position) {
        return ((ViewGroup) ((ViewGroup) tabStrip).getChildAt(0)).getChildAt(position);
    }

    private static <T extends Fragment> T child(Fragment parent, Class<T> type) {
        return child(parent.getChildFragmentManager(), type);
    }

    private static <T extends Fragment> T child(FragmentManager manager, Class<T> type) {
        for (Fragment fragment : manager.getFragments()) {
            if (type.isInstance(fragment) && fragment.getView() != null) {
                return type.cast(fragment);
            }
        }
        return null;
    }

    /** The page's alpha slider, shown, takes most of its row's width. */
    private static void assertLongAsItsRow(View page) throws Exception {
        View slider = Screens.shown(page.findViewById(R.id.alphaSeekBar));
        assertTrue(slider.getWidth() + " of " + ((View) slider.getParent()).getWidth(), slider.getWidth() > ((View) slider.getParent()).getWidth() * 0.8);
    }

    @Test
    public void addsCaptionAndStickerAndMovesTheCaption() throws Exception {
        // The caption: typed in the caption dialog, given the first font of the font page's second
        // tag (listed by the app server, fetched with its download button).
        Fragment captionDialog = open("字幕", CaptionDialog.class);
        TimelineFixture.assertTextsRead(captionDialog.getView()); // on a ground of its own, over 撤销/重做 and the track
        // The style tab's colour page shows first; its alpha slider, and the background page's (its tag tapped), are as
        // long as their rows.
        Fragment styles = child(captionDialog, FontStyleTagFragment.class);
        assertLongAsItsRow(child(styles, FontColorFragment.class).getView());
        // Red tapped in the colour list: that colour shows its mark, and no other does.
        RecyclerView colours = child(styles, FontColorFragment.class).getView().findViewById(R.id.list);
        tapShown(colours.findViewHolderForAdapterPosition(2).itemView); // #ffd0021b
        Screens.assertMarkedOnly(colours, 2, R.id.selectedItem);
        Screens.frame(captionDialog.getView());
        tapShown(tab(styles.getView().findViewById(R.id.tl_titles), 2));
        ViewPager styleTags = styles.getView().findViewById(R.id.vp_tags);
        assertTrue(Screens.drawnUntil(styleTags, () -> styleTags.getScrollX() == 2 * styleTags.getWidth()));
        assertLongAsItsRow(child(styles, FontBgColorFragment.class).getView());
        // The shadow page (its tag tapped): each kind of shadow shows its own word; the one chosen (none, for a new
        // caption) is drawn apart, and so is Glow once tapped, when None no longer is.
        tapShown(tab(styles.getView().findViewById(R.id.tl_titles), 3));
        assertTrue(Screens.drawnUntil(styleTags, () -> styleTags.getScrollX() == 3 * styleTags.getWidth()));
        View shadows = child(styles, FontShadowFragment.class).getView();
        View none = shadows.findViewById(R.id.iv_no_shadow), glow = shadows.findViewById(R.id.iv_lighting);
        List<Bitmap> kinds = new java.util.ArrayList<>();
        for (int kind : new int[]{R.id.iv_no_shadow, R.id.iv_shadow, R.id.iv_real_shadow, R.id.iv_lighting}) {
            TimelineFixture.assertSaysWhatItIs(Screens.shown(shadows.findViewById(kind)));
            Bitmap shown = Screens.drawn(shadows.findViewById(kind));
            assertTrue("two kinds of shadow look alike", kinds.stream().noneMatch(shown::sameAs));
            kinds.add(shown);
        }
        Bitmap chosen = kinds.get(0), unchosen = kinds.get(3);
        tapShown(glow);
        assertFalse("Glow, chosen, looks as before", Screens.drawn(glow).sameAs(unchosen));
        assertFalse("None, no longer chosen, looks as before", Screens.drawn(none).sameAs(chosen));
        EditText content = captionDialog.getView().findViewById(R.id.content);
        tapShown(content);
        content.onCreateInputConnection(new EditorInfo()).commitText("夏天的海 ", 1);
        List<CaptionFx> captions = TimelineContext.getInstance().getFxManager().getElementByType(CaptionFx.class);
        assertEquals(1, captions.size());
        CaptionFx caption = captions.get(0);
        // The dialog's 字体 tab; its page asks the server for the font tags once it shows, and lists them in its
        // tag strip; the second tag's tab turns the page to that tag's fonts. Each strip first draws its frames: a
        // strip scrolls to its chosen tab on them, and a finger that comes down while it scrolls starts a drag.
        Screens.frame(captionDialog.getView());
        tapShown(tab(captionDialog.getView().findViewById(R.id.tabLayout), 1));
        View fontPage = child(captionDialog, ChangeFontTagFragment.class).getView();
        XTabLayout tagStrip = fontPage.findViewById(R.id.xtl_font_tag_selector);
        waitFor(() -> tagStrip.getTabCount() > 2);
        // Each tag's tab shows its own picture (the recent tab's and the served tags'), told apart.
        android.graphics.drawable.Drawable[] tagPictures = new android.graphics.drawable.Drawable[3];
        waitFor(() -> java.util.stream.IntStream.range(0, 3).allMatch(i -> (tagPictures[i] = ((android.widget.ImageView) tagStrip.getTabAt(i)
                .getCustomView().findViewById(R.id.iv_item_book_decorate_selector)).getDrawable()) != null));
        Screens.assertPicturesApart(tagPictures);
        Screens.frame(tagStrip);
        tapShown(tab(tagStrip, 2));
        ViewPager tags = fontPage.findViewById(R.id.vp_font_list);
        assertTrue(Screens.drawnUntil(tags, () -> tags.getScrollX() == 2 * tags.getWidth()));
        View fontList = ((Fragment) tags.getAdapter().instantiateItem(tags, 2)).getView();
        RecyclerView fonts = fontList.findViewById(R.id.rv_content);
        waitFor(() -> fonts.findViewHolderForAdapterPosition(0) != null);
        TimelineFixture.assertTextsRead(captionDialog.getView()); // the font page's words read on the panel's dark ground
        // The fonts loaded: no Try again; the local fonts' Cancel and Del show once Local font is tapped, till Cancel.
        for (int button : new int[]{R.id.tryAgainBt, R.id.iv_cancel, R.id.tv_del}) {
            assertFalse(fontList.findViewById(button) + " shows", fontList.findViewById(button).isShown());
        }
        // The guide's link is told from Local font by its words; the local panel shown leaves the fonts their room.
        assertNotEquals(((TextView) fontList.findViewById(R.id.tv_local_font)).getText().toString(),
                ((TextView) fontList.findViewById(R.id.rl_guide_local_font)).getText().toString());
        int room = fonts.getHeight();
        tapShown(fontList.findViewById(R.id.tv_local_font));
        Screens.shown(fontList.findViewById(R.id.tv_del));
        assertEquals("the local panel takes the fonts' room", room, fonts.getHeight());
        TimelineFixture.assertTextsRead(captionDialog.getView());
        tapShown(fontList.findViewById(R.id.iv_cancel));
        assertFalse(fontList.findViewById(R.id.iv_cancel).isShown());
        assertEquals("下载", Screens.words(fonts.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_flag))); // the download word
        tapShown(fonts.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_flag));
        waitFor(() -> caption.getCurrentFontPath() != null && new File(caption.getCurrentFontPath()).length() > 0);
        String font = caption.getCurrentFontPath();
        tapShown(captionDialog.getView().findViewById(R.id.success));
        waitFor(() -> captionDialog.getView() == null);
        assertEquals("夏天的海", caption.getText());
        assertTrue(new File(font).length() > 0);
        assertEquals(font, caption.getCurrentFontPath());

        // The caption's flag on the timeline, under the video track: the user drags its left handle a second's width to
        // the right, which starts the caption a second later; then swipes the timeline on its video track until the
        // flag's right handle is well in the window, and drags that handle to the window's right edge, which lengthens
        // the caption by as much time.
        TimelineEditor editor = activity.getTimelineEditor();
        View flag = ((ViewGroup) activity.findViewById(R.id.flagLayout)).getChildAt(0);
        View rightEnd = flag.findViewById(R.id.rightEnd);
        long in = caption.getInPoint(), out = caption.getOutPoint();
        float handle = FlagProgress.SINGLE_END_LENGTH / 2f, bar = rightEnd.getHeight() / 2f;
        Screens.drag(flag, handle, bar, handle + editor.translateTimeToWidth(1000000L), bar);
        assertEquals(in + 1000000L, caption.getInPoint(), 50000L); // a few px: each move takes whole px
        assertEquals(out, caption.getOutPoint());
        Screens.drag(activity.findViewById(R.id.scrollView), 300, 50, 50, 50);
        int[] at = new int[2];
        Screens.shown(rightEnd).getLocationInWindow(at);
        int longer = flag.getRootView().getWidth() - 5 - at[0] - rightEnd.getWidth() / 2;
        assertTrue(longer > 100);
        Screens.drag(rightEnd, rightEnd.getWidth() / 2f, bar, rightEnd.getWidth() / 2f + longer, bar);
        assertEquals(in + 1000000L, caption.getInPoint(), 50000L); // a few px: each move takes whole px
        // (an end that comes within 18 px of the playhead or another element's end lands on it)
        assertEquals(editor.translateTimeToWidth(out) + longer, editor.translateTimeToWidth(caption.getOutPoint()), FlagProgress.AUTO_FIT_DISTANCE);

        // A sticker of the sticker dialog's first tag (listed by the app server; its package is fetched and installed on the
        // tap), from the main bar, to which the caption's bar goes back.
        tapShown(TimelineFixture.shownBar(activity).findViewById(R.id.back));
        Fragment stickerDialog = open("贴纸", StickerDialog.class);
        // The add-your-own tab shows its word (Custom), and the served tags' tabs each their own picture, told apart.
        com.google.android.material.tabs.TabLayout stickerTags = stickerDialog.getView().findViewById(R.id.tab_layout);
        android.graphics.drawable.Drawable[] stickerTagPictures = new android.graphics.drawable.Drawable[3];
        waitFor(() -> stickerTags.getTabCount() == 3 && java.util.stream.IntStream.range(0, 3).allMatch(i -> (stickerTagPictures[i] =
                ((android.widget.ImageView) stickerTags.getTabAt(i).getCustomView()).getDrawable()) != null));
        Screens.assertPicturesApart(stickerTagPictures);
        RecyclerView[] stickers = new RecyclerView[1];
        waitFor(() -> child(stickerDialog, StickerNewFragment.class) != null
                && (stickers[0] = child(stickerDialog, StickerNewFragment.class).getView().findViewById(R.id.rv_sticker_list)).getAdapter().getItemCount() > 0
                && stickers[0].findViewHolderForAdapterPosition(0) != null);
        // The tag's stickers each show their own picture, as the window draws them.
        android.graphics.drawable.Drawable[] stickerPictures = new android.graphics.drawable.Drawable[2];
        waitFor(() -> java.util.stream.IntStream.range(0, 2).allMatch(i -> stickers[0].findViewHolderForAdapterPosition(i) != null
                && stickers[0].findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.iv_sticker_item).getWidth() > 0));
        for (int i = 0; i < 2; i++) {
            stickerPictures[i] = new android.graphics.drawable.BitmapDrawable(activity.getResources(),
                    Screens.drawn(stickers[0].findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.iv_sticker_item)));
        }
        Screens.assertPicturesApart(stickerPictures);
        tapShown(stickers[0].findViewHolderForAdapterPosition(0).itemView);
        waitFor(() -> !TimelineContext.getInstance().getFxManager().getElementByType(StandardStickerFx.class).isEmpty());
        tapShown(stickerDialog.getView().findViewById(R.id.iv_success));
        waitFor(() -> stickerDialog.getView() == null);
        assertEquals(1, TimelineContext.getInstance().getFxManager().getElementByType(StandardStickerFx.class).size());

    }

    /**
     * 标签: the user taps the first served label, types words into its one field, gives them Glow on the shadow page and
     * taps ✓; the label, with the words, lies on the video, and its saved picture shows the label's ground with no hint of
     * an unused field drawn on it, and the words drawn in their field with Glow about them.
     */
    @Test
    public void addsALabelWithTheUsersWords() throws Exception {
        FxManager fx = TimelineContext.getInstance().getFxManager();
        assertEquals(0, fx.getElementByType(TagStickerFx.class).size());
        ViewPager pages = open("标签", LabelDialog.class).getView().findViewById(R.id.viewPager);
        RecyclerView[] labels = new RecyclerView[1];
        waitFor(() -> pages.getAdapter() != null && ((Fragment) pages.getAdapter().instantiateItem(pages, pages.getCurrentItem())).getView() != null
                && (labels[0] = ((Fragment) pages.getAdapter().instantiateItem(pages, pages.getCurrentItem())).getView().findViewById(R.id.list))
                .findViewHolderForAdapterPosition(0) != null);
        tapShown(labels[0].findViewHolderForAdapterPosition(0).itemView);
        android.content.Intent[] started = new android.content.Intent[1];
        waitFor(() -> (started[0] = Screens.next(activity)) != null);
        EditTextForTagActivity2 editor = Screens.started(EditTextForTagActivity2.class, started[0]);
        assertFalse("the label screen closed", editor.isFinishing());
        EditText words = editor.findViewById(R.id.et_content1);
        tapShown(words);
        words.onCreateInputConnection(new EditorInfo()).commitText("夏日", 1);
        // The tab row lies whole on the screen; Style shows the style page, whose chosen Fill color reads; Shadow turns the
        // pages to the shadow page, whose Glow the user taps.
        Screens.assertWhole(editor.findViewById(R.id.iv_keyboard), editor.findViewById(R.id.iv_shadow));
        tapShown(editor.findViewById(R.id.iv_style));
        Screens.assertLettersRead(Screens.shown(editor.findViewById(R.id.rb_fill_color)));
        tapShown(editor.findViewById(R.id.iv_shadow));
        ViewPager stylePages = editor.findViewById(R.id.edit_viewpager);
        assertTrue(Screens.drawnUntil(stylePages, () -> stylePages.getScrollX() == 3 * stylePages.getWidth()));
        tapShown(editor.findViewById(R.id.civ_luminous));
        tapShown(editor.findViewById(R.id.titlebar_iv_right));
        waitFor(() -> !fx.getElementByType(TagStickerFx.class).isEmpty());
        assertEquals("labels on the video", 1, fx.getElementByType(TagStickerFx.class).size());
        TagStickerFx label = fx.getElementByType(TagStickerFx.class).get(0);
        assertEquals("夏日", label.getTextParam().getTagTextStyle1().getPhotoDesc());
        // Above the field the saved picture is the label's ground alone, of one colour.
        Bitmap saved = android.graphics.BitmapFactory.decodeFile(label.getFilePath());
        int width = editor.findViewById(R.id.iv_bg).getWidth();
        int[] above = new int[width * words.getTop()];
        saved.getPixels(above, 0, width, 0, 0, width, words.getTop());
        assertEquals("colours drawn above the label's field", 1, java.util.Arrays.stream(above).distinct().count());
        // In the field the user's words are drawn in their colour (black), with Glow's white about them (lighter than the ground).
        int[] field = new int[words.getWidth() * words.getHeight()];
        saved.getPixels(field, 0, words.getWidth(), words.getLeft(), words.getTop(), words.getWidth(), words.getHeight());
        long ink = java.util.Arrays.stream(field).filter(colour -> Math.max(Math.max(Color.red(colour), Color.green(colour)), Color.blue(colour)) < 0x30).count();
        assertTrue("the user's words in the label's picture: " + ink + " black pixels in their field", ink > 200);
        long glow = java.util.Arrays.stream(field).filter(colour -> Color.red(colour) > Color.red(above[0]) + 0x20).count();
        assertTrue("Glow in the label's picture: " + glow + " pixels lighter than its ground", glow > 200);
    }

    /**
     * The main bar's 画中画 lays a photo (the device's gallery holds it) over the video: its bar's 变速 and 音量 open their
     * panels and 删除 takes it away; 马赛克 lays a mosaic on it: its bar's 程度 sets its level and 删除 takes it away. Each
     * one's flag on the timeline reads its kind and length apart.
     */
    @Test
    public void pipAndMosaicBarsAct() throws Exception {
        FxManager fx = TimelineContext.getInstance().getFxManager();
        TimelineFixture.tapFunction(activity, "画中画");
        TimelineFixture.pickOne(activity, Screens.next(activity), TimelineFixture.photo("pip.png"));
        waitFor(() -> !fx.getElementByType(PipFx.class).isEmpty());
        TimelineFixture.assertFlagReads(activity, "画中画");
        ChangeSpeedDialog speed = open("变速", ChangeSpeedDialog.class);
        tapShown(speed.getView().findViewById(R.id.cancel));
        waitFor(() -> speed.getView() == null);
        VolumeDialog volume = open("音量", VolumeDialog.class);
        tapShown(volume.getView().findViewById(R.id.iv_close));
        waitFor(() -> volume.getView() == null);
        TimelineFixture.tapFunction(activity, "删除");
        waitFor(() -> fx.getElementByType(PipFx.class).isEmpty());
        assertTrue(fx.getElementByType(PipFx.class).isEmpty());

        TimelineFixture.tapFunction(activity, "马赛克");
        waitFor(() -> !fx.getElementByType(MosaicFx.class).isEmpty());
        MosaicFx mosaic = fx.getElementByType(MosaicFx.class).get(0);
        TimelineFixture.assertFlagReads(activity, "马赛克");
        int level = mosaic.getLevel();
        MosaicLevelDialog levels = open("程度", MosaicLevelDialog.class);
        android.widget.SeekBar bar = levels.getView().findViewById(R.id.seekBar);
        float from = bar.getPaddingLeft() + (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight()) * level / (float) bar.getMax();
        Screens.drag(bar, from, bar.getHeight() / 2f, bar.getWidth() - bar.getPaddingRight(), bar.getHeight() / 2f);
        tapShown(levels.getView().findViewById(R.id.success));
        waitFor(() -> levels.getView() == null);
        assertEquals(bar.getMax(), mosaic.getLevel());
        TimelineFixture.tapFunction(activity, "删除");
        waitFor(() -> fx.getElementByType(MosaicFx.class).isEmpty());
        assertTrue(fx.getElementByType(MosaicFx.class).isEmpty());
    }
}
