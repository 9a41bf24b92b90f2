/*
 * Keeps fixed sequences of subtitle entry animations and picks one for a given sentence index and
 * template type. TEMPLATE_TYPE, TEMPLATE_NAME and TEMPLATE_VALUE are parallel arrays, so position
 * i in each refers to the same template. getDefaultTemplate maps the type string to a position
 * with getTypeIndex, then cycles through that template's array using the index.
 */
package com.android.anima.model;

import android.text.TextUtils;

/**
 * 入场动画的模板
 */

public class TxtAppearTemplate {
    public static TxtAppearType[] TEMPLATE_1;
    public static TxtAppearType[] TEMPLATE_2;
    public static TxtAppearType[] TEMPLATE_3;
    public static TxtAppearType[] TEMPLATE_4;
    public static TxtAppearType[] TEMPLATE_5;
    static {
        // The static block runs before the TEMPLATE_VALUE initializer further down, because static
        // initializers run in textual order; without that order TEMPLATE_VALUE would hold nulls.
        // TEMPLATE_1 has 17 entries, and TEMPLATE_2 has 15.
        TEMPLATE_1 = new TxtAppearType[]{TxtAppearType.APPEAR_3D_DIR_1, TxtAppearType.APPEAR_GRADUAL_ZOOM, TxtAppearType.APPEAR_BIGGER_CENTER,
        TxtAppearType.APPEAR_ROTATE_90_LEFT, TxtAppearType.APPEAR_BIGGER_CENTER_KICKBACK,
        TxtAppearType.APPEAR_ROLL_IN,
        TxtAppearType.APPEAR_LEFT_TO_RIGHT_ZOOM,
        TxtAppearType.APPEAR_ROTATE_90_RIGHT,
        TxtAppearType.APPEAR_GRADUAL,
        TxtAppearType.APPEAR_BIGGER_START,
                TxtAppearType.APPEAR_3D_DIR_4,
                TxtAppearType.APPEAR_ROTATE_90_LEFT,
                TxtAppearType.APPEAR_RIGHT_TO_LEFT_BIG,
                TxtAppearType.APPEAR_3D_DIR_5,
                TxtAppearType.APPEAR_LEFT_TO_RIGHT,
                TxtAppearType.APPEAR_ROTATE_90_RIGHT,
                TxtAppearType.APPEAR_LEFT_TO_RIGHT_GRADUAL
        };

        TEMPLATE_2 = new TxtAppearType[]{TxtAppearType.APPEAR_GRADUAL,
                TxtAppearType.APPEAR_LEFT_TO_RIGHT,
                TxtAppearType.APPEAR_RIGHT_TO_LEFT_BIG,
                TxtAppearType.APPEAR_3D_DIR_1,
                TxtAppearType.APPEAR_ROLL_IN,
                TxtAppearType.APPEAR_ROTATE_90_RIGHT,
                TxtAppearType.APPEAR_LEFT_TO_RIGHT_GRADUAL,
                TxtAppearType.APPEAR_3D_DIR_2,
                TxtAppearType.APPEAR_BIGGER_CENTER_KICKBACK,
                TxtAppearType.APPEAR_JUMP_IN,
                TxtAppearType.APPEAR_3D_DIR_3,
                TxtAppearType.APPEAR_LEFT_TO_RIGHT_ZOOM,
                TxtAppearType.APPEAR_ROTATE_90_LEFT,
                TxtAppearType.APPEAR_GRADUAL_ZOOM,
                TxtAppearType.APPEAR_BIGGER_START
        };

        TEMPLATE_3 = new TxtAppearType[]{
                TxtAppearType.APPEAR_LR_ONE_BY_ONE
        };

        TEMPLATE_4 = new TxtAppearType[]{
                TxtAppearType.APPEAR_LR_ONE_BY_ONE
        };

        TEMPLATE_5 = new TxtAppearType[]{
                TxtAppearType.APPEAR_LR_ONE_BY_ONE
        };
    }

    public static final String[] TEMPLATE_TYPE = new String[]{"1", "2", "3"};
    public static final String[] TEMPLATE_NAME = new String[]{"左翻转模板", "右翻转模板", "字幕单模板"};
    public static final TxtAppearType[][] TEMPLATE_VALUE= new TxtAppearType[][]{TEMPLATE_1,TEMPLATE_2,TEMPLATE_3};

    public static TxtAppearType[] TEMPLATE_TEST = new TxtAppearType[]{
            TxtAppearType.APPEAR_ROTATE_90_LEFT,
            TxtAppearType.APPEAR_JUMP_IN,
            TxtAppearType.APPEAR_ROLL_IN,
            TxtAppearType.APPEAR_LEFT_TO_RIGHT_ZOOM,
            TxtAppearType.APPEAR_ROTATE_90_LEFT,
            TxtAppearType.APPEAR_ROTATE_90_LEFT,
            TxtAppearType.APPEAR_ROTATE_90_LEFT,
            TxtAppearType.APPEAR_ROTATE_90_RIGHT,
            TxtAppearType.APPEAR_BIGGER_START
    };
    /**
     * A null or empty type stays on TEMPLATE_1. Example: type "2" selects TEMPLATE_2 with 15
     * entries, so index 16 gives 16 % 15 = 1, which is APPEAR_LEFT_TO_RIGHT. A negative index
     * gives a negative remainder and throws ArrayIndexOutOfBoundsException.
     */
    public static TxtAppearType getDefaultTemplate(int index,String type){
        TxtAppearType [] curTemplate =TEMPLATE_1;
        if(!TextUtils.isEmpty(type)){
            int ret = getTypeIndex(type);
            if(ret != -1){
                curTemplate = TEMPLATE_VALUE[ret];
            }
        }
        return curTemplate[index % curTemplate.length];
    }

    // 未匹配到类型时返回第一个模板的下标
    public static int getTypeIndex(String type){
        // Compares with TEMPLATE_TYPE[i].equals(type), so a null type returns no match instead of
        // throwing.
        for(int i = 0;i<TEMPLATE_TYPE.length;i++){
            if(TEMPLATE_TYPE[i].equals(type)){
                return i;
            }
        }
        // Index 0 is TEMPLATE_1 in TEMPLATE_VALUE, so an unknown type such as "9" uses the same
        // template as "1".
        return 0;
    }
}
