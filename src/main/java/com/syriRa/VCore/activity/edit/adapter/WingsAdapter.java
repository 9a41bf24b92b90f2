/*
 * Lists dynamic text-background options and, on tap, downloads and unzips the chosen frame
 * sequence, then hands the frame paths, sorted by name, to an AnimateParam. Nothing is applied
 * until setAnimateParam supplies that object, which also seeds the selected index. An item with no
 * content image clears the frame list. A download that finishes after the user picked another item
 * is dropped by comparing it with the index captured at request time.
 */
package com.syriRa.VCore.activity.edit.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.syriRa.VCore.R;
import com.syriRa.VCore.activity.make_ae.MaterialDownloader;
import com.syriRa.VCore.core.DirectoryManager;
import com.syriRa.VCore.entity.Wings;
import com.syriRa.VCore.net.ImageLoader;
import com.syriRa.VCore.view.textScene.AnimateParam;
import com.syrira.common.tools.ZipUtils;
import com.syrira.common.utils.util.FileUtils2;

import java.io.File;
import java.util.ArrayList;

public class WingsAdapter extends BaseQuickAdapter<Wings, BaseViewHolder> {
    /**
     * Position highlighted in convert and written into the AnimateParam.
     */
    private int selectedIndex = 0;

    MaterialDownloader downloader;

    AnimateParam animateParam;

    public WingsAdapter() {
        super(R.layout.item_recycler_ani, null);
        setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                selectedIndex = position;
                notifyDataSetChanged();
                applyDynamicBg(getItem(position));
            }
        });
    }

    private void applyDynamicBg(Wings wings) {
        // Without an AnimateParam, a tap only moves the highlight.
        if(animateParam==null) return;

        // The index is stored before the download starts, so the AnimateParam holds the new index
        // even while the frames are still loading.
        animateParam.setTxtDynamicBgIndex(selectedIndex);
        if(TextUtils.isEmpty(wings.getContent_img())){
            animateParam.setTxtDynamicBgPathList(null);
            return;
        }

        if (downloader == null)
            downloader = new MaterialDownloader((Activity) getContext());

        String digitWingsUrl = wings.getContent_img();
        String subtitleDir = DirectoryManager.getInstance().getSubtitleDir();
        // Frames are unpacked into <subtitle dir>/dynamic_bg_<id>, and the archive is saved next
        // to it with .zip appended; for example, id 7 gives dynamic_bg_7 and dynamic_bg_7.zip.
        String unzipPath = subtitleDir+"/dynamic_bg_"+wings.getId();
        String zipPath = unzipPath+".zip";
        // A snapshot of the selection at request time, checked in onComplete.
        final int requestedIndex = selectedIndex;
        MaterialDownloader.DownloadTask task = new MaterialDownloader.DownloadTask();
        task.setUrl(digitWingsUrl);
        task.setFilePath(zipPath);
        downloader.download(task, new MaterialDownloader.DownloadCallback() {
            @Override
            public void onComplete() {
                // A later tap has changed the selection, so this result is stale and is ignored.
                if (requestedIndex != selectedIndex) return;
                if (ZipUtils.unzipFile(zipPath, unzipPath)) {
                    // Redraws only after a successful unzip; if the unzip fails, no new frame list
                    // is set.
                    notifyDataSetChanged();
                    //获取序列帧的所有图片
                    File file = new File(unzipPath);
                    ArrayList<String> pictruePath = new ArrayList<>();
                    // Frames are taken in file-name order, and each one is stored as a full path
                    // under unzipPath.
                    ArrayList<String> files = FileUtils2.orderByName(unzipPath);
                    if(file.exists()) {
                        for(int i=0;i<files.size();i++)
                            pictruePath.add(unzipPath+"/"+files.get(i));
                        //将动态背景图片list放进去
                        animateParam.setTxtDynamicBgPathList(pictruePath);
                        // The source URL is recorded alongside the frames.
                        animateParam.setTxtDynamicBgUrl(wings.getContent_img());
                    }
                }
            }
        });
    }

    @Override
    protected void convert(BaseViewHolder helper, Wings item) {
        ImageView imageView = helper.getView(R.id.imageView);

        // Position 0 uses a fixed preview image instead of the item's preview.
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
     * Taps take effect only after this call. animateParam must not be null, since its stored index
     * is read at once to restore the earlier choice.
     */
    public void setAnimateParam(AnimateParam animateParam) {
        this.animateParam = animateParam;
        selectedIndex = animateParam.getTxtDynamicBgIndex();
        notifyDataSetChanged();
    }

}
