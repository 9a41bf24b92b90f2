/*
 * Draws an image cell whose picture is clipped to rounded corners, then stacks up to three
 * overlays in onDraw: a translucent shade, a stroked frame and a numbered badge. Each overlay is
 * switched by a flag set through a setter. The setters only store values and do not call
 * invalidate, so a change shows on the next redraw. saveState and restoreState carry only the play
 * order, the play-in-turn flag and the scale type through a Bundle. getDstBitmapPath_LanSong
 * writes the same rounded shape that onDraw clips to, with the same radius, as a PNG file.
 */
package com.syriRa.VCore.activity.edit.combine_video;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;

import androidx.appcompat.widget.AppCompatImageView;

import com.syriRa.VCore.activity.edit.videoedit.VideoLayoutInfo;
import com.syriRa.VCore.core.DirectoryManager;
import com.syrira.common.utils.util.ImageUtils;

/**
 * One cell of the PuzzleContainer: shows the first frame of its video with rounded corners (the
 * radio), and over it the shade while cells are being arranged, an edit frame while its source is
 * edited, and its play order while play-in-turn is on.
 */
public class ShadeView extends AppCompatImageView {
    private final PuzzleContainer container;
    /**
     * Shared by every overlay. Each overlay sets its own style and colour before drawing, so the
     * settings one overlay leaves behind do not change the next.
     */
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Reused on every draw so that onDraw allocates nothing.
     */
    private final Path clipPath = new Path();
    private final RectF bounds = new RectF();
    private VideoLayoutInfo videoLayoutInfo;
    /**
     * Corner radius in pixels, used both for the on-screen clip and for the exported shape. At 0
     * or below, onDraw skips clipping.
     */
    private float radio;
    private boolean shade;
    private Rect shadeRect;
    private boolean editClick;
    private boolean playInTurn;
    /**
     * At 0 no badge is drawn, even while playInTurn is true.
     */
    private int playOrder;

    public ShadeView(Context context, PuzzleContainer container) {
        super(context);
        this.container = container;
    }

    public void setRadio(float radio) {
        this.radio = radio;
    }

    public void setShade(boolean shade) {
        this.shade = shade;
    }

    public void setShadeRect(Rect shadeRect) {
        this.shadeRect = shadeRect;
    }

    public void setEditClick(boolean editClick) {
        this.editClick = editClick;
    }

    public void setPlayInTurn(boolean playInTurn) {
        this.playInTurn = playInTurn;
    }

    public int getPlayOrder() {
        return playOrder;
    }

    public void setPlayOrder(int playOrder) {
        this.playOrder = playOrder;
    }

    public VideoLayoutInfo getVideoLayoutInfo() {
        return videoLayoutInfo;
    }

    public void setVideoLayoutInfo(VideoLayoutInfo videoLayoutInfo) {
        this.videoLayoutInfo = videoLayoutInfo;
    }

    /** Back to the plain cell before it is filled with other content. */
    public void resetState() {
        // The shade flag, the play-in-turn flag and the radius are left as they are.
        setScaleType(ScaleType.CENTER_CROP);
        editClick = false;
        playOrder = 0;
    }

    public Bundle saveState() {
        Bundle state = new Bundle();
        state.putInt("playOrder", playOrder);
        state.putBoolean("playInTurn", playInTurn);
        // Stored by enum name so that restoreState can turn it back with valueOf.
        state.putString("scaleType", getScaleType().name());
        return state;
    }

    public void restoreState(Bundle state) {
        playOrder = state.getInt("playOrder");
        playInTurn = state.getBoolean("playInTurn");
        // Falls back to CENTER_CROP when the key is absent. A name that is not a ScaleType
        // constant makes valueOf throw IllegalArgumentException.
        setScaleType(ScaleType.valueOf(state.getString("scaleType", ScaleType.CENTER_CROP.name())));
        // The fields are assigned directly, bypassing the setters, so a redraw is requested here.
        invalidate();
    }

    /** The picture the cell shows. */
    public Bitmap getDrawingCacheBitmap() {
        // A bitmap drawable set on the view wins. Any other drawable, or none, falls back to the
        // layout info's album bitmap, and the result is null when neither exists.
        Drawable drawable = getDrawable();
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        return videoLayoutInfo != null ? videoLayoutInfo.getBitmapAlbum() : null;
    }

    /**
     * Writes the cell's shape (opaque rounded rectangle of the cell's size, transparent outside) as
     * a PNG for the video engine and returns its path.
     */
    public String getDstBitmapPath_LanSong() {
        // The width and height are 0 before layout, and createBitmap rejects zero sizes, so each
        // is clamped to at least 1.
        int w = Math.max(1, getWidth());
        int h = Math.max(1, getHeight());
        Bitmap shape = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(shape);
        Paint fill = new Paint(Paint.ANTI_ALIAS_FLAG);
        fill.setColor(Color.WHITE);
        canvas.drawRoundRect(new RectF(0, 0, w, h), radio, radio, fill);
        // The file name is built from the current time in milliseconds.
        String path = DirectoryManager.getFileCachePathFor(System.currentTimeMillis() + "_shape.png");
        ImageUtils.save(shape, path, Bitmap.CompressFormat.PNG);
        // The bitmap is needed only for the write, so it is recycled once save returns.
        shape.recycle();
        return path;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Recomputed on every draw, so size changes after layout are picked up.
        bounds.set(0, 0, getWidth(), getHeight());
        if (radio > 0) {
            clipPath.reset();
            clipPath.addRoundRect(bounds, radio, radio, Path.Direction.CW);
            // save and restore limit the rounded clip to the picture. The overlays drawn
            // afterwards are not clipped, so the shade and the frame keep square corners.
            canvas.save();
            canvas.clipPath(clipPath);
            super.onDraw(canvas);
            canvas.restore();
        } else {
            super.onDraw(canvas);
        }
        if (shade) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(0x66000000);
            canvas.drawRect(bounds, paint);
        }
        if (editClick) {
            paint.setStyle(Paint.Style.STROKE);
            // The stroke is centred on the bounds' edge, so half of its width lies outside the
            // view.
            paint.setStrokeWidth(6f);
            paint.setColor(Color.parseColor("#F50D87"));
            canvas.drawRect(bounds, paint);
        }
        if (playInTurn && playOrder > 0) {
            // The badge radius is one-eighth of the shorter side. For example, a 400x240 cell
            // gives r = 30, a circle centred at (45, 45) and a text size of 30. The baseline sits
            // at 55, which drops the centred digits about a third of r so they look vertically
            // centred.
            float r = Math.min(getWidth(), getHeight()) / 8f;
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.parseColor("#F50D87"));
            canvas.drawCircle(r * 1.5f, r * 1.5f, r, paint);
            paint.setColor(Color.WHITE);
            paint.setTextSize(r);
            paint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(String.valueOf(playOrder), r * 1.5f, r * 1.5f + r / 3, paint);
        }
    }
}
