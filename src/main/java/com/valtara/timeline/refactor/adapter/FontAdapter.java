/*
 * Lists caption fonts with their download state and a selected cell, and turns a tap into either
 * an immediate font-ready callback or a download followed by that callback. In convert, status 1
 * shows the download button and shade, status 2 shows a progress bar, and status 3 is treated as
 * ready in the click handler. setSelectFontId reuses the same click path by calling the registered
 * listener for the first matching id, so selecting by id may also start a download.
 */
package com.valtara.timeline.refactor.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.syriRa.VCore.net.download.DownloadManager;
import com.valtara.timeline.R;
import com.valtara.timeline.refactor.bean.Font;

import java.io.File;

public class FontAdapter extends BaseQuickAdapter<Font, BaseViewHolder> {

    /**
     * -1 matches no adapter position, so no cell is highlighted at first.
     */
    private int currentSelected = -1;

    public FontAdapter(Context context, FontSelectedChanged fontSelectedChanged) {
        super(R.layout.item_asset_caption_font);
        this.setOnItemClickListener((adapter, view, position) -> handleItemClick(fontSelectedChanged, context, adapter, view, position));
    }

    private void handleItemClick(FontSelectedChanged fontSelectedChanged, Context context, BaseQuickAdapter adapter, View view, int position) {
        Font font = getItem(position);
        if (font != null) {

            // Any status other than 3 starts a new download from font_library_url into the path of
            // font.getFile(), and the callback only fires when onSuccess runs.
            if (font.getDownloadStatus() == 3) {
                fontSelectedChanged.onFontAlready(font.getFile(), font.getId());
            } else {
                DownloadManager downloadManager = new DownloadManager(context);
                DownloadManager.DownloadItem downloadItem = new DownloadManager.DownloadItem();
                downloadItem.setUrl(font.getFont_library_url());
                downloadItem.setFilePath(font.getFile().getAbsolutePath());
                downloadManager.download(downloadItem, new DownloadManager.DownloadCallback() {
                    @Override
                    public void onSuccess() {
                        //下载完成，选中字体
                        fontSelectedChanged.onFontAlready(font.getFile(), font.getId());
                        // This redraw only changes the rows if getDownloadStatus now returns a
                        // different value.
                        notifyDataSetChanged();
                    }
                });
            }
        }
        // The highlight moves as soon as the tap happens, before any download finishes, and it
        // moves even when getItem returned null.
        currentSelected = position;
        notifyDataSetChanged();

    }

    @Override
    protected void convert(BaseViewHolder helper, Font item) {
        helper
                .setVisible(R.id.downloadAssetButton, item.getDownloadStatus() == 1)
                .setVisible(R.id.downloadShadow, item.getDownloadStatus() == 1)
                .setVisible(R.id.circleProgressBar, item.getDownloadStatus() == 2)
                .setVisible(R.id.selectedItem, currentSelected == helper.getAdapterPosition())
        ;

        Glide.with(getContext())
                .load(item.getPre_img())
                .into((ImageView) helper.getView(R.id.captionFontAssetCover));

    }

    public void setSelectFontId(String fontId) {
        for (int i = 0; i < getData().size(); i++) {
            if (TextUtils.equals(getData().get(i).getId(), fontId)) {
                // A null view is passed, and handleItemClick never reads its view argument. This
                // only works because the constructor installed the listener.
                getOnItemClickListener().onItemClick(this, null, i);
                break;
            }
        }
    }

    public interface FontSelectedChanged {
        void onFontAlready(File file, String fontId);
    }

}
