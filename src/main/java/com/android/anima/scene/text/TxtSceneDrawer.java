/*
 * Lays out and draws one text section of an animated subtitle, frame by frame. On the first draw
 * it measures the text into lines and words, then builds the transition and particle animators and
 * the roll timing from the style. Each later draw paints an optional roll background and proxy
 * adapter, then applies a free-move transform and either a roll-up scroll or a section slide
 * before afterDraw. Words pass through drawWordMasked, which can bind a rotating, moving or
 * looping image shader from the word drawer's shader map, briefly shifting the shared layout to
 * move the mask. Drawers for consecutive sections are linked through originalAdapter and
 * prevDrawer, and several methods recurse along that chain.
 */
package com.android.anima.scene.text;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.animation.LinearInterpolator;

import com.android.anima.base.AniTextDecorate;
import com.android.anima.decorate.AniDrawEmpty;
import com.android.anima.model.FixDrawTxtParam;
import com.android.anima.model.ShotImageTextStyle;
import com.android.anima.model.ShotTxtAppStyle;
import com.android.anima.model.TxtDrawWord;
import com.android.anima.model.TxtSpiltHelper;
import com.android.anima.scene.text.effect3.TxtTransition;
import com.syrira.common.utils.util.FileUtils2;
import com.syrira.common.utils.util.ImageUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 通杀类型基础类
 */
public class TxtSceneDrawer extends AniTextDecorate {


    /**
     * Runs on the measured layout once (trimRolePrefix), moves with it in shiftBy, and draws its
     * words in onDrawContent after any text has been drawn.
     */
    RoleTextTrimmer maskHelper;

    /**
     * Built in initOnce from the measured txtInfo; null until the first draw.
     */
    protected ParticleTxtScene maskAnimator;
    //intent变量
    protected int baseLineType;

    /**
     * Built in initOnce with lastFrame, the frame count of the visible span for the current
     * showLineMode.
     */
    protected TxtTransition animator;

    /**
     * Length of the background fade-out in beforeDraw; set to 21 in initOnce, the same count
     * findSection uses for its slide.
     */
    public int rollFadeFrames;
    /**
     * Frame, counted from the end of the delay, at which the background fade-out starts; computed
     * in initOnce.
     */
    public int rollHideFrame;

    /**
     * First frame of this drawer's section window in findSection: the previous section's delay
     * plus appear frames, or 0 when there is no previous drawer.
     */
    protected int rollStartFrame;
    //temp 缓存变量
    protected float prevHeight;
    /**
     * Total text height of the previous section (originalAdapter); used as the roll step when the
     * text is anchored at the top (baseLineType 1).
     */
    protected float prevLineHeight;
    /**
     * Gap between rolled sections in pixels: the style fraction times the canvas width, e.g. 0.02
     * * 1080 = 21.6.
     */
    protected float rollLineSpace;
    /**
     * Measured layout in canvas coordinates, shared by the animators and mask helper; shiftBy
     * moves it temporarily during masked drawing.
     */
    public TxtSpiltHelper.TxtInfo txtInfo;

    protected LinearInterpolator interpolator;
    /**
     * Set by the drawer whose originalAdapter is this one, so it points the other way along the
     * section chain.
     */
    protected TxtSceneDrawer prevDrawer;

    /**
     * Only its Y offset is read, to shift the roll-up scroll.
     */
    private SubtitleScene rollParams;
    public ShotTxtAppStyle style4;

    /**
     * Draws single words and owns the string-keyed shader map that the mask modes fill; replaced
     * in initOnce when free move is on.
     */
    private TxtDrawWord wordDrawer;
    /**
     * Width passed to drawOneCharWord and used to turn style sizes into pixel text sizes; the
     * canvas width, or the free-move measure width.
     */
    private float measureWidth;
    /**
     * Reset at the start of draw, set in drawWordMasked when the paint is not fully transparent,
     * and read in onDrawContent.
     */
    protected boolean hasDrawnText;// 本帧是否真正绘制了文字

    // 遮罩移动速度
    private float moveSpeed = 0.8F;
    // 旋转遮罩的周期帧数
    private float rotatePeriod = 120.0F;

    /**
     * Style margins and background paddings are fractions turned into whole units by multiplying
     * by 600, e.g. a top margin of 0.05 becomes 30; the delay is cut by timeAdvanceShow so the
     * text starts that many frames early.
     */
    public TxtSceneDrawer(AniDrawEmpty parent, String txt, ShotTxtAppStyle style4, SubtitleScene rollParams) {
        super(parent, txt, style4);

        this.rollParams = rollParams;
        this.style4 = style4;
        this.maskShaderMode = this.style4.txtMaskShaderMode;
        this.setAppearFrames(style4.getTimeAppearFrame());
        this.setDelayFrames(style4.getTimeDelayFrame() - style4.timeAdvanceShow);
        this.setTopPadding((int) (style4.getMarginTop() * 600));
        this.setBottomMargin((int) (style4.getMarginBottom() * 600));
        this.setLeftPadding((int) (style4.getMarginLeft() * 600));
        this.setRightPadding((int) (style4.getMarginRight() * 600));

        this.setVerticalExtra((int) (style4.txtBgPaddingTopBpttom * 600));
        this.setLeftExtra((int) (style4.txtBgPaddingLeft * 600));
        this.setRightExtra((int) (style4.txtBgPaddingRight * 600));
        this.baseLineType = this.style4.baseLineType;

        this.maskHelper = new RoleTextTrimmer();
    }

    // 平移当前已经测量好的布局
    private void shiftBy(float dx, float dy) {
        // Zero shifts return at once so the word rectangles below are not cleared for nothing.
        if (dx == 0 && dy == 0) return;
        txtInfo.bottom += dy;
        txtInfo.top += dy;
        txtInfo.left += dx;
        txtInfo.right += dx;
        for (TxtSpiltHelper.Line line : txtInfo.mLineList) {
            line.bottom += dy;
            line.top += dy;
            line.left += dx;
            line.right += dx;
            for (TxtSpiltHelper.OneWord word : line.words) {
                // Each word's wordShowRectF is nulled so no rectangle from the old position is
                // kept.
                word.wordShowRectF = null;
                word.drawX += dx;
                word.drawY += dy;
                word.bottomY += dy;
            }
        }
        // The mask helper's words move by the same amount so they stay in step with the layout;
        // shifting by (dx, dy) and then by (-dx, -dy) brings everything back.
        maskHelper.shiftWords(dx, dy);
    }

    /**
     * Words with no text or a non-positive size are skipped before any shader or canvas work.
     */
    public void drawWord(Canvas canvas, TextPaint paint, TxtSpiltHelper.OneWord oneWord, ShotImageTextStyle textStyle, FixDrawTxtParam fixDrawTxtParam) {
        if (oneWord.txtWidth <= 0 || oneWord.txtHeight <= 0 || TextUtils.isEmpty(oneWord.txt))
            return;

        // 使用带mask的绘制流程
        drawWordMasked(canvas, paint, oneWord, textStyle, fixDrawTxtParam);
    }

    /**
     * Only the multi-line roll case draws here (roll lines above 1, showLineMode 1, no keepRollUp,
     * delay passed); single-line backgrounds come from drawSingleLineBackground.
     */
    @Override
    public void beforeDraw(Canvas canvas, Paint paint, int frame) {
        super.beforeDraw(canvas, paint, frame);
        if (!style4.keepRollUp && style4.rollLineNum > 1 && style4.showLineMode == 1 && frame >= aniDrawable.getDelayFrameCount()) {
            RollSection section = findSection(frame);
            // While this drawer's own section is active, the background covers the summed height
            // and widest line of the sections in view, from accumulateExtent.
            if (section != null && section.sectionIndex == style4.sectionTxtIndex) {
                //绘制当前背景
                Extent extent = new Extent();
                accumulateExtent(extent, style4.sectionTxtIndex);
                drawRollBackground(canvas, paint, 255, extent.height, extent.width);
                return;
            }
            // Outside any section and with no following drawer, this is the last section and its
            // own background fades out.
            if (section == null && prevDrawer == null) {
                int drawBgFrame = frame - aniDrawable.getDelayFrameCount() - rollHideFrame;
                if (drawBgFrame >= 0 && drawBgFrame < rollFadeFrames) {
                    // Alpha falls over rollFadeFrames: with 21 frames, step 0 gives 255 * (1 -
                    // 1/21) = 242 and step 20 gives 0; after the fade nothing is drawn.
                    int alpha = (int) (255 * (1.0f - (float) (drawBgFrame + 1) / rollFadeFrames));
                    drawRollBackground(canvas, paint, alpha, txtInfo.totalHeight, txtInfo.lineMaxWidth);
                    return;
                }
                // Before the fade starts the background is drawn fully opaque.
                if (drawBgFrame < 0) {
                    //绘制当前背景
                    drawRollBackground(canvas, paint, 255, txtInfo.totalHeight, txtInfo.lineMaxWidth);
                    return;
                }
            }
        }
    }

    /**
     * Sets the text's alpha for this frame and draws the line background with the same alpha.
     */
    protected void drawBackground(Canvas canvas, Paint paint, int alpha) {
        textPaint.setAlpha(alpha);
        drawSingleLineBackground(canvas, paint, alpha);
    }

    /**
     * The int argument is forwarded as the alpha of drawRollBackground; this covers the cases
     * beforeDraw leaves out: one roll line, or keepRollUp.
     */
    protected void drawSingleLineBackground(Canvas canvas, Paint paint, int frame) {
        if (style4.showLineMode == 1 && (style4.rollLineNum <= 1 || (style4.rollLineNum > 1 && style4.keepRollUp))) {
            drawRollBackground(canvas, paint, frame, txtInfo.totalHeight, txtInfo.lineMaxWidth);
        }
    }

    /**
     * ensureInit has to run before beforeDraw and afterDraw, since both read txtInfo; currentFrame
     * is stored first because the mask shaders read it.
     */
    @Override
    public void draw(Canvas canvas, Paint paint, int frame) {
        this.currentFrame = frame;
        hasDrawnText = false;// 标记本帧尚未绘制文字
        ensureInit(canvas);
        beforeDraw(canvas, paint, frame);
        // The proxy adapter stops drawing at different times: never with keepRollUp, after delay
        // plus timeLastShow in showLineMode 1, otherwise after delay plus half the show frames.
        if (poxyAdapter != null && isDrawProxyAdapter(frame)) {
            if (style4.keepRollUp) {
                poxyAdapter.draw(canvas, paint, frame);
            } else if (style4.showLineMode == 1) {
                if (frame < style4.getTimeDelayFrame() + style4.timeLastShow) {
                    poxyAdapter.draw(canvas, paint, frame);
                }
            } else {
                if (frame < style4.getTimeDelayFrame() + style4.getTimeShowFrame() / 2) {
                    poxyAdapter.draw(canvas, paint, frame);
                }
            }
        }
        if (style4.supportFreeMove && style4.getMoveParam() != null) {
            // Converts move coordinates from the preview width to this canvas, e.g. a 360 preview
            // on a 1080 canvas gives a factor of 3.
            float scaleRangeWidth = canvasWidth / style4.getMoveParam().getPreviewWidth();
            float centerX = style4.getMoveParam().getCenterX() * scaleRangeWidth;
            float centerY = style4.getMoveParam().getCenterY() * scaleRangeWidth;
            canvas.save();
            canvas.rotate(style4.getMoveParam().getRotateDegree(), centerX, centerY);
            canvas.scale(style4.getMoveParam().getScale() * scaleRangeWidth, style4.getMoveParam().getScale() * scaleRangeWidth, centerX, centerY);
            // Rotates and scales about the move centre, then puts the centre of the text block on
            // that point; the save here pairs with the restore at the end of draw.
            canvas.translate(centerX - txtInfo.lineMaxWidth / 2.0F, centerY - txtInfo.totalHeight / 2);
        }
        if (style4.keepRollUp) {
            // Roll-up starts 10 frames before the delay ends, but never before frame 0.
            int startDelayFrame = aniDrawable.getDelayFrameCount() - 10;
            if (startDelayFrame < 0) {
                startDelayFrame = 0;
            }
            if (frame >= startDelayFrame) {
                // Top edge of the scroll starts at the canvas bottom and rises rollUpSpeed canvas
                // heights per 60 frames, e.g. height 1000 and speed 0.5 rise about 8.33 px a
                // frame, reaching 500 after 60 frames.
                float moveHeight = canvasHeight - (frame - startDelayFrame) * style4.rollUpSpeed * canvasHeight / 60;
                // Drawing stops once the block has scrolled fully above the canvas.
                if (moveHeight > -txtInfo.getTxtShowRectF().height()) {
                    // Translation that moves the text's top edge to moveHeight, less the scene's Y
                    // offset.
                    float offset =moveHeight- txtInfo.getTxtShowRectF().top - rollParams.getOffsetY();
                    canvas.save();
                    canvas.translate(0, offset);
                    afterDraw(canvas, paint, frame);
                    canvas.restore();
                }
            }
        } else if (style4.rollLineNum > 1 && style4.showLineMode == 1) {
            // If no section covers this frame along this drawer's chain, the chain of the
            // following drawer is tried.
            RollSection section = findSection(frame);
            if (section == null && prevDrawer != null) {
                section = prevDrawer.findSection(frame);
            }
            if (section != null) {
                float offyset = sectionOffset(section);
                // Save and restore only happen for a nonzero offset, so the two checks must stay
                // paired.
                if (offyset != 0) {
                    canvas.save();
                    canvas.translate(0, offyset);
                }
                afterDraw(canvas, paint, frame);
                if (offyset != 0) {
                    canvas.restore();
                }
            } else {
                afterDraw(canvas, paint, frame);
            }
        } else {
            afterDraw(canvas, paint, frame);
        }
        if (style4.supportFreeMove && style4.getMoveParam() != null) {
            canvas.restore();
        }
    }


    /**
     * Runs once; the previous section's drawer is set up first so its txtInfo exists before its
     * height is read.
     */
    protected void ensureInit(Canvas canvas) {
        if (isInit) {
            return;
        }
        initOnce(canvas);
        if (originalAdapter != null && originalAdapter instanceof TxtSceneDrawer) {
            ((TxtSceneDrawer) originalAdapter).ensureInit(canvas);
            ((TxtSceneDrawer) originalAdapter).prevHeight = txtInfo.totalHeight;
            ((TxtSceneDrawer) originalAdapter).prevDrawer = this;
            this.prevLineHeight = ((TxtSceneDrawer) originalAdapter).txtInfo.totalHeight;
            // This section starts rolling when the previous one has finished appearing.
            rollStartFrame = ((TxtSceneDrawer) originalAdapter).style4.getTimeDelayFrame() + ((TxtSceneDrawer) originalAdapter).style4.getTimeAppearFrame();
        }
        isInit = true;
    }

    // 当前绘制的帧
    private int currentFrame;
    // 选择mask模式: 0=无mask, 1=旋转遮罩, 2=水平移动遮罩, 3=垂直移动遮罩, 4=循环切换遮罩
    private int maskShaderMode;

    /**
     * Builds the word drawer, measures the text, then creates the animators from the measured
     * layout, so it must finish before any word is drawn.
     */
    @Override
    protected void initOnce(Canvas canvas) {
        super.initOnce(canvas);
        this.measureWidth = canvasWidth;
        // Word drawer width is the canvas minus the left and right paddings in real pixels.
        wordDrawer = new TxtDrawWord(
                (int) (canvasWidth
                        - TxtSceneDrawer.this.getRealWidth(TxtSceneDrawer.this.leftPadding)
                        - TxtSceneDrawer.this.getRealWidth(TxtSceneDrawer.this.rightPadding)),style4.shaderHashMap);
        if (maskShaderMode == 1) {
            //只有旋转遮罩效果需要，需要知道最大测量宽度
            wordDrawer.setMaxShowWidth((int) canvasWidth);
        }

        rollLineSpace = style4.rollLineSpace * canvasWidth;
        bottomY = computeBottomY(canvas);
        leftX = computeLeftX(canvas);
        rightX = computeRightX(canvas);
        // Line-wrap width excludes both paddings and both background extras.
        layoutWidth = (int) (canvas.getWidth() - getRealWidth(rightPadding + leftPadding + leftExtra + rightExtra));
        //坐标锚位置 底部向上或者顶部向下
        float maxWidth = layoutWidth;
        // Top-anchored text starts at the top padding; otherwise the anchor is bottomY less the
        // extra offset and lines are laid out from there.
        float anchorTxtY = baseLineType == 1 ? getRealHeight(topPadding) : bottomY - getExtraOffset();

        boolean autoWrap = TxtSceneDrawer.this.style4.txtAniStyle != 162;
        // Free move measures against the move's own canvas width and replaces the word drawer
        // built above.
        if (style4.supportFreeMove && style4.getMoveParam() != null) {
            measureWidth = style4.getMoveParam().getMeasureCanvasWidth();
            wordDrawer = new TxtDrawWord((int) style4.getMoveParam().getMeasureCanvasWidth(),style4.shaderHashMap);
            txtInfo = TxtSpiltHelper.measureWords(style4, text, textPaint, style4.getMoveParam().getMeasureCanvasWidth(), baseLineType, style4.getMoveParam().getMeasureCanvasWidth(), anchorTxtY, 0, style4.showLineMode, leftX, autoWrap);
        } else {
            txtInfo = TxtSpiltHelper.measureWords(style4, text, textPaint, maxWidth, baseLineType, canvasWidth, anchorTxtY, 0, style4.showLineMode, leftX, autoWrap);
        }
        // Runs on the fresh layout before onMeasured2 and before the animators read txtInfo.
        maskHelper.trimRolePrefix(style4, txtInfo);
        onMeasured2(canvas);

        // In showLineMode 1 the visible span is appear + advance + last frames; other modes use
        // show frames instead of appear frames.
        int lastFrame = style4.getTimeAppearFrame() + style4.timeAdvanceShow + style4.timeLastShow;
        if (style4.showLineMode != 1)
            lastFrame = style4.getTimeShowFrame() + style4.timeLastShow + style4.timeAdvanceShow;

        animator = TxtTransition.create(this, style4, txtInfo, lastFrame);
        maskAnimator = ParticleTxtScene.create(this, style4, txtInfo);
        // Example: appear 90, advance 0, last 30 gives rollHideFrame 99 below, so the fade runs
        // over steps 99 to 119; with last 0 it stays 90.
        rollFadeFrames = 21;

        rollHideFrame = style4.getTimeAppearFrame() + style4.timeAdvanceShow + style4.timeLastShow;

        if (style4.timeLastShow > 0) {
            rollHideFrame = style4.getTimeAppearFrame() + style4.timeAdvanceShow + style4.timeLastShow - rollFadeFrames;
        }

        if (style4.showLineMode != 1) {
            rollHideFrame = style4.getTimeShowFrame() + style4.timeLastShow + style4.timeAdvanceShow - rollFadeFrames;
            if (style4.getTimeAppearFrame() == style4.getTimeShowFrame() + style4.timeLastShow) {
                rollHideFrame = style4.getTimeShowFrame() + style4.timeLastShow + style4.timeAdvanceShow - rollFadeFrames;
            }
        }
    }

    /**
     * Null until the first draw has run initOnce.
     */
    public ParticleTxtScene getMaskAnimator() {
        return maskAnimator;
    }

    public TxtTransition getAnimator() {
        return animator;
    }
    /**
     * Hook for subclasses, called after measuring and trimming and before the animators are built;
     * empty here.
     */
    protected void onMeasured2(Canvas canvas) {

    }


    /**
     * Returns the roll state for a frame; the window for this drawer runs from rollStartFrame up
     * to its own delay plus appear frames, otherwise the previous drawer is asked, so the search
     * walks back along the chain.
     */
    protected RollSection findSection(int frame) {
        RollSection section = null;
        if (frame >= rollStartFrame && frame < style4.getTimeDelayFrame() + style4.getTimeAppearFrame()) {
            section = new RollSection();
            section.sectionIndex = style4.sectionTxtIndex;
            if (baseLineType == 1) {
                // Top-anchored text rolls by the previous section's height, bottom-anchored text
                // by its own, plus the gap in both cases.
                section.lineHeight = prevLineHeight + rollLineSpace;
            } else {
                section.lineHeight = txtInfo.totalHeight + rollLineSpace;
            }
            if (section.sectionIndex > 0) {
                int frameRe = frame - rollStartFrame;
                // Later sections slide in over the first 21 frames: with lineHeight 100, step 0
                // gives progress 0.048 and offset 95.2, step 20 gives 1 and 0; after that the
                // defaults (progress 1, offset 0) hold.
                if (frameRe < 21.0F) {
                    section.progress = (frameRe + 1) / 21.0F;
                    section.offset = (1.0f - section.progress) * section.lineHeight;
                }
            }
        } else if (originalAdapter != null && originalAdapter instanceof TxtSceneDrawer) {
            section = ((TxtSceneDrawer) originalAdapter).findSection(frame);
        }
        return section;
    }

    /**
     * Running total for a rolled background: heights add up, width keeps the largest line width.
     */
    class Extent {
        public float height;
        public float width;
    }

    /**
     * progress defaults to 1 and offset to 0, the settled state of a section.
     */
    class RollSection {
        public int sectionIndex;
        public float offset;
        public float lineHeight;
        public float progress = 1;
    }

    /**
     * 构建旋转遮罩 Shader
     */
    private BitmapShader createRotateShader(String path) {
        // Cuts a window from the image rotated about its centre and scales it to cover the text;
        // the source bitmap is recycled after use.
        Bitmap bmp = ImageUtils.getBitmap(path);
        int bmpW = bmp.getWidth();
        int bmpH = bmp.getHeight();
        // Angle goes once round per rotatePeriod frames, e.g. frame 30 of 120 gives 90 degrees.
        float angle = (currentFrame % rotatePeriod) / rotatePeriod * 360f;
        float arcHeight = bmpH * 0.55f;
        float leftPadding = bmpW * 0.15f;
        // Traced for a 400 x 400 image: leftPadding 60, sqrt(40000 - 140 * 140) gives chordHalf
        // 142, drawableW 280, and drawableH 142 - (220 - 200) = 122.
        float chordHalf = (int) Math.sqrt((bmpW * bmpW / 4) - (bmpW / 2 - leftPadding) * (bmpW / 2 - leftPadding));
        float canvasCx = bmpW / 2;
        float canvasCy = bmpH / 2;
        float requiredW = wordDrawer.getMaxShowWidth() * 1.0f;
        float drawableW = (int) (bmpW - 2 * leftPadding);
        float requiredH = txtInfo.getTxtShowRectF().height() * 1.0f;
        float drawableH = (int) (chordHalf - (arcHeight - canvasCy));
        // The larger ratio is taken so the window covers both the widest show width and the text
        // height.
        float scale = Math.max(requiredW / drawableW, requiredH / drawableH);
        int rotW = (int) (drawableW * scale);
        int rotH = (int) (drawableH * scale);
        Bitmap rotated = Bitmap.createBitmap(rotW, rotH, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(rotated);
        c.save();
        c.scale(scale, scale);
        // Shifts the image so its point (leftPadding, arcHeight) lands at the bitmap origin before
        // rotating.
        c.translate(-leftPadding, -arcHeight);
        c.rotate(angle, canvasCx, canvasCy);
        c.drawBitmap(bmp, 0, 0, new Paint());
        c.restore();
        bmp.recycle();
        return new BitmapShader(rotated, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
    }

    /**
     * Mask helper words are drawn only if text reached the screen this frame and the style has no
     * kadian mouth animation.
     */
    @Override
    public void onDrawContent(Canvas canvas, Paint paint, int frame) {
        super.onDrawContent(canvas, paint, frame);
        if (hasDrawnText && !style4.isHasKadianMouthAni()) {
            maskHelper.drawWords(this, canvas, textPaint);
        }
    }

    /**
     * Vertical shift of this drawer for the active section: with lineHeight 100 and progress 0.5
     * the new section sits 50 below its place, the one before it 50 above, and older ones add
     * rollOffset; later sections get 0.
     */
    protected float sectionOffset(RollSection section) {
        float y = 0;
        if (style4.sectionTxtIndex == section.sectionIndex) {
            y = section.offset;
        } else if (style4.sectionTxtIndex == section.sectionIndex - 1) {
            y = -section.lineHeight * section.progress;
        } else if (style4.sectionTxtIndex > section.sectionIndex) {
            y = section.offset + rollOffset(style4.sectionTxtIndex, section.sectionIndex);
        }
        return y;
    }

    /**
     * Sums one roll step per section back along the originalAdapter chain, lowering sectionIdx
     * each call until it equals prevSection, e.g. (3, 1) adds this drawer's step and the previous
     * drawer's step.
     */
    protected float rollOffset(int sectionIdx, int prevSection) {
        float y = 0;
        if (sectionIdx == prevSection) {
            y = 0;
        } else {
            if (baseLineType == 1) {
                if (originalAdapter != null && originalAdapter instanceof TxtSceneDrawer) {
                    y = prevLineHeight + rollLineSpace + ((TxtSceneDrawer) originalAdapter).rollOffset(sectionIdx - 1, prevSection);
                } else {
                    y = prevLineHeight + rollLineSpace;
                }
            } else {
                if (originalAdapter != null && originalAdapter instanceof TxtSceneDrawer) {
                    y = txtInfo.totalHeight + rollLineSpace + ((TxtSceneDrawer) originalAdapter).rollOffset(sectionIdx - 1, prevSection);
                } else {
                    y = txtInfo.totalHeight + rollLineSpace;
                }
            }
        }
        return y;
    }

    /**
     * Starting from the active section, adds heights along the prevDrawer links while the linked
     * section index stays below sectionIndex + rollLineNum; every section but the start adds the
     * gap, e.g. start 2 with 3 roll lines covers sections 2 to 4.
     */
    protected Extent accumulateExtent(Extent extent, int sectionIndex) {
        if (sectionIndex == style4.sectionTxtIndex) {
            extent.height += (float) txtInfo.totalHeight;
        } else {
            extent.height += txtInfo.totalHeight + rollLineSpace;
        }
        extent.width = Math.max(extent.width, txtInfo.lineMaxWidth);
        if (prevDrawer != null && prevDrawer.style4.sectionTxtIndex < (sectionIndex + style4.rollLineNum)) {
            prevDrawer.accumulateExtent(extent, sectionIndex);
        }
        return extent;
    }


    /**
     * Only showLineMode 1 draws a background; a nine-patch takes precedence over a bitmap.
     */
    protected void drawRollBackground(Canvas canvas, Paint paint, int alpha, float height, float width) {
        if (style4.txtBgNineDrawable != null && style4.showLineMode == 1) {
            float top = 0;
            float bottom = 0;
            // Top-anchored backgrounds grow down from the top padding; bottom-anchored ones grow
            // up from bottomY.
            if (baseLineType == 1) {
                top = getRealHeight(topPadding);
                bottom = top + height;
            } else {
                bottom = bottomY;
                top = bottomY - height;
            }
            float halfWidth = width / 2f;
            float txtCenterX = canvasWidth / 2f;
            Rect newRect = new Rect();
            style4.txtBgNineDrawable.getPadding(newRect);
            // Nine-patch is centred on the canvas and widened by its own padding so the text fits
            // inside its content area.
            int rleft = (int) (txtCenterX - halfWidth) - newRect.left;
            int rtop = (int) top - newRect.top;
            int rRight = (int) (txtCenterX + halfWidth) + newRect.right;
            int rBottom = (int) bottom + newRect.bottom;
            Rect rect = new Rect(rleft, rtop, rRight, rBottom);
            style4.txtBgNineDrawable.setAlpha(alpha);
            style4.txtBgNineDrawable.setBounds(rect);
            style4.txtBgNineDrawable.draw(canvas);

        } else if (style4.txtBgBmp != null && style4.showLineMode == 1) {
            float top = 0;
            float bottom = 0;
            if (baseLineType == 1) {
                top = getRealHeight(topPadding) - getExtraOffset();
                bottom = top + 2 * getExtraOffset() + height;
            } else {
                // Bitmap background spans leftX to rightX and adds the extra offset on both ends
                // of the height.
                top = bottomY - getExtraOffset() * 2 - height;
                bottom = bottomY;
            }
            paint.setAlpha(alpha);
            canvas.drawBitmap(style4.txtBgBmp, null, new RectF(leftX, top, rightX, bottom), paint);
            // Paint alpha is put back to 255 because the same paint is used for later drawing.
            paint.setAlpha(255);
        }
    }

    /**
     * Passes no fixed parameter, so the class mask mode can bind its shader.
     */
    public void drawWordPlain(Canvas canvas, TextPaint paint, TxtSpiltHelper.OneWord word, ShotImageTextStyle textStyle) {
        drawWord(canvas, paint, word, textStyle, null);
    }

    // 传入：paint/测量宽度/class级别 maskShaderMode
    private void drawWordMasked(Canvas canvas, TextPaint paint, TxtSpiltHelper.OneWord word, ShotImageTextStyle textStyle, FixDrawTxtParam fixDrawTxtParam) {
        // 与文字绑定的 Shader 模式
        FixDrawTxtParam fixParam = fixDrawTxtParam;
        // Set only when this call binds a mask path; a caller-supplied FixDrawTxtParam turns off
        // mask binding and is passed through unchanged.
        boolean hasFixMask = false;
        if (maskShaderMode != 0 && fixDrawTxtParam == null) {
            if (maskShaderMode == 1) {
                // Key is (frame % 120) / 2 truncated, so frames 0 and 1 share key 0 and frame 121
                // reuses key 0; at most 60 rotated shaders are built, each with the angle of the
                // first frame that needed it.
                String key = (int) (currentFrame % rotatePeriod / 2.0F) + "__rotate";
                if (!wordDrawer.getShaderHashMap().containsKey(key)) {
                    wordDrawer.getShaderHashMap().put(key, createRotateShader(style4.txtMaskImgPath_1));
                }
                if (fixParam == null) fixParam = new FixDrawTxtParam();
                if (TextUtils.isEmpty(fixParam.fixShaderPath)) {
                    fixParam.setFixShaderPath(key);
                    hasFixMask = true;
                }
            } else if (maskShaderMode == 2) {
                if (fixParam == null) fixParam = new FixDrawTxtParam();
                // One repeating shader from image 1 at its own size is built once and reused; the
                // motion comes from the layout shift below.
                if (!wordDrawer.getShaderHashMap().containsKey("kadian_mask_move_right")) {
                    Bitmap bmp = ImageUtils.getBitmap(style4.txtMaskImgPath_1);
                    wordDrawer.getShaderHashMap().put("kadian_mask_move_right", new BitmapShader(bmp, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT));
                }
                if (TextUtils.isEmpty(fixParam.fixShaderPath)) {
                    fixParam.setFixShaderPath("kadian_mask_move_right");
                    hasFixMask = true;
                }
            } else if (maskShaderMode == 3) {
                if (fixParam == null) fixParam = new FixDrawTxtParam();
                if (!wordDrawer.getShaderHashMap().containsKey("kadian_mask_move_down")) {
                    Bitmap bmp = ImageUtils.getBitmap(style4.txtMaskImgPath_1);
                    wordDrawer.getShaderHashMap().put("kadian_mask_move_down", new BitmapShader(bmp, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT));
                }
                if (TextUtils.isEmpty(fixParam.fixShaderPath)) {
                    fixParam.setFixShaderPath("kadian_mask_move_down");
                    hasFixMask = true;
                }
            } else if (maskShaderMode == 4) {
                if (fixParam == null) fixParam = new FixDrawTxtParam();
                // 使用缓存map，如果未创建过，则自动按时间切换并缓存
                String keyBase = "kadian_mask_looper_";
                // 仅当 map 中没有第一项时，初始化全部帧的缩放 shader 到缓存
                if (!wordDrawer.getShaderHashMap().containsKey(keyBase + "1")) {
                    // Only existing files get keys, numbered from 1 without gaps, so a missing
                    // image 2 puts image 3 under key 2.
                    int c = 0;
                    if (FileUtils2.isFileExists(style4.txtMaskImgPath_1)) {
                        wordDrawer.getShaderHashMap().put(keyBase + (++c), createScaledShader(style4.txtMaskImgPath_1));
                    }
                    if (FileUtils2.isFileExists(style4.txtMaskImgPath_2)) {
                        wordDrawer.getShaderHashMap().put(keyBase + (++c), createScaledShader(style4.txtMaskImgPath_2));
                    }
                    if (FileUtils2.isFileExists(style4.txtMaskImgPath_3)) {
                        wordDrawer.getShaderHashMap().put(keyBase + (++c), createScaledShader(style4.txtMaskImgPath_3));
                    }
                }
                int total = 0;
                if (FileUtils2.isFileExists(style4.txtMaskImgPath_1)) total++;
                if (FileUtils2.isFileExists(style4.txtMaskImgPath_2)) total++;
                if (FileUtils2.isFileExists(style4.txtMaskImgPath_3)) total++;
                if (total > 0) {
                    // 每30帧切换一次
                    int index = (int) (currentFrame / 30f) % total + 1;
                    String newKey = keyBase + index;
                    // fixShaderPath 为空或仍是循环遮罩时，更新为当前帧图
                    if (TextUtils.isEmpty(fixParam.fixShaderPath) || fixParam.fixShaderPath.startsWith(keyBase)) {
                        fixParam.setFixShaderPath(newKey);
                        hasFixMask = true;
                    }
                }
            }
        }
        boolean supportMoveBind = hasFixMask && maskShaderMode != 0;
        // 与方向匹配的 canvas 平移（仅当本次新绑定）
        float moveOffsetX = 0f, moveOffsetY = 0f;
        // Each mode shifts the layout by (dx, dy) and translates the canvas by the opposite
        // amount, so text stays in place on screen while the shader origin, which follows the
        // canvas, moves.
        if (supportMoveBind) {
            if (maskShaderMode == 3) {
                // 垂直向下
                float totalDown = (currentFrame - aniDrawable.getDelayFrameCount()) * 1.0f / 60 * moveSpeed * 400;
                float dx = -txtInfo.getTxtShowRectF().left;
                float dy = -totalDown - txtInfo.getTxtShowRectF().top;
                shiftBy(dx, dy);
                moveOffsetX = -dx;
                moveOffsetY = -dy;
            } else if (maskShaderMode == 2) {
                // 水平向右
                float totalRight = (currentFrame - aniDrawable.getDelayFrameCount()) * 1.0f / 60 * moveSpeed * 350;
                float dx = -totalRight - txtInfo.getTxtShowRectF().left;
                float dy = -txtInfo.getTxtShowRectF().top;
                shiftBy(dx, dy);
                moveOffsetX = -dx;
                moveOffsetY = -dy;
            } else if (maskShaderMode == 1) {
                // 旋转遮罩：showLineMode 不为1时水平居中
                if (txtInfo.totalWordCount > 0 && txtInfo.mLineList.size() > 0) {
                    float desiredLeft = 0f;
                    if (style4.showLineMode != 1) {
                        // 中心对齐：将整段文本居中绘制
                        desiredLeft = (wordDrawer.getMaxShowWidth() / 2) - txtInfo.getTxtShowRectF().centerX();
                    } else {
                        // 不做水平移动
                        desiredLeft = 0f;
                    }
                    float dy = -txtInfo.getTxtShowRectF().top;
                    shiftBy(desiredLeft, dy);
                    moveOffsetX = -desiredLeft;
                    moveOffsetY = -dy;
                }
            }
        }
        // Save and restore happen only for a nonzero offset and must stay paired with the check
        // after drawing.
        if (moveOffsetX != 0 || moveOffsetY != 0) {
            canvas.save();
            canvas.translate(moveOffsetX, moveOffsetY);
        }
        // With no per-character styles the whole word is drawn at once; otherwise it is split into
        // single characters with their own styles.
        if (textStyle.getEnglishWordStyles() == null && textStyle.getWordStyles() == null) {
            wordDrawer.drawOneCharWord(canvas, (int) measureWidth, paint, word, textStyle, fixParam);
        } else {
            int numWordCount = textStyle.getWordStyles() != null ? textStyle.getWordStyles().size() : 0;
            int enWordCount = textStyle.getEnglishWordStyles() != null ? textStyle.getEnglishWordStyles().size() : 0;
            List<TxtSpiltHelper.OneWord> cloneOneWords = new ArrayList();
            float leftDis = 0;
            boolean containEmotion = false;
            for (int i = 0; i < word.txt.length(); i++ ){
                char c = word.txt.charAt(i);
                boolean isCurrentEmotion = TxtSpiltHelper.isEmojiCharacter(c);
                String cu;
                // A character flagged by isEmojiCharacter is held back until the next flagged one,
                // then both are drawn together as one two-character unit.
                if(isCurrentEmotion){
                    if(containEmotion){
                        //emotion
                        containEmotion = false;
                        cu = word.txt.substring(i - 1, i + 1);
                    }else{
                        containEmotion = true;
                        continue;
                    }
                }else{
                    cu = String.valueOf(c);
                }
                TxtSpiltHelper.OneWord cloneOneWord = new TxtSpiltHelper.OneWord();
                cloneOneWord.txt = cu;
                int globalWordIndex = word.charStartIndex + i;

                // Style index rules, e.g. 5 word styles and 3 English styles: indexes 0-4 use word
                // styles, 5 the base style, 6-8 English styles 0-2, and 9 on the base style.
                if(numWordCount > globalWordIndex){
                    cloneOneWord.textStyle = textStyle.getWordStyles().get(globalWordIndex);
                }else{
                    if( (numWordCount == globalWordIndex) || (numWordCount + enWordCount + 1) <= globalWordIndex){
                        cloneOneWord.textStyle = textStyle;
                    }else{
                        cloneOneWord.textStyle = textStyle.getEnglishWordStyles().get(globalWordIndex - numWordCount - 1);
                    }
                }
                // The shared paint is set up for each character before measuring, so widths and
                // heights match the style it will be drawn with.
                paint.setTypeface(TxtSpiltHelper.getFontType(cloneOneWord.textStyle.getTypeFaceFilePath()));
                paint.setLetterSpacing(cloneOneWord.textStyle.getLetterSpace());
                paint.setTextSize(TxtSpiltHelper.getRelateTxtSize(cloneOneWord.textStyle.getSize(), measureWidth));
                cloneOneWord.txtHeight = paint.getFontMetrics().descent - paint.getFontMetrics().ascent;
                cloneOneWord.txtWidth = paint.measureText(cloneOneWord.txt);
                cloneOneWord.drawX = word.drawX + leftDis;
                // Every clone keeps the parent's baseline and advances to the right by the widths
                // measured so far.
                cloneOneWord.drawY = word.drawY;

                cloneOneWord.bottomY = word.drawY + paint.getFontMetrics().descent;

                // leftDis is a float, so the fractional part of each width is kept.
                leftDis += cloneOneWord.txtWidth;
                cloneOneWords.add(cloneOneWord);
            }

            for (TxtSpiltHelper.OneWord item : cloneOneWords){
                wordDrawer.drawOneCharWord(canvas, (int) measureWidth, paint, item, item.textStyle, fixParam);
            }
        }
        // Restores the canvas first, then moves the layout back so txtInfo holds measured
        // coordinates again for the next word and frame instead of piling up shifts.
        if (moveOffsetX != 0 || moveOffsetY != 0) {
            canvas.restore();
            // 复位布局位置，保持与未平移时一致
            shiftBy(moveOffsetX, moveOffsetY);
        }
        // 记录是否真正有文字被绘制到屏幕
        if (paint.getAlpha() > 0) {
            // Words drawn with a fully transparent paint do not count, so onDrawContent skips the
            // mask helper on such frames.
            hasDrawnText = true;
        }

    }

    /**
     * Scales the image, keeping its aspect ratio, to cover both the maximum show width and the
     * text height, e.g. 200 x 100 with width 600 and height 150 gives scale 3 and 600 x 300.
     */
    private BitmapShader createScaledShader(String path) {
        Bitmap bmp = ImageUtils.getBitmap(path);
        int bmpW = bmp.getWidth();
        int bmpH = bmp.getHeight();
        float scale = Math.max(wordDrawer.getMaxShowWidth() * 1.0f / bmpW,
                txtInfo.getTxtShowRectF().height() * 1.0f / bmpH);
        int scaledW = (int) (bmpW * scale);
        int scaledH = (int) (bmpH * scale);
        Bitmap scaled = Bitmap.createScaledBitmap(bmp, scaledW, scaledH, false);
        // The original is recycled only if scaling returned a new bitmap; an unchanged size can
        // return the same object.
        if (scaled != bmp) bmp.recycle();
        // Tiles are mirrored horizontally and repeated vertically.
        return new BitmapShader(scaled, Shader.TileMode.MIRROR, Shader.TileMode.REPEAT);
    }
}
