/*
 * Sweeps three vertical lines per side from the canvas edges toward the center during the first
 * delayFrames frames. The strip between the leading pair goes to a PathEraser each frame. After
 * that, the lines and a full-canvas white wash fade out over the remaining appear frames. The
 * eraser is created in beforeDraw, so that must run before afterDraw.
 */
package com.android.anima.scene.effects;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.view.animation.LinearInterpolator;

import com.android.anima.AnimationStep;
import com.android.anima.base.PathEraser;
import com.android.anima.decorate.interfaces.AniDecorateAdapter;

public class LineSweepDecorate extends AniDecorateAdapter {

    private Paint paint;


 public LineSweepDecorate(AnimationStep data) {
  super(data);
  delayFrames = 20;
  paint = new Paint(Paint.ANTI_ALIAS_FLAG);
  paint.setStyle(Paint.Style.FILL);
  paint.setColor(Color.WHITE);
  paint.setStrokeWidth(3);

  LinearInterpolator interpolator;
  interpolator = new LinearInterpolator();
  int appearFrameCount = data.getAppearFrameCount();

  // Must stay positive: an appear count of exactly 20 makes the division below yield an infinite
  // step.
  appearFrameCount = appearFrameCount - delayFrames;

  // This is 1/20, so startX in afterDraw is width * (currentFrame + 1) / 40 and reaches width/2 at
  // frame 19.
  frameStep = 1f / (float) delayFrames;


  startAlphaStep = (float) startAlpha / appearFrameCount;
  endAlphaStep = (float) endAlpha / appearFrameCount;
 }

 private PathEraser delegate;


 private int startAlpha = 128;
 private int endAlpha = (int) (255 * 0.7);

 private int delayFrames = 17;//多少帧之后才开始渐隐图片

 private float startAlphaStep;
 private float endAlphaStep;
 private float frameStep;

 @Override
 public void beforeDraw(Canvas canvas, Paint paint, int currentFrame) {

  if (delegate == null) {
   delegate = new PathEraser(aniDrawable);
  }
  if (currentFrame < delayFrames) {

   delegate.beforeDraw(canvas, paint, currentFrame);
  }

 }

 @Override
 public void afterDraw(Canvas canvas, Paint paint, int currentFrame) {

  if (currentFrame >= aniDrawable.getAppearFrameCount()) {
   return;
  }
  int width = canvas.getWidth();
  int height = canvas.getHeight();
  float dividRate = 4.6f;
  int lineCount = 3;


  float dividLine = width / dividRate;
  float dy = height;


  // Before delayFrames, the lines and wash both use startAlpha. After it, the lines fade from
  // endAlpha and the wash from startAlpha, both reaching 0 on the last appear frame.
  float dAlpha = startAlpha;
  float cAlpha = startAlpha;

  float input = (currentFrame + 1) * frameStep;
  float adjust = 2f;
  float startX = width * input / adjust;
  if (currentFrame >= delayFrames) {
   int frameCount = currentFrame - delayFrames + 1;
   cAlpha = cAlpha - startAlphaStep * frameCount;
   dAlpha = endAlpha - endAlphaStep * frameCount;

  }
  this.paint.setAlpha((int) dAlpha);

  Path mPath = null;
  for (int i = 0; i < lineCount; i++) {
   // Line i trails the leading line by i * width / 4.6 and is drawn only on its own half of the
   // canvas.
   float a = i * dividLine;
   float x = startX - a;

   if (x > 0 && x <= width / 2) {
    float y = 0;
    canvas.drawLine(x, y, x, dy, this.paint);
   }
   if (i == 0) {

    if (currentFrame < delayFrames) {

     // Only the leading pair builds the region: a rectangle between x = startX and x = width -
     // startX, which narrows to nothing at frame 19.
     mPath = new Path();
     mPath.moveTo(x, 0);
     mPath.lineTo(x, dy);
    }
   }

   x = width - startX + a;
   if (x < width && x >= width / 2) {
    float y = 0;
    canvas.drawLine(x, y, x, dy, this.paint);

   }
   if (i == 0) {

    if (currentFrame < delayFrames) {

     mPath.lineTo(x, height);


     mPath.lineTo(x, 0);

     mPath.close();
    }
   }
  }


  this.paint.setAlpha((int) cAlpha);
  canvas.drawRect(new Rect(0, 0, width, height), this.paint);


  // From delayFrames on, replacePath is skipped but the eraser's afterDraw still runs each frame.
  if (mPath != null)
   delegate.replacePath(mPath);

  delegate.afterDraw(canvas, paint, currentFrame);
 }
}
