/*
 * RecyclerView adapter for a row of colour swatches. Each item is a circular image of the swatch's
 * drawable, sized to an eighth of the screen width. The selected index gets a thicker color_f50d86
 * border. Clicks go through the adapter: each image carries its position as a tag, and onClick
 * forwards it to the ItemClickListener. setColors and setSelectedIndex only store values, so the
 * caller must notify the adapter to redraw.
 */
package com.brareto.wechat_moments.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.brareto.utils_standard.util.AppInfoUtils;
import com.brareto.wechat_moments.R;
import com.brareto.wechat_moments.listener.ItemClickListener;
import com.brareto.wechat_moments.utils.TextColorUtil;
import com.brareto.libretto.view.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class TextColorAdapter extends RecyclerView.Adapter<TextColorAdapter.ColorViewHolder> implements View.OnClickListener {

    private ItemClickListener clickListener = null;
    /**
     * Starts empty, so no items show until setColors.
     */
    private List<TextColorUtil.TextColor> colors = new ArrayList<>();
    private int selectedIndex = -1;
    private Context context;
    private RelativeLayout.LayoutParams itemParams;

    public TextColorAdapter(Fragment fragment, Context context) {
        this.context = context;

        // A 1080-pixel screen gives 135-pixel items.
        int parentViewSize = AppInfoUtils.getScreenWidth() / 8;

        // One LayoutParams instance is shared by every item view.
        itemParams = new RelativeLayout.LayoutParams(parentViewSize, parentViewSize);
    }

    @Override
    public int getItemCount() {
        return colors.size();
    }

    public void setColors(List<TextColorUtil.TextColor> colors) {
        this.colors = colors;
    }

    @Override
    public void onBindViewHolder(ColorViewHolder holder, final int position) {
        // Without a context the row is left unbound.
        if (context == null) {
            return;
        }

        // The selected swatch gets a 4-pixel border; the others a 2-pixel grey ring (set again because holders are
        // recycled), so a white swatch shows on a white sheet.
        if (position == selectedIndex) {
            holder.colorImage.setBorderWidth(4);
            holder.colorImage.setBorderColor(ContextCompat.getColor(context, R.color.color_f50d86));
        } else {
            holder.colorImage.setBorderWidth(2);
            holder.colorImage.setBorderColor(0xFF757575);
        }

        // The position is stored under the img_icon key so onClick can read it back.
        holder.colorImage.setTag(R.id.img_icon, position);

        Drawable drawable = ContextCompat.getDrawable(context, colors.get(position).drawable);
        holder.colorImage.setImageDrawable(drawable);
        holder.colorImage.setOnClickListener(this);

    }

    @Override
    public ColorViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View iconView = LayoutInflater.from(parent.getContext()).inflate(R.layout.wechat_moments_layout_text_color_item, parent, false);
        ColorViewHolder mViewHolder = new ColorViewHolder(iconView);

        iconView.setLayoutParams(itemParams);

        return mViewHolder;

    }


    public class ColorViewHolder extends RecyclerView.ViewHolder {
        CircleImageView colorImage;

        public ColorViewHolder(View view) {
            super(view);
            colorImage = (CircleImageView) view.findViewById(R.id.img_icon);
        }

    }

    public void setSelectedIndex(int selectedIndex) {
        // Stores only; no refresh is triggered.
        this.selectedIndex = selectedIndex;
    }

    public void setItemClickListener(ItemClickListener listener) {
        this.clickListener = listener;
    }

    @Override
    public void onClick(View v) {
        if (clickListener != null) {
            // Reads back the Integer tag set during binding.
            clickListener.onItemClick(v, (Integer) v.getTag(R.id.img_icon));
        }
    }
}
