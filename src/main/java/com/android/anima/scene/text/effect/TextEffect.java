/*
 * Base class for per-text animation effects, with a factory that picks the subclass from the
 * style's txtAniStyle code. draw runs prepare exactly once, on the first frame, so subclasses that
 * override draw call super.draw first. drawWord is a template: shouldDrawWord decides, the plain
 * word is drawn, then drawWordOverlay adds the effect; the other hooks do nothing here.
 * buildMatrix and createHeartPath are shared drawing helpers for subclasses.
 */
package com.android.anima.scene.text.effect;

import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Path;
import android.text.TextPaint;

import com.android.anima.model.ShotTxtAppStyle;
import com.android.anima.model.TxtSpiltHelper;
import com.android.anima.scene.text.TxtSceneDrawer;

public abstract class TextEffect {

    protected TxtSpiltHelper.TxtInfo txtInfo;
    protected ShotTxtAppStyle style;
    /**
     * Scene frame at which the text's own timeline is zero, since subclasses pass frame −
     * timeDelayFrame + timeAdvanceShow: a delay of 30 and an advance of 10 give 20.
     */
    protected float delayOffset;
    protected TxtSceneDrawer scene;
    Camera camera;
    /**
     * Guards the one-time prepare call in draw.
     */
    private boolean prepared = false;

    public TextEffect(TxtSceneDrawer scene, TxtSpiltHelper.TxtInfo txtInfo) {
        this.txtInfo = txtInfo;
        this.scene = scene;
        // The effect always uses the scene's style4, whatever style is passed to create.
        this.style = scene.style4;
        delayOffset = style.getTimeDelayFrame() -  style.timeAdvanceShow;
    }

    public boolean loadStyles() {
        return false;
    }

    /**
     * Returns a new effect for the style's txtAniStyle code, or null when the code has no case;
     * the style argument only picks the class.
     */
    public static TextEffect create(TxtSceneDrawer scene, ShotTxtAppStyle style, TxtSpiltHelper.TxtInfo txtInfo) {
        TextEffect effect = null;
        switch (style.txtAniStyle) {
            case 120:
                effect = new PixelEffect(scene, txtInfo);
                break;
            case 121:
                effect = new FadeInEffect(scene, txtInfo);
                break;
            case 122:
                effect = new BounceTxtEffect(scene, txtInfo);
                break;
            case 123:
                effect = new ScalePopEffect(scene, txtInfo);
                break;
            case 124:
                effect = new FadeOutAccelEffect(scene, txtInfo);
                break;
            case 125:
                effect = new FlipRotate3DEffect(scene, txtInfo);
                break;
            case 126:
                effect = new ScaleFadeTxtAnim(scene, txtInfo);
                break;
            case 127:
                effect = new ScaleFadeTxtEffect(scene, txtInfo);
                break;
            case 128:
                effect = new PopScaleTxtEffect(scene, txtInfo);
                break;
            case 129:
                effect = new HeartSparkleEffect(scene, txtInfo);
                break;
            case 130:
                effect = new RippleTextEffect(scene, txtInfo);
                break;
            case 131:
                effect = new SparkleTxtEffect(scene, txtInfo);
                break;
            case 132:
                effect = new SparkleWordEffect(scene, txtInfo);
                break;
            case 133:
                effect = new SparkleSubtitle(scene, txtInfo);
                break;
            case 134:
                effect = new WordDropEffect(scene, txtInfo);
                break;
            case 135:
                effect = new StarBurstEffect(scene, txtInfo);
                break;
            case 136:
                effect = new NoteFlyEffect(scene, txtInfo);
                break;
            case 137:
                effect = new SparkleWordEffect2(scene, txtInfo);
                break;
            case 138:
                effect = new SparkleEffect(scene, txtInfo);
                break;
            case 139:
                effect = new RippleTextEffect2(scene, txtInfo);
                break;
            case 140:
                effect = new GlowWordScene(scene, txtInfo);
                break;
            case 141:
                effect = new FlipEffect(scene, txtInfo);
                break;
            case 142:
                effect = new RotateFadeEffect(scene, txtInfo);
                break;
            case 143:
                effect = new ScaleFadeEffect(scene, txtInfo);
                break;
            case 144:
                effect = new WordSwingEffect(scene, txtInfo);
                break;
            case 145:
                effect = new WingFlutterEffect(scene, txtInfo);
                break;
            case 146:
                effect = new FlutterWingUpEffect(scene, txtInfo);
                break;
            case 147:
                effect = new FlutterWingCycleEffect(scene, txtInfo);
                break;
            case 148:
                effect = new HandWriteParticleAnim(scene, txtInfo);
                break;
            case 149:
                effect = new CarWingTxtEffect(scene, txtInfo);
                break;
            case 150:
                effect = new ClipWingTxtEffect(scene, txtInfo);
                break;
            case 151:
                effect = new WingFlapEffect(scene, txtInfo);
                break;
            case 152:
                effect = new BubbleEffect(scene, txtInfo);
                break;
            case 153:
                effect = new BubbleTwoEffect(scene, txtInfo);
                break;
            case 154:
                effect = new BubbleTextEffect(scene, txtInfo);
                break;
            case 155:
                effect = new HeartTxtEffect(scene, txtInfo);
                break;
            case 156:
                effect = new HeartWordEffect(scene, txtInfo);
                break;
            case 157:
                effect = new BirdSubtitle(scene, txtInfo);
                break;
            case 158:
                effect = new HeartBurstEffect(scene, txtInfo);
                break;
            case 159:
                effect = new WheelTextEffect(scene, txtInfo);
                break;
            case 160:
                effect = new BirdTextEffect(scene, txtInfo);
                break;
            case 161:
                effect = new BirdEffect(scene, txtInfo);
                break;
            case 162:
                effect = new TypingLineEffect(scene, txtInfo);
                break;
            case 163:
                effect = new TextBubbleEffect(scene, txtInfo);
                break;
            case 164:
                effect = new WingEffect(scene, txtInfo);
                break;
            case 165:
                effect = new BubbleTextEffect2(scene, txtInfo);
                break;
            case 166:
                effect = new LanternTextEffect(scene, txtInfo);
                break;
            case 167:
                effect = new RabbitSparkEffect(scene, txtInfo);
                break;
            case 168:
                effect = new MoonTreeEffect(scene, txtInfo);
                break;
            case 169:
                effect = new CloudSparkleEffect(scene, txtInfo);
                break;
            case 301:
                effect = new ShakeEffect(scene, txtInfo);
                break;
            // Code 3 is the musical note hopping effect.
            case 3:
                effect = new MusicNoteEffect(scene, txtInfo);
                break;// 音符
        }
        // Null reaches callers for unknown codes, so they must check it before drawing.
        return effect;
    }

    public void prepare(Canvas canvas) {

    }

    public void draw(Canvas canvas, TextPaint paint, int frame) {
        // The first draw call supplies the canvas that prepare needs for sizing.
        if (!prepared) {
            prepared = true;
            prepare(canvas);
        }
    }

    public void drawPlainWord(Canvas canvas, TxtSpiltHelper.OneWord word, TextPaint paint, int frame) {
        scene.drawWordPlain(canvas, paint, word, scene.style4);
    }

    public boolean shouldDrawWord(Canvas canvas, TxtSpiltHelper.OneWord word, TextPaint paint, int start, float fraction, int frame, float maxFrame) {
        return true;
    }

    /**
     * Subclasses can veto a word through shouldDrawWord or add to it through drawWordOverlay
     * without repeating the plain drawing.
     */
    public void drawWord(Canvas canvas, TxtSpiltHelper.OneWord word, TextPaint paint, int start, float fraction, int frame, float maxFrame) {
        if (shouldDrawWord(canvas, word, paint, start, fraction, frame, maxFrame)) {
            //绘制普通文字
            scene.drawWordPlain(canvas, paint, word, scene.style4);
            //动画的效果
            drawWordOverlay(canvas, word, paint, start, fraction, frame, maxFrame);
        }
    }

    public void drawWordOverlay(Canvas canvas, TxtSpiltHelper.OneWord word, TextPaint paint, int start, float fraction, int frame, float maxFrame) {

    }

    public void onWordDrawn(Canvas canvas, TxtSpiltHelper.OneWord word, TextPaint paint, int start, float fraction, int frame, float maxFrame) {

    }

    /**
     * Called after the words; subclasses draw their particles, notes or other overlays here.
     */
    public void drawTail(Canvas canvas, TextPaint paint, int frame) {

    }

    public Matrix buildMatrix(float rotateX, float rotateY, float rotateZ, float pivotX, float pivotY) {
        return buildMatrix(rotateX, rotateY, rotateZ, pivotX, pivotY, 0);
    }

    /**
     * Builds a 3D rotation matrix around (pivotX, pivotY), applying the camera distance, then X, Y
     * and Z rotations in that order; zero values skip their step.
     */
    public Matrix buildMatrix(float rotateX, float rotateY, float rotateZ, float pivotX, float pivotY, float cameraDist) {
        Matrix matrix = new Matrix();
        if (camera == null) {
            camera = new Camera();
        }
        // Saving and restoring the reused Camera keeps rotations from piling up across calls.
        camera.save();
        if (cameraDist != 0) {
            camera.translate(0, 0, cameraDist);
        }
        if (rotateX != 0) {
            camera.rotateX(rotateX);
        }

        if (rotateY != 0) {
            camera.rotateY(rotateY);
        }

        if (rotateZ != 0) {
            camera.rotateZ(rotateZ);
        }
        camera.getMatrix(matrix);
        // Moves the pivot to the origin before the camera transform and back after it, so the
        // rotation turns around the pivot rather than the top-left corner.
        matrix.preTranslate(-pivotX, -pivotY);
        matrix.postTranslate(pivotX, pivotY);
        camera.restore();
        return matrix;
    }

    /**
     * Builds two mirrored cubic curves from (w/2, 0.28h) down to (w/2, 7h/12); with 100 by 120
     * they run from (50, 33.6) to (50, 70).
     */
    public static Path createHeartPath(float width, float height) {
        Path path = new Path();
        path.moveTo(width / 2, height * 0.28f);
        path.cubicTo(width / 7, height / 9, width / 13, height * 2 / 5, width / 2, height * 7 / 12);
        // Starting a new contour at the same point makes the right half its own open curve rather
        // than a continuation of the left.
        path.moveTo(width / 2, height * 0.28f);
        path.cubicTo(6 * width / 7, height / 9, 12 * width / 13, height * 2 / 5, width / 2, height * 7 / 12);
        return path;
    }
}
