/*
 * Plays back a list of pictures being traced point by point on a SurfaceView, with a hand icon at
 * the current point, at about 30 frames per second on a background thread. setPTS supplies
 * per-picture point arrays, source images and layout rects, and works out how many coordinates to
 * reveal per frame from a total duration. Each frame repaints a cache bitmap from the static
 * background, the points revealed so far and the hand. When a picture's points run out, its source
 * image is stamped into the background and the next picture loads. The thread runs from surface
 * creation until the surface is destroyed.
 */
package com.syriRa.VCore.activity.edit.video_scribe;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.syriRa.VCore.R;
import com.syriRa.VCore.activity.edit.model.EdgePTS;
import com.syriRa.VCore.activity.edit.videoedit.PicLayoutInfo;

import java.util.List;

public class DrawListSurfaceView extends SurfaceView {

    private SurfaceHolder surfaceHolder;
    private Canvas canvas;
    /**
     * Volatile because the surface callbacks write it on the UI thread while the draw loop reads
     * it.
     */
    private volatile boolean running;
    private Thread drawThread;

    /**
     * Background layer: white, an optional base picture, and each finished picture stamped in.
     */
    Bitmap staticBitmap;
    Canvas staticCanvas;
    private Bitmap sourceBitmap;
    private Rect srcRect;
    private Rect layRect;
    Bitmap cacheBitmap;
    Canvas cacheCanvas;

    private Paint paint;
    private Bitmap handBitmap;

    /**
     * Flat x,y pairs. drawnCount and pointsPerFrame count floats, not points, and pointsPerFrame
     * is even so they stay on pair boundaries.
     */
    private float[] points;
    private int drawnCount = 0;
    private int pointsPerFrame = 300;

    private List<EdgePTS> edgePtsList;
    private PicLayoutInfo layoutInfo;

    public DrawListSurfaceView(Context context) {
        this(context, null);
    }

    private void drawFrame() {
        try {
            canvas = surfaceHolder.lockCanvas();
            if (canvas != null) {
                // The cache is recreated at the start of each picture. After the last picture,
                // points stay null, drawStep leaves the cache unchanged, and the final image keeps
                // being posted.
                if (cacheBitmap == null || drawnCount == 0) {
                    cacheBitmap = Bitmap.createBitmap(canvas.getWidth(), canvas.getHeight(), Bitmap.Config.ARGB_8888);
                    cacheCanvas = new Canvas(cacheBitmap);
                }
                drawStep(cacheCanvas);
                canvas.drawBitmap(cacheBitmap, 0, 0, null);

            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Only a canvas that was actually locked is posted back.
            if (canvas != null) {
                surfaceHolder.unlockCanvasAndPost(canvas);
            }
        }
    }

    private void drawStatic(Canvas canvas) {
        // While picIndex is 0 the background is rebuilt and the base picture decoded on every
        // call. From picIndex 1 on, the existing bitmap with its stamped pictures is reused.
        if (picIndex == 0) {
            staticBitmap = Bitmap.createBitmap(canvas.getWidth(), canvas.getHeight(), Bitmap.Config.ARGB_8888);
            staticCanvas = new Canvas(staticBitmap);
            staticCanvas.drawColor(Color.WHITE);
            if (layoutInfo != null) {
                Bitmap bitmap = BitmapFactory.decodeFile(layoutInfo.getPath());
                Rect srcRect = layoutInfo.getSrcRect();
                Rect layoutRect = layoutInfo.getLayoutRect();
                staticCanvas.drawBitmap(bitmap, srcRect, layoutRect, null);
            }
        }
        canvas.drawBitmap(staticBitmap, null, new Rect(0, 0, canvas.getWidth(), canvas.getHeight()), null);
    }

    private int picIndex;

    private void drawStep(Canvas canvas) {

        if (points != null && points.length > 0) {
            // drawnCount advances before drawing. Because lengths and counts are even, drawnCount
            // below the length also leaves room for the hand's y at drawnCount + 1.
            drawnCount += pointsPerFrame;
            if (drawnCount < points.length) {
                drawStatic(canvas);
                canvas.drawPoints(points, 0, drawnCount, paint);
                canvas.drawBitmap(handBitmap, points[drawnCount], points[drawnCount + 1], null);
            } else {
                points = null;
                drawStatic(canvas);
                // picIndex goes up before stamping, so the next drawStatic call keeps the stamped
                // background instead of rebuilding it.
                picIndex++;
                staticCanvas.drawBitmap(sourceBitmap, srcRect, layRect, null);
                drawStatic(canvas);
                canvas.drawBitmap(sourceBitmap, srcRect, layRect, null);
                // Loading the next picture resets drawnCount, which makes the next frame start on
                // a fresh cache.
                loadPicture(picIndex);
            }
        }

    }

    public DrawListSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initView();
    }

    private void initView() {
        handBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_hand);
        paint = new Paint();
        paint.setStrokeWidth(1);
        paint.setColor(Color.BLACK);
        surfaceHolder = getHolder();

        surfaceHolder.addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                // 初始化并启动绘制线程
                running = true;

                drawThread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        while (running) {
                            long start = System.currentTimeMillis();
                            drawFrame();
                            long spendTime = System.currentTimeMillis() - start;
                            // A 33 ms frame budget gives about 30 fps, matching the 30 frames per
                            // second assumed in setPTS.
                            if (spendTime < 33) {
                                try {
                                    Thread.sleep(33 - spendTime);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                });
                drawThread.start();
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                // The loop exits after finishing its current frame.
                running = false;
            }
        });
    }

    private void loadPicture(int index) {
        // Past the last picture nothing changes, so points stay null and drawing stops.
        if (index >= edgePtsList.size()) return;
        EdgePTS edgePTS = edgePtsList.get(index);
        points = edgePTS.getPts();
        sourceBitmap = BitmapFactory.decodeFile(edgePTS.getSrcImage());
        srcRect = new Rect(0, 0, sourceBitmap.getWidth(), sourceBitmap.getHeight());
        layRect = edgePTS.getLayRect();
        drawnCount = 0;
    }


    public void setPTS(List<EdgePTS> ptsList, PicLayoutInfo layoutInfo, float duration) {
        edgePtsList = ptsList;
        this.layoutInfo = layoutInfo;
        // duration must be positive, because allFrame is a divisor below. The per-frame count is
        // the total float count over frames, rounded down to even, with a minimum of 2. For
        // example, 2 s gives 60 frames, and 12000 floats give 200 floats, or 100 points, per
        // frame.
        int allFrame = (int) Math.ceil(duration * 30);
        int allPoint = 0;
        for (int idx = 0; idx < ptsList.size(); idx++) {
            allPoint += ptsList.get(idx).getPts().length;
        }

        pointsPerFrame = Math.max(2, allPoint / allFrame / 2 * 2);

        Log.e("DrawSurfaceView", "setPTS: 绘制多个图片" +
                "\nallFrame=" + allFrame +
                "\nallPoint=" + allPoint +
                "\ncount=" + pointsPerFrame);

        picIndex = 0;
        // The draw thread picks up the first picture on its next frame.
        loadPicture(picIndex);
    }

}
