/*
 * Lists label stickers in a RecyclerView and, on tap, prepares the chosen label for the text
 * editor. onBindViewHolder loads each preview with Glide. A tap goes through downloadLabelItem,
 * which uses pathInDir to build target paths for the background image and up to three fonts. It
 * downloads them if the image is missing, then hands off to applyLabelStyle. applyLabelStyle
 * records the item in a LabelCache, turns each present text info into a ShotImageTextStyle2 via
 * buildTextStyle, and starts the editor through TextSetParams2. A first item without a preview
 * stands for a plain text entry.
 */
package com.valtara.timeline.fragment.label;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import com.syriRa.VCore.net.download.DownloadManager;
import com.syrira.common.utils.util.DensityUtils;
import com.syrira.common.utils.util.FileUtils2;
import com.valtara.timeline.R;
import com.valtara.timeline.bean.media.LabelItem;
import com.valtara.timeline.bean.media.LabelTextInfoBean;
import com.valtara.timeline.common.ShotImageTextStyle2;
import com.valtara.timeline.common.StoragePaths;
import com.valtara.timeline.common.TextSetParams2;
import com.valtara.timeline.ui.label.LabelCache;
import com.valtara.timeline.widget.SelectLabelDlg;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class LabelAdapter2 extends RecyclerView.Adapter<LabelAdapter2.LabelViewHolder> {
    /**
     * Held by reference, so a caller that adds to the same list and notifies the adapter shows the
     * new rows.
     */
    List<LabelItem> items;
    Context context;
    /**
     * Created on the first download and reused for later taps; its constructor needs the context
     * as an Activity.
     */
    private DownloadManager downloader;

    public LabelAdapter2(List<LabelItem> items, Context context, SelectLabelDlg selectLabelDlg) {
        this.items = items;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(LabelViewHolder holder, final int position) {
        final LabelItem item = items.get(position);
        // An empty preview at position 0 is the plain-text entry: a built-in icon with 20dp
        // padding, fitted with centerInside.
        if (TextUtils.isEmpty(item.pre_img) && position == 0) {
            holder.imageView.setPadding(DensityUtils.dp2px(20f), DensityUtils.dp2px(20f),
                    DensityUtils.dp2px(20f), DensityUtils.dp2px(20f));
            RequestBuilder<Drawable> requestBuilder = Glide.with(context)
                    .load(R.drawable.ic_default_tag_1);
            RequestOptions rOption=  new RequestOptions();
            rOption =rOption.centerInside();
            requestBuilder.apply(rOption);
            requestBuilder.into(holder.imageView);
        } else if (!TextUtils.isEmpty(item.pre_img)){
            holder.imageView.setPadding(0, 0, 0, 0);
            RequestBuilder<Drawable> requestBuilder = Glide.with(context).load(item.pre_img);
            RequestOptions rOption=  new RequestOptions();
            rOption =rOption.centerCrop();
            requestBuilder.apply(rOption);
            requestBuilder.into(holder.imageView);
        }
        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(TextUtils.isEmpty(item.pre_img) && position == 0){ //点击默认第一项
                    // Opens the editor with a fixed style (size 40, white, align "1") and no
                    // background image, skipping any download.
                    ShotImageTextStyle2 textStyle = new ShotImageTextStyle2();
                    textStyle.setSize(40f);
                    textStyle.setColor("#ffffff");
                    textStyle.setAlign("1");
                    TextSetParams2.builder().setTextStyle(textStyle).setSupportVerAlign(false)
                            .setStyleFromAV(false).setContentBgImgPath(null).start(context);
                   return;
                }
                // Read again from the list at tap time, not taken from the item captured at bind.
                LabelItem labelDataBean = items.get(position);
                downloadLabelItem(labelDataBean);
            }
        });
    }

    private void downloadLabelItem(final LabelItem item) {
        final String fileName = item.id + ".png";
        // The background image name is "tag_" plus the item id, e.g. id 12 gives tag_12.png in the
        // trans-video directory. A null from pathInDir stops the whole tap.
        final String imagePath = pathInDir(StoragePaths.getInstance().getTransVideoDir(), "tag_" + fileName);
        if (imagePath == null) {
            return;
        }
        final LabelTextInfoBean text1_info = item.text1_info;
        final LabelTextInfoBean text2_info = item.text2_info;
        final LabelTextInfoBean text3_info = item.text3_info;
        String t1FontPath = null;
        if (text1_info != null && !TextUtils.isEmpty(text1_info.font_file_path)) { //t1
            String font2Name = text1_info.font_file_path;
            // The font file name is font_file_name plus everything from the last dot of
            // font_file_path. For example, name "Bold" and a path ending in ".ttf" give Bold.ttf
            // in the fonts directory.
            String name2 = font2Name.substring(font2Name.lastIndexOf("."), font2Name.length());
            name2 = text1_info.font_file_name + name2;
            t1FontPath = pathInDir(StoragePaths.getInstance().getFontsDir(), name2);
        }
        String t2FontPath = null;
        if (text2_info != null && !TextUtils.isEmpty(text2_info.font_file_path)) { //t2
            String font2Name = text2_info.font_file_path;
            String name2 = font2Name.substring(font2Name.lastIndexOf("."), font2Name.length());
            name2 = text2_info.font_file_name + name2;
            t2FontPath = pathInDir(StoragePaths.getInstance().getFontsDir(), name2);
        }
        String t3FontPath = null;
        if (text3_info != null && !TextUtils.isEmpty(text3_info.font_file_path)) { //t3
            String font2Name = text3_info.font_file_path;
            String name2 = font2Name.substring(font2Name.lastIndexOf("."), font2Name.length());
            name2 = text3_info.font_file_name + name2;
            t3FontPath = pathInDir(StoragePaths.getInstance().getFontsDir(), name2);
        }
        final String t1Path = t1FontPath;
        final String t2Path = t2FontPath;
        final String t3Path = t3FontPath;
        List<DownloadManager.DownloadItem> items1 = new ArrayList<>(); // 要下载的任务列表
        DownloadManager.DownloadItem ditem1 = new DownloadManager.DownloadItem();
        // The background image is always the first download; each font follows only when its path
        // was resolved.
        ditem1.setUrl(item.content_img);
        ditem1.setFilePath(imagePath);
        items1.add(ditem1);
        if (t1FontPath != null) { //t1
            ditem1 = new DownloadManager.DownloadItem();
            ditem1.setUrl(text1_info.font_file_path);
            ditem1.setFilePath(t1FontPath);
            items1.add(ditem1);
        }
        if (t2FontPath != null) {//t2
            ditem1 = new DownloadManager.DownloadItem();
            ditem1.setUrl(text2_info.font_file_path);
            ditem1.setFilePath(t2FontPath);
            items1.add(ditem1);
        }
        if (t3FontPath != null) {//t3
            ditem1 = new DownloadManager.DownloadItem();
            ditem1.setUrl(text3_info.font_file_path);
            ditem1.setFilePath(t3FontPath);
            items1.add(ditem1);
        }
        // Only the background image decides whether to download; when it already exists, the
        // computed font paths are passed on directly.
        if (FileUtils2.isFileExists(imagePath)) {
            applyLabelStyle(item, imagePath, t1Path, t2Path, t3Path);
        } else {
            if (downloader == null) {
                downloader = new DownloadManager((Activity) context);
            }
            // The style is applied from the onSuccess callback, after the batch completes.
            downloader.downloadAll(items1, new DownloadManager.DownloadCallback() {
                @Override
                public void onSuccess() {
                    applyLabelStyle(item, imagePath, t1Path, t2Path, t3Path);
                }
            });
        }
    }

    /**
     * Joins dir and name, then returns the joined path only if its canonical form lies inside the
     * canonical dir. A name such as "../x" that resolves outside the dir, or a failed
     * canonicalization, yields null.
     */
    private static String pathInDir(String dir, String name) {
        String path = dir + "/" + name;
        try {
            String basePath = new File(dir).getCanonicalPath();
            String targetPath = new File(path).getCanonicalPath();
            // The separator is appended before the prefix test, so a sibling such as
            // "/data/fonts2" does not count as inside "/data/fonts".
            if (!targetPath.startsWith(basePath.endsWith(File.separator) ? basePath : basePath + File.separator)) {
                return null;
            }
        } catch (IOException e) {
            return null;
        }
        // Returns the joined path as built, not targetPath.
        return path;
    }

    /**
     * Maps one text info onto a ShotImageTextStyle2. Size, color and alignment are always set; the
     * other fields are set only when their source fields are present.
     */
    private ShotImageTextStyle2 buildTextStyle(LabelTextInfoBean textInfo, String fontFilePath) {
        ShotImageTextStyle2 textShader = new ShotImageTextStyle2();
        textShader.setSize(textInfo.getText_size());
        textShader.setColor(textInfo.getTextColor());
        // Stroke needs both a color and a width. The width string is parsed and scaled by 1.5, so
        // "2" becomes 3.0.
        if (!TextUtils.isEmpty(textInfo.getStrokeColor()) && !TextUtils.isEmpty(textInfo.stroke_width)) {
            textShader.setBorderColor(textInfo.getStrokeColor());
            textShader.setBorderWidth(Float.parseFloat(textInfo.stroke_width) * 1.5f);
        }
        // Projection type "0" means no shadow, the same as an empty type.
        if (!TextUtils.isEmpty(textInfo.projection_type) && !"0".equals(textInfo.projection_type)) {
            textShader.setShadowType(textInfo.projection_type);
            textShader.setShadowColor(textInfo.getShadowColor());
            textShader.setShadowAlpha(textInfo.getShadowAlpha());
            textShader.setShadowDx(textInfo.getShadowDx());
            textShader.setShadowDy(textInfo.getShadowDy());
            textShader.setShadowRadius(textInfo.getShadowRadius());
        }
        // Font name and font file are set together, and only when a font path was resolved for
        // this slot.
        if (!TextUtils.isEmpty(fontFilePath)) {
            textShader.setFontName(textInfo.font_name);
            textShader.setTypeFaceFilePath(fontFilePath);
        }
        if (!TextUtils.isEmpty(textInfo.content)) { //内容不为空 设置内容
            textShader.setPhotoDesc(textInfo.content);
        }
        textShader.setAlign(textInfo.getAlign_type());
        return textShader;
    }

    private void applyLabelStyle(LabelItem item, String imagePath, String t1Path, String t2Path,
                                 String t3Path) {
        // This runs after an async download, so the Activity may already be gone; in that case the
        // editor is not started.
        if (context == null) return;
        if (((Activity) context).isDestroyed() || ((Activity) context).isFinishing()) return;
        // Uses the same capacity, 30, as the cache LabelStickerFragment reads for its latest tab.
        final LabelCache labelCache = new LabelCache(30);
        labelCache.addItem(item);
        LabelTextInfoBean text1_info = item.text1_info;
        LabelTextInfoBean text2_info = item.text2_info;
        LabelTextInfoBean text3_info = item.text3_info;
        // Each of the three text slots is filled only when its info exists, using the font path
        // resolved for that slot.
        TextSetParams2 builder = TextSetParams2.builder().setSupportTxtSize(true)
                .setContentBgImgPath(imagePath).setIsFullWidth(item.IsFullWidth());
        if (text1_info != null) {
            builder.setTagTextStyle1(buildTextStyle(text1_info, t1Path));
            builder.setTagTextInfoBean1(text1_info);
        }
        if (text2_info != null) {
            builder.setTagTextStyle2(buildTextStyle(text2_info, t2Path));
            builder.setTagTextInfoBean2(text2_info);
        }
        if (text3_info != null) {
            builder.setTagTextStyle3(buildTextStyle(text3_info, t3Path));
            builder.setTagTextInfoBean3(text3_info);
        }
        builder.startForTag(context, false);
    }

    @NonNull
    @Override
    public LabelViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_recycler_label_sticker, parent, false);
        LabelViewHolder holder = new LabelViewHolder(v);
        return holder;
    }

    public class LabelViewHolder extends RecyclerView.ViewHolder {
        TextView titleView;
        ImageView imageView;

        public LabelViewHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.imageView);
            titleView = (TextView) itemView.findViewById(R.id.tvTitle);
        }

    }
}
