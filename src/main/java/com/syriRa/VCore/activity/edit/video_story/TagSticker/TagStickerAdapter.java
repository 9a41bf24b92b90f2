/*
 * Lists tag stickers in a RecyclerView and turns a tap into a launch of the text editor. Each
 * preview loads through Glide. A tap on an ordinary item runs applyTagItem, which builds local
 * paths for the tag's background image and up to three fonts. It downloads them through a
 * MaterialDownloader, created on first need, unless the image file is already on disk, then calls
 * openTagEditor. openTagEditor records the item in TagStickerHistory, turns each present text info
 * into a ShotImageTextStyle with buildTextStyle, and starts the editor through TextSetParams.
 * Position 0 without a preview image acts as a plain-text entry that opens the editor with a fixed
 * default style.
 */
package com.syriRa.VCore.activity.edit.video_story.TagSticker;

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

import com.android.anima.model.ShotImageTextStyle;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import com.syriRa.VCore.R;
import com.syriRa.VCore.activity.edit.edit_txt.TextSetParams;
import com.syriRa.VCore.activity.make_ae.MaterialDownloader;
import com.syriRa.VCore.core.DirectoryManager;
import com.syriRa.VCore.entity.TagItem;
import com.syriRa.VCore.entity.TagTextInfoBean;
import com.syrira.common.utils.util.FileUtils2;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class TagStickerAdapter extends RecyclerView.Adapter<TagStickerAdapter.TagStickerViewHolder> {

    /**
     * Created on the first download and reused for later ones. Its constructor receives the
     * adapter's context cast to Activity, so the adapter must be built with an Activity whenever a
     * download can happen.
     */
    private MaterialDownloader materialLoader;

    /**
     * Caches the preview image and title views looked up in item_recycler_tag_sticker, so binding
     * does not repeat findViewById.
     */
    public class TagStickerViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;
        TextView titleView;

        public TagStickerViewHolder(@NonNull View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.imageView);
            titleView = itemView.findViewById(R.id.tvTitle);
        }



    }

    /**
     * Used for Glide requests, analytics events and launching the editor.
     */
    Context context;
    /**
     * Stored as passed in, not copied; getItemCount and the click handler read it directly.
     */
    List<TagItem> items;

    public TagStickerAdapter(Context context, List<TagItem> items) {
        this.context = context;
        this.items = items;
    }

    /**
     * 应用标签样式并打开文字编辑器
     */
    private void applyTagItem(TagItem tagItem) {
        // The background image is cached per tag id, so id 12 maps to <transVideoDir>/tag_12.png.
        // Whether this file exists later decides if anything is downloaded.
        String transDir = DirectoryManager.getInstance().getTransVideoDir();
        final String imageSavePath = transDir + "/tag_" + tagItem.id + ".png";

        // 获取各个文本样式
        TagTextInfoBean info1 = tagItem.text1_info;
        TagTextInfoBean info2 = tagItem.text2_info;
        TagTextInfoBean info3 = tagItem.text3_info;

        final String fontPath1;
        if (info1 != null && !TextUtils.isEmpty(info1.font_file_path)) {
            String path = info1.font_file_path;
            // The local font file keeps the remote file's extension: a font_file_path ending in
            // .ttf with font_file_name Bold gives <fontsDir>/Bold.ttf. A path with no dot makes
            // lastIndexOf return -1, and substring(-1) throws StringIndexOutOfBoundsException.
            String ext = path.substring(path.lastIndexOf("."));
            String fontFileName1 = info1.font_file_name + ext;
            fontPath1 = DirectoryManager.getInstance().getFontsDir() + "/" + fontFileName1;
        } else {
            // Null tells buildTextStyle to leave the typeface unset for this slot.
            fontPath1 = null;
        }

        final String fontPath2;
        if (info2 != null && !TextUtils.isEmpty(info2.font_file_path)) {
            String path = info2.font_file_path;
            // Same derivation as for the first slot.
            String ext = path.substring(path.lastIndexOf("."));
            String fontFileName2 = info2.font_file_name + ext;
            fontPath2 = DirectoryManager.getInstance().getFontsDir() + "/" + fontFileName2;
        } else {
            fontPath2 = null;
        }

        final String fontPath3;
        if (info3 != null && !TextUtils.isEmpty(info3.font_file_path)) {
            String path = info3.font_file_path;
            // Same derivation as for the first slot.
            String ext = path.substring(path.lastIndexOf("."));
            String fontFileName3 = info3.font_file_name + ext;
            fontPath3 = DirectoryManager.getInstance().getFontsDir() + "/" + fontFileName3;
        } else {
            fontPath3 = null;
        }

        // 准备下载任务
        List<MaterialDownloader.DownloadTask> tasks = new ArrayList<>();
        // The image task always comes first. A font task follows only for a slot with a font URL,
        // so the list holds one to four tasks.
        MaterialDownloader.DownloadTask imageTask = new MaterialDownloader.DownloadTask();
        imageTask.setUrl(tagItem.content_img);
        imageTask.setFilePath(imageSavePath);
        tasks.add(imageTask);

        if (info1 != null && !TextUtils.isEmpty(info1.font_file_path)) {
            MaterialDownloader.DownloadTask font1Task = new MaterialDownloader.DownloadTask();
            font1Task.setUrl(info1.font_file_path);
            font1Task.setFilePath(fontPath1);
            tasks.add(font1Task);
        }

        if (info2 != null && !TextUtils.isEmpty(info2.font_file_path)) {
            MaterialDownloader.DownloadTask font2Task = new MaterialDownloader.DownloadTask();
            font2Task.setUrl(info2.font_file_path);
            font2Task.setFilePath(fontPath2);
            tasks.add(font2Task);
        }

        if (info3 != null && !TextUtils.isEmpty(info3.font_file_path)) {
            MaterialDownloader.DownloadTask font3Task = new MaterialDownloader.DownloadTask();
            font3Task.setUrl(info3.font_file_path);
            font3Task.setFilePath(fontPath3);
            tasks.add(font3Task);
        }

        // 检查是否需要下载
        if (FileUtils2.isFileExists(imageSavePath)) {
            // 已存在，直接应用
            MobclickAgent.onEvent(context.getApplicationContext(),"Click_MaterialUseNb","故事视频标签");
            // Only the image file is checked. When it exists, the editor opens at once, and the
            // font files are neither checked nor downloaded in this branch.
            openTagEditor(tagItem, imageSavePath, fontPath1, fontPath2, fontPath3);
        } else {
            // 需要下载
            if (materialLoader == null) {
                // The cast needs the adapter's context to be an Activity.
                materialLoader = new MaterialDownloader((Activity) context);
            }

            // All tasks go out as one batch. The editor opens from onComplete and logs the same
            // analytics event as the cached path.
            materialLoader.downloadAllWithProgress(tasks, new MaterialDownloader.DownloadCallback() {
                @Override
                public void onComplete() {
                    MobclickAgent.onEvent(context.getApplicationContext(),"Click_MaterialUseNb","故事视频标签");
                    openTagEditor(tagItem, imageSavePath, fontPath1, fontPath2, fontPath3);
                }
            });
        }
    }

    /**
     * 构建文本样式对象
     */
    private ShotImageTextStyle buildTextStyle(TagTextInfoBean textInfo, String fontPath) {
        // Maps one TagTextInfoBean onto a ShotImageTextStyle; textInfo must be non-null. Size,
        // colour and alignment are always copied, while border, shadow, font and prefilled text
        // are set only when their source fields are present.
        ShotImageTextStyle style = new ShotImageTextStyle();

        // 基本样式
        style.setSize(textInfo.getText_size());

        // 设置字体颜色
        style.setColor(textInfo.getTextColor());
        
        // 设置边框参数
        if(!TextUtils.isEmpty(textInfo.getStrokeColor())&&!TextUtils.isEmpty(textInfo.stroke_width)) {
            style.setBorderColor(textInfo.getStrokeColor());
            // stroke_width is a string scaled by 1.5, so "2" gives a border width of 3.0. A
            // non-numeric value throws NumberFormatException.
            style.setBorderWidth(Float.parseFloat(textInfo.stroke_width)*1.5f);
        }
        // 设置阴影参数
        if(!TextUtils.isEmpty(textInfo.projection_type)&&!"0".equals(textInfo.projection_type)) {
            // The shadow is applied only when projection_type is set and is not "0", so "0" means
            // no shadow.
            style.setShadowType(textInfo.projection_type);
            style.setShadowColor(textInfo.getShadowColor());
            style.setShadowAlpha(textInfo.getShadowAlpha());
            style.setShadowDx(textInfo.getShadowDx());
            style.setShadowDy(textInfo.getShadowDy());
            style.setShadowRadius(textInfo.getShadowRadius());
        }

        // 字体文件路径
        if (!TextUtils.isEmpty(fontPath)) {
            // The font name and the typeface path are set together, and only when a local font
            // path was derived for this slot.
            style.setFontName(textInfo.font_name);
            style.setTypeFaceFilePath(fontPath);
        }

        // 预填充文字
        if (!TextUtils.isEmpty(textInfo.content)) {
            // Prefills the editor with the tag's sample text.
            style.setPhotoDesc(textInfo.content);
        }

        // 设置对齐方式
        style.setAlign(textInfo.getAlign_type());

        return style;
    }

    /**
     * 打开文字编辑器
     */
    private void openTagEditor(TagItem tagItem, String bgImagePath,
                               String fontPath1, String fontPath2, String fontPath3) {
        // 添加到历史记录
        new TagStickerHistory(30).addToHistory(tagItem);

        // The item is already saved to a history capped at 30 entries before the editor starts, so
        // it is recorded whether or not the user finishes editing.
        TagTextInfoBean info1 = tagItem.text1_info;
        TagTextInfoBean info2 = tagItem.text2_info;
        TagTextInfoBean info3 = tagItem.text3_info;

        // The background image and the full-width flag come from the tag, and text size stays
        // adjustable. Each of the three slots below adds its style and raw bean only when that
        // info is present, so missing slots stay unset.
        TextSetParams paramsBuilder = TextSetParams.builder()
                .setSupportTxtSize(true)
                .setContentBgImgPath(bgImagePath)
                .setIsFullWidth(tagItem.IsFullWidth())
                ;

        // 设置第一个文本样式

            if (info1 != null) {
                paramsBuilder.setTagTextStyle1(buildTextStyle(info1, fontPath1));
                paramsBuilder.setTagTextInfoBean1(info1);
            }


        // 设置第二个文本样式
            if (info2!=null) {
                paramsBuilder.setTagTextStyle2(buildTextStyle(info2, fontPath2));
                paramsBuilder.setTagTextInfoBean2(info2);
            }


        // 设置第三个文本样式
        if (info3!=null){
            paramsBuilder.setTagTextStyle3(buildTextStyle(info3, fontPath3));
            paramsBuilder.setTagTextInfoBean3(info3);
        }


        paramsBuilder.startForTag(context,false);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull TagStickerViewHolder holder, int position) {
        TagItem tagItem = items.get(position);

        // Three cases: the first item without a preview shows the built-in default tag icon, an
        // item with a preview URL loads it center-cropped, and any other item clears the view so a
        // recycled holder does not keep an old image.
        if(TextUtils.isEmpty(tagItem.pre_img)&&position==0){
            RequestBuilder<Drawable> load = Glide.with(context).load(R.mipmap.ic_default_tag);
            load.apply(new RequestOptions().centerCrop());
            load.into(holder.imageView);
        }else if(!TextUtils.isEmpty(tagItem.pre_img)){
            RequestBuilder<Drawable> load = Glide.with(context).load(tagItem.pre_img);
            load.apply(new RequestOptions().centerCrop());
            load.into(holder.imageView);
        }else{
            Glide.with(context).clear(holder.imageView);
        }
        // A new listener is set on each bind and captures that bind's position.
        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same test as the image choice above. It opens a blank editor with size 40, white
                // text, align "1", no background image, no vertical-alignment option and no style
                // from AV.
                if(TextUtils.isEmpty(tagItem.pre_img)&&position==0){
                    ShotImageTextStyle textStyle = new ShotImageTextStyle();
                    textStyle.setSize(40f);
                    textStyle.setColor("#ffffff");
                    textStyle.setAlign("1");
                    TextSetParams builder = TextSetParams.builder().setTextStyle(textStyle)
                            .setSupportVerAlign(false)
                            .setStyleFromAV(false)
                            .setContentBgImgPath(null);
                    builder.start(context);
                }else {
                    // 应用标签样式，必要时先下载图片和字体
                    TagItem item = items.get(position);
                    MobclickAgent.onEvent(context.getApplicationContext(),"Click_Story_Label_Text", item.id);
                    applyTagItem(item);
                }
            }
        });
    }

    @NonNull
    @Override
    public TagStickerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // attachToRoot is false because RecyclerView attaches item views itself.
        View view = inflater.inflate(R.layout.item_recycler_tag_sticker, parent, false);
        TagStickerViewHolder tagStickerViewHolder = new TagStickerViewHolder(view);
        return tagStickerViewHolder;
    }
}
