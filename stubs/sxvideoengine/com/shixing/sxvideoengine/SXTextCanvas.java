package com.shixing.sxvideoengine;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Stand-in for the SXVideoEngine (com.shixing.sxvideoengine), a template video renderer that is not rebuilt here: a text layer of a template, drawn from its json: the "ui" object's area
 * [left, top, width, height], text ("default"), colour ("fill", #rrggbb) and size.
 */
public class SXTextCanvas {
    private int width = 1;
    private int height = 1;
    private String text = "";
    private int color = Color.WHITE;
    private float size = 60;

    public SXTextCanvas(String json) {
        this(json, 1);
    }

    public SXTextCanvas(String json, int type) {
        try {
            JSONObject ui = new JSONObject(json).optJSONObject("ui");
            if (ui == null) {
                return;
            }
            JSONArray area = ui.optJSONArray("area");
            if (area != null && area.length() >= 4) {
                width = Math.max(1, area.optInt(2));
                height = Math.max(1, area.optInt(3));
            }
            text = ui.optString("default", "");
            String fill = ui.optString("fill", "");
            if (fill.startsWith("#")) {
                color = Color.parseColor(fill);
            }
            size = (float) ui.optDouble("size", 60);
        } catch (Exception ignored) {
        }
    }

    /** Writes the text on a clear picture of the area's size as a PNG. */
    public void saveToPath(String path) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        paint.setTextSize(size);
        new Canvas(bitmap).drawText(text, 0, Math.min(height, size), paint);
        try (FileOutputStream out = new FileOutputStream(path)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException ignored) {
        }
        bitmap.recycle();
    }
}
