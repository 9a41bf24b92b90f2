/*
 * Animates subtitle text as a musical note that hops from word to word in time with each word's
 * active frames, while the active word fades and stretches upward. prepare builds one WordNote per
 * shown word with its jump height, and drawWord records each note's frame window the first time it
 * is called for that word. Each frame, draw clears the shared tailSegments list, drawWord appends
 * the note head and trailing copies for the active word, and drawTail paints them through
 * drawNoteTail. The calls must therefore run in the order draw, drawWord for the words, then
 * drawTail within a frame.
 */
package com.android.anima.scene.text.effect;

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
import com.android.anima.scene.text.ParticleTxtScene;
import com.android.anima.scene.text.TxtSceneDrawer;
import com.android.anima.scene.text.effect3.TxtTransition;
import com.syrira.common.utils.util.ImageUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 音符弹出特效
 * txtAniStyle：
 * 3
 */
public class MusicNoteEffect extends TextEffect {

    /**
     * Optional transition from the scene, wrapped around every word drawing; when null, words are
     * drawn plain with scene.style4.
     */
    TxtTransition wordEffect;//显示字的入场出场转场
    private ParticleTxtScene particleEffect;//粒子动效场景

    /**
     * Head plus trailing copies per note; reset to noteTailNum + 1 in the constructor.
     */
    int tailCount = 6;//拖尾个数
    int tailSpacing = 15;//透明度间隔

    /**
     * Degrees the note turns per word hop; the head of word n sits near rotateSpeed * n.
     */
    int rotateSpeed = 360 / 4;//旋转速度
    int wordCount;//显示文字的个数
    float jumpOffset;//向上弹出的偏移量
    /**
     * Extra height added to jumpOffset; a note's own jump lies between jumpOffset and jumpOffset +
     * jumpRange.
     */
    float jumpRange;//弹出高度偏移的浮动范围
    Bitmap noteBitmap;//音符图片
    float noteImgSize;//音符大小

    /**
     * Keyed by wordIndex; filled in prepare only for indices below wordCount.
     */
    SparseArray<WordNote> notes;

    FixDrawTxtParam fixDrawParam; //下落时文字的固定颜色绘制参数

    Paint paint;//绘制音符用的画笔，由于文字用的画笔传进去后可能会被修改

    /**
     * CycleInterpolator(1) returns sin(2π·t), so inputs 0–0.25 rise from 0 to 1 and 0.25–0.5 fall
     * back to 0, which drawNoteTail uses for the arc heights.
     */
    CycleInterpolator bounceInterpolator = new CycleInterpolator(1);//从0 ->1->0

    public MusicNoteEffect(TxtSceneDrawer scene, TxtSpiltHelper.TxtInfo txtInfos) {
        super(scene, txtInfos);
        // A custom note image is looked up in the style's bitmap cache first and only decoded and
        // cached on a miss.
        if (!TextUtils.isEmpty(style.noteImgPath)) {
            noteBitmap = style.bmpCacheHm.get(style.noteImgPath);
            if (noteBitmap == null) {
                noteBitmap = ImageUtils.getBitmap(style.noteImgPath);
                if (noteBitmap != null) {
                    style.bmpCacheHm.put(style.noteImgPath, noteBitmap);
                }
            }
        }
        // Falls back to the bundled note drawable, cached under a fixed key so later effects reuse
        // one decode.
        if (noteBitmap == null) {
            //默认音符
            noteBitmap = style.bmpCacheHm.get("jump_note_def_img");
            if (noteBitmap == null) {
                noteBitmap = BitmapFactory.decodeResource(SceneManager.GlobalAppContext.getResources(), R.drawable.note_music);
                style.bmpCacheHm.put("jump_note_def_img",
                        noteBitmap);
            }
        }
        // Integer division: a noteRotateSpeed of 4 gives 90 degrees per hop, and 0 or less
        // disables rotation and avoids dividing by zero.
        if (style.noteRotateSpeed > 0) {
            //角速度
            rotateSpeed = 360 / style.noteRotateSpeed;
        } else {
            rotateSpeed = 0;
        }
        //拖尾数量
        tailCount = style.noteTailNum + 1;
        // Only reached when noteTailNum is above 5, so the division never sees zero; with 9 tails
        // the spacing is 90 / 9 = 10.
        if (tailCount > 6) {
            //拖尾较多时缩小透明度间隔
            tailSpacing = 90 / style.noteTailNum;
        }
        // Replaces the 4.2 set by the field initializer, which runs before this constructor body.
        tailInterval = style.noteTailInterval * 60;

        paint = new Paint();
        notes = new SparseArray<>();
        fixDrawParam = FixDrawTxtParam.builder().setFixedTxtColor(style.noteDownTxtColor).setDrawType(1);
    }

    @Override
    public void prepare(Canvas canvas) {
        super.prepare(canvas);
        noteImgSize = scene.getRealWidth(style.noteImgHeight);
        boolean hasKaDian = style.isSupportKaDian(txtInfo);
        //弹起高度 固定弹出高度 + 浮动高度，卡点的话 浮动高度按字的时长计算，否则随机
        jumpOffset = scene.getRealWidth(60) * (style.noteJumpHeight > 0.5f ? 0.5f : style.noteJumpHeight);
        // With getRealWidth(60) = 60 and noteJumpHeight 0.8, jumpOffset is 60 * 0.5 = 30 (the
        // factor is capped at 0.5) and jumpRange is 5 + 48 = 53.
        jumpRange = scene.getRealWidth(5) + scene.getRealWidth(60) * (style.noteJumpHeight);

        wordCount = txtInfo.getTotalCnCount();
        // Zero doubles as "not set yet" for the minimum, so the first duration seen becomes the
        // minimum.
        int maxDuringFrame = 0, minDuringFrame = 0;
        //有卡点数据，需要获取最大和最小的时长
        if (hasKaDian) {
            for (ShotWordParams params : style.getShotWordParams()) {
                if (minDuringFrame == 0) {
                    minDuringFrame = params.getDuringFrame();
                } else if (minDuringFrame >= params.getDuringFrame()) {
                    minDuringFrame = params.getDuringFrame();
                }

                if (maxDuringFrame > params.getDuringFrame()) {

                } else {
                    maxDuringFrame = params.getDuringFrame();
                }
            }
        }
        for (TxtSpiltHelper.Line line : txtInfo.mLineList) {
            for (TxtSpiltHelper.OneWord oneWord : line.words) {
                // Stops the current line only; later lines are still visited, each stopping at its
                // first index of wordCount or more.
                if (oneWord.wordIndex >= wordCount) {
                    break;
                }
                WordNote note = new WordNote();
                oneWord.getWordShowRectF();
                note.lineIndex = line.lineIndex;
                // Longer words jump higher: with durations 10 to 30 frames, a 20-frame word gets
                // jumpOffset + jumpRange * 0.5. Equal durations would divide by zero, so they take
                // the random branch.
                if (hasKaDian && (maxDuringFrame != minDuringFrame)) {
                    float diff = (maxDuringFrame - minDuringFrame);
                    note.jumpOffset = jumpOffset + jumpRange * (style.getShotWordParams().get(oneWord.wordIndex).getDuringFrame() - minDuringFrame) / diff;
                } else {
                    note.jumpOffset = jumpOffset + (float) (Math.random() * jumpRange);
                }

                if (oneWord.wordIndex == wordCount - 1) {
                    //最后一个音符 要跳出去，需要高点
                    note.jumpOffset = jumpOffset + jumpRange;
                }

                note.word = oneWord;

                // The shot word parameters are read by wordIndex above, so that list must line up
                // with word indices.
                notes.put(oneWord.wordIndex, note);
            }
        }
        wordEffect = scene.getAnimator();
        particleEffect = scene.getMaskAnimator();
    }

    @Override
    public void draw(Canvas canvas, TextPaint paint, int i) {
        // Runs prepare once on the first frame before anything below uses the transition,
        // particles or notes.
        super.draw(canvas, paint, i);

        if (wordEffect != null) {
            // Shifts the scene frame into the text's own timeline, which is zero when i equals
            // delayOffset.
            wordEffect.startText(canvas, paint, i - style.getTimeDelayFrame() + style.timeAdvanceShow);
        }
        if (!TextUtils.isEmpty(style.particleId)) {
            if (particleEffect != null) {
                particleEffect.initOnce(canvas, paint, i - style.getTimeDelayFrame() + style.timeAdvanceShow);
            }
        }
        //每帧重新收集要绘制的音符
        tailSegments.clear();
    }

    @Override
    public void drawWord(Canvas canvas, TxtSpiltHelper.OneWord word, TextPaint paint, int start, float fraction, int frame, float maxFrame) {
        //显示逻辑
        WordNote wordNote = notes.get(word.wordIndex);
        // A note's frame window is only known once its word is first drawn, so it is recorded here
        // and kept for all later frames.
        if (!wordNote.started) {
            wordNote.started = true;
            wordNote.startFrame = start;
            wordNote.frameSpan = maxFrame;
            wordNote.endFrame = start + maxFrame;
            wordNote.wordIndex = word.wordIndex;
            wordNote.word = word;
            // The first word, when it starts after the text's own time zero, gets a run-up: the
            // note appears peakOffset frames early at the top of its arc and falls onto the word.
            if (wordNote.wordIndex == 0 && start > delayOffset) {
                wordNote.peakY = start - peakOffset;//弹到最高处的位置,第一个字快到的时候往上提一下
                wordNote.hasPeak = true;
            }
        }
        // Outside the word's active window the word is drawn without the note-fall overlay.
        if (frame < start || frame >= start + maxFrame) {
            if (wordEffect != null) {
                //负责文字先显示 然后等时间到以后开始运行转场处理
                boolean shouldDrawWord = wordEffect.startWord(canvas, word, paint, frame - style.getTimeDelayFrame() + style.timeAdvanceShow);
                if (shouldDrawWord) {
                    scene.drawWordPlain(canvas, paint, word, style);
                    //最后分角区转场
                    wordEffect.endWord(canvas, word, paint, frame - style.getTimeDelayFrame() + style.timeAdvanceShow);
                }
            } else {
                scene.drawWordPlain(canvas, paint, word, scene.style4);
            }
        } else {
            //音符下落动画
            int originAlpha = paint.getAlpha();
            // The overlay fades linearly and never exceeds the paint's own alpha: at fraction 0.25
            // it is 191 unless the paint is lower.
            int fadeAlpha = (int) (255 * (1 - fraction));
            int newAlpha = (fadeAlpha > originAlpha) ? originAlpha : fadeAlpha;
            canvas.save();
            // Height grows from noteDownTxtScale to 1 around the bottom centre; with 0.8 at
            // fraction 0.5 the scale is 0.9.
            canvas.scale(1, style.noteDownTxtScale + (1 - style.noteDownTxtScale) * fraction, word.getWordShowRectF().centerX(), word.getWordShowRectF().bottom);
            if (wordEffect != null) {
                //负责文字先显示 然后等时间到以后开始运行转场处理
                boolean shouldDrawWord = wordEffect.startWord(canvas, word, paint, frame - style.getTimeDelayFrame() + style.timeAdvanceShow);
                if (shouldDrawWord) {
                    scene.drawWordPlain(canvas, paint, word, style);
                    paint.setAlpha(newAlpha);
                    scene.drawWord(canvas, paint, word, scene.style4, fixDrawParam);
                    //最后分角区转场
                    wordEffect.endWord(canvas, word, paint, frame - style.getTimeDelayFrame() + style.timeAdvanceShow);
                }
            } else {
                scene.drawWordPlain(canvas, paint, word, scene.style4);
                paint.setAlpha(newAlpha);
                scene.drawWord(canvas, paint, word, scene.style4, fixDrawParam);
            }
            canvas.restore();
            paint.setAlpha(originAlpha);
            // Only the last note fades with its word, since it flies off; others stay opaque and
            // hand over to the next word.
            int alpha = fadeAlpha;
            if (word.wordIndex != wordCount - 1) {
                alpha = 255;
            }
            for (int index = 0; index < tailCount; index++) {
                // Index 0 is the note head at the current fraction, added even when tails are
                // switched off.
                if (index == 0) {
                    TailSegment newSegment = new TailSegment();
                    newSegment.owner = wordNote;
                    newSegment.next = notes.get(word.wordIndex + 1);
                    newSegment.fraction = fraction;
                    newSegment.reversed = false;
                    newSegment.tailIndex = index;
                    newSegment.alpha = alpha;
                    tailSegments.add(newSegment);
                } else if (style.noteTailSwitch) {
                    //从当前帧往前推几帧，拖尾的逻辑，找到合适的位置
                    float prevFrame = start + fraction * maxFrame - tailInterval * index;
                    // Each tail copy trails tailInterval frames further back: with start 100,
                    // maxFrame 20, fraction 0.5 and tailInterval 3, copy 1 lands on frame 107,
                    // fraction 0.35.
                    if (prevFrame >= start) {
                        //在当前的帧内
                        TailSegment newSegment = new TailSegment();
                        newSegment.owner = wordNote;
                        newSegment.next = notes.get(word.wordIndex + 1);
                        newSegment.fraction = (prevFrame - start) / maxFrame;
                        newSegment.reversed = false;
                        newSegment.tailIndex = index;
                        newSegment.alpha = alpha;
                        tailSegments.add(newSegment);
                    } else if (wordNote.hasPeak) {
                        //在第一个字的从最高头到开始播放位置的时候
                        if (prevFrame >= wordNote.peakY) {
                            // Maps the trailing frame onto the fall from the peak, 0 at peakY and
                            // 1 at the word's start.
                            float sw = (prevFrame - wordNote.peakY) / (wordNote.startFrame - wordNote.peakY);
                            TailSegment newSegment = new TailSegment();
                            newSegment.owner = wordNote;
                            newSegment.next = notes.get(word.wordIndex + 1);
                            newSegment.fraction = sw;
                            newSegment.reversed = true;
                            newSegment.tailIndex = index;
                            newSegment.alpha = alpha;
                            tailSegments.add(newSegment);
                        }
                    } else {
                        //往过往的字的方向寻找合适点
                        for (int indexWord = word.wordIndex - 1; indexWord >= 0; indexWord--) {
                            // A trailing frame before this word's window belongs to an earlier
                            // note, either inside its hop or in the first note's fall from its
                            // peak.
                            WordNote beanNote = notes.get(indexWord);
                            if (prevFrame >= beanNote.startFrame && prevFrame <= beanNote.endFrame) {
                                float ram = (prevFrame - beanNote.startFrame) / beanNote.frameSpan;
                                TailSegment newSegment = new TailSegment();
                                newSegment.owner = beanNote;
                                newSegment.next = notes.get(indexWord + 1);
                                newSegment.fraction = ram;
                                newSegment.reversed = false;
                                newSegment.tailIndex = index;
                                newSegment.alpha = alpha;
                                tailSegments.add(newSegment);
                            } else if (beanNote.hasPeak && prevFrame > beanNote.peakY && prevFrame < beanNote.startFrame) {
                                //往下掉到最低点
                                float sw2 = (prevFrame - beanNote.peakY) / (beanNote.startFrame - beanNote.peakY);
                                TailSegment newSegment = new TailSegment();
                                newSegment.owner = beanNote;
                                newSegment.next = notes.get(indexWord + 1);
                                newSegment.fraction = sw2;
                                newSegment.reversed = true;
                                newSegment.tailIndex = index;
                                newSegment.alpha = alpha;
                                tailSegments.add(newSegment);
                            }
                        }
                    }
                } else {
                    // With tails switched off only the head is drawn.
                    break;
                }
            }
        }
        // Before the first word starts, its note is drawn falling from the peak, with no next note
        // and at full alpha.
        if (wordNote.hasPeak && frame < wordNote.startFrame && frame > wordNote.peakY) {
            //如果往下掉逻辑
            for (int index = tailCount - 1; index >= 0; index--) {
                if (!style.noteTailSwitch && index > 0) {
                    continue;
                }
                // Frames since the peak for this copy; copies that would still precede the peak
                // are skipped.
                float sx = (frame - wordNote.peakY - index * tailInterval);
                //准备往上弹
                if (sx > 0) {
                    float ram = sx / (wordNote.startFrame - wordNote.peakY);
                    TailSegment newSegment = new TailSegment();
                    newSegment.owner = wordNote;
                    newSegment.next = null;
                    newSegment.fraction = ram;
                    newSegment.reversed = true;
                    newSegment.tailIndex = index;
                    newSegment.alpha = 255;
                    tailSegments.add(newSegment);
                }
            }
        }
    }

    @Override
    public void drawPlainWord(Canvas canvas, TxtSpiltHelper.OneWord word, TextPaint paint, int frame) {
        super.drawPlainWord(canvas, word, paint, frame);
        if (wordEffect != null) {
            boolean shouldDrawWord = wordEffect.startWord(canvas, word, paint, frame - style.getTimeDelayFrame() + style.timeAdvanceShow);
            if (shouldDrawWord) {
                scene.drawWordPlain(canvas, paint, word, scene.style4);
                //最后分角区转场
                wordEffect.endWord(canvas, word, paint, frame - style.getTimeDelayFrame() + style.timeAdvanceShow);
            }
        } else {
            scene.drawWordPlain(canvas, paint, word, scene.style4);
        }
    }

    @Override
    public void drawTail(Canvas canvas, TextPaint paint, int i) {
        if (wordEffect != null) {
            wordEffect.endText(canvas, paint, i - style.getTimeDelayFrame() + style.timeAdvanceShow);
        }

        if (!TextUtils.isEmpty(style.particleId)) {
            if (particleEffect != null) {
                particleEffect.drawParticles(canvas, (Paint) paint, i - style.getTimeDelayFrame() + style.timeAdvanceShow);
            }
        }

        super.drawTail(canvas, paint, i);
        //绘制本帧收集到的音符
        if (tailSegments.size() > 0) {

            // Walks backwards so each word's head, added before its tails, is painted last and
            // stays on top.
            for (int index = tailSegments.size() - 1; index >= 0; index--) {
                TailSegment seg = tailSegments.get(index);
                drawNoteTail(canvas, seg.owner, seg.next, seg.fraction, seg.reversed, seg.tailIndex, seg.alpha);
            }
        }
    }

    float peakOffset = 30;//实现一个最高点
    /**
     * Draws one note copy: works out its alpha, places it on the arc its segment describes,
     * rotates it and draws the bitmap with its bottom centre at (sx, sy).
     */
    private void drawNoteTail(Canvas canvas, WordNote note, WordNote nextNote, float fraction, boolean reversed, int tailIndex, int alpha) {
        //画笔透明度 ，逐渐衰减
        if (tailIndex == 0) {
            paint.setAlpha(alpha);
        } else {
            // Further copies are fainter: with tailCount 6 and spacing 15, copy 1 gets 90 and copy
            // 5 gets 30, each capped at the head's alpha.
            int iax = (tailCount - tailIndex + 1) * tailSpacing;
            iax = iax > alpha ? alpha : iax;
            paint.setAlpha(iax);
        }
        //要绘制坐标
        TxtSpiltHelper.OneWord word = note.word;
        float sx = 0, sy = 0;
        if (reversed) {
            //从最高点开始下降，需要移动差值
            sx = word.getWordShowRectF().left + (word.getWordShowRectF().width() / 2) * fraction;
            // Inputs from 0.25 to 0.5 give sin values from 1 down to 0, so the note falls from
            // jumpRange + jumpOffset above the word top onto it while moving right half a word
            // width.
            sy = word.getWordShowRectF().top - (jumpRange + jumpOffset) * bounceInterpolator.getInterpolation(fraction / 4 + 0.25f);
        } else if (nextNote != null) {
            //同一行时直接移到下一个音符，否则先跳到最高点再落到下一行
            float nextx = nextNote.word.getWordShowRectF().width();
            float realX;
            float realY;
            // On one line the note moves from this word's centre to the next word's centre, taking
            // the gap as half of each width.
            if (note.lineIndex == nextNote.lineIndex) {
                sx = (word.getWordShowRectF().centerX() + (word.getWordShowRectF().width() / 2 + nextx / 2) * fraction);

                realX = sx;
                realY = note.word.getWordShowRectF().top - (note.jumpOffset);//弹起的最高位置，不能比下一个字低太多
                // Keeps the peak at least a third of this note's jump above the next word's top,
                // so a hop up to a higher word still arcs.
                if (realY > (nextNote.word.getWordShowRectF().top - note.jumpOffset/3)) {
                    realY = (nextNote.word.getWordShowRectF().top - note.jumpOffset/3);
                }
                //分两个阶段：先到最高点，再落到下一个音符位置
                if (fraction <= 0.5f) {
                    // The first half rises with sin(π·f) and reaches realY at 0.5; the second half
                    // descends with 1 − sin(π·f), meeting realY at 0.5 and the next word's top at
                    // 1.
                    sy = word.getWordShowRectF().top + bounceInterpolator.getInterpolation(fraction / 2) * (realY - word.getWordShowRectF().top);
                } else {
                    sy = realY + (nextNote.word.getWordShowRectF().top - realY) * (1 - bounceInterpolator.getInterpolation(fraction / 2));
                }
            } else {
                //char跨越行了,先跳到最高点，再到最远点
                if (fraction <= 0.5f) {
                    // Across lines each half is drawn at its own line: the first half rises over
                    // the current word, the second comes down from jumpOffset above the next
                    // word's top.
                    sx = word.getWordShowRectF().centerX() + (word.getWordShowRectF().width()) * fraction;
                } else {
                    sx = nextNote.word.getWordShowRectF().left + (nextx) * (fraction - 0.5f);//往下降到
                }
                realY = note.word.getWordShowRectF().top - (note.jumpOffset);
                //分两个阶段：先到最高点，再落到下一个音符位置
                if (fraction <= 0.5f) {
                    sy = word.getWordShowRectF().top + bounceInterpolator.getInterpolation(fraction / 2) * ((realY) - word.getWordShowRectF().top);
                } else {
                    float nextY = nextNote.word.getWordShowRectF().top - note.jumpOffset;
                    sy = nextY + (nextNote.word.getWordShowRectF().top - nextY) * (1 - bounceInterpolator.getInterpolation(fraction / 2));
                }
            }
        } else {
            // Last note: sin(2π·f/4) rises from 0 to 1 across the hop, so at fraction 1 it reaches
            // jumpRange + 1.2 * jumpOffset above the word and moves right one word width.
            float px = word.getWordShowRectF().width();
            sx = word.getWordShowRectF().centerX() + (word.getWordShowRectF().width() / 2 + px / 2) * fraction;
            float realY = word.getWordShowRectF().top - (jumpRange + jumpOffset * 1.2f);//弹出的最高位置
            sy = word.getWordShowRectF().top + bounceInterpolator.getInterpolation(fraction / 4) * (realY - word.getWordShowRectF().top);
        }
        //设置对应的角度
        canvas.save();
        float rotate;
        if (reversed) {
            // The fall turns half a step and a hop turns a full step from half a step on, so with
            // rotateSpeed 90, word 2 at fraction 0.5 is at 45 + 180 + 45 = 270.
            rotate = (rotateSpeed * word.wordIndex + (rotateSpeed * fraction * 0.5f)) % 360;
        } else {
            rotate = (rotateSpeed * 0.5f + rotateSpeed * word.wordIndex + (rotateSpeed * fraction)) % 360;
        }
        // Turns around the image centre, which sits half an image above the anchor point.
        canvas.rotate(rotate, sx, sy - noteImgSize / 2);
        canvas.drawBitmap(noteBitmap, null, new RectF(sx - noteImgSize / 2, sy - noteImgSize, sx + noteImgSize / 2, sy), paint);
        canvas.restore();
    }

    /**
     * Per-word note state: jump height from prepare, frame window and optional peak from the first
     * drawWord call.
     */
    class WordNote {
        int wordIndex;//文字索引
        int lineIndex;//第几行
        float jumpOffset;//该音符需要跳跃的幅度
        float startFrame, endFrame;//出现帧和消失帧
        float frameSpan;
        /**
         * Holds a frame number, not a coordinate: the frame at the top of the first note's fall.
         */
        float peakY;//最高点对应的帧
        boolean hasPeak = false;
        TxtSpiltHelper.OneWord word;
        boolean started = false;
    }

    /**
     * One note copy to draw this frame: the note whose hop it is on, the note it hops to (null for
     * the last note or the peak fall), progress along that path, and whether it is on the fall.
     */
    class TailSegment {
        WordNote owner;
        WordNote next;
        float fraction;
        int tailIndex;
        int alpha;
        boolean reversed;
    }

    /**
     * Shared between drawWord, which appends, and drawTail, which draws; draw clears it each
     * frame.
     */
    List<TailSegment> tailSegments = new ArrayList<>();

    //拖尾逻辑**************************/
    float tailInterval = 4.2f;//拖尾逻辑,拖尾一个数据一个间隔 -- 可调整
}
