/*
 * Animates each word with an entrance swing and a falling exit. While the frame is inside the
 * shared entrance window, the canvas is moved and rotated so the word slides from a per-index
 * offset, swings upright and fades in. That canvas save is matched by the restore at the end of
 * drawWord, which tests the same condition. Each word's exit state is created on its first draw
 * and stored by word index. Once progress is positive, the word turns and moves away from its
 * bottom pivot in proportion to the frames since line show. It is fully faded at its startTime and
 * not drawn after that.
 */
package com.android.anima.scene.text.effect;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.text.TextPaint;
import android.util.SparseArray;
import android.view.animation.DecelerateInterpolator;

import com.android.anima.model.FixDrawTxtParam;
import com.android.anima.model.TxtSpiltHelper;
import com.android.anima.scene.text.TxtSceneDrawer;

import java.util.Random;

public class WordDropEffect extends TextEffect {
    private DecelerateInterpolator decelerateInterpolator;
    /**
     * Outline color for the words during the fall.
     */
    private String borderColor = "#FF755A";
    private FixDrawTxtParam borderParam;
    /**
     * Extra frames added to the line show frame and delay to give each word's fall end.
     */
    private float delayOffset2;
    private float durationFrames;
    private float fadeFrames;
    private Random random;
    private float slideDistance;
    /**
     * Entrance start frame shared by all words: the style's frame delay minus its advance-show
     * amount.
     */
    private float startFrame;
    private SparseArray<WordDropState> wordStates;
    private float wordSpacing;

    class WordDropState {
        public float pivotX;
        public float pivotY;
        public float scaleRange;
        public float startRotation;
        public float startTime;
        public float swingAngle;
        public float swingOffset;
        public float targetOffsetX;
        public float targetOffsetY;
        public float endRotation;

        public void init(TxtSpiltHelper.OneWord word, int line_show_frame, float delay_frame) {
            this.startTime = ((float) line_show_frame) + delay_frame + WordDropEffect.this.delayOffset2;
            // The random factor is in [-0.5, 0.5); its sign picks whether the word falls to the
            // left or to the right.
            float random_factor = (WordDropEffect.this.random.nextFloat() - 0.5f);
            this.pivotX = word.getWordShowRectF().centerX() + (this.pivotX * word.getWordShowRectF().width());
            this.pivotY = word.getWordShowRectF().bottom;
            if (random_factor <= 0.0f) {
                // Horizontal travel is 0.2 to 1.0 times slideDistance; for example, factor −0.25
                // gives −0.2d − 0.4d = −0.6d.
                this.targetOffsetX = (-WordDropEffect.this.slideDistance) * 0.2f + WordDropEffect.this.slideDistance * 0.8f * random_factor * 2.0f;
            } else {
                this.targetOffsetX = WordDropEffect.this.slideDistance * 0.2f + WordDropEffect.this.slideDistance * 0.8f * random_factor * 2.0f;
            }
            // Starting rotation is between −360 and −180 degrees.
            this.startRotation = (-180.0f) - (WordDropEffect.this.random.nextFloat() * 180.0f);
            // Words falling left get a third matrix value in (−135, −45] and an end rotation in
            // [30, 60); words falling right get the mirrored ranges.
            if (random_factor < 0.0f) {
                this.scaleRange = (-45.0f) - (WordDropEffect.this.random.nextFloat() * 90.0f);
                this.endRotation = (WordDropEffect.this.random.nextFloat() * 30.0f) + 30.0f;
            } else {
                this.scaleRange = (WordDropEffect.this.random.nextFloat() * 90.0f) + 45.0f;
                this.endRotation = (-30.0f) - (WordDropEffect.this.random.nextFloat() * 30.0f);
            }
            // Vertical travel is the word height plus between 1 and 2 pixels, since
            // |startRotation| / 180 lies in [1, 2].
            this.targetOffsetY = word.getWordShowRectF().height() + (Math.abs(this.startRotation) / 180.0f);
            // Entrance angle depends on the index: word 0 starts at −125 degrees and word 10 at
            // −85.
            this.swingAngle = (float) ((word.wordIndex * 4) - 125);
            // Words further from the end start further left; for example, with 5 words in total,
            // word 1 starts 4 word spacings to the left.
            this.swingOffset = (float) (-(WordDropEffect.this.txtInfo.totalWordCount - word.wordIndex));
            this.swingOffset *= WordDropEffect.this.wordSpacing;
        }
    }

    public WordDropEffect(TxtSceneDrawer scene, TxtSpiltHelper.TxtInfo line) {
        super(scene, line);
        this.startFrame = ((float) scene.style4.getTimeDelayFrame()) - scene.style4.timeAdvanceShow;
        this.durationFrames = 24.0f;
        this.delayOffset2 = 30.0f;
        this.fadeFrames = 18.0f;
        this.wordStates = new SparseArray<>();
        this.borderParam = FixDrawTxtParam.builder().setFixedTxtColor("#FFFFFF").setFixedBorderColor(this.borderColor).setFixedBorderWidth(4.0f).setSupportUseShaderPath(false).setSupportUseShadow(false);
        this.random = new Random();
        this.decelerateInterpolator = new DecelerateInterpolator();
    }

    @Override
    public void prepare(Canvas canvas) {
        super.prepare(canvas);
        // Slide and spacing distances are converted from layout units to real pixels once the
        // canvas is known.
        this.slideDistance = this.scene.getRealWidth(40.0f);
        this.wordSpacing = this.scene.getRealWidth(15.0f);
    }

    @Override
    public void drawWord(Canvas canvas, TxtSpiltHelper.OneWord wordTxt, TextPaint sTextPaint, int line_show_frame, float p, int now, float delay_frame) {
        WordDropState state = this.wordStates.get(wordTxt.wordIndex);
        if (state == null) {
            state = new WordDropState();
            state.init(wordTxt, line_show_frame, delay_frame);
            this.wordStates.put(wordTxt.wordIndex, state);
        }
        // entrance: the word slides in and swings back to upright
        if (((float) now) >= this.startFrame && ((float) now) < this.startFrame + this.durationFrames) {
            // Entrance progress from 0 to 1 across durationFrames.
            float phase = (((float) now) - this.startFrame) / this.durationFrames;
            // Alpha rises linearly from 30 (phase 0.5 gives 210) and jumps to 255 at phase 0.6.
            sTextPaint.setAlpha((int) (phase < 0.6f ? 30.0f + (((225.0f * phase) * 1.6f) / 1.0f) : 255.0f));
            // This save stays open until the matching restore after the exit drawing, so the
            // entrance transform also applies to the fall.
            canvas.save();
            canvas.translate(state.swingOffset * (1.0f - phase), 0.0f);
            // The decelerate curve makes the swing settle gently as the rotation approaches zero.
            float swingFactor = 1.0f - this.decelerateInterpolator.getInterpolation(phase);
            canvas.rotate(state.swingAngle * swingFactor, wordTxt.getWordShowRectF().centerX(), wordTxt.getWordShowRectF().centerY());
        }
        // At zero or negative progress the word is drawn plainly, still inside any entrance
        // transform.
        if (p <= 0.0f) {
            this.scene.drawWordPlain(canvas, sTextPaint, wordTxt, this.scene.style4);
        } else if (((float) now) < state.startTime) {
            // exit: the word falls away while rotating and fading out
            if (((float) now) >= state.startTime - this.fadeFrames) {
                // Alpha falls from 255 to 0 over the last fadeFrames before startTime; 9 frames
                // before it, the alpha is 127.
                sTextPaint.setAlpha((int) ((1.0f - ((((float) now) - state.startTime) + this.fadeFrames) / this.fadeFrames) * 255.0f));
            } else {
                sTextPaint.setAlpha(255);
            }
            int DEG_PER_FRAME = now - line_show_frame;
            // Fall progress is 0 at the line show frame and 1 at startTime. With delay 0,
            // startTime is 30 frames later, so 15 frames in the progress is 0.5.
            float anglePercent = ((float) DEG_PER_FRAME) / (state.startTime - ((float) line_show_frame));
            float trans_x = state.targetOffsetX * anglePercent;
            float trans_y = state.targetOffsetY * anglePercent;
            // Every matrix value and both offsets grow linearly with fall progress. The matrix is
            // built about the word's bottom pivot, then translated and concatenated with the
            // current canvas matrix, because setMatrix replaces the canvas transform.
            Matrix matrix = buildMatrix(state.startRotation * anglePercent, state.endRotation * anglePercent, state.scaleRange * anglePercent, state.pivotX, state.pivotY);
            matrix.postTranslate(trans_x, trans_y);
            matrix.postConcat(canvas.getMatrix());
            canvas.save();
            canvas.setMatrix(matrix);
            this.scene.drawWord(canvas, sTextPaint, wordTxt, this.scene.style4, this.borderParam);
            canvas.restore();
        }
        if (((float) now) >= this.startFrame && ((float) now) < this.startFrame + this.durationFrames) {
            // Closes the save opened for the entrance; it tests the same frame condition, so each
            // save is paired with one restore.
            canvas.restore();
        }
    }
}
