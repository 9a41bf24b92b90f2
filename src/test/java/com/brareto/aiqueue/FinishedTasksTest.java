package com.brareto.aiqueue;

import static com.syriRa.VCore.activity.Screens.tapShown;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brareto.aiqueue.adapter.CommonSuccessAdapter;
import com.brareto.aiqueue.bean.AiTaskInfo;
import com.brareto.aiqueue.utils.TaskInfoUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;


/**
 * AI queue: finished tasks are kept as drafts and listed; a result marked paid stays paid, and
 * deleting a row from its menu removes the row and its draft.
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

    @Test
    public void listsPaysAndDeletesFinishedTasks() throws Exception {
        TaskInfoUtils drafts = TaskInfoUtils.INSTANCE;
        drafts.clearAllDraft();
        drafts.addDraft(task("t1", "http://127.0.0.1/r1.jpg"));
        drafts.addDraft(task("t2", "http://127.0.0.1/r2.jpg"));
        AiTaskInfo paid = task("t2", "http://127.0.0.1/r2.jpg");
        paid.setIsPaid(true);
        drafts.updateIsPaid(paid);
        assertEquals(true, drafts.getDraft("t2").getIsPaid());

        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        CommonSuccessAdapter adapter = new CommonSuccessAdapter();
        adapter.setList(drafts.getDraftList());
        list.setAdapter(adapter);
        activity.setContentView(list);
        shadowOf(Looper.getMainLooper()).idle();

        tapShown(list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_more));
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment menu = (DialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("SelectAiCommonSuccessItemDialog");
        tapShown(menu.getView().findViewById(R.id.tv_delete));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, adapter.getData().size());
        assertEquals("t2", drafts.getDraftList().get(0).getTaskId());
        assertEquals(1, drafts.getDraftList().size());
    }
}
