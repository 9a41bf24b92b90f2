/*
 * Binds a list of stories to video cards, with an optional header view placed at adapter position
 * 0. View type 0 is the header and 1 is a card. toStoryIndex removes the header offset, so ranks
 * and clicks use positions in the story list. When showRank is set, the first three stories get
 * badge images. setStories replaces the list, appendStories extends it, and both set showRank for
 * the whole list.
 */
package com.syriRa.VCore.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.syriRa.VCore.R;
import com.syriRa.VCore.entity.Story;
import com.syriRa.VCore.net.ImageLoader;
import com.syrira.common.utils.util.DensityUtils;

import java.util.ArrayList;
import java.util.List;

public class StoryVideoAdapter extends RecyclerView.Adapter<StoryVideoAdapter.VideoViewHolder> {

    private final List<Story> stories = new ArrayList<>();
    private final Context context;
    private OnVideoClickListener listener;
    /**
     * Applies to every card, not only to the batch passed with it.
     */
    private boolean showRank;
    private View headerView;

    /**
     * Turns a holder's layout position into a story index by subtracting one when a header is
     * present. Example: with a header, layout position 3 maps to story 2.
     */
    private int toStoryIndex(VideoViewHolder holder) {

        int position = holder.getLayoutPosition();
        if (headerView != null) {
            position -= 1;
        }
        return position;
    }

    public class VideoViewHolder extends RecyclerView.ViewHolder {
        private final ImageView coverView;
        private final TextView nameView;
        private final ImageView avatarView;
        private final ImageView rankView;

        public VideoViewHolder(View itemView) {
            super(itemView);
            coverView = itemView.findViewById(R.id.iv_video_cover);
            rankView = itemView.findViewById(R.id.iv_num);
            avatarView = itemView.findViewById(R.id.civ_user_photo);
            nameView = itemView.findViewById(R.id.tv_user_name);
        }
    }

    public interface OnVideoClickListener {
        void onVideoClick(int position, Story story);
    }


    public StoryVideoAdapter(Context context) {
        this.context = context;

    }

    @Override
    public int getItemCount() {
        // The header adds one row beyond the stories.
        return headerView == null ? stories.size() : stories.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // Without a header every row is a card. With one, only position 0 is the header.
        if (headerView == null) {
            return 1;
        }

        if (position == 0) {
            return 0;
        }
        return 1;
    }

    public void appendStories(List<Story> storyList, boolean showRank) {
        this.showRank = showRank;
        stories.addAll(storyList);
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(final VideoViewHolder holder, int position) {
        // The header view arrives already built, so there is nothing to bind.
        if (getItemViewType(position) == 0) {
            return;
        }
        final int index = toStoryIndex(holder);
        if (showRank) {
            // Indices 0 to 2 get the first, second and third badges. All other indices hide the
            // badge, because the view may be recycled from a ranked row.
            switch (index) {
                case 0:
                    showRankBadge(holder.rankView, R.mipmap.num1);
                    break;
                case 1:
                    showRankBadge(holder.rankView, R.mipmap.num2);
                    break;
                case 2:
                    showRankBadge(holder.rankView, R.mipmap.num3);
                    break;
                default:
                    holder.rankView.setVisibility(View.GONE);
                    break;
            }
        } else {
            holder.rankView.setVisibility(View.GONE);
        }

        final Story story = stories.get(index);
        {
            // The cover and the avatar each request a JPG thumbnail URL sized to their on-screen
            // pixel width, 124dp and 20dp.
            RequestBuilder<Drawable> load = Glide.with(context).load(ImageLoader.buildJpgThumbnailUrl(story.image1, DensityUtils.dp2px(124.0F)));
            load.apply(new RequestOptions().placeholder(R.drawable.translucent_background2).diskCacheStrategy(DiskCacheStrategy.ALL));
            load.into(holder.coverView);
        }
        {
            RequestBuilder<Drawable> load = Glide.with(context).load(ImageLoader.buildJpgThumbnailUrl(story.user_image, DensityUtils.dp2px(20.0F)));
            load.apply(new RequestOptions().placeholder(R.mipmap.photo_default_icon).diskCacheStrategy(DiskCacheStrategy.ALL));
            load.into(holder.avatarView);
        }

        holder.nameView.setText(story.user_name);
        // The index and story are fixed at bind time. The listener field is read only when the
        // card is tapped.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onVideoClick(index,story);
            }
        });

    }

    @Override
    public VideoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The header holder wraps the supplied view itself instead of inflating a new one.
        if (headerView != null && viewType == 0) {
            return new VideoViewHolder(headerView);
        }
        View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_topic_detail_video, parent, false);
        return new VideoViewHolder(inflate);
    }

    /**
     * Makes the badge visible before loading, undoing a GONE left by a recycled row.
     */
    private void showRankBadge(ImageView view, int resId) {
        view.setVisibility(View.VISIBLE);
        ImageLoader.loadResourceImage(context,resId,view);
    }

    public void setStories(List<Story> stories, boolean showRank) {
        this.showRank = showRank;
        this.stories.clear();
        this.stories.addAll(stories);
        notifyDataSetChanged();
    }

    /**
     * Only position 0 is announced as inserted, matching the header's slot.
     */
    public void setHeaderView(View headerView) {
        this.headerView = headerView;
        notifyItemInserted(0);
    }

    public void setOnVideoClickListener(OnVideoClickListener listener) {
        this.listener = listener;
    }
}
