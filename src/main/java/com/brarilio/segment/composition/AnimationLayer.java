package com.brarilio.segment.composition;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.brarilio.segment.composition.asset.ImageAsset;
import com.brarilio.segment.composition.model.layer.LayerNode;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Draws a composition frame by frame onto a canvas: the base bitmap first, then every layer
 * visible at the frame, each with its image (looked up beside the animation file), place and
 * opacity.
 */
public final class AnimationLayer {
    /** Hears the composition's length in ms whenever the animation advances. */
    public interface UpdateListener {
        void onUpdate(float durationMs);
    }

    private static volatile boolean atEnd;
    private final String path;
    private final Map<String, Bitmap> images = new HashMap<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    Composition composition;
    UpdateListener listener;
    private Bitmap bitmap;
    private int frame;

    public AnimationLayer(String path) {
        this.path = path;
    }

    public void setComposition(Composition composition) {
        this.composition = composition;
        this.frame = 0;
    }

    public void setListener(UpdateListener listener) {
        this.listener = listener;
    }

    public int getWidth() {
        return composition == null ? 0 : composition.getBounds().width();
    }

    public int getHeight() {
        return composition == null ? 0 : composition.getBounds().height();
    }

    public int getFrameCount() {
        return composition == null ? 0 : (int) composition.getDurationFrames();
    }

    /** Whole seconds. */
    public long getDurationSeconds() {
        return composition == null ? 0 : (long) (composition.getDurationMs() / 1000f);
    }

    /** The picture drawn under the layers. */
    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    /** Frame index from the start; past the end it stays on the last frame. */
    public void setFrame(int frame) {
        int count = getFrameCount();
        this.frame = Math.max(0, Math.min(frame, Math.max(0, count - 1)));
        atEnd = count > 0 && frame >= count - 1;
    }

    /** 0 is the first frame, 1 the last. */
    public void setProgress(float progress) {
        setFrame((int) (Math.max(0f, Math.min(1f, progress)) * Math.max(0, getFrameCount() - 1)));
    }

    /** Whether the last setFrame reached the last frame. */
    public static boolean isAtEnd() {
        return atEnd;
    }

    /** Whether frames are drawn one by one from a sequence rather than live. */
    public static boolean isFrameSequence() {
        return true;
    }

    public void draw(Canvas canvas) {
        if (bitmap != null && !bitmap.isRecycled()) {
            canvas.drawBitmap(bitmap, 0, 0, null);
        }
        if (composition == null || composition.getLayers() == null) {
            return;
        }
        float at = composition.getStartFrame() + frame;
        for (LayerNode layer : composition.getLayers()) {
            if (!layer.isVisibleAt(at)) {
                continue;
            }
            Bitmap image = image(layer.refId);
            if (image == null) {
                continue;
            }
            paint.setAlpha((int) (255 * Math.max(0f, Math.min(1f, layer.opacity))));
            canvas.save();
            canvas.translate(layer.x, layer.y);
            canvas.rotate(layer.rotation);
            canvas.scale(layer.scaleX, layer.scaleY);
            canvas.drawBitmap(image, -layer.anchorX, -layer.anchorY, paint);
            canvas.restore();
        }
        if (listener != null) {
            listener.onUpdate(composition.getDurationMs());
        }
    }

    private Bitmap image(String refId) {
        if (refId == null || composition.getImages() == null) {
            return null;
        }
        if (images.containsKey(refId)) {
            return images.get(refId);
        }
        ImageAsset asset = composition.getImages().get(refId);
        Bitmap image = null;
        if (asset != null && asset.fileName != null) {
            File dir = new File(path).getParentFile();
            File file = new File(new File(dir, asset.dirName == null ? "" : asset.dirName), asset.fileName);
            if (file.isFile()) {
                image = BitmapFactory.decodeFile(file.getAbsolutePath());
            }
        }
        images.put(refId, image);
        return image;
    }

    public void release() throws IOException {
        for (Bitmap image : images.values()) {
            if (image != null) {
                image.recycle();
            }
        }
        images.clear();
        bitmap = null;
    }
}
