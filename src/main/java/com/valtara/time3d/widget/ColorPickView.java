/*
 * Draws an interactive color picker from left to right: a saturation/brightness square, a hue ring
 * with the hex code and alpha percentage in its middle, and a vertical alpha bar. The current
 * color is held as hue, saturation, brightness and alpha fields. onSizeChanged lays the panels out
 * right to left inside the drawing rectangle, and onDraw paints them from those rectangles and
 * fields. A touch picks a panel from the finger-down point, turns the finger position into new
 * values, then notifies the listener and redraws; setColor updates the same fields from code.
 */
package com.valtara.time3d.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ComposeShader;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class ColorPickView extends View {

    /**
     * Receives the ARGB color built from the current HSV and alpha values after each touch that
     * changes it, or after setColor with notify set.
     */
    public interface OnColorChangedListener {
        void onColorChanged(int color);
    }

    /**
     * Alpha is 0..255, hue is degrees 0..360, and saturation and brightness are 0..1; getColor
     * rebuilds the ARGB color from these four fields each time it is called.
     */
    private int mAlpha = 255;                   // alpha value
    private float mHue = 360.f;                 // hue value
    private float mSat = 0.0f;                  // saturation value
    private float mVal = 0.0f;                  // brightness

    /**
     * Values stored in mLastTouchedPanel so a gesture stays on the panel it started on.
     */
    private static final int PANEL_SAT_VAL = 0;
    private static final int PANEL_HUE = 1;
    private static final int PANEL_ALPHA = 2;

    /**
     * Width (in pixels) of the border surrounding all three color panels.
     */
    private static final float BORDER_WIDTH_PX = 1;

    /**
     * Space between the panels.
     */
    private float PANEL_SPACE = 15f;
    /**
     * These sizes are given in dp and are multiplied by the screen density once in init, so after
     * construction they hold pixels.
     */
    private float SV_CORNER_RADIUS = 4f;

    private float PALETTE_CIRCLE_TRACKER_RADIUS = 8f; //色板手指滑块大小
    private float RECTANGLE_TRACKER_OFFSET = 2f;
    private float ALPHA_PANEL_WIDTH = 12f; // 透明度panel 宽度
    private float ALPHA_CIRCLE_TRACKER_RADIUS = 8.5f; //透明度手指滑块大小

    /**
     * Radius of the hue ring's centerline in pixels, set by setUpHueRect; touches within one
     * tracker radius of it select hue.
     */
    private float HUE_CICLE_RADIUS;
    private float HUE_CICLE_THICK = 12f; // 色板圆的大小
    private float HUE_CIRCLE_TRACKER_RADIUS = 8f; //色板手指滑块大小

    /**
     * Offset from the edge we must have or else
     * the finger tracker will get clipped when
     * it is drawn outside of the view.
     */
    private float mDrawingOffset;

    /*
     * Panel the current touch is working on, -1 if none.
     */
    private int mLastTouchedPanel = -1;

    // Screen density.
    private float mDensity = 1f;

    private OnColorChangedListener mListener;

    // Paints for the panels and their trackers
    private Paint mSatValPaint;
    private Paint mSatValTrackerPaint;
    private Paint mSatValTrackerBorderPaint;

    private Paint mHueWheelPaint;
    private Paint mAlphaPaint;
    private Paint mAlphaTextPaint;
    private Paint mColorTxtPaint;
    private Paint mAplhaTxtPaint;

    // Keeps the bounds of the drawing area, excluding padding.
    private RectF mDrawingRect;

    /**
     * Panel bounds in pixels, rebuilt on each size change by the setUp methods in the order alpha,
     * hue, saturation/brightness.
     */
    private RectF mSatValRect;
    private RectF mHueRect;
    private RectF mAlphaRect;
    private AlphaPatternDrawable mAlphaPattern;


    /**
     * Where the current gesture began, or null when no finger is down; the panel is chosen by
     * testing this point, not the moving finger.
     */
    private Point mStartTouchPoint = null;

    // 构造函数
    public ColorPickView(Context context) {
        this(context, null);
    }

    public ColorPickView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ColorPickView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Scales sizes to pixels and builds the paints, which also sets the initial red color.
        init();
    }

    /**
     * Set the color this color picker should display.
     *
     * @param color The color.
     */
    public void setColor(int color) {
        setColor(color, false);
    }

    /**
     * Set the color this color picker should display.
     *
     * @param notify True if the OnColorChangedListener should be notified.
     * @param color  The color.
     */
    public void setColor(int color, boolean notify) {
        // Color.colorToHSV ignores alpha, so alpha is read separately. Example: 0x80FF0000 gives
        // alpha 128, hue 0, saturation 1, brightness 1.
        int alpha = Color.alpha(color);
        float[] hsvColor = new float[3];
        Color.colorToHSV(color, hsvColor);
        mAlpha = alpha;
        mHue = hsvColor[0];
        mSat = hsvColor[1];
        mVal = hsvColor[2];
        // Notifies only when asked, so a color set from code is not reported back by default.
        if (notify && (mListener != null)) {
            mListener.onColorChanged(Color.HSVToColor(mAlpha, new float[]{mHue, mSat, mVal}));
        }
        invalidate();
    }

    /**
     * Convert a color to a string hex value.
     *
     * @param color    The color to convert.
     * @param allBytes If allBytes is true then add two bytes for the alpha level of the color.
     * @return String, the web style hexadecimal style of the color.
     */
    public static String toHexEncoding(int color, boolean allBytes) {
        // Each channel is 0..255, so toHexString gives one or two lowercase digits, and single
        // digits get a leading zero. Example: 0xFF0A0B0C with allBytes false gives #0a0b0c.
        StringBuffer sb = new StringBuffer();
        String A, R, G, B;
        A = Integer.toHexString(Color.alpha(color));
        R = Integer.toHexString(Color.red(color));
        G = Integer.toHexString(Color.green(color));
        B = Integer.toHexString(Color.blue(color));

        // Add prefix 0 when length is less than two.  A...RRGGBB

        if (A.length() == 1) A = "0" + A;
        if (R.length() == 1) R = "0" + R;
        if (G.length() == 1) G = "0" + G;
        if (B.length() == 1) B = "0" + B;

        sb.append("#");
        if (allBytes) {
            sb.append(A);
        }
        sb.append(R);
        sb.append(G);
        sb.append(B);
        return sb.toString();
    }

    /**
     * @return The current color this color picker contains.
     */
    public int getColor() {
        return Color.HSVToColor(mAlpha, new float[]{mHue, mSat, mVal});
    }


    @Override
    protected void onDraw(Canvas canvas) {
        // All view is gone
        if (mDrawingRect.width() <= 0 || mDrawingRect.height() <= 0) {
            // Nothing fits when padding and the tracker offset use up the whole size.
            return;
        }
        // draw center txt
        drawCenterTxt(canvas);

        //Draw saturation/value rect
        drawSatValPanel(canvas);

        //Draw hues wheel
        drawHuePanel(canvas);

        //Draw alphaRect
        drawAlphaPanel(canvas);
    }

    /**
     * 写文字
     *
     * @param canvas
     */
    private void drawCenterTxt(Canvas canvas) {
        // Both texts are centered horizontally on the hue ring: the hex code has its baseline at
        // the ring center, and the alpha percentage sits one line height lower.
        int color = getColor();
        {// Color text
            String hex = toHexEncoding(color, false);
            float width = mColorTxtPaint.measureText(hex);
            canvas.drawText(hex, mHueRect.centerX() - width / 2,
                    mHueRect.centerY(), mColorTxtPaint);
        }
        {// alpha text
            // Integer division truncates: alpha 128 gives 12800 / 255 = 50, shown as 50%.
            String hex = (mAlpha * 100 / 255) + "%";
            float width = mAplhaTxtPaint.measureText(hex);
            Paint.FontMetrics metrics = mAplhaTxtPaint.getFontMetrics();
            canvas.drawText(hex, mHueRect.centerX() - width / 2,
                    mHueRect.centerY() + metrics.bottom - metrics.top, mAplhaTxtPaint);
        }
    }


    private void drawSatValPanel(Canvas canvas) {
        RectF rect = mSatValRect;
        // The white-to-black vertical gradient does not depend on the color, so it is built on
        // the first draw after each size change and reused.
        if (mValShader == null) {
            mValShader = new LinearGradient(rect.left, rect.top, rect.left, rect.bottom,
                    0xFFFFFFFF, 0xFF000000, Shader.TileMode.CLAMP);
        }

        // White to hue
        // Hue
        int rgb = Color.HSVToColor(new float[]{mHue, 1.f, 1.f});
        // Rebuilt on every draw because it ends at the current hue. Multiplying this white-to-hue
        // horizontal gradient by the white-to-black vertical one gives white at the top left, the
        // pure hue at the top right and black along the bottom.
        mSatShader = new LinearGradient(rect.left, rect.top, rect.right, rect.top,
                0xFFFFFFFF, rgb, Shader.TileMode.CLAMP);
        ComposeShader shader = new ComposeShader(mValShader, mSatShader, PorterDuff.Mode.MULTIPLY);

        mSatValPaint.setShader(shader);
        canvas.drawRoundRect(rect, SV_CORNER_RADIUS, SV_CORNER_RADIUS, mSatValPaint);

        // satValToPoint maps saturation to x and 1 minus brightness to y, the inverse of
        // pointToSatVal.
        Point p = satValToPoint(mSat, mVal);

        // Each tracker is a black stroked circle with a shadow, then a fill in the current color
        // at half a dp smaller radius, so the outline stays visible around it.
        canvas.drawCircle(p.x, p.y, PALETTE_CIRCLE_TRACKER_RADIUS, mSatValTrackerBorderPaint);
        mSatValTrackerPaint.setColor(getColor());
        canvas.drawCircle(p.x, p.y, PALETTE_CIRCLE_TRACKER_RADIUS - mDensity * 0.5f, mSatValTrackerPaint);

    }

    /**
     * mValShader is cached and cleared in onSizeChanged because it depends only on the panel
     * bounds; the other two are rebuilt on each draw.
     */
    private Shader mSatShader;
    private Shader mValShader;
    private Shader mAlphaShader;

    /**
     * 绘制颜色截取板
     *
     * @param canvas
     */
    private void drawAlphaPanel(Canvas canvas) {

        // The alpha rectangle and pattern exist only after the first size change.
        if (mAlphaRect == null || mAlphaPattern == null) {
            return;
        }

        final RectF rect = mAlphaRect;

        // Draw the alpha panel with alphaPattern.
        mAlphaPaint.setShader(null);
        // The pattern is drawn first, so the transparent end of the gradient drawn over it lets
        // the pattern show through.
        mAlphaPattern.draw(canvas, rect, ALPHA_PANEL_WIDTH / 2);

        // Opaque color at the top, transparent at the bottom
        float[] hsv = {mHue, mSat, mVal};
        final int color = Color.HSVToColor(hsv);
        // Same RGB with alpha 0, so the bar fades from the opaque current color at the top to
        // transparent at the bottom, matching pointToAlpha, where the top means 255.
        final int transAlpha = Color.HSVToColor(0, hsv);
        mAlphaShader = new LinearGradient(rect.left, rect.top, rect.left, rect.bottom,
                color, transAlpha, Shader.TileMode.CLAMP);
        mAlphaPaint.setShader(mAlphaShader);

        // Round edges
        canvas.drawRoundRect(rect, ALPHA_PANEL_WIDTH / 2, ALPHA_PANEL_WIDTH / 2, mAlphaPaint);
        PointF p = alphaToPoint(mAlpha);

        //border
        canvas.drawCircle(p.x, p.y, ALPHA_CIRCLE_TRACKER_RADIUS, mSatValTrackerBorderPaint);
        mSatValTrackerPaint.setColor(getColor());
        canvas.drawCircle(p.x, p.y, ALPHA_CIRCLE_TRACKER_RADIUS - mDensity * 0.5f, mSatValTrackerPaint);
    }

    /**
     * 绘制色板
     *
     * @param canvas
     */
    private void drawHuePanel(Canvas canvas) {
        final RectF rect = mHueRect;
        // Created on the first draw after each size change, so the sweep is centered on the ring
        // as it is placed now.
        if (mHueWheelPaint == null) {
            // The color array runs from hue 360 down to 0. The sweep starts at the positive x axis
            // and turns clockwise on screen, so hue grows counterclockwise, which hueToPoint and
            // pointToHue also assume.
            Shader mHueShader = new SweepGradient(rect.centerX(), rect.centerY(), buildHueColorArray(), null);
            mHueWheelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            mHueWheelPaint.setShader(mHueShader);
            mHueWheelPaint.setStyle(Paint.Style.STROKE);
            mHueWheelPaint.setStrokeWidth(HUE_CICLE_THICK);
        }
        // The stroke straddles the oval, so half of HUE_CICLE_THICK lies outside mHueRect;
        // setUpHueRect reduced the radius to leave room for it.
        canvas.drawOval(rect, mHueWheelPaint);

        PointF p = hueToPoint(mHue);

        //border
        canvas.drawCircle(p.x, p.y, HUE_CIRCLE_TRACKER_RADIUS, mSatValTrackerBorderPaint);
        mSatValTrackerPaint.setColor(getColor());
        canvas.drawCircle(p.x, p.y, HUE_CIRCLE_TRACKER_RADIUS - mDensity * 0.5f, mSatValTrackerPaint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Preferred size, used when the parent does not fix it.
        final int mPreferredWidth = (int) (mDensity * 250);
        final int mPreferredHeight = (int) (mDensity * 70);

        int widthSize;
        int heightSize;

        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthAllowed = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightAllowed = MeasureSpec.getSize(heightMeasureSpec);

        widthSize = widthAllowed;
        heightSize = mPreferredHeight;
        if (widthMode != MeasureSpec.EXACTLY && widthMode != MeasureSpec.AT_MOST) {
            widthSize = mPreferredWidth;
        }

        if (heightMode == MeasureSpec.EXACTLY) {
            heightSize = heightAllowed;
        } else if (heightMode == MeasureSpec.AT_MOST) {
            // When the allowed height exceeds the width, the height follows the 250:70 preferred
            // ratio. Example at density 2: preferred 500 by 140, width 600 and allowed height 1000
            // give height 140 * 600 / 500 = 168.
            if (heightAllowed > widthSize) {
                heightSize = mPreferredHeight * widthSize / mPreferredWidth;
            } else {
                heightSize = heightAllowed;
            }
        }

        setMeasuredDimension(widthSize, heightSize);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // Fill the rectangle instances.
        mDrawingRect = new RectF();
        mDrawingRect.left = mDrawingOffset + getPaddingLeft();
        mDrawingRect.right = w - mDrawingOffset - getPaddingRight();
        mDrawingRect.top = mDrawingOffset + getPaddingTop();
        mDrawingRect.bottom = h - mDrawingOffset - getPaddingBottom();

        // Order matters: the hue ring is placed left of the alpha bar and the square left of the
        // ring, and each reads the rectangle set before it.
        setUpAlphaRect();
        setUpHueRect();
        setUpSatValRect();
        // Clearing these makes drawSatValPanel and drawHuePanel rebuild their shaders for the new
        // bounds.
        mValShader = null;
        mHueWheelPaint = null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        boolean update = false;
        // Down records the start point that decides the panel for the whole gesture; up and cancel
        // clear it and release the panel.
        switch (event.getAction()) {
            case MotionEvent.ACTION_CANCEL:
                mStartTouchPoint = null;
                update = moveTrackersIfNeeded(event);
                mLastTouchedPanel = -1;
                break;
            case MotionEvent.ACTION_DOWN:
                mStartTouchPoint = new Point((int) event.getX(), (int) event.getY());
                update = moveTrackersIfNeeded(event);
                break;
            case MotionEvent.ACTION_UP:
                mStartTouchPoint = null;
                update = moveTrackersIfNeeded(event);
                mLastTouchedPanel = -1;
                break;
            case MotionEvent.ACTION_MOVE:
                // Avoid jumping from one panel to another.
                update = moveTrackersIfNeeded(event);
                break;
        }

        // Any value change is reported as the full ARGB color and consumes the event; otherwise
        // default handling runs.
        if (update) {
            if (mListener != null) {
                mListener.onColorChanged(Color.HSVToColor(mAlpha, new float[]{mHue, mSat, mVal}));
            }
            invalidate();
            return true;
        }
        return super.onTouchEvent(event);
    }

    private void init() {
        // Density converts the dp sizes below to pixels; init runs once from the constructor, so
        // each size is scaled once.
        mDensity = getContext().getResources().getDisplayMetrics().density;

        PALETTE_CIRCLE_TRACKER_RADIUS *= mDensity;
        RECTANGLE_TRACKER_OFFSET *= mDensity;
        SV_CORNER_RADIUS *= mDensity;
        ALPHA_PANEL_WIDTH *= mDensity;
        ALPHA_CIRCLE_TRACKER_RADIUS *= mDensity;
        HUE_CICLE_THICK *= mDensity;
        HUE_CIRCLE_TRACKER_RADIUS *= mDensity;
        PANEL_SPACE *= mDensity;

        // Reads the scaled radii, so it must follow the scaling.
        mDrawingOffset = calculateRequiredOffset();

        initPaintTools();

        setFocusable(true);
        setFocusableInTouchMode(true);
    }

    private void initPaintTools() {
        mSatValPaint = new Paint();
        mSatValTrackerPaint = new Paint();
        mSatValTrackerBorderPaint = new Paint();
        mAlphaPaint = new Paint();
        mAlphaTextPaint = new Paint();
        mColorTxtPaint = new Paint();
        mAplhaTxtPaint = new Paint();

        // The fill paint gets the current color at draw time; the border paint is a black one-dp
        // stroke with a shadow layer.
        mSatValTrackerPaint.setStyle(Paint.Style.FILL);
        mSatValTrackerPaint.setStrokeWidth(2f * mDensity);
        mSatValTrackerPaint.setAntiAlias(true);

        mSatValTrackerBorderPaint.setStyle(Paint.Style.STROKE);
        mSatValTrackerBorderPaint.setStrokeWidth(1f * mDensity);
        mSatValTrackerBorderPaint.setAntiAlias(true);
        mSatValTrackerBorderPaint.setColor(Color.BLACK);
        mSatValTrackerBorderPaint.setShadowLayer(10f, 0f, 0f, Color.BLACK);

        mAlphaTextPaint.setColor(0xff1c1c1c);
        mAlphaTextPaint.setTextSize(mDensity * 14);
        mAlphaTextPaint.setAntiAlias(true);
        mAlphaTextPaint.setTextAlign(Paint.Align.CENTER);
        mAlphaTextPaint.setFakeBoldText(true);

        mColorTxtPaint.setColor(Color.WHITE);
        mColorTxtPaint.setTextSize(mDensity * 12);
        mAplhaTxtPaint.setColor(Color.parseColor("#919398"));
        mAplhaTxtPaint.setTextSize(mDensity * 10);

        // setColor(int) does not notify, so this start color is not reported.
        setColor(0xffff0000);
    }

    /**
     * Set a OnColorChangedListener to get notified when the color selected by the user has changed.
     *
     * @param listener
     */
    public void setOnColorChangedListener(OnColorChangedListener listener) {
        mListener = listener;
    }

    private float calculateRequiredOffset() {
        // Example at density 2: tracker radius 16, rectangle offset 4 and border 2 give 16 * 1.15
        // = 18.4 px.
        float offset = Math.max(PALETTE_CIRCLE_TRACKER_RADIUS, RECTANGLE_TRACKER_OFFSET);
        offset = Math.max(offset, BORDER_WIDTH_PX * mDensity);
        return offset * 1.15f;
    }

    private int[] buildHueColorArray() {
        // 361 stops from hue 360 down to 0 in one-degree steps, so the first and last stops are
        // both red and the sweep closes without a seam.
        int[] hue = new int[361];

        int count = 0;
        for (int i = hue.length - 1; i >= 0; --i, ++count) {
            hue[count] = Color.HSVToColor(new float[]{i, 1f, 1f});
        }
        return hue;
    }

    private int pointToAlpha(int y) {
        // Clamps y to the bar and maps the top to 255 and the bottom to 0 with integer math.
        // Example: height 100 and y 25 below the top give 255 - 25 * 255 / 100 = 255 - 63 = 192.
        final RectF r = mAlphaRect;
        final int h = (int) r.height();

        int offset;
        if (y < r.top) {
            offset = 0;
        } else if (y > r.bottom) {
            offset = h;
        } else {
            offset = y - (int) r.top;
        }

        return 0xff - (offset * 0xff / h);
    }

    private float pointToHue(float px, float py) {
        // Angle measured clockwise in screen coordinates, as a fraction of a full turn
        float turns = (float) (-(float) Math.atan2(py, px) / (2 * Math.PI));
        // atan2 returns -pi..pi, so negative turns are wrapped into 0..1. Example: a point
        // straight above the center (px 0, py -10) gives atan2 = -pi/2, turns 0.25, hue 90.
        if (turns < 0) {
            turns += 1;
        }
        return turns * 360;
    }

    private float[] pointToSatVal(float x, float y) {
        float[] result = new float[2];

        RectF rect = mSatValRect;
        float width = rect.width();
        float height = rect.height();

        // Clamps the point into the panel, then maps left to right onto saturation 0..1 and top to
        // bottom onto brightness 1..0. Example: width 200 and x 50 past the left edge give
        // saturation 0.25.
        x -= rect.left;
        y -= rect.top;

        if (x < 0.f) x = 0.f;
        if (x > width) x = width;
        if (y < 0.f) y = 0.f;
        if (y > height) y = height;

        result[0] = 1.f / width * x;
        result[1] = 1.f - (1.f / height * y);

        return result;
    }

    private PointF alphaToPoint(int alpha) {
        final RectF rect = mAlphaRect;
        final float height = rect.height();

        PointF p = new PointF();
        // The tracker travels inside the bar, inset by its radius at both ends: alpha 255 puts it
        // one radius below the top, and alpha 0 one radius above the bottom.
        p.y = (height - 2 * ALPHA_CIRCLE_TRACKER_RADIUS) * (1.f - alpha / 255.f)
                + rect.top + ALPHA_CIRCLE_TRACKER_RADIUS;
        p.x = rect.centerX();
        return p;
    }

    private Point satValToPoint(float sat, float val) {
        final RectF rect = mSatValRect;
        final float height = rect.height();
        final float width = rect.width();

        Point p = new Point();
        // Truncated to whole pixels. Example: saturation 0.5, width 200 and left 10 give x 110.
        p.x = (int) (sat * width + rect.left);
        p.y = (int) ((1.f - val) * height + rect.top);
        return p;
    }

    private PointF hueToPoint(float hue) {
        final RectF rect = mHueRect;

        PointF p = new PointF();
        // Negating the angle makes hue grow counterclockwise on screen, where y points down.
        // Example: hue 90 gives an angle of -pi/2, so the point sits HUE_CICLE_RADIUS above the
        // center.
        float angle = (float) (hue / 360 * 2 * Math.PI);
        angle = -angle;
        p.x = (float) (HUE_CICLE_RADIUS * Math.cos(angle) + rect.centerX());
        p.y = (float) (HUE_CICLE_RADIUS * Math.sin(angle) + rect.centerY());

        return p;
    }

    private boolean moveTrackersIfNeeded(MotionEvent event) {
        // No gesture is in progress, so no tracker moves.
        if (mStartTouchPoint == null) {
            return false;
        }

        boolean update = false;
        int startX = mStartTouchPoint.x;
        int startY = mStartTouchPoint.y;

        // Distances to the current trackers are measured only while no panel is chosen; otherwise
        // they stay at a huge value so the tolerance tests fail and the chosen panel decides.
        float satVal_DIS = Integer.MAX_VALUE;
        if (mLastTouchedPanel == -1) {
            Point p = satValToPoint(mSat, mVal);
            satVal_DIS = (float) Math.sqrt((startX - p.x) * (startX - p.x)
                    + (startY - p.y) * (startY - p.y));
        }

        float alpha_DIS = Integer.MAX_VALUE;
        if (mLastTouchedPanel == -1) {
            PointF p = alphaToPoint(mAlpha);
            alpha_DIS = (float) Math.sqrt((startX - p.x) * (startX - p.x)
                    + (startY - p.y) * (startY - p.y));
        }

        // The saturation/brightness square is tested first, then alpha, then the hue ring. A panel
        // matches if the start point is inside it, the gesture is already on it, or the start lies
        // within 1.2 tracker radii of its tracker, so a tracker overhanging the edge can still be
        // grabbed.
        if (mSatValRect.contains(startX, startY)
                || mLastTouchedPanel == PANEL_SAT_VAL
                || satVal_DIS <= PALETTE_CIRCLE_TRACKER_RADIUS * 1.2f) {
            mLastTouchedPanel = PANEL_SAT_VAL;
            // The panel is chosen by the start point, but the value follows the current finger
            // position.
            float[] result = pointToSatVal(event.getX(), event.getY());
            mSat = result[0];
            mVal = result[1];

            update = true;
        } else if (mAlphaRect != null && (mAlphaRect.contains(startX, startY)
                || mLastTouchedPanel == PANEL_ALPHA
                || alpha_DIS <= ALPHA_CIRCLE_TRACKER_RADIUS * 1.2f)) {
            mLastTouchedPanel = PANEL_ALPHA;
            mAlpha = pointToAlpha((int) event.getY());

            update = true;
        } else {
            float cx = startX - mHueRect.centerX();
            float cy = startY - mHueRect.centerY();
            float c = (float) Math.sqrt(cx * cx + cy * cy);
            // The ring accepts starts within one tracker radius of its centerline. Example: radius
            // 50 and tracker radius 16 accept distances 34 to 66 from the center. The start point
            // is fixed for the gesture, so later moves keep landing here.
            if (c <= HUE_CICLE_RADIUS + HUE_CIRCLE_TRACKER_RADIUS
                    && c >= HUE_CICLE_RADIUS - HUE_CIRCLE_TRACKER_RADIUS) {
                mLastTouchedPanel = PANEL_HUE;
                mHue = pointToHue(event.getX() - mHueRect.centerX(), event.getY() - mHueRect.centerY());

                update = true;
            }
        }

        return update;
    }

    private void setUpAlphaRect() {
        float top = mDrawingRect.top;
        float bottom = mDrawingRect.bottom;
        float right = mDrawingRect.right;
        // The alpha bar takes a fixed-width strip at the right edge over the full drawing height.
        float left = right - ALPHA_PANEL_WIDTH;
        mAlphaRect = new RectF(left, top, right, bottom);

        // Rebuilt with the bar, so its bounds follow the new size.
        mAlphaPattern = new AlphaPatternDrawable((int) (5 * mDensity));
        mAlphaPattern.setBounds(Math.round(mAlphaRect.left),
                Math.round(mAlphaRect.top),
                Math.round(mAlphaRect.right),
                Math.round(mAlphaRect.bottom));
    }

    private void setUpHueRect() {
        // Subtracting half the stroke width keeps the whole ring stroke within the drawing height.
        // The ring is centered vertically, with its outer stroke edge PANEL_SPACE left of the
        // alpha bar.
        HUE_CICLE_RADIUS = mDrawingRect.height() / 2 - HUE_CICLE_THICK / 2;
        float top = mDrawingRect.centerY() - HUE_CICLE_RADIUS;
        float bottom = mDrawingRect.centerY() + HUE_CICLE_RADIUS;
        float right = mAlphaRect.left - PANEL_SPACE - HUE_CICLE_THICK / 2;
        float left = right - HUE_CICLE_RADIUS * 2;
        mHueRect = new RectF(left, top, right, bottom);
    }

    private void setUpSatValRect() {
        // Fills the remaining width from the left edge to PANEL_SPACE before the ring's outer
        // stroke edge.
        float left = mDrawingRect.left + BORDER_WIDTH_PX;
        float top = mDrawingRect.top;
        float bottom = mDrawingRect.bottom;
        float right = mHueRect.left - PANEL_SPACE - HUE_CICLE_THICK / 2;
        mSatValRect = new RectF(left, top, right, bottom);
    }

}
