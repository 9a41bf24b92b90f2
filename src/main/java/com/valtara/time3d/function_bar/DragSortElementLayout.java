/*
 * Lets the user long-press a row in the element list and drag it up or down to change the
 * elements' order. attachDragListener arms each row: ACTION_DOWN records the row, snapshots the
 * visible rows with their screen positions, and posts a long-press runnable. Once that runnable
 * sets isLongClick, onInterceptTouchEvent takes all further events and onTouchEvent hands them to
 * touchUtilsListener. Its onMove floats a bitmap copy of the row and swaps the row with a
 * neighbour through mainUiHelper when the drag crosses a threshold. Its onStop removes the copy,
 * queues order commands if anything was swapped, and resets all shared drag fields.
 */
package com.valtara.time3d.function_bar;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.brareto.magic_common.common.utils.util.TouchMoveListener;
import com.valtara.time3d.Time3DConfig;
import com.valtara.time3d.Time3dManager;
import com.valtara.time3d.bean.BaseElement;
import com.valtara.time3d.bean.EleCommand;
import com.valtara.time3d.bean.GroupElement;
import com.valtara.time3d.element_view.EleLeftSetView;
import com.valtara.time3d.element_view.ElementView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class DragSortElementLayout extends FrameLayout {
    Vibrator vibrator;
    /**
     * Both mainUiHelper and vibrator are set in setMainUiHelper, which must run before any touch,
     * since the drag code uses them without null checks.
     */
    EleMainUiHelper mainUiHelper;

    /**
     * The row being pressed or dragged; set on ACTION_DOWN, and cleared by onStop or when the row
     * is not found among the visible rows.
     */
    ElementView touchedElementView;
    /**
     * Bitmap copy of the dragged row, added to layout_center on the first move after the long
     * press; null means the drag image is not shown yet.
     */
    ImageView thumbView;
    /**
     * Rows of the list being reordered, sorted by template order; rebuilt on every ACTION_DOWN and
     * set to null in onStop.
     */
    List<ElementInfo> showEleList;
    ElementInfo curEleInfo;

    /**
     * Pairs an element with its row view and the row's screen top; locationY is measured once per
     * press and afterwards only shifted by a row height when that row is swapped, never
     * re-measured.
     */
    class ElementInfo {
        BaseElement element;
        ElementView elementView;

        int[] locateInScreen = new int[2];
        int locationY;
    }

    TouchMoveListener touchUtilsListener = new TouchMoveListener() {
        // orgTransY is the floating copy's Y offset inside layout_center, and orgLocationY is the
        // dragged row's current screen Y compared with neighbours' locationY. hasExchanged records
        // whether any swap happened in this drag.
        int orgTransY,orgLocationY;
        boolean hasExchanged = false;

        @Override
        public boolean onDown(View view, int lastX, int lastY, MotionEvent event) {
            return true;
        }

        @Override
        public boolean onMove(View view, int direction, int x, int y, int dx, int dy, int totalX, int totalY, final MotionEvent event) {
            // Moves before the long-press runnable has fired, or after the row was cleared, do
            // nothing.
            if (isLongClick && touchedElementView!=null) {
                if (thumbView == null) {
                    // First move after the long press: stops ancestors from intercepting, places a
                    // bitmap copy exactly over the row by subtracting layout_center's screen Y
                    // from the row's, then hides the row so only the copy appears to move.
                    touchedElementView.getParent().requestDisallowInterceptTouchEvent(true);
                    touchedElementView.setBackgroundColor(0xff191d23);
                    int[] curEleLocation = new int[2];
                    touchedElementView.getLocationOnScreen(curEleLocation);
                    thumbView = new ImageView(mainUiHelper.mainActivity);
                    thumbView.setLayoutParams(new LayoutParams(touchedElementView.getWidth(), touchedElementView.getHeight()));
                    thumbView.setImageBitmap(drawThumbView(touchedElementView));
                    mainUiHelper.layout_center.addView(thumbView);
                    int[] parentLocation = new int[2];
                    mainUiHelper.layout_center.getLocationOnScreen(parentLocation);
                    orgTransY = curEleLocation[1] - parentLocation[1];
                    orgLocationY = curEleLocation[1];
                    thumbView.setTranslationY(orgTransY);
                    //影藏
                    touchedElementView.setVisibility(INVISIBLE);
                } else {
                    // dy goes into both offsets so the copy follows the finger while orgLocationY
                    // stays in screen coordinates.
                    orgTransY += dy;
                    orgLocationY += dy;
                    thumbView.setTranslationY(orgTransY);

                    if(showEleList.size()>1){
                        if (showEleList.contains(curEleInfo)) {
                            int curIndex = showEleList.indexOf(curEleInfo);
                            ElementInfo exchangeInfo = null;
                            ElementInfo upEleInfo = null;
                            ElementInfo downEleInfo = null;
                            // Only the rows directly above and below are candidates, and the upper
                            // one is checked first, so the row moves at most one slot per move
                            // event.
                            if (curIndex == 0) {
                                downEleInfo = showEleList.get(curIndex + 1);
                            } else if (curIndex == showEleList.size() - 1) {
                                upEleInfo = showEleList.get(curIndex - 1);
                            } else {
                                downEleInfo = showEleList.get(curIndex + 1);
                                upEleInfo = showEleList.get(curIndex - 1);
                            }

                            boolean hasExchange = false;
                            if (upEleInfo != null) {
                                // Swap upward once the dragged top passes a quarter of the way
                                // into the upper row: upper row at Y 400 with height 120 gives
                                // 430; after the swap its stored Y becomes 520, the slot it moved
                                // into.
                                int checkPointUp = upEleInfo.locationY + upEleInfo.elementView.getHeight() / 4;
                                if (orgLocationY < checkPointUp) {
                                    exchangeInfo = upEleInfo;
                                    mainUiHelper.onSwapElement(curEleInfo.element.runtimeInfo().inWholeIndex,exchangeInfo.element.runtimeInfo().inWholeIndex);
                                    upEleInfo.locationY += upEleInfo.elementView.getHeight();
                                    hasExchange = true;
                                }
                            }

                            if (!hasExchange && downEleInfo != null) {
                                // Downward mirror: lower row at Y 520 with height 120 gives
                                // threshold 490; after the swap its stored Y becomes 400.
                                int checkPointDown = downEleInfo.locationY - downEleInfo.elementView.getHeight() / 4;
                                if (orgLocationY > checkPointDown) {
                                    exchangeInfo = downEleInfo;
                                    mainUiHelper.onSwapElement(curEleInfo.element.runtimeInfo().inWholeIndex,exchangeInfo.element.runtimeInfo().inWholeIndex);
                                    downEleInfo.locationY -= downEleInfo.elementView.getHeight();
                                    hasExchange = true;
                                }
                            }

                            if (hasExchange) {
                                hasExchanged=true;
                                // Re-reads template indices and re-sorts, so the next move picks
                                // neighbours from the current order.
                                refreshWholeIndex();
                            }
                        }
                    }

                }
            }

            return true;
        }

        @Override
        public boolean onStop(View view, int downX, int downY, int dx, int dy, int slopX, int slopY, int sumSlop, MotionEvent event) {
            // Also called directly from onInterceptTouchEvent, so every step here tolerates a drag
            // that never moved.
            if (thumbView != null) {
                mainUiHelper.layout_center.removeView(thumbView);
                thumbView = null;
            }

            // Order commands are queued once per drag, not per swap; inside a group, a
            // mask-relation reset for the shown group follows.
            if(hasExchanged){
                Time3dManager.getInstance().putCommond(new EleCommand(EleCommand.OptType.TYPE_CHANGE_ORDER,null));
                if(Time3dManager.getInstance().getCurMainPageStatus() == Time3dManager.MAIN_PAGE_IN_GROUP){
                    Time3dManager.getInstance().putCommond(new EleCommand(EleCommand.OptType.TYPE_RESET_MASK_RELATION, Time3dManager.getInstance().getElementByUuid(Time3dManager.getInstance().getCurShowGroupUuid())));
                }
            }
            if (touchedElementView != null) {
                touchedElementView.getParent().requestDisallowInterceptTouchEvent(false);
                touchedElementView.setVisibility(VISIBLE);
                touchedElementView.setBackgroundColor(0x00000000);
            }
            // Clears all drag state so the next ACTION_DOWN starts fresh.
            orgTransY =0;

            touchedElementView = null;
            showEleList=null;
            curEleInfo=null;

            orgLocationY=0;

            hasExchanged=false;
            isLongClick =false;
            return false;
        }
    };
    /**
     * Fires after the system long-press timeout unless ACTION_UP or ACTION_CANCEL removed it
     * first; from then on the layout intercepts the gesture.
     */
    Runnable longRunable = new Runnable() {
        @Override
        public void run() {
            isLongClick = true;
            vibrator.vibrate(30);
            if(touchedElementView!=null){
                touchedElementView.setBackgroundColor(0xff191d23);
            }
        }
    };

    /**
     * Draws the row into a bitmap of its own size, shifted left by the playhead's x position so
     * the copy shows the row from the playhead onward; the left set view is then drawn unshifted
     * at the left edge.
     */
    private Bitmap drawThumbView(ElementView elementView) {
        int width = elementView.getWidth();
        int height = elementView.getHeight();
        float curViewX = Time3DConfig.translateTimeToWidth(Time3dManager.getInstance().getCurTimeS());
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.save();
        canvas.translate(-curViewX, 0);
        elementView.draw(canvas);
        canvas.restore();

        if(elementView.getLeftSetView()!=null){
            elementView.getLeftSetView().draw(canvas);
        }
        return bitmap;
    }

    /**
     * 重新排序现有的元素
     */
    private void getShowElements() {
         // Rows whose view is not found by tag in layout_thumb_content are skipped, and curEleInfo
         // is set when the touched row's model bean is among the rows kept.
         showEleList = new ArrayList<>();

        // Inside a shown group its sub-elements are listed; otherwise only template elements with
        // an empty relateGroupUuid are listed.
        if (!TextUtils.isEmpty(Time3dManager.getInstance().getCurShowGroupUuid())) {
            GroupElement groupElement= (GroupElement) Time3dManager.getInstance().getElementByUuid(Time3dManager.getInstance().getCurShowGroupUuid());
            for(int i=0,size=groupElement.subElementList.size();i<size;i++){
                BaseElement mBaseElement = groupElement.subElementList.get(i);
                ElementInfo elementInfo = new ElementInfo();
                elementInfo.element= mBaseElement;
                ElementView elementView = (ElementView) mainUiHelper.layout_thumb_content.findViewWithTag(mBaseElement);
                elementInfo.elementView = elementView;
                if(elementView!=null){
                    elementView.getLocationOnScreen(elementInfo.locateInScreen);
                    elementInfo.locationY = elementInfo.locateInScreen[1];
                    showEleList.add(elementInfo);

                    if(mBaseElement == touchedElementView.getModelBean()){
                        curEleInfo = elementInfo;
                    }
                }
            }
        } else {
            showEleList = new ArrayList<>();
            for(int i=0,size=Time3dManager.getInstance().getTemplate().getElementList().size();i<size;i++){
                BaseElement mBaseElement = Time3dManager.getInstance().getTemplate().getElementList().get(i);
                if(!TextUtils.isEmpty(mBaseElement.relateGroupUuid)){
                    continue;
                }
                ElementInfo elementInfo = new ElementInfo();
                elementInfo.element= mBaseElement;
                ElementView elementView = (ElementView) mainUiHelper.layout_thumb_content.findViewWithTag(mBaseElement);
                elementInfo.elementView = elementView;
                if(elementView!=null){
                    elementView.getLocationOnScreen(elementInfo.locateInScreen);
                    elementInfo.locationY = elementInfo.locateInScreen[1];
                    showEleList.add(elementInfo);

                    if(mBaseElement == touchedElementView.getModelBean()){
                        curEleInfo = elementInfo;
                    }
                }
            }
        }

        // Gives the rows their initial template order, which the neighbour lookup in onMove relies
        // on.
        refreshWholeIndex();


    }

    /**
     * Stores each row's index in the template's element list as inWholeIndex, which onSwapElement
     * receives, and sorts the rows ascending by it.
     */
    private void refreshWholeIndex(){
        if(showEleList!=null&&showEleList.size()>0){
            for(ElementInfo mElementInfo:showEleList){
                mElementInfo.element.runtimeInfo().inWholeIndex= Time3dManager.getInstance().getTemplate().getElementList().indexOf(mElementInfo.element);
            }

            Collections.sort(showEleList, new Comparator<ElementInfo>() {
                @Override
                public int compare(ElementInfo o1, ElementInfo o2) {
                    return o1.element.runtimeInfo().inWholeIndex < o2.element.runtimeInfo().inWholeIndex  ? -1 : 1;
                }
            });
        }
    }

    /**
     * Arms both the row and its left set view's right-side touch area to start the same drag for
     * this row.
     */
    public void attachDragListener(final ElementView elementView, final EleLeftSetView leftSetView) {
        elementView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                switch (action) {
                    case MotionEvent.ACTION_DOWN: {
                        touchedElementView = elementView;
                        getShowElements();

                        // If the pressed row is not among the visible rows, the press is declined
                        // and no long press is armed.
                        if(showEleList==null||curEleInfo==null){
                            isLongClick =false;
                            touchedElementView=null;
                            return false;
                        }else{
                            // Returning true keeps the gesture on this row so the later ACTION_UP
                            // can cancel the pending runnable.
                            v.postDelayed(longRunable,ViewConfiguration.getLongPressTimeout());
                            return true;
                        }
                    }
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL: {
                        // A lift before the timeout removes the runnable, so a short tap never
                        // becomes a drag.
                        v.removeCallbacks(longRunable);
                        return false;
                    }
                }
                return false;
            }
        });

        leftSetView.getRightSideTouchView().setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                switch (action) {
                    case MotionEvent.ACTION_DOWN: {
                        touchedElementView = elementView;
                        getShowElements();

                        if(showEleList==null||curEleInfo==null){
                            isLongClick =false;
                            touchedElementView=null;
                            return false;
                        }else{
                            v.postDelayed(longRunable,ViewConfiguration.getLongPressTimeout());
                            return true;
                        }
                    }
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL: {
                        v.removeCallbacks(longRunable);
                        return false;
                    }
                }
                return false;
            }
        });
    }

    /**
     * True from the long-press runnable until onStop; together with a non-null touchedElementView
     * it means a drag is in progress.
     */
    boolean isLongClick = false;
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // During a drag every event is taken from the children so it reaches onTouchEvent.
        if (isLongClick&&touchedElementView!=null) {
            int action = ev.getActionMasked();
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                // A lift with no move after the long press never reaches onTouchEvent, so the
                // drag state is cleared here.
                touchUtilsListener.onStop(DragSortElementLayout.this, 0, 0, 0, 0, 0, 0, 0, ev);
            }
            return true;
        } else {
            return super.onInterceptTouchEvent(ev);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Events reach touchUtilsListener only while a row is recorded; otherwise normal
        // FrameLayout handling applies.
        if (touchedElementView!=null) {
            return touchUtilsListener.onTouch(DragSortElementLayout.this,event);
        } else {
            return super.onTouchEvent(event);
        }
    }

    public void setMainUiHelper(EleMainUiHelper mainUiHelper) {
        // Must be called before any touch; the vibrator comes from the helper's activity and is
        // used by the long-press runnable.
        this.mainUiHelper = mainUiHelper;
        vibrator = (Vibrator) mainUiHelper.mainActivity.getSystemService(Context.VIBRATOR_SERVICE);
    }

    public DragSortElementLayout(Context context) {
        super(context);
    }

    public DragSortElementLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DragSortElementLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
