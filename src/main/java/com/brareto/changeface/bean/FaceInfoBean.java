/*
 * Holds one face page's content: a text and an image string, a display duration, a background
 * given either as an int or as a bitmap, a rendered text bitmap, the text controllers behind it,
 * and a transform matrix.
 */
package com.brareto.changeface.bean;

import android.graphics.Bitmap;
import android.graphics.Matrix;

import com.brareto.changeface.textScene.FaceTextBaseController;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class FaceInfoBean implements Serializable {
    private String text;
    private String image;
    /**
     * Stays 0 until setDuration is called; this class fixes no unit for it.
     */
    private long duration = 0;

    private int faceBgDraw;
    private Bitmap faceBgPhoto;

    private Bitmap faceTextBitmap;
    /**
     * Created once per instance and never replaced, because the setter copies into it; a list
     * obtained from getFaceTextControllers therefore stays the live list after later
     * setFaceTextControllers calls.
     */
    private List<FaceTextBaseController> faceTextControllers = new ArrayList<>();
    /**
     * Starts as an identity matrix; unlike the controller list, setMatrix replaces the reference
     * rather than copying values.
     */
    private Matrix matrix = new Matrix();

    public FaceInfoBean() {
    }

    public FaceInfoBean(String image, String text) {
        this.image = image;
        this.text = text;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public int getFaceBgDraw() {
        return faceBgDraw;
    }

    public void setFaceBgDraw(int faceBgDraw) {
        this.faceBgDraw = faceBgDraw;
    }

    public Bitmap getFaceBgPhoto() {
        return faceBgPhoto;
    }

    public void setFaceBgPhoto(Bitmap faceBgPhoto) {
        this.faceBgPhoto = faceBgPhoto;
    }

    public Bitmap getFaceTextBitmap() {
        return faceTextBitmap;
    }

    public void setFaceTextBitmap(Bitmap faceTextBitmap) {
        this.faceTextBitmap = faceTextBitmap;
    }

    public List<FaceTextBaseController> getFaceTextControllers() {
        return faceTextControllers;
    }

    public void setFaceTextControllers(List<FaceTextBaseController> faceTextControllers) {
        // Clears and then copies, so later edits to the caller's list do not reach this one.
        // Passing this object's own list, as returned by the getter, empties it. Passing null
        // throws from addAll after the list is already cleared.
        this.faceTextControllers.clear();
        this.faceTextControllers.addAll(faceTextControllers);
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public Matrix getMatrix() {
        return matrix;
    }

    public void setMatrix(Matrix matrix) {
        this.matrix = matrix;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
