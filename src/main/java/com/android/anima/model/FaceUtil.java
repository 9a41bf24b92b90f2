/*
 * Detects faces in image files on a background thread and caches square face boxes per path.
 * dectectAsyn marks a path pending and queues it on AsyncTask's serial executor. parse then
 * decodes and scans the file, stores the boxes and clears the pending mark under the class lock,
 * while getFacePoint polls the cache.
 */
package com.android.anima.model;

import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.PointF;
import android.graphics.Rect;
import android.media.FaceDetector;
import android.media.FaceDetector.Face;
import android.os.AsyncTask;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FaceUtil {
    public static int MAX_FACES = 2;
    private  static ArrayList<String>mFutureTaskArr=new ArrayList<>();
    public static HashMap<String, Rect[]> hmFaceRect = new HashMap<>();
    /**
     * Queues a new job on every call, even for a path already pending or cached; empty or null
     * paths are skipped.
     */
    public static synchronized void dectectAsyn(String picpath) {
        if(TextUtils.isEmpty(picpath)){
            return;
        }
        mFutureTaskArr.add(picpath);
        AsyncTask.SERIAL_EXECUTOR.execute(new MyRunable(picpath));

    }
    public static void dectectListAsyn(List<String> list) {
        for (String path:list){
            dectectAsyn(path);
        }
    }

    /**
     * Null means the result is not ready, and a job is queued only if none is pending; an empty
     * array means no face was found.
     */
    public static synchronized Rect[] getFacePoint(String picpath) {
        if (hmFaceRect.containsKey(picpath))
            return hmFaceRect.get(picpath);
        else if (!mFutureTaskArr.contains(picpath)) {
            dectectAsyn(picpath);
        }
        return null;
    }

    public static class  MyRunable implements Runnable{
        private String picpath;

        public MyRunable(String picpath) {
            this.picpath = picpath;
        }

        @Override
        public void run() {
            parse(picpath);
        }
    }

    private static  void parse(String picpath){
        Bitmap oldBitmap = BitmapFactory.decodeFile(picpath);
        // Clearing the pending mark on a failed decode lets a later poll queue the file again.
        if(oldBitmap==null){
            synchronized (FaceUtil.class) {
                mFutureTaskArr.remove(picpath);
            }
            return;
        }
        Face[] faces = new Face[MAX_FACES];
        // Bitmap转换成RGB_565
        Bitmap newBitmap = Bitmap.createBitmap(oldBitmap, 0, 0, oldBitmap.getWidth() & ~1, oldBitmap.getHeight()).copy(Config.RGB_565, true);
        oldBitmap.recycle();
        // 实例化FaceDetector
        FaceDetector detector = new FaceDetector(newBitmap.getWidth(),
                newBitmap.getHeight(), MAX_FACES);
        // 识别
        int faceCount = detector.findFaces(newBitmap, faces);
        newBitmap.recycle();
        Rect[] rectArr;
        if (faceCount > 0) {
            rectArr=new Rect[faceCount];
            for (int i = 0; i < faceCount; i++) {
                PointF midpoint = new PointF();
                faces[i].getMidPoint(midpoint);
                float eye_distance = faces[i].eyesDistance(); // 获取人脸两眼的间距
                // Square of side 2.4 eye distances around the midpoint: midpoint (500,400) with
                // distance 100 gives Rect(380,280,620,520).
                rectArr[i]=new Rect((int) (midpoint.x-eye_distance*1.2f),(int) (midpoint.y-eye_distance*1.2f),(int) (midpoint.x+eye_distance*1.2f),(int) (midpoint.y+eye_distance*1.2f));
            }

        }
        else {
            rectArr=new Rect[0];
        }
        // Both changes happen under one lock, so a poller never sees the path as neither pending
        // nor cached and queues it again.
        synchronized (FaceUtil.class) {
            hmFaceRect.put(picpath, rectArr);
            mFutureTaskArr.remove(picpath);
        }
    }


}
