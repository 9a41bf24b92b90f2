package com.lansosdk.box;

/**
 * How a video is fitted to the drawPad width and height, from no change (NONE) to filling it with
 * the overflow cropped.
 */
public enum LSOScaleType {

	/**
	 * 不改变视频。  视频可能超出{@link #FILL_DRAW_PAD} 设置的drawPad宽高.
	 */
	NONE,
	/**
	 * 按照视频原始指定宽度,计算宽高比例, 居中拉伸到{@link #FILL_DRAW_PAD} 设置的的drawPad宽高.
	 */
	ORIGINAL,
	/**
	 * 拉伸到{@link #FILL_DRAW_PAD} 设置的drawPad宽高.
	 */
	FILL_DRAW_PAD,
	/**
	 * 把视频拉到drawPad大小, 显示超出的部分内容
	 */                                                                               
	CROP_FILL_DRAW_PAD,
	/**
	 * 指定一个缩放的宽度,用于把像素低的视频适当的放大.
	 */
	VIDEO_SCALE_TYPE;
}
