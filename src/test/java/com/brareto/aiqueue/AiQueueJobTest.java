package com.brareto.aiqueue;

import static com.syriRa.VCore.activity.Screens.tapShown;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.brareto.aiqueue.ui.AiCommonActivity;
import com.brareto.aiqueue.ui.AiCommonFinishActivity;
import com.brareto.aiqueue.ui.AiCommonPreviewActivity;
import com.brareto.aiqueue.ui.AiCommonWaitActivity;
import com.brareto.aiqueue.utils.TaskInfoUtils;
import com.syriRa.VCore.activity.MainActivity;
import com.syriRa.VCore.activity.Screens;
import com.syriRa.VCore.activity.make_story_home.MakeFixture;
import com.syriRa.VCore.core.DirectoryManager;
import com.zhihu.matisse.ui.MatisseActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;

/**
 * AI queue: a picked photo is put in the object store, handed to the server as a task, waited for,
 * and its result, kept as a draft and listed on the finished screen, is shown across the preview and
 * saved from there as a file; deleting the row from its menu removes the row and its draft. A task still running is
 * given up from its wait screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AiQueueJobTest {

    @After
    public void tearDown() {
        Screens.tearDown();
    }

    /** The AI job from the home tab's entry: a photo picked in the gallery for it; answers the screen that hands it to the server. */
    private static AiCommonActivity photoPicked() throws Exception {
        Screens.loggedInHost();
        TaskInfoUtils.INSTANCE.clearAllDraft();
        // The home tab's tools, as the server lists them: the AI function's entry opens the queue.
        MainActivity main = MakeFixture.homeTool("AI画质增强");
        AiCommonActivity ai = Screens.open(AiCommonActivity.class, MakeFixture.started(main, AiCommonActivity.class));

        tapShown(ai.findViewById(R.id.bt_enter));
        Screens.idle();
        Intent gallery = Screens.forResult(ai).intent;
        String photo = MakeFixture.photo("ai.png", 0xFF3080C0);
        ArrayList<Uri> uris = new ArrayList<>();
        uris.add(Uri.fromFile(new File(photo)));
        ArrayList<String> paths = new ArrayList<>();
        paths.add(photo);
        shadowOf(ai).receiveResult(gallery, Activity.RESULT_OK, new Intent()
                .putParcelableArrayListExtra(MatisseActivity.EXTRA_RESULT_SELECTION, uris)
                .putStringArrayListExtra(MatisseActivity.EXTRA_RESULT_SELECTION_PATH, paths));
        return ai;
    }

    /** The wait screen that the AI screen opened once the server took the task. */
    private static AiCommonWaitActivity waitScreen(AiCommonActivity ai) throws Exception {
        Intent[] wait = new Intent[1];
        assertTrue(Screens.waitFor(() -> (wait[0] = Screens.next(ai)) != null));
        return Screens.started(AiCommonWaitActivity.class, wait[0]);
    }

    /** The AI job waited for, its result listed on the finished screen. */
    private static AiCommonFinishActivity finishedTask() throws Exception {
        AiCommonWaitActivity waiting = waitScreen(photoPicked());
        // The queue's success dialog, once the task is done (the main screen's own dialogs came before it), on its own ground.
        assertTrue("last toast: " + Screens.toast(), Screens.waitFor(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing() && ShadowDialog.getLatestDialog().findViewById(R.id.tv_check) != null, 30));
        MakeFixture.assertOnItsGround(((android.view.ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0));
        tapShown(ShadowDialog.getLatestDialog().findViewById(R.id.tv_check));
        AiCommonFinishActivity finished = Screens.started(AiCommonFinishActivity.class, Screens.next(waiting));
        RecyclerView list = finished.findViewById(R.id.rv_ai_common_success);
        assertTrue(Screens.waitFor(() -> list.findViewHolderForAdapterPosition(0) != null));
        return finished;
    }

    /** While the task runs, its wait screen shows the time it needs, Back deal and Cancel; Cancel, confirmed, gives the task up. */
    @Test
    public void aRunningTaskIsCancelledFromItsWaitScreen() throws Exception {
        AiCommonActivity ai = photoPicked();
        // The task takes its turn on the server while the screen waits: its requests run on threads of their own, as on a device.
        Screens.requestsApart();
        AiCommonWaitActivity waiting = waitScreen(ai);
        // looked at once the wait picture is in, as a user sees it
        assertTrue(Screens.waitFor(() -> ((android.widget.ImageView) waiting.findViewById(R.id.iv_gif)).getDrawable() != null));
        Screens.shown(waiting.findViewById(R.id.tv_time));
        Screens.shown(waiting.findViewById(R.id.tv_back_deal));
        tapShown(waiting.findViewById(R.id.tv_cancel));
        tapShown(Screens.dialog("确认放弃当前任务？").getActionButton(com.afollestad.materialdialogs.DialogAction.POSITIVE));
        assertTrue(Screens.waitFor(waiting::isFinishing));
        assertEquals(0, TaskInfoUtils.INSTANCE.getDraftList().size());
    }

    @Test
    public void aPickedPhotosResultIsSavedAsAFile() throws Exception {
        AiCommonFinishActivity finished = finishedTask();
        RecyclerView list = finished.findViewById(R.id.rv_ai_common_success);
        // the row's download control shows on the list's ground and says what it is
        Screens.assertPicturesApart(((android.widget.ImageView) Screens.shown(list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_download))).getDrawable());
        tapShown(list.findViewHolderForAdapterPosition(0).itemView);
        AiCommonPreviewActivity preview = Screens.started(AiCommonPreviewActivity.class, Screens.next(finished));
        View result = preview.findViewById(R.id.iv_image); // fills the room under the head, not the picture's few pixels
        assertEquals(result.getRootView().getWidth(), result.getWidth());
        assertTrue(result.getHeight() > result.getRootView().getHeight() / 2);

        tapShown(preview.findViewById(R.id.tv_save));
        File camera = new File(DirectoryManager.getInstance().getCameraAbsoluteDir());
        assertTrue("nothing saved, last toast: " + Screens.toast(), Screens.waitFor(() -> {
            File[] saved = camera.listFiles();
            return saved != null && saved.length == 1 && saved[0].length() > 0;
        }));
    }

    @Test
    public void aResultDeletedFromItsMenuGoesFromTheListAndTheDrafts() throws Exception {
        AiCommonFinishActivity finished = finishedTask();
        assertEquals(1, TaskInfoUtils.INSTANCE.getDraftList().size());
        RecyclerView list = finished.findViewById(R.id.rv_ai_common_success);
        tapShown(list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_more));
        DialogFragment menu = (DialogFragment) finished.getSupportFragmentManager().findFragmentByTag("SelectAiCommonSuccessItemDialog");
        tapShown(menu.getView().findViewById(R.id.tv_delete));
        assertEquals(0, list.getAdapter().getItemCount());
        assertEquals(0, TaskInfoUtils.INSTANCE.getDraftList().size());
    }
}
