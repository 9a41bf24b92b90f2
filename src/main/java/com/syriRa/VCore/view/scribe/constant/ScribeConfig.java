/*
 * Shared timeline constants: an edge offset and the pixels per second.
 */
package com.syriRa.VCore.view.scribe.constant;

public class ScribeConfig {

    /**
     * 起点/终点 偏移量
     */
    public static final int START_END_OFFSET = 100;
    /**
     * 每一秒对应的像素
     */
    public static final int Spacing = 300;
}
