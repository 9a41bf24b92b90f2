/*
 * Shows scribe pictures with their check mark hidden and marks one chosen row, selectIndex, by
 * showing its use label.
 */
package com.syriRa.VCore.activity.edit.video_scribe.ScribePic;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.syriRa.VCore.R;
import com.syriRa.VCore.entity.ScribePic;
import com.syriRa.VCore.net.ImageLoader;

import org.jetbrains.annotations.NotNull;

public class ScribePicSingleAdapter extends BaseQuickAdapter<ScribePic, BaseViewHolder> {

    /**
     * -1 means no row is chosen; the value is compared with each row's adapter position when the
     * row binds.
     */
    private int selectIndex = -1;
    /**
     * When false, setSelectIndex only stores the index, and the caller must refresh the rows.
     */
    private boolean notifyOnSelectChange = true;

    public ScribePicSingleAdapter() {
        super(R.layout.layout_search_emoji_item, null);
    }

    public int getSelectIndex() {
        return selectIndex;
    }

    @Override
    protected void convert(@NotNull BaseViewHolder helper, ScribePic item) {
        ImageView imageView = helper.getView(R.id.iv_head);
        String url = item.getContent_img();
        if (item.getContent_img() != null) {
            url = item.getContent_img();
        }
        ImageLoader.loadImageNoPlaceholder(getContext(), url, imageView);
        helper.setGone(R.id.iv_select, true);
        // Only the row at selectIndex shows tv_use; all other rows hide it.
        helper.setGone(R.id.tv_use, selectIndex != helper.getAdapterPosition());
    }

    public void setNotifyOnSelectChange(boolean notifyOnSelectChange) {
        this.notifyOnSelectChange = notifyOnSelectChange;
    }

    public void setSelectIndex(int selectIndex) {
        this.selectIndex = selectIndex;
        if (notifyOnSelectChange)
            notifyDataSetChanged();
    }
}
