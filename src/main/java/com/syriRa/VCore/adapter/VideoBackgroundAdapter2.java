/*
 * Shows video background thumbnails. On a tap it downloads that entry's full content image to the
 * picture directory and passes the local path to OnBackgroundSelectedListener. One
 * MaterialDownloader is created on the first tap and reused for later taps, and release frees it.
 * Thumbnails come from pre_img, while the downloaded file comes from content_img.
 */
package com.syriRa.VCore.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.syriRa.VCore.R;
import com.syriRa.VCore.activity.make_ae.MaterialDownloader;
import com.syriRa.VCore.core.DirectoryManager;
import com.syriRa.VCore.entity.VideoBackgroundTagListDTO;
import com.syriRa.VCore.net.ImageLoader;

import java.util.List;

public class VideoBackgroundAdapter2 extends RecyclerView.Adapter<VideoBackgroundAdapter2.BackgroundViewHolder> {
    List<VideoBackgroundTagListDTO> tagList;
    Context context;
    private OnBackgroundSelectedListener listener;
    /**
     * Stays null until the first tap, then is shared by all later downloads.
     */
    MaterialDownloader materialDownloader;

    public VideoBackgroundAdapter2(List<VideoBackgroundTagListDTO> tagList, Context context) {
        this.tagList = tagList;
        this.context = context;
    }

    /**
     * Does nothing when no tap has ever created a downloader.
     */
    public void release() {
        if (materialDownloader != null) {
            materialDownloader.release();
        }
    }

    @Override
    public int getItemCount() {
        return tagList.size();
    }

    @Override
    public void onBindViewHolder(@NonNull BackgroundViewHolder holder, int position) {
        // The preview is a JPG thumbnail URL built from pre_img with 500 as the size argument.
        String url = ImageLoader.getJpgThumbnailUrl(tagList.get(position).getPre_img(), 500);
        Glide.with(context).load(url).into(holder.imageView);

        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (materialDownloader == null) {
                    // The adapter's context must be an Activity, or this cast fails.
                    materialDownloader = new MaterialDownloader((Activity) context);
                }
                VideoBackgroundTagListDTO data = tagList.get(position);
                // The id is appended directly to getPictureDir(), with no separator added here.
                // For example, id "12" gives <pictureDir>12_combine_.png.
                String filePath = DirectoryManager.getInstance().getPictureDir() + data.getId() + "_combine_" + ".png";
                MaterialDownloader.DownloadTask task = new MaterialDownloader.DownloadTask();
                task.setUrl(data.getContent_img());
                task.setFilePath(filePath);
                materialDownloader.download(task, new MaterialDownloader.DownloadCallback() {
                    @Override
                    public void onComplete() {
                        // Called only when the download completes, with the same path that was
                        // handed to the task, so the listener must be set before the tap.
                        listener.onBackgroundSelected(filePath);
                    }
                });
            }
        });
    }

    @NonNull
    @Override
    public BackgroundViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.vieo_background_tag_item, parent, false);
        BackgroundViewHolder myViewHolder = new BackgroundViewHolder(view);
        return myViewHolder;
    }

    public void setListener(OnBackgroundSelectedListener listener) {
        this.listener = listener;
    }

    public class BackgroundViewHolder extends RecyclerView.ViewHolder {
        private final ImageView imageView;

        public BackgroundViewHolder(@NonNull View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.iv_background);
        }
    }

    public interface OnBackgroundSelectedListener {
        void onBackgroundSelected(String bgPath);
    }
}
