/*
 * Static helpers that rotate a point, or a rectangle's center, around a pivot and that scale a
 * rectangle about its center, each mutating its argument in place.
 */
package com.syrira.green_video.util.textScene.geometry;

import android.graphics.Point;
import android.graphics.RectF;

public class GeometryUtils {

    /**
     * 旋转点
     *
     * @param point  待旋转点
     * @param pivotX 旋转中心x坐标
     * @param pivotY 旋转中心y坐标
     * @param degree 旋转角度
     */
    public static void rotatePoint(Point point, float pivotX, float pivotY, float degree) {
        // Standard 2D rotation; with y pointing down on Android canvases, a positive degree turns
        // clockwise on screen, e.g. point (10,0) around (0,0) by 90 ends at (0,10).
        float sin = (float) Math.sin(Math.toRadians(degree));
        float cos = (float) Math.cos(Math.toRadians(degree));
        float rotated[] = new float[2];
        rotated[0] = (point.x - pivotX) * cos + pivotX - (point.y - pivotY) * sin;
        rotated[1] = pivotY + (point.y - pivotY) * cos + (point.x - pivotX) * sin;

        // The int cast truncates toward zero, so a result like 9.9999 becomes 9 and repeated
        // rotations of the same point drift.
        point.set((int) rotated[0], (int) rotated[1]);
    }

    /**
     * 将矩形的中心绕旋转中心旋转（不改变矩形的大小）
     *
     * @param rect   目标矩形
     * @param pivotX 旋转中心x坐标
     * @param pivotY 旋转中心y坐标
     * @param degree 旋转角度
     */
    public static void rotateRect(RectF rect, float pivotX, float pivotY, float degree) {
        float centerX = rect.centerX();
        float centerY = rect.centerY();

        float sin = (float) Math.sin(Math.toRadians(degree));
        float cos = (float) Math.cos(Math.toRadians(degree));
        float rotated[] = new float[2];
        rotated[0] = pivotX + (centerX - pivotX) * cos - (centerY - pivotY) * sin;
        rotated[1] = pivotY + (centerY - pivotY) * cos + (centerX - pivotX) * sin;

        // Only the center moves; width, height and axis alignment stay, so a 20x10 rect remains a
        // 20x10 axis-aligned rect.
        rect.offset(rotated[0] - centerX, rotated[1] - centerY);
    }

    /**
     * 以中心为基准缩放矩形
     */
    public static void scaleRect(RectF rect, float scale) {
        float width = rect.width(), height = rect.height();
        float scaleWidth = scale * width;
        float scaleHeight = scale * height;
        // Half the growth goes to each side, e.g. width 100 at scale 1.5 gives deltaX 25 and a
        // 150-wide rect with the same center; a scale below 1 makes the delta negative and shrinks
        // it.
        float deltaX = (scaleWidth - width) / 2;
        float deltaY = (scaleHeight - height) / 2;
        rect.left -= deltaX;
        rect.top -= deltaY;
        rect.right += deltaX;
        rect.bottom += deltaY;
    }
}
