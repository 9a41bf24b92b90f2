/*
 * Shows a scribe's pictures as a horizontal strip of square thumbnails, and lets one picture,
 * chosen in setData, be dragged along x to a new slot. indexMap maps slot to original picture
 * index. A move swaps entries in it, and relayoutItems puts every other view at its slot's left
 * edge while the dragged view follows the finger. On lift, commitOrder rewrites the scribe's
 * picture list and text infos in slot order and chains their animation times back to back, then
 * reports to the listener.
 */
package com.syriRa.VCore.activity.edit.video_scribe;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.android.anima.model.TxtTitleParams;
import com.bumptech.glide.Glide;
import com.syriRa.VCore.R;
import com.syriRa.VCore.view.scribe.bean.Scribe;
import com.syriRa.VCore.view.textScene.TextControllerInfo;
import com.syrira.common.utils.util.DensityUtils;

import java.util.ArrayList;
import java.util.List;

public class DragSortScribeLayout extends FrameLayout {
    /**
     * Number of pictures in the current scribe, set in setData and used as the slot count.
     */
    private int itemCount;

    public DragSortScribeLayout(Context context) {
        super(context);
        initDimensions(context);
    }

    public DragSortScribeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initDimensions(context);
    }

    public DragSortScribeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initDimensions(context);
    }

    private Scribe scribe;

    /**
     * Keeps a thumbnail together with its controller info and picture path, so that commitOrder
     * can rebuild both scribe lists from one slot walk.
     */
    class SortItem {
        public ImageView view;
        public TextControllerInfo controllerInfo;
        public String picPath;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Always take over touch events from the child views
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (dragIndex == -1 || scribe == null) {
            return super.onTouchEvent(event);
        }
        // Raw x is kept in lastTouchX after every event, so updateDragOrder can tell the drag
        // direction.
        float curTouchX = event.getRawX();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                break;
            case MotionEvent.ACTION_MOVE:
                requestDisallowInterceptTouchEvent(true);
                moveDragItem(dragIndex, curTouchX);
                // Views are laid out again only when a swap or an edge scroll changed the order or
                // the offset.
                if (updateDragOrder(dragIndex, curTouchX)) {
                    relayoutItems();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                requestDisallowInterceptTouchEvent(false);
                // Cancel also commits, so an interrupted drag keeps whatever order it reached.
                commitOrder();
                break;
        }
        lastTouchX = curTouchX;
        return true;
    }

    private float lastTouchX;

    /**
     * Left edge of slot 0 in pixels. Edge scrolling moves it, and it can go negative.
     */
    private int offset = 0;
    private int itemSize;
    private int itemSpacing;

    private void initDimensions(Context context) {
        // Slot pitch is itemSize + itemSpacing. At a density of 2 this gives 90 + 20 = 110 px.
        itemSize = DensityUtils.dp2px(
                45
        );
        itemSpacing = DensityUtils.dp2px(10);
        indexMap = new SparseArray<>();
        itemMap = new SparseArray<>();
    }


    private int dragIndex = -1;


    /**
     * key为实际位置
     * value为图片原位置
     */
    private SparseArray<Integer> indexMap;
    /**
     * Keyed by original picture index. A SortItem never changes key; only indexMap is reordered.
     */
    private SparseArray<SortItem> itemMap;

    private void addItemView(int i) {

        MarginLayoutParams layoutParams = new MarginLayoutParams(this.itemSize, this.itemSize);
        // Item i starts in slot i, because setData fills indexMap with the identity mapping.
        layoutParams.leftMargin = offset + (itemSize + itemSpacing) * i;

        ImageView imageView = new ImageView(getContext());
        String scribePic = scribe.getScribePicList().get(i);
        imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        // Background colour cycles through three colours by original index, so a colour stays with
        // its picture after reordering.
        switch (i % 3) {
            case 0:
                imageView.setBackgroundColor(getContext().getResources().getColor(R.color.colorBg1));
                break;
            case 1:
                imageView.setBackgroundColor(getContext().getResources().getColor(R.color.colorBg2));
                break;
            case 2:
                imageView.setBackgroundColor(getContext().getResources().getColor(R.color.colorBg3));
                break;
        }
        addView(imageView, layoutParams);
        Glide.with(getContext()).load(scribePic).into(imageView);
        SortItem sortItem = new SortItem();
        sortItem.view = imageView;
        sortItem.controllerInfo = scribe.getPicControllerInfo(i);
        sortItem.picPath = scribe.getScribePicList().get(i);
        itemMap.put(i, sortItem);
    }

    /**
     * 平移第i项到x位置
     */
    private void moveDragItem(int index, float x) {
        // Guards against an index that has no view yet.
        if (itemMap.get(index) == null) {
            return;
        }
        ImageView dragView = itemMap.get(index).view;
        int left = dragView.getLeft();
        int right = dragView.getRight();
        int center = (left + right) / 2;
        // Shifting by the distance from the current centre puts the view's centre at x. For
        // example, left 100 and right 190 give centre 145; with x = 200, dx is 55 and the new
        // margin is 155.
        int dx = (int) (x - center);

        MarginLayoutParams layoutParams = (MarginLayoutParams) dragView.getLayoutParams();
        layoutParams.leftMargin = left + dx;
        dragView.setLayoutParams(layoutParams);

    }


    private boolean updateDragOrder(int index, float x) {
        // i is the slot that currently holds the dragged picture.
        int i = indexMap.indexOfValue(index);
        if (i < 0) {
            return false;
        }
        float left = x - itemSize / 2;
        // As named here, hasPrevious means slot i+1 exists to the right, and hasNext means slot
        // i-1 exists to the left.
        boolean hasPrevious = (i + 1) < itemCount;
        boolean hasNext = (i - 1) >= 0;
        float right = -1;
        float nextLeft = -1;
        if (hasPrevious) {
            nextLeft = slotLeft(i + 1);
        }
        if (hasNext) {
            right = slotLeft(i - 1);
        }

        // The swap happens once the dragged item's left edge reaches a neighbour's slot edge. With
        // pitch 110 and offset 0, dragging from slot 1 at x = 265 gives left = 220, which reaches
        // slot 2 at 220, so the two slots trade pictures. Only one swap happens per event.
        if (hasPrevious && left >= nextLeft) {
            int nextValue = indexMap.get(i + 1);
            indexMap.put(i, nextValue);
            indexMap.put(i + 1, index);
            return true;
        } else if (hasNext && left <= right) {
            int nextValue = indexMap.get(i - 1);
            indexMap.put(i, nextValue);
            indexMap.put(i - 1, index);
            return true;
        }
        // 边界检测
        if (hasPrevious && x > lastTouchX) {
            if (x > getWidth() - itemSize) {
                offset -= itemSize / 4;
                return true;
            }
        }
        if (hasNext && x < lastTouchX) {
            if (x < itemSize) {
                offset += itemSize / 4;
                return true;
            }
        }
        return false;
    }

    private int slotLeft(int index) {
        return offset + (index * (itemSize + itemSpacing));
    }


    private SortListener sortListener;

    public void setSortListener(SortListener sortListener) {
        this.sortListener = sortListener;
    }

    /**
     * Receives the final slot-to-original map and the scribe, after its lists have been rewritten.
     */
    public interface SortListener {
        void onActionUp(SparseArray<Integer> indexMap, Scribe scribe);

    }

    /**
     * Walks the slots in order and keeps each picture's animation length while restarting it where
     * the previous one ended. For example, beginS 2.0 with lengths 1.5 and 1.0 gives 2.0–3.5 and
     * then 3.5–4.5.
     */
    private void commitOrder() {
        float beginS;
        float duration;

        List<TextControllerInfo> textControllerInfos = new ArrayList<>();
        List<String> picList = new ArrayList<>();
        beginS = scribe.getBeginS();

        for (int i = 0; i < itemCount; i++) {
            // Every slot from 0 to itemCount-1 was filled by setData, so the Integer unboxes
            // without a null.
            int index = indexMap.get(i);
            SortItem sortItem = itemMap.get(index);
            TxtTitleParams animateParam = sortItem.controllerInfo.getAnimateParam();
            duration = animateParam.getTxtAniEndTime() - animateParam.getTxtAniStartTime();
            animateParam.setTxtAniStartTime(beginS);
            animateParam.setTxtAniEndTime(beginS + duration);
            beginS = animateParam.getTxtAniEndTime();
            textControllerInfos.add(sortItem.controllerInfo);
            picList.add(sortItem.picPath);
        }

        scribe.getScribePicList().clear();
        scribe.getScribePicList().addAll(picList);
        // When the scribe has a title controller, its info stays first and the reordered picture
        // infos follow.
        if (scribe.isHasTitleController()) {
            textControllerInfos.add(0, scribe.getTextInfos().get(0));
        }
        scribe.getTextInfos().clear();
        scribe.getTextInfos().addAll(textControllerInfos);

        if (sortListener != null) sortListener.onActionUp(indexMap, scribe);

    }

    /**
     * The dragged view is skipped because moveDragItem positions it. Every other picture goes to
     * the left edge of the slot that indexMap gives it.
     */
    private void relayoutItems() {
        for (int i = 0; i < itemCount; i++) {
            if (i != dragIndex) {
                SortItem sortItem = itemMap.get(i);
                MarginLayoutParams lp = (MarginLayoutParams) sortItem.view.getLayoutParams();
                lp.leftMargin = slotLeft(indexMap.indexOfValue(i));
                sortItem.view.setLayoutParams(lp);
            }
        }
    }

    /**
     * A null scribe leaves the strip empty, and onTouchEvent then ignores drags.
     */
    public void setData(Scribe scribe, int index) {
        removeAllViews();
        this.scribe = scribe;
        if (scribe == null) {
            return;
        }
        indexMap.clear();
        itemMap.clear();
        // Shifts the strip so that the dragged picture's slot lands where slot 0 would have been.
        // For example, offset 500, pitch 110 and index 2 give 280, and slot 2 then starts at 500.
        // The value is subtracted from the current offset rather than reset, so it depends on the
        // last setOffset.
        offset -= (this.itemSize + this.itemSpacing) * index;
        dragIndex = index;

        itemCount = scribe.getScribePicList().size();
        for (int i = 0; i < itemCount; i++) {
            indexMap.put(i, i);
            if (i != index) {
                addItemView(i);
            }

        }
        // Adding the dragged view last draws it above the others in this FrameLayout.
        addItemView(index);
    }

    /**
     * The argument is taken as the centre of the first slot. With itemSize 90, 300 becomes 255.
     */
    public void setOffset(int offset) {
        // 计算起始偏移
        this.offset = offset - itemSize / 2;
    }
}
