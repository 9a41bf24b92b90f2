/*
 * Edits the Bezier path of a pen element on a canvas overlay: taps add points, drags move points
 * or pull out control handles, a tap on a segment inserts a point, and a drag on empty space
 * lassos several points. draw() paints a background grid, the handles next to the selected point
 * and then every point. Each point holds view coordinates (x, y, ctl_left, ctl_right) beside GL
 * coordinates (gl_x, gl_y, gl_ctl_left, gl_ctl_right); edits write the view values and call
 * convertToGLPosition, and every reload of mKeyFramePoints maps them back with
 * convertGLToViewPosition. Edits flag the element for a GL redraw through updateGLDraw and record
 * an undo step on release through addToHistoryStep. While a finger is down, a square of the GL
 * frame is captured on the GL thread under lock and shown, with a recorded Picture of the overlay,
 * as a 2.2x magnifier beside the finger. onSelEleChanged must bind a PenElement before touches or
 * drawing do anything.
 */
package com.valtara.time3d.render.paint;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Picture;
import android.graphics.RectF;
import android.graphics.Region;
import android.view.MotionEvent;
import android.view.View;

import com.brareto.magic_common.common.utils.util.CollectionUtils;
import com.brareto.magic_common.common.utils.util.DensityUtil;
import com.brareto.magic_common.common.utils.util.LogUtil;
import com.brareto.magic_common.config.event.CodeEvent;
import com.valtara.time3d.Time3DMainActivity;
import com.valtara.time3d.Time3dManager;
import com.valtara.time3d.base.IHistoryOpt;
import com.valtara.time3d.base.IPenOptListener;
import com.valtara.time3d.base.IPenStatusListener;
import com.valtara.time3d.bean.BaseElement;
import com.valtara.time3d.bean.EleCommand;
import com.valtara.time3d.bean.PenElement;
import com.valtara.time3d.bean.PointData;
import com.valtara.time3d.bean.key.KeyFramePoints;
import com.valtara.time3d.event.EventBusUtil;
import com.valtara.time3d.function_bar.PenHistoryOpt;
import com.valtara.time3d.function_bar.PenPointOptView;
import com.valtara.time3d.util.ElementUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 画布绘制路径(涂鸦)
 * Bezier贝塞尔曲线
 */
public class DrawPenPath extends IPaintAdapter implements IPenOptListener, IHistoryOpt.IHistoryChangeListener {

    /**
     * Values for mPageType: in add mode a tap that hits no existing point appends a new point at
     * the end, while edit mode moves points and handles, inserts points on segments and lassos
     * groups of points.
     */
    final int MODE_ADD_POINT   = 1,          //编辑模式：增加点
            MODE_EDIT_POINT   = 2;          //编辑模式：编辑点

    /**
     * Both paints are shared by every shape, so colour and stroke width are set again before each
     * use; the 3dp width from the constructor holds only until drawMain first changes it.
     */
    Paint mPaintFill;
    Paint mPaintStroke;
    /**
     * Point set being edited, taken from the bound element for the current time; null while no
     * PenElement is bound, and drawMain and the touch code read it without a null check.
     */
    KeyFramePoints mKeyFramePoints;

    int colorCicleSeled = 0xFF32C5FF;   //浅蓝色
    /**
     * Radius of the white ringed circle drawn at every point; a selected point uses 1.5 times this
     * value.
     */
    float pointOutCircleRadius;          //点的外圈圆半径
    float pointInCircleRadius;           //点的内圈实心圆半径
    /**
     * Half the side of the square drawn at the end of each control handle.
     */
    float pointCtlRadius;                //点的控制点方框半径
    /**
     * Reused by checkPointIsInPath to hold one segment at a time for hit testing.
     */
    Path mPath;

    int mPageType = MODE_ADD_POINT;
    PenElement mPenElement;

    /**
     * Position at ACTION_DOWN; the 4dp threshold that creates handles and the tap test on release
     * both measure from here.
     */
    private float downX; //下点的位置
    private float donwY;
    /**
     * Position of the last handled event; ACTION_MOVE deltas are taken from it, and it is the
     * centre of both the magnifier and the captured GL square.
     */
    private float lastX; //上一次触摸的位置
    private float lastY;
    /**
     * True from ACTION_DOWN until ACTION_UP or ACTION_CANCEL; while set, draw() paints the
     * magnifier.
     */
    private boolean isTouching; //是否正在点击

    /**
     * Set by checkIsTouchPoint on ACTION_DOWN to say what the finger hit, and changed during a
     * drag when handles are pulled out or a lasso begins.
     */
    final int TOUCH_NULL = 0,  //触摸未选中
            TOUCH_POINT = 1,  //触摸中顶点
            TOUCH_CTL_LEFT_POINT = 2,  //触摸中控制点left
            TOUCH_CTL_RIGHT_POINT = 3; //触摸中控制点right
    /**
     * State 4 holds while a lasso is being drawn; on release with at least one point inside it
     * becomes 5, and later drags then move all lassoed points together.
     */
    final int TOUCH_SEL_MULTI_POINTS      = 4, //点击多选点
            TOUCH_MOVE_SEL_POINTS = 5;  //移动多选点
    int mTouchType = TOUCH_POINT;    //是否触摸
    /**
     * The single selected point; drawMain shows its handles and the right handle of the point
     * before it.
     */
    PointData mSelectPoint;

    /**
     * Point that the current gesture acts on; null when ACTION_DOWN hit nothing and reset to null
     * on every release.
     */
    PointData tempTouchPoint;
    /**
     * Marks that the current gesture created a new point, so its right handle is switched off on
     * release.
     */
    boolean isPointFirstAdd; //点是否第一次添加
    /**
     * Set by any change during a gesture, so release records a single history step for the whole
     * gesture.
     */
    boolean isNeedAddToHistoryStep; //抬起时是否需要记录历史

    IPenStatusListener mStatusListener;

    /**
     * Cached x0, y0, x1, y1 quadruples for Canvas.drawLines; null means createBgLines must build
     * it again.
     */
    float[] gridBgLines; //背景网格线

    List<PointData> mSelPointList = new ArrayList<>();   //选中的点集合
    /**
     * Lasso outline in view coordinates; mSelMultiPointsPathFill is a closed copy used both to
     * fill the lasso and to test which points lie inside, and it is non-null only during a lasso
     * drag.
     */
    Path mSelMultiPointsPath = new Path();  //选中多点的圈选路径
    Path mSelMultiPointsPathFill = null;

    PenPointOptView mOptView;

    /**
     * Guards mScreenBmp and the cut offsets, which the GL-thread runnable replaces while the UI
     * thread draws them or clears them on release.
     */
    Object lock = new Object();
    /**
     * Half the side of the square captured from the GL frame around the finger.
     */
    int cutRadius = DensityUtil.dp2px(18); //截屏大小
    Bitmap mScreenBmp;
    boolean isScreenBmpUpdated = false;
    /**
     * Stays true while a capture runnable is pending, so at most one is queued at a time.
     */
    boolean isGetBmp   = false; //是否正在获取截屏
    /**
     * Shift applied when drawing mScreenBmp, so the captured square still lines up after the
     * capture area was moved back inside the right edge.
     */
    float cutOffsetX;
    float cutOffsetY;
    Picture mPicture;


    public DrawPenPath(CustPaintView container) {
        super(container);
        // Integer division rounds cutRadius down to an even number, so 45 becomes 44 while 44
        // stays 44.
        cutRadius = cutRadius / 2 * 2;
        mPaintFill = new Paint();
        mPaintFill.setAntiAlias(true);
        mPaintFill.setStyle(Paint.Style.FILL);

        mPaintStroke = new Paint();
        mPaintStroke.setAntiAlias(true);
        mPaintStroke.setStyle(Paint.Style.STROKE);
        mPaintStroke.setStrokeWidth(DensityUtil.dp2px(3));

        pointOutCircleRadius = DensityUtil.dp2px(4);
        pointInCircleRadius = DensityUtil.dp2px(4.5f);
        pointCtlRadius = DensityUtil.dp2px(3);

        mPath = new Path();
    }

    @Override
    public void setGlSize(float width, float height) {
        // The grid depends on glWidth and glHeight, so it is dropped here, and each point's view
        // position is computed again from its GL position for the new size.
        super.setGlSize(width, height);

        gridBgLines = null;
        if (mKeyFramePoints != null) {
            for (int j = 0; j < mKeyFramePoints.points.size(); j++) {
                PointData point = mKeyFramePoints.points.get(j);
                convertGLToViewPosition(point);
            }
        }
        invalidate();
    }

    /**
     * GL坐标转换为视图坐标
     */
    private void convertGLToViewPosition(PointData point) {
        // New arrays are built rather than writing into the old ones, and a null GL handle clears
        // the view handle, so both sets stay in step.
        point.x = toViewX(point.gl_x);
        point.y = toViewY(point.gl_y);
        if (point.gl_ctl_left != null) {
            point.ctl_left = new float[]{toViewX(point.gl_ctl_left[0]), toViewY(point.gl_ctl_left[1])};
        } else {
            point.ctl_left = null;
        }
        if (point.gl_ctl_right != null) {
            point.ctl_right = new float[]{toViewX(point.gl_ctl_right[0]), toViewY(point.gl_ctl_right[1])};
        } else {
            point.ctl_right = null;
        }
    }

    /**
     * 视图坐标转换为GL坐标
     */
    private void convertToGLPosition(PointData point) {
        // Mirror of convertGLToViewPosition; a handle removed in view space also disappears from
        // the GL data.
        point.gl_x = toGLX(point.x);
        point.gl_y = toGLY(point.y);
        if (point.ctl_left != null) {
            point.gl_ctl_left = new float[]{toGLX(point.ctl_left[0]), toGLY(point.ctl_left[1])};
        } else {
            point.gl_ctl_left = null;
        }
        if (point.ctl_right != null) {
            point.gl_ctl_right = new float[]{toGLX(point.ctl_right[0]), toGLY(point.ctl_right[1])};
        } else {
            point.gl_ctl_right = null;
        }
    }

    @Override
    public void draw(Canvas canvas) {
        // Nothing is drawn until onSelEleChanged binds a PenElement.
        if (mPenElement == null) {
            return;
        }
        if (isTouching) {
            float cornerRadius = DensityUtil.dp2px(4); //路径矩形圆角
            float maxBorder = cutRadius * 2.2f; //外框宽度
            if (mPicture == null) {
                mPicture = new Picture();
            }
            // The magnifier sits 100dp up and left of the finger; if that would put it within
            // maxBorder of the left or top edge it flips to the right or below, so with tx of
            // 300px and a finger at x=50 the left of -250 becomes 350.
            float tx = DensityUtil.dp2px(100); //放大镜的平移距离
            float ty = DensityUtil.dp2px(100);
            float left = lastX - tx,
                    top = lastY - ty;
            if (left < maxBorder) {
                left = lastX + tx;
            }
            if (top < maxBorder) {
                top = lastY + ty;
            }
            Path path = new Path();
            // Square around the finger in unscaled coordinates; it is applied after the scale
            // below, so on screen it covers 2.2 times cutRadius*2.
            path.addRoundRect(lastX - cutRadius, lastY - cutRadius, lastX + cutRadius, lastY + cutRadius, cornerRadius, cornerRadius, Path.Direction.CCW);
            // drawMain runs once into the Picture, which is drawn normally here and replayed
            // inside the magnifier, so the overlay is not built twice per frame.
            Canvas pcanvas = mPicture.beginRecording(canvas.getWidth(), canvas.getHeight());
            drawMain(pcanvas);
            mPicture.endRecording();
            canvas.drawPicture(mPicture);

            canvas.save();

            // Scaling about the finger keeps the finger point fixed, and the translate then moves
            // it to (left, top), so the enlarged square is centred there.
            canvas.translate(left - lastX, top - lastY);
            canvas.scale(2.2f, 2.2f, lastX, lastY);

            // Backing square in the template's video background colour with a black shadow; the
            // shadow is cleared after restore so later fills do not get it.
            mPaintFill.setColor(Time3dManager.getInstance().getTemplate().getVideoBgColor());
            mPaintFill.setShadowLayer(10, 0, 0, 0xFF000000);
            canvas.drawRoundRect(lastX - cutRadius, lastY - cutRadius, lastX + cutRadius, lastY + cutRadius, cornerRadius, cornerRadius, mPaintFill);
            canvas.clipPath(path);
            // The bitmap is replaced on the GL thread, so it is drawn under the lock; its top-left
            // is placed at the square's corner minus the cut offsets.
            if (mScreenBmp != null) {
                synchronized (lock) {
                    canvas.drawBitmap(mScreenBmp, lastX - cutRadius - cutOffsetX, lastY - cutRadius - cutOffsetY, null);
                }
                isScreenBmpUpdated = false;
            }
            // The overlay Picture is replayed over the captured GL pixels, so points and handles
            // appear enlarged on top of the rendered frame.
            canvas.drawPicture(mPicture);
            canvas.restore();
            mPaintFill.clearShadowLayer();
        } else {
            drawMain(canvas);
        }
    }

    private void drawMain(Canvas canvas) {
        // The grid is built on demand here because the view and GL sizes may not be known when
        // setGlSize runs.
        createBgLines();
        if (gridBgLines != null) {
            mPaintStroke.setStrokeWidth(DensityUtil.dp2px(0.5f));
            mPaintStroke.setColor(0x35DAC7C7);
            canvas.drawLines(gridBgLines, mPaintStroke);
        }
        // First pass works out each point's neighbours, closing the ring when closePath is set and
        // there are more than two points, and lets createCtlPoint fill in handles for points still
        // marked autoCreateCtl.
        int pointsNum = mKeyFramePoints.points.size();
        for (int i = 0; i < pointsNum; i++) {
            PointData point = mKeyFramePoints.points.get(i);
            PointData lastPoint = null; //获取上一个点来构造曲线
            if (i > 0) {
                lastPoint = mKeyFramePoints.points.get(i - 1);
            }
            PointData nextPoint = null; //获取下一个点来构造曲线
            if (i < mKeyFramePoints.points.size()-1) {
                nextPoint = mKeyFramePoints.points.get(i+1);
            }
            if (lastPoint == null && mPenElement.closePath && pointsNum > 2) {
                lastPoint = mKeyFramePoints.points.get(mKeyFramePoints.points.size()-1);
            }
            if (nextPoint == null && mPenElement.closePath && pointsNum > 2) {
                nextPoint = mKeyFramePoints.points.get(0);
            }
            createCtlPoint(point, lastPoint, nextPoint);

            // Handles are shown only for the selected point and for the point just before it,
            // which owns the right handle of the segment leading into the selection.
            if (mSelectPoint != point && !(mSelectPoint != null && nextPoint != null && nextPoint == mSelectPoint)) {
                continue;
            }
            mPaintStroke.setColor(0xFF000000);
            // The left handle is drawn only for the selected point itself and is highlighted while
            // it is being dragged; each handle is a line from the point, a filled square and an
            // outlined square.
            if (mSelectPoint == point && point.isLeftCorner && point.ctl_left != null) {
                if (mTouchType == TOUCH_CTL_LEFT_POINT) {
                    mPaintFill.setColor(colorCicleSeled);
                } else {
                    mPaintFill.setColor(0xFFFFFFFF);
                }
                canvas.drawLine(point.x, point.y, point.ctl_left[0], point.ctl_left[1], mPaintStroke);
                canvas.drawRect(point.ctl_left[0] - pointCtlRadius, point.ctl_left[1] - pointCtlRadius, point.ctl_left[0] + pointCtlRadius, point.ctl_left[1] + pointCtlRadius, mPaintFill);
                canvas.drawRect(point.ctl_left[0] - pointCtlRadius, point.ctl_left[1] - pointCtlRadius, point.ctl_left[0] + pointCtlRadius, point.ctl_left[1] + pointCtlRadius, mPaintStroke);
            }
            // The right handle is drawn for both the selected point and its predecessor, but only
            // the selected point's handle is highlighted.
            if (point.isRightCorner && point.ctl_right != null) {
                canvas.drawLine(point.x, point.y, point.ctl_right[0], point.ctl_right[1], mPaintStroke);
                if (mSelectPoint == point && mTouchType == TOUCH_CTL_RIGHT_POINT) {
                    mPaintFill.setColor(colorCicleSeled);
                } else {
                    mPaintFill.setColor(0xFFFFFFFF);
                }
                canvas.drawRect(point.ctl_right[0] - pointCtlRadius, point.ctl_right[1] - pointCtlRadius, point.ctl_right[0] + pointCtlRadius, point.ctl_right[1] + pointCtlRadius, mPaintFill);
                canvas.drawRect(point.ctl_right[0] - pointCtlRadius, point.ctl_right[1] - pointCtlRadius, point.ctl_right[0] + pointCtlRadius, point.ctl_right[1] + pointCtlRadius, mPaintStroke);
            }
        }

        // Second pass draws the points after all handles, so the circles sit on top of the handle
        // lines.
        PointData point;
        for (int i = 0; i < mKeyFramePoints.points.size(); i++) {
            point = mKeyFramePoints.points.get(i);
            mPaintFill.setColor(0xFFFFFFFF);
            canvas.drawCircle(point.x, point.y, isPointSelected(point) ? pointOutCircleRadius * 1.5f : pointOutCircleRadius, mPaintFill);
            mPaintStroke.setStrokeWidth(DensityUtil.dp2px(0.6f));
            mPaintStroke.setColor(0xFF000000);
            canvas.drawCircle(point.x, point.y, isPointSelected(point) ? pointOutCircleRadius * 1.5f : pointOutCircleRadius, mPaintStroke);
            if (isPointSelected(point)) { //是选中点，则需要增加实心颜色
                mPaintFill.setColor(colorCicleSeled);
                canvas.drawCircle(point.x, point.y, pointInCircleRadius, mPaintFill);
            }
        }

        // The lasso fill shows only while the lasso is being drawn, not after it turns into a
        // moveable selection.
        if (mSelMultiPointsPathFill != null && mTouchType == TOUCH_SEL_MULTI_POINTS) {
            mPaintFill.setColor(0x6032C5FF);
            canvas.drawPath(mSelMultiPointsPathFill, mPaintFill);
        }
    }

    private boolean isPointSelected(PointData point) {
        // A point counts as selected whether it is the single selection or part of a lasso.
        return point == mSelectPoint || mSelPointList.contains(point);
    }

    /**
     * 创建背景网格线
     */
    private void createBgLines() {
        // Builds once per size and only after both the GL size and the view width are known.
        if (gridBgLines == null && glWidth > 0 && getWidth() > 0) {
            // Grid rectangle of GL size, centred in the view.
            float leftx = getWidth() / 2.0f - glWidth / 2,
                    rightx = getWidth() / 2.0f + glWidth / 2,
                    topy = getHeight() / 2.0f - glHeight / 2,
                    downy = getHeight() / 2.0f + glHeight / 2;
            float space = DensityUtil.dp2px(10);
            // Lines fall at multiples of space from the top and left edges, never on those edges;
            // with glHeight 305 and space 30 there are 10 horizontal lines at topy+30 up to
            // topy+300.
            int horizontalNum = (int) (glHeight / space);
            int verticalNum = (int) (glWidth / space);
            gridBgLines = new float[4 * (horizontalNum + verticalNum)];
            for (int i = 0; i < horizontalNum; i++) {//横线
                gridBgLines[i * 4] = leftx;
                gridBgLines[i * 4 + 1] = topy + (i + 1) * space;
                gridBgLines[i * 4 + 2] = rightx;
                gridBgLines[i * 4 + 3] = gridBgLines[i * 4 + 1];
            }
            // Vertical lines start after all horizontal quadruples in the same array.
            int ty = horizontalNum * 4;
            for (int i = 0; i < verticalNum; i++) {//竖线
                gridBgLines[i * 4 + ty] = leftx + (i + 1) * space;
                gridBgLines[i * 4 + 1 + ty] = topy;
                gridBgLines[i * 4 + 2 + ty] = gridBgLines[i * 4 + ty];
                gridBgLines[i * 4 + 3 + ty] = downy;
            }
        }
    }

    /**
     * 自动创建控制点
     * @param point
     * @param lastPoint 上一个点
     * @param nextPoint 下一个点
     */
    private void createCtlPoint(PointData point, PointData lastPoint, PointData nextPoint) {
        // Runs only for points flagged autoCreateCtl and clears the flag at the end, so the
        // handles are made once and later user changes are kept.
        if (point.autoCreateCtl) { //需要时才自动创建控制点
            float distance = DensityUtil.dp2px(60);
            float[] ctl_left = new float[2],
                    ctl_right = new float[2];
            // With both neighbours, DrawUtil.getTwoPoints with a 60dp distance returns four
            // floats, used as the left handle and then the right handle.
            if (lastPoint != null && nextPoint != null) {
                float[] l_r = DrawUtil.getTwoPoints(distance, point.x, point.y, lastPoint.x,
                        lastPoint.y, nextPoint.x, nextPoint.y);
                ctl_left[0] = l_r[0];
                ctl_left[1] = l_r[1];
                ctl_right[0] = l_r[2];
                ctl_right[1] = l_r[3];
                point.ctl_left = ctl_left;
                point.ctl_right = ctl_right;
            } else {
                // With only a previous neighbour, the left handle goes to the midpoint of the two
                // points raised 40dp; for (0,100) and (100,100) it lands at (50, 100 minus 40dp).
                // The right handle is left as it was.
                if (lastPoint != null) {
                    ctl_left[0] = (lastPoint.x + point.x) / 2;
                    ctl_left[1] = (lastPoint.y + point.y) / 2 - DensityUtil.dp2px(40);
                    point.ctl_left = ctl_left;
                } else if (nextPoint != null) {
                    ctl_right[0] = (nextPoint.x + point.x) / 2;
                    ctl_right[1] = (nextPoint.y + point.y) / 2 - DensityUtil.dp2px(40);
                    point.ctl_right = ctl_right;
                }
            }
            // Handle arrays were just replaced in view space, so the GL copy is updated before the
            // GL side reads it.
            convertToGLPosition(point);
            point.autoCreateCtl = false;
        }
    }

    //
    // 对底层数据操作，内部使用gl坐标
    //

    private KeyFramePoints getSelKeyFrameObj(boolean isAutoAdd) {
        // Returns the element's extraPoints when it has no key frames, otherwise the key frame at
        // the current time; with isAutoAdd it creates one when missing, and the result can still
        // be null.
        KeyFramePoints pointSet = null;
        if (mPenElement.keyFramePoints == null || mPenElement.keyFramePoints.size() <= 0) {
            pointSet = mPenElement.extraPoints; //额外点
        } else {
            pointSet = mPenElement.getSelPointsKeyFrame(Time3dManager.getInstance().getCurTimeS());
            if (pointSet == null && isAutoAdd) {
                // The status listener gets the first chance to add the key frame; with no
                // listener, or if it returns false, the element adds it directly and a CodeEvent
                // is posted before the lookup runs again.
                if (mStatusListener == null || !mStatusListener.addKeyFrame()) { //添加失败，用此来做保护
                    mPenElement.addKeyFramePoints(Time3dManager.getInstance().getCurTimeS());
                    EventBusUtil.post(new CodeEvent(21046));
                }
                pointSet = mPenElement.getSelPointsKeyFrame(Time3dManager.getInstance().getCurTimeS());
            }
        }
        return pointSet;
    }

    private void checkTouchIsAutoAddKey() {
        // Called first on every ACTION_DOWN, so an edit always lands in the key frame at the
        // current time, creating it if needed.
        KeyFramePoints pointSet = getSelKeyFrameObj(true);
        if (pointSet != null) {
            // A new point set only has GL positions, so its view positions are computed before it
            // replaces mKeyFramePoints; the timeline scrolls to its time only when the element has
            // key frames, not for extraPoints.
            if (pointSet != mKeyFramePoints) {
                for (int i = 0; i < pointSet.points.size(); i++) {
                    PointData point = pointSet.points.get(i);
                    convertGLToViewPosition(point);
                }
                mKeyFramePoints = pointSet;
                if (CollectionUtils.isNotEmpty(mPenElement.keyFramePoints)) {
                    mMainView.getMainSupportListener().getMainActCallBack().scrollTimeLineTo(pointSet.getInTimeS());
                }
            }
            invalidate();
        }
    }

    private void refreshPoints() {
        // Finds the selected point's neighbours the same way drawMain does, including the wrap for
        // closed paths of more than two points, then lets createCtlPoint build its handles if it
        // is flagged for them.
        int idx = mKeyFramePoints.points.indexOf(mSelectPoint);
        PointData pre = null,
                next = null;
        if (idx > 0) {
            pre = mKeyFramePoints.points.get(idx - 1);
        }
        if (idx < mKeyFramePoints.points.size() - 1) {
            next = mKeyFramePoints.points.get(idx + 1);
        }
        if (pre == null && mPenElement.closePath && mKeyFramePoints.points.size() > 2) {
            pre = mKeyFramePoints.points.get(mKeyFramePoints.points.size()-1);
        }
        if (next == null && mPenElement.closePath && mKeyFramePoints.points.size() > 2) {
            next = mKeyFramePoints.points.get(0);
        }
        createCtlPoint(mSelectPoint, pre, next);
    }

    /**
     * 删除点，如果是控制点，则将控制线也删除
     * @param removePoint
     */
    private void removePoint(PointData removePoint) {
        // Which part is removed depends on mTouchType from the last hit test: a handle hit removes
        // only that handle and its corner flag, otherwise the whole point goes.
        if (mPenElement == null) {
            return;
        }
        if (mTouchType == TOUCH_CTL_LEFT_POINT) {
            removePoint.ctl_left = null;
            removePoint.gl_ctl_left = null;
            removePoint.isLeftCorner = false;
            mTouchType = TOUCH_NULL;
            invalidate();
            updateGLDraw();
            // When the point has no active handle left, the option view switches to the
            // straight-corner state.
            if (!removePoint.isLeftCorner && !removePoint.isRightCorner && mOptView != null) {
                mOptView.setSelLineCorner(true);
            }
        } else if (mTouchType == TOUCH_CTL_RIGHT_POINT) {
            removePoint.ctl_right = null;
            removePoint.gl_ctl_right = null;
            removePoint.isRightCorner = false;
            mTouchType = TOUCH_NULL;
            invalidate();
            updateGLDraw();
            if (!removePoint.isLeftCorner && !removePoint.isRightCorner && mOptView != null) {
                mOptView.setSelLineCorner(true);
            }
        } else if (mKeyFramePoints.points.size() > 0) {
            // The index is read before the list removal, and both the element and the local list
            // are updated.
            if (mKeyFramePoints.points.indexOf(removePoint) != -1) {
                mPenElement.removePointData(mKeyFramePoints.points.indexOf(removePoint));
                mKeyFramePoints.points.remove(removePoint);
            }
            // After removing the selected point, selection moves to the last remaining point, or
            // the edit view hides when none remain.
            if (mSelectPoint == removePoint) {
                if (mKeyFramePoints.points.size() > 0) {
                    mSelectPoint = mKeyFramePoints.points.get(mKeyFramePoints.points.size()-1); //默认选中最后一点
                    refreshCornerStatus();
                } else {
                    mSelectPoint = null;
                    hideEditView();
                }
            }
            if (mStatusListener != null) {
                mStatusListener.onPointsNumChanged(mKeyFramePoints.points.size());
            }
            // A closed path needs at least three points, matching the size check used for wrapping
            // in drawMain.
            if (mKeyFramePoints.points.size() < 3) {
                mPenElement.closePath = false;
            }
            invalidate();
            updateGLDraw();
        }
    }

    private void updateGLDraw() { //更新GL绘制
        if (mPenElement != null) {
            // Sets a flag on the element's runtime info; the redraw itself happens wherever that
            // flag is read.
            mPenElement.runtimeInfo().penNeedGLRefresh = true;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Without a bound element, and while preview is playing, events go to the default
        // handling; a touch during playback only pauses the preview.
        if (mPenElement == null) {
            return super.onTouchEvent(event);
        }
        if (Time3dManager.getInstance().isPlaying() && mMainView.getMainSupportListener() != null) {
            mMainView.getMainSupportListener().pausePreview();
            return super.onTouchEvent(event);
        }
        float y = event.getY();
        float x = event.getX();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                isTouching = true;
                downX = event.getX();
                donwY = event.getY();
                lastX = event.getX();
                lastY = event.getY();
                // Ensures mKeyFramePoints is the set for the current time before any hit test or
                // new point uses it.
                checkTouchIsAutoAddKey();
                if (mPageType == MODE_ADD_POINT) { //增加模式
                    // A tap in add mode first tries to pick an existing point or handle; only a
                    // miss creates a new point.
                    tempTouchPoint = checkIsTouchPoint(downX, donwY);
                    if (tempTouchPoint == null) {
                        tempTouchPoint = new PointData(downX, donwY);
                        isPointFirstAdd = true;
                        // GL coordinates are filled in before the element receives the point, and
                        // the stored point is then read back from the end of the list.
                        convertToGLPosition(tempTouchPoint);
                        mPenElement.addPointData(tempTouchPoint, mKeyFramePoints.points.size());
                        tempTouchPoint = mKeyFramePoints.points.get(mKeyFramePoints.points.size() - 1);
                        if (mStatusListener != null) {
                            mStatusListener.onPointsNumChanged(mKeyFramePoints.points.size());
                        }
                        isNeedAddToHistoryStep = true;
                    }
                    mSelectPoint = tempTouchPoint;
                    invalidate();
                    updateGLDraw();
                } else if (mPageType == MODE_EDIT_POINT) { //编辑模式
                    // While a lasso selection is active the hit test is skipped, so tempTouchPoint
                    // stays null and the drag moves the whole selection.
                    if (mTouchType != TOUCH_MOVE_SEL_POINTS) { //非移动多选点
                        tempTouchPoint = checkIsTouchPoint(downX, donwY);
                        if (tempTouchPoint == null) { //未点中点，检查是否点在曲线上
                            // A miss on points and handles may still hit a segment, which inserts
                            // a new point there and selects it.
                            tempTouchPoint = checkPointIsInPath(downX, donwY);
                            if (tempTouchPoint != null) {
                                if (mStatusListener != null) {
                                    mStatusListener.onPointsNumChanged(mKeyFramePoints.points.size());
                                }
                                mSelectPoint = tempTouchPoint;
                                isNeedAddToHistoryStep = true;
                            }
                        } else {
                            // Picking an existing point clears isCornerConnect, so dragging one of
                            // its handles no longer moves the opposite handle.
                            tempTouchPoint.isCornerConnect = false;
                            mSelectPoint = tempTouchPoint;
                        }
                        invalidate();
                        updateGLDraw();
                    }
                }

                // Starts a GL capture around the finger for the magnifier.
                getScreenBitmap();
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                // Deltas are measured from the previous event, not from the down position.
                float dx = event.getX() - lastX;
                float dy = event.getY() - lastY;
                if (mPageType == MODE_ADD_POINT) {
                    if (tempTouchPoint != null) {
                        if (mTouchType == TOUCH_NULL) {
                            // After a new point is added (TOUCH_NULL), a drag beyond 4dp with no
                            // left handle creates both handles: the right one at the last finger
                            // position and the left one mirrored through the point, so point
                            // (100,100) and finger (130,90) give (130,90) and (70,110). The drag
                            // then continues on the right handle.
                            if (tempTouchPoint.ctl_left == null && DrawUtil.getDistance(event.getX(), event.getY(), downX, donwY) > DensityUtil.dp2px(4)) {
                                mTouchType = TOUCH_CTL_RIGHT_POINT;
                                tempTouchPoint.ctl_left = new float[2];
                                tempTouchPoint.ctl_left[0] = tempTouchPoint.x - (lastX - tempTouchPoint.x);
                                tempTouchPoint.ctl_left[1] = tempTouchPoint.y - (lastY - tempTouchPoint.y);
                                tempTouchPoint.isLeftCorner = true;
                                tempTouchPoint.isCornerConnect = true;
                                tempTouchPoint.ctl_right = new float[2];
                                tempTouchPoint.ctl_right[0] = lastX;
                                tempTouchPoint.ctl_right[1] = lastY;
                                tempTouchPoint.isRightCorner = true;
                            }
                        }
                        // Dragging a handle moves it by the delta and, while isCornerConnect is
                        // set, moves the opposite handle by the negative delta so the two stay
                        // mirrored through the point.
                        if (mTouchType == TOUCH_CTL_LEFT_POINT && tempTouchPoint.ctl_left != null) {
                            tempTouchPoint.ctl_left[0] += dx;
                            tempTouchPoint.ctl_left[1] += dy;
                            if (tempTouchPoint.isCornerConnect && tempTouchPoint.ctl_right != null) {
                                tempTouchPoint.ctl_right[0] -= dx;
                                tempTouchPoint.ctl_right[1] -= dy;
                            }
                            isNeedAddToHistoryStep = true;
                            convertToGLPosition(tempTouchPoint);
                            invalidate();
                            updateGLDraw();
                            lastX = event.getX();
                            lastY = event.getY();
                            getScreenBitmap();
                            // Returns early after doing the same bookkeeping as the end of this
                            // case.
                            return true;
                        }
                        if (mTouchType == TOUCH_CTL_RIGHT_POINT && tempTouchPoint.ctl_right != null) {
                            tempTouchPoint.ctl_right[0] += dx;
                            tempTouchPoint.ctl_right[1] += dy;
                            if (tempTouchPoint.isCornerConnect && tempTouchPoint.ctl_left != null) {
                                tempTouchPoint.ctl_left[0] -= dx;
                                tempTouchPoint.ctl_left[1] -= dy;
                            }
                            isNeedAddToHistoryStep = true;
                            convertToGLPosition(tempTouchPoint);
                            invalidate();
                            updateGLDraw();
                        }
                    }
                } else if (mPageType == MODE_EDIT_POINT) {
                    if (tempTouchPoint != null) {
                        if (mTouchType == TOUCH_NULL) {
                            // In edit mode a drag beyond 4dp from a point with no left handle also
                            // creates both handles: the left one at the last finger position and
                            // the right one at (downX, lastY), after which the right handle
                            // follows the drag.
                            if (tempTouchPoint.ctl_left == null && DrawUtil.getDistance(event.getX(), event.getY(), downX, donwY) > DensityUtil.dp2px(4)) { //拖拽产生控制点
                                mTouchType = TOUCH_CTL_RIGHT_POINT;
                                tempTouchPoint.ctl_left = new float[2];
                                tempTouchPoint.ctl_left[0] = lastX;
                                tempTouchPoint.ctl_left[1] = lastY;
                                tempTouchPoint.isCornerConnect = true;
                                tempTouchPoint.isLeftCorner = true;
                                tempTouchPoint.ctl_right = new float[2];
                                tempTouchPoint.ctl_right[0] = downX;
                                tempTouchPoint.ctl_right[1] = lastY;
                                tempTouchPoint.isRightCorner = true;
                            }
                        }
                        // Moving a point carries both of its handles by the same delta, so the
                        // curve shape around it is kept.
                        if (mTouchType == TOUCH_POINT) { //移动当前点
                            tempTouchPoint.x = tempTouchPoint.x + dx;
                            tempTouchPoint.y = tempTouchPoint.y + dy;
                            if (tempTouchPoint.ctl_left != null) {
                                tempTouchPoint.ctl_left[0] = tempTouchPoint.ctl_left[0] + dx;
                                tempTouchPoint.ctl_left[1] = tempTouchPoint.ctl_left[1] + dy;
                            }
                            if (tempTouchPoint.ctl_right != null) {
                                tempTouchPoint.ctl_right[0] = tempTouchPoint.ctl_right[0] + dx;
                                tempTouchPoint.ctl_right[1] = tempTouchPoint.ctl_right[1] + dy;
                            }
                            isNeedAddToHistoryStep = true;
                        } else if (mTouchType == TOUCH_CTL_LEFT_POINT && tempTouchPoint.ctl_left != null) {
                            tempTouchPoint.ctl_left[0] += dx;
                            tempTouchPoint.ctl_left[1] += dy;
                            if (tempTouchPoint.isCornerConnect && tempTouchPoint.ctl_right != null) {
                                tempTouchPoint.ctl_right[0] -= dx;
                                tempTouchPoint.ctl_right[1] -= dy;
                            }
                            isNeedAddToHistoryStep = true;
                        } else if (mTouchType == TOUCH_CTL_RIGHT_POINT && tempTouchPoint.ctl_right != null) {
                            tempTouchPoint.ctl_right[0] += dx;
                            tempTouchPoint.ctl_right[1] += dy;
                            if (tempTouchPoint.isCornerConnect && tempTouchPoint.ctl_left != null) {
                                tempTouchPoint.ctl_left[0] -= dx;
                                tempTouchPoint.ctl_left[1] -= dy;
                            }
                            isNeedAddToHistoryStep = true;
                        }
                        convertToGLPosition(tempTouchPoint);
                        invalidate();
                        updateGLDraw();
                    } else {
                        // A drag on empty space starts a lasso only when nothing is selected; with
                        // a selection it does nothing until a tap clears it.
                        if (mSelectPoint == null && mSelPointList.size() == 0
                                && mTouchType != TOUCH_SEL_MULTI_POINTS) { //创建多选路径
                            mTouchType = TOUCH_SEL_MULTI_POINTS;
                            mSelMultiPointsPath.reset();
                            mSelMultiPointsPath.moveTo(event.getX(), event.getY());
                        }
                        if (mTouchType == TOUCH_SEL_MULTI_POINTS) {
                            // Each move extends the outline, closes a fresh copy for the fill and
                            // hit region, and rebuilds the lasso selection.
                            mSelMultiPointsPath.lineTo(event.getX(), event.getY());
                            mSelMultiPointsPathFill = new Path(mSelMultiPointsPath);
                            mSelMultiPointsPathFill.close();
                            checkSelPoints();
                            invalidate();
                        } else if (mTouchType == TOUCH_MOVE_SEL_POINTS && mSelPointList.size() > 0) {
                            for (PointData point : mSelPointList) { //移动多选点在一起
                                // All lassoed points move together by the same delta through
                                // ElementUtil, and each one's GL coordinates follow.
                                ElementUtil.updatePointViewLocate(point, dx, dy);
                                convertToGLPosition(point);
                            }
                            invalidate();
                            updateGLDraw();
                            isNeedAddToHistoryStep = true;
                        }
                    }
                }
                lastX = event.getX();
                lastY = event.getY();
                getScreenBitmap();
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Dropping the bitmap under the lock stops the magnifier at once, because draw()
                // no longer takes that path.
                synchronized (lock) {
                    mScreenBmp = null;
                }
                // A tap means the finger stayed within touchSlop on both axes and was released
                // within 500 ms of going down.
                if (Math.abs(x - downX) < touchSlop && Math.abs(y - donwY) < touchSlop
                        && (event.getEventTime() - event.getDownTime()) < 500) {
                    if (mPageType == MODE_ADD_POINT) {
                        if (mSelectPoint != null) {
                            showEditView();
                        }
                    } else if (mPageType == MODE_EDIT_POINT) {
                        // A tap on empty space in edit mode clears both the single and the lasso
                        // selection and hides the edit view.
                        if (tempTouchPoint == null) {
                            if (mSelectPoint != null || mSelPointList.size() > 0) {
                                mSelectPoint = null;
                                mSelPointList.clear();
                                hideEditView();
                                mTouchType = TOUCH_NULL;
                            }
                        } else if (mSelectPoint != null) {
                            showEditView();
                        }
                    }

                } else if (mTouchType == TOUCH_SEL_MULTI_POINTS) { //圈选多个点，显示编辑页面
                    // Releasing a lasso that caught at least one point turns it into a moveable
                    // selection; an empty lasso resets to TOUCH_NULL.
                    if (mSelPointList != null && mSelPointList.size() > 0) {
                        mTouchType = TOUCH_MOVE_SEL_POINTS;
                        showEditView();
                    } else {
                        mTouchType = TOUCH_NULL;
                    }
                } else {
                    // After a drag, handles stop mirroring each other for later drags.
                    if (tempTouchPoint != null) {
                        tempTouchPoint.isCornerConnect = false;
                    }
                }
                if (isPointFirstAdd && tempTouchPoint != null) {
                    // A point added in this gesture keeps its ctl_right array but has
                    // isRightCorner cleared, so drawMain and the segment hit test ignore that
                    // handle.
                    tempTouchPoint.isRightCorner = false;
                }
                isTouching = false;
                mSelMultiPointsPathFill = null;
                invalidate();

                tempTouchPoint = null;
                isPointFirstAdd = false;
                // One history step is written per gesture, and only if something changed.
                if (isNeedAddToHistoryStep) {
                    addToHistoryStep();
                }
                isNeedAddToHistoryStep = false;
                break;
        }
        return true;
    }

    private void addToHistoryStep() {
        if (mPenElement != null) {
            // The history recorder is created on first use and kept in the element's runtime info.
            if (mPenElement.runtimeInfo().penHistoryOpt == null) {
                mPenElement.runtimeInfo().penHistoryOpt = new PenHistoryOpt(mPenElement);
            }
            mPenElement.runtimeInfo().penHistoryOpt.record();
        }
    }

    /**
     * 检查哪些点在圈选路径内部
     */
    private void checkSelPoints() {
        // The lasso is turned into a Region clipped to its bounds; point positions are truncated
        // to int for the test, and the selection list is rebuilt from scratch on each call.
        RectF rectf = new RectF();
        mSelMultiPointsPathFill.computeBounds(rectf, true);
        Region region = new Region();
        region.setPath(mSelMultiPointsPathFill, new Region((int) rectf.left, (int) rectf.top, (int) rectf.right, (int) rectf.bottom));
        mSelPointList.clear();
        for (int i = 0; i < mKeyFramePoints.points.size(); i++) {
            PointData point = mKeyFramePoints.points.get(i);
            if (region.contains((int) point.x, (int) point.y)) {
                mSelPointList.add(point);
            }
        }
    }

    /**
     * 检查点击位置是否在点或者控制点内部
     * @param mLastX
     * @param mLastY
     */
    private PointData checkIsTouchPoint(float mLastX, float mLastY) {
        // Hit radius is 16dp. The first match in list order wins, and each point is tested before
        // its left and then its right handle; the result is also written to mTouchType, which
        // later code relies on.
        int pointRadius = DensityUtil.dp2px(16);
        for (int i = 0; i < mKeyFramePoints.points.size(); i++) {
            PointData point = mKeyFramePoints.points.get(i);
            if (DrawUtil.getDistance(mLastX, mLastY, point.x, point.y) <= pointRadius) {
                mTouchType = TOUCH_POINT; //点击到该点
                return point;
            }
            if (point.ctl_left != null) {
                if (DrawUtil.getDistance(mLastX, mLastY, point.ctl_left[0], point.ctl_left[1]) <= pointRadius) {
                    mTouchType = TOUCH_CTL_LEFT_POINT; //点击到左控制点
                    return point;
                }
            }
            if (point.ctl_right != null) {
                if (DrawUtil.getDistance(mLastX, mLastY, point.ctl_right[0], point.ctl_right[1]) <= pointRadius) {
                    mTouchType = TOUCH_CTL_RIGHT_POINT; //点击到右控制点
                    return point;
                }
            }
        }
        mTouchType = TOUCH_NULL;
        return null;
    }

    /**
     * 检查当前点击位置是否在曲线上，是则在该处插入新点
     * @param mLastX
     * @param mLastY
     */
    private PointData checkPointIsInPath(float mLastX, float mLastY) {
        PointData newPoint = null;
        int pathRadius = DensityUtil.dp2px(8);
        float[] toushPoint = null;
        int pInex = -1;
        // Each segment runs from the previous point to this one and is rebuilt as a cubic when
        // both facing handles are active, a quadratic when one is, and a straight line otherwise;
        // for a closed path the segment at i=0 comes from the last point.
        int pointsNum = mKeyFramePoints.points.size();
        for (int i = 0; i < pointsNum; i++) {
            PointData point = mKeyFramePoints.points.get(i);
            PointData lastPoint = null; //获取上一个点来构造曲线
            if (i > 0) {
                lastPoint = mKeyFramePoints.points.get(i - 1);
            }
            if (lastPoint == null && mPenElement.closePath && pointsNum > 2) {
                lastPoint = mKeyFramePoints.points.get(mKeyFramePoints.points.size() - 1); //闭合
            }
            if (lastPoint != null) {
                if (point.isLeftCorner && point.ctl_left != null) {
                    if (lastPoint.isRightCorner && lastPoint.ctl_right != null) {
                        mPath.reset();
                        mPath.moveTo(lastPoint.x, lastPoint.y);
                        mPath.cubicTo(lastPoint.ctl_right[0], lastPoint.ctl_right[1], point.ctl_left[0], point.ctl_left[1], point.x, point.y);
                    } else {
                        mPath.reset();
                        mPath.moveTo(lastPoint.x, lastPoint.y);
                        mPath.quadTo(point.ctl_left[0], point.ctl_left[1], point.x, point.y);
                    }
                } else if (lastPoint.isRightCorner && lastPoint.ctl_right != null) {
                    mPath.reset();
                    mPath.moveTo(lastPoint.x, lastPoint.y);
                    mPath.quadTo(lastPoint.ctl_right[0], lastPoint.ctl_right[1], point.x, point.y);
                } else {
                    mPath.reset();
                    mPath.moveTo(lastPoint.x, lastPoint.y);
                    mPath.lineTo(point.x, point.y);
                }
                // DrawUtil tests the segment with an 8dp tolerance and returns the hit position,
                // which becomes the new point.
                toushPoint = DrawUtil.checkPointIsInPath(mPath, mLastX, mLastY, pathRadius);
                if (toushPoint != null) {
                    pInex = i;
                    break;
                }
            }
        }

        if (toushPoint != null) {
            newPoint = new PointData(toushPoint[0], toushPoint[1]);
            convertToGLPosition(newPoint);
            // The new point is inserted at the index of the segment's end point, so it lands
            // between the two points of that segment; on the closing segment index 0 puts it
            // before the first point.
            mPenElement.addPointData(newPoint, pInex);
            newPoint = mKeyFramePoints.points.get(pInex);
        }

        return newPoint;
    }

    private void getScreenBitmap() {
        // Reads the activity from the option view's context, so setOptView must have run before
        // any touch reaches this.
        final Time3DMainActivity activity = (Time3DMainActivity)mOptView.getContext();
        if (!isGetBmp) {
            isGetBmp = true;
            activity.getGlDrawMain().postRunnable(new Runnable() {
                @Override
                public void run() {
                    // Capture coordinates are relative to the GL area; y is flipped because GL
                    // rows count from the bottom, so with glHeight 1000, a GL area top of 200 and
                    // lastY 500, cuty is 1000 - 300 - cutRadius.
                    int cutx = (int) (lastX - (getWidth() / 2.0f - glWidth / 2) - cutRadius);
                    int cuty = (int) (glHeight - (lastY - (getHeight() / 2.0f - glHeight / 2)) - cutRadius);
                    LogUtil.log("startX=" + cutx + " startY=" + cuty);
                    int leftOffsetX = 0;
                    // A square that would pass the right edge is moved back inside and the
                    // overflow stored in leftOffsetX; with glWidth 1000 and cutRadius 50, cutx 950
                    // becomes 900 with an offset of 50.
                    if (cutx > (glWidth - cutRadius * 2)) {
                        leftOffsetX = (int) (cutx - glWidth + cutRadius * 2);
                        cutx = (int) (glWidth - cutRadius * 2);
                    }

                    Bitmap bitmap = activity.getGlDrawMain().getGlScreenCapture(cutx, cuty, cutRadius * 2, cutRadius * 2);
                    // The old bitmap is recycled before the new one replaces it, under the same
                    // lock draw() uses.
                    synchronized (lock) {
                        if (mScreenBmp != null && !mScreenBmp.isRecycled()) {
                            mScreenBmp.recycle();
                        }
                        mScreenBmp = bitmap;
                        isScreenBmpUpdated = true;
                        cutOffsetX = leftOffsetX;
                        cutOffsetY = 0;
                    }
                    // Cleared after the swap so the next touch event can queue another capture.
                    isGetBmp = false;
                    if (isScreenBmpUpdated) {
                        invalidate();
                    }
                }
            });

        }
    }

    private void showEditView() {
        if (mOptView != null) {
            mOptView.setVisibility(View.VISIBLE);
            // Corner controls are hidden in add mode and for a lasso selection; otherwise they are
            // shown and synced to the selected point.
            if (mPageType == MODE_ADD_POINT) {
                mOptView.setCornerVisiable(false);
            } else if (mPageType == MODE_EDIT_POINT) {
                if (mTouchType == TOUCH_MOVE_SEL_POINTS && CollectionUtils.isNotEmpty(mSelPointList)) { //多选点，不显示角点相关
                    mOptView.setCornerVisiable(false);
                } else {
                    mOptView.setCornerVisiable(true);
                    refreshCornerStatus();
                }
            }
        }
    }

    private void hideEditView() {
        if (mOptView != null) {
            mOptView.setVisibility(View.GONE);
        }
    }

    private void refreshCornerStatus() {
        if (mSelectPoint != null && mOptView != null) {
            // The straight-corner state is shown when the selected point has neither handle
            // active.
            mOptView.setSelLineCorner(!mSelectPoint.isLeftCorner && !mSelectPoint.isRightCorner);
        }
    }

    /**
     *  --------------------------------------------IPenOptListener---------------------------------------------------------------------------
     */

    /**
     * 切换到编辑点模式
     */
    @Override
    public void setEditPointMode() {
        // Switching to edit mode shows the edit view at once when a point is already selected.
        mPageType = MODE_EDIT_POINT;
        if (mSelectPoint != null) {
            showEditView();
        }
    }

    /**
     * 切换到添加点模式
     */
    @Override
    public void setAddPointMode() {
        mPageType = MODE_ADD_POINT;
        // Leaving edit mode drops any lasso selection and its outline.
        if (mSelMultiPointsPathFill != null || mSelPointList.size() > 0) {
            mSelPointList.clear();
            mSelMultiPointsPathFill = null;
            invalidate();
        }
        hideEditView();
    }

    /**
     * 设置是否闭合
     * @param isclose
     */
    @Override
    public void setClosePath(boolean isclose) {
        if (mPenElement != null) {
            // Closing or opening the path is recorded as its own history step.
            mPenElement.closePath = isclose;
            invalidate();
            updateGLDraw();
            addToHistoryStep();
        }
    }

    @Override
    public void setOptView(PenPointOptView aOptView) {
        mOptView = aOptView;
        // Delete removes every lassoed point, taking them from the end of the list and recording a
        // history step after each removal; otherwise it removes the single selected point or the
        // handle last hit.
        mOptView.getTv_del().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mTouchType == TOUCH_MOVE_SEL_POINTS && CollectionUtils.isNotEmpty(mSelPointList)) { //多点删除
                    for (int i = mSelPointList.size() - 1; i >= 0; i--) {
                        removePoint(mSelPointList.remove(i));
                        addToHistoryStep();
                    }
                } else {
                    if (mSelectPoint != null) {
                        removePoint(mSelectPoint);
                        addToHistoryStep();
                    }
                }
            }
        });
        aOptView.getTv_line_corner().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) { //直线角点
                // The corner buttons act only when not already selected; the point's corner type
                // is changed, then refreshPoints lets createCtlPoint rebuild its handles if the
                // point is flagged for it.
                if (mSelectPoint != null && !aOptView.getTv_line_corner().isSelected()) {
                    aOptView.setSelLineCorner(true);
                    mSelectPoint.setRoundCorner(false);
                    refreshPoints();
                    invalidate();
                    updateGLDraw();
                    addToHistoryStep();
                }
            }
        });
        aOptView.getTv_round_corner().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) { //圆角点
                if (mSelectPoint != null && !aOptView.getTv_round_corner().isSelected()) {
                    aOptView.setSelLineCorner(false);
                    mSelectPoint.setRoundCorner(true);
                    refreshPoints();
                    invalidate();
                    updateGLDraw();
                    addToHistoryStep();
                }
            }
        });
    }

    @Override
    public void setPenStatusListener(IPenStatusListener statusListener) {
        this.mStatusListener = statusListener;
    }

    @Override
    public IHistoryOpt getHistoryOpt() {
        // 历史记录由PenHistoryOpt处理
        return null;
    }

    @Override
    public void onSelEleChanged() {
        // In mask-group point editing the edited child element is used instead of the group.
        BaseElement curElement = Time3dManager.getInstance().getCurElement();
        if (curElement == null) {
            hideEditView();
        } else {
            if (ElementUtil.isMaskGroupEditingPointMode(curElement)) { //组建选中子画笔,显示画笔编辑页
                curElement = curElement.runtimeInfo().editPointEle;
            }
        }
        // This holds in every case except when both are null, so selection state is reset on each
        // call.
        if (mPenElement != curElement || (mPenElement != null && mPenElement == curElement)) {
            if (    //线段数据为空，则不显示画布页
                    curElement != null && curElement instanceof PenElement
                            && ((PenElement) curElement).isShowCanvasEditPage()
            ) {
                // Binding the element registers this as its history listener and loads the point
                // set for the current time.
                mPenElement = (PenElement) curElement;
                mPenElement.getHistoryOpt().addOnChangeListener(this);
                mKeyFramePoints = mPenElement.getKeyFramePoint(Time3dManager.getInstance().getCurTimeS());
                // Edit mode is chosen only for edit-point modes 1 and 3, and the option view is
                // repositioned if it is not showing.
                if (    //进入编辑点状态下才设置编辑模式
                        mPenElement.runtimeInfo().penEditPointMode == 1
                                ||  mPenElement.runtimeInfo().penEditPointMode == 3) {
                    mPageType = MODE_EDIT_POINT;
                    if (mOptView != null && mOptView.getVisibility() != View.VISIBLE) {
                        mOptView.resetLocate(mPenElement);
                    }
                }
                for (int i = 0; i < mKeyFramePoints.points.size(); i++) {
                    PointData point = mKeyFramePoints.points.get(i);
                    convertGLToViewPosition(point);
                }
            } else {
                // When the new selection is not an editable pen, a pen left in mode 1 is switched
                // to 0 and a unique end-edit command is queued before the binding is cleared.
                if (mPenElement != null && mPenElement.runtimeInfo().penEditPointMode == 1) {
                    mPenElement.runtimeInfo().penEditPointMode = 0;
                    Time3dManager.getInstance().putCommondUnique(new EleCommand(EleCommand.OptType.TYPE_PEN_END_EDIT, mPenElement));
                }
                if (mOptView != null && mOptView.getVisibility() == View.VISIBLE) {
                    mOptView.setVisibility(View.GONE);
                }
                mPenElement = null;
                mKeyFramePoints = null;
            }
            mSelPointList.clear();
            mSelectPoint = null;
            mTouchType = TOUCH_NULL;
            invalidate();
        }
    }

    @Override
    public void onStepChanged(IHistoryOpt historyOpt, int step) {
        // Reloads the points and clears selection for history steps 1 and 2, through the same path
        // as a timeline scroll.
        if ((step == 2 || step == 1) && mPenElement != null) { //更新元素，清除点状态
            onThumbScrolled();
        }
    }

    @Override
    public void onThumbScrolled() {
        if (mPenElement != null) {
            // Reloads the point set for the current time and maps it to view positions; all
            // selection and gesture state is cleared, because the old points may no longer be in
            // the set.
            mKeyFramePoints = mPenElement.getKeyFramePoint(Time3dManager.getInstance().getCurTimeS());
            for (int i = 0; i < mKeyFramePoints.points.size(); i++) {
                PointData point = mKeyFramePoints.points.get(i);
                convertGLToViewPosition(point);
            }

            mSelPointList.clear();
            mSelectPoint = null;
            mTouchType = TOUCH_NULL;
            tempTouchPoint = null;
            hideEditView();
            invalidate();
        }
    }
}
