package com.valtara.time3d.function_bar;

/**
 * The kind of selected item. It decides which entries getTopSmallFunc and getBtmBigFunc return.
 */
public enum FunctionType {
    TYPE_SEL_PIC,//图片
    TYPE_SEL_GIF,//GIF
    TYPE_SEL_VIDEO,//视频
    TYPE_SEL_TXT,//文字
    TYPE_SEL_TXT_IMG,//文字动画
    TYPE_SEL_MUSIC,//音乐
    TYPE_SEL_SHAPE, //图形
    /**
     * Has no case in either list builder, so both return an empty list.
     */
    TYPE_MODEL, //模版

    TYPE_GROUP_ENTER, //组：进出组
    TYPE_SHAPE_RECTANGLE, //长方形
    TYPE_SHAPE_SIDE, //多边形

    TYPE_PEN,



}
