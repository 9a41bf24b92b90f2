/*
 * Shows labels in a two-row, sideways-scrolling grid. They come from TimelineApi for the given
 * labelId, or from the locally saved history when no id was passed. Tapping a label downloads its
 * image and font files and opens the label editor with them. It then tells the listener from
 * getInstance and records the label in local history.
 */
package com.valtara.timeline.refactor.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.syriRa.VCore.base.Label;
import com.syrira.common.utils.util.ToastUtils2;
import com.scwang.smartrefresh.layout.util.DensityUtil;
import com.valtara.timeline.R;
import com.valtara.timeline.bean.TimeListResult;
import com.valtara.timeline.bean.media.LabelItem;
import com.valtara.timeline.net.ResultObserver;
import com.valtara.timeline.net.TimelineApi;
import com.valtara.timeline.refactor.adapter.LabelAdapter;
import com.valtara.timeline.refactor.base.AbsInjectFragment;
import com.valtara.timeline.refactor.utils.LabelUtils;
import com.valtara.timeline.refactor.widget.LabelItemDecoration;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class LabelFragment extends AbsInjectFragment {

    public static final String ARG_STR_ID = "id";
    @Label(ARG_STR_ID)
    String labelId;

    RecyclerView list;
    LabelAdapter adapter;
    View hint;
    OnLabelSelectedListener onLabelSelectedListener;

    /**
     * Nothing in this class changes page, so only the first page is ever requested.
     */
    int page = 1;

    public static LabelFragment getInstance(String id, OnLabelSelectedListener onLabelSelectedListener) {
        Bundle args = new Bundle();
        args.putString(ARG_STR_ID, id);
        LabelFragment fragment = new LabelFragment();
        fragment.setArguments(args);
        fragment.onLabelSelectedListener = onLabelSelectedListener;
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.timeline_frag_lable;
    }

    @Override
    protected void onReady() {
        // Both lookups use getView(), so onReady has to run after the fragment's view exists.
        hint = getView().findViewById(R.id.hint);
        list = (RecyclerView) getView().findViewById(R.id.list);
        int spacing = DensityUtil.dp2px(5.0F);
        list.addItemDecoration(new LabelItemDecoration(spacing));
        // A span count of 2 with HORIZONTAL orientation gives two rows that scroll sideways.
        list.setLayoutManager(new GridLayoutManager(getContext(), 2, GridLayoutManager.HORIZONTAL, false));
        list.setAdapter(adapter = new LabelAdapter());
        adapter.setOnItemClickListener((adapter1, view, position) -> selectLabel(adapter1, view, position));
        // Only null selects local history. An empty string still triggers a network request.
        if (labelId != null) {
            requestLabel();
        } else {
            List<LabelItem> local = LabelUtils.getLocalHistory();
            // A null or empty history shows the hint in place of the list.
            if (local != null && !local.isEmpty()) {
                list.setVisibility(View.VISIBLE);
                hint.setVisibility(View.GONE);
                adapter.setNewData(local);
            } else {
                list.setVisibility(View.GONE);
                hint.setVisibility(View.VISIBLE);
            }
        }
    }

    private void requestLabel() {
        // Only the success path is handled here; any error handling is left to ResultObserver.
        TimelineApi.getLabelList(labelId, page).subscribe(new ResultObserver<TimeListResult<LabelItem>>() {
            @Override
            public void onResult(TimeListResult<LabelItem> result) {
                // For id "1" a null list is replaced by an empty one before being shown. For other
                // ids a null list is passed to setNewData as it is.
                if (TextUtils.equals("1", labelId) && result.list == null) {
                    result.list = new ArrayList<>();
                }
                adapter.setNewData(result.list);
            }
        });
    }

    private void selectLabel(BaseQuickAdapter adapter1, View view, int position) {
        // getItem can return null, so a tap that matches no item does nothing.
        LabelItem item = adapter.getItem(position);
        if (item != null) {
            LabelUtils.downloadLabel(getContext(), item.id, item.content_img, LabelUtils.genLabelFontUrls(item), new LabelUtils.OnLabelDownloadCallback() {
                @Override
                public void onDownloadFailed() {
                    ToastUtils2.showShort("下载资源包失败");
                }

                @Override
                public void onDownloadSuccess(File labelFile, List<File> fontFiles) {
                    // The editor receives the downloaded label's absolute path and the font files
                    // paired with this item's fonts.
                    LabelUtils.startLabelTagEdit(getContext(), item.IsFullWidth(), labelFile.getAbsolutePath(), LabelUtils.genLabelFontFiles(item, fontFiles));
                    if (onLabelSelectedListener != null) {
                        onLabelSelectedListener.onLabelSelected();
                    }
                }
            });
            // History is saved as soon as the download starts, not when it finishes, so a label
            // whose download fails is still recorded.
            LabelUtils.saveLocalHistory(item);
        }
    }

    public interface OnLabelSelectedListener {
        void onLabelSelected();
    }
}
