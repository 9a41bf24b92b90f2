/*
 * Defines the text entrance animation kinds, each pairing a short numeric-string id with a display
 * name, and turns an id back into its constant. The empty id belongs to DEFAULT_UNSET, which is
 * also returned for any id that matches no constant.
 */
package com.android.anima.model;

import android.text.TextUtils;

public enum TxtAppearType {

    DEFAULT_UNSET("","默认"),
    APPEAR_LR_ONE_BY_ONE("61","逐字显示"),

    APPEAR_ROLL_IN("01","滚入"),
    APPEAR_JUMP_IN("02","跳入"),
    APPEAR_ROTATE_90_LEFT("11","左翻转90度"),
    APPEAR_ROTATE_90_RIGHT("12","右翻转90度"),
    APPEAR_GRADUAL("21","淡入"),
    APPEAR_GRADUAL_ZOOM("22","淡入+缩放"),

    APPEAR_3D_DIR_1("31","3D前后翻转(顺时针)"),
    APPEAR_3D_DIR_2("32","3D前后翻转(逆时针)"),
    APPEAR_3D_DIR_3("33","3D左右翻转"),
    APPEAR_3D_DIR_4("34","3D前后翻转(顺时针)+缩放"),
    APPEAR_3D_DIR_5("35","3D前后翻转(逆时针)+缩放"),

    APPEAR_BIGGER_CENTER("41","从中点放大"),
    APPEAR_BIGGER_CENTER_KICKBACK("42","从中点放大+回弹"),
    APPEAR_BIGGER_START("43","从左边放大"),

    APPEAR_LEFT_TO_RIGHT("51","从左往右截取出现"),
    APPEAR_LEFT_TO_RIGHT_ZOOM("52","从左往右截取出现+缩放"),
    APPEAR_LEFT_TO_RIGHT_GRADUAL("53","从左往右截取出现+淡入"),

    APPEAR_RIGHT_TO_LEFT_BIG("56","从右往左移动+放大"),
    ;

    public String typeId;
    public String typeName;

    TxtAppearType(String typeId,String typeName){
        this.typeId = typeId;
        this.typeName = typeName;
    }

    /**
     * Returns every constant in declaration order, with DEFAULT_UNSET first. values() builds a
     * fresh array on each call, so callers may change the result without affecting the enum.
     */
    public static TxtAppearType[] getAllTypeOfTemplate(String templateId){
        return TxtAppearType.values();
    }

    /**
     * A null or empty id returns DEFAULT_UNSET at once. Otherwise a linear scan compares ids
     * exactly: "31" gives APPEAR_3D_DIR_1, while " 31" or an unknown id falls through to
     * DEFAULT_UNSET.
     */
    public static TxtAppearType getType(String typeId){

        if (TextUtils.isEmpty(typeId)){
            return TxtAppearType.DEFAULT_UNSET;
        }

        TxtAppearType[] types = TxtAppearType.values();
        for (TxtAppearType type : types){
            if (type.typeId.equals(typeId)){
                return type;
            }
        }

        return TxtAppearType.DEFAULT_UNSET;
    }

}
