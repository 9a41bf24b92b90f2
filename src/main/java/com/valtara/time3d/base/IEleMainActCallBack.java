/*
 * Callback contract from element editing to the main editing screen. It covers adding each element
 * kind, where the boolean tells whether the element comes from a draft. It also covers removal,
 * reordering, copying, grouping, checked-element queries, timeline scroll listener wiring and UI
 * refreshes. Every method is abstract, so an implementer must supply all of them.
 */
package com.valtara.time3d.base;

import com.valtara.time3d.bean.BaseElement;
import com.valtara.time3d.bean.GifElement;
import com.valtara.time3d.bean.GroupElement;
import com.valtara.time3d.bean.ModelElement;
import com.valtara.time3d.bean.MusicElement;
import com.valtara.time3d.bean.PenElement;
import com.valtara.time3d.bean.PicElement;
import com.valtara.time3d.bean.ShapeElement;
import com.valtara.time3d.bean.TxtElement;
import com.valtara.time3d.bean.TxtImgElement;
import com.valtara.time3d.bean.VideoElement;

import java.util.List;

public interface IEleMainActCallBack {

    void onAddEle( BaseElement eleNew, boolean fromDraft);

    void onAddModel(ModelElement modelElement, boolean formDraft);

    void onAddShape(ShapeElement mShapeEle, boolean formDraft);


    void onSwapElement(int oldPos, int newPos);

    int getAllVisiableNum();

    void refreshTxtElementUi();

    void onAddPen(PenElement penElement, boolean fromDraft);

    void onAddTxt(TxtElement txtEl, boolean fromDraft);

    void onAddTxtImg(TxtImgElement txtImgElement, boolean fromDraft);

    void onAddGif(GifElement gifElement, boolean fromDraft);

    void onAddVideo(VideoElement videoElement,boolean fromDraft);

    void onAddMusic(MusicElement musicElement, boolean fromDraft);

    void onAddPic(PicElement picElement, boolean fromDraft);

    void refreshSelectEleUi(BaseElement eleNew);

    void onRemove(BaseElement remEle);

    void onReplace();

    /**
     * Pairs with addTimeLineScrollListener, and each listener added there should be removed
     * through this method.
     */
    void removeTimeLineScrollListener(ITimeLineScrollListener timeLineScrollListener);

    void addTimeLineScrollListener(ITimeLineScrollListener timeLineScrollListener);

    /**
     * Takes an int type code and returns a boolean for whether the group was added.
     */
    boolean addGroup(int type);

    void setEleListAlign(int align);

    void showSelectElement();

    void refreshElementUi();

    void onThumbScoll(boolean updateThumb, int scrollX, int scrollY, int x, int y);

    void scrollTimeLineTo(float scrollStartTimeR);

    void onCopy(BaseElement copyEle, int sourceType);

    void refreshThumbView(BaseElement mSelectEle);

    void release();

    /**
     * onlyVisible restricts the returned checked elements to visible ones.
     */
    List<BaseElement> getCheckedEleList(boolean onlyVisible);

    void onRemoveSelectedEles();

    void cancelGroup(GroupElement groupElement);

    void setAllVisiableEleChecked(boolean isSelected);

    void addGropFromDraft(GroupElement groupElement);

    void clearEleUi();
}
