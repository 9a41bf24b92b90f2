/*
 * Shows sticker covers from one of two sources, downloaded assets or custom stickers, chosen by
 * customMode. The count and the cover lookup both follow that flag, so the host must set the flag
 * and the matching list before a refresh. A tap reports the item through ItemClickListener and
 * moves the selection, redrawing only the old and new cells. The selected cell shows a highlight
 * and a play or pause button that depends on playing.
 */
package com.valtara.timeline.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import com.valtara.timeline.R;
import com.valtara.timeline.controller.NvAsset;
import com.valtara.timeline.controller.NvAssetManager;
import com.valtara.timeline.listener.ItemClickListener;

import java.util.ArrayList;

public class StickerAdapter2 extends RecyclerView.Adapter<StickerAdapter2.StickerViewHolder> {
    /**
     * Both lists start empty, so getItemCount works before any setter has been called.
     */
    private ArrayList<NvAsset> assets = new ArrayList<>();
    private ArrayList<NvAssetManager.NvCustomStickerInfo> customStickers = new ArrayList<>();
    private Context context;
    private boolean customMode = false;
    private ItemClickListener listener = null;
    private boolean playing = false;
    /**
     * Index of the highlighted cell, or -1 for none.
     */
    private int selectedPosition = -1;

    public class StickerViewHolder extends RecyclerView.ViewHolder {
        ImageView coverImage;
        ImageView playButton;
        View selectedView;

        public StickerViewHolder(View itemView) {
            super(itemView);
            this.coverImage = (ImageView) itemView.findViewById(R.id.stickerAssetCover);
            this.playButton = (ImageView) itemView.findViewById(R.id.stickerPlayButton);
            this.selectedView = itemView.findViewById(R.id.selectedItem);
        }
    }

    public StickerAdapter2(Context context) {
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return this.customMode ? this.customStickers.size() : this.assets.size();
    }

    public int getSelectedPosition() {
        return this.selectedPosition;
    }

    @Override
    public void onBindViewHolder(StickerViewHolder holder, final int position) {
        RequestOptions options;
        // Custom stickers load from imagePath and assets from coverUrl, both center-cropped, with
        // a placeholder shown while loading.
        String coverUrl = this.customMode ? this.customStickers.get(position).imagePath : this.assets.get(position).coverUrl;
        options = new RequestOptions();
        options.centerCrop();
        options.placeholder(R.mipmap.default_sticker);
        RequestBuilder<Bitmap> builder = Glide.with(this.context).asBitmap();
        builder.load(coverUrl);
        builder.apply(options);
        builder.into(holder.coverImage);
        // Only the selected cell's button reflects playing; other cells get the pause icon, but
        // their button is hidden just below.
        if (this.selectedPosition == position) {
            holder.playButton.setImageResource(this.playing ? R.mipmap.icon_edit_pause : R.mipmap.icon_edit_play);
        } else {
            holder.playButton.setImageResource(R.mipmap.icon_edit_pause);
        }
        holder.playButton.setVisibility(selectedPosition == position ? View.VISIBLE : View.GONE);
        holder.selectedView.setVisibility(selectedPosition == position ? View.VISIBLE : View.GONE);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Fires on every tap, including a tap on the already selected cell, which
                // otherwise changes nothing here.
                if (StickerAdapter2.this.listener != null) {
                    StickerAdapter2.this.listener.onItemClick(v, position);
                }
                if (selectedPosition < 0 || selectedPosition != position) {
                    // Rebinding the old cell first clears its highlight; the new cell is then
                    // rebound to show it.
                    notifyItemChanged(selectedPosition);
                    selectedPosition = position;
                    notifyItemChanged(selectedPosition);
                }
            }
        });
    }

    @Override
    public StickerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new StickerViewHolder(LayoutInflater.from(this.context).inflate(R.layout.item_asset_animatesticker, parent, false));
    }

    /**
     * This setter and the ones after it only swap references or flags and notify nothing, so the
     * caller must trigger a redraw itself.
     */
    public void setAssets(ArrayList<NvAsset> assets) {
        this.assets = assets;
    }

    public void setCustomStickers(ArrayList<NvAssetManager.NvCustomStickerInfo> customStickers) {
        this.customStickers = customStickers;
    }

    public void setCustomMode(boolean customMode) {
        this.customMode = customMode;
    }

    public void setOnItemClickListener(ItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Moves the highlight without redrawing; the cells show it only after the host refreshes them.
     */
    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
    }
}
