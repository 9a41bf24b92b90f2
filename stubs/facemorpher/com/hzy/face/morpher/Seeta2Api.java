package com.hzy.face.morpher;

import android.graphics.Bitmap;
import android.graphics.PointF;

import org.bytedeco.javacpp.Loader;
import org.bytedeco.opencv.global.opencv_imgproc;
import org.bytedeco.opencv.opencv_core.Mat;
import org.bytedeco.opencv.opencv_core.Rect;
import org.bytedeco.opencv.opencv_core.RectVector;
import org.bytedeco.opencv.opencv_objdetect.CascadeClassifier;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import static org.bytedeco.opencv.global.opencv_core.CV_8UC1;

/**
 * Stand-in for the SeetaFace2 landmark detector of the face-morpher library (a native engine with
 * its own model files). It keeps the init state the callers check, and finds the face with the
 * served OpenCV (org.bytedeco:opencv-platform): the Haar cascade classifier that its jar carries
 * finds the face box, and the eye cascade the eyes within it; their points stand for the landmarks.
 */
public class Seeta2Api {
    public static final Seeta2Api INSTANCE = new Seeta2Api();

    private boolean inited;
    private CascadeClassifier faces;
    private CascadeClassifier eyes;

    private Seeta2Api() {
    }

    public boolean isInited() {
        return inited;
    }

    /** Ready once both model files are there. */
    public void init(String detectorModel, String landmarkModel) {
        inited = new File(detectorModel).isFile() && new File(landmarkModel).isFile();
    }

    /**
     * Points of the largest face, in bitmap pixels: the corners of its box and the centres of the
     * eyes found in its upper half, then (addBorderPoints) the picture's corners and edge middles;
     * none where no face is found.
     */
    public synchronized PointF[] detectLandmarks(Bitmap bitmap, boolean addBorderPoints) {
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        int[] argb = new int[w * h];
        bitmap.getPixels(argb, 0, w, 0, 0, w, h);
        byte[] grey = new byte[w * h];
        for (int i = 0; i < argb.length; i++) {
            int c = argb[i];
            grey[i] = (byte) ((((c >> 16) & 0xff) * 299 + ((c >> 8) & 0xff) * 587 + (c & 0xff) * 114) / 1000);
        }
        Mat image = new Mat(h, w, CV_8UC1);
        image.data().put(grey);
        opencv_imgproc.equalizeHist(image, image);
        if (faces == null) {
            faces = cascade("haarcascade_frontalface_alt.xml");
            eyes = cascade("haarcascade_eye.xml");
        }
        RectVector found = new RectVector();
        faces.detectMultiScale(image, found);
        Rect face = null;
        for (long i = 0; i < found.size(); i++) {
            if (face == null || found.get(i).area() > face.area()) {
                face = found.get(i);
            }
        }
        if (face == null) {
            return new PointF[0];
        }
        List<PointF> points = new ArrayList<>();
        int fx = face.x(), fy = face.y(), fw = face.width(), fh = face.height();
        points.add(new PointF(fx, fy));
        points.add(new PointF(fx + fw, fy));
        points.add(new PointF(fx + fw, fy + fh));
        points.add(new PointF(fx, fy + fh));
        RectVector eyeBoxes = new RectVector();
        eyes.detectMultiScale(new Mat(image, new Rect(fx, fy, fw, fh / 2)), eyeBoxes);
        for (long i = 0; i < eyeBoxes.size() && i < 2; i++) {
            Rect e = eyeBoxes.get(i);
            points.add(new PointF(fx + e.x() + e.width() / 2f, fy + e.y() + e.height() / 2f));
        }
        if (addBorderPoints) {
            float r = w - 1, b = h - 1;
            points.add(new PointF(0, 0));
            points.add(new PointF(r / 2, 0));
            points.add(new PointF(r, 0));
            points.add(new PointF(r, b / 2));
            points.add(new PointF(r, b));
            points.add(new PointF(r / 2, b));
            points.add(new PointF(0, b));
            points.add(new PointF(0, b / 2));
        }
        return points.toArray(new PointF[0]);
    }

    /** A Haar cascade of the OpenCV jar of the platform that runs, from the jar's cache. */
    private static CascadeClassifier cascade(String name) {
        try {
            File file = Loader.cacheResource(Loader.class, "/org/bytedeco/opencv/" + Loader.getPlatform()
                    + "/share/opencv4/haarcascades/" + name);
            return new CascadeClassifier(file.getAbsolutePath());
        } catch (java.io.IOException e) {
            throw new IllegalStateException("no " + name + " in the OpenCV jar", e);
        }
    }
}
