/*
 * Shows scribe pictures as a grid of preview images. When one is tapped, it downloads the
 * picture's full image into the scribe video directory, posts the saved path over EventBus and
 * closes the hosting Activity. The constructor wires the click handler, so each adapter instance
 * carries its own scribeChange choice into every download callback.
 */
package com.syriRa.VCore.activity.edit.video_scribe.ScribePic;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.syriRa.VCore.R;
import com.syriRa.VCore.activity.make_ae.MaterialDownloader;
import com.syriRa.VCore.core.DirectoryManager;
import com.syriRa.VCore.entity.ScribePic;
import com.syriRa.VCore.entity.eventbus.NotifyEvent;
import com.syriRa.VCore.net.ImageLoader;

import org.greenrobot.eventbus.EventBus;
import org.jetbrains.annotations.NotNull;

public class ScribePicAdapter extends BaseQuickAdapter<ScribePic, BaseViewHolder> {

    /**
     * Chooses which NotifyEvent code the download result is posted with: 582 when true, 403 when
     * false.
     */
    private final boolean scribeChange;

    public ScribePicAdapter(boolean scribeChange) {
        super(R.layout.item_recycler_scribe_pic);
        this.scribeChange = scribeChange;
        setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                ScribePic item = getData().get(position);
                String url = item.getContent_img();
                // The file name is built from the picture id, so repeated taps on the same picture
                // target the same path.
                String fileName ="scribe_pic_" + item.getId() + ".png";
                String filePath = DirectoryManager.getInstance().getScribeVideoDir() + "/"+fileName;
                MaterialDownloader.DownloadTask task = new MaterialDownloader.DownloadTask();
                task.setUrl(url);
                task.setFilePath(filePath);
                // getContext() must be an Activity here, because both the downloader and the
                // finish call below rely on this cast.
                MaterialDownloader downloader = new MaterialDownloader((Activity) getContext());
                downloader.download(task, new MaterialDownloader.DownloadCallback() {
                    @Override
                    public void onComplete() {
                        if (ScribePicAdapter.this.scribeChange){
                            EventBus.getDefault().post(new NotifyEvent(582).put("scribePic", filePath));
                        }else {
                            EventBus.getDefault().post(new NotifyEvent(403).put("scribePic", filePath));
                        }
                        ((Activity)getContext()).finish();
                    }
                });
            }
        });
    }

    @Override
    protected void convert(@NotNull BaseViewHolder helper, ScribePic item) {
        // Rows show only the preview image; the full content image is fetched only on click.
        ImageView imageView = helper.getView(R.id.imageView);
        ImageLoader.loadImageWithBlackPlaceholder(getContext(), item.getPre_img(), imageView);
    }
}
