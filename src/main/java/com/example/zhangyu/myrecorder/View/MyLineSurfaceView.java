/*
 * Draws a live volume trace onto a SurfaceView from its own thread. surfaceCreated starts a thread
 * that paints the background once, then calls drawFrame about fps times a second until
 * surfaceDestroyed clears both flags. Each frame adds one vertical line to an off-screen bitmap at
 * writeX, moved on by stepSize, with a height taken from AudioRecorder's amplitude, then copies
 * the whole bitmap to the surface, so the lines build up. Every fps-th frame adds a seconds label
 * below the trace, and the listener gets writeX - originX so a caller can scroll. onLayout sets
 * the start x and onMeasure sets the width and maxHeight.
 */
package com.example.zhangyu.myrecorder.View;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;

import com.example.zhangyu.myrecorder.R;
import com.example.zhangyu.myrecorder.util.ScreenUtils;
import com.example.zhangyu.myrecorder.recorder.AudioRecorder;

public class MyLineSurfaceView extends SurfaceView {

    private OffsetListener callback;

    /**
     * x of the next line; reset on the UI thread in onLayout and advanced on the draw thread.
     */
    float writeX = 0.0f;

    int strokeWidth = 1;

    public interface OffsetListener {
        void onOffsetChanged(int offset);
    }

    Paint linePaint;

    /**
     * Pixels moved per frame; at fps 10 the trace grows 40 px per second.
     */
    int stepSize = 4;

    int maxHeight;

    /**
     * Used for the frame interval (1000 / fps ms), for the label spacing and for the measured
     * width.
     */
    int fps = 10;

    float barWidth = 60;

    float lineTop;

    float lineBottom;

    float originX;

    /**
     * When true, the next drawVolumeBar wipes the bitmap to the background colour before drawing.
     */
    boolean needsClear;

    private SurfaceHolder holder;
    /**
     * Both flags are volatile because the surface callbacks write them on the UI thread and the
     * draw thread reads them.
     */
    private volatile boolean running;
    private Thread drawThread;
    private volatile boolean drawing;
    private Context context;
    /**
     * Created on the first frame at the surface canvas size; redrawing it whole each frame keeps
     * earlier lines visible, since a locked surface canvas need not keep its old contents.
     */
    Bitmap buffer;
    private Canvas canvas;
    int tickCount;

    public MyLineSurfaceView(Context context) {
        this(context, null);
    }

    public MyLineSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        setupSurface();
    }

    private void setupSurface() {
        initPaint();
        holder = getHolder();
        holder.addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                running = true;
                drawing = true;
                drawThread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Clearing drawing ends the inner loop; surfaceDestroyed clears running
                        // too, so the thread then exits.
                        while (running) {
                            drawBackground();
                            while (drawing) {
                                long startTime = System.currentTimeMillis();
                                drawFrame();
                                long endTime = System.currentTimeMillis();
                                // 按 fps 控制帧间隔
                                long sleepTime = 1000 / fps - (endTime - startTime);
                                if (sleepTime > 0)
                                    try {
                                        Thread.sleep(sleepTime);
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
                drawing = false;
                running = false;
            }
        });
    }

    private void drawFrame() {
        try {
            canvas = holder.lockCanvas();
            if (canvas != null) {
                // Both branches draw the same way; the first one also creates the bitmap.
                if (buffer == null) {
                    buffer = Bitmap.createBitmap(canvas.getWidth(), canvas.getHeight(), Bitmap.Config.ARGB_8888);
                    drawVolumeBar(new Canvas(buffer));
                    canvas.drawBitmap(buffer, 0, 0, linePaint);
                } else {
                    drawVolumeBar(new Canvas(buffer));
                    canvas.drawBitmap(buffer, 0, 0, linePaint);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Unlock only when lockCanvas gave a canvas.
            if (canvas != null)
                holder.unlockCanvasAndPost(canvas);
        }
    }

    boolean backgroundDrawn;

    private void drawBackground() {
        // This flag makes the background fill happen once per view instance.
        if (backgroundDrawn) return;
        backgroundDrawn = true;
        Canvas canvas = holder.lockCanvas();
        if (canvas != null) {
            canvas.drawColor(getResources().getColor(R.color.recorderBg));
        }
        holder.unlockCanvasAndPost(canvas);
    }

    private void drawVolumeBar(Canvas canvas) {
        if (needsClear) {
            needsClear = false;
            canvas.drawColor(getResources().getColor(R.color.recorderBg));
        }
        writeX += stepSize;
        int volumeHeight = getVolumeHeight();
        // Centres the line in maxHeight: maxHeight 170 and height 100 give top 35 and bottom 135
        // (integer division).
        lineTop = (maxHeight - volumeHeight) / 2;
        lineBottom = lineTop + volumeHeight;
        canvas.drawLine(writeX, lineTop, writeX, lineBottom, linePaint);
        // True on frames 0, 10, 20; the label uses the incremented count, so frame 0 writes 1 / 10
        // = "0" and frame 10 writes "1", 15 px below the trace in the 30 px kept free.
        if (tickCount++ % fps == 0)
            canvas.drawText(String.valueOf(tickCount / fps), writeX - stepSize, maxHeight + 15, linePaint);
        Log.e("MyLineSurfaceView", "onDraw: maxHeight:" + maxHeight + "--volumeHeight:" + volumeHeight + "--" + new RectF(writeX, lineTop, writeX, lineBottom));
        if (callback != null)
            callback.onOffsetChanged((int) (writeX - originX));
    }

    private int getVolumeHeight() {
        // The amplitude is doubled and then capped at 0.9, so a line is at most 90% of maxHeight:
        // 0.3 gives 0.6 and 0.5 gives 0.9.
        float amplitude = AudioRecorder.getInstance().getAmplitude()*2f;
        if (amplitude>0.9)amplitude = 0.9f;
        return (int) (maxHeight * amplitude);
    }


    private void initPaint() {
        linePaint = new Paint();
        linePaint.setColor(Color.WHITE);
        linePaint.setStrokeWidth(strokeWidth);
        linePaint.setTextSize(15);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        ViewGroup viewGroup = (ViewGroup) getParent();
        int viewGroupLeft = viewGroup.getLeft();
        int screenWidth = ScreenUtils.getScreenWidth(context);
        // Every layout pass puts both the origin and the write position at the screen's horizontal
        // centre, in the parent's coordinates.
        originX = writeX = screenWidth / 2 - viewGroupLeft;
        Log.e("MyLineSurfaceView", "onMeasure: viewGroupLeft=" + viewGroupLeft + " screenWidth=" + screenWidth + " x=" + writeX);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int screenWidth = ScreenUtils.getScreenWidth(context);
        // Half the screen plus 10 * 60 * (1 + 4) = 3000 px of room for the trace.
        int width = (int) (screenWidth / 2 + fps * barWidth * (strokeWidth + stepSize));
        int height = heightMeasureSpec;
        setMeasuredDimension(width, height);
        // 30 px are kept below the trace for the time labels.
        maxHeight = getMeasuredHeight() - 30;
    }

    public void setOnCallBackListener(OffsetListener offsetListener) {
        this.callback = offsetListener;
    }
}
