/*
 * A RecyclerView adapter that draws colour swatches as circles, with a coloured border around the
 * selected position, and reports taps to a listener. A tap does not change the selection. The
 * caller decides and then calls setSelectedPosition.
 */
package com.brareto.changeface.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.brareto.changeface.R;
import com.brareto.changeface.utils.FaceColorUtils;
import com.brareto.changeface.view.FaceCircleImageView;

import java.util.List;

public class ColorAdapter2 extends RecyclerView.Adapter<ColorAdapter2.ColorViewHolder> {
    private List<FaceColorUtils.TextColor> colors;
    private Context context;
    /**
     * -1 matches no position, so no swatch has a border.
     */
    private int selectedPos = -1;
    private OnItemClickListener2 listener;

    /**
     * The caller's list is kept as is, so later changes to it need a notify call from the caller.
     */
    public ColorAdapter2(Context context, List<FaceColorUtils.TextColor> colors) {
        this.context = context;
        this.colors = colors;
    }

    @Override
    public ColorViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.face_item_bg_colors, parent, false);
        return new ColorViewHolder(view);
    }

    public void setSelectedPosition(int selectedPos) {
        this.selectedPos = selectedPos;
        // Every item is rebound, so both the previous and the new selection are redrawn.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return colors.size();
    }

    @Override
    public void onBindViewHolder(ColorViewHolder holder, int position) {
        int borderColorRes;
        if (position == selectedPos) {
            borderColorRes = R.color.color_f50d86;
            // The selected swatch gets a 4-wide border. Other swatches get width 0 and a
            // transparent colour, which clears a border left on a recycled view.
            holder.circleImage.setBorderWidth(4);
            holder.circleImage.setBorderColor(ContextCompat.getColor(context, borderColorRes));
        } else {
            borderColorRes = R.color.transparent;
            holder.circleImage.setBorderWidth(0);
            holder.circleImage.setBorderColor(ContextCompat.getColor(context, borderColorRes));
        }
        // Stores the position on the image view under the image's id key.
        holder.circleImage.setTag(R.id.face_img_icon, position);
        holder.circleImage.setImageDrawable(ContextCompat.getDrawable(context, colors.get(position).drawable));
        // The position is captured at bind time. A listener must be set before any tap, because
        // dispatchItemClick calls it with no null check.
        holder.circleImage.setOnClickListener(v -> dispatchItemClick(position, v));
    }

    private void dispatchItemClick(int position, View v) {
        listener.onItemClick(v, position);

    }

    public void setOnItemClickListener(OnItemClickListener2 listener) {
        this.listener = listener;
    }

    public interface OnItemClickListener2 {
        void onItemClick(View v, int position);
    }

    public static class ColorViewHolder extends RecyclerView.ViewHolder {

        private FaceCircleImageView circleImage;

        public ColorViewHolder(View itemView) {
            super(itemView);
            circleImage = itemView.findViewById(R.id.face_img_icon);
        }
    }
}
