/*
 * Lays out a time-axis track of picture items, one per Scribe at 300 px per second, and lets the
 * user edit the timing of a single selected picture inside an item. A picture tap marks the
 * selection and shows two drag handles plus top and bottom lines around it. Dragging a handle goes
 * through addOrDecTime, which moves that picture's start or end and the touching edge of its
 * neighbour together. A long press swaps this view for a drag-sort layout to reorder pictures, and
 * hands the result back through the sort listener.
 */
package com.syriRa.VCore.view.scribe.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.android.anima.model.TxtTitleParams;
import com.syriRa.VCore.activity.edit.video_scribe.DragSortScribeLayout;
import com.syriRa.VCore.view.scribe.VideoScribeTimeAxisView;
import com.syriRa.VCore.view.scribe.bean.Scribe;
import com.syriRa.VCore.view.textScene.AnimateParam;
import com.syrira.common.utils.util.DensityUtils;

import java.util.List;

public class PictureView extends FrameLayout {

    /**
     * Reorder layout shown in place of this view during a long-press reorder; it must be set
     * before touch events arrive, because both touch overrides read its visibility.
     */
    private DragSortScribeLayout rvDragMoveAni;
    /**
     * The two handles and two lines come from the setters, not from this view. All four must be
     * set before setSubtitleList or setSelectPic runs, since clearSelectStatus and
     * moveButtonVisible use them directly.
     */
    private View topLine;
    private View bottomLine;
    private ImageView ivStart;
    private ImageView ivEnd;
    private VideoScribeTimeAxisView.CallBackListener listener;

    public PictureView(Context context) {
        this(context, null);
    }

    public PictureView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
    public PictureView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }
    private void initView() {
    }

    /**
     * Selection state: the picture index inside the selected item, with -1 for none. curClickParam
     * holds that picture's timing, and clearSelectStatus leaves it in place.
     */
    int  curClickImgIndex = -1;
    PictureItemView curClickPicView;
    AnimateParam curClickParam;

    private void clearSelectStatus() {
        curClickPicView = null;
        curClickImgIndex = -1;
        moveButtonVisible(false);
    }

    private void moveButtonVisible(boolean isShow) {
        ivEnd.setVisibility(isShow ? VISIBLE : GONE);
        ivStart.setVisibility(isShow ? VISIBLE : GONE);
        topLine.setVisibility(isShow ? VISIBLE : GONE);
        bottomLine.setVisibility(isShow ? VISIBLE : GONE);
    }

    /**
     * Applies a horizontal handle drag to the selected picture's timing, and to the neighbour
     * sharing the dragged edge, so the two stay joined. A step is dropped whole when either
     * picture would reach getMinPictureTime or the edge would pass the scribe's bounds. Example:
     * start 1.0 s, end 2.0 s, minimum 0.5 s, start handle dragged 30 px right gives 0.1 s; 2.0 -
     * 1.0 - 0.1 = 0.9 > 0.5, so the start becomes 1.1 s and the previous picture's end grows by
     * 0.1 s.
     */
    private void addOrDecTime(boolean isStart, float dirX) {
        // convert the drag distance from pixels to seconds
        float moveS = dirX / 300.0F;

        // The neighbour on the dragged side: the previous picture for the start handle, the
        // following one for the end handle.
        TxtTitleParams nextParam = null;
        int canMove = 1; //正数表示可以移动，负数表示不可以移动
        if (isStart) {
            if (curClickImgIndex > 0) {
                nextParam = curClickPicView.getScribe().
                        getPicControllerInfo(curClickImgIndex - 1).getAnimateParam();
            }
            // Moving the start right shortens the current picture, so only its remaining length is
            // checked.
            if (moveS > 0) {
                boolean bRemove = curClickParam.getTxtAniEndTime() - curClickParam.getTxtAniStartTime() - moveS > curClickPicView.getScribe().getMinPictureTime();
                if (bRemove) {
                    curClickParam.setTxtAniStartTime(curClickParam.getTxtAniStartTime() + moveS);
                    if(nextParam != null){
                        nextParam.setTxtAniEndTime(nextParam.getTxtAniEndTime() + moveS);
                    }
                } else {
                    canMove = -1;
                }
            } else {
                // Moving the start left takes time from the previous picture, whose shortened
                // length must stay above the minimum.
                if (nextParam != null) { //表示被处理，第一个不需要
                    boolean pAdd = nextParam.getTxtAniEndTime() + moveS - nextParam.getTxtAniStartTime() > curClickPicView.getScribe().getMinPictureTime();
                    if (pAdd) {
                        nextParam.setTxtAniEndTime(nextParam.getTxtAniEndTime() + moveS);
                        curClickParam.setTxtAniStartTime(curClickParam.getTxtAniStartTime() + moveS);
                    } else {
                        canMove = -1;
                    }
                } else {
                    // With no previous picture, the start may not move before the scribe's own
                    // begin time.
                    if (curClickParam.getTxtAniStartTime() + moveS < curClickPicView.getScribe().getBeginS()) {
                        canMove = -1;
                    } else {
                        curClickParam.setTxtAniStartTime(curClickParam.getTxtAniStartTime() + moveS);
                    }
                }
            }
        } else {
            // The last picture in the list has no following neighbour.
            if (curClickImgIndex < curClickPicView.getScribe().getScribePicList().size() - 1) {
                nextParam = curClickPicView.getScribe()
                        .getPicControllerInfo(curClickImgIndex + 1).getAnimateParam();
            }
            // Moving the end left shortens the current picture, and the next picture's start
            // follows it back.
            if (moveS < 0) {
                boolean bRemove = curClickParam.getTxtAniEndTime() - curClickParam.getTxtAniStartTime() + moveS > curClickPicView.getScribe().getMinPictureTime();
                if (bRemove) {
                    curClickParam.setTxtAniEndTime(curClickParam.getTxtAniEndTime() + moveS);
                    if (nextParam != null) {
                        nextParam.setTxtAniStartTime(nextParam.getTxtAniStartTime() + moveS);
                    }
                } else {
                    canMove = -1;
                }
            } else {
                if (nextParam != null) { //表示被处理，第一个不需要
                    // Moving the end right shortens the next picture from its start, so moveS is
                    // subtracted from its length.
                    boolean pAdd = nextParam.getTxtAniEndTime() - moveS - nextParam.getTxtAniStartTime() > curClickPicView.getScribe().getMinPictureTime();
                    if (pAdd) {
                        nextParam.setTxtAniStartTime(nextParam.getTxtAniStartTime() + moveS);
                        curClickParam.setTxtAniEndTime(curClickParam.getTxtAniEndTime() + moveS);
                    } else {
                        canMove = -1;
                    }
                } else {
                    // With no following picture, the end may not pass the scribe's end time.
                    if (curClickParam.getTxtAniEndTime() + moveS > curClickPicView.getScribe().getEndS()) {
                        canMove = -1;
                    } else {
                        curClickParam.setTxtAniEndTime(curClickParam.getTxtAniEndTime() + moveS);
                    }
                }
            }
        }
        // The item and handles are redrawn only when the step was applied.
        if (canMove > 0) {
            curClickPicView.refreshItmsParam();
            refreshMoveBtnLocation();
        }
    }

    /**
     * Places the start handle so it ends at the picture's start, using time * 300 + 100 px minus a
     * 25 dp shift, and places the end handle at the end time. The lines span the gap from the
     * start handle's right edge, per its layout width, to the end handle. Example: start 1.0 s and
     * end 2.0 s give margins 400 - dp2px(25) and 700.
     */
    private void refreshMoveBtnLocation() {
        if(curClickParam == null) return;
        //调整按钮位置
        MarginLayoutParams pParamsS = (MarginLayoutParams) ivStart.getLayoutParams();
        pParamsS.leftMargin = (int) (curClickParam.getTxtAniStartTime() * 300.0F
                + 100.0F) - DensityUtils.dp2px(25.0F);
        ivStart.setLayoutParams(pParamsS);
        MarginLayoutParams pParamsE = (MarginLayoutParams) ivEnd.getLayoutParams();
        pParamsE.leftMargin = (int) (curClickParam.getTxtAniEndTime() * 300.0F
                + 100.0F);
        ivEnd.setLayoutParams(pParamsE);
        int pLeft = pParamsS.leftMargin + pParamsS.width;
        int pWidth = pParamsE.leftMargin - pLeft;
        MarginLayoutParams pTop = (MarginLayoutParams) topLine.getLayoutParams();
        pTop.leftMargin = pLeft;
        pTop.width = pWidth;
        topLine.setLayoutParams(pTop);
        MarginLayoutParams pBottom = (MarginLayoutParams) bottomLine.getLayoutParams();
        pBottom.width = pWidth;
        pBottom.leftMargin = pLeft;
        bottomLine.setLayoutParams(pBottom);

    }

    /**
     * The start handle's visibility stands for whether the selection handles are showing.
     */
    public boolean getMoveButtonVisible(){
        return (ivStart.getVisibility() == VISIBLE);
    }
    float mLastRawX ;
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The raw X is stored on every intercepted event; a later long press uses it as the
        // reorder layout's offset.
        mLastRawX = ev.getRawX();
        if (rvDragMoveAni.getVisibility() == VISIBLE) {
            return rvDragMoveAni.onInterceptTouchEvent(ev);
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // While the reorder layout is visible it gets every touch, and ancestors are kept from
        // taking the gesture.
        if (rvDragMoveAni.getVisibility() == VISIBLE) {
            requestDisallowInterceptTouchEvent(true);
            return rvDragMoveAni.onTouchEvent(event);
        }else {
            requestDisallowInterceptTouchEvent(false);
            return super.onTouchEvent(event);
        }
    }


    public void setBottomLine(View bottomLine) {
        this.bottomLine = bottomLine;
    }

    public void setIvEnd(ImageView ivEnd) {
        this.ivEnd = ivEnd;
        // Drag on the end handle moves the selected picture's end time.
        this.ivEnd.setOnTouchListener(new OnTouchListener() {
            float lastX;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(curClickPicView == null) return false;
                // The touch is not consumed when nothing is selected or the last picture is
                // selected, so its end handle does nothing.
                if (curClickImgIndex == curClickPicView.getScribe().getScribePicList().size()-1) return false; //最后一幅
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        lastX = event.getRawX();
                        // Stops ancestors, such as a scrolling container, from intercepting until
                        // up or cancel.
                        PictureView.this.requestDisallowInterceptTouchEvent(true);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        float rawX = event.getRawX();
                        float dirX = rawX - lastX;
                        // Each move passes only the delta since the last event. lastX advances
                        // even when a step is rejected, so the rejected distance is dropped rather
                        // than added up.
                        addOrDecTime(false, dirX);
                        lastX = rawX;
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        PictureView.this.requestDisallowInterceptTouchEvent(false);
                        break;
                }
                return true;
            }
        });
    }

    public void setIvStart(ImageView ivStart) {
        this.ivStart = ivStart;
        this.ivStart.setOnTouchListener(new OnTouchListener() {
            float lastX;
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(curClickPicView == null) return false;
                // The first picture's start handle is inert.
                if (curClickImgIndex == 0) return false;
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        lastX = event.getRawX();
                        PictureView.this.requestDisallowInterceptTouchEvent(true);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        float rawX = event.getRawX();
                        float dirX = rawX - lastX;
                        addOrDecTime(true, dirX);
                        lastX = rawX;
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        PictureView.this.requestDisallowInterceptTouchEvent(false);
                        break;
                }
                return true;
            }
        });
    }

    public void setListener(VideoScribeTimeAxisView.CallBackListener listener) {
        this.listener = listener;
    }

    /**
     * Selects the picture at curClickImgIndex inside the item whose id is given; a negative index
     * clears the selection instead.
     */
    public void setSelectPic(int id, int curClickImgIndex) {
        if(curClickImgIndex < 0){
            clearSelectStatus();
            return;
        }
        // Child ids equal positions in the list given to setSubtitleList.
        curClickPicView = findViewById(id);
        this.curClickImgIndex = curClickImgIndex;
        if(curClickPicView != null && curClickPicView.getScribe() != null
                && curClickPicView.getScribe().getPicControllerInfo(curClickImgIndex) != null){
            curClickParam = curClickPicView.getScribe().getPicControllerInfo(curClickImgIndex).getAnimateParam();
            refreshMoveBtnLocation();
        }else {
            // If the lookup fails, the stored index and view stay updated but the handles are not
            // shown.
            return;
        }
        moveButtonVisible(true);
    }

    public void setRvDragMoveAni(DragSortScribeLayout rvDragMoveAni) {
        this.rvDragMoveAni = rvDragMoveAni;
        // When a reorder ends, this view returns and the selected item is rebuilt from the
        // reordered scribe, keeping its current layout params. The result is then passed to the
        // outer sort listener.
        this.rvDragMoveAni.setSortListener(new DragSortScribeLayout.SortListener() {
            @Override
            public void onActionUp(SparseArray<Integer> posMap, Scribe scribe) {
                rvDragMoveAni.setVisibility(GONE);
                PictureView.this.setVisibility(VISIBLE);
                if (curClickPicView != null) {
                    curClickPicView.setPicList(scribe, (MarginLayoutParams) curClickPicView.getLayoutParams(), false);
                }
                if (sortListener != null)
                    sortListener.onActionUp(posMap, scribe);
            }
        });
    }

    private DragSortScribeLayout.SortListener sortListener;
    public void setSortListener(DragSortScribeLayout.SortListener sortListener) {
        this.sortListener = sortListener;
    }

    public void setTopLine(View topLine) {
        this.topLine = topLine;
    }

    public void setSubtitleList(List<Scribe> subtitleList) {
        // The item height is 90% of this view's current height, so the view must already be laid
        // out; before layout it is 0.
        int height = getHeight() * 9 / 10;
        this.removeAllViews();
        // Selection is cleared because the views it pointed to were just removed.
        clearSelectStatus();
        for (int i = 0; i < subtitleList.size(); i++) {
            Scribe scribe = subtitleList.get(i);
            float startS = scribe.getBeginS();
            float endS = scribe.getEndS();
            // Example: begin 1.5 s and end 3.0 s give left margin 450 and width 449; the minus one
            // leaves a 1 px gap before the next item.
            int width = (int) ((endS - startS) * 300.0F) - 1;
            MarginLayoutParams pParams = new LayoutParams(width, height);
            pParams.leftMargin = (int) (startS * 300.0F);
            pParams.topMargin = 0;
            pParams.bottomMargin = 0;
            PictureItemView picItemView = new PictureItemView(getContext());
            // The id is the list index; setSelectPic and the long-press lookup into subtitleList
            // depend on it.
            picItemView.setId(i);
            // A tap on the item outside any picture clears the selection and reports picture index
            // -1.
            picItemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    clearSelectStatus();
                    if (listener != null) {
                        listener.clickItemId(v.getId(), -1);
                    }
                }
            });
            picItemView.setItemClickListener(new PictureItemView.OnPicItemClickListener() {
                @Override
                public void click(PictureItemView view, int imgId) {
                    // Taps on a hidden item are ignored, such as while this view is invisible
                    // during a reorder.
                    if (view.getVisibility() != VISIBLE) return;
                    // A second tap on the already selected picture deselects it; any other picture
                    // becomes the selection.
                    if (curClickPicView != null && curClickPicView.getId() == view.getId()
                            && curClickImgIndex == imgId) {
                        clearSelectStatus();
                    } else {
                        setSelectPic(view.getId(), imgId);
                    }
                    if (null != listener) {
                        listener.clickItemId(view.getId(), imgId);
                    }
                }

                @Override
                public void onEmphasizeRatio(float emphasizRatio) {
                    curClickParam.setEmphasizeRatio(emphasizRatio);
                }

                @Override
                public boolean onLongClick(PictureItemView picView, int imgPos) {
                    clearSelectStatus();
                    if (null != listener) {
                        listener.onLongClickItemId(picView.getId(), imgPos);
                    }
                    curClickPicView = picView;
                    curClickImgIndex = imgPos;
                    // Reordering starts only when the scribe has more than one picture. INVISIBLE
                    // keeps this view's layout space while the reorder layout covers it.
                    if (rvDragMoveAni != null && scribe.getScribePicList().size() > 1) {
                        rvDragMoveAni.setVisibility(VISIBLE);
                        rvDragMoveAni.setOffset((int) mLastRawX);
                        rvDragMoveAni.setData(subtitleList.get(picView.getId()), imgPos);
                        PictureView.this.setVisibility(INVISIBLE);
                    }
                    // Returning false leaves the long click unconsumed.
                    return false;
                }
            });
            picItemView.setScribeList(subtitleList);
            picItemView.setPicList(scribe, pParams, false);
            addView(picItemView, pParams);
        }
    }
}
