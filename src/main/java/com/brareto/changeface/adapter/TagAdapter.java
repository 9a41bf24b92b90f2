/*
 * An adapter for tags, each with a preview image loaded by Glide from pre_img and a title, that
 * highlights one selected position. A tap reports only the position, and the selection changes
 * only when the caller calls setSelectedPosition.
 */
package com.brareto.changeface.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.brareto.changeface.R;
import com.brareto.changeface.bean.FaceTagItemBean;

import java.util.List;

public class TagAdapter extends RecyclerView.Adapter<TagAdapter.TagViewHolder> {
    private List<FaceTagItemBean> tags;
    private Context context;
    /**
     * -1 matches no position, so no tag is highlighted.
     */
    private int selectedPos = -1;
    private OnTagClickListener listener;

    public TagAdapter(Context context, List<FaceTagItemBean> tags) {
        this.context = context;
        this.tags = tags;
    }

    @Override
    public TagViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The item is inflated with the parent's context, while Glide uses the context given to
        // the constructor.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.face_item_recycler_tag, parent, false);
        return new TagViewHolder(view);
    }

    /**
     * Only the position reaches the listener. A listener must be set before any tap, because it is
     * called with no null check.
     */
    private void dispatchClick(int position, View v) {
        listener.onTagClick(position);
    }

    @Override
    public int getItemCount() {
        return tags.size();
    }

    public void setSelectedPosition(int selectedPos) {
        this.selectedPos = selectedPos;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(TagViewHolder holder, int position) {
        FaceTagItemBean bean = tags.get(position);
        // Loading into the same ImageView of a recycled holder replaces any earlier request for
        // it.
        Glide.with(context).load(bean.pre_img).into(holder.hairImage);
        holder.titleView.setText(bean.title);
        // The selected tag shows its back view and pink title. Other tags hide it and use dark
        // grey, which resets recycled views.
        if (position == selectedPos) {
            holder.backView.setVisibility(View.VISIBLE);
            holder.titleView.setTextColor(Color.parseColor("#F41186"));
        } else {
            holder.backView.setVisibility(View.GONE);
            holder.titleView.setTextColor(Color.parseColor("#333333"));
        }
        // The position is captured at bind time and is refreshed by the full rebind in
        // setSelectedPosition.
        holder.itemView.setOnClickListener(v -> dispatchClick(position, v));
    }

    public void setOnTagClickListener(OnTagClickListener listener) {
        this.listener = listener;
    }

    public interface OnTagClickListener {
        void onTagClick(int position);
    }

    public class TagViewHolder extends RecyclerView.ViewHolder {

        /**
         * 头像所在框背景
         */
        private View backView;
        /**
         * 发型头像
         */
        ImageView hairImage;

        /**
         * 发型标题
         */
        TextView titleView;

        public TagViewHolder(View itemView) {
            super(itemView);

            backView = itemView.findViewById(R.id.face_view_hair_back);

            hairImage = itemView.findViewById(R.id.face_iv_hair_style);

            titleView = itemView.findViewById(R.id.face_tv_title);
        }
    }
}
