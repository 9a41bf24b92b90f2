package com.valtara.time3d.bean.effect;

/**
 * 特效的相关的临时变量
 */

public class EffectRuntime {

    /**
     * 是否显示
     */
    public boolean isVisiable = true;

    /**
     * 记录上一次裁剪的开始值
     */
    public float preStart = -1;

    /**
     * 记录上一次裁剪的结束值
     */
    public float preEnd = -1;


}
