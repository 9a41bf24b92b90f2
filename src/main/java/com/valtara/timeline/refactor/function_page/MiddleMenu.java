package com.valtara.timeline.refactor.function_page;

/**
 * Button ids shared by every function bar. Handlers compare a single int, so values must stay
 * unique across all groups. Top-level buttons use 0–9, and each element type has its own hundred
 * block: fx 100–102, captions 200–205, tags 300–304, audio 400–402, single audio 500–501, stickers
 * 600–604, video 700–716, picture-in-picture 800–816, mosaic 900–901. In FunctionBarFragment,
 * ID_VIDEO_FILTER and ID_BACKGROUND never reach its switch. The 400 block goes to a locked audio
 * clip when one exists.
 */
public interface MiddleMenu {
    /* 特效 */
    int ID_SP_FX = 0;
    /* 滤镜 */
    int ID_FILTER = 1;
    /* 背景 */
    int ID_BACKGROUND = 2;
    /* 字幕 */
    int ID_CAPTION = 3;
    /* 标签 */
    int ID_LABEL = 4;
    /* 音乐 */
    int ID_MUSIC = 5;
    /* 贴纸 */
    int ID_STICKER = 6;
    /* 画中画 */
    int ID_PIP = 7;
    /* 画幅改变 */
    int ID_VIDEO_RATIO = 8;
    /* 马赛克 */
    int ID_MOSAIC = 9;

    /* 特效 */
    /* 删除特效 */
    int ID_SP_FX_DELETE = 100;
    /* 替换特效 */
    int ID_SP_FX_REPLACE = 101;
    /* 切换特效的主体 */
    int ID_SP_FX_CHANGE_HOST = 102;

    /* 标签 */
    /* 标签编辑 */
    int ID_TAG_EDIT = 300;
    /* 标签转音频 */
    int ID_LABEL_TO_SOUND = 301;
    /* 标签删除 */
    int ID_TAG_DELETE = 302;
    /* 标签添加关键帧 */
    int ID_TAG_ADD_KEY_FRAME = 303;
    /* 标签去除关键帧 */
    int ID_TAG_REMOVE_KEY_FRAME = 304;

    /* 字幕 */
    /* 字幕编辑 */
    int ID_CAPTION_EDIT = 200;
    /* 字幕转音频 */
    int ID_CAPTION_TO_SOUND = 201;
    /* 字幕复制 */
    int ID_CAPTION_COPY = 202;
    /* 字幕删除 */
    int ID_CAPTION_DELETE = 203;
    /* 字幕添加关键帧 */
    int ID_CAPTION_ADD_KEY_FRAME = 204;
    /* 字幕去除关键帧 */
    int ID_CAPTION_REMOVE_KEY_FRAME = 205;


    /* 贴纸 */
    /* 贴纸复制 */
    int ID_STICKER_COPY = 600;
    /* 贴纸拆分 */
    int ID_STICKER_SPLIT = 601;
    /* 贴纸删除 */
    int ID_STICKER_DELETE = 602;
    /* 贴纸添加关键帧 */
    int ID_STICKER_ADD_KEY_FRAME = 603;
    /* 贴纸去除关键帧 */
    int ID_STICKER_REMOVE_KEY_FRAME = 604;

    /* 视频 */
    /* 视频的滤镜，和背景合并到一起 */
    int ID_VIDEO_FILTER = 700;
    /* 视频倍速 */
    int ID_VIDEO_SPEED = 701;
    /* 定格时间 */
    int ID_VIDEO_STOP_FRAME = 702;
    /* 视频的倒放 */
    int ID_VIDEO_REVERSAL = 703;
    /* 黑白边裁切 */
    int ID_VIDEO_CROP_WITH_COLOR = 704;
    /* 智能裁切 */
    int ID_VIDEO_SMART_CROP = 705;
    /* 替换 */
    int ID_VIDEO_REPLACE = 706;
    /* 音量 */
    int ID_VIDEO_VOLUME = 707;
    /* 编辑 */
    int ID_VIDEO_EDIT = 708;
    /* 剪切 */
    int ID_VIDEO_CUT = 709;
    /* 复制 */
    int ID_VIDEO_COPY = 710;
    /* alpha */
    int ID_VIDEO_ALPHA = 711;
    /* 删除 */
    int ID_VIDEO_DELETE = 712;
    /* 遮罩 */
    int ID_VIDEO_MASK = 713;
    /* 添加关键帧 */
    int ID_VIDEO_ADD_KEY_FRAME = 714;
    /* 去除关键帧 */
    int ID_VIDEO_REMOVE_KEY_FRAME = 715;
    /* 替换画中画 */
    int ID_VIDEO_CHANGE_PIP = 716;

    /* 画中画 */
    /* 变速 */
    int ID_PIP_CHANGE_SPEED = 800;
    /* 裁切画面 */
    int ID_PIP_CROP_VIDEO = 801;
    /* 智能裁切 */
    int ID_PIP_SMART_CROP = 802;
    /* 拆分 */
    int ID_PIP_SPLIT = 803;
    /* 定格 */
    int ID_PIP_STOP_FRAME = 804;
    /* 滤镜 */
    int ID_PIP_FILTER = 805;
    /* alpha */
    int ID_PIP_ALPHA = 806;
    /* 音量 */
    int ID_PIP_VOLUME = 807;
    /* 编辑 */
    int ID_PIP_EDIT = 808;
    /* 截取 */
    int ID_PIP_CUT = 809;
    /* 混合 */
    int ID_PIP_MIX_MODE = 810;
    /* 删除 */
    int ID_PIP_DELETE = 811;
    /* 添加关键帧 */
    int ID_PIP_ADD_KEY_FRAME = 812;
    /* 去除关键帧 */
    int ID_PIP_REMOVE_KEY_FRAME = 813;
    /* 遮罩 */
    int ID_PIP_MASK = 814;
    /* 反转 */
    int ID_PIP_REVERSE = 815;
    /* 更换视频 */
    int ID_PIP_CHANGE_VIDEO = 816;

    /* 单音频 */
    /* 音量 */
    int ID_SA_VOLUME = 500;
    /* 删除 */
    int ID_SA_DELETE = 501;

    /* 音频 */
    /* 音量 */
    int ID_AUDIO_VOLUME = 400;
    /* 分割 */
    int ID_AUDIO_SPLIT = 401;
    /* 删除 */
    int ID_AUDIO_DELETE = 402;

    /* 马赛克 */
    /* 调节等级 */
    int ID_MOSAIC_CHANGE_LEVEL = 900;
    /* 删除 */
    int ID_MOSAIC_DELETE = 901;

}
