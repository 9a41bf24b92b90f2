package com.syrira.green_video;

import static com.syriRa.VCore.activity.Screens.tapShown;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Camera;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.android.arouter.Screens;
import com.syriRa.VCore.activity.edit.edit_txt.EditTextForTagActivity;
import com.syriRa.VCore.activity.make_story_home.MakeFixture;
import com.syriRa.VCore.activity.make_story_home.MakeStoryActivity;
import com.syriRa.VCore.activity.make_story_home.VirtualStudioPreviewActivity;
import com.brarilio.segment.box.TLAPICamLayer;
import com.brarilio.segment.box.TLAPICameraRunnable;
import com.brarilio.segment.box.TLAPIRect;
import com.syrira.common.utils.util.ScreenUtils2;
import com.syrira.green_video.control.background.BackgroundCarousel;
import com.syrira.green_video.panel.BackgroundSelectPopup;
import com.syrira.green_video.panel.BeautyFragment;
import com.syrira.green_video.util.BitmapFileUtils;
import com.syrira.green_video.util.textScene.TagTextScene;
import com.syrira.green_video.util.textScene.TextStickerView;
import com.lansosdk.videoeditor.TLAPICamera;
import com.zhihu.matisse.ui.MatisseActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

/**
 * The virtual studio opened from its banner on the make screen, on the host's shadow camera (no
 * frames): a photo picked as the background reaches the composition and a cancelled pick changes
 * nothing; the studio's buttons and keys place and key the camera layer; a served tag sticker takes the user's
 * words.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VirtualStudioTest {
    private Application app;
    private ActivityController<ShootVideoActivity> studio;
    private TLAPICamera camera;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        MakeFixture.loggedIn();
        Screens.asOnADevice(app);
        for (int facing : new int[]{Camera.CameraInfo.CAMERA_FACING_BACK, Camera.CameraInfo.CAMERA_FACING_FRONT}) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            info.facing = facing;
            ShadowCamera.addCameraInfo(facing, info);
        }
        // the panel's default background, downloaded on an earlier visit
        File dir = new File(BitmapFileUtils.getInstance().getDownloadDir());
        dir.mkdirs();
        new FileOutputStream(new File(dir, "corp_video_default.mp4")).close();
        // a new install: the studio's first visit asks what the user shoots
        com.syrira.green_video.settings.GreenVideoSettings.getInstance().setSelectType(true);
    }

    /** The drawable drawn at its own size. */
    private static Bitmap picture(android.graphics.drawable.Drawable drawable) {
        Bitmap drawn = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        drawable.setBounds(0, 0, drawn.getWidth(), drawn.getHeight());
        drawable.draw(new android.graphics.Canvas(drawn));
        return drawn;
    }

    private void openStudio() throws Exception {
        openToTheCamera();
        assertTrue(com.syriRa.VCore.activity.Screens.waitFor(() -> camera.isRunning() && panel() != null && panel().adapter != null));
        // a listed default background (the list's second entry is the "add" one) is applied a moment later
        assertTrue(com.syriRa.VCore.activity.Screens.waitFor(() -> panel().adapter.getData().size() < 2
                || ReflectionHelpers.getField(studio.get(), "backgroundPath") != null));
    }

    /** The studio opened as the user does, up to its preview surface's arrival, when it starts the camera. */
    private void openToTheCamera() throws Exception {
        // the user taps the make screen's 虚拟直播间 banner, then the preview's make button
        MakeStoryActivity make = MakeFixture.openMake();
        MakeFixture.tapBanner(make, "虚拟直播间");
        VirtualStudioPreviewActivity entrance = MakeFixture.next(make, VirtualStudioPreviewActivity.class);
        // the make button shows a picture of its own, not the generic "more" one
        assertFalse(picture(((android.widget.ImageView) entrance.findViewById(com.syriRa.VCore.R.id.iv_make)).getDrawable())
                .sameAs(picture(entrance.getDrawable(android.R.drawable.ic_menu_more))));
        tapShown(entrance.findViewById(com.syriRa.VCore.R.id.iv_make));
        assertTrue(entrance.isFinishing());
        studio = Robolectric.buildActivity(ShootVideoActivity.class, MakeFixture.started(entrance, ShootVideoActivity.class)).setup();
        // the user answers a green screen on the question's own ground (not on the black camera), then reads the guide's two pages, each closed by its word
        View question = org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.tv_green).getRootView();
        assertGround(((ViewGroup) question.findViewById(android.R.id.content)).getChildAt(0));
        com.syriRa.VCore.activity.Screens.assertTextsRead(question);
        tapShown(question.findViewById(R.id.tv_green));
        for (int page = 0; page < 2; page++) {
            tapShown(MakeFixture.findByText(com.syriRa.VCore.activity.Screens.guide(studio.get()), "我知道了"));
        }
        camera = studio.get().findViewById(R.id.id_yt_demo_camera_view);
        // before the camera starts, the matting switch shows matting off, as it is
        assertFalse(camera.isGreenMatting() || studio.get().findViewById(R.id.shoot_video_matting_img).isSelected());
        assertEquals("抠像OFF", ((TextView) studio.get().findViewById(R.id.shoot_video_matting_tv)).getText().toString());
        // the preview surface arrives: the studio starts the camera, then shows the background panel
        TextureView preview = (TextureView) camera.getChildAt(0);
        preview.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), preview.getWidth(), preview.getHeight());
    }

    /** The view lies on a ground of its own: an opaque colour. */
    private static void assertGround(View view) {
        assertTrue("no ground under " + view, view.getBackground() instanceof ColorDrawable && ((ColorDrawable) view.getBackground()).getAlpha() == 255);
    }

    /** The words that the view and its children show. */
    private static String words(View view) {
        String words = view instanceof TextView && view.isShown() ? ((TextView) view).getText().toString() : "";
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            words += words(((ViewGroup) view).getChildAt(i));
        }
        return words;
    }

    private BackgroundSelectPopup panel() {
        BackgroundCarousel carousel = ReflectionHelpers.getField(studio.get(), "themePresenter");
        return carousel == null ? null : carousel.editorDialog;
    }

    @After
    public void close() throws Exception {
        if (studio != null) {
            studio.pause().stop().destroy();
        }
        // the camera's render loop lets go of the camera before the next test starts one
        assertTrue(com.syriRa.VCore.activity.Screens.waitFor(() -> ReflectionHelpers.<java.util.concurrent.atomic.AtomicBoolean>getStaticField(
                TLAPICameraRunnable.class, "released").get()));
        MakeFixture.reset();
    }

    @Test
    public void aPickedPhotoBecomesTheBackground() throws Exception {
        openStudio();
        File photo = pickPhoto();
        assertEquals(photo.getPath(), ReflectionHelpers.getField(studio.get(), "backgroundPath"));
        assertNotNull(runnable().getBackGroundLayer());
    }

    @Test
    public void aPhotoIsPickedEvenWhenTheDefaultBackgroundCannotBeFetched() throws Exception {
        new File(BitmapFileUtils.getInstance().getDownloadDir(), "corp_video_default.mp4").delete();
        openStudio();
        BackgroundSelectPopup panel = panel();
        assertEquals(1, panel.adapter.getData().size());
        File photo = pickPhoto();
        assertEquals(photo.getPath(), ReflectionHelpers.getField(studio.get(), "backgroundPath"));
        assertEquals(2, panel.adapter.getData().size());
    }

    @Test
    public void theBackgroundButtonTappedAsTheCameraStartsOpensThePanelOnceItIsReady() throws Exception {
        openToTheCamera();
        // the user taps 背景 at once, before the studio has built its backgrounds: no crash, the panel comes a moment later
        MakeFixture.aWhileLater();
        tapShown(studio.get().findViewById(R.id.shoot_video_background_ll));
        assertTrue(com.syriRa.VCore.activity.Screens.waitFor(() -> panel() != null && panel().isVisible()));
        // closed, the panel opens again from the button
        BackgroundSelectPopup first = panel();
        closeThePanel();
        MakeFixture.aWhileLater();
        tapShown(studio.get().findViewById(R.id.shoot_video_background_ll));
        assertTrue(com.syriRa.VCore.activity.Screens.waitFor(() -> panel() != first && panel().isVisible()));
        com.syriRa.VCore.activity.Screens.shown(panel().getView());
    }

    @Test
    public void aCancelledPickLeavesTheBackground() throws Exception {
        openStudio();
        TLAPICamLayer before = runnable().getBackGroundLayer();
        Activity picker = pickLocalBackground();
        answerPicker(picker, Activity.RESULT_CANCELED, null);

        assertTrue(picker.isFinishing());
        assertNull(GreenVideoSelectMediaActivity.callback);
        assertSame(before, runnable().getBackGroundLayer());
    }

    @Test
    public void theStudiosButtonsAndKeysSetTheCameraLayer() throws Exception {
        openStudio();
        ShootVideoActivity activity = studio.get();
        TLAPICamLayer layer = camera.getCameraLayer();
        int screenWidth = ScreenUtils2.getScreenWidth();
        // the panel (a background a shot, as the studio keeps it) shows the 全局 tab's tip, whose words stand in it and read; the tip switches the panel to one background
        BackgroundSelectPopup panel = panel();
        com.syriRa.VCore.activity.Screens.assertTextsRead(panel.findViewById(R.id.xTabLayout)); // its chosen tab too
        tapShown(panel.findViewById(R.id.tv_global_context_click));
        View tip = com.syriRa.VCore.activity.Screens.shown(panel.findViewById(R.id.rl_tips));
        assertEquals("点击切换为全局背景全局背景为每个镜头背景统一背景", words(tip));
        com.syriRa.VCore.activity.Screens.assertTextsRead(tip);
        tapShown(tip);
        assertFalse(panel.piecewise);
        // its first tag's served backgrounds: each tile whole in the page with its name read; the tapped one alone shows its mark
        ViewPager bgPages = panel.findViewById(R.id.viewPager);
        RecyclerView[] tiles = new RecyclerView[1];
        assertTrue(com.syriRa.VCore.activity.Screens.waitFor(() -> bgPages.getChildCount() > 0 && (tiles[0] = ((Fragment) bgPages.getAdapter()
                .instantiateItem(bgPages, 0)).requireView().findViewById(R.id.rv_content)).getAdapter().getItemCount() > 1 && tiles[0].getChildCount() > 0));
        com.syriRa.VCore.activity.edit.Edit2Fixture.itemsFit(tiles[0]);
        com.syriRa.VCore.activity.Screens.assertTextsRead(tiles[0]);
        tapShown(tiles[0].findViewHolderForAdapterPosition(0).itemView);
        assertTrue(com.syriRa.VCore.activity.Screens.waitFor(() -> tiles[0].findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.mask).isShown()));
        com.syriRa.VCore.activity.Screens.assertMarkedOnly(tiles[0], 0, R.id.mask);
        // each tile shows its own picture; the next tapped, then the first again, becomes the background it shows
        Bitmap[] bgTiles = java.util.stream.IntStream.range(0, 2).mapToObj(i -> picture(((ImageView) tiles[0].findViewHolderForAdapterPosition(i).itemView
                .findViewById(R.id.imageView)).getDrawable())).toArray(Bitmap[]::new);
        for (int i : new int[]{1, 0}) {
            MakeFixture.aWhileLater();
            tapShown(tiles[0].findViewHolderForAdapterPosition(i).itemView);
            assertTrue(com.syriRa.VCore.activity.Screens.waitFor(() -> String.valueOf(ReflectionHelpers.<Object>getField(activity, "backgroundPath")).contains("corp_video_" + (i + 1) + ".")));
            Bitmap bg = android.graphics.BitmapFactory.decodeFile(ReflectionHelpers.getField(activity, "backgroundPath"));
            assertEquals(Integer.toHexString(bgTiles[i].getPixel(1, 1)), Integer.toHexString(bg.getPixel(1, 1)));
            // and is laid on the camera as its background layer, at the picture's size
            TLAPICamLayer laid = runnable().getBackGroundLayer();
            assertTrue(String.valueOf(laid), laid instanceof com.brarilio.segment.box.LoopingTextureLayer);
            Object source = ReflectionHelpers.getField(laid, "source");
            assertEquals(ReflectionHelpers.getField(activity, "backgroundPath") + " " + bg.getWidth() + "x" + bg.getHeight(), ReflectionHelpers.getField(source, "path")
                    + " " + ReflectionHelpers.getField(laid, "textureWidth") + "x" + ReflectionHelpers.getField(laid, "textureHeight"));
        }
        com.syriRa.VCore.activity.Screens.assertPicturesApart(new android.graphics.drawable.BitmapDrawable(app.getResources(), bgTiles[0]),
                new android.graphics.drawable.BitmapDrawable(app.getResources(), bgTiles[1]));
        closeThePanel();

        // the side controls say what they are, their words read on the camera's picture, and music shows its word
        for (int id : new int[]{R.id.shoot_video_overturn_ll, R.id.shoot_video_beauty_ll, R.id.shoot_video_filter_ll, R.id.shoot_video_background_ll}) {
            View control = com.syriRa.VCore.activity.Screens.shown(activity.findViewById(id));
            assertFalse("a control with no word: " + control, com.syriRa.VCore.activity.Screens.words(control).isEmpty());
            com.syriRa.VCore.activity.Screens.assertTextsRead(control);
        }
        ImageView music = com.syriRa.VCore.activity.Screens.shown(activity.findViewById(R.id.shoot_video_select_music));
        assertSame(activity.getDrawable(R.drawable.green_video_music).getConstantState(), music.getDrawable().getConstantState());
        // the beauty panel lies on a ground of its own
        tapShown(activity.findViewById(R.id.shoot_video_beauty_ll));
        BeautyFragment beauty = (BeautyFragment) activity.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof BeautyFragment).findFirst().get();
        assertGround(com.syriRa.VCore.activity.Screens.shown(beauty.requireView()));
        com.syriRa.VCore.activity.Screens.back(beauty.getDialog());

        // picture in picture: 40% of the screen wide, in the bottom right corner (in the composition's
        // pixels: the composition is the screen rounded up to 16 px, 368 px for 360, and shows in the view)
        boolean wasSmall = activity.findViewById(R.id.shoot_video_pic_in_pic_img).isSelected();
        tapShown(activity.findViewById(R.id.shoot_video_pic_in_pic_ll));
        assertEquals(!wasSmall, activity.findViewById(R.id.shoot_video_pic_in_pic_img).isSelected());
        if (wasSmall) {
            tapShown(activity.findViewById(R.id.shoot_video_pic_in_pic_ll));
        }
        TLAPIRect rect = layer.getCurrentRectInView();
        assertEquals(screenWidth * 0.4f * camera.getViewWidth() / camera.getCompWidth(), rect.width, 1f);
        assertEquals(camera.getViewWidth(), rect.x + rect.width, 1f);

        // the matting switch keys the person out, or shows the whole camera picture; it shows which from the start
        boolean keyed = camera.isGreenMatting();
        View keying = activity.findViewById(R.id.shoot_video_matting_img);
        TextView keyingWord = activity.findViewById(R.id.shoot_video_matting_tv);
        assertEquals(keyed, keying.isSelected());
        assertEquals(keyed ? "抠像ON" : "抠像OFF", keyingWord.getText().toString());
        tapShown(activity.findViewById(R.id.shoot_video_matting_ll));
        assertEquals(!keyed, camera.isGreenMatting());
        assertEquals(!keyed, keying.isSelected());
        assertEquals(keyed ? "抠像OFF" : "抠像ON", keyingWord.getText().toString());

        // a numpad key moves the layer; with Num Lock on it is taken but moves nothing
        float x = layer.getPositionX();
        activity.onKeyDown(KeyEvent.KEYCODE_NUMPAD_1, new KeyEvent(0, 0, KeyEvent.ACTION_DOWN,
                KeyEvent.KEYCODE_NUMPAD_1, 0, KeyEvent.META_NUM_LOCK_ON));
        assertEquals(x, layer.getPositionX(), 0.01f);
        activity.onKeyDown(KeyEvent.KEYCODE_NUMPAD_1, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_NUMPAD_1));
        assertEquals(x - 40, layer.getPositionX(), 0.01f);
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "+xhdpi") // the phone's density (xhdpi: 2 px a dp)
    public void aServedTagOpensItsEditorWithItsWordsAndTheChangedWordsStandOnTheSticker() throws Exception {
        openStudio();
        closeThePanel();
        ShootVideoActivity activity = studio.get();
        TextStickerView stickers = activity.findViewById(R.id.tsv_sticker);
        // Video sticker: its words page lists the served tag kinds; the user takes 标签分类1, then its first tag, 标签1
        // (after the plain words' entry)
        MakeFixture.aWhileLater();
        tapShown(activity.findViewById(R.id.shoot_video_sticker_ll));
        View sheet = activity.getSupportFragmentManager().findFragmentByTag("GreenVideoStickerDlg").getView();
        ViewPager kinds = sheet.findViewById(com.syriRa.VCore.R.id.fragment_viewpager);
        assertTrue(com.syriRa.VCore.activity.Screens.waitFor(() -> kinds.getAdapter().getCount() > 1));
        com.syriRa.VCore.activity.edit.Edit2Fixture.readsOnItsGround(sheet); // its own ground over the studio's words
        // its 贴纸 page: the tabs of 最近, the two served tags and the tags' manager each show their own picture, 最近's and the
        // manager's drawn as large as their tab (their words read); the first tag's decorations each show their own
        tapShown(MakeFixture.findByText(sheet.findViewById(com.syriRa.VCore.R.id.tabLayout), "贴纸"));
        com.syriRa.VCore.activity.Screens.frame(sheet); // its page slides in
        com.androidkun.xtablayout.XTabLayout decorTags = sheet.findViewById(com.syriRa.VCore.R.id.ib_book_decorate_selector);
        ImageView[] tagPictures = new ImageView[4];
        assertTrue(com.syriRa.VCore.activity.Screens.waitFor(() -> decorTags.getTabCount() == 4 && java.util.stream.IntStream.range(0, 4).allMatch(i ->
                (tagPictures[i] = decorTags.getTabAt(i).getCustomView().findViewById(com.syriRa.VCore.R.id.iv_item_book_decorate_selector)).getDrawable() != null
                && shadowOf(tagPictures[i].getDrawable()).getCreatedFromResId() != com.syriRa.VCore.R.drawable.ic_default_black)));
        com.syriRa.VCore.activity.Screens.assertPicturesApart(java.util.Arrays.stream(tagPictures).map(ImageView::getDrawable).toArray(android.graphics.drawable.Drawable[]::new));
        for (ImageView fixed : new ImageView[]{tagPictures[0], tagPictures[3]}) {
            android.graphics.RectF drawnAt = new android.graphics.RectF(fixed.getDrawable().getBounds());
            fixed.getImageMatrix().mapRect(drawnAt);
            assertTrue(drawnAt.width() + " px wide in a tab of " + fixed.getWidth(), drawnAt.width() >= fixed.getWidth() - 1);
        }
        ViewPager decorPages = sheet.findViewById(com.syriRa.VCore.R.id.vp_book_decorate_list);
        assertTrue(com.syriRa.VCore.activity.Screens.waitFor(() -> decorPages.getChildCount() > 1));
        RecyclerView decors = ((Fragment) decorPages.getAdapter().instantiateItem(decorPages, 1)).requireView().findViewById(com.syriRa.VCore.R.id.rv_book_decorate);
        ImageView[] decorPictures = new ImageView[2];
        assertTrue(com.syriRa.VCore.activity.Screens.drawnUntil(decors, () -> java.util.stream.IntStream.range(0, 2).allMatch(i -> decors.findViewHolderForAdapterPosition(i) != null
                && (decorPictures[i] = decors.findViewHolderForAdapterPosition(i).itemView.findViewById(com.syriRa.VCore.R.id.imageView)).getDrawable() != null)));
        Bitmap[] decorTiles = java.util.Arrays.stream(decorPictures).map(com.syriRa.VCore.activity.Screens::drawn).toArray(Bitmap[]::new);
        com.syriRa.VCore.activity.Screens.assertPicturesApart(java.util.Arrays.stream(decorTiles).map(b -> new android.graphics.drawable.BitmapDrawable(
                app.getResources(), b)).toArray(android.graphics.drawable.Drawable[]::new));
        // a tap on each puts that decoration on the studio's picture, as its tile shows it
        for (int i = 0; i < 2; i++) {
            int landed = stickers.getmTextControllers().size() + 1;
            tapShown(decors.findViewHolderForAdapterPosition(i).itemView);
            assertTrue(com.syriRa.VCore.activity.Screens.waitFor(() -> stickers.getmTextControllers().size() == landed));
            Bitmap put = ReflectionHelpers.getField(stickers.getmTextControllers().get(landed - 1), "bitmap");
            assertEquals(Integer.toHexString(decorTiles[i].getPixel(decorTiles[i].getWidth() / 2, decorTiles[i].getHeight() / 6)),
                    Integer.toHexString(put.getPixel(put.getWidth() / 2, put.getHeight() / 6)));
        }
        int before = stickers.getmTextControllers().size();
        tapShown(MakeFixture.findByText(sheet.findViewById(com.syriRa.VCore.R.id.tabLayout), "文字"));
        com.syriRa.VCore.activity.Screens.frame(sheet);
        tapShown(MakeFixture.findByText(sheet.findViewById(com.syriRa.VCore.R.id.label_tablayout), "标签分类1"));
        RecyclerView tags = ((Fragment) kinds.getAdapter().instantiateItem(kinds, 1)).getView().findViewById(com.syriRa.VCore.R.id.themeRecyclerView);
        assertTrue(com.syriRa.VCore.activity.Screens.drawnUntil(tags, () -> kinds.getScrollX() == kinds.getWidth()
                && tags.getLayoutManager().findViewByPosition(1) != null));
        com.syriRa.VCore.activity.edit.Edit2Fixture.itemsFit(tags); // each tag's tile whole within the list
        tapShown(tags.getLayoutManager().findViewByPosition(1));

        // the tag's editor opens with the tag's words in their fields; the user types new words over the first
        EditTextForTagActivity editor = Robolectric.buildActivity(EditTextForTagActivity.class,
                MakeFixture.started(activity, EditTextForTagActivity.class)).setup().get();
        // its tabs (style, font, shadow, gradient) say what they are, told apart
        com.syriRa.VCore.activity.Screens.assertPicturesApart(((ImageView) editor.findViewById(com.syriRa.VCore.R.id.iv_style)).getDrawable(),
                ((ImageView) editor.findViewById(com.syriRa.VCore.R.id.iv_font)).getDrawable(),
                ((ImageView) editor.findViewById(com.syriRa.VCore.R.id.iv_shadow)).getDrawable(),
                ((ImageView) editor.findViewById(com.syriRa.VCore.R.id.iv_gradient)).getDrawable());
        // its style pages keep a third of the screen's height at least, under the tag and its rows of controls
        View styles = editor.findViewById(com.syriRa.VCore.R.id.edit_viewpager);
        assertTrue(styles.getHeight() + " px of " + styles.getRootView().getHeight(), styles.getHeight() * 3 >= styles.getRootView().getHeight());
        // the user taps the first line's words, then its font page, which opens on the first served tag's fonts: the
        // first is downloaded and becomes the line's font
        EditText first = editor.findViewById(com.syriRa.VCore.R.id.et_content1);
        tapShown(first);
        String servedFont = editor.getCurrentStyle().getTypeFaceFilePath();
        tapShown(editor.findViewById(com.syriRa.VCore.R.id.iv_font));
        ViewPager fontTags = editor.findViewById(com.syriRa.VCore.R.id.vp_font_list);
        assertTrue(com.syriRa.VCore.activity.Screens.drawnUntil(fontTags, () -> fontTags.isShown() && fontTags.getAdapter() != null
                && fontTags.getScrollX() == 2 * fontTags.getWidth()));
        // its fixed tabs 收藏 and 最近 show their pictures (the numbers the code names them by), told apart
        ImageView[] fixed = new ImageView[2];
        for (int i = 0; i < 2; i++) {
            fixed[i] = ((com.androidkun.xtablayout.XTabLayout) editor.findViewById(com.syriRa.VCore.R.id.xtl_font_tag_selector)).getTabAt(i)
                    .getCustomView().findViewById(com.syriRa.VCore.R.id.iv_item_book_decorate_selector);
        }
        assertTrue(com.syriRa.VCore.activity.Screens.waitFor(() -> java.util.Arrays.stream(fixed).allMatch(v -> v.getDrawable() != null
                && shadowOf(v.getDrawable()).getCreatedFromResId() != com.syriRa.VCore.R.drawable.ic_default_black)));
        com.syriRa.VCore.activity.Screens.assertPicturesApart(fixed[0].getDrawable(), fixed[1].getDrawable());
        RecyclerView fonts = ((Fragment) fontTags.getAdapter().instantiateItem(fontTags, 2)).getView().findViewById(com.syriRa.VCore.R.id.rv_content);
        assertTrue(com.syriRa.VCore.activity.Screens.waitFor(() -> fonts.findViewHolderForAdapterPosition(0) != null));
        com.syriRa.VCore.activity.edit.model.TextFont font = ((com.chad.library.adapter.base.BaseQuickAdapter<com.syriRa.VCore.activity.edit.model.TextFont, ?>)
                fonts.getAdapter()).getItem(0);
        assertNotEquals(font.getLocalFilePath(), servedFont);
        tapShown(fonts.findViewHolderForAdapterPosition(0).itemView.findViewById(com.syriRa.VCore.R.id.iv_flag));
        assertTrue(com.syriRa.VCore.activity.Screens.waitFor(() -> font.getLocalFilePath().equals(editor.getCurrentStyle().getTypeFaceFilePath())));
        assertTrue(new File(font.getLocalFilePath()).length() > 0);
        // it alone says 使用中, not the tag's other font; each font's picture is its own
        TextView[] inUse = new TextView[2];
        assertTrue(com.syriRa.VCore.activity.Screens.drawnUntil(fonts, () -> java.util.stream.IntStream.range(0, 2).allMatch(i -> fonts.findViewHolderForAdapterPosition(i) != null
                && (inUse[i] = fonts.findViewHolderForAdapterPosition(i).itemView.findViewById(com.syriRa.VCore.R.id.tv_use)) != null
                && ((ImageView) fonts.findViewHolderForAdapterPosition(i).itemView.findViewById(com.syriRa.VCore.R.id.iv_name)).getDrawable() != null)
                && inUse[0].isShown() && "使用中".equals(inUse[0].getText().toString())));
        assertFalse("the other font says 使用中 too", inUse[1].isShown() && "使用中".equals(inUse[1].getText().toString()));
        com.syriRa.VCore.activity.Screens.assertPicturesApart(java.util.stream.IntStream.range(0, 2).mapToObj(i -> ((ImageView) fonts
                .findViewHolderForAdapterPosition(i).itemView.findViewById(com.syriRa.VCore.R.id.iv_name)).getDrawable()).toArray(android.graphics.drawable.Drawable[]::new));
        // its shadow page: "no shadow" shows its word, told apart chosen and not; its colours are within reach, the third
        // becomes the line's shadow
        tapShown(editor.findViewById(com.syriRa.VCore.R.id.iv_shadow));
        View shadowPage = ((Fragment) ((ViewPager) styles).getAdapter().instantiateItem((ViewPager) styles, ((ViewPager) styles).getCurrentItem())).getView();
        RecyclerView shadows = shadowPage.findViewById(com.syriRa.VCore.R.id.recylerview_color);
        assertTrue(com.syriRa.VCore.activity.Screens.drawnUntil(shadows, () -> shadows.findViewHolderForAdapterPosition(2) != null));
        ImageView none = shadowPage.findViewById(com.syriRa.VCore.R.id.civ_no_shadow);
        Bitmap[] noShadow = new Bitmap[2];
        for (int kind : new int[]{com.syriRa.VCore.R.id.civ_no_shadow, com.syriRa.VCore.R.id.civ_shadow}) {
            android.graphics.drawable.Drawable shown = none.getDrawable();
            tapShown(shadowPage.findViewById(kind));
            assertTrue(com.syriRa.VCore.activity.Screens.waitFor(() -> none.getDrawable() != shown && none.getDrawable() != null
                    && shadowOf(none.getDrawable()).getCreatedFromResId() != com.syriRa.VCore.R.drawable.ic_default_black));
            noShadow[kind == com.syriRa.VCore.R.id.civ_no_shadow ? 0 : 1] = com.syriRa.VCore.activity.Screens.drawn(none);
        }
        com.syriRa.VCore.activity.Screens.assertPicturesApart(new android.graphics.drawable.BitmapDrawable(app.getResources(), noShadow[0]),
                new android.graphics.drawable.BitmapDrawable(app.getResources(), noShadow[1]));
        tapShown(shadows.findViewHolderForAdapterPosition(2).itemView.findViewById(com.syriRa.VCore.R.id.img_icon));
        assertEquals(com.syriRa.VCore.activity.edit.widget.TextColorUtil.getTextColorsWithTransport(false).get(2).color,
                editor.getCurrentStyle().getShadowColor());
        assertEquals("夏日时光", first.getText().toString());
        assertEquals("海边的一天", ((EditText) editor.findViewById(com.syriRa.VCore.R.id.et_content2)).getText().toString());
        assertFalse(editor.findViewById(com.syriRa.VCore.R.id.et_content3).isShown()); // the tag has two lines of words
        // with the second line tapped, 单字编辑 selects that line's last two words
        EditText second = editor.findViewById(com.syriRa.VCore.R.id.et_content2);
        tapShown(second);
        TextView oneWord = editor.findViewById(com.syriRa.VCore.R.id.tv_adjust);
        tapShown(oneWord);
        assertEquals("关闭单字编辑", oneWord.getText().toString());
        tapShown(MakeFixture.findByText(com.syriRa.VCore.activity.Screens.guide(editor), "我知道了"));
        assertTrue(second.isFocused());
        assertEquals("一天", second.getText().subSequence(second.getSelectionStart(), second.getSelectionEnd()).toString());
        tapShown(first);
        InputConnection keyboard = first.onCreateInputConnection(new EditorInfo());
        keyboard.setSelection(0, first.length());
        keyboard.commitText("海风", 1);
        tapShown(editor.findViewById(com.syriRa.VCore.R.id.rightLl));
        assertTrue(editor.isFinishing());

        // the tag stands on the studio's picture with the new words
        assertEquals(before + 1, stickers.getmTextControllers().size());
        TagTextScene tag = (TagTextScene) stickers.getmTextControllers().get(before);
        assertEquals("海风", tag.getMainStyle().getPhotoDesc());
        assertEquals("海边的一天", tag.getSecondStyle().getPhotoDesc());
    }

    @Test
    public void theFilterStripOpensWithItsFiltersNamedAndTheTappedOneGoesToTheCamera() throws Exception {
        openStudio();
        closeThePanel();
        ShootVideoActivity activity = studio.get();
        MakeFixture.aWhileLater();
        tapShown(activity.findViewById(R.id.shoot_video_filter_ll));
        com.syriRa.VCore.activity.Screens.idle();
        PopupWindow strip = shadowOf(app).getLatestPopupWindow();
        assertTrue(strip != null && strip.isShowing());
        RecyclerView filters = strip.getContentView().findViewById(R.id.green_video_filter_rv);
        assertEquals(18, filters.getAdapter().getItemCount());
        MakeFixture.assertOnItsGround(strip.getContentView());
        TextView[] names = new TextView[3]; // Rise, Hudson, XproII: their names read apart
        for (int i = 0; i < names.length; i++) {
            names[i] = filters.findViewHolderForAdapterPosition(2 + i).itemView.findViewById(R.id.green_video_filter_title_tv);
        }
        MakeFixture.assertApart(names);
        View rise = filters.findViewHolderForAdapterPosition(2).itemView;
        assertEquals("Rise", words(rise));
        tapShown(rise);
        assertEquals(2, (int) ReflectionHelpers.<Integer>getField(activity, "filterIndex"));
        TLAPICamLayer layer = camera.getCameraLayer(); // the camera layer takes the filter (drawn from its next frame on)
        assertTrue(com.syriRa.VCore.activity.Screens.waitFor(() -> ReflectionHelpers.<java.util.List<?>>getField(layer, "filters").size()
                + ReflectionHelpers.<java.util.List<?>>getField(layer, "pendingAddFilters").size() == 1));
    }

    @Test
    public void theBeautyPanelOpenAsThePhoneTurnsClosesAndTheStudioLivesOn() throws Exception {
        openStudio();
        closeThePanel();
        MakeFixture.aWhileLater();
        tapShown(studio.get().findViewById(R.id.shoot_video_beauty_ll));
        assertTrue(studio.get().getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof BeautyFragment));
        // the user turns the phone: the studio is made anew, the panel it showed closes
        RuntimeEnvironment.setQualifiers("+land");
        studio.configurationChange();
        com.syriRa.VCore.activity.Screens.idle();
        assertFalse(studio.get().isFinishing());
        assertFalse(studio.get().getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof BeautyFragment));
    }

    private File pickPhoto() throws Exception {
        File photo = new File(app.getCacheDir(), "beach.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        Activity picker = pickLocalBackground();
        Intent chosen = new Intent().putParcelableArrayListExtra(MatisseActivity.EXTRA_RESULT_SELECTION,
                new ArrayList<>(java.util.Collections.singletonList(Uri.fromFile(photo))));
        answerPicker(picker, Activity.RESULT_OK, chosen);
        assertTrue(picker.isFinishing());
        assertTrue(com.syriRa.VCore.activity.Screens.waitFor(() -> photo.getPath().equals(ReflectionHelpers.getField(studio.get(), "backgroundPath"))));
        return photo;
    }

    /** The user closes the background panel that the studio showed at its start: a tap on the dimmed screen above it. */
    private void closeThePanel() throws InterruptedException {
        BackgroundSelectPopup panel = panel();
        com.syriRa.VCore.activity.Screens.tap(com.syriRa.VCore.activity.Screens.shown(panel.getView()), panel.getView().getWidth() / 2f, 10);
        assertTrue(panel.isDismissing());
    }

    private Activity pickLocalBackground() throws InterruptedException {
        // the panel applied its default background a moment ago; a user picks a second or more later
        MakeFixture.aWhileLater();
        Activity panelHost = studio.get();
        tapShown(panel().findViewById(R.id.ivLocalBg));
        Intent select = shadowOf(panelHost).getNextStartedActivity();
        assertEquals(GreenVideoSelectMediaActivity.class.getName(), select.getComponent().getClassName());
        return Robolectric.buildActivity(GreenVideoSelectMediaActivity.class, select).setup().get();
    }

    private void answerPicker(Activity picker, int result, Intent data) {
        ShadowActivity.IntentForResult matisse = com.syriRa.VCore.activity.Screens.forResult(picker);
        assertEquals(101, matisse.requestCode);
        shadowOf(picker).receiveResult(matisse.intent, result, data);
    }

    private TLAPICameraRunnable runnable() {
        return ReflectionHelpers.getField(camera, "runnable");
    }
}
