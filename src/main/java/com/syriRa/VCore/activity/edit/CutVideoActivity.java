/*
 * Lets the user pick a video, mark a span with a draggable control bar, and send that span either
 * to the video editor or to subtitle recognition. The span in milliseconds is the bar's left
 * offset and width as a share of its container, multiplied by the duration; it drives both preview
 * seeking and cutting. Confirming first copies any path that contains spaces. It then forwards the
 * file whole, cuts it with ffmpeg, or first asks about spans of 60 seconds or more. With subtitles
 * on, the audio goes to AudioExtractCallback and the recognized text goes to the subtitle editor.
 */
package com.syriRa.VCore.activity.edit;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.android.anima.api.MovieGeneratorProgressCallback;
import com.syriRa.VCore.R;
import com.syriRa.VCore.activity.edit.player.MovieEditPlayer;
import com.syriRa.VCore.activity.edit.player.PlayerCallback;
import com.syriRa.VCore.activity.edit.widget.AudioFileValidator;
import com.syriRa.VCore.activity.edit.widget.CutVideoControlBar;
import com.syriRa.VCore.base.BaseActivity;
import com.syriRa.VCore.core.DirectoryManager;
import com.syriRa.VCore.session.UserSession;
import com.syrira.common.utils.util.DensityUtils;
import com.syrira.common.utils.util.FileUtils2;
import com.syrira.common.utils.util.ToastUtils2;

import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 选择一个视频片段
 */
public class CutVideoActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Delays the seek after a drag and posts button updates from onSeek; onDestroy clears all of
     * its pending work.
     */
    private final Handler handler = new Handler();
    /**
     * Package-private because AudioExtractCallback stops its players when audio extraction begins.
     */
    MovieEditPlayer player;
    private ImageView playButton;
    private ImageView pauseButton;
    private View controlBarContainer;
    private RelativeLayout timesLayout;
    private RadioGroup timesGroup;
    private CutVideoControlBar controlBar;

    /**
     * Upper bound of the selectable span. initViews overwrites it with 60000 in short mode or
     * 240000 otherwise, and onActivityResult turns it into the bar's maximum fraction.
     */
    private int maxLengthMs = 4 * 60 * 1000; // 可选片段的最大长度（毫秒）
    /**
     * Together with cutLengthMs, holds the preview selection recomputed from the bar geometry;
     * onSeek compares the playback position against their sum to stop at the selection's end.
     */
    private int cutStartMs;
    private int cutLengthMs;
    /**
     * Last value chosen in the duration radio group; it is used only when that choice changes.
     */
    private int selectedSeconds = 10; // 默认选中时间
    /**
     * Set after a video is picked so that the first onSeek sizes the slider once; it is cleared
     * there.
     */
    private boolean autoCutPending = false;
    private String videoPath;
    /**
     * Static and set by start() before launch. It chooses a 60-second span with the duration
     * choices or a 240-second span without them, and whether confirming recognizes subtitles.
     */
    private static boolean shortMode;

    /**
     * Posted with a delay from onDragEnd; it recomputes the selection from the bar and seeks the
     * player to it.
     */
    private final Runnable seekToSelection = new Runnable() {
        @Override
        public void run() {
            updateSelectionRange();
            player.seekVideo(cutStartMs, cutLengthMs);
        }
    };

    String videoSuffix = ".mp4";

    /**
     * Writes the WAV to the fixed name original.wav in the user's videoEdit directory. The
     * progress shown here is dismissed by AudioExtractCallback on failure or by RecognizeCallback
     * on completion.
     */
    private void recognizeSubtitles(final String videoPath) {
        String userId = UserSession.getUserInfo().getId();
        String path = FileUtils2.createOrExistsDirAndReturnFile(
                DirectoryManager.getInstance().getUserDir(userId) + "/videoEdit")
                .getAbsolutePath() + "/original.wav";
        showProgress();
        extractAudioTrack(videoPath, path);
    }

    /**
     * Turns the bar position into a cut span and picks the next step. With no video yet it reopens
     * the picker. Spans of 60000 ms or more go through the dialog, a bar covering the whole
     * container forwards the file as it is, and anything else is cut first.
     */
    private void cutAndProceed(boolean recognizeSubtitles) {
        if (TextUtils.isEmpty(videoPath)) {
            pickVideo();
            return;
        }
        String userId = "";
        if (UserSession.isLoggedIn()) {
            userId = UserSession.getUserInfo().getId();
        }

        // 在切割前，判断是否存在空格，存在，则进行复制转化。
        if (videoPath.contains(" ")) {
            // The copy gets a generated name under videoEdit and replaces videoPath, so the cut,
            // the editor and recognition all read the copy.
            String path = FileUtils2.createOrExistsDirAndReturnFile(
                    DirectoryManager.getInstance().getUserDir(userId) + "/videoEdit")
                    .getAbsolutePath() + "/" + FFmpegUtil.generateFileName() + videoSuffix;
            File video = new File(path);
            if (video.exists()) {
                video.delete();
            }
            FFmpegUtil.overwriteFile(videoPath, path);
            videoPath = path;
        }

        // These locals shadow the fields of the same names, so computing the cut here leaves the
        // preview selection unchanged.
        int cutStartMs;
        int cutLengthMs;
        int cursorStart = controlBar.getLeft();
        int cursorWidth = controlBar.getWidth();
        int bodyWidth = controlBarContainer.getWidth();
        // The duration comes from a MediaPlayer prepared on the file itself, not from the preview
        // player.
        MediaPlayer mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setDataSource(videoPath);
            mediaPlayer.prepare();
        } catch (IOException e) {
            e.printStackTrace();
        }

        int duration = mediaPlayer.getDuration();

        // Example: a 1000 px container, bar left 250 px and width 500 px, with a 120000 ms
        // duration gives a start of 30000 ms and a length of 60000 ms, which takes the 60-second
        // branch.
        cutStartMs = cursorStart * duration / bodyWidth;
        cutLengthMs = duration * cursorWidth / bodyWidth;

        // Every cut writes to the same video_cut.mp4 path in the user's videoEdit directory.
        String cutVideoPath = FileUtils2.createOrExistsDirAndReturnFile(
                DirectoryManager.getInstance().getUserDir(userId) + "/videoEdit")
                .getAbsolutePath() + "/video_cut" + videoSuffix;

        if (cutLengthMs >= 60000) { //长度大于等于60秒
            // needClip is true unless the bar covers the whole container, in which case the dialog
            // forwards the file uncut.
            showLongVideoDialog(cutStartMs, cutLengthMs, cutVideoPath, recognizeSubtitles, (cursorStart != 0 || cursorWidth != bodyWidth));
            return;
        }

        // 视频长度小于60秒
        if (cursorStart == 0 && cursorWidth == bodyWidth) {// 完全匹配，无需裁剪
            if (recognizeSubtitles) {
                recognizeSubtitles(videoPath);
            } else {
                Intent intent = new Intent(this, EditVideoActivity.class);
                intent.putExtra("INTENT_EXTRA_VIDEO_PATH", videoPath);
                startActivity(intent);
                finish();
            }
        } else {
            cutVideoFile(cutStartMs, cutLengthMs, cutVideoPath, recognizeSubtitles);
        }
    }

    /**
     * Uses the same proportion as cutAndProceed but with the preview player's duration, and writes
     * the fields used for seeking and the end-of-selection check.
     */
    private void updateSelectionRange() {
        int cursorStart = controlBar.getLeft();
        int cursorWidth = controlBar.getWidth();
        int bodyWidth = controlBarContainer.getWidth();
        int duration = player.getDurationMs();

        cutStartMs = cursorStart * duration / bodyWidth;
        cutLengthMs = cursorWidth * duration / bodyWidth;
    }

    /**
     * Builds one ffmpeg step that drops the video stream and writes mono 16 kHz signed 16-bit
     * little-endian PCM to wavPath, overwriting it. The duration is passed in seconds for
     * progress, so 45000 ms becomes 45.0.
     */
    private void extractAudioTrack(final String videoPath, String wavPath) {
        String[][] cmds = new String[][]{{
                "-i", videoPath,
                "-acodec", "pcm_s16le", "-ar", "16000", "-ac", "1", "-vn", "-y", wavPath
        }};
        Float[] weights = new Float[]{1.0F};//占100%
        AudioExtractCallback callback = new AudioExtractCallback(this, videoPath, wavPath);
        float totalDur = FFmpegUtil.getDurationMillis(videoPath) / 1000.0F;
        FFmpegUtil.executeFfmpegSteps(this, totalDur, cmds, weights, callback);
    }

    /**
     * Resets the selection to start at 0 with the given length, and sizes the slider as that
     * length's share of the container. Example: a 40000 ms video with 10 seconds and a 1000 px
     * container gives a 250 px slider. A length longer than the video fills the whole container,
     * while cutLengthMs keeps the full requested value.
     */
    private void updateSliderWidth(int seconds) {
        int duration = player.getDurationMs();
        cutStartMs = 0;
        cutLengthMs = seconds * 1000;
        int containerWidth = controlBarContainer.getWidth();
        if (containerWidth == 0) { // 尚未完成布局时宽度为0，直接按屏幕宽度计算
            // 创建一个DisplayMetrics对象
            DisplayMetrics dm = new DisplayMetrics();
            // 给DisplayMetrics对象赋值
            this.getWindowManager().getDefaultDisplay().getMetrics(dm);
            // 宽度就是屏幕宽度减去两侧共40dp的padding
            containerWidth = dm.widthPixels - DensityUtils.dp2px(40.0F);
        }
        float sliderWidth;
        if (cutLengthMs <= duration) {
            sliderWidth = cutLengthMs / (float) duration
                    * containerWidth;
        } else {
            sliderWidth = containerWidth;
        }
        controlBar.setSlierLineWidth(sliderWidth);
    }

    /**
     * Inserts a newline at index only when the string is longer than index; a string of exactly
     * index characters comes back unchanged.
     */
    private String wrapLine(String orginStr, int index) {
        if (orginStr.length() > index) {
            StringBuilder builder = new StringBuilder(orginStr);
            builder.insert(index, "\n");
            return builder.toString();
        }
        return orginStr;
    }

    /**
     * Joins the recognized lines into one text, each line broken up and followed by a newline,
     * then cuts the text to 120 characters with newlines counted. Each insert shifts later text by
     * one, so breaks at 9, 18, 27, 36 and 45 give a first row of 9 characters and 8 in each row
     * after it. A 20-character line becomes rows of 9, 8 and 3.
     */
    final void openSubtitleEditor(ArrayList<String> result, String videoPath) {
        String text = "";
        for (int i = 0; i < result.size(); i++) {
            String item = result.get(i);
            item = wrapLine(item, 9);
            item = wrapLine(item, 18);
            item = wrapLine(item, 27);
            item = wrapLine(item, 36);
            item = wrapLine(item, 45);
            text += (item + "\n");
        }
        if (text.length() > 120)
            text = text.substring(0, 120);
        // The editor gets the path the recognition ran on, and this activity finishes.
        EditVideoSubtitleActivity.start(CutVideoActivity.this, videoPath, text);
        finish();
    }

    /**
     * Request code 0 is the one onActivityResult handles.
     */
    private void pickVideo() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("video/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        startActivityForResult(intent, 0);
    }


    /**
     * The positive button repeats the short-span choice from cutAndProceed: it cuts when needClip
     * is true, and otherwise forwards or recognizes the current videoPath. The negative button
     * only dismisses, leaving the bar to be adjusted.
     */
    private void showLongVideoDialog(final int cutStartMs,
                                     final int cutLengthMs,
                                     final String cutVideoPath,
                                     final boolean recognizeSubtitles,
                                     final boolean needClip) {
        MaterialDialog.Builder dialog = new MaterialDialog.Builder(this);
        dialog.content("你选择的视频长度大于60秒，将没有添加字幕功能，如需添加字幕，请裁剪视频至小于60秒");
        dialog.negativeText("重新裁剪");
        dialog.positiveText("继续");
        dialog.negativeColorRes(R.color.colorBlack3);
        dialog.contentColorRes(R.color.color_black_6);
        dialog.onNegative(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog dialog, DialogAction which) {
                dialog.dismiss();
            }
        });
        dialog.onPositive(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog dialog, DialogAction which) {
                if (needClip) {
                    cutVideoFile(cutStartMs, cutLengthMs, cutVideoPath, recognizeSubtitles);
                } else {
                    if (recognizeSubtitles) {
                        recognizeSubtitles(videoPath);
                    } else {
                        Intent intent = new Intent(CutVideoActivity.this, EditVideoActivity.class);
                        intent.putExtra("INTENT_EXTRA_VIDEO_PATH", videoPath);
                        startActivity(intent);
                        finish();
                    }
                }
                dialog.dismiss();
            }
        });
        dialog.canceledOnTouchOutside(false);
        // Only a back event with repeat count 0 is consumed; every other key event returns false
        // and gets default handling.
        dialog.keyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                    return true;
                }
                return false;
            }
        });//点击返回键的时候，只要没有点选择的，对话框是不消失的
        dialog.show();
    }

    /**
     * Stores the mode in the static field before launching, because initViews reads it during
     * onCreate.
     */
    public static void start(Context context, boolean shortMode) {
        CutVideoActivity.shortMode = shortMode;
        context.startActivity(new Intent(context, CutVideoActivity.class));
    }

    /**
     * Builds one ffmpeg step that seeks to the start, limits output to the length, re-encodes
     * video with libx264 at the veryfast preset and overwrites cutVideoPath. Times are passed as
     * seconds, so 30000 ms and 60000 ms become "30.0" and "60.0".
     */
    private void cutVideoFile(int cutStartMs, int cutLengthMs, final String cutVideoPath,
                              final boolean recognizeSubtitles) {
        List<String> commandList = new ArrayList<>();
        commandList.add("-i");
        commandList.add(videoPath);
        commandList.add("-ss");
        commandList.add(cutStartMs / 1000.0F + "");
        commandList.add("-t");
        float totalDur = cutLengthMs / 1000.0F;
        commandList.add(totalDur + "");
        commandList.add("-vcodec");
        commandList.add("libx264");
        commandList.add("-preset");
        commandList.add("veryfast");
        commandList.add("-y");
        commandList.add(cutVideoPath);
        String[] cmds = new String[commandList.size()];
        commandList.toArray(cmds);

        Float[] weights = new Float[]{1.0F};//占100%
        // Begin stops the preview, progress updates the dialog message, failure shows an error
        // toast, and finish sends the cut file to recognition or to the editor.
        MovieGeneratorProgressCallback callback = new MovieGeneratorProgressCallback() {
            @Override
            public void onBegin() {
                player.stopPlayers();
                showProgressWithMessageCancelable(false, "");
            }

            @Override
            public void onFail(int errCode) {
                dismissProgress();
                ToastUtils2.showShort(getString(R.string.video_edit_error));
            }

            @Override
            public void onFinish(File tempVideoFile, float totalDur) {
                dismissProgress();
                if (recognizeSubtitles) {
                    recognizeSubtitles(cutVideoPath);
                } else {
                    Intent intent = new Intent(CutVideoActivity.this, EditVideoActivity.class);
                    intent.putExtra("INTENT_EXTRA_VIDEO_PATH", cutVideoPath);
                    startActivity(intent);
                    finish();
                }
            }

            @Override
            public void onProgress(float progress) {
                // A progress of 0.4567 shows as 45.67; the pattern has no integer digit, so values
                // below one percent print without a leading zero.
                String result = new DecimalFormat(".00").format(progress * 100.0F);
                showProgressWithMessageCancelable(false, "请稍等，视频正在裁剪中-" + result + "%");
            }
        };
        FFmpegUtil.executeFfmpegSteps(this, totalDur, new String[][]{cmds}, weights, callback);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 0 from pickVideo is handled here; cancelling the picker closes the
        // activity.
        if (requestCode == 0) {
            if (resultCode == RESULT_OK) {
                videoPath = FileUtils2.getPath(this, data.getData());
                if (TextUtils.isEmpty(videoPath)) {
                    ToastUtils2.showShort("请选择视频文件");
                    return;
                }
                AudioFileValidator validator = new AudioFileValidator();
                validator.init();
                if (!validator.isVideoFileType(validator.getFileType(videoPath))) {
                    ToastUtils2.showShort("请选择视频文件");
                }
                // Videos shorter than 3000 ms close the activity. Otherwise the bar's range is set
                // as fractions of the duration, so a 120000 ms video in short mode gets 0.025 to
                // 0.5.
                int durationMillis = FFmpegUtil.getDurationMillis(videoPath);
                if (durationMillis < 3000) {
                    ToastUtils2.showShort("请导入时长大于3秒的视频");
                    finish();
                    return;
                }

                player.setVideoPath(videoPath);
                controlBar.setPercentRange(3000F / durationMillis, 1.0f * maxLengthMs / durationMillis);
                pauseButton.setVisibility(View.VISIBLE);
                playButton.setVisibility(View.GONE);
                player.startPlayback();// 选中后自动开始播放
                // Makes the next onSeek size the slider for the new video.
                autoCutPending = true;
            } else {
                finish();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Play recomputes the selection from the bar and passes it to seekVideo instead of
            // calling a plain resume.
            case R.id.iv_video_play:
                pauseButton.setVisibility(View.VISIBLE);
                playButton.setVisibility(View.GONE);
                updateSelectionRange();
                player.seekVideo(cutStartMs, cutLengthMs);
                break;
            case R.id.iv_video_pause:
                pauseButton.setVisibility(View.GONE);
                playButton.setVisibility(View.VISIBLE);
                player.pause();
                break;
            case R.id.cancel:
                finish();
                break;
            // Confirm passes shortMode as the recognizeSubtitles flag, so only short mode extracts
            // audio for subtitles.
            case R.id.select:
                cutAndProceed(shortMode);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cut_video);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        initViews();
        // The picker opens as soon as the views exist, so there is no video until
        // onActivityResult.
        pickVideo();
    }

    private void initViews() {
        player = (MovieEditPlayer) findViewById(R.id.video_player);

        player.setControllerBySelf(false);
        player.setPlayCallback(new PlayerCallback() {
            @Override
            public void onPlaybackReady() {
                pauseButton.setVisibility(View.VISIBLE);
                playButton.setVisibility(View.GONE);
            }

            @Override
            public void onStart() {
                pauseButton.setVisibility(View.VISIBLE);
                playButton.setVisibility(View.GONE);
            }

            @Override
            public void onSeek(long milliseconds) {
                // The first seek after a pick sets the slider to 10 seconds in short mode,
                // matching the default radio choice, or otherwise to maxLengthMs in seconds.
                if (autoCutPending && shortMode) {
                    updateSliderWidth(10);
                    autoCutPending = false;
                } else if (autoCutPending) {
                    updateSliderWidth(maxLengthMs / 1000);
                    autoCutPending = false;
                }
                // A zero sum means no selection has been computed yet, so it is taken from the
                // bar.
                if (cutStartMs + cutLengthMs == 0) {
                    updateSelectionRange();
                }
                // Preview stops once playback passes the selection's end, and the button swap is
                // posted to the handler.
                if (milliseconds > (cutStartMs + cutLengthMs)) {
                    player.stopPlayers();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            pauseButton.setVisibility(View.GONE);
                            playButton.setVisibility(View.VISIBLE);
                        }
                    });
                }
            }

            @Override
            public void onPause() {
                pauseButton.setVisibility(View.GONE);
                playButton.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFinish() {
                pauseButton.setVisibility(View.GONE);
                playButton.setVisibility(View.VISIBLE);
            }
        });
        playButton = (ImageView) findViewById(R.id.iv_video_play);
        playButton.setOnClickListener(this);
        pauseButton = (ImageView) findViewById(R.id.iv_video_pause);
        pauseButton.setOnClickListener(this);

        controlBarContainer = findViewById(R.id.ll_control_bar_container);
        controlBar = (CutVideoControlBar) findViewById(R.id.control_bar);
        controlBar.setControlCallback(new CutVideoControlBar.DragListener() {
            @Override
            public void onDragEnd() {
                // Removing the pending runnable first means a burst of drags leads to a single
                // seek, 300 ms after the last one.
                handler.removeCallbacks(seekToSelection);
                handler.postDelayed(seekToSelection, 300);
            }
        });
        findViewById(R.id.select).setOnClickListener(this);
        findViewById(R.id.cancel).setOnClickListener(this);

        timesLayout = (RelativeLayout) findViewById(R.id.rl_times);
        // shortMode must already be set here, since it fixes maxLengthMs and shows the duration
        // choices only in short mode.
        if (shortMode) {
            timesLayout.setVisibility(View.VISIBLE);
            maxLengthMs = 1 * 60000;
        } else {
            timesLayout.setVisibility(View.GONE);
            maxLengthMs = 4 * 60000;
        }
        timesGroup = (RadioGroup) findViewById(R.id.rg_times);
        timesGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rb_10s:
                        selectedSeconds = 10;
                        break;
                    case R.id.rb_15s:
                        selectedSeconds = 15;
                        break;
                    case R.id.rb_30s:
                        selectedSeconds = 30;
                        break;
                    case R.id.rb_60s:
                        selectedSeconds = 60;
                        break;
                }
                // Any choice resets the selection to start at 0 with that many seconds.
                updateSliderWidth(selectedSeconds);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops a pending delayed seek and any posted button updates so that none of them run
        // after destroy.
        handler.removeCallbacksAndMessages(null);
        player.stopPlayers();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The player is released on pause and resumed in onResume, and the buttons return to the
        // play state.
        player.release();
        pauseButton.setVisibility(View.GONE);
        playButton.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        player.resume();
    }
}
