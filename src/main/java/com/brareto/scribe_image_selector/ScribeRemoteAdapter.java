/*
 * Grid adapter for a tag's remote pictures. Each row loads content_img with Glide and retries with
 * the https form from toggleScheme on error. A tap downloads that image to a fixed cache path
 * built from the item id. On success, the host Activity gets RESULT_OK with that path under
 * imagePath and finishes.
 */
package com.brareto.scribe_image_selector;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.brareto.middle.download.DownloadListenerAdapter;
import com.brareto.middle.download.DownloadTask;
import com.brareto.network.optional.download.DownloadRequest;
import com.brareto.scribe_image_selector.model.ResponseScribePic;
import com.brareto.utils_standard.util.FileUtils2;

import java.io.File;
import java.util.List;

public class ScribeRemoteAdapter extends BaseQuickAdapter<ResponseScribePic, BaseViewHolder> {

    public ScribeRemoteAdapter(boolean isLocal) {
        super(R.layout.scribe_image_item_scribe_pic);
        setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                ResponseScribePic responseScribePic = getData().get(position);
                String urlPath = responseScribePic.getContent_img();
                // The file name comes from the item id: id 42 gives scribe_pic_42.png inside the
                // scribeVideo folder of the external cache, so tapping the same picture again
                // targets the same file.
                String fileName = "scribe_pic_" + responseScribePic.getId() + ".png";
                final File targetFile = new File(new File(getContext().getExternalCacheDir(), "scribeVideo"), fileName);
                // The parent folder must exist before the download writes to the exact target path
                // given to createForFile.
                FileUtils2.createDirs(targetFile.getParentFile());
                DownloadListenerAdapter listener = new DownloadListenerAdapter() {

                    @Override
                    public void onSuccess(List<DownloadRequest> downloadRequests) {
                        // The returned path is the one computed before the download, not read back
                        // from the request.
                        Intent intent = new Intent();
                        intent.putExtra("imagePath", targetFile.getAbsolutePath());
                        ((Activity) getContext()).setResult(Activity.RESULT_OK, intent);
                        ((Activity) getContext()).finish();
                    }
                };
                DownloadTask.Builder builder = new DownloadTask.Builder(DownloadRequest.createForFile(urlPath, targetFile.getAbsolutePath()));
                builder.cancelAll();
                builder.setListener(listener);
                // start receives the same context that the success callback later casts to
                // Activity.
                builder.build().start(getContext());
            }
        });
    }

    // Upgrades an http URL to https; an https URL stays as it is.
    public static String toggleScheme(String url) {
        if (!TextUtils.isEmpty(url) && url.startsWith("http://")) {
            url = "https://" + url.substring("http://".length());
        }
        return url;
    }

    @Override
    protected void convert(BaseViewHolder helper, ResponseScribePic item) {
        ImageView imageView = helper.getView(R.id.imageView);
        // The https-upgraded URL is the secondary request passed to glide.error, and the stored URL
        // is the primary load. Unlike in ScribePicAdapter, no disk cache option is set.
        String url = toggleScheme(item.getContent_img());
        RequestBuilder<Drawable> tryLoadByOtherScheme = Glide.with(getContext()).load(url);
        RequestBuilder<Drawable> glide = Glide.with(getContext()).load(item.getContent_img());
        glide.error(tryLoadByOtherScheme);
        glide.into(imageView);
    }
}
