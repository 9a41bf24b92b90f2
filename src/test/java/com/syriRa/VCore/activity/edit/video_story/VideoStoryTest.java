package com.syriRa.VCore.activity.edit.video_story;

import static com.syriRa.VCore.activity.Screens.tapShown;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.android.anima.model.AV;
import com.androidkun.xtablayout.XTabLayout;
import com.arthenica.mobileffmpeg.FFmpeg;
import com.syriRa.VCore.R;
import com.syriRa.VCore.activity.Screens;
import com.syriRa.VCore.activity.make_story_home.MakeFixture;
import com.syriRa.VCore.activity.make_story_home.MakeStoryActivity;
import com.syriRa.VCore.activity.edit.Edit2Fixture;
import com.syriRa.VCore.activity.edit.EditVideoStoryActivity;
import com.syriRa.VCore.activity.edit.EditorJobsTest;
import com.syriRa.VCore.activity.edit.NewCutVideoActivity;
import com.syriRa.VCore.activity.edit.SelectVideosActivity;
import com.syriRa.VCore.activity.edit.core.AVFileEditor;
import com.syriRa.VCore.activity.edit.edit_video_story.bean.SubTitleAnimation;
import com.syriRa.VCore.activity.edit.edit_txt.NewPhotoTextActivity;
import com.syriRa.VCore.activity.edit.music_effect.SelectVideoClarityDlg;
import com.syriRa.VCore.activity.edit.video_story.decorate_tag.DecorateTagSelectDlg;
import com.syriRa.VCore.activity.edit.video_story.theme.SelectStoryThemeDlg;
import com.syriRa.VCore.activity.publish.NewShortVideoPublishActivity;
import com.syriRa.VCore.activity.publish.StoryPublishActivity;
import com.syriRa.VCore.activity.quick_txt.TxtTimeLineActivity;
import com.syriRa.VCore.entity.KtvThemeItem;
import com.syriRa.VCore.entity.OpeningAnimation;
import com.syriRa.VCore.entity.Story;
import com.syriRa.VCore.entity.draft.VideoStoryDraft;
import com.syriRa.VCore.view.RichTxtVertical;
import com.syriRa.VCore.view.SuperPhotoView.DragPhotoView;
import com.syriRa.VCore.view.textScene.TextControllerInfo;
import com.zhihu.matisse.ui.MatisseActivity;
import com.syriRa.VCore.entity.BookDecorate;
import com.syriRa.VCore.entity.DemoBean;
import com.syriRa.VCore.entity.eventbus.NotifyEvent;
import com.syrira.common.AppServer;
import com.syrira.common.draft.DraftUtils;
import com.syrira.common.draft.VideoDraft;
import com.syrira.common.utils.util.JsonUtils;
import com.syrira.common.utils.util.SpUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** Video story: a theme and a decorate tag are taken from the server's lists; subtitles are typed; voice-over needs the microphone. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VideoStoryTest {
    private final List<BookDecorate> decorates = new ArrayList<>();
    private final List<Object> themes = new ArrayList<>();
    private final List<OpeningAnimation> openings = new ArrayList<>();

    @Subscribe
    public void onEvent(NotifyEvent event) {
        if (event.getCode() == 359) {
            decorates.add((BookDecorate) event.getData().get("localBookDecorate"));
        } else if (event.getCode() == 358) {
            themes.add(event.getData().get("localStoryTheme"));
        } else if (event.getCode() == 514) {
            openings.add((OpeningAnimation) event.getData().get("localOpeningAnimation"));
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

    /** A clip picked for a video story is cut and opens in the story editor, as the make screen's tool does. */
    static EditVideoStoryActivity storyEditor(FragmentActivity host) throws Exception {
        return storyEditor(host, 160, 120);
    }

    /** The same with a clip of the given size. */
    static EditVideoStoryActivity storyEditor(FragmentActivity host, int width, int height) throws Exception {
        File clip = new File(host.getCacheDir(), "story.mp4");
        assertEquals(0, FFmpeg.execute("-f lavfi -i testsrc=duration=4:size=" + width + "x" + height + ":rate=10 -f lavfi -i sine=duration=4"
                + " -pix_fmt yuv420p -shortest -y " + clip.getAbsolutePath(), " "));
        Edit2Fixture.media(clip.getPath(), 4000, width, height);
        MakeFixture.freshStart();
        MakeStoryActivity make = MakeFixture.openMake(); // the main screen takes the cutter's mode from the server
        MakeFixture.tapTool(make, "故事视频");
        SelectVideosActivity pick = Screens.started(SelectVideosActivity.class, Screens.next(make));
        ArrayList<Uri> uris = new ArrayList<>();
        uris.add(Uri.fromFile(clip));
        shadowOf(pick).receiveResult(Screens.next(pick), Activity.RESULT_OK,
                new Intent().putParcelableArrayListExtra(MatisseActivity.EXTRA_RESULT_SELECTION, uris));
        NewCutVideoActivity cut = Screens.started(NewCutVideoActivity.class, Screens.next(pick));
        MakeFixture.aWhileLater(); // the cutter takes a tap within a second of the make button's as a double tap
        tapShown(cut.findViewById(R.id.rightLl));
        assertTrue(Screens.waitFor(() -> shadowOf(cut).peekNextStartedActivity() != null, 20));
        EditVideoStoryActivity editor = Screens.started(EditVideoStoryActivity.class, Screens.next(cut));
        // The editor asks for the picture's ratio first (9:16 is checked).
        tapShown(((androidx.fragment.app.DialogFragment) editor.getSupportFragmentManager().findFragmentByTag("SelectRatioDialog"))
                .getView().findViewById(R.id.rv_select_radio_select));
        // The clip's frame shows in the preview before the user goes on.
        DragPhotoView cover = ReflectionHelpers.getField(editor, "ivCover");
        assertTrue(Screens.waitFor(() -> !cover.getSrcRect().isEmpty() && cover.getPhotoView().getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) cover.getPhotoView().getDrawable()).getBitmap().getWidth() == width, 20));
        // The frame fills its place: drawn, it reaches the place's far corner.
        Bitmap drawn = Bitmap.createBitmap(cover.getWidth(), cover.getHeight(), Bitmap.Config.ARGB_8888);
        cover.draw(new Canvas(drawn));
        assertEquals(255, Color.alpha(drawn.getPixel(cover.getWidth() - 1, cover.getHeight() - 1)));
        return editor;
    }

    /** The row of a list at a position, scrolled to so that it can be tapped. */
    private static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        Screens.idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The export: a theme and a decorate tag from the server's lists, "next", standard clarity; the draft is saved and publishing opens with the video. */
    @Test
    public void aStoryIsExportedToPublishing() throws Exception {
        FragmentActivity host = Screens.loggedInHost();
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(4000, 0));
        StoryPublishActivity.resetLastComposeTime();
        // A device with room for drafts (4 GB free).
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1000000, 1000000, 1000000);
        EditVideoStoryActivity editor = storyEditor(host);

        tapShown(editor.findViewById(R.id.ll_sel_theme_tem));
        Screens.idle();
        SelectStoryThemeDlg themeDlg = (SelectStoryThemeDlg) editor.getSupportFragmentManager().findFragmentByTag("SelectStoryThemeDlg");
        RecyclerView themeList = themeDlg.getView().findViewById(R.id.themeRecyclerView);
        assertTrue(Screens.waitFor(() -> themeList.getAdapter().getItemCount() > 1, 10));
        tapShown(row(themeList, 1));
        assertTrue(Screens.waitFor(() -> !themes.isEmpty(), 20));
        Screens.idle();

        tapShown(editor.findViewById(R.id.tv_decorative_stickers));
        Screens.idle();
        DecorateTagSelectDlg tagDlg = (DecorateTagSelectDlg) editor.getSupportFragmentManager().findFragmentByTag("SelectDecorateTagDlg");
        ViewPager pages = tagDlg.getView().findViewById(R.id.vp_book_decorate_list);
        assertTrue(Screens.waitFor(() -> pages.getAdapter().getCount() > 1, 10));
        // Its 最近 tab, the served tags' and its last, the tags' manager, show their pictures (最近's and the manager's named by
        // number in the code), told apart.
        XTabLayout tabs = tagDlg.getView().findViewById(R.id.ib_book_decorate_selector);
        ImageView[] tabPictures = new ImageView[tabs.getTabCount()];
        assertTrue(Screens.waitFor(() -> java.util.stream.IntStream.range(0, tabPictures.length).allMatch(i -> (tabPictures[i] = tabs.getTabAt(i)
                .getCustomView().findViewById(R.id.iv_item_book_decorate_selector)).getDrawable() != null
                && shadowOf(tabPictures[i].getDrawable()).getCreatedFromResId() != R.drawable.ic_default_black)));
        Screens.assertPicturesApart(java.util.Arrays.stream(tabPictures).map(ImageView::getDrawable).toArray(android.graphics.drawable.Drawable[]::new));
        // The second tag's tab (the first of the server's tags).
        tapShown(tabs.getTabAt(1).getCustomView());
        Screens.frame(tagDlg.getView()); // its page slides in
        RecyclerView stickers = ((androidx.fragment.app.Fragment) pages.getAdapter().instantiateItem(pages, 1)).getView().findViewById(R.id.rv_book_decorate);
        assertTrue(Screens.waitFor(() -> stickers.getAdapter() != null && stickers.getAdapter().getItemCount() > 1, 10));
        // The tag's decorations each show their own picture.
        ImageView[] decorations = new ImageView[2];
        assertTrue(Screens.drawnUntil(stickers, () -> java.util.stream.IntStream.range(0, 2).allMatch(i -> stickers.findViewHolderForAdapterPosition(i) != null
                && (decorations[i] = stickers.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.imageView)).getDrawable() != null)));
        Bitmap[] decorationTiles = java.util.Arrays.stream(decorations).map(Screens::drawn).toArray(Bitmap[]::new);
        Screens.assertPicturesApart(java.util.Arrays.stream(decorationTiles).map(b -> new BitmapDrawable(editor.getResources(), b))
                .toArray(android.graphics.drawable.Drawable[]::new));
        // A tap on each puts that decoration on the story's picture, as its tile shows it.
        for (int i = 0; i < 2; i++) {
            int landed = i + 1;
            tapShown(row(stickers, i));
            assertTrue(Screens.waitFor(() -> decorates.size() == landed, 20));
            Screens.idle();
            Bitmap put = ReflectionHelpers.getField(((com.syriRa.VCore.view.textScene.TextStickerView) editor.findViewById(R.id.text_sticker_start_panel))
                    .getCurrentTextController(), "thumbBmp");
            assertEquals(Integer.toHexString(decorationTiles[i].getPixel(decorationTiles[i].getWidth() / 2, decorationTiles[i].getHeight() / 6)),
                    Integer.toHexString(put.getPixel(put.getWidth() / 2, put.getHeight() / 6)));
        }
        tapShown(tagDlg.getView().findViewById(R.id.close)); // the sheet stays open until closed

        MakeFixture.aWhileLater();
        tapShown(editor.findViewById(R.id.btn_next));
        Screens.idle();
        SelectVideoClarityDlg clarity = (SelectVideoClarityDlg) editor.getSupportFragmentManager().findFragmentByTag("SelectVideoClarityDlg");
        tapShown(clarity.getView().findViewById(R.id.tv_standard));
        Screens.idle();
        tapShown(clarity.getView().findViewById(R.id.tv_select));
        assertTrue("no publishing, last toast: " + Screens.toast(),
                Screens.waitFor(() -> shadowOf(editor).peekNextStartedActivity() != null, 60));
        Intent publish = Screens.next(editor);
        assertEquals(NewShortVideoPublishActivity.class.getName(), publish.getComponent().getClassName());
        Story story = ReflectionHelpers.getField(publish.getSerializableExtra("params"), "story");
        assertTrue(story.url.endsWith(".mp4"));
        // The video shows our clip: the middle row of a frame, where the clip sits, is not black.
        File frame = new File(host.getCacheDir(), "frame.png");
        assertEquals(0, FFmpeg.execute("-ss 1 -i " + story.url + " -frames:v 1 -y " + frame.getAbsolutePath(), " "));
        Bitmap picture = BitmapFactory.decodeFile(frame.getPath());
        int lit = 0;
        for (int x = 0; x < picture.getWidth(); x++) {
            int c = picture.getPixel(x, picture.getHeight() / 2);
            lit += Color.red(c) + Color.green(c) + Color.blue(c) > 96 ? 1 : 0;
        }
        assertTrue("lit " + lit + " of " + picture.getWidth(), lit > picture.getWidth() / 2);

        // The draft was saved on the way (drafts are saved automatically by default), with the tag.
        List<VideoDraft> drafts = DraftUtils.INSTANCE.getDraftList();
        VideoDraft draft = drafts.get(drafts.size() - 1);
        assertEquals(VideoDraft.Type.VIDEO_STORY, draft.getType());
        VideoStoryDraft saved = JsonUtils.fromJson(SpUtils.getInstance(draft.getSpName()).getString(draft.getSpName()), VideoStoryDraft.class);
        assertTrue(new File(saved.topLayoutInfo.getPath()).length() > 0);
        // The clip keeps its proportions: the part of it taken is shaped as the place the video puts it in.
        Rect part = saved.topLayoutInfo.getSrcRect();
        Rect place = saved.topLayoutInfo.getLayoutRect();
        assertEquals(place.width() / (float) place.height(), part.width() / (float) part.height(), 0.03f);
        assertEquals(2, saved.textControllerInfo.stream().filter(t -> t.getType() == TextControllerInfo.CONTROLLER_TYPE_PHOTO).count());
    }

    /** An opening animation's three videos (normal, slow, quick speed), kept in a draft saved on leaving: each points at its own copy in the draft's folder. */
    @Test
    public void theOpeningAnimationsVideosAreCopiedIntoTheDraft() throws Exception {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(4000, 0));
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1000000, 1000000, 1000000); // room for drafts
        EditVideoStoryActivity editor = storyEditor(Screens.loggedInHost());
        // The first of the server's opening animations: its three videos download.
        View sheet = Edit2Fixture.openSheet(editor, R.id.ll_opening_animation, "SelectOpeningAnimationDlg").requireView();
        RecyclerView animations = sheet.findViewById(R.id.themeRecyclerView);
        assertTrue(Screens.waitFor(() -> animations.getAdapter().getItemCount() > 1, 10));
        tapShown(row(animations, 1));
        assertTrue(Screens.waitFor(() -> !openings.isEmpty(), 30));
        OpeningAnimation chosen = openings.get(0);
        tapShown(sheet.findViewById(R.id.close));
        Screens.idle();
        // The user leaves the editor and keeps the work as a draft.
        MakeFixture.aWhileLater();
        tapShown(editor.findViewById(R.id.iv_close));
        Screens.idle();
        tapShown(((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE));
        assertTrue(Screens.waitFor(editor::isFinishing, 30)); // the editor closes once the draft is saved
        List<VideoDraft> drafts = DraftUtils.INSTANCE.getDraftList();
        VideoStoryDraft saved = JsonUtils.fromJson(SpUtils.getInstance(drafts.get(drafts.size() - 1).getSpName())
                .getString(drafts.get(drafts.size() - 1).getSpName()), VideoStoryDraft.class);
        String folder = new File(saved.topLayoutInfo.getPath()).getParent();
        String[] kept = {saved.openingAnimation.getVideo_url(), saved.openingAnimation.getVideo_url2(), saved.openingAnimation.getVideo_url3()};
        String[] picked = {chosen.getVideo_url(), chosen.getVideo_url2(), chosen.getVideo_url3()};
        for (int i = 0; i < 3; i++) {
            assertEquals("video " + (i + 1) + " " + kept[i], folder, new File(kept[i]).getParent());
            assertEquals(new File(picked[i]).length(), new File(kept[i]).length());
        }
        assertEquals(3, java.util.Arrays.stream(kept).distinct().count());
    }

    /** English subtitles: lines typed for the story are translated by the service (its stand-in) and shown under the Chinese ones. */
    @Test
    public void englishSubtitlesComeBackFromTheTranslationService() throws Exception {
        FragmentActivity host = Screens.loggedInHost();
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(4000, 0));
        EditVideoStoryActivity editor = storyEditor(host);

        // Subtitles typed by hand: the timeline editor opens on one empty line, two are added.
        tapShown(editor.findViewById(R.id.ll_edit_subtitle));
        Screens.idle();
        View subtitleDlg = editor.getSupportFragmentManager().findFragmentByTag("SelectAudio2TextDlg").getView();
        tapShown(subtitleDlg.findViewById(R.id.tv_text_from_other));
        Screens.idle();
        tapShown(subtitleDlg.findViewById(R.id.tv_subtitle_from_custom));
        assertTrue(Screens.waitFor(() -> shadowOf(editor).peekNextStartedActivity() != null, 20));
        Intent timelineIntent = Screens.next(editor);
        TxtTimeLineActivity timeline = Screens.started(TxtTimeLineActivity.class, timelineIntent);
        tapShown(timeline.findViewById(R.id.tv_add_text));
        Screens.idle();
        Dialog add = ShadowDialog.getLatestDialog();
        ((EditText) add.findViewById(R.id.et_input)).setText("春眠不觉晓\n处处闻啼鸟");
        tapShown(add.findViewById(R.id.iv_confirm));
        Screens.idle();
        Screens.back(timeline);
        shadowOf(editor).receiveResult(timelineIntent, shadowOf(timeline).getResultCode(), shadowOf(timeline).getResultIntent());

        MakeFixture.aWhileLater();
        tapShown(editor.findViewById(R.id.ll_English));
        AV av = AVFileEditor.getInstance().getAv();
        assertTrue("no translation, last toast: " + Screens.toast(), Screens.waitFor(() -> editor.findViewById(R.id.ll_English).isActivated(), 20));
        // The stand-in answers each line with the line itself (no machine translation here).
        assertEquals("春眠不觉晓", av.getShotImageTextStyleList().get(1).englishTxt);
        assertEquals("处处闻啼鸟", av.getShotImageTextStyleList().get(2).englishTxt);
        // The preview shows the first subtitle with its English line under it.
        assertEquals("春眠不觉晓\n春眠不觉晓", ((RichTxtVertical) editor.findViewById(R.id.tv_subtitle_rich)).getTextStyle().getPhotoDesc());

        // The timeline opens again for the English lines: the first line tapped opens the text editor, whose one-word
        // editing, apply-to-all and English switch lie whole on the screen and do their jobs.
        TxtTimeLineActivity lines = Screens.started(TxtTimeLineActivity.class, Screens.next(editor));
        View time = Screens.shown(lines.findViewById(R.id.editView));
        MakeFixture.aWhileLater(); // a line takes one tap in two seconds
        Screens.tap(time, time.getWidth() / 2f, 58 * time.getResources().getDisplayMetrics().density); // the line at 0 s
        NewPhotoTextActivity text = Screens.started(NewPhotoTextActivity.class, Screens.next(lines));
        TextView adjust = text.findViewById(R.id.tv_adjust), all = text.findViewById(R.id.tv_apply_all), english = text.findViewById(R.id.tv_english_switch);
        Screens.assertWhole(adjust, all, english);
        EditText field = text.findViewById(R.id.et_content);
        tapShown(adjust); // one word of the line, to be styled alone
        assertEquals("关闭单字编辑", adjust.getText().toString());
        assertEquals(1, field.getSelectionEnd() - field.getSelectionStart());
        tapShown(Screens.guide(text).findViewById(R.id.tv_know));
        tapShown(all);
        assertTrue(all.isActivated());
        field.setText("春眠"); // the Chinese words typed over; the switch shows the English words, and back
        tapShown(english);
        assertEquals("春眠不觉晓", field.getText().toString());
        assertEquals("编辑中文", english.getText().toString());
        tapShown(english);
        assertEquals("春眠", field.getText().toString());
    }

    /** A tall clip (360x640) overflows its place up and down: a finger's vertical drag over it pans the frame and the page stays; at the frame's edge the page scrolls. */
    @Test
    public void aVerticalDragPansTheTallClipInItsPlace() throws Exception {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(4000, 0));
        EditVideoStoryActivity editor = storyEditor(Screens.loggedInHost(), 360, 640);
        DragPhotoView cover = Screens.shown(ReflectionHelpers.getField(editor, "ivCover"));
        ScrollView page = (ScrollView) ((ViewGroup) editor.findViewById(android.R.id.content)).getChildAt(0);
        int scrolled = page.getScrollY();
        float top = cover.getPhotoView().getDisplayRect().top;
        float x = cover.getWidth() / 2f;
        float drag = cover.getHeight() * 0.6f;
        Screens.drag(cover, x, cover.getHeight() * 0.8f, x, cover.getHeight() * 0.2f, 0);
        float panned = top - cover.getPhotoView().getDisplayRect().top;
        assertTrue("panned " + panned + " of " + drag, panned > drag * 0.8f);
        assertEquals(scrolled, page.getScrollY());
        // Dragged on, the frame's bottom edge comes into its place; from there a drag scrolls the page.
        for (int i = 0; i < 10 && cover.getPhotoView().getDisplayRect().bottom > cover.getPhotoView().getHeight() + 1; i++) {
            Screens.drag(cover, x, cover.getHeight() * 0.8f, x, cover.getHeight() * 0.2f, 0);
        }
        Screens.drag(cover, x, cover.getHeight() * 0.8f, x, cover.getHeight() * 0.2f, 0);
        assertTrue(page.getScrollY() > scrolled);
    }

    /** The clip's place shows its corner handle: a finger's drag on it, up and left, makes the place as much narrower and lower; the page stays. */
    @Test
    public void theClipsPlaceIsSizedByItsCornerHandle() throws Exception {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(4000, 0));
        EditVideoStoryActivity editor = storyEditor(Screens.loggedInHost());
        DragPhotoView cover = ReflectionHelpers.getField(editor, "ivCover");
        ScrollView page = (ScrollView) ((ViewGroup) editor.findViewById(android.R.id.content)).getChildAt(0);
        View scale = Screens.shown(cover.findViewById(R.id.iv_scale));
        int width = cover.getWidth(), height = cover.getHeight(), scrolled = page.getScrollY();
        float c = scale.getWidth() / 2f;
        // It lies over the place's bottom right corner.
        assertEquals(new Rect(width - scale.getWidth(), height - scale.getHeight(), width, height),
                new Rect(scale.getLeft(), scale.getTop(), scale.getRight(), scale.getBottom()));
        Screens.drag(scale, c, c, c - 60, c - 40, 0);
        assertEquals(width - 60, cover.getWidth());
        assertEquals(height - 40, cover.getHeight());
        assertEquals(scrolled, page.getScrollY());
    }

    @Test
    public void aThemeFromTheMoreScreenIsLoadedForTheStory() throws Exception {
        FragmentActivity host = Screens.loggedInHost();
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(4000, 0));
        EditVideoStoryActivity editor = storyEditor(host);
        // "More" in the story's theme dialog.
        tapShown(editor.findViewById(R.id.ll_sel_theme_tem));
        Screens.idle();
        tapShown(editor.getSupportFragmentManager().findFragmentByTag("SelectStoryThemeDlg").getView().findViewById(R.id.iv_story_theme_more));
        StoryThemeMoreActivity more = Screens.started(StoryThemeMoreActivity.class, Screens.next(editor));
        RecyclerView[] list = new RecyclerView[1];
        assertTrue(Edit2Fixture.waitFor(() -> (list[0] = more.findViewById(R.id.recyclerView)) != null
                && list[0].getAdapter() != null && list[0].getChildCount() > 0, 10));
        tapShown(list[0].getChildAt(0));
        assertTrue(ShadowToast.getTextOfLatestToast(), Edit2Fixture.waitFor(more::isFinishing, 10));
        assertEquals(1, themes.size());
        assertTrue(themes.get(0) instanceof DemoBean);
    }

    /**
     * Each sheet of the story editor (subtitles, background, corners, opening animation, subtitle effects, theme, mask,
     * tags, decorations) lies on a ground of its own over the editor, its words read on it; the subtitle styles' and
     * the tags' tiles lie whole within their lists.
     */
    @Test
    public void theStorysSheetsLieOnTheirOwnGround() throws Exception {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(4000, 0));
        EditVideoStoryActivity editor = storyEditor(Screens.loggedInHost());
        int[] buttons = {R.id.ll_edit_subtitle, R.id.ll_sel_local_pic, R.id.ll_set_radius, R.id.ll_opening_animation,
                R.id.ll_subtitles_effect, R.id.ll_sel_theme_tem, R.id.tv_mask, R.id.tv_add_txt_tag, R.id.tv_decorative_stickers};
        String[] tags = {"SelectAudio2TextDlg", "SelectVideoStoryBgDlg", "SelectSetRadiusFragment", "SelectOpeningAnimationDlg",
                "SelectSubtitleStyleAniDlg", "SelectStoryThemeDlg", "SelectMaskShapeDlg", "NewSelectTagStickerDlg", "SelectDecorateTagDlg"};
        for (int i = 0; i < buttons.length; i++) {
            androidx.fragment.app.DialogFragment sheet = Edit2Fixture.openSheet(editor, buttons[i], tags[i]);
            Edit2Fixture.readsOnItsGround(sheet.requireView());
            if (i == 4 || i == 7) { // the subtitle styles' page, the tags' page
                Edit2Fixture.pageItemsFit(sheet.requireView());
            }
            if (i == 7) { // the tags' first tile, plain words in the tag's white, opens the text editor: the words typed read
                ViewPager pages = sheet.requireView().findViewById(R.id.fragment_viewpager);
                RecyclerView tiles = ((androidx.fragment.app.Fragment) pages.getAdapter().instantiateItem(pages, pages.getCurrentItem()))
                        .requireView().findViewById(R.id.themeRecyclerView);
                tapShown(tiles.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.imageView));
                NewPhotoTextActivity text = Screens.started(NewPhotoTextActivity.class, Screens.next(editor));
                EditText field = text.findViewById(R.id.et_content);
                tapShown(field);
                field.onCreateInputConnection(new android.view.inputmethod.EditorInfo()).commitText("你好世界", 1);
                Screens.idle();
                // drawn in the style's colour (spans), they are read against the field's ground at its corner
                Bitmap shown = Screens.drawn(field);
                float ground = Color.luminance(shown.getPixel(1, 1)), best = 0;
                int left = field.getTotalPaddingLeft(), top = field.getTotalPaddingTop();
                for (int x = left; x < left + field.getLayout().getPrimaryHorizontal(1); x++) { // the first word, clear of the cursor
                    for (int y = top + field.getLayout().getLineTop(0); y < top + field.getLayout().getLineBottom(0); y++) {
                        float on = Color.luminance(shown.getPixel(x, y));
                        best = Math.max(best, (Math.max(on, ground) + 0.05f) / (Math.min(on, ground) + 0.05f));
                    }
                }
                assertTrue("the typed words stand " + best + ":1 from their ground", best >= 3);
                Screens.back(text);
            }
            Screens.back(sheet.requireDialog());
        }
    }

    @Test
    public void voiceOverWithoutTheMicrophoneCloses() throws Exception {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(4000, 0));
        EditVideoStoryActivity editor = storyEditor(Screens.loggedInHost());
        // The story editor records over the cut range of its video.
        MakeFixture.aWhileLater(); // the editor takes a tap within a second of the cutter's as a double tap
        tapShown(editor.findViewById(R.id.tv_goto_recorder));
        MyRecorderActivity recorder = Screens.started(MyRecorderActivity.class, Screens.next(editor));
        // The user refuses the microphone when asked.
        ShadowActivity.PermissionsRequest asked = shadowOf(recorder).getLastRequestedPermission();
        assertEquals(Manifest.permission.RECORD_AUDIO, asked.requestedPermissions[0]);
        recorder.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        assertTrue(Edit2Fixture.waitFor(recorder::isFinishing, 5));
        assertEquals("获取录音权限失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theRecorderShowsTheClipItDubs() throws Exception {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(4000, 0));
        EditVideoStoryActivity editor = storyEditor(Screens.loggedInHost());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO); // the user let it use the microphone
        MakeFixture.aWhileLater(); // the editor takes a tap within a second of the cutter's as a double tap
        tapShown(editor.findViewById(R.id.tv_goto_recorder));
        MyRecorderActivity recorder = Screens.started(MyRecorderActivity.class, Screens.next(editor));
        // The cut range of the story's video is handed to the recorder's player, which shows it below its controls.
        VideoView clip = recorder.findViewById(R.id.videoView);
        assertTrue(Screens.waitFor(() -> shadowOf(clip).getVideoPath() != null, 20));
        Screens.shown(clip);
    }

    @Test
    public void aKtvThemeKeepsItsMaskImageAndColour() {
        KtvThemeItem theme = new KtvThemeItem();
        theme.mask_img = "mask.png";
        theme.mask_color = "#FF0000";
        KtvThemeItem back = new SubTitleAnimation(theme).getKtvItem();
        assertEquals("mask.png", back.mask_img);
        assertEquals("#FF0000", back.mask_color);
    }
}
