/*
 * Makes a layer pulse with the loudness of a SoundFile. On the first run, computeLevels turns
 * per-frame gains into a smoothed, normalised, squared loudness curve at twice the frame density.
 * Each run maps the time to an index in that curve. When loudness passes a threshold it scales the
 * layer up by up to 28 percent, otherwise it restores the base size. The base is either one
 * fixedScale or separate X and Y scales, depending on the constructor.
 */
package com.syriRa.VCore.activity.edit.music_effect;

import android.view.animation.AccelerateDecelerateInterpolator;

import com.lansosdk.box.Animation;
import com.lansosdk.box.Layer;

public class WaveAnimation extends Animation {
    float pulseAmount = 0.28f;
    float pulseThreshold = 0.12f;
    private final AccelerateDecelerateInterpolator interpolator;

    SoundFile soundFile;
    private int samplesPerFrame;
    int sampleRate;
    int levelCount = 1;
    int[] levelSizes;
    private float[] levelScales;
    private float[][] levels;
    private float baseScaleX;
    private float baseScaleY;
    /**
     * -1 marks that the X/Y constructor was used, so baseScaleX and baseScaleY apply.
     */
    private float fixedScale = -1.0f;

    public WaveAnimation(SoundFile soundFile, float baseScaleX, float baseScaleY) {
        this.soundFile = soundFile;
        this.baseScaleX = baseScaleX;
        this.baseScaleY = baseScaleY;
        interpolator = new AccelerateDecelerateInterpolator();
    }

    public WaveAnimation(SoundFile soundFile, float fixedScale) {
        this.soundFile = soundFile;
        this.fixedScale = fixedScale;
        interpolator = new AccelerateDecelerateInterpolator();
    }

    /**
     * 计算音频文件的平滑曲线（波形的）
     */
    private void computeLevels() {
        samplesPerFrame = soundFile.getSamplesPerFrame();
        sampleRate = soundFile.getSampleRate();
        int numFrames = soundFile.getNumFrames();

        // 获得每个帧音频的音量
        int[] frameGains = soundFile.getFrameGains();

        // 计算平滑曲线
        double[] smoothedGains = new double[numFrames];
        // Three-point moving average; the first and last frames average with their single
        // neighbour, and one or two frames are copied unchanged.
        if (numFrames == 1) {
            smoothedGains[0] = frameGains[0];
        } else if (numFrames == 2) {
            smoothedGains[0] = frameGains[0];
            smoothedGains[1] = frameGains[1];
        } else if (numFrames > 2) {
            smoothedGains[0] = (
                    (frameGains[0] / 2.0) +
                            (frameGains[1] / 2.0));
            for (int i = 1; i < numFrames - 1; i++) {
                smoothedGains[i] = (
                        (frameGains[i - 1] / 3.0) +
                                (frameGains[i] / 3.0) +
                                (frameGains[i + 1] / 3.0));
            }
            smoothedGains[numFrames - 1] = (
                    (frameGains[numFrames - 2] / 2.0) +
                            (frameGains[numFrames - 1] / 2.0));
        }

        // Scale values so the highest value is 255.
        double maxGain = 1.0;
        for (int i = 0; i < numFrames; i++) {
            if (smoothedGains[i] > maxGain) {
                maxGain = smoothedGains[i];
            }
        }
        double scaleFactor = 1.0;
        if (maxGain > 255.0) {
            scaleFactor = 255 / maxGain;
        }

        // 统计音量直方图
        int[] gainHist = new int[256];
        double maxGain2 = 0.0;
        for (int i = 0; i < numFrames; i++) {
            int smoothedGain = (int) (smoothedGains[i] * scaleFactor);
            if (smoothedGain < 0)
                smoothedGain = 0;
            if (smoothedGain > 255)
                smoothedGain = 255;

            if (smoothedGain > maxGain2)
                maxGain2 = smoothedGain;

            gainHist[smoothedGain]++;
        }

        // 前5%的音量
        double minGain = 0;
        int sum = 0;
        // Raises the floor past the quietest 5 percent of frames and lowers the ceiling past the
        // loudest 1 percent; with 1000 frames that is 50 and 10 frames. The loops also stop at 255
        // and 2.
        while (minGain < 255 && sum < numFrames / 20) {
            sum += gainHist[(int) minGain];
            minGain++;
        }

        // 后1%
        sum = 0;
        while (maxGain2 > 2 && sum < numFrames / 100) {
            sum += gainHist[(int) maxGain2];
            maxGain2--;
        }

        final float[] gains = new float[numFrames];
        double range = maxGain2 - minGain;
        if (range <= 0)
            range = 1;
        for (int i = 0; i < numFrames; i++) {
            // Normalises into 0..1 between those bounds and squares, keeping quiet frames small:
            // 0.5 becomes 0.25.
            double value = (smoothedGains[i] * scaleFactor - minGain) / range;
            if (value < 0.0)
                value = 0.0;
            if (value > 1.0)
                value = 1.0;
            gains[i] = (float) (value * value);
        }

        levelSizes = new int[levelCount];
        levelScales = new float[levelCount];
        levels = new float[levelCount][];

        //默认2倍密集
        levelSizes[0] = numFrames * 2;
        levelScales[0] = 2.0f;
        levels[0] = new float[levelSizes[0]];
        if (numFrames > 0) {
            levels[0][0] = gains[0] * 0.5f;
            levels[0][1] = gains[0];
        }
        for (int i = 1; i < numFrames; i++) {
            levels[0][2 * i + 0] = 0.5f * (gains[i - 1] + gains[i]);
            levels[0][2 * i + 1] = gains[i];
        }

        //1倍，表示跟目前搜集的一样
        if(levelCount>1){
            levelSizes[1] = numFrames;
            levelScales[1] = 1.0f;
            levels[1] = new float[levelSizes[1]];
            for (int i = 0; i < levelSizes[1]; i++) {
                levels[1][i] = gains[i];
            }
        }
        //逐级减半，保存 0.5、0.25 等级别的数据， 用于波形动画
        for (int i = 2; i < 5; i++) {
            if (i<levelCount) {
                levelSizes[i] = levelSizes[i - 1] / 2;
                levelScales[i] = levelScales[i - 1] / 2;
                levels[i] = new float[levelSizes[i]];

                for (int j = 0; j < levelSizes[i]; j++) {
                    levels[i][j] = 0.5f * (levels[i - 1][j * 2] + levels[i - 1][j * 2 + 1]);
                }
            }
        }
    }

    public int timeToFrame(long time) {
        float lod = levelScales[0];
        // Milliseconds to a level-0 index: seconds times sampleRate gives samples, divided by
        // samplesPerFrame gives frames, times 2 for doubled density, then rounded. 44100 Hz, 1024
        // samples per frame and 1000 ms give 86.13, so 86.
        return (int) (1.0 * time * sampleRate * lod / (1000.0 * samplesPerFrame) + 0.5);
    }

    @Override
    public void run(Layer layer, long time) {

        if (levels == null) {
            computeLevels();
        }
        if (levels != null) {

            int frameIndex;
            // time is divided by 1000 because timeToFrame works in milliseconds; indices past the
            // curve's end leave the layer unchanged.
            frameIndex = timeToFrame(time / 1000);

            if (levels[0].length > frameIndex) {

                final float scale = 1.11f;
                // Only loudness above 0.12 pulses. Full loudness gives value 0.88 and 1.11 * 0.88
                // ≈ 0.977, which the accelerate-decelerate curve maps to about 0.999, so p peaks
                // near 1.28.
                float value = levels[0][frameIndex] - pulseThreshold;

                float p;
                float animScale;
                if (value > 0) {
                    p = 1f + pulseAmount * interpolator.getInterpolation(scale * value);


                    if (fixedScale != -1) {
                        animScale = fixedScale * (p);
                        layer.setScale(animScale);
                    } else {
                        float animScaleX = baseScaleX * (p);
                        float animScaleY = baseScaleY * (p);
                        layer.setScaledValue(animScaleX, animScaleY);
                    }
                } else {
                    if (fixedScale != -1) {
                        layer.setScale(fixedScale);
                    } else {
                        layer.setScaledValue(baseScaleX, baseScaleY);
                    }
                }
            }
        }
    }
}
