/*
 * Shows a list of music entries with cover, title and artist, and on a row tap makes sure the
 * track is on local storage before reporting its path. The tap handler builds one success callback
 * that both branches end in: the already-local branch calls it directly, the download branch calls
 * it after the file is written. That callback reports the path, stores the tapped row in
 * selectedPosition and redraws every row. convert then reads selectedPosition, so the use button
 * shows only on the row whose track was last made available.
 */
package com.brareto.simple_music_selector.adapter;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.brareto.middle.download.DownloadListener;
import com.brareto.middle.download.DownloadListenerAdapter;
import com.brareto.middle.download.DownloadTask;
import com.brareto.network.optional.download.DownloadRequest;
import com.brareto.simple_music_selector.R;
import com.brareto.simple_music_selector.model.ResponseMusic;

import java.util.List;

/**
 *@description 音乐适配器
 */
public class MusicSelectAdapter extends BaseQuickAdapter<ResponseMusic, BaseViewHolder> {
    /**
     * -1 matches no adapter position, so no row shows its use button until a tapped track is
     * available.
     */
    private int selectedPosition = -1;

    public MusicSelectAdapter(OnMusicSelectListener listener) {
        super(R.layout.music_selector_item_music_select);
        // Taps on the use button go to the adapter's child-click listener instead of the row click
        // handler below.
        addChildClickViewIds(R.id.btn_music_use);

        setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                ResponseMusic item = getItem(position);
                // A new callback is made for each tap and captures that tap's item and position.
                // selectedPosition is set only here, so the selection moves when the track is
                // ready, not when the row is tapped.
                DownloadListener downloadListener = new DownloadListenerAdapter(){
                    @Override
                    public void onSuccess(List<DownloadRequest> request) {
                        if (listener != null){
                            listener.onSelect(item.localFilePath);
                        }
                        selectedPosition = position;
                        notifyDataSetChanged();
                    }
                };

                // A track that already has a path skips the network. The null argument is fine
                // because the callback never reads it.
                if (item.localFilePath != null){
                    downloadListener.onSuccess(null);
                }else {
                    downloadMusic(item.title, item.urlMusic, item,downloadListener);
                }

            }
        });
    }

    private void downloadMusic(String name, String url, ResponseMusic music, DownloadListener listener){
        String musicFilePath = getContext().getExternalFilesDir("music").getAbsolutePath();
        // String.valueOf turns a null title into "null", so the name is never null. Example: the
        // title "Rock/Pop" becomes "Rock_Pop.mp3" in the app's external "music" directory.
        String fileName = toFileName(name) + ".mp3";
        // The path is stored on the item only once the download succeeds, so a later tap on this
        // row takes the local-path branch.
        String localFilePath = musicFilePath+"/"+fileName;
        DownloadRequest request = DownloadRequest.createForFile(url, localFilePath);
        DownloadTask.Builder builder = new DownloadTask.Builder(request);

        builder.cancelAll();
        builder.setListener(new DownloadListenerAdapter(){
            @Override
            public void onSuccess(List<DownloadRequest> requests) {
                // This must run before the forward on the next line, because the outer callback
                // reads item.localFilePath, and item and music are the same object.
                music.localFilePath = localFilePath;
                listener.onSuccess(requests);
            }
        });
        builder.build().start(getContext());
    }

    /**
     * Both kinds of path separator become underscores, so a title cannot point into a
     * subdirectory. Example: "A/B\C" becomes "A_B_C".
     */
    private static String toFileName(String name) {
        return String.valueOf(name).replace('/', '_').replace('\\', '_');
    }

    @Override
    protected void convert(BaseViewHolder holder, ResponseMusic item) {
        ImageView logo = holder.getView(R.id.iv_music_logo);
        // The else branch matters as much as the Glide load, because a recycled row would
        // otherwise keep the previous item's picture.
        if (item.urlPic != null){
            Glide.with(getContext())
                    .load(item.urlPic)
                    .into(logo); }
        else {logo.setImageResource(R.mipmap.music_selector_icon_music);}

        holder.setText(R.id.tv_music_name, item.title);
        holder.setText(R.id.tv_music_desc, item.artistName);

        Button music_use = holder.getView(R.id.btn_music_use);
        music_use.setVisibility(selectedPosition == holder.getAdapterPosition() ? View.VISIBLE : View.GONE);
    }

    public interface OnMusicSelectListener{
        void onSelect(String localFilePath);
    }
}
