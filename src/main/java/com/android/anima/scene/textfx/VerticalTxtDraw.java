/*
 * Draws one vertical subtitle segment frame by frame and can stack it beside earlier segments
 * reached through originalAdapter. On first draw, ensureInit initializes the chain oldest-first.
 * It then measures the text into vertical lines placed after the earlier segments' widths, works
 * out how far the block must slide left when it passes the usable width, and builds the per-word
 * effect. Each draw renders the proxy adapter first, faded or shifted as the line budget requires,
 * then reveals this segment's words, then draws lantern icons. Words are revealed either by
 * per-word start and end frames from the style or at an even frame interval. Mask shader modes 1
 * to 4 cache their shaders by name in the word drawer's map and temporarily move the layout so the
 * mask lines up with the text.
 */
package com.android.anima.scene.textfx;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.animation.LinearInterpolator;

import com.android.anima.R;
import com.android.anima.api.SceneManager;
import com.android.anima.base.AniTextDecorate;
import com.android.anima.decorate.AniDrawEmpty;
import com.android.anima.model.FixDrawTxtParam;
import com.android.anima.model.ShotImageTextStyle;
import com.android.anima.model.ShotTxtAppStyle;
import com.android.anima.model.ShotWordParams;
import com.android.anima.model.TxtDrawWord;
import com.android.anima.model.TxtSpiltHelper;
import com.android.anima.scene.text.RoleTextTrimmer;
import com.android.anima.scene.text.SubtitleScene;
import com.syrira.common.utils.util.FileUtils2;
import com.syrira.common.utils.util.ImageUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds layout state that later segments in a chain read directly: txtInfo, lineCount,
 * overflowShift and linesFull. It must therefore be initialized before any segment that follows
 * it.
 */
public class VerticalTxtDraw extends AniTextDecorate {

    /**
     * The constructor's style kept with its concrete type; the paddings, timings, mask modes and
     * lantern settings are all read from it.
     */
    protected ShotTxtAppStyle style6;
    /**
     * Stays null until initLanterns runs with at least one lantern and enough advance frames;
     * drawLanterns draws nothing while it is null.
     */
    private List<LanternIcon> lanterns;
    /**
     * One lantern icon. It is drawn only while the timeline is before appearFrame, at the paint's
     * current alpha for the first 20% of fadeDuration. Over the remaining 80% its alpha falls
     * linearly to zero, so it vanishes at appearFrame.
     */
    class LanternIcon {
        public Bitmap bitmap;
        public Rect bounds;
        public int appearFrame;      // 图标完全显示的帧数
        public float fadeDuration;   // 渐显时长
        public int fadeStartFrame;   // 开始渐显的帧数
    }
    //////////////////////////////////////////////////////////////// 参数配置
    protected boolean txtVisible;
    /**
     * Sum of the text widths of earlier stacked segments, taken from getPrevTxtWidth in initOnce;
     * this block's measured x position starts that far along.
     */
    protected float prevOffset = 0;
    /**
     * Pixels the block must move left so it fits in availableWidth. afterDraw and draw multiply it
     * by a 0..1 ramp, so the slide plays out over appearDuration frames.
     */
    protected float overflowShift = 0;
    /**
     * Frames between successive word starts when no per-word timing exists. For example, 30 appear
     * frames and a count of 10 give 30 / 10.1 ≈ 2.97.
     */
    protected float charInterval;
    /**
     * With a value of 1, linesFull is always set, and afterDraw fades this segment out after its
     * appear window instead of keeping it on screen.
     */
    private  int maxLinesInScreen=0;//屏幕内最多显示的竖行数
    /**
     * When true, the next segment neither stacks on nor shifts this one. The getPrev* recursions
     * stop here, and draw() hides or fades this segment instead of sliding it.
     */
    protected boolean linesFull=false;//行是否排满
    protected int lineCount = 0;//有几行

    /**
     * Set to 21 in the constructor. It is the frame length used for the entry ramp, the left slide
     * and the fade-outs.
     */
    protected float appearDuration;

    /**
     * LinearInterpolator returns its input unchanged, so every ratio passed through it stays
     * linear.
     */
    private LinearInterpolator interpolator;
    private Bitmap lanternBitmap;  // 知识灯图片

    //////////////////////////////////////////////////////////////  预处理分析
    protected TxtSpiltHelper.TxtInfo txtInfo;
    /**
     * When true, drawWordFrames takes each word's start and end frames from the style's
     * ShotWordParams, indexed by wordIndex, instead of using charInterval.
     */
    private boolean hasKaDian = false;//是否含有卡点

    //////////////////////////////////////////////////////////////////// 绘制相关
    private float availableWidth;
    /**
     * Created in initOnce. Its shader map doubles as the cache for the rotate, move and looper
     * mask shaders that drawWordWithMask builds.
     */
    private TxtDrawWord wordDrawer;

    /**
     * Stays null until initOnce, so afterDraw returns early while it is unset.
     */
    private WordEffect wordAnimator;

    /**
     * Copied from the timeline at the start of draw(). It drives the rotate angle, the mask scroll
     * offsets and the looper index.
     */
    float currentFrame;
    // 旋转遮罩转一圈的帧数
    private float rotatePeriod = 120.0F;
    RoleTextTrimmer mouthAni;

    /**
     * Vertical space available for a column. It sizes the word drawer and is the height that
     * measureVerticalTxt wraps against.
     */
    float txtMaxHeight;

    /**
     * Returns a value between min and max, inclusive at both ends: Math.random() lies in [0,1), so
     * scaling by (max - min + 1) and truncating lands on every integer in the range. For example,
     * 120..166 gives 47 possible values.
     */
    public static int randomInRange(int min, int max) {
        return (int) (Math.random() * (max - min + 1) + min);
    }

    /**
     * Redraws until the value falls outside 145–151, 159 and 162, which leaves 38 of the 47 values
     * in 120..166 to pick from.
     */
    private int pickTxtAniStyle() {
        int value = randomInRange(120, 166);
        while ((value >= 145 && value <= 151) || value == 159 || value == 162) {
            value = randomInRange(120, 166);
        }
        return value;
    }

    /**
     * Margins are fractions that are scaled by 600 into paddings. The delay passed on is the
     * style's delay minus timeAdvanceShow, which is the same advance window initLanterns divides
     * among the lantern icons.
     */
    public VerticalTxtDraw(AniDrawEmpty ani, ShotTxtAppStyle style, SubtitleScene scene) {
        super(ani, style.getPhotoDesc(), style);
        style6 = style;
        setTopPadding((int) (style6.getMarginTop() * 600f));
        setLeftPadding((int) (style6.getMarginLeft() * 600f));
        setRightPadding((int) (style6.getMarginRight() * 600f));
        setAppearFrames(style.getTimeAppearFrame());
        setDelayFrames(style.getTimeDelayFrame() - style.timeAdvanceShow);
        interpolator = new LinearInterpolator();
        maxLinesInScreen=style6.getMaxVerticalLinesInScreen();
        appearDuration = 21;
        mouthAni = new RoleTextTrimmer();
    }
    /**
     * Draws this segment's own words, offset by the top padding and by the growing left slide,
     * after the effect's fade-in is applied.
     */
    @Override
    public void afterDraw(Canvas canvas, Paint paint, int drawFrame) {

        // Nothing is drawn before the drawable's delay count or before initOnce has created the
        // effect.
        if (drawFrame < aniDrawable.getDelayFrameCount()) {
            return;
        }
        if (wordAnimator == null) {
            return;
        }
        // Single-line mode: once the frame passes delay + appear, alpha falls from 255 to 0 over
        // appearDuration frames, and after that nothing is drawn. For example, with delay 10,
        // appear 30 and appearDuration 21, frame 51 gives ratio 11/21 and alpha 121.
        if(maxLinesInScreen==1){
            if(drawFrame>style6.getTimeDelayFrame()+style6.getTimeAppearFrame()){
               if (drawFrame < style6.getTimeDelayFrame() + style6.getTimeAppearFrame() + appearDuration) {
                   float ratio = (float) (drawFrame - style6.getTimeDelayFrame() - style6.getTimeAppearFrame()) / appearDuration;
                   ratio = interpolator.getInterpolation(ratio);
                   textPaint.setAlpha((int) (255.0f * (1.0f - ratio)));
               } else {
                   return;
               }
            }
        }
        int relativeAnimationFrame = drawFrame - style6.getTimeDelayFrame();

        float prevShiftY = this.getRealHeight(topPadding);
        float alphaRatio = 1.0f;
        // The entry ramp reaches 1 at relative frame 20; the +1 means frame 0 already shows 1/21.
        // For example, an overflowShift of 84 at relative frame 10 gives a shift of -84 × 11/21 =
        // -44.
        if (relativeAnimationFrame < appearDuration) {
            alphaRatio = (relativeAnimationFrame + 1) / appearDuration;
            alphaRatio = interpolator.getInterpolation(alphaRatio);
        }
        float prevShiftX = -this.overflowShift * alphaRatio;

        int wordIndex = 0;
        float animatedProgress = 0.0f;
        // Picks the word being revealed and how far along it is. For example, with charInterval
        // 2.97 and relative frame 7, the index is 2 and the progress is (7 − 5.94) / 2.97 ≈ 0.357.
        // Before the segment starts the index is −1, and any negative progress is clamped to −1.
        if (!hasKaDian) {
            wordIndex = -1;
            if (relativeAnimationFrame >= 0) {
                wordIndex = (int) (relativeAnimationFrame / charInterval);
            }
            if (style6.isZhiShiDengOpen && drawFrame == 0) {  // 提早出现字
                wordIndex = -1;
            }
            animatedProgress = interpolator.getInterpolation((relativeAnimationFrame - (wordIndex * charInterval)) / charInterval);
            if (animatedProgress < 0.0f) {
                animatedProgress = -1.0f;
            }
        }

        // Everything up to the restore is drawn in the shifted space, including the mouth
        // animation.
        canvas.save();
        canvas.translate(prevShiftX, prevShiftY);

        // 绘制淡入
        wordAnimator.applyFadeIn(canvas, textPaint, drawFrame);

        // The alpha is captured after the fade-in because drawWordFrames leaves textPaint at 255;
        // the second pass needs the faded value again.
        int fadeAlpha = textPaint.getAlpha();
        // The first pass calls drawAnimated or drawWord. The second pass runs only for effects
        // that use custom drawing, and it calls onDrawWord for the same words and progress.
        this.drawWordFrames(canvas, drawFrame, animatedProgress, wordIndex,false);
        if (wordAnimator.usesCustomDraw()) {
            textPaint.setAlpha(fadeAlpha);
            this.drawWordFrames(canvas, drawFrame, animatedProgress, wordIndex,true);
        }
        wordAnimator.restoreAlpha(canvas, textPaint, drawFrame);

        // txtVisible is reset at the top of draw() and set only when a word was drawn with
        // non-zero alpha, so the mouth animation shows only on frames that had visible text.
        if (txtVisible && !style6.isHasKadianMouthAni()) {
            mouthAni.drawWordsWithRenderer(this, canvas, textPaint);
        }
        canvas.restore();
    }

    /**
     * Passes no fixed draw parameter, which lets drawWordWithMask supply a mask shader when a mask
     * mode is set.
     */
    public void drawWord(Canvas canvas, TextPaint paint, TxtSpiltHelper.OneWord word) {
        drawWordWithParam(canvas, paint, word, null);
    }

    public void drawWordWithParam(Canvas canvas, TextPaint paint, TxtSpiltHelper.OneWord word, FixDrawTxtParam fixDrawTxtParam) {
        // Words with no measured size or no text are skipped before any shader work or layout
        // shift is done.
        if (word.txtWidth <=0 || word.txtHeight <= 0) {
            return;
        }

        if (TextUtils.isEmpty(word.txt) ){
            return;
        }

        drawWordWithMask(canvas, paint, word, fixDrawTxtParam);
    }

    /**
     * Lanterns show only before the style's delay frame. For example, with fadeStartFrame 40 and
     * fadeDuration 10 an icon stays at the paint's current alpha until frame 42; at 46 the ratio
     * is (46 − 40 − 2) / 8 = 0.5, giving alpha 127, and it is gone from frame 50.
     */
    protected void drawLanterns(Canvas canvas, Paint paint, int timeline) {
        if (this.style6.isZhiShiDengOpen && timeline < this.style6.getTimeDelayFrame() && this.lanternBitmap != null && this.lanterns != null) {
            for (LanternIcon lantern : this.lanterns) {
                if (timeline < lantern.appearFrame) {
                    if (timeline >= lantern.fadeStartFrame + (lantern.fadeDuration * 0.2f) && lantern.fadeDuration > 0.0f) {
                        float ratio = interpolator.getInterpolation((timeline - lantern.fadeStartFrame - (lantern.fadeDuration * 0.2f)) / (lantern.fadeDuration * 0.8f));
                        float alpha = Math.max(0.0f, 1.0f - ratio);
                        alpha = Math.min(1.0f, alpha);
                        paint.setAlpha((int) (alpha * 255f));
                    }
                    canvas.drawBitmap(lantern.bitmap, null, lantern.bounds, paint);
                    // Once an icon is in its fade phase, the shared paint is put back to full
                    // alpha after drawing it, so the next icon and later drawing do not inherit
                    // the fade.
                    if (timeline >= lantern.fadeStartFrame + (lantern.fadeDuration * 0.2f)) {
                        paint.setAlpha(255);
                    }
                }
            }
        }
    }

    /**
     * The order is fixed: initialize, draw the proxy adapter underneath, draw this segment's text,
     * then draw the lanterns on top.
     */
    @Override
    public void draw(Canvas canvas, Paint paint, int timeline) {
        currentFrame = timeline;
        txtVisible = false;
        ensureInit(canvas);
        beforeDraw(canvas, paint, timeline);

        if (poxyAdapter != null && isDrawProxyAdapter(timeline)) {
            // After this segment's delay the proxy adapter slides left by the same ramped
            // overflowShift as this text, so the stacked columns move together. If the previous
            // segment filled the screen, it is not drawn at all.
            if (timeline >= style6.getTimeDelayFrame()) {
                float alpha = 1;
                if (currentFrame < style6.getTimeDelayFrame() + appearDuration) {
                    alpha = (float) (timeline - style6.getTimeDelayFrame() + 1) / appearDuration;
                    alpha = interpolator.getInterpolation((alpha));
                }
                if (originalAdapter instanceof VerticalTxtDraw && ((VerticalTxtDraw) originalAdapter).linesFull) {
                } else {
                    if(overflowShift>0){
                        canvas.save();
                        canvas.translate(-overflowShift * alpha,0);
                        poxyAdapter.draw(canvas, paint, timeline);
                        canvas.restore();
                    }else{
                        poxyAdapter.draw(canvas, paint, timeline);
                    }

                }


            } else if (originalAdapter instanceof VerticalTxtDraw && ((VerticalTxtDraw) originalAdapter).linesFull) {
                float prevEndTime = ((VerticalTxtDraw) originalAdapter).style6.getTimeDelayFrame() + ((VerticalTxtDraw) originalAdapter).style6.getTimeAppearFrame();
                float appearTime = style6.getTimeDelayFrame() - appearDuration;
                if (currentFrame <= prevEndTime || currentFrame <= appearTime) {
                    poxyAdapter.draw(canvas, paint, timeline);
                } else if (currentFrame > appearTime && timeline < style6.getTimeDelayFrame()) {
                    float ratio = (currentFrame - appearTime) / appearDuration;
                    setPrevAlpha((int) (255.0f * (1.0f - ratio)));
                    poxyAdapter.draw(canvas, paint, timeline);
                    setPrevAlpha(255);
                }
            }else{
                poxyAdapter.draw(canvas, paint, timeline);
            }
        }

        this.afterDraw(canvas, paint, timeline);

        this.drawLanterns(canvas, paint, timeline);
    }

    /**
     * Earlier chained segments are initialized first because initOnce reads their txtInfo,
     * lineCount, overflowShift and linesFull; an uninitialized predecessor would have a null
     * txtInfo.
     */
    public void ensureInit(Canvas canvas) {
        if (isInit) {
            return;
        }
        if (null != originalAdapter && originalAdapter instanceof VerticalTxtDraw) {
            ((VerticalTxtDraw) originalAdapter).ensureInit(canvas);
        }
        initOnce(canvas);
        isInit = true;
    }

    @Override
    protected void initOnce(Canvas canvas) {
        super.initOnce(canvas);
        // The default column height is the canvas height minus the top padding and bottom margin.
        // A positive style maxHeight overrides it as a fraction of the canvas plus 2 px; for
        // example, 0.5 of 1280 gives 642.
        txtMaxHeight = this.canvasHeight - this.getRealHeight(this.topPadding) - getRealHeight(bottomMargin);
        if (style6.getMaxHeight() > 0) {
            txtMaxHeight = (style6.getMaxHeight() * this.canvasHeight) + 2;
        }
        wordDrawer = new TxtDrawWord((int) (txtMaxHeight + 1), style6.shaderHashMap);
        wordDrawer.setVertivalTxt(true);
        prevOffset = getPrevTxtWidth();
        // The starting x is moved right by the earlier segments' widths and left by their
        // accumulated shifts, so this block is measured beside theirs.
        txtInfo = TxtSpiltHelper.measureVerticalTxt(style6, canvasWidth, text, textPaint, txtMaxHeight, this.computeLeftX(canvas) + prevOffset - getPrevShiftX(), this.getRealWidth(10), style6.getVerticalAlign(), true);
        mouthAni.trimRolePrefix(style6, txtInfo);
        lineCount=txtInfo.mLineList.size();
        availableWidth = canvasWidth - getRealWidth(leftPadding);
        //判断是否够多了
        if(maxLinesInScreen > 0 &&( lineCount+countPrevLines()>=maxLinesInScreen)){
            linesFull=true;
        }else if (maxLinesInScreen == 1) {
            linesFull = true;
        }
        // 超出可用宽度时计算整体左移距离
        if(prevOffset >availableWidth){
            overflowShift=txtInfo.totalWidth;
        }else if(prevOffset+txtInfo.totalWidth>availableWidth){
            overflowShift =prevOffset+txtInfo.totalWidth -availableWidth;
        }
        // 判断是否有卡点
        hasKaDian = style6.isSupportKaDian(txtInfo);
        // 每个字的显示间隔帧数
        charInterval = (aniDrawable.getAppearFrameCount()) / ((txtInfo.getTotalCnCount()) + 0.1f);
        // 如果显文方式是随机显示,就在这里确定一次文字风格
        ShotTxtAppStyle style = style6;
        // Style 119 is replaced once by a random pick. The value is written into the style object
        // itself, so any later reader of txtAniStyle sees the chosen number.
        if (style.txtAniStyle == 119) {
            style.txtAniStyle = pickTxtAniStyle();
        }
        // 特效系统
        wordAnimator = WordEffect.createEffect(this, style6, txtInfo);
        wordAnimator.prepare(canvas);
        // 加载知识灯图标
        if (this.style6.isZhiShiDengOpen && txtInfo.mLineList.size() > 0) {
            TxtSpiltHelper.OneWord word = txtInfo.mLineList.get(0).words.get(0);
            float zsdPosX = word.getWordShowRectF().right;
            float zsdPosY = word.getWordShowRectF().top + getRealHeight(this.topPadding);
            this.initLanterns(zsdPosX, zsdPosY);
        }
    }

    /**
     * Adds the line counts of earlier VerticalTxtDraw segments. It stops at the first
     * non-VerticalTxtDraw, at a segment already marked linesFull, or when this segment allows at
     * most one line.
     */
    protected int countPrevLines(){
        if(null !=originalAdapter&&originalAdapter instanceof VerticalTxtDraw&&maxLinesInScreen>1&&!((VerticalTxtDraw)originalAdapter).linesFull){
            return ((VerticalTxtDraw)originalAdapter).lineCount+((VerticalTxtDraw)originalAdapter).countPrevLines();
        }
            return 0;
    }

    /**
     * Uses the same stopping rule as countPrevLines, but sums the earlier segments' overflowShift
     * values.
     */
    protected float getPrevShiftX(){
        if(null!=originalAdapter &&originalAdapter instanceof VerticalTxtDraw&&maxLinesInScreen>1&&!((VerticalTxtDraw)originalAdapter).linesFull){
            return ((VerticalTxtDraw)originalAdapter).overflowShift+((VerticalTxtDraw)originalAdapter).getPrevShiftX();
        }
            return 0;
    }

    /**
     * Sums the earlier segments' text widths under the same stopping rule. It reads their txtInfo,
     * so they must already be initialized.
     */
    protected float getPrevTxtWidth(){
        if(null!=originalAdapter &&originalAdapter instanceof VerticalTxtDraw&&maxLinesInScreen>1&&!((VerticalTxtDraw)originalAdapter).linesFull){
            return ((VerticalTxtDraw)originalAdapter).txtInfo.totalWidth+((VerticalTxtDraw)originalAdapter).getPrevTxtWidth();
        }
            return 0;
    }

    // 递归设置上一句Alpha
    protected void setPrevAlpha(int progress) {
        if (null == this.originalAdapter) {
            return;
        }
        if (originalAdapter instanceof VerticalTxtDraw) {
            ((VerticalTxtDraw) originalAdapter).textPaint.setAlpha(progress);
            ((VerticalTxtDraw) originalAdapter).setPrevAlpha(progress);
        }
    }

    private void drawWordFrames(Canvas canvas, int drawFrame, float animatedProgress, int wordIndex, boolean istextAnimationRex) {
        // Each word starts from this alpha, because effects may change the paint and the loop sets
        // 255 after every word.
        int originalAlpha = textPaint.getAlpha();
        for (TxtSpiltHelper.Line lineInfo : txtInfo.mLineList) {
            int wordCount = lineInfo.words.size();
            for (int index = 0; index < wordCount; index++) {
                TxtSpiltHelper.OneWord wordItem = lineInfo.words.get(index);
                float progress;
                textPaint.setAlpha(originalAlpha);

                // Words at or after cnAndEnSplitIndex, when that index is non-negative, are drawn
                // with no progress value and only in the first pass.
                if (txtInfo.cnAndEnSplitIndex >= 0 && wordItem.wordIndex >= txtInfo.cnAndEnSplitIndex) {
                    if (!istextAnimationRex && wordAnimator != null) {
                        wordAnimator.drawWord(canvas, wordItem, textPaint, drawFrame);
                    }
                } else if (hasKaDian) {
                    ShotWordParams wordParams = style6.getShotWordParams().get(wordItem.wordIndex);
                    int startFrame = wordParams.getCharStartFrame();
                    float frameInterval = wordParams.getCharEndFrame() - wordParams.getCharStartFrame();
                    if (drawFrame < wordParams.getCharStartFrame()) {
                        progress = -1;
                    } else if (drawFrame < wordParams.getCharEndFrame()) {
                        progress = (float) (drawFrame - wordParams.getCharStartFrame()) / (float) (wordParams.getCharEndFrame() - wordParams.getCharStartFrame());
                    } else {
                        progress = 2.0f;
                    }
                    if (wordAnimator != null) {
                        if (!istextAnimationRex) {
                            wordAnimator.drawAnimated(canvas, wordItem, textPaint, startFrame, progress, drawFrame, frameInterval);
                        } else {
                            wordAnimator.onDrawWord(canvas, wordItem, textPaint, startFrame, progress, drawFrame, frameInterval);
                        }
                    }
                } else {
                    // Earlier words get 2, later words −1, and the current word uses afterDraw's
                    // progress. A frame exactly on a word's start gets 1/charInterval. For
                    // example, word 3 with interval 2.97 and delay 10 starts at 8 + 10 = 18.
                    progress = 2.0f;
                    int wordStartFrame = (int) (wordItem.wordIndex * charInterval) + style6.getTimeDelayFrame();
                    if (wordIndex == wordItem.wordIndex) {
                        progress = animatedProgress;
                    } else if (drawFrame < wordStartFrame) {
                        progress = -1.0f;
                    } else if (drawFrame == wordStartFrame) {
                        progress = 1 / charInterval;
                    }

                    if (wordAnimator != null) {
                        if (!istextAnimationRex) {
                            wordAnimator.drawAnimated(canvas, wordItem, textPaint, wordStartFrame, progress, drawFrame, charInterval);
                        } else {
                            wordAnimator.onDrawWord(canvas, wordItem, textPaint, wordStartFrame, progress, drawFrame, charInterval);
                        }
                    }
                }

                textPaint.setAlpha(255);
            }
        }
    }

    /**
     * The angle advances one full turn every 120 frames; for example, frame 150 gives 90°. The
     * crop runs from the image centre rightwards by rotateRadius over the band between 15% from
     * the top and 15% from the bottom. Its far corners lie at half the image width from the
     * rotation centre. The scale makes the bitmap at least as wide as the text height and at least
     * as tall as the widest word. The image is decoded on every call and recycled afterwards.
     */
    private BitmapShader createRotateShader(String bgImagePath) {
        Bitmap centerIcon = ImageUtils.getBitmap(bgImagePath);
        int originWidth = centerIcon.getWidth();
        int originHeight = centerIcon.getHeight();
        // 旋转参数 (转速：120帧转一圈)
        float angle = (currentFrame % rotatePeriod) / rotatePeriod * 360;
        float shaderFixPadding = originHeight * 0.15f;
        int rotateRadius = (int) Math.sqrt((originWidth * originWidth / 4) - (originHeight / 2 - shaderFixPadding) * (originHeight / 2 - shaderFixPadding));
        float xScale = (wordDrawer.getMaxShowWidth() * 1.0f) / (int) (originHeight - shaderFixPadding * 2);
        float yScale = (txtInfo.getTxtShowRectF().height() * 1.0f) / (rotateRadius * 1);
        float scale = Math.max(xScale, yScale);
        // 绘制旋转后的中心icon
        Bitmap bitmap = Bitmap.createBitmap((int) (scale * rotateRadius), (int) (scale * (int) (originHeight - shaderFixPadding * 2)), Bitmap.Config.ARGB_8888);
        Canvas mask = new Canvas(bitmap);
        mask.save();
        mask.scale(scale, scale);
        mask.translate(-originWidth / 2, -shaderFixPadding);

        mask.rotate(angle, originWidth / 2, originHeight / 2);

        mask.drawBitmap(centerIcon, 0, 0, new Paint());
        mask.restore();
        centerIcon.recycle();
        return new BitmapShader(bitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
    }

    /**
     * Requires at least as many advance frames as icons, so the per-icon fade length is at least
     * one frame. Icons are squares of zsdIconWidth × canvas width, stacked downward with
     * zsdIntervalSpace gaps and shifted 10 relative units right of the anchor.
     */
    public void initLanterns(float zsdPosX, float zsdPosY) {
        if (style6.zhiShiDengNum > 0 && style6.timeAdvanceShow >= style6.zhiShiDengNum) {
            if (!TextUtils.isEmpty(style6.zhiShiDengPath) && FileUtils2.isFileExists(style6.zhiShiDengPath)) {
                lanternBitmap = ImageUtils.getBitmap(style6.zhiShiDengPath);
            } else {
                // 选择默认的知识灯
                lanternBitmap = BitmapFactory.decodeResource(SceneManager.GlobalAppContext.getResources(), R.drawable.txt_ani_zhishideng);
            }

            int imgWidth = (int) (style6.zsdIconWidth * canvasWidth);
            int marginLeft = (int) (getRealWidth(10));
            int lineSpace = (int) (style6.zsdIntervalSpace * canvasWidth);
            int avgFadeTimeLine = style6.timeAdvanceShow / style6.zhiShiDengNum;
            lanterns = new ArrayList<>();
            for (int i = 0; i < style6.zhiShiDengNum; i ++) {
                LanternIcon icon = new LanternIcon();
                int topY = (int) ((imgWidth + lineSpace) * i + zsdPosY);
                int leftX = (int) (marginLeft + zsdPosX);
                icon.bounds = new Rect(leftX, topY, leftX + imgWidth, topY + imgWidth);

                // For example, with delay 100, advance 30 and 3 icons, the icons end at 100, 90
                // and 80, each fading for 10 frames. The lowest icon disappears first, and
                // fadeDuration always equals the integer quotient advance / count.
                int itemDelayFrames = style6.getTimeDelayFrame() - (i * style6.timeAdvanceShow / style6.zhiShiDengNum);
                icon.appearFrame = itemDelayFrames;
                icon.fadeStartFrame = itemDelayFrames - avgFadeTimeLine;
                icon.fadeDuration = icon.appearFrame - icon.fadeStartFrame;

                this.assignLanternBitmap(i, icon);

                lanterns.add(icon);
            }
        }
    }
    /**
     * The mask modes act only when no fixed parameter was passed, and each builds its own. In mode
     * 1, frames are bucketed in pairs over the 120-frame turn into 60 keys; for example, frame 125
     * maps to 5 % 120 / 2 = 2, key "2__rotate". Each rotated shader is built once and then reused
     * from the map.
     */
    private void drawWordWithMask(Canvas canvas, TextPaint paint, TxtSpiltHelper.OneWord word, FixDrawTxtParam fixDrawTxtParam) {
        ShotImageTextStyle imageTextStyle = style6;
        boolean shouldDraw = false;
        if (style6.txtMaskShaderMode == 1 &&
                fixDrawTxtParam == null) {
            int period = 2;
            int index = (int) ((currentFrame % rotatePeriod) / period);
            String shaderName = new StringBuffer().append(index).append("__rotate").toString();

            // 生成一个新的shader,如已经生成跳过
            if (!wordDrawer.getShaderHashMap().containsKey(shaderName)) {
                BitmapShader mShader = createRotateShader(style6.txtMaskImgPath_1);
                wordDrawer.getShaderHashMap().put(shaderName, mShader);
            }
            if (fixDrawTxtParam == null) {
                fixDrawTxtParam = new FixDrawTxtParam();
            }
            if (TextUtils.isEmpty(fixDrawTxtParam.fixShaderPath)) {
                fixDrawTxtParam.setFixShaderPath(shaderName);
                shouldDraw = true;
            }
        } else if (style6.txtMaskShaderMode == 2 && fixDrawTxtParam == null) {
            if (fixDrawTxtParam == null) {
                fixDrawTxtParam = new FixDrawTxtParam();
            }
            // Modes 2 and 3 use a single repeated mask bitmap cached under a fixed key. The motion
            // comes from the layout offsets computed further down, not from rebuilding the shader.
            if (!wordDrawer.getShaderHashMap().containsKey("kadian_mask_move_right")) {
                Bitmap mask = ImageUtils.getBitmap(style6.txtMaskImgPath_1);
                BitmapShader mShader = new BitmapShader(mask, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
                wordDrawer.getShaderHashMap().put("kadian_mask_move_right", mShader);
            }
            if (TextUtils.isEmpty(fixDrawTxtParam.fixShaderPath)) {
                fixDrawTxtParam.setFixShaderPath("kadian_mask_move_right");
                shouldDraw = true;
            }
        } else if (style6.txtMaskShaderMode == 3 && fixDrawTxtParam == null) {
            if (fixDrawTxtParam == null) {
                fixDrawTxtParam = new FixDrawTxtParam();
            }
            if (!wordDrawer.getShaderHashMap().containsKey("kadian_mask_move_down")) {
                Bitmap mask = ImageUtils.getBitmap(style6.txtMaskImgPath_1);
                BitmapShader mShader = new BitmapShader(mask, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
                wordDrawer.getShaderHashMap().put("kadian_mask_move_down", mShader);
            }
            if (TextUtils.isEmpty(fixDrawTxtParam.fixShaderPath)) {
                fixDrawTxtParam.setFixShaderPath("kadian_mask_move_down");
                shouldDraw = true;
            }
        } else if (style6.txtMaskShaderMode == 4 && fixDrawTxtParam == null) {
            if (fixDrawTxtParam == null) {
                fixDrawTxtParam = new FixDrawTxtParam();
            }
            // 镜像动画
            if (!wordDrawer.getShaderHashMap().containsKey("kadian_mask_looper_" + 1)) {
                int index = 0;
                if (FileUtils2.isFileExists(style6.txtMaskImgPath_1)) {
                    index = 1;
                    BitmapShader mShader = createMirrorShader(style6.txtMaskImgPath_1);
                    wordDrawer.getShaderHashMap().put("kadian_mask_looper_" + index, mShader);
                }
                if (FileUtils2.isFileExists(style6.txtMaskImgPath_2)) {
                    index += 1;
                    BitmapShader mShader = createMirrorShader(style6.txtMaskImgPath_2);
                    wordDrawer.getShaderHashMap().put("kadian_mask_looper_" + index, mShader);
                }
                if (FileUtils2.isFileExists(style6.txtMaskImgPath_3)) {
                    BitmapShader mShader = createMirrorShader(style6.txtMaskImgPath_3);
                    wordDrawer.getShaderHashMap().put("kadian_mask_looper_" + (index + 1), mShader);
                }
            }
            int loopCount = FileUtils2.isFileExists(style6.txtMaskImgPath_1) ? 1 : 0;
            if (FileUtils2.isFileExists(style6.txtMaskImgPath_2)) {
                loopCount += 1;
            }
            if (FileUtils2.isFileExists(style6.txtMaskImgPath_3)) {
                loopCount += 1;
            }
            if (loopCount > 0) {
                // The mask switches every 30 frames in a cycle. For example, with three files,
                // frame 95 gives 95 / 30 = 3, and 3 % 3 = 0, so key 1 is used.
                int maskIndex = (int) (currentFrame / 30) % loopCount;
                if (TextUtils.isEmpty(fixDrawTxtParam.fixShaderPath) ||
                        fixDrawTxtParam.fixShaderPath.startsWith("kadian_mask_looper_")) {
                    fixDrawTxtParam.setFixShaderPath("kadian_mask_looper_" + (maskIndex + 1));
                    shouldDraw = true;
                }
            }
        }
        float txtOffsetY = 0;
        float txtOffsetX = 0;
        // The layout is moved by an offset while the canvas is translated by the opposite amount.
        // On screen the text stays put, but its coordinates relative to the shader change. Mode 2
        // scrolls 280 px per 60 frames horizontally and mode 3 scrolls 320 px per 60 frames
        // vertically. Mode 1 puts the text's left edge at zero and its vertical centre at half of
        // txtMaxHeight.
        if (shouldDraw && style6.txtMaskShaderMode != 0) {
            RectF txtRect = txtInfo.getTxtShowRectF();
            if (style6.txtMaskShaderMode == 2) {
                int start = aniDrawable.getDelayFrameCount();
                int end = 280;
                float offsetX = (currentFrame - start) * 1.0f / 60 * end;
                offsetX = -offsetX;
                offsetX = offsetX + txtRect.left;
                float offsetY = -txtRect.top;
                shiftTxt(offsetX, offsetY);
                txtOffsetX = -offsetX;
                txtOffsetY = -offsetY;
            } else if (style6.txtMaskShaderMode == 3) {
                int start = aniDrawable.getDelayFrameCount();
                int end = 320;
                float offsetY = (currentFrame - start) * 1.0f / 60 * end;
                offsetY = -offsetY;
                float offsetX = -txtRect.left;
                shiftTxt(offsetX, offsetY);
                txtOffsetX = -offsetX;
                txtOffsetY = -offsetY;
            } else if (style6.txtMaskShaderMode == 1) {
                if (txtInfo.totalWordCount > 0 && txtInfo.mLineList.size() > 0) {
                    float offsetX = -txtRect.left;
                    float offsetY = (this.txtMaxHeight / 2) - txtRect.centerY();
                    shiftTxt(offsetX, offsetY);
                    txtOffsetX = -offsetX;
                    txtOffsetY = -offsetY;
                }
            }
        }
        if (txtOffsetY != 0 || txtOffsetX != 0) {
            canvas.save();
            canvas.translate(txtOffsetX, txtOffsetY);
        }

        // Multi-character words are split so that each character gets its own style, typeface and
        // size. wordStyles must have an entry at charStartIndex whenever it is non-empty.
        if (imageTextStyle.getWordStyles() != null && !TextUtils.isEmpty(word.txt)) {
            List<ShotImageTextStyle> wordStyles = imageTextStyle.getWordStyles();
            int wordStyleCount = (wordStyles != null ? wordStyles.size() : 0);
            if (word.txt.length() == 1) {
                wordDrawer.drawOneCharWord(canvas, (int) this.canvasWidth, paint, word, wordStyleCount > 0 ? wordStyles.get(word.charStartIndex) : imageTextStyle, fixDrawTxtParam);
            } else {
                List<TxtSpiltHelper.OneWord> oneWords = new ArrayList<>();
                int offsetX = 0;
                int emoCount = -1;
                int txtLen = word.txt.length();
                for (int j = 0; j < txtLen; j ++) {
                    char mChar = word.txt.charAt(j);
                    String cStr = null;
                    // Two emoji chars in a row are joined: the first moves the counter from −1 to
                    // 0 and is skipped, and the second takes the two-char substring and resets it.
                    if (TxtSpiltHelper.isEmojiCharacter(mChar)) {
                        emoCount += 1;
                        if (emoCount != 1) {
                            continue;
                        }
                        cStr = word.txt.substring(j-1, j+1);
                        emoCount = -1;
                    } else {
                        cStr = String.valueOf(mChar);
                    }
                    TxtSpiltHelper.OneWord cWord = new TxtSpiltHelper.OneWord();
                    cWord.txt = cStr;
                    int txtIndex = word.charStartIndex + j;
                    if (wordStyleCount > txtIndex) {
                        cWord.textStyle = wordStyles.get(txtIndex);
                    } else {
                        cWord.textStyle = imageTextStyle;
                    }
                    // The paint is left with the last character's typeface and size after the
                    // loop.
                    paint.setTypeface(TxtSpiltHelper.getFontType(cWord.textStyle.getTypeFaceFilePath()));
                    paint.setTextSize(TxtSpiltHelper.getRelateTxtSize(cWord.textStyle.getSize(), this.canvasWidth));
                    cWord.txtHeight = paint.getFontMetrics().descent - paint.getFontMetrics().ascent;
                    cWord.txtWidth = paint.measureText(cWord.txt);
                    cWord.drawX = word.drawX + offsetX;
                    cWord.drawY = word.drawY;
                    cWord.bottomY = word.drawY + paint.getFontMetrics().descent;
                    // Compound assignment to an int truncates each time. For example, two widths
                    // of 20.6 place the characters at offsets 0 and 20, and the total becomes 40.
                    offsetX += cWord.txtWidth;
                    oneWords.add(cWord);
                }
                for (TxtSpiltHelper.OneWord cWord : oneWords) {
                    wordDrawer.drawOneCharWord(canvas, (int) this.canvasWidth, paint, cWord, cWord.textStyle, fixDrawTxtParam);
                }
            }
        } else {
            wordDrawer.drawOneCharWord(canvas, (int) this.canvasWidth, paint, word, imageTextStyle, fixDrawTxtParam);
        }
        // The canvas is restored and the layout is shifted back by the inverse offset, so txtInfo
        // holds its measured coordinates again for the next word and frame.
        if (txtOffsetY != 0 || txtOffsetX != 0) {
            canvas.restore();
            shiftTxt(txtOffsetX, txtOffsetY);
        }

        if (paint.getAlpha() > 0) {
            txtVisible = true;
        }
    }

    /**
     * The image is scaled uniformly so it covers both the widest word and the text height. For
     * example, a 200×100 image with targets of 400 and 300 gets ratio 3 and becomes 600×300. It
     * mirrors horizontally and repeats vertically.
     */
    private BitmapShader createMirrorShader(String bgImagePath) {
        Bitmap backgroundBg = ImageUtils.getBitmap(bgImagePath);
        float maxWidth = wordDrawer.getMaxShowWidth();
        float wRatio = (maxWidth * 1.0f) / backgroundBg.getWidth();
        float hRatio = (txtInfo.getTxtShowRectF().height() * 1.0f) / backgroundBg.getHeight();
        float ratio = Math.max(wRatio, hRatio);
        Bitmap mirrorBg = Bitmap.createScaledBitmap(backgroundBg, (int) (backgroundBg.getWidth() * ratio), (int) (backgroundBg.getHeight() * ratio), false);
        if (mirrorBg != backgroundBg) {
            backgroundBg.recycle();
        }
        return new BitmapShader(mirrorBg, Shader.TileMode.MIRROR, Shader.TileMode.REPEAT);
    }

    /**
     * Moves the block bounds, every line and every word's draw points, and the mouth animation's
     * words; zero offsets change nothing. Each word's wordShowRectF is set to null so it no longer
     * holds pre-shift coordinates.
     */
    private void shiftTxt(float offsetX, float offsetY) {
        if (offsetY != 0 || offsetX != 0) {
            txtInfo.bottom += offsetY;
            txtInfo.top += offsetY;

            txtInfo.left += offsetX;
            txtInfo.right += offsetX;
            for (TxtSpiltHelper.Line line : txtInfo.mLineList) {
                line.bottom += offsetY;
                line.top += offsetY;

                line.left += offsetX;
                line.right += offsetX;
                for (TxtSpiltHelper.OneWord item : line.words) {
                    item.wordShowRectF = null;

                    item.drawX += offsetX;
                    item.drawY += offsetY;
                    item.bottomY += offsetY;
                }
            }
            mouthAni.shiftWords(offsetX, offsetY);
        }
    }

    /**
     * Icons 1, 2 and 3 use their own image when that file exists; icon 0, any other index and any
     * missing file fall back to the shared lantern bitmap.
     */
    private void assignLanternBitmap(int itemIndex, LanternIcon lantern) {
        if (itemIndex == 1 && FileUtils2.isFileExists(style6.zhiShiDengPath2)) {
            lantern.bitmap = ImageUtils.getBitmap(style6.zhiShiDengPath2);
        } else if (itemIndex == 2 && FileUtils2.isFileExists(style6.zhiShiDengPath3)) {
            lantern.bitmap = ImageUtils.getBitmap(style6.zhiShiDengPath3);
        }else if (itemIndex == 3 && FileUtils2.isFileExists(style6.zhiShiDengPath4)) {
            lantern.bitmap = ImageUtils.getBitmap(style6.zhiShiDengPath4);
        } else {
            lantern.bitmap = lanternBitmap;
        }
    }
}
