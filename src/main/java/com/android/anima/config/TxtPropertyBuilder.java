/*
 * Builds one TxtProperty for each shot after the first that has text, using settings from the AV
 * extra JSON, the shot's text style and the shot's own extra JSON. Each property gets margins, a
 * size mode, a start frame and appear-animation flags. The start frame comes from the shot's start
 * time, or else from the frames already used by earlier properties. After the loop, totalFrame
 * comes from the external total time or from the sum of the text frames. buildScenes fills
 * txtProperties, bgAlpha, appearTemplate and totalFrame.
 */
package com.android.anima.config;

import android.text.TextUtils;

import com.android.anima.api.SceneManager;
import com.android.anima.model.ShotImage;
import com.android.anima.model.ShotImageTextStyle;
import com.android.anima.model.TxtAppearTemplate;
import com.android.anima.model.TxtAppearType;
import com.android.anima.model.TxtProperty;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class TxtPropertyBuilder extends SceneTimelineBase {
    /**
     * Stays -1 unless key_txt_scene_bg_alpha holds a value.
     */
    private float bgAlpha = -1f;
    public int totalFrame; // 按比例计算的总时长
    /** 文字入场模板 */
    public String appearTemplate;

    /**
     * Filled by buildScenes in shot order. Shots without any text are never added.
     */
    public ArrayList<TxtProperty> txtProperties = new ArrayList<>();

    /**
     * Returns "" both when the key is absent and when getString fails, so callers treat empty as
     * unset.
     */
    private String getJsonString(String key, JSONObject json) {
        if (json.has(key)) {
            try {
                return json.getString(key);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return "";
    }

    @Override
    public float getSceneDuration(int index) {
        return 0.7f;
    }

    /**
     * Sums only the properties already added, so the result is the running start frame for the
     * next text. For example, earlier entries of 20 and 25 frames give 45.
     */
    private int getTotalTxtFrames() {
        int totalFrames = 0;
        for (TxtProperty txtProperty : txtProperties) {
            totalFrames += txtProperty.getTimeTotalFrame();
        }
        return totalFrames;
    }

    @Override
    public void buildScenes() {
        super.buildScenes();
        // Shot 0 gets no text. Loop index i maps to shot i + 1 and becomes the zero-based text
        // index.
        int pageNum = getShotImages().size() - 1;
        JSONObject extraJSONObject = SceneManager.getInstance().getAV().getExtraJson();
        String alpha = getJsonString("key_txt_scene_bg_alpha", extraJSONObject);
        if (!TextUtils.isEmpty(alpha)) {
            // Float.parseFloat throws NumberFormatException on a non-numeric value. The same
            // applies to the Integer.parseInt calls below.
            bgAlpha = Float.parseFloat(alpha);
        }
        int defaultMargin = 100;
        if (!TextUtils.isEmpty(getJsonString("key_txt_margin_left_right", extraJSONObject))) {
            defaultMargin = Integer.parseInt(getJsonString("key_txt_margin_left_right", extraJSONObject));
        }
        int defaultTxtSize = SceneManager.getInstance().getAV().getTheme().getDefaultTextPhotoDescSize();
        int minTxtSize = -1;
        if (!TextUtils.isEmpty(getJsonString("key_txt_min_txtsize", extraJSONObject))) {
            minTxtSize = Integer.parseInt(getJsonString("key_txt_min_txtsize", extraJSONObject));
        }
        appearTemplate = getJsonString("key_shot_txt_appear_template", extraJSONObject);
        for (int i = 0; i < pageNum; i++) {
            TxtProperty txtProperty = new TxtProperty();
            txtProperty.setTxtIndex(i);
            txtProperty.setMarginLeft(defaultMargin);
            txtProperty.setMarginRight(defaultMargin);
            txtProperty.setMinTextSize(minTxtSize);
            // 文字
            ShotImage shot = getShotImage(i + 1);
            JSONObject shotExtra = shot.getExtraJson();
            txtProperty.setTextStyle(getTextStyle(i + 1));
            // A start time of -1 means none was given. For example, 1.5 s gives a delay of 45
            // frames at 30 fps. Otherwise the length is 0.7 s scaled by the shot's ratio, and the
            // delay follows the texts already added.
            if(shot.getStartTimeS()!=-1) {
                txtProperty.setTimeDelayFrame((int) (shot.getStartTimeS()* 30));
            } else {
                // 计算时间
                txtProperty.setTimeTotalFrame((int) (0.7f * shot.getTimeRadio() * 30));
                // 设置延迟入场时间
                txtProperty.setTimeDelayFrame(getTotalTxtFrames());
            }
            // This check runs after the timing is set. A skipped shot is never added, so its
            // frames do not move later delays.
            if (TextUtils.isEmpty(shot.getPhotoDesc()) && TextUtils.isEmpty(txtProperty.getTextStyle().getPhotoDesc())) {
                continue; // 无文本
            }

            // The shot's own description wins, and the style's description is only the fallback.
            txtProperty.setDrawTxt(shot.getPhotoDesc());
            if (TextUtils.isEmpty(txtProperty.getDrawTxt())) {
                txtProperty.setDrawTxt(txtProperty.getTextStyle().getPhotoDesc());
            }
            // 文字样式动画相关
            float baseTxtFontSize = txtProperty.getTextStyle().getSize();
            boolean sizeUniform = true;//是否全局一致
            txtProperty.setTxtSize(baseTxtFontSize);
            if(txtProperty.getTextStyle().getWordStyles()!=null){
                for(ShotImageTextStyle wordSpan:txtProperty.getTextStyle().getWordStyles()){
                    if(baseTxtFontSize!=wordSpan.getSize()){//不一致
                        sizeUniform = false;
                        break;
                    }
                }
            }
            // Auto-fit applies only if the base size equals the theme default and every word span
            // matches it. For example, a base of 40, a default of 40 and a span of 32 give manual
            // sizing.
            if(baseTxtFontSize == defaultTxtSize&&sizeUniform){
                txtProperty.setTxtSizeAutoAdpter(true);//都未设置采用自适应
            }else{
                txtProperty.setTxtSizeAutoAdpter(false);//全局未设置采用手动设置配置方式
            }


            String appearType = getJsonString("key_shot_txt_appear_type", shotExtra);
            TxtAppearType templateType = TxtAppearType.getType(appearType);
            // A per-shot appear type overrides the global template. Only an unset type falls back
            // to the template chosen by index.
            if (templateType == TxtAppearType.DEFAULT_UNSET) {
                templateType = TxtAppearTemplate.getDefaultTemplate(i, appearTemplate);
            }
            txtProperty.setBorderColor(getJsonString("font_border_color", shotExtra));
            // Cases in the switch below may also clear this flag.
            if (i == 0) {//首帧初始图片
                txtProperty.setIsCurAppearBottomToTop(false);
            }
            // Only the two 90-degree rotate cases turn this off, which skips the pre-scale read
            // below.
            boolean preScaleEnable = true;
            // Each case sets only the fields its animation needs. Scale start/end pairs animate
            // toward 1, and other appear types keep the TxtProperty defaults.
            switch (templateType) {
                case APPEAR_3D_DIR_1://3D_1 左上转出
                    txtProperty.setRotate3DType(0);
                    break;
                case APPEAR_3D_DIR_2://3D_2 右上转出
                    txtProperty.setRotate3DType(1);
                    break;
                case APPEAR_3D_DIR_3://3D_3 左下转出
                    txtProperty.setRotate3DType(2);
                    break;
                case APPEAR_3D_DIR_4://3D_4 上下翻转
                    txtProperty.setCurScaleStart(2f);
                    txtProperty.setCurScaleEnd(1f);
                    txtProperty.setRotate3DType(0);
                    break;
                case APPEAR_3D_DIR_5://3D_5 3D转圈
                    txtProperty.setRotate3DType(1);
                    txtProperty.setCurScaleStart(0.3f); // 由远处飞来
                    txtProperty.setCurScaleEnd(1f);
                    break;
                case APPEAR_GRADUAL://逐渐清晰
                    txtProperty.setHasAlphaAppear(true);
                    break;
                case APPEAR_GRADUAL_ZOOM://逐渐缩小清晰
                    txtProperty.setCurScaleStart(1.6f);
                    txtProperty.setCurScaleEnd(1f);
                    txtProperty.setHasAlphaAppear(true);
                    txtProperty.setIsCurAppearBottomToTop(false);
                    break;
                case APPEAR_BIGGER_CENTER://中心放大
                    txtProperty.setCurScaleStart(0f);
                    txtProperty.setCurScaleEnd(1f);
                    txtProperty.setCurScaleType(1);
                    break;
                case APPEAR_BIGGER_CENTER_KICKBACK://逐渐放大弹回原大小 = APPEAR_BIGGER_CENTER + setCurScaleOverShot
                    txtProperty.setCurScaleStart(0f);
                    txtProperty.setCurScaleEnd(1f);
                    txtProperty.setCurScaleType(1);
                    txtProperty.setCurScaleOverShot(true);
                    break;
                case APPEAR_BIGGER_START://左上角放大
                    txtProperty.setCurScaleType(0);
                    txtProperty.setCurScaleStart(0f);
                    txtProperty.setCurScaleEnd(1f);
                    break;
                case APPEAR_ROTATE_90_RIGHT:
                    preScaleEnable = false;
                    txtProperty.setRotateType(2f);
                    break;
                case APPEAR_ROTATE_90_LEFT:
                    preScaleEnable = false;
                    txtProperty.setRotateType(1f);
                    break;
                case APPEAR_LEFT_TO_RIGHT:
                    txtProperty.setAppearFromLeftToRight(true);
                    break;
                case APPEAR_RIGHT_TO_LEFT_BIG:
                    txtProperty.setCurScaleStart(0f);
                    txtProperty.setCurScaleEnd(1f);
                    txtProperty.setMoveFromRightToLeft(true);
                    break;
                case APPEAR_LEFT_TO_RIGHT_ZOOM:
                    txtProperty.setCurScaleStart(1.5f);
                    txtProperty.setCurScaleEnd(1f);
                    txtProperty.setAppearFromLeftToRight(true);
                    break;
                case APPEAR_LEFT_TO_RIGHT_GRADUAL://逐渐清晰
                    txtProperty.setHasAlphaAppear(true);
                    txtProperty.setAppearFromLeftToRight(true);
                    break;
                case APPEAR_ROLL_IN://翻转进入
                    txtProperty.setCurScaleStart(0f);
                    txtProperty.setCurScaleEnd(1f);
                    txtProperty.setCurScaleType(1);
                    txtProperty.setRollIn(true);
                    txtProperty.setHasAlphaAppear(true);
                    break;
                case APPEAR_JUMP_IN:
                    txtProperty.setCurScaleStart(4f);
                    txtProperty.setCurScaleEnd(1f);
                    txtProperty.setCurScaleOverShot(true);
                    txtProperty.setCurScaleType(1);
                    txtProperty.setHasAlphaAppear(true);
                    txtProperty.setIsCurAppearBottomToTop(false);
                    break;
                case APPEAR_LR_ONE_BY_ONE:
                    txtProperty.setTxtAppearOneByOne(true);
                    break;
                default:
                    break;
            }

            // 图片文本自适应修改宽高
            if(preScaleEnable) {
                String preScale = shot.getExtra("key_txt_pre_scale");
                if(!TextUtils.isEmpty(preScale)) {
                    // A non-numeric pre-scale value throws NumberFormatException.
                    txtProperty.setPreScale(Float.parseFloat(shot.getExtra("key_txt_pre_scale")));
                }
            }
            txtProperties.add(txtProperty);
        }
        float totalS = SceneManager.getInstance().getAV().getTotalTimeS();
        // An external total time wins. For example, 12 s gives 360 frames. Otherwise the sum of
        // the added text frames is used.
        if(totalS > 0){// 外部设置了总时长
            totalFrame = (int) (totalS * 30);
        }else { // 各段文字动画帧数之和
            totalFrame = getTotalTxtFrames();
        }

    }

    public float getBgAlpha() {
        return bgAlpha;
    }

    public int getTotalFrame() {
        return totalFrame;
    }

    public ArrayList<TxtProperty> getTxtProperties() {
        return txtProperties;
    }
}
