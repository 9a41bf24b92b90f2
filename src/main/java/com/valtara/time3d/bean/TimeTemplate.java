/*
 * Holds an editable template: an ordered list of elements plus canvas, pad, color and duration
 * settings, with defaults set in the constructor. clone gives the copy its own element list by
 * cloning each element, while createNewObj rebuilds each element through createNewObj(true); all
 * other fields are copied shallowly by Object.clone. refreshDurations recomputes totalDurationS
 * from element out points, reading the global Time3DConfig flag and the group shown by the
 * Time3dManager singleton, so it needs calling after elements or the shown group change.
 * setCanvasSizeType ties the preset type to the pad size and also refreshes a global GL ratio.
 */
package com.valtara.time3d.bean;

import android.graphics.Color;
import android.text.TextUtils;

import com.valtara.time3d.Time3DConfig;
import com.valtara.time3d.Time3dManager;
import com.valtara.time3d.util.SizeType;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TimeTemplate implements Serializable, Cloneable {

    /**
     * 元素列表
     */
    private List<BaseElement> elementList;
    /**
     * Seconds; refreshDurations sets it to the largest counted element out point, or back to 4
     * when the list is null or empty.
     */
    private float totalDurationS; //模板的最大时间值

    /**
     * Pad size in pixels; setCanvasSizeType overwrites both from SizeType.getSizeWH, so values
     * from setPadWidth and setPadHeight only last until the next type change.
     */
    private int padWidth;
    private int padHeight;

    /**
     * Left at 0 by the constructor and set together by setCanvasWidth; TxtImgElement reads them
     * and falls back to 1080 by 1920 when they are 0 or less.
     */
    private int canvasWidth;
    private int canvasHeight;
    private int canvasSizeType; //预设宽高比

    private int videoBgColor; //视频元素背景色

    /**
     * Only stored and returned here; refreshDurations checks Time3DConfig.TIME_GROUP_MIXED, not
     * this field.
     */
    private boolean supportGroupEditMixed; //各时间组合是否进行混合编辑

    public TimeTemplate() {
        totalDurationS = 4.0f;
        padWidth = 1088;
        padHeight = 1920;

        // Stored directly rather than through setCanvasSizeType, so the pad keeps the 1088 by 1920
        // set above and the GL ratio is not refreshed.
        canvasSizeType = 1;

        // Parsed from a hex string into an ARGB int.
        videoBgColor = Color.parseColor("#575A60");

        supportGroupEditMixed = false;

        elementList = new ArrayList<>();
    }

    @Override
    protected Object clone() {
        TimeTemplate timeTemplate = null;

        try {
            // super.clone copies every scalar field and the list reference; the list is then
            // replaced so the copy shares no element object with this template.
            timeTemplate = (TimeTemplate) super.clone();
            timeTemplate.elementList = new ArrayList<>();
            for (int i = 0; i < elementList.size(); i++) {
                timeTemplate.elementList.add((BaseElement) elementList.get(i).clone());
            }
        } catch (CloneNotSupportedException e) {
            // On failure the trace is printed and null is returned, so callers must handle a null
            // result.
            e.printStackTrace();
        }
        return timeTemplate;
    }

    /**
     * 重新创建clone唯一标识
     */
    protected Object createNewObj() {
        // Same shape as clone, but each element is rebuilt by its own createNewObj(true), so what
        // gets reset is decided per element type.
        TimeTemplate timeTemplate = null;

        try {
            timeTemplate = (TimeTemplate) super.clone();
            timeTemplate.elementList = new ArrayList<>();
            for (int i = 0; i < elementList.size(); i++) {
                timeTemplate.elementList.add(elementList.get(i).createNewObj(true));
            }
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return timeTemplate;
    }

    public int getCanvasHeight() {
        return canvasHeight;
    }

    public int getCanvasSizeType() {
        return canvasSizeType;
    }

    public int getCanvasWidth() {
        return canvasWidth;
    }

    public List<BaseElement> getElementList() {
        return elementList;
    }

    public int getPadHeight() {
        return padHeight;
    }

    public int getPadWidth() {
        return padWidth;
    }

    public float getTotalDurationS() {
        return totalDurationS;
    }

    public int getVideoBgColor() {
        return videoBgColor;
    }

    public boolean isSupportGroupEditMixed() {
        return supportGroupEditMixed;
    }

    /**
     * A null or empty list resets the duration to 4 seconds, matching the constructor; otherwise
     * the result is the largest out point among counted elements, starting from 0.
     */
    public void refreshDurations() {
        if (elementList != null && elementList.size() > 0){
            //计算可用于导出的总时长
            float output = 0;
            // In mixed-group mode only some elements count: with a group shown, those whose
            // relateGroupUuid equals it; with none shown, those with no group. Example: shown
            // group G and elements (G, 3s), (H, 5s), (none, 2s) give 3s.
            if (Time3DConfig.TIME_GROUP_MIXED){
                int size = elementList.size();
                for (int i = 0; i < size; i++) {
                    BaseElement baseElement = elementList.get(i);
                    // The manager is asked again on each pass; an empty uuid from it sends the
                    // element to the ungrouped branch.
                    if (!TextUtils.isEmpty(Time3dManager.getInstance().getCurShowGroupUuid())){
                        if (Time3dManager.getInstance().getCurShowGroupUuid().equals(baseElement.relateGroupUuid)) {
                            output = Math.max(output, baseElement.getShowOutPoint());
                        }

                    }else if(TextUtils.isEmpty(baseElement.relateGroupUuid)){
                        output = Math.max(output, baseElement.getShowOutPoint());
                    }
                }
            }else {
                int size = elementList.size();
                for (int i = 0; i < size; i++) {
                    output = Math.max(output, elementList.get(i).getShowOutPoint());
                }
            }
            // Can end at 0 when no element passes the group filter, unlike the empty-list case
            // which gives 4.
            this.totalDurationS = output;
        }else{
            totalDurationS = 4.f;
        }
    }

    /**
     * 释放模板相关资源
     */
    public void release(){
        // Releases each element but leaves the list and its entries in place.
        if(elementList != null){
            for(int i = 0; i < elementList.size(); i++){
                elementList.get(i).release();
            }
        }
    }
    public void setCanvasSizeType(int type) {
        this.canvasSizeType = type;

        // Index 0 holds the width and index 1 the height.
        int[] sizeWH = SizeType.getSizeWH(type);
        padWidth = sizeWH[0];
        padHeight = sizeWH[1];

        // Updates a global ratio from the new pad width, so this setter affects more than this
        // object.
        Time3DConfig.refreshGLRatio(padWidth);
    }

    public void setCanvasWidth(int canvasWidth, int canvasHeight) {
        this.canvasWidth = canvasWidth;
        this.canvasHeight = canvasHeight;
    }

    /**
     * Keeps the caller's list by reference, so later changes to that list show up here.
     */
    public void setElementList(List<BaseElement> elementList) {
        this.elementList = elementList;
    }

    public void setPadHeight(int height) {
        this.padHeight = height;
    }

    public void setPadWidth(int width) {
        this.padWidth = width;
    }

    public void setSupportGroupEditMixed(boolean needMixed) {
        this.supportGroupEditMixed = needMixed;
    }

    public void setTotalDurationS(float totalDuration) {
        this.totalDurationS = totalDuration;
    }

    public void setVideoBgColor(int videoBgColor) {
        this.videoBgColor = videoBgColor;
    }

}
