/*
 * Drives a live preview of the current AVFileEditor project through the shared SceneManager and
 * turns it into a finished movie. Generation runs in stages: generateMovie renders the picture
 * track, a non-wav soundtrack is first cut into a wav file by trimMusicToWav, and
 * composeAudioLayers then mixes the theme music and any background music onto the video. Every
 * stage reports through progressCallback, which posts begin, progress and end messages to
 * uiHandler so the progress dialog changes only on the main thread. On success the mixed file is
 * copied into the project directory and the publish screen is opened; on failure a toast and a bug
 * report dialog are shown.
 */
package com.syriRa.VCore.activity.edit;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.android.anima.api.AVScreenSize;
import com.android.anima.api.AudioComposeConfig;
import com.android.anima.api.MovieGeneratorProgressCallback;
import com.android.anima.api.SceneManager;
import com.android.anima.api.TCallBack;
import com.android.anima.api.VideoConfig;
import com.android.anima.model.AV;
import com.android.anima.model.AVTheme;
import com.android.anima.model.ResolutionUtil;
import com.android.anima.model.ShotImage;
import com.android.anima.player.PreviewPlayer;
import com.syriRa.VCore.R;
import com.syriRa.VCore.activity.edit.adapter.FilterAdapter2;
import com.syriRa.VCore.activity.edit.adapter.ThemeAdapter2;
import com.syriRa.VCore.activity.edit.core.AVFileEditor;
import com.syriRa.VCore.activity.edit.widget.CompoundProgressDialog;
import com.syriRa.VCore.activity.dialog.BugCollector;
import com.syriRa.VCore.activity.update.UpdateManager;
import com.syriRa.VCore.activity.publish.StoryPublishActivity;
import com.syriRa.VCore.base.BaseActivity;
import com.syriRa.VCore.base.WeakActivityHandler;
import com.syriRa.VCore.core.DirectoryManager;
import com.syriRa.VCore.core.MakeType;
import com.syriRa.VCore.session.AppPreferences2;
import com.syriRa.VCore.session.UserSession;
import com.syriRa.VCore.entity.Music;
import com.syriRa.VCore.entity.Story;
import com.syriRa.VCore.entity.UpdateVersionResult;
import com.syriRa.VCore.entity.UservipInfoResult;
import com.syriRa.VCore.media.SoundPlayer2;
import com.syriRa.VCore.net.ResultObserver;
import com.syriRa.VCore.view.scale.HorizontalScaleScrollView;
import com.syriRa.VCore.callback.VipPermissions;
import com.syrira.common.utils.util.FileUtils2;
import com.syrira.common.utils.util.StringUtils2;
import com.syrira.common.utils.util.ToastUtils2;
import com.lansosdk.box.AudioLayer;
import com.lansosdk.box.AudioPad;
import com.lansosdk.box.OnAudioPadExecuteCompletedListener;
import com.lansosdk.box.onAudioPadProgressListener;
import com.lansosdk.box.onAudioPadThreadProgressListener;
import com.lansosdk.videoeditor.AudioPadExecute;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Implements the scale scroll listener so that dragging the music ruler schedules a change to the
 * music start offset.
 */
public class EditPicVideoBaseActivity extends BaseActivity implements HorizontalScaleScrollView.OnScrollListener {
    protected PreviewPlayer previewPlayer;
    protected CheckBox muteCheckBox;
    protected RecyclerView themeList;
    protected RecyclerView effectList;
    protected View overlayView;
    protected TextView musicNameText;
    protected HorizontalScaleScrollView scaleScrollView;
    protected ThemeAdapter2 themeAdapter;
    protected FilterAdapter2 filterAdapter;
    /**
     * Index of the current selection, readable by code that extends this class.
     */
    protected int selectedIndex;
    /**
     * When this is non-null, a finished movie is published through startWithAeId instead of start.
     */
    protected String editSource;
    /**
     * Set to true by the begin message and back to false by the end message on uiHandler.
     */
    protected boolean isGenerating;
    /**
     * Taken from the "story" intent extra in onCreate. A new Story is created when generation
     * finishes and this is still null.
     */
    protected Story story;
    /**
     * The mute state that muteToggleTask pushes to the scene manager. It is flipped back if the
     * scene manager rejects the change.
     */
    protected boolean muted = false;
    private CompoundProgressDialog progressDialog2 = null;
    /**
     * Applies the current muted flag to the scene. If setMute reports failure, the flag is
     * inverted and the checkbox is set to match it, so the checkbox keeps showing the state the
     * scene really has.
     */
    protected Runnable muteToggleTask = new Runnable() {
        @Override
        public void run() {
            boolean success = sceneManager.setMute(muted);
            if (!success) {
                muted = !muted;
                muteCheckBox.setChecked(muted);
            }
        }
    };

    /**
     * Main-thread handler that owns the progress dialog. 0x1110 creates and shows a new dialog,
     * 0x1111 passes arg1 to it as progress, and 0x1112 ends generation.
     */
    protected Handler uiHandler = new WeakActivityHandler(this) {
        @Override
        public void dispatchMessage2(Message msg) {
            super.dispatchMessage2(msg);
            switch (msg.what) {
                case 0x1110:
                    isGenerating = true;
                    // Each begin message replaces the stored reference with a new dialog. An end
                    // message is needed before the next begin, or the older dialog is never
                    // dismissed through this field.
                    progressDialog2 = new CompoundProgressDialog(EditPicVideoBaseActivity.this);
                    progressDialog2.show();
                    break;
                case 0x1111:
                    if (progressDialog2 != null) {
                        // arg1 arrives as a whole number from progressCallback.onProgress. For
                        // example, progress 0.5 gives (int) 50.0 + 1 = 51.
                        progressDialog2.updateProgress(msg.arg1);
                    }
                    break;
                case 0x1112:
                    isGenerating = false;
                    // Dismiss only while the dialog is still showing; the handler already drops
                    // messages once the activity is finishing or destroyed.
                    if (progressDialog2 != null && progressDialog2.isShowing()) {
                        progressDialog2.dismiss();
                    }
                    break;
            }
        }
    };

    /**
     * A singleton shared by the preview, generation, mute and music offset calls. It is released
     * in onDestroy.
     */
    protected SceneManager sceneManager = SceneManager.getInstance();
    /**
     * Copied from startMovieGeneration and stored on the story when generation finishes.
     */
    private boolean showBlackVip = false;

    /**
     * The updater holds the scene manager only through a weak reference.
     */
    protected MusicOffsetUpdater musicOffsetUpdater = new MusicOffsetUpdater(new WeakReference<>(sceneManager));

    /**
     * Handed to previewStart on each preview start. It keeps only a weak reference, so holding the
     * callback does not keep the activity reachable.
     */
    public static class PreviewCallback implements TCallBack<Integer> {
        private final WeakReference<EditPicVideoBaseActivity> activityRef;

        public PreviewCallback(EditPicVideoBaseActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void call(Integer integer) {
            EditPicVideoBaseActivity activity = activityRef.get();
            // Does nothing once the activity has been collected, destroyed or is finishing.
            if (activity == null || activity.isDestroyed() || activity.isFinishing()) {
                return;
            }
            // 0 pauses the preview and shows a non-cancelable progress indicator. 1 dismisses it, on the main
            // thread after the show that the parser posted there. Any other value is ignored.
            if (integer == 0) {
                // The preview is paused before the blocking progress indicator appears.
                activity.sceneManager.previewPause();
                activity.showProgressWithMessageCancelable(false, "");
            } else if (integer == 1) {
                activity.runOnUiThread(activity::dismissProgress);
            }
        }
    }

    /**
     * Debounces music offset changes from the ruler. pendingOffset holds the latest requested
     * value, appliedOffset holds the last value sent to the scene, and run sends only when the two
     * differ.
     */
    public static class MusicOffsetUpdater implements Runnable {
        private int pendingOffset = 0;
        private int appliedOffset = 0;
        private final WeakReference<SceneManager> sceneManagerRef;

        public MusicOffsetUpdater(WeakReference<SceneManager> sceneManagerRef) {
            this.sceneManagerRef = sceneManagerRef;
        }

        /**
         * Sets both values to 0, so a later run with a pending offset of 0 does nothing.
         */
        public void reset() {
            pendingOffset = 0;
            appliedOffset = 0;
        }

        public void setPendingOffset(int offset) {
            pendingOffset = offset;
        }

        @Override
        public void run() {
            // Skips redundant work. If the ruler is scrolled away from 12 and back to 12 before
            // the delay expires, while 12 is already applied, nothing is sent.
            if (pendingOffset == appliedOffset) {
                return;
            }
            applyOffset(pendingOffset);
        }

        private void applyOffset(int offset) {
            // Does nothing if the scene manager has been collected. In that case appliedOffset is
            // left unchanged.
            SceneManager sceneManager = sceneManagerRef.get();
            if (sceneManager == null) {
                return;
            }
            // Recorded before the theme check, so an offset counts as applied even when there is
            // no theme to update.
            appliedOffset = offset;
            AVTheme theme = AVFileEditor.getInstance().getTheme();
            if (theme != null) {
                // Keeps the theme's stored position and the playing scene in step. The value is in
                // the ruler's units, which run from 0 to the music length that updateMusicDisplay
                // sets.
                theme.setMusicPlayPosition(offset);
                sceneManager.changeMusicOffsetS(offset);
            }
        }
    }

    /**
     * Theme music volume in percent. It is turned into a 0 to 1 gain by dividing by 100 when the
     * audio is mixed.
     */
    private int musicVolume = 100;

    /**
     * Resets to 100 first, so an AV without the extra never inherits the volume of an earlier AV.
     * A value that is not a number makes parseInt throw NumberFormatException.
     */
    private void loadMusicVolume(AV av) {
        musicVolume = 100;
        String music_vlume = av.getExtra("key_music_volume");
        if (!TextUtils.isEmpty(music_vlume)) {
            musicVolume = Integer.parseInt(music_vlume);
        }
    }


    /**
     * Background music file and volume in percent. loadBgMusic fills them, and composeAudioLayers
     * reads them later.
     */
    private String bgMusicPath;
    private int bgMusicVolume;

    /**
     * Reads background music settings from the AV extras. The volume defaults to 100 when its
     * extra is empty.
     */
    private void loadBgMusic(AV av) {
        bgMusicPath = av.getExtra("key_txt_bg_music_path");
        String bgMuScriptStartTime = av.getExtra("key_txt_bg_music_start_time");
        if (!TextUtils.isEmpty(bgMuScriptStartTime)) {
            Float.parseFloat(bgMuScriptStartTime);
        }
        bgMusicVolume = 100;
        String bgMusicVolumeStr = av.getExtra("key_txt_bg_music_VOLUME");
        if (!TextUtils.isEmpty(bgMusicVolumeStr)) {
            bgMusicVolume = Integer.parseInt(bgMusicVolumeStr);
        }
    }

    /**
     * Asks for the user's VIP info asynchronously and, when the result arrives, picks a watermark
     * type and content for both the preview and the exported movie.
     */
    protected void updateWatermark() {
        UserSession.getVipInfo().subscribe(new ResultObserver<UservipInfoResult>() {
            @Override
            public void onResult(UservipInfoResult userInfo) {
                super.onResult(userInfo);
                boolean canDeleteWaterMark = VipPermissions.canDeleteWatermark(userInfo);
                boolean hideWaterMark = AppPreferences2.getInstance().isDeleteWaterPrint();
                boolean canCustomWaterMark = VipPermissions.canCustomWatermark(userInfo);
                int customWaterPrintType = AppPreferences2.getInstance().getCustomWaterPrintType();
                // Starts at 1 with empty content. It ends at 1 when custom content was allowed but
                // is empty, or when the user may delete the watermark and has chosen to hide it.
                int waterType = 1;
                String waterContent = "";
                // Custom watermarks need the permission. Type 0 uses the saved text and gives 2,
                // and type 1 uses the saved image path and gives 3, but only when that content is
                // non-empty.
                if (canCustomWaterMark && customWaterPrintType == 0) {
                    waterContent = AppPreferences2.getInstance().getCustomWaterPrintText();
                    if (!TextUtils.isEmpty(waterContent)) {
                        waterType = 0x2;
                    }
                } else if (canCustomWaterMark && customWaterPrintType == 1) {
                    waterContent = AppPreferences2.getInstance().getCustomWaterPrintImagePath();
                    if (!TextUtils.isEmpty(waterContent)) {
                        waterType = 0x3;
                    }
                } else if (!canDeleteWaterMark || !hideWaterMark) {
                    waterType = 0x0;
                }
                // The same pair goes to the preview player and to the scene manager, so the
                // preview matches the generated movie.
                previewPlayer.setWaterPrintType(waterType, waterContent);
                sceneManager.setWartMark(waterType, waterContent);
            }
        });
    }

    /**
     * Rebuilds the editor state from the saved AV. It resets the music position, shows the music
     * name, selects the matching theme and filter, and starts the preview only when the music file
     * is on disk.
     */
    protected void restoreThemeState() {
        AV av = AVFileEditor.getInstance().getAv();
        if (av != null) {
            AVTheme theme = av.getTheme();
            if (theme != null) {
                // The position is reset before updateMusicDisplay reads it back, so the restored
                // theme always starts playing from 0.
                theme.setMusicPlayPosition(0);
                int themeClass = theme.getIndex();
                updateMusicDisplay(theme.getMusicAuthor() + " " + theme.getMusicName(), theme.getMusicFilePath(), theme.getMusicPlayPosition());
                List<AVTheme> themes = themeAdapter.getThemes();
                // Stays 0 when no adapter theme has a matching getIndex, so the first theme is
                // selected.
                int index = 0;
                for (int i = 0, themesSize = themes.size(); i < themesSize; i++) {
                    if (themeClass == themes.get(i).getIndex()) {
                        index = i;
                        break;
                    }
                }
                // Positions 0 to 3 are not scrolled to, and only a later position triggers a
                // smooth scroll.
                if (index > 3) {
                    themeList.smoothScrollToPosition(index);
                }
                // The first shot image's filter type decides which filter is highlighted. With no
                // images, no filter is selected.
                List<ShotImage> images = av.getShotImages();
                ShotImage image = null;
                if (!images.isEmpty()) {
                    image = images.get(0);
                }

                if (image != null) {
                    filterAdapter.selectByType(image.getImageFilterType());
                }

                // If the music file exists, the preview starts and the theme is selected with
                // false. Otherwise it is selected with true and no preview is started.
                File musicFile = new File(theme.getMusicFilePath());
                if (musicFile.exists()) {
                    startPreview();
                    themeAdapter.setSelectedIndex(index, false);
                } else {
                    themeAdapter.setSelectedIndex(index, true);
                }

            }
        } else {
            // A missing AV shows a toast and closes the editor.
            ToastUtils2.showShort("视频数据异常，请退出重试");
            finish();
        }
    }

    /**
     * Handles results only when resultCode is RESULT_OK. Request 256 applies the returned music
     * and restarts the preview, 257 restarts the preview, and 100 refreshes the watermark.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == 256) {
                Serializable serializable = data.getSerializableExtra("music");
                if (serializable != null) {
                    Music music = (Music) serializable;
                    applyMusic(music);
                }

                // Runs even when no music extra was returned, so the preview is restarted either
                // way.
                startPreview();

            } else if (requestCode == 257) {
                startPreview();
            } else if (100 == requestCode) {
                updateWatermark();

            }
        }
    }

    /**
     * Shows the music name without its extension and sizes the offset ruler to the length of the
     * music file. For example, "Artist Song.mp3" is shown as "Artist Song".
     */
    protected void updateMusicDisplay(String musicName, String musicLocal, int playPosition) {
        if (TextUtils.isEmpty(musicName)) {
            musicName = "";
        } else if (musicName.contains(".mp3")) {
            // Cuts at the last dot, so "a.mp3.bak" contains ".mp3" and becomes "a.mp3".
            int index = musicName.lastIndexOf(".");
            musicName = musicName.substring(0, index);
        }

        musicNameText.setText(musicName);
        int musicSeconds = SoundPlayer2.getInstance().loadSeconds(musicLocal);
        // The ruler runs from 0 to the number of seconds that loadSeconds reports, and starts at
        // 0.
        scaleScrollView.setMinAndMaxScale(0, musicSeconds, 0);
    }

    /**
     * Shows the chosen music and writes its author, name and path into the editor's theme. The
     * play position is reset to 0 and the theme is stored back.
     */
    private void applyMusic(Music music) {
        updateMusicDisplay(music.music_author + " " + music.music_name, music.getMusicLocal(), 0);
        AVTheme theme = AVFileEditor.getInstance().getTheme();
        if (theme != null) {
            theme.setMusicAuthor(music.music_author);
            theme.setMusicName(music.music_name);
            theme.setMusicFilePath(music.getMusicLocal());
            theme.setMusicPlayPosition(0);
            AVFileEditor.getInstance().setTheme(theme);
        }
    }

    /**
     * Back never closes the editor directly; it always asks first.
     */
    @Override
    public void onBackPressed() {
        showDiscardDialog();
    }

    /**
     * Confirms discarding the edit. For a draft, the backup is restored before closing. For a new
     * project, the project is deleted and the screen closes right away.
     */
    protected void showDiscardDialog() {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
        builder.content("确定要放弃编辑该视频？");
        builder.positiveText("确定");
        builder.positiveColorRes(R.color.colorAccent);
        builder.negativeText("取消");
        builder.negativeColorRes(R.color.colorBlack3);
        builder.backgroundColorRes(R.color.white);
        builder.contentColorRes(R.color.color_black_6);
        builder.onNegative(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog dialog, DialogAction which) {
                dialog.dismiss();
            }
        });
        builder.onPositive(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog dialog, DialogAction which) {
                // The "isDraft" extra decides whether a saved draft is restored from backup or the
                // working project is thrown away.
                if (getIntent().getBooleanExtra("isDraft", false)) {
                    dialog.dismiss();
                    showProgressCancelable(false);
                    // Restore the draft backup off the main thread, then close the editor
                    Observable.just("1").map(new Func1<String, Boolean>() {
                        @Override
                        public Boolean call(String s) {
                            AVFileEditor.getInstance().restoreBackup(true, "");
                            return Boolean.TRUE;
                        }
                    }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new rx.Observer<Boolean>() {
                        @Override
                        public void onCompleted() {
                            dismissProgress();
                            finish();
                        }

                        @Override
                        public void onError(Throwable e) {
                            dismissProgress();
                            finish();
                        }

                        @Override
                        public void onNext(Boolean aBoolean) {

                        }
                    });
                } else {
                    // An empty project path is passed as null to deleteProject.
                    String mProjectPath = AVFileEditor.getInstance().getProjectDir();
                    if (!TextUtils.isEmpty(mProjectPath)) {
                        AVFileEditor.getInstance().deleteProject(mProjectPath);
                    } else {
                        AVFileEditor.getInstance().deleteProject(null);
                    }
                    dialog.dismiss();
                    finish();
                }
            }
        });
        builder.show();
    }

    /**
     * Starts the preview only once previewPlayer is set and an AV exists. A new weak
     * PreviewCallback is made on each call, and the watermark is refreshed afterwards.
     */
    protected void startPreview() {

        if (previewPlayer == null) {
            return;
        }
        AV av = AVFileEditor.getInstance().getAv();
        if (av == null) {
            return;
        }
        sceneManager.previewStart(av, previewPlayer, new PreviewCallback(this));
        updateWatermark();
    }

    /**
     * Picks the bitrate and canvas size, loads the audio settings and starts rendering. The
     * callback passed to generateMovie chains into the audio stages, and all progress flows to
     * progressCallback.
     */
    protected void startMovieGeneration(boolean addTab, boolean hd, boolean showBlackVip) {

        AV av = AVFileEditor.getInstance().getAv();
        if (av == null) {
            ToastUtils2.showShort("数据异常，请退出重试");
            return;
        }
        this.showBlackVip = showBlackVip;
        if (av != null && av.getTheme() != null) {
            MobclickAgent.onEvent(getApplicationContext(), "AVCompositeEffectAnimate", av.getTheme().getTitleName());
        }
        String path = AVFileEditor.getInstance().getProjectDir();

        // Defaults that apply when no update info is available. With update info, both bitrates
        // are replaced, but the canvas size is replaced only by a non-empty value.
        String low_bitrateStr = "2";
        String bitrateStr = "2";
        String minLowCanvasSize = "608";

        UpdateVersionResult result = UpdateManager.getUpdateInfo();
        if (result != null) {
            low_bitrateStr = result.getVideoBitRate2();
            bitrateStr = result.getVideoBitRate();
            if (!TextUtils.isEmpty(result.getMinLowCanvasSize())) {
                minLowCanvasSize = result.getMinLowCanvasSize();
            }
        }

        // An empty low bitrate string, including one from update info, falls back to 2.
        float low_bitrate = 2f;
        if (!TextUtils.isEmpty(low_bitrateStr)) {
            low_bitrate = Float.parseFloat(low_bitrateStr);
        }
        float realBitrate = low_bitrate;

        // Only a theme whose getIndex is 100 uses the normal bitrate. For example, with "3" and
        // "5" from update info, theme 100 gets 5 and every other theme gets 3.
        if (!TextUtils.isEmpty(bitrateStr) && av.getTheme() != null && av.getTheme().getIndex() == 100) {
            realBitrate = Float.parseFloat(bitrateStr);
        }


        int screenSize = av.getScreenSize();
        VideoConfig videoConfig;
        // HD sizes the canvas from the AV resolution and screen size. Otherwise a screen size of 0
        // gives a square canvas, 608 by 608 by default, and any other value uses AVScreenSize.
        if (hd) {
            int ratio = av.getResolution();
            videoConfig = new VideoConfig((int) ResolutionUtil.getCurrentMakeCanvasSize(ratio, screenSize).getWidth(),
                    (int) ResolutionUtil.getCurrentMakeCanvasSize(ratio, screenSize).getHeight());
        } else  {
            if (screenSize == 0) {
                videoConfig = new VideoConfig(Integer.parseInt(minLowCanvasSize), Integer.parseInt(minLowCanvasSize));
            } else {
                videoConfig = new VideoConfig((int) AVScreenSize.getCurrentMakeCanvasSize(screenSize).getWidth(),
                        (int) AVScreenSize.getCurrentMakeCanvasSize(screenSize).getHeight());
            }
        }

        // These fill the fields that composeAudioLayers reads after rendering, so they must run
        // before generateMovie is called.
        loadBgMusic(av);
        loadMusicVolume(av);

        boolean hasBgMusic = false;
        if (!TextUtils.isEmpty(bgMusicPath) && bgMusicVolume > 0) {
            hasBgMusic = true;
        }

        boolean hasMusic = false;
        if (musicVolume < 100) {
            hasMusic = true;
        }
        // Rendering progress is scaled into the first 95 percent of the bar, so video progress 0.5
        // is shown as 0.475. The audio stage fills the last 5 percent.
        sceneManager.generateMovie(this, av, path, new MovieGeneratorProgressCallback() {
            @Override
            public void onBegin() {
                // Each forwarding method checks for null because onDestroy clears progressCallback
                // while generation may still be running.
                if (progressCallback == null) {
                    return;
                }
                progressCallback.onBegin();
            }

            @Override
            public void onProgressVideo(float progress) {
                if (progressCallback != null) {
                    progressCallback.onProgress(progress * 0.95f);
                }
            }

            @Override
            public void onProgress(float progress) {
                if (progressCallback == null) {
                    return;
                }
                progressCallback.onProgress(progress * 0.95f);
            }

            @Override
            public void onFinishVideo(File videoFile, float videoDuration, AudioComposeConfig config) {

                boolean handleMusic = false;

                // A soundtrack that is already a wav is mixed directly. Any other file is first
                // cut to wav by trimMusicToWav, which then calls composeAudioLayers.
                if (config.getAudioPath().endsWith(".wav")) {
                    handleMusic = true;
                }


                if (handleMusic) {
                    composeAudioLayers(videoFile.getAbsolutePath(), config, videoDuration);
                } else {
                    trimMusicToWav(videoFile.getAbsolutePath(), config, videoDuration);
                }

            }

            @Override
            public void onFinish(File videoFile, float videoDuration) {
                // Without an audio config, no music layer is made, so only background music can be
                // mixed.
                composeAudioLayers(videoFile.getAbsolutePath(), null, videoDuration);
            }

            @Override
            public void onFail(int code) {
                if (progressCallback == null) {
                    return;
                }
                progressCallback.onFail(code);
            }
        }, addTab, realBitrate, videoConfig);
    }

    /**
     * Turns generation events into handler messages and, on success, fills in the story and opens
     * the publish screen.
     */
    protected MovieGeneratorProgressCallback progressCallback = new MovieGeneratorProgressCallback() {
        @Override
        public void onBegin() {
            uiHandler.sendEmptyMessage(0x1110);
        }

        @Override
        public void onProgress(float progress) {
            Message msg = Message.obtain();
            msg.what = 0x1111;
            // Converts a 0 to 1 fraction into the value for the progress dialog. For example,
            // 0.475 gives 47 + 1 = 48, and 1.0 gives 101.
            msg.arg1 = ((int) (progress * 100)) + 1;
            uiHandler.sendMessage(msg);
        }

        @Override
        public void onFinish(File videoFile, float videoDuration) {

            // The end message is posted before the activity finishes, so the dialog state is
            // updated first.
            uiHandler.sendEmptyMessage(0x1112);
            if (story == null) {
                story = new Story();
            }
            // A theme whose getIndex is 100 is published as a text video, and any other theme as a
            // photo movie.
            if (AVFileEditor.getInstance().getAv() != null && AVFileEditor.getInstance().getTheme().getIndex() == 100) {
                story.setEnter_param(MakeType.VIDEO_TXT_VIDEO.getEnterParams());
            } else {
                story.setEnter_param(MakeType.PHOTO_MOVIE.getEnterParams());
            }
            ShotImage shotImage = AVFileEditor.getInstance().getShotImage(0);
            if (shotImage != null) {
                // The title comes from the first shot's description, or is empty when there is no
                // shot or description.
                story.title = StringUtils2.default2Length0(shotImage.getPhotoDesc(), "");
            } else {
                story.title = "";
            }

            // The project directory is read into the story before deleteProject is called.
            story.location = AVFileEditor.getInstance().getProjectDir();

            AVFileEditor.getInstance().deleteProject(null);

            story.isShowBlackVip = showBlackVip;
            if (editSource != null) {
                // When editSource is set, the story is published through startWithAeId with the
                // fixed id "26". The draft flag is passed on in both branches.
                StoryPublishActivity.startWithAeId(EditPicVideoBaseActivity.this, story, getIntent().getBooleanExtra("isDraft", false), false, "26");
            } else {
                StoryPublishActivity.start(EditPicVideoBaseActivity.this, story, getIntent().getBooleanExtra("isDraft", false), false);
            }
            // Returns RESULT_OK to the caller, then closes the editor.
            setResult(Activity.RESULT_OK);
            finish();
        }

        // Codes -2 and -4 each show their own toast, and any other code shows the generic edit
        // error. Every failure then shows the bug report dialog and logs an analytics event.
        @Override
        public void onFail(int code) {
            uiHandler.sendEmptyMessage(0x1112);

            if (code == -2)
                ToastUtils2.showShort("由于网络原因，请退出当前页面，重新制作！");
            else if (code == -4) {
                ToastUtils2.showShort("音乐格式错误，仅支持mp3格式，重新选择音乐！");
            } else {
                ToastUtils2.showShort(getString(R.string.video_edit_error));
            }
            BugCollector bugCollector = new BugCollector(EditPicVideoBaseActivity.this, "音乐相册(普通文字视频)");
            bugCollector.showDialog();
            MobclickAgent.onEvent(getApplicationContext(), "ffmpeg_comp_Erorr");
        }
    };


    /**
     * Mixes the theme music and background music onto the rendered video. If neither layer is
     * added, the rendered file is handed to onFinish unchanged.
     */
    private void composeAudioLayers(String videoPath, AudioComposeConfig audioComposeConfig, final float videoDuration) {

        AV av = AVFileEditor.getInstance().getAv();
        if (av == null) {
            return;
        }
        // Fade-out is on unless the extra parses to exactly 1.
        String mf = av.getExtra("key_musice_fad_out_switch");
        final boolean fadeout;
        if (!TextUtils.isEmpty(mf)) {
            fadeout = (Integer.parseInt(mf) != 1);
        } else {
            fadeout = true;
        }


        AudioPadExecute audioPadExecute = null;
        try {
            // If the mixer cannot be created, a toast is shown and the end message closes the
            // dialog. Nothing more is reported to progressCallback.
            audioPadExecute = new AudioPadExecute(this, videoPath);
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils2.showShort(getString(R.string.video_edit_error));
            uiHandler.sendEmptyMessage(0x1112);
            return;
        }


        AudioLayer mp3Layer = null;
        // The music layer is added only when there is a config and the volume is above 0. Seconds
        // are turned into microseconds, so a 1.5 s seek becomes 1,500,000.
        if (audioComposeConfig != null && musicVolume > 0) {
            mp3Layer = audioPadExecute.addAudioLayer(audioComposeConfig.getAudioPath(), 0, (long) (audioComposeConfig.getSeekS() * 1000 * 1000), (long) (audioComposeConfig.getAudioDurationS() * 1000 * 1000));
            if (mp3Layer != null) {
                mp3Layer.setVolume(musicVolume / 100.0f);
                // Looping keeps music that is shorter than the video playing to the end.
                mp3Layer.setLooping(true);
            }
        }

        AudioLayer bgMp3Layer = null;
        if (!TextUtils.isEmpty(bgMusicPath) && bgMusicVolume > 0) {
            // The background layer loops at its own volume, for example 0.5 for a volume of 50.
            bgMp3Layer = audioPadExecute.addAudioLayer(bgMusicPath, true, bgMusicVolume / 100.0f);
        }

        if (mp3Layer == null && bgMp3Layer == null) {
            if (progressCallback != null) {
                progressCallback.onFinish(new File(videoPath), videoDuration);
            }
        } else {
            final AudioLayer musicLayer = mp3Layer;
            // Video length in microseconds, matching the timestamps the mixer reports.
            final long va_time = (long) (videoDuration * 1000 * 1000);
            audioPadExecute.setOnAudioPadThreadProgressListener(new onAudioPadThreadProgressListener() {
                @Override
                public void onProgress(AudioPad v, long presentationTimeUs) {
                    // Fade the music out over the last two seconds of the video
                    if (musicLayer != null && fadeout) {
                        final long aheadTimeUS = 2000000L;
                        if (presentationTimeUs >= va_time - aheadTimeUS) {
                            // Example for a 10 s video: va_time is 10,000,000. At 9,000,000 µs,
                            // curPlayIndex is 1,000,000, so a volume of 80 gives 0.8 × 0.5 = 0.4.
                            long curPlayIndex = presentationTimeUs - (va_time - aheadTimeUS);
                            float v2 = musicVolume / 100.0f * (1.0f - curPlayIndex / (float) (aheadTimeUS));
                            // Timestamps past the end of the video would make the volume negative,
                            // so it is held at 0.
                            if (v2 < 0) {
                                v2 = 0.0f;
                            }
                            musicLayer.setVolume(v2);
                        }
                    }
                }
            });

            audioPadExecute.setOnAudioPadProgressListener(new onAudioPadProgressListener() {
                @Override
                public void onProgress(AudioPad v, long presentationTimeUs) {
                    if (progressCallback != null) {
                        // Maps audio progress into the last 5 percent of the bar. Halfway through
                        // the mix, 0.5 × 0.05 + 0.95 gives 0.975.
                        float progress = presentationTimeUs / (videoDuration * 1000 * 1000);
                        progressCallback.onProgress(progress * 0.05f + 0.95f);
                    }
                }
            });

            audioPadExecute.setOnAudioPadCompletedListener(new OnAudioPadExecuteCompletedListener() {
                @Override
                public void onCompleted(String outPath) {
                    if (progressCallback != null) {
                        // Any earlier vcore-movie.mp4 in the project directory is deleted and
                        // replaced with the mixed output, and the temporary output is then
                        // removed. This is skipped once progressCallback has been cleared.
                        String projectDir = AVFileEditor.getInstance().getProjectDir() + File.separator + "vcore-movie.mp4";
                        FileUtils2.delete(projectDir);
                        FileUtils2.copy(outPath, projectDir);
                        FileUtils2.delete(outPath);
                        progressCallback.onFinish(new File(projectDir), videoDuration);
                    }
                }
            });

            audioPadExecute.start();
        }
    }

    // Cuts the chosen music into a wav file before it is mixed into the video
    private void trimMusicToWav(String videoPath, AudioComposeConfig audioComposeConfig, final float videoDuration) {

        String music = audioComposeConfig.getAudioPath();
        float seekS = audioComposeConfig.getSeekS();
        float audioDurationS = audioComposeConfig.getAudioDurationS();

        // A new cache path ending in .wav receives the cut music.
        String mp3 = DirectoryManager.getFileCachePathFor(".wav");
        // The cut length is audioDurationS minus seekS. For example, a seek of 5 and an audio
        // duration of 30 produce 25 s of audio taken from the 5 s mark.
        float mp3Duartion = audioDurationS - seekS;
        String[][] arrayCmds = {
                {"-i", music, "-ss", seekS + "", "-t", mp3Duartion + "", "-y", mp3}
        };
        // A single ffmpeg step with weight 1. Its progress is not forwarded, so the bar does not
        // move while the music is being cut.
        FFmpegUtil.executeFfmpegSteps(this, mp3Duartion, arrayCmds, new Float[]{1f}, new MovieGeneratorProgressCallback() {
            @Override
            public void onBegin() {

            }

            @Override
            public void onProgress(float progress) {

            }

            @Override
            public void onFinish(File wavFile, float duration) {
                // The new config starts at 0 in the cut file and covers its whole length, because
                // the seek was already applied by the cut.
                AudioComposeConfig config = new AudioComposeConfig(mp3, 0, mp3Duartion,
                        audioComposeConfig.getDestDurationS());
                composeAudioLayers(videoPath, config, videoDuration);
            }

            @Override
            public void onFail(int code) {
                // A failed cut shows a toast and sends the end message, and the video is not
                // mixed.
                ToastUtils2.showShort("音乐裁剪失败，换首wav、mp3格式的音乐试试吧");
                if (uiHandler != null) {
                    uiHandler.sendEmptyMessage(0x1112);
                }
            }
        });
    }

    /**
     * Debounces ruler scrolling. Each call cancels the pending update and schedules a new one 500
     * ms later, so during a fast drag only the last offset reaches the scene.
     */
    @Override
    public void onScaleScroll(int offset) {
        uiHandler.removeCallbacks(musicOffsetUpdater);
        musicOffsetUpdater.setPendingOffset(offset);
        uiHandler.postDelayed(musicOffsetUpdater, 500);
    }

    /**
     * Reads the story passed by the caller and keeps the screen on while this screen is shown.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        story = (Story) getIntent().getSerializableExtra("story");
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * progressCallback is cleared first so that audio or rendering callbacks arriving late stop
     * forwarding to the handler and the publish screen. Then the shared scene manager is released.
     */
    @Override
    protected void onDestroy() {
        progressCallback = null;
        if (sceneManager != null)
            sceneManager.release();
        // A generation that closes the editor sends 0x1112 as it finishes, and uiHandler drops
        // messages once the activity is finishing, so its dialog is dismissed here.
        if (progressDialog2 != null && progressDialog2.isShowing()) {
            progressDialog2.dismiss();
        }
        super.onDestroy();
    }

    /**
     * Pauses the preview and cancels theme downloads whenever the screen leaves the foreground.
     */
    @Override
    protected void onPause() {
        if (sceneManager != null)
            sceneManager.previewPause();
        if (themeAdapter != null)
            themeAdapter.cancelDownloads();
        super.onPause();
    }
}
