/*
 * Adapter for the background style list. Each row shows a preview and a selected or unselected
 * frame, depending on whether its id equals selectedId. Tapping the "-1" row clears the background
 * in the editor's subtitle style at once. Tapping any other row downloads its font and background
 * image through MaterialDownloader, and only when both downloads complete does it change the
 * selection and store the background's URL and local path in the style. Both paths end by posting
 * NotifyEvent 357.
 */
package com.syriRa.VCore.activity.edit.dlg.typing_dlg;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.android.anima.model.ShotTxtAppStyle;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.syriRa.VCore.R;
import com.syriRa.VCore.activity.edit.core.AVFileEditor;
import com.syriRa.VCore.activity.make_ae.MaterialDownloader;
import com.syriRa.VCore.core.DirectoryManager;
import com.syriRa.VCore.entity.NewSubtitleStyle;
import com.syriRa.VCore.entity.eventbus.NotifyEvent;
import com.syriRa.VCore.net.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class TypingBgAdapter extends BaseQuickAdapter<NewSubtitleStyle, BaseViewHolder> {

    private MaterialDownloader downloader;
    /**
     * The constructor always overwrites this default with its argument.
     */
    private String selectedId = "-1";

    public TypingBgAdapter(String id) {
        super(R.layout.layout_recycler_item_typing_bg, null);
        selectedId = id;
        setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                NewSubtitleStyle item = getItem(position);
                applyStyle(item);
            }
        });
    }

    private void applyStyle(final NewSubtitleStyle item) {
        // The clear row needs no download. It resets the background id, URL and path immediately.
        if ("-1".equals(item.id)) {
            selectedId = item.id;
            notifyDataSetChanged();
            ShotTxtAppStyle style = AVFileEditor.getInstance().getSubtitleStyle();
            style.typingBgId = selectedId;
            style.typingBgUrl = null;
            style.typingBgPath = null;
            AVFileEditor.getInstance().setSubtitleStyle(style);
            EventBus.getDefault().post(new NotifyEvent(357));
            return;
        }
        // The downloader is created on the first non-clear tap. getContext() must be an Activity
        // for this cast to succeed.
        if (downloader == null)
            downloader = new MaterialDownloader((Activity) getContext());

        String font_file_path = item.font_file_path;
        // The extension is taken from the last dot of the font URL. For example, ".../x.ttf" with
        // font_file_name "F1" gives fontsDir/F1.ttf.
        String ext = font_file_path.substring(font_file_path.lastIndexOf("."));
        String fontFileName = item.font_file_name + ext;
        final String fontPath = DirectoryManager.getInstance().getFontsDir() + "/" + fontFileName;
        // With id 12 the file is subtitleStyle_bg12.jpg, or subtitleStyle_bg12.9.png when the URL
        // ends in ".9.png". This keeps the nine-patch suffix that Android recognises by file name.
        String bgName = "subtitleStyle_bg" + item.id + ".jpg";
        String bg_img = item.bg_img;
        if (bg_img.endsWith(".9.png")) {
            bgName = "subtitleStyle_bg" + item.id + ".9.png";
        }
        final String bgPath = DirectoryManager.getInstance().getSubtitleDir() + "/" + bgName;
        // The font task is queued before the background task, and one callback covers both.
        List<MaterialDownloader.DownloadTask> tasks = new ArrayList<>();
        MaterialDownloader.DownloadTask font = new MaterialDownloader.DownloadTask();
        font.setUrl(item.font_file_path);
        font.setFilePath(fontPath);
        tasks.add(font);
        MaterialDownloader.DownloadTask bg = new MaterialDownloader.DownloadTask();
        bg.setUrl(item.bg_img);
        bg.setFilePath(bgPath);
        tasks.add(bg);

        downloader.downloadAllWithProgress(tasks, new MaterialDownloader.DownloadCallback() {
            @Override
            public void onComplete() {
                // Selection moves only after the downloads finish, so the old row stays
                // highlighted while they run or if they never complete.
                selectedId = item.id;
                notifyDataSetChanged();
                ShotTxtAppStyle style = AVFileEditor.getInstance().getSubtitleStyle();
                style.typingBgId = selectedId;
                style.typingBgUrl = item.bg_img;
                style.typingBgPath = bgPath;
                AVFileEditor.getInstance().setSubtitleStyle(style);
                EventBus.getDefault().post(new NotifyEvent(357));
            }
        });
    }

    @Override
    protected void convert(BaseViewHolder helper, NewSubtitleStyle item) {
        ImageView ivPrev = helper.getView(R.id.iv_prev);
        FrameLayout flContent = helper.getView(R.id.fl_content);
        ivPrev.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // The clear row shows a local drawable instead of a remote preview.
        if ("-1".equals(item.id)) {
            Glide.with(getContext()).load(R.drawable.clear_style).into(ivPrev);
        } else {
            RequestOptions options = new RequestOptions()
                    .placeholder(R.drawable.ic_default_black)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .centerInside();
            ImageLoader.loadImageWithOptions(getContext(), item.pre_img, ivPrev, options);
        }
        // item.id must be non-null here, including for the synthetic "-1" row.
        if (item.id.equals(selectedId)) {
            flContent.setBackgroundResource(R.drawable.btn_red_normal_select);
        } else {
            flContent.setBackgroundResource(R.drawable.btn_red_normal_unselect);
        }
    }
}
