/*
 * Plays the finished video of the task held in DynamicPicTaskCache and saves it to the album when
 * the user taps save. checkPayAndSave reads the task's pay mode, remaining count and sales fields
 * to choose one of three routes: download at once, spend one use of the quota, or run a payment
 * through AiTaskDispatcher first. Each route ends in downloadVideo, which fetches the URL into a
 * cache file, copies it to an output path and registers the copy in the album. Once paid, the task
 * is marked with setIsPaid(true) and saved back to the cache, so later saves skip every check.
 * taskInfo must be loaded in onCreate before initPlayer or any click handler reads it.
 */
package com.syrira.dynamicpic;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.exoplayer2.ui.PlayerView;
import com.syrira.common.utils.util.AlbumUtils;
import com.syrira.common.utils.util.FileUtils2;
import com.syrira.common.utils.util.ScreenUtils2;
import com.syrira.common.utils.util.ToastUtils2;
import com.syrira.dynamicpic.ai.AiTaskDispatcher;
import com.syrira.dynamicpic.ai.DynamicPicPathUtil;
import com.syrira.dynamicpic.ai.DynamicPicTaskCache;
import com.syrira.dynamicpic.ai.VideoPlayerUtil;
import com.syrira.dynamicpic.entity.DynamicPicAiTaskInfo;
import com.syrira.dynamicpic.entity.VipLevel;
import com.syrira.dynamicpic.net.DynamicPicInterface;
import com.brareto.middle.download.DownloadListenerAdapter;
import com.brareto.middle.download.DownloadTask;
import com.brareto.network.Http;
import com.brareto.network.optional.download.DownloadRequest;
import com.brareto.network.template.result.MainBaseResult;
import com.brareto.network.template.result.MainSubscriber;

import java.io.File;
import java.util.List;

/**
 * 功能：预览/保存视频
 */
public class DynamicPicPreviewActivity extends AppCompatActivity {
    /**
     * Parsed from the task's remain_count on each paid save and lowered by one in consumeQuota;
     * while it stays 0 the quota route is never taken.
     */
    int remainCount = 0;
    private  PlayerView playerView;
    private ImageView backButton;
    private TextView saveButton;
    private RelativeLayout contentLayout;
    DynamicPicAiTaskInfo taskInfo;
    /**
     * Created only when a payment is needed, and kept in a field so onDestroy can destroy it.
     */
    private AiTaskDispatcher payHelper;
    private void initPlayer() {
        // The size listener resizes contentLayout to fit the video once its dimensions are known.
        VideoPlayerUtil.playVideo(this, taskInfo.getUrl(), playerView, new VideoPlayerUtil.OnVideoSizeListener() {
            @Override
            public void onSizeChanged(int width, int height) {
                ViewGroup.LayoutParams layoutParams = contentLayout.getLayoutParams();
                // A video narrower than the screen is scaled up to full width with its aspect
                // kept: on a 1080-wide screen a 540x960 video gives scale 2.0 and a 1080x1920
                // layout. A video at least as wide as the screen keeps its own size.
                if (width < ScreenUtils2.getScreenWidth()){
                    float scale = ScreenUtils2.getScreenWidth() * 1.0f / width;
                    layoutParams.width = ScreenUtils2.getScreenWidth();
                    // The cast truncates, so a fractional height is rounded down.
                    layoutParams.height = (int) (scale * height);
                }else {
                    layoutParams.width = width;
                    layoutParams.height = height;
                }
            }
        });

    }

    private void initView() {
        backButton = findViewById(R.id.iv_back);
        saveButton = findViewById(R.id.tv_save);
        //返回
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        //保存
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkPayAndSave();

            }
        });
        // initPlayer reads both of these views, so onCreate must run initView before initPlayer.
        playerView =findViewById(R.id.play_view);
        contentLayout =findViewById(R.id.rl_content);
    }

    private void checkPayAndSave() {
        // A task already marked paid skips every check and downloads directly.
        if (taskInfo.getIsPaid()){
            downloadVideo(taskInfo);
            return;
        }
        //0 免费 ，1 限免，2 收费
        String payMode=taskInfo.getPay_mode();
        // Only "0", "1" and "2" have branches; any other pay mode makes the save button do
        // nothing.
        switch (payMode){
            case "0":
            case "1":
                downloadVideo(taskInfo);
                break;
            case "2":
                String remainCountStr=taskInfo.getRemain_count();
                String saleMode=taskInfo.getSales_mode();
                String saleModeDesc=taskInfo.getSales_mode_desc();
                // When remain_count is null, no parsing happens: vipLevel stays -1 and remainCount
                // keeps its current field value.
                int vipLevel = -1;
                if (remainCountStr != null) {
                    try {
                        remainCount = Integer.parseInt(remainCountStr);
                        // With sales mode "1" the description goes through VipLevel.getVipPrice;
                        // in any other mode it must itself be an integer.
                        if (saleMode.equals("1")) {
                            vipLevel = VipLevel.getVipPrice(saleModeDesc);
                        } else {
                            vipLevel = Integer.parseInt(saleModeDesc);
                        }
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                        // If any number fails to parse, both values are reset to 0, which sends
                        // the save down the free route below.
                        remainCount = 0;
                        vipLevel = 0;
                    }
                }

                // For example, remain_count "3" spends one use and downloads. With "0" and a level
                // of 0 or less, the task is marked paid and downloaded. With "0" and a positive
                // level, the payment flow runs first.
                if (remainCount > 0) {
                    //消耗次数
                    consumeQuota(taskInfo);
                    // The download starts at once and does not wait for consumeQuota's server
                    // reply.
                    downloadVideo(taskInfo);
                } else {
                    if (vipLevel <= 0) {
                        taskInfo.setIsPaid(true);
                        DynamicPicTaskCache.saveTaskInfo(taskInfo);
                        downloadVideo(taskInfo);
                    } else {
                        payHelper =new AiTaskDispatcher();
                        // The download runs only from onDone, after the task has been marked paid
                        // and saved to the cache; the fun id is passed as a string.
                        payHelper.dispatch(saleMode, this, vipLevel, "" + taskInfo.getFunId(), new AiTaskDispatcher.FinishCallback() {
                            @Override
                            public void onDone() {
                                taskInfo.setIsPaid(true);
                                DynamicPicTaskCache.saveTaskInfo(taskInfo);
                                downloadVideo(taskInfo);
                            }
                        });
                    }
                }

                break;
        }
    }

    private void downloadVideo(DynamicPicAiTaskInfo taskInfo) {
        final String url = taskInfo.getUrl();
        // Each call gets a new cache path ending in .mp4, so one download does not overwrite
        // another.
        final String destPath = DynamicPicPathUtil.newCachePath(this, ".mp4");
        DownloadRequest request =  DownloadRequest.createForFile(url,destPath);
        DownloadTask.Builder builder = new DownloadTask.Builder(request);
        builder.cancelAll();
        builder.setListener(new DownloadListenerAdapter(){
            @Override
            public void onSuccess(List<DownloadRequest> requests) {
                // The output name is the last URL segment, e.g. a URL ending in /v/clip.mp4 gives
                // clip.mp4. A URL with no slash gives lastIndexOf -1, so the whole URL becomes the
                // name.
                String tempFile = url.substring(url.lastIndexOf("/")+1);
                DynamicPicPathUtil pathUtil = DynamicPicPathUtil.getInstance(DynamicPicPreviewActivity.this);
                // The current time in milliseconds feeds the short suffix, so each save gets its
                // own output location from buildOutputPath.
                String shortId = pathUtil.getShortSuffix(String.valueOf(System.currentTimeMillis()));
                String filePath = pathUtil.buildOutputPath(shortId, tempFile);
                boolean copy = FileUtils2.copy(destPath, filePath);
                // The video is added to the album only when the copy succeeded. The toast shows
                // the target path in both cases.
                if(copy){
                    AlbumUtils.saveVideoInAlbum(DynamicPicPreviewActivity.this, new File(filePath));
                }
                ToastUtils2.showLong(filePath);
            }
        });
        builder.build().start(this);
    }

    public static void start(Context context, String taskId) {
        Intent intent = new Intent(context, DynamicPicPreviewActivity.class);
        // onCreate reads this extra, but it takes the task itself from DynamicPicTaskCache.
        intent.putExtra("taskId",taskId);
        context.startActivity(intent);
    }

    /**
     * 消耗次数
     */
    private void consumeQuota(final DynamicPicAiTaskInfo picInfo) {
        // The local count drops before the request goes out. Only a successful reply marks the
        // task paid and saves it to the cache.
        remainCount--;
        // 手动扣除 remain_count
        Http.create(DynamicPicInterface.class).setFuncSave(picInfo.getFunId()
        ).subscribe(new MainSubscriber<MainBaseResult, MainBaseResult>(){
            @Override
            protected void onResult(MainBaseResult mainBaseResult) {
                picInfo.setIsPaid(true);
                DynamicPicTaskCache.saveTaskInfo(taskInfo);
            }
        });

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dynamic_pic_preview);
        String taskId =  getIntent().getStringExtra("taskId");
        initView();
        // loadTaskInfo takes no id. If it returns nothing, the screen shows a toast and closes
        // before the player is set up.
        taskInfo = DynamicPicTaskCache.loadTaskInfo();
        if (taskInfo == null){
            ToastUtils2.showLong("数据错误");
            finish();
            return;
        }
        initPlayer();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (payHelper != null){
            payHelper.destroy();
        }
        // The player is released here and paused in onPause, so playback stops whenever the screen
        // leaves the foreground.
        VideoPlayerUtil.releasePlayer(playerView);
    }

    @Override
    protected void onPause() {
        super.onPause();
        VideoPlayerUtil.pausePlayer(playerView);
    }
}
