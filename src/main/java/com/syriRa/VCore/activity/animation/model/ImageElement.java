package com.syriRa.VCore.activity.animation.model;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.MediaMetadataRetriever;
import android.text.TextUtils;

import com.syriRa.VCore.activity.sxve.OnTemplateActionListener;
import com.syriRa.VCore.activity.sxve.geometry.Size;

import java.io.File;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Media layer of a template: shows the picture or the first frame of the video that replaces the
 * template asset, and hands the chosen file on when the template is rendered.
 */
public class ImageElement extends TimedModel {
    protected final String effectPath;
    protected final Rect bounds;
    private final int duration;
    private final Paint strokePaint = new Paint();
    private final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);

    /** The picture, or the video, that replaces the asset. */
    protected String mediaPath;
    protected boolean video;
    protected boolean loop;
    protected float startTime;
    protected Bitmap shown;

    public ImageElement(String assetBase, JSONObject ui, String effectPath, OnTemplateActionListener host, Size size) throws JSONException {
        super(assetBase, ui, host, size);
        this.effectPath = effectPath;
        // "area" is [left, top, width, height] like a text layer's; without it the layer covers
        // the whole scene.
        JSONArray area = ui.optJSONArray("area");
        if (area != null && area.length() >= 4) {
            int[] a = parseInts(area);
            bounds = new Rect(a[0], a[1], a[0] + a[2], a[1] + a[3]);
        } else {
            bounds = new Rect(0, 0, size.getWidth(), size.getHeight());
        }
        duration = ui.optInt("duration", 0);
        strokePaint.setStrokeWidth(2);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setColor(0xFFFFFF00);
    }

    @Override
    public boolean isLoop() {
        return video;
    }

    @Override
    public int getDuration() {
        return duration;
    }

    /** Shows the picture at source (a video's cover) without changing the chosen media. */
    @Override
    public void setSource(String source) {
        if (!TextUtils.isEmpty(source)) {
            shown = BitmapFactory.decodeFile(source);
        }
    }

    @Override
    public void setImage(String path, Bitmap bitmap) {
        mediaPath = path;
        video = false;
        shown = bitmap != null ? bitmap : (TextUtils.isEmpty(path) ? null : BitmapFactory.decodeFile(path));
    }

    /** Chooses the video at filePath; its first frame is shown. */
    @Override
    public void setMusic(String filePath, boolean loop, float startTime) {
        mediaPath = filePath;
        video = true;
        this.loop = loop;
        this.startTime = startTime;
        shown = firstFrame(filePath);
    }

    private static Bitmap firstFrame(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            return retriever.getFrameAtTime(0);
        } catch (RuntimeException e) {
            return null;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }

    @Override
    public void draw(Canvas canvas, int selectedIndex) {
        if (frontBitmap != null) {
            canvas.drawBitmap(frontBitmap, 0, 0, null);
        }
        if (shown != null && !shown.isRecycled()) {
            Matrix fit = new Matrix();
            fit.setRectToRect(new RectF(0, 0, shown.getWidth(), shown.getHeight()), new RectF(bounds), Matrix.ScaleToFit.CENTER);
            canvas.drawBitmap(shown, fit, bitmapPaint);
        }
        if (backBitmap != null) {
            canvas.drawBitmap(backBitmap, 0, 0, null);
        }
        if (selectedIndex == index) {
            canvas.drawRect(bounds, strokePaint);
        }
    }

    @Override
    public boolean hitTest(PointF p) {
        return bounds.contains((int) p.x, (int) p.y);
    }

    @Override
    public void onTouch(SceneManager2 manager, SceneItem item) {
        host.onTemplateChosen(this, item);
    }

    /**
     * The file that replaces the asset: the chosen video or picture; a picture given only as a
     * bitmap is written to cacheDir first. Without a choice the template's own asset stays.
     */
    @Override
    public String getDisplayText(String cacheDir) {
        if (!TextUtils.isEmpty(mediaPath) && new File(mediaPath).exists()) {
            return mediaPath;
        }
        if (!video && shown != null && !shown.isRecycled()) {
            String path = cacheDir + File.separator + UUID.randomUUID() + ".png";
            saveBitmap(shown, path);
            return path;
        }
        return effectPath;
    }

    @Override
    public String getFormattedText(String cacheDir, boolean export) {
        return getDisplayText(cacheDir);
    }
}
