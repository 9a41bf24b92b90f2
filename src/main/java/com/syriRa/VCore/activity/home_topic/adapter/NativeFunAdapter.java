/*
 * Binds MixSearchResult function entries into item_recycler_native_fun rows. Each row shows an
 * icon loaded from icon_url on a black placeholder, with the title beneath. The adapter sets no
 * click listener of its own.
 */
package com.syriRa.VCore.activity.home_topic.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.syriRa.VCore.R;
import com.syriRa.VCore.entity.MixSearchResult;
import com.syriRa.VCore.net.ImageLoader;

import java.util.List;

public class NativeFunAdapter extends BaseQuickAdapter<MixSearchResult.FuncListBean, BaseViewHolder> {

    public NativeFunAdapter(List<MixSearchResult.FuncListBean> data) {
        super(R.layout.item_recycler_native_fun, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, MixSearchResult.FuncListBean item) {

        ImageView imageView = helper.getView(R.id.imageView);
        TextView tvTitle = helper.getView(R.id.tvTitle);

        // The black placeholder stays in place until the icon loads.
        ImageLoader.loadImageWithBlackPlaceholder(getContext(), item.getIcon_url(), imageView);
        tvTitle.setText(item.getTitle());
    }
}
