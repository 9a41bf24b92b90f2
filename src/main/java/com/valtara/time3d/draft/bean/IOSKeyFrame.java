/*
 * One keyframe of an iOS material or effect, keyed by type and time, carrying position, alpha,
 * range, curve-speed control points, polygon and ring sizes, corner, feather, border and thickness
 * values, and pen points. Start point fields default to (0,0) and end point fields to (1,1).
 */
package com.valtara.time3d.draft.bean;

import java.io.Serializable;
import java.util.List;

public class IOSKeyFrame implements Serializable {

    public int type;
    public float time;

    public float x;
    public float y;
    public float z;

    //透明度
    public float alpha;

    public float start;
    public float end;

    public int curveSpeedType;
    public float controlPointAX;
    public float controlPointAY;
    public float controlPointBX;
    public float controlPointBY;

    public int numberOfSides;
    public float outerRingSize;
    public float innerRingSize;

    public float cornerRadius;
    public float featherRadius;

    public float borderThickness;

    public float thick;

    public float startPointX = 0f;
    public float startPointY = 0f;
    public float endPointX = 1f;
    public float endPointY = 1f;

    public List<IOSPenPoint> penPoints;

}
