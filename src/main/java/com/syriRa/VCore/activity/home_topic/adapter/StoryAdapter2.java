/*
 * Binds Story items into item_recycler_course rows, the same layout AEMaterialAdapter uses. The
 * cover comes from image1 on a black placeholder, with the title below it. Tapping a row opens
 * StoryDetailActivity for that story's story_id through startFromOutside.
 */
package com.syriRa.VCore.activity.home_topic.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.syriRa.VCore.R;
import com.syriRa.VCore.activity.StoryDetailActivity;
import com.syriRa.VCore.entity.Story;
import com.syriRa.VCore.net.ImageLoader;

import java.util.List;

public class StoryAdapter2 extends BaseQuickAdapter<Story, BaseViewHolder> {


    public StoryAdapter2(List<Story> data) {
        super(R.layout.item_recycler_course, data);
        setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

                // Looks the story up in the current data by the tapped position, so appended or
                // replaced data is picked up without rebuilding the listener.
                StoryDetailActivity.startFromOutside(getContext(),getData().get(position).story_id);

            }
        });
    }

    @Override
    protected void convert(BaseViewHolder helper, Story item) {

        ImageView imageView = helper.getView(R.id.imageView);
        TextView tvTitle = helper.getView(R.id.tvTitle);

        // image1 is used as the cover image.
        ImageLoader.loadImageWithBlackPlaceholder(getContext(),item.image1,imageView);
        tvTitle.setText(item.title);
    }
}
