/*
 * Lays out and animates a block of rich text that is centred vertically on the canvas, and also
 * moves a proxy adapter's drawing out of the way while the text appears. initOnce (run from the
 * first draw) measures the words through TxtSpiltHelper and can shrink the text size; onMeasured
 * re-lays it out for rotate type 2. The result is kept in txtInfo and txtRect. draw moves and
 * rotates the proxy adapter. drawText then runs the chosen entrance effects while frame is below
 * the appear frame count, and afterwards draws the text at its final scale. Most sizes also use
 * originalAdapter's scaled height when that adapter is a TextAppearAdapter.
 */
package com.android.anima.scene.background;

import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextUtils;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.OvershootInterpolator;

import com.android.anima.AnimationStep;
import com.android.anima.api.SceneManager;
import com.android.anima.base.AniTextDecorate;
import com.android.anima.base.PathEraser;
import com.android.anima.model.ShotImageTextStyle;
import com.android.anima.model.TxtDrawWord;
import com.android.anima.model.TxtProperty;
import com.android.anima.model.TxtSpiltHelper;
import com.android.anima.utils.AnimationMath;
import com.android.anima.utils.CubicBezierInterpolator;

public class TextAppearAdapter extends AniTextDecorate {
    private TxtProperty property;
    /**
     * Created on first use, and only when the left-to-right reveal is enabled.
     */
    private PathEraser clipHelper;
    /**
     * Measured word layout. It stays null until initOnce or onMeasured runs, and drawWords draws
     * nothing while it is null.
     */
    TxtSpiltHelper.TxtInfo txtInfo;

    private TxtDrawWord wordDrawer;
    /**
     * Box the words are laid out in. Word positions are relative to its top-left corner, and its
     * height feeds computeTextHeight.
     */
    RectF txtRect;
    /**
     * Created on first use and then reused for every 3D rotation frame.
     */
    private Camera camera;
    private LinearInterpolator interpolator;

    public TextAppearAdapter(AnimationStep aniDrawable, TxtProperty property) {
        super(aniDrawable, property.getDrawTxt(), property.getTextStyle());
        this.property = property;
        setAppearFrames(property.getTimeAppearFrame());
        setDelayFrames(property.getTimeDelayFrame());
        setLeftPadding(property.getMarginLeft());
        setRightPadding(property.getMarginRight());
        // Alignment and vertical centring go to the base class before any measuring. The border is
        // turned on only when the property has a non-empty border colour string.
        setAlignment(1);
        setVerticalCenter(true);
        if (!TextUtils.isEmpty(property.getBorderColor())) {
            hasBorder = true;
            borderColor = Color.parseColor(this.property.getBorderColor());
        }
        interpolator = new LinearInterpolator();
        new AccelerateDecelerateInterpolator();
        new OvershootInterpolator();
    }

    /**
     * Writes the same size to the base style and to every per-word style, so words that carry
     * their own style are resized too.
     */
    private void applyTextSize(float textSize) {
        if (this.style != null) {
            this.style.setSize(textSize);
            if (this.style.getWordStyles() != null) {
                for (ShotImageTextStyle textStyle : this.style.getWordStyles()) {
                    textStyle.setSize(textSize);
                }
            }

        }
    }

    /**
     * Returns 0 when there is no original adapter or it is not a TextAppearAdapter, so the offsets
     * that use it fall back to this text's own height.
     */
    private int getOriginalScaledHeight(Canvas canvas) {
        if (originalAdapter != null && originalAdapter instanceof TextAppearAdapter) {
            return ((TextAppearAdapter) originalAdapter).getScaledHeight(canvas);
        }
        return 0;
    }

    /**
     * Each half is rounded down on its own, so heights of 41 and 31 give 20 + 15 = 35.
     */
    private int getHalfHeightSum(Canvas canvas) {
        return (getScaledHeight(canvas) / 2 + getOriginalScaledHeight(canvas) / 2);
    }

    private TextAppearAdapter getOriginalTxtAdapter() {
        if (originalAdapter != null && originalAdapter instanceof TextAppearAdapter) {
            return (TextAppearAdapter) originalAdapter;
        }
        return null;
    }

    @Override
    protected void onMeasured(Canvas canvas) {
        super.onMeasured(canvas);
        //垂直文字：把文字拉宽到可用宽度
        if (property.getRotateType() == 2) {
            TextAppearAdapter oriAdapter = getOriginalTxtAdapter();
            //前真文字的右侧空余地方
            float restWidth;
            if (oriAdapter != null) {
                // With an original adapter, restWidth is the free space to the right of that
                // adapter's first line. Otherwise it is the space to the right of this text.
                restWidth = canvasWidth - oriAdapter.computeLeftX(canvas) - oriAdapter.getFirstLineWidth();
            } else {
                restWidth = canvasWidth - computeRightX(canvas);
            }
            // Width left between this text's left edge and restWidth. For example, canvasWidth
            // 1000, left 100 and restWidth 300 give 600.
            float maxWidth = (canvasWidth - computeLeftX(canvas) - restWidth);
            int rMaxWidth = (int) maxWidth;
            txtInfo = TxtSpiltHelper.measureRichWords(style, "3", canvasWidth, rMaxWidth, rMaxWidth, 0);
            if (property.isTxtSizeAutoAdpter()) {
                float scaleX = 0.9f;
                // Scales the size so the measured width fills 90% of the available width. Size 40,
                // width 600 and measured width 800 give 40 * 600 / 800 * 0.9 = 27. The size is
                // applied, and the text measured again, only when no minimum is set or the result
                // is at least that minimum.
                float retScaleX = style.getSize() * rMaxWidth / txtInfo.totalWidth * scaleX;
                if (property.getMinTextSize() <= 0 || (property.getMinTextSize() > 0 && retScaleX >= property.getMinTextSize())) {
                    applyTextSize(retScaleX);
                    txtInfo = TxtSpiltHelper.measureRichWords(style, "2", canvasWidth, rMaxWidth, canvasWidth, 0);
                }
            }

            // The right edge sits at canvasWidth - restWidth with width rMaxWidth, and the box is
            // centred vertically on its measured height.
            txtRect = new RectF(canvasWidth - restWidth - rMaxWidth, canvasHeight / 2.0f - txtInfo.totalHeight / 2, canvasWidth - restWidth, canvasHeight / 2.0f + txtInfo.totalHeight / 2);
        }
    }

    @Override
    public void draw(Canvas canvas, Paint paint, int frame) {
        // isInit makes initOnce run on the first draw only, so layout waits until a canvas is
        // available.
        if (!isInit) {
            isInit = true;
            initOnce(canvas);
        }
        beforeDraw(canvas, paint, frame);
        if (poxyAdapter != null) {
            if (isDrawProxyAdapter(frame) == true) {
                int movetoY = getHalfHeightSum(canvas);
                // Proxy transforms are used only after the delay and only when the combined
                // half-heights are positive. Otherwise the proxy is drawn untouched.
                if (movetoY > 0 && frame >= property.getTimeDelayFrame()) {
                    float interpolatorValue = 1.0f;
                    if (frame < property.getTimeDelayFrame() + property.getTimeAppearFrame()) {
                        // Progress counts from the first delayed frame. Delay 10, appear 20 and
                        // frame 14 give (14 - 10 + 1) / 20 = 0.25, and from frame 30 on the value
                        // stays 1.
                        interpolatorValue = interpolator.getInterpolation((frame - property.getTimeDelayFrame() + 1) / (float) property.getTimeAppearFrame());
                    }
                    canvas.save();

                    //预绘制动画
                    if (property.getPreScale() != 1.0f) {
                        // Scale grows linearly from 1 toward preScale, pivoting on the text's left
                        // edge at its top.
                        float scalePreAppear = 1.0f + (property.getPreScale() - 1.0f) * interpolatorValue;
                        canvas.scale(scalePreAppear, scalePreAppear, computeLeftX(canvas), canvasHeight / 2.0f - computeTextHeight(canvas) / 2);
                    }

                    //显示动画
                    if (property.getRotateType() != 0) {
                        if (property.getRotateType() == 1) {
                            float pivotX = computeLeftX(canvas);//肯定左旋转
                            // Pivot is this text's left edge at the bottom of the original text's
                            // scaled box, centred on the canvas.
                            float pivotY = canvasHeight / 2.0f + getOriginalScaledHeight(canvas) / 2;
                            //向下移动半个高度
                            canvas.translate(0, interpolatorValue * (getScaledHeight(canvas) / 2 - getOriginalScaledHeight(canvas) / 2));
                            //逆时针旋转
                            canvas.rotate(-90 * interpolatorValue, pivotX, pivotY);
                        } else if (property.getRotateType() == 2) {
                            TextAppearAdapter oriAdapter = getOriginalTxtAdapter();
                            //围绕前真文字的右下角旋转，再偏移
                            if (oriAdapter != null) {
                                // Shifts right by getRealWidth(10) and down by the difference in
                                // half-heights less getRealHeight(5), both in step with progress.
                                // It then turns up to 90 degrees clockwise about the right end of
                                // the original's first line. With no original adapter, no
                                // transform is added.
                                canvas.translate(getRealWidth(10) * interpolatorValue, interpolatorValue * (getScaledHeight(canvas) / 2 - getOriginalScaledHeight(canvas) / 2 - getRealHeight(5)));
                                canvas.rotate(90 * interpolatorValue, oriAdapter.computeLeftX(canvas) + oriAdapter.getFirstLineWidth(), canvasHeight / 2.0f + getOriginalScaledHeight(canvas) / 2);
                            }
                        }
                    } else {
                        // Without rotation the proxy slides up by the full combined half-height,
                        // for example 35 pixels at progress 1.
                        float dxY = -movetoY;
                        if (frame >= property.getTimeDelayFrame() + property.getTimeAppearFrame()) {
                            interpolatorValue = 1.0f;
                        } else {
                            interpolatorValue = interpolator.getInterpolation((frame - property.getTimeDelayFrame() + 1) / (float) property.getTimeAppearFrame());
                        }
                        canvas.translate(0, dxY * interpolatorValue);
                    }

                    // save and restore keep the proxy transforms off afterDraw.
                    poxyAdapter.draw(canvas, paint, frame);
                    canvas.restore();
                } else {
                    poxyAdapter.draw(canvas, paint, frame);
                }
            }
        }
        afterDraw(canvas, paint, frame);
    }

    @Override
    public int computeTextHeight(Canvas canvas) {
        if (txtRect != null) {
            // The vertical extras set in initOnce (5 full screen, 3 otherwise) are passed through
            // AnimationMath.scaleY for the canvas height. Before txtRect exists, only that padding
            // is returned.
            return (int) (txtRect.height() + AnimationMath.scaleY(topExtra + bottomExtra, canvas.getHeight()));
        }
        return AnimationMath.scaleY(topExtra + bottomExtra, canvas.getHeight());
    }

    @Override
    public float getFirstLineWidth() {
        if (txtInfo != null) {
            // Returns txtInfo's lineMaxWidth, or 0 before any measurement.
            return txtInfo.lineMaxWidth;
        }
        return 0;
    }

    @Override
    protected void initOnce(Canvas canvas) {
        super.initOnce(canvas);
        if (isFullScreen()) {
            setVerticalExtra(5);
        } else {
            setVerticalExtra(3);
        }

        // The left margin is taken off both sides, so canvasWidth 1000 with left 100 leaves 800
        // for the words.
        int maxWidth = (int) (canvasWidth - computeLeftX(canvas) * 2);
        wordDrawer = new TxtDrawWord(maxWidth);
        txtInfo = TxtSpiltHelper.measureRichWords(style, "2", canvasWidth, maxWidth, canvasWidth, 0);
        if (property.isTxtSizeAutoAdpter()) {
            float scaleX = 0.9f;
            // Uses the same 90% fit rule and minimum-size check as onMeasured, with the symmetric
            // width here.
            float retScaleX = style.getSize() * maxWidth / txtInfo.totalWidth * scaleX;
            if (property.getMinTextSize() <= 0 || (property.getMinTextSize() > 0 && retScaleX >= property.getMinTextSize())) {
                applyTextSize(retScaleX);
                txtInfo = TxtSpiltHelper.measureRichWords(style, "2", canvasWidth, maxWidth, canvasWidth, 0);
            }

        }

        float txtStartLeft = computeLeftX(canvas);


        // The box starts at the left margin, is maxWidth wide, and is centred vertically on the
        // measured height.
        txtRect = new RectF(txtStartLeft, canvasHeight / 2.0f - txtInfo.totalHeight / 2, maxWidth + txtStartLeft, canvasHeight / 2.0f + txtInfo.totalHeight / 2);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public int getScaledHeight(Canvas canvas) {
        // Cast to int, so the result is truncated. A height of 101 with end scale 1.5 gives 151.
        return (int) (computeTextHeight(canvas) * property.getCurScaleEnd());
    }

    @Override
    protected void drawText(Canvas canvas, Paint paint, int frame) {
        if (frame < aniDrawable.getAppearFrameCount()) {
            // Linear progress that reaches 1 on the last appear frame. With a count of 10, frame 4
            // gives 0.5.
            float interpolation = interpolator.getInterpolation((frame + 1) / (float) aniDrawable.getAppearFrameCount());
            if (property.isHasAlphaAppear()) {
                textPaint.setAlpha((int) (interpolation * 255));
            }

            canvas.save();

            //从屏幕外往左移
            if (property.isMoveFromRightToLeft()) {
                // At progress 0 the text's left edge sits at canvasWidth, and it slides left to
                // its place as progress reaches 1.
                canvas.translate((canvasWidth - computeLeftX(canvas)) * (1 - interpolation), 0);
            }

            if (property.getRotate3DType() != -1) {
                // This curve takes frame / count without the +1, and its control point above 1 can
                // push the value past 1. The angle for types 0 to 2 is 15 - 90 * (1 - r), which
                // gives -75 degrees at r = 0 and 15 at r = 1.
                float rotateInterpolation = new CubicBezierInterpolator(0.27f, 0.61f, 0.9f, 1.36f).getInterpolation((float) frame / aniDrawable.getAppearFrameCount());
                // setMatrix replaces the whole canvas matrix, so the 3D matrix becomes the base
                // for the transforms that follow.
                canvas.setMatrix(getRotate3DMatrix(canvas, property.getRotate3DType() == 0 || property.getRotate3DType() == 1 || property.getRotate3DType() == 2 ? 15 + -90 * (1 - rotateInterpolation) : 0));
            }

            //从底部或底部旋转过来
            if (property.getRotateType() != 0) {
                if (property.getRotateType() == 1) {
                    // Starts shifted up by this text's half-height, less the original's
                    // half-height and getRealHeight(5). It then swings back 90 degrees about its
                    // own bottom-left corner.
                    canvas.translate(0, (-getScaledHeight(canvas) / 2 + getOriginalScaledHeight(canvas) / 2 + getRealHeight(5) * 1) * (1 - interpolation));
                    canvas.rotate(90 * (1 - interpolation), computeLeftX(canvas), canvasHeight / 2.0f + getScaledHeight(canvas) / 2);
                    // Extra sideways push that fades out by halfway. Progress 0.25 gives 0.5 *
                    // canvasHeight / 2, and from 0.5 on it is clamped to 0.
                    float offsetX = (1 - 2 * interpolation) * (canvasHeight / 2.0f);
                    if (offsetX < 0) {
                        offsetX = 0;
                    }
                    canvas.translate(offsetX, 0);
                } else if (property.getRotateType() == 2) {
                    canvas.rotate(-90 * (1 - interpolation), computeRightX(canvas), canvasHeight / 2.0f + getScaledHeight(canvas) / 2);
                    // Scale rises at 1.5 times the rate and is capped at the end scale. With an
                    // end scale of 1, progress 0.4 gives 0.6, and the cap is reached at two
                    // thirds.
                    float scale = 1.5f * interpolation * property.getCurScaleEnd();
                    if (scale > property.getCurScaleEnd()) {
                        scale = property.getCurScaleEnd();
                    }
                    canvas.scale(scale, scale, computeRightX(canvas) - getFirstLineWidth() / 2, canvasHeight / 2.0f);
                }
            } else {
                if (property.isCurAppearBottomToTop()) {
                    // The start offset is the combined half-height divided by the end scale, and
                    // it eases to 0.
                    canvas.translate(0, getHalfHeightSum(canvas) * (1 - interpolation) / property.getCurScaleEnd());
                }
            }

            //从左到右翻滚出现
            if (property.isRollIn()) {
                float pivotX = computeLeftX(canvas) + getFirstLineWidth() / 2;
                // One full turn about the middle of the line width, at the canvas's vertical
                // centre.
                canvas.rotate(interpolation * 360, pivotX, canvasHeight / 2.0f);
            }

            if (property.getCurScaleEnd() != property.getCurScaleStart()) {
                float curScaleInterpolatorValue;
                // The overshoot curve can pass 1, so the scale can briefly go beyond the end value
                // before it settles.
                if (property.isCurScaleOverShot())
                    curScaleInterpolatorValue = new CubicBezierInterpolator(0.175f, 0.885f, 0.32f, 1.275f).getInterpolation((frame + 1) / (float) aniDrawable.getAppearFrameCount());
                else
                    curScaleInterpolatorValue = interpolator.getInterpolation((frame + 1) / (float) aniDrawable.getAppearFrameCount());
                float x = (property.getCurScaleEnd() - property.getCurScaleStart()) * curScaleInterpolatorValue;
                x += property.getCurScaleStart();
                // Type 1 scales about the line's centre. Any other type scales about the text's
                // top-left corner.
                if (property.getCurScaleType() == 1) {
                    canvas.scale(x, x, computeLeftX(canvas) + getFirstLineWidth() / 2, canvasHeight / 2.0f);
                } else {
                    canvas.scale(x, x, computeLeftX(canvas), canvasHeight / 2.0f - computeTextHeight(canvas) / 2);
                }
            }

            //从左到右清除着绘制
            if (property.isAppearFromLeftToRight()) {
                if (clipHelper == null) {
                    clipHelper = new PathEraser();
                }
                // The words drawn between beginErase and endErase are the ones the erase rectangle
                // applies to.
                clipHelper.beginErase(canvas);
            }

            if (property.isTxtAppearOneByOne()) {
                // Shows words up to a fraction of the total. Ten words at progress 0.35 give index
                // 3, so words 0 to 3 are drawn.
                if (txtInfo != null)
                    drawWords(canvas, (int) (txtInfo.totalWordCount * interpolation));
            } else {
                drawWords(canvas, Integer.MAX_VALUE);
            }

            if (property.isAppearFromLeftToRight()) {
                float dotWidth = 5;
                // Runs from the current reveal point to 5 pixels past the right, top and bottom of
                // the box. At progress 0.5 it starts halfway across.
                RectF rect = new RectF(txtRect.left + txtRect.width() * interpolation, txtRect.top - dotWidth,
                        txtRect.right + dotWidth, txtRect.bottom + dotWidth);
                clipHelper.addEraseRect(rect);
                clipHelper.endErase(canvas);
            }

            canvas.restore();

            // Restores full alpha so the fade does not carry into later frames.
            if (property.isHasAlphaAppear()) {
                textPaint.setAlpha(255);
            }
        } else {
            canvas.save();
            // After the appear phase only the end scale is kept, with the pivot at the left edge
            // and the canvas's vertical centre.
            if (property.getCurScaleEnd() != property.getCurScaleStart()) {
                float x = property.getCurScaleEnd();
                canvas.scale(x, x, computeLeftX(canvas), canvasHeight / 2.0f);
            }
            drawWords(canvas, Integer.MAX_VALUE);
            canvas.restore();
        }
    }

    private void drawWords(Canvas canvas, int index) {
        if (txtInfo == null || wordDrawer == null) {
            return;
        }
        canvas.save();
        // Moves to the box's corner because word positions are relative to txtRect.
        canvas.translate(txtRect.left, txtRect.top);
        for (TxtSpiltHelper.Line line : txtInfo.mLineList) {
            for (TxtSpiltHelper.OneWord word : line.words) {
                if (word.wordIndex <= index) {
                    wordDrawer.drawOneWord(canvas, textPaint, word, word.textStyle != null ? word.textStyle : style);
                } else {
                    // Leaves the line at the first word past the index, which relies on the word
                    // indices rising along each line.
                    break;
                }
            }
        }
        canvas.restore();
        // Resets alpha after every pass, so a fade set in drawText lasts only for this pass.
        textPaint.setAlpha(255);
    }

    private Matrix getRotate3DMatrix(Canvas canvas, float rotate) {
        if (camera == null) {
            camera = new Camera();
        }
        Matrix matrix = new Matrix();
        camera.save();
        // Type 2 turns about the Y axis. Every other type turns about the X axis.
        if (property.getRotate3DType() == 2) {
            camera.rotateY(rotate);
        } else {
            camera.rotateX(rotate);
        }
        camera.getMatrix(matrix);
        float density = SceneManager.GlobalAppContext.getResources().getDisplayMetrics().density;
        float[] v = new float[9];
        matrix.getValues(v);
        // Entries 6 and 7 are the matrix's perspective terms. Dividing them by screen density
        // weakens the depth distortion on dense screens.
        v[6] /= density;
        v[7] /= density;
        matrix.setValues(v);
        // Pre- and post-translation move the rotation pivot. Type 0 uses the text's top edge at
        // the canvas centre, type 1 its bottom edge, and type 2 the middle of the line at the
        // vertical centre.
        if (property.getRotate3DType() == 0) {
            matrix.preTranslate(-canvasWidth / 2.0f, -canvasHeight / 2.0f + computeTextHeight(canvas) / 2);
            matrix.postTranslate(canvasWidth / 2.0f, canvasHeight / 2.0f - computeTextHeight(canvas) / 2);
        } else if (property.getRotate3DType() == 1) {
            matrix.preTranslate(-canvasWidth / 2.0f, -canvasHeight / 2.0f - computeTextHeight(canvas) / 2);
            matrix.postTranslate(canvasWidth / 2.0f, canvasHeight / 2.0f + computeTextHeight(canvas) / 2);
        } else if (property.getRotate3DType() == 2) {
            matrix.preTranslate(-computeLeftX(canvas) - getFirstLineWidth() / 2, -canvasHeight / 2.0f);
            matrix.postTranslate(computeLeftX(canvas) + getFirstLineWidth() / 2, canvasHeight / 2.0f);
        }
        // Restoring the camera stops each frame's rotation from stacking on the last, since the
        // camera is reused.
        camera.restore();
        return matrix;
    }
}
