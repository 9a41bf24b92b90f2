/*
 * Lists transparent-video themes and, on tap, makes sure their video and image files are cached
 * locally before applying one to the calling screen. A tap logs analytics, may stop at a premium
 * popup, and otherwise calls downloadTheme. That method derives id-keyed cache paths and checks
 * which files already exist. It handles an optional extra material, either a mask shape or a
 * part-play clip set, and queues only what is missing on a MaterialDownloader. When files are
 * ready, applyTransVideo stores the theme as recent, rewrites its URLs to local paths, posts event
 * 307 and finishes the hosting Activity, so getContext() must be an Activity. Extra-material
 * events (340/341 or 353) are always posted before event 307. A separate child-click path toggles
 * a server-side favorite and redraws the list.
 */
package com.syriRa.VCore.activity.edit.various_book.theme;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.syriRa.VCore.R;
import com.syriRa.VCore.activity.edit.music_effect.latest.RecentThemeStore;
import com.syriRa.VCore.activity.make_ae.MaterialDownloader;
import com.syriRa.VCore.core.DirectoryManager;
import com.syriRa.VCore.entity.PartPlayShape;
import com.syriRa.VCore.entity.TransVideo;
import com.syriRa.VCore.entity.eventbus.NotifyEvent;
import com.syriRa.VCore.net.ApiClient;
import com.syriRa.VCore.net.Result;
import com.syriRa.VCore.net.ImageLoader;
import com.syriRa.VCore.net.ResultObserver2;
import com.syriRa.VCore.popwinodw.CommendDialog;
import com.syriRa.VCore.session.AppPreferences2;
import com.syrira.common.utils.util.FileUtils2;
import com.syrira.common.utils.util.LogUtils;
import com.syrira.common.utils.util.ScreenUtils2;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class TransVideoThemeAdapter extends BaseQuickAdapter<TransVideo, BaseViewHolder> {
    /**
     * Defaults to 0 until setThemeType is called, which keeps the favorite icon hidden and logs
     * the second analytics label.
     */
    private int themeType;//1:3D环绕  其他:溶图K歌

    /**
     * Replaced with a fresh instance on every downloadTheme call rather than reused.
     */
    MaterialDownloader downloader;

    /**
     * The constructor's context is used only for the analytics calls; downloads and finishing go
     * through getContext().
     */
    public TransVideoThemeAdapter(Context context) {
        super(R.layout.item_recycler_book_bg, null);
        // Child clicks fire only for view ids registered with addChildClickViewIds below.
        // Registering R.id.favorite is what sends a heart tap to toggleFavorite instead of the
        // item click.
        setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                TransVideo transVideo = getItem(position);
                if (view.getId() == R.id.favorite && transVideo != null) {
                    toggleFavorite(transVideo.getId());
                }
            }
        });

        addChildClickViewIds(R.id.favorite);

        setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (themeType == 1) {
                    MobclickAgent.onEvent(context.getApplicationContext(), "Click_MaterialUseNb", "3D环绕主题");
                } else {
                    MobclickAgent.onEvent(context.getApplicationContext(), "Click_MaterialUseNb", "溶图K歌主题");
                }
                TransVideo transVideo = getItem(position);
                // When mark_tiudge is "1" and the isCommentFirst preference is set, the popup is
                // shown and nothing is downloaded.
                if ("1".equals(transVideo.getMark_tiudge()) && AppPreferences2.getInstance().isCommentFirst()) {
                    showPremiumPopup();
                    return;
                }

                downloadTheme(transVideo);
            }
        });
    }


    private boolean isHttpUrl(String url) {
        String checkUrl = url.toLowerCase();
        return checkUrl.startsWith("https://") || checkUrl.startsWith("http://");
    }

    /**
     * Called only once every needed file is local. saveRecent runs before the URL setters, so it
     * sees the TransVideo as passed in. Every shown caller passes the item's own id and
     * cover_image as recentId and recentCoverUrl, so those two setters leave the values as they
     * were. firstMoveUrl receives the local cover path.
     */
    private void applyTransVideo(TransVideo transVideo, String colorVideoUrl,
                                 String grayVideoUrl, String firstMoveUrl,
                                 String bgImageUrl, String recentId, String recentCoverUrl) {
        LogUtils.d("选择的透明视频的信息：" + transVideo.toString());

        new RecentThemeStore().saveRecent(transVideo);
        transVideo.setColor_video_url(colorVideoUrl);
        transVideo.setGray_video_url(grayVideoUrl);
        transVideo.setFirst_move_url(firstMoveUrl);
        transVideo.setBg_image_url(bgImageUrl);
        transVideo.setId(recentId);
        transVideo.setCover_image(recentCoverUrl);

        EventBus.getDefault().post(new NotifyEvent(307)
                .put("transVideoInfo", transVideo));

        ((Activity) getContext()).finish();
    }

    /**
     * The cache status of the four theme files and any extra material decides which of several
     * branches runs. Each branch either applies the theme at once or queues only the downloads
     * still needed and applies in the completion callback.
     */
    private void downloadTheme(TransVideo transVideo) {
        MobclickAgent.onEvent(getContext().getApplicationContext(),
                "Click_3DTheme", transVideo.getId());

        // Names are keyed by theme id; id "42" gives bg42.jpg, cover42.jpg, color_video42.mp4 and
        // gray_video42.mp4. The cover file holds the content of first_move_url.
        String bgFileName = "bg" + transVideo.getId() + ".jpg";
        String bgPath = DirectoryManager.getInstance().getTransVideoDir() + "/" + bgFileName;
        String coverFileName = "cover" + transVideo.getId() + ".jpg";
        String coverPath = DirectoryManager.getInstance().getTransVideoDir() + "/" + coverFileName;
        String colorVideoFileName = "color_video" + transVideo.getId() + ".mp4";
        String colorVideoPath = DirectoryManager.getInstance().getTransVideoDir() + "/" + colorVideoFileName;
        String grayVideoFileName = "gray_video" + transVideo.getId() + ".mp4";
        String grayVideoPath = DirectoryManager.getInstance().getTransVideoDir() + "/" + grayVideoFileName;

        // Called before the getters below are read and before applyTransVideo overwrites those URL
        // fields with local paths.
        transVideo.saveOriUrl();

        MaterialDownloader.DownloadTask downloadTaskColorVideo = new MaterialDownloader.DownloadTask();
        downloadTaskColorVideo.setUrl(transVideo.getColor_video_url());
        downloadTaskColorVideo.setFilePath(colorVideoPath);
        MaterialDownloader.DownloadTask downloadTaskGrayVideo = new MaterialDownloader.DownloadTask();
        downloadTaskGrayVideo.setUrl(transVideo.getGray_video_url());
        downloadTaskGrayVideo.setFilePath(grayVideoPath);
        MaterialDownloader.DownloadTask downloadTaskBg = new MaterialDownloader.DownloadTask();
        downloadTaskBg.setUrl(transVideo.getBg_image_url());
        downloadTaskBg.setFilePath(bgPath);
        MaterialDownloader.DownloadTask downloadTaskCover = new MaterialDownloader.DownloadTask();
        downloadTaskCover.setUrl(transVideo.getFirst_move_url());
        downloadTaskCover.setFilePath(coverPath);
        // The queue order is color video, gray video, background, cover. The branches below either
        // use this list as is, clear it, or append extra-material tasks after these four.
        List<MaterialDownloader.DownloadTask> downloadTasks = new ArrayList<>();
        downloadTasks.add(downloadTaskColorVideo);
        downloadTasks.add(downloadTaskGrayVideo);
        downloadTasks.add(downloadTaskBg);
        downloadTasks.add(downloadTaskCover);

        downloader = new MaterialDownloader((Activity) getContext());
        PartPlayShape ex_material_info = transVideo.getEx_material_info();
        // The extra-material path needs a non-empty ex_material_id plus an info object with a
        // non-empty id; otherwise the plain theme path at the bottom runs.
        if (!TextUtils.isEmpty(transVideo.getEx_material_id())
                && ex_material_info != null && !TextUtils.isEmpty(ex_material_info.getId())) {
            // If either video URL of the extra material is empty, it is handled as a mask shape;
            // only when both are present is it handled as a part-play clip.
            if (TextUtils.isEmpty(ex_material_info.getColor_video_url())
                    || TextUtils.isEmpty(ex_material_info.getGray_video_url())) {//形状

                String shapePath = DirectoryManager.getInstance().getTransVideoDir();
                // For example, shape id "5" is saved as MaskShape5.png in the same directory as
                // the theme files.
                String shapeFileName = "MaskShape" + ex_material_info.getId() + ".png";
                String shapeFileSavePath = shapePath + "/" + shapeFileName;

                if (FileUtils2.isFileExists(shapeFileSavePath)) {
                    // The shape events 340 and 341 are posted before the theme files are checked,
                    // so receivers get the mask ahead of event 307.
                    EventBus.getDefault().post(new NotifyEvent(340)
                            .put("music_effect_mask_shape_path", shapeFileSavePath));
                    EventBus.getDefault().post(new NotifyEvent(341)
                            .put("music_effect_mask_shape_id", ex_material_info.getId()));


                    if (FileUtils2.isFileExists(bgPath) && FileUtils2.isFileExists(coverPath)
                            && FileUtils2.isFileExists(colorVideoPath)
                            && FileUtils2.isFileExists(grayVideoPath)) {
                        applyTransVideo(transVideo, colorVideoPath, grayVideoPath, coverPath, bgPath, transVideo.getId(), transVideo.getCover_image());
                    } else {
                        downloader.downloadAllWithProgress(downloadTasks, new MaterialDownloader.DownloadCallback() {
                            @Override
                            public void onComplete() {
                                applyTransVideo(transVideo, colorVideoPath, grayVideoPath, coverPath, bgPath, transVideo.getId(), transVideo.getCover_image());
                            }
                        });
                    }
                } else {
                    // 主题文件已缓存时只下载形状
                    if (FileUtils2.isFileExists(bgPath) && FileUtils2.isFileExists(coverPath)
                            && FileUtils2.isFileExists(colorVideoPath)
                            && FileUtils2.isFileExists(grayVideoPath)) {
                        downloadTasks.clear();
                    }
                    // The shape task is appended after any remaining theme tasks; when the theme
                    // files were cached, the queue holds only this one task.
                    MaterialDownloader.DownloadTask downloadTaskShape = new MaterialDownloader.DownloadTask();
                    downloadTaskShape.setUrl(ex_material_info.getShape_icon());
                    downloadTaskShape.setFilePath(shapeFileSavePath);
                    downloadTasks.add(downloadTaskShape);

                    downloader.downloadAllWithProgress(downloadTasks, new MaterialDownloader.DownloadCallback() {
                        @Override
                        public void onComplete() {
                            // Posts the same 340/341 pair in the same order as the cached path,
                            // then applies the theme.
                            EventBus.getDefault().post(new NotifyEvent(340)
                                    .put("music_effect_mask_shape_path", shapeFileSavePath));
                            EventBus.getDefault().post(new NotifyEvent(341)
                                    .put("music_effect_mask_shape_id", ex_material_info.getId()));

                            applyTransVideo(transVideo, colorVideoPath, grayVideoPath, coverPath, bgPath, transVideo.getId(), transVideo.getCover_image());
                        }
                    });
                }

            } else {//部分动
                // Part-play files are keyed by the extra material's id, not the theme id, so one
                // clip set can be shared by several themes.
                String colorVideoPartPlayPath = DirectoryManager.getInstance().getTransVideoDir() + "/partPlay_color_video_" + ex_material_info.getId() + ".mp4";
                String grayVideoPartPlayPath = DirectoryManager.getInstance().getTransVideoDir() + "/partPlay_gray_video_" + ex_material_info.getId() + ".mp4";
                String partPlayFirstFrame = DirectoryManager.getInstance().getTransVideoDir() + "/partPlay_first_frame_" + ex_material_info.getId() + ".png";
                String shapeIconLocalUrl = DirectoryManager.getInstance().getTransVideoDir() + "/partPlay_shape_icon_" + ex_material_info.getId() + ".png";
                String shapeIcon2LocalUrl = DirectoryManager.getInstance().getTransVideoDir() + "/partPlay_shape_icon2_" + ex_material_info.getId() + ".png";

                // Built with local paths up front, whether or not the files exist yet, so the same
                // object can be posted now or after the download.
                PartPlayShape partPlayShape = new PartPlayShape();
                partPlayShape.setColor_video_url(colorVideoPartPlayPath);
                partPlayShape.setGray_video_url(grayVideoPartPlayPath);
                partPlayShape.setFirst_frame(partPlayFirstFrame);
                partPlayShape.setId(ex_material_info.getId());
                partPlayShape.setAnimation_type(ex_material_info.getAnimation_type());
                partPlayShape.setAnimation_duration(ex_material_info.getAnimation_duration());
                partPlayShape.setAnimation_mode(ex_material_info.getAnimation_mode());

                // A local icon path is set only when the remote icon URL is present. The second
                // icon also carries the x, y, w and h placement values.
                if (!TextUtils.isEmpty(ex_material_info.getShape_icon())) {
                    partPlayShape.setShape_icon(shapeIconLocalUrl);
                }
                if (!TextUtils.isEmpty(ex_material_info.getShape_icon2())) {
                    partPlayShape.setShape_icon2(shapeIcon2LocalUrl);
                    partPlayShape.setX(ex_material_info.getX());
                    partPlayShape.setY(ex_material_info.getY());
                    partPlayShape.setW(ex_material_info.getW());
                    partPlayShape.setH(ex_material_info.getH());
                }

                // The color video, gray video and first frame must all exist, but one of the two
                // icon files is enough to count the clip set as cached.
                if (FileUtils2.isFileExists(colorVideoPartPlayPath)
                        && FileUtils2.isFileExists(grayVideoPartPlayPath)
                        && FileUtils2.isFileExists(partPlayFirstFrame)
                        && (FileUtils2.isFileExists(shapeIconLocalUrl) || FileUtils2.isFileExists(shapeIcon2LocalUrl))) {//部分动的灰黑视频已经缓存存了
                    // Event 353 goes out before the theme files are checked, so it precedes event
                    // 307 on both the cached and download routes.
                    postPartPlayShape(partPlayShape);

                    if (FileUtils2.isFileExists(bgPath) && FileUtils2.isFileExists(coverPath)
                            && FileUtils2.isFileExists(colorVideoPath)
                            && FileUtils2.isFileExists(grayVideoPath)) {
                        applyTransVideo(transVideo, colorVideoPath, grayVideoPath, coverPath, bgPath, transVideo.getId(), transVideo.getCover_image());
                    } else {
                        downloader.downloadAllWithProgress(downloadTasks, new MaterialDownloader.DownloadCallback() {
                            @Override
                            public void onComplete() {
                                applyTransVideo(transVideo, colorVideoPath, grayVideoPath, coverPath, bgPath, transVideo.getId(), transVideo.getCover_image());
                            }
                        });
                    }
                } else {
                    // 主题文件已缓存时只下载部分动素材
                    if (FileUtils2.isFileExists(bgPath) && FileUtils2.isFileExists(coverPath)
                            && FileUtils2.isFileExists(colorVideoPath)
                            && FileUtils2.isFileExists(grayVideoPath)) {
                        downloadTasks.clear();
                    }

                    // Part-play tasks are appended in the order color, gray, first frame, then
                    // each icon whose URL is present.
                    MaterialDownloader.DownloadTask downloadTaskColorVideoPartPlay = new MaterialDownloader.DownloadTask();
                    downloadTaskColorVideoPartPlay.setUrl(ex_material_info.getColor_video_url());
                    downloadTaskColorVideoPartPlay.setFilePath(colorVideoPartPlayPath);
                    downloadTasks.add(downloadTaskColorVideoPartPlay);
                    MaterialDownloader.DownloadTask downloadTaskGrayVideoPartPlay = new MaterialDownloader.DownloadTask();
                    downloadTaskGrayVideoPartPlay.setUrl(ex_material_info.getGray_video_url());
                    downloadTaskGrayVideoPartPlay.setFilePath(grayVideoPartPlayPath);
                    downloadTasks.add(downloadTaskGrayVideoPartPlay);
                    MaterialDownloader.DownloadTask downloadTaskGrayVideoFirstFrame = new MaterialDownloader.DownloadTask();
                    downloadTaskGrayVideoFirstFrame.setUrl(ex_material_info.getFirst_frame());
                    downloadTaskGrayVideoFirstFrame.setFilePath(partPlayFirstFrame);
                    downloadTasks.add(downloadTaskGrayVideoFirstFrame);
                    if (!TextUtils.isEmpty(ex_material_info.getShape_icon())) {
                        MaterialDownloader.DownloadTask downloadTaskShapeIcon = new MaterialDownloader.DownloadTask();
                        downloadTaskShapeIcon.setUrl(ex_material_info.getShape_icon());
                        downloadTaskShapeIcon.setFilePath(shapeIconLocalUrl);
                        downloadTasks.add(downloadTaskShapeIcon);
                    }

                    if (!TextUtils.isEmpty(ex_material_info.getShape_icon2())) {
                        MaterialDownloader.DownloadTask downloadTaskShapeIcon2 = new MaterialDownloader.DownloadTask();
                        downloadTaskShapeIcon2.setUrl(ex_material_info.getShape_icon2());
                        downloadTaskShapeIcon2.setFilePath(shapeIcon2LocalUrl);
                        downloadTasks.add(downloadTaskShapeIcon2);
                    }

                    downloader.downloadAllWithProgress(downloadTasks, new MaterialDownloader.DownloadCallback() {
                        @Override
                        public void onComplete() {
                            postPartPlayShape(partPlayShape);

                            applyTransVideo(transVideo, colorVideoPath, grayVideoPath, coverPath, bgPath, transVideo.getId(), transVideo.getCover_image());
                        }
                    });
                }
            }
        } else {
            // Without extra material, cached files are applied at once. Otherwise a download
            // starts only if all four theme URLs are http or https; if not, the tap ends with
            // nothing posted.
            if (FileUtils2.isFileExists(bgPath) && FileUtils2.isFileExists(coverPath)
                    && FileUtils2.isFileExists(colorVideoPath)
                    && FileUtils2.isFileExists(grayVideoPath)) {
                applyTransVideo(transVideo, colorVideoPath, grayVideoPath, coverPath, bgPath, transVideo.getId(), transVideo.getCover_image());
            } else if (isHttpUrl(transVideo.getBg_image_url())
                    && isHttpUrl(transVideo.getFirst_move_url())
                    && isHttpUrl(transVideo.getColor_video_url())
                    && isHttpUrl(transVideo.getGray_video_url())) {
                downloader.downloadAllWithProgress(downloadTasks, new MaterialDownloader.DownloadCallback() {
                    @Override
                    public void onComplete() {
                        applyTransVideo(transVideo, colorVideoPath, grayVideoPath, coverPath, bgPath, transVideo.getId(), transVideo.getCover_image());
                    }
                });
            }
        }
    }

    /**
     * Shared by both part-play routes so the event code and the "localPartPlayShape" key stay
     * identical.
     */
    private void postPartPlayShape(PartPlayShape partPlayShape) {
        EventBus.getDefault().post(new NotifyEvent(353)
                .put("localPartPlayShape", partPlayShape));
    }

    @Override
    protected void convert(BaseViewHolder helper, TransVideo item) {
        ImageView imageView = helper.getView(R.id.imageView);

        ImageLoader.loadImageNoPlaceholder(getContext(),
                ImageLoader.getJpgThumbnailUrl(item.getCover_image(), ScreenUtils2.getScreenWidth() / 2),
                imageView);

        // setGone(true) hides the icon, so it shows only when themeType is 1.
        helper.setGone(R.id.favorite, themeType != 1);
        helper.setImageResource(R.id.favorite, item.isFavorite() ?
                R.mipmap.music_effect_theme_favorite :
                R.mipmap.music_effect_theme_no_favorite);
    }

    public void setThemeType(int type) {
        this.themeType = type;
    }

    /**
     * When the API returns a result, event 585 is posted with the id and the whole list is
     * redrawn. The item's favorite flag is not changed here, so the icon shows whatever isFavorite
     * returns on the next bind.
     */
    private void toggleFavorite(String id) {
        ApiClient.addTextFavorite(id)
                .subscribe(new ResultObserver2<Result>() {
                    @Override
                    public void onResult(Result result) {
                        EventBus.getDefault().post(new NotifyEvent(585)
                                .put("itemId", id));
                        notifyDataSetChanged();
                    }
                });
    }

    private void showPremiumPopup() {
        // Shown in place of downloading when the premium check in the item click matches.
        new CommendDialog().show(getContext());
    }
}
