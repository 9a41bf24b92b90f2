/*
 * Shows the list of opening animations for a video story and turns a tap into a chosen animation
 * that other screens receive over EventBus. Each click stores the row's position, rebinds the rows
 * so convert can highlight it, and then calls selectAnimation. Row 0 clears the choice. Any other
 * row needs three video files in the trans video directory: if all three are on disk, the event is
 * posted at once. Otherwise only the missing files are downloaded, and the event is posted when
 * the download finishes.
 */
package com.syriRa.VCore.activity.edit.video_story.opening_animation;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.syriRa.VCore.R;
import com.syriRa.VCore.activity.make_ae.MaterialDownloader;
import com.syriRa.VCore.core.DirectoryManager;
import com.syriRa.VCore.entity.OpeningAnimation;
import com.syriRa.VCore.entity.eventbus.NotifyEvent;
import com.syriRa.VCore.net.ImageLoader;
import com.syrira.common.utils.util.FileUtils2;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class OpeningAnimationAdapter extends BaseQuickAdapter<OpeningAnimation, BaseViewHolder> {

    /**
     * Adapter position of the highlighted row, compared against each row's position in convert;
     * the constructor seeds it with its argument as a position, and 0 means the "none" row.
     */
    public int selectedPosition;
    /**
     * Item last resolved by selectAnimation; it is replaced by a fresh object holding local file
     * paths before being posted.
     */
    private OpeningAnimation selectedAnimation;
    /**
     * Created lazily on the first download and reused for later selections.
     */
    private MaterialDownloader downloader;

    public OpeningAnimationAdapter(int selectedId) {
        super(R.layout.item_recycler_open_ani, null);
        this.selectedPosition = selectedId;
        setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The position is stored before rebinding so convert highlights the new row; the
                // selection is then resolved and posted.
                selectedPosition = position;
                OpeningAnimationAdapter.this.notifyDataSetChanged();
                selectAnimation(position);
            }
        });
    }

    @Override
    protected void convert(BaseViewHolder helper, OpeningAnimation item) {
        FrameLayout fl_shape = helper.getView(R.id.fl_shape);
        ImageView imageView = helper.getView(R.id.imageView);
        TextView tvTitle = helper.getView(R.id.tvTitle);

        // Row 0 is always the "no animation" choice: its item data is ignored and a bundled icon
        // with the title "无" is shown instead.
        if (helper.getAdapterPosition() == 0) {
            ImageLoader.loadResourceImage(getContext(), R.mipmap.ic_no_animation, imageView);
            tvTitle.setText("无");
        } else {
            ImageLoader.loadImageWithBlackPlaceholder(getContext(), item.getPre_img(), imageView);
            tvTitle.setText(item.getTitle());
        }
        if (helper.getAdapterPosition() == selectedPosition) {
            tvTitle.setTextColor(Color.parseColor("#FF4081"));
            fl_shape.setBackgroundResource(R.drawable.btn_red_normal_select);
        } else {
            tvTitle.setTextColor(Color.parseColor("#ffffff"));
            fl_shape.setBackgroundResource(R.drawable.btn_red_normal_unselect);
        }

    }

    public void selectAnimation(int position) {
        // Choosing row 0 posts event 514 with a null animation and starts no download.
        if (position == 0) {
            EventBus.getDefault().post(new NotifyEvent(514).put("localOpeningAnimation", (Serializable) null));
        } else {
            selectedAnimation = getItem(position);
            MobclickAgent.onEvent(getContext().getApplicationContext(), "Click_Story_Opening_Animation", selectedAnimation.getId());
            MobclickAgent.onEvent(getContext().getApplicationContext(), "Click_Story_Start_Content", selectedAnimation.getTitle());
            String videoUrl = selectedAnimation.getVideo_url();
            String videoUrl2 = selectedAnimation.getVideo_url2();
            String videoUrl3 = selectedAnimation.getVideo_url3();

            //判断文件保存路径是否存在
            final String ext = FileUtils2.getFileExtension(videoUrl);
            String dir = DirectoryManager.getInstance().getTransVideoDir();

            String fileName = "opening_animation_" + selectedAnimation.getId() + "." + ext;
            String fileNameL = "opening_animation_" + selectedAnimation.getId() + "_l." + ext;
            String fileNameQ = "opening_animation_" + selectedAnimation.getId() + "_q." + ext;

            final String path = dir + "/" + fileName;
            final String pathL = dir + "/" + fileNameL;
            final String pathQ = dir + "/" + fileNameQ;

            // Only files absent from disk become tasks, so a partly cached animation downloads
            // just the missing ones.
            List<MaterialDownloader.DownloadTask> tasks = new ArrayList<>();
            if (!FileUtils2.isFileExists(path)) {
                MaterialDownloader.DownloadTask task = new MaterialDownloader.DownloadTask();
                task.setUrl(videoUrl);
                task.setFilePath(path);
                tasks.add(task);
            }
            if (!FileUtils2.isFileExists(pathL)) {
                MaterialDownloader.DownloadTask task = new MaterialDownloader.DownloadTask();
                task.setUrl(videoUrl2);
                task.setFilePath(pathL);
                tasks.add(task);
            }
            if (!FileUtils2.isFileExists(pathQ)) {
                MaterialDownloader.DownloadTask task = new MaterialDownloader.DownloadTask();
                task.setUrl(videoUrl3);
                task.setFilePath(pathQ);
                tasks.add(task);
            }

            // When all three files are already present, the event is posted immediately and the
            // downloader is never touched.
            if (FileUtils2.isFileExists(path) && FileUtils2.isFileExists(pathL) && FileUtils2.isFileExists(pathQ)) {
                // In the posted object, the id is the list position rather than the server id,
                // video_url fields hold local paths, and videoUrl fields hold the remote URLs.
                selectedAnimation = new OpeningAnimation();
                selectedAnimation.setId(String.valueOf(selectedPosition));
                selectedAnimation.setVideo_url(path);
                selectedAnimation.setVideo_url2(pathL);
                selectedAnimation.setVideo_url3(pathQ);
                //原始路径
                String replaceAll = videoUrl.replaceAll("/", "\\/");
                String replaceAll2 = videoUrl2.replaceAll("/", "\\/");
                String replaceAll3 = videoUrl3.replaceAll("/", "\\/");
                selectedAnimation.setVideoUrl(replaceAll);
                selectedAnimation.setVideoUrl2(replaceAll2);
                selectedAnimation.setVideoUrl3(replaceAll3);
                EventBus.getDefault().post(new NotifyEvent(514).put("localOpeningAnimation", selectedAnimation));
            } else {
                if (downloader == null) {
                    // The cast needs the adapter's context to be an Activity; any other context
                    // throws ClassCastException here.
                    downloader = new MaterialDownloader((Activity) getContext());
                }
                // The event is posted only from onComplete, so nothing reaches listeners until the
                // downloader reports the task list done.
                downloader.downloadAllWithProgress(tasks, new MaterialDownloader.DownloadCallback() {
                    @Override
                    public void onComplete() {
                        selectedAnimation = new OpeningAnimation();
                        selectedAnimation.setId(String.valueOf(selectedPosition));
                        selectedAnimation.setVideo_url(path);
                        selectedAnimation.setVideo_url2(pathL);
                        selectedAnimation.setVideo_url3(pathQ);
                        //原始路径
                        String replaceAll = videoUrl.replaceAll("/", "\\/");
                        String replaceAll2 = videoUrl2.replaceAll("/", "\\/");
                        String replaceAll3 = videoUrl3.replaceAll("/", "\\/");
                        selectedAnimation.setVideoUrl(replaceAll);
                        selectedAnimation.setVideoUrl2(replaceAll2);
                        selectedAnimation.setVideoUrl3(replaceAll3);
                        EventBus.getDefault().post(new NotifyEvent(514).put("localOpeningAnimation", selectedAnimation));
                    }
                });
            }
        }
    }
}
