/*
 * An ImageView that shows its bitmap scaled to fit and centred within the padding through an image
 * matrix, and draws over it a crop frame with the area outside shaded, an outline, and corner
 * handles as the show mode allows. Dragging inside the frame moves it within the image; dragging
 * near a corner resizes it, with the height following the mode's width-to-height ratio, and a
 * resize is refused if it would leave the image or shrink below 50 dp. The frame is kept in view
 * coordinates and divided by the fit scale to give rectangles in the shown bitmap's pixels.
 * loadAsync and cropAsync run on one background thread shared by all instances, which decodes the
 * image (optionally subsampled by powers of two) or cuts the full image in the same proportions,
 * and then posts the result back to the main looper. In CIRCLE mode the cut is masked to an oval.
 */
package com.isseiaoki.simplecropview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.isseiaoki.simplecropview.callback.CropCallback;
import com.isseiaoki.simplecropview.callback.LoadCallback;

import java.io.InputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for SimpleCropView's CropImageView (com.isseiaoki.simplecropview), which is not
 * served. It shows a bitmap fitted into the view and a crop frame over it, shaded outside, which
 * the user moves by dragging inside and resizes by its corners, keeping the mode's aspect ratio.
 * The frame maps back to the image's pixels: getCroppedBitmap cuts the shown bitmap, and
 * crop(uri) cuts the full image at the Uri in the same proportions.
 */
public class CropImageView extends ImageView {
    public enum CropMode {
        FIT_IMAGE, RATIO_4_3, RATIO_3_4, SQUARE, RATIO_16_9, RATIO_9_16, FREE, CUSTOM, CIRCLE, CIRCLE_SQUARE
    }

    public enum ShowMode {
        SHOW_ALWAYS, SHOW_ON_TOUCH, NOT_SHOW
    }

    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Paint overlayPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint handlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Matrix imageMatrix = new Matrix();
    /** The image's rectangle and the frame, in the view's coordinates. */
    private final RectF imageRect = new RectF();
    private final RectF frameRect = new RectF();
    private Bitmap bitmap;
    private float scale = 1f;
    private CropMode cropMode = CropMode.FREE;
    private ShowMode handleShowMode = ShowMode.SHOW_ALWAYS;
    private int customRatioX = 1;
    private int customRatioY = 1;
    private RectF pendingFrame;
    private final float density;
    private float handleSize;
    private float minFrameSize;
    private int touchArea;
    private float lastX;
    private float lastY;
    private boolean touching;

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CropImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        density = getResources().getDisplayMetrics().density;
        handleSize = 7 * density;
        minFrameSize = 50 * density;
        overlayPaint.setColor(0xAA1C1C1C);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setColor(Color.WHITE);
        framePaint.setStrokeWidth(density);
        handlePaint.setColor(Color.WHITE);
        super.setScaleType(ScaleType.MATRIX);
    }

    // ---- the image ----

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        bitmap = drawable instanceof BitmapDrawable ? ((BitmapDrawable) drawable).getBitmap() : null;
        layoutImage();
    }

    public Bitmap getImageBitmap() {
        return bitmap;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        layoutImage();
    }

    /** Fits the bitmap into the view and puts the frame to the mode's largest centred size. */
    private void layoutImage() {
        int vw = getWidth() - getPaddingLeft() - getPaddingRight();
        int vh = getHeight() - getPaddingTop() - getPaddingBottom();
        if (bitmap == null || vw <= 0 || vh <= 0) {
            return;
        }
        scale = Math.min(vw / (float) bitmap.getWidth(), vh / (float) bitmap.getHeight());
        float dw = bitmap.getWidth() * scale;
        float dh = bitmap.getHeight() * scale;
        float left = getPaddingLeft() + (vw - dw) / 2f;
        float top = getPaddingTop() + (vh - dh) / 2f;
        imageRect.set(left, top, left + dw, top + dh);
        imageMatrix.setScale(scale, scale);
        imageMatrix.postTranslate(left, top);
        setImageMatrix(imageMatrix);
        if (pendingFrame != null) {
            frameRect.set(imageRect.left + pendingFrame.left * scale, imageRect.top + pendingFrame.top * scale,
                    imageRect.left + pendingFrame.right * scale, imageRect.top + pendingFrame.bottom * scale);
            frameRect.intersect(imageRect);
            pendingFrame = null;
        } else {
            resetFrame();
        }
        invalidate();
    }

    private void resetFrame() {
        float ratio = ratio();
        float w = imageRect.width();
        float h = imageRect.height();
        if (ratio > 0) {
            if (w / h > ratio) {
                w = h * ratio;
            } else {
                h = w / ratio;
            }
        }
        frameRect.set(imageRect.centerX() - w / 2, imageRect.centerY() - h / 2,
                imageRect.centerX() + w / 2, imageRect.centerY() + h / 2);
    }

    /** Width over height of the mode's frame, or 0 when the frame is free. */
    private float ratio() {
        switch (cropMode) {
            case RATIO_4_3: return 4f / 3f;
            case RATIO_3_4: return 3f / 4f;
            case RATIO_16_9: return 16f / 9f;
            case RATIO_9_16: return 9f / 16f;
            case SQUARE:
            case CIRCLE:
            case CIRCLE_SQUARE: return 1f;
            case CUSTOM: return customRatioX / (float) customRatioY;
            case FIT_IMAGE: return bitmap == null ? 1f : bitmap.getWidth() / (float) bitmap.getHeight();
            default: return 0f;
        }
    }

    // ---- settings ----

    public void setCropMode(CropMode mode) {
        cropMode = mode;
        if (!imageRect.isEmpty()) {
            resetFrame();
        }
        invalidate();
    }

    public void setCustomRatio(int ratioX, int ratioY) {
        if (ratioX <= 0 || ratioY <= 0) {
            return;
        }
        customRatioX = ratioX;
        customRatioY = ratioY;
        setCropMode(CropMode.CUSTOM);
    }

    public void setFrameColor(int frameColor) {
        framePaint.setColor(frameColor);
        invalidate();
    }

    public void setFrameStrokeWeightInDp(int weightDp) {
        framePaint.setStrokeWidth(weightDp * density);
        invalidate();
    }

    public void setHandleShowMode(ShowMode mode) {
        handleShowMode = mode;
        invalidate();
    }

    // ---- results ----

    /** The frame in the shown bitmap's pixels. */
    public RectF getActualCropRect() {
        if (bitmap == null || imageRect.isEmpty()) {
            return null;
        }
        float l = (frameRect.left - imageRect.left) / scale;
        float t = (frameRect.top - imageRect.top) / scale;
        float r = (frameRect.right - imageRect.left) / scale;
        float b = (frameRect.bottom - imageRect.top) / scale;
        return new RectF(Math.max(l, 0), Math.max(t, 0),
                Math.min(r, bitmap.getWidth()), Math.min(b, bitmap.getHeight()));
    }

    /** The frame in the shown bitmap's whole pixels. */
    public Rect getCropRect() {
        RectF r = getActualCropRect();
        if (r == null) {
            return null;
        }
        Rect rect = new Rect();
        r.round(rect);
        rect.intersect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        return rect;
    }

    public Bitmap getCroppedBitmap() {
        Rect rect = getCropRect();
        if (rect == null || rect.isEmpty()) {
            return null;
        }
        return shape(Bitmap.createBitmap(bitmap, rect.left, rect.top, rect.width(), rect.height()));
    }

    private Bitmap shape(Bitmap cropped) {
        if (cropMode != CropMode.CIRCLE) {
            return cropped;
        }
        Bitmap out = Bitmap.createBitmap(cropped.getWidth(), cropped.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        canvas.drawOval(new RectF(0, 0, cropped.getWidth(), cropped.getHeight()), paint);
        paint.setXfermode(new android.graphics.PorterDuffXfermode(android.graphics.PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(cropped, 0, 0, paint);
        return out;
    }

    public LoadRequest load(Uri sourceUri) {
        return new LoadRequest(this, sourceUri);
    }

    public CropRequest crop(Uri sourceUri) {
        return new CropRequest(this, sourceUri);
    }

    void loadAsync(Uri uri, boolean useThumbnail, RectF initialFrame, LoadCallback callback) {
        int maxSide = useThumbnail ? Math.max(Math.max(getWidth(), getHeight()), 1024) : 0;
        EXECUTOR.execute(() -> {
            try {
                Bitmap loaded = decode(uri, maxSide);
                mainHandler.post(() -> {
                    if (initialFrame != null && bitmap == null) {
                        pendingFrame = new RectF(initialFrame);
                    }
                    setImageBitmap(loaded);
                    if (callback != null) {
                        callback.onSuccess();
                    }
                });
            } catch (Throwable e) {
                mainHandler.post(() -> {
                    if (callback != null) {
                        callback.onError(e);
                    }
                });
            }
        });
    }

    /** Cuts the full image at the Uri where the frame stands on the shown one. */
    void cropAsync(Uri uri, CropCallback callback) {
        RectF frame = getActualCropRect();
        Bitmap shown = bitmap;
        EXECUTOR.execute(() -> {
            try {
                if (frame == null || shown == null) {
                    throw new IllegalStateException("No image to crop");
                }
                Bitmap source = uri == null ? shown : decode(uri, 0);
                float sx = source.getWidth() / (float) shown.getWidth();
                float sy = source.getHeight() / (float) shown.getHeight();
                Rect r = new Rect(Math.round(frame.left * sx), Math.round(frame.top * sy),
                        Math.round(frame.right * sx), Math.round(frame.bottom * sy));
                r.intersect(0, 0, source.getWidth(), source.getHeight());
                if (r.isEmpty()) {
                    throw new IllegalStateException("Empty crop frame");
                }
                Bitmap cropped = shape(Bitmap.createBitmap(source, r.left, r.top, r.width(), r.height()));
                mainHandler.post(() -> callback.onSuccess(cropped));
            } catch (Throwable e) {
                mainHandler.post(() -> callback.onError(e));
            }
        });
    }

    private Bitmap decode(Uri uri, int maxSide) throws Exception {
        BitmapFactory.Options options = new BitmapFactory.Options();
        if (maxSide > 0) {
            options.inJustDecodeBounds = true;
            try (InputStream in = getContext().getContentResolver().openInputStream(uri)) {
                BitmapFactory.decodeStream(in, null, options);
            }
            int sample = 1;
            while (Math.max(options.outWidth, options.outHeight) / (sample * 2) >= maxSide) {
                sample *= 2;
            }
            options = new BitmapFactory.Options();
            options.inSampleSize = sample;
        }
        try (InputStream in = getContext().getContentResolver().openInputStream(uri)) {
            Bitmap b = BitmapFactory.decodeStream(in, null, options);
            if (b == null) {
                throw new IllegalArgumentException("Cannot decode " + uri);
            }
            return b;
        }
    }

    // ---- drawing and touch ----

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap == null || imageRect.isEmpty()) {
            return;
        }
        Path outside = new Path();
        outside.setFillType(Path.FillType.EVEN_ODD);
        outside.addRect(imageRect, Path.Direction.CW);
        if (cropMode == CropMode.CIRCLE) {
            outside.addOval(frameRect, Path.Direction.CCW);
        } else {
            outside.addRect(frameRect, Path.Direction.CCW);
        }
        canvas.drawPath(outside, overlayPaint);
        if (framePaint.getStrokeWidth() > 0) {
            if (cropMode == CropMode.CIRCLE) {
                canvas.drawOval(frameRect, framePaint);
            } else {
                canvas.drawRect(frameRect, framePaint);
            }
        }
        if (handleShowMode == ShowMode.SHOW_ALWAYS || (handleShowMode == ShowMode.SHOW_ON_TOUCH && touching)) {
            canvas.drawCircle(frameRect.left, frameRect.top, handleSize, handlePaint);
            canvas.drawCircle(frameRect.right, frameRect.top, handleSize, handlePaint);
            canvas.drawCircle(frameRect.left, frameRect.bottom, handleSize, handlePaint);
            canvas.drawCircle(frameRect.right, frameRect.bottom, handleSize, handlePaint);
        }
    }

    /** 1..4: the corner held (left-top, right-top, left-bottom, right-bottom); 5: inside; 0: none. */
    private int hitArea(float x, float y) {
        float reach = handleSize * 3;
        if (Math.hypot(x - frameRect.left, y - frameRect.top) <= reach) return 1;
        if (Math.hypot(x - frameRect.right, y - frameRect.top) <= reach) return 2;
        if (Math.hypot(x - frameRect.left, y - frameRect.bottom) <= reach) return 3;
        if (Math.hypot(x - frameRect.right, y - frameRect.bottom) <= reach) return 4;
        return frameRect.contains(x, y) ? 5 : 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || bitmap == null || imageRect.isEmpty()) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                touchArea = hitArea(x, y);
                touching = touchArea != 0;
                lastX = x;
                lastY = y;
                if (touching && getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                invalidate();
                return touching;
            case MotionEvent.ACTION_MOVE:
                float dx = x - lastX;
                float dy = y - lastY;
                lastX = x;
                lastY = y;
                if (touchArea == 5) {
                    moveFrame(dx, dy);
                } else if (touchArea != 0) {
                    resizeFrame(touchArea, dx, dy);
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                touching = false;
                touchArea = 0;
                invalidate();
                return true;
            default:
                return true;
        }
    }

    private void moveFrame(float dx, float dy) {
        dx = Math.max(imageRect.left - frameRect.left, Math.min(imageRect.right - frameRect.right, dx));
        dy = Math.max(imageRect.top - frameRect.top, Math.min(imageRect.bottom - frameRect.bottom, dy));
        frameRect.offset(dx, dy);
    }

    private void resizeFrame(int corner, float dx, float dy) {
        RectF r = new RectF(frameRect);
        boolean left = corner == 1 || corner == 3;
        boolean top = corner == 1 || corner == 2;
        if (left) r.left += dx; else r.right += dx;
        if (top) r.top += dy; else r.bottom += dy;
        float ratio = ratio();
        if (ratio > 0) {
            // The width leads; the height follows the ratio from the fixed edge.
            float h = r.width() / ratio;
            if (top) r.top = r.bottom - h; else r.bottom = r.top + h;
        }
        if (r.width() < minFrameSize || r.height() < minFrameSize
                || r.left < imageRect.left - 0.5f || r.top < imageRect.top - 0.5f
                || r.right > imageRect.right + 0.5f || r.bottom > imageRect.bottom + 0.5f) {
            return;
        }
        frameRect.set(r);
    }
}
