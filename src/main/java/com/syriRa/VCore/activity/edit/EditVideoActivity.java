/*
 * Checks the video path from the launching intent, starts its preview, and turns taps into panel
 * changes, a sound toggle, subtitle work or publishing. Subtitles from speech run in two stages:
 * an FFmpeg step writes the video's audio to a WAV file in the cache, and only its onFinish starts
 * VoiceRecognizer, whose callbacks hand a list of lines to openSubtitleEditor. Each subtitle path
 * ends in EditVideoSubtitleActivity with the same videoPath. Publishing wraps that path in a Story
 * for the publish screen.
 */
package com.syriRa.VCore.activity.edit;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.anima.api.MovieGeneratorProgressCallback;
import com.syriRa.VCore.R;
import com.syriRa.VCore.activity.edit.player.videoanimation.VideoAnimationEditPlayer;
import com.syriRa.VCore.activity.publish.NewShortVideoPublishActivity;
import com.syriRa.VCore.base.BaseActivity;
import com.syriRa.VCore.core.DirectoryManager;
import com.syriRa.VCore.core.MakeType;
import com.syriRa.VCore.entity.Story;
import com.syriRa.VCore.tools.BitmapUtils;
import com.syriRa.VCore.tools.DeviceUtils;
import com.syrira.common.utils.util.ToastUtils2;
import com.syrira.commonlib.share.speech.VoiceRecognizer;

import java.io.File;
import java.util.ArrayList;

import butterknife.ButterKnife;

/**
 * Editor for a picked or cut video (INTENT_EXTRA_VIDEO_PATH): previews it, adds subtitles (from
 * the speech in the video, or typed in the subtitle editor) and publishes it.
 */
public class EditVideoActivity extends BaseActivity {
    RelativeLayout menuTop;
    LinearLayout llSubtitlesKeyWords;
    FrameLayout flPlayerParent;
    VideoAnimationEditPlayer mPreviewPlayer;
    RelativeLayout menuBottom;
    TextView tvTranslate;
    FrameLayout llBottomSelectSubtitle;
    Button btnVideoSubtitle;
    Button btnContinueSubtitle;
    View line1;
    View line2;

    private String videoPath;
    /**
     * Starts false, so the first tap on the volume row mutes the preview's original sound and a
     * second tap restores it.
     */
    private boolean muted;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_video);
        ButterKnife.bind(this);
        // A missing extra gives null, which TextUtils.isEmpty treats as empty, so a missing extra
        // and a file that no longer exists both end in the toast and finish; the return keeps the
        // player from being given that path.
        videoPath = getIntent().getStringExtra("INTENT_EXTRA_VIDEO_PATH");
        if (TextUtils.isEmpty(videoPath) || !new File(videoPath).exists()) {
            ToastUtils2.showShort("视频文件不存在");
            finish();
            return;
        }
        mPreviewPlayer.setVideoPath(videoPath);
        mPreviewPlayer.startPlayback();
    }

    /**
     * Dispatches on the tapped view's id; the three subtitle rows only open the choice panel, and
     * each choice hides that panel again before it acts.
     */
    public void onViewClick(View view) {
        int id = view.getId();
        if (id == R.id.iv_close) {
            DeviceUtils.showDiscardDialog(this);
        } else if (id == R.id.btn_next) {
            publish();
        } else if (id == R.id.ll_subtitles_key_words || id == R.id.ll_subtitles_effect || id == R.id.ll_subtitles_style) {
            llBottomSelectSubtitle.setVisibility(View.VISIBLE);
        } else if (id == R.id.btn_select_subtitle_cancel || id == R.id.btn_continue_subtitle) {
            llBottomSelectSubtitle.setVisibility(View.GONE);
        } else if (id == R.id.btn_video_subtitle) {
            llBottomSelectSubtitle.setVisibility(View.GONE);
            recognizeSubtitles();
        } else if (id == R.id.btn_music_subtitle) {
            llBottomSelectSubtitle.setVisibility(View.GONE);
            // An empty string opens the editor without preset lines, unlike openSubtitleEditor,
            // which passes the recognized text.
            EditVideoSubtitleActivity.start(this, videoPath, "");
        } else if (id == R.id.ll_music_volume) {
            // Each tap flips the flag and sets the original track to 0 or 1, with no value in
            // between.
            muted = !muted;
            mPreviewPlayer.setOriginalVolume(muted ? 0f : 1f);
            ToastUtils2.showShort(muted ? "已关闭原声" : "已打开原声");
        }
    }

    /** Takes the speech of the video as subtitles and opens the subtitle editor with them. */
    private void recognizeSubtitles() {
        String wavPath = DirectoryManager.getFileCachePathFor(".wav");
        // One command row: -vn drops the picture, pcm_s16le with -ar 16000 and -ac 1 gives 16-bit
        // mono audio at 16 kHz, and -y overwrites wavPath if it exists; the Float array has one
        // entry, matching the single row.
        String[][] cmds = {{"-i", videoPath, "-acodec", "pcm_s16le", "-ar", "16000", "-ac", "1", "-vn", "-y", wavPath}};
        showProgress();
        tvTranslate.setText("正在识别字幕...");
        // The progress shown above stays up across both stages and is closed by onFail below or by
        // the recognizer's onComplete.
        FFmpegUtil.executeFfmpegSteps(this, FFmpegUtil.getDurationSeconds(videoPath), cmds, new Float[]{1f},
                new MovieGeneratorProgressCallback() {
                    @Override
                    public void onBegin() {
                    }

                    @Override
                    public void onProgress(float progress) {
                    }

                    @Override
                    public void onFinish(File file, float length) {
                        // Recognition starts only once FFmpeg reports the WAV file finished, so
                        // speech is read from the finished audio.
                        new VoiceRecognizer().start(wavPath, EditVideoActivity.this, new RecognitionResult());
                    }

                    @Override
                    public void onFail(int errorCode) {
                        dismissProgress();
                        tvTranslate.setText("");
                        ToastUtils2.showShort("音乐提取失败，换个视频试试?");
                    }
                });
    }

    private void openSubtitleEditor(ArrayList<String> lines) {
        // Each line gets a trailing newline: ["Hi", "there"] becomes "Hi\nthere\n", and an empty
        // list gives "", the same text the typed-subtitle button passes.
        StringBuilder text = new StringBuilder();
        for (String line : lines) {
            text.append(line).append('\n');
        }
        tvTranslate.setText("");
        EditVideoSubtitleActivity.start(this, videoPath, text.toString());
    }

    private void publish() {
        Story story = new Story();
        story.url = videoPath;
        story.title = "";
        story.image1 = BitmapUtils.getEditBitmapPath(videoPath);
        story.setEnter_param(MakeType.VIDEO_ADD_SUBTITLE.getEnterParams());
        NewShortVideoPublishActivity.Builder builder = NewShortVideoPublishActivity.Builder.create()
                .setPublishNeedVip(false).setShowBlackVip(false).setStory(story);
        // Leaving the publish screen closes this editor as well; saving a draft leaves it open.
        NewShortVideoPublishActivity.launch(this, builder, new NewShortVideoPublishActivity.PublishCallback() {
            @Override
            public void onLeave() {
                finish();
            }

            @Override
            public void onSaveDraft() {
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops the preview while the activity is not in the foreground.
        if (mPreviewPlayer != null) {
            mPreviewPlayer.pause();
        }
    }

    @Override
    protected void onDestroy() {
        // The player is released before super.onDestroy.
        if (mPreviewPlayer != null) {
            mPreviewPlayer.release();
        }
        super.onDestroy();
    }

    /** Speech recognition of the extracted audio. */
    private class RecognitionResult implements VoiceRecognizer.SpeechCallback {
        @Override
        public void onInitFailed(int errorCode) {
            // Init and audio errors reuse onFailure, so the editor still opens, with one
            // placeholder line in place of recognized text.
            onFailure();
        }

        @Override
        public void onStart() {
        }

        @Override
        public void onResult2(ArrayList<String> normalMessages, String allMessage) {
            // Each entry of normalMessages becomes one subtitle line.
            openSubtitleEditor(normalMessages);
        }

        @Override
        public void onFailure() {
            ArrayList<String> lines = new ArrayList<>();
            lines.add("识别内容为空");
            openSubtitleEditor(lines);
        }

        @Override
        public void onComplete() {
            dismissProgress();
        }

        @Override
        public void onAudioError() {
            onFailure();
        }
    }
}
