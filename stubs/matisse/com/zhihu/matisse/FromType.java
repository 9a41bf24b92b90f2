// Stand-in for the FromType of the app's Matisse build (com.zhihu.matisse, not served): where a pick
// comes from. Any type but NORMAL lets the picker offer cropping (the result's
// "extra_result_CROP_enable").
package com.zhihu.matisse;

public enum FromType {
    NORMAL,
    CROP_VIDEO,
    EDIT_VIDEO_SCRIBE
}
