/*
 * Holds up to nine photo paths for a dialog, where an empty string marks the trailing add slot.
 * addData appends an empty add slot as is and inserts any other path just before the last item.
 * Once nine items exist, addData replaces the ninth instead. addPhoto with false resets the list
 * to the single given item. Taps on both the photo and the delete view are forwarded as child
 * clicks.
 */
package com.brareto.wechat_moments.adapter;

import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.brareto.wechat_moments.R;
import com.brareto.wechat_moments.utils.StringUtils2;

import java.util.ArrayList;
import java.util.List;

public class PhotoDialogAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    public PhotoDialogAdapter() {
        super(R.layout.wechat_moments_photo_dialog_adapter, null);
        addChildClickViewIds(R.id.iv_delete);
        addChildClickViewIds(R.id.iv_photo);
    }

    @Override
    public void addData(String data) {
        if (StringUtils2.isEmpty(data)) {
            getData().add(data);
        } else {
            // With eight photos plus the add slot, a new photo replaces the slot at index 8,
            // leaving nine photos and no add slot.
            if (getData().size() == 9) {
                setPhotoAt(8, data);
            } else {
                int position = getData().size();
                // Expects at least one item, the add slot: [a, ""] becomes [a, b, ""].
                getData().add(position - 1, data);
            }
        }
        // A full refresh, since an insertion shifts every following position.
        notifyDataSetChanged();
    }

    public void addPhoto(String data, boolean state) {
        if (state) {
            addData(data);
        } else {
            List<String> list = new ArrayList<>();
            list.add(data);
            setNewInstance(list);
            notifyDataSetChanged();
        }
    }

    public void setPhotoAt(int position, String data) {
        getData().set(position, data);
        notifyItemChanged(position);
    }

    @Override
    protected void convert(BaseViewHolder holder, String item) {
        ImageView ivAvatar = holder.getView(R.id.iv_photo);
        ImageView ivDelete = holder.getView(R.id.iv_delete);
        // The empty string is the add slot, shown without a delete icon.
        if ("".equals(item)) {
            Glide.with(getContext()).load(R.mipmap.wechat_moments_photo_add).into(ivAvatar);
            ivDelete.setVisibility(View.GONE);
        } else {
            ivDelete.setVisibility(View.VISIBLE);
            Glide.with(getContext()).load(item).into(ivAvatar);
        }
    }
}
