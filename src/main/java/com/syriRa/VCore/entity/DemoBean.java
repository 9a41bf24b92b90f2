/*
 * Holds one template's layout as string fields: background settings, a video content area, and two
 * lists of layers, one of photos and one of texts. PhotoBean and TextBean are nested Serializable
 * beans, so a DemoBean can be serialized together with its lists as one object graph. Layer ids
 * tie the parts together. getLayer on each nested bean parses its id to an int, with a different
 * default for each type. getLayerBean on the outer bean looks a layer up by its raw id string,
 * checking photos before texts. Almost every accessor passes its field through unchanged; only the
 * font URL setter and getter reshape values.
 */
package com.syriRa.VCore.entity;

import com.syrira.common.utils.util.ObjectUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"ForLoopReplaceableByForEach", "CanBeFinal", "WeakerAccess", "unused"})
// 和模板数据结构对应的总的 entity bean
public class DemoBean implements Serializable {

    // Ratio constants written as colon-separated strings. None of them is read inside this class,
    // so code comparing against them must match the exact text, for example "16:9" with no spaces.
    public static final String POINT16V9 = "16:9", POINT9V16 = "9:16", POINT6V7 = "6:7", POINT3V4 = "3:4", POINT4V3 = "4:3" ,POINT1V1 = "1:1";

    // One photo layer. Every value, including sizes, angle and mask coordinates, is kept as text,
    // so any numeric use has to parse it; only getLayer does that here.
    public static class PhotoBean implements Serializable {
        private String Layer;
        private String Photo;
        private String Photo_Angle;
        private String Photo_Width;
        private String Photo_Animation;

        private String PhotoMask;     //蒙版
        private String PhotoMask_X;   //蒙版X 坐标
        private String PhotoMask_Y;   //蒙版y 坐标

        private String Photo_High;
        private String Photo_Retain01;     //备用字段1
        private String Photo_Retain02;     //备用字段2
        private String Photo_Retain03;     //备用字段3
        private String Photo_Retain04;     //备用字段4

        /**
         * Parses the stored layer id and falls back to 1 when parsing fails. Integer.parseInt
         * throws NumberFormatException for null, for empty or non-integer text such as "2.0", and
         * for values beyond int range such as "3000000000". Each of these returns 1 after the
         * stack trace is printed, while "7" returns 7. TextBean uses a different fallback of 50.
         */
        public int getLayer() {
            int layerNum = 1;
            try {
                layerNum = Integer.parseInt(Layer);
            } catch (NumberFormatException e){
                e.printStackTrace();
            }
            return layerNum;
        }

        public String getPhoto() {
            return Photo;
        }

        public String getPhoto_Angle() {
            return Photo_Angle;
        }

        public String getPhoto_Width() {
            return Photo_Width;
        }

        public String getPhoto_Animation() {
            return Photo_Animation;
        }

        public String getPhotoMask() {
            return PhotoMask;
        }

        public String getPhotoMask_X() {
            return PhotoMask_X;
        }

        public String getPhotoMask_Y() {
            return PhotoMask_Y;
        }

        public String getPhoto_High() {
            return Photo_High;
        }

        public String getPhoto_Retain01() {
            return Photo_Retain01;
        }

        public String getPhoto_Retain02() {
            return Photo_Retain02;
        }

        public String getPhoto_Retain03() {
            return Photo_Retain03;
        }

        public String getPhoto_Retain04() {
            return Photo_Retain04;
        }

        /**
         * Stores the raw text unchanged. It is checked only when getLayer parses it, and
         * getLayerBean compares this raw value rather than the parsed number.
         */
        public void setLayer(String Layer) {
            this.Layer = Layer;
        }

        public void setPhoto(String Photo) {
            this.Photo = Photo;
        }

        public void setPhoto_Angle(String Photo_Angle) {
            this.Photo_Angle = Photo_Angle;
        }

        public void setPhoto_Width(String Photo_Width) {
            this.Photo_Width = Photo_Width;
        }

        public void setPhoto_Animation(String Photo_Animation) {
            this.Photo_Animation = Photo_Animation;
        }

        public void setPhotoMask(String PhotoMask) {
            this.PhotoMask = PhotoMask;
        }

        public void setPhotoMask_X(String PhotoMask_X) {
            this.PhotoMask_X = PhotoMask_X;
        }

        public void setPhotoMask_Y(String PhotoMask_Y) {
            this.PhotoMask_Y = PhotoMask_Y;
        }

        public void setPhoto_High(String Photo_High) {
            this.Photo_High = Photo_High;
        }

        public void setPhoto_Retain01(String Photo_Retain01) {
            this.Photo_Retain01 = Photo_Retain01;
        }

        public void setPhoto_Retain02(String Photo_Retain02) {
            this.Photo_Retain02 = Photo_Retain02;
        }

        public void setPhoto_Retain03(String Photo_Retain03) {
            this.Photo_Retain03 = Photo_Retain03;
        }

        public void setPhoto_Retain04(String Photo_Retain04) {
            this.Photo_Retain04 = Photo_Retain04;
        }
    }

    // One text layer with content, colours, stroke, shadow, font, spacing and a preview rectangle.
    // As in PhotoBean, every value except the alignment is a string.
    public static class TextBean implements Serializable {
        /**
         * Alignment codes for Align_Type. Align_Type is a plain int, so a bean whose alignment is
         * never set holds 0, which matches none of these three.
         */
        public static final int ALIGN_TYPE_LEFT = 1, ALIGN_TYPE_CENTER = 2, ALIGN_TYPE_RIGHT = 3;
        private String Layer;
        private String Text_Content;
        private String Text_Color;
        private String Text_Stroke_Color;
        private String Text_Projection_Color;
        private String Text_Projection_Type;
        private String Text_Projection_Opacity;
        private String Text_Size;
        private String Text_Angle;
        private String Text_FontData;
        private String Text_Underline;
        private String Text_Delete_Line;
        private String Text_Thicker;
        private String Text_Tilt;
        private String Text_FontData_Url;
        private String Text_Retain01;
        private String Text_Retain02;
        private String Text_Retain03;
        private String Text_Retain04;
        private String Text_Stroke_Width;
        /**
         * The only int field of this bean; the values with a meaning are the alignment constants
         * above.
         */
        private int Align_Type;
        private String Letter_Space;//字间距
        private String Line_Space;//行间距
        private String Text_Animation;//文字动画
        /**
         * The preview and its X, Y, width and height are separate strings; nothing here ties them
         * together or checks that they form a rectangle.
         */
        private String Text_Preview;
        private String Text_Preview_X;
        private String Text_Preview_Y;
        private String Text_Preview_Width;
        private String Text_Preview_High;

        public int getAlign_Type() {
            return Align_Type;
        }

        /**
         * Same parsing as PhotoBean.getLayer but with 50 as the fallback. A text bean whose Layer
         * is null, blank or "abc" reports 50, while a photo bean with the same Layer reports 1.
         */
        public int getLayer() {
            int layerNum = 50;
            try {
                layerNum = Integer.parseInt(Layer);
            } catch (NumberFormatException e){
                e.printStackTrace();
            }
            return layerNum;
        }

        public String getLetter_Space() {
            return Letter_Space;
        }

        public String getLine_Space() {
            return Line_Space;
        }

        public String getText_Angle() {
            return Text_Angle;
        }

        public String getText_Animation() {
            return Text_Animation;
        }

        public String getText_Color() {
            return Text_Color;
        }

        public String getText_Content() {
            return Text_Content;
        }

        public String getText_Delete_Line() {
            return Text_Delete_Line;
        }

        public String getText_FontData() {
            return Text_FontData;
        }

        /**
         * Never returns null: an unset URL comes back as "", so callers can use string methods on
         * the result without a null check.
         */
        public String getText_FontData_Url() {
            return Text_FontData_Url == null ? "" : Text_FontData_Url;
        }

        public String getText_Preview() {
            return Text_Preview;
        }

        public String getText_Preview_High() {
            return Text_Preview_High;
        }

        public String getText_Preview_Width() {
            return Text_Preview_Width;
        }

        public String getText_Preview_X() {
            return Text_Preview_X;
        }

        public String getText_Preview_Y() {
            return Text_Preview_Y;
        }

        public String getText_Projection_Color() {
            return Text_Projection_Color;
        }

        public String getText_Projection_Opacity() {
            return Text_Projection_Opacity;
        }

        public String getText_Projection_Type() {
            return Text_Projection_Type;
        }

        public String getText_Retain01() {
            return Text_Retain01;
        }

        public String getText_Retain02() {
            return Text_Retain02;
        }

        public String getText_Retain03() {
            return Text_Retain03;
        }

        public String getText_Retain04() {
            return Text_Retain04;
        }

        public String getText_Size() {
            return Text_Size;
        }

        public String getText_Stroke_Color() {
            return Text_Stroke_Color;
        }

        public String getText_Stroke_Width() {
            return Text_Stroke_Width;
        }

        public String getText_Thicker() {
            return Text_Thicker;
        }

        public String getText_Tilt() {
            return Text_Tilt;
        }

        public String getText_Underline() {
            return Text_Underline;
        }

        public void setAlign_Type(int Align_Type) {
            this.Align_Type = Align_Type;
        }

        public void setLayer(String Layer) {
            this.Layer = Layer;
        }

        public void setLetter_Space(String Letter_Space) {
            this.Letter_Space = Letter_Space;
        }

        public void setLine_Space(String Line_Space) {
            this.Line_Space = Line_Space;
        }

        public void setText_Angle(String Text_Angle) {
            this.Text_Angle = Text_Angle;
        }

        public void setText_Animation(String Text_Animation) {
            this.Text_Animation = Text_Animation;
        }

        public void setText_Color(String Text_Color) {
            this.Text_Color = Text_Color;
        }

        public void setText_Content(String Text_Content) {
            this.Text_Content = Text_Content;
        }

        public void setText_Delete_Line(String Text_Delete_Line) {
            this.Text_Delete_Line = Text_Delete_Line;
        }

        public void setText_FontData(String Text_FontData) {
            this.Text_FontData = Text_FontData;
        }

        // 只保留最后一个 "|" 之后的部分
        public TextBean setText_FontData_Url(String Text_FontData_Url) {
            // Keeps only the text after the last "|", so "a|b|font.ttf" becomes "font.ttf". With
            // no "|", lastIndexOf returns -1 and substring(0) keeps the whole string; a trailing
            // "|" leaves "". Values that ObjectUtils.isNotEmpty rejects are stored as "".
            if (ObjectUtils.isNotEmpty(Text_FontData_Url)){
                this.Text_FontData_Url =
                        Text_FontData_Url.substring(Text_FontData_Url.lastIndexOf(
                            "|") + 1);
            } else {
                this.Text_FontData_Url = "";
            }

            // Returning this lets calls be chained; every other setter in this class returns void.
            return this;
        }

        public void setText_Preview(String v) {
            this.Text_Preview = v;
        }

        public void setText_Preview_High(String v) {
            this.Text_Preview_High = v;
        }

        public void setText_Preview_Width(String v) {
            this.Text_Preview_Width = v;
        }

        public void setText_Preview_X(String v) {
            this.Text_Preview_X = v;
        }

        public void setText_Preview_Y(String v) {
            this.Text_Preview_Y = v;
        }

        public void setText_Projection_Color(String Text_Projection_Color) {
            this.Text_Projection_Color = Text_Projection_Color;
        }

        public void setText_Projection_Opacity(String Text_Projection_Opacity) {
            this.Text_Projection_Opacity = Text_Projection_Opacity;
        }

        public void setText_Projection_Type(String Text_Projection_Type) {
            this.Text_Projection_Type = Text_Projection_Type;
        }

        public void setText_Retain01(String Text_Retain01) {
            this.Text_Retain01 = Text_Retain01;
        }

        public void setText_Retain02(String Text_Retain02) {
            this.Text_Retain02 = Text_Retain02;
        }

        public void setText_Retain03(String Text_Retain03) {
            this.Text_Retain03 = Text_Retain03;
        }

        public void setText_Retain04(String Text_Retain04) {
            this.Text_Retain04 = Text_Retain04;
        }

        public void setText_Size(String Text_Size) {
            this.Text_Size = Text_Size;
        }

        public void setText_Stroke_Color(String Text_Stroke_Color) {
            this.Text_Stroke_Color = Text_Stroke_Color;
        }

        public void setText_Stroke_Width(String Text_Stroke_Width) {
            this.Text_Stroke_Width = Text_Stroke_Width;
        }

        public void setText_Thicker(String Text_Thicker) {
            this.Text_Thicker = Text_Thicker;
        }

        public void setText_Tilt(String Text_Tilt) {
            this.Text_Tilt = Text_Tilt;
        }

        public void setText_Underline(String Text_Underline) {
            this.Text_Underline = Text_Underline;
        }
    }

    // Codes stored in Background_Type. Since that field is a String, compare against these with
    // equals.
    public static final String BACKGROUND_TYPE_PIC = "1", BACKGROUND_TYPE_COLOR = "0";
    // Background is a single string whether the type is picture or colour; the bean never checks
    // it against Background_Type.
    private String Background;
    // Package-private, like the Video_Content_* fields below, so classes in this package can read
    // or write these directly without the accessors.
    String Background_Type;

    String Video_Content_X;
    String Video_Content_Y;
    String Video_Content_Width;
    String Video_Content_High;

    String Video_Size;                //视频尺寸    最终尺寸
    String Video_Content_Mask;
    String Video_Content_Animation;
    private String Background_Retain01;
    private String Background_Retain02;
    private String Background_Retain03;
    private String Background_Retain04;
    String Video_Content_Retain01;
    String Video_Content_Retain02;
    String Video_Content_Retain03;
    String Video_Content_Retain04;

    // Both lists start empty, so a fresh bean can be iterated at once. setPhoto and setText
    // replace the reference outright and may install null.
    private List<PhotoBean> photo = new ArrayList<>();
    private List<TextBean> text = new ArrayList<>();


    public String getBackground() {
        return Background;
    }

    public String getBackground_Retain01() {
        return Background_Retain01;
    }

    public String getBackground_Retain02() {
        return Background_Retain02;
    }

    public String getBackground_Retain03() {
        return Background_Retain03;
    }

    public String getBackground_Retain04() {
        return Background_Retain04;
    }

    public String getBackground_Type() {
        return Background_Type;
    }
    
    // Finds the layer whose raw Layer string equals targetLayerId, checking all photos before any
    // text, so if a photo and a text share an id the photo is returned. Matching is textual: "01"
    // does not find a layer stored as "1". The result is typed Object, so callers must test for
    // PhotoBean or TextBean before casting. Null means no match, including when targetLayerId is
    // null. Both lists must be non-null and each visited bean needs a non-null Layer, or the loop
    // throws NullPointerException.
    public Object getLayerBean(String targetLayerId){
        for (PhotoBean bean :
                photo) {
            if (bean.Layer.equals(targetLayerId)){
                return bean;
            }
        }

        for (TextBean bean :
                text) {
            if (bean.Layer.equals(targetLayerId)){
                return bean;
            }
        }

        return null;
    }

    // Returns the live list rather than a copy, so adding or removing entries changes this bean's
    // layers and what getLayerBean can find.
    public List<PhotoBean> getPhoto() {
        return photo;
    }

    // Works like getPhoto: the list returned is the one this bean holds.
    public List<TextBean> getText() {
        return text;
    }

    public String getVideo_Content_Animation() {
        return Video_Content_Animation;
    }

    public String getVideo_Content_High() {
        return Video_Content_High;
    }

    public String getVideo_Content_Mask() {
        return Video_Content_Mask;
    }

    public String getVideo_Content_Retain01() {
        return Video_Content_Retain01;
    }

    public String getVideo_Content_Retain02() {
        return Video_Content_Retain02;
    }

    public String getVideo_Content_Retain03() {
        return Video_Content_Retain03;
    }

    public String getVideo_Content_Retain04() {
        return Video_Content_Retain04;
    }

    public String getVideo_Content_Width() {
        return Video_Content_Width;
    }

    public String getVideo_Content_X() {
        return Video_Content_X;
    }

    public String getVideo_Content_Y() {
        return Video_Content_Y;
    }

    public String getVideo_Size() {
        return Video_Size;
    }

    public void setBackground(String Background) {
        this.Background = Background;
    }

    public void setBackground_Retain01(String Background_Retain01) {
        this.Background_Retain01 = Background_Retain01;
    }

    public void setBackground_Retain02(String Background_Retain02) {
        this.Background_Retain02 = Background_Retain02;
    }

    public void setBackground_Retain03(String Background_Retain03) {
        this.Background_Retain03 = Background_Retain03;
    }

    public void setBackground_Retain04(String Background_Retain04) {
        this.Background_Retain04 = Background_Retain04;
    }

    public void setBackground_Type(String Background_Type) {
        this.Background_Type = Background_Type;
    }

    // Keeps the caller's list by reference, so later changes to that list show through getPhoto
    // and getLayerBean.
    public void setPhoto(List<PhotoBean> Photo) {
        this.photo = Photo;
    }

    public void setText(List<TextBean> Text) {
        this.text = Text;
    }

    public void setVideo_Content_Animation(String Video_Content_Animation) {
        this.Video_Content_Animation = Video_Content_Animation;
    }

    public void setVideo_Content_High(String Video_Content_High) {
        this.Video_Content_High = Video_Content_High;
    }

    public void setVideo_Content_Mask(String Video_Content_Mask) {
        this.Video_Content_Mask = Video_Content_Mask;
    }

    public void setVideo_Content_Retain01(String Video_Content_Retain01) {
        this.Video_Content_Retain01 = Video_Content_Retain01;
    }

    public void setVideo_Content_Retain02(String Video_Content_Retain02) {
        this.Video_Content_Retain02 = Video_Content_Retain02;
    }

    public void setVideo_Content_Retain03(String Video_Content_Retain03) {
        this.Video_Content_Retain03 = Video_Content_Retain03;
    }

    public void setVideo_Content_Retain04(String Video_Content_Retain04) {
        this.Video_Content_Retain04 = Video_Content_Retain04;
    }

    public void setVideo_Content_Width(String Video_Content_Width) {
        this.Video_Content_Width = Video_Content_Width;
    }

    public void setVideo_Content_X(String Video_Content_X) {
        this.Video_Content_X = Video_Content_X;
    }

    public void setVideo_Content_Y(String Video_Content_Y) {
        this.Video_Content_Y = Video_Content_Y;
    }

    public void setVideo_Size(String Video_Size) {
        this.Video_Size = Video_Size;
    }

}
