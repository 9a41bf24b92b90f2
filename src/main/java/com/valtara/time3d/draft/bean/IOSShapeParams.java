package com.valtara.time3d.draft.bean;

import java.io.Serializable;

/**
 * Fields for every shape group share one class. A group that is not used stays zero or null.
 */
public class IOSShapeParams implements Serializable {
    //    美术图层
    public String shapePath;
    //    美术元素类型
    public int shapeType;
    public float width;//宽度
    public float height; //高度
    public float corner;//圆角大小
    public float rectThickness;//边框厚度
//    扇形
    public float pieDiameter;//直径
    public float pieStartAngle;
    public float pieEndAngle;

    //    圆环
    public float ringThickness;//圆环厚度
    //    正多边形
    public int sideNum;//多边形边数
    public float sideOutsideSize;
    public float sideInternalSize;//内边尺寸
    public float sideAngle;//角度
    public float sideSize;//边长
}
