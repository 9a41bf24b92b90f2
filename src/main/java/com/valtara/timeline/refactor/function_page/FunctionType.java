package com.valtara.timeline.refactor.function_page;

/**
 * Declaration order is page order, because the ordinal is the page index. TYPE_DEFAULT must stay
 * first, since back returns to page 0.
 */
public enum FunctionType {
    /* 初始状态 */
    TYPE_DEFAULT,
    /* 特效 */
    TYPE_FX,
    /* 字幕 */
    TYPE_CAPTION,
    /* 标签 */
    TYPE_TAG,
    /* 贴纸 */
    TYPE_STICK,
    /* 单音频 */
    TYPE_SHORT_AUDIO,
    /* 画中画 */
    TYPE_PIP,
    /* 视频 */
    TYPE_VIDEO,
    /* 音频 */
    TYPE_AUDIO,
    /* 马赛克 */
    TYPE_MOSAIC
}
