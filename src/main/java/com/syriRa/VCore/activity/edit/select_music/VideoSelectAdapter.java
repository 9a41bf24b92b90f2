/*
 * Shows videos as thumbnails with their duration and a checkbox, keeping at most one selected by
 * adapter position. Tapping a row toggles it, refreshes the old and new rows, and reports the
 * selected VideoItem, or null, to the listener; getSelectedItem reads the same position.
 */
package com.syriRa.VCore.activity.edit.select_music;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.syriRa.VCore.R;
import com.syriRa.VCore.activity.edit.widget.recorder.util.TimeFormat;

public class VideoSelectAdapter extends BaseQuickAdapter<VideoSelectAdapter.VideoItem, BaseViewHolder> {

    /**
     * -1 means nothing is selected.
     */
    private int selectedPosition = -1;
    private final ContentResolver resolver;
    private OnVideoSelectListener listener;

    public VideoSelectAdapter(Context context) {
        super(R.layout.item_recycler_video_select);
        resolver = context.getContentResolver();
        setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Clicking the selected item again deselects it
                int selected = selectedPosition;
                if (selectedPosition != position) {
                    selectedPosition = position;
                } else {
                    selectedPosition = -1;
                }
                // Both the previous and the tapped row are rebound so that only one checkbox shows
                // checked.
                notifyItemChanged(selected);
                notifyItemChanged(position);

                if (listener != null) {
                    listener.onVideoSelected(selectedPosition != -1 ? getItem(selectedPosition) : null);
                }
            }
        });
    }

    @Override
    protected void convert(BaseViewHolder helper, VideoItem item) {
        ImageView iv = helper.getView(R.id.iv_item_media_thumb);
        CheckBox cb = helper.getView(R.id.cb_item_video_select);
        TextView tvDuration = helper.getView(R.id.tv_item_video_select_duration);
        // The thumbnail is loaded on every bind from MediaStore by the video id.
        Bitmap bitmap = MediaStore.Video.Thumbnails.getThumbnail(resolver, item.id, MediaStore.Video.Thumbnails.MICRO_KIND, null);
        iv.setImageBitmap(bitmap);
        // Duration in whole seconds, for example 95500 ms becomes formatTime(95).
        tvDuration.setText(TimeFormat.formatTime((int) (item.durationMs / 1000L)));
        cb.setChecked(helper.getAdapterPosition() == selectedPosition);
    }

    public VideoItem getSelectedItem() {
        return selectedPosition != -1 ? getItem(selectedPosition) : null;
    }

    public void setOnVideoSelectListener(OnVideoSelectListener listener) {
        this.listener = listener;
    }

    interface OnVideoSelectListener {
        void onVideoSelected(VideoItem item);
    }

    /**
     * Path, MediaStore id and duration in ms of one video, as read by VideoExtractMusicFragment.
     */
    static class VideoItem {
        String path;
        int id;
        long durationMs;

        public VideoItem(String path, int id, long durationMs) {
            this.path = path;
            this.id = id;
            this.durationMs = durationMs;
        }
    }
}
