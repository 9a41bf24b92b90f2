/*
 * Wraps another animation step and adds a coloured wipe during that step's appear frames.
 * beforeDraw and afterDraw bracket the wrapped drawing on the same frame. Before wipeStartFrame,
 * beforeDraw saves the canvas, translates it by an eased offset, starts the PathEraser and gives
 * it a canvas-sized rectangle placed beside the canvas. afterDraw then ends the erase, paints a
 * half-alpha wash and a 0.7-alpha panel in the same translated space, and restores the save. From
 * wipeStartFrame, only afterDraw acts, drawing half-alpha shapes that shrink away over wipeFrames
 * frames.
 */
package com.android.anima.scene.decorate;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;

import com.android.anima.AnimationStep;
import com.android.anima.base.PathEraser;
import com.android.anima.decorate.interfaces.AniDecorateAdapter;
import com.android.anima.model.ShotImage;

import java.util.Random;

public class ColorWipeDecorate extends AniDecorateAdapter {

	/**
	 * Values 0 to 3 select the branches in both hooks; any other value draws no side panel and
	 * gives the eraser an empty path.
	 */
	private int direction = 2;

	private Paint paint;
	private AccelerateDecelerateInterpolator interpolator;
	private PathEraser clipper;
	/**
	 * Integer math gives 255*7/10 = 178.
	 */
	private int mainAlpha = 255 * 7/10;
	private int bgAlpha = 128;
	private int wipeStartFrame;
	private int wipeFrames;
	private String[] colorHexes;
	public ColorWipeDecorate(AnimationStep baseAniStep, ShotImage shotImage, int direction) {
		super(baseAniStep);
		this.direction = direction;
		new LinearInterpolator();
		this.interpolator = new AccelerateDecelerateInterpolator();
		new DecelerateInterpolator();
		colorHexes = new String[] {"#f39700", "#f29c9f", "#7ecef4", "#00a0e9"};
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setStyle(Paint.Style.FILL);
		Random random = new Random();
		// One colour per instance, picked at random; nextInt(4) covers all four entries.
		paint.setColor(Color.parseColor(colorHexes[random.nextInt(4)]));
		clipper = new PathEraser();
		// With a time ratio of 1, the sliding phase lasts 30 frames and the shrinking phase lasts
		// the next 12.
		wipeStartFrame = (int)(30 * shotImage.getTimeRadio());
		wipeFrames = (int)(12 * shotImage.getTimeRadio());
	}



	@Override
	protected void initOnce(Canvas canvas) {
		super.initOnce(canvas);
	}



	@Override
	public void afterDraw(Canvas canvas, Paint basePainter, int animationIndex) {
		// Once the wrapped drawable's appear frames are over, afterDraw draws nothing.
		if (animationIndex < aniDrawable.getAppearFrameCount()) {
			if (animationIndex < wipeStartFrame) {
				clipper.endErase(canvas);
				paint.setAlpha(bgAlpha); //0.5
				canvas.drawRect(0, 0, canvasWidth, canvasHeight, paint);
				paint.setAlpha(mainAlpha); //0.7
				switch (direction) {
				case 0:
					canvas.drawRect(-canvasWidth, 0, 0, canvasHeight, paint);
					break;
				case 1:
					canvas.drawRect(canvasWidth, 0, 2*canvasWidth, canvasHeight, paint);
					break;
				case 2:
					canvas.drawRect(0, canvasHeight, canvasWidth, 2*canvasHeight, paint);
					break;
				case 3:
					canvas.drawRect(0, -canvasHeight, canvasWidth, 0, paint);
					break;
				}
				// Pairs with the canvas.save in beforeDraw on the same frame and drops its
				// translation; the two hooks must therefore both run on every frame before
				// wipeStartFrame.
				canvas.restore();
			} else if (animationIndex < wipeStartFrame + wipeFrames) {
				// The +1 makes the last frame of this phase, wipeStartFrame + wipeFrames - 1, feed
				// exactly 1 into the curve.
				float newPercent = interpolator.getInterpolation((float)(animationIndex - wipeStartFrame + 1)/wipeFrames);
				paint.setAlpha(bgAlpha); // 0.5
				switch (direction) {
				case 0:
				case 1:
					// At percent 0 the top and bottom bands each cover half the screen; as percent
					// reaches 1 both collapse to the edges, so the wash opens from the centre
					// outward.
					canvas.drawRect(0, 0, canvasWidth, canvasHeight*(1 - newPercent)/2, paint);
					canvas.drawRect(0, canvasHeight*(1 + newPercent)/2, canvasWidth, canvasHeight, paint);
					break;
				case 2:
					// At percent 0 the two triangles are the lower-left and upper-right halves of
					// the screen; at percent 1 each collapses to a corner point, at (0,
					// canvasHeight) and (canvasWidth, 0).
					Path path1 = new Path();
					path1.moveTo(0, canvasHeight);
					path1.lineTo(canvasWidth*(1 - newPercent), canvasHeight);
					path1.lineTo(0, canvasHeight*newPercent);
					path1.close();
					Path path2 = new Path();
					path2.moveTo(canvasWidth, 0);
					path2.lineTo(canvasWidth*newPercent, 0);
					path2.lineTo(canvasWidth, canvasHeight*(1 - newPercent));
					path2.close();
					canvas.drawPath(path1, paint);
					canvas.drawPath(path2, paint);
					break;
				case 3:
					// The mirror of direction 2: the upper-left and lower-right triangles together
					// cover the screen at percent 0 and shrink to the corners (0,0) and
					// (canvasWidth, canvasHeight).
					Path path3 = new Path();
					path3.moveTo(0, 0);
					path3.lineTo(canvasWidth*(1 - newPercent), 0);
					path3.lineTo(0, canvasHeight*(1 - newPercent));
					path3.close();
					Path path4 = new Path();
					path4.moveTo(canvasWidth, canvasHeight);
					path4.lineTo(canvasWidth, canvasHeight*newPercent);
					path4.lineTo(canvasWidth*newPercent, canvasHeight);
					path4.close();
					canvas.drawPath(path3, paint);
					canvas.drawPath(path4, paint);
					break;
				}
			}
		}

	}

	@Override
	public void beforeDraw(Canvas canvas, Paint basePainter, int animationIndex) {
		if (animationIndex < aniDrawable.getAppearFrameCount()) {
			if (animationIndex < wipeStartFrame) {
				// Eased progress over the sliding phase; it reaches an input of 1 at frame
				// wipeStartFrame - 1.
				float newPercent = interpolator.getInterpolation((float)(animationIndex + 1)/wipeStartFrame);
				canvas.save();
				Path path = new Path();
				switch(this.direction) {
				case 0: // 从右往左
					// The offset runs from 2*canvasWidth to 0, so the panel at x in [-w, 0] starts
					// at [w, 2w] off the right edge and ends off the left edge, crossing the
					// screen at percent 0.5.
					canvas.translate(canvasWidth * 2 * (1 - newPercent), 0);
					clipper.beginErase(canvas);
					path.moveTo(0, 0);
					path.lineTo(0, canvasHeight);
					path.lineTo(-canvasWidth, canvasHeight);
					path.lineTo(-canvasWidth, 0);

					break;
				case 1: // 从左往右
					// The offset runs from -2*canvasWidth to 0, moving the panel from [-w, 0] to
					// [w, 2w].
					canvas.translate(canvasWidth * 2 * (-1 + newPercent), 0);
					clipper.beginErase(canvas);
					path.moveTo(canvasWidth, 0);
					path.lineTo(canvasWidth * 2 , 0);
					path.lineTo(canvasWidth * 2 , canvasHeight);
					path.lineTo(canvasWidth, canvasHeight);

					break;
				case 2: // 从上往下
					// The panel at y in [h, 2h] starts at [-h, 0] above the screen and ends below
					// it.
					canvas.translate(0, canvasHeight * 2 * (-1 + newPercent));
					clipper.beginErase(canvas);

					path.moveTo(0, canvasHeight);
					path.lineTo(canvasWidth, canvasHeight);
					path.lineTo(canvasWidth,  canvasHeight * 2);
					path.lineTo(0,  canvasHeight * 2);

					break;
				case 3: // 从下往上
					// The panel at y in [-h, 0] starts at [h, 2h] below the screen and ends above
					// it.
					canvas.translate(0, canvasHeight * 2 * (1 - newPercent));
					clipper.beginErase(canvas);
					path.moveTo(0, 0);
					path.lineTo(canvasWidth, 0);
					path.lineTo(canvasWidth,  - canvasHeight);
					path.lineTo(0,  - canvasHeight);

					break;
				}
				path.close();
				// The path is set after beginErase; afterDraw draws its panel rectangle at the
				// same coordinates under the same translation.
				clipper.replacePath(path);
			}
		}

	}
}
