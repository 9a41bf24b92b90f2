package com.brareto.animation_video;

import static com.syriRa.VCore.activity.Screens.tapShown;

import static com.brareto.animation_video.AnimVideoFixture.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.widget.Button;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.brareto.animation_video.task.element.Scene;
import com.brareto.animation_video.ui.InitPropertyActivity;
import com.brareto.animation_video.ui.LauncherActivity;
import com.brareto.animation_video.ui.LoadDraftActivity;
import com.brareto.animation_video.ui.MainActivity;
import com.syrira.common.draft.DraftUtils;
import com.syrira.common.draft.VideoDraft;
import com.syriRa.VCore.activity.Screens;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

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

    @Test
    public void aDraftThatIsMissingClosesTheLoaderWithoutOpeningTheEditor() throws Exception {
        LoadDraftActivity loader = Robolectric.buildActivity(LoadDraftActivity.class,
                new Intent().putExtra("timelineDraftSpName", "no-such-draft")).setup().get();
        waitUntil("the loader to close", loader::isFinishing);
        assertTrue(shadowOf(loader).getNextStartedActivity() == null);
    }
}
