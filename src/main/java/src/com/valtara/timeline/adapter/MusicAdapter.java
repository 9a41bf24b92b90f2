/*
 * Shows music tracks as rows: tapping a row selects it and starts playback, and tapping it again
 * stops. Selection and play state are kept in selectedPosition and playing, which every row
 * shares. Each click updates them, rebinds all rows with notifyDataSetChanged and calls the
 * registered MusicListener, so each row redraws in its idle, playing or paused look. The host can
 * end playback from outside through setPlaying. Row taps change nothing until setListener has
 * supplied a listener.
 */
package com.valtara.timeline.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valtara.timeline.R;
import com.valtara.timeline.bean.MusicInfo;

import com.syrira.common.utils.util.DensityUtils;

import java.util.ArrayList;

public class MusicAdapter extends RecyclerView.Adapter<MusicAdapter.MusicViewHolder> implements View.OnClickListener {
    private Context context;
    /**
     * Replaced on every bind, so it holds the animation of whichever row was bound last.
     */
    private AnimationDrawable currentAnimation;
    private ArrayList<MusicInfo> musicList;
    /**
     * Read only for the selected row; true while that row is playing.
     */
    private boolean playing = false;
    private MusicListener listener = null;

    public interface MusicListener {
        void onPlay(MusicInfo musicInfo);

        void onStop(MusicInfo musicInfo);

        void onUse(MusicInfo musicInfo);
    }

    static class MusicViewHolder extends RecyclerView.ViewHolder {
        ImageView cover;
        ImageView pauseImage;
        ImageView playStatusImage;
        ImageView playingImage;
        TextView locationView;
        TextView nameView;
        TextView useButton;

        public MusicViewHolder(View itemView) {
            super(itemView);
            this.cover = (ImageView) itemView.findViewById(R.id.iv_head);
            this.pauseImage = (ImageView) itemView.findViewById(R.id.iv_image_pause);
            this.playingImage = (ImageView) itemView.findViewById(R.id.iv_music_playing);
            this.playStatusImage = (ImageView) itemView.findViewById(R.id.playStatusIv);
            this.nameView = (TextView) itemView.findViewById(R.id.tv_name);
            this.locationView = (TextView) itemView.findViewById(R.id.tv_location);
            this.useButton = (TextView) itemView.findViewById(R.id.useTv);
        }
    }

    /**
     * Index of the selected row, or -1 when none; at most one row can show the playing look.
     */
    private int selectedPosition = -1;

    public MusicAdapter(Context context, ArrayList<MusicInfo> data) {
        this.context = context;
        // A null list becomes an empty one, so getItemCount and get never touch null.
        if (data == null) {
            data = new ArrayList<>();
        }
        this.musicList = data;
    }

    @Override
    public int getItemCount() {
        return this.musicList.size();
    }

    @Override
    public void onBindViewHolder(MusicViewHolder holder, final int position) {
        final MusicInfo info;
        ViewGroup.MarginLayoutParams itemViewLayoutParams;
        // The last row gets a 92dp bottom margin and every other row gets zero; the reset matters
        // because a recycled holder keeps the margin from its earlier bind.
        if (position == this.musicList.size() - 1) {
            itemViewLayoutParams = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
            itemViewLayoutParams.bottomMargin = DensityUtils.dp2px(92.0f);
            holder.itemView.setLayoutParams(itemViewLayoutParams);
        } else {
            itemViewLayoutParams = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
            itemViewLayoutParams.bottomMargin = 0;
            holder.itemView.setLayoutParams(itemViewLayoutParams);
        }
        info = this.musicList.get(position);
        holder.cover.setImageResource(R.drawable.img_local_music);
        int padding = DensityUtils.dp2px(20.0f);
        holder.cover.setPadding(padding, padding, padding, padding);
        holder.cover.setBackgroundColor(Color.parseColor("#aeaeae"));
        String name = info.getTitle();
        // Example: the title "Artist - Song.mp3" drops everything from the last dot to become
        // "Artist - Song". If the artist is "Artist", the "Artist - " prefix is then removed,
        // leaving "Song".
        if (TextUtils.isEmpty(name)) {
            name = "";
        } else if (name.contains(".")) {
            name = name.substring(0, name.lastIndexOf("."));
        }
        // A fixed fallback label is used when the artist is empty, blank or the literal
        // "<unknown>". The prefix removal below then searches for this label instead.
        String singer = "匿名";
        if (!(TextUtils.isEmpty(info.getArtist()) || "".equals(info.getArtist().trim()) || "<unknown>".equals(info.getArtist()))) {
            singer = info.getArtist();
        }
        if (name.contains(singer + " - ")) {
            name = name.replace(singer + " - ", "");
        }
        holder.nameView.setText(name);
        holder.locationView.setText(singer);
        // The cast assumes the playing image's drawable is an AnimationDrawable.
        this.currentAnimation = (AnimationDrawable) holder.playingImage.getDrawable();
        // An unselected row, or a selected row that is paused, shows only the status icon and
        // stops its animation. The selected, playing row shows the pause image, the running
        // animation and the use button.
        if (this.selectedPosition != position) {
            holder.useButton.setVisibility(View.GONE);
            holder.pauseImage.setVisibility(View.GONE);
            holder.playStatusImage.setVisibility(View.VISIBLE);
            holder.playingImage.setVisibility(View.GONE);
            this.currentAnimation.stop();
        } else if (this.playing) {
            holder.useButton.setVisibility(View.VISIBLE);
            holder.pauseImage.setVisibility(View.VISIBLE);
            holder.playStatusImage.setVisibility(View.GONE);
            holder.pauseImage.setVisibility(View.VISIBLE);
            holder.playingImage.setVisibility(View.VISIBLE);
            this.currentAnimation.start();
        } else {
            holder.useButton.setVisibility(View.GONE);
            holder.pauseImage.setVisibility(View.GONE);
            holder.playStatusImage.setVisibility(View.VISIBLE);
            holder.pauseImage.setVisibility(View.GONE);
            holder.playingImage.setVisibility(View.GONE);
            this.currentAnimation.stop();
        }
        // Set on every bind, replacing the listener from onCreateViewHolder, and captures this
        // row's position and info. Tapping the selected row calls onStop (only if playing) and
        // clears the selection. Tapping another row selects it, marks it playing, rebinds and then
        // calls onPlay. Without a listener nothing changes.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (MusicAdapter.this.selectedPosition == position) {
                    if (MusicAdapter.this.listener != null) {
                        if (MusicAdapter.this.playing) {
                            MusicAdapter.this.listener.onStop(info);
                        }
                        MusicAdapter.this.selectedPosition = -1;
                        MusicAdapter.this.playing = false;
                        MusicAdapter.this.notifyDataSetChanged();
                    }
                } else if (MusicAdapter.this.listener != null) {
                    MusicAdapter.this.selectedPosition = position;
                    MusicAdapter.this.playing = true;
                    MusicAdapter.this.notifyDataSetChanged();
                    MusicAdapter.this.listener.onPlay(info);
                }
            }
        });
        holder.useButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (MusicAdapter.this.listener != null) {
                    MusicAdapter.this.listener.onUse(info);
                }
            }
        });
    }

    @Override
    public MusicViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        MusicViewHolder holder = new MusicViewHolder(LayoutInflater.from(this.context).inflate(R.layout.layout_video_music_item, parent, false));
        // Overridden by the per-row listener installed in onBindViewHolder.
        holder.itemView.setOnClickListener(this);
        return holder;
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * Lets the host sync play state; passing false also clears the selection, so every row returns
     * to the idle look.
     */
    public void setPlaying(boolean playing) {
        this.playing = playing;
        if (!playing) {
            this.selectedPosition = -1;
        }
        notifyDataSetChanged();
    }

    public void setListener(MusicListener listener) {
        this.listener = listener;
    }
}
