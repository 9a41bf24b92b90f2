/*
 * Draws one source bitmap scaled into a square whose side is the view height, either once at the
 * left edge or, when the shadow flag is on, as shadowNum copies stepped rightward with rising
 * opacity. onMeasure fixes the width at twice the given height so the stepped copies fit, and the
 * bitmap and flag setters request a redraw.
 */
package com.syriRa.VCore.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

public class ShadowEffectView extends View {
  private static final String TAG = "ShadowEffectView";
  
  private Bitmap srcBitmap;
  
  private boolean isNeedShadow = true;
  Paint paint;
  /**
   * Number of copies drawn and the divisor for both their step and their alpha; it must be
   * nonzero, because onMeasure and onDraw divide by it.
   */
  int shadowNum = 6;
  
  public int getShadowNum() {
    return shadowNum;
  }
  
  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    if (srcBitmap != null) {
      if (isNeedShadow) {
        int height = getHeight();
        for (int i = 0; i < shadowNum; i++) {
          // Integer steps: with height 120 and shadowNum 6, copy i sits at x = 20*i with alpha
          // 42*i, so copies start at x 0 to 100 with alpha 0 to 210, and the first copy is fully
          // transparent.
          paint.setAlpha(255 / shadowNum * i);
          int width = getHeight() / shadowNum * i;
          Rect dstRect = new Rect(width, 0, width + height, height);
          canvas.drawBitmap(srcBitmap, new Rect(0, 0,
                  srcBitmap.getWidth(), srcBitmap.getHeight()), dstRect, paint);
          Log.e(TAG, "onDraw: dstRect=" + dstRect);
        }
        
      } else {
        canvas.drawBitmap(srcBitmap, new Rect(0, 0,
                srcBitmap.getWidth(), srcBitmap.getHeight()), new Rect(0, 0, getHeight(),
                getHeight()), null);
        
      }
    }
  }
  
  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    int height = MeasureSpec.getSize(heightMeasureSpec);
    int width = MeasureSpec.getSize(widthMeasureSpec);
    int pieceWidth = width / shadowNum;
    int finalWidth = height * 2;
    Log.e(TAG, "onMeasure: \nwidth=" + width + "\nheight=" + height
            + "\npieceWidth=" + pieceWidth
            + "\nfinalWidth=" + finalWidth);
    setMeasuredDimension(2 * height, height);
  }
  
  public void setImageBitmap(Bitmap bitmap) {
    srcBitmap = bitmap;
    postInvalidate();
  }
  
  public void setNeedShadow(boolean needShadow) {
    this.isNeedShadow = needShadow;
    postInvalidate();
  }
  
  public ShadowEffectView(Context context) {
    this(context, null);
  }
  
  public ShadowEffectView(Context context, AttributeSet attrs) {
    super(context, attrs);
    initView();
  }
  
  private void initView() {
    paint = new Paint();
  }
  
  /**
   * Takes effect only at the next measure and draw, because this setter requests neither.
   */
  public void setShadowNum(int shadowNum) {
    this.shadowNum = shadowNum;
  }
}
