/*
 * Shared timeline settings: pixels per second of timeline, frame rate, thumbnail width, minimum
 * durations, and a GL ratio tied to the output frame rate. It also holds two guide-shown flags
 * stored in the "time3d" preferences. Most values are public non-final statics computed at class
 * load from screen metrics, so other code can change them at runtime.
 */
package com.valtara.time3d;

import com.brareto.magic_common.common.utils.util.DensityUtil;
import com.brareto.magic_common.common.utils.util.ScreenUtils;
import com.brareto.magic_common.common.utils.util.SpStore;

public class Time3DConfig {
    /**
     * Fixed once at class load, from whether either probed class exists.
     */
    public static final boolean RELEASE = ModuleAppUtil.isModule();//发布版本

    public static  float SPACE_PER_SEC = DensityUtil.dp2px(105);//每秒对应的宽度
    public static  int HEAD_TAIL_SPACE = ScreenUtils.getScreenWidth();//收尾留的间隔
    public static final int TIME_FRAME_PER_SEC = 30;//每秒帧数
    public static  int PER_THUMB_WIDTH = DensityUtil.dp2px(30);//每个缩影对应的宽度
    public static  float ELEMENT_MIN_TIME = 1;
    public static  float ELEMENT_MOVE_MIN_TIME = 0.03f;
    public static  float KEY_FRAME_MIN_TIME = 0.02f;
    public static  boolean TIME_GROUP_MIXED = true;//时光组合组合混合
    public static float GL_RATIO = 72;


    public static  final String SP_NAME = "time3d";

    /**
     * 每秒对应的宽度变化
     *
     * @param time 时长
     * @return 距离
     */
    public static float translateTimeToWidth(float time) {
        // Example: 2 s at 105 dp per second gives the pixel width of 210 dp. translateWidthToTime
        // is the inverse.
        return time * SPACE_PER_SEC;
    }

    /**
     * 屏幕物理宽度变化
     *
     * @return 时长秒
     */
    public static float translateWidthToTime(float width) {
        return width / SPACE_PER_SEC;
    }


    public static boolean isHasShowEleCutGuide() {

        return SpStore.get(SP_NAME).getBoolean("has_show_cut_guide", false);
    }


    public static boolean isHasShowUnSelectEleGuide() {

        return SpStore.get(SP_NAME).getBoolean("has_ele_unselect_guide", false);
    }


    public static void refreshGLRatio(int out_fps){
        // Example: 30 fps gives 2 and 60 fps gives 4. Float division keeps fractional results, so
        // 24 fps gives 1.6.
        GL_RATIO = out_fps / 15f;
    }

    public static void setHasShowEleCutGuide(boolean isShow) {
        SpStore.get(SP_NAME).putBoolean("has_show_cut_guide", isShow);
    }


    public static void setHasShowUnSelectEleGuide(boolean isShow) {
        SpStore.get(SP_NAME).putBoolean("has_ele_unselect_guide", isShow);
    }
}
