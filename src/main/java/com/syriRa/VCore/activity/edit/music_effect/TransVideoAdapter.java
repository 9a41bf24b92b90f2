/*
 * Lists themes with a cover thumbnail and a name, and shows the title "正在使用" and an overlay on the
 * row at selectedPosition. Tapping another row either opens CommendDialog, for themes marked "1"
 * when the comment-first preference is set, or calls downloadTheme. downloadTheme maps each remote
 * file to a path in the trans-video directory keyed by id and downloads only the files that are
 * missing. It then posts event 307 with the theme rewritten to point at those files. If a theme
 * carries a valid extra material, it is handled first. A part-play shape (colour and gray video)
 * is posted as event 353; otherwise the extra material is a mask icon, posted as events 340 and
 * 341 ahead of 307.
 */
package com.syriRa.VCore.activity.edit.music_effect;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.syriRa.VCore.R;
import com.syriRa.VCore.activity.edit.music_effect.latest.RecentThemeStore;
import com.syriRa.VCore.core.DirectoryManager;
import com.syriRa.VCore.entity.PartPlayShape;
import com.syriRa.VCore.entity.TransVideo;
import com.syriRa.VCore.entity.eventbus.NotifyEvent;
import com.syriRa.VCore.net.ImageLoader;
import com.syriRa.VCore.popwinodw.CommendDialog;
import com.syriRa.VCore.session.AppPreferences2;
import com.syriRa.VCore.tools.DrawableUtils;
import com.syrira.common.utils.util.FileUtils2;
import com.syrira.common.utils.util.LogUtils;
import com.syriRa.VCore.activity.make_ae.MaterialDownloader;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class TransVideoAdapter extends BaseQuickAdapter<TransVideo, BaseViewHolder> {
    /**
     * Starts at 0, so the first row is shown as in use until setSelectedPosition changes it.
     */
    private int selectedPosition;
    /**
     * Replaced on every downloadTheme call, so cancelDownload can only release the most recent
     * download.
     */
    private MaterialDownloader downloader;
    /**
     * Set from the constructor flag. It is cleared the first time a row is bound while the data is
     * non-empty, so the first theme is applied once.
     */
    private boolean pendingAutoSelect;

    public TransVideoAdapter(List<TransVideo> list,boolean flag) {
        super(R.layout.item_music_effect_theme, list);
        this.pendingAutoSelect=flag;
        setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The analytics label depends on is3DTheme, which is false unless setIs3DTheme was
                // called.
                if (is3DTheme) {
                    MobclickAgent.onEvent(getContext().getApplicationContext(), "Click_MaterialUseNb", "3D环绕主题");
                } else {
                    MobclickAgent.onEvent(getContext().getApplicationContext(), "Click_MaterialUseNb", "溶图K歌主题");
                }
                // Tapping the row already in use posts event 551 only: no download and no redraw.
                if (position == selectedPosition) {
                    EventBus.getDefault().post(new NotifyEvent(551));
                    return;
                }
                int lastPosition = selectedPosition;
                // The selection moves before the branch below and is put back when the dialog is
                // shown instead of the download.
                selectedPosition = position;
                TransVideo transVideo = getData().get(position);
                // "1".equals(...) also handles a null mark. The dialog is shown only when the mark
                // is "1" and isCommentFirst is true.
                if ("1".equals(transVideo.getMark_tiudge()) && AppPreferences2.getInstance().isCommentFirst()) {
                    selectedPosition = lastPosition;
                    showVipDialog();
                    return;
                } else {
                    downloadTheme(transVideo);
                }
                // Both rows are redrawn so the highlight moves. This is reached only on the
                // download path, because the dialog path returns first.
                notifyItemChanged(selectedPosition);
                notifyItemChanged(lastPosition);
            }
        });


    }

    private void showVipDialog() {
        new CommendDialog().show(getContext());
    }
    private boolean is3DTheme;

    private boolean isHttpUrl(String url) {
        url = url.toLowerCase();
        return url.startsWith("https://") || url.startsWith("http://");
    }

    /**
     * Records the theme with RecentThemeStore before any field is overwritten. It then writes the
     * local paths into the same object and posts it as event 307. Every caller passes the cover
     * path as firstMove and the theme's own cover_image and id, so those two fields keep their
     * values.
     */
    private void applyTransVideo(TransVideo transVideo,
                                 String colorVideo,
                                 String grayVideo,
                                 String firstMove,
                                 String bgImageUrl,
                                 String id,
                                 String coverImage) {
        LogUtils.d("选择的透明视频的信息：" + transVideo.toString());
        RecentThemeStore store = new RecentThemeStore();
        store.saveRecent(transVideo);
        transVideo.setColor_video_url(colorVideo);
        transVideo.setGray_video_url(grayVideo);
        transVideo.setFirst_move_url(firstMove);
        transVideo.setBg_image_url(bgImageUrl);
        transVideo.setId(id);
        transVideo.setCover_image(coverImage);
        EventBus.getDefault().post(new NotifyEvent(307).put("transVideoInfo", transVideo));
    }

    /**
     * Local names are the prefix plus the theme id. For id 12 they are bg12.jpg, cover12.jpg,
     * color_video12.mp4 and gray_video12.mp4. The same theme therefore always maps to the same
     * files, and later taps can reuse them.
     */
    private void downloadTheme(final TransVideo transVideo) {
        MobclickAgent.onEvent(getContext().getApplicationContext(), "Click_3DTheme", transVideo.getId());
        String bgImageName = "bg" + transVideo.getId() + ".jpg";
        final String bgImagePath = DirectoryManager.getInstance().getTransVideoDir() + "/" + bgImageName;

        // 第一帧图片
        String coverImageName = "cover" + transVideo.getId() + ".jpg";
        final String coverImagePath = DirectoryManager.getInstance().getTransVideoDir() + "/" + coverImageName;

        // 彩色与灰度视频
        String colorVideoName = "color_video" + transVideo.getId() + ".mp4";
        final String colorVideoPath = DirectoryManager.getInstance().getTransVideoDir() + "/" + colorVideoName;
        String grayVideoName = "gray_video" + transVideo.getId() + ".mp4";
        final String grayVideoPath = DirectoryManager.getInstance().getTransVideoDir() + "/" + grayVideoName;

        MaterialDownloader.DownloadTask mDownloadColorTask = new MaterialDownloader.DownloadTask();
        mDownloadColorTask.setUrl(transVideo.getColor_video_url());
        mDownloadColorTask.setFilePath(colorVideoPath);

        MaterialDownloader.DownloadTask mDownloadGrayTask = new MaterialDownloader.DownloadTask();
        mDownloadGrayTask.setUrl(transVideo.getGray_video_url());
        mDownloadGrayTask.setFilePath(grayVideoPath);

        MaterialDownloader.DownloadTask mDownloadBgTask = new MaterialDownloader.DownloadTask();
        mDownloadBgTask.setUrl(transVideo.getBg_image_url());
        mDownloadBgTask.setFilePath(bgImagePath);

        MaterialDownloader.DownloadTask mDownloadFirstTask = new MaterialDownloader.DownloadTask();
        mDownloadFirstTask.setUrl(transVideo.getFirst_move_url());
        // The first-move URL is saved under the cover path, which is why applyTransVideo later
        // receives coverImagePath as firstMove.
        mDownloadFirstTask.setFilePath(coverImagePath);

        // The four theme files come first in the list. Extra-material tasks are appended after
        // them, or added alone once the list is cleared.
        final List<MaterialDownloader.DownloadTask> downloadTasks = new ArrayList<>();
        downloadTasks.add(mDownloadColorTask);
        downloadTasks.add(mDownloadGrayTask);
        downloadTasks.add(mDownloadBgTask);
        downloadTasks.add(mDownloadFirstTask);
        // A fresh downloader is made for each call and kept in the field, so only the newest one
        // can be released.
        downloader = new MaterialDownloader((Activity) getContext());

        final PartPlayShape ex_material_info = transVideo.getEx_material_info();

        // Extra material counts only when the theme has an extra-material id and the info object
        // is present with its own id. Otherwise the plain-theme branch at the end runs.
        boolean validEx = !TextUtils.isEmpty(transVideo.getEx_material_id())
                && ex_material_info != null
                && !TextUtils.isEmpty(ex_material_info.getId());
        if (validEx) {
            // 附带额外素材
            boolean validMask = !TextUtils.isEmpty(ex_material_info.getColor_video_url())
                    && !TextUtils.isEmpty(ex_material_info.getGray_video_url());
            // With both colour and gray video URLs the extra material is a part-play shape. With
            // either one missing, it is treated as a mask whose shape_icon is downloaded.
            if (validMask) {
                // 彩色和灰度视频都有
                String partColorVideoName = "partPlay_color_video_" + ex_material_info.getId() + ".mp4";
                final String partColorVideoPath = DirectoryManager.getInstance().getTransVideoDir() + "/" + partColorVideoName;

                String partGrayVideoName = "partPlay_gray_video_" + ex_material_info.getId() + ".mp4";
                final String partGrayVideoPath = DirectoryManager.getInstance().getTransVideoDir() + "/" + partGrayVideoName;

                String partFirstFrameName = "partPlay_first_frame_" + ex_material_info.getId() + ".png";
                final String partFirstFramePath = DirectoryManager.getInstance().getTransVideoDir() + "/" + partFirstFrameName;

                String partShapeIconName = "partPlay_shape_icon_" + ex_material_info.getId() + ".png";
                final String partShapeIconPath = DirectoryManager.getInstance().getTransVideoDir() + "/" + partShapeIconName;

                String partShapeIcon2Name = "partPlay_shape_icon2_" + ex_material_info.getId() + ".png";
                final String partShapeIcon2Path = DirectoryManager.getInstance().getTransVideoDir() + "/" + partShapeIcon2Name;

                // The clone receives the local paths, so the theme's own ex_material_info is left
                // unchanged. If cloning fails, an empty PartPlayShape is used. The setters below
                // still give it the id, the animation fields and the paths.
                PartPlayShape clone = null;
                try {
                    clone = ex_material_info.clone();
                    clone.saveOriginImg();
                } catch (CloneNotSupportedException e) {
                    e.printStackTrace();
                }
                if (clone == null) {
                    clone = new PartPlayShape();
                }
                clone.setColor_video_url(partColorVideoPath);
                clone.setGray_video_url(partGrayVideoPath);
                clone.setFirst_frame(partFirstFramePath);

                clone.setId(ex_material_info.getId());
                clone.setAnimation_type(ex_material_info.getAnimation_type());
                clone.setAnimation_duration(ex_material_info.getAnimation_duration());
                clone.setAnimation_mode(ex_material_info.getAnimation_mode());

                // Icon paths are set only for icons the source actually has. The x, y, w and h
                // values are copied only together with shape_icon2.
                if (!TextUtils.isEmpty(ex_material_info.getShape_icon())) {
                    clone.setShape_icon(partShapeIconPath);
                }
                if (!TextUtils.isEmpty(ex_material_info.getShape_icon2())) {
                    clone.setShape_icon2(partShapeIcon2Path);
                    clone.setX(ex_material_info.getX());
                    clone.setY(ex_material_info.getY());
                    clone.setW(ex_material_info.getW());
                    clone.setH(ex_material_info.getH());
                }
                final PartPlayShape finalClone = clone;

                // Either icon file is enough. For example, an existing shape-icon file with no
                // icon2 file still counts as present, provided the videos and first frame exist.
                boolean fileExit = FileUtils2.isFileExists(partColorVideoPath)
                        && FileUtils2.isFileExists(partGrayVideoPath)
                        && FileUtils2.isFileExists(partFirstFramePath)
                        && (FileUtils2.isFileExists(partShapeIconPath) || FileUtils2.isFileExists(partShapeIcon2Path));

                if (fileExit) {
                    // Event 353 is posted at once from local files, before the theme itself may
                    // still be downloading.
                    postLocalPartPlayShape(finalClone);
                    boolean themeExit = FileUtils2.isFileExists(bgImagePath)
                            && FileUtils2.isFileExists(coverImagePath)
                            && FileUtils2.isFileExists(colorVideoPath)
                            && FileUtils2.isFileExists(grayVideoPath);
                    if (themeExit) {
                        applyTransVideo(transVideo, colorVideoPath, grayVideoPath, coverImagePath, bgImagePath, transVideo.getId(), transVideo.getCover_image());
                    } else {
                        // The full four-file theme list is downloaded here. 307 is posted only
                        // when it completes.
                        downloader.downloadAllWithProgress(downloadTasks, new MaterialDownloader.DownloadCallback() {
                            @Override
                            public void onComplete() {
                                applyTransVideo(transVideo, colorVideoPath, grayVideoPath, coverImagePath, bgImagePath, transVideo.getId(), transVideo.getCover_image());
                            }
                        });
                    }
                } else {
                    boolean themeExit = FileUtils2.isFileExists(bgImagePath)
                            && FileUtils2.isFileExists(coverImagePath)
                            && FileUtils2.isFileExists(colorVideoPath)
                            && FileUtils2.isFileExists(grayVideoPath);
                    // When the theme files are already present, its four tasks are dropped so that
                    // only the missing extra-material files are fetched. Otherwise everything is
                    // fetched in one batch.
                    if (themeExit) {
                        downloadTasks.clear();
                    }
                    // 追加额外素材的下载任务
                    MaterialDownloader.DownloadTask mDownloadColorTask2 = new MaterialDownloader.DownloadTask();
                    mDownloadColorTask2.setUrl(ex_material_info.getColor_video_url());
                    mDownloadColorTask2.setFilePath(partColorVideoPath);
                    downloadTasks.add(mDownloadColorTask2);

                    MaterialDownloader.DownloadTask mDownloadGrayTask2 = new MaterialDownloader.DownloadTask();
                    mDownloadGrayTask2.setUrl(ex_material_info.getGray_video_url());
                    mDownloadGrayTask2.setFilePath(partGrayVideoPath);
                    downloadTasks.add(mDownloadGrayTask2);

                    MaterialDownloader.DownloadTask mDownloadFirstFrameTask2 = new MaterialDownloader.DownloadTask();
                    mDownloadFirstFrameTask2.setUrl(ex_material_info.getFirst_frame());
                    mDownloadFirstFrameTask2.setFilePath(partFirstFramePath);
                    downloadTasks.add(mDownloadFirstFrameTask2);

                    if (!TextUtils.isEmpty(ex_material_info.getShape_icon())) {
                        MaterialDownloader.DownloadTask mDownloadShapeIconTask2 = new MaterialDownloader.DownloadTask();
                        mDownloadShapeIconTask2.setUrl(ex_material_info.getShape_icon());
                        mDownloadShapeIconTask2.setFilePath(partShapeIconPath);
                        downloadTasks.add(mDownloadShapeIconTask2);

                    }
                    if (!TextUtils.isEmpty(ex_material_info.getShape_icon2())) {
                        MaterialDownloader.DownloadTask mDownloadShapeIconTask2 = new MaterialDownloader.DownloadTask();
                        mDownloadShapeIconTask2.setUrl(ex_material_info.getShape_icon2());
                        mDownloadShapeIconTask2.setFilePath(partShapeIcon2Path);
                        downloadTasks.add(mDownloadShapeIconTask2);
                    }

                    // Runs after the whole batch, and always posts 353 before 307, the same order
                    // as the local branch.
                    downloader.downloadAllWithProgress(downloadTasks, new MaterialDownloader.DownloadCallback() {
                        @Override
                        public void onComplete() {
                            postLocalPartPlayShape(finalClone);
                            applyTransVideo(transVideo, colorVideoPath, grayVideoPath, coverImagePath, bgImagePath, transVideo.getId(), transVideo.getCover_image());
                        }
                    });
                }
            } else {
                // 为溶图蒙版
                String dir = DirectoryManager.getInstance().getTransVideoDir();
                String name = "MaskShape" + ex_material_info.getId() + ".png";
                final String filePath = dir + "/" + name;
                boolean fileExists = FileUtils2.isFileExists(filePath);
                if (fileExists) {
                    EventBus.getDefault().post(new NotifyEvent(340).put("music_effect_mask_shape_path", filePath));
                    EventBus.getDefault().post(new NotifyEvent(341).put("music_effect_mask_shape_id", ex_material_info.getId()));
                    boolean themeExit = FileUtils2.isFileExists(bgImagePath)
                            && FileUtils2.isFileExists(coverImagePath)
                            && FileUtils2.isFileExists(colorVideoPath)
                            && FileUtils2.isFileExists(grayVideoPath);
                    if (themeExit) {
                        applyTransVideo(transVideo, colorVideoPath, grayVideoPath, coverImagePath, bgImagePath, transVideo.getId(), transVideo.getCover_image());
                    } else {
                        downloader.downloadAllWithProgress(downloadTasks, new MaterialDownloader.DownloadCallback() {
                            @Override
                            public void onComplete() {
                                applyTransVideo(transVideo, colorVideoPath, grayVideoPath, coverImagePath, bgImagePath, transVideo.getId(), transVideo.getCover_image());
                            }
                        });
                    }
                } else {
                    boolean themeExit = FileUtils2.isFileExists(bgImagePath)
                            && FileUtils2.isFileExists(coverImagePath)
                            && FileUtils2.isFileExists(colorVideoPath)
                            && FileUtils2.isFileExists(grayVideoPath);
                    if (themeExit) {
                        downloadTasks.clear();
                    }

                    // The mask icon is queued with the theme tasks, or alone if they were cleared,
                    // so one completion callback covers all of them.
                    MaterialDownloader.DownloadTask mDownloadColorTask2 = new MaterialDownloader.DownloadTask();
                    mDownloadColorTask2.setUrl(ex_material_info.getShape_icon());
                    mDownloadColorTask2.setFilePath(filePath);
                    downloadTasks.add(mDownloadColorTask2);
                    downloader.downloadAllWithProgress(downloadTasks, new MaterialDownloader.DownloadCallback() {
                        @Override
                        public void onComplete() {
                            EventBus.getDefault().post(new NotifyEvent(340).put("music_effect_mask_shape_path", filePath));
                            EventBus.getDefault().post(new NotifyEvent(341).put("music_effect_mask_shape_id", ex_material_info.getId()));
                            applyTransVideo(transVideo, colorVideoPath, grayVideoPath, coverImagePath, bgImagePath, transVideo.getId(), transVideo.getCover_image());
                        }
                    });
                }

            }
        } else {
            // A theme without extra material is applied straight from its files if all four exist.
            // Otherwise it is downloaded only when all four URLs are http(s); if any is not,
            // nothing is posted.
            boolean themeExit = FileUtils2.isFileExists(bgImagePath)
                    && FileUtils2.isFileExists(coverImagePath)
                    && FileUtils2.isFileExists(colorVideoPath)
                    && FileUtils2.isFileExists(grayVideoPath);
            if (themeExit) {
                applyTransVideo(transVideo, colorVideoPath, grayVideoPath, coverImagePath, bgImagePath, transVideo.getId(), transVideo.getCover_image());
            } else {
                if (isHttpUrl(transVideo.getBg_image_url()) &&
                        isHttpUrl(transVideo.getFirst_move_url()) &&
                        isHttpUrl(transVideo.getColor_video_url()) &&
                        isHttpUrl(transVideo.getGray_video_url())) {
                    downloader.downloadAllWithProgress(downloadTasks, new MaterialDownloader.DownloadCallback() {
                        @Override
                        public void onComplete() {
                            applyTransVideo(transVideo, colorVideoPath, grayVideoPath, coverImagePath, bgImagePath, transVideo.getId(), transVideo.getCover_image());
                        }
                    });
                }
            }
        }


    }

    /**
     * Sends the locally-pathed part-play shape as event 353.
     */
    private void postLocalPartPlayShape(PartPlayShape ex_material_info) {
        EventBus.getDefault().post(new NotifyEvent(353).put("localPartPlayShape", ex_material_info));
    }

    public void setIs3DTheme(boolean is3DTheme) {
        this.is3DTheme = is3DTheme;
    }

    @Override
    protected void convert(BaseViewHolder helper, TransVideo item) {
        ImageView imageView = helper.getView(R.id.imageView);
        TextView tvMask=helper.getView(R.id.tv_theme_mask);
        TextView tvTitle = helper.getView(R.id.tvTitle);
        // The auto-select runs inside binding. The flag is cleared before downloadTheme, so a
        // rebind cannot start it again. selectedPosition is not changed, because its default 0
        // already marks the first row.
        if (pendingAutoSelect&&getData().size()!=0){
            pendingAutoSelect=false;
            downloadTheme(getData().get(0));
        }
        // Requests the cover as a JPG thumbnail at size 180 through ImageLoader.
        Glide.with(getContext()).load(ImageLoader.getJpgThumbnailUrl(item.getCover_image(), 180)).into(imageView);
        Drawable background = imageView.getBackground();
        // The bordered selector is built only once per ImageView. A recycled view keeps it, and
        // setSelected below switches its state.
        if (background == null) {
            DrawableUtils.GradientBuilder builder = new DrawableUtils.GradientBuilder();
            builder.setStroke(1, 0xfff50d86, 0f, 0f);
            builder.setColors(0x40000000);
            imageView.setBackground(DrawableUtils.createSelector(builder.getDrawable(), null));
        }
        // Selection is judged by adapter position, so a change to the data order moves the
        // highlight to whatever row sits at selectedPosition.
        imageView.setSelected(helper.getAdapterPosition() == selectedPosition);
        if (helper.getAdapterPosition() == selectedPosition) {
            tvTitle.setText("正在使用");
            tvTitle.setTextColor(0xfff50d86);
            tvMask.setVisibility(View.VISIBLE);
        } else {
            tvTitle.setText(item.getThem_name());
            tvTitle.setTextColor(0xffffffff);
            tvMask.setVisibility(View.INVISIBLE);
        }
    }


    /**
     * Releases only the downloader from the latest downloadTheme call. It does nothing before the
     * first download.
     */
    public void cancelDownload() {
        if (downloader != null) {
            downloader.release();
        }
    }

    /**
     * Does not redraw. The caller must notify the adapter for the highlight to move.
     */
    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
    }
}
