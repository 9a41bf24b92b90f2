/*
 * Hosts a screen that turns a video plus an edited text image into a new clip for publishing. The
 * video path and optional text arrive through start(), and the video plays in a looping preview.
 * The user can pick background music, scroll to choose where the music starts, adjust or mute
 * volumes, pick a cover frame and reopen the text-image editor. Results from the screens it
 * launches come back through onActivityResult by request code: 264 text editor, 1 music, 2 cover,
 * 0 video. Pressing next runs exportVideo, which composes the video, takes or keeps a cover frame,
 * then opens the publish screen through publishStory. The flags exporting, seeking, selectingCover
 * and coverSelected are shared by these steps, and the handler carries dialog updates and delayed
 * autoplay.
 */
package com.syriRa.VCore.activity.edit;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.anima.api.MovieGeneratorProgressCallback;
import com.android.anima.model.ShotImageTextStyle;
import com.bumptech.glide.Glide;
import com.syriRa.VCore.R;
import com.syriRa.VCore.activity.dialog.BugCollector;
import com.syriRa.VCore.activity.edit.model.MusicInfo;
import com.syriRa.VCore.activity.edit.model.SelectableImage;
import com.syriRa.VCore.activity.edit.model.TextSceneImage;
import com.syriRa.VCore.activity.edit.model.VideoInfo;
import com.syriRa.VCore.activity.edit.player.MovieEditPlayer;
import com.syriRa.VCore.activity.edit.player.PlayerCallback;
import com.syriRa.VCore.activity.edit.widget.CompoundProgressDialog;
import com.syriRa.VCore.activity.publish.NewShortVideoPublishActivity;
import com.syriRa.VCore.activity.publish.StoryPublishActivity;
import com.syriRa.VCore.base.BaseActivity;
import com.syriRa.VCore.base.WeakActivityHandler;
import com.syriRa.VCore.callback.VipPermissions;
import com.syriRa.VCore.core.DirectoryManager;
import com.syriRa.VCore.entity.ShortMusic;
import com.syriRa.VCore.entity.Story;
import com.syriRa.VCore.entity.TextScene;
import com.syriRa.VCore.entity.UservipInfoResult;
import com.syriRa.VCore.media.SoundPlayer2;
import com.syriRa.VCore.net.ImageLoader;
import com.syriRa.VCore.net.ResultObserver;
import com.syriRa.VCore.session.UserSession;
import com.syriRa.VCore.tools.DeviceUtils;
import com.syriRa.VCore.view.CircleImageView;
import com.syriRa.VCore.view.scale.HorizontalScaleScrollView;
import com.syriRa.VCore.view.textScene.TextControllerInfo;
import com.syrira.common.utils.util.FileUtils2;
import com.syrira.common.utils.util.ScreenUtils2;
import com.syrira.common.utils.util.ToastUtils2;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;

/**
 * Implements OnScrollListener so that musicScaleView reports each scale position it reaches to
 * onScaleScroll, where it becomes a delayed music seek.
 */
public class EditVideoSubtitleActivity extends BaseActivity implements HorizontalScaleScrollView.OnScrollListener {
    @BindView(R.id.iv_close)
    ImageView close;
    @BindView(R.id.music_scale_view)
    HorizontalScaleScrollView musicScaleView;
    @BindView(R.id.rl_menu_top)
    RelativeLayout menuTop;
    @BindView(R.id.rl_menu_bottom)
    RelativeLayout menuBottom;
    @BindView(R.id.ll_volume)
    LinearLayout volumeLayout;

    @BindView(R.id.ll_select_music)
    LinearLayout selectMusic;
    @BindView(R.id.ll_select_filter)
    LinearLayout selectFilter;
    @BindView(R.id.ll_select_cover)
    LinearLayout selectCover;
    @BindView(R.id.music_name_tv)
    TextView musicNameText;
    @BindView(R.id.ll_edit_music)
    LinearLayout editMusic;
    @BindView(R.id.ll_background_music)
    LinearLayout backgroundMusicLayout;
    @BindView(R.id.ll_filter)
    LinearLayout filterLayout;
    @BindView(R.id.preview_image)
    ImageView preview_image;
    @BindView(R.id.civ_music_cover)
    CircleImageView musicCover;
    @BindView(R.id.cb_mute)
    CheckBox mute;
    @BindView(R.id.music_select_tv)
    TextView musicSelectText;

    @BindView(R.id.preview_player)
    MovieEditPlayer mPreviewPlayer;

    // 视频信息
    private VideoInfo videoInfo;
    // 选择的音乐
    private ShortMusic music;
    // 背景音乐本地路径
    private String musicPath;
    // 音乐滚动的秒数
    private int scaleSeconds;

    /**
     * Stays null until applyMusic runs, so scale scrolls before any music is chosen have no
     * effect.
     */
    protected ScaleSeekTask scaleTask;

    @BindView(R.id.ll_subtitles)
    LinearLayout subtitles;

    /**
     * Held in seconds. It is used as the scale maximum and compared with the video duration
     * divided by 1000.
     */
    private int musicDuration;
    /**
     * Result of probing the source video in onCreate. It may be null, and every use checks for
     * that.
     */
    private FFmpegUtil.VideoMetadataInfo mediaSession;
    // 文字图片场景
    TextSceneImage textScene;
    @BindView(R.id.iat_text)
    EditText mResultText;
    @BindView(R.id.original_vol_adjust_layout)
    View originalVolAdjustLayout;
    @BindView(R.id.music_vol_adjust_layout)
    View musicVolAdjustLayout;

    @BindView(R.id.sb_music_volume)
    SeekBar sbMusicVolume;
    @BindView(R.id.sb_original_volume)
    SeekBar sbOriginalVolume;
    // 保存视频封面帧的文件夹
    private String coverDir = "";

    // 处理后的视频路径
    private String videoPath = "";

    // 预览页面是否处于resume状态
    private boolean resumed = false;

    // 是否正在导出视频
    private boolean exporting = false;

    // 是否正在seek
    private boolean seeking = false;

    // 是否正在选择封面
    private boolean selectingCover = false;

    // 是否已选择封面
    private boolean coverSelected = false;

    // 合成进度条
    private CompoundProgressDialog exportDialog = null;

    /**
     * The export callbacks post messages here instead of touching the dialog or player themselves,
     * so that work runs in dispatchMessage2 on this handler.
     */
    protected WeakActivityHandler handler = new WeakActivityHandler(this) {
        @Override
        public void dispatchMessage2(Message msg) {
            super.dispatchMessage2(msg);
            switch (msg.what) {
                // 显示合成进度
                case 4368:
                    // Each begin message creates a new dialog and replaces the reference, so the
                    // progress and close messages act on the latest dialog.
                    exportDialog = new CompoundProgressDialog(EditVideoSubtitleActivity.this);
                    exportDialog.show();
                    break;
                // 更新合成进度
                case 4369:
                    // The null check covers a progress message that arrives before any dialog has
                    // been created.
                    if (exportDialog != null) {
                        exportDialog.updateProgress(msg.arg1);
                    }
                    break;
                // 关闭合成进度
                case 4370:
                    if (exportDialog != null && exportDialog.isShowing()) {
                        exportDialog.dismiss();
                    }
                    break;
                // 未导出时开始播放
                case 4371:
                    // Sent 500 ms after each onResume. It does nothing during an export or when
                    // the preview is already playing.
                    if (!exporting && mPreviewPlayer != null && !mPreviewPlayer.isPlaying()) {
                        mPreviewPlayer.startPlayback();
                    }
                    break;
                // 音乐跳转到选择的秒数
                case 4372:
                    // scaleSeconds is in seconds and the player seeks in milliseconds, so a scale
                    // of 12 seeks to 12000.
                    mPreviewPlayer.seekAudio(scaleSeconds * 1000);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Debounced music seek. onScaleScroll removes any pending run and reposts this task with a 500
     * ms delay, so only the last position in a burst seeks: scrolling 3, 4, 5 quickly gives one
     * seek to 5000 ms.
     */
    public class ScaleSeekTask implements Runnable {
        private int scale = 0;
        private int lastScale = 0;
        private final String path;

        public ScaleSeekTask(String path) {
            this.path = path;
        }

        private void seekPlayerTo(int scale) {
            // With no local music path there is nothing to seek, and lastScale is left unchanged.
            if (TextUtils.isEmpty(path)) {
                return;
            }

            lastScale = scale;
            // seeking is raised around the seek so that a playback-finished callback firing during
            // it does not trigger a replay.
            seeking = true;
            mPreviewPlayer.seekAudio(scale * 1000);
            seeking = false;
        }

        public void setScale(int scale) {
            this.scale = scale;
        }

        @Override
        public void run() {
            // Skips a seek to the second that was already applied. Because lastScale starts at 0,
            // a first run at scale 0 does nothing.
            if (scale == lastScale) {
                return;
            }

            seekPlayerTo(scale);
        }
    }

    // 在文字图片场景视图中编辑文字
    private void openTextSceneEditor(String text) {
        // Builds one text controller carrying the given text and a default text scene, wraps them
        // in a TextSceneImage and opens the editor with request code 264. The edited image comes
        // back in onActivityResult.
        Intent it = new Intent(this, PhotoTextSceneActivity.class);
        ShotImageTextStyle mLayoutStyles = new ShotImageTextStyle();
        mLayoutStyles.setSize(55);

        TextControllerInfo controllerInfo = new TextControllerInfo(0);
        controllerInfo.setLayoutX(540);
        controllerInfo.setLayoutY(540);
        controllerInfo.setIsFullScreenType(false);
        controllerInfo.setRotateAngle(0);
        controllerInfo.setScale(1);
        controllerInfo.setScreenSize(70);
        controllerInfo.setText(text);
        controllerInfo.setTextAlign(Paint.Align.LEFT);
        controllerInfo.setTextStyle(mLayoutStyles);

        ArrayList<TextControllerInfo> textControllerInfos = new ArrayList<>();
        textControllerInfos.add(controllerInfo);

        TextScene textScene = new TextScene();
        textScene.setBg_img_9_16("http://cdn.example/White_20180424-9161.jpg");
        textScene.setDefault_text_color("0xffffff");
        textScene.setDefult_text_size("45");
        textScene.setId("203");

        TextSceneImage image = new TextSceneImage();
        image.setTextControllerInfos(textControllerInfos);
        image.setTextScene(textScene);

        it.putExtra("text_scene", image);
        // 非短视频
        it.putExtra("is_short_video", false);
        it.putExtra("from", "直接进入预览界面");
        it.putExtra("screen_size", 9);
        // Request code 264 is the same one previewImageOnClick uses, so both launches share one
        // result branch.
        startActivityForResult(it, 264);
    }


    /**
     * Closes only the first visible panel, checked in the order background music, volume, filter,
     * which is the same order onBackPressed uses.
     */
    private void hideOpenPanel() {
        if (backgroundMusicLayout.getVisibility() == View.VISIBLE) {
            hideLayout(backgroundMusicLayout);
        } else if (volumeLayout.getVisibility() == View.VISIBLE) {
            hideLayout(volumeLayout);
        } else if (filterLayout.getVisibility() == View.VISIBLE) {
            hideLayout(filterLayout);
        }
    }

    /**
     * Panels and the top and bottom menus are shown as alternatives. Hiding a panel brings both
     * menus back, and showLayout does the reverse.
     */
    private void hideLayout(View v) {

        v.setVisibility(View.GONE);
        menuTop.setVisibility(View.VISIBLE);
        menuBottom.setVisibility(View.VISIBLE);
    }

    // 合成视频
    private void exportVideo() {
        // Set before stopping the players so that the delayed autoplay message and the
        // replay-on-finish callback cannot restart the preview while composing.
        exporting = true;
        mPreviewPlayer.stopPlayers();
        String sourceVideoPath = prepareVideoPath();
        String userId = UserSession.getUserInfo().getId();

        String path = DirectoryManager.getInstance().getUserDir(userId) + "/videoEdit";
        File videoDir = FileUtils2.createOrExistsDirAndReturnFile(path);
        // A timestamped name gives every export its own output file. The cover uses one fixed name
        // and is overwritten each time, unless the user chose a cover.
        String destVideoPath = videoDir.getAbsolutePath() + "/" + "av_" + System.currentTimeMillis() + ".mp4";
        String coverPath = videoDir.getAbsolutePath() + "/" + "image-cover.jpeg";
        Log.d(TAG, "destVideoPath: " + destVideoPath);

        // coverImage is the text image returned by the editor. It is composed together with the
        // source video into destVideoPath.
        FFmpegUtil.composeLayoutVideo(this, coverImage, sourceVideoPath, destVideoPath, new MovieGeneratorProgressCallback() {
            @Override
            public void onBegin() {
                // The dialog stays open through the cover step and is closed by publishStory, or
                // by onFail if composing fails.
                handler.sendEmptyMessage(4368);
                // 合成开始前停止播放
                mPreviewPlayer.stopPlayers();
                exporting = true;
            }

            @Override
            public void onProgress(float v) {
                Log.e(TAG, "onProgress: " + v);
                Message message = Message.obtain();
                message.what = 4369;
                // Converts the fraction to a percentage plus one: v = 0.5 gives 51, and v = 1.0
                // gives 101.
                message.arg1 = (int) (v * 100) + 1;
                handler.sendMessage(message);
            }

            @Override
            public void onFail(int i) {
                // Clearing exporting lets autoplay and replay work again after a failed
                // composition.
                exporting = false;
                handler.sendEmptyMessage(4370);
                ToastUtils2.showShort(getString(R.string.video_edit_error));
                new BugCollector(EditVideoSubtitleActivity.this, "字幕单").showDialog();
                MobclickAgent.onEvent(getApplicationContext(), "ffmpeg_comp_Erorr");
            }

            @Override
            public void onFinish(File file, float v) {

                // 获取封面帧
                extractCoverFrame(destVideoPath, coverPath);
            }
        });
    }

    // 选择封面
    private void selectCover(String sourceVideoPath) {
        // selectingCover stops the preview from replaying while frames are extracted or chosen.
        // onResume clears it when this screen returns.
        selectingCover = true;
        mPreviewPlayer.stopPlayers();
        File folder = new File(coverDir);
        // initCoverDir empties the folder in onCreate, so any frames found here came from an
        // earlier extraction of this video and are reused without running it again.
        if (folder.isDirectory() && folder.listFiles().length > 0) {
            // 存在视频帧缓存直接跳转
            SelectVideoCoverActivity.start(EditVideoSubtitleActivity.this, 2, videoInfo, coverDir);
            return;
        }

        // The progress dialog is dismissed in onFinish or onFail.
        showProgress();

        // Creates the folder when missing, then removes any partial frames so that the picker sees
        // only this run's ten frames.
        if (!new File(coverDir).exists()) {
            new File(coverDir).mkdirs();
        }

        ImageLoader.deleteFiles(coverDir, false);

        float seconds = FFmpegUtil.getDurationMillis(sourceVideoPath) / 1000 * 1.0f;
        // Splits the duration into ten equal steps. For a 25 s video per is 2.5, and the (int)
        // cast below gives start times 0, 2, 5, 7, 10 and so on up to 22.
        float per = seconds / 10;
        String[][] cmds = new String[10][];
        Float[] weights = new Float[10];
        String localPath = "";
        for (int i = 0; i < 10; i++) {
            localPath = coverDir + "test" + i + ".jpg";
            // Each command overwrites its output, seeks to its start second, grabs one frame and
            // writes it as a 100x100 image into coverDir.
            cmds[i] = new String[]{"-y", "-ss", "" + (int) (i * per), "-i", sourceVideoPath, "-frames", "1", "-f", "image2", "-s", "100x100", localPath};
            // Equal weights that add up to 1 spread overall progress evenly across the ten steps.
            weights[i] = 1.0f / 10;
        }

        // 逐帧截取事件监听
        MovieGeneratorProgressCallback callback = new MovieGeneratorProgressCallback() {
            @Override
            public void onBegin() {

            }

            @Override
            public void onProgress(float v) {

            }

            @Override
            public void onFail(int i) {
                dismissProgress();
                ToastUtils2.showShort(getString(R.string.video_edit_error));
            }

            @Override
            public void onFinish(File file, float v) {
                // 截帧完成后跳转到封面选取
                dismissProgress();
                // Opens the picker with request code 2. The chosen time comes back in
                // onActivityResult and is extracted there at full size.
                SelectVideoCoverActivity.start(EditVideoSubtitleActivity.this, 2, videoInfo, coverDir);
            }
        };

        // 执行FFmpeg命令
        FFmpegUtil.executeFfmpegSteps(this, FFmpegUtil.getDurationMillis(sourceVideoPath) / 1000f, cmds, weights, callback);
    }


    /**
     * 提取封面帧，完成后发布
     *
     * @param videoPath 合成后的视频路径
     * @param coverPath 封面保存路径
     */
    private void extractCoverFrame(final String videoPath, final String coverPath) {
        // Publishing goes ahead whether the frame grab succeeds or fails, so a cover error does
        // not block the composed video.
        MovieGeneratorProgressCallback progressCallback = new MovieGeneratorProgressCallback() {
            @Override
            public void onBegin() {

            }

            @Override
            public void onProgress(float v) {

            }

            @Override
            public void onFail(int i) {
                // 获取封面失败，仍然发布
                ToastUtils2.showShort("封面生成出错");
                publishStory(videoPath, coverPath);
            }

            @Override
            public void onFinish(File file, float v) {
                // 编辑完成
                publishStory(videoPath, coverPath);
            }
        };
        // A cover chosen by the user is kept and published as it is.
        if (coverSelected) {
            publishStory(videoPath, coverPath);
            return;
        }
        // Grabs the frame at 0 s of the composed video into the shared cover file, overwriting any
        // earlier automatic cover.
        String[][] cmds = new String[][]{{"-ss", "0", "-i", videoPath, "-frames", "1", "-f", "image2", "-y", coverPath}};
        Float[] weights = new Float[]{1.0f};
        FFmpegUtil.executeFfmpegSteps(this, FFmpegUtil.getDurationMillis(videoPath) / 1000f, cmds, weights, progressCallback);

    }

    // 获取音乐时长
    private int getMusicDuration(String path) {
        // Delegates to the sound player singleton. The returned value is treated as whole seconds
        // everywhere it is used.
        int seconds = SoundPlayer2.getInstance().loadSeconds(path);
        return seconds;
    }

    // 路径包含空格时复制到编辑目录
    private String prepareVideoPath() {
        // Called by exportVideo, selectCover and the cover result, so all three use the same
        // source file once it has been resolved.
        if (!TextUtils.isEmpty(videoPath)) {
            return videoPath;
        }
        String videoPath = videoInfo.getPath();
        // A path containing a space is copied into the user's videoEdit folder under a generated
        // name. The copy is then used as the source.
        if (videoPath.contains(" ")) {
            String userId = UserSession.getUserInfo().getId();

            String path = DirectoryManager.getInstance().getUserDir(userId) + "/videoEdit";
            File videoDir = FileUtils2.createOrExistsDirAndReturnFile(path);
            // Keeps the original extension: "/a b/clip.mp4" gives ".mp4".
            String suffix = videoPath.substring(videoPath.lastIndexOf("."));
            String copiedVideoPath = videoDir.getAbsolutePath() + "/" + FFmpegUtil.generateFileName() + suffix;
            // Any existing file at the target name is deleted before the copy.
            if (new File(copiedVideoPath).exists()) {
                new File(copiedVideoPath).delete();
            }

            FFmpegUtil.overwriteFile(videoPath, copiedVideoPath);
            videoPath = copiedVideoPath;
        }
        // The local variable hides the field, so this line is what stores the result for later
        // calls.
        this.videoPath = videoPath;
        return videoPath;
    }

    // 封面目录初始化
    private void initCoverDir() {
        String userId = UserSession.getUserInfo().getId();
        // The same videoEdit folder that exportVideo and prepareVideoPath use, with a covers
        // subfolder for the picker frames.
        this.coverDir = DirectoryManager.getInstance().getUserDir(userId) + "/videoEdit/covers/";
        if (!new File(coverDir).exists()) {
            new File(coverDir).mkdirs();
        } else {
            // Clears frames from earlier sessions so that selectCover's reuse check only finds
            // frames of the current video.
            ImageLoader.deleteFiles(coverDir, false);
        }
    }

    private void initView() {
        ImageLoader.loadImageWithBlackPlaceholder(this, UserSession.getUserInfo().getImage(), musicCover);

        musicScaleView.setScrollListener(this);
        // A 0 to 60 placeholder range starting at 0. applyMusic replaces it with the selected
        // music's length.
        musicScaleView.setMinAndMaxScale(0, 60, 0);

        UserSession.getVipInfo().subscribe(new ResultObserver<UservipInfoResult>() {
            @Override
            public void onResult(UservipInfoResult uservipInfoResult) {
                super.onResult(uservipInfoResult);
                VipPermissions.canDeleteWatermark(uservipInfoResult);
                BitmapFactory.decodeResource(getResources(), R.drawable.ic_vcore_mark);
            }
        });

        mPreviewPlayer.setPlayCallback(new PlayerCallback() {
            @Override
            public void onPlaybackReady() {

            }

            @Override
            public void onStart() {

            }

            @Override
            public void onSeek(long l) {

            }

            @Override
            public void onPause() {

            }

            @Override
            public void onFinish() {
                // Loops the preview only while the screen is resumed and no export, seek or cover
                // selection is in progress.
                if (resumed && !exporting && !seeking && !selectingCover) {
                    mPreviewPlayer.replay();
                }
            }
        });
        // Both sliders start at 100, which the listeners turn into a volume of 1.0.
        sbOriginalVolume.setProgress(100);
        musicVolAdjustLayout.setVisibility(View.GONE);
        sbMusicVolume.setProgress(100);
        // 音量调整
        mute.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Mute sets both volumes to 0. Unmuting restores each volume from its slider:
                // progress 40 gives 0.4.
                if (b) {
                    // 静音模式
                    mPreviewPlayer.setOriginalVolume(0);
                    mPreviewPlayer.setMusicVolume(0);
                } else {
                    mPreviewPlayer.setOriginalVolume(sbOriginalVolume.getProgress() / 100f);
                    mPreviewPlayer.setMusicVolume(sbMusicVolume.getProgress() / 100f);
                }
            }
        });

        // Run last so the preview image is resized once the views are bound and set up.
        adjustPreviewHeight();

    }

    private void showLayout(View v) {

        v.setVisibility(View.VISIBLE);
        menuTop.setVisibility(View.GONE);
        menuBottom.setVisibility(View.GONE);
    }


    // 选择的文字图片
    String coverImage;

    /**
     * Ends an export: clears exporting, closes the progress dialog and builds a Story from the
     * video and cover, with music title and artist only when music was chosen.
     */
    private void publishStory(String video, String cover) {
        exporting = false;
        handler.sendEmptyMessage(4370);
        Story story = new Story();
        story.url = video;
        story.title = "";
        story.image1 = cover;
        if (music != null) {
            story.music_name = music.getTitle();
            story.music_author = music.getArtist_name();
        }
        NewShortVideoPublishActivity.launch(EditVideoSubtitleActivity.this, NewShortVideoPublishActivity.Builder.create().setStory(story), new NewShortVideoPublishActivity.PublishCallback() {
            @Override
            public void onLeave() {
                // Leaving the publish screen also closes this editor.
                finish();
            }

            @Override
            public void onSaveDraft() {

            }
        });
    }

    //播放的音乐
    private void applyMusic(ShortMusic music) {
        // Removes the extension from the title for display: "song.mp3" becomes "song". Because the
        // check is > 0, a title that starts with its only dot, such as ".mp3", is kept as it is.
        String sufix = music.getTitle();
        if (!TextUtils.isEmpty(sufix) && sufix.lastIndexOf(".") > 0) {
            sufix = sufix.substring(0, sufix.lastIndexOf("."));
        }
        musicNameText.setText(sufix);
        musicPath = music.getMusicLocal();
        // A new task per music file resets lastScale to 0 and binds the seek to the new path.
        scaleTask = new ScaleSeekTask(musicPath);
        mPreviewPlayer.setAudioPath(musicPath, 0);
        musicDuration = getMusicDuration(musicPath);

        // Picks the starting mark in seconds. A 15000 ms video with 30 s of music starts at 15. A
        // 45 s video is capped at 30. Under 1 s the value becomes 0 and is replaced with half the
        // music length, 15.
        int startScale = (int) (videoInfo.getDuration() / 1000);
        if (startScale >= musicDuration) {
            startScale = musicDuration;
        } else if (startScale == 0) {
            startScale = musicDuration / 2;
        }

        musicScaleView.setMinAndMaxScale(0, musicDuration, startScale);
    }

    /**
     * The two extra keys are read back in onCreate: the path becomes videoInfo, and non-empty text
     * opens the text editor at once.
     */
    public static void start(Context context, String path, String text) {
        Intent starter = new Intent(context, EditVideoSubtitleActivity.class);
        starter.putExtra("intent_extra_text", text);
        starter.putExtra("intent_extra_VIDEO_PATH", path);
        context.startActivity(starter);
    }

    @OnClick({R.id.btn_confirm, R.id.ll_edit_music, R.id.ll_select_music, R.id.music_select_tv, R.id.ll_select_filter, R.id.ll_select_cover, R.id.btn_next, R.id.iv_close})
    public void onViewClick(View view) {
        switch (view.getId()) {
            // 确认背景音乐音量
            case R.id.btn_confirm:
                hideOpenPanel();
                break;
            // 保存
            case R.id.btn_next:
                MobclickAgent.onEvent(getApplicationContext(), "AVCompositeEffectAnimate", "字幕单");
                // A rapid second tap is ignored, so a double tap does not start two exports.
                if (StoryPublishActivity.isDoubleClick()) {
                    return;
                }
                exportVideo();
                break;
            // 关闭按钮
            case R.id.iv_close:
                DeviceUtils.showDiscardDialog(this);
                break;
            case R.id.ll_edit_music:
                // The music edit panel opens only after music has been selected.
                if (music != null) {
                    showLayout(backgroundMusicLayout);
                } else {
                    ToastUtils2.showShort("请先选择音乐");
                }
                break;
            // 音量面板
            case R.id.ll_music_volume:
                // The seek bar listeners are attached each time this panel opens. Until then,
                // slider moves change no volume.
                showLayout(volumeLayout);
                bindOriginalVolume(sbOriginalVolume);
                bindMusicVolume(sbMusicVolume);
                break;
            // 进入配乐面板
            case R.id.ll_select_music:
                // 进入配乐面板
                SelectVideoMusicActivity.start(this, 1);
                break;
            case R.id.music_select_tv:
                // 进入配乐面板
                SelectVideoMusicActivity.start(this, 1);
                break;
            // 视频封面选择
            case R.id.ll_select_cover:
                // Resolves, and if needed copies, the source before frames are extracted from it.
                selectCover(prepareVideoPath());
                break;
            case R.id.ll_select_filter:
                showLayout(filterLayout);
                break;
            default:
        }
    }


    /**
     * 绑定背景音乐音量调节
     */
    private void bindMusicVolume(SeekBar seekBar) {
        // Maps slider progress 0 to 100 onto a music volume of 0.0 to 1.0: 75 gives 0.75.
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                mPreviewPlayer.setMusicVolume(progress / 100f);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    /**
     * 绑定原声音量调节
     */
    private void bindOriginalVolume(SeekBar seekBar) {
        // Same mapping as bindMusicVolume, applied to the video's original sound.
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                mPreviewPlayer.setOriginalVolume(progress / 100f);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        switch (requestCode) {
            // 选取封面返回
            case 2:
                if (resultCode == RESULT_OK) {
                    // Moves a position at or past the end back by one second so the seek lands
                    // inside the video: a duration of 10000 with a choice of 10000 gives 9000.
                    int exactTime = data.getIntExtra("time_position_ms", 0);
                    if (exactTime >= videoInfo.getDuration()) {
                        exactTime -= 1000;
                    }
                    String sourceVideoPath = prepareVideoPath();
                    String userId = UserSession.getUserInfo().getId();

                    String path = DirectoryManager.getInstance().getUserDir(userId) + "/videoEdit";
                    File videoDir = FileUtils2.createOrExistsDirAndReturnFile(path);
                    // This is the same file name exportVideo uses. Once this frame is written,
                    // exporting keeps it as the cover.
                    final String coverPath = videoDir.getAbsolutePath() + "/" + "image-cover.jpeg";
                    // -ss takes seconds, so 9000 ms becomes "9.0". The command writes one
                    // full-size frame, overwriting coverPath.
                    String[][] cmds = new String[][]{{"-y", "-ss", "" + exactTime / 1000f, "-i", sourceVideoPath, "-frames", "1", "-f", "image2", coverPath}};
                    Float[] weights = new Float[]{1.0f};
                    MovieGeneratorProgressCallback progressCallback = new MovieGeneratorProgressCallback() {
                        @Override
                        public void onBegin() {

                        }

                        @Override
                        public void onProgress(float v) {

                        }

                        @Override
                        public void onFail(int i) {
                            ToastUtils2.showShort("请先选择封面");
                        }

                        @Override
                        public void onFinish(File file, float v) {
                            // 编辑完成
                            videoInfo.setAlbum(coverPath);
                            // From here on, extractCoverFrame publishes this file instead of
                            // grabbing frame 0.
                            coverSelected = true;
                        }
                    };
                    FFmpegUtil.executeFfmpegSteps(this, FFmpegUtil.getDurationMillis(sourceVideoPath) / 1000f, cmds, weights, progressCallback);
                } else if (resultCode == RESULT_CANCELED) {
                    handler.removeMessages(4371);
                }
                break;
            // 选取音乐返回
            case 1:
                if (resultCode == RESULT_OK) {
                    // Music arrives as a Serializable extra. If it is null, nothing else on the
                    // screen changes.
                    music = (ShortMusic) data.getSerializableExtra("music");
                    MusicInfo musicInfo = data.getParcelableExtra("music_info");
                    if (music != null) {
                        musicVolAdjustLayout.setVisibility(View.VISIBLE);
                        ImageLoader.loadImageWithBlackPlaceholder(this, music.getUrl_pic(), musicCover);
                        // 加载音乐播放器
                        handler.removeMessages(4371);
                        applyMusic(music);
                    }
                } else if (resultCode == RESULT_CANCELED) {
                    handler.removeMessages(4371);
                }
                break;
            // 选取视频返回
            case 0:
                if (resultCode == RESULT_OK) {
                    // Tries a MediaStore query first to read the file path. When the resolver
                    // returns no cursor, it falls back to FileUtils2 and keeps the path only if
                    // that file exists.
                    Uri uri = data.getData();
                    videoInfo = null;
                    String[] projection = {
                            MediaStore.Video.Media.DATA, MediaStore.Video.Media.DISPLAY_NAME,
                            MediaStore.Video.Media.ALBUM, MediaStore.Video.Media.ARTIST,
                            MediaStore.Video.Media.DURATION, MediaStore.Video.Media.MIME_TYPE,
                            MediaStore.Video.Media.SIZE, MediaStore.Video.Media.TITLE
                    };
                    Cursor cursor = getContentResolver().query(uri, projection, null,
                            null, null);
                    if (cursor == null) {
                        String docId = FileUtils2.getPath(this, uri);
                        if (!TextUtils.isEmpty(docId)) {
                            File file = new File(docId);
                            if (file.exists()) {
                                videoInfo = new VideoInfo();
                                videoInfo.setPath(file.getAbsolutePath());
                            }
                        }
                    } else {
                        cursor.moveToFirst();
                        videoInfo = new VideoInfo();
                        videoInfo.setPath(cursor.getString(cursor
                                .getColumnIndex(MediaStore.Video.Media.DATA)));
                    }
                    // 设置播放
                    if (videoInfo != null) {
                        // If neither lookup produces a path, videoInfo stays null and the player
                        // keeps its previous source.
                        mPreviewPlayer.setVideoPath(videoInfo.getPath());
                    }
                } else {
                    // Any result other than OK closes the editor.
                    finish();
                }
                break;
            // 文字图片编辑的结果
            case 264:
                Log.d(TAG, "onActivityResult: REQUEST_EDIT_TEXT_SENSE://文字图片编辑的结果");
                // A null intent, as on cancel, leaves the previous text image in place.
                if (data != null) {
                    ArrayList<SelectableImage> images = (ArrayList<SelectableImage>) data.getSerializableExtra("story_imgs");
                    // Only the first returned image is used, both as the editable scene and as the
                    // cover image shown in the preview.
                    textScene = (TextSceneImage) images.get(0);
                    coverImage = images.get(0).getImage();
                    Glide.with(this).load(coverImage).into(preview_image);
                }

                break;
            default:
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }


    @Override
    public void onBackPressed() {
        // Back closes an open panel first. With no panel open, it asks whether to discard the
        // edit.
        if (backgroundMusicLayout.getVisibility() == View.VISIBLE) {
            hideLayout(backgroundMusicLayout);
        } else if (volumeLayout.getVisibility() == View.VISIBLE) {
            hideLayout(volumeLayout);
        } else if (filterLayout.getVisibility() == View.VISIBLE) {
            hideLayout(filterLayout);
        } else {
            DeviceUtils.showDiscardDialog(EditVideoSubtitleActivity.this);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_video_subtitle);
        ButterKnife.bind(this);

        // Keeps the screen on during preview and composition.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        Intent intent = getIntent();
        String videoPath = intent.getStringExtra("intent_extra_VIDEO_PATH");
        videoInfo = new VideoInfo();
        videoInfo.setPath(videoPath);
        // 获取视频宽高、播放时长、倾斜角度等信息
        mediaSession = FFmpegUtil.probeMetadata(videoPath);
        if (mediaSession != null) {
            mediaSession.getDurationMs();
            mediaSession.getVideoWidth();
            mediaSession.getVideoHeight();
            mediaSession.getRotation();
        }

        initView();
        // Clears stale cover frames on each creation so that they are not reused for this video.
        initCoverDir();

        // 直接进入文字图片编辑界面
        String text = intent.getStringExtra("intent_extra_text");
        if (!TextUtils.isEmpty(text)) {
            openTextSceneEditor(text);
        }
    }

    @Override
    protected void onDestroy() {
        // Removing every pending message and callback keeps autoplay, debounced seeks and dialog
        // updates from running after destroy.
        mPreviewPlayer.stopPlayers();
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        // resumed is cleared before the player is released, so a finish callback arriving during
        // release does not replay.
        resumed = false;
        mPreviewPlayer.release();
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // When the player has no source, the video path and its duration are loaded again. The
        // duration is needed by applyMusic and the cover clamp.
        if (videoInfo != null && !mPreviewPlayer.hasSource()) {
            mPreviewPlayer.setVideoPath(videoInfo.getPath());
            videoInfo.setDuration(mPreviewPlayer.getDurationMs());

            // Measured in milliseconds: 61000 hides the subtitle entry, while 60000 keeps it
            // visible.
            if (videoInfo.getDuration() > 60 * 1000) {
                // 60秒以上的视频隐藏字幕入口
                subtitles.setVisibility(View.GONE);
            } else {
                subtitles.setVisibility(View.VISIBLE);
            }
        }
        if (exporting) {
            // 导出状态时停止播放
            mPreviewPlayer.stopPlayers();
        }
        // Clears selectingCover so looping resumes after the cover picker closes. It then replaces
        // any pending autoplay with one that runs after 500 ms.
        mPreviewPlayer.resume();
        resumed = true;
        selectingCover = false;
        handler.removeMessages(4371);
        handler.sendEmptyMessageDelayed(4371, 500);
    }

    @Override
    public void onScaleScroll(int scale) {
        // Stores the scale both in the task and in scaleSeconds, then restarts the 500 ms debounce
        // window.
        if (scaleTask != null) {
            handler.removeCallbacks(scaleTask);
            scaleTask.setScale(scale);
            scaleSeconds = scale;
            handler.postDelayed(scaleTask, 500);
        }
    }

    @Override
    protected void onStop() {
        // Stops playback whenever the screen is no longer visible, in addition to the release done
        // in onPause.
        mPreviewPlayer.stopPlayers();
        super.onStop();
    }

    @OnClick({R.id.preview_image, R.id.iat_text})
    public void previewImageOnClick() {
        Log.d(TAG, "previewImageOnClick: ");
        // Reopens the editor with the last returned scene under request code 264. Unlike
        // openTextSceneEditor, it sends no "from" extra.
        Intent it = new Intent(this, PhotoTextSceneActivity.class);
        it.putExtra("text_scene", textScene);
        // 非短视频
        it.putExtra("is_short_video", false);
        it.putExtra("screen_size", 9);
        startActivityForResult(it, 264);
    }


    private void adjustPreviewHeight() {
        // Sets the preview height to the screen width, so a 1080 px wide screen gives a height of
        // 1080.
        int width = ScreenUtils2.getScreenSize()[0];
        Log.d(TAG, "initView: width:" + width);

        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) preview_image.getLayoutParams();
        params.height = width;
        preview_image.setLayoutParams(params);
    }

}
