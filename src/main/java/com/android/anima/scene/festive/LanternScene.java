/*
 * Animates four swinging lanterns hung from one top line, plus a static fu image centered between
 * them. The first draw call runs layout once, fixing all sizes and positions from that canvas. On
 * every frame each lantern gets an angle from swingAngle, is rotated about its top center, scaled
 * to its target width and drawn. All four share one bitmap and differ only by scale, position and
 * swing. The big right and small right lanterns start swinging later than the two left ones.
 */
package com.android.anima.scene.festive;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import com.android.anima.AnimationStep;
import com.android.anima.R;
import com.android.anima.api.SceneManager;
import com.android.anima.utils.AnimationMath;

public class LanternScene extends AnimationStep {

    /**
     * Design widths of the two lantern sizes, converted to pixels in layout.
     */
    public int bigLanternBase = 100;
    public int smallLanternBase = 70;

    private int sceneTop;

    private int sceneWidth;
    private int sceneHeight;
    private float bigLanternWidth;
    private float smallLanternWidth;
    private float margin;
    private float spacing;
    private int swingPeriod;
    private int ease1Frames;
    private int ease2Frames;
    private int ease3Frames;
    private int bigLanternSwingOffset;
    private int smallLanternSwingOffset;
    private RectF fuRect;

    private boolean initialized = false;

    private Bitmap lanternBitmap;
    private Bitmap fuBitmap;

    public LanternScene() {
        lanternBitmap = BitmapFactory.decodeResource(SceneManager.GlobalAppContext.getResources()
                , R.drawable.year_lantern);

        fuBitmap = BitmapFactory.decodeResource(SceneManager.GlobalAppContext.getResources(),
                R.drawable.year_fu);
    }

    private void layout(Canvas canvas) {
        sceneWidth = canvas.getWidth();
        sceneHeight = canvas.getHeight();
        // Common top edge for every lantern and the fu image; each lantern also pivots on this
        // line.
        sceneTop = AnimationMath.scaleY(8, sceneHeight);
        bigLanternWidth = AnimationMath.scaleWidth(bigLanternBase, sceneWidth);
        smallLanternWidth = AnimationMath.scaleWidth(smallLanternBase, sceneWidth);
        margin = AnimationMath.scaleWidth(10, sceneWidth);
        spacing = AnimationMath.scaleWidth(22, sceneWidth);
        // With a 120-frame period the three swing segments end at frames 36, 84 and 120. The
        // delayed lanterns wait 18 and 24 frames.
        swingPeriod = 120;
        ease1Frames = (int) (swingPeriod * 0.3f);
        ease2Frames = (int) (swingPeriod * 0.7f);
        ease3Frames = (int) (swingPeriod * 1f);
        bigLanternSwingOffset = (int) (swingPeriod * 0.15f);
        smallLanternSwingOffset = (int) (swingPeriod * 0.2f);

        float fuWidth = AnimationMath.scaleWidth(50f, sceneWidth);
        // Height follows the fu bitmap's aspect ratio, so only its width is a design value.
        float fuHeight = fuWidth * fuBitmap.getHeight() / fuBitmap.getWidth();
        fuRect = new RectF(sceneWidth / 2 - fuWidth / 2f,
                sceneTop,
                sceneWidth / 2 + fuWidth / 2f,
                sceneTop + fuHeight);
    }

    /**
     * draw big lantern which is on right
     */
    private void drawRightLantern(Canvas canvas, Paint paint, int frameIndex) {
        canvas.save();
        float scale = bigLanternWidth / lanternBitmap.getWidth();
        float degrees = swingAngle(bigLanternSwingOffset, frameIndex, 0f, 20f, -20f, 0f);
        // Rotation is applied before scaling, so its pivot is in unscaled coordinates at the top
        // center of the lantern's final width. The scale pivot is the top-left corner where the
        // bitmap is drawn.
        canvas.rotate(degrees, sceneWidth - margin - bigLanternWidth / 2f, sceneTop);
        canvas.scale(scale, scale, sceneWidth - margin - bigLanternWidth, sceneTop);
        canvas.drawBitmap(lanternBitmap, sceneWidth - margin - bigLanternWidth, sceneTop, paint);
        canvas.restore();
    }

    private void drawLeftSmallLantern(Canvas canvas, Paint paint, int frameIndex) {
        canvas.save();
        float scale = smallLanternWidth / lanternBitmap.getWidth();
        float degrees = swingAngle(0, frameIndex, 0f, -16f, 14f, 0f);
        // The small left lantern sits one spacing to the right of the big left one.
        canvas.rotate(degrees, margin + spacing + bigLanternWidth + smallLanternWidth / 2f, sceneTop);
        canvas.scale(scale, scale, margin + spacing + bigLanternWidth, sceneTop);
        canvas.drawBitmap(lanternBitmap,
                margin + spacing + bigLanternWidth,
                sceneTop,
                paint);
        canvas.restore();
    }

    private void drawRightSmallLantern(Canvas canvas, Paint paint, int frameIndex) {
        canvas.save();
        float scale = smallLanternWidth / lanternBitmap.getWidth();
        float degrees = swingAngle(smallLanternSwingOffset, frameIndex, 0f, 18f, -16f, 0f);
        // Mirror of the left small lantern, measured in from the right edge.
        canvas.rotate(degrees, sceneWidth - spacing - margin - bigLanternWidth - smallLanternWidth / 2f, sceneTop);
        canvas.scale(scale, scale, sceneWidth - margin - spacing - bigLanternWidth - smallLanternWidth, sceneTop);
        canvas.drawBitmap(lanternBitmap,
                sceneWidth - margin - spacing - bigLanternWidth - smallLanternWidth,
                sceneTop,
                paint);
        canvas.restore();
    }

    @Override
    public void draw(Canvas canvas, Paint paint, int frameIndex) {
        // layout runs only on the first call, so a later canvas size change keeps the first
        // layout.
        if (!initialized) {
            initialized = true;
            layout(canvas);
        }

        drawLeftLantern(canvas, paint, frameIndex);
        drawRightLantern(canvas, paint, frameIndex);

        drawLeftSmallLantern(canvas, paint, frameIndex);
        drawRightSmallLantern(canvas, paint, frameIndex);

        // The fu bitmap is stretched into fuRect, which layout centered horizontally at sceneTop.
        Rect src = new Rect(0, 0, fuBitmap.getWidth(), fuBitmap.getHeight());
        canvas.drawBitmap(fuBitmap, src, fuRect, paint);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (lanternBitmap != null && !lanternBitmap.isRecycled()) {
            lanternBitmap.recycle();
            lanternBitmap = null;
        }
        if (fuBitmap != null && !fuBitmap.isRecycled()) {
            fuBitmap.recycle();
            fuBitmap = null;
        }
    }

    private void drawLeftLantern(Canvas canvas, Paint paint, int frameIndex) {
        canvas.save();
        float scale = bigLanternWidth / lanternBitmap.getWidth();
        float rotateAxisX = margin + bigLanternWidth / 2f;
        float degrees = swingAngle(0, frameIndex, 0f, 20f, -20f, 0f);
        canvas.rotate(degrees, rotateAxisX, sceneTop);
        canvas.scale(scale, scale, margin, sceneTop);
        canvas.drawBitmap(lanternBitmap, margin, sceneTop, paint);
        canvas.restore();
    }

    /**
     * Piecewise-linear swing: the period is split into three segments that move the angle from
     * degrees1 to degrees2, then to degrees3, then to degrees4. curFrame is advanced by one first,
     * so each segment ends exactly on its target angle.
     */
    private float swingAngle(int swingOffset, int frameIndex, float degrees1, float degrees2,
            float degrees3, float degrees4) {
        // Before its offset a lantern hangs straight, which staggers the delayed lanterns.
        if (frameIndex < swingOffset) {
            return 0f;
        } else {
            int curFrame = (frameIndex - swingOffset) % swingPeriod;
            if (curFrame < ease1Frames) {
                curFrame += 1;
                // Example for the big left lantern (0, 20, -20, 0): frame 17 gives 18 × 20 / 36 =
                // 10 degrees.
                return degrees1 + (degrees2 - degrees1) * curFrame / ease1Frames;
            }
            if (curFrame < ease2Frames) {
                curFrame += 1;
                // Frame 60 for the same lantern gives 20 − 40 × 25 / 48 ≈ −0.83 degrees.
                return degrees2 + (degrees3 - degrees2) * (curFrame - ease1Frames) / (ease2Frames - ease1Frames);
            }
            if (curFrame < ease3Frames) {
                curFrame += 1;
                return degrees3 + (degrees4 - degrees3) * (curFrame - ease2Frames) / (ease3Frames - ease2Frames);
            }
            return 0f;
        }
    }
}
