/*
 * Shows finished AI tasks in a list, one row per AiTaskInfo, using the layout for successful
 * tasks. Tapping a row opens the preview screen for that task's id. The download icon hands the
 * row's task to the TaskSelectListener given through setListener. The more icon opens a dialog
 * whose delete callback takes the task out of the adapter's data and deletes its draft. convert
 * fills each row's cover, time and title text, writing empty text wherever a field is null.
 */
package com.brareto.aiqueue.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.syrira.common.tools.ClickAndTimeUtils;
import com.brareto.aiqueue.ImageLoader;
import com.brareto.aiqueue.R;
import com.brareto.aiqueue.SelectItemDialog;
import com.brareto.aiqueue.bean.AiTaskInfo;
import com.brareto.aiqueue.ui.AiCommonFinishActivity;
import com.brareto.aiqueue.ui.AiCommonPreviewActivity;
import com.brareto.aiqueue.utils.TaskInfoUtils;

public class CommonSuccessAdapter extends BaseQuickAdapter<AiTaskInfo, BaseViewHolder> {

    public CommonSuccessAdapter() {
        super(R.layout.ai_queue_item_ai_common_success);

        // The row is looked up by the tapped position in the current data, so list changes made
        // after the row was bound are seen here.
        setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
                AiCommonPreviewActivity.start(getContext(), getData().get(position).getTaskId());
            }
        });
    }

    /**
     * Read when the icon is tapped, not when the row is bound, so a listener set after binding
     * still receives taps; while it is null, download taps do nothing.
     */
    AiCommonFinishActivity.TaskSelectListener listener;

    @Override
    protected void convert(BaseViewHolder holder, final AiTaskInfo item) {
        ImageView iv_cover = holder.getView(R.id.iv_cover);
        TextView tv_title = holder.getView(R.id.tv_title);
        TextView tv_create_time = holder.getView(R.id.tv_create_time);
        TextView tv_type = holder.getView(R.id.tv_type);
        ImageView iv_download = holder.getView(R.id.iv_download);
        ImageView iv_more = holder.getView(R.id.iv_more);

        iv_download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onTaskSelected(item);
                }
            }
        });


        iv_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When isQuickClick reports a quick click, the tap is dropped and no dialog opens.
                if (ClickAndTimeUtils.isQuickClick()) {
                    return;
                }
                // getContext() is cast to AppCompatActivity for its fragment manager and is passed
                // to the dialog, so the adapter must be attached with an AppCompatActivity context
                // or the cast throws ClassCastException.
                new SelectItemDialog().show(((AppCompatActivity) getContext()).getSupportFragmentManager(), "SelectAiCommonSuccessItemDialog", (androidx.appcompat.app.AppCompatActivity) getContext(),
                        new DeleteCallback() {
                            @Override
                            public void delete() {
                                // The row is removed by its item, not by position, so the same
                                // item is taken out even if the list moved. The row is removed first, then
                                // its draft is deleted by url, then the whole list redraws.
                                getData().remove(item);
                                TaskInfoUtils.INSTANCE.deleteDraft(item.getUrl());
                                notifyDataSetChanged();
                            }
                        });
            }
        });


        // A null original url becomes an empty string before the cover is loaded.
        ImageLoader.loadImage(getContext(), item.getOriginalUrl() != null ? item.getOriginalUrl() : "", iv_cover);
        String createTime = item.getTime() != null ? item.getTime() : "";
        tv_create_time.setText(createTime);
        tv_type.setText(item.getTitle() != null ? item.getTitle() : "");
        // Title and time are joined with no separator, so title "Cartoon" and time "10:05" show as
        // "Cartoon10:05"; with a null title only the time shows.
        tv_title.setText((item.getTitle() != null ? item.getTitle() : "") + createTime);
    }


    public void setListener(AiCommonFinishActivity.TaskSelectListener listener) {
        this.listener = listener;
    }

    public interface DeleteCallback {
        void delete();
    }
}
