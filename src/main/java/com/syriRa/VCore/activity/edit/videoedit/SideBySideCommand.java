/*
 * Combines two video files into one frame, either side by side (layoutMode 0) or stacked
 * (layoutMode 1). The constructor caps the limits and runs computeLayout. computeLayout probes
 * both files and sets each crop rect, using the whole frame when none is given. It scales the
 * first region to match the second's height or width, shrinks both to fit the limits and evens the
 * canvas. buildCommand turns those sizes into a crop, scale and overlay chain, and getOutputRect
 * reports where each input lands. Audio and duration come from the input chosen by durationSource,
 * which stays at 1, the second file.
 */
package com.syriRa.VCore.activity.edit.videoedit;

import android.graphics.Rect;

import com.syriRa.VCore.activity.edit.FFmpegUtil;

public class SideBySideCommand extends BaseVideoEdit {
    private final String firstPath, secondPath;
    private Rect firstRect, secondRect;
    private int layoutMode = 0;
    /**
     * These start as each input's crop size and, after computeLayout, hold the scaled size each
     * input takes up in the output.
     */
    private int firstWidth, firstHeight, secondWidth, secondHeight;
    private FFmpegUtil.VideoMetadataInfo firstInfo, secondInfo;

    private int maxWidth = 1920;

    private int maxHeight = 1920;

    /**
     * Selects the input whose audio is mapped and whose duration is used; nothing in the class
     * changes it from 1.
     */
    private int durationSource = 1; //0 - first, 1 - second

    public SideBySideCommand(final String firstPath, final String secondPath, Rect first, Rect second, int layoutMode, int maxWidth, int maxHeight) {
        super();
        this.fps = 2;
        this.firstPath = firstPath;
        this.secondPath = secondPath;
        this.firstRect = first;
        this.secondRect = second;
        this.layoutMode = layoutMode;

        this.maxWidth = maxWidth;
        this.maxHeight = maxHeight;
        if (this.maxWidth > 1920) {
            this.maxWidth = 1920;
        }

        if (this.maxHeight > 1920) {
            this.maxHeight = 1920;
        }

        // Probes both files, so each path must be readable by FFmpegUtil when the object is
        // constructed.
        computeLayout();
    }

    public SideBySideCommand(final String firstPath, final String secondPath, Rect first, Rect second, int layoutMode) {
        this(firstPath, secondPath, first, second, layoutMode, 1920, 1920);
    }

    private void computeLayout() {
        firstInfo = FFmpegUtil.probeMetadata(firstPath);
        secondInfo = FFmpegUtil.probeMetadata(secondPath);

        // A null rect means the whole frame; a rotation of 90 or 270 swaps the dimensions, so
        // 1920x1080 rotated 90 becomes 1080x1920.
        if (firstRect == null) {
            //选取整个frame
            firstWidth = firstInfo.getVideoWidth();
            firstHeight = firstInfo.getVideoHeight();
            if (firstInfo.getRotation() % 180 == 90) {
                firstWidth = firstInfo.getVideoHeight();
                firstHeight = firstInfo.getVideoWidth();
            }
            firstRect = new Rect(0, 0, firstWidth, firstHeight);
        } else {
            firstWidth = firstRect.width();
            firstHeight = firstRect.height();
        }

        if (secondRect == null) {
            //选取整个frame
            secondWidth = secondInfo.getVideoWidth();
            secondHeight = secondInfo.getVideoHeight();
            if (secondInfo.getRotation() % 180 == 90) {
                secondWidth = secondInfo.getVideoHeight();
                secondHeight = secondInfo.getVideoWidth();
            }
            secondRect = new Rect(0, 0, secondWidth, secondHeight);
        } else {
            secondWidth = secondRect.width();
            secondHeight = secondRect.height();
        }

        //判断选区的宽高,横向排列
        if (layoutMode == 0) {
            //以第二个视频的高度为基准做缩放
            float ratio = secondHeight * 1.0f / firstHeight;
            //对第一个视频截取的选区按比例缩放
            firstWidth = (int) (firstWidth * ratio);
            firstHeight = secondHeight;
            width = firstWidth + secondWidth;
            height = firstHeight;

            float retio = 1.0f;
            if (width > maxWidth) {
                retio = 1.0f * maxWidth / width;
            }

            //假如缩放后仍然大于1920, 继续缩放
            if (height * retio > maxHeight) {
                retio *= (float) maxHeight * 1.f / (height * retio);
            }

            if (retio != 1.0f) {
                firstWidth = (int) (firstWidth * retio);
                firstHeight = (int) (firstHeight * retio);
                secondWidth = (int) (secondWidth * retio);
                secondHeight = (int) (secondHeight * retio);

                width = firstWidth + secondWidth;
                height = firstHeight;
            }
            // Continuing the example, width 461+1458=1919 is trimmed to 1918.
            if(width % 2 != 0) {
                --width;
            }

            if(height % 2 != 0) {
                --height;
            }
            // speed stores the ratio of displayed widths, for example 461/1458.
            durationS = secondInfo.getDurationMs() / 1000.f;
            speed = 1.0f * firstWidth / secondWidth;
        } else if (layoutMode == 1) {
            // Stacked mode matches the first region to the second's width. Example: first
            // 1920x1080, second 1080x1920 gives first 1080x607 and a canvas of 1080x2527. The
            // height cap of 1920 then scales everything by 1920/2527.
            float ratio = secondWidth * 1.0f / firstWidth;
            //对第一个视频截取的选区按比例缩放
            firstWidth = secondWidth;
            firstHeight = (int) (firstHeight * ratio);
            width = firstWidth;
            height = firstHeight + secondHeight;

            float retio = 1.0f;
            if (width > maxWidth) {
                retio = 1.0f * maxWidth / width;
            }

            //假如缩放后仍然大于1920, 继续缩放
            if (height * retio > maxHeight) {
                retio *= (float) maxHeight * 1.f / (height * retio);
            }

            if (retio != 1.0f) {
                firstWidth = (int) (firstWidth * retio);
                firstHeight = (int) (firstHeight * retio);
                secondWidth = (int) (secondWidth * retio);
                secondHeight = (int) (secondHeight * retio);

                width = firstWidth;
                height = firstHeight + secondHeight;
            }

            if(width % 2 != 0) {
                --width;
            }

            if(height % 2 != 0) {
                --height;
            }

            durationS = secondInfo.getDurationMs() / 1000.f;
            // In stacked mode speed is the ratio of displayed heights instead.
            speed = 1.0f * firstHeight / secondHeight;
        }
    }

    @Override
    public float getDurationS() {

        // Refreshed from the chosen input's probed duration on every call, before the base getter
        // runs.
        if (durationSource == 0) {
            durationS = firstInfo.getDurationMs() / 1000.f;
        } else if (durationSource == 1) {
            durationS = secondInfo.getDurationMs() / 1000.f;
        }

        return super.getDurationS();
    }



    @Override
    public String[] buildCommand(String outputVideo) {
        String filter = "";
        if (layoutMode == 0) {
            // Each input is cropped in its own pixels and then scaled to its laid-out size; the
            // first goes at 0:0 and the second at x = firstWidth.
            filter = "nullsrc=size=" + getWidth2() + "x" + getHeight() + " [base];"//size base video
                    + "[0:v]crop=" + firstRect.width() + ":" + firstRect.height() + ":" + firstRect.left + ":" + firstRect.top + " [cv0];"//crop it
                    + "[cv0]scale=" + firstWidth + ":" + firstHeight + " [sv0];"//scale it
                    + "[1:v]crop=" + secondRect.width() + ":" + secondRect.height() + ":" + secondRect.left + ":" + secondRect.top + " [cv1];"//crop second
                    + "[cv1]scale=" + secondWidth + ":" + secondHeight + " [sv1];"//scale it
                    + "[base][sv0] overlay=0:0 [tmp1];" +
                    "[tmp1][sv1] overlay=" + firstWidth + ":0 [vout]";
        } else if (layoutMode == 1) {
            // Same chain as above, but the second input is placed below the first, at y =
            // firstHeight.
            filter = "nullsrc=size=" + getWidth2() + "x" + getHeight() + " [base];"//size base video
                    + "[0:v]crop=" + firstRect.width() + ":" + firstRect.height() + ":" + firstRect.left + ":" + firstRect.top + " [cv0];"//crop it
                    + "[cv0]scale=" + firstWidth + ":" + firstHeight + " [sv0];"//scale it
                    + "[1:v]crop=" + secondRect.width() + ":" + secondRect.height() + ":" + secondRect.left + ":" + secondRect.top + " [cv1];"//crop second
                    + "[cv1]scale=" + secondWidth + ":" + secondHeight + " [sv1];"//scale it
                    + "[base][sv0] overlay=0:0 [tmp1];" + //top
                    "[tmp1][sv1] overlay=0:" + firstHeight + " [vout]";
        }

        // After the inputs, -ss acts as an output option and drops the first 0.08 s; -t subtracts
        // the same amount, so the output stops at the source's end. The audio map reads input
        // durationSource, so that file needs an audio stream.
        String[] cmd = new String[]{"-i", firstPath, "-i", secondPath,
                "-filter_complex", filter,
                "-map", "[vout]", "-map", durationSource + ":a",
                "-ss", "0.08",
                "-t", "" + (getDurationS() - 0.08),
                "-y", outputVideo};
        return cmd;
    }

    public String getFirstPath() {
        return firstPath;
    }

    public String getSecondPath() {
        return secondPath;
    }

    /**
     * 拿到第1，2个视频在视频中显示的范围
     */
    public Rect getOutputRect(int index) {
        // Returns null for any index other than 0 or 1. With the sizes from the earlier example,
        // index 1 in layout 0 gives (461,0,1919,820).
        Rect rect = null;
        if (index == 0) {
            rect = new Rect(0, 0, firstWidth, firstHeight);
        } else if (index == 1) {
            if (layoutMode == 0) {
                int left = firstWidth + 0, yoffset = 0;
                int right = left + secondWidth;
                int bottom = yoffset + secondHeight;
                rect = new Rect(left, yoffset, right, bottom);
            } else if (layoutMode == 1) {
                int left = 0, top = firstHeight + 0;
                int right = left + secondWidth, height = top + secondHeight;
                rect = new Rect(left, top, right, height);
            }
        }
        return rect;
    }
}
