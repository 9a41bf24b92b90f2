/*
 * Provides an editing screen that downloads a background template and a music file, plays them in
 * a live template player with user stickers overlaid, lets the user replace the background's
 * pictures and add up to three stickers, then renders everything to an MP4 and opens the publish
 * screen. Start-up in initView builds the camera-backed template and its sticker manager, fetches
 * the tag list and then the first tag's items, and downloads the first item's zip and music
 * together. After unzipping, LoadStickerTask parses the template folder into bgAdapter, and
 * refreshStickers pushes the adapter's paths into the background sticker. Results from the picker,
 * cropper, cutter and sticker editor come back through onActivityResult under request codes 4098
 * to 4102; each one updates a PhantomSticker and calls refreshStickers again. The music plays on
 * its own MediaPlayer, and its length sets videoDuration, which later limits the FFmpeg black base
 * video and the render's audio track.
 */
package com.syriRa.VCore.activity.phantom3d;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.syriRa.VCore.R;
import com.syriRa.VCore.activity.edit.FFmpegUtil;
import com.syriRa.VCore.activity.edit.FfmpegProgressListener;
import com.syriRa.VCore.activity.edit.core.TimeLogger;
import com.syriRa.VCore.activity.edit.dlg.MusicCallbackHelper;
import com.syriRa.VCore.activity.edit.dlg.NewSelectAndCutMusicDlg;
import com.syriRa.VCore.activity.edit.dlg.SelectMusicParams;
import com.syriRa.VCore.activity.edit.model.DestPicInfo;
import com.syriRa.VCore.activity.edit.music_effect.SelectMediaActivity;
import com.brareto.utils_standard.util.DensityUtil;
import com.syriRa.VCore.activity.make_ae.CutVideoActivity;
import com.syriRa.VCore.activity.make_ae.MaterialDownloader;
import com.syriRa.VCore.activity.make_ae.bean.AeImgInfo;
import com.syriRa.VCore.activity.phantom3d.l.AnimationReadyListener;
import com.syriRa.VCore.activity.phantom3d.model.PhantomSticker;
import com.syriRa.VCore.activity.phantom3d.model.PhantomTemplate;
import com.syriRa.VCore.activity.phantom3d.model.PhantomTemplateList;
import com.syriRa.VCore.activity.phantom3d.model.StickerEditModel;
import com.syriRa.VCore.activity.phantom3d.widget.StickerOverlay;
import com.syriRa.VCore.activity.publish.NewShortVideoPublishActivity;
import com.syriRa.VCore.activity.sxve.geometry.Size;
import com.syriRa.VCore.base.BaseActivity;
import com.syriRa.VCore.core.MakeType;
import com.syriRa.VCore.entity.Phantom3DItemResult;
import com.syriRa.VCore.entity.Phantom3DTagListResult;
import com.syriRa.VCore.entity.ShortMusic;
import com.syriRa.VCore.entity.Story;
import com.syriRa.VCore.net.ApiClient;
import com.syriRa.VCore.net.ApiException;
import com.syriRa.VCore.net.ImageLoader;
import com.syriRa.VCore.net.Result;
import com.syriRa.VCore.net.ResultObserver2;
import com.syriRa.VCore.tools.BitmapUtils;
import com.syriRa.VCore.tools.DeviceUtils;
import com.syriRa.VCore.tools.WindowUtils;
import com.syrira.common.inject.binder.ViewInjector;
import com.syrira.common.inject.contract.ViewLifecycle;
import com.syrira.common.tools.ProgressDialogHelper;
import com.syrira.common.tools.ZipUtils;
import com.syrira.common.utils.util.FileUtils2;
import com.syrira.common.utils.util.ToastUtils2;
import com.shixing.sxvideoengine.AudioTrack;
import com.shixing.sxvideoengine.SXCamera;
import com.shixing.sxvideoengine.SXPlayerSurfaceView;
import com.shixing.sxvideoengine.SXRenderListener;
import com.shixing.sxvideoengine.SXStickerManager;
import com.shixing.sxvideoengine.SXTemplate;
import com.shixing.sxvideoengine.SXTemplatePlayer;
import com.shixing.sxvideoengine.SXTemplateRender;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.umeng.analytics.MobclickAgent;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.engine.impl.GlideEngine;

import io.reactivex.ObservableSource;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;

public class PhantomHomePageActivity extends BaseActivity implements ViewLifecycle, AnimationReadyListener, StickerOverlay.StickerActionListener {
    private static final String TAG = "PhantomHomePageActivity";
    /**
     * Holds one PhantomSticker per slot of the current background template. Its data order is the
     * source-index order that refreshStickers uses with replaceSourceAdapt on the background
     * sticker.
     */
    private BgReplaceAdapter bgAdapter;
    /**
     * Runs progressTask every 10 ms once the first music has started. It is cancelled in
     * onDestroy.
     */
    private Timer timer;
    @BindView(R.id.sb_video)
    SeekBar sbVideo;
    @BindView(R.id.iv_music)
    ImageView ivMusic;
    @BindView(R.id.cb_play)
    CheckBox cbPlay;
    @BindView(R.id.tv_3d_atom)
    TextView tv3dAtom;
    @BindView(R.id.tv_bg_animation)
    TextView tvBgAnimation;
    @BindView(R.id.tv_video_preview)
    TextView tvVideoPreview;
    @BindView(R.id.tv_back)
    ImageView tvBack;
    @BindView(R.id.rl_video_container)
    FrameLayout flPlayerParent;
    @BindView(R.id.tv_replace_bg)
    TextView tvReplaceBg;


    @BindView(R.id.sxp_video_temp)
    SXPlayerSurfaceView mPlayerView;
    private SXTemplate template;
    private SXTemplatePlayer templatePlayer;
    @BindView(R.id.sticker_mask)
    StickerOverlay stickerMask;
    private SXStickerManager stickerManager;

    /**
     * Maps each live user sticker id to the folder it was added from. refreshStickers uses it to
     * re-add the sticker under a new id.
     */
    private final HashMap<String, String> stickerPathMap = new HashMap<>();
    /**
     * Plays the music separately from the template player. The screen's handlers pause and start
     * the two together.
     */
    private MediaPlayer player;

    /**
     * Holds the picture paths returned under request 4102, which applyStickerEdit consumes.
     */
    private final List<String> picturePaths = new ArrayList<>();
    private Disposable permissionDisposable;
    /**
     * Index into bgAdapter's data that the result handlers update. It stays -1 until the download
     * completes (which sets 0) or a slot is tapped.
     */
    private int selectedIndex = -1;
    private TimerTask progressTask;
    /**
     * Holds the user stickers keyed by their current engine id. Its size is what limits user
     * stickers to three in onAnimationReady.
     */
    private final ConcurrentHashMap<String, StickerEditModel> stickerModels = new ConcurrentHashMap<>();
    /**
     * Id of the background sticker whose sources are the adapter's pictures. A new id is assigned
     * each time the background is added or rebuilt.
     */
    private String bgStickerId = "";
    private SXCamera camera;
    private float musicVolume = 1f;
    private String musicPath = "";
    /**
     * Holds the last path resolved from a picker result. Despite the name, it can be an image.
     */
    private String videoPath;
    /**
     * Set by onStickerEdit. applyStickerEdit writes the returned pictures into this sticker.
     */
    private String selectedStickerId = "";
    private String stickerPath = "";
    private BottomSheetDialog bottomSheetDialog;
    /**
     * Unzipped folder of the current background template. It is re-added as a sticker on every
     * rebuild.
     */
    private String bgPath = "";

    private NewSelectAndCutMusicDlg.MusicCutCallback musicCallback;
    private final List<String> picturePathList = new ArrayList<>();
    private ShortMusic music = new ShortMusic();
    private ProgressDialogHelper loadingDialog;
    /**
     * Value is in seconds: a 15500 ms track gives 15.5. It supplies the -t of the black base
     * video, the render's audio duration, and the cutter length in ms.
     */
    private float videoDuration = 0f;//设置背景的时长
    private NewSelectAndCutMusicDlg musicDialog;

    @Override
    public void initData() {
    }

    /**
     * Writes the editor's returned pictures into the selected sticker. Each path that exists on
     * disk at index i replaces source i, and only those paths become the model's picture list. A
     * missing file is skipped without shifting indexes, so each source index still matches the
     * path's position in picturePaths. The method does nothing if no sticker is selected or it has
     * no model.
     */
    private synchronized void applyStickerEdit() {
        if (this.selectedStickerId == null || this.selectedStickerId.isEmpty()) {
            return;
        }

        String selectedId = this.selectedStickerId;
        StickerEditModel model = stickerModels.get(selectedId);
        Log.i(TAG, "editSticker: " + model);

        if (model != null) {
            List<String> paths = new ArrayList<>();
            int size = picturePaths.size();
            if (size > 0) {
                for (int i = 0; i < size; i++) {
                    String picturePath = picturePaths.get(i);
                    if (FileUtils2.isFileExists(picturePath)) {
                        stickerManager.replaceSourceAdapt(selectedId, i, picturePath);
                        Log.i(TAG, "editSticker: " + picturePaths.get(i));
                        paths.add(picturePaths.get(i));
                    }
                }
                model.setPicture(paths);
            } else {
                ToastUtils2.showShort("编辑贴纸内容失败");
            }
        }
    }

    /**
     * First stage of export. It pauses both players and sets isRendering so onResume won't restart
     * them, then uses FFmpeg to build a black base video as long as the music. On success it
     * renders the stickers over that video; on failure it clears the flag and closes the dialog.
     */
    private void renderPreviewVideo() {
        isRendering = true;
        templatePlayer.pause();
        player.pause();
        cbPlay.setChecked(false);

        final ProgressDialogHelper renderDialog = new ProgressDialogHelper.Builder(this)
                .setCancelable(false)
                .builder();

        // The old file is deleted first so no earlier black.mp4 is left at the path FFmpeg writes
        // to.
        final String blackVideoPath = getExternalCacheDir() + "/black.mp4";
        FileUtils2.delete(blackVideoPath);
        // 生成与音乐等长的 720x1280、25 fps 黑色背景视频 black.mp4
        String command = String.format("-ss 0 -t %s -f lavfi -i color=c=0x000000:s=720x1280:r=25 -vcodec libx264 -r:v 25 %s", videoDuration, blackVideoPath);
        // The command is split on single spaces, so the cache path must contain no spaces for each
        // argument to stay whole.
        FFmpegUtil.executeFfmpegAsync(command.split(" "), new FfmpegProgressListener() {
            @Override
            public void onFinish(String result) {
                super.onFinish(result);
                renderVideo(blackVideoPath, renderDialog);
            }

            @Override
            public void onFail(String error) {
                super.onFail(error);
                renderDialog.dismiss();
                isRendering = false;
                ToastUtils2.showShort("渲染视频失败");
            }
        });
    }

    /**
     * Builds the live preview: a template fed by the back camera at 720x1280 and 30 fps with
     * audio. The sticker manager is read only after commit, is shared with the overlay, and the
     * template is handed to the player view; the camera gets the resulting player last. It needs
     * the bound mPlayerView and stickerMask.
     */
    private void initTemplate() {
        camera = new SXCamera(this, SXCamera.SXCameraSize.k720x1280, SXCamera.SXCameraFrameRate.k30, SXCamera.SXCameraPosition.kBackCamera, SXCamera.SXCameraSourceType.kAudioAndVideo);

        template = new SXTemplate(camera);
        template.enableSourcePrepare();

        template.commit();
        stickerManager = template.getStickerManager();
        stickerMask.setStickerManager(stickerManager);

        templatePlayer = mPlayerView.setTemplate(template);

        camera.setPlayer(templatePlayer);
    }

    /**
     * Second step of loadPhantomItems, which queries items for the first tag only. A null or empty
     * tag list closes the loading dialog and throws, so the chain ends in the observer's onError.
     */
    private ObservableSource<Phantom3DItemResult> fetchPhantomItem(Phantom3DTagListResult tagResult) throws Exception {
        if (tagResult == null || null == tagResult.list || tagResult.list.size() <= 0) {
            loadingDialog.dismiss();
            throw new ApiException(1, "无数据");
        }
        return ApiClient.search3DItems("aestore", "hybjList", tagResult.list.get(0).getId(), "");
    }

    private void dismissBottomSheet(View view) {
        bottomSheetDialog.dismiss();
    }

    /**
     * Resets the music player, loads url synchronously, stores its length in videoDuration and as
     * the seek bar's maximum in ms, then starts playback. The progress task is scheduled only when
     * isInit is true, because a TimerTask can be scheduled once; later calls reuse the running
     * task. An IOException is only logged.
     */
    private void playMusic(String url, boolean isInit) {
        try {
            player.reset();
            player.setDataSource(url);
            player.prepare();
            videoDuration = player.getDuration() / 1000f;
            sbVideo.setMax(player.getDuration());
            sbVideo.setProgress(0);
            player.start();
            if (isInit)
                timer.schedule(progressTask, 0, 10);
            // The listener is re-set on each call. Dragging the bar seeks only the music player,
            // not the template player.
            sbVideo.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    if (fromUser) {
                        player.seekTo(progress);
                    }
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    player.seekTo(seekBar.getProgress());
                }
            });
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Parses a template folder off the main thread into a PhantomTemplateList, then rebuilds
     * bgAdapter from it and refreshes the stickers. A weak reference avoids holding the activity,
     * and both stages stop once it is gone, finishing or destroyed. The flags are passed on to
     * refreshStickers (rebuild, add background) and to each new PhantomSticker (dynamic); when
     * keepExisting is false the parsed result is not applied.
     */
    static class LoadStickerTask extends AsyncTask<String, Void, PhantomTemplateList> {
        private final WeakReference<PhantomHomePageActivity> activityRef;
        private final boolean rebuildStickers;
        private final boolean addBgSticker;
        private final boolean dynamic;
        private final boolean keepExisting;

        public LoadStickerTask(PhantomHomePageActivity activity, boolean rebuildStickers, boolean addBgSticker, boolean keepExisting, boolean dynamic) {
            this.activityRef = new WeakReference<>(activity);
            this.dynamic = dynamic;
            this.addBgSticker = addBgSticker;
            this.rebuildStickers = rebuildStickers;
            this.keepExisting = keepExisting;
        }

        @Override
        protected PhantomTemplateList doInBackground(String... params) {
            if (!isActivityAlive()) {
                return null;
            }
            try {
                // params[0] is the unzipped template folder. IO or JSON errors return null, which
                // onPostExecute ignores.
                return new PhantomTemplateList(params[0]);
            } catch (IOException | JSONException e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(PhantomTemplateList templateList) {
            PhantomHomePageActivity activity = activityRef.get();
            if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
                return;
            }
            if (templateList == null || !isActivityAlive()) {
                return;
            }

            final List<PhantomTemplate> templates = templateList.getTemplates();
            final int templateSize = templates.size();
            if (templateSize > 0) {
                // Keeps pictures the user already replaced: they are collected before the list is
                // cleared and reused in the new template's non-fixed slots.
                if (keepExisting) {
                    List<PhantomSticker> oldStickers = activity.bgAdapter.getData();
                    List<PhantomSticker> oldPs = new ArrayList<>();
                    int oldSize = oldStickers.size();
                    for (int i = 0; i < oldSize; i++) {
                        if (oldStickers.get(i).isReplaced()) {
                            oldPs.add(oldStickers.get(i));
                        }
                    }
                    activity.bgAdapter.getData().clear();
                    int oldPsSize = oldPs.size();
                    if (activity.bgAdapter != null) {
                        for (int i = 0; i < templateSize; i++) {
                            // Fixed slots always take the template's own image, marked fixed and
                            // not replaced.
                            if (templates.get(i).isFixed()) {
                                PhantomSticker newSticker = new PhantomSticker(templates.get(i).getImagePath(), templates.get(i).getSize(), templates.get(i).getImagePath(), false, true, dynamic);
                                activity.bgAdapter.addData(newSticker);
                            } else {
                                if (oldPsSize > 0) {
                                    // Replaced pictures are dealt out in turn by slot index. With
                                    // 2 of them and slots 0 to 4 all non-fixed, the slots get
                                    // pictures 0, 1, 0, 1, 0. Because i also counts fixed slots, a
                                    // fixed slot consumes a position in the cycle.
                                    int lastIndex = i % oldPsSize;
                                    PhantomSticker newSticker = new PhantomSticker(oldPs.get(lastIndex).getPath(), templates.get(i).getSize(), oldPs.get(lastIndex).getOriginalPath(), oldPs.get(lastIndex).isReplaced(), oldPs.get(lastIndex).isFixed(), dynamic);
                                    activity.bgAdapter.addData(newSticker);
                                } else {
                                    // With no replaced pictures, a slot takes the template image
                                    // as a non-replaced, non-fixed entry.
                                    PhantomSticker newSticker = new PhantomSticker(templates.get(i).getImagePath(), templates.get(i).getSize(), templates.get(i).getImagePath(), false, false, dynamic);
                                    activity.bgAdapter.addData(newSticker);
                                }
                            }
                        }
                        activity.bgAdapter.notifyDataSetChanged();
                    }
                    // Passing true as videoFromPhonePic makes the background use each slot's
                    // original path instead of its processed path.
                    activity.refreshStickers(rebuildStickers, addBgSticker, true);
                    // pendingPick is true only after the initial download. It opens the picker
                    // with request 4101; a picture from it fills every non-fixed slot at once,
                    // and a video goes through the cutter first.
                    if (activity.pendingPick) {
                        Matisse.from(activity).choose(MimeType.ofAll()).showSingleMediaType(true).countable(true).maxSelectable(1).minSelectable(1).thumbnailScale(0.85f).originalEnable(false).imageEngine(new GlideEngine()).theme(R.style.Matisse_Dracula).forResult(4101);
                    }
                }
            }
        }

        /**
         * Checked in both stages because the activity can finish while parsing runs.
         */
        private boolean isActivityAlive() {
            PhantomHomePageActivity activity = activityRef.get();
            return activity != null && !activity.isFinishing() && !activity.isDestroyed();
        }
    }

    /**
     * Pushes the adapter's pictures into the background sticker and restarts the preview.
     * addBgSticker adds a background sticker from bgPath. rebuild removes the current one, adds a
     * fresh one, then re-creates every user sticker after it under a new id, carrying over its
     * transform, pictures and paused state. Paths are appended to picturePathList, which
     * onAnimationReady and the result handlers clear beforehand; background source i gets entry i.
     */
    private void refreshStickers(boolean rebuild, boolean addBgSticker, boolean videoFromPhonePic) {
        if (bgAdapter != null) {
            Log.i(TAG, "previewVideo: " + videoFromPhonePic);
            if (addBgSticker) {
                bgStickerId = stickerManager.addSticker(bgPath);
                stickerMask.setBgAnimationStickerId(bgStickerId);
            }
            if (rebuild) {
                stickerManager.removeSticker(bgStickerId);
                bgStickerId = stickerManager.addSticker(bgPath);
                stickerMask.setBgAnimationStickerId(bgStickerId);
                if (stickerModels.size() > 0) {
                    Iterator<Map.Entry<String, StickerEditModel>> iterator = stickerModels.entrySet().iterator();
                    Map<String, StickerEditModel> newStickerModels = new HashMap<>();

                    // 重新添加贴纸并保留其位置、旋转、缩放和图片
                    while (iterator.hasNext()) {
                        Map.Entry<String, StickerEditModel> entry = iterator.next();
                        String stickerId = entry.getKey();
                        StickerEditModel model = entry.getValue();
                        // The transform is read before removal, because the old id no longer
                        // exists afterwards.
                        float[] position = stickerManager.getStickerPosition(stickerId);
                        float stickerRotation = stickerManager.getStickerRotation(stickerId);
                        float[] stickerScale = stickerManager.getStickerScale(stickerId);
                        stickerManager.removeSticker(stickerId);
                        String path = stickerPathMap.get(stickerId);
                        // A sticker with no recorded path is not re-added; its model entry is
                        // still removed below.
                        if (path != null && !path.isEmpty()) {
                            String newStickerId = stickerManager.addSticker(path);
                            List<String> pictures = model.getPicture();
                            stickerManager.setStickerPosition(newStickerId, position[0], position[1]);
                            stickerManager.setStickerRotation(newStickerId, stickerRotation);
                            stickerManager.setStickerScale(newStickerId, stickerScale[0], stickerScale[1]);

                            // Stickers of this kind are paused again, as in addStickerFromPath.
                            if (model.isOTISticker())
                                stickerManager.pause(newStickerId);
                            stickerPathMap.put(newStickerId, path);
                            for (int k = 0; k < pictures.size(); k++) {
                                stickerManager.replaceSourceAdapt(newStickerId, k, pictures.get(k));
                            }
                            newStickerModels.put(newStickerId, model);
                        }
                        // New ids go into a separate map and are merged after the loop. A
                        // ConcurrentHashMap iterator may see entries added during iteration, so
                        // merging later keeps the loop from re-creating the stickers it just made.
                        iterator.remove();
                    }
                    Iterator<Map.Entry<String, StickerEditModel>> newIt = newStickerModels.entrySet().iterator();
                    while (newIt.hasNext()) {
                        Map.Entry<String, StickerEditModel> entry = newIt.next();
                        stickerModels.put(entry.getKey(), entry.getValue());
                    }
                }
            }
            List<PhantomSticker> stickers = bgAdapter.getData();
            if (stickers.size() > 0) {
                for (PhantomSticker sticker : stickers) {
                    if (!TextUtils.isEmpty(sticker.getPath())) {
                        // videoFromPhonePic chooses the original path over the processed one, for
                        // example the compressed cache copy made for a gallery image.
                        if (videoFromPhonePic) {
                            picturePathList.add(sticker.getOriginalPath());
                        } else {
                            picturePathList.add(sticker.getPath());
                        }
                    }
                }

                // With 4 slots that have paths, background sources 0 to 3 get those paths in
                // order. Slots with an empty path are skipped, so later entries move down one
                // source index.
                int listSize = picturePathList.size();
                for (int i = 0; i < listSize; i++) {
                    stickerManager.replaceSourceAdapt(bgStickerId, i, picturePathList.get(i));
                }
                if (stickerMask != null) {
                    // Clears the overlay's selection and redraws it, so no frame remains around a
                    // sticker id that may have changed.
                    stickerMask.selectedStickerId = null;
                    stickerMask.invalidate();
                }
                // The first slot's dynamic flag decides for the whole background: a dynamic
                // background sticker is paused.
                if (stickers.get(0).isDynamic()) {
                    stickerManager.pause(bgStickerId);
                }
                bindPlayerToStickers();
            }
        }
    }

    /**
     * Callback for the music dialog, created once in showMusicDialog and reused on later openings.
     */
    private NewSelectAndCutMusicDlg.MusicCutCallback newMusicCutCallback() {
        return new NewSelectAndCutMusicDlg.MusicCutCallback() {
            @Override
            public void onStartView() {

            }

            @Override
            public void onMusicVolumeChange(float volume) {
                // The volume is only stored here. It applies to the audio track at render time and
                // is the dialog's starting volume next time.
                musicVolume = volume;
            }

            @Override
            public void onMusicChosen(ShortMusic selectMusic) {
                music = selectMusic;
                if (null != selectMusic) {
                    boolean isCutMusic = FileUtils2.isFileExists(selectMusic.getCut_music());
                    // A cut file that exists on disk is used in preference to the full track URL.
                    musicPath = isCutMusic ? selectMusic.getCut_music() : selectMusic.getUrl_music();
                    playMusic(musicPath, false);
                    // Passing false for playMusic's isInit skips rescheduling the timer.
                    // refreshStickers then re-applies the background pictures and restarts the
                    // template player through bindPlayerToStickers.
                    refreshStickers(false, false, false);
                }
            }

            @Override
            public void onDismiss() {
                // Resumes both players together and ticks the play box when the dialog closes.
                if (null != player & null != templatePlayer) {
                    player.start();
                    templatePlayer.start();
                    cbPlay.setChecked(true);
                }
            }

            @Override
            public void onOrgVolume1Change(float volume1) {
                MusicCallbackHelper.setEndFraction(this, volume1);
            }

            @Override
            public void onVideoBgVolumeChange(float videoBgVolume) {
                MusicCallbackHelper.setStartFraction(this, videoBgVolume);
            }
        };
    }

    /**
     * Set only after the initial download, so LoadStickerTask opens the picker once.
     * onAnimationReady clears it.
     */
    private boolean pendingPick = false;
    /**
     * True from the start of a preview render until it finishes, fails or is cancelled. onResume
     * checks it so playback does not restart during an export.
     */
    private boolean isRendering = false;

    /**
     * Second stage of export. A new template based on the black video receives the live sticker
     * manager's sticker info, so preview edits carry over. It then renders to a new file with the
     * music as a looping audio track at musicVolume whose duration is videoDuration. Progress
     * updates the dialog passed in; success opens the publish screen, and leaving that screen
     * finishes this activity.
     */
    private void renderVideo(String bgPath, ProgressDialogHelper dialog) {
        Log.i(TAG, "renderVideo: " + this.musicVolume);
        try {
            SXTemplate template = new SXTemplate(bgPath);
            template.enableSourcePrepare();
            template.commit();

            template.getStickerManager().addWithStickerInfo(stickerManager.getStickerInfo());

            String outputVideoPath = createOutputVideoPath();
            Log.i(TAG, "renderVideo: " + this.musicPath);

            SXTemplateRender render = new SXTemplateRender(template, null, outputVideoPath);
            render.setMusicFitVideoDuration(false);
            AudioTrack audioTrack = new AudioTrack(musicPath);
            audioTrack.setVolume(this.musicVolume);
            audioTrack.setDuration(this.videoDuration);
            audioTrack.setLoop(true);
            render.addAudioTrack(audioTrack);
            render.setRenderListener(new SXRenderListener() {
                @Override
                public void onStart() {

                }

                @Override
                public void onUpdate(int percent) {
                    // Each update reuses the same dialog with a new label; 42 produces a label
                    // ending in "42%".
                    dialog.show(String.format("正在保存中 %s%%", percent));
                }

                @Override
                public void onFinish(boolean successed, String message) {
                    isRendering = false;
                    dialog.dismiss();
                    if (!successed) {
                        ToastUtils2.showShort("渲染视频失败");
                        return;
                    }
                    Story story = new Story();
                    story.url = outputVideoPath;
                    story.title = "";
                    // The publish screen's cover image path is derived from the rendered video.
                    story.image1 = BitmapUtils.getEditBitmapPath(story.url);
                    story.setEnter_param(MakeType.VIDEO_PHANTOM_3D.getEnterParams());
                    NewShortVideoPublishActivity.Builder builder = NewShortVideoPublishActivity.Builder.create()
                            .setPublishNeedVip(true).setShowBlackVip(true).setAeId("25").setStory(story);

                    NewShortVideoPublishActivity.launch(PhantomHomePageActivity.this, builder, new NewShortVideoPublishActivity.PublishCallback() {
                        @Override
                        public void onLeave() {
                            MobclickAgent.onEvent(getApplicationContext(), "AVCompositeEffectAnimate", "幻影3D");
                            finish();
                        }

                        @Override
                        public void onSaveDraft() {

                        }
                    });
                }

                @Override
                public void onCancel() {
                    isRendering = false;
                    dialog.dismiss();
                }
            });
            render.start();
        } catch (IOException e) {
            e.printStackTrace();
            isRendering = false;
            dialog.dismiss();
        }
    }

    /**
     * Opens the animation sheet with theme mode true; the tag keeps it apart from the 3D sheet.
     */
    private void showBgAnimationDialog() {
        PhantomAnimationBottomSheet phantomAnimationBottomSheet = new PhantomAnimationBottomSheet();
        phantomAnimationBottomSheet.setThemeMode(true);
        phantomAnimationBottomSheet.show(PhantomHomePageActivity.this.getSupportFragmentManager(), "PhantomDialogFragmentBg");
    }

    /**
     * The dialog is created on first use and reused afterwards, with fresh params on each opening
     * so the current music and volume are preselected. Cut length is 60 s both as the default and
     * the maximum, and only the music volume control is enabled.
     */
    private void showMusicDialog() {
        if (null == musicCallback) {
            musicCallback = newMusicCutCallback();
        }
        SelectMusicParams builder = SelectMusicParams.builder()
                .setDefCutMills(60000).setMaxCutMills(60000).setHighQuality(true)
                .setSelectShortMusic(true).setMusic(music)
                .setSupperMusicVol(true).setMusicVol(musicVolume)
                .setSupperOriginalVol1(false).setSupperOriginalVol2(false).setSupperOriginalVol3(false)
                .setSupperOriginalVol4(false).setMusicTypeMp3(true);
        if (null == musicDialog) {
            musicDialog = builder.getDlgForDismiss(getSupportFragmentManager(), musicCallback);
        } else {
            musicDialog.setSelectMusicCallbak(musicCallback);
            musicDialog.show(getSupportFragmentManager(), "selectMusic", builder);
        }
    }

    /**
     * Opens the same animation sheet with theme mode false under its own tag.
     */
    private void show3DAtomDialog() {
        PhantomAnimationBottomSheet timeLineBottomSheetDialog = new PhantomAnimationBottomSheet();
        timeLineBottomSheetDialog.setThemeMode(false);
        timeLineBottomSheetDialog.show(PhantomHomePageActivity.this.getSupportFragmentManager(), "PhantomDialogFragment3D");
    }

    /**
     * Reuses one BottomSheetDialog, replacing its content view each time, and attaches bgAdapter
     * to a horizontal list of background slots. Any drag is forced back to the collapsed state, so
     * the sheet stays at its 346 dp peek height.
     */
    private void showReplaceBgSheet() {
        bottomSheetDialog.setCancelable(true);
        View replaceBgSheet = getLayoutInflater().inflate(R.layout.timeline_replace_bg_bottomsheet_dialog, null, false);
        bottomSheetDialog.setContentView(replaceBgSheet);
        View sheet = bottomSheetDialog.getWindow().findViewById(R.id.design_bottom_sheet);
        BottomSheetBehavior<View> behavior = BottomSheetBehavior.from(sheet);
        behavior.setPeekHeight(DensityUtil.dpToPx(346.0F));

        behavior.addBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onSlide(View view, float v) {
                Log.i(TAG, "onSlide: " + v);

            }

            @Override
            public void onStateChanged(View view, int state) {
                if (state == BottomSheetBehavior.STATE_DRAGGING) {
                    behavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                }

            }
        });

        RecyclerView ryAnimalAtom = replaceBgSheet.findViewById(R.id.ry_animal_atom);
        ryAnimalAtom.setLayoutManager(new LinearLayoutManager(PhantomHomePageActivity.this, LinearLayoutManager.HORIZONTAL, false));
        ryAnimalAtom.setAdapter(bgAdapter);
        replaceBgSheet.findViewById(R.id.iv_dialog_close).setOnClickListener(view -> dismissBottomSheet(view));
        bottomSheetDialog.show();
    }


    /**
     * Handles a choice from either animation sheet and ignores taps within a second of the
     * previous one. A background choice clears picturePathList, starts the music and loads the new
     * template off the main thread, keeping replaced pictures and rebuilding all stickers. A
     * sticker choice adds it unless three already exist.
     */
    @Override
    public void onAnimationReady(final String itemPath, final String url, boolean isBg, final boolean dynamic) {
        if (isBg) {
            if (TimeLogger.checkThrottle1s()) {
                ToastUtils2.showShort("不要点太快哦！");
                return;
            }
            picturePathList.clear();
            bgPath = itemPath;
            // Cleared so that choosing a new background does not open the picker again.
            pendingPick = false;
            cbPlay.setChecked(true);
            player.start();
            new LoadStickerTask(this, true, false, true, dynamic).execute(itemPath);
        } else {
            if (TimeLogger.checkThrottle1s()) {
                ToastUtils2.showShort("不要点太快哦！");
                return;
            }
            // A size greater than 2 means three stickers already exist, so the fourth is refused.
            if (stickerModels.size() > 2) {
                ToastUtils2.showShort("贴纸不能太多了哦！最多三个");
            } else {
                stickerPath = itemPath;
                addStickerFromPath();
            }
        }
    }

    /**
     * Returns -1 for ids that are not user stickers, such as the background sticker.
     */
    @Override
    public int getStickerState(String stickerId) {
        StickerEditModel model = stickerModels.get(stickerId);
        return null != model ? model.getType() : -1;
    }

    /**
     * Drops both records for the id so later rebuilds do not re-add the sticker.
     */
    @Override
    public void onStickerDeleted(String stickerId) {
        stickerModels.remove(stickerId);
        stickerPathMap.remove(stickerId);
    }

    /**
     * Remembers the sticker for applyStickerEdit and opens the element preview with its folder and
     * a new copy of its picture list. Nothing opens if the id has no model.
     */
    @Override
    public void onStickerEdit(String stickerId) {

        this.selectedStickerId = stickerId;

        StickerEditModel model = stickerModels.get(stickerId);
        if (model != null) {
            List<String> picture = model.getPicture();
            ArrayList<String> newPicture = new ArrayList<>(picture);
            String folder = model.getFolder();
            Log.i(TAG, "onClickEdit: " + folder);
            Phantom3DElementPreviewActivity.start10(this, folder, newPicture, -1);
        }


    }

    /**
     * Adds the sticker in stickerPath as a new engine sticker and records its model and folder
     * under the returned id. An empty path only shows a toast.
     */
    public void addStickerFromPath() {
        if (!TextUtils.isEmpty(stickerPath)) {
            StickerEditModel model = new StickerEditModel(stickerPath);
            String stickerId = stickerManager.addSticker(stickerPath);
            model.setFolder(stickerPath);
            if (model.isOTISticker()) {
                stickerManager.pause(stickerId);
            }
            stickerModels.put(stickerId, model);
            stickerPathMap.put(stickerId, stickerPath);
        } else
            ToastUtils2.showShort("素材获取失败");
    }

    /**
     * Attaches the template player to the sticker manager, starts it, and sets the play box from
     * the player's actual state.
     */
    public void bindPlayerToStickers() {
        stickerManager.setPlayer(templatePlayer);
        templatePlayer.start();
        cbPlay.setChecked(templatePlayer.isPlaying());
    }

    /**
     * Two-step fetch: first the tags, then the items of the first tag. For the first item, the
     * source zip and a second file that is played as the music are downloaded together into the
     * sticker cache folder. Both URLs must be non-empty, otherwise the loading dialog closes with
     * a toast.
     */
    public void loadPhantomItems() {
        ApiClient.get3DTags("aestore", "hybjTagList")
                .flatMap(phantom3DTagListResult -> fetchPhantomItem(phantom3DTagListResult))
                .subscribe(new ResultObserver2<Phantom3DItemResult>() {
                    @Override
                    public void onFailed(Result result) {
                        super.onFailed(result);
                        ToastUtils2.showShort(result.message);
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        super.onError(throwable);
                        loadingDialog.dismiss();
                        ToastUtils2.showShort("下载资源失败");
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                        loadingDialog.dismiss();
                    }

                    @Override
                    public void onResult(Phantom3DItemResult phantom3DItemResult) {
                        super.onResult(phantom3DItemResult);
                    }

                    @Override
                    public void onNext(Phantom3DItemResult phantom3DItemResult) {
                        super.onNext(phantom3DItemResult);
                        // Only the first item is used, and a type string containing "1" marks it
                        // as dynamic.
                        boolean isDynamic = phantom3DItemResult.list.get(0).getType().contains("1");
                        String sourceUrl = phantom3DItemResult.list.get(0).getSource_url();
                        String musicUrl = phantom3DItemResult.list.get(0).getPre_video_url();
                        if (!sourceUrl.isEmpty() && !musicUrl.isEmpty()) {
                            MaterialDownloader downloader = new MaterialDownloader(PhantomHomePageActivity.this);
                            String cacheDir = PhantomHomePageActivity.this.getApplicationContext().getExternalCacheDir().getAbsolutePath() + "/sticker";
                            // For a URL ending in /pack.zip, the substring "/pack.zip" loses its
                            // slash, giving the file cacheDir/pack.zip. The music path is built
                            // the same way.
                            String zipPath = cacheDir + "/" + sourceUrl.substring(sourceUrl.lastIndexOf("/")).replace("/", "");
                            String musicPath = cacheDir + "/" + musicUrl.substring(musicUrl.lastIndexOf("/")).replace("/", "");
                            MaterialDownloader.DownloadTask downloadTask = new MaterialDownloader.DownloadTask();
                            downloadTask.setUrl(sourceUrl);
                            downloadTask.setFilePath(zipPath);

                            MaterialDownloader.DownloadTask musicDownloadTask = new MaterialDownloader.DownloadTask();
                            musicDownloadTask.setUrl(musicUrl);
                            musicDownloadTask.setFilePath(musicPath);
                            List<MaterialDownloader.DownloadTask> tasks = new ArrayList<>();
                            tasks.add(downloadTask);
                            tasks.add(musicDownloadTask);
                            downloader.downloadAllWithProgress(tasks, new MaterialDownloader.DownloadCallback() {
                                @Override
                                public void onComplete() {
                                    // The same URL gives the folder cacheDir/pack, taken from the
                                    // last slash up to the last dot.
                                    String unzipPath = cacheDir + sourceUrl.substring(sourceUrl.lastIndexOf("/"), sourceUrl.lastIndexOf("."));
                                    boolean unzipSuccess = ZipUtils.unzipFile(zipPath, unzipPath);
                                    // On success, the unzipped folder becomes the background, the
                                    // downloaded file becomes the default music, slot 0 is
                                    // selected, and pendingPick makes the template load open the
                                    // picker.
                                    if (unzipSuccess) {
                                        PhantomHomePageActivity.this.bgPath = unzipPath;
                                        PhantomHomePageActivity.this.pendingPick = true;
                                        PhantomHomePageActivity.this.selectedIndex = 0;
                                        PhantomHomePageActivity.this.musicPath = musicPath;
                                        PhantomHomePageActivity.this.music.setId(String.valueOf(System.currentTimeMillis()));
                                        PhantomHomePageActivity.this.music.setUrl_music(musicPath);
                                        PhantomHomePageActivity.this.music.setArtist_name("默认音乐");
                                        PhantomHomePageActivity.this.music.setTitle("默认音乐");
                                        // This is the only call with isInit true, so the progress
                                        // timer starts here.
                                        PhantomHomePageActivity.this.playMusic(musicPath, true);
                                        PhantomHomePageActivity.this.loadingDialog.dismiss();
                                        new LoadStickerTask(PhantomHomePageActivity.this, false, true, true, isDynamic).execute(unzipPath);
                                    }
                                }
                            });
                        } else {
                            PhantomHomePageActivity.this.loadingDialog.dismiss();
                            ToastUtils2.showShort("下载资源失败");
                        }
                    }


                });
    }

    /**
     * Dispatches clicks from the views registered in onCreate. Every action except play and back
     * ignores a tap within a second of the previous one.
     */
    @Override
    public void initClickListener(View view) {
        switch (view.getId()) {
            case R.id.tv_replace_bg:
                if (!TimeLogger.checkThrottle1s()) {
                    showReplaceBgSheet();
                }
                break;
            case R.id.tv_bg_animation:
                if (!TimeLogger.checkThrottle1s()) {
                    showBgAnimationDialog();
                }
                break;
            case R.id.tv_3d_atom:
                if (!TimeLogger.checkThrottle1s()) {
                    show3DAtomDialog();
                }
                break;
            case R.id.iv_music:
                if (!TimeLogger.checkThrottle1s()) {
                    showMusicDialog();
                }
                break;

            case R.id.cb_play:
                if (player == null) {
                    return;
                }
                // The music player's state decides the toggle for both players.
                if (player.isPlaying()) {
                    player.pause();
                    templatePlayer.pause();
                } else {
                    player.start();
                    templatePlayer.start();
                }
                break;
            case R.id.tv_video_preview:
                if (!TimeLogger.checkThrottle1s()) {
                    MobclickAgent.onEvent(getApplicationContext(), "Click_Function_Make_Preview", "全景3D");
                    renderPreviewVideo();
                }
                break;
            case R.id.tv_back:
                // Back, like the hardware key, asks before discarding the edit.
                DeviceUtils.showDiscardDialog(this);
                break;
        }
    }

    @Override
    public void initView() {
        // Binds views and requests storage permissions, where a refusal only shows a toast. It
        // then builds the live template before loadPhantomItems, since the download callbacks use
        // stickerManager and templatePlayer.
        ButterKnife.bind(this);
        bottomSheetDialog = new BottomSheetDialog(this);

        bgAdapter = new BgReplaceAdapter(null);
        permissionDisposable = new RxPermissions(this)
                .request(
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                )
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {
                        if (!aBoolean) {
                            Toast.makeText(PhantomHomePageActivity.this, "未授权权限，部分功能不能使用", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
        initTemplate();
        loadingDialog = new ProgressDialogHelper.Builder(this).setCancelable(false).builder();
        loadPhantomItems();
        stickerMask.setStickerActionListener(this);

        // Runs on every layout pass. The matrix maps template coordinates to screen coordinates in
        // the overlay by scaling first, then offsetting: with scale 0.5, left 0 and top 100, the
        // point (720, 1280) maps to (360, 740).
        mPlayerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                float surfaceViewTop = mPlayerView.getTop();
                int surfaceViewLeft = mPlayerView.getLeft();
                Matrix matrix = new Matrix();
                matrix.postTranslate(surfaceViewLeft, surfaceViewTop);
                matrix.preScale(mPlayerView.getScale(), mPlayerView.getScale());
                stickerMask.setSurfaceMatrix(matrix);
            }
        });
    }

    /**
     * Output goes in the app's external video folder, named by the current time in milliseconds.
     */
    public String createOutputVideoPath() {
        File exterFile = getExternalFilesDir("video");
        return exterFile + File.separator + System.currentTimeMillis() + ".mp4";
    }

    /**
     * Lists the background slots with numbered labels and highlights the tapped one. A tap stores
     * the slot in selectedIndex and opens a popup to replace or crop it.
     */
    public class BgReplaceAdapter extends BaseQuickAdapter<PhantomSticker, BaseViewHolder> {
        /**
         * -1 means no slot is highlighted; the value is copied to the activity's selectedIndex on
         * tap.
         */
        private int selectedPosition = -1;

        public BgReplaceAdapter(List<PhantomSticker> data) {
            super(R.layout.item_phantom_bg_replace_picture, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, PhantomSticker item) {
            RelativeLayout rlPhantom = helper.getView(R.id.rl_phantom);
            TextView tvName = helper.getView(R.id.tv_name);
            // Labels are two-digit up to nine: position 0 gives "01", position 9 gives "10".
            tvName.setText(String.format("%s 素材", helper.getPosition() + 1 < 10 ? String.format("0%s", helper.getPosition() + 1) : helper.getPosition() + 1));
            ImageView picture = helper.getView(R.id.iv_picture);
            ImageView videoPlay = helper.getView(R.id.iv_video_play);
            // The play icon shows only when the slot's path is a video.
            videoPlay.setVisibility(SelectMediaActivity.isVideoFile(item.getPath()) ? View.VISIBLE : View.GONE);
            // The thumbnail comes from the original path, not the processed one.
            ImageLoader.loadImageWithBlackPlaceholder(PhantomHomePageActivity.this, item.getOriginalPath(), picture);
            rlPhantom.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    selectedPosition = helper.getAdapterPosition();
                    getOuter().selectedIndex = selectedPosition;
                    showEditPopup(view, picture.getContext(), item);
                    // A full refresh redraws both the old and the new highlight.
                    notifyDataSetChanged();
                }
            });

            if (selectedPosition == helper.getAdapterPosition()) {
                rlPhantom.setBackgroundResource(R.drawable.bg_phantom_bg_replace_focus);
                tvName.setTextColor(0xFFF50D87);
            } else {
                rlPhantom.setBackgroundResource(R.drawable.bg_phantom_bg_replace_normal);
                tvName.setTextColor(Color.WHITE);
            }
        }

        final PhantomHomePageActivity getOuter() {
            return PhantomHomePageActivity.this;
        }

        /**
         * Shows a focusable popup just above the tapped slot with replace and crop actions.
         * Replace opens the single-item picker under 4098. Crop sends a video slot to the cutter
         * (4100) and an image slot to the photo cropper (4099), both sized to the slot's template
         * size.
         */
        private void showEditPopup(View parentMenu, Context context, PhantomSticker sticker) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final ViewGroup popupView = (ViewGroup) inflater.inflate(R.layout.item_phantom_bg_replace_edit_dialog, null, true);

            final PopupWindow popupWindow = new PopupWindow(
                    popupView,
                    WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.WRAP_CONTENT,
                    true
            );

            popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            popupWindow.setOutsideTouchable(false);

            // Measuring with unspecified specs gives the popup's natural height before it is
            // shown.
            popupView.measure(0, 0);
            int popupHeight = popupView.getMeasuredHeight();

            int[] pos = new int[2];

            parentMenu.getLocationOnScreen(pos);
            int xPos = pos[0];
            // With the slot at y 1500 and a 200 px popup, the popup's top is placed at 1275, 25 px
            // above the slot.
            int yPos = pos[1] - popupHeight - 25;

            popupWindow.showAtLocation(parentMenu, Gravity.NO_GRAVITY, xPos, yPos);
            popupWindow.update();

            LinearLayout llReplace = popupView.findViewById(R.id.ll_replace);
            LinearLayout llCrop = popupView.findViewById(R.id.ll_crop);

            llReplace.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    popupWindow.dismiss();
                    PhantomSticker phantomSticker = bgAdapter.getData().get(selectedIndex);
                    Matisse.from(PhantomHomePageActivity.this)
                            .choose(MimeType.ofAll())
                            .showSingleMediaType(true)
                            .countable(true)
                            .maxSelectable(1)
                            .minSelectable(1)
                            .thumbnailScale(0.85f)
                            .originalEnable(false)
                            .imageEngine(new GlideEngine())
                            .theme(R.style.Matisse_Dracula)
                            .forResult(4098);
                }
            });

            llCrop.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    popupWindow.dismiss();
                    PhantomSticker phantomSticker = bgAdapter.getData().get(selectedIndex);
                    String path = phantomSticker.getPath();
                    Size templateSize = phantomSticker.getSize();
                    if (SelectMediaActivity.isVideoFile(path)) {
                        // The cut length is videoDuration in ms, for example 15.5 s gives 15500,
                        // or 2000 ms while no music has been measured.
                        CutVideoActivity.launch(PhantomHomePageActivity.this, phantomSticker.getOriginalPath(), templateSize.getWidth(), templateSize.getHeight(), videoDuration == 0 ? 2000L : (long) (videoDuration * 1000f), 4100);
                    } else if (SelectMediaActivity.isImageFile(path)) {
                        DestPicInfo info = new DestPicInfo(sticker.getOriginalPath(), sticker.getSize().getWidth(), sticker.getSize().getHeight());
                        PhantomCutPhotoActivity.launch(PhantomHomePageActivity.this, info, 4099);
                    }
                }
            });
        }
    }

    //图片编辑后的路径返回
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results are handled. Each branch updates the slot at selectedIndex, or
        // every non-fixed slot for 4101, and then rebuilds the stickers.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // 从手机里面选择替换素材
                case 4098: {
                    List<Uri> result = Matisse.obtainResult(data);
                    if (result != null && !result.isEmpty()) {
                        Uri sourceUri = result.get(0);
                        // Resolves the content Uri to a file path. An image is compressed into a
                        // cache copy used as the sticker source, while originalPath keeps the
                        // gallery file. A video goes to the cutter first and comes back under
                        // 4100.
                        videoPath = FileUtils2.getPath(this, sourceUri);
                        if (!TextUtils.isEmpty(videoPath)) {
                            PhantomSticker phantomSticker = bgAdapter.getData().get(selectedIndex);
                            if (SelectMediaActivity.isVideoFile(videoPath)) {
                                CutVideoActivity.launch(PhantomHomePageActivity.this, videoPath, phantomSticker.getSize().getWidth(), phantomSticker.getSize().getHeight(), videoDuration == 0 ? 2000L : (long) (videoDuration * 1000f), 4100);
                            } else {
                                phantomSticker.setPath(BitmapUtils.saveBitmapToCache(BitmapUtils.loadCompressedBitmap(videoPath)));
                                phantomSticker.setOriginalPath(videoPath);
                                phantomSticker.setReplaced(true);
                            }
                        }
                        // This also runs for a video, rebuilding with the slot unchanged until the
                        // cut returns.
                        bgAdapter.notifyDataSetChanged();
                        picturePathList.clear();
                        refreshStickers(true, false, false);
                    }
                }
                break;
                case 4099: {
                    if (data == null) {
                        return;
                    }
                    Log.i(TAG, "onActivityResult: " + data.getSerializableExtra("AeImgInfo"));
                    // The crop result's destination becomes the slot's path and its source image
                    // becomes the original.
                    AeImgInfo info = (AeImgInfo) data.getSerializableExtra("AeImgInfo");
                    if (info != null) {
                        if (!TextUtils.isEmpty(info.getDstPath())) {
                            PhantomSticker phantomSticker = bgAdapter.getData().get(selectedIndex);
                            Log.i(TAG, "onActivityResult: " + info.getCutoutImgPath());
                            phantomSticker.setPath(info.getDstPath());
                            phantomSticker.setReplaced(true);
                            phantomSticker.setOriginalPath(info.getOrgPath());
                            bgAdapter.notifyDataSetChanged();
                            picturePathList.clear();
                            refreshStickers(true, false, false);
                        } else {
                            ToastUtils2.showShort("裁剪失败！");
                        }
                    }
                }
                break;
                case 4100: {
                    if (data == null) {
                        return;
                    }
                    // The cut video is used as both the path and the original, so either choice in
                    // refreshStickers gives the same file.
                    String filePath = data.getStringExtra("videoPath");
                    if (filePath != null) {
                        if (!TextUtils.isEmpty(filePath)) {
                            PhantomSticker phantomSticker = bgAdapter.getData().get(selectedIndex);
                            phantomSticker.setPath(filePath);
                            phantomSticker.setReplaced(true);
                            phantomSticker.setOriginalPath(filePath);
                            bgAdapter.notifyDataSetChanged();
                            picturePathList.clear();
                            refreshStickers(true, false, false);
                        } else {
                            ToastUtils2.showShort("裁剪失败！");
                        }
                    }
                }
                break;
                case 4101: {
                    List<Uri> result = Matisse.obtainResult(data);
                    if (result != null && !result.isEmpty()) {
                        Uri sourceUri = result.get(0);
                        videoPath = FileUtils2.getPath(this, sourceUri);
                        // An image fills every non-fixed slot. A video only goes to the cutter,
                        // sized from slot 0, and its result under 4100 lands in selectedIndex,
                        // which the download set to 0.
                        if (!TextUtils.isEmpty(videoPath) && !SelectMediaActivity.isVideoFile(videoPath)) {
                            int listSize = bgAdapter.getData().size();
                            for (int i = 0; i < listSize; i++) {
                                PhantomSticker phantomSticker = bgAdapter.getData().get(i);
                                if (!phantomSticker.isFixed()) {
                                    phantomSticker.setPath(videoPath);
                                    phantomSticker.setOriginalPath(videoPath);
                                    phantomSticker.setReplaced(true);
                                }
                            }
                        } else if (!TextUtils.isEmpty(videoPath)) {
                            PhantomSticker phantomSticker = bgAdapter.getData().get(0);
                            CutVideoActivity.launch(PhantomHomePageActivity.this, videoPath, phantomSticker.getSize().getWidth(), phantomSticker.getSize().getHeight(), videoDuration == 0 ? 2000L : (long) (videoDuration * 1000f), 4100);
                        }
                        bgAdapter.notifyDataSetChanged();
                        picturePathList.clear();
                        refreshStickers(true, false, false);
                    }
                }
                break;
                // 编辑贴纸
                case 4102: {
                    if (data != null) {
                        // The returned pictures replace picturePaths entirely before
                        // applyStickerEdit writes them into the selected sticker.
                        String[] paths = data.getStringArrayExtra("picture");
                        if (paths.length > 0) {
                            picturePaths.clear();
                            picturePaths.addAll(Arrays.asList(paths));
                            applyStickerEdit();
                        } else {
                            ToastUtils2.showShort("裁剪图片失败");
                        }
                    }
                }
                break;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Binds views, registers click targets with the injector, and creates the music player,
        // timer and progress task. The task is not scheduled until the first playMusic call with
        // isInit true.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phantom_homepage);
        ButterKnife.bind(this);
        WindowUtils.setupWindow(this);
        ViewInjector.Builder builder = ViewInjector.inject(this, null);
        builder.withContext(this);
        builder.attach(this);
        builder.bindClickListener(tvReplaceBg);
        builder.bindClickListener(tvBack);
        builder.bindClickListener(tv3dAtom);
        builder.bindClickListener(cbPlay);
        builder.bindClickListener(ivMusic);
        builder.bindClickListener(tvBgAnimation);
        builder.bindClickListener(tvVideoPreview);
        builder.bindClickListener(findViewById(R.id.tv_video_preview));
        player = new MediaPlayer();
        timer = new Timer();
        progressTask = new TimerTask() {
            @Override
            public void run() {
                try {
                    // Runs on the timer thread every 10 ms. An IllegalStateException from the
                    // player is caught, because an exception escaping run would end the Timer's
                    // thread.
                    if (player.isPlaying() && player.getDuration() > 0) {
                        sbVideo.setProgress(player.getCurrentPosition());
                    }
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }
            }
        };
        // Loops the music by restarting it on completion and resetting the bar to 0.
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                mediaPlayer.start();
                sbVideo.setProgress(0);
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Stops the template player, releases the music player, and stops the timer and the
        // permission subscription.
        super.onDestroy();
        if (null != templatePlayer) {
            templatePlayer.stop();
        }
        if (null != player) {
            player.release();
        }
        mPlayerView = null;
        progressTask.cancel();
        timer.cancel();
        permissionDisposable.dispose();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key opens the discard dialog, and super is never called, so the default back
        // handling does not run from this method.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            DeviceUtils.showDiscardDialog(this);
        }
        return false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pauses both players only when the template player reports a positive duration.
        if (null != player && templatePlayer.getDuration() > 0) {
            player.pause();
            templatePlayer.pause();
            cbPlay.setChecked(false);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Playback is not resumed while rendering, so an export in progress is not disturbed. If
        // the music dialog is still visible, playback is paused again immediately.
        if (null != player && templatePlayer.getDuration() > 0 && !isRendering) {
            player.start();
            templatePlayer.start();
            cbPlay.setChecked(true);

            if (musicDialog != null && musicDialog.isVisible()) {
                player.pause();
                templatePlayer.pause();
                cbPlay.setChecked(false);
            }
        }
    }
}
