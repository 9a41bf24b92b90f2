/*
 * Converts an editor AnimateParam into the animation settings stored for a title in a music
 * template. A nonzero enter type takes precedence and is translated through one table. Otherwise a
 * nonzero repeat type is translated through a second table, and when both are zero, neither the
 * animation type nor the speed is set. Display order and duration are always copied, and the
 * dazzle color part combines the mask color id, the shader mode and up to three non-null mask
 * image paths.
 */
package com.syriRa.VCore.entity.draft.music_template;

import com.syriRa.VCore.view.textScene.AnimateParam;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MusicEffectTitleAnimation implements Serializable {

    /**
     * Enter and repeat animations share this one numbering, which differs from the AnimateParam
     * values mapped onto it; for example, repeat value 1 becomes TYPE_JUMP_UP, 0x1F, not 1.
     */
    public static final int TYPE_NON = 0x0000;//无动画
    public static final int TYPE_ALPHA_OUT = 0x0001;//透明度动画
    public static final int TYPE_SCALE_BIG = 0x0002;//放大动画
    public static final int TYPE_SCALE_SMALL = 0x0003;//缩小动画
    public static final int TYPE_LEFT_OUT = 0x0004;//左侧出场
    public static final int TYPE_RIGHT_OUT = 0x0005;//右侧出场
    public static final int TYPE_TOP_OUT = 0x0006;//顶部出场
    public static final int TYPE_BOTTOM_OUT = 0x0007;//底部出场
    public static final int TYPE_LEFT_FADE = 0x0008;//左侧淡出
    public static final int TYPE_RIGHT_FADE = 0x0009;//右侧淡出
    public static final int TYPE_TOP_FADE = 0x000A;//顶部淡出
    public static final int TYPE_BOTTOM_FADE = 0x000B;//底部淡出
    public static final int TYPE_ROTATE_UP = 0x000C;//翻转向上
    public static final int TYPE_ROTATE_FLY = 0x000D;//翻转飞入
    public static final int TYPE_SWING_TAIL_1 = 0x000E;//飞出
    public static final int TYPE_TURN_CARD = 0X000F;//翻转卡片
    public static final int TYPE_WRITER_1 = 0X0010;//写字风格1
    public static final int TYPE_WRITER_2 = 0X0011;//写字风格2
    public static final int TYPE_WRITER_3 = 0X0012;//写字风格3
    public static final int TYPE_THROW = 0X0013;//投掷
    public static final int TYPE_FIRE = 0X0014;//火焰
    public static final int TYPE_COLLAPSE = 0X0015;//崩塌
    public static final int TYPE_SHUFFLE = 0X0016;//洗牌
    public static final int TYPE_REVERSE = 0X0017;//翻转
    public static final int TYPE_SHAKE = 0X0018;//抖动
    public static final int TYPE_BIG_MIRROR = 0X0019;//哈哈镜
    public static final int TYPE_STAND_UP = 0X001A;//立起来
    public static final int TYPE_DELIVERY = 0X001B;//传送
    public static final int TYPE_CIRCLE = 0X001C;//画圈
    public static final int TYPE_FLEX = 0X001D;//弯曲
    public static final int TYPE_ROLLING = 0X001E;//滚动
    public static final int TYPE_JUMP_UP = 0X001F;//上跳
    public static final int TYPE_SWING = 0X0020;//摇摆动画
    public static final int TYPE_FREQUENCY_MOVE = 0X0021;//频率移动
    public static final int TYPE_ROTATE_FORWARD = 0X0022;//向前翻转
    public static final int TYPE_ROTATE_BACKWARD = 0X0023;//向后翻转
    public static final int TYPE_ROTATE_Y = 0X0024;//绕Y轴旋转
    public static final int TYPE_ROTATE_X = 0X0025;//绕X轴旋转
    public static final int TYPE_HEART = 0X0026;//心跳
    public static final int TYPE_PENDULUM = 0X0027;//摆锤
    public static final int TYPE_FLICKER = 0X0028;//闪烁

    /**
     * Stays TYPE_NON, which is 0, when no case sets it, since int fields default to 0.
     */
    public int animationType;//动画类型
    public double duration;//动画时长
    /**
     * Taken from the enter time or the repeat time, whichever animation was chosen; it stays 0.0
     * when both types are 0.
     */
    public double speed;//播放速度
    public int displayTimeType;//显示时间类型
    public double displayDuration;//显示时长
    public DazzleColorAnimation dazzleColorAnimation;//绚丽色彩

    /**
     * animateParam must not be null, since every field is read from it directly.
     */
    public MusicEffectTitleAnimation(AnimateParam animateParam) {
        /** 字幕显示*/
        this.displayTimeType = animateParam.getTitleOrder();
        this.displayDuration = animateParam.getTitleDuring();
        // The enter animation wins: when both enter and repeat types are nonzero, the repeat type
        // and its time are ignored entirely.
        if (animateParam.getAniTypeEnter() != 0) {
            /*** 字幕进场动画*/
            switch (animateParam.getAniTypeEnter()){
                case 0:
                    this.animationType = TYPE_NON;
                    break;
                case 1:
                    this.animationType = TYPE_ALPHA_OUT;
                    break;
                case 2:
                    this.animationType = TYPE_SCALE_BIG;
                    break;
                case 3:
                    this.animationType = TYPE_SCALE_SMALL;
                    break;
                case 4:
                    this.animationType = TYPE_LEFT_OUT;
                    break;
                case 5:
                    this.animationType = TYPE_RIGHT_OUT;
                    break;
                case 6:
                    this.animationType = TYPE_TOP_OUT;
                    break;
                case 7:
                    this.animationType = TYPE_BOTTOM_OUT;
                    break;
                case 8:
                    this.animationType = TYPE_LEFT_FADE;
                    break;
                case 9:
                    this.animationType = TYPE_RIGHT_FADE;
                    break;
                case 10:
                    this.animationType = TYPE_TOP_FADE;
                    break;
                case 11:
                    this.animationType = TYPE_BOTTOM_FADE;
                    break;
                // The mapping is not a plain offset: enter value 14 maps to TYPE_ROTATE_FLY, 0xD,
                // while 15 maps to TYPE_ROTATE_UP, 0xC.
                case 14:
                    this.animationType = TYPE_ROTATE_FLY;
                    break;
                case 15:
                    this.animationType = TYPE_ROTATE_UP;
                    break;
                case 16:
                    this.animationType = TYPE_SWING_TAIL_1;
                    break;
                case 19:
                    this.animationType = TYPE_TURN_CARD;
                    break;
                case 21:
                    this.animationType = TYPE_THROW;
                    break;
                case 22:
                    this.animationType = TYPE_FIRE;
                    break;
                case 27:
                    this.animationType = TYPE_WRITER_1;
                    break;
                case 28:
                    this.animationType = TYPE_WRITER_2;
                    break;
                case 29:
                    this.animationType = TYPE_WRITER_3;
                    break;
                case 30:
                    this.animationType = TYPE_COLLAPSE;
                    break;
                // Unlisted enter values such as 12, 13, 17 or 18 leave animationType at TYPE_NON,
                // yet speed is still set from the enter time.
                default:
                    break;
            }
            this.speed =  animateParam.getTimeEnter();
        }else if(animateParam.getAniTypeRepeate() != 0){
            /*** 字幕循环动画*/
            switch (animateParam.getAniTypeRepeate()){
                case 0:
                    this.animationType = TYPE_NON;
                    break;
                case 1:
                    this.animationType = TYPE_JUMP_UP;
                    break;
                case 2:
                    this.animationType = TYPE_SWING;
                    break;
                case 3:
                    this.animationType = TYPE_FREQUENCY_MOVE;
                    break;
                case 4:
                    this.animationType = TYPE_ROTATE_FORWARD;
                    break;
                case 5:
                    this.animationType = TYPE_ROTATE_BACKWARD;
                    break;
                case 6:
                    this.animationType = TYPE_ROTATE_Y;
                    break;
                case 7:
                    this.animationType = TYPE_ROTATE_X;
                    break;
                case 8:
                    this.animationType = TYPE_HEART;
                    break;
                case 9:
                    this.animationType = TYPE_PENDULUM;
                    break;
                case 10:
                    this.animationType = TYPE_FLICKER;
                    break;
                case 11:
                    this.animationType = TYPE_FLEX;
                    break;
                case 12:
                    this.animationType = TYPE_CIRCLE;
                    break;
                case 13:
                    this.animationType = TYPE_ROLLING;
                    break;
                case 16:
                    this.animationType = TYPE_SHUFFLE;
                    break;
                case 17:
                    this.animationType = TYPE_DELIVERY;
                    break;
                case 18:
                    this.animationType = TYPE_STAND_UP;
                    break;
                case 19:
                    this.animationType = TYPE_BIG_MIRROR;
                    break;
                case 20:
                    this.animationType = TYPE_REVERSE;
                    break;
                case 21:
                    this.animationType = TYPE_SHAKE;
                    break;
                // Unlisted repeat values such as 14 or 15 leave animationType at 0, while speed
                // still takes the repeat time.
                default:
                    break;
            }
            this.speed =  animateParam.getTimeRepeate();
        }
        // Paths are added in the order 1, 2, 3 and nulls are skipped, so positions shift: if only
        // paths 2 and 3 are set, they land at indices 0 and 1.
        List<String> txtMaskImgPaths = new ArrayList<>();
        if (animateParam.getTxtMaskImgPath_1() != null) {
            txtMaskImgPaths.add(animateParam.getTxtMaskImgPath_1());
        }
        if (animateParam.getTxtMaskImgPath_2() != null) {
            txtMaskImgPaths.add(animateParam.getTxtMaskImgPath_2());
        }
        if (animateParam.getTxtMaskImgPath_3() != null) {
            txtMaskImgPaths.add(animateParam.getTxtMaskImgPath_3());
        }
        // Always created, even with an empty path list, so dazzleColorAnimation is non-null after
        // construction.
        dazzleColorAnimation = new DazzleColorAnimation(animateParam.getTxtMaskColorsId(), animateParam.getTxtMaskShaderMode(), txtMaskImgPaths);
    }
}
