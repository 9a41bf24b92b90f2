/*
 * Shows image files from a list of paths, each at a fixed width. Each item's height follows the
 * image's aspect ratio. Glide loads the images with both its disk cache and memory cache turned
 * off.
 */
package com.brareto.sudoku.adapter;

import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.brareto.sudoku.R;

import java.io.File;
import java.util.List;

public class ImageAdapter extends RecyclerView.Adapter<ImageAdapter.ImageViewHolder> {
    /**
     * Used as a pixel width, because the item height is set in layout parameters from this value.
     */
    private final int itemWidth;
    private final List<String> paths;

    public ImageAdapter(int itemWidth, List<String> paths) {
        this.itemWidth = itemWidth;
        this.paths = paths;
    }

    public static class ImageViewHolder extends RecyclerView.ViewHolder {
        final ImageView image;

        public ImageViewHolder(@NonNull View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.image);
        }
    }

    @NonNull
    @Override
    public ImageViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ImageViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.sudoku_item_segment_image, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ImageViewHolder holder, int position) {
        String path = paths.get(position);
        // Read only the image bounds to size the item by the image's aspect ratio
        BitmapFactory.Options options = new BitmapFactory.Options();
        // With this flag set, decodeFile only fills in outWidth and outHeight and does not load
        // the pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        // Example: a 1000-wide, 500-high image with itemWidth 300 gives a ratio of 0.5 and a
        // height of 150.
        float ratio = options.outHeight * 1.0f / options.outWidth;
        ViewGroup.LayoutParams params = holder.itemView.getLayoutParams();
        params.height = (int) (itemWidth * ratio);
        holder.itemView.setLayoutParams(params);
        // With caching off, every bind reads the file from disk again, so a file replaced at the
        // same path shows its current contents.
        Glide.with(holder.itemView.getContext())
                .load(new File(path))
                .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.NONE).skipMemoryCache(true))
                .into(holder.image);
    }

    @Override
    public int getItemCount() {
        return paths.size();
    }
}
