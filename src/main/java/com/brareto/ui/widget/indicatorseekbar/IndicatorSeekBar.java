/*
 * Keeps its state in an IndicatorConfig: bounds, value, colours, sizes and tick texts. These come
 * from XML attributes in the constructor and change through the setters. The value stays within
 * min and max, and with two or more tick texts it is snapped to the nearest of the evenly spaced
 * ticks; tickIndex maps it back to a text. On a touch, moveTo turns an x position into a value,
 * tells the listener only when the value changes, and moves the popup bubble. Drawing maps the
 * value back to an x between insets of one thumb radius.
 */
package com.brareto.ui.widget.indicatorseekbar;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.brareto.ui.R;

/**
 * A horizontal seek bar from min to max (0 to 100 by default), with an integer or float value.
 * With tick texts it snaps to one tick per text and writes the texts below the track. While it is
 * dragged, and once an indicator format is set, a bubble above the thumb shows the value.
 */
public class IndicatorSeekBar extends View {
    /**
     * Placeholders that valueText replaces inside the indicator format.
     */
    private static final String FORMAT_PROGRESS = "${PROGRESS}";
    private static final String FORMAT_TICK_TEXT = "${TICK_TEXT}";

    private final IndicatorConfig config;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnSeekChangeListener listener;
    private String indicatorFormat;
    /**
     * True from touch down until up or cancel; it enlarges the drawn thumb.
     */
    private boolean dragging;
    private PopupWindow indicator;
    private CircleBubbleView bubble;

    public IndicatorSeekBar(Context context) {
        this(context, null);
    }

    public IndicatorSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IndicatorSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        config = new IndicatorConfig(context);
        if (attrs != null) {
            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.IndicatorSeekBar);
            // Each attribute falls back to the config's current value, so attributes that are not
            // set keep IndicatorConfig's defaults.
            config.maxValue = ta.getFloat(R.styleable.IndicatorSeekBar_isb_max, config.maxValue);
            config.minValue = ta.getFloat(R.styleable.IndicatorSeekBar_isb_min, config.minValue);
            config.value = ta.getFloat(R.styleable.IndicatorSeekBar_isb_progress, config.value);
            config.isFloat = ta.getBoolean(R.styleable.IndicatorSeekBar_isb_progress_value_float, config.isFloat);
            config.showHint = ta.getBoolean(R.styleable.IndicatorSeekBar_isb_show_indicator, config.showHint);
            config.trackColor = ta.getColor(R.styleable.IndicatorSeekBar_isb_track_background_color, config.trackColor);
            config.progressColor = ta.getColor(R.styleable.IndicatorSeekBar_isb_track_progress_color, config.progressColor);
            config.thumbColor = ta.getColor(R.styleable.IndicatorSeekBar_isb_thumb_color, config.thumbColor);
            config.indicatorColor = ta.getColor(R.styleable.IndicatorSeekBar_isb_indicator_color, config.indicatorColor);
            config.textColor = ta.getColor(R.styleable.IndicatorSeekBar_isb_tick_texts_color, config.textColor);
            CharSequence[] texts = ta.getTextArray(R.styleable.IndicatorSeekBar_isb_tick_texts_array);
            // The texts are copied as Strings; fewer than two of them still give no ticks, because
            // sections needs at least two.
            if (texts != null) {
                String[] s = new String[texts.length];
                for (int i = 0; i < texts.length; i++) s[i] = texts[i].toString();
                config.tickTexts = s;
            }
            ta.recycle();
        }
        // Attributes can give a progress outside min and max; this brings it into range.
        config.value = clamp(config.value);
    }

    public void setOnSeekChangeListener(OnSeekChangeListener listener) {
        this.listener = listener;
    }

    public float getMax() {
        return config.maxValue;
    }

    public float getMin() {
        return config.minValue;
    }

    public synchronized void setMax(float max) {
        // Max cannot drop below min; setting the value again clamps and snaps it to the new range
        // and notifies the listener with fromUser false.
        config.maxValue = Math.max(config.minValue, max);
        setProgress(config.value);
    }

    public synchronized void setMin(float min) {
        config.minValue = Math.min(config.maxValue, min);
        setProgress(config.value);
    }

    public int getProgress() {
        // Rounds half up, so 49.5 gives 50.
        return Math.round(config.value);
    }

    public synchronized float getProgressFloat() {
        // Rounds to config.scale decimals; with scale 1, 12.34 gives 12.3.
        double factor = Math.pow(10, config.scale);
        return (float) (Math.round(config.value * factor) / factor);
    }

    /** Sets the value (kept within min and max, snapped with tick texts) and tells the listener. */
    public synchronized void setProgress(float progress) {
        // The listener hears this call even when the value did not change, unlike a drag in
        // moveTo.
        config.value = snap(clamp(progress));
        notifySeeking(false);
        invalidate();
    }

    public void setDecimalScale(int scale) {
        config.scale = scale;
    }

    public void setTickTexts(String[] tickTexts) {
        config.tickTexts = tickTexts;
        // New texts change the step, so the current value is snapped to the new grid; the height
        // depends on whether ticks exist, hence requestLayout.
        config.value = snap(config.value);
        requestLayout();
        invalidate();
    }

    /** The bubble's text, with ${PROGRESS} and ${TICK_TEXT} filled in; setting it shows the bubble. */
    public void setIndicatorTextFormat(String format) {
        indicatorFormat = format;
        // A null format turns the bubble off; a non-null one turns it on for the next drag.
        config.showHint = format != null;
    }

    public void showIndicator(boolean show) {
        // Only decides whether moveTo shows the bubble; a bubble already showing stays until the
        // touch ends.
        config.showHint = show;
    }

    public void setTrackColors(int backgroundColor, int progressColor) {
        config.trackColor = backgroundColor;
        config.progressColor = progressColor;
        invalidate();
    }

    public void setThumbColor(int color) {
        config.thumbColor = color;
        invalidate();
    }

    // ---- listener ----

    /** Fills the parameters of the current state. */
    protected void fillParams(SeekParams params, boolean fromUser) {
        params.progress = getProgress();
        params.progressFloat = getProgressFloat();
        params.fromUser = fromUser;
        // Without ticks, thumbPosition is -1 and tickText is null.
        int tick = tickIndex();
        params.thumbPosition = tick;
        params.tickText = tick >= 0 ? config.tickTexts[tick] : null;
    }

    protected void notifySeeking(boolean fromUser) {
        if (listener != null) {
            SeekParams p = new SeekParams(this);
            fillParams(p, fromUser);
            listener.onSeeking(p);
        }
    }

    protected void notifyStart() {
        if (listener != null) listener.onStartTrackingTouch(this);
    }

    protected void notifyStop() {
        if (listener != null) listener.onStopTrackingTouch(this);
    }

    // ---- values ----

    private float clamp(float v) {
        return Math.max(config.minValue, Math.min(config.maxValue, v));
    }

    private int sections() {
        // n texts give n-1 sections; fewer than two texts give 0, which turns off both snapping
        // and tick drawing.
        return config.tickTexts != null && config.tickTexts.length > 1 ? config.tickTexts.length - 1 : 0;
    }

    private float snap(float v) {
        int sections = sections();
        if (sections == 0 || config.maxValue <= config.minValue) return v;
        float step = (config.maxValue - config.minValue) / sections;
        // E.g. 0 to 100 with 5 texts gives a step of 25, so 37 becomes 0 + round(1.48) × 25 = 25.
        return config.minValue + Math.round((v - config.minValue) / step) * step;
    }

    private int tickIndex() {
        int sections = sections();
        if (sections == 0) return -1;
        float range = config.maxValue - config.minValue;
        // Uses the same grid as snap; e.g. 75 in 0 to 100 with 4 sections gives round(3.0) = 3. A
        // zero range gives index 0.
        return range <= 0 ? 0 : Math.round((config.value - config.minValue) / range * sections);
    }

    private String valueText() {
        // Float display uses the rounded getProgressFloat, and integer display uses getProgress.
        String value = config.isFloat ? String.valueOf(getProgressFloat()) : String.valueOf(getProgress());
        if (indicatorFormat == null) return value;
        int tick = tickIndex();
        // Without ticks, ${TICK_TEXT} falls back to the value text.
        return indicatorFormat.replace(FORMAT_PROGRESS, value)
                .replace(FORMAT_TICK_TEXT, tick >= 0 ? config.tickTexts[tick] : value);
    }

    // ---- layout and drawing ----

    private float trackLeft() {
        // The track is inset by the thumb radius at both ends, so the whole thumb circle fits at
        // min and at max.
        return getPaddingLeft() + config.thumbRadius;
    }

    private float trackRight() {
        return getWidth() - getPaddingRight() - config.thumbRadius;
    }

    private float thumbX() {
        float range = config.maxValue - config.minValue;
        // Fraction from 0 to 1 of the range; a zero range pins the thumb to the left end.
        float fraction = range <= 0 ? 0 : (config.value - config.minValue) / range;
        return trackLeft() + fraction * (trackRight() - trackLeft());
    }

    private float trackY() {
        return getPaddingTop() + config.thumbRadius;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Height fits the thumb and padding, plus two text sizes for the tick labels; the wanted
        // width is eight thumb radii, which resolveSize limits to the parent's spec.
        int height = config.thumbRadius * 2 + getPaddingTop() + getPaddingBottom();
        if (sections() > 0) height += config.tickTextSize * 2;
        setMeasuredDimension(resolveSize(config.thumbRadius * 8, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float y = trackY();
        float x = thumbX();
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(config.lineWidth);
        paint.setColor(config.trackColor);
        canvas.drawLine(trackLeft(), y, trackRight(), y, paint);
        paint.setColor(config.progressColor);
        // The progress colour is drawn over the background track from the left end to the thumb.
        canvas.drawLine(trackLeft(), y, x, y, paint);
        int sections = sections();
        if (sections > 0) {
            paint.setTextAlign(Paint.Align.CENTER);
            paint.setTextSize(config.tickTextSize);
            float step = (trackRight() - trackLeft()) / sections;
            int current = tickIndex();
            for (int i = 0; i <= sections; i++) {
                float tx = trackLeft() + i * step;
                // Tick dots up to the current one take the progress colour, and the current tick's
                // label takes the thumb colour.
                paint.setColor(i <= current ? config.progressColor : config.trackColor);
                canvas.drawCircle(tx, y, config.lineWidth * 1.5f, paint);
                paint.setColor(i == current ? config.thumbColor : config.textColor);
                // A null text leaves its tick with a dot only.
                if (config.tickTexts[i] != null) {
                    canvas.drawText(config.tickTexts[i], tx, y + config.thumbRadius + config.tickTextSize * 1.5f, paint);
                }
            }
        }
        paint.setColor(config.thumbColor);
        // The thumb grows from 0.7 to 0.9 of its radius while it is dragged.
        canvas.drawCircle(x, y, config.thumbRadius * (dragging ? 0.9f : 0.7f), paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) return false;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                dragging = true;
                // Stops parents such as a scrolling list or a pager from taking over the gesture
                // during the drag.
                if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
                notifyStart();
                moveTo(event.getX());
                return true;
            case MotionEvent.ACTION_MOVE:
                moveTo(event.getX());
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The lift position also counts, so a tap without movement still sets the value;
                // then the bubble hides and the listener hears stop.
                moveTo(event.getX());
                dragging = false;
                hideIndicator();
                notifyStop();
                invalidate();
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void moveTo(float touchX) {
        float width = trackRight() - trackLeft();
        // Touch x maps linearly; e.g. a track from 20 to 220 touched at 120 gives 0.5, which is 50
        // in 0 to 100. Touches past the ends clamp to min or max.
        float fraction = width <= 0 ? 0 : (touchX - trackLeft()) / width;
        float v = snap(clamp(config.minValue + fraction * (config.maxValue - config.minValue)));
        boolean changed = v != config.value;
        config.value = v;
        // The listener hears onSeeking only on change, so moving within one snapped tick sends
        // nothing.
        if (changed) notifySeeking(true);
        showIndicator();
        invalidate();
    }

    private void showIndicator() {
        // A popup needs the view's window, so nothing shows before the view is attached.
        if (!config.showHint || !isAttachedToWindow()) return;
        String text = valueText();
        // The bubble and popup are built on the first show and reused for every later drag.
        if (indicator == null) {
            bubble = new CircleBubbleView(getContext(), config.textSize, config.textColor, config.indicatorColor, text + "00");
            LinearLayout box = new LinearLayout(getContext());
            box.addView(bubble);
            indicator = new PopupWindow(box, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
            // With clipping off, the popup may extend past the screen edges, e.g. for a thumb at
            // the far left.
            indicator.setClippingEnabled(false);
        }
        bubble.setProgress(text);
        // Zero specs are UNSPECIFIED, giving the bubble's natural size for centring it over the
        // thumb.
        bubble.measure(0, 0);
        int[] loc = new int[2];
        getLocationInWindow(loc);
        int bx = loc[0] + (int) thumbX() - bubble.getMeasuredWidth() / 2;
        // Placed above the thumb: the track's window y, minus the thumb radius, the bubble height
        // and half the indicator margin.
        int by = loc[1] + (int) trackY() - config.thumbRadius - bubble.getMeasuredHeight() - config.indicatorMargin / 2;
        // Width and height of -1 keep the popup's current size while it follows the thumb.
        if (indicator.isShowing()) indicator.update(bx, by, -1, -1);
        else indicator.showAtLocation(this, Gravity.NO_GRAVITY, bx, by);
    }

    private void hideIndicator() {
        if (indicator != null && indicator.isShowing()) indicator.dismiss();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Dismisses the popup first, so it does not outlive the view's window.
        hideIndicator();
        super.onDetachedFromWindow();
    }
}
