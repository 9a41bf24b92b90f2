/*
 * Animates a note bitmap that hops from each word to the next while the word widens back from a
 * shrunken, recoloured copy. prepare must run first: it builds one WordState per word in
 * wordStates, holding the sideways jump distance and the line index. drawAnimated then records
 * each word's timing on its first call, draws the word, and queues TailSegment entries (the head
 * note plus fading trail copies) into the shared tailList. applyFadeIn clears that queue and
 * restoreAlpha paints it through drawTail, so the notes land above every word drawn in between.
 */
package com.android.anima.scene.textfx;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.animation.CycleInterpolator;

import com.android.anima.R;
import com.android.anima.api.SceneManager;
import com.android.anima.model.FixDrawTxtParam;
import com.android.anima.model.ShotWordParams;
import com.android.anima.model.TxtSpiltHelper;
import com.syrira.common.utils.util.ImageUtils;

import java.util.ArrayList;
import java.util.List;

public class NoteWordScene extends WordEffect {
    ParticleRotateEffect particles;

    /**
     * Note images per hop, head included; the constructor resets it to noteTailNum + 1.
     */
    int tailCount = 6;
    /**
     * Alpha step between trail copies; drawTail gives trail i an alpha of (tailCount - i + 1) ×
     * tailSpacing.
     */
    int tailSpacing = 15;
    /**
     * Degrees of rotation added per word index, so successive hops start at different angles.
     */
    int rotateStepDeg = 90;
    List<TailSegment> tailList = new ArrayList<>();
    /**
     * CycleInterpolator(1) yields sin(2πt): it rises from 0 at t = 0 to 1 at t = 0.25 and falls
     * back to 0 at t = 0.5. drawTail uses these quarter-cycles as ease curves.
     */
    CycleInterpolator tailInterpolator = new CycleInterpolator(1);
    float jumpRange;
    float jumpBase;
    float noteImgSize;
    float riseOffset = 30f;
    /**
     * Gap in frames between a note and the trail copy behind it; the constructor replaces it with
     * noteTailInterval × 60.
     */
    float tailInterval = 0.07f * 60;

    Bitmap noteBitmap;
    Paint notePaint;
    SparseArray<WordState> wordStates;
    FixDrawTxtParam fixDrawParam;
    int totalWordCount;

    public NoteWordScene(VerticalTxtDraw host, TxtSpiltHelper.TxtInfo txtInfo) {
        super(host, txtInfo);
        // Loads the configured note image, caching it in style.bmpCacheHm keyed by its path. If
        // that fails, the bundled drawable is used, cached under a fixed key.
        if (!TextUtils.isEmpty(style.noteImgPath)) {
            noteBitmap = style.bmpCacheHm.get(style.noteImgPath);
            if (null == noteBitmap) {
                noteBitmap = ImageUtils.getBitmap(style.noteImgPath);
                if (null != noteBitmap) {
                    style.bmpCacheHm.put(style.noteImgPath, noteBitmap);
                }
            }
        }
        if (null == noteBitmap) {
            noteBitmap = style.bmpCacheHm.get("jump_note_def_img");
            if (null == noteBitmap) {
                noteBitmap = BitmapFactory.decodeResource(SceneManager.GlobalAppContext.getResources(), R.drawable.note_music);
                style.bmpCacheHm.put("jump_note_def_img", noteBitmap);
            }
        }

        if (style.noteRotateSpeed > 0) {
            // Integer division, so a speed of 4 gives 90 degrees per word; a speed of 0 or less
            // turns rotation off.
            rotateStepDeg = 360 / style.noteRotateSpeed;
        } else {
            rotateStepDeg = 0;
        }
        // tailSpacing is recomputed only when there are more than six notes, so a count of 10 gets
        // spacing 9 and alphas that stay within 255. A noteTailNum of 6 or more makes the division
        // nonzero.
        if ((tailCount = style.noteTailNum + 1) > 6) {
            tailSpacing = 90 / style.noteTailNum;
        }

        tailInterval = style.noteTailInterval * 60;

        notePaint = new Paint();

        wordStates = new SparseArray<>();

        // Draws the word in noteDownTxtColor; drawAnimated lays this copy over the plain word with
        // a fading alpha.
        fixDrawParam = FixDrawTxtParam.builder().setFixedTxtColor(this.style.noteDownTxtColor).setDrawType(1);
    }

    @Override
    public void prepare(Canvas canvas) {
        super.prepare(canvas);
        noteImgSize = host.getRealWidth(style.noteImgHeight);

        boolean isSupportKaDian = style.isSupportKaDian(txtInfo);
        // The base jump is capped at half of the scaled 60 units, while jumpRange grows with
        // noteJumpHeight plus a scaled 5 units.
        jumpBase = host.getRealWidth(60) * (style.noteJumpHeight > 0.5f ? 0.5f : style.noteJumpHeight);
        jumpRange = host.getRealWidth(60) * style.noteJumpHeight + host.getRealWidth(5);

        totalWordCount = txtInfo.getTotalCnCount();
        int maxDuration = 0;
        int minDuration = 0;
        // Finds the shortest and longest shot duration. A minDuration of 0 means unset, and later
        // non-positive durations cannot lower it.
        if (isSupportKaDian) {
            for (ShotWordParams shotWordParams : style.getShotWordParams()) {
                if (minDuration == 0) {
                    minDuration = shotWordParams.getDuringFrame();
                } else if (shotWordParams.getDuringFrame() > 0 && minDuration >= shotWordParams.getDuringFrame()) {
                    minDuration = shotWordParams.getDuringFrame();
                }
                if (maxDuration > shotWordParams.getDuringFrame()) {
                    continue;
                }
                maxDuration = shotWordParams.getDuringFrame();
            }
        }
        for (TxtSpiltHelper.Line line : txtInfo.mLineList) {
            for (TxtSpiltHelper.OneWord oneWord : line.words) {
                // Words at or past the Chinese-character count get no state; break leaves only the
                // current line's loop.
                if (oneWord.wordIndex >= totalWordCount) {
                    break;
                }
                WordState state = new WordState();
                oneWord.getWordShowRectF();

                // Equal extremes would divide by zero, so that case falls through to a random
                // jump.
                if (isSupportKaDian && maxDuration != minDuration) {
                    // Jump grows linearly with the word's shot duration. With min 10, max 30 and a
                    // word lasting 20 frames, jumpX = jumpBase + 0.5 × jumpRange.
                    state.jumpX = jumpBase + jumpRange * ((float) (style.getShotWordParams().get(oneWord.wordIndex).getDuringFrame() - minDuration) / (maxDuration - minDuration));
                } else {
                    state.jumpX = jumpBase + (float) Math.random() * jumpRange;
                }
                // The last word always gets the largest jump, jumpBase + jumpRange.
                if (oneWord.wordIndex == totalWordCount - 1) {
                    state.jumpX = jumpRange + jumpBase;
                }

                state.lineIndex = line.lineIndex;
                state.word = oneWord;
                wordStates.put(oneWord.wordIndex, state);
            }
        }
        // The particle overlay exists only when a particle id is configured; it is drawn in
        // restoreAlpha.
        if (!TextUtils.isEmpty(host.style6.particleId)) {
            particles = new ParticleRotateEffect(host, txtInfo);
            particles.prepare(canvas);
        }
    }

    @Override
    public void applyFadeIn(Canvas canvas, TextPaint textPaint, int currentFrame) {
        super.applyFadeIn(canvas, textPaint, currentFrame);
        // Empties the segment queue before this round of drawAnimated calls refills it.
        tailList.clear();
    }

    @Override
    public void restoreAlpha(Canvas canvas, TextPaint textPaint, int currentFrame) {
        super.restoreAlpha(canvas, textPaint, currentFrame);
        if (null != particles) {
            particles.restoreAlpha(canvas, textPaint, currentFrame);
        }
        if (tailList.size() > 0) {
            // Walks the queue backwards, so segments queued first are painted last and end up on
            // top.
            for (int i = tailList.size() - 1; i >= 0; i--) {
                TailSegment ts = tailList.get(i);
                drawTail(canvas, ts.owner, ts.nextState, ts.progress, ts.reverse, ts.tailIndex, ts.alpha);
            }
        }
    }

    @Override
    public void drawAnimated(Canvas canvas, TxtSpiltHelper.OneWord oneWord, TextPaint textPaint, int currentFrame, float animationProgress, int fixedColorFrame, float animationDuration) {
        if (null != particles) {
            particles.recordWordSize(oneWord);
        }
        // Relies on prepare having stored a state under this wordIndex.
        WordState state = wordStates.get(oneWord.wordIndex);
        if (!state.started) {
            state.started = true;
            // The first call fixes the word's timing. startProgress and endProgress hold frame
            // numbers, start and start + duration.
            state.startProgress = currentFrame;
            state.span = animationDuration;
            state.endProgress = (currentFrame + animationDuration);
            state.wordIndex = oneWord.wordIndex;
            state.word = oneWord;
            // Only word 0, and only when it starts after startDelay, gets a rise phase beginning
            // riseOffset frames earlier. A start at frame 50 gives riseStart 20.
            if (state.wordIndex == 0 && currentFrame > startDelay) {
                state.riseStart = currentFrame - riseOffset;
                state.hasRise = true;
            }
        }
        if (animationProgress < 0 || animationProgress > 1) {
            host.drawWord(canvas, textPaint, oneWord);
        } else {
            int origin = textPaint.getAlpha();
            // The overlay alpha falls from 255 to 0 and never exceeds the paint's own alpha. At
            // progress 0.25 it is 191, cut to 128 if the paint alpha is 128.
            int fadeAlpha = (int) (255 * (1 - animationProgress));
            int alpha = fadeAlpha > origin ? origin : fadeAlpha;

            canvas.save();
            float minScale = style.noteDownTxtScale;
            float deltaScale = 1 - minScale;
            float scale = minScale + deltaScale * animationProgress;

            // Scales horizontally only, anchored at the word's left edge. Width starts at
            // noteDownTxtScale and reaches full width at progress 1.
            canvas.scale(scale, 1f, oneWord.getWordShowRectF().left, oneWord.getWordShowRectF().centerY());

            host.drawWord(canvas, textPaint, oneWord);

            textPaint.setAlpha(alpha);
            host.drawWordWithParam(canvas, textPaint, oneWord, fixDrawParam);

            canvas.restore();
            // Puts the paint's alpha back so words drawn after this one keep their own alpha.
            textPaint.setAlpha(origin);

            // only the last word's notes fade out with the word
            if (oneWord.wordIndex != totalWordCount - 1) {
                fadeAlpha = 255;
            }
            // Index 0 is the head note at the current progress. Each later index is a trail copy i
            // × tailInterval frames behind, placed on whichever path held the note at that earlier
            // frame.
            for (int i = 0; i < tailCount; i++) {
                if (i == 0) {
                    TailSegment ts = new TailSegment();
                    ts.owner = state;
                    ts.nextState = wordStates.get(oneWord.wordIndex + 1);
                    ts.progress = animationProgress;
                    ts.reverse = false;
                    ts.tailIndex = i;
                    ts.alpha = fadeAlpha;
                    tailList.add(ts);
                } else {
                    if (!style.noteTailSwitch) {
                        break;
                    }
                    // This arithmetic treats currentFrame as the word's start frame, matching the
                    // endProgress stored above. With start 100, duration 20 and progress 0.5,
                    // nowFrame is 110; with tailInterval 4.2, trail 2 sits at 101.6, which is p =
                    // 0.08.
                    float nowFrame = currentFrame + animationProgress * animationDuration;
                    float tailFrame = nowFrame - i * tailInterval;
                    if (tailFrame >= currentFrame) {
                        float p = (tailFrame - currentFrame) / animationDuration;
                        TailSegment ts = new TailSegment();
                        ts.owner = state;
                        ts.nextState = wordStates.get(oneWord.wordIndex + 1);
                        ts.progress = p;
                        ts.reverse = false;
                        ts.tailIndex = i;
                        ts.alpha = fadeAlpha;
                        tailList.add(ts);
                    } else if (state.hasRise) {
                        if (tailFrame >= state.riseStart) {
                            float p = (tailFrame - state.riseStart) / ((state.startProgress) - state.riseStart);
                            TailSegment ts = new TailSegment();
                            ts.owner = state;
                            ts.nextState = wordStates.get(oneWord.wordIndex + 1);
                            ts.progress = p;
                            ts.reverse = true;
                            ts.tailIndex = i;
                            ts.alpha = fadeAlpha;
                            tailList.add(ts);
                        }
                    } else if (oneWord.wordIndex > 0) {
                        // The search does not stop at a match, so any earlier word whose hop
                        // window or rise window contains the trail frame adds its own segment.
                        for (int k = oneWord.wordIndex - 1; k >= 0; k--) {
                            WordState lastState = wordStates.get(k);
                            if (tailFrame >= lastState.startProgress && tailFrame < lastState.endProgress) {
                                float p = (tailFrame - lastState.startProgress) / lastState.span;
                                TailSegment ts = new TailSegment();
                                ts.owner = lastState;
                                ts.nextState = wordStates.get(k + 1);
                                ts.progress = p;
                                ts.reverse = false;
                                ts.tailIndex = i;
                                ts.alpha = fadeAlpha;
                                tailList.add(ts);
                            } else if (lastState.hasRise) {
                                if (tailFrame > lastState.riseStart && tailFrame < lastState.startProgress) {
                                    float p = (tailFrame - lastState.riseStart) / ((lastState.startProgress) - lastState.riseStart);
                                    TailSegment ts = new TailSegment();
                                    ts.owner = lastState;
                                    ts.nextState = wordStates.get(k + 1);
                                    ts.progress = p;
                                    ts.reverse = true;
                                    ts.tailIndex = i;
                                    ts.alpha = fadeAlpha;
                                    tailList.add(ts);
                                }
                            }
                        }
                    }
                }
            }
        }

        // note rising in before the first word's own animation starts
        if (state.hasRise) {
            // fixedColorFrame serves as the clock here, and notes are queued only while it lies
            // strictly between riseStart and the word's start.
            if (fixedColorFrame >= currentFrame || fixedColorFrame <= state.riseStart) {
                return;
            }

            for (int i = 0; i < tailCount; i++) {
                if (i > 0 && !style.noteTailSwitch) {
                    break;
                }
                float reallyFrame = fixedColorFrame - state.riseStart;
                // Once a trail copy has not yet appeared, every later copy lags further, so the
                // loop returns.
                float tailF = reallyFrame - i * tailInterval;
                int alpha = 255;
                if (tailF > 0) {
                    float p = tailF / ((state.startProgress) - state.riseStart);
                    TailSegment ts = new TailSegment();
                    ts.owner = state;
                    // With no next word but reverse set, drawTail takes the rise path, which
                    // ignores nextWord.
                    ts.nextState = null;
                    ts.progress = p;
                    ts.reverse = true;
                    ts.tailIndex = i;
                    ts.alpha = alpha;
                    // Queued in tailList and drawn in restoreAlpha.
                    tailList.add(ts);
                } else {
                    return;
                }
            }
        }
    }

    private void drawTail(Canvas canvas, WordState word, WordState nextWord, float progress, boolean reverse, int tailIndex, int alpha) {
        // The head uses the given alpha; trail copies use their stepped alpha capped by it. With
        // the defaults 6 and 15, trail 1 gets 90 and trail 5 gets 30.
        if (tailIndex == 0) {
            this.notePaint.setAlpha(alpha);
        } else {
            int tAlpha = (tailCount - tailIndex + 1) * tailSpacing;
            tAlpha = tAlpha > alpha ? alpha : tAlpha;
            this.notePaint.setAlpha(tAlpha);
        }
        float px, py;
        TxtSpiltHelper.OneWord oneWord = word.word;
        if (reverse) {
            // An input of p/4 + 0.25 runs the sine from 1 down to 0. The note therefore starts a
            // full jump right of the word and glides in to its right edge, while y moves from the
            // word's top to its centre.
            px = oneWord.getWordShowRectF().right + (jumpRange + jumpBase) * tailInterpolator.getInterpolation(progress / 4f + 0.25f);
            py = oneWord.getWordShowRectF().top + ((oneWord.getWordShowRectF().height() / 2) * progress);
        } else if (null != nextWord) {
            float nextWordH = nextWord.word.getWordShowRectF().height();
            // On the same line, y moves from this word's centre to the next word's centre. x eases
            // out to peak c during the first half, then back in to the next word's right edge; at
            // progress 0.5 x equals c.
            if (word.lineIndex == nextWord.lineIndex) {
                py = oneWord.getWordShowRectF().centerY() + ((oneWord.getWordShowRectF().height() / 2 + nextWordH / 2) * progress);
                float c = (oneWord.getWordShowRectF().right + word.jumpX);
                // Keeps the peak at least jumpX / 3 beyond the next word, so the arc clears it.
                if (c < ((nextWord.word.getWordShowRectF().right + word.jumpX / 3))) {
                    c = (nextWord.word.getWordShowRectF().right + word.jumpX / 3);
                }
                if (progress <= 0.5f) {
                    px = oneWord.getWordShowRectF().right + (c - oneWord.getWordShowRectF().right) * tailInterpolator.getInterpolation(progress / 2f);
                } else {
                    px = c + (nextWord.word.getWordShowRectF().right - c) * (1 - tailInterpolator.getInterpolation(progress / 2f));
                }
            } else {
                // Across lines, the first half drops from this word's centre to its bottom. The
                // second half runs from the next word's top to its centre, with its own peak c2
                // measured from the next word.
                if (progress <= 0.5) {
                    py = oneWord.getWordShowRectF().centerY() + oneWord.getWordShowRectF().height() * progress;
                } else {
                    py = nextWord.word.getWordShowRectF().top + nextWord.word.getWordShowRectF().height() * (progress - 0.5f);
                }
                float c = (oneWord.getWordShowRectF().right + word.jumpX);
                if (progress <= 0.5f) {
                    px = (oneWord.getWordShowRectF().right) + (c - (oneWord.getWordShowRectF().right)) * tailInterpolator.getInterpolation(progress / 2f);
                } else {
                    float c2 = nextWord.word.getWordShowRectF().right + word.jumpX;
                    px = c2 + (nextWord.word.getWordShowRectF().right - c2) * (1 - tailInterpolator.getInterpolation(progress / 2f));
                }
            }
        } else {
            // The last word's note drifts down and out: x eases toward c over the whole progress,
            // and the sine reaches 1 only at progress 1.
            float h = oneWord.getWordShowRectF().height();
            py = oneWord.getWordShowRectF().centerY() + ((oneWord.getWordShowRectF().height() / 2 + h / 2) * progress);

            float c = (oneWord.getWordShowRectF().right + (jumpRange + jumpBase * 1.2f));
            px = oneWord.getWordShowRectF().right + (c - oneWord.getWordShowRectF().right) * tailInterpolator.getInterpolation(progress / 4f);
        }
        canvas.save();
        float degree;
        if (reverse) {
            // The rise ends at 90 + step × index + step / 2, which is exactly where a forward hop
            // starts. The angle is therefore continuous when the rise hands over to the hop.
            degree = (90 + rotateStepDeg * oneWord.wordIndex + rotateStepDeg * progress * 0.5f) % 360;
        } else {
            degree = (90 + rotateStepDeg * 0.5f + rotateStepDeg * oneWord.wordIndex + rotateStepDeg * progress) % 360;
        }
        // Rotates about the bitmap's centre, which lies half the image size right of px, at height
        // py.
        canvas.rotate(degree, noteImgSize / 2 + px, py);
        canvas.drawBitmap(noteBitmap, null, new RectF(px, py - noteImgSize / 2, px + noteImgSize, py + noteImgSize / 2), notePaint);
        canvas.restore();
    }

    /**
     * Per-word timing and path data, shared between a word's own segments and the trail segments
     * of later words.
     */
    class WordState {
        int wordIndex;
        float jumpX;
        float span;
        float startProgress;
        float endProgress;
        TxtSpiltHelper.OneWord word;
        int lineIndex;
        float riseStart;
        boolean hasRise = false;
        boolean started = false;
    }

    /**
     * One queued note draw, holding the arguments that restoreAlpha passes to drawTail.
     */
    class TailSegment {
        WordState owner;
        WordState nextState;
        int tailIndex;
        float progress;
        boolean reverse;
        int alpha;
    }

}
