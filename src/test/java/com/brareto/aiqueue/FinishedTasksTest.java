package com.brareto.aiqueue;

import static com.syriRa.VCore.activity.Screens.tapShown;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.brareto.aiqueue.adapter.CommonSuccessAdapter;
import com.brareto.aiqueue.bean.AiTaskInfo;
import com.brareto.aiqueue.ui.AiCommonActivity;
import com.brareto.aiqueue.ui.AiCommonFinishActivity;
import com.brareto.aiqueue.utils.TaskInfoUtils;
import com.syriRa.VCore.activity.MainActivity;
import com.syriRa.VCore.activity.Screens;
import com.syriRa.VCore.activity.make_story_home.MakeFixture;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;


/**
 * AI queue: finished tasks are kept as drafts and listed on the queue's finished screen (opened from
 * the AI function's entry); a result marked paid stays paid, and deleting a row from its menu removes
 * the row and its draft.
 */
@RunWith(RobolectricTestRunner.class)
public class FinishedTasksTest {

    private static AiTaskInfo task(String id, String url) {
        AiTaskInfo info = new AiTaskInfo();
        info.setTaskId(id);
        info.setUrl(url);
        info.setTitle("漫画脸");
        info.setTime("2024-01-01 10:00");
        return info;
    }

    @After
    public void tearDown() {
        Screens.tearDown();
    }

    @Test
    public void listsPaysAndDeletesFinishedTasks() throws Exception {
        Screens.loggedInHost();
        TaskInfoUtils drafts = TaskInfoUtils.INSTANCE;
        drafts.clearAllDraft();
        drafts.addDraft(task("t1", "http://127.0.0.1/r1.jpg"));
        drafts.addDraft(task("t2", "http://127.0.0.1/r2.jpg"));
        AiTaskInfo paid = task("t2", "http://127.0.0.1/r2.jpg");
        paid.setIsPaid(true);
        drafts.updateIsPaid(paid);
        assertEquals(true, drafts.getDraft("t2").getIsPaid());

        // The queue's list of finished tasks, from the AI function's entry on the home tab.
        MainActivity main = MakeFixture.homeTool("AI画质增强");
        AiCommonActivity ai = Screens.open(AiCommonActivity.class, MakeFixture.started(main, AiCommonActivity.class));
        tapShown(ai.findViewById(R.id.tv_finished));
        AiCommonFinishActivity activity = Screens.started(AiCommonFinishActivity.class, Screens.next(ai));
        RecyclerView list = activity.findViewById(R.id.rv_ai_common_success);
        CommonSuccessAdapter adapter = (CommonSuccessAdapter) list.getAdapter();
        assertTrue(Screens.waitFor(() -> list.findViewHolderForAdapterPosition(0) != null));

        tapShown(list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_more));
        DialogFragment menu = (DialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("SelectAiCommonSuccessItemDialog");
        tapShown(menu.getView().findViewById(R.id.tv_delete));

        assertEquals(1, adapter.getData().size());
        assertEquals("t2", drafts.getDraftList().get(0).getTaskId());
        assertEquals(1, drafts.getDraftList().size());
    }
}
