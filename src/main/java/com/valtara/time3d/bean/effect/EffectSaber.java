/*
 * Saber effect with type code 0, holding a style code, glow strength, glow spread and a glow
 * color. getGLSaberType turns the style into the renderer's enum. Two static arrays list the
 * selectable styles and their icons in matching order.
 */
package com.valtara.time3d.bean.effect;

import com.valtara.time3d.R;
import com.valtara.time3d.render.GLSDKInterface;

/**
 * 光剑效果
 */

public class EffectSaber extends EffectBase {


    /**
     * 无特效
     */
    public static final int TYPE_CANCEL = 0;
    /**
     * 默认特效
     */
    public static final int TYPE_DEFAULT = 1;

    /**
     * 闪烁的类型
     */
    public static final int TYPE_FLASH = 2;


    /**
     * 默认无特效
     */
    public int saberType = TYPE_CANCEL;

    /**
     * 辉光
     */
    public float glowStrength = 0.5f;

    /**
     * 辉光范围
     */
    public float glowSpread = 0.5f;
    /**
     * 光晕颜色
     */
    public int glowColor = 0xFFFA6400;


    /**
     * Saber 燃烧特效
     */
    public static final int TYPE_FIRE = 3;


    public EffectSaber() {
        super(0);
    }

    public GLSDKInterface.SaberType getGLSaberType() {
        // A hidden effect renders as cancel whatever saberType holds, and any unknown code falls
        // through default to cancel as well.
        if (!runtimeInfo().isVisiable) {
            return GLSDKInterface.SaberType.SABER_CANCEL;
        }
        switch (saberType) {
            default:
            case TYPE_CANCEL:
                return GLSDKInterface.SaberType.SABER_CANCEL;
            case TYPE_DEFAULT:
                return GLSDKInterface.SaberType.SABER_DEFAULT;
            case TYPE_FLASH:
                return GLSDKInterface.SaberType.SABER_FLASH;
            case TYPE_FIRE:
                return GLSDKInterface.SaberType.SABER_FIRE;
        }
    }

    /**
     * Index i pairs with getAllSaberType()[i]: fire at index 2 reuses the default icon, and cancel
     * at index 3 reuses the flash icon.
     */
    public static int[] getAllSaberIcon() {
        int[] res = new int[4];
        res[0] = R.mipmap.time3d_saber_1;
        res[1] = R.mipmap.time3d_saber_2;
        res[2] = res[0];
        res[3] = res[1];
        return res;
    }

    public static int[] getAllSaberType() {
        return new int[]{TYPE_DEFAULT, TYPE_FLASH, TYPE_FIRE, TYPE_CANCEL};
    }

    @Override
    public String getEffectName() {
        return "Saber特效";
    }


}
