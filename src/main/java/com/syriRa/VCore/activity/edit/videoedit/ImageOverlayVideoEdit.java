/*
 * Places a still image to the left of a video in one frame of equal height. The constructor
 * decodes the image, probes the video and computes every size. buildCommand only turns those sizes
 * into a filter graph, and getBitmap returns the decoded image.
 */
package com.syriRa.VCore.activity.edit.videoedit;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.syriRa.VCore.activity.edit.FFmpegUtil;

public class ImageOverlayVideoEdit extends BaseVideoEdit{
    private final String imagePath;
    private final String VideoPath;
    private int videoWidth;
    private int videoHeight;
    private int imageWidth;
    private int imageHeight;
    private Bitmap bitmap;

    public ImageOverlayVideoEdit(String imagePath, String videoPath) {
        fps = 1;
        this.imagePath = imagePath;
        VideoPath = videoPath;
        layoutImage();
    }

    /**
     * 设置模版
     */
    private void layoutImage() {
        bitmap = BitmapFactory.decodeFile(imagePath);
        imageWidth = bitmap.getWidth();
        imageHeight = bitmap.getHeight();

        FFmpegUtil.VideoMetadataInfo videoInfo = FFmpegUtil.probeMetadata(VideoPath);
        // The rotation is kept in startOffset. At 90 or 270 degrees the shown frame is transposed,
        // so width and height swap.
        startOffset = videoInfo.getRotation();
        videoWidth = videoInfo.getVideoWidth();
        videoHeight = videoInfo.getVideoHeight();
        if(startOffset % 180 == 90) {
            videoWidth = videoInfo.getVideoHeight();
            videoHeight = videoInfo.getVideoWidth();
        }

        //设置缩放参数
        float scaleH = videoHeight * 1.0f / imageHeight;
        imageWidth = (int)(imageWidth * scaleH);
        imageHeight = videoHeight;
        width = imageWidth + videoWidth;
        height = videoHeight;
        float scale = 1;
        if(width > 1080) {
            scale = 1080.0f / width;
        }
        if(height * scale > 1080) {
            scale = 1080.0f / height;
        }
        imageWidth *= scale;
        imageHeight *= scale;
        videoWidth *= scale;
        videoHeight *= scale;
        width = imageWidth + videoWidth;
        height = videoHeight;
        // Odd sides are trimmed by one, because common 4:2:0 encoders need even dimensions.
        if(width %2 != 0) {
            width = width - 1;
        }
        if(height % 2 != 0) {
            height = height - 1;
        }
        durationS = videoInfo.getDurationMs() / 1000.0f;
        // Holds the image-to-video width ratio, for example 237/842, about 0.28.
        speed = imageWidth * 1.0f /videoWidth;
    }

    @Override
    public String[] buildCommand(String outAVPath) {
        //水平拼接图片
        String exec = "nullsrc=size="+getWidth2()+"x"+getHeight()
                +" [base];[0:v]scale="+videoWidth+":"+videoHeight+" [sv];"
                +"[1:v]scale="+imageWidth+":"+imageHeight+" [sp];"
                +"[base][sv] overlay="+imageWidth+":0 [tmp1];"
                +"[tmp1][sp] overlay=0:0";
        String[] command = {"-i",VideoPath ,"-i",imagePath,
                "-filter_complex", exec,
                "-ss","0.08","-t",(getDurationS()-0.08)+"",
                "-y", outAVPath};
        return command;
    }

    @Override
    public String getSourcePath() {
        return VideoPath;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }
}
