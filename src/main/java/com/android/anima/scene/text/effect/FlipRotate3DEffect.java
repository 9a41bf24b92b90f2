/*
 * Flips each word into view around its horizontal centre line using a Camera 3D rotation.
 * shouldDrawWord works out a rotation window around frameOffset. Inside that window it saves the
 * canvas, installs the rotated matrix and sets restorePending, and drawWordOverlay for the same
 * word must follow to restore the canvas. Words before their window are hidden; words after it are
 * drawn flat.
 */
package com.android.anima.scene.text.effect;

import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.text.TextPaint;
import android.view.animation.DecelerateInterpolator;

import com.android.anima.model.TxtSpiltHelper;
import com.android.anima.model.TxtSpiltHelper.OneWord;
import com.android.anima.scene.text.TxtSceneDrawer;

public class FlipRotate3DEffect extends TextEffect {

    private float spanFrames = 8;//持续的时间

	private DecelerateInterpolator decelerator;
	
	boolean restorePending;

	public FlipRotate3DEffect(TxtSceneDrawer base, TxtSpiltHelper.TxtInfo txtInfo) {
        super(base,txtInfo);

        spanFrames = 16.2f;
		camera3 = new Camera();
		decelerator = new DecelerateInterpolator();
	}


	@Override
	public void drawWordOverlay(Canvas canvas, OneWord word,
			TextPaint paint, int frameOffset, float percent, int curFrame,
			float times) {

		if(restorePending){
			canvas.restore();
			restorePending = false;
		}
	}

	@Override
	public boolean shouldDrawWord(Canvas canvas, OneWord word,
			TextPaint paint, int frameOffset, float percent, int curFrame,
			float times) {

		float sTime = 0;
		float eTime = 0;
		// There are three window rules. A short appearance gets 16.2 frames ending near the start:
		// times 10 gives frameOffset − 12.2 to frameOffset + 4. A medium one spans times, centred
		// on frameOffset: times 20 gives ±10. A long one spans times/2: times 40 gives ±10.
		if(times < spanFrames){
			sTime = (frameOffset - (spanFrames-times/2 + 1));
			eTime = sTime+spanFrames;
		}else if(times < 2*spanFrames){
			sTime = frameOffset - times/2;
			eTime = sTime + times;
		}else{
			sTime = frameOffset - times/4;
			eTime = sTime + times/2;
		}		

		if(curFrame >= sTime && curFrame < eTime ){
			float per = (curFrame - sTime)/(eTime - sTime);

			if(per > 1){
				per = 1;
			}
			// The decelerated angle rises from 0 to 270, so the applied rotation of angle − 270
			// goes from −270 to 0 and the word ends facing forward.
			float angle = 270 * decelerator.getInterpolation(per);

			Matrix m = buildRotationMatrix(angle - 270,word);
			// postConcat applies the canvas's existing transform after the rotation, so the
			// rotated word stays where the scene placed it.
			m.postConcat(canvas.getMatrix());
			canvas.save();
			canvas.setMatrix(m);
			restorePending = true;
			return true;
		}else if(curFrame >= eTime){
			return true;
		}else{
			return false;
		}
	}

	private Camera camera3;
	private Matrix buildRotationMatrix(float rotationAngle,OneWord word) {
		Matrix m = new Matrix();
		// camera3 is reused for every word, so save and restore keep one word's rotation from
		// adding onto the next.
		camera3.save();
		camera3.rotateX(rotationAngle);
		camera3.getMatrix(m);
		// Shifting the word's centre to the origin before the rotation and back after makes the
		// flip pivot on the word's centre.
		m.preTranslate(-(word.drawX + word.txtWidth/2f), -(word.bottomY - word.txtHeight/2f));
		m.postTranslate((word.drawX + word.txtWidth/2f), (word.bottomY - word.txtHeight/2f));
		camera3.restore();
		return m;

	}

}
