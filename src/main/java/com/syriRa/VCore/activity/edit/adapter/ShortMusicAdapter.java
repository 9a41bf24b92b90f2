/*
 * Lists short music clips in a ListView-style adapter, with at most one row selected and a play or
 * pause indicator drawn for it. Tapping the selected row clears the selection and the playing
 * flag, while tapping another row selects it and marks it playing; each change redraws all rows
 * before telling the MusicActionListener. The use button, visible only on the selected row,
 * forwards its clip to onUse. The owner keeps isPlaying in line with real playback through
 * setPlaying and can preselect a row with setSelectedPosition.
 */
package com.syriRa.VCore.activity.edit.adapter;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.syriRa.VCore.R;
import com.syriRa.VCore.entity.ShortMusic;
import com.syriRa.VCore.net.ImageLoader;
import com.syrira.common.utils.util.DensityUtils;

import java.util.ArrayList;

public class ShortMusicAdapter extends BaseAdapter {


    private ArrayList<ShortMusic> musics;
    private final Context context;
    /**
     * -1 means no row is selected; any value outside 0 to count-1 acts the same, since no position
     * matches it.
     */
    private int selectedPosition = -1;
    private MusicActionListener listener = null;
    /**
     * Only matters for the selected row: true shows the pause icon and runs the playing animation,
     * false shows the play-state icon instead.
     */
    private boolean isPlaying = false;
    /**
     * Overwritten on every getView call, so it holds the animation of whichever row was bound
     * last.
     */
    private AnimationDrawable playingAnim;

    public ShortMusicAdapter(Context context, ArrayList<ShortMusic> musics) {
        this.context = context;
        // A null list becomes an empty one, so getCount and getView never dereference null.
        this.musics = musics == null ? new ArrayList<>() : musics;
    }

    @Override
    public int getCount() {
        return musics.size();
    }

    @Override
    public ShortMusic getItem(int position) {
        return musics.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0L;
    }

    public void setPlaying(boolean playing) {
        isPlaying = playing;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        MusicViewHolder holder;
        // A recycled row keeps its holder in the view tag, so only new rows are inflated and
        // looked up.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.layout_video_music_item, parent, false);
            holder = new MusicViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (MusicViewHolder) convertView.getTag();
        }
        ShortMusic music = musics.get(position);

        // The thumbnail is requested at 54dp converted to pixels for the current screen.
        ImageLoader.loadImageNoPlaceholder(context, ImageLoader.getJpgThumbnailUrl(music.getUrl_pic(), DensityUtils.dp2px(54)), holder.headImage);

        holder.nameText.setText(music.getTitle());
        holder.artistText.setText(music.getArtist_name());

        // The playing image's drawable must be an AnimationDrawable, or this cast throws
        // ClassCastException.
        playingAnim = (AnimationDrawable) holder.playingImage.getDrawable();

        // Every branch sets each indicator's visibility, because a recycled row may still show the
        // state of another position.
        if (selectedPosition == position) {
            holder.useButton.setVisibility(View.VISIBLE);
            if (isPlaying) {
                holder.pauseImage.setVisibility(View.VISIBLE);

                holder.playStatusImage.setVisibility(View.GONE);
                holder.pauseImage.setVisibility(View.VISIBLE);

                holder.playingImage.setVisibility(View.VISIBLE);
                playingAnim.start();
            } else {
                holder.pauseImage.setVisibility(View.GONE);
                holder.playStatusImage.setVisibility(View.VISIBLE);
                holder.pauseImage.setVisibility(View.GONE);
                holder.playingImage.setVisibility(View.GONE);
                playingAnim.stop();
            }
        } else {
            holder.useButton.setVisibility(View.GONE);
            holder.pauseImage.setVisibility(View.GONE);

            holder.playStatusImage.setVisibility(View.VISIBLE);
            holder.playingImage.setVisibility(View.GONE);
            // Stopping here also halts an animation left running on a recycled row that was
            // showing the playing item.
            playingAnim.stop();
        }

        // The listener captures this bind's position and clip and is replaced on every bind, so a
        // recycled row always reports the item it currently shows.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // State is changed and the list redrawn before the listener is called, so the
                // listener sees the new selection.
                if (selectedPosition == position) {
                    selectedPosition = -1;
                    isPlaying = false;
                    notifyDataSetChanged();
                    if (listener != null) {
                        listener.onDeselected(music);
                    }
                } else {
                    selectedPosition = position;
                    isPlaying = true;
                    notifyDataSetChanged();
                    if (listener != null) {
                        listener.onSelected(music);
                    }
                }

            }
        });

        holder.useButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onUse(music);
                }
            }
        });
        return convertView;
    }

    public void setListener(MusicActionListener listener) {
        this.listener = listener;
    }

    /**
     * isPlaying is left unchanged, so the newly selected row shows whatever playing state was last
     * set.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        notifyDataSetChanged();
    }

    public interface MusicActionListener {

        void onSelected(ShortMusic item);

        void onDeselected(ShortMusic item);

        void onUse(ShortMusic item);

    }

    /**
     * Extends RecyclerView.ViewHolder only to keep its itemView; here it lives in the row tag
     * rather than being managed by a RecyclerView.
     */
    static class MusicViewHolder extends RecyclerView.ViewHolder {

        ImageView headImage;
        TextView nameText;
        TextView artistText;
        TextView useButton;

        ImageView pauseImage;
        ImageView playStatusImage;
        ImageView playingImage;

        public MusicViewHolder(View itemView) {
            super(itemView);

            headImage = (ImageView) itemView.findViewById(R.id.iv_head);
            pauseImage = (ImageView) itemView.findViewById(R.id.iv_image_pause);
            playingImage = (ImageView) itemView.findViewById(R.id.iv_music_playing);

            playStatusImage = (ImageView) itemView.findViewById(R.id.playStatusIv);

            nameText = (TextView) itemView.findViewById(R.id.tv_name);
            // The artist name is shown in the tv_location view.
            artistText = (TextView) itemView.findViewById(R.id.tv_location);
            useButton = (TextView) itemView.findViewById(R.id.useTv);
        }
    }
}
