/*
 * Shows theme thumbnails for VideoBackgroundTagListDTO entries. On a tap it downloads the entry's
 * content image into the picture directory, using one MaterialDownloader that is created on the
 * first tap. The completion callback takes no action.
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

public class WebThemeAdapter extends RecyclerView.Adapter<WebThemeAdapter.WebThemeViewHolder> {
    List<VideoBackgroundTagListDTO> tagList;
    Context context;
    /**
     * Stays null until the first tap, then is reused for every later download.
     */
    MaterialDownloader materialDownloader;
    public WebThemeAdapter(List<VideoBackgroundTagListDTO> tagList, Context context) {
        this.tagList = tagList;
        this.context = context;
    }
    @Override
    public int getItemCount() {
        return tagList.size();
    }

    @Override
    public void onBindViewHolder(@NonNull WebThemeViewHolder holder, int position) {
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
                // The entry is looked up when the tap happens, using the position captured when
                // the item was bound.
                VideoBackgroundTagListDTO data = tagList.get(position);
                // The id is appended directly to getPictureDir(). For example, id "12" gives
                // <pictureDir>12_combine_.png.
                String filePath = DirectoryManager.getInstance().getPictureDir() + data.getId() + "_combine_" + ".png";
                MaterialDownloader.DownloadTask task = new MaterialDownloader.DownloadTask();
                task.setUrl(data.getContent_img());
                task.setFilePath(filePath);
                materialDownloader.download(task,
                        new MaterialDownloader.DownloadCallback() {
                            @Override
                            public void onComplete() {

                            }
                        });
            }
        });
    }

    @NonNull
    @Override
    public WebThemeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_web_theme, parent, false);
        WebThemeViewHolder myViewHolder = new WebThemeViewHolder(view);
        return myViewHolder;
    }

    public class WebThemeViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;

        public WebThemeViewHolder(@NonNull View itemView) {
            super(itemView);
            // The layout must contain an iv_image view, because onBindViewHolder uses this field
            // without a null check.
            imageView = itemView.findViewById(R.id.iv_image);
        }
    }
}
