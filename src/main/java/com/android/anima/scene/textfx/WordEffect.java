/*
 * Base for word animations: a static factory picks a subclass from the style's txtAniStyle code,
 * and the default methods draw each word unchanged through the host. Subclasses override prepare,
 * drawAnimated or onDrawWord. The base also offers an alpha fade-in, which applyFadeIn and
 * restoreAlpha apply as a pair through the shared savedAlpha field. A Camera-based helper builds
 * 3D rotation matrices around a chosen pivot, and a static helper builds a mirrored wing outline.
 */
package com.android.anima.scene.textfx;

import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Path;
import android.text.TextPaint;

import com.android.anima.model.ShotTxtAppStyle;
import com.android.anima.model.TxtSpiltHelper;

/**
 * 文字动画 基类。
 */
public class WordEffect {
    protected VerticalTxtDraw host;
    protected TxtSpiltHelper.TxtInfo txtInfo;
    /**
     * Taken from host.style6, so every effect created for one host reads the same style.
     */
    protected ShotTxtAppStyle style;

    /**
     * Frame at which the fade-in starts.
     */
    protected float startDelay;
    /**
     * Fade-in length in frames; the constructor sets it to 21.
     */
    protected float duration;
    /**
     * Alpha captured by applyFadeIn and written back by restoreAlpha.
     */
    int savedAlpha;

    /**
     * Maps style2.txtAniStyle to an effect class. Codes that are not listed, such as 159 or 162,
     * fall through to a plain WordEffect. style2 only selects the class; each effect reads its
     * style from the host.
     */
    public static WordEffect createEffect(VerticalTxtDraw draw, ShotTxtAppStyle style2, TxtSpiltHelper.TxtInfo txtInfo) {
        WordEffect effect = null;
        switch (style2.txtAniStyle) {
            case 120:
                effect = new PixelDissolveEffect(draw, txtInfo);
                break;
            case 121:
                effect = new SlideInTextEffect(draw, txtInfo);
                break;
            case 122:
                effect = new WordWobbleEffect(draw, txtInfo);
                break;
            case 123:
                effect = new PopTxt(draw, txtInfo);
                break;
            case 124:
                effect = new FadeOutEffect(draw, txtInfo);
                break;
            case 125:
                effect = new RotateXEffect(draw, txtInfo);
                break;
            case 126:
                effect = new FlashScaleScene(draw, txtInfo);
                break;
            case 127:
                effect = new ScaleFadeTextDecorate(draw, txtInfo);
                break;
            case 128:
                effect = new WordScaleEffect(draw, txtInfo);
                break;
            case 129:
                effect = new HeartSparkleEffect(draw, txtInfo);
                break;
            case 130:
                effect = new RippleSparkEffect(draw, txtInfo);
                break;
            case 131:
                effect = new GlowTextEffect(draw, txtInfo);
                break;
            case 132:
                effect = new SparkleTxtEffect(draw, txtInfo);
                break;
            case 133:
                effect = new SparkleTextEffect(draw, txtInfo);
                break;
            case 134:
                effect = new RiseTextEffect(draw, txtInfo);
                break;
            case 135:
                effect = new StarWordEffect(draw, txtInfo);
                break;
            case 136:
                effect = new KadianNoteEffect(draw, txtInfo);
                break;
            case 137:
                effect = new SparkleTxt(draw, txtInfo);
                break;
            case 138:
                effect = new SparkleWordScene(draw, txtInfo);
                break;
            case 139:
                effect = new WaveTextEffect(draw, txtInfo);
                break;
            case 140:
                effect = new WordParticleEffect(draw, txtInfo);
                break;
            case 141:
                effect = new SpinTextEffect(draw, txtInfo);
                break;
            case 142:
                effect = new RotateInScene(draw, txtInfo);
                break;
            case 143:
                effect = new SlideScaleScene(draw, txtInfo);
                break;
            case 144:
                effect = new RotateWordEffect(draw, txtInfo);
                break;
            case 145:
                effect = new WingEffect(draw, txtInfo);
                break;
            case 146:
                effect = new WingFlyEffect(draw, txtInfo);
                break;
            case 147:
                effect = new WingFlutterEffect(draw, txtInfo);
                break;
            case 148:
                effect = new HandWriteScene(draw, txtInfo);
                break;
            case 149:
                effect = new CarSubtitleScene(draw, txtInfo);
                break;
            case 150:
                effect = new CarSubtitleEffect(draw, txtInfo);
                break;
            case 151:
                effect = new CarTrailEffect(draw, txtInfo);
                break;
            case 152:
                effect = new BubbleTextEffect(draw, txtInfo);
                break;
            case 153:
                effect = new BubbleTextEffect2(draw, txtInfo);
                break;
            case 154:
                effect = new BubbleTxtEffect(draw, txtInfo);
                break;
            case 155:
                effect = new HeartTxtScene(draw, txtInfo);
                break;
            case 156:
                effect = new HeartWordEffect(draw, txtInfo);
                break;
            case 157:
                effect = new BirdSubtitleEffect(draw, txtInfo);
                break;
            case 158:
                effect = new HeartBurstTxt(draw, txtInfo);
                break;
            case 160:
                effect = new BirdWordScene(draw, txtInfo);
                break;
            case 161:
                effect = new WingTextEffect(draw, txtInfo);
                break;
            case 163:
                effect = new BubbleWordAnimation(draw, txtInfo);
                break;
            case 164:
                effect = new KadianWingTextEffect(draw, txtInfo);
                break;
            case 165:
                effect = new GlowSubtitleScene(draw, txtInfo);
                break;
            case 166:
                effect = new LanternScene(draw, txtInfo);
                break;
            case 167:
                effect = new RabbitEffect(draw, txtInfo);
                break;
            case 168:
                effect = new MoonTreeEffect(draw, txtInfo);
                break;
            case 169:
                effect = new CloudSparkleEffect(draw, txtInfo);
                break;
            case 2:
                effect = new KtvMaskEffect(draw, txtInfo);
                break;
            case 3:
                effect = new NoteWordScene(draw, txtInfo);
                break;
            case 4:
                effect = new ParticleRotateEffect(draw, txtInfo);
                break;
            case 201:
                effect = new SectionSlideEffect(draw, txtInfo);
                break;
            case 202:
                effect = new ClipWordScene(draw, txtInfo);
                break;
            case 301:
                effect = new WordBounceEffect(draw, txtInfo);
                break;
            // Unmatched codes get the base class, so the factory never returns null.
            default:
                effect = new WordEffect(draw, txtInfo);
                break;
        }
        return effect;
    }

    public WordEffect(VerticalTxtDraw host, TxtSpiltHelper.TxtInfo txtInfo) {
        super();
        this.txtInfo = txtInfo;
        this.host = host;
        this.style = host.style6;
        // The start is the style's delay minus its advance-show frames: a delay of 30 with an
        // advance of 10 starts the fade at frame 20.
        startDelay = style.getTimeDelayFrame() - style.timeAdvanceShow;
        this.duration = 20 + 1;
    }

    /**
     * Ignores time and draws the word as it is.
     */
    public void drawWord(Canvas canvas, TxtSpiltHelper.OneWord word, TextPaint paint, int time) {
        host.drawWord(canvas, paint, word);
    }

    /**
     * Reports false in the base class.
     */
    public boolean usesCustomDraw() {
        return false;
    }

    /**
     * Hook run before drawing; empty in the base class.
     */
    public void prepare(Canvas canvas) {
    }

    /**
     * Empty hook for subclasses.
     */
    public void onDrawWord(Canvas canvas, TxtSpiltHelper.OneWord word, TextPaint wordPaint,
                           int frameCount, float progressRatio, int timeFrame, float startTimeFrame) {
    }

    /**
     * Default animation draws the word unchanged and ignores the timing arguments.
     */
    public void drawAnimated(Canvas canvas, TxtSpiltHelper.OneWord word, TextPaint paint,
                             int frameCount, float progressRatio, int timeFrame, float startTimeFrame) {
        host.drawWord(canvas, paint, word);
    }

    /**
     * Gates both applyFadeIn and restoreAlpha; always true in the base class.
     */
    public boolean isActive() {
        return true;
    }

    /**
     * 在开始阶段按时间把画笔透明度从 0 渐变到原值。
     */
    public void applyFadeIn(Canvas canvas, TextPaint paint, int timeFrame) {
        // Acts only before the window ends. With startDelay 20 and duration 21, timeFrame 30 gives
        // (10 * 255) / 21 = 121, and any time before 20 is clamped to 0.
        if ((timeFrame < (startDelay + duration)) && isActive()) {
            int alpha = paint.getAlpha();
            savedAlpha = alpha;
            int curAlpha = (int) ((timeFrame - startDelay) * 255 / duration);
            if (curAlpha < 0) {
                curAlpha = 0;
            }
            // Caps the result at the paint's own alpha, so a paint that started translucent is
            // never brightened.
            if (curAlpha > alpha) {
                curAlpha = alpha;
            }
            paint.setAlpha(curAlpha);
        }
    }

    /**
     * Must follow applyFadeIn with the same timeFrame; the matching condition restores the alpha
     * exactly when the fade changed it, and outside the window the paint is left alone.
     */
    public void restoreAlpha(Canvas canvas, TextPaint paint, int timeFrame) {
        if ((timeFrame < startDelay + duration) && isActive()) {
            paint.setAlpha(savedAlpha);
        }
    }

    /**
     * Created lazily and reused by every matrix build on this effect.
     */
    Camera camera;

    /**
     * 创建 3D 变换矩阵（默认 depth=0）。
     */
    public Matrix buildMatrix(float degreeX, float degreeY, float degreeZ,
                              float translateX, float translateY) {
        // Same as the depth variant, with no Z translation.
        return buildMatrixWithDepth(degreeX, degreeY, degreeZ, translateX, translateY, 0);
    }

    /**
     * 创建 3D 变换矩阵，支持 Z 轴平移。
     */
    public Matrix buildMatrixWithDepth(float degreeX, float degreeY, float degreeZ,
                                       float translateX, float translateY, float translateZ) {
        Matrix matrix = new Matrix();
        if (camera == null) {
            camera = new Camera();
        }
        // Saving and restoring around the transforms keeps rotations from piling up across calls
        // on the shared camera.
        camera.save();
        // Zero arguments skip their step, and the Z shift is applied before the rotations.
        if (translateZ != 0) {
            camera.translate(0, 0, translateZ);
        }
        if (degreeX != 0) {
            camera.rotateX(degreeX);
        }
        if (degreeY != 0) {
            camera.rotateY(degreeY);
        }
        if (degreeZ != 0) {
            camera.rotateZ(degreeZ);
        }
        camera.getMatrix(matrix);
        // The pre and post translations move the rotation pivot from the origin to (translateX,
        // translateY).
        matrix.preTranslate(-translateX, -translateY);
        matrix.postTranslate(translateX, translateY);
        camera.restore();
        return matrix;
    }

    /**
     * Builds two open curves that share a start at (w/2, 0.28h) and an end at (w/2, 7h/12),
     * mirrored about the vertical centre line: the left curve's control x values w/7 and w/13 pair
     * with 6w/7 and 12w/13. For 130 by 120, both curves run from (65, 33.6) to (65, 70).
     */
    public static Path createWingPath(float width, float height) {
        Path base = new Path();
        base.moveTo(width / 2, height * 0.28f);
        base.cubicTo(width / 7, height / 9, width / 13, (height * 2) / 5, width / 2, (height * 7) / 12);
        // Moving back to the start begins a separate subpath, so the two curves are not joined.
        base.moveTo(width / 2, height * 0.28f);
        base.cubicTo((width * 6) / 7, height / 9, (width * 12) / 13, (height * 2) / 5, width / 2, (height * 7) / 12);
        return base;
    }
}
