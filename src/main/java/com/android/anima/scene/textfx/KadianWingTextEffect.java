/*
 * Draws each word with a wing and a trail of glowing circles that fly in and land on it, then
 * draws the word again with a per-word image shader while a plain copy fades and flies off as the
 * word's percent goes from 0 to 1. The constructor loads the nine shader asset paths, seven
 * two-tone glow colors and nine 32-frame wing sequences. prepare must run before drawing because
 * it sizes the particles and creates the shared fixParam. drawAnimated builds a WingParticleState
 * for a word the first time it is drawn and reuses it on every later frame. Each pass switches
 * host.style6's shader type and fixParam's shader fields right before it draws.
 */
package com.android.anima.scene.textfx;

import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.text.TextPaint;
import android.util.SparseArray;
import android.view.animation.CycleInterpolator;

import com.android.anima.R;
import com.android.anima.api.SceneManager;
import com.android.anima.model.FixDrawTxtParam;
import com.android.anima.model.TxtSpiltHelper;
import com.android.anima.utils.AssetUtils2;
import com.syrira.common.utils.util.ImageUtils;

import java.lang.reflect.Field;
import java.util.Random;

/**
 * All randomness is drawn once per word in WingParticleState.initState, so a word's trail and
 * fly-off look the same on every frame.
 */
public class KadianWingTextEffect extends WordEffect {

    /**
     * Number of trail elements per word. Index 0 is the wing sprite plus a riding copy of the
     * word, and indices 1 to 13 are glow circles.
     */
    private int particleCount = 14;
    /**
     * Radius of the smallest glow circle (particle 13); each lower index adds radiusStep, so
     * particle 1 gets baseRadius + 12 * radiusStep. Set in prepare.
     */
    private float baseRadius;
    private float radiusStep;
    /**
     * Distance from a circle's center to the gradient's inner color stop; it is divided by each
     * circle's radius to get the stop fraction.
     */
    private float gradientSpread;
    /**
     * Particles start this far left of their word's center and sweep back to the center.
     */
    private float xOffsetRange;
    /**
     * Vertical center of the whole text block, where every particle starts before moving to its
     * word's center.
     */
    private float txtCenterY;


    //左侧光晕
    private Paint leftGlowPaint;
    //右侧光晕
    private Paint rightGlowPaint;

    /**
     * Shared draw parameters, mutated before every host draw call to switch between plain and
     * kadian-shader rendering; null until prepare runs.
     */
    private FixDrawTxtParam fixParam;
    private String fixTxtColor = "#FFFFFF";
    /**
     * Scale for each word's random wobble, set in prepare; the wobble falls in [-wingOffsetRange,
     * 0.6 * wingOffsetRange).
     */
    private float wingOffsetRange;
    private Random random;
    /**
     * CycleInterpolator(1) returns sin(2π·t), which drawAnimated uses to bend the particle path
     * into arcs.
     */
    private CycleInterpolator cycleInterpolator;
    private String[] shaderPaths;
    /**
     * Seven {inner, outer} color pairs for the glow gradients, picked by wordIndex % 7.
     */
    private int[][] wingColors;
    /**
     * Nine wing styles of 32 frames each, picked by wordIndex % 9; a frame can be null if its
     * drawable failed to load.
     */
    Bitmap[][] wingBitmaps;
    float lastSegmentLength;

    /**
     * 按字序号缓存的粒子状态
     */
    private SparseArray<WingParticleState> wordStates = new SparseArray<>();

    /**
     * Builds every lookup table up front so drawAnimated only indexes them; wing frames are reused
     * from style.bmpCacheHm when already cached there.
     */
    public KadianWingTextEffect(VerticalTxtDraw host, TxtSpiltHelper.TxtInfo txtInfo) {
        super(host, txtInfo);
        // Frame at which the text first appears; both the fade-in and the earliest trail start are
        // measured from it.
        showStartFrame = host.style6.getTimeDelayFrame() - host.style6.timeAdvanceShow;
        this.leftGlowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        leftGlowPaint.setStyle(Paint.Style.FILL);

        this.rightGlowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        rightGlowPaint.setStyle(Paint.Style.FILL);

        this.random = new Random();
        this.cycleInterpolator = new CycleInterpolator(1);
        this.shaderPaths = new String[]{
                AssetUtils2.getAssetFilePath(SceneManager.GlobalAppContext, "kadian_44_shader_1.png"),
                AssetUtils2.getAssetFilePath(SceneManager.GlobalAppContext, "kadian_44_shader_2.png"),
                AssetUtils2.getAssetFilePath(SceneManager.GlobalAppContext, "kadian_44_shader_3.png"),
                AssetUtils2.getAssetFilePath(SceneManager.GlobalAppContext, "kadian_44_shader_4.png"),
                AssetUtils2.getAssetFilePath(SceneManager.GlobalAppContext, "kadian_44_shader_5.png"),
                AssetUtils2.getAssetFilePath(SceneManager.GlobalAppContext, "kadian_44_shader_6.png"),
                AssetUtils2.getAssetFilePath(SceneManager.GlobalAppContext, "kadian_44_shader_7.png"),
                AssetUtils2.getAssetFilePath(SceneManager.GlobalAppContext, "kadian_44_shader_8.png"),
                AssetUtils2.getAssetFilePath(SceneManager.GlobalAppContext, "kadian_44_shader_9.png")
        };
        int red = Color.parseColor("#FF1511");
        int purple = Color.parseColor("#9D00F4");
        int orange = Color.parseColor("#F8A823");
        int blue = Color.parseColor("#2348F8");
        int green = Color.parseColor("#00F455");
        int pink = Color.parseColor("#FC25BB");
        int yellow = Color.parseColor("#FEE910");
        this.wingColors = new int[][]{
                {TxtSpiltHelper.changeAlpha(red, 150f), TxtSpiltHelper.changeAlpha(red, 30f)},  //红色有点深
                {TxtSpiltHelper.changeAlpha(purple, 200f), TxtSpiltHelper.changeAlpha(purple, 60f)},  //紫色
                {TxtSpiltHelper.changeAlpha(orange, 200f), TxtSpiltHelper.changeAlpha(orange, 60f)},  //橙色
                {TxtSpiltHelper.changeAlpha(blue, 200f), TxtSpiltHelper.changeAlpha(blue, 100f)},  //蓝色
                {TxtSpiltHelper.changeAlpha(green, 160f), TxtSpiltHelper.changeAlpha(green, 50f)},  //绿色有点深
                {TxtSpiltHelper.changeAlpha(pink, 200f), TxtSpiltHelper.changeAlpha(pink, 50f)},  //粉色
                {TxtSpiltHelper.changeAlpha(yellow, 200f), TxtSpiltHelper.changeAlpha(yellow, 50f)}   //黄色
        };
        // Row i holds style i + 1, so wordIndex % 9 cycles words through styles 1 to 9.
        Bitmap[][] bitmapArr = new Bitmap[9][];
        bitmapArr[0] = loadWingBitmaps(1);
        bitmapArr[1] = loadWingBitmaps(2);
        bitmapArr[2] = loadWingBitmaps(3);
        bitmapArr[3] = loadWingBitmaps(4);
        bitmapArr[4] = loadWingBitmaps(5);
        bitmapArr[5] = loadWingBitmaps(6);
        bitmapArr[6] = loadWingBitmaps(7);
        bitmapArr[7] = loadWingBitmaps(8);
        bitmapArr[8] = loadWingBitmaps(9);
        this.wingBitmaps = bitmapArr;
        this.lastSegmentLength = 45.0F;
    }

    /**
     * Normal flight length of each particle in frames. initState shortens it when the trail would
     * begin before showStartFrame.
     */
    private float trailDuration = 120;
    /**
     * Frames over which the text alpha ramps up from 30 after showStartFrame.
     */
    private float fadeDuration = 18;

    /**
     * 从资源中加载翅膀序列帧，并放入缓存
     *
     * @param txtIndex 翅膀样式序号
     * @return 32 帧图片
     */
    private Bitmap[] loadWingBitmaps(final int txtIndex) {
        String name = "kadian_44_wing_" + txtIndex;
        final Bitmap[] bitmaps = new Bitmap[32];

        // Frame 1's key being present is taken to mean all 32 frames are cached. Keys are the name
        // plus the bare frame number, so frame 7 of style 3 is kadian_44_wing_37.
        if (this.style.bmpCacheHm.containsKey(name + "1")) {
            for (int i = 0; i < 32; i++) {
                bitmaps[i] = this.style.bmpCacheHm.get(name + i);
            }
        } else {
            try {
                int[] temp = new int[32];
                for (int i = 0; i < 32; i++) {
                    // Drawable names use a three-digit zero-padded suffix: frame 5 of style 2 is
                    // kadian_44_wing_2_005, and frame 12 is kadian_44_wing_2_012.
                    String number = i < 10 ? "_00" + i : "_0" + i;
                    // Resolves the resource id by name through reflection on R.drawable; getInt
                    // ignores its argument because the field is static.
                    Field field = R.drawable.class.getField(name + number);
                    temp[i] = field.getInt(field.getName());
                    bitmaps[i] = ImageUtils.getBitmap(temp[i]);
                    this.style.bmpCacheHm.put(name + i, bitmaps[i]);
                }
            } catch (Exception e) {
                // A failure stops the loop: frames loaded so far stay in the array and the cache,
                // and later ones stay null.
                e.printStackTrace();
            }
        }
        return bitmaps;
    }

    @Override
    public void drawAnimated(Canvas canvas, TxtSpiltHelper.OneWord oneWord,
                             TextPaint paint, int wordIndex, float percent, int currentSegment, float segmentOffset) {
        // Keyed by the word's own index and built only once. The int wordIndex parameter is passed
        // to initState as the frame at which the wing lands on the word.
        WingParticleState state = this.wordStates.get(oneWord.wordIndex);
        if (state == null) {
            //粒子
            state = new WingParticleState();
            state.initState(oneWord, wordIndex, segmentOffset);
            this.wordStates.put(oneWord.wordIndex, state);
        }
        // Read before any branch forces the type to "1", so the plain passes can put the row's
        // shader back.
        String rowShaderType = host.style6.getShaderType();
        if (currentSegment < showStartFrame + fadeDuration) {  //使用透明度渐变的方式出现文字
            float offset = currentSegment - showStartFrame;
            // Linear ramp from alpha 30: nine frames after showStartFrame gives 30 + 9 * 225 / 18
            // = 142.
            int alphaValue = (int) (30 + offset * (255 - 30) / fadeDuration);
            paint.setAlpha(alphaValue);
        }

        // At percent 0 or below the word is drawn plainly. Between 0 and 1 a fading, transformed
        // copy flies off while the shaded word shows in place. From 1 on, only the shaded word is
        // drawn.
        if (percent <= 0) {
            canvas.save();
            host.drawWord(canvas, paint, oneWord);
            canvas.restore();
        } else if (percent < 1) {
            // The departing copy fades as percent grows: percent 0.25 gives alpha 191.
            paint.setAlpha((int) (255 * (1 - percent)));
            // Angle, scale and tilt grow from zero with percent, so the copy starts untransformed
            // over the word.
            Matrix matrix = buildMatrix(
                    state.angle * percent,
                    state.scale * percent,
                    state.tilt * percent,
                    state.driftX,
                    state.baseY
            );
            matrix.postTranslate(state.jitter * percent, state.wobble * percent);
            // Appending the canvas's current matrix keeps the outer transform, since setMatrix
            // replaces it.
            matrix.postConcat(canvas.getMatrix());
            canvas.save();
            canvas.setMatrix(matrix);
            host.style6.setShaderType(rowShaderType);
            fixParam.setKadianShader(false);
            fixParam.setFixShaderPath(null);
            host.drawWordWithParam(canvas, paint, oneWord, fixParam);
            canvas.restore();
            canvas.save();
            // Second pass at full alpha with the word's kadian shader and no extra transform, so
            // the shaded word stays in place under the departing copy.
            host.style6.setShaderType("1");
            fixParam.setKadianShader(true);
            fixParam.setFixShaderPath(state.shaderPath);
            paint.setAlpha(255);
            host.drawWordWithParam(canvas, paint, oneWord, fixParam);  //主要是为了渲染，让文字位置保持不变。
            canvas.restore();
        } else {
            host.style6.setShaderType("1");
            fixParam.setKadianShader(true);
            fixParam.setFixShaderPath(state.shaderPath);
            host.drawWordWithParam(canvas, paint, oneWord, fixParam);
        }

        float currentFrame = currentSegment;
        // Particles are drawn only inside the word's overall trail window. Looping from index 13
        // down to 0 puts the wing and its word copy on top.
        if (currentFrame >= state.startFrame && currentFrame < state.endFrame) {
            //粒子效果
            for (int k = particleCount - 1; k >= 0; --k) {
                if (currentFrame >= state.startTimes[k]
                        && currentFrame < state.endTimes[k]) {
                    // Smaller indices get larger circles: particle 13 uses baseRadius, and
                    // particle 1 uses baseRadius + 12 * radiusStep.
                    float radius = this.baseRadius
                            + (particleCount - 1 - k) * this.radiusStep;
                    // Share of this particle's own flight completed: 0 at startTimes[k],
                    // approaching 1 at endTimes[k].
                    float segmentPercent = (currentFrame - state.startTimes[k])
                            / (state.endTimes[k] - state.startTimes[k]);
                    // Straight path from the block's center to the word's center, lifted by
                    // sin(π·p) times twice the word width. The lift is zero at both ends and
                    // largest at p = 0.5.
                    float y = this.txtCenterY
                            + segmentPercent * (state.centerY - this.txtCenterY)
                            - this.cycleInterpolator.getInterpolation(segmentPercent / 2)
                            * oneWord.getWordShowRectF().width() * 2;
                    // sin(π·p/2) moves x from xOffsetRange left of the word's center at p = 0 to
                    // the center itself at p = 1, moving fastest at the start.
                    float xOffset = state.centerX - this.xOffsetRange
                            + this.cycleInterpolator.getInterpolation(segmentPercent / 4)
                            * this.xOffsetRange;
                    if (k == 0) {
                        float duration = state.endTimes[k] - state.startTimes[k];
                        lastSegmentLength = duration;
                        // Maps elapsed flight time to one of the 32 wing frames: 30 frames into a
                        // 120-frame flight gives 0.25, which is frame 8.
                        float durationPercent = (currentFrame - state.startTimes[k]) % duration / duration;
                        int bitmapIndex = (int) (state.bitmaps.length * durationPercent) % (state.bitmaps.length);
                        Bitmap bitmap = state.bitmaps[bitmapIndex];
                        // Scales the sprite by 1.8 times the larger of the box-to-bitmap ratios,
                        // anchored 20% of the box height above the box center.
                        float scaleX = oneWord.getWordShowRectF().width() / bitmap.getWidth();
                        float scaleY = oneWord.getWordShowRectF().height() / bitmap.getHeight();
                        float scale = 1.8f * Math.max(scaleX, scaleY);
                        float wingY = oneWord.getWordShowRectF().centerY() - oneWord.getWordShowRectF().height() * 0.2f;
                        canvas.save();
                        // Moves the word box center to the particle position (xOffset, y), so the
                        // wing and the word copy drawn after it ride the trail together.
                        canvas.translate(xOffset - oneWord.getWordShowRectF().centerX(), y - oneWord.getWordShowRectF().centerY());
                        canvas.scale(scale, scale, oneWord.getWordShowRectF().centerX(), wingY);
                        canvas.drawBitmap(bitmap, oneWord.getWordShowRectF().centerX() - bitmap.getWidth() / 2, wingY - bitmap.getHeight() / 2, null);
                        canvas.restore();
                        // The riding copy is drawn opaque with the row's own shader, over the
                        // wing.
                        paint.setAlpha(255);
                        canvas.save();
                        host.style6.setShaderType(rowShaderType);
                        fixParam.setKadianShader(false);
                        fixParam.setFixShaderPath(null);
                        canvas.translate(xOffset - oneWord.getWordShowRectF().centerX(), y - oneWord.getWordShowRectF().centerY());
                        host.drawWordWithParam(canvas, paint, oneWord, fixParam);
                        canvas.restore();
                    } else {
                        // Share of the radius held at the inner color before it blends to the
                        // outer one. With radius 2.2 and gradientSpread 1.4, the stop sits near
                        // 0.64.
                        float spreadPercent = this.gradientSpread / radius;
                        // Two blurred circles 5 px either side of the path point make a
                        // horizontally widened glow, both using the word's color pair.
                        RadialGradient leftGradient = new RadialGradient(
                                xOffset - 5,
                                y,
                                radius, state.colors,
                                new float[]{spreadPercent, 1}, Shader.TileMode.CLAMP);
                        this.leftGlowPaint.setShader(leftGradient);
                        this.leftGlowPaint.setMaskFilter(new BlurMaskFilter(3, BlurMaskFilter.Blur.NORMAL));

                        RadialGradient rightGradient = new RadialGradient(
                                xOffset + 5, y,
                                radius, state.colors,
                                new float[]{spreadPercent, 1}, Shader.TileMode.CLAMP);
                        this.rightGlowPaint.setShader(rightGradient);
                        this.rightGlowPaint.setMaskFilter(new BlurMaskFilter(3, BlurMaskFilter.Blur.NORMAL));

                        canvas.drawCircle(xOffset - 5, y, radius, this.leftGlowPaint);
                        canvas.drawCircle(xOffset + 5, y, radius, this.rightGlowPaint);
                    }
                }
            }
        }
    }

    /**
     * Frames between successive particles' landing times, and in the normal case between their
     * start times too.
     */
    private float stepSpeed = 4.7999997F;

    /**
     * Must run before drawAnimated. It sizes the glow and path offsets through host.getRealWidth,
     * records the block's center and creates fixParam with a white fixed color.
     */
    @Override
    public void prepare(Canvas canvas) {
        super.prepare(canvas);
        this.baseRadius = this.host.getRealWidth(2.2f);
        this.radiusStep = this.host.getRealWidth(0.14f);
        this.gradientSpread = this.host.getRealWidth(1.4f);
        this.xOffsetRange = this.host.getRealWidth(200);
        this.txtCenterY = this.txtInfo.getTxtShowRectF().centerY();
        this.fixParam = FixDrawTxtParam.builder()
                .setFixedTxtColor(this.fixTxtColor).setDrawType(0);
        wingOffsetRange = this.host.getRealWidth(40);
    }

    /**
     * The constructor overwrites this, because field initializers run before the constructor body.
     */
    private float showStartFrame = 0;

    /**
     * Per-word trail data fixed at creation: palette, shader, wing frames, the overall window,
     * each particle's start and end frame, and the random amounts for the fly-off copy.
     */
    class WingParticleState {
        public float angle;
        public float centerX;
        public float centerY;
        public float startFrame;
        public float endFrame;
        public float[] startTimes;
        public float[] endTimes;
        public int[] colors;
        public String shaderPath;
        public float wobble;
        public float driftX;
        public float baseY;
        public float jitter;
        public float scale;
        public float tilt;
        public Bitmap[] bitmaps;

        /**
         * segmentIndex is the frame at which particle 0 lands; each later particle lands stepSpeed
         * frames after the one before it.
         */
        public void initState(TxtSpiltHelper.OneWord oneWord, int segmentIndex, float segmentOffset) {
            // Each table is indexed by wordIndex modulo its length: word 10 gets color pair 3,
            // kadian_44_shader_2 and wing style 2.
            colors = KadianWingTextEffect.this.wingColors[oneWord.wordIndex % KadianWingTextEffect.this.wingColors.length];
            shaderPath = KadianWingTextEffect.this.shaderPaths[oneWord.wordIndex % KadianWingTextEffect.this.shaderPaths.length];
            bitmaps = KadianWingTextEffect.this.wingBitmaps[oneWord.wordIndex % KadianWingTextEffect.this.wingBitmaps.length];
            centerY = oneWord.getWordShowRectF().centerY();
            centerX = oneWord.getWordShowRectF().centerX();
            // Normally the first particle starts trailDuration frames before it lands.
            startFrame = segmentIndex - trailDuration;
            float frameSpeed = stepSpeed;
            // If that would precede the text's appearance, the trail starts at showStartFrame
            // instead but keeps at least trailDuration / 3 frames.
            if (startFrame < showStartFrame) {
                startFrame = showStartFrame;
                if ((segmentIndex - startFrame) < trailDuration / 3) {  //太短，会太快.
                    startFrame = segmentIndex - trailDuration / 3;
                }
                // This reduces to stepSpeed * (segmentIndex - startFrame) / trailDuration. Landing
                // at 60 with showStartFrame 0 gives startFrame 0 and a start spacing of about 4.8
                // * 60 / 120 = 2.4 frames.
                frameSpeed = stepSpeed * particleCount / trailDuration * (segmentIndex - startFrame) / particleCount;
            }
            // The last particle lands at segmentIndex + 13 * stepSpeed, which falls inside this
            // window.
            endFrame = segmentIndex + particleCount * stepSpeed;
            endTimes = new float[particleCount];
            startTimes = new float[particleCount];
            // In the normal case every particle flies trailDuration frames, staggered by
            // stepSpeed. When compressed, later particles fly longer because the start spacing is
            // smaller than the landing spacing.
            for (int j = 0; j < particleCount; j++) {
                endTimes[j] = segmentIndex + stepSpeed * j;
                startTimes[j] = startFrame + j * frameSpeed;
            }

            // Uniform in [-0.5, 0.5), scaled into the wobble below.
            float wobbleSeed = KadianWingTextEffect.this.random.nextFloat() - 0.5f;
            // driftX is still 0 on a new state, so this is the word box's center x.
            this.driftX = oneWord.getWordShowRectF().centerX() + this.driftX * oneWord.getWordShowRectF().width();
            this.baseY = oneWord.getWordShowRectF().bottom;
            // Random amounts for the fly-off copy: jitter in [0, width / 8), angle in (-270, -90],
            // tilt in (-135, -45] and scale in [30, 60), each multiplied by percent when drawn.
            this.jitter = oneWord.getWordShowRectF().width() * 1.0f / 8 * KadianWingTextEffect.this.random.nextFloat();
            this.angle = -90 - KadianWingTextEffect.this.random.nextFloat() * 180;
            this.tilt = -45 - KadianWingTextEffect.this.random.nextFloat() * 90;
            this.scale = 30 + KadianWingTextEffect.this.random.nextFloat() * 30;
            // Seed -0.5 gives -wingOffsetRange, seed 0 gives -0.2 * wingOffsetRange, and values
            // approach 0.6 * wingOffsetRange as the seed nears 0.5.
            this.wobble = -KadianWingTextEffect.this.wingOffsetRange * 0.2f + KadianWingTextEffect.this.wingOffsetRange * 0.8f * wobbleSeed * 2;
        }
    }


}
