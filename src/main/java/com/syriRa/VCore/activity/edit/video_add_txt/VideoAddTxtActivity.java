/*
 * Screen that plays the video named by the "videoPath" intent extra inside a DrawPadView, with a
 * progress bar and a tap-to-pause mask. onCreate probes the file with MediaInfo; if that succeeds,
 * initPlayer sets the bar's range and prepares an IjkMediaPlayer asynchronously. When the player
 * is prepared, the draw pad is sized to the video, and the size callback starts the pad and adds a
 * video layer. The player's output is then routed into that layer's texture, and looping playback
 * begins. While the video plays, handler message 1 copies the player position into the bar every
 * 100 ms; pausing and resuming stop and restart that loop.
 */
package com.syriRa.VCore.activity.edit.video_add_txt;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Surface;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.syriRa.VCore.R;
import com.syriRa.VCore.activity.edit.core.AVFileEditor;
import com.syriRa.VCore.base.BaseActivity;
import com.syriRa.VCore.view.CircleImageView;
import com.syrira.common.utils.util.LogUtils;
import com.syrira.common.utils.util.ToastUtils2;
import com.lansosdk.box.DrawPadUpdateMode;
import com.lansosdk.box.VideoLayer;
import com.lansosdk.box.onDrawPadSizeChangedListener;
import com.lansosdk.videoeditor.DrawPadView;
import com.lansosdk.videoeditor.MediaInfo;

import java.io.IOException;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * 视频加字幕页
 */
public class VideoAddTxtActivity extends BaseActivity {


    @BindView(R.id.civ_music_cover)
    CircleImageView civMusicCover;
    @BindView(R.id.iv_translate)
    ImageView ivTranslate;
    @BindView(R.id.draw_padview)
    DrawPadView drawPadView;
    @BindView(R.id.sb_progress)
    SeekBar sbProgress;
    @BindView(R.id.play_mask)
    FrameLayout playMask;

    private VideoLayer videoLayer;
    /**
     * Created in initPlayer, so it stays null when onCreate finishes early on a bad file;
     * onDestroy checks for that.
     */
    private IjkMediaPlayer mediaPlayer = null;
    private String videoPath;
    private MediaInfo mediaInfo;
    /**
     * Message 1 is a self-rescheduling poll: each run copies the player position in milliseconds
     * into the bar, for example 2500 at 2.5 s, and queues the next run 100 ms later, until
     * updateProgressTimer(false) removes it.
     */
    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    sbProgress.setProgress((int) mediaPlayer.getCurrentPosition());
                    handler.sendEmptyMessageDelayed(1, 100);
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_video_add_txt);
        ButterKnife.bind(this);
        videoPath = getIntent().getStringExtra("videoPath");
        mediaInfo = new MediaInfo(videoPath);
        // If the file cannot be probed, the activity logs, shows a toast and finishes without ever
        // creating the player.
        if (mediaInfo.prepare()) {
            initPlayer();
        } else {
            LogUtils.e("视频加字幕：视频异常" + MediaInfo.checkFile(videoPath));
            ToastUtils2.showShort("视频异常");
            finish();
        }

    }

    @OnClick({R.id.iv_close, R.id.ll_select_cover, R.id.ll_music_volume, R.id.ll_select_music, R.id.btn_next,
        R.id.ll_subtitles, R.id.ll_subtitles_style, R.id.ll_subtitles_effect, R.id.ll_subtitles_position, R.id.ll_translate})
    public void onViewClicked(View view) {
        // Only iv_close has a case; the other bound ids reach here and do nothing, although a tap
        // on ll_subtitles also calls clickSubtitles through the binding.
        switch (view.getId()) {
            case R.id.iv_close:
                finish();
                break;
        }
    }

    private void setupDrawPad(int videoWidth, int videoHeight) {
        drawPadView.setUpdateMode(DrawPadUpdateMode.AUTO_FLUSH, 25);
        // Preview starts from the size callback, not right here, so the pad already has the
        // video's dimensions before startPreview adds a layer to it.
        drawPadView.setDrawPadSize(videoWidth, videoHeight, new onDrawPadSizeChangedListener() {
            @Override
            public void onSizeChanged(int width, int height) {
                startPreview();
            }
        });


        drawPadView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The mask's visibility doubles as the paused flag: visible means paused, so a tap
                // hides it and resumes, or shows it and pauses.
                if (playMask.getVisibility() == View.VISIBLE) {
                    playMask.setVisibility(View.GONE);
                    resumePlayback();

                } else {
                    playMask.setVisibility(View.VISIBLE);
                    pausePlayback();

                }
            }
        });
    }

    private void pausePlayback() {
        drawPadView.pauseDrawPad();
        mediaPlayer.pause();
        updateProgressTimer(false);
    }

    private void updateProgressTimer(boolean bool) {
        // Removing pending messages first keeps repeated resume calls from stacking a second
        // polling loop on the handler.
        handler.removeMessages(1);
        if (bool)
            handler.sendEmptyMessage(1);
    }

    private void resumePlayback() {
        drawPadView.resumeDrawPad();
        mediaPlayer.start();
        updateProgressTimer(true);
    }


    // 当seek滚动条的时候，调用进度；
    private void seekPlayback(int progress) {
        if (mediaPlayer != null) {
            // progress is in the bar's units, which initPlayer sets to milliseconds, the unit
            // seekTo takes.
            mediaPlayer.seekTo(progress);
        }
    }

    private void startPreview() {
        // If the pad fails to start, no layer is added and playback never begins.
        if (drawPadView.startDrawPad()) {

            videoLayer = drawPadView.addVideoLayer(mediaPlayer.getVideoWidth(), mediaPlayer.getVideoHeight(), null);

            if (videoLayer != null) {

                //mediaPlayer设置该视频的surface，用于显示即可；
                mediaPlayer.setSurface(new Surface(videoLayer.getVideoTexture())); //把surface设置给视频播放器，用于显示视频。
                mediaPlayer.setLooping(true);
                mediaPlayer.start();
                updateProgressTimer(true);
            }
        }
    }

    private void initPlayer() {
        // Scales vDuration by 1000 so the bar's range uses the same millisecond units as the
        // handler's updates and seekTo; a value of 12.5 gives a maximum of 12500.
        sbProgress.setMax((int) (mediaInfo.vDuration * 1000));
        sbProgress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only drags by the user seek; progress set by the handler's poll would otherwise
                // feed back into seekTo every 100 ms.
                if (fromUser) {
                    seekPlayback(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Grabbing the bar hides the mask, and a paused video resumes so the mask stays in
                // step with playback.
                if (playMask.getVisibility() == View.VISIBLE) {
                    playMask.setVisibility(View.GONE);
                    resumePlayback();
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });


        mediaPlayer = new IjkMediaPlayer();
        try {
            mediaPlayer.setDataSource(videoPath);
        } catch (IOException e) {
            e.printStackTrace();
        }
        mediaPlayer.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(IMediaPlayer mp) {
                // Uses the dimensions reported once preparation completes, since they are not
                // known before that.
                setupDrawPad(mp.getVideoWidth(), mp.getVideoHeight());
            }
        });
        mediaPlayer.setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(IMediaPlayer mp) {
                // Stops drawing once playback completes; with looping enabled in startPreview,
                // this is reached only if the player still reports completion.
                if (drawPadView != null && drawPadView.isRunning())
                    drawPadView.stopDrawPad();
            }
        });
        // Returns at once; the rest of the setup runs later from onPrepared.
        mediaPlayer.prepareAsync();
    }

    @OnClick(R.id.ll_subtitles)
    public void clickSubtitles(){
        AVFileEditor.getInstance().startSubtitleEdit();
    }

    @Override
    protected void onDestroy() {
        // Polling stops before the player is released, so no queued message calls
        // getCurrentPosition on a released player.
        updateProgressTimer(false);
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
        }
        super.onDestroy();
    }
}
