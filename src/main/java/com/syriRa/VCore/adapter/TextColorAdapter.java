/*
 * Shows each TextColorUtil.TextColor as a round swatch drawn from its drawable resource, and
 * reports the tapped entry's color string to an OnColorSelectedListener. The list is kept as
 * passed. Each bind attaches a new click listener that reads the entry at the bound position when
 * the swatch is tapped.
 */
package com.syriRa.VCore.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.syriRa.VCore.R;
import com.syriRa.VCore.activity.edit.widget.TextColorUtil;
import com.syriRa.VCore.view.CircleImageView;

import java.util.ArrayList;

public class TextColorAdapter extends RecyclerView.Adapter<TextColorAdapter.TextColorViewHolder> {
    /**
     * Each entry supplies a drawable resource for the swatch and a color string for the listener.
     */
    ArrayList<TextColorUtil.TextColor> colors;
    private final Context context;
    private OnColorSelectedListener listener;

    public TextColorAdapter(ArrayList<TextColorUtil.TextColor> colors, Context context) {
        this.colors = colors;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return colors.size();
    }

    @Override
    public void onBindViewHolder(@NonNull TextColorViewHolder holder, int position) {
        // The drawable is resolved through ContextCompat using the adapter's context.
        Drawable drawable = ContextCompat.getDrawable(context, colors.get(position).drawable);
        holder.swatchView.setImageDrawable(drawable);
        holder.swatchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // setListener must be called before any swatch is tapped, because the listener is
                // used here without a null check.
                listener.onColorSelected(colors.get(position).color);
            }
        });
    }

    @NonNull
    @Override
    public TextColorViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.video_edit_background_item, parent, false);
        TextColorViewHolder myViewHolder = new TextColorViewHolder(view);
        return myViewHolder;
    }

    public class TextColorViewHolder extends RecyclerView.ViewHolder {
        private final CircleImageView swatchView;
        public TextColorViewHolder(@NonNull View itemView) {
            super(itemView);
            // The btn_color view in the layout must be a CircleImageView for this cast to succeed.
            swatchView = (CircleImageView) itemView.findViewById(R.id.btn_color);
        }
    }

    /**
     * Replaces any earlier listener; the callback looks up the field at tap time, so a listener
     * set after binding still receives taps.
     */
    public void setListener(OnColorSelectedListener listener) {
        this.listener = listener;
    }

    public interface OnColorSelectedListener {
        void onColorSelected(String selectedColor);
    }
}
