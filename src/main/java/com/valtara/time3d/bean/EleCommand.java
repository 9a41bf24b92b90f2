/*
 * Describes one operation on a canvas element. It holds an operation type plus whichever payload
 * fields that type needs: the target element, a keyframe location, a DirParam sticker, an effect,
 * or a list of related elements.
 */
package com.valtara.time3d.bean;

import com.valtara.time3d.bean.effect.EffectBase;
import com.valtara.time3d.bean.key.KeyFrameLocate;

import java.util.List;
import java.util.Objects;

/**
 * 画布元素操作指令
 */
public class EleCommand {
    public BaseElement relateElement;
    public OptType optType;
    public KeyFrameLocate locate;
    public DirParam sticker;
    public EffectBase effectBean;
    public List<BaseElement> relateEleList;

    /**
     * Sets only the operation type and the target element. The locate, sticker, effectBean and
     * relateEleList fields stay null until the caller assigns them.
     */
    public EleCommand(OptType optType, BaseElement relateElement) {
        this.optType = optType;
        this.relateElement = relateElement;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        EleCommand that = (EleCommand) o;
        // Equality looks only at optType. Two commands of the same type on different elements
        // compare equal, and they collapse to one entry in a set or as a map key.
        return optType == that.optType;
    }

    @Override
    public int hashCode() {
        // Hashes the same single field that equals compares, which keeps the hash consistent with
        // equals.
        return Objects.hash(optType);
    }

    // 不同操作类型
    public enum OptType {
        /**
         * The constants carry no data. Only their identity is used, compared with == in equals.
         */
        TYPE_ADD_ELEMENT,
        TYPE_UPDATE_ELEMENT,
        TYPE_UPDATE_STICKER,
        TYPE_STICKER_TRANS_SET,
        TYPE_STICKER_AREA_MOVE_SET,
        TYPE_STICKER_COVER_AREA,
        TYPE_UPDATE_THICKNESS,
        TYPE_UPDATE_TXT_STYLE,
        TYPE_DEL_ELEMENT,
        TYPE_CHANGE_ORDER,
        TYPT_ADD_ELE_IN_GROUP,
        TYPE_DEL_ELE_IN_GROUP,
        TYPE_UPDATE_BG_COLOR,
        TYPE_3D_SWITCHER,
        TYPE_UPDATE_ALPHA_WITH_BORDER,
        TYPE_UPDATE_SOLID_COLOR,
        TYPE_UPDATE_MODEL_MIRROR,
        TYPE_UPDATE_MODEL_OFFSET_XY,
        TYPE_UPDATE_MODEL_REPEAT_X,
        TYPE_UPDATE_MODEL_REPEAT_Y,
        TYPE_UPDATE_MODEL_ROTATE,
        TYPE_UPDATE_MODEL_SCALE,
        TYPE_UPDATE_MODEL_ALL_PARAMS,
        TYPE_UPDATE_MODEL_OBJ_FILE,
        TYPE_DRAW_SHAPE,
        TYPE_UPDATE_BORDER_COLOR,
        TYPE_UPDATE_SHADOW_COLOR,
        TYPE_SEL_ELE,
        TYPE_UN_SEL_ELE,
        TYPE_LIGHT_SWITCHER,
        TYPE_SET_GRADUAL_COLOR,
        TYPE_GET_ELE_BOUND,
        TYPE_RESET_MASK_RELATION,
        TYPE_EFFECT_RESET,
        TYPE_PEN_END_EDIT,
        TYPE_CLOSE_MODEL, // 关闭3d
        TYPE_REFRESH_ELE_MASK, // 刷新遮罩
        TYPE_ADD_COLOR_FILTER, // 颜色图层
        TYPE_ENTER_GROUP, // 编辑进入
        TYPE_EXIT_GROUP // 编辑退出
    }
}
