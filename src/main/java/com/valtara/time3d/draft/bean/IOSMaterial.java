/*
 * One layer of an iOS-format template. It holds fields for every kind of material at once:
 * transform and timing (scale, rotation and its center, offset, in and out points, visibility),
 * video volume and trim, 3D model and text styling, mask, shadow and stroke options, shape
 * parameters, and nested lists of maps, effects, keyframes and pen points.
 */
package com.valtara.time3d.draft.bean;

import java.io.Serializable;
import java.util.List;

public class IOSMaterial implements Serializable {
    public int materialType;
    public String materialId;
    public String groupId;
    public String modelMaterialId;
    public String materialPath; //素材路径
    public String name; //文件名
    public float alpha; //透明度
    /**
     * Scales start at 1 on each axis so an unset material keeps its size, while rotation, rotation
     * center and offset fields start at zero.
     */
    public float scaleX = 1f; //图层放大系数
    public float scaleY = 1f;
    public float scaleZ = 1f;
    public float rotateX; //旋转角度
    public float rotateY;
    public float rotateZ;
    public float rotateCenterX; //旋转中心点坐标
    public float rotateCenterY;
    public float rotateCenterZ;
    public float offsetX; //位移
    public float offsetY;
    public float offsetZ;
    public float inPoint; //起始时间
    public float outPoint; //结束时间
    public boolean isShow; //是否显示

    public float volume; //视频时有声音
    public float maxDuration; //视频时文件最大时长
    public float internalOffsetTime; //视频时开始内偏移时间
    public String objPath; //3dModel
    public boolean is3D; //3dModel

    public boolean isReplaceable; //是否可替换
    public int xRepeat; //x方向重复次数
    public int yRepeat; //y方向重复次数

//    蒙版类型
    public int maskType;
//    蒙版羽化值
    public float featherRadius;
//    3D模型是否开启描边
    public boolean strokeSwitch;
//    是否是闭合
    public boolean isClosed;
//    阴影开关
    public boolean shadowSwitch;
//    阴影半径
    public float shadowSize;
//    阴影颜色
    public int shadowColor = -1;

//    3D模型文字属性
    public String text;//文字内容
    public int color;//文字颜色
    public int textColor;
    public String fontPath;//字体路径
    public int strokeWidth, strokeColor;//描边宽度和描边颜色
    public boolean isLight;//灯光是否开启
    public boolean isMirror;
    public int light;
    public float thick;

    public float fontSize;//字体大小
    public int fillColor; //文字填充
    public int gradientAngle;//文字渐变角度
    public float trimIn, trimOut;//字体擦除in/out参数
    public int fillColorType; //文字填充方式
    public int[] gradientColorList; //文字渐变颜色数组

//    美术图层参数
    public IOSShapeParams shapeParams;

    public List<IOSDirParam> mapList;
    public List<IOSEffect> effectList;
    public List<IOSKeyFrame> keyFrameList;

    /**
     * A list of model paths kept alongside the single objPath field.
     */
    public List<String> objListPath;

    public List<IOSPenPoint> penPoints;

}
