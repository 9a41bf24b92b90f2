/*
 * Binds curriculum rows to the item_school layout, filling in the title, the description and a
 * preview image scaled to the screen width. Tapping a row opens MySchoolWebActivity with that
 * row's bean.
 */
package com.syriRa.VCore.fragment.main_school;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bigkoo.convenientbanner.utils.ScreenUtil;
import com.bumptech.glide.request.target.SimpleTarget;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.syriRa.VCore.R;
import com.syriRa.VCore.activity.school.MySchoolWebActivity;
import com.syriRa.VCore.entity.SchoolCurriculumListBean;

public class SchoolAdapter extends BaseQuickAdapter<SchoolCurriculumListBean, BaseViewHolder> {

    public SchoolAdapter() {
        super(R.layout.item_school);
    }

    private void onItemClick(BaseViewHolder helper, View item) {
        int position = helper.getAdapterPosition();
        // The adapter position is negative while the holder is detached from the data, for example
        // during a removal; the click is ignored then.
        if (position < 0) {
            return;
        }
        SchoolCurriculumListBean item1 = getItem(position);
        MySchoolWebActivity.start(item.getContext(), item1);
    }

    @Override
    protected void convert(BaseViewHolder helper, SchoolCurriculumListBean item) {
        helper.setText(R.id.item_title, item.getTitle())
                .setText(R.id.item_desc, item.getDesc());
        ImageView imageView = helper.getView(R.id.item_pre_img);

        com.bumptech.glide.RequestBuilder<Bitmap> bitmapFrom = com.bumptech.glide.Glide.with(getContext()).asBitmap();
        bitmapFrom = bitmapFrom.load(item.getPreImg());
        // The Glide target of the last load for this view is kept in its tag; clearing it stops a
        // recycled view from later showing the previous row's bitmap.
        Object previous = imageView.getTag(R.id.item_pre_img);
        if (previous instanceof SimpleTarget) {
            com.bumptech.glide.Glide.with(getContext()).clear((SimpleTarget<?>) previous);
        }
        SimpleTarget<Bitmap> target = bitmapFrom.into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(@NonNull Bitmap resource, @Nullable com.bumptech.glide.request.transition.Transition<? super Bitmap> transition) {
                imageView.setImageBitmap(resource);
                // Scales the bitmap to the full screen width while keeping its aspect ratio: a
                // 540x300 bitmap on a 1080-pixel-wide screen gives a ratio of 2 and a 1080x600
                // view.
                float ratio = (float) ScreenUtil.getScreenWidth(getContext()) / resource.getWidth();
                int width = (int) (resource.getWidth() * ratio);
                int height = (int) (resource.getHeight() * ratio);
                ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
                layoutParams.width = width;
                layoutParams.height = height;
                imageView.setLayoutParams(layoutParams);
            }
        });
        imageView.setTag(R.id.item_pre_img, target);

        // The listener is set on every bind and reads the position at click time, so it still
        // points to the right row after rows move.
        helper.itemView.setOnClickListener(view -> {
            onItemClick(helper, view);
        });
    }
}
