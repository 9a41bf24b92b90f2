package com.shixing.sxvideoengine;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.media.MediaMetadataRetriever;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Stand-in for the SXVideoEngine (com.shixing.sxvideoengine), a template video renderer that is not rebuilt here: a template: a template folder, a background video or a camera, with its
 * stickers and the files and json put into it. A folder's config.json gives its assets (each
 * "assets/" + name; those with "ui" take the replaceable files in turn), its size (the first
 * asset's), "fps" and "duration" (frames). Its length is the background video's, else the
 * folder's, else the longest sticker's.
 */
public class SXTemplate {
    public enum TemplateUsage { kForRender }

    final String path;
    final int width;
    final int height;
    final float fps;
    private final long videoDurationMs;
    private final float folderSeconds;
    private final JSONArray assets;
    private final SXStickerManager stickerManager;
    private boolean committed;
    private String[] replaceableFilePaths;
    private String replaceableJson;

    public SXTemplate(String folderPath, TemplateUsage usage) {
        this(folderPath);
    }

    /** A template over a background video (or a template folder). */
    public SXTemplate(String path) {
        this.path = path;
        long ms = 0;
        int w = 720, h = 1280;
        float rate = 25, seconds = 0;
        JSONArray folderAssets = null;
        File config = path == null ? null : new File(path, "config.json");
        if (config != null && config.isFile()) {
            try {
                JSONObject json = new JSONObject(new String(Files.readAllBytes(config.toPath()), StandardCharsets.UTF_8));
                rate = (float) json.optDouble("fps", rate);
                seconds = json.optInt("duration") / rate;
                folderAssets = json.optJSONArray("assets");
                JSONArray size = folderAssets == null || folderAssets.length() == 0 ? null : folderAssets.getJSONObject(0).optJSONArray("size");
                if (size != null && size.optInt(0) > 0 && size.optInt(1) > 0) {
                    w = size.optInt(0);
                    h = size.optInt(1);
                }
            } catch (Exception ignored) {
            }
        } else if (path != null && new File(path).isFile()) {
            MediaMetadataRetriever r = new MediaMetadataRetriever();
            try {
                r.setDataSource(path);
                ms = parse(r.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
                int vw = (int) parse(r.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
                int vh = (int) parse(r.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
                if (vw > 0 && vh > 0) {
                    w = vw;
                    h = vh;
                }
            } catch (RuntimeException ignored) {
            } finally {
                try {
                    r.release();
                } catch (Exception ignored) {
                }
            }
        }
        videoDurationMs = ms;
        width = w;
        height = h;
        fps = rate;
        folderSeconds = seconds;
        assets = folderAssets;
        stickerManager = new SXStickerManager(this);
    }

    public SXTemplate(SXCamera camera) {
        path = null;
        fps = 25;
        videoDurationMs = 0;
        folderSeconds = 0;
        assets = null;
        width = camera.width;
        height = camera.height;
        stickerManager = new SXStickerManager(this);
    }

    private static long parse(String v) {
        try {
            return v == null ? 0 : Long.parseLong(v.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** Seconds. */
    float getDuration() {
        return videoDurationMs > 0 ? videoDurationMs / 1000f
                : folderSeconds > 0 ? folderSeconds : stickerManager.longestStickerSeconds();
    }

    /**
     * The template's picture, without animation: the background video's first picture, the
     * folder's assets in order (a replaceable one shows the file put into it; what is no picture,
     * a video, is left out), then the stickers. Each picture is fitted into the template.
     */
    void draw(Canvas canvas) {
        if (path != null && new File(path).isFile()) {
            MediaMetadataRetriever r = new MediaMetadataRetriever();
            try {
                r.setDataSource(path);
                fit(canvas, r.getFrameAtTime(0));
            } catch (RuntimeException ignored) {
            } finally {
                try {
                    r.release();
                } catch (Exception ignored) {
                }
            }
        }
        int replaceable = 0;
        for (int i = 0; assets != null && i < assets.length(); i++) {
            JSONObject asset = assets.optJSONObject(i);
            String file = new File(path, "assets/" + asset.optString("name")).getPath();
            if (asset.has("ui")) {
                if (replaceableFilePaths != null && replaceable < replaceableFilePaths.length && replaceableFilePaths[replaceable] != null) {
                    file = replaceableFilePaths[replaceable];
                }
                replaceable++;
            }
            fit(canvas, BitmapFactory.decodeFile(file));
        }
        stickerManager.draw(canvas);
    }

    private void fit(Canvas canvas, Bitmap picture) {
        if (picture == null) {
            return;
        }
        Matrix m = new Matrix();
        m.setRectToRect(new RectF(0, 0, picture.getWidth(), picture.getHeight()), new RectF(0, 0, width, height), Matrix.ScaleToFit.CENTER);
        canvas.drawBitmap(picture, m, new Paint(Paint.FILTER_BITMAP_FLAG));
        picture.recycle();
    }

    public void enableSourcePrepare() {
    }

    public void setReplaceableFilePaths(String[] paths) {
        replaceableFilePaths = paths;
    }

    public void setReplaceableJson(String json) {
        replaceableJson = json;
    }

    public void commit() {
        committed = true;
    }

    public SXStickerManager getStickerManager() {
        return stickerManager;
    }
}
