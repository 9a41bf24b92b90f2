/*
 * Builds an FFmpeg command string that filters the input audio twice, once per output branch. Each
 * branch is a chain of volume filters active only inside consecutive windows of quickDuration
 * seconds, followed by conversion to mono 16 kHz s16, and amerge joins the two branches. Within
 * each window one branch ramps down from 1 while the other ramps up from toolbarProgress, and the
 * roles swap in the next window. The method only builds text and runs nothing.
 */
package com.syriRa.VCore.activity.edit.music_effect;

public class VolumeFilterBuilder {
    /**
     * 构建音量过滤命令
     *
     * @param inputPath 输入音频路径
     * @param musicTotalDuration 音乐总时长（秒）
     * @param quickDuration 每段过渡时长（秒）
     * @param toolbarProgress 音量基准（0.0~1.0）
     * @param outputPath 输出音频路径
     * @return 拼接后的FFmpeg命令
     */

    public static String buildVolumeFilterCommand(String inputPath,
                                                  float musicTotalDuration,
                                                  float quickDuration,
                                                  float toolbarProgress,
                                                  String outputPath) {
        // 构建输入参数
        String input = "-i " + inputPath + " ";

        // 计算过渡段数
        int segmentCount = (int) Math.ceil(musicTotalDuration / quickDuration);

        // 用于构建每个声道（左/右）的音量滤镜表达式
        String volumeLeft = "", volumeRight = "";
        // The level from which the rising ramp starts in each window.
        String volumeLastLeft = String.valueOf(toolbarProgress);

        // 计算每段变化步长（用于滤镜表达式）
        String step = String.valueOf((1 - toolbarProgress) / quickDuration);

        // Windows are ceil(total / quickDuration) in number. For total 10 and quickDuration 3 that
        // gives 4 windows: 0–3, 3–6, 6–9 and 9–12. A quickDuration of 0 makes the division
        // infinite, and the int cast then gives Integer.MAX_VALUE.
        for (int i = 0; i < segmentCount; i++) {
            // 构建滤镜链（左 & 右）
            volumeLeft += volumeLeft.isEmpty() ? "[0:a]" : "," ;
            volumeRight += volumeRight.isEmpty() ? "[0:a]" : ",";

            // 构建每一段的时间范围
            String timeRange = "between(t," + (i * quickDuration) + "," + ((i + 1) * quickDuration) + ")";

            // 根据奇偶段决定左右声道变化方向
            if (i % 2 == 0) {
                // 左声道淡出 + 右声道淡入
                volumeLeft += "volume=enable='" + timeRange + "':volume='1-" + step + "*(t-" + (i * quickDuration) + ")':eval=frame";
                // With toolbarProgress 0.4 and quickDuration 3 the step is 0.2 per second. The
                // falling branch goes from 1 to 0.4 over a window, and the rising branch from 0.4
                // to 1.
                volumeRight += "volume=enable='" + timeRange + "':volume='" + volumeLastLeft + "+" + step + "*(t-" + (i * quickDuration) + ")':eval=frame";
            } else {
                // 左声道淡入 + 右声道淡出
                volumeLeft += "volume=enable='" + timeRange + "':volume='" + volumeLastLeft + "+" + step + "*(t-" + (i * quickDuration) + ")':eval=frame";
                volumeRight += "volume=enable='" + timeRange + "':volume='1-" + step + "*(t-" + (i * quickDuration) + ")':eval=frame";
            }
        }

        // 拼接滤镜输出格式（手动控制输出格式）
        volumeLeft += ",aformat=sample_fmts=s16:sample_rates=16000:channel_layouts=mono[Lout];";
        volumeRight += ",aformat=sample_fmts=s16:sample_rates=16000:channel_layouts=mono[Rout];";

        // 最终滤镜链
        String amerger = volumeLeft + volumeRight + "[Lout][Rout]amerge";

        // -y lets FFmpeg overwrite an existing output file.
        return input + "-filter_complex " + amerger + " -y " + outputPath;
    }
}
