/*
 * Backs the "最近" page: a horizontal list of up to 20 recently used text scenes read from
 * AppPreferences2. A tap is routed by the extension of the scene's 9:16 background. An mp4 is
 * downloaded into the video material directory unless it is already there, then opened in
 * NewCutVideoActivity. Any other file is treated as an image: the scene is saved as recent, and
 * the bitmap is cached and its path posted with event 360.
 */
package com.syriRa.VCore.activity.edit.video_story;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.syriRa.VCore.R;
import com.syriRa.VCore.activity.edit.adapter.ThemeAdapter;
import com.syriRa.VCore.activity.edit.FFmpegUtil;
import com.syriRa.VCore.activity.edit.NewCutVideoActivity;
import com.syriRa.VCore.base.BaseCompatFragment;
import com.syriRa.VCore.callback.VipPermissions;
import com.syriRa.VCore.core.DirectoryManager;
import com.syriRa.VCore.entity.TextScene;
import com.syriRa.VCore.entity.eventbus.NotifyEvent;
import com.syriRa.VCore.net.ImageLoader;
import com.syriRa.VCore.net.download.DownloadManager;
import com.syriRa.VCore.session.AppPreferences2;
import com.syriRa.VCore.tools.BitmapUtils;
import com.syrira.common.utils.util.FileUtils2;
import com.syrira.common.utils.util.LogUtils;
import com.syrira.common.utils.util.ToastUtils2;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class NewVideoStoryBgRecordFragment extends BaseCompatFragment {
    @BindView(R.id.rv_content)
    RecyclerView rvPicBgContent;
    /**
     * The adapter shows this capped copy, so click positions index into it; scenes holds the full
     * saved list.
     */
    private final List<TextScene> recentScenes = new ArrayList<>();
    private List<TextScene> scenes;
    private ThemeAdapter adapter;
    private DownloadManager downloader;

    /**
     * Allows the whole clip, from -1 up to its full duration. The request is started from the host
     * activity, so result 1001 goes to that activity rather than this fragment.
     */
    private void openCutActivity(String videoUri) {
        final long durationMs = FFmpegUtil.getDurationMillis(videoUri);
        MobclickAgent.onEvent(activity.getApplicationContext(), "Click_MaterialUseNb", "视频背景");
        LogUtils.e("在线背景视频，强制裁剪转码。");
        Intent intent = new Intent(activity, NewCutVideoActivity.class);
        ArrayList<Uri> uris = new ArrayList<>();
        uris.add(Uri.fromFile(new File(videoUri)));
        intent.putExtra(NewCutVideoActivity.EXTRA_VIDEO_URIS, uris);
        intent.putExtra(NewCutVideoActivity.EXTRA_VIDEO_TYPE, "finishForVideoResult");
        intent.putExtra(NewCutVideoActivity.EXTRA_TIME_MAX_MS, durationMs);
        intent.putExtra(NewCutVideoActivity.EXTRA_TIME_MIN_MS, -1L);
        activity.startActivityForResult(intent, 1001);
    }

    public static NewVideoStoryBgRecordFragment newInstance() {
        NewVideoStoryBgRecordFragment fragment = new NewVideoStoryBgRecordFragment();
        Bundle args = new Bundle();

        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Takes the text after the last dot, in lower case: "bg.MP4" goes to the video branch and
     * "bg.jpg" to the image branch. An empty URI, or one with no dot, is ignored.
     */
    private void onSceneClicked(BaseQuickAdapter adapter, View view, int position) {
        final TextScene scene = recentScenes.get(position);

        String materialUri = scene.getBg_img_9_16();
        if (TextUtils.isEmpty(materialUri)) return;

        int index = materialUri.lastIndexOf(".");
        if (index == -1) return;

        String suffix = materialUri.substring(index).toLowerCase();
        if (".mp4".equalsIgnoreCase(suffix)) {
            useVideoScene(materialUri, scene.getId());
        } else {
            useImageScene(adapter, position);
        }
    }

    /**
     * Reads the scene from the adapter data, which is the same list as recentScenes after
     * initData. Saving it as recent moves it into the list this page shows next time.
     */
    private void useImageScene(BaseQuickAdapter adapter, int position) {
        MobclickAgent.onEvent(activity.getApplicationContext(), "Click_MaterialUseNb", "故事视频图片背景");
        final TextScene scene = (TextScene) adapter.getData().get(position);
        MobclickAgent.onEvent(activity.getApplicationContext(), "Click_Story_Picture_Material", scene.getId());
        AppPreferences2.getInstance().saveTextScene(scene, true);
        ImageLoader.loadBitmapDefault(getContext(), scene.getBg_img_9_16(), new VipPermissions.Callback2<Bitmap>() {
            @Override
            public void call(Bitmap o) {
                EventBus.getDefault().post(new NotifyEvent(360).put("path", BitmapUtils.saveBitmapToCacheFile(o, false)));
            }
        });
    }

    private void useVideoScene(String videoUri, String materialId) {
        // Repeats the extension check so the method also rejects input that did not come from
        // onSceneClicked; a non-mp4 shows a toast.
        if (TextUtils.isEmpty(videoUri)) return;

        int index = videoUri.lastIndexOf(".");
        if (index == -1) return;

        String suffix = videoUri.substring(index).toLowerCase();
        if (!".mp4".equalsIgnoreCase(suffix)) {
            ToastUtils2.showShort("当前视频不可用，请换一个尝试..");
            return;
        }

        // the video is downloaded to a local file, which is then opened for cutting
        String videoPath = DirectoryManager.getInstance().getVideoMaterialDir() + "/" + materialId + ".mp4";
        // The local file is named after the material id, so a scene that was already downloaded
        // opens at once without fetching again.
        if (!FileUtils2.isFileExists(videoPath)) {
            DownloadManager.DownloadItem item = new DownloadManager.DownloadItem();
            item.setUrl(videoUri);
            item.setFilePath(videoPath);
            downloader.download(item, new DownloadManager.DownloadCallback() {
                @Override
                public void onSuccess() {
                    openCutActivity(videoPath);
                }
            });
        } else {
            openCutActivity(videoPath);
        }
    }

    /**
     * Caps the list at 20: with 35 saved scenes, the first 20 are shown. A null list leaves the
     * adapter showing its empty view.
     */
    private void initData() {
        recentScenes.clear();
        scenes = AppPreferences2.getInstance().getTextScenes(true);
        if (scenes == null) return;
        if (scenes.size() > 20) {
            List<TextScene> subList = scenes.subList(0, 20);
            recentScenes.addAll(subList);
        } else {
            recentScenes.addAll(scenes);
        }
        adapter.replaceData(recentScenes);
    }

    private void initView() {
        downloader = new DownloadManager(activity);
        rvPicBgContent.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false));
        adapter = new ThemeAdapter(activity, true);
        View emptyView = LayoutInflater.from(getContext()).inflate(R.layout.item_book_decorate_empty, null);
        TextView tv = (TextView) emptyView.findViewById(R.id.iv_item_book_decorate_empty_promt);
        tv.setText("暂无最近使用");
        adapter.setEmptyView(emptyView);
        rvPicBgContent.setAdapter(adapter);
        // Clicks pass the adapter in as well, because useImageScene reads the scene from it.
        adapter.setOnItemClickListener((itemAdapter, itemView, position) -> onSceneClicked(itemAdapter, itemView, position));
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_recycler_only;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The adapter must exist before initData fills it.
        initView();
        initData();
    }
}
