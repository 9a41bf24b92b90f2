/*
 * Binds a list of MusicPageItem entries to thumbnail rows in a RecyclerView. Each row shows a
 * 1-based page number, a duration label, a cover image and an interval icon, and one row is marked
 * as selected. The selection lives in selectedPosition: a cover click moves it, reports the new
 * index to the ThumbActionListener and rebinds both the old and the new row, while an
 * interval-icon click only reports its position. A single shared TextView, filled through
 * setOverlayText, is attached to whichever row is bound as the last one. setListener has to be
 * called before any click, since both click handlers call the listener directly.
 */
package com.syriRa.VCore.activity.edit.music_page;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.syriRa.VCore.R;
import com.syriRa.VCore.net.ImageLoader;
import com.syriRa.VCore.tools.BitmapUtils;
import com.syriRa.VCore.view.OnSingleClickListener;

import java.util.List;

public class MusicPageAdapter extends RecyclerView.Adapter<MusicPageAdapter.ThumbViewHolder> {

    public interface ThumbActionListener {
        void onItemSelected(int position);
        void onIntervalClick(int position);
    }

    private ThumbActionListener listener;
    private final Context context;
    private final List<MusicPageItem> items;
    /**
     * Adapter position of the highlighted row; it starts at 0, so the first page is highlighted
     * before any click.
     */
    private int selectedPosition = 0;
    /**
     * One TextView is created here and shared by all rows. A view can have only one parent, so
     * onBindViewHolder moves it between rows rather than creating one per row.
     */
    private final TextView overlayText;

    static class ThumbViewHolder extends RecyclerView.ViewHolder {
        private final ImageView coverImage;
        private final View backgroundView;
        private final ImageView intervalIcon;
        private final TextView durationText;
        private final TextView pageNumText;
        private final ImageView previewIcon;

        ThumbViewHolder(View itemView) {
            super(itemView);
            coverImage = itemView.findViewById(R.id.iv_item_music_page);
            intervalIcon = itemView.findViewById(R.id.iv_item_music_page_interval);
            previewIcon = itemView.findViewById(R.id.iv_item_music_preview_paly);
            pageNumText = itemView.findViewById(R.id.tv_item_music_page_num);
            backgroundView = itemView.findViewById(R.id.view_item_music_page_back);
            durationText = itemView.findViewById(R.id.tv_item_music_page_duration);
        }
    }

    public MusicPageAdapter(Context context, List<MusicPageItem> data) {
        this.context = context;
        this.items = data;
        this.overlayText = new TextView(context);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Returning the position gives each position its own view type, so a pooled holder is only
     * reused for the same position; onCreateViewHolder ignores the type and inflates the same
     * layout every time.
     */
    public int getItemViewType(int position) {
        return position;
    }

    /**
     * Only stores the index and does not notify the adapter, so the highlight moves only when the
     * affected rows are rebound.
     */
    public void setSelectedPosition(int index) {
        selectedPosition = index;
    }

    @Override
    public void onBindViewHolder(ThumbViewHolder holder, int position) {
        MusicPageItem item = items.get(position);

        holder.pageNumText.setText(String.valueOf(position + 1));

        // For the last row, the interval icon is hidden and the shared overlay text is placed to
        // the right of the cover, vertically centred, with a 30 px left margin.
        if (getItemCount() - 1 == position) {
            holder.intervalIcon.setVisibility(View.GONE);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.END_OF, holder.coverImage.getId());
            params.addRule(RelativeLayout.CENTER_VERTICAL);
            params.leftMargin = 30;
            overlayText.setLayoutParams(params);
            // The overlay is detached from any other row first, because addView throws if the
            // child already has a parent; if it already sits in this row, it is left in place.
            ViewGroup vg = (ViewGroup)overlayText.getParent();
            if(vg != null && vg != holder.itemView){
                vg.removeView(overlayText);
            }
            if(overlayText.getParent() == null){
                ((ViewGroup)holder.itemView).addView(overlayText);
            }
        } else {
            holder.intervalIcon.setVisibility(View.VISIBLE);
            // A row that is no longer last but still holds the overlay gives it up, so the text
            // follows the current last row.
            ViewGroup parent = (ViewGroup)overlayText.getParent();
            if(parent != null && holder.itemView == parent){
                parent.removeView(overlayText);
            }
        }

        // The holder's current adapter position, not the position argument, is compared with the
        // selection.
        if (holder.getAdapterPosition() == selectedPosition) {
            holder.backgroundView.setVisibility(View.VISIBLE);
            holder.previewIcon.setVisibility(View.VISIBLE);
        } else {
            holder.backgroundView.setVisibility(View.INVISIBLE);
            holder.previewIcon.setVisibility(View.GONE);
        }

        if (item.getTransition() == null) {
            holder.intervalIcon.setImageResource(R.mipmap.ic_list_interval1);
        } else {
            holder.intervalIcon.setImageResource(R.mipmap.ic_list_interval0);
        }

        // Cover sources are tried in order: thumbnail URL, remote URL, a bitmap decoded from the
        // local path, and finally a placeholder drawable on a white background.
        if (item.getThumbUrl() != null) {
            ImageLoader.loadImageWithBlackPlaceholder(context, item.getThumbUrl(), holder.coverImage);
        } else if (item.getRemoteUrl() != null) {
            ImageLoader.loadImageWithBlackPlaceholder(context, item.getRemoteUrl(), holder.coverImage);
        } else if (item.getLocalPath() != null) {
            holder.coverImage.setImageBitmap(BitmapUtils.loadEditBitmap(context, item.getLocalPath()));
        } else {
            holder.coverImage.setImageResource(R.drawable.edit_photo_color_7);
            holder.coverImage.setBackgroundColor(0xffffffff);
        }

        // Converts milliseconds to seconds with one decimal, e.g. 2500 ms becomes "2.5s";
        // String.format uses the default locale, so the decimal separator can be a comma.
        holder.durationText.setText(String.format("%.1f", item.getDurationMs() / 1000.0f) + "s");

        holder.coverImage.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // The old index is saved before it is overwritten, so both the previously selected
                // and the newly selected rows are redrawn.
                int oldIndex = selectedPosition;
                selectedPosition = holder.getAdapterPosition();
                listener.onItemSelected(selectedPosition);
                notifyItemChanged(selectedPosition);
                notifyItemChanged(oldIndex);
            }
        });
        holder.intervalIcon.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // Reports the holder's current position and does not touch the selection.
                listener.onIntervalClick(holder.getAdapterPosition());

            }
        });

    }

    @Override
    public ThumbViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.item_music_page, parent, false);
        return new ThumbViewHolder(v);
    }

    public void setOverlayText(String text) {
        overlayText.setText(text);
        overlayText.setTextColor(0xbdffffff);
        overlayText.setTextSize(10);
        overlayText.setGravity(Gravity.CENTER);
    }

    public void setListener(ThumbActionListener l) {
        listener = l;
    }
}
