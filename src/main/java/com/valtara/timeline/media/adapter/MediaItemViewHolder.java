/*
 * Binds one media entry into a square grid cell. bind resizes the cell to the same four-column
 * item width the spacing decoration uses, sets vertical margins, shows a duration label for type-1
 * entries, toggles the selection overlay and the selected number, loads a thumbnail with Glide,
 * and forwards clicks to the listener. setSelectable changes the selectable flag that the next
 * bind call reads when deciding on the overlay.
 */
package com.valtara.timeline.media.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.valtara.timeline.R;
import com.valtara.timeline.bean.media.MediaData;
import com.valtara.timeline.listener.ViewActionListener;
import com.valtara.timeline.util.TimeUtil;

import java.io.File;

import com.syrira.common.utils.util.DensityUtils;
import com.syrira.common.utils.util.ScreenUtils;

public class MediaItemViewHolder extends RecyclerView.ViewHolder {
    private TextView typeLabel;
    private ImageView imageView;
    private Context context;
    /**
     * 0 hides the selected-number view; any other value shows the entry's position in it.
     */
    private int mode;
    private TextView selectedNumView;
    private RelativeLayout hideLayout;
    private boolean selectable;

    public MediaItemViewHolder(View itemView, int mode, Context context) {
        super(itemView);
        this.mode = mode;
        this.context = context;
        typeLabel = (TextView) itemView.findViewById(R.id.tv_media_type);
        selectedNumView = (TextView) itemView.findViewById(R.id.tv_selected_num);
        imageView = (ImageView) itemView.findViewById(R.id.iv_item_image);
        hideLayout = itemView.findViewById(R.id.item_media_hideLayout);
        selectable = true;
    }

    /**
     * Decodes the file as a bitmap, centre-cropped to a size-by-size square, with a placeholder,
     * no fade, and the transformed result kept in Glide's disk cache.
     */
    private void loadThumbnail(String path, int size) {
        File file = new File(path);
        RequestOptions options = new RequestOptions().centerCrop().placeholder(R.drawable.bank_thumbnail_local).dontAnimate().diskCacheStrategy(DiskCacheStrategy.RESOURCE).override(size, size);
        RequestBuilder<Bitmap> builder = Glide.with(context).asBitmap();
        builder.load(file);
        builder.apply(options);
        builder.into(imageView);
    }

    public void bind(MediaData entity, final int section, final int position, final ViewActionListener listener) {
        int marginLeftAndRight = (int) context.getResources().getDimension(R.dimen.select_recycle_marginLeftAndRight);
        //减去左右边距
        int itemWidth = (ScreenUtils.getScreenWidth()-marginLeftAndRight*2-(int) context.getResources().getDimension(R.dimen.select_item_start_end)*2
                -(int) context.getResources().getDimension(R.dimen.select_item_between)*3)/4;
        itemView.setLayoutParams(new RecyclerView.LayoutParams(itemWidth, itemWidth));

        // Half of 4dp above and below; positions under 4 get no margin.
        int rvItemTopMargin = DensityUtils.dp2px(4)/2;
        if (position<4) rvItemTopMargin=0;

        ((RecyclerView.LayoutParams)itemView.getLayoutParams()).setMargins(0, rvItemTopMargin, 0, rvItemTopMargin);
        int typeMovie = 1;
        if (entity.getType() == typeMovie) {
            typeLabel.setVisibility(View.VISIBLE);
            // 设置下划线
            typeLabel.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
            // 抗锯齿
            typeLabel.getPaint().setAntiAlias(true);
            // Divided by 1000 and then raised to at least 1, so 400 gives 1 and 65000 gives 65
            // before formatting.
            int duration = (int) (entity.getDuration() / 1000);
            duration = duration < 1 ? 1 : duration;
            typeLabel.setText(TimeUtil.secToTime(duration));
        } else {
            typeLabel.setVisibility(View.GONE);
        }
        // The overlay needs both the holder to be selectable and the entry's state to be set.
        hideLayout.setVisibility((selectable && entity.isState()) ? View.VISIBLE : View.GONE);
        if (mode == 0) {
            selectedNumView.setVisibility(View.GONE);
        } else {
            // Concatenating with an empty string turns the number into text; visibility is not
            // changed here.
            selectedNumView.setText(entity.getPosition() + "");
        }
        loadThumbnail(entity.getPath(), itemWidth);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks are reported as a drag event carrying the section and position passed to
                // bind.
                listener.onItemDrag(itemView, section, position);
            }
        });
    }


    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
    }
}
