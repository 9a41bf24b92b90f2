/*
 * Lets the user pick a cover frame from a video and returns the chosen time in milliseconds to the
 * caller. initView reads the video and cover-folder extras, fills the thumbnail path list, then
 * sizes the player to fit the screen and hands the duration, frame retriever and paths to the seek
 * strip. Playback starts once the player is prepared and is paused about 10 ms later, so it shows
 * a single frame. Each seek moves the player and records positionMs, and the confirm button
 * returns that value as "time_position_ms". onDestroy stops playback and releases the shared
 * retriever.
 */
package com.syriRa.VCore.activity.edit;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.devbrackets.android.exomedia.listener.OnPreparedListener;
import com.devbrackets.android.exomedia.ui.widget.VideoView;
import com.syriRa.VCore.R;
import com.syriRa.VCore.activity.edit.model.VideoInfo;
import com.syriRa.VCore.activity.edit.widget.SectionSeekLayout;
import com.syriRa.VCore.base.BaseActivity;
import com.syrira.common.utils.util.DensityUtils;
import com.syrira.common.utils.util.ToastUtils2;
import com.syrira.common.utils.util.ScreenUtils2;

import java.io.File;
import java.util.ArrayList;

public class SelectVideoCoverActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Last seek position in milliseconds; stays 0 if the user confirms without seeking, so the
     * first frame is returned.
     */
    private int  positionMs = 0;

    @BindView(R.id.vv_video_cover)
    VideoView videoCover;

    @BindView(R.id.btn_confirm)
    Button btnConfirm;

    @BindView(R.id.session_layout)
    SectionSeekLayout mSectionView;

    private VideoInfo videoInfo;
    private ArrayList<String>     coverPaths;
    private MediaMetadataRetriever retriever;

    /**
     * Collects the absolute path of every entry in the folder, in the order the file system lists
     * them; a path that is not a directory leaves the list empty. The seek strip is reset
     * afterwards so it does not keep thumbnails from an earlier load.
     */
    private void loadCoverFolder(String coverFolderPath) {
        File folder = new File(coverFolderPath);
        coverPaths = new ArrayList<>();
        if(folder.isDirectory()) {
            for (File file: folder.listFiles()) {
                coverPaths.add(file.getAbsolutePath());
            }
        }
        mSectionView.reset();
    }

    private void adjustCoverSize() {
        if (videoInfo != null){
            // The retriever is kept in a field because the seek strip is given it to extract
            // frames, and onDestroy releases it.
            retriever = new MediaMetadataRetriever();//实例化MediaMetadataRetriever对象
            retriever.setDataSource(videoInfo.getPath());//设置数据源

            // 获取视频时长
            int videoDuration = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
            mSectionView.setVideoData(videoDuration, retriever, coverPaths);

            //首先取得video的布局参数
            ViewGroup.LayoutParams lp = videoCover.getLayoutParams();
            // The video's pixel width and height are probed from the file itself rather than taken
            // from the player, because the player has not been prepared yet at this point.
            FFmpegUtil.VideoMetadataInfo videoInfo2 = FFmpegUtil.probeMetadata(videoInfo.getPath());
            int width = videoInfo2.getVideoWidth();
            int height = videoInfo2.getVideoHeight();
            int[] screenSize = ScreenUtils2.getScreenSize();
            int screenWidth = screenSize[0];
            int screenHeight = screenSize[1];
            int statusBarHeight = 0;
            int resourceId = getResources().getIdentifier("status_bar_height", "dimen",
                    "android");
            if (resourceId > 0) {
                statusBarHeight = getResources().getDimensionPixelSize(resourceId);
            }
            // The usable height excludes the status bar and 116 dp of surrounding layout.
            screenHeight = screenHeight - DensityUtils.dp2px(116) - statusBarHeight;
            // Scales the video by the smaller of the height and width ratios, so it fits inside
            // the free area and keeps its aspect ratio. Example: a 1080x1920 screen at 3x density
            // with a 72 px status bar leaves 1920-348-72 = 1500 px. A 1920x1080 video gives
            // 1500/1080 ≈ 1.39 and 1080/1920 = 0.5625, so 0.5625 wins and the view becomes
            // 1080x607.
            float ratioScreen =  screenHeight * 1.0f / height;
            float ratioWidth = screenWidth * 1.0f / width;
            if (ratioWidth < ratioScreen){
                ratioScreen = ratioWidth;
            }
            lp.width = (int) (width * ratioScreen);
            lp.height = (int) (height * ratioScreen);
            videoCover.setLayoutParams(lp);
        } else{
            ToastUtils2.showShort("请检查视频文件是否存在！");
        }
    }

    /**
     * Opens the picker for a result; the caller reads "time_position_ms" from the returned intent
     * in onActivityResult with the same requestCode.
     */
    public static void start(Activity activity, int requestCode, VideoInfo videoInfo, String coverFolderPath) {
        Intent intent = new Intent(activity, SelectVideoCoverActivity.class);
        intent.putExtra("videoInfo", videoInfo);
        intent.putExtra("coverFolderPath", coverFolderPath);
        activity.startActivityForResult(intent, requestCode);
    }

    private void initView() {
        videoInfo = (VideoInfo) getIntent().getSerializableExtra("videoInfo");
        String coverFolderPath = getIntent().getStringExtra("coverFolderPath");
        // The cover paths must be loaded before adjustCoverSize, because that method passes the
        // list to the seek strip.
        loadCoverFolder(coverFolderPath);

        adjustCoverSize();
        if (videoInfo != null) {
            videoCover.setVideoPath(videoInfo.getPath());
        }
        videoCover.setOnPreparedListener(new OnPreparedListener() {
            @Override
            public void onPrepared() {
                videoCover.start();
                // Message 0 pauses the player 10 ms after it starts, so the view shows a still
                // frame instead of playing.
                handler.sendEmptyMessageDelayed(0, 10);
            }
        });

        btnConfirm.setOnClickListener(this);
        mSectionView.setOnSectionSeekListener(new SectionSeekLayout.SeekListener() {
            @Override
            public void onSeek(long pos) {
                // Seeking the paused player updates the frame on screen, and the position is
                // stored so that confirming returns the last frame seeked to.
                videoCover.seekTo(pos);
                positionMs = (int) pos;
            }

            @Override
            public void onSeekEnd() {

            }
        });
    }

    /**
     * This handler has no explicit Looper, so it runs on the thread that creates the activity (the
     * main thread). Its only job is to handle message 0 by pausing the player.
     */
    private final Handler handler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            if (msg.what == 0) {
                videoCover.pause();
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Returns RESULT_OK with the last seek position and closes the picker.
            case R.id.btn_confirm:
                    Intent intent = new Intent();
                    intent.putExtra("time_position_ms", positionMs);
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_video_cover);
        ButterKnife.bind(this);

        // Keeps the screen on while the user scrubs through frames.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        initView();
    }

    @Override
    protected void onDestroy() {
        // Playback is stopped before the retriever is released, and release errors are only logged
        // so that super.onDestroy still runs.
        videoCover.stopPlayback();
        if (retriever != null) {
            try {
                retriever.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
