/*
 * Binds a list of TextColor entries to square image items in a RecyclerView and shows a mark on
 * the item whose index equals selectedPosition. Each icon carries its own adapter position as a
 * view tag. The adapter is the shared click listener, and it passes that position to the
 * registered OnColorClickListener. setColors and setSelectedPosition only store values, so the
 * caller must notify the adapter before a change shows.
 */
package com.valtara.timeline.fragment.label;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.valtara.timeline.R;

import java.util.ArrayList;
import java.util.List;

import com.syrira.common.utils.util.ScreenUtils;

public class ColorPickerAdapter extends RecyclerView.Adapter<ColorPickerAdapter.ColorViewHolder>
        implements View.OnClickListener{

    private Context context;

    /**
     * -1 matches no index, so no item shows the mark until a position is set.
     */
    private int selectedPosition = -1;
    private List<TextColorUtil2.TextColor> colors = new ArrayList<>();

    /**
     * Built once in the constructor, and the same instance is given to every item view.
     */
    private RelativeLayout.LayoutParams itemLayoutParams;
    @Override
    public int getItemCount() {
        return colors.size();
    }

    public void setColors(List<TextColorUtil2.TextColor> colors) {
        this.colors = colors;
    }

    /**dp > px*/
    public int dpToPx(Context c, float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, c.getResources().getDisplayMetrics());
    }
    public ColorPickerAdapter(Fragment fragment, Context context) {
        this.context = context;
        // The side length is the screen width minus 24dp, divided by twelve. At 1080px wide and
        // density 3 that is (1080 - 72) / 12 = 84px.
        int imgSize = (ScreenUtils.getScreenWidth() - dpToPx(context, 8 * 3f)) / 12;
        itemLayoutParams = new RelativeLayout.LayoutParams(imgSize, imgSize);
    }

    @Override
    public void onBindViewHolder(ColorViewHolder holder, int position) {
        if (context == null) return;
        if (position == selectedPosition) {
            holder.selectedMark.setVisibility(View.VISIBLE);
        } else {
            holder.selectedMark.setVisibility(View.GONE);
        }
        // Keyed by the icon's id so onClick can read the position back. The value is only as
        // current as the last bind.
        holder.icon.setTag(R.id.img_icon,position);
        holder.icon.setImageDrawable(ContextCompat.getDrawable(context, colors.get(position).drawable));
        holder.icon.setOnClickListener(this);
    }

    @Override
    public ColorViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.layout_all_color_item2, viewGroup, false);
        ColorPickerAdapter.ColorViewHolder holder = new ColorViewHolder(view);
        view.setLayoutParams(itemLayoutParams);
        return holder;
    }

    public class ColorViewHolder extends RecyclerView.ViewHolder {

        ImageView icon;
        ImageView selectedMark;

        public ColorViewHolder(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.img_icon);
            selectedMark = (ImageView) itemView.findViewById(R.id.iv_select);
        }
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
    }

    private OnColorClickListener itemClickListener = null;
    @Override
    public void onClick(View v) {
        // With no listener set, a tap is ignored. The tag is unboxed to int, so only icons tagged
        // in onBindViewHolder can use this handler.
        if(itemClickListener!=null)
            itemClickListener.onItemClick(v, (int) v.getTag(R.id.img_icon));
    }

    public void setOnItemClickListener(OnColorClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }
}
