package com.valtara.time3d.bean;

/**
 * Integer codes shared across elements: element kinds 100 to 109, keyframe kinds -1 to 14, mask
 * group modes, two effect types, six face directions, 3D fill types and one page request code.
 * Values repeat across groups, so ELEMENT_PIC and PAGE_SET_GRADUAL_COLOR are both 100 and only the
 * context separates them. MASK_NULL, 0, marks a group that is not a mask.
 */
public interface IElementConstant {

    int ELEMENT_PIC = 100; // 图片
    int ELEMENT_GIF = 101; // gif
    int ELEMENT_VIDEO = 102; // 普通视频
    int ELEMENT_AUDIO = 103; // 音频
    int ELEMENT_SHAPE = 104; // 形状
    int ELEMENT_GROUP = 105; // 组合元素
    int ELEMENT_TXT = 106; // 普通文字
    int ELEMENT_MODEL = 107;//通用模型
    int ELEMENT_TX_IMG = 108;//透明视频
    int ELEMENT_PEN = 109; // 画笔元素

    int KEY_NULL = -1;
    int KEY_LOCATE = 0;
    int KEY_CENTER = 1;
    int KEY_SCALE = 2;
    int KEY_ROTATE = 3;
    int KEY_ALPHA = 4;
    // 点关键帧
    int KEY_POINTS = 5;
    int KEY_FEATHER = 6;
    int KEY_THICK = 7;
    int KEY_SHAPE_SIDE_NUMS = 8;
    int KEY_SHAPE_INNER_RING_SIZE = 9;
    int KEY_SHAPE_OUTER_RING_SIZE = 10;
    int KEY_SHAPE_BORDER_THICK = 11;
    int KEY_SHAPE_CORNER_RADIUS = 12;

    //裁剪POINT
    int KEY_CUT_START = 13;
    int KEY_CUT_END = 14;

    int MASK_NULL = 0;
    int MASK_ADD = 1; // 交集
    int MASK_DEC = 2; // 差集


    // 指定2个特效类型
    int EFFECT_TYPE_SABER = 0; // 光剑
    int EFFECT_TYPE_CUT_PATH = 1;

    int DIR_FRONT = 0;
    int DIR_BACK = 1;
    int DIR_LEFT = 2;
    int DIR_RIGHT = 3;
    int DIR_TOP = 4;
    int DIR_BOTTOM = 5;

    // 填充类型 3D 空间用色彩还是渐变
    int FILL_TYPE_NULL = 0;
    int FILL_TYPE_COLOR = 1;
    int FILL_TYPE_GRADUAL = 2;

    // 单独渐变独立界面
    int PAGE_SET_GRADUAL_COLOR = 100;

}
