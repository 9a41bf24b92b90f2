package com.android.anima.player;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 一个能够把控原来图片的比例的ImageView
 *
 */
public class AutoRatioImageView extends ImageView {
    /**
     * 图片的原有比例
     */
    private float mRatio = 1.0f;

    public AutoRatioImageView(Context context) {
        super(context);
    }

    public AutoRatioImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setImageDrawable(getDrawable());
    }

    public AutoRatioImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setImageDrawable(getDrawable());
    }

    /**
     * The view shrinks whichever side is too long for mRatio and pins it with EXACTLY. For example
     * 1000x500 at ratio 1.0 gives a width of 500.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        // Float division: a bounded height of 0 gives Infinity, so the width becomes 0. An unspecified
        // height is taken from the width instead. With both sides at 0 the result is NaN, and neither
        // spec changes.
        float datioView = 1.0f * widthSize / heightSize;
        boolean heightFree = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED;
        if (!heightFree && datioView > mRatio) {
            widthMeasureSpec = MeasureSpec.makeMeasureSpec((int) (heightSize * mRatio), MeasureSpec.EXACTLY);
        } else if ((heightFree && widthSize > 0) || datioView < mRatio) {
            heightMeasureSpec = MeasureSpec.makeMeasureSpec((int) (widthSize / mRatio), MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        if (bm != null) {
            // The ratio is width over height, so a 400x200 bitmap gives 2.0.
            mRatio = 1.0f * bm.getWidth() / bm.getHeight();
            requestLayout();
        }
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        if (drawable != null && drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0) {
            // A drawable with no intrinsic size reports -1 on that side, so the ratio is only taken
            // when both sides are known.
            mRatio = 1.0f * drawable.getIntrinsicWidth() / drawable.getIntrinsicHeight();
            requestLayout();
        }
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        setImageDrawable(getDrawable());
    }

    @Override
    public void setImageURI(Uri uri) {
        super.setImageURI(uri);
        setImageDrawable(getDrawable());
    }
}
