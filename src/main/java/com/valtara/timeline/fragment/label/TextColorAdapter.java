/*
 * Adapter for a row of circular colour swatches that highlights one selected position with a
 * border and reports taps with the tapped position. Callers supply the list through setColors and
 * the highlighted index through setSelectedPosition. Each bound swatch carries its position as a
 * view tag, which the shared onClick reads back for the listener.
 */
package com.valtara.timeline.fragment.label;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.valtara.timeline.R;
import com.valtara.timeline.util.CircleImageView2;

import com.syrira.common.utils.util.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Described:颜色列表的Adapter
 */

public class TextColorAdapter extends RecyclerView.Adapter<TextColorAdapter.ColorViewHolder> implements View.OnClickListener {

    private Context context;
    private OnColorClickListener colorClickListener = null;
    private List<TextColorUtil2.TextColor> colors = new ArrayList<>();
    /**
     * -1 matches no adapter position, so no swatch gets the border until a caller sets one.
     */
    private int selectedPosition = -1;
    private RelativeLayout.LayoutParams itemLayoutParams;

    public TextColorAdapter(Fragment fragment, Context mContext) {
        super();
        context = mContext;

        // Each item is a square one eighth of the screen width: 1080 px gives 135 × 135. The same
        // params object is applied to every inflated item.
        int width = ScreenUtils.getScreenWidth() / 8;
        int height = width;
        itemLayoutParams = new RelativeLayout.LayoutParams(width, height);
    }

    @Override
    public int getItemCount() {
        return colors.size();
    }

    public void setColors(List<TextColorUtil2.TextColor> colors) {
        // Keeps the given list reference itself; getItemCount and binding read it directly.
        this.colors = colors;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    public void setOnColorClickListener(OnColorClickListener mColorClickListener) {
        this.colorClickListener = mColorClickListener;
    }

    @Override
    public void onBindViewHolder(ColorViewHolder holder, int position) {
        if (context == null) return;
        // The selected swatch gets a 4-wide border. Every other swatch is reset to width 0 and
        // transparent, because a recycled holder keeps its previous border.
        if (position == selectedPosition) {
            holder.colorImage.setBorderWidth(4);
            holder.colorImage.setBorderColor(ContextCompat.getColor(context, R.color.color_f50d86));
        } else {
            holder.colorImage.setBorderWidth(0);
            holder.colorImage.setBorderColor(ContextCompat.getColor(context, R.color.transparent));
        }

        // The position is stored under the img_icon key so the one shared click handler can tell
        // which item was tapped.
        holder.colorImage.setTag(R.id.img_icon, position);

        holder.colorImage.setImageDrawable(ContextCompat.getDrawable(context, colors.get(position).drawable));
        holder.colorImage.setOnClickListener(this);
    }

    @Override
    public ColorViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_text_color_item2, parent, false);
        ColorViewHolder cvh = new ColorViewHolder(v);
        v.setLayoutParams(itemLayoutParams);
        return cvh;
    }

    @Override
    public void onClick(View v) {
        if (colorClickListener != null) {
            // Reads back the position stored at bind time. If no listener is set, taps are
            // ignored.
            colorClickListener.onItemClick(v, (Integer) v.getTag(R.id.img_icon));
        }
    }

    public class ColorViewHolder extends RecyclerView.ViewHolder {
        CircleImageView2 colorImage;

        public ColorViewHolder(View itemView) {
            super(itemView);
            colorImage = (CircleImageView2) itemView.findViewById(R.id.img_icon);
        }
    }
}
