/*
 * Maps timeline durations in microseconds to horizontal pixel widths and back.
 */
package com.valtara.timeline.refactor.base;

/**
 * 横向时间轴长度转换接口
 */
public interface WidthTranslator {
    int translateTimeToWidth(long timeUS);

    long translateWidthToTime(int widthPX);
}
