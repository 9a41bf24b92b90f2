/*
 * Holds the style, controller position and measured text box for a hand-write text scene inside a
 * view of given size. Each style change re-measures, keeping txtInfo, textWidth and textHeight
 * current. getScale reads the word count from that measurement.
 */
package com.syriRa.VCore.activity.hand_write.state;

import com.android.anima.model.ShotImageTextStyle;
import com.android.anima.model.TxtSpiltHelper;
import com.syriRa.VCore.activity.edit.FFmpegUtil;
import com.syriRa.VCore.view.textScene.PlaceHolderController;
import com.syriRa.VCore.view.textScene.TextControllerInfo;

import java.util.ArrayList;

public class HandWriteTextLayout {
    /**
     * 文字场景样式
     */
    public ShotImageTextStyle style = new ShotImageTextStyle();
    /**
     * 文字场景容器
     */
    public TextControllerInfo controllerInfo;
    /**
     * 文字切割信息
     */
    public TxtSpiltHelper.TxtInfo txtInfo;
    /**
     * 当前是否竖排模式
     */
    public boolean vertical = false;
    public String content;
    public PlaceHolderController placeHolder;
    public ArrayList<TextControllerInfo> controllerInfos;

    public int viewWidth;
    public int viewHeight;
    public int textWidth;
    public int textHeight;
    /**
     * Layout coordinates use integer division, so a 1081-pixel width centers at 540; measureText
     * runs last so txtInfo exists before getScale reads it.
     */
    public HandWriteTextLayout(int viewWidth, int viewHeight) {
        this.viewWidth = viewWidth;
        this.viewHeight = viewHeight;

        style.setSize(40);
        style.setColor("#ffffff");
        style.setBorderWidth(6);
        style.setAlign("1");
        style.setPhotoDesc("请添加文字");

        controllerInfo = new TextControllerInfo(10);
        controllerInfo.setScale(1.0f);
        controllerInfo.setLayoutX(this.viewWidth / 2);
        controllerInfo.setLayoutY(this.viewHeight / 2);
        measureText();
    }


    /**
     * 逐字递增缩放率
     */
    public float ratioPerWord = 0.5f;
    /**
     * 是否应用单字参数
     */
    public boolean wordParamsApplied = false;
    /**
     * 缓存的缩放率
     */
    public float cachedRatio;

    /**
     * Returns 1 for empty text. When the per-word shot params match, it returns a cached ratio
     * from FFmpegUtil.getDurationSeconds(content). Otherwise it returns ratioPerWord times word
     * count plus one, e.g. 0.5 × 4 + 1 = 3.
     */
    public float getScale() {
        if (txtInfo.totalWordCount == 0){
            return 1f;
        }

        if (isShotWordsMatched()){
            if (cachedRatio>0){
                return cachedRatio;
            }
            //满足单字样式数量，则按内容计算
            cachedRatio = FFmpegUtil.getDurationSeconds(content);
            // A non-positive result clears the flag, so the recursive call fails the match and
            // falls through to the per-word formula.
            if (cachedRatio<=0){
                wordParamsApplied = false;
                return getScale();
            }
            return cachedRatio;
        }

        return ratioPerWord * txtInfo.totalWordCount + 1;
    }

    /**
     * True only after applyShotStyle, and only while there is exactly one param per measured word.
     */
    public boolean isShotWordsMatched(){
        return wordParamsApplied && style.getShotWordParams() != null && style.getShotWordParams().size() == txtInfo.totalWordCount;
    }

    /**
     * 测量文本宽高
     */
    public void measureText() {
        // The vertical path gets both view dimensions, while the horizontal path passes viewWidth
        // twice and 0; the rectangle size is truncated to int.
        if (vertical) {
            txtInfo = TxtSpiltHelper.measureHandWriteVerticalRichWords(style, style.getVerticalAlign(), viewWidth, viewHeight);
        } else {
            txtInfo = TxtSpiltHelper.measureRichWords(style,
                    style.getAlign(),
                    viewWidth,
                    viewWidth, 0);
        }
        textWidth = (int) txtInfo.getTxtShowRectF().width();
        textHeight = (int) txtInfo.getTxtShowRectF().height();
    }



    /**
     * 应用分镜单字样式
     * @param other 提供单字参数和文字的样式
     */
    public void applyShotStyle(ShotImageTextStyle other){
        style.setShotWordParams(other.getShotWordParams());
        style.setPhotoDesc(other.getPhotoDesc());
        wordParamsApplied = true;
        measureText();
    }

    public void applyStyleValues(ShotImageTextStyle other) {
        style.cloneValue(other,true);
        measureText();
    }
}
