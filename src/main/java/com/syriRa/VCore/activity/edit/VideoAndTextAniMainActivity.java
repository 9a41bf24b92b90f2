/*
 * Runs the editing screen for a text-animation video over a video background: it prepares the
 * background clip, previews it with the text animation and up to two audio tracks, and exports the
 * result before opening the publish screen. Shared state lives in the AV object held by
 * AVFileEditor; the volume bars, music pickers, cover pickers and startPreview write into it, and
 * export reads it back. Preview runs in a fixed order: prepareSource runs FFmpeg steps that write
 * a clip sized to the text duration and stores it in transcodedPath, then playVideo hands that
 * clip to the video player, whose callback starts or resumes both audio controllers. The busy flag
 * holds back preview and export while the tip dialog, transcoding or export is pending, and
 * handler messages 16, 17 and 18 drive the export progress dialog.
 */
package com.syriRa.VCore.activity.edit;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.GravityEnum;
import com.afollestad.materialdialogs.MaterialDialog;
import com.android.anima.api.MovieGeneratorProgressCallback;
import com.android.anima.api.SceneManager;
import com.android.anima.api.TxtVideoAni;
import com.android.anima.api.VideoAnimationDrawable;
import com.android.anima.model.AV;
import com.android.anima.model.ResolutionUtil;
import com.android.anima.model.ShotImage;
import com.daasuu.mp4compose.FillMode;
import com.syriRa.VCore.R;
import com.syriRa.VCore.activity.dialog.BugCollector;
import com.syriRa.VCore.activity.edit.change_voice.VoiceChangeSelectDlg;
import com.syriRa.VCore.activity.edit.core.AVFileEditor;
import com.syriRa.VCore.activity.edit.core.TimeLogger;
import com.syriRa.VCore.activity.edit.dynamic_background.VideoBgActivity;
import com.syriRa.VCore.activity.edit.model.TextSceneImage;
import com.syriRa.VCore.activity.edit.model.VideoInfo;
import com.syriRa.VCore.activity.edit.music_effect.SelectMediaActivity;
import com.syriRa.VCore.activity.edit.player.PlayerCallback;
import com.syriRa.VCore.activity.edit.player.PlayerController;
import com.syriRa.VCore.activity.edit.player.videoanimation.VideoAnimationEditPlayer;
import com.syriRa.VCore.activity.edit.text_video.TxtAniEditDlg;
import com.syriRa.VCore.activity.edit.videoedit.AudioClipInfo;
import com.syriRa.VCore.activity.edit.widget.CompoundProgressDialog;
import com.syriRa.VCore.activity.make_ae.SelectAndCutMusicDlg;
import com.syriRa.VCore.activity.publish.NewShortVideoPublishActivity;
import com.syriRa.VCore.activity.publish.StoryPublishActivity;
import com.syriRa.VCore.activity.quick_txt.SpeedTxtEditActivity;
import com.syriRa.VCore.base.BaseActivity;
import com.syriRa.VCore.base.WeakActivityHandler;
import com.syriRa.VCore.core.DirectoryManager;
import com.syriRa.VCore.core.MakeType;
import com.syriRa.VCore.entity.Music;
import com.syriRa.VCore.entity.ShortMusic;
import com.syriRa.VCore.entity.Story;
import com.syriRa.VCore.entity.eventbus.NotifyEvent;
import com.syriRa.VCore.media.SoundPlayer2;
import com.syriRa.VCore.tools.BitmapUtils;
import com.syriRa.VCore.view.scale.HorizontalScaleScrollView;
import com.syrira.common.utils.util.ToastUtils2;
import com.syrira.common.utils.util.FileUtils2;
import com.syrira.common.utils.util.LogUtils;
import com.syrira.common.utils.util.ScreenUtils2;
import com.lansosdk.videoeditor.MediaInfo;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class VideoAndTextAniMainActivity extends EditPicVideoBaseActivity implements View.OnClickListener, HorizontalScaleScrollView.OnScrollListener {

    /**
     * Background video chosen by the caller or by the dynamic-background screen (request 1005);
     * replacing it clears transcodedPath so the next preview transcodes again.
     */
    private String videoPath;
    /**
     * Output of prepareSource; while it is empty, startPreview transcodes first instead of
     * playing.
     */
    private String transcodedPath;
    /**
     * Text scene picked through PhotoTextSceneActivity; a locally picked cover sets it back to
     * null, so the next scene request opens the picker with default arguments.
     */
    private TextSceneImage textScene;

    /**
     * Local file of the optional background music; when empty, no music extras are written to the
     * AV and export adds no music clip.
     */
    private String musicPath;
    /**
     * Offset into the background music, in seconds, at which playback and export start;
     * ScaleSeeker updates it from the scale view.
     */
    private float musicStartTime = 0;
    /**
     * Controller for the theme music file of the AV, called the original sound here; it is created
     * by the first call to playOriginalMusic.
     */
    private PlayerController originalPlayer;
    /**
     * Controller for the background music; it stays null until setupMusic has run once, which is
     * why most callers check it.
     */
    private PlayerController musicPlayer;
    /**
     * Background music volume as a percent from 0 to 100; it starts at 50 and goes back to 50
     * whenever new music is picked.
     */
    private int musicVolume2 = 50;
    /**
     * Original-sound volume as a percent, starting at 100; the player receives it divided by 100.
     */
    private int originalVolume = 100;

    private int musicDuration = 0;
    private String musicName = "";
    private String musicAuthor = "";

    /**
     * Video view that plays transcodedPath and draws animationDrawable over each frame.
     */
    private VideoAnimationEditPlayer videoPlayer;
    /**
     * Overlay drawn during preview and passed to FFmpegUtil at export, so the exported frames come
     * from the same drawing code.
     */
    private VideoAnimationDrawable animationDrawable;
    private VideoInfo videoInfo;
    /**
     * Created once on the first startPreview; later previews and the OK button only call init on
     * it again.
     */
    private TxtVideoAni txtVideoAni;

    /**
     * Debounced seek task for the music scale view; it exists only after setupMusic, so scrolling
     * before music is chosen does nothing.
     */
    protected ScaleSeeker scaleSeeker;

    @BindView(R.id.ll_music_layout)
    LinearLayout musicLayout;

    @BindView(R.id.ll_original_layout)
    LinearLayout originalLayout;

    @BindView(R.id.music_select_tv)
    TextView musicSelectText;

    /**
     * Export progress dialog, created on message 16, updated on 17 and dismissed on 18.
     */
    private CompoundProgressDialog progressDialog12 = null;

    /**
     * True while the first-run tip dialog is open, while prepareSource transcodes and while an
     * export runs; startPreview skips loading media and the OK button returns at once while it is
     * set.
     */
    private boolean busy = false;

    /**
     * Aspect code passed to ResolutionUtil and used in showTipDialog to size the player; the
     * default 8 applies when the intent carries no video_size.
     */
    private int screenSize = 8;
    /**
     * Resolution code read from the intent (default 1), written into the AV and used to size the
     * export canvas.
     */
    private int resolution = 1;

    /**
     * Writes the current screen size, resolution, background music and volumes into the shared AV,
     * gives the AV to SceneManager, makes sure the text animation and its overlay exist, then
     * either starts transcoding or plays the existing clip. If the AV is missing, it shows a toast
     * and closes the screen.
     */
    @Override
    protected void startPreview() {

        // Before initView runs there is no player to preview into.
        if (videoPlayer == null) return;

        final AV av = AVFileEditor.getInstance().getAv();
        if (av == null) {
            ToastUtils2.showShort("视频数据异常，请退出重试");
            finish();
            return;
        }
        // The AV is refreshed on every preview so that drafts and the export see the latest size,
        // resolution and music settings.
        av.setScreenSize(screenSize);
        av.setResolution(resolution);

        // The music extras are stored as strings; for example, a start time of 12.0 is stored as
        // "12.0" and a volume of 50 as "50", which onCreate parses back when a draft is reopened.
        if (!TextUtils.isEmpty(musicPath)) {
            av.putExtra("key_txt_bg_music_path", musicPath);
            av.putExtra("key_txt_bg_music_start_time", musicStartTime + "");
            av.putExtra("key_txt_bg_music_VOLUME", musicVolume2 + "");
        }

        // SceneManager takes the AV before the TxtVideoAni is created or re-initialised below.
        SceneManager.getInstance().setAv(av);
        av.putExtra("key_music_volume", originalVolume + "");

        // Re-initialising the existing animation keeps the overlay object that the player and
        // export already hold, instead of making a new one.
        if (txtVideoAni != null) {
            txtVideoAni.init();
        } else {
            txtVideoAni = new TxtVideoAni();
            if (videoPath != null) {
                videoPlayer.setControllerBySelf(true);
                // The overlay is only attached when a background video path is known, so with a
                // null videoPath, animationDrawable stays null.
                animationDrawable = new VideoAnimationDrawable() {
                    Paint paint = new Paint();

                    @Override
                    public void draw(float progress, Canvas canvas) {
                        // Re-creates the paint if it has been cleared, so draw never passes a null
                        // paint to TxtVideoAni.
                        if (paint == null) {
                            paint = new Paint();
                        }
                        // Clears the overlay canvas to fully transparent pixels with PorterDuff
                        // CLEAR, so text from the previous frame does not stay under the new one.
                        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                        Log.e(BaseActivity.TAG, "-------------canvas.getWidth: " + canvas.getWidth() + "------------canvas.getHeight:" +
                                canvas.getHeight());
                        // Turns the player progress into the frame index that TxtVideoAni draws;
                        // for example, progress 1.5 gives frame 45.
                        txtVideoAni.draw(canvas, paint, (int) (progress * 30));
                    }
                };
                videoPlayer.setVideoAnimationDrawable(animationDrawable);
            }
        }
        // While the tip dialog or a transcode is pending, only the AV and the animation are
        // refreshed; media loading waits until busy is cleared.
        if (!busy) {
            if (TextUtils.isEmpty(transcodedPath)) {
                prepareSource();
            } else {
                playVideo();
            }
        }
    }

    /**
     * Called as the music scale view scrolls; it stops all playback and schedules the ScaleSeeker
     * 500 ms later, so a burst of scroll events leads to a single seek and preview restart.
     */
    @Override
    public void onScaleScroll(final int i) {
        if (scaleSeeker != null) {
            // Drops any seek still waiting from an earlier scroll event, so only the last position
            // within the 500 ms window is applied.
            handler.removeCallbacks(scaleSeeker);
            scaleSeeker.setTargetPosition(i);

            if (musicPlayer != null) {
                pauseMusic();
            }

            if (originalPlayer != null) {
                pauseOriginalMusic();
            }
            videoPlayer.showPauseState();
            videoPlayer.release();
            // After this delay ScaleSeeker.run compares the target with musicStartTime and
            // restarts the preview only when it differs.
            handler.postDelayed(scaleSeeker, 500);
        }
    }

    /**
     * Makes sure a cover image exists, then composes the background video, the text overlay and
     * the audio clips into video_cut.mp4 in the edit directory. On success it opens the publish
     * screen with a Story for that file. The method can call itself once: when no cover is
     * available, it first grabs a frame with FFmpeg and then runs again.
     */
    private void exportVideo() {
        busy = true;
        final AV av = AVFileEditor.getInstance().getAv();
        if (av == null) {
            return;
        }
        final String editDir = DirectoryManager.getInstance().getVideoEditDir();

        // A cover is needed only when neither a custom cover file nor the current album image
        // exists on disk; the first frame of the video then becomes the cover.
        if ((TextUtils.isEmpty(av.getCustomVideoCoverPath()) || !FileUtils2.isFileExists(av.getCustomVideoCoverPath())) && (TextUtils.isEmpty(videoInfo.getAlbum()) || !new File(videoInfo.getAlbum()).exists())) {
            MobclickAgent.onEvent(getApplicationContext(), "AVCompositeEffectAnimate", "文字视频-视频背景");
            final String coverPath = editDir + "/" + "image-cover.jpeg";
            // A single FFmpeg step that seeks to 0 and writes one frame as image2 into
            // image-cover.jpeg, overwriting any earlier file because of -y.
            String[][] cmd = new String[][]{
                    {"-ss", "0", "-i", videoPath, "-frames",
                            "1", "-f", "image2", "-y", coverPath}
            };
            // The single step gets the whole progress weight of 1, and the duration is the video
            // length converted from milliseconds to seconds.
            FFmpegUtil.executeFfmpegSteps(this, FFmpegUtil.getDurationMillis(videoPath) / 1000f, cmd, new Float[]{1f}, new MovieGeneratorProgressCallback() {
                @Override
                public void onBegin() {

                }

                @Override
                public void onFinish(File destFile, float transTime) {

                    // With the album now pointing at the grabbed frame, the cover check in the
                    // second run fails, so the export goes ahead instead of looping.
                    videoInfo.setAlbum(coverPath);
                    exportVideo();
                }

                @Override
                public void onProgress(float progress) {

                }

                // If the frame cannot be extracted, the play button is enabled again and busy is
                // cleared so the user can retry after choosing a cover.
                @Override
                public void onFail(int code) {
                    videoPlayer.setPlayButtonEnabled(true);
                    busy = false;
                    ToastUtils2.showShort("请先选择封面");
                }
            });
            return;
        } else if (!TextUtils.isEmpty(av.getCustomVideoCoverPath()) && FileUtils2.isFileExists(av.getCustomVideoCoverPath())) {
            videoInfo.setAlbum(av.getCustomVideoCoverPath());
        }
        // Shows the progress dialog before FFmpeg starts reporting progress.
        handler.sendEmptyMessage(16);

        // The export target is always this same fixed path, so any earlier result is deleted
        // first.
        String dstPath = editDir + "/video_cut.mp4";
        if (new File(dstPath).exists()) {
            new File(dstPath).delete();
        }
        final String outputPath = dstPath;

        // Callback for the composition: it turns progress into handler messages and, on success,
        // builds the Story and opens the publish screen.
        final MovieGeneratorProgressCallback callback = new MovieGeneratorProgressCallback() {
            @Override
            public void onBegin() {

            }

            @Override
            public void onFinish(File destFile, float transTime) {

                // The Story points at the composed file and uses the cover as image1; the music
                // name and author are only attached when background music was chosen.
                Story story = new Story();
                story.url = outputPath;

                story.title = "";
                story.image1 = videoInfo.getAlbum();
                if (musicPath != null) {
                    story.music_name = musicName;
                    story.music_author = musicAuthor;
                }
                // The enter parameter marks the story as a text video with a video background.
                story.setEnter_param(MakeType.VIDEO_TXT_VIDEO.getEnterParams());
                // The result is set before the publish screen opens, so the caller gets RESULT_OK
                // once this screen finishes through onLeave.
                VideoAndTextAniMainActivity.this.setResult(RESULT_OK);
                NewShortVideoPublishActivity.Builder publishBuilder = NewShortVideoPublishActivity.Builder.create().setStory(story)
                        .setPublishNeedVip(true)
                        .setNeedTimeLimit(true)
                        .setShowBlackVip(true)
                        .setNeedVipLevel(3);

                NewShortVideoPublishActivity.launch(VideoAndTextAniMainActivity.this, publishBuilder,
                        new NewShortVideoPublishActivity.PublishCallback() {
                            @Override
                            public void onLeave() {
                                VideoAndTextAniMainActivity.this.finish();
                            }

                            @Override
                            public void onSaveDraft() {
                            }
                        });
                // Message 18 closes the progress dialog; busy is cleared only after the publish
                // screen has been launched.
                handler.sendEmptyMessage(18);
                busy = false;
            }

            @Override
            public void onProgress(float progress) {
                // Converts a 0 to 1 fraction into a percent plus one; for example, 0.5 becomes 51.
                // Progress of 0 is not sent, so the dialog stays at its first value until FFmpeg
                // reports.
                if (progress > 0) {
                    Message message = Message.obtain();
                    message.what = 17;
                    message.arg1 = (int) (progress * 100) + 1;
                    handler.sendMessage(message);
                }
            }

            // On failure the dialog is closed, the play button and busy flag are reset, the result
            // of MediaInfo.checkFile for the source video is logged, and an analytics event is
            // sent.
            @Override
            public void onFail(int code) {
                handler.sendEmptyMessage(18);
                videoPlayer.setPlayButtonEnabled(true);
                busy = false;
                LogUtils.e(MediaInfo.checkFile(videoPath));
                String bugId = "文字视频(视频背景)";
                BugCollector bugCollector = new BugCollector(VideoAndTextAniMainActivity.this,
                        bugId);
                MobclickAgent.onEvent(getApplicationContext(), "ffmpeg_comp_Erorr");
            }
        };


        // Both audio clips last as long as the text animation, so the exported audio matches the
        // animation length and not the source video length.
        float txtVideoDuration = av != null ? av.getTotalTimeS() : 0;
        ArrayList<AudioClipInfo> audios = new ArrayList<>();
        if (!TextUtils.isEmpty(musicPath)) {
            // Background music is cut from musicStartTime; for example, a start of 12 s with a 15
            // s animation uses the music from 12 s to 27 s, at musicVolume2.
            audios.add(new AudioClipInfo(musicPath, musicStartTime, txtVideoDuration, musicVolume2));
        }
        // The theme music of the AV is always added from 0 at originalVolume, after the optional
        // background music.
        audios.add(new AudioClipInfo(av.getTheme().getMusicFilePath(), 0, txtVideoDuration, originalVolume));

        // The canvas size comes from the same resolution and screen size that startPreview wrote
        // into the AV; the video is cropped to fill it while keeping its aspect ratio.
        ResolutionUtil.CGSizeMake cgSizeMake = ResolutionUtil.getCurrentMakeCanvasSize(resolution, screenSize);
        FFmpegUtil.processVideoWithAnimation(this, videoPath, outputPath, txtVideoDuration, animationDrawable, audios, (int) cgSizeMake.getWidth(), (int) cgSizeMake.getHeight(), FillMode.PRESERVE_ASPECT_CROP, callback);

    }

    /**
     * Checks that the background video exists, runs the FFmpeg steps from buildTrimAndLoopCommands
     * to turn it into dest_video with the same extension and the text duration, then plays it. A
     * missing file or a null command list shows a toast and closes the screen.
     */
    private void prepareSource() {
        if (TextUtils.isEmpty(videoPath) || !new File(videoPath).exists()) {

            ToastUtils2.showShort("视频文件不存在");
            finish();
            return;
        }
        // The video length is converted to seconds here.
        float videoPlayDuration = FFmpegUtil.getDurationMillis(videoPath) / 1000f;

        int res = Float.compare(videoPlayDuration, 3.0f);


        AV av;
        float txtDuration;
        ArrayList<AudioClipInfo> clips = new ArrayList<>();
        av = AVFileEditor.getInstance().getAv();
        if (av != null) {
            txtDuration = av.getTotalTimeS();
        } else {
            txtDuration = 0;
        }
        final String finalVideoPath = videoPath;
        // The extension keeps its dot; for example, clip.mov gives ".mov", so the output becomes
        // dest_video.mov in the edit directory.
        final String extension = finalVideoPath.substring(finalVideoPath.lastIndexOf("."));
        final String destPath = FFmpegUtil.getVideoEditDir() + "/dest_video" + extension;

        // The commands are built for the text duration; a null result means the input could not be
        // handled, and the screen closes.
        final String[][] getCmds = FFmpegUtil.buildTrimAndLoopCommands(finalVideoPath, txtDuration, destPath);
        if (getCmds == null) {
            ToastUtils2.showShort("视频文件格式不兼容！");
            finish();
            return;
        }
        // Each step gets an equal share of the progress; with 3 commands, each counts 1/3.
        Float[] ratios = new Float[getCmds.length];
        for (int i = 0; i < getCmds.length; i++) {
            ratios[i] = 1f / getCmds.length;
        }
        // busy is set in onBegin and cleared in onFinish or onFail, so startPreview does not start
        // a second transcode while this one runs.
        FFmpegUtil.executeFfmpegSteps(VideoAndTextAniMainActivity.this, txtDuration, getCmds, ratios, new MovieGeneratorProgressCallback() {
            @Override
            public void onBegin() {
                busy = true;
            }

            @Override
            public void onFinish(File destFile, float transTime) {

                // transcodedPath is stored before playback starts, so later previews skip
                // transcoding until the background video changes.
                transcodedPath = destPath;
                playVideo();
                busy = false;
            }

            @Override
            public void onProgress(float progress) {
            }

            // On failure transcodedPath stays empty, so the next startPreview tries the transcode
            // again.
            @Override
            public void onFail(int code) {
                busy = false;
                dismissProgress();
            }
        });
    }

    /**
     * Loads the transcoded clip into the video player and prepares the theme music from 0; the
     * audio controllers are actually started by onPlaybackReady in the player callback.
     */
    private void playVideo() {
        videoPlayer.setVideoPath(transcodedPath);
        videoPlayer.playVideo();

        // The theme music path comes from the AV every time, so a changed theme is picked up on
        // each playback.
        String path = AVFileEditor.getInstance().getAv().getTheme().getMusicFilePath();
        playOriginalMusic(path,0);
        updateWatermark();
        dismissProgress();
    }

    /**
     * Forwards a picked image list to onCoverPicked, which uses only the first entry.
     */
    public void onPathsPicked(Activity activity, List list) {
        onCoverPicked(activity, list);
    }

    /**
     * Opens this screen for a result, passing the draft flag, the story, the video path and the
     * size and resolution codes; onCreate reads video_size and video_resolution back, with
     * defaults 8 and 1.
     */
    public static void start7(final Activity activity, boolean isDraft, Story story, String videoPath, int requestCode, int screenSize, int resolution) {
        Intent intent = new Intent(activity, VideoAndTextAniMainActivity.class);
        intent.putExtra("isDraft", isDraft);
        intent.putExtra("story", story);
        intent.putExtra("video_path", videoPath);
        intent.putExtra("video_size", screenSize);
        intent.putExtra("video_resolution", resolution);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Reads the intent, restores music and volume settings from the AV when reopening a draft, and
     * may open the text editor straight away before building the views.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_show_main);
        ButterKnife.bind(this);
        Intent intent = getIntent();
        boolean isDraft = intent.getBooleanExtra("isDraft", false);
        videoPath = intent.getStringExtra("video_path");
        screenSize = intent.getIntExtra("video_size", 8);
        resolution = intent.getIntExtra("video_resolution", 1);
        videoInfo = new VideoInfo();
        AV av = AVFileEditor.getInstance().getAv();
        // Only drafts restore music settings; a new edit keeps the field defaults of 0 s, 50 and
        // 100.
        if (isDraft && av != null) {
            musicPath = av.getExtra("key_txt_bg_music_path");
            String startTime = av.getExtra("key_txt_bg_music_start_time");
            if (!TextUtils.isEmpty(startTime)) {
                musicStartTime = Float.parseFloat(startTime);
            }
            String musicVolume = av.getExtra("key_txt_bg_music_VOLUME");
            if (!TextUtils.isEmpty(musicVolume)) {
                musicVolume2 = Integer.parseInt(musicVolume);
            }
            if (!TextUtils.isEmpty(musicPath)) {
                // The display name is the file name without its extension; for example,
                // dir/song.mp3 gives "song".
                musicName = musicPath.substring(musicPath.lastIndexOf("/") + 1, musicPath.lastIndexOf("."));
                setupMusic();
                if (musicPlayer != null) {
                    musicPlayer.setVolume(musicVolume2 / 100f);
                }
                // start time is stored in seconds
                seekMusic((int) (musicStartTime * 1000));
            }
            // The original volume is restored even when the draft has no background music.
            String originalVolumeExtra = av.getExtra("key_music_volume");
            if (!TextUtils.isEmpty(originalVolumeExtra)) {
                originalVolume = Integer.parseInt(originalVolumeExtra);
            }
        }
        // An AV with exactly two shot images whose second one has no text opens the text editor
        // under request 1003 at once; onActivityResult then adjusts text scales.
        if (av != null && av.getShotImages().size() == 2
                && TextUtils.isEmpty(av.getShotImages().get(1).getPhotoDesc())) {
            SpeedTxtEditActivity.Builder.create().setCanBold(true).setHasBorderColor(true).setNeedEditEndTime(false)
                    .setSupportRichTxt(true).setSupportSearchLyric(false).setSupportKaDian(false).setShowTxtSizeTip(true).start(this, 1003);
        }
        if (AVFileEditor.getInstance().getAv() != null) {
            AVFileEditor.getInstance().getAv().getTotalTimeS();
        }
        initView();
    }


    /**
     * Main-thread handler for the export dialog: 16 marks generation as started and shows a new
     * dialog, 17 passes arg1 as the percent, and 18 marks generation as ended and closes the
     * dialog if it is showing.
     */
    protected WeakActivityHandler handler = new WeakActivityHandler(this) {
        @Override
        public void dispatchMessage2(Message msg) {
            super.dispatchMessage2(msg);
            switch (msg.what) {
                case 16:
                    isGenerating = true;
                    progressDialog12 = new CompoundProgressDialog(VideoAndTextAniMainActivity.this);
                    progressDialog12.show();
                    break;
                case 17:
                    if (progressDialog12 != null) {
                        progressDialog12.updateProgress(msg.arg1);
                    }
                    break;
                case 18:
                    isGenerating = false;
                    if (progressDialog12 != null && progressDialog12.isShowing()) {
                        progressDialog12.dismiss();
                    }
                    break;
            }
        }
    };

    /**
     * Debounced task posted by onScaleScroll; it moves the background music start to the scrolled
     * position and restarts the preview.
     */
    public class ScaleSeeker implements Runnable {
        /**
         * Target position in whole seconds as given by the scale view.
         */
        private int position = 0;

        /**
         * Converts seconds to milliseconds; for example, 12 becomes 12000. Does nothing when no
         * music is chosen.
         */
        private void seekTo(int time) {
            if (TextUtils.isEmpty(musicPath)) return;
            int ms = time * 1000;
            seekMusic(ms);
        }

        public void setTargetPosition(int targetPosition) {
            position = targetPosition;
        }

        @Override
        public void run() {
            // Compares the int position with the float start time; for example, 12 and 12.0 are
            // equal, so no new seek or preview happens.
            if (position == musicStartTime) return;
            musicStartTime = (float) position;
            seekTo(position);
            startPreview();
        }
    }

    @BindView(R.id.layout_background)
    RelativeLayout layout_background;
    @BindView(R.id.iv_ok)
    ImageView mBtnOK;
    @BindView(R.id.iv_video_show_music_select)
    ImageView mBtnMusicSelect;
    @BindView(R.id.iv_video_show_background)
    ImageView mBtnBg;

    @BindView(R.id.iv_video_show_cover)
    ImageView mBtnCover;
    @BindView(R.id.iv_video_show_music_edit)
    ImageView mBtnMusicEdit;
    @BindView(R.id.iv_video_show_volume)
    ImageView mBtnVolume;
    @BindView(R.id.iv_video_show_edit)
    ImageView mBtnEdit;
    @BindView(R.id.iv_video_show_theme)
    ImageView mBtnTheme;

    @BindView(R.id.ll_volume)
    LinearLayout mLayoutVolume;

    @BindView(R.id.sb_original_volume)
    SeekBar sbOriginalVolume;
    @BindView(R.id.sb_music_volume)
    SeekBar sbMusicVolume;

    @BindView(R.id.ll_background_music)
    LinearLayout mLayoutBackgroundMusic;
    @BindView(R.id.music_name_tv)
    TextView mMusicNameText;

    @BindView(R.id.music_scale_view)
    HorizontalScaleScrollView mBgmusicScaleView;

    @BindView(R.id.layout_alpha)
    RelativeLayout layout_alpha;
    @BindView(R.id.sb_alpha)
    SeekBar sb_alpha;

    /**
     * Shows the music name, creates the ScaleSeeker, loads the music at 0, reads its length in
     * whole seconds and sets the scale view range from 0 to that length with a window width worked
     * out below.
     */
    private void setupMusic() {
        mMusicNameText.setText(musicName);
        scaleSeeker = new ScaleSeeker();
        playMusic(musicPath, 0);
        // Music length in seconds, used as the upper end of the scale.
        musicDuration = SoundPlayer2.getFileSeconds(musicPath);
        AV av;
        av = AVFileEditor.getInstance().getAv();
        int dt = av != null ? (int) av.getTotalTimeS() : 0;
        // The window is the text duration capped at the music length, or half the music when the
        // AV has no duration; for example, a 15 s text with 200 s music gives 15, a 250 s text
        // gives 200, and a missing AV gives 100.
        dt = dt >= musicDuration ? musicDuration : dt == 0 ? (musicDuration / 2) : dt;
        mBgmusicScaleView.setMinAndMaxScale(0, (float) musicDuration, dt);
        // When scrolling ends, the loading progress is shown until the debounced preview restart
        // completes.
        mBgmusicScaleView.setOnScrollFinishListener(new HorizontalScaleScrollView.OnScrollFinishListener() {
            @Override
            public void onScaleFinish() {
                showProgressCancelable(false);
            }
        });
    }

    /**
     * Binds the background music bar: each change updates the field, sets the player volume as a
     * fraction (for example, 75 becomes 0.75) and writes the value into the AV as a string.
     */
    private void bindMusicVolumeBar(SeekBar seekBar) {
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // The field is updated even without an AV, so the next startPreview still writes
                // the new value.
                musicVolume2 = i;
                if (musicPlayer != null) {
                    musicPlayer.setVolume((float) i / (float) 100);
                }
                AV av = AVFileEditor.getInstance().getAv();
                if (av == null) return;
                // This write keeps the AV in step between previews, so an export or draft made
                // right after a change uses it.
                av.putExtra("key_txt_bg_music_VOLUME", musicVolume2 + "");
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
     * Same as the music bar, for the original sound; it writes the key_music_volume extra that
     * startPreview also sets.
     */
    private void bindOriginalVolumeBar(SeekBar sbVolume) {
        sbVolume.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                originalVolume = i;
                if (originalPlayer != null) {
                    originalPlayer.setVolume((float) i / (float) 100);
                }
                AV av = AVFileEditor.getInstance().getAv();
                if (av == null) return;
                av.putExtra("key_music_volume", originalVolume + "");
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
     * Handles the screen's clicks: the OK button exports, the tool buttons toggle panels so only
     * one is open at a time, and the pickers start their activities with request codes 1001, 1003,
     * 1004 and 1005.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_ok:
                // A double click or an export already in progress is ignored here.
                if (StoryPublishActivity.isDoubleClick()) {
                    return;
                }
                if (busy) {
                    return;
                }
                // All playback is released before export, and pauseVideo also turns off the play
                // button; failure paths in exportVideo turn it back on.
                pauseMusic();
                pauseOriginalMusic();
                pauseVideo();
                final AV av = AVFileEditor.getInstance().getAv();
                if (av == null) {
                    videoPlayer.setPlayButtonEnabled(true);
                    ToastUtils2.showShort("数据异常，请退出重新操作哦");
                    return;
                }
                // Text scales are adjusted and the animation is re-initialised, so the export
                // draws with the current text settings.
                AVFileEditor.getInstance().adjustTextPreScales();
                if (this.txtVideoAni != null) {
                    txtVideoAni.init();
                }
                exportVideo();
                break;
            case R.id.iv_video_show_cover:
                mLayoutBackgroundMusic.setVisibility(View.GONE);
                mLayoutVolume.setVisibility(View.GONE);
                layout_alpha.setVisibility(View.GONE);
                // Opening the background panel closes the music, volume and alpha panels; clicking
                // it again hides it.
                layout_background.setVisibility(layout_background.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                break;
            case R.id.iv_video_show_music_edit:
                mLayoutVolume.setVisibility(View.GONE);
                layout_alpha.setVisibility(View.GONE);
                layout_background.setVisibility(View.GONE);
                // The music timing panel only opens once background music is chosen.
                if (!TextUtils.isEmpty(musicPath)) {
                    if (mLayoutBackgroundMusic.getVisibility() == View.VISIBLE) {
                        mLayoutBackgroundMusic.setVisibility(View.GONE);
                    } else {
                        mLayoutBackgroundMusic.setVisibility(View.VISIBLE);
                    }
                } else {
                    ToastUtils2.showShort("请先选择音乐！");
                }
                break;
            case R.id.iv_video_show_volume:
                mLayoutBackgroundMusic.setVisibility(View.GONE);
                layout_alpha.setVisibility(View.GONE);
                layout_background.setVisibility(View.GONE);
                if (mLayoutVolume.getVisibility() == View.VISIBLE) {
                    mLayoutVolume.setVisibility(View.GONE);
                } else {
                    mLayoutVolume.setVisibility(View.VISIBLE);

                    // The music row in the volume panel is only shown when background music
                    // exists.
                    if (TextUtils.isEmpty(musicPath)) {
                        musicLayout.setVisibility(View.GONE);
                    } else {
                        musicLayout.setVisibility(View.VISIBLE);
                    }
                    // The bars are set to the stored values before their listeners are attached,
                    // so setting them here does not write to the AV again.
                    sbOriginalVolume.setProgress(originalVolume);
                    sbMusicVolume.setProgress(musicVolume2);
                    bindOriginalVolumeBar(sbOriginalVolume);
                    bindMusicVolumeBar(sbMusicVolume);
                }
                break;
            case R.id.iv_video_show_edit:
                // Opens the text editor; its result is handled under 1003 whether or not it was
                // confirmed.
                SpeedTxtEditActivity.Builder.create().setCanBold(true).setHasBorderColor(true).setNeedEditEndTime(false)
                        .setSupportRichTxt(true).setSupportSearchLyric(false).setSupportKaDian(false).setShowTxtSizeTip(true).start(this, 1003);
                break;
            case R.id.music_select_tv:
                // Music picked here comes back through onActivityResult with request 1001.
                SelectMusicActivity.start(this, 1001);
                break;
            case R.id.iv_volume_close:
                mLayoutVolume.setVisibility(View.GONE);
                break;
            case R.id.iv_music_close:
                mLayoutBackgroundMusic.setVisibility(View.GONE);
                break;

            // Opens the cut dialog with the text length plus 20 ms as both durations; for example,
            // 12.5 s gives 12520 ms. fromMusicSelect is set first so onResume does not restart the
            // preview.
            case R.id.iv_video_show_music_select:
                if (AVFileEditor.getInstance().getAv() != null) {
                    fromMusicSelect = true;
                    float txtVideoDuration2 = AVFileEditor.getInstance().getAv().getTotalTimeS();
                    SelectAndCutMusicDlg cutBgDlg = new SelectAndCutMusicDlg();
                    long duration = (long) (txtVideoDuration2 * 1000) + 20;
                    cutBgDlg.showCutDialog(getSupportFragmentManager(), duration, duration, true, false);
                }
                break;
            case R.id.iv_alpha:
                mLayoutBackgroundMusic.setVisibility(View.GONE);
                mLayoutVolume.setVisibility(View.GONE);
                layout_background.setVisibility(View.GONE);
                layout_alpha.setVisibility(layout_alpha.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                break;
            case R.id.iv_alpha_close:
                layout_alpha.setVisibility(View.GONE);
                break;
            // Passes the text duration in milliseconds and the export canvas size to the dynamic
            // background picker; its video path comes back under request 1005.
            case R.id.iv_video_bg:

                final AV av_ = AVFileEditor.getInstance().getAv();
                float dt = 0;
                if (av_ != null) {
                    dt = av_.getTotalTimeS();
                }
                // Width and height use the same size codes as the export, so the background is
                // picked for the exported frame size.
                int width = (int) ResolutionUtil.getCurrentMakeCanvasSize(resolution, screenSize).getWidth();
                int height = (int) ResolutionUtil.getCurrentMakeCanvasSize(resolution, screenSize).getHeight();
                VideoBgActivity.start(this, 1005, (long) (dt * 1000), width, height);
                break;
            case R.id.btn_background_close:
                layout_background.setVisibility(View.GONE);
                break;
            case R.id.tv_local_photo:
                // Taps within the throttle window of TimeLogger.checkThrottle2s are dropped before
                // storage permissions are requested.
                if (TimeLogger.checkThrottle2s()) {
                    return;
                }
                // The permission subscription is registered through addDisposable; the result is
                // passed to openCoverPicker.
                addDisposable(new RxPermissions(this)
                        .request(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
                        .subscribe(
                                granted -> openCoverPicker(granted)));
                break;
            // An existing text scene is sent back to the scene screen for editing; otherwise the
            // scene screen opens with screen size 8.
            case R.id.tv_photo_scene:
                if (textScene != null) {
                    Intent intent1 = new Intent(this, PhotoTextSceneActivity.class);
                    intent1.putExtra("is_short_video", false);
                    intent1.putExtra("screen_size", screenSize);
                    intent1.putExtra("text_scene", textScene);
                    startActivityForResult(intent1, 1004);
                } else {
                    // The default launch always passes 8, not the current screenSize.
                    PhotoTextSceneActivity.startForResult(this, false, 8, 1004);
                }
                layout_background.setVisibility(View.GONE);
                break;

        }
    }

    /**
     * When storage access is granted, opens the media picker for a single still image, with no
     * GIFs or videos, and hides the background panel.
     */
    private void openCoverPicker(Boolean granted) throws Exception {
        if (granted) {
            SelectMediaActivity.SelectMediaParams params = SelectMediaActivity.SelectMediaParams.builder()
                    .setSupportPic(true)
                    .setSupportGif(false)
                    .setSupportVideo(false)
                    .setMaxSelectNum(1);
            SelectMediaActivity.startWithScale(this,
                    params, true,
                    new VideoAniSelectListener(this));

            layout_background.setVisibility(View.GONE);
        }
    }

    /**
     * Uses the first picked image as the custom cover and background: it scales and caches a copy,
     * points the story, the AV and videoInfo at that copy, then starts a new preview. An empty
     * list or a missing AV changes nothing.
     */
    private void onCoverPicked(Activity activity, List pathList) {
        if (pathList != null && pathList.size() > 0) {
            // The cover is a scaled bitmap saved to the cache, not the original file.
            Bitmap cPic = BitmapUtils.loadScaledBitmap((String) pathList.get(0));
            String dstPath = BitmapUtils.saveBitmapToCache(cPic);
            if (AVFileEditor.getInstance().getAv() != null) {
                AV av = AVFileEditor.getInstance().getAv();
                if (story != null) {
                    story.image1 = dstPath;
                }

                // A local picture replaces any text scene, so a later scene request opens a fresh
                // picker.
                if (textScene != null) {
                    textScene = null;
                }

                // exportVideo checks the custom cover path first, so this image also becomes the
                // published cover.
                av.setCustomVideoCoverPath(dstPath);
                av.setBgImgPath(dstPath);
                videoInfo.setAlbum(dstPath);

                startPreview();
            }
        }
    }

    /**
     * Moves the music start to ms and then releases the player; the new offset applies the next
     * time the player starts in onPlaybackReady.
     */
    public void seekMusic(int ms) {
        musicPlayer.setPositionOffset(ms);
        pauseMusic();
    }

    /**
     * Creates the original-sound controller on first use and sets its file and start offset in
     * milliseconds; playback waits for the video player callback.
     */
    public void playOriginalMusic(String path, int ms) {
        if (originalPlayer == null) {
            originalPlayer = new PlayerController(this);
        }
        originalPlayer.setDataPath(path);
        originalPlayer.setPositionOffset(ms);
    }

    /**
     * Same as playOriginalMusic, for the background music controller.
     */
    public void playMusic(String path, int ms) {
        if (musicPlayer == null) {
            musicPlayer = new PlayerController(this);
        }

        musicPlayer.setDataPath(path);
        musicPlayer.setPositionOffset(ms);
    }

    /**
     * Releases the music player instead of pausing it; any exception from the release is ignored,
     * and onPlaybackReady creates a new player by calling start when getMediaPlayer returns null.
     */
    public void pauseMusic() {
        if (musicPlayer != null) {
            try {
                musicPlayer.releasePlayer();
            } catch (Exception e) {
            }
        }
    }

    public void pauseOriginalMusic() {
        if (originalPlayer != null) {
            try {
                originalPlayer.releasePlayer();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Releases the video player and turns off its play button; any exception is ignored.
     */
    public void pauseVideo() {
        if (videoPlayer != null) {
            try {
                videoPlayer.release();
                videoPlayer.setPlayButtonEnabled(false);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Opens the voice change dialog.
     */
    @OnClick(R.id.ll_change_voice)
    public void clickChangeVoice() {
        new VoiceChangeSelectDlg().show(getSupportFragmentManager(), "changeVoice");
    }

    @OnClick(R.id.ll_change_text_ani)
    public void clickTxtAni() {
        new TxtAniEditDlg().show(getSupportFragmentManager(), "changeTxtAni");
    }

    /**
     * Applies the results of the pickers: 1001 new music, 1004 a text scene cover, and 1005 a new
     * background video. A cancelled result with music restarts the preview, and 1003 always
     * re-adjusts text scales.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (resultCode == Activity.RESULT_OK) {
            // Music from the selector replaces the current track and resets its start to 0 and its
            // volume to 50.
            if (requestCode == 1001) {
                Music music = (Music) intent.getSerializableExtra("music");
                if (music != null) {
                    musicName = music.music_name;
                    // Removes the extension from the name; for example, "song.mp3" becomes "song".
                    if (!TextUtils.isEmpty(musicName) && musicName.contains(".")) {
                        musicName = musicName.substring(0, musicName.lastIndexOf("."));
                    }
                    if (!TextUtils.isEmpty(music.music_author)) {
                        musicAuthor = music.music_author;
                    }
                    musicPath = music.getMusicLocal();
                    // A path that is empty or missing on disk stops here after the name has
                    // already been updated, so the old music path is not used.
                    if (TextUtils.isEmpty(musicPath) || !new File(musicPath).exists()) {
                        ToastUtils2.showShort("请选择正确的音乐！");
                        return;
                    }
                    // The volume panel opens so the user can balance the new track.
                    musicStartTime = 0;
                    musicVolume2 = 50;
                    setupMusic();
                    mLayoutVolume.setVisibility(View.VISIBLE);
                }
            } else if (requestCode == 1004) {
                // Only the first scene image is used; it becomes the cover, the background image
                // and the album, then the preview restarts.
                if (intent != null) {
                    ArrayList<TextSceneImage> images = (ArrayList<TextSceneImage>) intent.getSerializableExtra("story_imgs");
                    textScene = images.get(0);

                    if (AVFileEditor.getInstance().getAv() != null) {
                        AV av = AVFileEditor.getInstance().getAv();
                        if (story != null) {
                            story.image1 = textScene.getImage();
                        }
                        av.setCustomVideoCoverPath(textScene.getImage());
                        av.setBgImgPath(textScene.getImage());
                        videoInfo.setAlbum(textScene.getImage());
                        restartPreview();
                    }
                }
            } else if (requestCode == 1005) {
                // A new background video clears transcodedPath, so the restarted preview runs
                // prepareSource on the new file.
                if (intent != null) {
                    String path = intent.getStringExtra("video_material");
                    if (!TextUtils.isEmpty(path)) {
                        videoPath = path;
                        transcodedPath = "";
                        restartPreview();
                    }
                }
            }
        }
        // After a cancelled picker, the preview is restarted only when background music exists,
        // since the music player was released on leaving.
        if (resultCode == Activity.RESULT_CANCELED && !TextUtils.isEmpty(musicPath)) {
            restartPreview();
        }
        // The text editor result is handled for any result code; the preview is restarted here
        // only when music exists.
        if (requestCode == 1003) {
            AVFileEditor.getInstance().adjustTextPreScales();
            if (!TextUtils.isEmpty(musicPath)) {
                startPreview();
            }
        }
    }

    /**
     * Asks for confirmation before leaving; only the positive button closes the screen, the
     * negative one just closes the dialog.
     */
    @Override
    public void onBackPressed() {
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
            public void onClick(MaterialDialog materialDialog, DialogAction dialogAction) {
                materialDialog.dismiss();
            }
        });
        builder.onPositive(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog materialDialog, DialogAction dialogAction) {
                materialDialog.dismiss();
                VideoAndTextAniMainActivity.this.finish();
            }
        });

        builder.show();
    }

    /**
     * Finds the players, binds the click listeners, sets up the alpha bar and the player callback,
     * then sets busy and shows the tip dialog, whose confirm button starts the first preview.
     */
    private void initView() {
        previewPlayer = findViewById(R.id.preview_player);
        previewPlayer.setVisibility(View.GONE);

        videoPlayer = findViewById(R.id.player);
        videoPlayer.setVisibility(View.VISIBLE);
        // The player's own volume is set to 0, so what plays in preview comes from the two audio
        // controllers.
        videoPlayer.setOriginalVolume(0);

        mBtnOK.setOnClickListener(this);
        mBtnMusicSelect.setOnClickListener(this);
        // The background and theme buttons are hidden on this screen, and so is the music timing
        // button.
        mBtnBg.setVisibility(View.GONE);
        mBtnCover.setOnClickListener(this);
        mBtnMusicEdit.setOnClickListener(this);
        mBtnVolume.setOnClickListener(this);
        mBtnEdit.setOnClickListener(this);
        mBtnTheme.setVisibility(View.GONE);
        mBtnVolume.setOnClickListener(this);
        mBgmusicScaleView.setScrollListener(this);
        musicSelectText.setOnClickListener(this);
        mBtnMusicEdit.setVisibility(View.GONE);
        // Tapping the panel backgrounds hides the panel itself.
        mLayoutBackgroundMusic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.setVisibility(View.GONE);
            }
        });
        mLayoutVolume.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.setVisibility(View.GONE);
            }
        });
        layout_alpha.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.setVisibility(View.GONE);
            }
        });
        layout_background.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.setVisibility(View.GONE);
            }
        });

        findViewById(R.id.iv_volume_close).setOnClickListener(this);
        findViewById(R.id.iv_music_close).setOnClickListener(this);
        findViewById(R.id.iv_alpha_close).setOnClickListener(this);
        findViewById(R.id.iv_alpha).setOnClickListener(this);
        findViewById(R.id.iv_video_bg).setOnClickListener(this);
        findViewById(R.id.btn_background_close).setOnClickListener(this);
        findViewById(R.id.tv_local_photo).setOnClickListener(this);
        findViewById(R.id.tv_photo_scene).setOnClickListener(this);

        // Alpha bar: dragging stops all playback, and releasing it stores progress/100 as the
        // scene background alpha and starts a new preview.
        sb_alpha.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            private int seekProgress = 0;

            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                seekProgress = i;
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // The progress stays visible until the preview that onStopTrackingTouch starts has
                // loaded.
                showProgressCancelable(false);
                if (musicPlayer != null) {
                    pauseMusic();
                }

                if (originalPlayer != null) {
                    pauseOriginalMusic();
                }
                videoPlayer.showPauseState();
                videoPlayer.release();
            }

            // The alpha is stored as a string fraction; for example, 40 becomes "0.4".
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

                AV av = AVFileEditor.getInstance().getAv();
                av.putExtra("key_txt_scene_bg_alpha", seekProgress / 100f + "");
                startPreview();
            }
        });
        videoPlayer.setControllerBySelf(true);
        // Keeps both audio controllers in step with the video player: a ready player starts or
        // resumes them, pause pauses them, finish releases them, and start resumes only players
        // that still exist.
        videoPlayer.setPlayCallback(new PlayerCallback() {
            @Override
            public void onSeek(long ms) {
            }

            // A controller whose player was released earlier is started again through start; a
            // live one only resumes.
            @Override
            public void onPlaybackReady() {
                if (musicPlayer != null) {
                    if (musicPlayer.getMediaPlayer() == null) {
                        musicPlayer.start(VideoAndTextAniMainActivity.this, null);
                    } else {
                        musicPlayer.play();
                    }
                }
                // The original-sound controller is used without a null check; playVideo creates it
                // before the video can report ready.
                if (originalPlayer.getMediaPlayer() == null) {
                    originalPlayer.start(VideoAndTextAniMainActivity.this, null);
                } else {
                    originalPlayer.play();
                }
            }

            // At the end of the video both audio players are released; the next ready event starts
            // new ones.
            @Override
            public void onFinish() {
                if (musicPlayer != null) {
                    musicPlayer.releasePlayer();
                }
                if (originalPlayer != null) {
                    originalPlayer.releasePlayer();
                }
            }

            @Override
            public void onPause() {
                if (musicPlayer != null) {
                    musicPlayer.pause();
                }

                if (originalPlayer != null) {
                    originalPlayer.pause();
                }
            }

            // On start, released players are skipped; they are started again by the next
            // onPlaybackReady.
            @Override
            public void onStart() {
                if (musicPlayer != null && musicPlayer.getMediaPlayer() != null) {
                    musicPlayer.play();
                }
                if (originalPlayer != null && originalPlayer.getMediaPlayer() != null) {
                    originalPlayer.play();
                }
            }
        });

        // The screen width is kept for sizing the player in showTipDialog.
        screenWidth = ScreenUtils2.getScreenWidth();

        // busy stays true until the tip dialog is confirmed, so onResume and startPreview do not
        // load media earlier.
        busy = true;
        showTipDialog();
    }

    private int screenWidth;

    /**
     * Shows a non-cancelable notice; its confirm button clears busy, resumes the player, shows the
     * loading progress and, 200 ms later, sizes the player and starts the first preview.
     */
    private void showTipDialog() {

        MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
        builder.title("温馨提示");
        builder.titleGravity(GravityEnum.CENTER);
        builder.negativeColorRes(R.color.colorBlack3);
        builder.content("文字视频增加动态背景， 若是中低配置手机在预览时会有卡顿；但是合成视频后是正常流畅的；");
        builder.positiveText("确定");
        // The dialog cannot be dismissed without the button, so busy cannot stay set by mistake.
        builder.cancelable(false);
        builder.onPositive(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog materialDialog, DialogAction dialogAction) {
                busy = false;

                videoPlayer.resume();
                showProgressCancelable(false);
                // The 200 ms delay gives the player time to resume before its size changes and
                // startPreview runs.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ViewGroup.LayoutParams layoutParams = videoPlayer.getLayoutParams();
                        layoutParams.width = screenWidth;
                        // Height follows the size code for a full-width player; with a width of
                        // 1080, code 1 gives 607, code 2 gives 1080, code 3 gives 810 and code 4
                        // gives 1259. Any other code keeps the current height.
                        switch (screenSize) {
                            case 1:
                                layoutParams.height = (int) (screenWidth * 0.5625f);
                                previewPlayer.setLayoutParams(layoutParams);
                                break;
                            case 2:
                                layoutParams.height = screenWidth;
                                previewPlayer.setLayoutParams(layoutParams);
                                break;
                            case 3:
                                layoutParams.height = (int) (screenWidth * 0.75f);
                                previewPlayer.setLayoutParams(layoutParams);
                                break;
                            case 4:
                                layoutParams.height = (int) (screenWidth * 1.1666666f);
                                previewPlayer.setLayoutParams(layoutParams);
                                break;
                        }
                        // The changed layout params are also applied to the video player,
                        // including for codes outside 1 to 4.
                        videoPlayer.setLayoutParams(layoutParams);

                        startPreview();

                    }
                }, 200);
                materialDialog.dismiss();
            }
        });
        builder.show();
    }

    /**
     * Removes every pending handler task first, so no delayed preview or seek runs after the
     * screen is gone, then releases the video player and stops both audio controllers.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        handler.removeCallbacksAndMessages(null);
        if (videoPlayer != null) {
            videoPlayer.release();
        }

        if (originalPlayer != null) {
            originalPlayer.stopPlayback();
            originalPlayer.releasePlayer();
        }

        if (musicPlayer != null) {
            musicPlayer.stopPlayback();
            musicPlayer.releasePlayer();
        }
    }

    /**
     * On return to the screen, restarts the preview after 200 ms unless busy or fromMusicSelect is
     * set.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Once fromMusicSelect has been set by the music cut dialog, this early return also skips
        // later resumes.
        if (busy || fromMusicSelect){
            return;
        }
        videoPlayer.resume();
        showProgressCancelable(false);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                startPreview();
            }
        }, 200);

    }

    /**
     * Releases the audio players only while they are playing and pauses the video player; the
     * player callback restarts them on the next preview.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (musicPlayer != null && musicPlayer.isPlaying()) {
            musicPlayer.releasePlayer();
        }

        if (originalPlayer != null && originalPlayer.isPlaying()) {
            originalPlayer.releasePlayer();
        }
        videoPlayer.pause();
    }

    /**
     * Handles notifications from the editing dialogs on the main thread: 290 and 295 rebuild the
     * preview, 327 carries new music to apply, and 328 restarts the preview.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNotifyEvent(NotifyEvent event) {
        switch (event.getCode()) {
            case 295:
            case 290:
                startPreview();
                break;
            // Music from the event replaces the current track with start 0 and volume 50, then
            // restarts the preview; an empty or missing file only shows a toast.
            case 327:
                Bundle bundle = event.getData();
                ShortMusic music = (ShortMusic) bundle.getSerializable("music");
                if (music != null) {
                    musicPath = music.getUrl_music();
                    if (TextUtils.isEmpty(musicPath) || !new File(musicPath).exists()) {
                        ToastUtils2.showShort("请选择正确的音乐！");
                        return;
                    }
                    musicStartTime = 0;
                    musicVolume2 = 50;
                    setupMusic();
                    restartPreview();
                }
                break;
            case 328:
                restartPreview();
                break;
            default:
        }
    }

    /**
     * Resumes the player, shows the loading progress and runs startPreview after 200 ms, in the
     * same order as onResume and the tip dialog.
     */
    private void restartPreview() {
        videoPlayer.resume();
        showProgressCancelable(false);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                startPreview();
            }
        }, 200);
    }

    /**
     * Set when the music cut dialog opens; while it is true, onResume does not restart the
     * preview.
     */
    private boolean fromMusicSelect = false;


}
