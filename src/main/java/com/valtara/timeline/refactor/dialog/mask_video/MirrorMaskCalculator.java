/*
 * Builds a band mask between two parallel lines a fixed distance apart, centred on a point and
 * turned by a given angle. calPosition offsets the centre perpendicular to the angle to get one
 * point on each line, extends each line to the container borders with calLine, and adds a
 * container corner after each line when checkPassPoint matches one of four border patterns.
 * calDrawPosition then keeps only the four line ends from that six-point list. The mutable scale
 * sets the line spacing and is read on every call.
 */
package com.valtara.timeline.refactor.dialog.mask_video;

import android.graphics.PointF;

import java.util.ArrayList;
import java.util.List;

public class MirrorMaskCalculator implements MaskCalculator {

    /**
     * Spacing between the two lines at scale 1; getLength reports half of it.
     */
    private static int BASE_HEIGHT = 200;

    private float scale = 1.0f;

    /**
     * 根据旋转角度计算镜面线
     *
     * @param width 容器宽
     * @param height 容器高
     * @param x 中心点横坐标
     * @param y 中心点纵坐标
     * @param rotation 旋转角度
     */
    private PointF[] calLine(float width, float height, float x, float y, float rotation) {
        // Normalises the angle to [0, 360): Java's % keeps the sign, so -30 stays -30 and then
        // becomes 330.
        float rotateAngle = rotation % 360;
        float leftLineX = 0;
        float leftLineY = 0;
        float rightLineX = 0;
        float rightLineY = 0;

        if (rotateAngle < 0) rotateAngle += 360;
        // absAngle flips the vertical direction for angles of 180 and above; positiveAngle marks
        // (90, 270), where the distances to the two side borders swap.
        boolean absAngle = rotateAngle >= 180;
        boolean positiveAngle = rotateAngle > 90 && rotateAngle < 270;
        // A vertical line has no finite tangent, so 90 and 270 are set directly, spanning the full
        // height in opposite directions.
        if (rotateAngle == 90) {
            leftLineX = (int) x;
            leftLineY = 0;
            rightLineX = (int) x;
            rightLineY = height;
        } else if (rotateAngle == 270) {
            leftLineX = (int) x;
            leftLineY = height;
            rightLineX = (int) x;
            rightLineY = 0;
        } else {
            double lineHorizontalL = (positiveAngle ? width - x : x);
            double lineHorizontalR = (positiveAngle ? x : width - x);
            double lineVerticalT = Math.abs(Math.tan(Math.toRadians(rotateAngle))) * lineHorizontalL;
            double lineVerticalB = Math.abs(Math.tan(Math.toRadians(180 + rotateAngle)) * lineHorizontalR);

            leftLineY = (int) (y - lineVerticalT * (absAngle ? -1 : 1));
            rightLineY = (int) (y + lineVerticalB * (absAngle ? -1 : 1));

            // An end that lands above or below the container is pulled back along the line onto
            // the top or bottom border, with its x derived from the overshoot and the angle.
            if (leftLineY < 0) {
                if (positiveAngle) {
                    leftLineX = width - (int) (Math.abs(leftLineY) * Math.tan(Math.toRadians(rotateAngle - 90)));
                } else {
                    leftLineX = (int) (Math.abs(leftLineY) * Math.tan(Math.toRadians(90 - rotateAngle)));
                }
                leftLineY = 0;
            } else if (leftLineY > height) {
                if (positiveAngle) {
                    leftLineX = (float) (width - Math.abs(height - leftLineY) * Math.tan(Math.toRadians(90 - rotateAngle)));
                } else {
                    leftLineX = (float) Math.abs(Math.abs(height - leftLineY) * Math.tan(Math.toRadians(90 - rotateAngle)));
                }
                leftLineY = height;
            }

            if (rightLineY < 0) {
                if (positiveAngle) {
                    rightLineX = (int) (Math.abs(rightLineY) * Math.tan(Math.toRadians(270 - rotateAngle)));
                } else {
                    rightLineX = width + (int) (Math.abs(rightLineY) * Math.tan(Math.toRadians(270 - Math.abs(rotateAngle))));
                }
                rightLineY = 0;
            } else if (rightLineY > height) {
                if (positiveAngle) {
                    rightLineX = Math.abs((int) (Math.abs(rightLineY - height) * Math.tan(Math.toRadians(270 - rotateAngle))));
                } else {
                    rightLineX = width - Math.abs((int) (Math.abs(rightLineY - height) * Math.tan(Math.toRadians(270 - rotateAngle))));
                }
                rightLineY = height;
            } else {
                // An end within the height stays on a side border: x is width here, while
                // leftLineX keeps its initial 0.
                rightLineX = width;
            }

            // For angles in (90, 270) the ends left on side borders swap sides: x 0 becomes width
            // and width becomes 0.
            if (positiveAngle) {
                if (leftLineX == 0) leftLineX = width;
                if (rightLineX == width) rightLineX = 0;
            }
        }
        // Example: width 200, height 100, point (100, 50), rotation 0; tan 0 is 0, so both y
        // values stay 50 and the result is (0, 50) then (200, 50). The int casts truncate
        // coordinates.
        return new PointF[]{new PointF(leftLineX, leftLineY),new PointF(rightLineX, rightLineY)};
    }

    /**
     * 判断点是否左下->右上 或者 右上->左下的线通过
     *
     * @param width 容器宽
     * @param height 容器高
     * @param p1 点1
     * @param p2 点2
     */
    private PointF checkPassPoint(int width,int height,PointF p1, PointF p2) {
        //左下->右上
        if (p1.y == height && p2.x >= width) {
            return new PointF(width, height);
        }
        //右上->左下
        if (p1.x == 0 && p2.y == height) {
            return new PointF(0, height);
        }
        //左上->右下
        if (p1.y == 0 && p2.x == 0) {
            return new PointF(0, 0);
        }
        //右下->左上
        if (p1.x >= width && p2.y <= 0) {
            return new PointF(width, 0);
        }
        // null means no pattern matched, so calPosition repeats the first end instead of adding a
        // corner.
        return null;
    }
    @Override
    public List<DrawPoint> calDrawPosition(List<PointF> list, float containerWidth, float containerHeight, float angle) {
        // Keeps indices 0, 1, 3 and 4 of calPosition's six-point list, the ends of both lines, and
        // drops the corner or repeat entries at 2 and 5; the list needs at least five points.
        List<DrawPoint> drawPointList = new ArrayList<>();
        drawPointList.add(new DrawPoint(true,list.get(0)));
        drawPointList.add(new DrawPoint(true,list.get(1)));
        drawPointList.add(new DrawPoint(true,list.get(3)));
        drawPointList.add(new DrawPoint(true,list.get(4)));
        return drawPointList;
    }

    /**
     * 计算镜面线顶点位置
     *
     * @param width 容器宽
     * @param height 容器高
     * @param x 镜面线中点横坐标
     * @param y 镜面线中点纵坐标
     * @param rotate 镜面线旋转角度
     * @return 顶点坐标
     */
    @Override
    public List<PointF> calPosition(float width, float height, float x, float y, float rotate) {
        //计算angle岁数的基本线段顶点位置
        //线段宽比例
        float lineWidth = BASE_HEIGHT * scale;
        // Perpendicular offset of half the spacing h: the left point is (x - sin·h, y + cos·h) and
        // the right point is its mirror through the centre.
        float angle = (float) Math.toRadians(rotate);
        float lineLeftX = x + (float) (-Math.sin(angle) * (lineWidth / 2));
        float lineLeftY = y + (float) (Math.cos(angle) * (lineWidth / 2));

        float lineRightX = x - (float) (-Math.sin(angle) * (lineWidth / 2));
        float lineRightY = y - (float) (Math.cos(angle) * (lineWidth / 2));

        // Each line's bounds grow to include its own point when the offset passes the right or
        // bottom edge, so calLine still gets a point inside its container.
        float cutWidth = lineRightX > width ? lineRightX : width;
        float cutHeight = lineRightY > height ? lineRightY : height;
        float maskWidth = lineLeftX > width ? lineLeftX : width;
        float maskHeight = lineLeftY > height ? lineLeftY : height;

        //根据基本线段顶点计算镜像线和裁剪线顶点
        PointF[] maskPoint = calLine(maskWidth, maskHeight, lineLeftX, lineLeftY, rotate);
        PointF[] cutPoint = calLine(cutWidth, cutHeight, lineRightX, lineRightY, rotate);


        // Six points in outline order. Example: width 1000, height 600, centre (500, 300), rotate
        // 0, scale 1 gives (0, 400), (1000, 400), a repeated (1000, 400), (1000, 200), (0, 200), a
        // repeated (0, 200).
        List<PointF> maskPointList = new ArrayList<>();
        maskPointList.add(maskPoint[0]);
        maskPointList.add(maskPoint[1]);

        //左下->右上 或者 右上->左下的线判断
        PointF leftLengthPoint = checkPassPoint((int)width,(int)height,maskPoint[1],cutPoint[1]);
        if(leftLengthPoint == null){
            // Repeating the end keeps the list at six entries, so the indices used by
            // calDrawPosition stay fixed.
            maskPointList.add(new PointF(maskPoint[1].x, maskPoint[1].y));
        }else{
            maskPointList.add(leftLengthPoint);
        }

        maskPointList.add(cutPoint[1]);
        maskPointList.add(cutPoint[0]);

        //左下->右上 或者 右上->左下的线判断
        PointF rightLengthPoint = checkPassPoint((int)width,(int)height,cutPoint[0],maskPoint[0]);
        if(rightLengthPoint == null){
            maskPointList.add(new PointF(cutPoint[0].x, cutPoint[0].y));
        }else{
            maskPointList.add(rightLengthPoint);
        }
        return maskPointList;
    }

    @Override
    public float getLength() {
        return BASE_HEIGHT * scale / 2;
    }

    @Override
    public float getScale() {
        return scale;
    }

    @Override
    public void setScale(float scale) {
        this.scale = scale;
    }

    @Override
    public boolean isClose() {
        return false;
    }
}
