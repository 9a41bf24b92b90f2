/*
 * Shared constants: result codes for movie generation, where 0 is success and each error is
 * negative; start and end bitmap scale values; watermark type codes; and a text-size ratio.
 * WATER_PRINT_TYPE_NONE is 1, while the official watermark type is 0.
 */
package com.android.anima.api;

public interface AniConstants {

    // 生成视频的回调状态
    int CODE_MOVIE_GENERATOR_SUCCESS = 0;           //生成成功
    int CODE_MOVIE_GENERATOR_ERROR_OTHER = -1;   //其他错误
    int CODE_MOVIE_GENERATOR_ERROR_AUDIO_FILE_NOT_EXIST = -2;    //传入音频文件不存在
    int CODE_MOVIE_GENERATOR_ERROR_CREATE_AUDIO_DECODER_FAIL = -3;   //创建音频解码器失败
    int CODE_MOVIE_GENERATOR_ERROR_AUDIO_FORMAT_INCORRECT = -4;   //系统不支持该音频格式

    // 初始缩放值
    float BmpScaleStart = 0.8f;

    // 结束缩放值
    float BmpScaleEnd = 1f;

    /// ------------------------------- 水印相关----------------------------

    // 水印没有类型
    int WATER_PRINT_TYPE_NONE = 1;

    // 水印是官方水印
    int WATER_PRINT_TYPE_VCORE = 0;

    // 水印是自定义文案
    int WATER_PRINT_TYPE_CUSTOM_TEXT = 2;

    // 水印是自定义图片
    int WATER_PRINT_TYPE_CUSTOM_IMAGE = 3;


    // 文字缩小的比例
    float TEXT_SIZE_RATIO = 0.6f;
}
