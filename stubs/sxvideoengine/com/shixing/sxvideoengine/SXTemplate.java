package com.shixing.sxvideoengine;

import android.media.MediaMetadataRetriever;

import java.io.File;

/**
 * Stand-in for the SXVideoEngine (com.shixing.sxvideoengine), a template video renderer that renders nothing here: a template: a template folder, a background video or a camera, with its
 * stickers and the files and json put into it. Its length is the background video's, else the
 * longest sticker's.
 */
public class SXTemplate {
    public enum TemplateUsage { kForRender }

    final String path;
    final int width;
    final int height;
    private final long videoDurationMs;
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
        if (path != null && new File(path).isFile()) {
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
        stickerManager = new SXStickerManager(this);
    }

    public SXTemplate(SXCamera camera) {
        path = null;
        videoDurationMs = 0;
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
        return videoDurationMs > 0 ? videoDurationMs / 1000f : stickerManager.longestStickerSeconds();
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
