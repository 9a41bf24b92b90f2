/*
 * Binds AEMaterial items into item_recycler_course rows, showing a preview image on a black
 * placeholder and the title. Tapping a row opens AEDetailActivity with that item's id and false.
 */
package com.syriRa.VCore.activity.home_topic.adapter;

import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.syriRa.VCore.R;
import com.syriRa.VCore.activity.make_ae.AEDetailActivity;
import com.syriRa.VCore.activity.make_ae.bean.AEMaterial;
import com.syriRa.VCore.net.ImageLoader;

import java.util.List;

public class AEMaterialAdapter extends BaseQuickAdapter<AEMaterial, BaseViewHolder> {

    /**
     * Log tag for the per-row title logged in convert.
     */
    public static final String TAG = "a";

    public AEMaterialAdapter(List<AEMaterial> data) {
        super(R.layout.item_recycler_course, data);

        setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Resolves the tapped row through getItem(position), so the id always comes from
                // the adapter's current data.
                AEDetailActivity.startWithIds(getContext(), getItem(position).getId(), false);
            }
        });
    }

    @Override
    protected void convert(BaseViewHolder helper, AEMaterial item) {
        ImageView imageView = helper.getView(R.id.imageView);
        TextView tvTitle = helper.getView(R.id.tvTitle);

        ImageLoader.loadImageWithBlackPlaceholder(getContext(), item.getPre_img_url(), imageView);
        tvTitle.setText(item.getTitle());

        // Logs the title of every row each time it is bound.
        Log.e(TAG, "convert: item.title="+item.getTitle() );
    }
}
