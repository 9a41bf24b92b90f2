package com.syrira.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A text button that, while a progress runs, fills from the left with the progress (0 to 100)
 * behind its text.
 */
public class ProgressBarButton extends AppCompatTextView {
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean inProgress;
    private int progress;

    public ProgressBarButton(Context context) {
        this(context, null);
    }

    public ProgressBarButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        fillPaint.setColor(Color.parseColor("#80F50D86"));
        setGravity(Gravity.CENTER);
    }

    /** Shows the fill, from zero. */
    public void startProgress() {
        inProgress = true;
        progress = 0;
        invalidate();
    }

    public void setProgress(int progress) {
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    public int getProgress() {
        return progress;
    }

    /** true keeps the fill shown at its last value; false hides it, back to a plain button. */
    public void setFinishStatus(boolean finished) {
        inProgress = finished;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (inProgress) {
            canvas.drawRect(0, 0, getWidth() * progress / 100f, getHeight(), fillPaint);
        }
        super.onDraw(canvas);
    }
}
