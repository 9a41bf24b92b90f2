/*
 * Image view that draws its image as a center-cropped circle, with an optional ring border. Each
 * image setter turns the new content into a Bitmap. setup then builds a BitmapShader, the paints,
 * the bounding rects and the radii, updateShaderMatrix positions the bitmap inside the circle, and
 * onDraw paints one or two circles. The ready and pendingSetup flags delay setup until init has
 * run, because the superclass constructor may already call the overridden image setters.
 */
package com.brareto.changeface.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import com.brareto.changeface.R;

public class FaceCircleImageView extends AppCompatImageView {

    private static final ScaleType DEFAULT_SCALE_TYPE = ScaleType.CENTER_CROP;
    private static final Bitmap.Config DEFAULT_BITMAP_CONFIG = Bitmap.Config.ARGB_8888;

    // view specific attributes
    private final RectF imageRect = new RectF();
    /**
     * Spans the whole view; the border circle is derived from it, and imageRect is inset from it
     * by the border width.
     */
    private final RectF borderRect = new RectF();

    private final Matrix shaderMatrix = new Matrix();
    private final Paint imagePaint = new Paint();
    private final Paint borderPaint = new Paint();

    private Bitmap bitmap;
    private BitmapShader shader;
    private int bitmapWidth;
    private int bitmapHeight;

    private float imageCircleRadius;
    private float borderCircleRadius;

    private ColorFilter colorFilter;

    /**
     * These have no initializers, so values set while the superclass constructor runs survive
     * until init reads them.
     */
    private boolean ready;
    private boolean pendingSetup;

    private int borderColor = Color.BLACK;
    private int borderWidth = 0;

    public FaceCircleImageView(final Context context) {
        super(context);

        this.init();
    }

    public FaceCircleImageView(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FaceCircleImageView(final Context context, final AttributeSet attrs,
            final int defStyle) {
        super(context, attrs, defStyle);

        final TypedArray attributeArray = context
                .obtainStyledAttributes(attrs, R.styleable.CircleImageView, defStyle, 0);
        // Defaults are 0 px and black when the attribute is absent.
        this.borderWidth = attributeArray.getDimensionPixelSize(R.styleable.CircleImageView_border_width, 0);
        this.borderColor = attributeArray.getColor(R.styleable.CircleImageView_border_color, Color.BLACK);
        attributeArray.recycle();

        this.init();
    }

    /**
     * A BitmapDrawable's own bitmap is returned as is. Any other drawable is rendered into a new
     * ARGB_8888 bitmap at its intrinsic size, and running out of memory yields null, which makes
     * setup draw nothing new.
     */
    @Nullable
    private Bitmap getBitmapFromDrawable(@Nullable final Drawable drawable) {
        if (null == drawable) {
            return null;
        }

        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }

        try {
            final Bitmap bitmap;

            if (drawable instanceof ColorDrawable
                    || drawable.getIntrinsicWidth() <= 0
                    || drawable.getIntrinsicHeight() <= 0) {
                // A ColorDrawable, or any drawable with no intrinsic size, is painted into 2x2
                // pixels and the shader matrix scales it up.
                bitmap = Bitmap.createBitmap(2, 2, DEFAULT_BITMAP_CONFIG);
            } else {
                bitmap = Bitmap.createBitmap(
                        drawable.getIntrinsicWidth(),
                        drawable.getIntrinsicHeight(),
                        DEFAULT_BITMAP_CONFIG);
            }

            final Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            drawable.draw(canvas);

            return bitmap;

        } catch (final OutOfMemoryError e) {
            return null;
        }
    }

    private void init() {
        // Goes through super because this class's setScaleType does not pass values on.
        super.setScaleType(DEFAULT_SCALE_TYPE);
        ready = true;

        if (pendingSetup) {
            this.setup();
            pendingSetup = false;
        }
    }

    /**
     * Needs a bitmap and a laid-out size. Before layout the view is 0 by 0, so onSizeChanged calls
     * this again with the real size.
     */
    private void setup() {
        if (!ready) {
            pendingSetup = true;
            return;
        }

        if (null == this.bitmap) {
            return;
        }

        shader = new BitmapShader(this.bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);

        imagePaint.setAntiAlias(true);
        imagePaint.setShader(shader);

        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setAntiAlias(true);
        borderPaint.setColor(borderColor);
        borderPaint.setStrokeWidth(borderWidth);

        bitmapHeight = this.bitmap.getHeight();
        bitmapWidth = this.bitmap.getWidth();

        borderRect.set(0, 0, this.getWidth(), this.getHeight());
        // A stroke is centered on its path, so half the border width is taken off the radius. For
        // a 100 by 100 view with a border of 4, the radius is 48 and the stroke covers 46 to 50.
        borderCircleRadius = Math.min((borderRect.height() - borderWidth) / 2.0f,
                (borderRect.width() - borderWidth) / 2.0f);

        // With the same numbers, this rect is (4, 4, 96, 96), so the image radius is 46 and meets
        // the inner edge of the stroke.
        imageRect.set(
                borderWidth,
                borderWidth,
                borderRect.width() - borderWidth,
                borderRect.height() - borderWidth);

        imageCircleRadius = Math
                .min(imageRect.height() / 2.0f, imageRect.width() / 2.0f);

        this.updateShaderMatrix();
        this.invalidate();
    }

    private void updateShaderMatrix() {
        float scale;
        float dx = 0;
        float dy = 0;

        shaderMatrix.set(null);

        // Cross-multiplying compares aspect ratios without dividing. A relatively wider bitmap is
        // scaled to the rect height and centered with a negative dx. Example: a 200 by 100 bitmap
        // in a 92 by 92 rect gives scale 0.92 and dx -46.
        if (this.bitmapWidth * imageRect.height()
                > imageRect.width() * this.bitmapHeight) {
            scale = imageRect.height() / (float) this.bitmapHeight;
            dx = (imageRect.width() - this.bitmapWidth * scale) * 0.5f;
        } else {
            scale = imageRect.width() / (float) this.bitmapWidth;
            dy = (imageRect.height() - this.bitmapHeight * scale) * 0.5f;
        }

        shaderMatrix
                .setScale(scale, scale);
        // The cast truncates toward zero, so dx -46 becomes -45, and adding the border of 4 gives
        // -41.
        shaderMatrix.postTranslate(
                (int) (dx + 0.5f) + this.borderWidth,
                (int) (dy + 0.5f) + this.borderWidth);

        shader.setLocalMatrix(shaderMatrix);
    }

    public int getBorderColor() {
        return borderColor;
    }

    public int getBorderWidth() {
        return borderWidth;
    }

    @Override
    public ScaleType getScaleType() {
        return DEFAULT_SCALE_TYPE;
    }

    @Override
    protected void onDraw(@NonNull final Canvas canvas) {
        // Without a drawable nothing is drawn at all, not even the border.
        if (this.getDrawable() == null) {
            return;
        }

        canvas.drawCircle(this.getWidth() / 2, this.getHeight() / 2,
                imageCircleRadius, imagePaint);
        if (this.borderWidth != 0) {
            canvas.drawCircle(this.getWidth() / 2, this.getHeight() / 2,
                    borderCircleRadius, borderPaint);
        }
    }

    @Override
    protected void onSizeChanged(final int w, final int h, final int oldw, final int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        this.setup();
    }

    @Override
    public void setAdjustViewBounds(final boolean adjustViewBounds) {
        // Passing false does nothing; true throws.
        if (adjustViewBounds) {
            throw new IllegalArgumentException("adjustViewBounds not supported.");
        }
    }

    /**
     * Only the paint color changes, so the geometry is not rebuilt.
     */
    public void setBorderColor(@ColorInt final int borderColor) {
        if (borderColor == this.borderColor) {
            return;
        }

        this.borderColor = borderColor;
        borderPaint.setColor(this.borderColor);
        this.invalidate();
    }

    public void setBorderWidth(final int borderWidth) {
        if (borderWidth == this.borderWidth) {
            return;
        }

        // Width changes the rects and radii, so a full setup is needed.
        this.borderWidth = borderWidth;
        this.setup();
    }

    @Override
    public void setColorFilter(@Nullable final ColorFilter cf) {
        if (cf == this.colorFilter) {
            return;
        }

        this.colorFilter = cf;
        imagePaint.setColorFilter(this.colorFilter);
        this.invalidate();
    }

    @Override
    public void setImageBitmap(@Nullable final Bitmap bm) {
        super.setImageBitmap(bm);

        bitmap = bm;
        this.setup();
    }

    @Override
    public void setImageDrawable(@Nullable final Drawable drawable) {
        super.setImageDrawable(drawable);

        bitmap = this.getBitmapFromDrawable(drawable);
        this.setup();
    }

    @Override
    public void setImageResource(@DrawableRes final int resId) {
        // super runs first so getDrawable returns the newly set drawable.
        super.setImageResource(resId);

        bitmap = this.getBitmapFromDrawable(this.getDrawable());
        this.setup();
    }

    @Override
    public void setImageURI(@Nullable final Uri uri) {
        super.setImageURI(uri);

        bitmap = this.getBitmapFromDrawable(this.getDrawable());
        this.setup();
    }

    @Override
    public void setScaleType(final ScaleType scaleType) {
        // CENTER_CROP is accepted without effect, since init has already applied it.
        if (scaleType != DEFAULT_SCALE_TYPE) {
            throw new IllegalArgumentException(String.format("ScaleType %s not supported.", scaleType));
        }
    }
}
