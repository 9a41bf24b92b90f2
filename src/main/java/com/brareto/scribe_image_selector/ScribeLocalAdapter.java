/*
 * Grid adapter for local image file paths: each row loads its path as a File with Glide, and a tap
 * puts that path in an imagePath extra, sets RESULT_OK and finishes the host.
 */
package com.brareto.scribe_image_selector;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.io.File;

public class ScribeLocalAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    public ScribeLocalAdapter() {
        super(R.layout.scribe_image_item_scribe_pic);
        setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // getContext() is cast to Activity, so the RecyclerView must live in an Activity
                // context; the path is returned exactly as stored.
                Intent intent = new Intent();
                intent.putExtra("imagePath", getData().get(position));
                ((Activity) getContext()).setResult(Activity.RESULT_OK, intent);
                ((Activity) getContext()).finish();
            }
        });
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        ImageView imageView = helper.getView(R.id.imageView);
        Glide.with(getContext()).load(new File(item)).into(imageView);
    }
}
