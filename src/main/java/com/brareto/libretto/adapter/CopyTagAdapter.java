/*
 * Binds a titled tag row that holds its own vertical list of copy texts. Each bound row gets one
 * divider and a fresh CopyTextAdapter.
 */
package com.brareto.libretto.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.brareto.libretto.R;
import com.brareto.libretto.bean.LibrettoCopyTagBean;

public class CopyTagAdapter extends BaseQuickAdapter<LibrettoCopyTagBean, BaseViewHolder> {
    /**
     * Refers to the child adapter of whichever row was bound last; each convert call replaces it.
     */
    CopyTextAdapter copyTextAdapter;

    public CopyTagAdapter() {
        super(R.layout.item_text_tag);
    }


    @Override
    protected void convert(BaseViewHolder helper, LibrettoCopyTagBean item) {
        TextView ivTitle = helper.getView(R.id.tv_name_text);
        ImageView imageView = helper.getView(R.id.ic_strat_text);
        RecyclerView rvContent = helper.getView(R.id.rv_content);
        // Each bind resets the row tag to false, so state stored there does not carry over between
        // recycled rows.
        helper.itemView.setTag(false);
        // recycled holders already carry the divider
        if (rvContent.getItemDecorationCount() == 0) {
            rvContent.addItemDecoration(new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL));
        }

        ivTitle.setText(item.name);
        copyTextAdapter = new CopyTextAdapter();
        rvContent.setAdapter(copyTextAdapter);
    }
}
