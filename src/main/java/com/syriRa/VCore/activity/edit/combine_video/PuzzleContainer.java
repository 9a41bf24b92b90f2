/*
 * Lays out a grid of image cells from a list of rectangles and lets the user reorder their
 * contents. Callers set the layout infos and rectangles, then call rebuildViews, which creates one
 * ShadeView per rectangle together with a play-order record. A long press snapshots the touched
 * cell into a floating window; the touch handlers move that window and, on release, swap the two
 * cells' contents. In click mode 10001, tapping cells assigns or withdraws play orders, and
 * getVideoOrder turns those orders into the final sequence of layout infos. The views, the
 * rectangles, the layout infos and the play items are parallel lists that share one index.
 */
package com.syriRa.VCore.activity.edit.combine_video;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.syriRa.VCore.R;
import com.syriRa.VCore.activity.edit.videoedit.VideoLayoutInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class PuzzleContainer extends FrameLayout {

    /**
     * Hit rectangle of the cell under the last down event, cached so a new down inside it skips
     * the search; rebuildViews resets it.
     */
    private Rect touchedRect;
    /**
     * Position of the last down event, in this container's coordinates.
     */
    private int downX;
    private int downY;
    /**
     * Offset of the finger inside the dragged cell, subtracted when the floating window is moved.
     */
    private int touchOffsetX;
    private int touchOffsetY;
    /**
     * Set by a long press and returned from onInterceptTouchEvent, so a drag routes the following
     * events to onTouchEvent.
     */
    private boolean dragging;
    /**
     * One view per rectangle, in rectList order; index i here matches index i in itemRects,
     * videoLayoutInfos and playItems.
     */
    private List<ShadeView> modelViews;
    List<ShadeView> viewList = new ArrayList<>();
    private List<VideoLayoutInfo> videoLayoutInfos;
    private List<Rect> rectList, rectFitCenter;
    /**
     * Copies of the cell bounds, used for hit testing in container coordinates.
     */
    private List<Rect> itemRects;

    /**
     * Cell picked by the last down event; the long press and the drag both act on it.
     */
    private ShadeView pressedView;
    private int pressedIndex;
    private ShadeView dragView;

    /**
     * Reused on every move so that only x, y and alpha change between updates.
     */
    private WindowManager.LayoutParams dragLayoutParams;
    private WindowManager windowManager;
    /**
     * Play-order records parallel to videoLayoutInfos; the list is never cleared, so existing
     * orders survive rebuildViews.
     */
    private final List<CombineItem> playItems=new ArrayList<>();
    /**
     * Per-cell states captured by onSaveInstanceState and held on this instance, not in the
     * returned Parcelable.
     */
    private List<Bundle> savedStates;
    private CombineItem currentItem;
    // 10001 enables choosing the play order by clicking the items
    private int clickMode=10002;
    private final Context context;
    /**
     * Order edits from clicks take effect only while this is true; setPlayState sets it.
     */
    private boolean playState=false;

    /**
     * Each constructor inflates the container layout into this view and creates the view and rect
     * lists; rectList and videoLayoutInfos stay null until their setters run.
     */
    public PuzzleContainer(Context context) {
        super(context);
        this.context=context;
        LayoutInflater.from(context).inflate(R.layout.layout_puzzle_container,this);
        initLists();
    }

    public PuzzleContainer(Context context, AttributeSet attrs) {
        super(context,attrs);
        this.context=context;
        LayoutInflater.from(context).inflate(R.layout.layout_puzzle_container,this);
        initLists();
    }
    public PuzzleContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context,attrs,defStyleAttr);
        this.context=context;
        LayoutInflater.from(context).inflate(R.layout.layout_puzzle_container,this);
        initLists();
    }

    private void initLists(){
        modelViews=new ArrayList<>();
        itemRects=new ArrayList<>();
    }
    /**
     * Shows the bitmap in a separate window at x, y, 5% larger than the bitmap, so a 200x100
     * snapshot gets a 210x105 window. The not-touchable and not-focusable flags keep touches
     * flowing to this container. Call removeDragView first, because dragView only tracks one
     * window.
     */
    private void showDragWindow(Bitmap bitmap, int x, int y) {
        dragLayoutParams = new WindowManager.LayoutParams();
        dragLayoutParams.gravity = Gravity.LEFT | Gravity.TOP;
        dragLayoutParams.x = x;
        dragLayoutParams.y = y;
        dragLayoutParams.width = (int)(bitmap.getWidth() * 1.05f);
        dragLayoutParams.height = (int)(bitmap.getHeight() * 1.05f);
        dragLayoutParams.flags = WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        dragLayoutParams.format = PixelFormat.TRANSLUCENT;
        dragLayoutParams.windowAnimations = 0;
        ShadeView iv = new ShadeView(context,this);
        iv.setImageBitmap(bitmap);
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        windowManager.addView(iv, dragLayoutParams);
        dragView =iv;
    }

    /**
     * Does nothing when no drag window is showing, so it is safe to call on every up or cancel.
     */
    private void removeDragView() {
        if (dragView != null) {
            windowManager.removeView(dragView);
            dragView = null;
        }
    }

    /**
     * Passes the corner value to every cell and redraws it.
     */
    public void setCorner(float radio){
        for (int i=0;i<modelViews.size();i++){
            modelViews.get(i).setRadio(radio);
            modelViews.get(i).invalidate();
        }
    }
    public void setOnItemClickListner(OnItemClickListener2 listner){

    }
    public interface OnItemClickListener2{

    }
    public void setImagePathList(List<String> pathList){

    }

    public void scaleViews(float scale){
        for (int i=0;i<modelViews.size();i++){
            modelViews.get(i).setScaleX(scale);
            modelViews.get(i).setScaleY(scale);
            modelViews.get(i).invalidate();
        }
    }

    /**
     * Swaps the parallel data lists, then reloads both views from their new positions. The views
     * and itemRects stay in place, so only the content moves, not the cell geometry.
     */
    private void swapItems(int index, int targetIndex) {
        Collections.swap(videoLayoutInfos, index, targetIndex);
        Collections.swap(playItems, index, targetIndex);
        ShadeView first = modelViews.get(index);
        first.resetState();
        first.setPlayOrder(playItems.get(index).getOrder());
        first.setImageBitmap(videoLayoutInfos.get(index).getBitmapAlbum());
        first.setVideoLayoutInfo(videoLayoutInfos.get(index));
        first.invalidate();

        ShadeView second = modelViews.get(targetIndex);
        second.resetState();
        second.setPlayOrder(playItems.get(targetIndex).getOrder());
        second.setImageBitmap(videoLayoutInfos.get(targetIndex).getBitmapAlbum());
        second.setVideoLayoutInfo(videoLayoutInfos.get(targetIndex));
        second.invalidate();
    }

    /**
     * Turns on the shade of each cell over its own rectangle; for any style other than 2, it also
     * enlarges the cell to 1.25 times its size. Needs rectList to have at least as many entries as
     * modelViews.
     */
    public void showShades(int styleOfCombine) {
        for (int i = 0; i < modelViews.size(); i++) {
            modelViews.get(i).setShade(true);
            modelViews.get(i).setShadeRect(rectList.get(i));
            if (styleOfCombine!= 2) {
                modelViews.get(i).setScaleX(1.25f);
                modelViews.get(i).setScaleY(1.25f);
            }
            modelViews.get(i).invalidate();
        }
    }

    /**
     * Undoes showShades: shade off and scale back to 1.
     */
    public void clearShades() {
        for (int i = 0; i < modelViews.size(); i++) {
            modelViews.get(i).setShade(false);
            modelViews.get(i).setScaleX(1f);
            modelViews.get(i).setScaleY(1f);
            modelViews.get(i).invalidate();
        }
    }

    /**
     * Does nothing if the view is already visible; an animTime of 0 shows it at once without a
     * fade.
     */
    public void showWithAnimation(Context context, View view, int animTime) {
        if (view.getVisibility() == View.VISIBLE) {
            return;
        }
        if (animTime != 0) {
            Animation anim = AnimationUtils.loadAnimation(context, android.R.anim.fade_in);
            anim.setDuration(animTime);
            view.startAnimation(anim);
        }
        view.setVisibility(View.VISIBLE);
    }

    /**
     * Draws the view into a new ARGB_8888 bitmap of its current size; the view must already be
     * laid out with a non-zero size.
     */
    private Bitmap captureBitmap(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);
        return bitmap;
    }

    public List<ShadeView> getModelViewList(){
        return modelViews;
    }
    public List<Rect> getRectList(){
        return rectList;
    }
    /**
     * Rebuilds the list on each call. Each rectangle fits the cell's bitmap inside its cell,
     * centred, and is relative to the cell's own top-left corner, not the container. Bitmap sizes
     * must be non-zero.
     */
    public List<Rect> getRectFitCenter(){
        rectFitCenter=new ArrayList<>();
        for (int i=0;i<modelViews.size();i++){
            int bitMapHeight=modelViews.get(i).getDrawingCacheBitmap().getHeight();
            int bitMapWidth=modelViews.get(i).getDrawingCacheBitmap().getWidth();
            int rectLeft= rectList.get(i).left;
            int rectTop=rectList.get(i).top;
            int rectRight=rectList.get(i).right;
            int rectBottom=rectList.get(i).bottom;
            int rectWidth=Math.abs(rectRight-rectLeft-0);
            int rectHeight=Math.abs(rectBottom-rectTop-0);
            // compare aspect ratios without integer division
            if ((long) bitMapHeight*rectWidth>(long) rectHeight*bitMapWidth){
                int newWidth=rectHeight*bitMapWidth/bitMapHeight;
                int offset=(rectWidth-newWidth)/2;
                Rect rect=new Rect(offset,0,offset+newWidth,rectHeight);
                rectFitCenter.add(rect);
            }else {
                // A wider or equal aspect limits by width: a 200x100 bitmap in 300x300 gives
                // newHeight 150, offset 75, and the rect (0,75,300,225).
                int newHeight=rectWidth*bitMapHeight/bitMapWidth;
                int offset=(rectHeight-newHeight)/2;
                Rect rect=new Rect(0,offset,rectWidth,offset+newHeight);
                rectFitCenter.add(rect);
            }

        }
        return rectFitCenter;
    }

    public void setVideoLayoutInfoList(List<VideoLayoutInfo> videoLayoutInfoList){
        this.videoLayoutInfos=videoLayoutInfoList;
    }
    public void setRectList(List<Rect> rectList){
        this.rectList=rectList;
    }

    /**
     * Discards all cells and recreates them from rectList; it returns without changes if rectList
     * is not set. videoLayoutInfos must have at least rectList.size() entries.
     */
    public void rebuildViews(int screenWidth,int screenHeight){
        if (rectList==null){
            return;
        }
        touchedRect=null;
        removeAllViews();
        modelViews.clear();
        viewList.clear();
        itemRects.clear();
        if (pressedView!=null){
            pressedView=null;
        }
        // Each rectangle becomes a frame child placed by its left and top margins, with a size of
        // its absolute width and height.
        for (int i=0;i<rectList.size();i++){
            ShadeView view=new ShadeView(context,this);
            view.setScaleType(ImageView.ScaleType.CENTER_CROP);
            view.setBackgroundColor(Color.BLACK);
        int left=rectList.get(i).left;
        int top=rectList.get(i).top;
        int right=rectList.get(i).right;
        int bottom=rectList.get(i).bottom;
        int width=Math.abs(right-left-0);
        int height=Math.abs(bottom-top-0);
        LayoutParams proParams=new LayoutParams(width,height);
        proParams.leftMargin=left;
        proParams.topMargin=top;
        view.setLayoutParams(proParams);
            // keep the play order of items that already exist
            if (i<=playItems.size()-1 && playItems.get(i) !=null) {
                view.setPlayOrder(playItems.get(i).getOrder());
            }else {
                // A new cell gets a record that takes whatever order the fresh view reports.
                currentItem=new CombineItem();
                currentItem.setLayoutInfo(videoLayoutInfos.get(i));
                currentItem.setOrder(view.getPlayOrder());
                playItems.add(currentItem);
            }
        // Both listeners are shared by all cells; the long press starts a drag, and the click
        // edits play orders.
        view.setOnLongClickListener(longClickListener);
        view.setOnClickListener(clickListener);
        addView(view);
        view.setImageBitmap(videoLayoutInfos.get(i).getBitmapAlbum());
        view.setVideoLayoutInfo(videoLayoutInfos.get(i));
        itemRects.add(new Rect(left,top,right,bottom));
            modelViews.add(view);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // A down event only records the position and the pressed cell; it never intercepts by
        // itself.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            downX = (int) ev.getX();
            downY = (int) ev.getY();
            ev.getRawX();
            ev.getRawY();

            // The hit search runs only if the down falls outside the cached rectangle; a touch on
            // empty space keeps the previous pressed cell.
            if (touchedRect == null || !touchedRect.contains(downX, downY)) {
                int index = findItemIndex(downX, downY);
                if (index >= 0) {
                    pressedIndex = index;
                    touchedRect = itemRects.get(index);
                    pressedView = modelViews.get(index);
                }
            }
        } else if (MotionEvent.ACTION_UP == ev.getAction()) {
            // An up always ends the drag and restores the pressed cell, even if onTouchEvent never
            // saw the event.
            dragging = false;
            removeDragView();
            if (pressedView != null) {
                showWithAnimation(context, pressedView, 0);
            }
        }
        // Returns true only after a long press has started a drag, so later events of that gesture
        // come to onTouchEvent.
        return dragging;
    }


    /**
     * Searches from the last cell to the first, so when rectangles overlap, the one added later
     * wins; returns -1 for empty space.
     */
    private int findItemIndex(int x, int y) {
        for (int i = itemRects.size() - 1; i >= 0; i--) {
            if (itemRects.get(i).contains(x, y)) {
                return i;
            }
        }
        return -1;
    }


    /**
     * Handles events only while a drag window exists. A move hides the original and follows raw
     * screen coordinates. An up, or any other action, ends the drag at container coordinates; a
     * cancel ends it without a swap.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Without a drag window, every event goes straight to the default FrameLayout handling.
        if (dragView != null) {
            int upX = (int) event.getX();
            int upY = (int) event.getY();

            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    downX = (int) event.getX();
                    downY = (int) event.getY();
                    event.getRawX();
                    event.getRawY();
                    return true;
                case MotionEvent.ACTION_MOVE:
                    // Hiding uses INVISIBLE, so the original keeps its space in the layout while
                    // its snapshot is dragged.
                    hideWithAnimation(context, pressedView, 0);
                    moveDragView((int) event.getRawX(), (int) event.getRawY());
                    return true;
                case MotionEvent.ACTION_UP:
                    finishDrag(upX, upY);
                    removeDragView();
                    return true;
                default:
                    if (event.getActionMasked() == MotionEvent.ACTION_CANCEL) {
                        showWithAnimation(context, pressedView, 0);
                        dragging = false;
                    } else {
                        finishDrag(upX, upY);
                    }
                    removeDragView();
                    break;
            }
        }
        return super.onTouchEvent(event);
    }

    /**
     * The x and y passed in are raw screen coordinates; the window is made 60% opaque on the first
     * move and stays so.
     */
    private void moveDragView(int dx, int dy) {
        if (dragView != null) {
            WindowManager.LayoutParams params = dragLayoutParams;
            params.alpha = 0.6f;
            params.x = dx - touchOffsetX;
            params.y = dy - touchOffsetY;
            windowManager.updateViewLayout(dragView, params);
        }
    }

    /**
     * A drop on empty space (-1) or back on the pressed cell does not swap; either way the pressed
     * cell is shown again and the drag flag is cleared.
     */
    private void finishDrag(int upX, int upY) {
        int targetIndex = findItemIndex(upX, upY);
        if (targetIndex >= 0 && targetIndex != pressedIndex) {
            swapItems(targetIndex, pressedIndex);
        }
        showWithAnimation(context, pressedView, 0);
        dragging = false;
    }

    /**
     * Animates only when animTime is non-zero and the view is visible, but always ends with the
     * view INVISIBLE.
     */
    private void hideWithAnimation(Context context, View mask, int animTime) {
        if (animTime != 0 && mask.getVisibility() == View.VISIBLE) {
            Animation anim = AnimationUtils.loadAnimation(context, android.R.anim.fade_out);
            anim.setDuration(animTime);
            mask.startAnimation(anim);
        }
        mask.setVisibility(View.INVISIBLE);
    }


    /**
     * Relies on the preceding down event having set pressedView in onInterceptTouchEvent. Any
     * leftover drag window is removed before the snapshot is placed at the cell's position in the
     * window.
     */
    private final View.OnLongClickListener longClickListener =new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            removeDragView();
            Bitmap bitmap = captureBitmap(pressedView);
            int[] location = new int[2];
            pressedView.getLocationInWindow(location);

            touchOffsetX = downX - pressedView.getLeft();
            touchOffsetY = downY - pressedView.getTop();

            showDragWindow(bitmap, location[0], location[1]);
            dragging = true;
            return true;
        }
    };
    /**
     * Gives the cell the next order after the current maximum: with orders 0, 2 and 1, the cell
     * gets 3. The view and its play item are updated together.
     */
    private void assignPlayOrder(ShadeView view,int index) {
        List<Integer> orderList=new ArrayList<>();
        for (int i=0;i<playItems.size();i++){
            orderList.add(playItems.get(i).getOrder());
        }
        int most=Collections.max(orderList);
        int newOrder=most+1;
        view.setPlayOrder(newOrder);
        playItems.get(index).setOrder(newOrder);
        view.invalidate();
    }
    // only the last assigned order can be cancelled
    private void cancelPlayOrder(ShadeView view,int order,int index) {
        List<Integer> orderList=new ArrayList<>();
        for (int i=0;i<playItems.size();i++){
            orderList.add(playItems.get(i).getOrder());
        }
        int most=Collections.max(orderList);
        int previousOrder=order;
        if (previousOrder==most){
            view.setPlayOrder(0);
            playItems.get(index).setOrder(0);
            view.invalidate();
        }
    }


/**
 * Only click mode 10001 reacts. An order of 0 means the cell has none yet, so a click assigns one;
 * otherwise the click tries to cancel it. Either edit also needs playState. The index from
 * modelViews is valid for playItems because swaps keep both lists aligned.
 */
private final View.OnClickListener clickListener =new  View.OnClickListener() {
    @Override
    public void onClick(View v) {
        ShadeView view=(ShadeView)v;
        if(clickMode==10001){
            view.setPlayInTurn(true);
            int index=modelViews.indexOf(view);
            if(view.getPlayOrder()==0){
                if(playState){
                    assignPlayOrder(view,index);
                }
            }else {
                if(playState){
                cancelPlayOrder(view,view.getPlayOrder(),index);
                }
            }
            view.invalidate();
        }
    }
};


    /**
     * Restores from the last saved state backwards; modelViews must hold at least as many cells as
     * were saved.
     */
    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        super.onRestoreInstanceState(state);
        if (savedStates!=null&&modelViews!=null){
            for (int i=savedStates.size()-1;i>=0;i--){
                ShadeView child=modelViews.get(i);
                child.restoreState(savedStates.get(i));
            }
        }
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        if (savedStates==null){
            savedStates=new ArrayList<>();
        }else {
            savedStates.clear();
        }
        if (modelViews!=null&&savedStates!=null){
            for (ShadeView child:modelViews){
                savedStates.add(child.saveState());
            }
        }
        return super.onSaveInstanceState();
    }


    // items with a play order come first, sorted by it; the rest follow in layout order
    public ArrayList<VideoLayoutInfo> getVideoOrder(){
        ArrayList<VideoLayoutInfo> output=new ArrayList<>();
        List<CombineItem>havenOrderList=new ArrayList<>();
        List<CombineItem>noOrderList=new ArrayList<>();
       for (int i=0;i<playItems.size();i++){
           if (playItems.get(i).getOrder()==0){
               noOrderList.add(playItems.get(i));
           }else {
               havenOrderList.add(playItems.get(i));
           }
       }
       Integer[]list=new Integer[havenOrderList.size()];
       for (int i=0;i<havenOrderList.size();i++){
           list[i]=havenOrderList.get(i).getOrder();
       }
       Arrays.sort(list);
       for (int i=0;i<list.length;i++){
           for (int j=0;j<havenOrderList.size();j++){
               if (list[i]==havenOrderList.get(j).getOrder()){
                   output.add(havenOrderList.get(j).getLayoutInfo());
               }
           }
       }

            for (int i = 0; i < noOrderList.size(); i++) {
                output.add(noOrderList.get(i).getLayoutInfo());
            }
        return output;
    }

    /**
     * Switches clicks to order-editing mode and marks every cell for play-in-turn display.
     */
    public void setPlayInTurn(){
        setCurrentItemClick(10001);
        for (int i=0;i<modelViews.size();i++){
            modelViews.get(i).setPlayInTurn(true);
            modelViews.get(i).invalidate();
        }
    }
    /**
     * Unmarks every cell but leaves clickMode as it was; setCurrentItemClick changes it.
     */
    public void stopPlayInTurn(){
        for (int i=0;i<modelViews.size();i++){
            modelViews.get(i).setPlayInTurn(false);
            modelViews.get(i).invalidate();
        }
    }

    public void setCurrentItemClick(int clickMode){
        this.clickMode=clickMode;
    }
    public void setPlayState(boolean isPlay){
        this.playState=isPlay;
    }
}
