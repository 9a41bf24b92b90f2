/*
 * A startup screen that lists the entry names in the draft directory. Tapping one opens
 * TimelineActivity with that name as "draftPath", the no-draft button goes to media selection, and
 * the clear button deletes the directory. With no drafts it jumps straight to media selection.
 * Both routes reuse the launching intent so its extras carry over, and the screen finishes after
 * navigating.
 */
package com.valtara.timeline.refactor;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.syrira.common.utils.util.FileUtils2;
import com.valtara.timeline.R;
import com.valtara.timeline.activity.SelectMediaActivity;
import com.valtara.timeline.refactor.utils.AssetUtils;

import java.io.File;
import java.util.Arrays;
import java.util.List;

public class EntryActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.timeline_act_entry);

        //草稿目录
        File draftDir = AssetUtils.getDraftDir(this);

        RecyclerView list = (RecyclerView) findViewById(R.id.list);
        DraftAdapter adapter = new DraftAdapter();
        list.setAdapter(adapter);
        // Entries are bare names, not full paths, in whatever order File.list() returns, which is
        // unspecified.
        List<String> listData = Arrays.asList(draftDir.list());
        adapter.setNewData(listData);
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                // Reuses the launching intent so its extras reach the timeline screen. A fresh
                // intent is made only if none exists.
                Intent targetIntent = getIntent();
                if (targetIntent == null) {
                    targetIntent = new Intent();
                }
                targetIntent.setClass(EntryActivity.this, TimelineActivity.class);
                // Passes the entry name as shown in the list, not a path joined with the draft
                // directory.
                targetIntent.putExtra("draftPath", (String) adapter.getData().get(position));
                startActivity(targetIntent);
                finish();
            }
        });

        findViewById(R.id.noDraft).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent targetIntent = getIntent();
                targetIntent.setClass(EntryActivity.this, SelectMediaActivity.class);
                startActivity(targetIntent);
                finish();
            }
        });
        findViewById(R.id.clear).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deletes the whole draft directory and empties the list, while the screen stays
                // open.
                FileUtils2.delete(draftDir);
                adapter.setNewData(null);
            }
        });
        // Runs after the listeners are set, so the simulated click opens media selection and
        // finishes this screen at once when there are no drafts.
        if (adapter.getData().isEmpty()) {
            findViewById(R.id.noDraft).callOnClick();
        }
    }

    private static class DraftAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

        public DraftAdapter() {
            super(R.layout.timeline_item_draft);
        }

        @Override
        protected void convert(BaseViewHolder helper, String item) {
            helper.setText(R.id.text, item);
        }
    }
}
