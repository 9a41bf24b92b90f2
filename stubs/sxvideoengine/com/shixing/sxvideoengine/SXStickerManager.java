package com.shixing.sxvideoengine;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the SXVideoEngine (com.shixing.sxvideoengine), a template video renderer that is not rebuilt here: the stickers of a template, by id: each keeps its file, place (its
 * centre, in template pixels), scale, turn and the pictures put into its sources. A sticker's own
 * size is its picture's, or a square of a quarter of the template's width for a sticker folder.
 */
public class SXStickerManager {
    /** How long a sticker lasts, in seconds, as no sticker here carries its own timing. */
    static final float STICKER_SECONDS = 5f;

    private static class Sticker {
        final String path;
        float x, y;
        float scaleX = 1, scaleY = 1;
        float rotation;
        float width, height;
        boolean paused;
        final Map<Integer, String> sources = new LinkedHashMap<>();
        final Map<Integer, float[]> sourceTransforms = new LinkedHashMap<>();

        Sticker(String path) {
            this.path = path;
        }

        /** Template pixels of the sticker's picture to the template. */
        Matrix matrix() {
            Matrix m = new Matrix();
            m.postTranslate(-width / 2, -height / 2);
            m.postScale(scaleX, scaleY);
            m.postRotate(rotation);
            m.postTranslate(x, y);
            return m;
        }
    }

    private final SXTemplate template;
    private final Map<String, Sticker> stickers = new LinkedHashMap<>();
    private SXTemplatePlayer player;

    SXStickerManager(SXTemplate template) {
        this.template = template;
    }

    float longestStickerSeconds() {
        return stickers.isEmpty() ? 0 : STICKER_SECONDS;
    }

    /** Draws each sticker in its place: the first picture put into its sources, else its own file, fitted into the sticker keeping its shape. */
    void draw(Canvas canvas) {
        for (Sticker s : stickers.values()) {
            Bitmap picture = BitmapFactory.decodeFile(s.sources.isEmpty() ? s.path : s.sources.values().iterator().next());
            if (picture == null) {
                continue;
            }
            Matrix m = new Matrix();
            m.setRectToRect(new RectF(0, 0, picture.getWidth(), picture.getHeight()), new RectF(0, 0, s.width, s.height), Matrix.ScaleToFit.CENTER);
            m.postConcat(s.matrix());
            canvas.drawBitmap(picture, m, new Paint(Paint.FILTER_BITMAP_FLAG));
            picture.recycle();
        }
    }

    public void setPlayer(SXTemplatePlayer player) {
        this.player = player;
    }

    /** Adds a sticker in the template's centre; returns its id. */
    public String addSticker(String path) {
        Sticker s = new Sticker(path);
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, o);
        if (o.outWidth > 0 && o.outHeight > 0) {
            s.width = o.outWidth;
            s.height = o.outHeight;
        } else {
            s.width = s.height = template.width / 4f;
        }
        s.x = template.width / 2f;
        s.y = template.height / 2f;
        String id = UUID.randomUUID().toString();
        stickers.put(id, s);
        return id;
    }

    public void removeSticker(String id) {
        stickers.remove(id);
    }

    private Sticker get(String id) {
        Sticker s = id == null ? null : stickers.get(id);
        if (s == null) {
            throw new IllegalArgumentException("no sticker " + id);
        }
        return s;
    }

    public float[] getStickerPosition(String id) {
        Sticker s = get(id);
        return new float[]{s.x, s.y};
    }

    public void setStickerPosition(String id, float x, float y) {
        Sticker s = get(id);
        s.x = x;
        s.y = y;
    }

    public void stickerTranslate(String id, float dx, float dy) {
        Sticker s = get(id);
        s.x += dx;
        s.y += dy;
    }

    public float getStickerRotation(String id) {
        return get(id).rotation;
    }

    public void setStickerRotation(String id, float degrees) {
        get(id).rotation = degrees;
    }

    public float[] getStickerScale(String id) {
        Sticker s = get(id);
        return new float[]{s.scaleX, s.scaleY};
    }

    public void setStickerScale(String id, float scaleX, float scaleY) {
        Sticker s = get(id);
        s.scaleX = scaleX;
        s.scaleY = scaleY;
    }

    /** The corners (x0, y0 ... x3, y3) of the sticker on the template, from its top left, clockwise; null for no sticker. */
    public float[] getStickerBoundingBox(String id) {
        Sticker s = id == null ? null : stickers.get(id);
        if (s == null) {
            return null;
        }
        float[] pts = {0, 0, s.width, 0, s.width, s.height, 0, s.height};
        s.matrix().mapPoints(pts);
        return pts;
    }

    /** The topmost sticker under the point (template pixels), or null. */
    public String getStickerAtPoint(float x, float y) {
        List<String> ids = new ArrayList<>(stickers.keySet());
        for (int i = ids.size() - 1; i >= 0; i--) {
            Sticker s = stickers.get(ids.get(i));
            Matrix inverse = new Matrix();
            if (s.matrix().invert(inverse)) {
                float[] p = {x, y};
                inverse.mapPoints(p);
                if (new RectF(0, 0, s.width, s.height).contains(p[0], p[1])) {
                    return ids.get(i);
                }
            }
        }
        return null;
    }

    /** Stops the sticker's own animation. */
    public void pause(String id) {
        get(id).paused = true;
    }

    /** Puts a picture into the sticker's source at index. */
    public void replaceSourceAdapt(String id, int index, String picturePath) {
        get(id).sources.put(index, picturePath);
    }

    private float[] sourceTransform(String id, int index) {
        Sticker s = get(id);
        float[] t = s.sourceTransforms.get(index);
        if (t == null) {
            t = new float[]{0, 0, 1, 1, 0};
            s.sourceTransforms.put(index, t);
        }
        return t;
    }

    public void sourceTranslate(String id, int index, float dx, float dy) {
        float[] t = sourceTransform(id, index);
        t[0] += dx;
        t[1] += dy;
    }

    public void sourceScale(String id, int index, float sx, float sy) {
        float[] t = sourceTransform(id, index);
        t[2] *= sx;
        t[3] *= sy;
    }

    public void sourceRotate(String id, int index, float degrees) {
        sourceTransform(id, index)[4] += degrees;
    }

    /** All stickers as json, for addWithStickerInfo on another template. */
    public String getStickerInfo() {
        JSONArray array = new JSONArray();
        try {
            for (Sticker s : stickers.values()) {
                JSONObject o = new JSONObject();
                o.put("path", s.path);
                o.put("x", s.x).put("y", s.y).put("sx", s.scaleX).put("sy", s.scaleY).put("r", s.rotation);
                JSONObject sources = new JSONObject();
                for (Map.Entry<Integer, String> e : s.sources.entrySet()) {
                    sources.put(String.valueOf(e.getKey()), e.getValue());
                }
                o.put("sources", sources);
                array.put(o);
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return array.toString();
    }

    /** Adds the stickers of a getStickerInfo string; info that cannot be read throws IOException. */
    public void addWithStickerInfo(String info) throws java.io.IOException {
        try {
            JSONArray array = new JSONArray(info);
            for (int i = 0; i < array.length(); i++) {
                JSONObject o = array.getJSONObject(i);
                String id = addSticker(o.getString("path"));
                setStickerPosition(id, (float) o.getDouble("x"), (float) o.getDouble("y"));
                setStickerScale(id, (float) o.getDouble("sx"), (float) o.getDouble("sy"));
                setStickerRotation(id, (float) o.getDouble("r"));
                JSONObject sources = o.getJSONObject("sources");
                for (java.util.Iterator<String> it = sources.keys(); it.hasNext(); ) {
                    String k = it.next();
                    replaceSourceAdapt(id, Integer.parseInt(k), sources.getString(k));
                }
            }
        } catch (JSONException e) {
            throw new java.io.IOException("bad sticker info", e);
        }
    }
}
