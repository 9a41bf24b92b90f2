/*
 * Shows colourful-text mask options and, on tap, writes the chosen mask into the shared subtitle
 * style held by AVFileEditor. Position 0 turns the mask off. Any other item has up to three images
 * that are cached under the colours-animation directory, and only the missing ones are downloaded
 * before the style is updated. Both paths store the style back and post NotifyEvent 357 on the
 * default EventBus. selectedIndex drives both the highlight drawn in convert and the index saved
 * into the style.
 */
package com.syriRa.VCore.activity.edit.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.android.anima.model.ShotTxtAppStyle;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.syriRa.VCore.R;
import com.syriRa.VCore.activity.edit.core.AVFileEditor;
import com.syriRa.VCore.activity.make_ae.MaterialDownloader;
import com.syriRa.VCore.core.DirectoryManager;
import com.syriRa.VCore.entity.ColorsAniItem;
import com.syriRa.VCore.entity.eventbus.NotifyEvent;
import com.syriRa.VCore.net.ImageLoader;
import com.syrira.common.utils.util.FileUtils2;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class ColorsAniAdapter extends BaseQuickAdapter<ColorsAniItem, BaseViewHolder> {
    /**
     * Adapter position of the highlighted item; 0 is the no-mask entry and is also the initial
     * selection.
     */
    private int selectedIndex = 0;

    /**
     * Created on the first tap that needs a download, from the adapter context cast to Activity,
     * and freed by release.
     */
    MaterialDownloader downloader;

    public ColorsAniAdapter() {
        super(R.layout.item_recycler_ani, null);
        setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The highlight moves and the list redraws before the style is applied, so the new
                // selection shows even while a download is still running.
                selectedIndex = position;
                notifyDataSetChanged();
                applyStyle(position);
            }
        });
    }

    private void applyStyle(int position) {
        ShotTxtAppStyle style = AVFileEditor.getInstance().getSubtitleStyle();
        // The index is stored before the early return, so the no-mask choice is remembered as
        // well.
        style.txtMaskColorsIndex = selectedIndex;

        if(selectedIndex ==0){ //第一项表示不使用炫彩效果
            // Shader mode 0 switches the mask off; mask paths already in the style are left as
            // they were.
            style.txtMaskShaderMode = 0;
            AVFileEditor.getInstance().setSubtitleStyle(style);
            EventBus.getDefault().post(new NotifyEvent(357));
            return;
        }

        ColorsAniItem data = getItem(position);
        if(data == null) return;
        // The analytics click event is tagged with the item id and is only logged for real mask
        // items, never for position 0.
        MobclickAgent.onEvent(getContext().getApplicationContext(),"Click_Colorful_Animation",data.getId());

        // A local name is dir + "xuancaiani_" + id + "_" + source file name without extension +
        // ".png". For example, id 12 and a URL ending in glow.jpg give .../xuancaiani_12_glow.png,
        // whatever the remote extension.
        String colorsAniDir = DirectoryManager.getInstance().getColorsAniDir();
        // Slots without a URL stay empty strings and are passed to setMaskTxtParams that way.
        String content_img1 = "";
        String content_img2 = "";
        String content_img3 = "";
        List<MaterialDownloader.DownloadTask> downloadTasks = new ArrayList<>();

        if(!TextUtils.isEmpty(data.getContent_img1())){
            content_img1 = colorsAniDir + "xuancaiani_"+data.getId()
                    + "_" + FileUtils2.getFileNameNoExtension(data.getContent_img1()) + ".png";
            // Files already on disk are reused, so a second tap on the same item queues no task.
            if(!FileUtils2.isFileExists(content_img1)){
                MaterialDownloader.DownloadTask task1 = new MaterialDownloader.DownloadTask();
                task1.setUrl(data.getContent_img1());
                task1.setFilePath(content_img1);
                downloadTasks.add(task1);
            }
        }

        if(!TextUtils.isEmpty(data.getContent_img2())){
            content_img2 = colorsAniDir + "xuancaiani_"+data.getId()
                    + "_" + FileUtils2.getFileNameNoExtension(data.getContent_img2())+ ".png";
            if(!FileUtils2.isFileExists(content_img2)){
                MaterialDownloader.DownloadTask task2 = new MaterialDownloader.DownloadTask();
                task2.setUrl(data.getContent_img2());
                task2.setFilePath(content_img2);
                downloadTasks.add(task2);
            }
        }

        if(!TextUtils.isEmpty(data.getContent_img3())){
            content_img3 = colorsAniDir + "xuancaiani_"+data.getId()
                    + "_" + FileUtils2.getFileNameNoExtension(data.getContent_img3())+ ".png";
            if(!FileUtils2.isFileExists(content_img3)){
                MaterialDownloader.DownloadTask task3 = new MaterialDownloader.DownloadTask();
                task3.setUrl(data.getContent_img3());
                task3.setFilePath(content_img3);
                downloadTasks.add(task3);
            }
        }

        // Every needed image is already cached, so the style is applied at once on the calling
        // thread.
        if(downloadTasks.size() == 0){
            style.setMaskTxtParams(data.getType(), content_img1, content_img2, content_img3);
            style.setMaskImgUrl(data.getContent_img1(), data.getContent_img2(), data.getContent_img3());
            AVFileEditor.getInstance().setSubtitleStyle(style);
            EventBus.getDefault().post(new NotifyEvent(357));

        }else {
            if (downloader == null) {
                downloader = new MaterialDownloader((Activity) getContext());
            }
            // These copies are needed because the anonymous callback can only capture effectively
            // final locals.
            final String finalContent_img1 = content_img1;
            final String finalContent_img2 = content_img2;
            final String finalContent_img3 = content_img3;
            // The style object read at the top is captured, and it is stored and the event posted
            // only from onComplete.
            downloader.downloadAllWithProgress(downloadTasks, new MaterialDownloader.DownloadCallback() {
                @Override
                public void onComplete() {
                    style.setMaskTxtParams(data.getType(), finalContent_img1, finalContent_img2, finalContent_img3);
                    style.setMaskImgUrl(data.getContent_img1(), data.getContent_img2(), data.getContent_img3());
                    AVFileEditor.getInstance().setSubtitleStyle(style);
                    EventBus.getDefault().post(new NotifyEvent(357));
                }
            });
        }

    }

    @Override
    protected void convert(BaseViewHolder helper, ColorsAniItem item) {
        ImageView imageView = helper.getView(R.id.imageView);

        // Position 0 shows a fixed "none" preview instead of the item's own preview image.
        if(helper.getAdapterPosition() == 0){
            ImageLoader.loadImageWithBlackPlaceholder(getContext(),"https://media.appcdn.example/gif_colors_txt_none.png", imageView);
        }else {
            ImageLoader.loadImageWithGrayPlaceholder(getContext(), item.getPre_img(), imageView);
        }
        if(helper.getAdapterPosition() == selectedIndex){
            imageView.setBackgroundResource(R.drawable.btn_shoot_video_trans_normal_select);
        }else {
            imageView.setBackgroundResource(R.drawable.btn_trans_normal_unselect);
        }
    }

    /**
     * Call this when the host is torn down, so that a downloader created by a tap is released.
     */
    public void release(){
        if(downloader != null)
            downloader.release();
    }

    /**
     * Lets the host restore a saved selection; it only moves the highlight and does not apply any
     * style.
     */
    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
        notifyDataSetChanged();
    }
}
