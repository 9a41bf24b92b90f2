package com.brareto.animation_video;

import static com.syriRa.VCore.activity.Screens.tapShown;

import static com.brareto.animation_video.AnimVideoFixture.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Point;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.androidkun.xtablayout.XTabLayout;
import com.brareto.animation_video.dialog.LayerLevelDialog;
import com.brareto.animation_video.dialog.SceneSelectDialog;
import com.brareto.animation_video.dialog.SpecialEffectDialog2;
import com.brareto.animation_video.task.element.Scene;
import com.brareto.animation_video.ui.InitPropertyActivity;
import com.brareto.animation_video.ui.LauncherActivity;
import com.brareto.animation_video.ui.LoadDraftActivity;
import com.brareto.animation_video.ui.MainActivity;
import com.syrira.common.draft.DraftUtils;
import com.syrira.common.draft.VideoDraft;
import com.syriRa.VCore.activity.Screens;
import com.syriRa.VCore.activity.make_story_home.MakeFixture;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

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
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        Intent next = nextStarted(launcher);
        assertEquals(InitPropertyActivity.class.getName(), next.getComponent().getClassName());

        InitPropertyActivity properties = Robolectric.buildActivity(InitPropertyActivity.class, next).setup().get();
        RecyclerView scenes = properties.findViewById(R.id.sceneList);
        waitUntil("the scenes of the first tag", () -> scenes.getAdapter().getItemCount() > 0);
        tapShown(((Button) properties.findViewById(R.id.create)));
        next = nextStarted(properties);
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

    /** The editor's sheet of this type, slid in over the editor: it lies on a solid ground of its own, and its words read on it. */
    private static View sheet(MainActivity editor, Class<? extends Fragment> type) throws InterruptedException {
        Fragment[] sheet = new Fragment[1];
        waitUntil("the sheet " + type.getSimpleName(), () -> (sheet[0] = editor.getSupportFragmentManager().getFragments().stream()
                .filter(type::isInstance).findFirst().orElse(null)) != null && sheet[0].getView() != null);
        View panel = ((ViewGroup) sheet[0].requireView()).getChildAt(1);
        int offset = sheet[0].requireArguments().getInt("offsetBottom", 0);
        waitUntil("the sheet slid in", () -> panel.getHeight() > 0 && panel.getTranslationY() == sheet[0].requireView().getHeight() - panel.getHeight() - offset);
        MakeFixture.assertOnItsGround(panel);
        return panel;
    }

    /**
     * The editor's words read where they stand: its scene and track names on their ground, the effect sheet (特效) and the scene sheet
     * (场景) each on a ground of its own, the menu's words whole in its row, and the layer sheet's way up and down saying so.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theEditorsNamesSheetsAndMenuRead() throws Exception {
        MainActivity editor = newWork();
        Screens.assertTextsRead(editor.findViewById(R.id.sceneList)); // 场景1
        Screens.assertTextsRead(editor.findViewById(R.id.editor)); // the track names (背景; 文本 and 素材 share its row)

        AnimVideoFixture.tapMenu(editor, "特效");
        View effects = sheet(editor, SpecialEffectDialog2.class);
        waitUntil("the effect kinds", () -> ((XTabLayout) effects.findViewById(R.id.tabLayout)).getTabCount() > 0);
        Screens.assertTextsRead(effects);
        Screens.back(editor);
        waitUntil("the sheet closed", () -> editor.getSupportFragmentManager().getFragments().stream().noneMatch(f -> f instanceof SpecialEffectDialog2));
        Screens.assertTextsRead(editor.findViewById(R.id.menu)); // 添加特效, 添加滤镜, 添加校色
        tapShown(editor.findViewById(R.id.menuBack));

        AnimVideoFixture.tapMenu(editor, "场景");
        sheet(editor, SceneSelectDialog.class);
        Screens.back(editor);
        waitUntil("the sheet closed", () -> editor.getSupportFragmentManager().getFragments().stream().noneMatch(f -> f instanceof SceneSelectDialog));

        tapShown(editor.findViewById(R.id.editorButton));
        View layers = sheet(editor, LayerLevelDialog.class);
        assertSame(editor.getDrawable(R.drawable.anim_video_layer_top).getConstantState(),
                ((ImageView) Screens.shown(layers.findViewById(R.id.upButton))).getDrawable().getConstantState());
        assertSame(editor.getDrawable(R.drawable.anim_video_layer_bottom).getConstantState(),
                ((ImageView) Screens.shown(layers.findViewById(R.id.downButton))).getDrawable().getConstantState());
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

    @Test
    public void aDraftThatIsMissingClosesTheLoaderWithoutOpeningTheEditor() throws Exception {
        LoadDraftActivity loader = Robolectric.buildActivity(LoadDraftActivity.class,
                new Intent().putExtra("timelineDraftSpName", "no-such-draft")).setup().get();
        waitUntil("the loader to close", loader::isFinishing);
        assertTrue(shadowOf(loader).getNextStartedActivity() == null);
    }
}
