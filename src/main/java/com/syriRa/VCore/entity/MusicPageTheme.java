/*
 * Describes one music page theme as background strings plus lists of photo and text layers, built
 * only from plain getters and setters with no validation or derived values. The outer class holds
 * the background strings and the two lists. Each PhotoBean or TextBean element describes one
 * layer, and both carry an int Layer. Every other numeric-looking value is kept as a String, so
 * callers parse it themselves and must handle null or malformed text. All three classes implement
 * Serializable, so list elements must stay Serializable for a whole theme to serialize.
 */
package com.syriRa.VCore.entity;

import java.io.Serializable;
import java.util.List;

/**
 * No serialVersionUID is declared, so Java serialization derives one from the class shape. Adding,
 * removing or renaming a member makes previously serialized themes fail to load, and the same
 * holds for both nested classes.
 */
public class MusicPageTheme implements Serializable {

    /**
     * The background strings, including the two Retain ones, are stored exactly as given; nothing
     * here checks or normalises them.
     */
    private String Background;
    private String Background_Retain01;
    private String Background_Retain02;
    /**
     * Both lists stay null until their setters run, and nothing substitutes an empty list, so a
     * caller iterating them must check for null first.
     */
    private List<PhotoBean> photo;
    private List<TextBean> text;

    public String getBackground() {
        return Background;
    }

    public String getBackground_Retain01() {
        return Background_Retain01;
    }

    public String getBackground_Retain02() {
        return Background_Retain02;
    }

    /**
     * Returns the stored list itself, not a copy, so changes the caller makes to it change this
     * theme too.
     */
    public List<PhotoBean> getPhoto() {
        return photo;
    }

    public List<TextBean> getText() {
        return text;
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

    /**
     * Keeps the caller's list by reference, so later edits to that list show through getPhoto.
     */
    public void setPhoto(List<PhotoBean> photo) {
        this.photo = photo;
    }

    public void setText(List<TextBean> text) {
        this.text = text;
    }

    /**
     * One photo layer, holding an image string, a mask string with X and Y values, two Retain
     * strings and the int Layer.
     */
    public static class PhotoBean implements Serializable {

        /**
         * Layer is a primitive int, so a layer that was never set reads as 0 and cannot be told
         * apart from an explicit 0.
         */
        private int Layer;
        private String Photo;
        private String PhotoMask;
        /**
         * Mask coordinates are Strings rather than numbers; anything reading them must parse them
         * and handle null or non-numeric text.
         */
        private String PhotoMask_X;
        private String PhotoMask_Y;
        private String Photo_Retain01;
        private String Photo_Retain02;

        public int getLayer() {
            return Layer;
        }

        public String getPhoto() {
            return Photo;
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

        public String getPhoto_Retain01() {
            return Photo_Retain01;
        }

        public String getPhoto_Retain02() {
            return Photo_Retain02;
        }

        public void setLayer(int Layer) {
            this.Layer = Layer;
        }

        public void setPhoto(String Photo) {
            this.Photo = Photo;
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

        public void setPhoto_Retain01(String Photo_Retain01) {
            this.Photo_Retain01 = Photo_Retain01;
        }

        public void setPhoto_Retain02(String Photo_Retain02) {
            this.Photo_Retain02 = Photo_Retain02;
        }
    }

    /**
     * One text layer with two int fields, Align_Type and Layer, and twenty-one String fields
     * covering content, font, colour, spacing, angle, preview position, projection, stroke and
     * style settings.
     */
    public static class TextBean implements Serializable {

        /**
         * Align_Type and Layer default to 0 when never set, while every String field defaults to
         * null.
         */
        private int Align_Type;
        private int Layer;
        private String Letter_Space;
        private String Line_Space;
        private String Text_Angle;
        /**
         * Colour strings are stored as given; unlike NewSubtitleStyle, nothing here turns them
         * into a # form.
         */
        private String Text_Color;
        private String Text_Content;
        private String Text_Delete_Line;
        private String Text_FontData;
        private String Text_Preview;
        /**
         * Preview X and Y are Strings as well, so a reader that needs coordinates must parse them.
         */
        private String Text_Preview_X;
        private String Text_Preview_Y;
        private String Text_Projection_Color;
        private String Text_Projection_Opacity;
        private String Text_Projection_Type;
        private String Text_Retain01;
        private String Text_Retain02;
        /**
         * Size, spacing, angle and width values are all Strings, and any parsing or defaulting is
         * left to callers.
         */
        private String Text_Size;
        private String Text_Stroke_Color;
        private String Text_Stroke_Width;
        private String Text_Thicker;
        private String Text_Tilt;
        private String Text_Underline;

        /**
         * Every accessor below simply reads or writes its matching field. None of them converts,
         * trims or defaults a value, so a null field comes back as null.
         */
        public int getAlign_Type() {
            return Align_Type;
        }

        public int getLayer() {
            return Layer;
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

        public String getText_Preview() {
            return Text_Preview;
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

        public void setLayer(int Layer) {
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

        public void setText_Preview(String Text_Preview) {
            this.Text_Preview = Text_Preview;
        }

        public void setText_Preview_X(String Text_Preview_X) {
            this.Text_Preview_X = Text_Preview_X;
        }

        public void setText_Preview_Y(String Text_Preview_Y) {
            this.Text_Preview_Y = Text_Preview_Y;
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
}
