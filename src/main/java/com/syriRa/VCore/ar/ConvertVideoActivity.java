/*
 * Re-encodes a saved AR video and then opens the publish screen with the result. onCreate reads
 * the path from the intent, loadVideoInfo probes the video to pick output size and bitrate, and
 * convertVideo runs one ffmpeg step behind a progress dialog. On success the output becomes a
 * Story passed to NewShortVideoPublishActivity; on success or failure the activity finishes.
 */
package com.syriRa.VCore.ar;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.android.anima.api.MovieGeneratorProgressCallback;
import com.syriRa.VCore.activity.edit.FFmpegUtil;
import com.syriRa.VCore.activity.publish.NewShortVideoPublishActivity;
import com.syriRa.VCore.base.BaseApplication;
import com.syriRa.VCore.core.MakeType;
import com.syriRa.VCore.entity.Story;
import com.syriRa.VCore.tools.BitmapUtils;
import com.syrira.common.utils.util.FileUtils2;
import com.syrira.common.tools.ProgressDialogHelper;

import java.io.File;

public class ConvertVideoActivity extends AppCompatActivity {

    private void convertVideo(Context context ,final String videoPath, final String outputPath, final int width, final int height, final int bitelrate, final float duration) {
        // The arguments are built one by one, so paths that contain spaces stay single arguments.
        // -y overwrites an existing output, and the bitrate is read in kbit/s through the k suffix.
        String[][] cmdList = {{"-y", "-i", videoPath, "-bits_per_raw_sample", "8", "-s", width + "x" + height, "-vcodec", "libx264", "-b:v", bitelrate + "k", "-preset", "veryfast", outputPath}};

        Float[] progress = {1f};
        // The context must be an Activity for this cast; the only caller passes this activity.
        ProgressDialogHelper mProgress = new ProgressDialogHelper.Builder(((Activity) context))
                .setCancelable(false)
                .builder();
        // The dialog appears in onBegin and is dismissed in both onFinish and onFail.
        FFmpegUtil.executeFfmpegSteps(context, duration, cmdList, progress, new MovieGeneratorProgressCallback() {
            @Override
            public void onBegin() {
                mProgress.show();
            }

            @Override
            public void onProgress(float percent) {

                System.out.println("ffmpeg progress:"+percent);
            }

            @Override
            public void onFinish(File file,float duration) {
                mProgress.dismiss();
                // The output file becomes a Story with an empty title and a cover image path from
                // BitmapUtils, marked with the AR music enter parameter.
                Story story = new Story();
                story.url = outputPath;
                story.title = "";
                story.image1 = BitmapUtils.getEditBitmapPath(story.url);
                story.showBackEdit = false;
                story.setEnter_param(MakeType.VIDEO_AR_MUSIC.getEnterParams());
                NewShortVideoPublishActivity.Builder builder = NewShortVideoPublishActivity.Builder.create()
                        .setNeedVipLevel(11)
                        .setPublishNeedVip(true)
                        .setShowBlackVip(true)
                        .setStory(story);
                NewShortVideoPublishActivity.launch(context, builder, null);
                // Finishing after the launch means going back from publish skips this screen.
                finish();
            }

            @Override
            public void onFail(int code) {
                mProgress.dismiss();
                // Failure only logs the code and closes the screen; no result is passed on.
                System.out.println("fail:"+code);
                finish();
            }
        });
    }

    private void loadVideoInfo(String videoPath) {
        FFmpegUtil.FfmpegVideoInfo extractor = FFmpegUtil.probeVideoInfo(BaseApplication.getInstance(), videoPath);
        int width = extractor.getWidth();
        int height = extractor.getHeight();
        // 短边缩放为576，长边按比例缩放
        float outputWidth = 576;
        float outputHeight;
        // For example 1920x1080 gives 1024x576, and 1080x1920 keeps width 576 and gives height
        // 1024.
        if (width >= height) {
            outputWidth = extractor.getWidth() * 576f / extractor.getHeight();
            outputHeight = 576;
        } else {
            outputHeight = extractor.getHeight() * 576f / extractor.getWidth();
        }

        File file = new File(videoPath);
        float videoSize = file.length();
        float duration = extractor.getDuration();
        // Average bitrate is the file size in bits divided by the duration and by 1000, so
        // 3,000,000 bytes over a duration of 10 gives 2400.
        float bit = videoSize * 8 / duration / 1000;

        int bitRate = 2400;
        // Estimates above 2400, and a zero estimate, use 2400; a 1,500,000-byte file over 10 gives
        // 1200, which is used as is.
        if (bit > 2400 || bit == 0) {
            bitRate = 2400;
        } else {
            bitRate = (int) bit;
        }

        final String VIDEO_EXTENSION = FileUtils2.getFileExtension(videoPath);
        String mLastSavePath = FileUtils2.getDirName(videoPath);
        String fileName = "tempMarkVideo";
        // The output name is always tempMarkVideo with the input's extension under the input's
        // directory, so with -y each conversion overwrites the previous output.
        String  outputPath = mLastSavePath + fileName + "." + VIDEO_EXTENSION;
        // Dimensions are truncated to even numbers as libx264 needs: 1024.8 becomes 1024 and
        // 1023.4 becomes 1022.
        convertVideo(this,videoPath,outputPath,((int) outputWidth) / 2 * 2,((int) outputHeight) / 2 * 2,bitRate,duration);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String videoPath = getIntent().getStringExtra("videoPath");
        loadVideoInfo(videoPath);
    }
}
