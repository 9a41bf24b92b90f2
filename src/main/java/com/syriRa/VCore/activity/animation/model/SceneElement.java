/*
 * Base for the drawable pieces of a scene. The constructor reads the element's group and index
 * from its ui JSON and decodes optional front and back bitmaps from files under assetBase/ui/.
 * Subclasses supply drawing, hit testing, touch handling and text formatting. The gesture hooks
 * here do nothing by default, so only elements that react to scale, rotate or move need to
 * override them. SceneManager2 orders elements by index and forwards gestures to the selected one,
 * and a UiExtra is created on first request if none was set.
 */
package com.syriRa.VCore.activity.animation.model;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.text.TextUtils;

import com.syriRa.VCore.activity.sxve.OnTemplateActionListener;
import com.syriRa.VCore.activity.sxve.geometry.Size;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class SceneElement {
    protected final OnTemplateActionListener host;
    /**
     * Sort key for drawing and hit testing in SceneManager2; the selected element's index is also
     * what drawAll passes to draw.
     */
    public final int index;

    public final Size size;
    public final int group;

    protected final Bitmap frontBitmap;
    protected final Bitmap backBitmap;
    protected UiExtra extra;

    public SceneElement(String assetBase, JSONObject ui, OnTemplateActionListener host, Size size) throws JSONException {
        this.group = ui.getInt("group");
        this.index = ui.getInt("index");
        this.host = host;
        this.size = size;

        String fimagePath = ui.optString("f");

        // A missing or empty "f" key leaves frontBitmap null. decodeFile also returns null for a
        // file it cannot decode, so subclasses must handle null either way.
        if (TextUtils.isEmpty(fimagePath))
            frontBitmap = null;
        else
            frontBitmap = BitmapFactory.decodeFile(assetBase + "/ui/" + fimagePath);
        String bimagePath = ui.optString("b");

        if (TextUtils.isEmpty(bimagePath))
            backBitmap = null;
        else
            backBitmap = BitmapFactory.decodeFile(assetBase + "/ui/" + bimagePath);
    }

    /**
     * Converts each JSON number in order. A non-numeric entry throws JSONException, and an empty
     * array gives an empty result.
     */
    float[] parseFloats(JSONArray array) throws JSONException {
        float[] floats = new float[array.length()];

        for (int i = 0; i < array.length(); i++) {
            floats[i] = (float) array.getDouble(i);
        }

        return floats;
    }

    int[] parseInts(JSONArray array) throws JSONException {
        int[] ints = new int[array.length()];

        for (int i = 0; i < array.length(); i++) {
            ints[i] = array.getInt(i);
        }

        return ints;
    }

    public abstract void draw(Canvas canvas, int selectedIndex);

    public abstract boolean hitTest(PointF p);

    public abstract void onTouch(SceneManager2 manager, SceneItem item);

    public void onScale(float ds, float dx, float dy){

    }

    public void onRotateScale(float da, float dx, float dy, float ds){

    }

    public void onMove(float dx, float dy){

    }

    public UiExtra getExtra() {
        if (extra == null)
            extra = new UiExtra();
        return extra;
    }

    /**
     * Writes bmp as a lossless PNG at path, replacing any existing file. Returns the same bitmap
     * on success, or null when compression reports failure or the stream throws.
     */
    public Bitmap saveBitmap(Bitmap bmp, String path) {
        // Only the exact suffixes .png and .PNG are accepted; any other, including mixed case,
        // throws IllegalArgumentException before the file is touched.
        if (path.endsWith(".png") || path.endsWith(".PNG")) {
        } else {
            throw new IllegalArgumentException();
        }

        File f = new File(path);

        if (f.exists()) {
            f.delete();
        }

        FileOutputStream fOut = null;
        try {
            fOut = new FileOutputStream(f);
            if (!bmp.compress(Bitmap.CompressFormat.PNG, 100, fOut))
                return null;
            fOut.flush();
            fOut.close();

        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            try {
                if (fOut != null)
                    fOut.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return bmp;
    }

    public abstract String getDisplayText(String text);

    public void setExtra(UiExtra extra) {
        this.extra = extra;
    }

    public abstract String getFormattedText(String text, boolean append);
}
