/*
 * Geometry helpers for placing a clip on the timeline canvas: the visible size after cropping, the
 * four rotated corners of a clip in canonical y-up coordinates and in view coordinates, and
 * point-in-shape hit tests. getAndroidLocation builds on getCanonicalLocation, which can size the
 * box through calVisibleSize and then rotates each corner with pointTrans. Canvas size is read
 * from the shared TimelineContext timeline, and view mapping comes from its location translator,
 * so both must be ready before those paths run.
 */
package com.valtara.timeline.refactor.utils;

import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;

import com.valtara.timeline.refactor.TimelineContext;
import com.valtara.timeline.refactor.dialog.crop_video.CropInfo;

import java.util.ArrayList;
import java.util.List;

public class AreaUtils {

    private AreaUtils() {}

    /**
     * @Description: 计算crop后的可视区域大小
     */
    public static PointF calVisibleSize(int contentWidth, int contentHeight, CropInfo cropInfo) {
        //画布大小
        int canvasW = TimelineContext.getInstance().getTimeline().getTimeline().getVideoRes().imageWidth;
        int canvasH = TimelineContext.getInstance().getTimeline().getTimeline().getVideoRes().imageHeight;
        // A null cropInfo is replaced by a fresh CropInfo, so the fields below take CropInfo's own
        // default values.
        if (cropInfo == null) {
            cropInfo = new CropInfo();
        }

        Rect cropRect = new Rect(cropInfo.realCropRect);
        int videoWidth =  cropInfo.oriWidth;    //原始视频宽
        int videoHeight = cropInfo.oriHeight;   //原始视频高

        // Without a crop rect the whole content counts as both the crop and the source, so the
        // result is the content scaled to fit the canvas.
        if (cropInfo.realCropRect == null) {
            //没有crop参数时，以内容本身的大小计算
            cropRect.set(0, 0, contentWidth, contentHeight);
            videoWidth = contentWidth;
            videoHeight = contentHeight;
        }

        //画幅比例
        double scaleWidth = canvasW * 1.0 / videoWidth;
        double scaleHeight = canvasH * 1.0 / videoHeight;
        double scale = scaleWidth;
        // Fit-inside scaling: when the canvas is relatively wider than the source, height limits
        // the fit and scaleHeight is used, otherwise scaleWidth. Example: canvas 1920x1080 against
        // source 1080x1920 gives 1.78 > 0.56, so scale = 1080/1920 = 0.5625.
        if (canvasW * 1.0 / canvasH > videoWidth * 1.0 / videoHeight) {
            scale = scaleHeight;
        }

        // Only the crop rect is scaled. With the example scale, a full 1080x1920 crop becomes
        // 607x1080, because 607.5 is truncated toward zero.
        int finalW =(int) (cropRect.width() * scale);
        int finalH = (int) (cropRect.height() * scale);

        return new PointF(finalW, finalH);
    }

    /**
     * 判断一个点（x,y）是否在四边形内
     */
    public static boolean checkPointInElement(List<PointF> points, float x, float y) {
        // Needs at least four points. Only the first four, in list order, form the closed
        // quadrilateral.
        RectF rectF = new RectF();
        Path path = new Path();
        path.moveTo(points.get(0).x, points.get(0).y);
        path.lineTo(points.get(1).x, points.get(1).y);
        path.lineTo(points.get(2).x, points.get(2).y);
        path.lineTo(points.get(3).x, points.get(3).y);
        path.close();
        path.computeBounds(rectF, true);

        Region region = new Region();
        // The clip region is the path's bounds cast to int, and x and y are likewise truncated
        // toward zero before the test.
        region.setPath(path, new Region((int)rectF.left, (int)rectF.top, (int)rectF.right, (int)rectF.bottom));
        return region.contains((int) x, (int) y);
    }

    /**
     * 判断一个点（x,y）是否属于矩形内
     */
    public static boolean downInRect(float x, float y, PointF start, int width, int height) {
        float startX = start.x;
        float startY = start.y;
        // Strict comparisons exclude the edges, so a point exactly at startX or startX + width
        // returns false.
        if (x > startX && x < startX + width && y > startY && y < startY + height) {
            return true;
        }
        return false;
    }

    /**
     * 获得用于安卓端绘制的旋转后四个点的坐标
     *
     * @param width       原图的宽
     * @param height      原图的高
     * @param scale       根据timeline的宽高对话题进行缩放
     * @param centerX     中心点X坐标
     * @param centerY     中心点Y坐标
     * @param canvasAngle 旋转角度，单位度。正数，逆时针旋转；负数，顺时针旋转
     * @return 左上、 左下、 右下、 右上 4个点的坐标
     */
    public static List<PointF> getAndroidLocation(int width, int height, float scale,
                                                  float centerX, float centerY,
                                                  float canvasAngle, CropInfo cropInfo) {

        // findRealDisplaySize is true here, so width and height are reduced to the crop's visible
        // size before scaling.
        List<PointF> canonicalList = getCanonicalLocation(width, height, scale, centerX, centerY, canvasAngle,
                true, cropInfo);
        //安卓坐标系与规范坐标系不同，需要进行坐标系转变
        for (PointF p : canonicalList) {
            // Each corner is overwritten in place with its view-space position, and the list order
            // is kept.
            p.set(TimelineContext.getInstance().getLocationTranslator().mapCanonicalToView(p));
        }
        return canonicalList;
    }

    /**
     * 获得规范坐标系旋转后四个点的坐标
     *
     * @param width       原图的宽
     * @param height      原图的高
     * @param scale       根据timeline的宽高对话题进行缩放
     * @param centerX     中心点X坐标
     * @param centerY     中心点Y坐标
     * @param canvasAngle 旋转角度，单位度。正数，逆时针旋转；负数，顺时针旋转
     * @return 左上、 左下、 右下、 右上 4个点的坐标
     */
    public static List<PointF> getCanonicalLocation(int width, int height, float scale,
                                                    float centerX, float centerY,
                                                    float canvasAngle) {

        // Uses width and height as given, with no crop lookup.
        return getCanonicalLocation(width, height, scale, centerX, centerY, canvasAngle, false, null);
    }


    /**
     * Works in screen coordinates: y is negated into a y-up frame, the point is rotated
     * counterclockwise by angle degrees, and y is negated back. Example: centre (0,0), point
     * (1,0), angle 90 gives dx≈0 and dy=1, which returns about (0,-1), above the centre on a
     * y-down screen.
     */
    public static PointF getRotatePoint(float cx, float cy, float x, float y, float angle) {
        float radian = (float) Math.toRadians(angle);
        double offsetX = x - cx;
        double offsetY = -(y - cy);
        float dx = (float) (Math.cos(radian) * offsetX - Math.sin(radian) * offsetY);
        float dy = (float) (offsetX * Math.sin(radian) + offsetY * Math.cos(radian));
        return new PointF(cx + dx, cy - dy);
    }

    /**
     * Plain rotation about centerPoint with no y flip, applied by getCanonicalLocation to y-up
     * points. Example: centre (0,0), point (1,0), angle 90 gives (0,1).
     */
    private static PointF pointTrans(PointF centerPoint, PointF originPiont, double angle) {
        float x1 = originPiont.x;
        float y1 = originPiont.y;

        float sin = (float) Math.sin(Math.toRadians(angle));
        float cos = (float) Math.cos(Math.toRadians(angle));

        float finalX, finalY;

        finalX = (x1 - centerPoint.x) * cos + centerPoint.x - (y1 - centerPoint.y) * sin;
        finalY = centerPoint.y + (y1 - centerPoint.y) * cos + (x1 - centerPoint.x) * sin;

        return new PointF(finalX, finalY);
    }

    /**
     * 获得规范坐标系旋转后四个点的坐标
     *
     * @param width       原图的宽
     * @param height      原图的高
     * @param scale       根据timeline的宽高对话题进行缩放
     * @param centerX     中心点X坐标
     * @param centerY     中心点Y坐标
     * @param canvasAngle 旋转角度，单位度。正数，逆时针旋转；负数，顺时针旋转
     * @return 左上、 左下、 右下、 右上 4个点的坐标
     */
    public static List<PointF> getCanonicalLocation(int width, int height, float scale,
                                                    float centerX, float centerY,
                                                    float canvasAngle, boolean findRealDisplaySize, CropInfo info) {

        PointF displaySize;

        if (findRealDisplaySize) {
            //求裁切后的视频可视区域大小
            displaySize = calVisibleSize(width, height, info);
        } else {
            displaySize = new PointF(width, height);
        }

        // Corners are built from half the scaled sizes around the centre, with y growing upward,
        // so the top edge uses centerY + h/2. Example: centre (0,0), size 4x2, scale 1, angle 0
        // gives (-2,1), (-2,-1), (2,-1), (2,1).
        float displayWidth = displaySize.x * scale;
        float displayHeight = displaySize.y * scale;
        List<PointF> canonicalList = new ArrayList<>();
        canonicalList.add(new PointF(centerX - displayWidth / 2.0f, centerY + displayHeight / 2.0f));  //左上
        canonicalList.add(new PointF(centerX - displayWidth / 2.0f, centerY - displayHeight / 2.0f));  //左下
        canonicalList.add(new PointF(centerX + displayWidth / 2.0f, centerY - displayHeight / 2.0f));  //右下
        canonicalList.add(new PointF(centerX + displayWidth / 2.0f, centerY + displayHeight / 2.0f));  //右上

        PointF center = new PointF(centerX, centerY);

        // Rotation is about the unscaled centre, and each point is updated in place from its
        // rotated copy.
        for (PointF point : canonicalList) {
            PointF transPoint = pointTrans(center, point, canvasAngle);
            point.set(transPoint);
        }
        return canonicalList;
    }
}
