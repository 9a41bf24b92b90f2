/*
 * Carries one sticker's image paths and full-width flag, plus up to three text styles and three
 * text-info entries, all as public fields with no logic.
 */
package com.syrira.green_video.bean;

import com.android.anima.model.ShotImageTextStyle;

import java.io.Serializable;

/**
 * Every field starts null or false, so a reader must handle styles and text entries that were
 * never set.
 */
public class GreenVideoSticker implements Serializable{

    //贴纸underImg路径
    public String decoratePath;

    //贴纸overImg路径
    public String bgPath;

    //贴纸预览图或者缩略图路径
    public String viewImg;

    //是否作为背景全屏
    public boolean fullWidth;

    //普通文字贴纸样式
    public ShotImageTextStyle normalTextStickerStyle;

    //新闻标签组贴纸第一行样式
    public ShotImageTextStyle tagStickerStyle1;

    //新闻标签组贴纸第二行样式
    public ShotImageTextStyle tagStickerStyle2;

    //新闻标签组贴纸第三行样式
    public ShotImageTextStyle tagStickerStyle3;

    //贴纸需要显示的文字及信息
    public TagTextInfoBean tagTextInfoBean1;

    //贴纸需要显示的文字及信息
    public TagTextInfoBean tagTextInfoBean2;

    //贴纸需要显示的文字及信息
    public TagTextInfoBean tagTextInfoBean3;
}
