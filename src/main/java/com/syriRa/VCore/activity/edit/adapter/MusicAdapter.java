/*
 * Lists local music tracks with a cleaned-up title and artist, and runs a tap-to-preview,
 * tap-again-to-choose flow through an OnMusicClickListener. selectedPosition (-1 for none) and
 * playing are shared by every row: each bind compares the row's position with selectedPosition to
 * show either the playing controls and animation or the idle play icon. Taps change these two
 * fields and call notifyDataSetChanged so all rows redraw, and setPlaying lets the host sync the
 * flag when playback stops elsewhere.
 */
package com.syriRa.VCore.activity.edit.adapter;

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

import com.syriRa.VCore.R;
import com.syriRa.VCore.activity.edit.model.MusicInfo;
import com.syrira.common.utils.util.DensityUtils;

import java.util.ArrayList;

public class MusicAdapter extends RecyclerView.Adapter<MusicAdapter.MusicViewHolder> implements View.OnClickListener {

    private final Context context;
    /**
     * -1 means no row is selected.
     */
    private int selectedPosition = -1;
    private OnMusicClickListener listener = null;
    /**
     * Holds the list passed to the constructor, or a new empty list for null; the caller's list is
     * kept as is, so changes to it show after a notify.
     */
    private ArrayList<MusicInfo> musicList;
    private boolean playing = false;
    /**
     * Set to the drawable of the row bound most recently; each bind starts or stops that row's own
     * animation.
     */
    private AnimationDrawable playAnimation;

    public MusicAdapter(Context context, ArrayList<MusicInfo> list) {
        this.context = context;
        if (list == null)
            musicList = new ArrayList<>();
        else
            musicList = list;
    }

    @Override
    public int getItemCount() {
        return musicList.size();
    }

    /**
     * Turning playback off also clears the selection, so every row returns to its idle state.
     */
    public void setPlaying(boolean playing) {
        this.playing = playing;
        if (!this.playing)
            selectedPosition = -1;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(MusicViewHolder holder, final int position) {

        // The last row gets a 92 dp bottom margin so it can scroll clear of anything covering the
        // bottom of the list; other rows are reset to 0 because recycled views keep the old
        // margin.
        if (position == musicList.size() - 1) {
            ViewGroup.MarginLayoutParams layoutParams = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
            layoutParams.bottomMargin = DensityUtils.dp2px(72 + 20);
            holder.itemView.setLayoutParams(layoutParams);
        } else {
            ViewGroup.MarginLayoutParams layoutParams = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
            layoutParams.bottomMargin = 0;
            holder.itemView.setLayoutParams(layoutParams);
        }

        final MusicInfo musicInfo = musicList.get(position);

        holder.headView.setImageResource(R.drawable.img_local_music);
        int padding = DensityUtils.dp2px(20);
        holder.headView.setPadding(padding, padding, padding, padding);
        holder.headView.setBackgroundColor(Color.parseColor("#aeaeae"));

        // Strips the extension after the last dot, e.g. "Singer - Song.mp3" becomes "Singer -
        // Song"; a null or empty title becomes an empty string.
        String name = musicInfo.getTitle();
        if (TextUtils.isEmpty(name)) {
            name = "";
        } else {
            if (name.contains("."))
                name = name.substring(0, name.lastIndexOf("."));
        }

        boolean artistEmpty = TextUtils.isEmpty(musicInfo.getArtist());
        String artist = "匿名";
        // The default label is kept when the artist is null, empty, only whitespace, or the
        // literal "<unknown>".
        if (!artistEmpty && !"".equals(musicInfo.getArtist().trim()) && !"<unknown>".equals(musicInfo.getArtist())) {
            artist = musicInfo.getArtist();
        }
        String title = name;
        // Removes an "artist - " prefix, so with artist "Singer" the name "Singer - Song" shows as
        // "Song"; the default artist label is matched and removed the same way.
        if (name.contains(artist + " - ")) {
            title = name.replace(artist + " - ", "");
        }

        holder.nameView.setText(title);
        holder.locationView.setText(artist);

        // The playing indicator's drawable must be an AnimationDrawable or this cast throws.
        playAnimation = (AnimationDrawable) holder.playingView.getDrawable();


        // Only a selected row that is playing shows the use and pause views and the running
        // animation; a selected but paused row looks the same as an unselected row.
        if (selectedPosition == position) {
            if (playing) {
                holder.useView.setVisibility(View.VISIBLE);
                holder.pauseView.setVisibility(View.VISIBLE);
                holder.playStatusView.setVisibility(View.GONE);
                holder.pauseView.setVisibility(View.VISIBLE);
                holder.playingView.setVisibility(View.VISIBLE);
                playAnimation.start();
            } else {
                holder.useView.setVisibility(View.GONE);
                holder.pauseView.setVisibility(View.GONE);
                holder.playStatusView.setVisibility(View.VISIBLE);
                holder.pauseView.setVisibility(View.GONE);
                holder.playingView.setVisibility(View.GONE);
                playAnimation.stop();
            }
        } else {
            holder.useView.setVisibility(View.GONE);
            holder.pauseView.setVisibility(View.GONE);
            holder.playStatusView.setVisibility(View.VISIBLE);
            holder.playingView.setVisibility(View.GONE);
            playAnimation.stop();
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the selected row again reports the track as chosen if it was playing,
                // then deselects it and clears the playing flag; nothing changes when no listener
                // is set.
                if (selectedPosition == position) {
                    if (listener != null) {
                        if (playing)
                            listener.onMusicChosen(musicInfo);
                        selectedPosition = -1;
                        playing = false;
                        notifyDataSetChanged();
                    }
                } else {
                    // Tapping another row selects it, marks it playing and redraws before asking
                    // the listener to play it; this also requires a listener.
                    if (listener != null) {
                        selectedPosition = position;
                        playing = true;
                        notifyDataSetChanged();
                        listener.onMusicPlay(musicInfo);
                    }
                }
            }
        });

        // The use button reports the track whatever the selection state, as long as a listener is
        // set.
        holder.useView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.onMusicUse(musicInfo);
            }
        });
    }

    @Override
    public MusicViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(context).inflate(R.layout.layout_video_music_item, parent, false);
        MusicViewHolder viewHolder = new MusicViewHolder(view);

        viewHolder.itemView.setOnClickListener(this);
        return viewHolder;
    }

    public void setMusicClickListener(OnMusicClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * onMusicPlay answers a first tap, onMusicChosen a second tap while playing, and onMusicUse
     * the use button.
     */
    public interface OnMusicClickListener {

        void onMusicChosen(MusicInfo music);

        void onMusicPlay(MusicInfo music);

        void onMusicUse(MusicInfo music);
    }

    static class MusicViewHolder extends RecyclerView.ViewHolder {

        ImageView headView;
        TextView nameView;
        TextView locationView;
        ImageView pauseView;
        ImageView playingView;
        ImageView playStatusView;
        TextView useView;

        public MusicViewHolder(View itemView) {
            super(itemView);
            headView = (ImageView) itemView.findViewById(R.id.iv_head);
            pauseView = (ImageView) itemView.findViewById(R.id.iv_image_pause);
            playingView = (ImageView) itemView.findViewById(R.id.iv_music_playing);
            playStatusView = itemView.findViewById(R.id.playStatusIv);
            nameView = (TextView) itemView.findViewById(R.id.tv_name);
            locationView = (TextView) itemView.findViewById(R.id.tv_location);
            useView = itemView.findViewById(R.id.useTv);
        }
    }


}
