/*
 * Pen-path keyframe with type code 5 holding a list of PointData. Each point converts to and from
 * an IOSPenPoint. A control handle travels as a coordinate pair when its corner flag is set and as
 * a 20000 pair when it is not, and clone copies each point so that copies do not share points.
 */
package com.valtara.time3d.bean.key;

import com.valtara.time3d.bean.PointData;
import com.valtara.time3d.draft.bean.IOSKeyFrame;
import com.valtara.time3d.draft.bean.IOSPenPoint;

import java.util.ArrayList;
import java.util.List;

/**
 * 画笔关键帧路径
 */

public class KeyFramePoints extends KeyFrameBase<KeyFramePoints> {

    public KeyFramePoints(float inTimeS) {
        super(5, inTimeS);
    }


    public List<PointData> points = new ArrayList<>();

    //region 数据拷贝转换

    private static PointData getAndroidPenPoint(IOSPenPoint penPoint) {
        // The pen coordinates are both passed to the constructor and stored in gl_x and gl_y.
        PointData dst = new PointData(penPoint.pointX, penPoint.pointY);
        dst.gl_x = penPoint.pointX;
        dst.gl_y = penPoint.pointY;
        // Both coordinates must be below 10000. A (20000, 20000) pair written by getIosPenPoint
        // fails this check, so the corner flag stays off and gl_ctl_left stays unset.
        if (penPoint.controlPointAX < 10000 && penPoint.controlPointAY < 10000
                ) {
            dst.isLeftCorner = true;
            dst.gl_ctl_left = new float[]{penPoint.controlPointAX, penPoint.controlPointAY};
        }
        if (penPoint.controlPointBX < 10000 && penPoint.controlPointBY < 10000) {
            dst.isRightCorner = true;
            dst.gl_ctl_right = new float[]{penPoint.controlPointBX, penPoint.controlPointBY};
        }
        return dst;
    }

    private static IOSPenPoint getIosPenPoint(PointData src) {
        IOSPenPoint dst = new IOSPenPoint();
        dst.pointX = src.gl_x;
        dst.pointY = src.gl_y;
        // A handle is written only when its flag is set and its array exists; otherwise the 20000
        // pair marks it absent for the reader.
        if (src.gl_ctl_left != null && src.isLeftCorner) {
            dst.controlPointAX = src.gl_ctl_left[0];
            dst.controlPointAY = src.gl_ctl_left[1];
        } else {
            dst.controlPointAX = 20000;
            dst.controlPointAY = 20000;
        }

        if (src.gl_ctl_right != null && src.isRightCorner) {
            dst.controlPointBX = src.gl_ctl_right[0];
            dst.controlPointBY = src.gl_ctl_right[1];
        } else {
            dst.controlPointBX = 20000;
            dst.controlPointBY = 20000;
        }
        return dst;
    }


    //endregion


    //region 序列化

    @Override
    public void copyToIos(IOSKeyFrame iosKeyFrame) {
        super.copyToIos(iosKeyFrame);
        // A new list is built on every call, so an empty points list still yields an empty,
        // non-null penPoints.
        iosKeyFrame.penPoints = new ArrayList<>();
        if (points.size() > 0) {
            for (PointData item : points) {
                iosKeyFrame.penPoints.add(getIosPenPoint(item));
            }
        }
    }

    @Override
    public void readFromIos(IOSKeyFrame iosKeyFrame) {
        super.readFromIos(iosKeyFrame);
        // Entries are appended to the existing points without clearing them, and a null penPoints
        // throws here.
        for (IOSPenPoint item : iosKeyFrame.penPoints) {
            points.add(getAndroidPenPoint(item));
        }
    }

    //endregion

    @Override
    public KeyFramePoints clone() {
        KeyFramePoints ret = null;
        try {
            ret = (KeyFramePoints) super.clone();
            ret.points = new ArrayList<>();
            for (int i = 0; i < points.size(); i++) {
                ret.points.add(points.get(i).clone());
            }
        } catch (CloneNotSupportedException e) {
            // On failure the result is a blank keyframe at time 0, not a copy of this one.
            e.printStackTrace();
            ret = new KeyFramePoints(0);
        }
        return ret;
    }
}
