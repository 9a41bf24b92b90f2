package ae.composition.model;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the AE template model library (ae.*) that the LanSong SDK reads templates with: an AE (Lottie) template read from its json: size, time, its replaceable
 * assets, and the pictures, videos, texts and fonts put into them. It draws only the pictures put
 * into its assets, each at its asset's size from the top left (no AE animation).
 */
public class AeComposition {
    final String jsonPath;
    int width;
    int height;
    float frameRate;
    float inFrame;
    float outFrame;
    final Map<String, AeLayerEntry> layers = new LinkedHashMap<>();
    private final Map<String, Bitmap> images = new HashMap<>();
    private final Map<String, String> videos = new HashMap<>();
    private final Map<String, VideoLayerOptions> videoOptions = new HashMap<>();
    private String fontPath;
    private FontPathResolver fontPathResolver;
    private AeTextReplacer textReplacer;

    AeComposition(String jsonPath) {
        this.jsonPath = jsonPath;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public long getDurationUs() {
        return frameRate > 0 ? (long) ((outFrame - inFrame) * 1000000 / frameRate) : 0;
    }

    /** The replaceable assets by key. */
    public Map<String, AeLayerEntry> getLayers() {
        return layers;
    }

    public List<AeLayerEntry> getLayerList() {
        return new ArrayList<>(layers.values());
    }

    public void replaceImage(String key, Bitmap bitmap) {
        images.put(key, bitmap);
    }

    /** Puts a video in place of the asset whose file is assetPath. */
    public void replaceVideo(String assetPath, String videoPath, VideoLayerOptions options) {
        for (AeLayerEntry entry : layers.values()) {
            if (assetPath != null && assetPath.equals(entry.getPath())) {
                videos.put(entry.getKey(), videoPath);
                videoOptions.put(entry.getKey(), options);
            }
        }
    }

    /** Puts a video under a key that names no asset yet. */
    public void addVideo(String key, String videoPath, VideoLayerOptions options) {
        videos.put(key, videoPath);
        videoOptions.put(key, options);
    }

    public void setFontPath(String path) {
        fontPath = path;
    }

    public void setFontPathResolver(FontPathResolver resolver) {
        fontPathResolver = resolver;
    }

    public void setTextReplacer(AeTextReplacer replacer) {
        textReplacer = replacer;
    }

    /** Draws the pictures put into its assets, in layer order, each at its asset's size from the top left. */
    public void draw(Canvas canvas) {
        for (AeLayerEntry entry : layers.values()) {
            Bitmap picture = images.get(entry.getKey());
            if (picture != null && !picture.isRecycled()) {
                canvas.drawBitmap(picture, null, new Rect(0, 0, entry.getWidth(), entry.getHeight()), null);
            }
        }
    }
}
