/*
 * Shows a list of scene items and, when one is tapped, stores its id as the current selection. For
 * any row but the first it downloads two videos into the file cache and then reports their paths
 * to the listener; a tap on the first row is reported at once with empty values. While binding,
 * each row rebuilds the same cache paths from its item id to decide whether to show a download
 * marker. The shared selectedId links clicks, download completions and the selected highlight.
 */
package com.syriRa.VCore.activity.particular;

import android.app.Activity;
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
import com.syriRa.VCore.entity.new_scene.ParticularVideoRsp;
import com.syriRa.VCore.net.ImageLoader;
import com.syriRa.VCore.tools.BitmapUtils;
import com.syrira.common.utils.util.FileUtils2;

import java.util.ArrayList;
import java.util.List;

public class ParticularSceneAdapter extends BaseQuickAdapter<ParticularVideoRsp, BaseViewHolder> {

    public interface SceneSelectListener {
        void onSceneSelected(int position, String cacheVideoPath, String masterVideoPath, String preImgUrl);
    }

    private SceneSelectListener listener;
    /**
     * Compared in convert to set each row's selected state, and in the download callback to ignore
     * completions for items no longer chosen.
     */
    private String selectedId;
    /**
     * Replaced on every download, so it only refers to the most recent one.
     */
    private MaterialDownloader videoDownloader;

    public ParticularSceneAdapter( String selectedId) {
        super(R.layout.item_new_scene, null);
        this.selectedId = selectedId;
        setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Set before any download starts, so a later tap on another row makes an earlier
                // download's id check fail.
                ParticularSceneAdapter.this.selectedId = getData().get(position).id;
                if (position == 0) {
                    if (listener != null) {
                        listener.onSceneSelected(position, "", "", "");
                    }
                    // Redraws every row so the old selection loses its highlight.
                    notifyDataSetChanged();
                } else {
                    downloadScene(position);
                    notifyDataSetChanged();
                }
            }
        });
    }
    /**
     * Builds two tasks, one for video_url and one for video_url2, and runs them together; the
     * listener gets both paths only after they have all finished.
     */
    private void downloadScene(int position) {
        ParticularVideoRsp recommendRsp = getItem(position);

        String cacheDirPath = DirectoryManager.getInstance().getFileCacheDir();

        // 定义文件名
        String cacheVideoFileName = "Particular_c_" + recommendRsp.id + ".mp4";
        String masterVideoFileName = "Particular_m_" + recommendRsp.id + ".mp4";

        // 定义文件路径
        String cacheVideoPath = cacheDirPath + "/" + cacheVideoFileName;
        String masterVideoPath = cacheDirPath + "/" + masterVideoFileName;

        // 创建下载任务 1
        MaterialDownloader.DownloadTask downloadTaskCache = new MaterialDownloader.DownloadTask();
        downloadTaskCache.setUrl(recommendRsp.video_url);
        downloadTaskCache.setFilePath(cacheVideoPath);

        // 创建下载任务 2
        MaterialDownloader.DownloadTask downloadTaskMaster = new MaterialDownloader.DownloadTask();
        downloadTaskMaster.setUrl(recommendRsp.video_url2);
        downloadTaskMaster.setFilePath(masterVideoPath);

        // 创建下载任务列表
        List<MaterialDownloader.DownloadTask> downloadTasks = new ArrayList<>();
        downloadTasks.add(downloadTaskCache);
        downloadTasks.add(downloadTaskMaster);

        // Needs the adapter's context to be an Activity; any other context fails this cast.
        videoDownloader = new MaterialDownloader((Activity) getContext());

        // 启动所有下载任务并在完成后执行回调
        videoDownloader.downloadAllWithProgress(downloadTasks, new MaterialDownloader.DownloadCallback() {
            @Override
            public void onComplete() {
                // If A is tapped and then B before A finishes, A's completion sees B's id and
                // skips the callback but still refreshes A's row.
                if (recommendRsp.id.equals(selectedId)) {
                    listener.onSceneSelected(position, cacheVideoPath, masterVideoPath, recommendRsp.pre_img);
                }
                // Rebinds the row so convert finds both files and hides the marker.
                notifyItemChanged(position);
            }
        });
    }



    @Override
    protected void convert(BaseViewHolder helper, ParticularVideoRsp item) {
        FrameLayout bg = (FrameLayout) helper.getView(R.id.item_new_scene_bg);
        ImageView icon = (ImageView) helper.getView(R.id.item_new_scene_icon);
        TextView name = (TextView) helper.getView(R.id.item_new_scene_name);
        ImageView defaultIcon = (ImageView) helper.getView(R.id.item_new_scene_default);

        String cacheDirPath = DirectoryManager.getInstance().getFileCacheDir();

        // 定义文件名
        String cacheVideoFileName = "Particular_c_" + item.id + ".mp4";
        String masterVideoFileName = "Particular_m_" + item.id + ".mp4";

        // 定义文件路径
        String cacheVideoPath = cacheDirPath + "/" + cacheVideoFileName;
        String masterVideoPath = cacheDirPath + "/" + masterVideoFileName;

        // 检查两个文件是否都存在
        boolean bothFilesExist = FileUtils2.isFileExists(cacheVideoPath) && FileUtils2.isFileExists(masterVideoPath);

        // 文件都已下载或为默认项 ("-1") 时隐藏下载标记
        helper.setGone(R.id.iv_need_download, bothFilesExist || "-1".equals(item.id));
        // An empty preview URL shows the fallback icon instead of loading an image.
        if (item.pre_img.isEmpty()) {
            icon.setVisibility(View.GONE);
            defaultIcon.setVisibility(View.VISIBLE);
        } else {
            defaultIcon.setVisibility(View.GONE);
            icon.setVisibility(View.VISIBLE);
            // GIF previews go through ImageLoader with a gray placeholder; other images are loaded
            // by Glide directly.
            if (BitmapUtils.isGifFile(item.pre_img)) {
                ImageLoader.loadImageWithGrayPlaceholder(getContext(), item.pre_img, icon);
            } else {
                com.bumptech.glide.Glide.with(getContext()).load(item.pre_img).into(icon);
            }
        }
        name.setText(item.title);
        // Highlights the row whose id matches the last tapped item.
        bg.setSelected(item.id.equals(selectedId));
    }

    public void setSceneSelectListener(SceneSelectListener listener) {
        this.listener = listener;
    }
}
