/*
 * Overlays a fog transition on the wrapped step in two parts: from startFrame until the step's
 * appear frame count, a white LinearGradient spanning twice the canvas size is multiplied over the
 * whole canvas and slides in the chosen direction; until endFrame, a fog bitmap scaled to twice
 * the canvas width or height drifts the same way with an alpha that rises to 128 and falls back to
 * 0. draw runs beforeDraw, then the proxy adapter from startFrame on, then afterDraw, so the
 * canvas.save in beforeDraw and the restore in afterDraw must keep identical conditions. Canvas
 * size is captured once, on the first beforeDraw.
 */
package com.android.anima.scene.layout;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;

import com.android.anima.AnimationStep;
import com.android.anima.R;
import com.android.anima.api.SceneManager;
import com.android.anima.decorate.interfaces.AniDecorateAdapter;
import com.android.anima.utils.BitmapEffects;

/**
 * 雾效转场：白色渐变扫过画面，同时雾图按方向漂移（0 左，1 右，2 下，3 上）
 */
public class FogTransition extends AniDecorateAdapter {

    /**
     * Set on the first beforeDraw; width, height and the fog centre come from that first canvas
     * and are never refreshed.
     */
    private boolean initialized = false;
    private int width, height, centerX, centerY;
    private Bitmap fogBitmap;
    private int startFrame, endFrame, fadeFrames, direction = 2;
    /**
     * By endFrame the fog has travelled 1.8 canvas widths or heights from where it started.
     */
    private float travelRatio = 1.8f;

    private int[] gradientColors;

    public FogTransition(AnimationStep aniDrawable, int direction) {
        super(aniDrawable);
        this.direction = direction;
        // Any direction outside 0..3 falls back to 0, so every case below has a bitmap.
        if (this.direction < 0 || this.direction > 3) {
            this.direction = 0;
        }
        switch (this.direction) {
            case 0:
                fogBitmap = BitmapFactory.decodeResource(SceneManager.GlobalAppContext.getResources(), R.drawable.fog_left);
                break;
            case 1:
                fogBitmap = BitmapFactory.decodeResource(SceneManager.GlobalAppContext.getResources(), R.drawable.fog_right);
                break;
            case 2:
                fogBitmap = BitmapFactory.decodeResource(SceneManager.GlobalAppContext.getResources(), R.drawable.fog_down);
                break;
            case 3:
                fogBitmap = BitmapFactory.decodeResource(SceneManager.GlobalAppContext.getResources(), R.drawable.fog_up);
                break;
        }
        // With 100 appear frames: startFrame 20, endFrame 80, and fadeFrames (int)(0.8*100*0.2) =
        // 16, so the fog brightens over frames 0 to 15 and dims over frames 16 to 79.
        startFrame = (int) (0.2f * aniDrawable.getAppearFrameCount());
        endFrame = (int) (0.8f * aniDrawable.getAppearFrameCount());
        fadeFrames = (int) (0.8f * aniDrawable.getAppearFrameCount() * 0.2f);
        this.initGradientColors();
    }

    private void initGradientColors() {
        // Twenty-six stops are passed with null positions, so LinearGradient spreads them evenly;
        // the alpha argument climbs from 0 to 255 by the fifteenth stop and stays at 255 for the
        // rest of the band.
        gradientColors = new int[]{
                BitmapEffects.withAlpha(Color.WHITE, 0.0f),
                BitmapEffects.withAlpha(Color.WHITE, 2.55f),
                BitmapEffects.withAlpha(Color.WHITE, 12.75f),
                BitmapEffects.withAlpha(Color.WHITE, 25.50f),
                BitmapEffects.withAlpha(Color.WHITE, 51.00f),
                BitmapEffects.withAlpha(Color.WHITE, 76.50f),
                BitmapEffects.withAlpha(Color.WHITE, 102.00f),
                BitmapEffects.withAlpha(Color.WHITE, 127.50f),
                BitmapEffects.withAlpha(Color.WHITE, 153.00f),
                BitmapEffects.withAlpha(Color.WHITE, 178.50f),
                BitmapEffects.withAlpha(Color.WHITE, 204.00f),
                BitmapEffects.withAlpha(Color.WHITE, 229.50f),
                BitmapEffects.withAlpha(Color.WHITE, 242.25f),
                BitmapEffects.withAlpha(Color.WHITE, 252.45f),
                BitmapEffects.withAlpha(Color.WHITE, 255.00f),
                BitmapEffects.withAlpha(Color.WHITE, 255.00f),
                BitmapEffects.withAlpha(Color.WHITE, 255.00f),
                BitmapEffects.withAlpha(Color.WHITE, 255.00f),
                BitmapEffects.withAlpha(Color.WHITE, 255.00f),
                BitmapEffects.withAlpha(Color.WHITE, 255.00f),
                BitmapEffects.withAlpha(Color.WHITE, 255.00f),
                BitmapEffects.withAlpha(Color.WHITE, 255.00f),
                BitmapEffects.withAlpha(Color.WHITE, 255.00f),
                BitmapEffects.withAlpha(Color.WHITE, 255.00f),
                BitmapEffects.withAlpha(Color.WHITE, 255.00f),
                BitmapEffects.withAlpha(Color.WHITE, 255.00f),
        };
    }

    @Override
    public void beforeDraw(Canvas canvas, Paint paint, int frameIndex) {
        if (!initialized) {
            this.width = canvas.getWidth();
            this.height = canvas.getHeight();
            initialized = true;
            // Horizontal drift reads only centerY, to centre the fog vertically; vertical drift
            // reads only centerX.
            switch (direction) {
                case 0:
                case 1:
                    centerX = (int) (width * 0.2f);
                    centerY = height / 2;
                    break;
                case 2:
                case 3:
                    centerX = width / 2;
                    centerY = (int) (height * 0.2f);
                    break;
            }
        }
        // The save is taken only when afterDraw will draw the gradient, because afterDraw's
        // matching restore uses the same condition.
        if (frameIndex < aniDrawable.getAppearFrameCount() && frameIndex >= startFrame) {
            canvas.save();
        }
    }

    @Override
    public void draw(Canvas canvas, Paint paint, int frameIndex) {
        beforeDraw(canvas, paint, frameIndex);
        // Before startFrame the wrapped content is skipped, but afterDraw still draws the fog, so
        // the fog appears from frame 0.
        if (frameIndex >= startFrame) {
            if (poxyAdapter != null) {
                poxyAdapter.draw(canvas, paint, frameIndex);
            }
        }
        afterDraw(canvas, paint, frameIndex);
    }

    @Override
    public void afterDraw(Canvas canvas, Paint paint, int frameIndex) {
        if (frameIndex < aniDrawable.getAppearFrameCount() && frameIndex >= startFrame) {
            LinearGradient gradient = null;
            switch (direction) {
                case 0: {
                    // The band, twice the width long, slides left; with width 1000, 100 appear
                    // frames and startFrame 20, left is 975 at frame 20 and -1000 at frame 99,
                    // where the band ends at the right edge. CLAMP paints beyond either end with
                    // the end colours.
                    int left = width - 2 * width * (frameIndex + 1 - startFrame) / (aniDrawable.getAppearFrameCount() - startFrame);
                    int right = left + 2 * width;
                    gradient = new LinearGradient(left, 0, right, 0, gradientColors, null, Shader.TileMode.CLAMP);
                }
                break;
                case 1: {
                    int left = 2 * width * (frameIndex + 1 - startFrame) / (aniDrawable.getAppearFrameCount() - startFrame);
                    int right = left - 2 * width;
                    gradient = new LinearGradient(left, 0, right, 0, gradientColors, null, Shader.TileMode.CLAMP);
                }
                break;
                case 2: {
                    // Same sweep, moving down: top goes from a small fraction of the height to
                    // 2*height while the band's far end trails 2*height behind it.
                    int top = 2 * height * (frameIndex + 1 - startFrame) / (aniDrawable.getAppearFrameCount() - startFrame);
                    int bottom = top - 2 * height;
                    gradient = new LinearGradient(0, top, 0, bottom, gradientColors, null, Shader.TileMode.CLAMP);
                }
                break;
                case 3: {
                    int top = height - 2 * height * (frameIndex + 1 - startFrame) / (aniDrawable.getAppearFrameCount() - startFrame);
                    int bottom = top + 2 * height;
                    gradient = new LinearGradient(0, top, 0, bottom, gradientColors, null, Shader.TileMode.CLAMP);
                }
                break;
            }
            paint.setShader(gradient);
            // drawPaint covers the whole clip, and MULTIPLY combines the gradient with what is
            // already drawn; clearing the xfermode and shader afterwards keeps them off the fog
            // bitmap drawn with the same paint.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.MULTIPLY));
            canvas.drawPaint(paint);
            paint.setXfermode(null);
            paint.setShader(null);
            // Balances the save made in beforeDraw under the same condition.
            canvas.restore();
        }
        if (frameIndex < endFrame) {
            int swidth = fogBitmap.getWidth();
            int sheight = fogBitmap.getHeight();
            int alpha;
            // With fadeFrames 16 and endFrame 80, alpha is 8 at frame 0, 128 at frame 15, 126 at
            // frame 16 and 0 at frame 79.
            if (frameIndex < fadeFrames) {
                alpha = 128 * (frameIndex + 1) / fadeFrames;
            } else {
                alpha = 128 - 128 * (frameIndex - fadeFrames + 1) / (endFrame - fadeFrames);
            }
            alpha = alpha >= 0 ? alpha : 0;
            paint.setAlpha(alpha);
            switch (direction) {
                case 0: {
                    int wwidth = 2 * width;
                    // Keeps the bitmap's aspect ratio while stretching it to twice the canvas
                    // width, centred on centerY.
                    int wheight = sheight * wwidth / swidth;
                    // With width 1000 and endFrame 80, left is (int)977.5 = 977 at frame 0 and
                    // -800 at frame 79, so the fog moves leftwards by 1.8 widths.
                    int left = (int) (width - travelRatio * width * (frameIndex + 1) / endFrame);
                    int top = centerY - wheight / 2;
                    int bottom = centerY + wheight / 2;
                    canvas.drawBitmap(fogBitmap, new Rect(0, 0, fogBitmap.getWidth(), fogBitmap.getHeight()),
                            new RectF(left, top, left + wwidth, bottom),
                            paint);
                }
                break;
                case 1: {
                    int wwidth = 2 * width;
                    int wheight = sheight * wwidth / swidth;
                    // Mirror of case 0: the right edge moves from 22 to 1800 for the same numbers,
                    // sliding the fog rightwards.
                    int right = (int) (travelRatio * width * (frameIndex + 1) / endFrame);
                    int top = centerY - wheight / 2;
                    int bottom = centerY + wheight / 2;
                    canvas.drawBitmap(fogBitmap, new Rect(0, 0, fogBitmap.getWidth(), fogBitmap.getHeight()),
                            new RectF(right - wwidth, top, right, bottom),
                            paint);
                }
                break;
                case 2: {
                    int wheight = 2 * height;
                    int wwidth = swidth * wheight / sheight;
                    // The bottom edge moves down from near 0 to 1.8*height, with the fog twice the
                    // canvas height and centred on centerX.
                    int bottom = (int) (travelRatio * height * (frameIndex + 1) / endFrame);
                    int left = centerX - wwidth / 2;
                    int right = centerX + wwidth / 2;
                    canvas.drawBitmap(fogBitmap, new Rect(0, 0, fogBitmap.getWidth(), fogBitmap.getHeight()),
                            new RectF(left, bottom - wheight, right, bottom),
                            paint);
                }
                break;
                case 3: {
                    int wheight = 2 * height;
                    int wwidth = swidth * wheight / sheight;
                    int top = (int) (height - travelRatio * height * (frameIndex + 1) / endFrame);
                    int left = centerX - wwidth / 2;
                    int right = centerX + wwidth / 2;
                    canvas.drawBitmap(fogBitmap, new Rect(0, 0, fogBitmap.getWidth(), fogBitmap.getHeight()),
                            new RectF(left, top, right, top + wheight),
                            paint);
                }
                break;
            }
            // Restores full alpha for anything drawn later with this paint.
            paint.setAlpha(255);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null and isRecycled checks keep a second onDestroy from touching the freed bitmap.
        if (fogBitmap != null && !fogBitmap.isRecycled()) {
            fogBitmap.recycle();
            fogBitmap = null;
        }
    }
}
