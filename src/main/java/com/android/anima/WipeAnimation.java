/*
 * Draws a wipe transition over a frame range. It works in a fixed 600 by 600 design space, erasing
 * rectangles with a CLEAR transfer mode and drawing white divider lines, then scales every
 * coordinate to the canvas size. The range is split into four phases in the ratio 3:8:15:6 of 32
 * parts: everything is erased, the boundary slides in, it holds, and it slides out. type selects
 * one of seven layouts. The paint's transfer mode, color and stroke width are changed and left
 * white with the new stroke width.
 */
package com.android.anima;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;

import com.android.anima.scene.FrameRange;
import com.android.anima.utils.AreaUtils;

import java.util.ArrayList;

/**
 * 擦除动画
 */

public class WipeAnimation extends AnimationStep {

    /**
     * Layouts 1 to 7 are handled in draw; any other value adds no rectangles or lines.
     */
    private int type = 1;
    /**
     * Kept separately from the inherited range, because the no-argument super constructor leaves
     * mFrameIndexRange null and all inherited counts at zero.
     */
    private FrameRange frameRange;

    private int firstPhaseFrames;//全部擦除阶段帧数
    private int secondPhaseFrames;//定界框滑入阶段帧数
    private int thirdPhaseFrames;//定界框停留阶段帧数
    private int fourthPhaseFrames;//定界框滑出阶段帧数

    public WipeAnimation(FrameRange frameRange, int type) {
        this.frameRange = frameRange;
        this.type = type;
        // For length 64 the unit is 2, giving 6, 16, 30 and 12 frames, which sum to 64. For length
        // 50 the unit is 1.5625 and truncation gives 4, 12, 23 and 9, which sum to 48, so relative
        // frames 48 and 49 fall past the fourth phase and draw nothing.
        float unit = frameRange.getLength() * 1.0f / 32;
        firstPhaseFrames = (int) (unit * 3);
        secondPhaseFrames = (int) (unit * 8);
        thirdPhaseFrames = (int) (unit * 15);
        fourthPhaseFrames = (int) (unit * 6);
    }

    @Override
    public int getFrameCount() {
        return frameRange.getLength();
    }

    @Override
    public void draw(Canvas canvas, Paint paint, int frameIndex) {
        // Frames outside the range return before the paint or canvas is touched.
        if (!frameRange.contains(frameIndex)) {
            return;
        }

        // The position within the range, compared below against phase lengths that are subtracted
        // one at a time.
        int index = frameRange.toRelative(frameIndex);

        // Rectangles drawn with CLEAR erase destination pixels to transparent, uncovering whatever
        // is composited below.
        PorterDuffXfermode clear = new PorterDuffXfermode(PorterDuff.Mode.CLEAR);
        paint.setXfermode(clear);
        ArrayList<Rect> rects = new ArrayList<>();
        ArrayList<LineSegment> segments = new ArrayList<>();
        // The matching restore at the end undoes the rotation and scaling applied by type 7.
        canvas.save();

        // Divides the line width so that the extra scaling in type 7 does not thicken the divider
        // lines.
        float scaleReal = 1.0f;

        switch (type) {
            // The erased area is a left band. Its right edge moves from 600 to 300, holds at 300,
            // then moves to 0, with a vertical line on that edge.
            case 1:// 左右滑动
                if (index < firstPhaseFrames) {
                    rects.add(new Rect(0, 0, 600, 600));
                } else {
                    int i = index - firstPhaseFrames;
                    if (i < secondPhaseFrames) {
                        // With secondPhaseFrames 16 and i = 8, the edge is at 600 - 150 = 450. A
                        // phase's divisor is used only when i is less than that phase's length, so
                        // it is never zero.
                        float three = 600.0f + (-300.0f * i / secondPhaseFrames);
                        rects.add(new Rect(0, 0, (int) three, 600));// 左定界框
                        segments.add(new LineSegment(three, 0, three, 600));
                    } else {
                        i -= secondPhaseFrames;
                        if (i < thirdPhaseFrames) {
                            rects.add(new Rect(0, 0, 300, 600));
                            segments.add(new LineSegment(300, 0, 300, 600));
                        } else {
                            i -= thirdPhaseFrames;
                            if (i < fourthPhaseFrames) {
                                float three = 300.0f + (-300.0f * i / fourthPhaseFrames);
                                rects.add(new Rect(0, 0, (int) three, 600));// 左定界框
                                segments.add(new LineSegment(three, 0, three, 600));
                            }
                        }
                    }
                }
                break;
            // Mirror of layout 1: the erased band is on the right, and its left edge goes from 0
            // to 300, holds, then goes to 600.
            case 2:// 右左到中间滑动
                if (index < firstPhaseFrames) {
                    rects.add(new Rect(0, 0, 600, 600));
                } else {
                    int i = index - firstPhaseFrames;
                    if (i < secondPhaseFrames) {
                        // With secondPhaseFrames 16 and i = 4, the edge is at 75.
                        float three = 300.0f * i / secondPhaseFrames;
                        rects.add(new Rect((int) three, 0, 600, 600));
                        segments.add(new LineSegment(three, 0, three, 600));
                    } else {
                        i -= secondPhaseFrames;
                        if (i < thirdPhaseFrames) {
                            rects.add(new Rect(300, 0, 600, 600));
                            segments.add(new LineSegment(300, 0, 300, 600));
                        } else {
                            i -= thirdPhaseFrames;
                            if (i < fourthPhaseFrames) {
                                float three = 300.0f + (300.0f * i / fourthPhaseFrames);
                                rects.add(new Rect((int) three, 0, 600, 600));
                                segments.add(new LineSegment(three, 0, three, 600));
                            }
                        }
                    }
                }
                break;
            case 3:// 中心滑动
                // In the first phase everything is erased, and a vertical line at x = 300 grows
                // from 77 to 523 until it spans 0 to 600. With firstPhaseFrames 6 and index 3, it
                // runs from 38.5 to 561.5.
                if (index < firstPhaseFrames) {
                    rects.add(new Rect(0, 0, 600, 600));
                    segments.add(new LineSegment(300, -77.0f * index / firstPhaseFrames + 77, 300,
                            77.0f * index / firstPhaseFrames + 523));
                } else {
                    int i = index - firstPhaseFrames;
                    if (i < secondPhaseFrames) {
                        // Two erased bands start out meeting at 300 and pull back to 175 and 425,
                        // uncovering a centre strip 250 units wide. They hold there and then
                        // withdraw to 0 and 600.
                        float one = -125.0f * i / secondPhaseFrames + 300;
                        // 左半边生长
                        rects.add(new Rect(0, 0, (int) one, 600));
                        segments.add(new LineSegment(one, 0, one, 600));

                        float three = (125.0f * i / secondPhaseFrames) + 300.0f;
                        rects.add(new Rect((int) three, 0, 600, 600));
                        segments.add(new LineSegment(three, 0, three, 600));
                    } else {
                        i -= secondPhaseFrames;
                        if (i < thirdPhaseFrames) {
                            rects.add(new Rect(0, 0, 175, 600));
                            segments.add(new LineSegment(175, 0, 175, 600));

                            rects.add(new Rect(425, 0, 600, 600));
                            segments.add(new LineSegment(425, 0, 425, 600));
                        } else {
                            i -= thirdPhaseFrames;
                            if (i < fourthPhaseFrames) {
                                float one = 175.0f - 175.0f * i / fourthPhaseFrames;
                                rects.add(new Rect(0, 0, (int) one, 600));
                                segments.add(new LineSegment(one, 0, one, 600));
                                float three = (175.0f * i / fourthPhaseFrames) + 425.0f;
                                rects.add(new Rect((int) three, 0, 600, 600));
                                segments.add(new LineSegment(three, 0, three, 600));
                            }
                        }
                    }
                }
                break;
            // Vertical form of layout 1: an erased top band whose bottom edge goes from 600 to
            // 300, holds, then goes to 0.
            case 4:// 上下滑动
                if (index < firstPhaseFrames) {
                    rects.add(new Rect(0, 0, 600, 600));
                } else {
                    int i = index - firstPhaseFrames;
                    if (i < secondPhaseFrames) {
                        float three = 600.0f + (-300.0f * i / secondPhaseFrames);
                        rects.add(new Rect(0, 0, 600, (int) three));// 上定界框
                        segments.add(new LineSegment(0, three, 600, three));
                    } else {
                        i -= secondPhaseFrames;
                        if (i < thirdPhaseFrames) {
                            rects.add(new Rect(0, 0, 600, 300));// 上定界框
                            segments.add(new LineSegment(0, 300, 600, 300));
                        } else {
                            i -= thirdPhaseFrames;
                            if (i < fourthPhaseFrames) {
                                float three = 300.0f + (-300.0f * i / fourthPhaseFrames);
                                rects.add(new Rect(0, 0, 600, (int) three));// 上定界框
                                segments.add(new LineSegment(0, three, 600, three));
                            }
                        }
                    }
                }
                break;
            // Vertical form of layout 2: an erased bottom band whose top edge goes from 0 to 300,
            // holds, then goes to 600.
            case 5:// 上下滑动
                if (index < firstPhaseFrames) {
                    rects.add(new Rect(0, 0, 600, 600));
                } else {
                    int i = index - firstPhaseFrames;
                    if (i < secondPhaseFrames) {
                        float three = 300.0f * i / secondPhaseFrames;
                        rects.add(new Rect(0, (int) three, 600, 600));// 下定界框
                        segments.add(new LineSegment(0, three, 600, three));
                    } else {
                        i -= secondPhaseFrames;
                        if (i < thirdPhaseFrames) {
                            rects.add(new Rect(0, 300, 600, 600));// 下定界框
                            segments.add(new LineSegment(0, 300, 600, 300));
                        } else {
                            i -= thirdPhaseFrames;
                            if (i < fourthPhaseFrames) {
                                float three = (300.0f * i / fourthPhaseFrames) + 300.0f;
                                rects.add(new Rect(0, (int) three, 600, 600));// 下定界框
                                segments.add(new LineSegment(0, three, 600, three));
                            }
                        }
                    }
                }
                break;
            case 6:// 中间上下滑动
                // Horizontal form of layout 3: a line at y = 300 grows from 77 to 523 until it
                // spans 0 to 600, then erased top and bottom bands pull back to 175 and 425, hold,
                // and withdraw to 0 and 600.
                if (index < firstPhaseFrames) {
                    rects.add(new Rect(0, 0, 600, 600));
                    segments.add(new LineSegment(77 + (-77.0f * index / firstPhaseFrames),
                            300, 523 + (77.0f * index / firstPhaseFrames), 300));
                } else {
                    int i = index - firstPhaseFrames;
                    if (i < secondPhaseFrames) {
                        float one = -125.0f * i / secondPhaseFrames + 300;
                        // 上半部分生长
                        rects.add(new Rect(0, 0, 600, (int) one));
                        segments.add(new LineSegment(0, one, 600, one));

                        float three = (125.0f * i / secondPhaseFrames) + 300.0f;
                        rects.add(new Rect(0, (int) three, 600, 600));
                        segments.add(new LineSegment(0, three, 600, three));
                    } else {
                        i -= secondPhaseFrames;
                        if (i < thirdPhaseFrames) {
                            rects.add(new Rect(0, 0, 600, 175));
                            segments.add(new LineSegment(0, 175, 600, 175));

                            rects.add(new Rect(0, 425, 600, 600));
                            segments.add(new LineSegment(0, 425, 600, 425));
                        } else {
                            i -= thirdPhaseFrames;
                            if (i < fourthPhaseFrames) {
                                float one = 175.0f - 175.0f * i / fourthPhaseFrames;
                                rects.add(new Rect(0, 0, 600, (int) one));
                                segments.add(new LineSegment(0, one, 600, one));
                                float three = (175.0f * i / fourthPhaseFrames) + 425.0f;
                                rects.add(new Rect(0, (int) three, 600, 600));
                                segments.add(new LineSegment(0, three, 600, three));
                            }
                        }
                    }
                }
                break;
            // Same geometry as layout 3, drawn on a canvas rotated 45 degrees about its centre and
            // stretched, so the bands become diagonal and still reach the corners.
            case 7:
                canvas.rotate(45, canvas.getWidth() / 2, canvas.getHeight() / 2);
                if (AreaUtils.isLandscapeMode(canvas)) {
                    scaleReal = 1.5f;
                    // The vertical factor depends on the aspect ratio. For a 1920 by 1080 canvas
                    // it is 1920 * 1.5 / 1080, about 2.67; the portrait branch uses fixed factors
                    // of 2.1 and 1.2.
                    canvas.scale(scaleReal, canvas.getWidth() * 1.5f / canvas.getHeight(), canvas.getWidth() / 2, canvas.getHeight() / 2);
                } else {
                    scaleReal = 2.1f;
                    canvas.scale(scaleReal, 1.2f, canvas.getWidth() / 2, canvas.getHeight() / 2);
                }
                if (index < firstPhaseFrames) {
                    rects.add(new Rect(0, 0, 600, 600));
                    segments.add(new LineSegment(300, -77.0f * index / firstPhaseFrames + 77, 300,
                            77.0f * index / firstPhaseFrames + 523));
                } else {
                    int i = index - firstPhaseFrames;
                    if (i < secondPhaseFrames) {
                        float one = -125.0f * i / secondPhaseFrames + 300;
                        // 左半边生长
                        rects.add(new Rect(0, 0, (int) one, 600));
                        segments.add(new LineSegment(one, 0, one, 600));

                        float three = (125.0f * i / secondPhaseFrames) + 300.0f;
                        rects.add(new Rect((int) three, 0, 600, 600));
                        segments.add(new LineSegment(three, 0, three, 600));
                    } else {
                        i -= secondPhaseFrames;
                        if (i < thirdPhaseFrames) {
                            rects.add(new Rect(0, 0, 175, 600));
                            segments.add(new LineSegment(175, 0, 175, 600));

                            rects.add(new Rect(425, 0, 600, 600));
                            segments.add(new LineSegment(425, 0, 425, 600));
                        } else {
                            i -= thirdPhaseFrames;
                            if (i < fourthPhaseFrames) {
                                float one = 175.0f - 175.0f * i / fourthPhaseFrames;
                                rects.add(new Rect(0, 0, (int) one, 600));
                                segments.add(new LineSegment(one, 0, one, 600));
                                float three = (175.0f * i / fourthPhaseFrames) + 425.0f;
                                rects.add(new Rect((int) three, 0, 600, 600));
                                segments.add(new LineSegment(three, 0, three, 600));
                            }
                        }
                    }
                }
                break;
        }
        // Maps the 600-unit design space to pixels. On a 1080 by 1920 canvas the factors are 1.8
        // and 3.2, so design x = 300 lands at 540.
        float widthScale = 1.0f * canvas.getWidth() / 600;
        float heightScale = 1.0f * canvas.getHeight() / 600;
        // The line width is 4 design units, scaled by height in landscape and by width otherwise,
        // then divided by scaleReal. A 1080-wide portrait canvas gives 7.2 px, and about 3.43 px
        // for layout 7.
        float width = (AreaUtils.isLandscapeMode(canvas) ? heightScale : widthScale) * 4.f / scaleReal;
        for (Rect rect : rects) {
            // Rectangle edges were truncated to whole units when each Rect was built, while the
            // lines keep float positions, so an edge and its line can differ by less than one
            // design unit.
            canvas.drawRect(new RectF(rect.left * widthScale, rect.top * heightScale,
                    rect.right * widthScale, rect.bottom * heightScale), paint);
        }

        // The transfer mode is cleared before the lines are drawn, so they paint white instead of
        // erasing.
        paint.setXfermode(null);
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(width);
        for (LineSegment rect : segments) {
            canvas.drawLine(rect.getStartX() * widthScale, rect.getStartY() * heightScale, rect.getEndX() *
                    widthScale, rect.getEndY() * heightScale, paint);
        }
        // Undoes the rotation and scaling of layout 7; for the other layouts it just balances the
        // save.
        canvas.restore();
    }

}
