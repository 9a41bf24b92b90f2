/*
 * Binds material items into list cells: each cell shows the title and a Glide-loaded preview,
 * takes a height scaled from the preview's aspect ratio, and on tap sends analytics events and
 * opens AEDetailActivity for that item. The adapter keeps no state of its own; it reads the item
 * list and the RecyclerView width from BaseQuickAdapter at bind and click time.
 */
package com.syriRa.VCore.activity.make_ae;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.syriRa.VCore.R;
import com.brareto.utils_standard.util.DensityUtil;
import com.syriRa.VCore.activity.make_ae.bean.AEMaterial;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class AEMaterialAdapter extends BaseQuickAdapter<AEMaterial, BaseViewHolder> {
    public AEMaterialAdapter() {
        // Cells are inflated from item_3d_tool, which convert expects to hold a text view with id
        // name and an image view with id cover.
        super(R.layout.item_3d_tool);
    }

    @Override
    protected void convert(final BaseViewHolder holder, final AEMaterial item) {
        holder.setText(R.id.name, item.getTitle());
        try {
            // The placeholder shows until the image loads; an exception while building or starting
            // the request is printed, and the cell still gets its sizing and click handler.
            final RequestOptions options = new RequestOptions().placeholder(R.drawable.ic_default_black).dontAnimate().diskCacheStrategy(DiskCacheStrategy.ALL);
            Glide.with(getContext()).load(item.getPre_img_url()).apply(options).into((ImageView) holder.getView(R.id.cover));
        } catch (Exception e) {
            e.printStackTrace();
        }

        float radio;
        // Height follows the preview aspect ratio over a width of half the list minus 50dp. For
        // example: list 1080px, 50dp = 150px, w = 465, and a 300×400 preview gives height 620.
        // When pre_img_h is not positive the height goes back to wrap content, so a recycled view
        // does not keep its previous height.
        ViewGroup.LayoutParams layoutParam = holder.itemView.getLayoutParams();
        if (item.getPre_img_h() > 0) {
            float w;
            w = (getRecyclerView().getWidth() - DensityUtil.dpToPx(50.0F)) / 2;
            radio = (float) item.getPre_img_h() / (float) item.getPre_img_w();
            layoutParam.height = (int) (w * radio);
        } else {
            layoutParam.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        holder.itemView.setLayoutParams(layoutParam);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read when the tap happens, not captured at bind time, so a cell
                // that moved after binding opens the item now at its place.
                final AEMaterial data = getItem(holder.getAdapterPosition());
                final List<AEMaterial> mData = getData();
                if (data != null) {

                    // Free and VIP items go to separate event names, each labelled with the item
                    // title.
                    if (data.isFreeUse()) {
                        MobclickAgent.onEvent(getContext(), "Click_AE_Free", data.getTitle());
                    } else {
                        MobclickAgent.onEvent(getContext(), "Click_AE_VIP", data.getTitle());
                    }
                    // Builds a window of at most 30 ids starting 15 before the tapped position,
                    // clamped at 0 and at the list end; for example a tap at 20 in 50 items gives
                    // ids 5 to 34, and a tap at 3 in 10 items gives ids 0 to 9.
                    int startIndex = holder.getAdapterPosition() > 15 ? holder.getAdapterPosition() - 15 : 0;
                    int count = mData.size() - startIndex > 30 ? 30 : mData.size() - startIndex;
                    String[] ids = new String[count];
                    for (int i = 0; i < count; i++) {
                        ids[i] = mData.get(startIndex + i).getId();
                    }

                    MobclickAgent.onEvent(getContext().getApplicationContext(), "Click_3DPropsGIF_Preview", data.getId());
                    AEDetailActivity.startWithMaterial(getContext(), data.getId(), false, 1, data);
                }
            }
        });
    }
}
