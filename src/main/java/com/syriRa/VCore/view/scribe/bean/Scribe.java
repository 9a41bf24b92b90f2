/*
 * Holds one storyboard shot: its start and end times, text, background path, image paths, PTS
 * entries and the TextControllerInfo list for its texts. The static getAllTextInfos gathers the
 * text controllers of the run of shots around an index, as bounded by
 * ScribeUtils.searchHeadAndTail, and tags each controller with its shot index as parent id.
 * checkTextInfoTransAniValid and getAnimateParamByUuid both work over that gathered list. The
 * check method walks the animation links between controllers, drops those that are missing or
 * point backward within one shot, and clears the out animation of each controller that loses its
 * forward link. The lazy getters create empty lists, so they never return null.
 */
package com.syriRa.VCore.view.scribe.bean;

import android.graphics.Rect;
import android.text.TextUtils;

import com.android.anima.model.ShotImageTextStyle;
import com.syriRa.VCore.activity.edit.model.EdgePTS;
import com.syriRa.VCore.activity.edit.video_scribe.scribe_util.ScribeUtils;
import com.syriRa.VCore.view.textScene.AnimateParam;
import com.syriRa.VCore.view.textScene.TextControllerInfo;
import com.syrira.common.utils.util.LogUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 分镜实体信息 分镜多个文本
 */

public class Scribe implements Serializable {

    /**
     * 开始时间
     */
    private float beginS;
    /**
     * 结束时间
     */
    private float endS;
    /**
     * 文本
     */
    private String text;
    /**
     * 当前分镜的元素是否和下一个相关 （元素和元素之间）
     */
    private boolean isRelatedNext = false;
    /**
     * 当前镜头的出场动画类型
     */
    private int lensOutAniType = 0;

    /**
     * 分镜中的图片的矩阵数据
     */
    private float[] bgMatrixValues;

    /**
     * Kept beside rectValue, but the setters never sync the two, so each must be set on its own.
     */
    private Rect rect = null;

    /**
     * Rect 的4个属性值
     */
    private int[] rectValue = new int[4];

    /**
     * 分镜标题样式
     */
    private ShotImageTextStyle titleStyle;

    /**
     * 分镜中的动态图片资源地址列表
     */
    private List<String> scribePicList;

    /**
     * 分镜背景地址
     */
    private String scribeBgPath;

    /**
     * 分镜下文字列表
     */
    private ArrayList<TextControllerInfo> textInfos;
    /**
     * 分镜中的动态图片资源--PTS
     */
    private List<EdgePTS> ptsList;

    /**
     * textInfos stays null here; getTextInfos creates an empty list the first time it is called.
     */
    public Scribe(String text, float beginS, float endS, String scribeBgPath) {
        this.text = text;
        this.beginS = beginS;
        this.endS = endS;
        this.scribeBgPath = scribeBgPath;
    }

    public Scribe(String text, float beginS, float endS, ArrayList<TextControllerInfo> textInfos, String scribeBgPath) {
        this.text = text;
        this.beginS = beginS;
        this.endS = endS;
        this.textInfos = textInfos;
        this.scribeBgPath = scribeBgPath;
    }

    /**
     * Returns the constant 0.1; it does not depend on any field of this shot.
     */
    public float getMinPictureTime() {
        return 0.1f;
    }

    /**
     * 获取当前分镜中所有的文本信息列表，动画信息
     */
    public static ArrayList<TextControllerInfo> getAllTextInfos(List<Scribe> scribes, int scribeIndex) {
        // The list is new, but it holds the same TextControllerInfo objects as the shots, so the
        // parent ids set below and any later edits change the shots' own entries.
        ArrayList<TextControllerInfo> textInfos = new ArrayList<>();
        if (scribes == null || scribes.size() <= 0) {
            return textInfos;
        }
        // The returned pair gives the first and last shot index of the run, and the loop covers
        // both ends; both indices must be valid positions in scribes.
        int[] headAndTail = ScribeUtils.searchHeadAndTail(scribeIndex, scribes);
        // The lens-out type of the run's last shot is copied to every shot in the run, so all of
        // them share one exit animation.
        int lensOutAniType = scribes.get(headAndTail[1]).getLensOutAniType();
        for (int i = headAndTail[0]; i <= headAndTail[1]; i++) {
            Scribe scribe = scribes.get(i);
            scribe.setLensOutAniType(lensOutAniType);
            ArrayList<TextControllerInfo> scribeTextInfos = scribe.getTextInfos();
            for (int j = 0; j < scribeTextInfos.size(); j++) {
                TextControllerInfo textControllerInfo = scribeTextInfos.get(j);
                // The parent id becomes the shot's index in scribes; the link checks compare
                // parent ids to tell whether two controllers sit in the same shot.
                textControllerInfo.setParentId(i);//根据分镜ID对应好
                // Rich-text controllers whose style type is TITLE are left out; every other
                // controller is kept.
                if (!textControllerInfo.isRichTextController() || !ShotImageTextStyle.Type.TITLE.equals(textControllerInfo.getTextStyle().getType())) {
                    textInfos.add(textControllerInfo);
                }
            }
        }
        return textInfos;
    }

    /**
     * 检查所有文本信息和动画的对应关系
     */
    public void checkTextInfoTransAniValid(List<Scribe> scribes, int scribeIndex) {
        // The first part resolves each controller's list of previous-link uuids; the second part
        // checks its single forward link.
        ArrayList<TextControllerInfo> textInfos = getAllTextInfos(scribes, scribeIndex);
        TextControllerInfo textControllerInfo;
        TextControllerInfo relatedNextTextControllerInfo;
        ArrayList<String> preRelateAniUuidList;
        for (int i = 0, size = textInfos.size(); i < size; i++) {
            textControllerInfo = textInfos.get(i);
            preRelateAniUuidList = textControllerInfo.getAnimateParam().getPreRelateAniUuidList();
            if (preRelateAniUuidList != null && preRelateAniUuidList.size() > 0) {
                try {
                    for (int k = 0; k < preRelateAniUuidList.size(); k++) {
                        String shotAnimateUuid = preRelateAniUuidList.get(k);
                        TextControllerInfo preTextController = getTextInfoByUuid(shotAnimateUuid, textInfos);
                        if (preTextController != null) {
                            // A predecessor in the same shot with a child id equal to or above the
                            // current one is not really earlier, so the link is dropped on both
                            // sides. Example: if the current controller is child 2 and the
                            // predecessor is child 3 in the same shot, the link is removed; if the
                            // predecessor sits in shot 1 and the current one in shot 2, the
                            // predecessor's next uuid is set to the current uuid.
                            if (preTextController.getParentId() == textControllerInfo.getParentId() && preTextController.getChildId() >= textControllerInfo.getChildId()) {
                                // k-- keeps the loop on the entry that moved into slot k after the
                                // removal.
                                preRelateAniUuidList.remove(k--);
                                preTextController.getAnimateParam().setNextRelateAniUuid("");
                                preTextController.getAnimateParam().setOutAniType(-1);
                                preTextController.getAnimateParam().setScribeOutHand(null);
                            } else {
                                preTextController.getAnimateParam().setNextRelateAniUuid(textControllerInfo.getAnimateParam().getUuid());
                            }
                        } else {
                            // A uuid that matches no gathered controller is removed from the list.
                            preRelateAniUuidList.remove(k--);
                        }

                    }
                } catch (Exception exception) {
                    com.syrira.common.utils.util.LogUtils.e(exception.getMessage());
                }
            }
            if (!TextUtils.isEmpty(textControllerInfo.getAnimateParam().getNextRelateAniUuid())) {
                relatedNextTextControllerInfo = getTextInfoByUuid(textControllerInfo.getAnimateParam().getNextRelateAniUuid(), textInfos);
                if (relatedNextTextControllerInfo != null) {
                    preRelateAniUuidList = relatedNextTextControllerInfo.getAnimateParam().getPreRelateAniUuidList();
                    // The forward target is in the same shot with a lower child id, so the link
                    // points backward: the current out settings are cleared, and the current uuid
                    // is taken out of the target's previous-link list.
                    if (relatedNextTextControllerInfo.getParentId() == textControllerInfo.getParentId() && relatedNextTextControllerInfo.getChildId() < textControllerInfo.getChildId()) {
                        textControllerInfo.getAnimateParam().setNextRelateAniUuid("");//清除
                        textControllerInfo.getAnimateParam().setOutAniType(-1);//清除
                        textControllerInfo.getAnimateParam().setScribeOutHand(null);
                        // An empty previous-link list is set to null.
                        if (preRelateAniUuidList == null || preRelateAniUuidList.size() == 0) {
                            relatedNextTextControllerInfo.getAnimateParam().setPreRelateAniUuidList(null);
                        } else {
                            try {
                                for (String s : preRelateAniUuidList) {
                                    if (s.equals(textControllerInfo.getAnimateParam().getUuid())) {
                                        preRelateAniUuidList.remove(s);
                                    }
                                }
                            } catch (Exception exception) {
                                com.syrira.common.utils.util.LogUtils.e(exception.getMessage());
                            }
                        }
                    } else if (preRelateAniUuidList != null && preRelateAniUuidList.size() > 0) {
                        boolean hasContainCurrent = false;
                        for (int k = 0; k < preRelateAniUuidList.size(); k++) {
                            String uuid = preRelateAniUuidList.get(k);
                            if (uuid.equals(textControllerInfo.getAnimateParam().getUuid()))
                                hasContainCurrent = true;
                        }
                        if (!hasContainCurrent) {
                            textControllerInfo.getAnimateParam().setNextRelateAniUuid("");//清除
                            textControllerInfo.getAnimateParam().setOutAniType(-1);//清除
                            textControllerInfo.getAnimateParam().setScribeOutHand(null);
                        }
                    }

                } else {
                    textControllerInfo.getAnimateParam().setNextRelateAniUuid("");//清除
                    textControllerInfo.getAnimateParam().setOutAniType(-1);//清除
                    textControllerInfo.getAnimateParam().setScribeOutHand(null);
                }
            }
        }
    }

    /**
     * 根据uuid 获取对应的TextController对应的动画参数
     */
    public AnimateParam getAnimateParamByUuid(String uuid, List<Scribe> scribes, int scribeIndex) {
        // Returns the animate param of the first controller in the gathered run whose uuid equals
        // the given one, or null if none matches.
        ArrayList<TextControllerInfo> textInfos = getAllTextInfos(scribes, scribeIndex);
        for (TextControllerInfo textInfo : textInfos) {
            if (textInfo.getAnimateParam().getUuid().equals(uuid)) {
                return textInfo.getAnimateParam();
            }
        }
        return null;
    }

    public float getBeginS() {
        return beginS;
    }

    public float[] getBgMatrixValues() {
        return bgMatrixValues;
    }

    public float getEndS() {
        return endS;
    }

    public int getLensOutAniType() {
        return lensOutAniType;
    }

    /**
     * When the first entry is a title, the index moves up by one to skip it, and is then clamped
     * to the last entry; an empty list gives null. Example: a title plus 3 entries (size 4): index
     * 0 gives entry 1, and index 5 becomes 6, clamped to 3.
     */
    public TextControllerInfo getPicControllerInfo(int index) {
        if (isHasTitleController()) {
            index = index + 1;
            if (index >= getTextInfos().size()) {
                index = getTextInfos().size() - 1;
            }
            return getTextInfos().size() == 0 ? null : getTextInfos().get(index);
        } else {
            if (index >= getTextInfos().size()) {
                index = getTextInfos().size() - 1;
            }
            return getTextInfos().size() == 0 ? null : getTextInfos().get(index);
        }
    }

    public List<EdgePTS> getPtsList() {
        if (ptsList == null) {
            ptsList = new ArrayList<>();
        }
        return ptsList;
    }

    public Rect getRect() {
        return rect;
    }

    public int[] getRectValue() {
        return rectValue;
    }

    public String getScribeBgPath() {
        return scribeBgPath;
    }

    public List<String> getScribePicList() {
        if (scribePicList == null) {
            scribePicList = new ArrayList<>();
        }
        return scribePicList;
    }

    public String getText() {
        return text;
    }

    /**
     * 根据uuid 获取对应的TextController
     */
    public TextControllerInfo getTextInfoByUuid(String uuid, ArrayList<TextControllerInfo> textInfos) {
        // A linear search that returns the first controller with a matching uuid, or null if none
        // matches; every controller must have a non-null uuid for equals to be called on it.
        for (TextControllerInfo controller : textInfos) {
            if (controller.getAnimateParam().getUuid().equals(uuid)) {
                return controller;
            }
        }
        return null;
    }

    public ArrayList<TextControllerInfo> getTextInfos() {
        if (textInfos == null) {
            textInfos = new ArrayList<>();
        }
        return textInfos;
    }

    public ShotImageTextStyle getTitleStyle() {
        return titleStyle;
    }

    /**
     * 判断当前文本信息列表的第一个是否为标题TextController
     */
    public boolean isHasTitleController() {
        // Returns true only when a first entry exists, has a non-null text style, and that style's
        // type is TITLE.
        if (getTextInfos().size() > 0) {
            TextControllerInfo info = getTextInfos().get(0);
            if (info.getTextStyle() != null) {
                return ShotImageTextStyle.Type.TITLE.equals(info.getTextStyle().getType());
            } else {
                return false;
            }
        }
        return false;
    }

    public boolean isRelatedNext() {
        return isRelatedNext;
    }

    /**
     * 释放资源
     */
    public void releaseAfterDraw() {
        // Calls release on each entry but keeps the list, so a second call calls release again on
        // the same objects.
        if (ptsList != null) {
            for (EdgePTS pts : ptsList) {
                // Logs the list size once for every entry.
                LogUtils.e("Scribe_PtsList", "ptsList.size=" + ptsList.size());
                pts.release();
            }
        }
    }

    public void setBeginS(float beginS) {
        this.beginS = beginS;
    }

    public void setBgMatrixValues(float[] matrixValues) {
        this.bgMatrixValues = matrixValues;
    }

    public void setEndS(float endS) {
        this.endS = endS;
    }

    public void setLensOutAniType(int outAniType) {
        this.lensOutAniType = outAniType;
    }

    public void setPtsList(List<EdgePTS> ptsList) {
        this.ptsList = ptsList;
    }

    public void setRect(Rect rect) {
        this.rect = rect;
    }

    public void setRectValue(int[] rectValue) {
        this.rectValue = rectValue;
    }

    public void setRelatedNext(boolean relatedNext) {
        isRelatedNext = relatedNext;
    }

    public void setScribeBgPath(String scribeBgPath) {
        this.scribeBgPath = scribeBgPath;
    }

    public void setScribePicList(List<String> scribePicList) {
        this.scribePicList = scribePicList;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setTextInfos(ArrayList<TextControllerInfo> textInfos) {
        this.textInfos = textInfos;
    }

    public void setTitleStyle(ShotImageTextStyle titleStyle) {
        this.titleStyle = titleStyle;
    }

    @Override
    public String toString() {
        // rect, rectValue, bgMatrixValues, lensOutAniType and isRelatedNext are left out of the
        // string.
        return "Scribe{" +
                "scribeBgPath=" + scribeBgPath +
                ", text='" + text + '\'' +
                ", beginS=" + beginS +
                ", endS=" + endS +
                ", titleStyle=" + titleStyle +
                ", scribePicList=" + scribePicList +
                ", textInfos=" + textInfos +
                ", ptsList=" + ptsList +
                '}';
    }
}
