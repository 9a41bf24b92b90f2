/*
 * Shows downloadable phantom animations as a list of cards with a preview image, a title and a
 * highlight on the selected card. Tapping a card stores its position, downloads the item's zip
 * into the external cache "sticker" folder and redraws the list so the highlight moves at once.
 * When the download finishes, the zip is unpacked next to itself and the listener receives the
 * folder, the source URL, the current replace mode and whether the item is dynamic. The replace
 * mode and the listener can be changed at any time, because both are read only when a download
 * completes.
 */
package com.syriRa.VCore.activity.phantom3d.j;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.syriRa.VCore.R;
import com.syriRa.VCore.activity.phantom3d.l.AnimationReadyListener;
import com.syriRa.VCore.entity.PhantomItem;
import com.syriRa.VCore.net.ImageLoader;
import com.syriRa.VCore.net.download.DownloadManager;
import com.syrira.common.tools.ZipUtils;
import com.syrira.common.utils.util.ToastUtils2;

import java.util.List;

public class PhantomAdapter extends BaseQuickAdapter<PhantomItem, BaseViewHolder> {

    private AnimationReadyListener animationListener;
    /**
     * Starts at 0, so the first row is highlighted before any tap.
     */
    private int selectedPosition = 0;
    private boolean mReplaceMode = false;

    public PhantomAdapter( List<PhantomItem> data) {
        super(R.layout.item_phantom_animation, data);
    }

    @Override
    protected void convert(final BaseViewHolder helper, PhantomItem item) {
        final RelativeLayout view = helper.getView(R.id.ll_animation_item);
        final ImageView imageView = helper.getView(R.id.iv_animation);
        ImageLoader.loadImageWithBlackPlaceholder(imageView.getContext(), item.getPre_img_url(), imageView);
        final TextView nameView = helper.getView(R.id.tv_animation_name);
        // The preview marker is shown only for items whose type string contains "1", the same test
        // that marks an item as dynamic below.
        helper.setGone(R.id.iv_preview, !item.getType().contains("1"));
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is captured at tap time from the holder, not when the row is bound,
                // so it stays right after the list shifts.
                selectedPosition = helper.getAdapterPosition();
                DownloadManager downloadManager = new DownloadManager((Activity) imageView.getContext());
                // Throws a NullPointerException if external storage is unavailable, because the
                // external cache directory is then null.
                String destPath = nameView.getContext().getApplicationContext().getExternalCacheDir().getAbsolutePath() + "/sticker/";
                String sourceUrl = item.getSource_url();
                // If the URL has no "/", the index is -1 and substring throws. For "x/y/b.zip" the
                // file name is "b.zip", so the zip path is ".../sticker/b.zip" and the folder is
                // ".../sticker/b".
                int index = sourceUrl.lastIndexOf("/");
                String destZipName = destPath + sourceUrl.substring(index).replace("/", "");
                // String.replace removes every ".zip" in the whole path, not only the ending.
                String destFoldName = destZipName.replace(".zip", "");
                DownloadManager.DownloadItem downloadItem = new DownloadManager.DownloadItem();
                downloadItem.setUrl(sourceUrl);
                downloadItem.setFilePath(destZipName);
                downloadManager.download(downloadItem, new DownloadManager.DownloadCallback() {
                    @Override
                    public void onCancel() {
                        super.onCancel();
                        ToastUtils2.showShort("下载取消");
                    }

                    @Override
                    public void onFail() {
                        super.onFail();
                        ToastUtils2.showShort("下载失败");
                    }

                    @Override
                    public void onProgress(int progress) {
                        super.onProgress(progress);
                    }

                    @Override
                    public void onSuccess() {
                        // Unpacking runs in the success callback, so the listener is called only
                        // after a complete download that unpacks without error.
                        if (ZipUtils.unzipFile(destZipName, destFoldName)) {
                            // Without a listener the zip is still unpacked, but nothing is
                            // reported.
                            if (animationListener != null) {
                                boolean isDynamic = item.getType().contains("1");
                                if (isDynamic) {
                                    ToastUtils2.showShort("当前效果暂不支持实时预览，合成后为动态效果");
                                }
                                // The replace mode is passed as isForeAni and the dynamic flag as
                                // previewable.
                                animationListener.onAnimationReady(destFoldName, sourceUrl, mReplaceMode, isDynamic);
                            }
                        } else {
                            ToastUtils2.showShort("解压资源失败！");
                        }
                    }
                });
                // This runs right after the download starts, so the highlight moves before the
                // download ends.
                notifyDataSetChanged();
            }
        });

        helper.setText(R.id.tv_animation_name, item.getTitle());
        // Only the row at the selected position gets the focus background and the opaque ARGB name
        // colour. Every other row gets the normal background and white text.
        if (selectedPosition == helper.getAdapterPosition()) {
            nameView.setTextColor(0xFFF50D87);
            imageView.setBackgroundResource(R.drawable.bg_phantom_bg_replace_focus);
        } else {
            imageView.setBackgroundResource(R.drawable.bg_phantom_bg_replace_normal);
            nameView.setTextColor(0XFFFFFFFF);
        }
    }
    public void  setReplaceMode(boolean replaceMode){
        mReplaceMode = replaceMode;
    }

    public void setAnimationListener(AnimationReadyListener listener) {
        animationListener = listener;
    }
}
