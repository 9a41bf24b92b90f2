/*
 * Draws a translucent box behind the text decoration inherited from AniTextDecorate. The box color
 * is picked at random from six, or set from a color style. During the layer's appear frames, the
 * box and text slide up from one box height below their place. The translate set in onDrawOverlay
 * stays in force until onDrawContent restores it, so both draw with the same offset.
 */
package com.android.anima.scene.effects2;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.LinearInterpolator;

import com.android.anima.AnimationStep;
import com.android.anima.base.AniTextDecorate;
import com.android.anima.config.ColorSceneBuilder.ColorStyle;
import com.android.anima.model.ShotImageTextStyle;
import com.android.anima.utils.BitmapEffects;
import com.android.anima.utils.ColorPresets;

import java.util.Random;

public class TextCaptionAdapter extends AniTextDecorate {

	private Paint textPaint2;
	private AccelerateDecelerateInterpolator interpolator;
	private int[] palette = new int[] { Color.RED, Color.GREEN,
			ColorPresets.orangeColor(), Color.YELLOW,
			ColorPresets.magentaColor(), ColorPresets.purpleColor() };

	public TextCaptionAdapter(AnimationStep drawable, String text,
			ShotImageTextStyle style) {
		super(drawable, text, style);
		textPaint2 = new Paint(Paint.ANTI_ALIAS_FLAG);
		textPaint2.setStyle(Style.FILL);
		// nextInt(6) yields 0 to 5, matching the palette's six entries. applyStyle can replace
		// this choice later.
		textPaint2.setColor(BitmapEffects.withAlpha(palette[new Random().nextInt(6)], 89.25f));

		// The caption waits out the layer's appear frames, then takes 15 frames of its own
		// appearance.
		setDelayFrames(drawable.getAppearFrameCount());
		setAppearFrames(15);
		setHorizontalPadding(0);
		setBottomMargin(0);
		setHorizontalExtra(18);
		setVerticalExtra(18);
		new LinearInterpolator();
		interpolator = new AccelerateDecelerateInterpolator();
	}

	/**
	 * Returns this so the call can be chained after construction.
	 */
	public TextCaptionAdapter applyStyle(ColorStyle style) {
		textPaint2.setColor(BitmapEffects.withAlpha(style.startColor, 89.25f));
		return this;
	}

	@Override
	public void onDrawOverlay(Canvas canvas, Paint paint, int frame) {
		super.onDrawOverlay(canvas, paint, frame);
		// While appearing, slide the caption up from below; restored in onDrawContent
		if (frame < aniDrawable.getAppearFrameCount()) {
			// With 30 appear frames, frame 14 gives input 0.5, which maps to 0.5, so the box sits
			// half its height below its final place. By the last frame the offset reaches 0.
			float process = interpolator.getInterpolation(
					(float) (frame + 1) / aniDrawable.getAppearFrameCount());
			// Balanced by the restore in onDrawContent under the same condition. Changing one
			// condition alone unbalances the canvas stack.
			canvas.save();
			canvas.translate(0, (bottomY - topY) * (1.0f - process));
		}
		canvas.drawRect(leftX, topY, rightX, bottomY, textPaint2);
	}

	@Override
	protected void initOnce(Canvas canvas) {
		super.initOnce(canvas);
	}

	@Override
	public void onDrawContent(Canvas canvas, Paint paint, int frame) {
		super.onDrawContent(canvas, paint, frame);
		if (frame < aniDrawable.getAppearFrameCount()) {
			canvas.restore();
		}
	}
}
