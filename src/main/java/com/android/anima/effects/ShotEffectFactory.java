/*
 * Builds ready-made animation steps whose shapes and images live in a 600 by 600 design space
 * scaled to the canvas. Shape effects take a shape's transitions and give each its four frame
 * counts, plus an appear or disappear style. Each count is a multiple of a unit equal to the range
 * length divided by a design frame count. Image and text effects pair an outline shape with an
 * anonymous step that draws a bitmap or text, and wrap both in a GroupElement2. The group's
 * per-frame callback sets offset, scale or alpha before the children draw.
 */
package com.android.anima.effects;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.text.TextPaint;
import android.text.TextUtils;

import com.android.anima.AnimationStep;
import com.android.anima.GroupElement2;
import com.android.anima.R;
import com.android.anima.effect.ShapeSetB;
import com.android.anima.effect.ShapeSetC;
import com.android.anima.model.ShotImageTextStyle;
import com.android.anima.scene.FrameRange;
import com.android.anima.segment.ShotTransition;
import com.android.anima.utils.AnimationMath;
import com.android.anima.utils.AreaUtils;

import java.util.ArrayList;

/**
 * A set of predefined effects
 */

public class ShotEffectFactory {

    /**
     *
     * @param range Time range
     * <P>A 5x5 grid of plus signs; each one appears and collapses with a delay
     * that grows along the diagonal.</P>
     */
    public static ArrayList<AnimationStep> createPlusGrid(final FrameRange range) {
        ArrayList<AnimationStep> groups = new ArrayList<AnimationStep>();
        // Frames per design step: a 140-frame range gives 2.0. Every count below is truncated to
        // int after multiplying.
        final float unit = range.getLength() * 1.0f / 70;
        for (int i = 0; i < 5; ++i) {
            for (int j = 0; j < 5; ++j) {
                // Plus positions run from x 50 to 498 and from y 25 to 513.
                Shape2 plus = new PlusSprite(range, 50 + 112 * j, 25 + 122 * i);
                // d is 0 for the bottom-left plus (i 4, j 0) and 8 for the top-right one (i 0, j
                // 4), so the delay of 4 units per step sweeps along the diagonal.
                int d = 4 - i + j;
                for (ShotTransition t : plus.getSegments()) {
                    // For the last plus, 32 + 10 + 14 + 14 = 70, ending exactly on the 70-unit
                    // design length. Both strokes of one plus get the same counts, so they move
                    // together.
                    t.setFrameCountPerStep((int) (unit * 4 * d), (int) (unit * 10), (int) (unit * 14), (int) (unit * 14));
                    t.useLineAppear();
                    t.useCollapseDisappear();
                }
                groups.add(plus);
            }
        }
        return groups;
    }

    /**
     * @param range Time range
     * <P>The four sides of a square appear one after another and slide away.</P>
     */
    public static Square createFourLines(FrameRange range) {
        int s;
        // Java evaluates arguments left to right, so s is already 100 when the next argument reads
        // it. The square is therefore 100 by 100 at (400, 0).
        Square square = new Square(range, 400, 0, s = 100, s);
        ArrayList<ShotTransition> transitions = square.getSegments();
        final float unit = range.getLength() * 1.0f / 50;
        // Reads four transitions by index, so the square must supply at least four; otherwise
        // ArrayList.get throws IndexOutOfBoundsException.
        ShotTransition t1 = transitions.get(0);
        ShotTransition t2 = transitions.get(1);
        ShotTransition t3 = transitions.get(2);
        ShotTransition t4 = transitions.get(3);
        int a = (int) (unit * 13);
        int b = (int) (unit * 12);
        // Sides start 3 units apart. The last one ends at 12 + 13 + 12 + 13 = 50, the whole design
        // length.
        t1.setFrameCountPerStep((int) (unit * 3), a, b, a);
        t2.setFrameCountPerStep((int) (unit * 6), a, b, a);
        t3.setFrameCountPerStep((int) (unit * 9), a, b, a);
        t4.setFrameCountPerStep((int) (unit * 12), a, b, a);

        t1.useBezierAppear();
        // Each side passes its own index, 0 to 3, to the slide style.
        t1.useSlideDisappear(0);
        t2.useBezierAppear();
        t2.useSlideDisappear(1);
        t3.useBezierAppear();
        t3.useSlideDisappear(2);
        t4.useBezierAppear();
        t4.useSlideDisappear(3);

        return square;
    }

    /**
     * @param range Time range
     * <P>Two diamonds, one after the other, whose sides appear in turn and shrink away.</P>
     */
    public static ArrayList<AnimationStep> createDoubleRows(FrameRange range) {

        int size;
        // Uses the same left-to-right assignment as createFourLines, so both diamonds are 300 by
        // 300: the first at (600, 0), the second at (900, 0).
        Shape2 diamond1 = new Diamond(range, 600, 0, size = 300, size);
        ArrayList<ShotTransition> transitions1 = diamond1.getSegments();
        final float unit = range.getLength() * 1.0f / 75;
        ShotTransition t0 = transitions1.get(0);
        ShotTransition t1 = transitions1.get(1);
        ShotTransition t2 = transitions1.get(2);
        ShotTransition t3 = transitions1.get(3);
        int a = (int) (unit * 10);
        int b = (int) (unit * 20);
        int c = (int) (unit * 12);
        // The first diamond's sides start 3 units apart, and its last side ends at 9 + 10 + 20 +
        // 12 = 51 units.
        t0.setFrameCountPerStep((int) (unit * 0), a, b, c);
        t0.useLineAppear();
        t0.useShrinkDisappear();
        t1.setFrameCountPerStep((int) (unit * 3), a, b, c);
        t1.useLineAppear();
        t1.useShrinkDisappear();
        t2.setFrameCountPerStep((int) (unit * 6), a, b, c);
        t2.useLineAppear();
        t2.useShrinkDisappear();
        t3.setFrameCountPerStep((int) (unit * 9), a, b, c);
        t3.useLineAppear();
        t3.useShrinkDisappear();

        Shape2 diamond2 = new Diamond(range, 900, 0, size, size);
        ArrayList<ShotTransition> transitions2 = diamond2.getSegments();
        // The t0 to t3 variables are reused for the second diamond's sides.
        t0 = transitions2.get(0);
        t1 = transitions2.get(1);
        t2 = transitions2.get(2);
        t3 = transitions2.get(3);
        a = (int) (unit * 15);
        b = (int) (unit * 15);
        c = (int) (unit * 12);
        // The second diamond starts at unit 24, after every side of the first has appeared (9 + 10
        // = 19). Its last side ends at 33 + 15 + 15 + 12 = 75, the design length.
        t0.setFrameCountPerStep((int) (unit * 24), a, b, c);
        t0.useLineAppear();
        t0.useShrinkDisappear();
        t1.setFrameCountPerStep((int) (unit * 27), a, b, c);
        t1.useLineAppear();
        t1.useShrinkDisappear();
        t2.setFrameCountPerStep((int) (unit * 30), a, b, c);
        t2.useLineAppear();
        t2.useShrinkDisappear();
        t3.setFrameCountPerStep((int) (unit * 33), a, b, c);
        t3.useLineAppear();
        t3.useShrinkDisappear();

        ArrayList<AnimationStep> lines = new ArrayList<AnimationStep>();
        lines.add(diamond1);
        lines.add(diamond2);
        return lines;
    }

    /**
     * @param range Time range
     * <P>
     *     Three cross-line scenes entering with staggered starts</P>
     */
    public static ArrayList<CrossLineScene> createBars(FrameRange range) {
        ArrayList<CrossLineScene> groups = new ArrayList<CrossLineScene>();
        final float unit = range.getLength() * 1.0f / 56;
        // The offset is truncated once and then multiplied. For a 112-frame range, unit is 2 and
        // o1 is 12, so the three scenes start at +0, +12 and +24 frames and all end with the
        // range.
        int o1 = (int) (6 * unit);
        for (int i = 0; i < 3; ++i) {
            // Scenes sit at y 50, 265 and 480, and each receives the frame unit through setScale.
            CrossLineScene bar = new CrossLineScene(new FrameRange(range.getStart() + o1 * i, range.getEnd()) , 70, 50 + i * 215, 480, 0);
            bar.setScale(unit);
            groups.add(bar);
        }
        return groups;
    }

    /**
     *
     * @param range Time range
     * <P>
     *     Four corners of a rectangle appear in sequence</P>
     *
     */
    public static Rectangle createCorners(FrameRange range, int x, int y) {
        final Rectangle shape = new Rectangle(range, x , y, 0 , 300, 300);
        //total 73 frames
        float unit = range.getLength() * 1.0f / 73;
        ArrayList<ShotTransition> transitions = shape.getSegments();
        ShotTransition t0 = transitions.get(0);
        ShotTransition t1 = transitions.get(1);
        ShotTransition t2 = transitions.get(2);
        ShotTransition t3 = transitions.get(3);
        // Each side's counts add up to 73 units (for example 9 + 4 + 60 + 0), so all four stay
        // until the end with no exit. Each start equals the previous start plus its appear count
        // (0 + 9, 9 + 4, 13 + 9), so a side begins as soon as the one before it has appeared.
        t0.setFrameCountPerStep((int)(unit * 0), (int) (unit * 9), (int) (unit * 64), (int)(unit * 0));
        t1.setFrameCountPerStep((int)(unit * 9),(int)(unit * 4), (int) (unit * 60), (int)(unit * 0));
        t2.setFrameCountPerStep((int)(unit * 13), (int)(unit * 9), (int) (unit * 51), (int)(unit * 0));
        t3.setFrameCountPerStep((int)(unit * 22), (int)(unit * 4), (int) (unit * 47), (int)(unit * 0));
        t0.useLineAppear();
        t1.useLineAppear();
        t2.useLineAppear();
        t3.useLineAppear();
        return shape;
    }

    /**
     *
     * @param range Time range
     * <P>
     *     Slot shape shown for the whole range</P>
     *
     */
    public static ShapeSetC createSlots(FrameRange range, int x, int y) {
        final ShapeSetC shape = new ShapeSetC(range, x, y);
        ArrayList<ShotTransition> transitions = shape.getSegments();
        int end = range.getLength();
        for (ShotTransition t : transitions) {
            // Only the third count is nonzero, so every transition spends the whole range length
            // in that phase.
            t.setFrameCountPerStep(0,0, end,0);
        }
        return shape;
    }

    public static GroupElement2 createLinedBitmap(FrameRange range, final int dur, final int offsetY, final int direction,
                                                  final Bitmap bmp, final int width, final int border, float scale) {
        // Passes direction as the slide type, width for both x and y, border as the length and
        // scale as the aspect ratio.
        final Shape2 slide = createSlide(range, direction, width, width, border, scale);
        slide.setPainter(new Shape2.Decorator() {
            @Override
            public void decorate(Canvas canvas, int frame, Paint paint) {
                // The stroke is 3/600 of the canvas height in landscape mode and of the width
                // otherwise.
                float unit = (AreaUtils.isLandscapeMode(canvas) ? canvas.getHeight() : canvas.getWidth()) * 3.0f / 600;
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(unit);
            }

        });
        final AnimationStep bitmap = new AnimationStep() {
            @Override
            public void draw(Canvas canvas, Paint paint, int frame) {
                float ar = canvas.getWidth() * 1.0f / canvas.getHeight();
                // The source rect comes from AreaUtils.getInCenter using the canvas aspect ratio.
                // It is drawn into a destination measured in design units.
                Rect srcRect = AreaUtils.getInCenter(bmp, ar);
                float sx = canvas.getWidth() / 600.0f;
                float sy = canvas.getHeight() / 600.0f;
                int offset = 11;
                int x1,x2;
                // Direction 1 puts the image left of the origin, any other value right of it. With
                // width 200, border 20 and direction 1, x runs from -220 to -20. The 11-unit inset
                // then gives x from -209 to -31 and y from -89 to 89.
                if (direction == 1) {
                    x1 = -border - width;
                    x2 = x1 + width;
                } else {
                    x1 = border;
                    x2 = x1 + width;
                }
                RectF destRect = new RectF((x1 + offset) * sx,(-width * 0.5f + offset) * sy, (x2 - offset ) * sx , (width * 0.5f - offset) * sy);
                canvas.drawBitmap(bmp, srcRect, destRect, paint);
            }
        };

        ArrayList<AnimationStep> arrayList = new ArrayList<AnimationStep>();
        arrayList.add(slide);
        arrayList.add(bitmap);
        final GroupElement2 container = new GroupElement2(range, arrayList);
        container.setDrawCallback(new GroupElement2.FrameDrawer() {
            @Override
            public void onDraw(int frame, Paint paint) {
                PointF p1 = new PointF(0, 0);
                PointF p2 = new PointF(0.175f, 0.885f);
                PointF p3 = new PointF(0.320f, 1.275f);
                PointF p4 = new PointF(1, 1);
                // Progress counts from the range start and is clamped at 1, so after dur frames
                // the curve point, and with it the scale, stops changing.
                float base = (frame - range.getStart()) * 1.0f / dur;
                if (base > 1) {
                    base = 1;
                }

                // Only the y of the curve point is used, as one uniform scale for both children.
                float scaleY = AnimationMath.cubicBezierPoint(base, p1, p4, p2, p3).y;
                int offset = 15;
                // Shifts the group 15 units toward the side the image is drawn on.
                container.setOffsetX(direction == 1 ? -offset : offset);
                container.setOffsetY(offsetY);
                container.setUniformScale(scaleY);
                // Restores full opacity on every frame before the children draw.
                paint.setAlpha(255);
            }
        });
        return container;
    }


    public static GroupElement2 createCenterImage(FrameRange range, final int dur, final int x1, final int y1,
                                                  final Bitmap bmp, final int width, final int color) {
        final Shape2 shape = createSlots(range, 460, 460);
        shape.setPainter(new Shape2.Decorator() {
            @Override
            public void decorate(Canvas canvas, int frame, Paint paint) {
                // Multiplying by 460 / width cancels the width / 460 factor of the group scale set
                // below.
                float unit = canvas.getWidth() / 600.0f * 460 / width;
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(unit * 3);
                paint.setColor(color);
            }
        });
        final AnimationStep image = new AnimationStep() {
            @Override
            public void draw(Canvas canvas, Paint paint, int frame) {
                float ar = canvas.getWidth() * 1.0f / canvas.getHeight();
                Rect srcRect = AreaUtils.getInCenter(bmp, ar);
                float sx = canvas.getWidth() / 600.0f;
                float sy = canvas.getHeight() / 600.0f;
                // The image fills a 438-unit square centered on the origin.
                RectF destRect = new RectF(-219 * sx, -219 * sy, 219 * sx , 219 * sy);
                canvas.drawBitmap(bmp, srcRect, destRect, paint);
            }
        };

        ArrayList<AnimationStep> arrayList = new ArrayList<AnimationStep>();
        arrayList.add(shape);
        arrayList.add(image);
        final GroupElement2 container = new GroupElement2(range, arrayList);
        container.setDrawCallback(new GroupElement2.FrameDrawer() {
            @Override
            public void onDraw(int frame, Paint paint) {
                int frameAbs = frame - range.getStart();
                int dur1 = dur;

                PointF p1 = new PointF(0, 0);
                PointF p2 = new PointF(0.175f, 0.885f);
                PointF p3 = new PointF(0.320f, 1.275f);
                PointF p4 = new PointF(1, 1);
                float base = frameAbs * 1.0f / dur1;
                if (base > 1) {
                    base = 1;
                }
                PointF point = AnimationMath.cubicBezierPoint(base, p1, p4, p2, p3);
                // Scale ends at width * 1 / 460 when the curve y reaches 1; for example, width 230
                // gives 0.5.
                float scale = width * point.y / 460;
                container.setOffsetX(x1);
                container.setOffsetY(y1);
                container.setUniformScale(scale);
                paint.setAlpha(255);


            }
        });
        return container;
    }
    /**
     *
     * @param range Time range
     * <P>
     *   Slide shape shown for the whole range</P>
     *
     */
    public static ShapeSetB createSlide(FrameRange range, int type, int x, int y, int length, float ar) {
        final ShapeSetB shape = new ShapeSetB(range, type, x, y, length, ar);
        ArrayList<ShotTransition> transitions = shape.getSegments();
        int end = range.getLength();
        for (ShotTransition t : transitions) {
            // Same timing as createSlots: the whole range length goes into the third count and the
            // other counts are zero.
            t.setFrameCountPerStep(0,0, end,0);
        }
        return shape;
    }

    public static GroupElement2 createTextBanner(final Canvas bitmap,
                                                 final FrameRange range,
                                                 final int animDur,
                                                 final int type,
                                                 final int x1, final int y1,
                                                 final int maxWidth,
                                                 final int border,
                                                 final boolean fillWidth,
                                                 final int color, final String str,
                                                 ShotImageTextStyle style) {
        // Returns null for a null or empty string, so callers must handle a missing banner.
        if (TextUtils.isEmpty(str)) {
            return null;
        }

        final boolean isLandscape = AreaUtils.isLandscapeMode(bitmap);
        final ShotImageTextStyle textStyle = style;
        final int padX = 10;
        // Outside landscape mode, padding and spacing are scaled by width over height with integer
        // division. On a 1080 by 1920 canvas, padY is 1080 * 17 / 1920 = 9 and spacing is 4.
        final int padY = isLandscape ? 17 : bitmap.getWidth() * 17 / bitmap.getHeight();
        final int spacing = isLandscape ? 8 : bitmap.getWidth() * 8 / bitmap.getHeight();
        final float textWidth = maxWidth - padX * 2;

        final float sx = bitmap.getWidth() / 600.0f;
        final float sy = bitmap.getHeight() / 600.0f;
        final Rect bound = new Rect();
        final TextPaint textPaint = new TextPaint();
        com.android.anima.utils.TextUtils.setTextPaint(bitmap.getWidth(), textPaint, textStyle, 24);
        textPaint.getTextBounds(str, 0, str.length(), bound);
        float height = 0;
        // Line height comes from the bounds of the whole string, converted from pixels to design
        // units by dividing by sy. The same height is reused for every wrapped line.
        float textHeight = height = bound.height() / sy;

        float width;
        // Single-line width in design units, plus half a unit, capped at textWidth. fillWidth
        // forces the full text width instead.
        if ((width = com.android.anima.utils.TextUtils.getRealLineWidth(textPaint, str) / sx + 0.5f) > textWidth) {
            width = textWidth;
        }
        width = fillWidth ? textWidth : width;
        // Wrapping takes the width back in pixels, hence the multiplication by sx.
        ArrayList<String> lines = com.android.anima.utils.TextUtils.fragmentString(textPaint, str, (int) (width * sx));
        width += padX * 2;
        // Two lines of height 20 with spacing 8 and padY 17 give 2 * 20 + 8 + 34 = 82 design
        // units.
        height = lines.size() * height + (lines.size() - 1) * spacing + padY * 2;

        final ShapeSetB shape = createSlide(range, type, (int) width, (int) height, border, bitmap.getWidth() * 1.0f / bitmap.getHeight());
        shape.setPainter(new Shape2.Decorator() {
            @Override
            public void decorate(Canvas canvas, int frame, Paint paint) {
                float unitX = (isLandscape ? sy : sx) * 3;
                paint.setStyle(Paint.Style.FILL);
                paint.setStrokeWidth(unitX);
                paint.setColor(color);
                // setColor also replaces the alpha, so the fade alpha must be applied after it.
                paint.setAlpha(shape.getAlpha());
            }
        });
        // Anonymous classes can only capture final locals, and width, height and lines are
        // reassigned above, so final copies are taken here.
        final ArrayList<String> lines1 = lines;
        final float textHeight1 = textHeight;
        final float width2 = width;
        final float height1 = height;
        final int padX1 = padX;
        final int padY1 = padY;
        final int spacing1 = spacing;
        final AnimationStep text = new AnimationStep() {
            @Override
            public void draw(Canvas canvas, Paint paint, int frame) {
                // The alpha is set by the container callback before each draw.
                int alpha = getAlpha();
                textPaint.setAlpha(alpha);

                int offsetX = border;
                int offsetY = border;
                // 坐标系变换
                if (isLandscape) {
                    offsetX = border * canvas.getHeight() / canvas.getWidth();
                } else {
                    offsetY = border * canvas.getWidth() / canvas.getHeight();
                }
                // Line i's vertical center sits padY + i * (spacing + textHeight) + textHeight / 2
                // below the banner top.
                for (int i = 0; i < lines1.size(); ++i) {
                    // Types 0 and 1 center the text block vertically on the origin, with its top
                    // at -height / 2, and start it right or left of the origin. Types 2 and 3
                    // center each line horizontally and put the block below or above the origin.
                    // Other types draw no text.
                    if (type == 0) {
                        com.android.anima.utils.TextUtils.drawTextLeft(canvas, textPaint, lines1.get(i), (int) ((offsetX + padX1) * sx),
                                (int) ((-height1 / 2 + padY1 + i * (spacing1 + textHeight1) + textHeight1 / 2) * sy));

                    } else if (type == 1) {
                        com.android.anima.utils.TextUtils.drawTextLeft(canvas, textPaint, lines1.get(i), (int) ((-offsetX - width2 + padX1) * sx),
                                (int) ((-height1 / 2 + padY1 + i * (spacing1 + textHeight1) + textHeight1 / 2) * sy));
                    } else if (type == 2) {
                        com.android.anima.utils.TextUtils.drawTextCenter(canvas, textPaint, lines1.get(i), 0,
                                (int) ((offsetY + padY1 + i * (spacing1 + textHeight1) + textHeight1 / 2) * sy));
                    } else if (type == 3) {
                        com.android.anima.utils.TextUtils.drawTextCenter(canvas, textPaint, lines1.get(i), 0,
                                (int) ((-offsetY - height1 + padY1 + i * (spacing1 + textHeight1) + textHeight1 / 2) * sy));
                    }
                }
            }
        };
        ArrayList<AnimationStep> shapes = new ArrayList<AnimationStep>();
        shapes.add(shape);
        shapes.add(text);
        final GroupElement2 container = new GroupElement2(range, shapes);
        container.setDrawCallback(new GroupElement2.FrameDrawer() {
            @Override
            public void onDraw(int frame, Paint paint) {
                int relative = range.toRelative(frame);
                // Fades in linearly over animDur frames from the range start. For example, animDur
                // 20 at relative frame 5 gives 63.75, truncated to 63. Shape and text get the same
                // alpha.
                float alpha = relative < animDur ? (relative * 255.0f / animDur) : 255;
                shape.setAlpha((int) alpha);
                text.setAlpha((int) alpha);
                container.setOffsetX(x1);
                container.setOffsetY(y1);
            }
        });
        return container;
    }

    public static AnimationStep createGradientImage(final Context context, final FrameRange range,
                                                  final Bitmap weatherIcon, final int x, final int y) {
        return new AnimationStep() {
            @Override
            public void draw(Canvas canvas, Paint paint, int frame) {
                // Draws nothing outside the range.
                if (!range.contains(frame)) {
                    return;
                }
                // save and restore keep the translation from affecting later steps.
                canvas.save();
                float sx = canvas.getWidth() / 600.0f;
                float sy = canvas.getHeight() / 600.0f;
                canvas.translate(x * sx,y * sy);



                float ar = canvas.getWidth() * 1.0f / canvas.getHeight();
                Rect srcRect = AreaUtils.getInCenter(weatherIcon, ar);
                // The icon fills a 270-unit square starting at the translated origin.
                RectF destRect = new RectF(0,0, 270 * sx, 270 * sy);
                canvas.drawBitmap(weatherIcon, srcRect, destRect, paint);
                // The top band is 60 units high and fades from the first color resource at its top
                // edge to the second toward the bottom.
                paint.setShader(new LinearGradient(0, 0, 0, 60 * sy, context.getResources().getColor(R.color.no_transparent), context.getResources().getColor(R.color.transparent), Shader.TileMode.CLAMP));
                canvas.drawRect(0,0, 270 * sx,60 * sy, paint);
                paint.clearShadowLayer();

                // The bottom band covers 210 to 270; its gradient starts at the bottom edge and
                // fades upward.
                paint.setShader(new LinearGradient(0, 270 * sy, 0, 210 * sy, context.getResources().getColor(R.color.no_transparent), context.getResources().getColor(R.color.transparent), Shader.TileMode.CLAMP));

                canvas.drawRect(0,210 * sy, 270 * sx,270 * sy, paint);
                // Clears the shader so later draws with the shared paint are not gradient-filled.
                paint.setShader(null);
                canvas.restore();
            }
        };
    }


}
