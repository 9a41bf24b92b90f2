/*
 * Adapter for the typing line list. Each row shows a preview image and a title, framed as selected
 * when its id equals selectedId. Tapping a row downloads the item's two content images into a
 * per-item folder under the subtitle directory. Only after both downloads finish does the adapter
 * mark the row selected and store the URLs and local paths in the editor's subtitle style, then
 * post NotifyEvent 357. The dialog calls release when it is destroyed.
 */
package com.syriRa.VCore.activity.edit.dlg.typing_dlg;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.android.anima.model.ShotTxtAppStyle;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.syriRa.VCore.R;
import com.syriRa.VCore.activity.edit.core.AVFileEditor;
import com.syriRa.VCore.activity.make_ae.MaterialDownloader;
import com.syriRa.VCore.core.DirectoryManager;
import com.syriRa.VCore.entity.TypingLines;
import com.syriRa.VCore.entity.eventbus.NotifyEvent;
import com.syriRa.VCore.net.ImageLoader;
import com.syrira.common.utils.util.FileUtils2;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class TypingLinesAdapter extends BaseQuickAdapter<TypingLines, BaseViewHolder> {

    private MaterialDownloader downloader;
    /**
     * This comes from the style's typingLineId. If it is null, no row is highlighted, because
     * equals(null) is false.
     */
    private String selectedId;

    public TypingLinesAdapter(String id) {
        super(R.layout.layout_recycler_item_wings, null);
        selectedId = id;
        setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                final TypingLines item = getItem(position);
                applyLines(item);
            }
        });
    }

    private void applyLines(final TypingLines item) {
        // The downloader is created on the first tap. getContext() must be an Activity for this
        // cast to succeed.
        if (downloader == null)
            downloader = new MaterialDownloader((Activity) getContext());
        final String contentImg = item.getContent_img();
        final String contentImg2 = item.getContent_img2();
        // Each item gets its own folder, and the files keep their URL file names. For example, id
        // 5 with ".../a.png" gives subtitleDir/typing_lines_5/a.png.
        final String dir = DirectoryManager.getInstance().getSubtitleDir() + "/typing_lines_" + item.getId();
        final String contentImgPath = dir + "/" + FileUtils2.getFileName(contentImg);
        final String contentImg2Path = dir + "/" + FileUtils2.getFileName(contentImg2);
        // Both images go into one batch, so the single callback below fires only for the pair.
        List<MaterialDownloader.DownloadTask> tasks = new ArrayList<>();
        MaterialDownloader.DownloadTask task = new MaterialDownloader.DownloadTask();
        task.setUrl(contentImg);
        task.setFilePath(contentImgPath);
        tasks.add(task);

        MaterialDownloader.DownloadTask task2 = new MaterialDownloader.DownloadTask();
        task2.setUrl(contentImg2);
        task2.setFilePath(contentImg2Path);
        tasks.add(task2);

        downloader.downloadAllWithProgress(tasks, new MaterialDownloader.DownloadCallback() {
            @Override
            public void onComplete() {
                // content_img is stored as the long line and content_img2 as the short line. Until
                // this runs, the previous selection and style stay in place.
                selectedId = item.getId();
                notifyDataSetChanged();
                ShotTxtAppStyle style = AVFileEditor.getInstance().getSubtitleStyle();
                style.typingLineId = selectedId;
                style.typingLineLongUrl = contentImg;
                style.typingLineLongPath = contentImgPath;
                style.typingLineShortUrl = contentImg2;
                style.typingLineShortPath = contentImg2Path;
                AVFileEditor.getInstance().setSubtitleStyle(style);
                EventBus.getDefault().post(new NotifyEvent(357));
            }
        });
    }

    @Override
    protected void convert(BaseViewHolder helper, TypingLines item) {
        ImageView ivPrev = helper.getView(R.id.iv_prev);
        FrameLayout flContent = helper.getView(R.id.fl_content);
        // Previews are scaled to fit inside the view, whereas the background list crops them.
        ivPrev.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        RequestOptions options = new RequestOptions()
                .placeholder(R.drawable.ic_default_black)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .centerInside();
        ImageLoader.loadImageWithOptions(getContext(), item.getPre_img(), ivPrev, options);
        // getId() must be non-null for this comparison.
        if (item.getId().equals(selectedId)) {
            flContent.setBackgroundResource(R.drawable.btn_red_normal_select);
        } else {
            flContent.setBackgroundResource(R.drawable.btn_red_normal_unselect);
        }
        helper.setText(R.id.tv_wing_name, item.getTitle());
    }

    /**
     * Does nothing if no row was ever tapped, since the downloader is created only on the first
     * tap.
     */
    public void release() {
        if (downloader != null) {
            downloader.release();
        }
    }
}
