/*
 * Lists crop shapes with a name and a Glide-loaded preview, and auto-selects the first shape
 * whenever a new non-empty list is set.
 */
package com.syriRa.VCore.activity.edit.adapter;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.syriRa.VCore.R;
import com.syriRa.VCore.entity.CropShape;

import java.util.List;

public class CropShapeAdapter extends BaseQuickAdapter<CropShape, BaseViewHolder> {

    public CropShapeAdapter() {
        super(R.layout.music_effect_item_crop_shape);
    }

    @Override
    protected void convert(BaseViewHolder helper, CropShape item) {
        helper.setText(R.id.name, item.name);
        Glide.with(getContext()).load(item.previewUrl).into((ImageView) helper.getView(R.id.image));
    }

    @Override
    public void setNewData(List<CropShape> data) {
        // After the data is replaced, the click listener is fired for position 0 with a null view,
        // as if the first shape were tapped. An empty list or a missing listener does nothing. The
        // listener must therefore be registered first and must accept a null view.
        super.setNewData(data);
        if (getData() != null && !getData().isEmpty() && getOnItemClickListener() != null) {
            getOnItemClickListener().onItemClick(CropShapeAdapter.this, null, 0);
        }
    }
}
