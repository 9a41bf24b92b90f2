/*
 * Lists subtitle keyword styles as image buttons. On a tap, it makes sure the fonts for the item's
 * normal text and keyword text are on disk. It then builds a ShotImageTextStyle for each and posts
 * both with a NotifyEvent of code 407. The click hands the item to downloadFonts, which maps each
 * font to a path under the fonts directory and downloads only when a file is missing. applyStyle
 * then calls buildStyle for each part. selectedId is shared by the click flow, setSelectedId and
 * binding, which highlights the matching item.
 */
package com.syriRa.VCore.activity.edit.dlg;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.anima.model.ShotImageTextStyle;
import com.bumptech.glide.Glide;
import com.syriRa.VCore.R;
import com.syriRa.VCore.activity.make_ae.MaterialDownloader;
import com.syriRa.VCore.core.DirectoryManager;
import com.syriRa.VCore.entity.TagItem;
import com.syriRa.VCore.entity.TagTextInfoBean;
import com.syriRa.VCore.entity.eventbus.NotifyEvent;
import com.syrira.common.utils.util.FileUtils2;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 字幕关键字样式Adapter
 */
public class KeyWordStyleAdapter extends RecyclerView.Adapter<KeyWordStyleAdapter.KeyWordViewHolder> {

    /**
     * Starts as "-1". onBindViewHolder treats a selected item with id "-1" differently, swapping
     * its image for ic_color_transport_select instead of setting a background.
     */
    private String selectedId = "-1";
    List<TagItem> items;
    Context context;
    /**
     * Built the first time a download is actually needed, then reused.
     */
    private MaterialDownloader downloader;

    public KeyWordStyleAdapter(Context context, List<TagItem> tagItems) {
        this.context = context;
        this.items = tagItems;
    }

    @Override
    public KeyWordViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_recycler_key_word_style, parent, false);
        return new KeyWordViewHolder(view);
    }

    @Override
    public void onBindViewHolder(KeyWordViewHolder holder, final int positon) {
        final TagItem tagItem = items.get(positon);
        // Items without a preview URL show the ic_color_transport drawable instead.
        if (!TextUtils.isEmpty(tagItem.pre_img)) {
            Glide.with(context).load(tagItem.pre_img).into(holder.imageView);
        } else {
            Glide.with(context).load(R.drawable.ic_color_transport).into(holder.imageView);
        }

        // For the selected item, id "-1" replaces the image itself, while any other id only gets
        // the selected background. Unselected items get the unselect background.
        if (selectedId.equals(tagItem.id)) {
            if ("-1".equals(selectedId)) {
                Glide.with(context).load(R.drawable.ic_color_transport_select).into(holder.imageView);
            } else {
                holder.imageView.setBackgroundResource(R.drawable.btn_shoot_video_trans_normal_select);
            }
        } else {
            holder.imageView.setBackgroundResource(R.drawable.btn_trans_normal_unselect);
        }

        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final TagItem a = items.get(positon);
                //下载字体文件
                downloadFonts(a);
            }
        });

    }

    /**
     * path1 and path2 stay null when the matching info bean or its font URL is missing, or when
     * fontPath rejects the name. A null path adds no task and leaves that part's style without a
     * typeface.
     */
    private void downloadFonts(final TagItem a) {
        final TagTextInfoBean font1 = a.text1_info;
        final TagTextInfoBean font2 = a.text2_info;
        //字体存储路径 普通样式
        String path1 = null;
        //关键词样式路径
        String path2 = null;
        if (null != font1 && !TextUtils.isEmpty(font1.font_file_path)) {
            // The suffix is everything from the last dot of the URL, so "fonts/b.ttf" with
            // font_file_name "Hei" gives "Hei.ttf". The URL must contain a dot: otherwise
            // lastIndexOf returns -1 and substring throws.
            String suffix = font1.font_file_path;
            suffix = suffix.substring(suffix.lastIndexOf("."));
            String fileName = font1.font_file_name + suffix;
            path1 = fontPath(fileName);
        }
        if (null != font2 && !TextUtils.isEmpty(font2.font_file_path)) {
            String suffix = font2.font_file_path;
            suffix = suffix.substring(suffix.lastIndexOf("."));
            String fileName = font2.font_file_name + suffix;
            path2 = fontPath(fileName);
        }

        // Final copies so the download callback can read them.
        final String capturedPath1 = path1;
        final String capturedPath2 = path2;

        // The task list holds every non-null path, including one whose file is already on disk.
        List<MaterialDownloader.DownloadTask> tasks = new ArrayList<>();
        if (null != path1) {
            MaterialDownloader.DownloadTask task1 = new MaterialDownloader.DownloadTask();
            task1.setUrl(font1.font_file_path);
            task1.setFilePath(path1);
            tasks.add(task1);
        }
        if (null != path2) {
            MaterialDownloader.DownloadTask task2 = new MaterialDownloader.DownloadTask();
            task2.setUrl(font2.font_file_path);
            task2.setFilePath(path2);
            tasks.add(task2);
        }
        // A download runs only if at least one non-null path has no file yet. When both files
        // exist, or both paths are null, the style is applied at once with no download.
        if ((null != capturedPath1 && !FileUtils2.isFileExists(capturedPath1))
                || (null != capturedPath2 && !FileUtils2.isFileExists(capturedPath2))) {
            //下载
            if (null == downloader) {
                // The cast needs the context given to the constructor to be an Activity.
                downloader = new MaterialDownloader((Activity)context);
            }
            downloader.downloadAllWithProgress(tasks
                    , new MaterialDownloader.DownloadCallback() {
                        @Override
                        public void onComplete() {
                            applyStyle(a, capturedPath1, capturedPath2);
                        }
                    });
        } else {
            //都存在不需要下载
            applyStyle(a, capturedPath1, capturedPath2);
        }
    }

    /**
     * Returns the full path for fileName in the fonts directory. It returns null when the
     * canonical form of that file lies outside the directory, or when canonical paths cannot be
     * resolved. For example, "Hei.ttf" gives <fonts dir>/Hei.ttf, while "../Hei.ttf" resolves into
     * the parent folder and gives null.
     */
    private static String fontPath(String fileName) {
        String fontsDir = String.valueOf(DirectoryManager.getInstance().getFontsDir());
        File dir = new File(fontsDir);
        try {
            // The trailing separator keeps a sibling folder whose name begins with the same text
            // from passing the prefix test.
            String base = dir.getCanonicalPath() + File.separator;
            if (!new File(dir, fileName).getCanonicalPath().startsWith(base)) {
                return null;
            }
        } catch (IOException e) {
            return null;
        }
        return fontsDir + "/" + fileName;
    }

    /**
     * Either style is null when its info bean is null, and the event then carries that null.
     */
    private void applyStyle(TagItem a, String path1, String path2) {
        final TagTextInfoBean font1 = a.text1_info;
        final TagTextInfoBean font2 = a.text2_info;
        final ShotImageTextStyle normalStyle = font1 != null ? buildStyle(font1, path1) : null;
        final ShotImageTextStyle keyStyle = font2 != null ? buildStyle(font2, path2) : null;
        //保存
        selectedId = a.id;
        notifyDataSetChanged();
        //通知外部
        EventBus.getDefault().post(new NotifyEvent(407)
                .put("keyWordStyleId", selectedId)
                .put("keyStyle", keyStyle)
                .put("normalStyle", normalStyle));
    }


    /**
     * Fills a style from one info bean. Size, color and alignment are copied in every case;
     * stroke, shadow, typeface and content only when present.
     */
    private ShotImageTextStyle buildStyle(TagTextInfoBean font, String path) {
        ShotImageTextStyle imageTextStyle = new ShotImageTextStyle();
        imageTextStyle.setSize(font.getText_size()); // 字体大小
        imageTextStyle.setColor(font.getTextColor()); // 文字颜色
        // A stroke needs both a color and a width. The width is scaled by 1.5, so "2" becomes
        // 3.0f, and a non-numeric width makes parseFloat throw NumberFormatException.
        if (!TextUtils.isEmpty(font.getStrokeColor()) && !TextUtils.isEmpty(font.stroke_width)) { // 文字描边
            imageTextStyle.setBorderColor(font.getStrokeColor());
            imageTextStyle.setBorderWidth(Float.parseFloat(font.stroke_width) * 1.5f);
        }
        // A projection type that is empty or "0" means no shadow, so none of the shadow fields are
        // set.
        if (!TextUtils.isEmpty(font.projection_type)
                && !"0".equals(font.projection_type)) { //阴影
            imageTextStyle.setShadowType(font.projection_type);
            imageTextStyle.setShadowColor(font.getShadowColor());
            imageTextStyle.setShadowAlpha(font.getShadowAlpha());
            imageTextStyle.setShadowDx(font.getShadowDx());
            imageTextStyle.setShadowDy(font.getShadowDy());
            imageTextStyle.setShadowRadius(font.getShadowRadius());
        }
        // The typeface is set only when a font path was resolved; applyStyle passes null when none
        // was made.
        if (!TextUtils.isEmpty(path)) { //字体
            imageTextStyle.setFontName(font.font_name);
            imageTextStyle.setTypeFaceFilePath(path);
        }
        if (!TextUtils.isEmpty(font.content)) {
            imageTextStyle.setPhotoDesc(font.content); //字幕内容
        }

        imageTextStyle.setAlign(font.getAlign_type());
        return imageTextStyle;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    //由外部设置
    public void setSelectedId(String selectedId) {
        // Refreshes all rows so both the old and the new selection redraw.
        this.selectedId = selectedId;
        notifyDataSetChanged();
    }

    /**
     * Holds the single ImageView that shows the preview and receives clicks.
     */
    public class KeyWordViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;

        public KeyWordViewHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.imageView);
        }
    }
}
