/*
 * Holds one record-play element of a music template and converts it two ways. It becomes a
 * PartPlayShape whose position and size come from the form* fields as whole-number strings, or a
 * RatioTransformable sized against a given video frame.
 */
package com.syriRa.VCore.entity.draft.music_template;

import com.syriRa.VCore.entity.PartPlayShape;

import java.io.Serializable;

public class RecordPlay implements Serializable {
    public String themeId;
    public String shapeIcon;//形状
    public String shapeIcon2;//形状2
    public String preIcon;//默认图片占位
    public String firstFrame;//首帧
    public String colorVideoUrl;//彩色动画
    public String grayVideoUrl;//灰色动画
    public String reserved;//自定义数据
    public String name;
    public String orderNum;

    public double width;
    public double height;
    public double pointX;
    public double pointY;
    public double scale;
    public double formX;
    public double formY;
    public double formWidth;
    public double formHeight;
    public String materialPath;

    /**
     * Copies the id, icons, video URLs and form geometry onto a new shape. Each form value is
     * truncated, so a formWidth of 12.9 becomes "12". saveOriginImg runs only after every field
     * has been set.
     */
    public PartPlayShape convertPartPlayShape() {
        PartPlayShape shape = new PartPlayShape();
        shape.setId(themeId);
        shape.setW(Integer.toString((int) formWidth));
        shape.setH(Integer.toString((int) formHeight));
        shape.setX(Integer.toString((int) formX));
        shape.setY(Integer.toString((int) formY));
        shape.setShape_icon(shapeIcon);
        shape.setShape_icon2(shapeIcon2);
        shape.setPre_icon(preIcon);
        shape.setFirst_frame(firstFrame);
        shape.setColor_video_url(colorVideoUrl);
        shape.setGray_video_url(grayVideoUrl);
        shape.setReserved(reserved);
        shape.setName(name);
        shape.setOrder_num(orderNum);
        shape.saveOriginImg();
        return shape;
    }

    /**
     * pointX, pointY, width and height act as fractions of the video size, so pointX 0.25 with a
     * 1080-wide video gives an x argument of 270; the last argument is always 1.0.
     */
    public RatioTransformable convertTransformable(int videoWidth, int videoHeight) {
        return new RatioTransformable(pointX * videoWidth, pointY * videoHeight, width * videoWidth, height * videoHeight, 1.0d);
    }
}
