/*
 * Converts a title's animation settings between the editor's AnimateParam and a serializable draft
 * record. The constructor reads AnimateParam's entrance or loop animation code and maps it onto
 * this class's own TYPE_* numbering. It divides the matching time by 3 into speed and copies
 * optional dazzle-color mask and dynamic-background data. loadAnimationParam runs the other way
 * onto a caller's AnimateParam: it maps TYPE_* back to an entrance or loop code, multiplies speed
 * by 3, and unzips the background archive to rebuild its frame path list. Both switches must be
 * changed together whenever a type is added or renumbered.
 */
package com.syriRa.VCore.entity.draft.music_template;

import android.text.TextUtils;

import com.syriRa.VCore.view.textScene.AnimateParam;
import com.syrira.common.tools.ZipUtils;
import com.syrira.common.utils.util.FileUtils2;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Instances can be written with Java serialization, and animationType stores the raw TYPE_* int,
 * so changing a constant's number changes what an already-saved record means.
 */
public class TitleAnimation implements Serializable {

    /**
     * 动画分为2大类：
     * <p>
     * 1、入场动画
     * <p>
     * 2、循环动画
     */
    public static final int TYPE_NON = 0;

    /**
     * The TYPE_* numbers differ from AnimateParam's codes; for example TYPE_WRITER_1 is 16 while
     * its entrance code is 27. In loadAnimationParam, values 1 to 21 are written back as entrance
     * codes and 22 to 40 as loop codes.
     */
    public static final int TYPE_ALPHA_OUT = 1;   //淡入淡出
    public static final int TYPE_SCALE_BIG = 2;   //放大
    public static final int TYPE_SCALE_SMALL = 3;   //缩小
    public static final int TYPE_LEFT_OUT = 4;    //左侧飞出
    public static final int TYPE_RIGHT_OUT = 5;   //右侧飞出
    public static final int TYPE_TOP_OUT = 6;     //头顶飞出
    public static final int TYPE_BOTTOM_OUT = 7;  //底部飞出
    public static final int TYPE_LEFT_FADE = 8;   //左边部分飞出

    public static final int TYPE_RIGHT_FADE = 9;   //右边部分飞出
    public static final int TYPE_TOP_FADE = 10;   //顶部部分飞出
    public static final int TYPE_BOTTOM_FADE = 11;//底部部分飞出
    public static final int TYPE_ROTATE_UP = 12;  //旋转对飞进
    public static final int TYPE_ROTATE_FLY = 13;  //旋转飞进
    public static final int TYPE_SWING_TAIL_1 = 14;//甩尾1
    public static final int TYPE_TURN_CARD = 15; //翻牌
    public static final int TYPE_WRITER_1 = 16;    //敲打字

    public static final int TYPE_WRITER_2 = 17;    //集中出现
    public static final int TYPE_WRITER_3 = 18;     //弹簧飞
    public static final int TYPE_THROW = 19;      //抛出
    public static final int TYPE_FIRE = 20;      //起火
    public static final int TYPE_COLLAPSE = 21;   //塌陷
    public static final int TYPE_SHUFFLE = 22;    //置乱
    public static final int TYPE_REVERSE = 23;    //颠倒
    public static final int TYPE_SHAKE = 24;      //抖动

    public static final int TYPE_BIG_MIRROR = 25;  //大镜
    /**
     * TYPE_DELIVERY is 27 and TYPE_STAND_UP is 26 even though they are declared in the opposite
     * order; only the values are stored, so the order of declaration carries no meaning.
     */
    public static final int TYPE_DELIVERY = 27;    //投递
    public static final int TYPE_STAND_UP = 26;    //起立
    public static final int TYPE_CIRCLE = 28;      //画圆
    public static final int TYPE_FLEX = 29;       //摆动
    public static final int TYPE_ROLLING = 30;    //滚动
    public static final int TYPE_JUMP_UP = 31;    //跳动
    public static final int TYPE_SWING = 32;      //摇摆

    public static final int TYPE_FREQUENCY_MOVE = 33; //频率
    public static final int TYPE_ROTATE_FORWARD = 34; //正向旋转
    public static final int TYPE_ROTATE_BACKWARD = 35;//反向旋转
    public static final int TYPE_ROTATE_Y = 36;   //翻转y
    public static final int TYPE_ROTATE_X = 37;   //翻转x
    public static final int TYPE_HEART = 38;     //心动
    public static final int TYPE_PENDULUM = 39;  //齿轮
    public static final int TYPE_FLICKER = 40;    //闪烁1

    //动画显示类型
    public int displayTimeType;
    //动画显示时长
    public double displayDuration;
    //动画播放动画类型
    public int animationType;
    //动画时长
    public double speed;
    
    /**
     * Built only when AnimateParam supplies a non-empty mask image list; otherwise it stays null
     * and loadAnimationParam skips the mask step.
     */
    public DazzleColorAnimation dazzleColorAnimation;     //动感色彩动画
    /**
     * Built only when the dynamic background URL is non-empty; loadAnimationParam treats its
     * localContentImg as a zip archive to unpack.
     */
    public DazzleBackgroundAnimation dynamicBackAnimation;   //动感背景动画

    /**
     * Title order and duration are copied unconditionally before the animation is chosen. A code
     * with no case in the chosen switch leaves animationType at its default 0, which equals
     * TYPE_NON. If both codes are 0, speed also stays 0.
     */
    public TitleAnimation(AnimateParam titleAnimation) {
        displayTimeType = titleAnimation.getTitleOrder();
        displayDuration = titleAnimation.getTitleDuring();
        // The entrance code wins whenever it is non-zero, and in that case the loop code and loop
        // time are ignored entirely.
        if (titleAnimation.getAniTypeEnter() != 0) {
            switch (titleAnimation.getAniTypeEnter()) {
                case 0:
                    //无动画
                    animationType = TYPE_NON;
                    break;
                case 1:
                    //淡入淡出
                    animationType = TYPE_ALPHA_OUT;
                    break;
                case 2:
                    //放大入场
                    animationType = TYPE_SCALE_BIG;
                    break;
                case 3:
                    //缩小入场
                    animationType = TYPE_SCALE_SMALL;
                    break;
                case 4:
                    //左侧飞出
                    animationType = TYPE_LEFT_OUT;
                    break;
                case 5:
                    //右侧飞出
                    animationType = TYPE_RIGHT_OUT;
                    break;
                case 6:
                    //头顶上方飞出
                    animationType = TYPE_TOP_OUT;
                    break;
                case 7:
                    //底部飞出
                    animationType = TYPE_BOTTOM_OUT;
                    break;
                case 8:
                    //左侧飞进
                    animationType = TYPE_LEFT_FADE;
                    break;
                case 9:
                    //右侧飞进
                    animationType = TYPE_RIGHT_FADE;
                    break;
                case 10:
                    //头顶上方飞进
                    animationType = TYPE_TOP_FADE;
                    break;
                case 11:
                    //底部飞进
                    animationType = TYPE_BOTTOM_FADE;
                    break;
                // Entrance code 14 maps to TYPE_ROTATE_FLY (13) and 15 to TYPE_ROTATE_UP (12),
                // crossing over relative to their numbers; loadAnimationParam reverses exactly
                // this pairing.
                case 14:
                    //旋转飞进
                    animationType = TYPE_ROTATE_FLY;
                    break;
                case 15:
                    //旋转对飞
                    animationType = TYPE_ROTATE_UP;
                    break;
                case 16:
                    //动感旋转
                    animationType = TYPE_SWING_TAIL_1;
                    break;
                case 19:
                    //翻牌
                    animationType = TYPE_TURN_CARD;
                    break;
                case 21:
                    //抛出
                    animationType = TYPE_THROW;
                    break;
                case 22:
                    //起火
                    animationType = TYPE_FIRE;
                    break;
                // Entrance codes 27 to 29 map onto the three TYPE_WRITER_* values 16 to 18.
                case 27:
                    //打字机
                    animationType = TYPE_WRITER_1;
                    break;
                case 28:
                    //聚集出现
                    animationType = TYPE_WRITER_2;
                    break;
                case 29:
                    //弹簧
                    animationType = TYPE_WRITER_3;
                    break;
                case 30:
                    //塌陷
                    animationType = TYPE_COLLAPSE;
                    break;
            }
            // The entrance time is stored divided by 3; for example a time of 1.5 becomes speed
            // 0.5, and loadAnimationParam multiplies by 3 to restore 1.5.
            speed = (titleAnimation.getTimeEnter()) / 3.0F;
        } else if (titleAnimation.getAniTypeRepeate() != 0) {
            switch (titleAnimation.getAniTypeRepeate()) {
                case 0:
                    //无
                    animationType = TYPE_NON;
                    break;
                case 1:
                    //跳动镜动
                    animationType = TYPE_JUMP_UP;
                    break;
                case 2:
                    //摇摆镜
                    animationType = TYPE_SWING;
                    break;
                case 3:
                    //频率镜动
                    animationType = TYPE_FREQUENCY_MOVE;
                    break;
                case 4:
                    //正番镜动
                    animationType = TYPE_ROTATE_FORWARD;
                    break;
                case 5:
                    //倒番镜动
                    animationType = TYPE_ROTATE_BACKWARD;
                    break;
                case 6:
                    //翻转Y轴镜动
                    animationType = TYPE_ROTATE_Y;
                    break;
                case 7:
                    //翻转X轴镜动
                    animationType = TYPE_ROTATE_X;
                    break;
                case 8:
                    //心动镜动
                    animationType = TYPE_HEART;
                    break;
                case 9:
                    //齿轮镜动
                    animationType = TYPE_PENDULUM;
                    break;
                case 10:
                    //闪烁镜动
                    animationType = TYPE_FLICKER;
                    break;
                case 11:
                    //弹动
                    animationType = TYPE_FLEX;
                    break;
                case 12:
                    //泳圈
                    animationType = TYPE_CIRCLE;
                    break;
                case 13:
                    //滚动
                    animationType = TYPE_ROLLING;
                    break;
                // Loop codes 14 and 15 have no case, so they leave animationType as TYPE_NON while
                // speed is still set from the loop time.
                case 16:
                    //置乱镜动
                    animationType = TYPE_SHUFFLE;
                    break;
                case 17:
                    //投递镜动
                    animationType = TYPE_DELIVERY;
                    break;
                case 18:
                    //站立镜动
                    animationType = TYPE_STAND_UP;
                    break;
                case 19:
                    //大镜
                    animationType = TYPE_BIG_MIRROR;
                    break;
                case 20:
                    //倒转镜动
                    animationType = TYPE_REVERSE;
                    break;
                // Loop code 21 maps to TYPE_SHAKE, and loadAnimationParam writes TYPE_SHAKE back
                // as loop code 21.
                case 21:
                    animationType = TYPE_SHAKE;
                    break;
            }
            // Uses the same divide-by-3 scaling as the entrance branch, applied here to the loop
            // time.
            speed = (titleAnimation.getTimeRepeate()) / 3.0F;
        }

        // The colors id and shader mode are passed to DazzleColorAnimation only together with a
        // non-null, non-empty image list; without images they are not kept.
        List<String> txtMaskImgUrl = titleAnimation.getTxtMaskImgUrl();
        if (txtMaskImgUrl != null && !txtMaskImgUrl.isEmpty()) {
            dazzleColorAnimation = new DazzleColorAnimation(titleAnimation.getTxtMaskColorsId(), titleAnimation.getTxtMaskShaderMode(), txtMaskImgUrl);
        }

        // TextUtils.isEmpty treats both null and an empty string as absent, so no background
        // object is created in either case.
        String txtDynamicBgUrl = titleAnimation.getTxtDynamicBgUrl();
        if (!TextUtils.isEmpty(txtDynamicBgUrl)) {
            dynamicBackAnimation = new DazzleBackgroundAnimation(txtDynamicBgUrl);
        }
    }

    /**
     * 把旧数据填充到新数据源中
     *
     * @param titleAnimation
     */
    public void loadAnimationParam(AnimateParam titleAnimation) {
        // Writes onto the caller's AnimateParam in place; the duration is narrowed from double to
        // float on the way back.
        titleAnimation.setTitleOrder(displayTimeType);
        titleAnimation.setTitleDuring((float) displayDuration);
        //aniType 0：入场动画；1：循环动画
        switch (animationType) {
            // TYPE_NON writes no animation code, so the target keeps whatever aniType and entrance
            // or loop code it already held. An int matching no case behaves the same way. Every
            // other case sets exactly one of the entrance or loop codes plus aniType, and leaves
            // the other code untouched.
            case TYPE_NON:
                //无动画
                break;
            // Entrance types set the entrance code and aniType 0, with each code being the inverse
            // of the constructor's entrance switch.
            case TYPE_ALPHA_OUT:
                //标题淡入淡出
                titleAnimation.setAniTypeEnter(1);
                titleAnimation.setAniType(0);
                break;
            case TYPE_SCALE_BIG:
                //标题放大
                titleAnimation.setAniTypeEnter(2);
                titleAnimation.setAniType(0);
                break;
            case TYPE_SCALE_SMALL:
                //标题缩小
                titleAnimation.setAniTypeEnter(3);
                titleAnimation.setAniType(0);
                break;
            case TYPE_LEFT_OUT:
                //标题左侧飞出
                titleAnimation.setAniTypeEnter(4);
                titleAnimation.setAniType(0);
                break;
            case TYPE_RIGHT_OUT:
                //标题右侧飞出
                titleAnimation.setAniTypeEnter(5);
                titleAnimation.setAniType(0);
                break;
            case TYPE_TOP_OUT:
                //标题上方飞出
                titleAnimation.setAniTypeEnter(6);
                titleAnimation.setAniType(0);
                break;
            case TYPE_BOTTOM_OUT:
                //标题底部飞出
                titleAnimation.setAniTypeEnter(7);
                titleAnimation.setAniType(0);
                break;
            case TYPE_LEFT_FADE:
                //标题左侧飞入
                titleAnimation.setAniTypeEnter(8);
                titleAnimation.setAniType(0);
                break;
            case TYPE_RIGHT_FADE:
                //标题右侧飞入
                titleAnimation.setAniTypeEnter(9);
                titleAnimation.setAniType(0);
                break;
            case TYPE_TOP_FADE:
                //标题顶部飞入
                titleAnimation.setAniTypeEnter(10);
                titleAnimation.setAniType(0);
                break;
            case TYPE_BOTTOM_FADE:
                //标题底部飞入
                titleAnimation.setAniTypeEnter(11);
                titleAnimation.setAniType(0);
                break;
            case TYPE_ROTATE_FLY:
                //标题飞速旋转
                titleAnimation.setAniTypeEnter(14);
                titleAnimation.setAniType(0);
                break;
            case TYPE_ROTATE_UP:
                //旋转对飞
                titleAnimation.setAniTypeEnter(15);
                titleAnimation.setAniType(0);
                break;
            case TYPE_SWING_TAIL_1:
                //动感旋转
                titleAnimation.setAniTypeEnter(16);
                titleAnimation.setAniType(0);
                break;
            case TYPE_TURN_CARD:
                //翻牌
                titleAnimation.setAniTypeEnter(19);
                titleAnimation.setAniType(0);
                break;
            case TYPE_WRITER_1:
                //打字机
                titleAnimation.setAniTypeEnter(27);
                titleAnimation.setAniType(0);
                break;
            case TYPE_WRITER_2:
                //聚集出现
                titleAnimation.setAniTypeEnter(28);
                titleAnimation.setAniType(0);
                break;
            case TYPE_WRITER_3:
                //弹簧
                titleAnimation.setAniTypeEnter(29);
                titleAnimation.setAniType(0);
                break;
            case TYPE_COLLAPSE:
                //塌陷
                titleAnimation.setAniTypeEnter(30);
                titleAnimation.setAniType(0);
                break;
            // TYPE_FIRE and TYPE_THROW go back to entrance codes 22 and 21, the same pairing the
            // constructor reads.
            case TYPE_FIRE:
                //起火
                titleAnimation.setAniTypeEnter(22);
                titleAnimation.setAniType(0);
                break;
            case TYPE_THROW:
                //抛出
                titleAnimation.setAniTypeEnter(21);
                titleAnimation.setAniType(0);
                break;


            ///循环动画
            case TYPE_SHUFFLE:
                //置乱镜动
                titleAnimation.setAniTypeRepeate(16);
                // Loop types set the loop code and aniType 1; for example TYPE_SHUFFLE (22) goes
                // back to loop code 16.
                titleAnimation.setAniType(1);
                break;
            case TYPE_REVERSE:
                //倒转镜动
                titleAnimation.setAniTypeRepeate(20);
                titleAnimation.setAniType(1);
                break;
            case TYPE_SHAKE:
                //晃动
                titleAnimation.setAniTypeRepeate(21);
                titleAnimation.setAniType(1);
                break;
            case TYPE_BIG_MIRROR:
                //大镜
                titleAnimation.setAniTypeRepeate(19);
                titleAnimation.setAniType(1);
                break;
            case TYPE_STAND_UP:
                //站立
                titleAnimation.setAniTypeRepeate(18);
                titleAnimation.setAniType(1);
                break;
            case TYPE_DELIVERY:
                //投递
                titleAnimation.setAniTypeRepeate(17);
                titleAnimation.setAniType(1);
                break;
            case TYPE_CIRCLE:
                //泳圈
                titleAnimation.setAniTypeRepeate(12);
                titleAnimation.setAniType(1);
                break;
            case TYPE_FLEX:
                //弹动
                titleAnimation.setAniTypeRepeate(11);
                titleAnimation.setAniType(1);
                break;
            case TYPE_ROLLING:
                //滚动
                titleAnimation.setAniTypeRepeate(13);
                titleAnimation.setAniType(1);
                break;
            case TYPE_JUMP_UP:
                //跳动
                titleAnimation.setAniTypeRepeate(1);
                titleAnimation.setAniType(1);
                break;
            case TYPE_SWING:
                //摇摆
                titleAnimation.setAniTypeRepeate(2);
                titleAnimation.setAniType(1);
                break;
            case TYPE_FREQUENCY_MOVE:
                //频率
                titleAnimation.setAniTypeRepeate(3);
                titleAnimation.setAniType(1);
                break;
            case TYPE_ROTATE_FORWARD:
                //正翻
                titleAnimation.setAniTypeRepeate(4);
                titleAnimation.setAniType(1);
                break;
            case TYPE_ROTATE_BACKWARD:
                //倒翻
                titleAnimation.setAniTypeRepeate(5);
                titleAnimation.setAniType(1);
                break;
            case TYPE_ROTATE_Y:
                //翻转y
                titleAnimation.setAniTypeRepeate(6);
                titleAnimation.setAniType(1);
                break;
            case TYPE_ROTATE_X:
                //翻转x
                titleAnimation.setAniTypeRepeate(7);
                titleAnimation.setAniType(1);
                break;
            case TYPE_HEART:
                //心动
                titleAnimation.setAniTypeRepeate(8);
                titleAnimation.setAniType(1);
                break;
            case TYPE_PENDULUM:
                //齿轮
                titleAnimation.setAniTypeRepeate(9);
                titleAnimation.setAniType(1);
                break;
            case TYPE_FLICKER:
                //闪烁
                titleAnimation.setAniTypeRepeate(10);
                titleAnimation.setAniType(1);
                break;
        }
        // Both times receive speed times 3 whichever family was chosen, so a speed of 0.5 writes
        // 1.5 into the entrance and loop times alike.
        titleAnimation.setTimeEnter((float) speed * 3);
        titleAnimation.setTimeRepeate((float) speed * 3);

        // Only the first three image paths are passed on; entries past the third are dropped and
        // missing ones become null, so a two-item list yields path1, path2 and null.
        if (dazzleColorAnimation != null) {
            String resPath1 = null;
            String resPath2 = null;
            String resPath3 = null;
            if (dazzleColorAnimation.contentImgArray != null) {
                if (dazzleColorAnimation.contentImgArray.size() > 0) {
                    resPath1 = dazzleColorAnimation.contentImgArray.get(0);
                }
                if (dazzleColorAnimation.contentImgArray.size() > 1) {
                    resPath2 = dazzleColorAnimation.contentImgArray.get(1);
                }
                if (dazzleColorAnimation.contentImgArray.size() > 2) {
                    resPath3 = dazzleColorAnimation.contentImgArray.get(2);
                }
            }
            // With a null image list, all three paths are null, but the mask type and colors id
            // are still applied.
            titleAnimation.setMaskTxtParams(dazzleColorAnimation.type, resPath1, resPath2, resPath3);
            titleAnimation.setTxtMaskColorsId(dazzleColorAnimation.id);
        }

        if (dynamicBackAnimation != null) {
            // The archive is unpacked into a new directory beside it, named after the current time
            // in milliseconds, so each call extracts into a different folder.
            File localFile = new File(dynamicBackAnimation.localContentImg);
            File templateFilter = new File(localFile.getParent(), Long.toString(System.currentTimeMillis()));
            String path = templateFilter.getAbsolutePath();
            // When unzipping reports failure, neither the frame path list nor the URL is written,
            // so the target keeps its previous background values.
            if (ZipUtils.unzipFile(dynamicBackAnimation.localContentImg, path)) {
                File file = new File(path);
                ArrayList<String> pathList = new ArrayList<>();
                // Frame order follows FileUtils2.orderByName, and each name is joined to the
                // extraction directory with a slash to form a full path.
                List<String> nameList = FileUtils2.orderByName(path);
                // If the directory is missing after unzipping, an empty list is still written
                // along with the URL.
                if (file.exists()) {
                    for (int j = 0; j < nameList.size(); j++) {
                        pathList.add(path + "/" + nameList.get(j));
                    }
                }
                titleAnimation.setTxtDynamicBgPathList(pathList);
                titleAnimation.setTxtDynamicBgUrl(dynamicBackAnimation.contentImg);
            }
        }
    }

}
