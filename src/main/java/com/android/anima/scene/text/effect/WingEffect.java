/*
 * Draws each word with a fade-in, a dissolve driven by inflate, and a trail of wing elements that
 * sweep toward the word. The constructor loads the colors, shader asset paths and nine wing bitmap
 * sets. prepare sets the sizes and the draw parameters that drawWord uses, so prepare has to run
 * first. The first time drawWord sees a word index it builds a WingParticle with that word's
 * timing and a random dissolve motion. Later calls use the width argument as the current time and
 * compare it against those times. The scene style's shader type is changed during drawing and set
 * back before drawWord returns.
 */
package com.android.anima.scene.text.effect;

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
import com.android.anima.model.ShotImageTextStyle;
import com.android.anima.model.TxtSpiltHelper;
import com.android.anima.scene.text.TxtSceneDrawer;
import com.android.anima.utils.AssetUtils2;
import com.android.anima.utils.TextUtils;
import com.syrira.common.utils.util.ImageUtils;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Random;

public class WingEffect extends TextEffect {
    /**
     * Number of wing elements per word; element 0 is the animated bitmap wing and the others are
     * pairs of glow circles.
     */
    private int wingCount = 14;
    private String fixedColor = "#FFFFFF";

    public WingEffect(TxtSceneDrawer scene, TxtSpiltHelper.TxtInfo txtInfo) {
        super(scene, txtInfo);
        // Frame at which the fade-in starts, and the earliest time a word's wing phase may start.
        startFrame = scene.style4.getTimeDelayFrame() - scene.style4.timeAdvanceShow;
        glowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        glowPaint.setStyle(Paint.Style.FILL);
        glowPaintMirror = new Paint(Paint.ANTI_ALIAS_FLAG);
        glowPaintMirror.setStyle(Paint.Style.FILL);
        random = new Random();


        cycleInterpolator = new CycleInterpolator(1);

        shaderPaths = new String[]{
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
        int color1 = Color.parseColor("#FF1511");
        int color2 = Color.parseColor("#9D00F4");
        int color3 = Color.parseColor("#F8A823");
        int color4 = Color.parseColor("#2348F8");
        int color5 = Color.parseColor("#00F455");
        int color6 = Color.parseColor("#FC25BB");
        int color7 = Color.parseColor("#FEE910");


        wingColors = new int[][]{
                {TxtSpiltHelper.changeAlpha(color1, 150), TxtSpiltHelper.changeAlpha(color1, 30)},
                {TxtSpiltHelper.changeAlpha(color2, 200), TxtSpiltHelper.changeAlpha(color2, 60)},
                {TxtSpiltHelper.changeAlpha(color3, 200), TxtSpiltHelper.changeAlpha(color3, 60)},
                {TxtSpiltHelper.changeAlpha(color4, 200), TxtSpiltHelper.changeAlpha(color4, 100)},
                {TxtSpiltHelper.changeAlpha(color5, 160), TxtSpiltHelper.changeAlpha(color5, 50)},
                {TxtSpiltHelper.changeAlpha(color6, 200), TxtSpiltHelper.changeAlpha(color6, 50)},
                {TxtSpiltHelper.changeAlpha(color7, 200), TxtSpiltHelper.changeAlpha(color7, 50)}};

        // Nine wing sets are loaded, one for each suffix from 1 to 9, matching the size of the
        // wingBitmaps array.
        for (int i = 0; i < 9; i++) {
            Bitmap[] bitmaps = loadWingBitmaps(i + 1);
            wingBitmaps[i] = bitmaps;
        }

        wingPeriod = 45;

    }

    private float glowStart;

    /**
     * How far before a word's first frame its wing phase starts, unless it is clamped to
     * startFrame.
     */
    private float wingLength = 120;
    private float fadeDuration = 18;
    /**
     * Gap between the fall times of consecutive wing elements; 14 elements give a trail of about
     * 67.2 frames after the word's frame.
     */
    private float wingSpacing = 4.7999997F;
    private float riseStart;
    private float riseStep;
    private float startFrame;
    //翅膀上升最大的高度
    private float maxLift;
    private Paint glowPaint;
    private Paint glowPaintMirror;
    private Random random;
    private CycleInterpolator cycleInterpolator;
    private String[] shaderPaths;
    private float wingDrop;
    private float txtCenterX;
    private FixDrawTxtParam fixParam;
    //全部的颜色
    private int[][] wingColors;

    Bitmap[][] wingBitmaps = new Bitmap[9][];
    float wingPeriod;


    /**
     * One particle per word index, created on first sight, so the frame at which a word first
     * appears fixes its whole timing.
     */
    private SparseArray<WingParticle> particles = new SparseArray<>();

    /**
     * Returns 23 frames. Cached frames are stored under the base name plus the plain index, so "1"
     * stands for the whole set. Otherwise the frames are looked up as drawable fields by
     * reflection and cached as they load.
     */
    private Bitmap[] loadWingBitmaps(int workId) {
        String wingBaseName = "kadian_44_wing_" + workId;
        Bitmap[] wingBitmaps = new Bitmap[23];
        if (style.bmpCacheHm.containsKey(wingBaseName + "1")) {
            for (int i = 0; i < wingBitmaps.length; i++) {
                wingBitmaps[i] = style.bmpCacheHm.get(wingBaseName + i);
            }
        } else {
            try {
                int[] wingRes = new int[wingBitmaps.length];
                for (int i = 0; i < wingRes.length; i++) {
                    // Zero-padded to three digits: index 3 gives "_003" and index 12 gives "_012".
                    String index = i < 10 ? "_00" + i : "_0" + i;
                    Field wingResG = R.drawable.class.getField(wingBaseName + index);
                    // The field is a static resource id, so the object passed to getInt is
                    // ignored.
                    wingRes[i] = wingResG.getInt(wingResG.getName());
                    wingBitmaps[i] = ImageUtils.getBitmap(wingRes[i]);
                    style.bmpCacheHm.put(wingBaseName + i, wingBitmaps[i]);
                }
            } catch (Exception e) {
                // If a lookup fails, the frames after it stay null and are not cached.
                e.printStackTrace();
            }
        }
        return wingBitmaps;
    }

    @Override
    public void drawWord(Canvas canvas, TxtSpiltHelper.OneWord mWord, TextPaint paint, int frame, float inflate, int width, float height) {
        WingParticle wingParticle = particles.get(mWord.wordIndex);
        if (wingParticle == null) {
            wingParticle = new WingParticle();
            wingParticle.initParticle(mWord, frame, height);
            particles.put(mWord.wordIndex, wingParticle);
        }
        String sourceShaderType = this.scene.style4.getShaderType();
        if (width < startFrame + fadeDuration) {
            //透明度
            int alphaPercent = (int) ((width - startFrame) * 225.0F / fadeDuration + 30.0F);
            paint.setAlpha(alphaPercent);
        }
        if (inflate == 0) {
            canvas.save();
            {
                scene.drawWordPlain(canvas, paint, mWord, scene.style4);
            }
            canvas.restore();
        } else if (inflate < 1) {
            //消散部分
            paint.setAlpha((int) (255 * (1 - inflate)));
            // Angles and offsets grow with inflate, so the copy drawn here turns and slides
            // further from the word as it fades out.
            Matrix matrix = buildMatrix(wingParticle.angleZ * inflate, wingParticle.angleX * inflate, wingParticle.angleY * inflate, wingParticle.shiftX, wingParticle.baseY);
            // lift moves the copy horizontally and drift moves it downward.
            matrix.postTranslate(wingParticle.lift * inflate, wingParticle.drift * inflate);
            matrix.postConcat(canvas.getMatrix());
            canvas.save();
            {
                canvas.setMatrix(matrix);
                this.scene.style4.setShaderType(sourceShaderType);
                applyWordStyle(mWord);
                fixParam.setKadianShader(false);
                fixParam.setFixShaderPath(null);
                scene.drawWord(canvas, paint, mWord, scene.style4, fixParam);
            }
            canvas.restore();

            // This second layer uses the canvas's normal matrix, so the shader-filled word stays
            // in place at full alpha while the faded copy moves away.
            canvas.save();
            {
                this.scene.style4.setShaderType("1");
                applyWordStyle(mWord);
                fixParam.setKadianShader(true);
                fixParam.setFixShaderPath(wingParticle.shaderPath);
                paint.setAlpha(255);
                scene.drawWord(canvas, paint, mWord, scene.style4, fixParam);
            }
            canvas.restore();

        } else {
            this.scene.style4.setShaderType("1");
            applyWordStyle(mWord);
            fixParam.setKadianShader(true);
            fixParam.setFixShaderPath(wingParticle.shaderPath);
            scene.drawWord(canvas, paint, mWord, scene.style4, fixParam);
        }
        //羽毛部分
        boolean isWingPhase = width >= wingParticle.startTime && width < wingParticle.endTime;
        if (isWingPhase) {
            // The loop runs from the last element down, so element 0 (the bitmap wing and the
            // redrawn word) is painted last, on top of the glows.
            for (int i = wingCount - 1; i >= 0; i--) {
                if (width < wingParticle.riseTimes[i]
                        || width >= wingParticle.fallTimes[i])
                    continue;
                //绘制对应半径的羽毛
                float druationPerWing = (width - wingParticle.riseTimes[i]) / (wingParticle.fallTimes[i] - wingParticle.riseTimes[i]);
                // Higher indices are smaller: element 13 has radius riseStart and element 1 has
                // riseStart + 12 × riseStep.
                float wingRadius = riseStart + riseStep * (wingCount - 1 - i);
                // CycleInterpolator(1) returns sin(2πt), so t = progress / 4 runs a quarter wave:
                // the element starts wingDrop above the word's center and settles at that center.
                float wingCenterY = wingParticle.centerY - wingDrop + cycleInterpolator.getInterpolation(druationPerWing / 4f) * wingDrop;
                // Moves linearly from the text center to the word center, minus sin(π × progress)
                // × 2 × word width, which is zero at both ends and bows furthest left at halfway.
                float wingCenterX = txtCenterX + (wingParticle.centerX - txtCenterX) * druationPerWing - cycleInterpolator.getInterpolation(druationPerWing / 2f) * mWord.getWordShowRectF().width() * 2f;

                //中心的羽毛
                if (i == 0) {
                    // For element 0 the span is frame − startTime, so the modulo leaves the
                    // progress unchanged and the 23 frames play once across the span; progress 0.5
                    // selects frame 11.
                    wingPeriod = wingParticle.fallTimes[i] - wingParticle.riseTimes[i];
                    float druationWing0 = (width - wingParticle.riseTimes[i]) % (wingPeriod) / wingPeriod;
                    Bitmap[] bitmaps = wingParticle.frames;
                    int wingIndex = (int) ((bitmaps.length) * druationWing0) % wingParticle.frames.length;
                    Bitmap wingBitmap = wingParticle.frames[wingIndex];
                    //缩放
                    float wingScale = Math.max(mWord.getWordShowRectF().width() / wingBitmap.getWidth(), mWord.getWordShowRectF().height() / wingBitmap.getHeight());
                    wingScale *= 1.8f;

                    // Pivot 40% of the word's height above its center; the bitmap's point at 66%
                    // of its width and half its height is placed on it.
                    float sourceWingCenterY = mWord.getWordShowRectF().centerY() - mWord.getWordShowRectF().height() * 0.4f;
                    canvas.save();
                    {
                        //平移
                        canvas.translate(wingCenterX - mWord.getWordShowRectF().centerX(), wingCenterY - mWord.getWordShowRectF().centerY());
                        canvas.scale(wingScale, wingScale, mWord.getWordShowRectF().centerX(), sourceWingCenterY);
                        canvas.drawBitmap(wingBitmap, mWord.getWordShowRectF().centerX() - wingBitmap.getWidth() * 0.66f, sourceWingCenterY - wingBitmap.getHeight() * 0.5f, null);
                    }
                    canvas.restore();

                    // The word is redrawn at full alpha at the wing's moving position, with the
                    // original shader type, on top of the wing bitmap.
                    paint.setAlpha(255);
                    canvas.save();
                    {
                        //平移
                        this.scene.style4.setShaderType(sourceShaderType);
                        applyWordStyle(mWord);
                        fixParam.setKadianShader(false);
                        fixParam.setFixShaderPath(null);
                        canvas.translate(wingCenterX - mWord.getWordShowRectF().centerX(), wingCenterY - mWord.getWordShowRectF().centerY());
                        scene.drawWord(canvas, paint, mWord, scene.style4, fixParam);
                    }
                    canvas.restore();

                    continue;
                }

                // The gradient runs from this particle's two colors, with the first color held out
                // to radius glowStart.
                float[] pos = {glowStart / wingRadius, 1f};
                RadialGradient glowShader = new RadialGradient(wingCenterX - 5, wingCenterY, wingRadius, wingParticle.colors, pos, Shader.TileMode.CLAMP);
                glowPaint.setShader(glowShader);
                glowPaint.setMaskFilter(new BlurMaskFilter(3, BlurMaskFilter.Blur.NORMAL));

                RadialGradient glowShaderMirror = new RadialGradient(wingCenterX + 5, wingCenterY, wingRadius, wingParticle.colors, pos, Shader.TileMode.CLAMP);
                glowPaintMirror.setShader(glowShaderMirror);
                glowPaintMirror.setMaskFilter(new BlurMaskFilter(3, BlurMaskFilter.Blur.NORMAL));

                // Two blurred circles 10 pixels apart form a mirrored pair around the element's
                // center.
                canvas.drawCircle(wingCenterX - 5, wingCenterY, wingRadius, glowPaint);
                canvas.drawCircle(wingCenterX + 5, wingCenterY, wingRadius, glowPaintMirror);

            }
        }
        // The shader type can be left as "1" by the branches above, so it is set back here for the
        // rest of the scene.
        this.scene.style4.setShaderType(sourceShaderType);
    }

    @Override
    public void prepare(Canvas canvas) {
        super.prepare(canvas);
        // Sizes go through scene.getRealWidth, so they follow the scene's scale rather than raw
        // pixels.
        glowStart = scene.getRealWidth(1.4f);
        riseStart = scene.getRealWidth(2.2f);
        riseStep = scene.getRealWidth(0.14f);
        wingDrop = scene.getRealWidth(200);
        txtCenterX = this.txtInfo.getTxtShowRectF().centerX();
        fixParam = FixDrawTxtParam.builder().setFixedTxtColor(fixedColor).setDrawType(0);
        maxLift = scene.getRealWidth(40);
    }

    /**
     * Per-word state: the wing timing arrays plus the random rotation and offset targets used
     * while the word dissolves.
     */
    class WingParticle {
        public float startTime;
        public float endTime;

        public int colors[];
        public float centerX, centerY;
        public float lift;
        public float shiftX, baseY;
        public float angleZ;
        public float angleX, angleY;
        public float drift;
        public float fallTimes[];
        public float riseTimes[];
        public String shaderPath;
        public Bitmap[] frames;

        public void initParticle(TxtSpiltHelper.OneWord mWord, int frame, float waveDuration) {
            // The word index picks colors, shader and wing set by modulo, so words cycle through 7
            // color pairs, 9 shaders and 9 wing sets.
            this.colors = wingColors[mWord.wordIndex % wingColors.length];
            shaderPath = shaderPaths[mWord.wordIndex % shaderPaths.length];
            frames = wingBitmaps[mWord.wordIndex % wingBitmaps.length];

            this.centerX = mWord.getWordShowRectF().centerX();
            this.centerY = mWord.getWordShowRectF().centerY();
            // Set up timing for wing effect
            this.startTime = frame - wingLength;
            float sp = wingSpacing;
            if (this.startTime < startFrame) {
                this.startTime = startFrame;

                // Clamping keeps at least wingLength / 3 (40 frames) of lead time, even if that
                // moves the start before startFrame.
                if (frame - this.startTime < wingLength / 3f) {
                    this.startTime = frame - wingLength / 3f;
                }
                float wingPeriod = wingSpacing * wingCount / wingLength;

                // This reduces to wingSpacing × lead / wingLength; a 60-frame lead gives 4.8 × 60
                // / 120 = 2.4, compared with 4.8 when the start is not clamped.
                sp = wingPeriod * (frame - this.startTime) / wingCount;
            }
            this.endTime = frame + wingSpacing * wingCount;

            // Set up wing arrays
            this.fallTimes = new float[wingCount];
            this.riseTimes = new float[wingCount];

            for (int i = 0; i < wingCount; i++) {
                // Element i spans startTime + sp × i to frame + wingSpacing × i, so element 0
                // lasts the whole lead time and later elements start and finish later.
                this.fallTimes[i] = frame + wingSpacing * i;
                this.riseTimes[i] = this.startTime + sp * i;
            }

            // Transform setup
            float side = random.nextFloat() - 0.5f;
            this.shiftX = mWord.getWordShowRectF().centerX() + this.shiftX * mWord.getWordShowRectF().width();
            this.baseY = mWord.getWordShowRectF().bottom;
            if (side <= 0) {
                // Gives at least 20% of maxLift in the chosen direction; side −0.25 gives −0.2m −
                // 0.4m = −0.6 × maxLift.
                this.lift = -0.20f * maxLift + 0.80f * maxLift * side * 2f;
            } else {
                this.lift = 0.20f * maxLift + 0.80f * maxLift * side * 2f;
            }
            // Z rotation falls in (−270, −90].
            this.angleZ = -90 - random.nextFloat() * 180;
            if (side < 0f) {
                this.angleY = -45 - random.nextFloat() * 90;
                this.angleX = random.nextFloat() * 30 + 30f;
            } else {
                this.angleY = 45f + random.nextFloat() * 90;
                this.angleX = -30f - random.nextFloat() * 30;
            }
            // Vertical drift lies between 0 and one eighth of the word's height.
            this.drift = mWord.getWordShowRectF().height() / 8.0f * random.nextFloat();
        }
    }

    /**
     * For each character of the word that the per-character style list covers, copies the scene's
     * shader type into that character's style, or clears it when the scene's type is empty. It
     * then points the word at that style, so the last covered character's style wins. These shared
     * style objects are changed in place.
     */
    private void applyWordStyle(TxtSpiltHelper.OneWord mWord) {
        ShotImageTextStyle sceneStyle = scene.style4;
        if (sceneStyle.getWordStyles() != null) {
            List<ShotImageTextStyle> wordStyles = sceneStyle.getWordStyles();
            int size = wordStyles != null ? wordStyles.size() : 0;
            int charLength = mWord.txt.length();
            for (int i = 0; i < charLength; i++) {
                int charIndex = mWord.charStartIndex + i;
                if (size > charIndex) {
                    ShotImageTextStyle charStyle = wordStyles.get(charIndex);
                    if (!TextUtils.isEmpty(sceneStyle.getShaderType()) && (!sceneStyle.getShaderType().equals(charStyle.getShaderType()))) {
                        charStyle.setShaderType(sceneStyle.getShaderType());
                    } else if (TextUtils.isEmpty(sceneStyle.getShaderType())) {
                        charStyle.setShaderType(null);
                    }
                    mWord.textStyle = charStyle;
                }

            }
        }
    }
}
