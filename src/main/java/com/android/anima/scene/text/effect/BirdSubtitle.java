/*
 * Animates each word with a looping bitmap frame sequence that moves across the word while it is
 * shown, glowing dots that drift around it, and a scale pulse followed by a shrink and fade. The
 * constructor loads the frames, and prepare builds one BirdWordState per word index holding its
 * colour and its same-line predecessor. drawWord and onWordDrawn then read that state on each
 * frame. drawWord spawns a word's trail particles on its first call and, through the trailOwner
 * field, makes drawTrails draw only that word's particles. prepare has to run before either
 * drawing call, because bounds, textParam and wordStates are filled there.
 */
package com.android.anima.scene.text.effect;

import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Shader;
import android.text.TextPaint;
import android.util.SparseArray;

import com.android.anima.R;
import com.android.anima.model.FixDrawTxtParam;
import com.android.anima.model.TxtSpiltHelper;
import com.android.anima.scene.text.SubtitleScene;
import com.android.anima.scene.text.TxtSceneDrawer;
import com.syrira.common.utils.util.FileUtils2;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * 会飞的字
 */
public class BirdSubtitle extends TextEffect {
    Paint trailPaint;
    /**
     * Set in prepare from a 12-unit real width; trail circles are drawn at 0.4 of it.
     */
    float trailRadius;
    /**
     * Keyed by OneWord.wordIndex and filled in prepare; both drawing callbacks fetch the entry
     * without a null check, so every word they receive needs one.
     */
    SparseArray<BirdWordState> wordStates = new SparseArray<>();
    /**
     * One parameter object is shared by all words; onWordDrawn overwrites its border and shadow
     * colour before each draw.
     */
    private FixDrawTxtParam textParam;
    /**
     * Size of one drawn frame placed at the origin; each draw copies it and offsets the copy.
     */
    RectF bounds;
    Paint framePaint;
    Bitmap[] frames;
    /**
     * Frame count used for the word's fade-out after its show time, its fade-in before it, the
     * trail lead-in, and (times 1.5) the trail fade.
     */
    float fadeOutFrames;
    /**
     * Number of frames for one full pass through the frames array.
     */
    float flapPeriod;
    float[] trailStops;
    String[] wordColors;
    Random random;
    /**
     * Holds the particles of every word; drawTrails picks out one word's particles by owner.
     */
    List<TrailParticle> trails = new ArrayList<>();
    private BirdWordState trailOwner;

    public BirdSubtitle(TxtSceneDrawer scene, TxtSpiltHelper.TxtInfo txtInfo) {
        super(scene, txtInfo);
        // Colours are chosen by wordIndex modulo this length and parsed with Color.parseColor in
        // spawnTrails, so each entry must be a parseable colour string.
        this.wordColors = new String[]{"#FFFF00", "#23F599", "#EEF610", "#3100F0", "#F7520A", "#F600C3"};
        List<String> wingPathList = style.wingPathList;
        // A non-empty wingPathList takes the place of the built-in drawables.
        if (wingPathList != null && wingPathList.size() > 0) {
            // 优先使用 wingPathList 中的翅膀图片
            this.frames = new Bitmap[style.wingPathList.size()];
            // Each frame's cache key is the first file's base name plus the frame index.
            String baseKey = "bird_subtitle_37_" + FileUtils2.getFileNameNoExtension(style.wingPathList.get(0));
            for (int i = 0; i < frames.length; i++) {
                frames[i] = SubtitleScene.loadBitmapCached(style.bmpCacheHm, baseKey + i, -1, style.wingPathList.get(i));
            }
        } else {
            // Fallback of 20 bundled frames, cached under fixed keys.
            int[] ids = new int[]{
                    R.drawable.txt_bird_0, R.drawable.txt_bird_1, R.drawable.txt_bird_2, R.drawable.txt_bird_3,
                    R.drawable.txt_bird_4, R.drawable.txt_bird_5, R.drawable.txt_bird_6, R.drawable.txt_bird_7,
                    R.drawable.txt_bird_8, R.drawable.txt_bird_9, R.drawable.txt_bird_10, R.drawable.txt_bird_11,
                    R.drawable.txt_bird_12, R.drawable.txt_bird_13, R.drawable.txt_bird_14, R.drawable.txt_bird_15,
                    R.drawable.txt_bird_16, R.drawable.txt_bird_17, R.drawable.txt_bird_18, R.drawable.txt_bird_19
            };
            this.frames = new Bitmap[ids.length];
            for (int i = 0; i < frames.length; i++) {
                this.frames[i] = SubtitleScene.loadBitmapCached(style.bmpCacheHm, "bird_subtitle_37_" + i, ids[i], null);
            }
        }
        this.fadeOutFrames = 21.0f;
        this.flapPeriod = 60.0f;
        this.framePaint = new Paint();
        this.trailPaint = new Paint();
        this.trailPaint.setStyle(Paint.Style.FILL);
        // Four stops, one per colour in each particle: white core, two tints of the word colour,
        // then 0 at the rim.
        this.trailStops = new float[]{0.1f, 0.35f, 0.65f, 1.0f};
        this.random = new Random();
    }

    @Override
    public void prepare(Canvas canvas) {
        super.prepare(canvas);
        this.trailRadius = scene.getRealWidth(12.0f);
        this.textParam = new FixDrawTxtParam();
        this.textParam.setFixedBorderWidth(5f);
        this.textParam.setFixedBorderColor(wordColors[0]);
        this.textParam.setBlurRadius(4.0f).setHasBlurMaskFilter(true).setBlurTarget(1).setBlurType(BlurMaskFilter.Blur.NORMAL);
        this.textParam.setShadowRadius(8f);
        this.textParam.setShadowColor(wordColors[0]);
        this.bounds = new RectF();
        this.bounds.right = scene.getRealWidth(80.0f);
        // Height keeps the first frame's aspect ratio: a 200x100 frame at 80 real units wide gives
        // a 40-unit-tall rect. At least one frame must exist.
        this.bounds.bottom = ((this.bounds.width() * frames[0].getHeight()) / frames[0].getWidth());
        scene.getRealWidth(30.0f);
        int totalLine = txtInfo.mLineList.size();
        for (int i = 0; i < totalLine; i++) {
            TxtSpiltHelper.Line line = txtInfo.mLineList.get(i);
            int wordNum = line.words.size();
            for (int j = 0; j < wordNum; j++) {
                TxtSpiltHelper.OneWord word = line.words.get(j);
                // A state is created once per word index; a later prepare call updates the
                // existing entry.
                BirdWordState wordState = wordStates.get(word.wordIndex);
                if (wordState == null) {
                    wordState = new BirdWordState();
                    wordStates.put(word.wordIndex, wordState);
                    wordState.word = word;
                }
                wordState.lineIndex = i;
                // Colours cycle through the six entries, so wordIndex 7 gets index 1, "#23F599".
                wordState.color = wordColors[word.wordIndex % wordColors.length];
                BirdWordState prevState = wordStates.get(word.wordIndex - 1);
                // Only a predecessor on the same line is kept. The first word of each line gets
                // null, so its frame sequence is placed relative to the word itself.
                if (prevState != null && prevState.lineIndex != i) {
                    prevState = null;
                }
                wordState.previous = prevState;
            }
        }
    }

    @Override
    public void onWordDrawn(Canvas canvas, TxtSpiltHelper.OneWord word, TextPaint fillPaint, int showBeginFrame, float progress, int nowFrame, float per) {
        BirdWordState wordState = wordStates.get(word.wordIndex);
        textParam.setFixedBorderColor(wordState.color);
        textParam.setShadowColor(wordState.color);
        // Show window [showBeginFrame, showBeginFrame + per).
        if (nowFrame >= showBeginFrame && nowFrame < showBeginFrame + per) {
            canvas.save();
            if (progress <= 0.5f) {
                // progress：0 ~ 0.5  floatingScale : 1 ~ 1.4
                float floatingScale = 1.0f + (2.0f * (0.4f * progress));
                canvas.scale(floatingScale, floatingScale, word.getWordShowRectF().centerX(), word.getWordShowRectF().centerY());
            } else if (progress < 1.0f) {
                //  progress：0.5 ~ 1  floatingScale : 1.4 ~ 1
                float floatingScale = 1.0f + (2.0f * ((1.0f - progress) * 0.4f));
                canvas.scale(floatingScale, floatingScale, word.getWordShowRectF().centerX(), word.getWordShowRectF().centerY());
            }
            scene.drawWord(canvas, fillPaint, word, scene.style4, textParam);
            canvas.restore();
        } else if (nowFrame >= showBeginFrame + per && nowFrame < showBeginFrame + per + this.fadeOutFrames) {
            int saveAlpha = fillPaint.getAlpha();
            float factor = (nowFrame - showBeginFrame - per) / fadeOutFrames;
            float scale = 1.0f - (0.3f * factor);
            fillPaint.setAlpha((int) (255.0f * (1.0f - factor)));
            canvas.save();
            canvas.scale(scale, scale, word.getWordShowRectF().centerX(), word.getWordShowRectF().centerY());
            scene.drawWord(canvas, fillPaint, word, scene.style4, textParam);
            canvas.restore();
            // Restores alpha so the paint passed in is not left faded for later draws.
            fillPaint.setAlpha(saveAlpha);
        }
    }

    @Override
    public void drawWord(Canvas canvas, TxtSpiltHelper.OneWord word, TextPaint fillPaint, int showBeginFrame, float progress, int nowFrame, float per) {
        BirdWordState wordState = wordStates.get(word.wordIndex);
        // Trails are spawned once per word, on its first drawWord call.
        if (!wordState.started) {
            wordState.spawnTrails(showBeginFrame, per);
        }
        // Must be set before drawTrails, which draws only particles whose owner is this state.
        this.trailOwner = wordState;
        drawTrails(canvas, nowFrame);
        if (nowFrame < showBeginFrame) {
            // Fades in from delayOffset over fadeOutFrames; 7 frames after delayOffset the alpha
            // is (7/21)*255 = 85.
            if (nowFrame < this.delayOffset + this.fadeOutFrames) {
                int alpha = fillPaint.getAlpha();
                fillPaint.setAlpha((int) (((nowFrame - this.delayOffset) / this.fadeOutFrames) * 255.0f));
                this.scene.drawWordPlain(canvas, fillPaint, word, this.scene.style4);
                fillPaint.setAlpha(alpha);
            } else {
                this.scene.drawWordPlain(canvas, fillPaint, word, this.scene.style4);
            }
        } else if (nowFrame >= showBeginFrame && nowFrame < showBeginFrame + per) {
            //飞的效果
            int chunkedTime = this.frames.length;
            float angleBase = nowFrame % this.flapPeriod;
            // The frame advances once every flapPeriod/length frames. With 20 frames, nowFrame 75
            // gives 15/60*20 = 5, so frame 5 is shown.
            int angle = (int) ((angleBase / this.flapPeriod) * chunkedTime);
            Bitmap frame = this.frames[angle % this.frames.length];
            RectF desFrame = new RectF(this.bounds);
            if (wordState.previous == null) {
                // The frame's right edge moves from 0.6 word widths left of the word (progress 0)
                // to 0.4 widths inside it (progress 1), centred on the word vertically.
                desFrame.offset((wordState.word.getWordShowRectF().left - (wordState.word.getWordShowRectF().width() * ((1.0f - progress) - 0.4f))) - this.bounds.right, wordState.word.getWordShowRectF().centerY() - (this.bounds.height() / 2.0f));
            } else {
                // The frame's right edge runs from 0.4 to 1.4 widths past the previous word's left
                // edge, centred on the previous word vertically, so it travels from that word
                // toward this one.
                desFrame.offset((wordState.previous.word.getWordShowRectF().left + (wordState.previous.word.getWordShowRectF().width() * (progress + 0.4f))) - this.bounds.right, wordState.previous.word.getWordShowRectF().centerY() - (this.bounds.height() / 2.0f));
            }
            if (frame != null) {
                canvas.drawBitmap(frame, null, desFrame, this.framePaint);
            }
        }
    }

    private void drawTrails(Canvas canvas, int nowFrame) {
        // 1.5 times fadeOutFrames, 31.5 frames, over which a trail fades before its end time.
        float halfFade = this.fadeOutFrames * 1.5f;
        float radiusFactor = this.trailRadius * 0.4f;
        for (TrailParticle trail : this.trails) {
            if (trail.owner == this.trailOwner && nowFrame >= trail.startTime && nowFrame < trail.endTime) {
                float age = nowFrame - trail.startTime;
                // Velocities are per 60 frames; after 30 frames a particle has moved half its
                // velocity.
                float cx = trail.x + ((trail.velocityX * age) / 60.0f);
                float cy = trail.y + ((trail.velocityY * age) / 60.0f);
                RadialGradient shader = new RadialGradient(cx, cy, radiusFactor, trail.colors, this.trailStops, Shader.TileMode.CLAMP);
                this.trailPaint.setShader(shader);
                // Alpha falls from 150 to 0 over the last 31.5 frames, so 15.75 frames before
                // endTime it is 75.
                if (nowFrame >= (trail.endTime - halfFade)) {
                    this.trailPaint.setAlpha((int) (150.0f - ((((nowFrame - trail.endTime) + halfFade) * 150.0f) / halfFade)));
                } else {
                    this.trailPaint.setAlpha(150);
                }
                canvas.drawCircle(cx, cy, radiusFactor, this.trailPaint);
                this.trailPaint.clearShadowLayer();
            }
        }
    }

    @Override
    public boolean loadStyles() {
        return true;
    }

    class BirdWordState {
        BirdWordState previous;
        TxtSpiltHelper.OneWord word;
        int lineIndex;
        String color;
        boolean started = false;

        public void spawnTrails(int showBeginFrame, float per) {
            this.started = true;
            // Six to nine particles per word.
            int trailCount = random.nextInt(4) + 6;
            for (int i = 0; i < trailCount; i++) {
                TrailParticle trail = new TrailParticle();
                // The start point is uniform inside the word's rect.
                trail.x = this.word.getWordShowRectF().left + (random.nextFloat() * this.word.getWordShowRectF().width());
                trail.y = this.word.getWordShowRectF().top + (random.nextFloat() * this.word.getWordShowRectF().height());
                // Horizontal speed is within ±14 real units and vertical within ±20 real units per
                // 60 frames.
                trail.velocityX = scene.getRealWidth(14.0f) * ((random.nextFloat() * 2f) - 1.0f);
                trail.velocityY = scene.getRealWidth(20.0f) * ((random.nextFloat() * 2f) - 1.0f);
                // Particles appear fadeOutFrames before the word's show window opens.
                trail.startTime = showBeginFrame - fadeOutFrames;
                // Particle i ends (0.1*i + 0.5)*60 frames after the show window closes: 30, 36, 42
                // and so on.
                trail.endTime = showBeginFrame + per + (i * 0.1f + 0.5f) * 60.0f;
                // Gradient colours run from white to the word colour, passed to changeAlpha with
                // 100, 70 and 40, then 0 at the rim.
                int[] colors = new int[]{
                        TxtSpiltHelper.changeAlpha(Color.WHITE, 100.0f),
                        TxtSpiltHelper.changeAlpha(Color.parseColor(this.color), 70.0f),
                        TxtSpiltHelper.changeAlpha(Color.parseColor(this.color), 40.0f),
                        0
                };
                trail.colors = colors;
                trail.owner = this;
                trails.add(trail);
            }
        }
    }

    /**
     * Position and velocity are in canvas units; start and end times are in frames.
     */
    class TrailParticle {
        float x, y;
        float velocityX, velocityY;
        float startTime, endTime;
        int[] colors;
        BirdWordState owner;
    }
}
