/*
 * Draws a mask effect's outline and its feather handle, and turns drags on that handle into
 * feather-width changes. onDraw rotates the mask center about the canvas middle by the host angle,
 * adds the canvas translation as mapped to the view and adds a rotated centering bias. It then
 * strokes the controller's outline points, marks the center with a dot and draws the arrow bitmap,
 * writing the arrow's top-left into the caller's PointF. featherTouchEvent takes such an arrow
 * location to measure the drag. Both methods return at once when the mask mode is 1.
 */
package com.valtara.timeline.refactor.widget;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;

import com.syrira.common.utils.util.DensityUtils;
import com.valtara.timeline.refactor.TimelineContext;
import com.valtara.timeline.refactor.dialog.mask_video.DrawPoint;
import com.valtara.timeline.refactor.utils.AreaUtils;
import com.valtara.timeline.refactor.video_clip.video_fx_controller.MaskFxController;

import java.util.List;

public class MaskDelegate {
    public static final String TAG = "MaskDelegate";
    /**
     * Extra gap between the mask outline and the feather arrow when onDraw places the arrow.
     */
    private static final int FEATHER_MIN_DISTANCE = DensityUtils.dp2px(30.0F);
    /**
     * Upper bound for the feather width set by featherTouchEvent; the lower bound is 0.
     */
    private static final int FEATHER_MAX_DISTANCE = DensityUtils.dp2px(55.0F);
    /**
     * 绘制遮罩轮廓的路径
     */
    private final Path path = new Path();
    /**
     * Radius of the dot drawn at the mask center.
     */
    private final int dp5 = DensityUtils.dp2px(5.0F);

    public void featherTouchEvent(float rawX, float rawY, MaskFxController controller, PointF arrowLocation) {
        int maskMode = controller.getMaskMode();
        if (maskMode == 1) {
            return;
        }
        // The touch point is first rotated about the arrow location by angle minus host angle, the
        // same angle the arrow bitmap is drawn at; only its y distance from the arrow is used,
        // truncated to int and added to the current width before clamping. Example: arrow y 400,
        // rotated y 420 and width 30 give 50, kept if below the 55 dp cap.
        float rawY1 = AreaUtils.getRotatePoint(arrowLocation.x, arrowLocation.y, rawX, rawY, controller.getAngle() - controller.getHostAngle()).y;
        int distance = (int) (rawY1 - arrowLocation.y);
        distance += controller.getFeatherWidth();
        if (distance > FEATHER_MAX_DISTANCE) {
            distance = FEATHER_MAX_DISTANCE;
        }
        if (distance < 0) {
            distance = 0;
        }
        controller.setFeatherWidth(distance);
    }

    /**
     * 在外部直接把要画的东西画在Canvas上
     *
     * @param canvas   带要画的内容
     * @param paint    带画笔颜色
     * @param bitmap   有箭头的图片
     * @param location 需要被赋值绘制的箭头位置
     * @param maskFx   特效内容
     */
    public void onDraw(Canvas canvas, Paint paint, Bitmap bitmap, PointF location, MaskFxController maskFx) {
        if (maskFx == null || maskFx.getMaskMode() == 1) {
            return;
        }

        float point0X = maskFx.getCenterX();
        float point0Y = maskFx.getCenterY();
        float transX = maskFx.getTransX();//信息为画布移动的距离
        float transY = maskFx.getTransY();//信息为画布移动的距离
        float width = maskFx.getWidth();
        float height = maskFx.getHeight();
        float hostAngle = maskFx.getHostAngle();
        float angle = maskFx.getAngle();

        //校准点(相对于左上角)到中心点的偏移量
        float offsetX = width / 2 - canvas.getWidth() / 2.0F;
        // Y offsets are negated into a y-up frame for the rotation below and flipped back
        // afterwards.
        float offsetY = -(height / 2 - canvas.getHeight() / 2.0F);
        // Top-left of a width x height box centered on the canvas; added to biasX and biasY it
        // cancels to 0, leaving only the rotated offset.
        float offsetX1 = (canvas.getWidth() - width) / 2;
        float offsetY1 = (canvas.getHeight() - height) / 2;
        float radians = (float) Math.toRadians(hostAngle);
        PointF screenStart = TimelineContext.getInstance().getLocationTranslator().mapCanonicalToView(new PointF());
        // Mapping both the origin and the translation and subtracting leaves only the view-space
        // displacement; y is stored as start minus current because it is subtracted later, so both
        // axes end up adding the displacement.
        PointF screenCurrent = TimelineContext.getInstance().getLocationTranslator().mapCanonicalToView(new PointF(transX, transY));
        //屏幕中移动的距离
        float screenBias_x = screenCurrent.x - screenStart.x;
        float screenBias_y = screenStart.y - screenCurrent.y;
        //居中位置到画布中点的偏移
        float biasX = width / 2 - canvas.getWidth() / 2.0F;
        float biasY = height / 2 - canvas.getHeight() / 2.0F;
        double cos = Math.cos(radians);
        double sin = Math.sin(radians);
        //旋转偏移
        float newBiasX = offsetX1 + (biasX - (float) (offsetX * cos - offsetY * sin));
        float newBiasY = offsetY1 + (biasY + (float) (offsetX * sin + offsetY * cos));
        //遮罩中心点相对画布中点的坐标，按宿主角度旋转
        float relativeX = point0X - canvas.getWidth() / 2.0F;
        float relativeY = -(point0Y - canvas.getHeight() / 2.0F);
        // Example: host angle 90 and a center 100 px right of the middle give relativeX 100 and
        // relativeY 0, so rotatedX lands on the middle and rotatedY 100 px above it on screen.
        float rotatedX = canvas.getWidth() / 2.0F + (float) (relativeX * cos - relativeY * sin);
        float rotatedY = canvas.getHeight() / 2.0F - (float) (relativeX * sin + relativeY * cos);
        float centerX = rotatedX + screenBias_x + newBiasX;
        float centerY = rotatedY - screenBias_y + newBiasY;

        PointF point;
        PointF rotate_point;
        // The controller supplies the outline points for the computed screen center.
        List<DrawPoint> pointList = maskFx.getDrawPointList(centerX, centerY);
        boolean mClosePath = maskFx.isClosePath();
        path.reset();
        for (int i = 0; i < pointList.size(); i++) {
            DrawPoint drawPoint = pointList.get(i);
            float x = drawPoint.position.x;
            float y = drawPoint.position.y;
            // autoFit points are rotated about the canvas middle by the host angle and given the
            // same offsets as the center; other points are used as returned.
            if (drawPoint.autoFit) {
                //以画布中点为基准旋转
                point = new PointF(canvas.getWidth() / 2.0F, canvas.getHeight() / 2.0F);
                rotate_point = AreaUtils.getRotatePoint(point.x, point.y, drawPoint.position.x, drawPoint.position.y, hostAngle);
                // 下列为转换到实际坐标系，即屏幕坐标系
                x = rotate_point.x + newBiasX + screenBias_x;
                y = rotate_point.y + newBiasY - screenBias_y;
            }
            // A closed path joins all points in order; otherwise points pair up into separate
            // segments 0-1, 2-3 and so on, and a trailing odd point only starts a subpath that
            // draws nothing.
            if (mClosePath) {
                if (i == 0) {
                    path.moveTo(x, y);
                } else {
                    path.lineTo(x, y);
                }
            } else {
                if (i % 2 == 0) {
                    path.moveTo(x, y);
                } else {
                    path.lineTo(x, y);
                }
            }
        }

        if (mClosePath) {
            path.close();
        }
        // The caller's paint is switched to stroke style and keeps it after this call.
        paint.setStyle(Paint.Style.STROKE);
        canvas.drawPath(path, paint);
        canvas.drawCircle(centerX, centerY, dp5, paint);

        // The arrow sits on a ray from the rotated center at feather width plus mask length plus
        // 30 dp, turned by minus (angle + 90 - host angle); the same screen offsets are added and
        // half the bitmap size subtracted so the bitmap is centered on that point.
        PointF startRotate = AreaUtils.getRotatePoint(rotatedX, rotatedY, maskFx.getFeatherWidth() + rotatedX + maskFx.getLength() + FEATHER_MIN_DISTANCE, rotatedY, -(angle + 90 - hostAngle));
        float centerArrowX = startRotate.x + screenBias_x + newBiasX - bitmap.getWidth() / 2.0F;
        float centerArrowY = startRotate.y - screenBias_y + newBiasY - bitmap.getHeight() / 2.0F;
        location.set(centerArrowX, centerArrowY);
        Matrix matrix = new Matrix();
        // The bitmap is rotated about its own center by angle minus host angle, then moved to the
        // stored location.
        matrix.preRotate(angle - hostAngle, bitmap.getWidth() / 2.0F, bitmap.getHeight() / 2.0F);
        matrix.postTranslate(location.x, location.y);
        canvas.drawBitmap(bitmap, matrix, null);
    }
}
