/*
 * Draws a filled circle of radius 40 pixels at (50, 50) in the colour string given to setColor,
 * whatever size the view is. The colour is parsed on every draw.
 */
package com.syriRa.VCore.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class RoundView extends View {

  private String color;

  public RoundView(Context context) {
    super(context);
  }

  public RoundView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public RoundView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  @Override @SuppressLint("ResourceAsColor") protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);

    Paint paint = new Paint();
    paint.setColor(Color.parseColor(color));
    // Anti-aliasing is off, so the circle's edge is drawn without smoothing.
    paint.setAntiAlias(false);
    canvas.drawCircle(50, 50, 40, paint);
  }

  public void setColor(String color) {
    this.color = color;
  }
}
