/*
 * Keeps the scene's items in ascending element index, draws them in that order and hit tests in
 * reverse, so the item drawn last is found first under a point. A single selected item, set by
 * select and cleared by clearSelection, receives scale, rotate and move gestures. When that item
 * has a non-empty ui key, the change is also reported to the UiTemplate callback. Both attached
 * views are then invalidated. Query methods scan the items for the cut, open-cut and VIP flags
 * held in each item's UiExtra.
 */
package com.syriRa.VCore.activity.animation.model;

import android.graphics.Canvas;
import android.graphics.PointF;
import android.text.TextUtils;
import android.view.View;

import com.syriRa.VCore.activity.sxve.geometry.Size;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class SceneManager2 {

    private final ArrayList<SceneItem> items = new ArrayList<>();

    /**
     * Null when nothing is selected; drawAll then passes -1 as the selected index.
     */
    private SceneItem selected;

    // Callback for UI Touch Event
    private UiTemplate callback;
    private View frontView;
    private View backView;

    public void addItem(SceneItem item) {
        items.add(item);

        // Re-sorting on every add keeps the order invariant. Collections.sort is stable, so items
        // with equal index keep insertion order, e.g. indices added as 3, 1, 3' end as 1, 3, 3'.
        Collections.sort(items, new Comparator<SceneItem>() {
            @Override
            public int compare(SceneItem first, SceneItem second) {
                return first.element.index > second.element.index ? 1
                        : (first.element.index < second.element.index ? -1 : 0);
            }
        });
    }

    public void clearSelection(){
        if(selected != null){
            selected = null;
            invalidateViews();
        }
    }

    /**
     * Turns off open cut on every non-text item that has it and puts back its earlier source: the
     * video cover for looping elements, the original image otherwise.
     */
    public void restoreOpenCuts(){
        for(int i =0; i < items.size(); i++){
            SceneItem tmp = items.get(i);
            if(tmp.isNormalType() && tmp.getExtra().isOpenCut){
                tmp.getExtra().isOpenCut = false;
                if(((TimedModel)tmp.element).isLoop()){
                    ((TimedModel)tmp.element).setSource(tmp.getExtra().videoCoverPath);
                }else{
                    ((TimedModel)tmp.element).setImage(tmp.getExtra().imgOrgPath, null);
                }
            }
        }
    }

    public void select(PointF p) {
        selected = findItemAt(p);
    }

    public void drawAll(Canvas canvas) {
        for (int i = 0; i < items.size(); i++) {
            items.get(i).element.draw(canvas, selected == null ? -1 : selected.element.index);
        }
    }

    public SceneItem findItemAt(PointF p) {
        for (int i = items.size() - 1; i >= 0; i--) {
            if (items.get(i).element.hitTest(p)) {
                return items.get(i);
            }
        }
        return null;
    }

    public ArrayList<SceneItem> getItems() {
        return items;
    }

    public int getGroup() {
        // The group of the lowest-index item stands for the whole scene; an empty manager reports
        // 0.
        return items.size() > 0 ? items.get(0).element.group : 0;
    }

    public Size getSize() {
        // A size given through setSize wins. Otherwise the first item's size is used, or null when
        // there are no items.
        if(size != null) return size;
        return items.size() > 0 ? items.get(0).size : null;
    }

    public ArrayList<TimedModel> getCutItems() {
        ArrayList<TimedModel> cutItems = new ArrayList<>();
        for (int i = 0; i < items.size(); i++) {
            SceneItem item = items.get(i);
            // Text items are skipped, so only non-text elements are cast to TimedModel here.
            if(item.isNormalType() && item.getExtra().isSupportCut()){
                cutItems.add((TimedModel) (item).element);
            }
        }
        return cutItems;
    }

    public boolean hasOpenCut() {
        for(int i =0; i < items.size(); i++){
            // Unlike getCutItems, this check and the next two look at every item, text ones
            // included.
            if(items.get(i).getExtra().isOpenCut){
                return true;
            }
        }
        return false;
    }

    public boolean hasVip() {
        for(SceneItem item : items){
            if(item.getExtra().isNeedVip()){
                return true;
            }
        }
        return false;
    }

    public boolean supportsCut() {
        for(int i =0; i < items.size(); i++){
            if(items.get(i).getExtra().isSupportCut()){
                return true;
            }
        }
        return false;
    }

    public void invalidateViews(){
        if(frontView != null)
        frontView.invalidate();
        if(backView != null)
        backView.invalidate();
    }

    public void onScale(float ds, float dx, float dy) {
        if(selected != null){
            selected.element.onScale(ds, dx, dy);
            // The callback must have been set before a gesture reaches an item whose ui key is
            // non-empty.
            if(!TextUtils.isEmpty(selected.getUiKey())){
                callback.setPosition(selected.getUiKey(), selected.getKey(), ds,dx,dy);
            }
        }
        invalidateViews();
    }

    public void onRotateScale(float da, float dx, float dy, float ds) {
        if(selected != null){
            selected.element.onRotateScale(da, dx, dy,ds);
            if(!TextUtils.isEmpty(selected.getUiKey())){
                callback.setCrop(selected.getUiKey(), selected.getKey(), da,dx,dy,ds);
            }
        }
        invalidateViews();
    }

    public void onMove(float dx, float dy) {
        if(selected != null){
            selected.element.onMove(dx, dy);
            if(!TextUtils.isEmpty(selected.getUiKey())){
                callback.setScale(selected.getUiKey(), selected.getKey(), dx,dy);
            }
        }
        invalidateViews();
    }

    private Size size;

    public void setSize(Size size) {
        this.size = size;
    }

    public void setCallback(UiTemplate callback) {
        this.callback = callback;
    }

    public void setFrontView(View frontView) {
        this.frontView = frontView;
    }

    public void setBackView(View backView) {
        this.backView = backView;
    }

    public void onTouch(PointF p) {
        // Touch goes to the topmost item under the point, independent of the current selection.
        SceneItem item = findItemAt(p);
        if(item != null){
            item.element.onTouch(this,item);
        }
    }
}
