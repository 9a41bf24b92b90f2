/*
 * Lists slots to be filled with media. Each slot shows its title, a thumbnail that Glide loads
 * from its path, and a delete marker once it is filled. The selectedIndex cursor marks the slot
 * the next assignPath fills, and it then moves forward. Tapping a slot empties it and moves the
 * cursor there.
 */
package com.valtara.timeline.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.valtara.timeline.R;
import com.valtara.timeline.bean.ReplaceMediaItem;

import java.io.File;

public class ReplaceMediaAdapter extends BaseQuickAdapter<ReplaceMediaItem, BaseViewHolder> {

    public ReplaceMediaAdapter() {
        super(R.layout.music_effect_item_replace_medial);
        // Tapping any slot clears its path and makes it the target of the next assignPath.
        setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int i) {
                ReplaceMediaItem item = getItem(i);
                if (item != null) {
                    item.path = null;
                }

                selectedIndex = i;
                notifyDataSetChanged();
            }
        });
    }

    private int selectedIndex = 0;

    @Override
    protected void convert(BaseViewHolder helper, ReplaceMediaItem item) {
        helper
                .setText(R.id.title, item.title)
                .setVisible(R.id.border, selectedIndex == helper.getAdapterPosition())
                .setVisible(R.id.delete, item.path != null);

        ImageView imageView = helper.getView(R.id.image);
        if (!TextUtils.isEmpty(item.path)) {
            Glide.with(getContext())
                    .load(new File(item.path))
                    .into(imageView);
        } else {
            // Resource id 0 clears the image, so a recycled view shows no stale thumbnail.
            imageView.setImageResource(0);
        }
    }

    /*
    分配新的path
     */
    public void assignPath(String path) {
        // Fills the slot at the cursor and moves the cursor forward by one. After the last slot
        // the cursor equals the size, and later calls return here until a slot is tapped.
        if (selectedIndex >= getData().size()) {
            return;
        }
        ReplaceMediaItem item = getItem(selectedIndex);
        if (selectedIndex < getData().size()) {
            selectedIndex++;
        }
        if (item != null) {
            item.path = path;
            notifyDataSetChanged();
        }
    }
}
