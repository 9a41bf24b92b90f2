/*
 * An adapter for face pictures with captions that highlights one selected position. As an
 * ItemTouchListener, it reorders the backing list while an item is dragged, vibrates on swipe and
 * rebinds everything when a drag ends. Taps pass the bound item and its position to the listener.
 * The selection changes only through setSelectedPosition.
 */
package com.brareto.changeface.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brareto.changeface.R;
import com.brareto.changeface.bean.FaceInfoBean;
import com.brareto.changeface.utils.drag.ItemTouchListener;

import java.util.Collections;
import java.util.List;

public class PicAdapter extends RecyclerView.Adapter<PicAdapter.PicViewHolder> implements ItemTouchListener {
    private List<FaceInfoBean> faces;
    private Context context;
    private int selectedPos = -1;
    private OnPicClickListener listener;

    public PicAdapter(Context context, List<FaceInfoBean> faces) {
        this.context = context;
        this.faces = faces;
    }

    @Override
    public PicViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.face_item_pic, parent, false);
        return new PicViewHolder(view);
    }

    @Override
    public void onItemSwiped() {
        // A 20 ms vibration on each swipe.
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        vibrator.vibrate(20);
    }

    /**
     * The moved item travels through a series of adjacent swaps, so the other items keep their
     * order. Example: [A,B,C] moved from 0 to 2 swaps 0/1 to give [B,A,C], then 1/2 to give
     * [B,C,A]. Returning true accepts the move.
     */
    @Override
    public boolean onItemMoved(int fromPosition, int toPosition) {
        if (fromPosition < toPosition) {
            for (int i = fromPosition; i < toPosition; i++) {
                Collections.swap(faces, i, i + 1);
            }
        } else {
            for (int i = fromPosition; i > toPosition; i--) {
                Collections.swap(faces, i, i - 1);
            }
        }
        // Only the move animation runs here. Positions captured by click listeners stay stale
        // until onDragEnded rebinds.
        notifyItemMoved(fromPosition, toPosition);
        return true;
    }

    @Override
    public int getItemCount() {
        return faces.size();
    }

    public void setSelectedPosition(int selectedPos) {
        this.selectedPos = selectedPos;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(PicViewHolder holder, int position) {
        FaceInfoBean bean = faces.get(position);
        // A null image shows the default drawable. An empty path clears the image.
        if (bean.getImage() == null) {
            holder.picView.setImageResource(R.mipmap.face_icon_original_draw);
        } else {
            if (TextUtils.isEmpty(bean.getImage())) {
                holder.picView.setImageBitmap(null);
            } else {
                // decodeFile returns null for a file it cannot read, which leaves the image empty.
                // The image is decoded at full size on each bind.
                Bitmap bitmap = BitmapFactory.decodeFile(bean.getImage());
                holder.picView.setImageBitmap(bitmap);
            }
        }
        holder.textView.setText(bean.getText());
        // The selected item shows its back view and pink text. Other items hide it and use white
        // text, so recycled views are reset.
        if (position == selectedPos) {
            holder.backView.setVisibility(View.VISIBLE);
            holder.textView.setTextColor(Color.parseColor("#F41186"));
        } else {
            holder.backView.setVisibility(View.GONE);
            holder.textView.setTextColor(Color.parseColor("#FFFFFF"));
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The bean and position are fixed at bind time.
                listener.onPicClick(bean, position);
            }
        });
    }

    public void setOnPicClickListener(OnPicClickListener listener) {
        this.listener = listener;
    }

    public interface OnPicClickListener {
        void onPicClick(FaceInfoBean info, int position);
    }

    @Override
    public void onDragEnded() {
        // A full rebind after a drag brings the captured positions back in line with the new
        // order. selectedPos is not moved with the item, so the highlight stays at the same index.
        notifyDataSetChanged();
    }

    class PicViewHolder extends RecyclerView.ViewHolder {
        View backView;
        ImageView picView;
        TextView textView;

        public PicViewHolder(View itemView) {
            super(itemView);
            backView = itemView.findViewById(R.id.item_view_face_page_back);
            picView = itemView.findViewById(R.id.item_iv_face_pic);
            textView = itemView.findViewById(R.id.item_tv_face_text);
        }
    }
}
