/*
 * Wraps a FaceInfoBean with per-page editing state: a rendered text bitmap, text controllers, an
 * int progress, a transform matrix and a duration. Unlike FaceInfoBean, it is not Serializable.
 */
package com.brareto.changeface.bean;

import android.graphics.Bitmap;
import android.graphics.Matrix;

import com.brareto.changeface.textScene.FaceTextBaseController;

import java.util.ArrayList;
import java.util.List;

public class FacePageInfo {
    private FaceInfoBean faceInfo;
    private String faceBgPhoto;
    private Bitmap faceTextBitmap;
    /**
     * Starts as an empty list. setFaceTextControllers swaps the reference, so the page then shares
     * the caller's list; FaceInfoBean copies instead.
     */
    private List<FaceTextBaseController> faceTextControllers = new ArrayList<>();

    /**
     * Both progress and duration default to 0 until set.
     */
    private int progress = 0;

    /**
     * Each page gets its own identity matrix until setMatrix replaces the reference.
     */
    private Matrix matrix = new Matrix();

    private long duration = 0;

    public long getDuration() {
        return duration;
    }

    public FaceInfoBean getFaceInfo() {
        return faceInfo;
    }

    public Bitmap getFaceTextBitmap() {
        return faceTextBitmap;
    }

    public List<FaceTextBaseController> getFaceTextControllers() {
        return faceTextControllers;
    }

    public Matrix getMatrix() {
        return matrix;
    }

    public int getProgress() {
        return progress;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setFaceInfo(FaceInfoBean faceInfo) {
        this.faceInfo = faceInfo;
    }

    public void setFaceTextBitmap(Bitmap faceTextBitmap) {
        this.faceTextBitmap = faceTextBitmap;
    }

    public void setFaceTextControllers(List<FaceTextBaseController> faceTextControllers) {
        this.faceTextControllers = faceTextControllers;
    }

    public void setMatrix(Matrix matrix) {
        this.matrix = matrix;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }
}
