package com.hzy.face.morpher;

import android.graphics.Bitmap;
import android.graphics.PointF;

import java.io.File;

/**
 * Stand-in for the SeetaFace2 landmark detector of the face-morpher library (a native engine with
 * its own model files). It keeps the init state the callers check and finds no face: without the
 * engine there are no landmarks.
 */
public class Seeta2Api {
    public static final Seeta2Api INSTANCE = new Seeta2Api();

    private boolean inited;

    private Seeta2Api() {
    }

    public boolean isInited() {
        return inited;
    }

    /** Ready once both model files are there. */
    public void init(String detectorModel, String landmarkModel) {
        inited = new File(detectorModel).isFile() && new File(landmarkModel).isFile();
    }

    /** Landmarks of the first face, in bitmap pixels: none, as no detector runs here. */
    public PointF[] detectLandmarks(Bitmap bitmap, boolean addBorderPoints) {
        return new PointF[0];
    }
}
