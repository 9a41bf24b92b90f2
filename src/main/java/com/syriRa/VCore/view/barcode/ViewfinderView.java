/*
 * Draws a scanning overlay over a camera preview. It dims everything outside the framing rectangle
 * that CameraManager reports, then fills the frame one of two ways. If a result bitmap is set,
 * that bitmap is drawn. Otherwise it draws green corner brackets, a sliding horizontal line and a
 * caption above the frame. In the second case each onDraw posts a delayed redraw of the frame
 * area, so the line advances SPEEN_DISTANCE px per frame. drawResultBitmap halts that loop because
 * the bitmap branch posts nothing, and drawViewfinder clears the bitmap and restarts it.
 */
package com.syriRa.VCore.view.barcode;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.google.zxing.ResultPoint;
import com.syriRa.VCore.R;

import java.util.Collection;
import java.util.HashSet;

/**
 * This view is overlaid on top of the camera preview. It adds the viewfinder rectangle and partial
 * transparency outside it, as well as the laser scanner animation.
 * 
 */
public final class ViewfinderView extends View 
{
    private static final String TAG = "log";

    /**
     * 刷新界面的时间
     */
    private static final long ANIMATION_DELAY = 10L;
    /**
     * Full alpha (255), set just before the result bitmap is drawn.
     */
    private static final int OPAQUE = 0xFF;

    /**
     * 四个绿色边角的宽度
     */
    private static final int CORNER_WIDTH = 5;
    /**
     * 扫描框中的中间线的宽度
     */
    private static final int MIDDLE_LINE_WIDTH = 3;

    /**
     * 扫描框中的中间线的与扫描框左右的间隙
     */
    private static final int MIDDLE_LINE_PADDING = 5;

    /**
     * 中间那条线每次刷新移动的距离
     */
    private static final int SPEEN_DISTANCE = 5;
    
    /**
     * 中间滑动线的最顶端位置(扫描框的最顶端)
     */
    private int slideTop;	
    
    /**
     * 中间滑动线的最底端位置(扫描框的最底端)
     */
    private int slideBottom; 
    
    /**
     * Static, so it is shared by every instance and overwritten by each constructor call.
     */
    private static float density;
    
    /**
     * Caption drawn centred above the frame, replaceable through setShowContent.
     */
    private String mShowContent = "对准二维码/条码到框内即可自动扫描";// 显示内容
    
    /**
     * Stays false until the first onDraw that gets a non-null frame; that call seeds slideTop from
     * the frame's top.
     */
    boolean isFirst;

    private final Paint paint;
    /**
     * 扫描结果图片，不为空时画到扫描框中
     */
    private Bitmap resultBitmap;
    /**
     * 四周阴影区域的颜色
     */
    private final int maskColor;
    /**
     * 有结果图片时四周阴影区域的颜色
     */
    private final int resultColor;
    /**
     * 可能点的颜色
     */
    private final int resultPointColor;
    /**
     * 两组三个黄点，即初始的可能点
     */
    private final Collection<ResultPoint> possibleResultPoints;
    /**
     * 最后一次的两组三个黄点
     */
    private Collection<ResultPoint> lastPossibleResultPoints;

    // This constructor is used when the class is built from an XML resource.
    public ViewfinderView(Context context, AttributeSet attrs) 
    {
        super(context, attrs);

        // Initialize these once for performance rather than calling them every time in onDraw().
        density = context.getResources().getDisplayMetrics().density;  
        // Corner arm length in px, 20 dp; at density 3.0 this is 60 px.
        ScreenRate = (int)(20 * density);
        paint = new Paint();
        Resources resources = getResources(); 
        maskColor = resources.getColor(R.color.viewfinder_mask);
        resultColor = resources.getColor(R.color.result_view);
        // Colours are resolved once here; onDraw only picks between maskColor and resultColor.
        resultPointColor = resources.getColor(R.color.possible_result_points);
        // 两组三个黄点，即初始的可能点
        possibleResultPoints = new HashSet<ResultPoint>(5);
    }
    /**
     * Final and assigned in the constructor, before any onDraw can read it.
     */
    private final int ScreenRate;
    /**
     * Only collects the point into possibleResultPoints.
     */
    public void addPossibleResultPoint(ResultPoint point) 
    {
        possibleResultPoints.add(point);
    }

    /**
     * Freezes the frame on this bitmap: onDraw draws it and posts no further delayed redraw, so
     * the line animation stops.
     */
    public void drawResultBitmap(Bitmap barcode)
    {
        resultBitmap = barcode;
        invalidate();
    }
    
    /**
     * Clearing the bitmap sends onDraw back to the animated branch, whose delayed invalidate keeps
     * redrawing.
     */
    public void drawViewfinder()
    {
        resultBitmap = null;
        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas)
    {
        Rect frame = CameraManager.get().getFramingRect();
        // With no frame nothing is drawn and no delayed redraw is posted, so the animation only
        // starts once another invalidate arrives after the frame exists.
        if (frame == null) 
        {
            return;
        }
        if(!isFirst)
        {
        	isFirst = true;
        	slideTop = frame.top;
        	slideBottom = frame.bottom;
        }
          
        int width = canvas.getWidth();
        int height = canvas.getHeight(); 
        // 设置绘图的画笔，颜色等
        paint.setColor(resultBitmap != null ? resultColor : maskColor);
        // 画扫描框以外的阴影
        canvas.drawRect(0, 0, width, frame.top, paint);   // 上
        // The top and bottom bands span the full width, and the side strips fill only the rows
        // between frame.top and frame.bottom, so the four rects cover the outside of the frame
        // without overlapping it.
        canvas.drawRect(0, frame.top, frame.left, frame.bottom, paint); // 左
        canvas.drawRect(frame.right, frame.top, width, frame.bottom, paint);  // 右 
        canvas.drawRect(0, frame.bottom, width, height, paint);  // 下

        if (resultBitmap != null) 
        {
            // 绘制焦点框内固定的最后成功预览图片
            paint.setAlpha(OPAQUE);
            // Drawn at its own size from the frame's top-left corner, without scaling to the
            // frame.
            canvas.drawBitmap(resultBitmap, frame.left, frame.top, paint);
        }
        else
        {
            {  
                // 画扫描框边上的角，总共8个部分  
                paint.setColor(getResources().getColor(R.color.sn_green));  
                // Each corner is two rects: a horizontal arm ScreenRate long and CORNER_WIDTH
                // thick, and a vertical arm CORNER_WIDTH wide and ScreenRate long, both inside the
                // frame.
                canvas.drawRect(frame.left, frame.top, frame.left + ScreenRate,  
                        frame.top + CORNER_WIDTH, paint);  
                canvas.drawRect(frame.left, frame.top, frame.left + CORNER_WIDTH,  
                        frame.top + ScreenRate, paint);  
                canvas.drawRect(frame.right - ScreenRate, frame.top, frame.right,  
                        frame.top + CORNER_WIDTH, paint);  
                canvas.drawRect(frame.right - CORNER_WIDTH, frame.top, frame.right,  
                        frame.top + ScreenRate, paint);  
                canvas.drawRect(frame.left, frame.bottom - CORNER_WIDTH, frame.left  
                        + ScreenRate, frame.bottom, paint);  
                canvas.drawRect(frame.left, frame.bottom - ScreenRate,  
                        frame.left + CORNER_WIDTH, frame.bottom, paint);  
                canvas.drawRect(frame.right - ScreenRate, frame.bottom - CORNER_WIDTH,  
                        frame.right, frame.bottom, paint);  
                canvas.drawRect(frame.right - CORNER_WIDTH, frame.bottom - ScreenRate,  
                        frame.right, frame.bottom, paint);  
  
                // 移动中间的线，到底后回到顶端
                slideTop += SPEEN_DISTANCE;  
                // With frame.top 100 and frame.bottom 400, slideTop runs 100, 105 … 395, then 400
                // wraps to 100; the line is never drawn at 400.
                if (slideTop >= frame.bottom)
                {
                	slideTop = frame.top;
                }  	           
                
                // 绘制中间的线
                paint.setColor(getResources().getColor(R.color.sn_green));
                // MIDDLE_LINE_WIDTH / 2 is integer division (1), so the line spans slideTop - 1 to
                // slideTop + 1, inset 5 px from each side.
                canvas.drawRect(frame.left + MIDDLE_LINE_PADDING,
                        slideTop - MIDDLE_LINE_WIDTH / 2,
                        frame.right - MIDDLE_LINE_PADDING,
                        slideTop + MIDDLE_LINE_WIDTH / 2, paint);
  
                // 画扫描框上方的字                
                paint.setColor(getResources().getColor(R.color.white));  
                // 14 dp text, centred at width / 2 with its baseline 30 dp above frame.top.
                paint.setTextSize(CameraManager.dp2px(getContext(), 14));  
                paint.setTextAlign(Paint.Align.CENTER); 
                paint.setAntiAlias(true);
                 canvas.drawText(mShowContent, width / 2, (float) (frame.top - CameraManager.dp2px(getContext(), 30)), paint);

                // Request another update at the animation interval, but only
                // repaint the framing rectangle,
                // not the entire viewfinder mask.
                postInvalidateDelayed(ANIMATION_DELAY, frame.left, frame.top, frame.right, frame.bottom);
            }
        }
    }
    /**
     * Does not invalidate; the new text appears on the next draw that repaints the caption area.
     */
    public void setShowContent(String st)
    {
        mShowContent = st;
    }
}
