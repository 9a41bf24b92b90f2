/*
 * Converts the subtitle style held by the AVFileEditor singleton into a serializable set of
 * animation settings, and back again. The constructor reads getSubtitleStyle() and translates its
 * internal animation codes into the uniform numbers declared below (ANIM_WORD_*,
 * ANIM_TRANSITION_*, LOOP_ANIM_*). It also rescales the note, indicator-light and line-spacing
 * values. inflaterAnimation reverses each step, writes into the style fetched again from the
 * singleton and stores it with setSubtitleStyle. Both directions share the convert* tables, so a
 * code missing from them maps to 0 and is lost on a round trip. In inflaterAnimation later steps
 * overwrite earlier ones, so their order decides the final animation fields.
 */
package com.syriRa.VCore.activity.edit.edit_video_story.bean;

import android.text.TextUtils;

import com.android.anima.model.ShotTxtAppStyle;
import com.syriRa.VCore.activity.edit.core.AVFileEditor;
import com.syriRa.VCore.core.DirectoryManager;
import com.syriRa.VCore.entity.KtvThemeItem;
import com.syriRa.VCore.entity.draft.music_template.DazzleColorAnimation;
import com.syrira.common.tools.ZipUtils;
import com.syrira.common.utils.util.FileUtils2;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SubTitleAnimation implements Serializable {

    /**
     * Uniform word-animation numbers. convertUniformToWordAnim maps most of them to internal codes
     * in 121..156. Numbers 8, 9, 11 to 14, 31 and 32 have no entry, so they convert to 0.
     */
    public static final int ANIM_WORD_1 = 1;
    public static final int ANIM_WORD_2 = 2;
    public static final int ANIM_WORD_3 = 3;
    public static final int ANIM_WORD_4 = 4;
    public static final int ANIM_WORD_5 = 5;
    public static final int ANIM_WORD_6 = 6;
    public static final int ANIM_WORD_7 = 7;
    public static final int ANIM_WORD_8 = 8;
    public static final int ANIM_WORD_9 = 9;
    public static final int ANIM_WORD_10 = 10;
    public static final int ANIM_WORD_11 = 11;
    public static final int ANIM_WORD_12 = 12;
    public static final int ANIM_WORD_13 = 13;
    public static final int ANIM_WORD_14 = 14;
    public static final int ANIM_WORD_15 = 15;
    public static final int ANIM_WORD_16 = 16;
    public static final int ANIM_WORD_17 = 17;
    public static final int ANIM_WORD_18 = 18;
    public static final int ANIM_WORD_19 = 19;
    public static final int ANIM_WORD_20 = 20;
    public static final int ANIM_WORD_21 = 21;
    public static final int ANIM_WORD_22 = 22;
    public static final int ANIM_WORD_23 = 23;
    public static final int ANIM_WORD_24 = 24;
    public static final int ANIM_WORD_25 = 25;
    public static final int ANIM_WORD_26 = 26;
    public static final int ANIM_WORD_27 = 27;
    public static final int ANIM_WORD_28 = 28;
    public static final int ANIM_WORD_29 = 29;
    public static final int ANIM_WORD_30 = 30;
    public static final int ANIM_WORD_31 = 31;
    public static final int ANIM_WORD_32 = 32;
    public static final int ANIM_WORD_33 = 33;
    public static final int ANIM_WORD_34 = 34;
    public static final int ANIM_WORD_35 = 35;
    public static final int ANIM_WORD_36 = 36;
    public static final int ANIM_WORD_37 = 37;
    public static final int ANIM_WORD_38 = 38;
    /**
     * Uniform transition numbers 1..16, which the convert methods pair with internal transition
     * codes 4..19; for example, ANIM_TRANSITION_1 pairs with 19.
     */
    public static final int ANIM_TRANSITION_1 = 1;
    public static final int ANIM_TRANSITION_2 = 2;
    public static final int ANIM_TRANSITION_3 = 3;
    public static final int ANIM_TRANSITION_4 = 4;
    public static final int ANIM_TRANSITION_5 = 5;
    public static final int ANIM_TRANSITION_6 = 6;
    public static final int ANIM_TRANSITION_7 = 7;
    public static final int ANIM_TRANSITION_8 = 8;
    public static final int ANIM_TRANSITION_9 = 9;
    public static final int ANIM_TRANSITION_10 = 10;
    public static final int ANIM_TRANSITION_11 = 11;
    public static final int ANIM_TRANSITION_12 = 12;
    public static final int ANIM_TRANSITION_13 = 13;
    public static final int ANIM_TRANSITION_14 = 14;
    public static final int ANIM_TRANSITION_15 = 15;
    public static final int ANIM_TRANSITION_16 = 16;
    /**
     * Uniform loop numbers, paired with internal looper codes 201..206; for example, LOOP_ANIM_1
     * pairs with 206 and LOOP_ANIM_2 with 204.
     */
    public static final int LOOP_ANIM_1 = 1;
    public static final int LOOP_ANIM_2 = 2;
    public static final int LOOP_ANIM_3 = 3;
    public static final int LOOP_ANIM_4 = 4;
    public static final int LOOP_ANIM_5 = 5;
    public static final int LOOP_ANIM_6 = 6;
    /**
     * Values of verticalAlignment. The constructor reads them from the style's vertical-align
     * strings "1", "2" and "3", and inflaterAnimation writes the same strings back.
     */
    public static final int VERTICAL_CENTER = 0;
    public static final int VERTICAL_TOP = 1;
    public static final int VERTICAL_BOTTOM = 2;

    /**
     * 逐字特效
     */
    public int verbatimAniType;
    /**
     * 转场特效
     */
    public int transitionType;
    /**
     * 循环特效
     */
    public int loopAniType;

    /**
     * True when the style's internal word animation is 2. That code is not in
     * convertWordAnimToUniform, so this flag is what carries it across; inflaterAnimation sets
     * txtAniStyle back to 2 from it.
     */
    public boolean isEnableKTV;
    public int lightCount;

    /**
     * Indicator icon width rescaled so that 0.025 maps to 0 and each further 0.05 adds 1; for
     * example, zsdIconWidth 0.075 gives 1.0.
     */
    public double lightWidth;
    /**
     * Same rescaling for spacing: 0.0125 maps to 0 and each further 0.025 adds 1, so 0.0375 gives
     * 1.0.
     */
    public double lightSpace;
    public String lightId;
    public String lightImage;
    /**
     * The constructor does not set this. inflaterAnimation copies it into zhiShiDengPath, so it
     * stays null unless assigned elsewhere.
     */
    public String lightLocalImage;

    public boolean isEnableLight;

    /**
     * 手写特效
     */
    public HandAnimation hand;

    /**
     * 鸟儿飞
     */
    public WingAnimation fly;

    /**
     * 单词移动
     */
    public MovementAnimation movement;

    /////////////////音符
    public float pulseIconWid;
    public boolean isEnableSmear;
    /**
     * True when txtAniStyle is 3, another code outside the word table. inflaterAnimation restores
     * 3 only when the converted word animation is 0.
     */
    public boolean isEnablePulse;

    public String pushdownImagePath;
    public String pushdownColor;
    public String noteSelectedId;
    public float textDownValue;
    public float noteJumpValue;
    /**
     * Tail count kept as a float; inflaterAnimation truncates it with an int cast.
     */
    public float noteNumValue;
    /**
     * Tail interval times 10, so 0.3 becomes 3.0; it is divided by 10 on the way back.
     */
    public float noteRangeValue;
    /**
     * Index 0..4 standing for rotate speeds 2, 4, 5, 8 and 10.
     */
    public int noteSpeetType;
    public boolean noteCanRotate;

    /////////KTV卡拉OK歌词
    public boolean isKTVZoom;
    /**
     * KTV mask colour and mask border colour, copied from ktvMaskColor and ktvMaskBorderColor.
     */
    public String transitonColor;
    public String transitonStrokeColor;
    public String fontColor;
    public String strokeColor;
    /**
     * True for showLineMode 1, which is also the mode scroll mode writes back.
     */
    public boolean isSingleLine;
    /**
     * Copy of the KtvThemeItem passed to the constructor, or null when none was passed; getKtvItem
     * rebuilds an item from it.
     */
    public KtvTemplate ktvTemplate;

    /////////多行模式
    public boolean isDoubleLine;
    /**
     * Two-row line spacing and side margin are stored as doubles and cast back to float in
     * inflaterAnimation.
     */
    public double topValue;
    public double leftValue;

    ////////滚动模式
    public boolean isScrollLine;//滚动模式
    public boolean isScrollContinuous;//保持滚动连贯
    /**
     * Copied whatever the line mode; isScrollLine additionally requires more than one line.
     */
    public int scrollLineNum;
    public double scrollLineSpace;
    public double continuousDuration;//滚动连贯持续时间

    //////////竖版歌词
    public boolean isVerticalLine;//竖版歌词
    public int verticalLineNum;//竖版行数
    /**
     * getLineSpaceAdd() scaled by 2/500, so 250 becomes 1.0; inflaterAnimation multiplies by 500/2
     * to undo it.
     */
    public double verticalLineSpace;
    public int verticalAlignment;//对齐方式


    /**
     * Set in the constructor from txtMaskColorsIndex > 0.
     */
    public boolean isDazzleColorAnimation;
    /**
     * 动态颜色规则
     */
    public DazzleColorAnimation dazzleColorAnimation;

    /**
     * Handwriting settings: pen anchor as ints and three image URLs. This is an inner (non-static)
     * class, so each instance needs an enclosing SubTitleAnimation, which the constructor
     * supplies.
     */
    public class HandAnimation {
        public int anchorX;
        public int anchorY;
        public String effectId;
        public String penImgUrl;
        public String preImgUrl;
        public String pointImgUrl;

        public HandAnimation(int x, int y, int id, String effectId, String penImg, String preImg, String pointImg, String audioPath) {
            this.anchorX = x;
            this.anchorY = y;
            this.effectId = effectId;
            this.penImgUrl = penImg;
            this.preImgUrl = preImg;
            this.pointImgUrl = pointImg;
        }
    }

    /**
     * Bird-flight asset reference. Its id and content image are later used by unzipWing to locate
     * "wing_<id>.zip".
     */
    public static class WingAnimation {
        public String wingId;
        public String wingContentImage;

        /**
         * Maps internal word codes 145, 146 and 147 to 1, 2 and 3, and anything else to 0; the
         * constructor creates fly only for a nonzero result. Of these, only 145 also appears in
         * the word table, as ANIM_WORD_7.
         */
        public static int wingTypeFromAnim(int animType) {
            switch (animType) {
                case 145:
                    return 1;
                case 146:
                    return 2;
                case 147:
                    return 3;
            }
            return 0;
        }

        public WingAnimation(int wingType, String id, String pre) {
            this.wingId = id;
            this.wingContentImage = pre;
        }
    }

    /**
     * Moving-object asset reference; unzipWing uses it with the "car" prefix.
     */
    public static class MovementAnimation {
        public String movementId;
        public String movementContentImage;

        /**
         * Maps 149, 150 and 151 to 1, 2 and 3, and anything else to 0; 151 is also ANIM_WORD_4 in
         * the word table.
         */
        public static int movementTypeFromAnim(int animType) {
            switch (animType) {
                case 149:
                    return 1;
                case 150:
                    return 2;
                case 151:
                    return 3;
            }
            return 0;
        }

        public MovementAnimation(int type, String id, String pre) {
            this.movementId = id;
            this.movementContentImage = pre;
        }
    }

    /**
     * Mirrors the KtvThemeItem fields, with stroke width kept as a string.
     */
    public class KtvTemplate {
        public String id;
        public String pre_img;
        public String mask_img;
        public String mask_color;
        public String name;
        public String strokeWidth;
    }

    /**
     * Builds a new KtvThemeItem from ktvTemplate, copying each field as the constructor stored it,
     * or returns null when no template was stored.
     */
    public KtvThemeItem getKtvItem() {
        KtvThemeItem ktvItem = null;
        if (ktvTemplate != null) {
            ktvItem = new KtvThemeItem();
            ktvItem.name = ktvTemplate.name;
            ktvItem.pre_img = ktvTemplate.pre_img;
            ktvItem.mask_img = ktvTemplate.mask_img;
            ktvItem.mask_color = ktvTemplate.mask_color;
            ktvItem.stroke_width = ktvTemplate.strokeWidth;
            ktvItem.id = ktvTemplate.id;
        }
        return ktvItem;
    }

    /**
     * Snapshots the current subtitle style. ktvItem may be null, which leaves ktvTemplate null.
     * getSubtitleStyle() must return a non-null style, because its fields are read directly.
     */
    public SubTitleAnimation(KtvThemeItem ktvItem) {
        ShotTxtAppStyle subtitleStyle = AVFileEditor.getInstance().getSubtitleStyle();

        // Codes missing from the tables, such as 2 and 3, become 0 here; the KTV and pulse flags
        // below keep those two.
        this.verbatimAniType = convertWordAnimToUniform(subtitleStyle.txtAniStyle);
        this.transitionType = convertTransitionAnimToUniform(subtitleStyle.txtTransStyle);
        this.loopAniType = convertLoopAnimUniform(subtitleStyle.txtLooperStyle);

        // Hand data is kept only when an effect id is set. The anchors are strings in the style
        // and fall back to 0 if they are absent or not integers.
        if (!TextUtils.isEmpty(subtitleStyle.handTxtEffectId)) {
            this.hand = new HandAnimation(parseIntOrDefault(subtitleStyle.handTxtPenAnchorX, 0),
                    parseIntOrDefault(subtitleStyle.handTxtPenAnchorY, 0),
                    1, subtitleStyle.handTxtEffectId,
                    subtitleStyle.handTxtPenImgUrl,
                    subtitleStyle.handTxtPreImgUrl,
                    subtitleStyle.handTxtPointImgUrl,
                    null);
        }

        //鸟巢
        int wingType = WingAnimation.wingTypeFromAnim(subtitleStyle.txtAniStyle);
        // fly exists only for word codes 145..147.
        if(wingType!=0){
            this.fly = new WingAnimation(wingType,subtitleStyle.wingId,subtitleStyle.wingContentImage);
        }

        //车
        int movementType = MovementAnimation.movementTypeFromAnim(subtitleStyle.txtAniStyle);
        // movement takes the style's wingId and wingContentImage, the same fields fly reads.
        if(movementType!=0){
            this.movement = new MovementAnimation(movementType,subtitleStyle.wingId,subtitleStyle.wingContentImage);
        }


        // Converts note icon height to a scale starting at 0: height 60 gives (60 - 20) / 40 =
        // 1.0, and height 20 gives 0.
        this.pulseIconWid = ((float) subtitleStyle.noteImgHeight - 20) / 40;
        this.isEnablePulse = subtitleStyle.txtAniStyle == 3;

        this.isEnableSmear = subtitleStyle.noteTailSwitch;
        this.pushdownImagePath = subtitleStyle.noteImgPath;
        this.pushdownColor = subtitleStyle.noteDownTxtColor;
        this.noteSelectedId = subtitleStyle.noteSelectedId;
        this.textDownValue = subtitleStyle.noteDownTxtScale;
        this.noteJumpValue = subtitleStyle.noteJumpHeight;
        this.noteNumValue = subtitleStyle.noteTailNum;
        // For example, interval 0.5 becomes 5.0.
        this.noteRangeValue = subtitleStyle.noteTailInterval * 10;

        // Speeds 2, 4, 5, 8 and 10 become indexes 0..4. Any other speed, including 0, leaves the
        // field at its default 0, which inflaterAnimation writes back as speed 2.
        switch (subtitleStyle.noteRotateSpeed) {
            case 2:
                this.noteSpeetType = 0;
                break;
            case 4:
                this.noteSpeetType = 1;
                break;
            case 5:
                this.noteSpeetType = 2;
                break;
            case 8:
                this.noteSpeetType = 3;
                break;
            case 10:
                this.noteSpeetType = 4;
                break;
        }

        // Rotation counts as on for any positive speed, independent of the index above.
        this.noteCanRotate = subtitleStyle.noteRotateSpeed > 0;
        this.isEnableLight = subtitleStyle.isZhiShiDengOpen;
        this.lightCount = subtitleStyle.zhiShiDengNum;
        this.lightWidth = (subtitleStyle.zsdIconWidth - 0.025F) / 0.050000004F;
        this.lightSpace = (subtitleStyle.zsdIntervalSpace - 0.0125F) / 0.025000002F;
        this.lightImage = subtitleStyle.lightImageUrl;
        this.isEnableKTV = subtitleStyle.txtAniStyle == 2;
        this.isKTVZoom = subtitleStyle.ktvTimeWordShot;
        this.transitonColor = subtitleStyle.ktvMaskColor;
        this.transitonStrokeColor = subtitleStyle.ktvMaskBorderColor;
        this.fontColor = subtitleStyle.ktvTxtColor;
        this.strokeColor = subtitleStyle.ktvTxtBorderColor;

        // showLineMode 1, 2 and 5 set the single, double and vertical flags. Any other mode sets
        // none of them, and inflaterAnimation then leaves showLineMode unchanged.
        this.isSingleLine = subtitleStyle.showLineMode == 1;
        if (ktvItem != null) {
            this.ktvTemplate = new KtvTemplate();
            this.ktvTemplate.name = ktvItem.name;
            this.ktvTemplate.pre_img = ktvItem.pre_img;
            this.ktvTemplate.mask_img = ktvItem.mask_img;
            this.ktvTemplate.mask_color = ktvItem.mask_color;
            this.ktvTemplate.strokeWidth = ktvItem.stroke_width;
            this.ktvTemplate.id = ktvItem.id;
        }
        this.isDoubleLine = subtitleStyle.showLineMode == 2;
        this.topValue = subtitleStyle.twoRowLineSpace;
        this.leftValue = subtitleStyle.twoRowMarginLeftRight;
        // Scroll mode is single-line mode with more than one roll line, for example mode 1 with
        // rollLineNum 3.
        this.isScrollLine = subtitleStyle.showLineMode == 1 && subtitleStyle.rollLineNum > 1;
        this.isScrollContinuous = subtitleStyle.keepRollUp;
        this.scrollLineNum = subtitleStyle.rollLineNum;
        this.scrollLineSpace = subtitleStyle.rollLineSpace;
        this.continuousDuration = subtitleStyle.rollUpSpeed;
        this.isVerticalLine = subtitleStyle.showLineMode == 5;
        this.verticalLineNum = subtitleStyle.getMaxVerticalLinesInScreen();
        this.verticalLineSpace = subtitleStyle.getLineSpaceAdd() * 2f / 500;
        // Strings other than "1", "2" and "3" leave verticalAlignment at VERTICAL_CENTER. A null
        // string would throw NullPointerException from the string switch.
        switch (subtitleStyle.getVerticalAlign()) {
            case "1":
                this.verticalAlignment = VERTICAL_CENTER;
                break;
            case "2":
                this.verticalAlignment = VERTICAL_TOP;
                break;
            case "3":
                this.verticalAlignment = VERTICAL_BOTTOM;
                break;
        }
        this.isDazzleColorAnimation = subtitleStyle.txtMaskColorsIndex > 0;
        // All three mask URLs are passed, nulls included, with null as the first constructor
        // argument.
        List<String> list = new ArrayList<>();
        list.add(subtitleStyle.txtMaskImgUrl1);
        list.add(subtitleStyle.txtMaskImgUrl2);
        list.add(subtitleStyle.txtMaskImgUrl3);
        this.dazzleColorAnimation = new DazzleColorAnimation(null, subtitleStyle.txtMaskShaderMode, list);

    }

    /**
     * Returns defaultValue for null or non-integer text; for example, "12" gives 12, but "12.5" or
     * "abc" gives defaultValue.
     */
    private int parseIntOrDefault(String value, int defaultValue) {
        if (value != null) {
            try {
                return Integer.parseInt(value);
            } catch (NumberFormatException e) {
                // ignore and return default
            }
        }

        return defaultValue;
    }

    /**
     * Writes these settings into the editor's current subtitle style and stores it. Later steps
     * override earlier ones: the pulse, KTV and unzipWing blocks each rewrite txtAniStyle,
     * txtTransStyle or txtLooperStyle, so moving a block changes the result.
     */
    public void inflaterAnimation() {
        ShotTxtAppStyle subtitleStyle = AVFileEditor.getInstance().getSubtitleStyle();
        subtitleStyle.txtAniStyle = convertUniformToWordAnim(verbatimAniType);
        subtitleStyle.txtTransStyle = convertUniformToTransitionAnim(transitionType);
        subtitleStyle.txtLooperStyle = convertUniformToLoopAnim(loopAniType);

        if(this.fly!=null){
            subtitleStyle.wingId = this.fly.wingId;
            subtitleStyle.wingContentImage = this.fly.wingContentImage;
        }

        if (hand != null) {
            subtitleStyle.handTxtPenAnchorY = Integer.toString(hand.anchorY);
            subtitleStyle.handTxtPenAnchorX = Integer.toString(hand.anchorX);

            subtitleStyle.handTxtEffectId = this.hand.effectId;
            subtitleStyle.handTxtPenImgUrl = this.hand.penImgUrl;
            subtitleStyle.handTxtPreImgUrl = this.hand.preImgUrl;
            subtitleStyle.handTxtPointImgUrl = this.hand.pointImgUrl;
        }

        subtitleStyle.noteSelectedId = this.noteSelectedId;
        // Inverse of the constructor's scale, truncated: 1.0 gives 60, and 0.99 gives (int) 59.6 =
        // 59.
        subtitleStyle.noteImgHeight = (int) (pulseIconWid * 40 + 20);
        // Pulse is restored only when no mapped word animation is set, because code 3 has no
        // uniform number.
        if (subtitleStyle.txtAniStyle == 0 && isEnablePulse) {
            subtitleStyle.txtAniStyle = 3;
        }
        subtitleStyle.noteTailSwitch = this.isEnableSmear;
        subtitleStyle.noteImgPath = this.pushdownImagePath;
        subtitleStyle.noteDownTxtColor = this.pushdownColor;
        subtitleStyle.noteDownTxtScale = this.textDownValue;
        subtitleStyle.noteJumpHeight = this.noteJumpValue;
        subtitleStyle.noteTailNum = (int) this.noteNumValue;
        subtitleStyle.noteTailInterval = this.noteRangeValue / 10;

        // Turns index 0..4 back into speed 2, 4, 5, 8 or 10; other indexes leave noteRotateSpeed
        // as it was.
        switch (noteSpeetType) {
            case 0:
                subtitleStyle.noteRotateSpeed = 2;
                break;
            case 1:
                subtitleStyle.noteRotateSpeed = 4;
                break;
            case 2:
                subtitleStyle.noteRotateSpeed = 5;
                break;
            case 3:
                subtitleStyle.noteRotateSpeed = 8;
                break;
            case 4:
                subtitleStyle.noteRotateSpeed = 10;
                break;
        }

        subtitleStyle.isZhiShiDengOpen = this.isEnableLight;
        subtitleStyle.zhiShiDengNum = this.lightCount;
        // For example, lightWidth 1.0 gives 0.05 + 0.025 = 0.075, and lightSpace 1.0 gives 0.0375,
        // undoing the constructor.
        subtitleStyle.zsdIconWidth = (float) (this.lightWidth * 0.050000004F + 0.025F);
        subtitleStyle.zsdIntervalSpace = (float) (this.lightSpace * 0.025000002F + 0.0125f);
        subtitleStyle.zhiShiDengPath = this.lightLocalImage;

        // KTV overrides any word animation set above, including pulse. Transition and looper are
        // reset to 1 unless the style marks them as mixable with KTV.
        if (isEnableKTV) {
            subtitleStyle.txtAniStyle = 2;

            if (!subtitleStyle.isTxtAniTransMixed) {
                subtitleStyle.txtTransStyle = 1;
            }
            if (!subtitleStyle.isTxtLooperKTVMixed) {
                subtitleStyle.txtLooperStyle = 1;
            }

            subtitleStyle.ktvTimeWordShot = isKTVZoom;
            subtitleStyle.ktvMaskColor = this.transitonColor;
            subtitleStyle.ktvMaskBorderColor = this.transitonStrokeColor;
            subtitleStyle.ktvTxtColor = this.fontColor;
            subtitleStyle.ktvTxtBorderColor = this.strokeColor;

            subtitleStyle.ktvTxtColor = this.fontColor;
            subtitleStyle.ktvTxtBorderColor = this.strokeColor;
        }

        // Single takes priority over double and vertical; with no flag set, showLineMode keeps its
        // current value.
        if (isSingleLine) {
            subtitleStyle.showLineMode = 1;
        } else if (isDoubleLine) {
            subtitleStyle.showLineMode = 2;
        } else if (isVerticalLine) {
            subtitleStyle.showLineMode = 5;
        }

        subtitleStyle.twoRowLineSpace = (float) this.topValue;
        subtitleStyle.twoRowMarginLeftRight = (float) this.leftValue;
        // Scroll mode forces showLineMode 1 even if double or vertical was chosen above, and only
        // then are the roll settings written.
        if (isScrollLine) {
            subtitleStyle.showLineMode = 1;
            subtitleStyle.rollLineNum = isScrollLine ? scrollLineNum : 0;
            subtitleStyle.keepRollUp = isScrollContinuous;
            subtitleStyle.rollLineSpace = (float)scrollLineSpace;
            subtitleStyle.rollUpSpeed = (float) continuousDuration;
        }

        // Vertical settings are written whatever the line mode.
        subtitleStyle.setMaxVerticalLinesInScreen(verticalLineNum);
        subtitleStyle.setLineSpaceAdd((float) (verticalLineSpace * 500 / 2));
        switch (verticalAlignment) {
            case VERTICAL_CENTER:
                subtitleStyle.setVerticalAlign("1");
                break;
            case VERTICAL_TOP:
                subtitleStyle.setVerticalAlign("2");
                break;
            case VERTICAL_BOTTOM:
                subtitleStyle.setVerticalAlign("3");
                break;
        }

        // Only the local image list is used here. When it is present, the shader mode is reset to
        // 0 and up to three images are passed, with missing positions as null; for example, a
        // one-item list gives (img0, null, null).
        if (dazzleColorAnimation != null) {
            List<String> images = dazzleColorAnimation.localContentImgArray;
            if (images != null) {
                subtitleStyle.txtMaskShaderMode = 0;
                subtitleStyle.setMaskTxtParams(
                        dazzleColorAnimation.type,
                        images.isEmpty() ? null : images.get(0),
                        images.size() > 1 ? images.get(1) : null,
                        images.size() > 2 ? images.get(2) : null
                );
            }
        }
        // Movement is unpacked before fly, so when both are present, fly's id, image and path list
        // are the ones left in the style.
        if(this.movement!=null && !TextUtils.isEmpty(this.movement.movementId) && !TextUtils.isEmpty(this.movement.movementContentImage)){
            unzipWing(this.movement.movementId,this.movement.movementContentImage,"car",subtitleStyle);
        }
        if(this.fly !=null && !TextUtils.isEmpty(this.fly.wingId) && !TextUtils.isEmpty(this.fly.wingContentImage)){
            unzipWing(this.fly.wingId,this.fly.wingContentImage,"wing",subtitleStyle);
        }

        // Stores the changed style back in the editor singleton.
        AVFileEditor.getInstance().setSubtitleStyle(subtitleStyle);
    }

    /**
     * Extracts "<subtitle dir>/<names>_<id>.zip" into the folder of the same name without ".zip";
     * for example, names "car" and id "7" give car_7.zip extracted into car_7. Only on success
     * does it list the extracted files in name order as full paths. It then switches the style to
     * this animation, resets transition and looper to 1, clears the note selection and KTV word
     * zoom, and selects KTV theme index 1. On failure the style is left untouched.
     */
    private void unzipWing(String wingId,String wingContentImage,String names,ShotTxtAppStyle subtitleStyle){
        String path = DirectoryManager.getInstance().getSubtitleDir()+"/"+names+"_"+wingId;
        File zipFile = new File(path + ".zip");
        if (ZipUtils.unzipFile(zipFile.getAbsolutePath(), path)) {
            List<String> list = new ArrayList<>();
            for (String imgName : FileUtils2.orderByName(path)) {
                String file = path + File.separator + imgName;
                list.add(file);
            }

            subtitleStyle.wingContentImage = wingContentImage;
            subtitleStyle.wingId = wingId;
            subtitleStyle.wingPathList = list;
            subtitleStyle.txtTransStyle = 1;
            subtitleStyle.txtLooperStyle = 1;
            subtitleStyle.noteSelectedId = null;
            subtitleStyle.noteImgPath = null;
            subtitleStyle.ktvTimeWordShot = false;
            subtitleStyle.ktvThemeSelectedIndex =1;
        }
    }

    /**
     * Converts a uniform word number to its internal code; for example, ANIM_WORD_1 gives 154, and
     * unlisted numbers give 0.
     */
    public int convertUniformToWordAnim(int type) {
        switch (type) {
            case ANIM_WORD_1:
                return 154;
            case ANIM_WORD_2:
                return 153;
            case ANIM_WORD_3:
                return 152;
            case ANIM_WORD_4:
                return 151;
            case ANIM_WORD_5:
                return 141;
            case ANIM_WORD_6:
                return 148;

            case ANIM_WORD_7:
                return 145;
            case ANIM_WORD_10:
                return 140;
            case ANIM_WORD_15:
                return 137;
            case ANIM_WORD_16:
                return 138;
            case ANIM_WORD_17:
                return 135;
            case ANIM_WORD_18:
                return 136;
            case ANIM_WORD_19:
                return 129;
            case ANIM_WORD_20:
                return 132;
            case ANIM_WORD_21:
                return 134;
            case ANIM_WORD_22:
                return 133;
            case ANIM_WORD_23:
                return 126;
            case ANIM_WORD_24:
                return 124;
            case ANIM_WORD_25:
                return 122;
            case ANIM_WORD_26:
                return 123;
            case ANIM_WORD_27:
                return 125;
            case ANIM_WORD_28:
                return 121;
            case ANIM_WORD_29:
                return 127;
            case ANIM_WORD_30:
                return 128;
            case ANIM_WORD_33:
                return 144;
            case ANIM_WORD_34:
                return 156;
            case ANIM_WORD_35:
                return 155;
            case ANIM_WORD_36:
                return 139;
            case ANIM_WORD_37:
                return 142;
            case ANIM_WORD_38:
                return 143;
            default:
                return 0;
        }
    }

    /**
     * Inverse of convertUniformToWordAnim over the same pairs; any other code, for example 2 or
     * 146, gives 0.
     */
    public int convertWordAnimToUniform(int type) {
        switch (type) {
            case 154:
                return ANIM_WORD_1;
            case 153:
                return ANIM_WORD_2;
            case 152:
                return ANIM_WORD_3;
            case 151:
                return ANIM_WORD_4;
            case 141:
                return ANIM_WORD_5;
            case 148:
                return ANIM_WORD_6;

            case 145:
                return ANIM_WORD_7;

            case 140:
                return ANIM_WORD_10;
            case 137:
                return ANIM_WORD_15;
            case 138:
                return ANIM_WORD_16;
            case 135:
                return ANIM_WORD_17;
            case 136:
                return ANIM_WORD_18;
            case 129:
                return ANIM_WORD_19;
            case 132:
                return ANIM_WORD_20;
            case 134:
                return ANIM_WORD_21;
            case 133:
                return ANIM_WORD_22;
            case 126:
                return ANIM_WORD_23;
            case 124:
                return ANIM_WORD_24;
            case 122:
                return ANIM_WORD_25;
            case 123:
                return ANIM_WORD_26;
            case 125:
                return ANIM_WORD_27;
            case 121:
                return ANIM_WORD_28;
            case 127:
                return ANIM_WORD_29;
            case 128:
                return ANIM_WORD_30;
            case 144:
                return ANIM_WORD_33;
            case 156:
                return ANIM_WORD_34;
            case 155:
                return ANIM_WORD_35;
            case 139:
                return ANIM_WORD_36;
            case 142:
                return ANIM_WORD_37;
            case 143:
                return ANIM_WORD_38;

            default:
                return 0;
        }
    }

    /**
     * Converts internal looper code 201..206 to LOOP_ANIM_*; for example, 204 gives LOOP_ANIM_2.
     * Other codes, including the 1 set by KTV and unzipWing, give 0.
     */
    public int convertLoopAnimUniform(int type) {
        switch (type) {
            case 201:
                return LOOP_ANIM_6;
            case 202:
                return LOOP_ANIM_5;
            case 203:
                return LOOP_ANIM_4;
            case 204:
                return LOOP_ANIM_2;
            case 205:
                return LOOP_ANIM_3;
            case 206:
                return LOOP_ANIM_1;
            default:
                return 0;
        }
    }

    /**
     * Inverse of convertLoopAnimUniform; 0 or unknown numbers give 0.
     */
    public int convertUniformToLoopAnim(int type) {
        switch (type) {
            case LOOP_ANIM_1:
                return 206;
            case LOOP_ANIM_2:
                return 204;
            case LOOP_ANIM_3:
                return 205;
            case LOOP_ANIM_4:
                return 203;
            case LOOP_ANIM_5:
                return 202;
            case LOOP_ANIM_6:
                return 201;
            default:
                return 0;
        }
    }

    /**
     * Converts an internal transition code to ANIM_TRANSITION_*; for example, 7 gives
     * ANIM_TRANSITION_2. Codes outside 4..19, such as 1, give 0.
     */
    public int convertTransitionAnimToUniform(int type) {
        switch (type) {
            case 19:
                return ANIM_TRANSITION_1;
            case 7:
                return ANIM_TRANSITION_2;
            case 5:
                return ANIM_TRANSITION_3;
            case 4:
                return ANIM_TRANSITION_4;
            case 8:
                return ANIM_TRANSITION_5;
            case 10:
                return ANIM_TRANSITION_6;
            case 11:
                return ANIM_TRANSITION_7;
            case 13:
                return ANIM_TRANSITION_8;
            case 16:
                return ANIM_TRANSITION_9;
            case 14:
                return ANIM_TRANSITION_10;
            case 15:
                return ANIM_TRANSITION_11;
            case 6:
                return ANIM_TRANSITION_12;
            case 9:
                return ANIM_TRANSITION_13;
            case 12:
                return ANIM_TRANSITION_14;
            case 17:
                return ANIM_TRANSITION_15;
            case 18:
                return ANIM_TRANSITION_16;
            default:
                return 0;
        }
    }

    /**
     * Inverse of convertTransitionAnimToUniform; for example, ANIM_TRANSITION_12 gives 6.
     */
    public int convertUniformToTransitionAnim(int type) {
        switch (type) {
            case ANIM_TRANSITION_1:
                return 19;
            case ANIM_TRANSITION_2:
                return 7;
            case ANIM_TRANSITION_3:
                return 5;
            case ANIM_TRANSITION_4:
                return 4;
            case ANIM_TRANSITION_5:
                return 8;
            case ANIM_TRANSITION_6:
                return 10;
            case ANIM_TRANSITION_7:
                return 11;
            case ANIM_TRANSITION_8:
                return 13;
            case ANIM_TRANSITION_9:
                return 16;
            case ANIM_TRANSITION_10:
                return 14;
            case ANIM_TRANSITION_11:
                return 15;
            case ANIM_TRANSITION_12:
                return 6;
            case ANIM_TRANSITION_13:
                return 9;
            case ANIM_TRANSITION_14:
                return 12;
            case ANIM_TRANSITION_15:
                return 17;
            case ANIM_TRANSITION_16:
                return 18;
            default:
                return 0;
        }
    }

}
