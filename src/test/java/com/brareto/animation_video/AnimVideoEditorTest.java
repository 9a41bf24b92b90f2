package com.brareto.animation_video;

import static com.syriRa.VCore.activity.Screens.tapShown;

import static com.brareto.animation_video.AnimVideoFixture.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Point;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.androidkun.xtablayout.XTabLayout;
import com.brareto.animation_video.dialog.BackgroundDialog;
import com.brareto.animation_video.dialog.CaptionDialog2;
import com.brareto.animation_video.dialog.ChangeAnimationDialog;
import com.brareto.animation_video.dialog.CropDialog;
import com.brareto.animation_video.dialog.EditTransformDialog;
import com.brareto.animation_video.dialog.FilterAdjustDialog;
import com.brareto.animation_video.dialog.FilterDialog2;
import com.brareto.animation_video.dialog.LayerLevelDialog;
import com.brareto.animation_video.dialog.RoleMotionDialog;
import com.brareto.animation_video.dialog.RoleSelectDialog;
import com.brareto.animation_video.dialog.SceneSelectDialog;
import com.brareto.animation_video.dialog.SpecialEffectDialog2;
import com.brareto.animation_video.dialog.StickerDialog2;
import com.brareto.animation_video.editor.bar.bar_impl.BackgroundBar;
import com.brareto.animation_video.editor.bar.bar_impl.PipBar;
import com.brareto.animation_video.task.element.PipClip;
import com.brareto.animation_video.task.element.Role;
import com.brareto.animation_video.task.element.Scene;
import com.brareto.animation_video.task.element.StickerClip;
import com.brareto.animation_video.task.TimeConverter;
import com.brareto.animation_video.task.storage.CacheFiles;
import com.brareto.animation_video.ui.InitPropertyActivity;
import com.brareto.animation_video.ui.LauncherActivity;
import com.brareto.animation_video.ui.LoadDraftActivity;
import com.brareto.animation_video.ui.MainActivity;
import com.brareto.animation_video.utils.MediaFileChecker;
import com.brareto.animation_video.utils.TimeFormatter;
import com.brareto.animation_video.widget.EditorDrawer;
import com.brareto.animation_video.widget.crop.CropImageView;
import com.brareto.utils_standard.util.AppInfoUtils;
import com.meicam.sdk.NvsAssetPackageManager;
import com.meicam.sdk.NvsStreamingContext;
import com.syrira.common.draft.DraftUtils;
import com.syrira.common.draft.VideoDraft;
import com.syriRa.VCore.activity.Screens;
import com.syriRa.VCore.activity.make_story_home.MakeFixture;
import com.zhihu.matisse.ui.MatisseActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.List;

/**
 * The animation-video editor from its entrance: a new work with the properties set on
 * InitPropertyActivity, saved as a draft when leaving, and loaded again by LoadDraftActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class AnimVideoEditorTest {

    @Before
    public void setUp() throws Exception {
        AnimVideoFixture.ensureServer();
        AnimVideoFixture.registerHost();
        AnimVideoFixture.bindModuleLayouts();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.VIBRATE);
    }

    private static Intent nextStarted(android.app.Activity activity) throws InterruptedException {
        Intent[] next = new Intent[1];
        waitUntil("the next screen", () -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    /** A new work from the entrance: the properties screen, then the editor with its first scene. */
    public static MainActivity newWork() throws Exception {
        return newWork(properties());
    }

    /** The properties screen from the entrance, with the scenes and roles of the first tags. */
    private static InitPropertyActivity properties() throws Exception {
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        Intent next = nextStarted(launcher);
        assertEquals(InitPropertyActivity.class.getName(), next.getComponent().getClassName());

        InitPropertyActivity properties = Robolectric.buildActivity(InitPropertyActivity.class, next).setup().get();
        RecyclerView scenes = properties.findViewById(R.id.sceneList), roles = properties.findViewById(R.id.roleList);
        waitUntil("the scenes and roles of the first tags", () -> scenes.getAdapter().getItemCount() > 0 && roles.getAdapter().getItemCount() > 0);
        return properties;
    }

    /** The editor with its first scene, made on the properties screen. */
    private static MainActivity newWork(InitPropertyActivity properties) throws Exception {
        tapShown(((Button) properties.findViewById(R.id.create)));
        Intent next = nextStarted(properties);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        MainActivity editor = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        Scene scene = editor.getTimeline().getSelectedScene();
        waitUntil("the scene's picture", () -> scene.getPaintTrack().getGroups().size() == 1);
        assertEquals(1, scene.getMaterialTrack().getClips().size());
        return editor;
    }

    @After
    public void tearDown() {
        Screens.tearDown();
    }

    @Test
    public void newWorkIsEditedSavedAsDraftAndLoadedAgain() throws Exception {
        MainActivity editor = newWork();
        int drafts = DraftUtils.INSTANCE.getDraftList() == null ? 0 : DraftUtils.INSTANCE.getDraftList().size();
        Screens.back(editor);
        waitUntil("the leave dialog", () -> editor.getSupportFragmentManager().findFragmentByTag("dialog") != null);
        Dialog dialog = ((DialogFragment) editor.getSupportFragmentManager().findFragmentByTag("dialog")).getDialog();
        tapShown(dialog.findViewById(com.brareto.ui.R.id.tv_dialog_ok));
        waitUntil("the draft", editor::isFinishing);
        List<VideoDraft> list = DraftUtils.INSTANCE.getDraftList();
        assertEquals("one draft more", drafts + 1, list.size());
        VideoDraft draft = list.get(drafts);
        assertEquals(VideoDraft.Type.VIDEO_ANIM_VIDEO, draft.getType());

        LoadDraftActivity loader = Robolectric.buildActivity(LoadDraftActivity.class,
                new Intent().putExtra("timelineDraftSpName", draft.getSpName())).setup().get();
        Intent next = nextStarted(loader);
        MainActivity reopened = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        Scene restored = reopened.getTimeline().getSelectedScene();
        assertEquals(1, restored.getMaterialTrack().getClips().size());
        waitUntil("the restored picture", () -> restored.getPaintTrack().getGroups().size() == 1);
    }

    /** The sheet that the menu rows open, on its ground with its words read, closed by back, and the menu back at its first rows. */
    private static void closedAfterRead(MainActivity editor, Class<? extends Fragment> type, String... rows) throws InterruptedException {
        for (String row : rows) {
            AnimVideoFixture.tapMenu(editor, row);
        }
        AnimVideoFixture.sheet(editor, type);
        Screens.back(editor);
        waitUntil("the sheet closed", () -> editor.getSupportFragmentManager().getFragments().stream().noneMatch(type::isInstance));
        tapShown(editor.findViewById(R.id.menuBack));
    }

    /**
     * The editor's words read where they stand: its scene and track names on their ground, the effect sheet (特效), the scene sheet
     * (场景, its served scenes told apart), the role sheet (角色 → 添加角色) and its motions, the sticker sheet (贴纸 → 添加贴纸, its tags told apart), the sticker's animation sheet (动画) and the adjust sheet
     * (调节) each on a ground of its own, what is picked on the role, motion, sticker and animation sheets taken into the work, the menu's words whole in its row, the layer sheet's way up and down saying so, and a layer tapped there shown chosen.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theEditorsNamesSheetsAndMenuRead() throws Exception {
        InitPropertyActivity properties = properties();
        // The properties screen: the ratios as ratios, the work's 9:16 checked, each value once, each tag's name over its own list, its words whole and read.
        assertEquals(R.id.ratio916, ((android.widget.RadioGroup) properties.findViewById(R.id.ratioGroup)).getCheckedRadioButtonId());
        assertEquals("9:16 16:9 1:1 4:3 3:4 6:7 分辨率 720p（推荐） 帧率 30（推荐） 场景分类1 角色分类1 角色1 添加 角色3 添加 Create",
                Screens.words(properties.getWindow().getDecorView()));
        Screens.assertTextsRead(properties.getWindow().getDecorView());
        RecyclerView roleList = properties.findViewById(R.id.roleList); // the first tag's served roles each show their own picture
        android.graphics.drawable.Drawable[] rolePictures = new android.graphics.drawable.Drawable[2];
        waitUntil("the roles' pictures", () -> java.util.stream.IntStream.range(0, 2).allMatch(i -> roleList.findViewHolderForAdapterPosition(i) != null
                && (rolePictures[i] = ((ImageView) roleList.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.image)).getDrawable()) != null));
        Screens.assertPicturesApart(rolePictures);
        MainActivity editor = newWork(properties);
        Screens.assertTextsRead(editor.findViewById(R.id.sceneList)); // 场景1
        // The chosen scene's tile tapped again: its menu on its own ground, its words 4.5:1. 复制 adds a scene; 删除 asks first
        // (its words 4.5:1 on the question's ground) and, confirmed, deletes it.
        RecyclerView tiles = editor.findViewById(R.id.sceneList);
        tapShown(tiles.findViewHolderForAdapterPosition(0).itemView);
        View menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        MakeFixture.assertOnItsGround(menu);
        assertEquals("删除 复制", Screens.words(menu));
        MakeFixture.assertWordsStand(menu);
        tapShown(menu.findViewById(R.id.copy));
        assertEquals(2, editor.getTimeline().getScenes().size());
        waitUntil("the copy's tile", () -> tiles.findViewHolderForAdapterPosition(1) != null);
        tapShown(tiles.findViewHolderForAdapterPosition(1).itemView);
        tapShown(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.delete));
        View question = ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
        MakeFixture.assertWordsStand(question);
        tapShown(question.findViewById(com.brareto.ui.R.id.tv_dialog_ok));
        assertEquals(1, editor.getTimeline().getScenes().size());
        Screens.assertTextsRead(editor.findViewById(R.id.editor)); // the track names (背景; 文本 and 素材 share its row)

        AnimVideoFixture.tapMenu(editor, "特效");
        View effects = AnimVideoFixture.sheet(editor, SpecialEffectDialog2.class);
        waitUntil("the effect kinds", () -> ((XTabLayout) effects.findViewById(R.id.tabLayout)).getTabCount() > 0);
        Screens.assertTextsRead(effects);
        Screens.back(editor);
        waitUntil("the sheet closed", () -> editor.getSupportFragmentManager().getFragments().stream().noneMatch(f -> f instanceof SpecialEffectDialog2));
        Screens.assertTextsRead(editor.findViewById(R.id.menu)); // 添加特效, 添加滤镜, 添加校色
        tapShown(editor.findViewById(R.id.menuBack));

        AnimVideoFixture.tapMenu(editor, "场景");
        RecyclerView scenes = AnimVideoFixture.sheet(editor, SceneSelectDialog.class).findViewById(R.id.grid);
        // The served scenes each show their own picture, told apart.
        android.graphics.drawable.Drawable[] scenePictures = new android.graphics.drawable.Drawable[3];
        waitUntil("the scenes' pictures", () -> scenes.getChildCount() == 3 && java.util.stream.IntStream.range(0, 3)
                .allMatch(i -> (scenePictures[i] = ((ImageView) scenes.getChildAt(i).findViewById(R.id.image)).getDrawable()) != null));
        Screens.assertPicturesApart(scenePictures);
        Screens.back(editor);
        waitUntil("the sheet closed", () -> editor.getSupportFragmentManager().getFragments().stream().noneMatch(f -> f instanceof SceneSelectDialog));
        // 角色 → 添加角色: a served role and then one of its motions are picked; the motion's package (1.animatedsticker,
        // 1.lic) is fetched and installed, and the role is in the work with that motion.
        Scene scene = editor.getTimeline().getSelectedScene();
        AnimVideoFixture.tapMenu(editor, "角色");
        AnimVideoFixture.tapMenu(editor, "添加角色");
        AnimVideoFixture.sheet(editor, RoleSelectDialog.class);
        Fragment roleSheet = editor.getSupportFragmentManager().getFragments().stream().filter(RoleSelectDialog.class::isInstance).findFirst().get();
        RecyclerView[] roles = new RecyclerView[1]; // the first tag's page
        // Until the roles come, the list's first row is its footer (定制角色动作), which has no title.
        waitUntil("the served roles", () -> !roleSheet.getChildFragmentManager().getFragments().isEmpty()
                && (roles[0] = (RecyclerView) roleSheet.getChildFragmentManager().getFragments().get(0).getView()) != null
                && roles[0].findViewHolderForAdapterPosition(0) != null
                && roles[0].findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.title) != null);
        tapShown(roles[0].findViewHolderForAdapterPosition(0).itemView);
        RecyclerView motions = AnimVideoFixture.sheet(editor, RoleMotionDialog.class).findViewById(R.id.grid);
        waitUntil("the role's motions", () -> motions.findViewHolderForAdapterPosition(0) != null);
        tapShown(motions.findViewHolderForAdapterPosition(0).itemView);
        waitUntil("the role in the work", () -> !scene.getMotionTrack().getRoles().isEmpty());
        Role role = scene.getMotionTrack().getRoles().get(0);
        assertEquals("角色1", role.getName());
        assertEquals("动作1", role.getMotions().get(0).getName());
        waitUntil("the sheets closed", () -> editor.getSupportFragmentManager().getFragments().stream()
                .noneMatch(f -> f instanceof RoleSelectDialog || f instanceof RoleMotionDialog));
        // The role's motion picked, 添加动作 adds another motion of the served ones to it.
        AnimVideoFixture.tapMenu(editor, "添加动作");
        RecyclerView more = AnimVideoFixture.sheet(editor, RoleMotionDialog.class).findViewById(R.id.grid);
        waitUntil("the role's motions", () -> more.findViewHolderForAdapterPosition(1) != null);
        tapShown(more.findViewHolderForAdapterPosition(1).itemView);
        waitUntil("the second motion", () -> role.getMotions().size() == 2);
        assertEquals("动作2", role.getMotions().get(1).getName());
        // Back from the motion's own bar to the role's bar (添加角色), and from there to the editor's first bar.
        tapShown(editor.findViewById(R.id.menuBack));
        tapShown(editor.findViewById(R.id.menuBack));
        // 文本 → 添加文本: the new text's words all taken away on its sheet leave it empty, and the editor goes on: back at the
        // first bar, 贴纸 below rebuilds the timeline with the empty text's thumb.
        AnimVideoFixture.tapMenu(editor, "文本");
        AnimVideoFixture.tapMenu(editor, "添加文本");
        View textSheet = AnimVideoFixture.sheet(editor, CaptionDialog2.class);
        ((EditText) Screens.shown(textSheet.findViewById(R.id.editText))).setText("");
        assertEquals("", scene.getCaptionGroup().getCaptionTracks().get(0).getCaptions().get(0).getFontName());
        Screens.back(editor);
        waitUntil("the sheet closed", () -> editor.getSupportFragmentManager().getFragments().stream().noneMatch(CaptionDialog2.class::isInstance));
        // Back from the text's own bar to the texts' bar (添加文本), and from there to the editor's first bar.
        tapShown(editor.findViewById(R.id.menuBack));
        tapShown(editor.findViewById(R.id.menuBack));
        // 贴纸 → 添加贴纸: a served sticker is picked; its package (1.animatedsticker, 1.lic) is fetched and installed, and
        // the sticker is in the work.
        AnimVideoFixture.tapMenu(editor, "贴纸");
        AnimVideoFixture.tapMenu(editor, "添加贴纸");
        View stickerSheet = AnimVideoFixture.sheet(editor, StickerDialog2.class);
        // Its tabs: the add-your-own tab (Add own) and the served tags' tabs, each showing its own picture, told apart.
        com.google.android.material.tabs.TabLayout stickerTags = stickerSheet.findViewById(R.id.tabLayout);
        android.graphics.drawable.Drawable[] stickerTagPictures = new android.graphics.drawable.Drawable[3];
        waitUntil("the sticker tags' pictures", () -> stickerTags.getTabCount() == 3 && java.util.stream.IntStream.range(0, 3)
                .allMatch(i -> (stickerTagPictures[i] = ((ImageView) stickerTags.getTabAt(i).getCustomView()).getDrawable()) != null));
        Screens.assertPicturesApart(stickerTagPictures);
        RecyclerView[] stickers = new RecyclerView[1]; // the first tag's page
        waitUntil("the served stickers", () -> (stickers[0] = stickerSheet.findViewById(R.id.grid)) != null
                && stickers[0].findViewHolderForAdapterPosition(0) != null);
        android.graphics.drawable.Drawable[] stickerPictures = new android.graphics.drawable.Drawable[2]; // each its own picture
        waitUntil("the stickers' pictures", () -> java.util.stream.IntStream.range(0, 2).allMatch(i -> stickers[0].findViewHolderForAdapterPosition(i) != null
                && (stickerPictures[i] = ((ImageView) stickers[0].findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.image)).getDrawable()) != null));
        Screens.assertPicturesApart(stickerPictures);
        tapShown(stickers[0].findViewHolderForAdapterPosition(0).itemView);
        waitUntil("the sticker in the work", () -> !scene.getMusicTrack().getStickerGroups().isEmpty());
        Screens.back(editor);
        waitUntil("the sheet closed", () -> editor.getSupportFragmentManager().getFragments().stream().noneMatch(StickerDialog2.class::isInstance));
        // The sticker's 动画: its kinds and the served animations (无, 贴纸动画1) read on the sheet's own ground, and its close shows
        // a cross; 贴纸动画1 picked on 入场动画 is fetched, installed and is the sticker's in animation, and 无 picked then takes
        // it off, so the sticker's draft records no in animation.
        AnimVideoFixture.tapMenu(editor, "动画");
        View animationSheet = AnimVideoFixture.sheet(editor, ChangeAnimationDialog.class);
        Fragment animationDialog = editor.getSupportFragmentManager().getFragments().stream().filter(ChangeAnimationDialog.class::isInstance).findFirst().get();
        RecyclerView[] entrances = new RecyclerView[1]; // the first kind's page, 入场动画
        waitUntil("the served animations", () -> !animationDialog.getChildFragmentManager().getFragments().isEmpty()
                && (entrances[0] = animationDialog.getChildFragmentManager().getFragments().get(0).requireView().findViewById(R.id.recycle)) != null
                && entrances[0].findViewHolderForAdapterPosition(1) != null);
        MakeFixture.assertOnItsGround(animationSheet);
        Screens.assertPicturesApart(((ImageView) Screens.shown(animationSheet.findViewById(R.id.close))).getDrawable());
        tapShown(entrances[0].findViewHolderForAdapterPosition(1).itemView);
        StickerClip sticker = scene.getMusicTrack().getStickerGroups().get(0).getStickers().get(0);
        waitUntil("the sticker's in animation", () -> sticker.getItems().stream().anyMatch(a -> "in".equals(a.getType())));
        View[] none = new View[1];
        waitUntil("the none entry", () -> entrances[0].findViewHolderForAdapterPosition(0) != null
                && "无".equals(Screens.words(none[0] = entrances[0].findViewHolderForAdapterPosition(0).itemView)));
        tapShown(none[0]);
        waitUntil("the in animation taken off", () -> sticker.getItems().stream().noneMatch(a -> "in".equals(a.getType())));
        assertNull("the removed in animation in the sticker's draft", sticker.outputDraft().animationDraft.inAnimAssetId);
        assertNull("the removed in animation's file in the sticker's draft", sticker.outputDraft().animationDraft.inAnimAssetPath);
        Screens.back(editor);
        waitUntil("the sheet closed", () -> editor.getSupportFragmentManager().getFragments().stream().noneMatch(ChangeAnimationDialog.class::isInstance));
        // The picked animation refreshed the bars, leaving the stickers' bar (添加贴纸) up: back from there to the editor's first bar.
        tapShown(editor.findViewById(R.id.menuBack));
        closedAfterRead(editor, FilterAdjustDialog.class, "调节");

        tapShown(editor.findViewById(R.id.editorButton));
        View layers = AnimVideoFixture.sheet(editor, LayerLevelDialog.class);
        assertSame(editor.getDrawable(R.drawable.anim_video_layer_top).getConstantState(),
                ((ImageView) Screens.shown(layers.findViewById(R.id.upButton))).getDrawable().getConstantState());
        assertSame(editor.getDrawable(R.drawable.anim_video_layer_bottom).getConstantState(),
                ((ImageView) Screens.shown(layers.findViewById(R.id.downButton))).getDrawable().getConstantState());
        // A layer tapped in the list is the one shown chosen there.
        RecyclerView layerList = layers.findViewById(R.id.listView);
        tapShown(layerList.findViewHolderForAdapterPosition(1).itemView);
        Screens.assertMarkedOnly(layerList, 1, R.id.root);
    }

    /**
     * 滤镜 and 背景 → 更换背景: each sheet lies within the screen once its lists are filled (on its ground, its words read), and
     * what is picked there is taken: a served filter (marked as chosen) is applied, and a colour, then a served picture, is the
     * background.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aFilterAndABackgroundArePickedOnTheirSheets() throws Exception {
        MainActivity editor = newWork();
        Scene scene = editor.getTimeline().getSelectedScene();
        AnimVideoFixture.tapMenu(editor, "滤镜");
        RecyclerView filters = AnimVideoFixture.sheet(editor, FilterDialog2.class).findViewById(R.id.list);
        waitUntil("the served filters", () -> filters.getAdapter().getItemCount() > 1 && filters.findViewHolderForAdapterPosition(1) != null);
        Screens.assertTextsRead(filters); // 原片, 滤镜1 ... whole on the screen
        tapShown(filters.findViewHolderForAdapterPosition(1).itemView);
        Screens.assertMarkedOnly(filters, 1, R.id.assetShadow);
        // The served package is fetched and what it holds (1.videofx, 1.lic) installed: the filter is in the work.
        waitUntil("the filter in the work", () -> !scene.getPipTrack().getFilter().isEmpty());
        assertEquals("滤镜1", scene.getPipTrack().getFilter().get(0).getName());
        assertEquals(NvsAssetPackageManager.ASSET_PACKAGE_STATUS_READY, NvsStreamingContext.getInstance().getAssetPackageManager()
                .getAssetPackageStatus("1", NvsAssetPackageManager.ASSET_PACKAGE_TYPE_VIDEOFX));
        Screens.back(editor);
        waitUntil("the sheet closed", () -> editor.getSupportFragmentManager().getFragments().stream().noneMatch(f -> f instanceof FilterDialog2));
        // Back from the filter's own bar to the effects' bar (添加滤镜 ...), and from there to the editor's first bar.
        tapShown(editor.findViewById(R.id.menuBack));
        tapShown(editor.findViewById(R.id.menuBack));

        AnimVideoFixture.tapMenu(editor, "背景");
        AnimVideoFixture.tapMenu(editor, "更换背景");
        View background = AnimVideoFixture.sheet(editor, BackgroundDialog.class);
        RecyclerView pictures = background.findViewById(R.id.backgroundList);
        waitUntil("the served pictures", () -> pictures.getAdapter().getItemCount() > 0 && pictures.findViewHolderForAdapterPosition(0) != null);
        Screens.shown(pictures.findViewHolderForAdapterPosition(0).itemView);
        Screens.shown(background.findViewById(R.id.selectLocalBackground)); // the phone's own pictures
        Screens.assertTextsRead(background);
        RecyclerView colours = background.findViewById(R.id.colorList);
        String before = scene.getMaterialTrack().getClips().get(0).getFilePath();
        tapShown(colours.findViewHolderForAdapterPosition(1).itemView);
        waitUntil("the colour as the background", () -> !java.util.Objects.equals(before, scene.getMaterialTrack().getClips().get(0).getFilePath()));
        // A served background: its picture is fetched and is the background.
        waitUntil("the sheet closed", () -> editor.getSupportFragmentManager().getFragments().stream().noneMatch(f -> f instanceof BackgroundDialog));
        AnimVideoFixture.tapMenu(editor, "更换背景");
        RecyclerView served = AnimVideoFixture.sheet(editor, BackgroundDialog.class).findViewById(R.id.backgroundList);
        waitUntil("the served pictures", () -> served.findViewHolderForAdapterPosition(0) != null);
        tapShown(served.findViewHolderForAdapterPosition(0).itemView);
        File fetched = CacheFiles.getCacheFile("background");
        waitUntil("the served picture as the background", () -> editor.getSupportFragmentManager().getFragments().stream().noneMatch(f -> f instanceof BackgroundDialog));
        String path = scene.getMaterialTrack().getClips().get(0).getFilePath();
        assertTrue(path, path.startsWith(fetched.getPath()) && MediaFileChecker.isImageFile(path));
        // The playhead scrolled into the background's middle part (a finger's drag of half its bar), 分割 splits it there: the
        // first half plays its file up to the playhead, and the second half on from there to the file's old end (not again from its start).
        long trimIn = scene.getMaterialTrack().getClips().get(0).getTrimIn(), trimOut = scene.getMaterialTrack().getClips().get(0).getTrimOut();
        View ruler = editor.findViewById(R.id.ruleTime);
        Screens.drag(ruler, ruler.getWidth() / 2f, 10, ruler.getWidth() / 2f - bar(editor, BackgroundBar.class).getWidth() / 2f, 10, 100);
        long at = editor.getTimeline().getCurrentTime();
        AnimVideoFixture.tapMenu(editor, "分割");
        assertEquals("the halves' trims", trimIn + "-" + (trimIn + at) + " " + (trimIn + at) + "-" + trimOut, scene.getMaterialTrack().getClips().stream()
                .map(half -> half.getTrimIn() + "-" + half.getTrimOut()).collect(java.util.stream.Collectors.joining(" ")));
    }

    /** 比例: the ratio sheet opens over the editor, each ratio whole on one line on the sheet's ground, and the one picked (1:1) is the work's size. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void thePickedRatioIsTheWorksSize() throws Exception {
        MainActivity editor = newWork();
        assertNotEquals(new Point(720, 720), editor.getTimeline().getSize());
        AnimVideoFixture.tapMenu(editor, "比例");
        Fragment[] ratio = new Fragment[1];
        waitUntil("the ratio sheet", () -> (ratio[0] = editor.getSupportFragmentManager().findFragmentByTag("ratio")) != null && ratio[0].getView() != null);
        View sheet = ratio[0].requireView();
        MakeFixture.assertOnOneLine(sheet);
        tapShown(sheet.findViewById(com.brareto.ui.R.id.rb_ratio_11));
        tapShown(sheet.findViewById(com.brareto.ui.R.id.rv_select_radio_select));
        assertEquals(new Point(720, 720), editor.getTimeline().getSize());
    }

    /**
     * 画中画 → 添加: a picture picked in the gallery is a PiP clip; the track shows it and the background as bars of their
     * length under the ruler's times, a scroll seeks, and its bar is trimmed and moved by a finger. Its bar's sheets work on it: 编辑 says what its
     * buttons do, and Flip horizontal, kept by OK, mirrors the clip; 裁剪 shows its close, OK and Reset and its ratios, and
     * 1:1 makes the crop frame square.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aPipClipIsFlippedAndCroppedOnItsSheets() throws Exception {
        MainActivity editor = newWork();
        Scene scene = editor.getTimeline().getSelectedScene();
        AnimVideoFixture.tapMenu(editor, "画中画");
        AnimVideoFixture.tapMenu(editor, "添加");
        ShadowActivity.IntentForResult gallery = Screens.forResult(editor);
        String picture = MakeFixture.photo("pip.png", 0xFF3366CC);
        java.util.ArrayList<Uri> uris = new java.util.ArrayList<>(java.util.Collections.singletonList(Uri.fromFile(new File(picture))));
        shadowOf(editor).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent()
                .putParcelableArrayListExtra(MatisseActivity.EXTRA_RESULT_SELECTION, uris)
                .putStringArrayListExtra(MatisseActivity.EXTRA_RESULT_SELECTION_PATH, new java.util.ArrayList<>(java.util.Collections.singletonList(picture))));
        waitUntil("the PiP clip", () -> !scene.getTrack().getClips().isEmpty());
        PipClip clip = scene.getTrack().getClips().get(0).getPipClips().get(0);
        double scaleX = clip.getTransformData().scaleX;
        // The track: the background's and the clip's bars as long as they last, each from the ruler's time of its start
        // (the ruler's 00:00 half a screen in), the clip's bar framed with its handles at its ends.
        Screens.idle();
        TimeConverter ms = editor.getTimeline().getTimeMap();
        View ruler = editor.findViewById(R.id.ruleTime), background = bar(editor, BackgroundBar.class);
        assertTrue("a bar of no length", background.getWidth() > 0);
        assertEquals(ms.toFrame(scene.getMaterialTrack().getDuration()), background.getWidth());
        assertEquals(x(ruler) + AppInfoUtils.getScreenWidth() / 2, x(background));
        assertBarAtItsTime(editor, clip);
        View pip = bar(editor, PipBar.class);
        // Its row's name, 画中画, stands beside it.
        ViewGroup names = editor.findViewById(R.id.editor);
        View name = java.util.stream.IntStream.range(0, names.getChildCount()).mapToObj(names::getChildAt)
                .filter(t -> "画中画".contentEquals(((TextView) t.findViewById(R.id.text)).getText())).findFirst().get();
        assertEquals(y(pip) + pip.getHeight() / 2f, y(name) + name.getHeight() / 2f, pip.getHeight() / 2f);
        android.graphics.Bitmap drawn = Screens.drawnWindow(pip);
        assertTrue("the left handle", handleBetween(drawn, x(pip) - EditorDrawer.HORIZONTAL_PADDING, x(pip), y(pip) + pip.getHeight() / 2));
        assertTrue("the right handle", handleBetween(drawn, x(pip) + pip.getWidth(), x(pip) + pip.getWidth() + EditorDrawer.HORIZONTAL_PADDING, y(pip) + pip.getHeight() / 2));
        assertNotEquals("the picked bar is blanked by its frame", 0xFFFFFFFF, drawn.getPixel(x(pip) + pip.getWidth() / 2, y(pip) + pip.getHeight() / 2));
        // The ruler reads: its times (one each 2 s, 00:00 from the bars' start on) stand apart on bare ground, not one smear.
        java.util.function.IntPredicate inked = x -> java.util.stream.IntStream.range(y(ruler), y(ruler) + ruler.getHeight()).anyMatch(y -> drawn.getPixel(x, y) != 0xFF1E1E1E);
        assertTrue("00:00 from the bars' start", java.util.stream.IntStream.rangeClosed(x(background), x(background) + 2).anyMatch(inked)
                && java.util.stream.IntStream.range(x(background) - 3, x(background)).noneMatch(inked));
        assertTrue("a smear", java.util.stream.IntStream.range(x(ruler) + 1, drawn.getWidth()).filter(x -> inked.test(x) && !inked.test(x - 1)).count() > 4);
        // A finger's scroll along the ruler seeks, and the play time reads it.
        Screens.drag(ruler, ruler.getWidth() / 2f, 10, ruler.getWidth() / 2f - 60, 10, 100);
        int scrolled = editor.findViewById(R.id.horizontalScroll).getScrollX();
        assertTrue("scrolled " + scrolled, scrolled > 0);
        assertEquals(ms.toTime(scrolled), editor.getTimeline().getCurrentTime());
        assertEquals(TimeFormatter.formatTime(editor.getTimeline().getCurrentTime()) + "/00:04", ((TextView) editor.findViewById(R.id.playTime)).getText().toString());
        // Its left handle dragged 20 px right trims the clip's head; the bar held long and dragged 10 px left moves it.
        Screens.drag(pip, -7, pip.getHeight() / 2f, 13, pip.getHeight() / 2f);
        assertEquals(ms.toTime(20), clip.getInPoint(), 40);
        assertBarAtItsTime(editor, clip);
        View trimmed = bar(editor, PipBar.class);
        Screens.drag(trimmed, trimmed.getWidth() / 2f, trimmed.getHeight() / 2f, trimmed.getWidth() / 2f - 10, trimmed.getHeight() / 2f, 1000);
        assertEquals(ms.toTime(10), clip.getInPoint(), 40);
        assertBarAtItsTime(editor, clip);
        tapShown(bar(editor, PipBar.class)); // the moved clip picked again
        // The picked bar tapped: its trim popup on its own ground, its words 4.5:1; 延伸到开头 stretches the clip to the scene's start.
        tapShown(bar(editor, PipBar.class));
        View trim = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        MakeFixture.assertOnItsGround(trim);
        assertEquals("延伸到开头 延伸到结尾", Screens.words(trim));
        MakeFixture.assertWordsStand(trim);
        tapShown(trim.findViewById(R.id.expendLeft));
        assertEquals(0, clip.getInPoint());
        assertBarAtItsTime(editor, clip);

        AnimVideoFixture.tapMenu(editor, "编辑");
        View transform = AnimVideoFixture.sheet(editor, EditTransformDialog.class);
        assertEquals("Flip horizontal Flip vertical Rotate Reset", Screens.words(transform));
        Screens.assertTextsRead(transform);
        tapShown(transform.findViewById(R.id.horizontalFlip));
        tapShown(transform.findViewById(R.id.success));
        waitUntil("the sheet closed", () -> editor.getSupportFragmentManager().getFragments().stream().noneMatch(EditTransformDialog.class::isInstance));
        assertEquals(-scaleX, clip.getTransformData().scaleX, 1e-6);

        AnimVideoFixture.tapMenu(editor, "裁剪");
        View crop = AnimVideoFixture.sheet(editor, CropDialog.class);
        CropImageView image = crop.findViewById(R.id.iv_crop);
        waitUntil("the clip's picture to crop", () -> image.getCropRect() != null);
        assertEquals("Size free 9:16 16:9 1:1 4:3 3:4 Reset", Screens.words(crop));
        assertEquals(R.id.rb_crop_size_free, ((android.widget.RadioGroup) crop.findViewById(R.id.rg_crop_size)).getCheckedRadioButtonId());
        Screens.assertTextsRead(crop);
        Screens.shown(crop.findViewById(R.id.iv_cancel));
        Screens.shown(crop.findViewById(R.id.iv_success));
        Screens.assertPicturesApart(((ImageView) crop.findViewById(R.id.iv_cancel)).getDrawable(),
                ((ImageView) crop.findViewById(R.id.iv_success)).getDrawable());
        assertNotEquals(image.getCropRect().width(), image.getCropRect().height());
        tapShown(crop.findViewById(R.id.rb_crop_size_1_1));
        assertEquals(image.getCropRect().width(), image.getCropRect().height(), 1);
    }

    /** The view's place in its window, across and down. */
    private static int x(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        return at[0];
    }

    private static int y(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        return at[1];
    }

    /** The editor's track bar of this kind. */
    private static View bar(MainActivity editor, Class<? extends View> type) {
        ViewGroup rows = editor.findViewById(R.id.barTitle);
        for (int i = 0; i < rows.getChildCount(); i++) {
            ViewGroup row = (ViewGroup) rows.getChildAt(i);
            for (int j = 0; j < row.getChildCount(); j++) {
                if (type.isInstance(row.getChildAt(j))) return row.getChildAt(j);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** The clip's bar is as long as the clip lasts and starts where the ruler reads its start (00:00 half a screen in), to a pixel. */
    private static void assertBarAtItsTime(MainActivity editor, PipClip clip) {
        TimeConverter ms = editor.getTimeline().getTimeMap();
        View pip = bar(editor, PipBar.class);
        assertEquals(ms.toFrame(clip.getDuration()), pip.getWidth(), 1);
        assertEquals(x(editor.findViewById(R.id.ruleTime)) + AppInfoUtils.getScreenWidth() / 2 + ms.toFrame(clip.getInPoint()), x(pip), 1);
    }

    /** Whether the drawn row y holds the editor's grey handle between the two places. */
    private static boolean handleBetween(android.graphics.Bitmap drawn, int from, int to, int y) {
        for (int x = Math.max(0, from); x < Math.min(to, drawn.getWidth()); x++) {
            if (drawn.getPixel(x, y) == 0xFF979797) return true;
        }
        return false;
    }

    @Test
    public void aDraftThatIsMissingClosesTheLoaderWithoutOpeningTheEditor() throws Exception {
        LoadDraftActivity loader = Robolectric.buildActivity(LoadDraftActivity.class,
                new Intent().putExtra("timelineDraftSpName", "no-such-draft")).setup().get();
        waitUntil("the loader to close", loader::isFinishing);
        assertTrue(shadowOf(loader).getNextStartedActivity() == null);
    }
}
