/*
 * A touch overlay view with two kinds of editing. In flow-path mode, each drag records a polyline
 * of points spaced at least minPointDistance apart, drawn as dashed segments with an arrowhead and
 * a delete icon. In protect modes, drags paint or erase wide strokes into a display bitmap and a
 * parallel opaque mask bitmap. Every edit becomes a FlowActionHistory in doneActions; undo and
 * redo move entries between doneActions and undoneActions, and protect entries are restored by
 * replaying the history onto blank bitmaps. onTouch drives the begin, continue and finish stroke
 * helpers in that order because they share currentPath, and getFlowQueue, getPinQueue and
 * getMaskBmp export the results.
 */
package com.syrira.flowpic.glview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import com.syrira.flowpic.R;
import com.brareto.utils_standard.util.AppInfoUtils;
import com.brareto.utils_standard.util.DensityUtil;

import java.util.ArrayList;
import java.util.List;

public class FlowPicMotionLayout extends View implements View.OnTouchListener {


    /**
     * Selects what onTouch records and what onDraw shows; EDIT_TYPE_VIEW makes isEditable false,
     * so touches are ignored and only the optional size cursor is drawn.
     */
    public enum EditType {
        EDIT_TYPE_VIEW,//查看模式
        EDIT_TYPE_FLOW_PATH,//流线编辑模式，显示流线
        EDIT_TYPE_PROTECT_ADD,//画保护区域模式
        EDIT_TYPE_PROTECT_DEL,//删除保护区域
    }

    /**
     * Side in pixels of the square around each path's first point; it is both the delete icon's
     * drawing rect and its hit area in removePathAtPoint.
     */
    private int handleSize = DensityUtil.dp2px(20.0F);//路径上删除按钮大小
    private Paint dashedPaint; //虚线画笔
    private Paint circlePaint; //圆画笔;
    private Bitmap drawBitmap;//显示到layout上的bitmap
    /**
     * Each inner list is the same object held by its ADD_FLOW_PATH or DEL_FLOW_PATH history entry,
     * so undo and redo add or remove paths by identity.
     */
    private List<List<FlowPoint>> flowPaths = new ArrayList<>();//记录由多个点组成的多组点集合
    /**
     * Ordered oldest to newest; undo pops from the end and redrawFromHistory replays it from the
     * start.
     */
    private List<FlowActionHistory> doneActions = new ArrayList<>();//记录已经操作过的点（线）集合
    /**
     * Cleared whenever a new touch action starts, so redo only works directly after undo.
     */
    private List<FlowActionHistory> undoneActions = new ArrayList<>();//记录取消操作过的点（线）集合
    private Bitmap deleteIconBitmap;//删除路径按钮icon
    /**
     * The same list object is appended to flowPaths at ACTION_DOWN, so points added during
     * ACTION_MOVE show up in flowPaths immediately.
     */
    private List<FlowPoint> currentFlowPoints = new ArrayList<>();//记录当前单次手指down up之间滑动的点集合
    private Matrix viewMatrix;
    /**
     * True when the current gesture began on a delete icon; move events then add no points.
     */
    private boolean startHandleHit;
    /**
     * Set anew on each move and cleared on up or cancel; drawFlowSegment also compares it by
     * identity to the newest path point.
     */
    public FlowPoint currentPoint;//当前手指触碰，为null时不画
    public EditType editType = EditType.EDIT_TYPE_FLOW_PATH;//操作模式
    /**
     * Pixels; mergeNearbyPoints uses three quarters of it (75 by default) and drawFlowSegment one
     * quarter (25).
     */
    public float minPointDistance = 100.0F;//手指touch 最小保存的点间距
    private PainTouchChangeListener painTouchListener;//画笔或橡皮改变操作回调

    private float brushWidth=AppInfoUtils.getScreenWidth()*0.1f;
    private float eraserWidth=AppInfoUtils.getScreenWidth()*0.1f;
    private boolean brushMode;
    private Paint brushPaint;//画笔画笔
    private Paint erasePaint;//橡皮画笔
    private Paint maskBrushPaint;//模板画笔
    private Paint maskErasePaint;//模板橡皮画笔
    private Paint maskPaint;//遮罩画笔
    private Path currentPath;//手指滑动的路径
    private Bitmap tempBitmap;//按历史重绘的显示位图
    private Bitmap maskBitmap;//手指滑动路径遮罩
    private Paint compositePaint;//位图合成画笔
    private boolean showCursor = false;
    /**
     * Position last fed to the stroke; (0,0) counts as unset, so the first move always draws and
     * later moves at an unchanged position are skipped.
     */
    private float lastBrushX,lastBrushY;
    private float lastEraseX,lastEraseY;
    public void setMaskPointList(ArrayList<FlowPoint> pointList) {
    }



    /**
     * 两点间距离
     *
     * @param p1
     * @param p2
     * @return
     */
    public double distance(FlowPoint p1, FlowPoint p2) {
        // Euclidean distance; for example (0,0) and (3,4) give 5.
        return Math.sqrt(Math.pow(p1.x - p2.x, 2) + Math.pow(p1.y - p2.y, 2));
    }

    /**
     * Rotates the vector (originX, originY) by angle radians, then rescales it to the given
     * length; for example (100,0) rotated by 0 with length 40 becomes (40,0).
     */
    private double[] rotateVector(float originX, float originY, double angle, double length) {
        double[] vector = new double[2];
        double x = Math.cos(angle) * originX - Math.sin(angle) * originY;
        double y = originX * Math.sin(angle) + originY * Math.cos(angle);
        // Normalising by the rotated vector's length makes the result depend only on direction,
        // not on the segment's length.
        double qrt = Math.sqrt(x * x + y * y);
        x = x / qrt * length;
        y = y / qrt * length;
        vector[0] = x;
        vector[1] = y;
        return vector;
    }

    /**
     * 点击选中选中路径，返回是否删除了路径
     *
     * @param currentPoint
     * @return
     */
    private boolean removePathAtPoint(FlowPoint currentPoint) {
        // Scans paths in order and removes only the first one whose start square contains the
        // touch; a single-point path can be hit too, although onDraw draws no icon for it.
        for (int i = 0; i < flowPaths.size(); i++) {
            List<FlowPoint> points = flowPaths.get(i);
            if (points == null || points.size() < 1) {
                continue;
            }
            FlowPoint startPoint = points.get(0);
            // Centred square; with a start point at (100,100) and handleSize 60 px it spans 70 to
            // 130 on both axes.
            RectF closeRect = new RectF(startPoint.x - handleSize / 2.0F, startPoint.y - handleSize / 2.0F, startPoint.x + handleSize / 2.0F, startPoint.y + handleSize / 2.0F);
            if (closeRect.contains(currentPoint.x, currentPoint.y)) {
                FlowActionHistory flowActionHistory = new FlowActionHistory();
                flowActionHistory.type = FlowActionHistory.FlowActionHistoryType.DEL_FLOW_PATH;
                // The history keeps the removed list itself, so undo can add back the exact same
                // object.
                flowActionHistory.points = points;
                undoneActions.clear();
                doneActions.add(flowActionHistory);
                flowPaths.remove(points);
                return true;
            }
        }
        return false;
    }

    /**
     * 重绘遮罩层
     */
    private void redrawFromHistory() {
        // Both bitmaps are rebuilt from blank at the view's size, which needs a laid-out view
        // because Bitmap.createBitmap rejects zero width or height.
        if (tempBitmap != null && !tempBitmap.isRecycled()) {
            tempBitmap.recycle();
        }
        tempBitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        if (maskBitmap != null && !maskBitmap.isRecycled()) {
            maskBitmap.recycle();
        }
        maskBitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        // Only protect entries are replayed, in order, since an erase can only remove what earlier
        // brush strokes painted; flow path entries are skipped here.
        for (int i = 0; i < doneActions.size(); i++) {
            FlowActionHistory doneAction = doneActions.get(i);
            if (doneAction.type == FlowActionHistory.FlowActionHistoryType.ADD_FLOW_PROTECT_PATH) {
                // Each entry's recorded width is applied before drawing, so strokes replay at the
                // size they had when drawn even if setPainSize changed it since.
                maskBrushPaint.setStrokeWidth(doneAction.strokeWidth);
                tempBitmap = applyStrokeMask(tempBitmap, doneAction.path, maskBrushPaint);
                maskPaint.setStrokeWidth(doneAction.strokeWidth);
                maskBitmap = applyStrokeMask(maskBitmap, doneAction.path, maskPaint);
            } else if (doneAction.type == FlowActionHistory.FlowActionHistoryType.DEL_FLOW_PROTECT_PATH) {
                maskErasePaint.setStrokeWidth(doneAction.strokeWidth);
                tempBitmap = erasePath(tempBitmap, doneAction.path, maskErasePaint);
                maskPaint.setStrokeWidth(doneAction.strokeWidth);
                maskBitmap = erasePath(maskBitmap, doneAction.path, maskPaint);
            }
        }
        // The rebuilt bitmap becomes the one onDraw shows; undo and redo rely on this to make
        // protect changes visible.
        drawBitmap = tempBitmap;
    }

    /**
     * 合并过于相近的点
     *
     * @param flowPoints
     * @return
     */
    private List<FlowPoint> mergeNearbyPoints(List<FlowPoint> flowPoints) {
        // For each i, scans j from the end down to i+1, so removing p2 never shifts an index still
        // to be visited. The list is changed in place and also returned.
        for (int i = 0; i < flowPoints.size() - 1; i++) {
            for (int j = flowPoints.size() - 1; j > i; j--) {
                FlowPoint p1 = flowPoints.get(i);
                FlowPoint p2 = flowPoints.get(j);
                // Merges only points closer than 0.75 × minPointDistance whose control directions
                // differ by under 10 degrees. For example, p1 (0,0) with control (30,0) and p2
                // (50,0) with control (80,0) are 50 apart at 0 degrees, so p1 becomes (25,0) with
                // control (55,0).
                if (distance(p1, p2) < minPointDistance / 4 * 3 && angleBetween(p1, p2) < 10) {
                    p1.x = p1.x + (p2.x - p1.x) / 2;
                    p1.y = p1.y + (p2.y - p1.y) / 2;
                    p1.ctrlX = p1.ctrlX + (p2.ctrlX - p1.ctrlX) / 2;
                    p1.ctrlY = p1.ctrlY + (p2.ctrlY - p1.ctrlY) / 2;
                    flowPoints.remove(p2);
                }
            }
        }
        return flowPoints;
    }

    /**
     * Draws in layers: the protect bitmap, the flow paths with their icons, the touch circle, then
     * the size cursor on top.
     */
    @Override
    protected void onDraw(final Canvas canvas) {
        super.onDraw(canvas);
        if (isEditable()) {
            if (drawBitmap != null && !drawBitmap.isRecycled()) {
                // Drawing through brushPaint applies its alpha of 200 to the whole bitmap as it is
                // shown.
                canvas.drawBitmap(drawBitmap, 0, 0, brushPaint);
            }
            if (editType == EditType.EDIT_TYPE_FLOW_PATH) {
                //画出每条流线以及首点的删除按钮
                for (int pathIndex = 0; pathIndex < flowPaths.size(); pathIndex++) {
                    List<FlowPoint> points = flowPaths.get(pathIndex);
                    for (int index = 0; index < points.size(); index++) {
                        FlowPoint pointf = points.get(index);
                        //画线段
                        if (index > 0) {
                            FlowPoint lastPoint = points.get(index - 1);
                            // Only the last segment of a path is passed false, so only it can get
                            // an arrowhead.
                            drawFlowSegment(canvas, lastPoint, pointf, index != points.size() - 1);
                        }
                    }
                    // Paths with one point (a tap without dragging) get no icon.
                    if (points.size() > 1) {
                        //画自己的删除按钮
                        FlowPoint startPoint = points.get(0);
                        RectF closeRect = new RectF(startPoint.x - handleSize / 2.0F, startPoint.y - handleSize / 2.0F, startPoint.x + handleSize / 2.0F, startPoint.y + handleSize / 2.0F);
                        canvas.drawBitmap(deleteIconBitmap, null, closeRect, dashedPaint);
                    }
                }
            }
            // The circle's diameter matches the active stroke width, showing the area a drag will
            // paint or erase.
            if (currentPoint != null && (editType == EditType.EDIT_TYPE_PROTECT_ADD || editType == EditType.EDIT_TYPE_PROTECT_DEL )) {
                canvas.drawCircle(currentPoint.x, currentPoint.y, (editType == EditType.EDIT_TYPE_PROTECT_ADD? brushWidth:eraserWidth)/2, circlePaint);
            }
        }
        if (showCursor) {
            // Preview of the current size at the view centre, independent of edit mode; brushMode
            // chooses which width it shows.
            canvas.drawCircle(getWidth()/2f, getHeight()/2f, (brushMode? brushWidth:eraserWidth)/2, circlePaint);
        }
    }

    /**
     * getAction is compared unmasked, so secondary-pointer events fall to the last else and only
     * clear currentPoint. Only ACTION_DOWN returns true, which claims the gesture for this view.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (!isEditable()) {
            return false;
        }
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // This local shadows the field, so the touch circle does not appear until the first
            // move.
            FlowPoint currentPoint = new FlowPoint(event.getX(), event.getY());
            if (editType == EditType.EDIT_TYPE_FLOW_PATH) {
                //当前点击所在的删除按钮
                startHandleHit = removePathAtPoint(currentPoint);
                if (!startHandleHit) {
                    currentFlowPoints = new ArrayList<>();
                    currentFlowPoints.add(currentPoint);
                    // The new path is listed and recorded before any movement, so undo can remove
                    // it even while it is still being drawn.
                    flowPaths.add(currentFlowPoints);
                    // A new action empties the redo list.
                    undoneActions.clear();
                    FlowActionHistory flowActionHistory = new FlowActionHistory();
                    flowActionHistory.type = FlowActionHistory.FlowActionHistoryType.ADD_FLOW_PATH;
                    flowActionHistory.points= currentFlowPoints;
                    doneActions.add(flowActionHistory);
                }
            } else if (editType == EditType.EDIT_TYPE_PROTECT_ADD) {
                beginBrushStroke(event);
                undoneActions.clear();
            } else if (editType == EditType.EDIT_TYPE_PROTECT_DEL) {
                beginEraserStroke(event);
                undoneActions.clear();
            }
            invalidate();
            return true;
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            currentPoint = new FlowPoint(event.getX(), event.getY());
            if (editType == EditType.EDIT_TYPE_FLOW_PATH) {
                // A point is appended only once the finger is at least minPointDistance from the
                // last one. The last point gets a control point 30% of the way toward the new one:
                // last (0,0), new (200,0) gives control (60,0). The newest point keeps control
                // (0,0) until the next point follows it.
                FlowPoint lastPoint = currentFlowPoints.get(currentFlowPoints.size() - 1);
                if (distance(currentPoint, lastPoint) >= minPointDistance && !startHandleHit) {
                    //设置两个控制点
                    lastPoint.ctrlX = lastPoint.x + (currentPoint.x - lastPoint.x) * (0.3f);
                    lastPoint.ctrlY = lastPoint.y + (currentPoint.y - lastPoint.y) * (0.3f);
                    currentFlowPoints.add(currentPoint);
                }
            } else if (editType == EditType.EDIT_TYPE_PROTECT_ADD) {
                // Skips moves that repeat the previous position.
                if(lastBrushX!=0||lastBrushY!=0){
                    if (lastBrushX!=event.getX()||lastBrushY!=event.getY()){
                        setOnTouchBRUSH(event);
                    }
                }else{
                    setOnTouchBRUSH(event);
                }
            } else if (editType == EditType.EDIT_TYPE_PROTECT_DEL) {
                if(lastEraseX!=0||lastEraseY!=0){
                    if (lastEraseX!=event.getX()||lastEraseY!=event.getY()){
                        setOnTouchERASER(event);
                    }
                }else{
                    setOnTouchERASER(event);
                }
            }
            invalidate();
        } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            // Flow paths need no finishing here, because the list is already in flowPaths and in
            // doneActions from ACTION_DOWN.
            currentPoint = null;
            if (editType == EditType.EDIT_TYPE_PROTECT_ADD) {
                finishBrushStroke(event);
            } else if (editType == EditType.EDIT_TYPE_PROTECT_DEL) {
                finishEraserStroke(event);
            }
            invalidate();
        } else {
            currentPoint = null;
        }
        // Notifies after every up or cancel in an edit mode, whichever mode was active.
        if (painTouchListener != null && (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL)) {
            painTouchListener.onTouchChanged();
        }
        return false;
    }

    /**
     * Draws the dashed segment p1 to p2. When drawHalfArrow is false, it adds two 40 px wings at
     * about 23.6 degrees (atan 0.4375) on each side, pointing back from p2.
     */
    public void drawFlowSegment(Canvas canvas, FlowPoint p1, FlowPoint p2, boolean drawHalfArrow) {
        float x1 = p1.x;
        float y1 = p1.y;
        float x2 = p2.x;
        float y2 = p2.y;
        canvas.drawLine(x1, y1, x2, y2, dashedPaint);
        // The arrow is hidden only when p2 is the object in currentPoint, meaning it is the point
        // the latest move just appended. It is then also the last of currentFlowPoints, so the
        // distance is zero; the next move or finger-up replaces currentPoint and the arrow
        // returns.
        if (!drawHalfArrow && !(p2 == currentPoint && distance(currentPoint, currentFlowPoints.get(currentFlowPoints.size() - 1)) < minPointDistance / 4)) {
            double slopy = Math.atan(0.4375);
            double[] point2 = rotateVector(x2 - x1, y2 - y1, slopy, 40);
            double[] point3 = rotateVector(x2 - x1, y2 - y1, -slopy, 40);
            // For a segment from (0,0) to (100,0), the rotated vectors are about (36.65, ±16.03),
            // so after int truncation the wing ends are (63,-16) and (63,16).
            int arrow_x2 = (int) (x2 - point2[0]);
            int arrow_y2 = (int) (y2 - point2[1]);

            int arrow_x3 = (int) (x2 - point3[0]);
            int arrow_y3 = (int) (y2 - point3[1]);

            canvas.drawLine(arrow_x2, arrow_y2, x2, y2, circlePaint);
            canvas.drawLine(arrow_x3, arrow_y3, x2, y2, circlePaint);
        }
    }

    /**
     * ,返回两个点控制方向间的夹角
     *
     * @param p1 起始点坐标
     * @param p2 结束点坐标
     */
    public double angleBetween(FlowPoint p1, FlowPoint p2) {
        double p1x = p1.ctrlX - p1.x;
        double p1y = p1.ctrlY - p1.y;
        double p2x = p2.ctrlX - p2.x;
        double p2y = p2.ctrlY - p2.y;
        double dyp1 = Math.atan2(p1y, p1x);
        int pointerDgrees1 = (int) (dyp1 * 180 / Math.PI);
        double dyp2 = Math.atan2(p2y, p2x);
        int pointerDgrees2 = (int) (dyp2 * 180 / Math.PI);
        double cj = 0;
        // The product is non-negative when both atan2 results lie on the same side of the x axis;
        // the plain difference is then at most 180.
        if (dyp1 * dyp2 >= 0) {
            cj = Math.abs(pointerDgrees1 - pointerDgrees2);
            if (cj > 90) {
                cj = 180 - cj;
            }
        } else {
            // Opposite sides: for example 170 and -170 sum to 340, which becomes 360 - 340 = 20.
            cj = Math.abs(Math.abs(pointerDgrees1) + Math.abs(pointerDgrees2));
            if (cj > 180) {
                cj = 360 - cj;
            }
            if (cj > 90) {
                cj = 180 - cj;
            }
        }
        return cj;
    }

    /**
     * 获取流线点队列;
     * 每条流线末尾会额外延长一个点
     *
     * @return
     */
    public List<FlowPoint> getFlowQueue() {
        // Builds a flat list across all paths from copies of points that have a control point,
        // followed by an extension point per path. A single-point path contributes nothing.
        List<FlowPoint> flowNormalizePointList = new ArrayList<>();
        for (List<FlowPoint> flowPointList : flowPaths) {
            for (int i = 0; i < flowPointList.size(); i++) {
                FlowPoint pointF = flowPointList.get(i);
                // Both coordinates must be non-zero, so a control point lying exactly on either
                // axis leaves its point out.
                if (pointF.ctrlX != 0 && pointF.ctrlY != 0) {
                    FlowPoint flowNormalizePoint = new FlowPoint(pointF.x, pointF.y);
                    flowNormalizePoint.ctrlX = pointF.ctrlX;
                    flowNormalizePoint.ctrlY = pointF.ctrlY;
                    flowNormalizePointList.add(flowNormalizePoint);
                    if (i == flowPointList.size() - 1) {
                        flowNormalizePointList.add(extendPoint(pointF));
                    }
                }
                // The last point of a dragged path normally has no control, so the extension is
                // taken from the second-to-last point instead.
                if (i == flowPointList.size() - 1 && pointF.ctrlX == 0 && pointF.ctrlY == 0 && i >= 1) {
                    flowNormalizePointList.add(extendPoint(flowPointList.get(i - 1)));
                }
            }
        }
        // The merge changes only the copies and the new extension points, so the FlowPoint objects
        // in flowPaths stay unchanged.
        mergeNearbyPoints(flowNormalizePointList);
        return flowNormalizePointList;
    }

    /**
     * 获取遮罩
     * @return
     */
    @Nullable
    public Bitmap getMaskBmp() {
        if (maskBitmap == null || maskBitmap.isRecycled()) {
            return null;
        }

        // 获取透明度掩膜
        Bitmap alphaMask = maskBitmap.extractAlpha();

        // 创建新的黑白 Bitmap
        Bitmap blackWhiteMask = Bitmap.createBitmap(alphaMask.getWidth(), alphaMask.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(blackWhiteMask);
        Paint paint = new Paint();
        paint.setColor(Color.WHITE);

        // 绘制透明度掩膜到黑白 Bitmap 上
        canvas.drawBitmap(alphaMask, 0, 0, paint);

        // 回收透明度掩膜释放资源
        alphaMask.recycle();

        return blackWhiteMask;
    }

    /**
     * 确保显示层和遮罩层位图存在
     */
    private void ensureBitmaps() {
        if (drawBitmap == null || drawBitmap.isRecycled()) {
            drawBitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        }
        if (maskBitmap == null || maskBitmap.isRecycled()) {
            maskBitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        }
    }
    /**
     * Resets the shared currentPath to start at the down position; finishBrushStroke later hands
     * this Path to history and replaces it.
     */
    private void beginBrushStroke(MotionEvent event) {
        ensureBitmaps();
        currentPath.reset();
        currentPath.moveTo(event.getX(), event.getY());
    }

    /**
     * Redraws the whole accumulated path on each move, not just the newest piece, so the mask is
     * kept in step with the display using the same width.
     */
    private void continueBrushStroke(MotionEvent event) {
        currentPath.lineTo(event.getX(), event.getY());
        drawBitmap = applyStrokeMask(drawBitmap, currentPath, brushPaint);
        maskPaint.setStrokeWidth(brushPaint.getStrokeWidth());
        maskBitmap = applyStrokeMask(maskBitmap, currentPath, maskPaint);
    }

    /**
     * Records the stroke with the current brushWidth, then replaces currentPath so the next
     * beginBrushStroke cannot reset the Path the history now holds.
     */
    private void finishBrushStroke(MotionEvent event) {
        Matrix matrix = new Matrix();
        viewMatrix.invert(matrix);
        FlowActionHistory item = new FlowActionHistory();
        item.type = FlowActionHistory.FlowActionHistoryType.ADD_FLOW_PROTECT_PATH;
        item.path = currentPath;
        item.strokeWidth = brushWidth;
        doneActions.add(item);
        currentPath = new Path();
    }

    /**
     * Same setup as beginBrushStroke; both share currentPath.
     */
    private void beginEraserStroke(MotionEvent event) {
        ensureBitmaps();
        currentPath.reset();
        currentPath.moveTo(event.getX(), event.getY());
    }

    /**
     * Erases the whole accumulated path on each move; the erase paint is opaque, so re-punching
     * pixels already cleared leaves them cleared.
     */
    private void continueEraserStroke(MotionEvent event) {
        currentPath.lineTo(event.getX(), event.getY());
        drawBitmap = erasePath(drawBitmap, currentPath, erasePaint);
        maskPaint.setStrokeWidth(erasePaint.getStrokeWidth());
        maskBitmap = erasePath(maskBitmap, currentPath, maskPaint);
    }

    /**
     * Mirrors finishBrushStroke, recording eraserWidth for replay.
     */
    private void finishEraserStroke(MotionEvent event) {
        Matrix matrix = new Matrix();
        viewMatrix.invert(matrix);
        FlowActionHistory item = new FlowActionHistory();
        item.type = FlowActionHistory.FlowActionHistoryType.DEL_FLOW_PROTECT_PATH;
        item.path = currentPath;
        item.strokeWidth = eraserWidth;
        doneActions.add(item);
        currentPath = new Path();
    }

    /**
     * 将路径笔迹叠加到已有位图上，返回新的位图
     * @param originPath
     * @return
     */
    private Bitmap applyStrokeMask(Bitmap originPath, Path translatedPath, Paint maskPaint) {
        // 创建透明的新 Bitmap
        Bitmap transparanetBitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(transparanetBitmap);
        // 先进行异或操作，确保之前的笔迹与新添加的笔迹区分开
        compositePaint.setXfermode(null);
        Bitmap myPaintPath = renderPath(translatedPath, maskPaint);//新节点
        Bitmap xorTemp = xorBitmaps(originPath, myPaintPath);
        // 再将遮罩应用到之前的笔迹上
        Bitmap sharedMaskTemp = intersectBitmaps(originPath, myPaintPath);
        // 将异或结果和掩膜结果叠加
        compositePaint.setXfermode(null);
        canvas.drawBitmap(xorTemp, 0, 0, compositePaint);
        // DST_OVER places the clipped overlap beneath the XOR result, filling the pixels XOR
        // cleared where both shapes overlapped.
        compositePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OVER));
        canvas.drawBitmap(sharedMaskTemp, 0, 0, compositePaint);
        // 清除模式
        compositePaint.setXfermode(null);
        // 回收無用臨時變量
        myPaintPath.recycle();
        xorTemp.recycle();
        sharedMaskTemp.recycle();
        return transparanetBitmap;
    }

    /**
     * 掩膜图片
     * @param temp1
     * @param temp2
     * @return
     */
    private Bitmap intersectBitmaps(Bitmap temp1, Bitmap temp2) {
        // SRC_IN keeps temp2's pixels only where temp1 has coverage, scaled by temp1's alpha.
        Bitmap transparanetBitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(transparanetBitmap);
        // 将 temp1 绘制到目标 Bitmap
        compositePaint.setXfermode(null);
        canvas.drawBitmap(temp1, 0, 0, compositePaint);
        // 将 temp2 作为遮罩绘制到目标 Bitmap
        compositePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(temp2, 0, 0, compositePaint);
        // 回复默认混合模式
        compositePaint.setXfermode(null);
        return transparanetBitmap;
    }

    /**
     * 异或图片
     * @param temp1
     * @param temp2
     * @return
     */
    private Bitmap xorBitmaps(Bitmap temp1, Bitmap temp2) {
        // XOR keeps coverage present in exactly one of the two bitmaps; opaque overlaps become
        // transparent.
        Bitmap transparanetBitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(transparanetBitmap);
        // 将 temp1 绘制到目标 Bitmap
        compositePaint.setXfermode(null);
        canvas.drawBitmap(temp1, 0, 0, compositePaint);
        // 将 temp2 叠加到目标 Bitmap 上，使用异或操作
        compositePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.XOR));
        canvas.drawBitmap(temp2, 0, 0, compositePaint);
        // 清除模式
        compositePaint.setXfermode(null);
        return transparanetBitmap;
    }

    /**
     * 从位图上擦除路径，直接修改并返回传入的位图
     * @param bitmap1
     * @return
     */
    private Bitmap erasePath(Bitmap bitmap1, Path itemPath, Paint maskPaint) {
        // Unlike the other helpers, this draws straight into the given bitmap and returns that
        // same object.
        Canvas canvas = new Canvas(bitmap1);
        compositePaint.setXfermode(null);
        Bitmap bitmap2 = renderPath(itemPath, maskPaint);
        // 使用 PorterDuff.Mode.DST_OUT 抠空模式
        compositePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
        canvas.drawBitmap(bitmap2, 0, 0, compositePaint);
        // 清除模式
        compositePaint.setXfermode(null);
        bitmap2.recycle();
        return bitmap1;
    }

    /**
     * 将路径渲染到新的透明位图上
     * @param renderPath
     * @return
     */
    private Bitmap renderPath(Path renderPath, Paint maskPaint) {
        // Each call allocates a view-sized bitmap; callers recycle it once composited.
        Bitmap maskDrawBitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(maskDrawBitmap);
        canvas.save();
        canvas.drawPath(renderPath, maskPaint);
        canvas.restore(); // 恢复之前的状态
        return maskDrawBitmap;
    }

    /**
     * 获取点队列
     *
     * @return
     */
    public List<FlowPoint> getPinQueue() {
        // Returns a fresh list, so callers may change it without touching anything in the view.
        List<FlowPoint> pinList = new ArrayList<>();
        pinList.addAll(createPinPoints(getWidth(), getHeight()));
        return pinList;
    }

    /**
     * 创建针队列;
     *
     * @param width
     * @param height
     * @return
     */
    private List<FlowPoint> createPinPoints(int width, int height) {
        // Four corners, plus points every 50 px along all edges. The loops stop before width and
        // height, so (0,0), (width,0) and (0,height) appear more than once. For example, 120 × 100
        // gives 4 + 6 + 4 = 14 points.
        List<FlowPoint> pinPoints = new ArrayList<>();
        pinPoints.add(new FlowPoint(0, 0));
        pinPoints.add(new FlowPoint(width, 0));
        pinPoints.add(new FlowPoint(width, height));
        pinPoints.add(new FlowPoint(0, height));
        for (int i = 0; i < width; i += 50) {
            pinPoints.add(new FlowPoint(i, 0));
            pinPoints.add(new FlowPoint(i, height));
        }
        for (int i = 0; i < height; i += 50) {
            pinPoints.add(new FlowPoint(0, i));
            pinPoints.add(new FlowPoint(width, i));
        }
        return pinPoints;
    }

    /**
     * Places the new point 3 control-offsets past the source point, with its control one offset
     * further along. Source x 100 with control 160 gives x 280 and control 340, continuing in the
     * same direction.
     */
    private FlowPoint extendPoint(FlowPoint flowPoint) {
        float x = flowPoint.x;
        float ctrlX = flowPoint.ctrlX;
        float y = flowPoint.y;
        float ctrlY = flowPoint.ctrlY;
        FlowPoint extendedPoint = new FlowPoint(x + 3 * (ctrlX - x), y + 3 * (ctrlY - y));
        extendedPoint.ctrlX = x + 4 * (ctrlX - x);
        extendedPoint.ctrlY = y + 4 * (ctrlY - y);
        return extendedPoint;
    }

    /**
     * Renders the drawable into an ARGB bitmap at its intrinsic size, used here for the delete
     * icon.
     */
    public Bitmap loadBitmap(Context context, int resId) {
        // 从 context 中获取 drawable 对象
        Drawable drawable = ContextCompat.getDrawable(context, resId);

        // 对于低版本，使用 DrawableCompat 包装
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            // Below API 21 the drawable is wrapped and mutated, so changes to it do not affect the
            // shared drawable state.
            drawable = DrawableCompat.wrap(drawable).mutate();
        }

        // 创建空的 bitmap
        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        // 初始化画布
        Canvas canvas = new Canvas(bitmap);
        // 设置 drawable 的边界，因为不设置无法进行绘画
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        // 在画布上绘制 drawable
        drawable.draw(canvas);

        return bitmap;
    }

    /**
     * 清空数据
     */
    public void clear() {
        // Nulling the bitmaps makes ensureBitmaps recreate them on the next protect stroke, and
        // getMaskBmp returns null until then.
        if (drawBitmap != null) {
            drawBitmap.recycle();
            drawBitmap = null;
        }
        if (maskBitmap != null) {
            maskBitmap.recycle();
            maskBitmap = null;
        }
        currentFlowPoints.clear();
        flowPaths.clear();
        doneActions.clear();
        undoneActions.clear();
        isEditable();
        invalidate();
    }

    /**
     * 已经操作过的，可以取消
     *
     * @return
     */
    public boolean canUndo() {
        return doneActions.size() > 0;
    }

    /**
     * 取消操作的，可以重新来过
     *
     * @return
     */
    public boolean canRedo() {
        return undoneActions.size() > 0;
    }

    /**
     * 撤销上一步操作
     */
    public void undo() {
        // Undo of a delete appends the list at the end of flowPaths, so path order in drawing and
        // in getFlowQueue can change. Protect entries are undone by replaying the remaining
        // history.
        if (doneActions.size() > 0) {
            FlowActionHistory flowActionHistory = doneActions.get(doneActions.size() - 1);
            undoneActions.add(flowActionHistory);
            doneActions.remove(flowActionHistory);
            if (flowActionHistory.type == FlowActionHistory.FlowActionHistoryType.ADD_FLOW_PATH) {
                if (flowPaths.size() > 0) {
                    List<FlowPoint> flowPoints = flowActionHistory.points;
                    flowPaths.remove(flowPoints);
                }
            } else if (flowActionHistory.type == FlowActionHistory.FlowActionHistoryType.DEL_FLOW_PATH) {
                List<FlowPoint> flowPoints = flowActionHistory.points;
                flowPaths.add(flowPoints);
            } else if (flowActionHistory.type == FlowActionHistory.FlowActionHistoryType.ADD_FLOW_PROTECT_PATH) {
                redrawFromHistory();
            } else if (flowActionHistory.type == FlowActionHistory.FlowActionHistoryType.DEL_FLOW_PROTECT_PATH) {
                redrawFromHistory();
            }
        }
        invalidate();
        // Fires even when there was nothing to undo.
        if (painTouchListener != null) {
            painTouchListener.onTouchChanged();
        }
    }

    /**
     * 上一步重做
     */
    public void redo() {
        // Mirror of undo. Redoing a protect entry replays the whole history including the re-added
        // entry, which is now last in doneActions.
        if (undoneActions.size() > 0) {
            FlowActionHistory flowActionHistory = undoneActions.get(undoneActions.size() - 1);
            undoneActions.remove(flowActionHistory);
            doneActions.add(flowActionHistory);
            if (flowActionHistory.type == FlowActionHistory.FlowActionHistoryType.ADD_FLOW_PATH) {
                List<FlowPoint> flowPoints = flowActionHistory.points;
                flowPaths.add(flowPoints);
            } else if (flowActionHistory.type == FlowActionHistory.FlowActionHistoryType.DEL_FLOW_PATH) {
                if (flowPaths.size() > 0) {
                    List<FlowPoint> flowPoints = flowActionHistory.points;
                    flowPaths.remove(flowPoints);
                }

            } else if (flowActionHistory.type == FlowActionHistory.FlowActionHistoryType.ADD_FLOW_PROTECT_PATH) {
                redrawFromHistory();
            } else if (flowActionHistory.type == FlowActionHistory.FlowActionHistoryType.DEL_FLOW_PROTECT_PATH) {
                redrawFromHistory();
            }
        }
        invalidate();
        if (painTouchListener != null) {
            painTouchListener.onTouchChanged();
        }
    }

    /**
     * Each constructor ends in initPaints, which also registers this view as its own touch
     * listener.
     */
    public FlowPicMotionLayout(Context context) {
        super(context);
        initPaints();
    }

    public FlowPicMotionLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    public FlowPicMotionLayout(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPaints();
    }

    /**
     * Field initialisers have run before any constructor calls this, so brushWidth and eraserWidth
     * already hold their screen-width defaults.
     */
    public void initPaints() {
        compositePaint = new Paint();
        compositePaint.setDither(true);
        compositePaint.setAntiAlias(true);
        compositePaint.setStyle(Paint.Style.FILL);

        // 初始化一些变量
        viewMatrix = new Matrix();
        currentPath = new Path();
        //用于显示的笔刷
        brushPaint = new Paint();
        brushPaint.setAntiAlias(true);
        brushPaint.setDither(true);
        brushPaint.setStyle(Paint.Style.STROKE);
        brushPaint.setColor(0xFFA51C58);
        brushPaint.setAlpha(200);
        brushPaint.setStrokeWidth(brushWidth);
        brushPaint.setStrokeCap(Paint.Cap.ROUND);
        brushPaint.setStrokeJoin(Paint.Join.ROUND);
        //用于显示的橡皮擦
        erasePaint = new Paint();
        erasePaint.setAntiAlias(true);
        erasePaint.setDither(true);
        erasePaint.setStyle(Paint.Style.STROKE);
        erasePaint.setColor(0xFFFF0000);
        erasePaint.setAlpha(255);
        erasePaint.setStrokeWidth(eraserWidth);
        erasePaint.setStrokeCap(Paint.Cap.ROUND);
        erasePaint.setStrokeJoin(Paint.Join.ROUND);
        //用于模板的画笔
        maskBrushPaint = new Paint();
        maskBrushPaint.setAntiAlias(true);
        maskBrushPaint.setDither(true);
        maskBrushPaint.setStyle(Paint.Style.STROKE);
        maskBrushPaint.setColor(0xFFA51C58);
        maskBrushPaint.setAlpha(200);
        maskBrushPaint.setStrokeWidth(brushWidth);
        maskBrushPaint.setStrokeCap(Paint.Cap.ROUND);
        maskBrushPaint.setStrokeJoin(Paint.Join.ROUND);
        //用于模板的橡皮擦
        maskErasePaint = new Paint();
        maskErasePaint.setAntiAlias(true);
        maskErasePaint.setDither(true);
        maskErasePaint.setStyle(Paint.Style.STROKE);
        maskErasePaint.setColor(0xFFFF0000);
        maskErasePaint.setAlpha(255);
        maskErasePaint.setStrokeWidth(eraserWidth);
        maskErasePaint.setStrokeCap(Paint.Cap.ROUND);
        maskErasePaint.setStrokeJoin(Paint.Join.ROUND);

        dashedPaint = new Paint(); // 绘制流线
        dashedPaint.setColor(Color.WHITE);
        dashedPaint.setAntiAlias(true);
        dashedPaint.setAlpha(200);
        dashedPaint.setStrokeWidth(8);
        // Dashes of 20 px on and 5 px off.
        float intervals[] = {20, 5};
        dashedPaint.setPathEffect(new DashPathEffect(intervals, 0));

        circlePaint = new Paint(); // 绘制箭头和光标圆
        circlePaint.setColor(Color.WHITE);
        circlePaint.setStyle(Paint.Style.STROKE);
        circlePaint.setAntiAlias(true);
        circlePaint.setAlpha(200);
        circlePaint.setStrokeWidth(8);

        maskPaint = new Paint(); // 用于生成遮罩
        maskPaint.setAntiAlias(true);
        maskPaint.setDither(true);
        maskPaint.setStyle(Paint.Style.STROKE);
        maskPaint.setColor(0xFFFF0000);
        maskPaint.setAlpha(255);
        // This width is only a starting value; continue strokes and redrawFromHistory set it
        // before each use.
        maskPaint.setStrokeWidth(eraserWidth);
        maskPaint.setStrokeCap(Paint.Cap.ROUND);
        maskPaint.setStrokeJoin(Paint.Join.ROUND);

        deleteIconBitmap = loadBitmap(getContext(), R.drawable.flow_pic_flow_path_del);
        invalidate();
        setOnTouchListener(this);
    }

    public void setEditAble(EditType editType) {
        this.editType = editType;
        invalidate();
    }


    /**
     * A ctrlX and ctrlY of 0 mean no control point was set; getFlowQueue relies on that.
     */
    public static class FlowPoint {
        public float x;
        public float y;
        public float ctrlX;
        public float ctrlY;

        public FlowPoint(float x, float y) {
            this.x = x;
            this.y = y;
        }
    }
    /**
     * brushMode chooses both the cursor's size and which width setPainSize changes.
     */
    public void setChangePaintSize(boolean showCursor, boolean brushMode) {
        this.showCursor = showCursor;
        this.brushMode = brushMode;
        invalidate();
    }
    public void setPainSize(int mPaintSize) {
        // Scales 0 to 100 onto 0 to 20% of the screen height; for example 50 on a 2000 px screen
        // gives 200 px. Only the display paints change, while history records the new width when
        // each stroke finishes.
        float paintWidth = mPaintSize / 100f * AppInfoUtils.getScreenHeight() * 0.2f;
        if (brushMode) {
            brushWidth= paintWidth;
            brushPaint.setStrokeWidth(paintWidth);
        }else{
            eraserWidth = paintWidth;
            erasePaint.setStrokeWidth(paintWidth);
        }
        postInvalidate();
    }

    public boolean isEditable() {
        return editType != EditType.EDIT_TYPE_VIEW;
    }


    /**
     * Called after each finger-up or cancel in an edit mode, and after every undo and redo.
     */
    public interface PainTouchChangeListener {
        void onTouchChanged();
    }

    public void setPainTouchChangeListener(PainTouchChangeListener listener) {
        painTouchListener = listener;
    }

    /**
     * Records the position for onTouch's duplicate check, then extends the current brush stroke.
     */
    public void setOnTouchBRUSH(MotionEvent event){
        lastBrushX = event.getX();
        lastBrushY = event.getY();
        continueBrushStroke(event);
    }
    public void setOnTouchERASER(MotionEvent event){
        lastEraseX = event.getX();
        lastEraseY = event.getY();
        continueEraserStroke(event);
    }
}
