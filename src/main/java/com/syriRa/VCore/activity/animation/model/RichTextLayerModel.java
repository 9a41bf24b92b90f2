/*
 * Renders a text layer that is positioned, rotated and scaled by an affine transform read from the
 * template's "ui" values. The text is laid out in a local edit rectangle at the origin, and the
 * transform maps it onto the scene when drawing. Drawing prefers the measured text layout and
 * falls back to a cached bitmap. The bitmap is also what gets exported as display text. Style
 * changes rebuild both the layout and the bitmap, then ask the scene manager set by the base
 * onTouch to redraw.
 */
package com.syriRa.VCore.activity.animation.model;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.Rect;

import com.android.anima.model.ShotImageTextStyle;
import com.android.anima.model.TxtSpiltHelper;
import com.syriRa.VCore.activity.sxve.OnTemplateActionListener;
import com.syriRa.VCore.activity.sxve.geometry.AffineMatrix;
import com.syriRa.VCore.activity.sxve.geometry.Size;
import com.syriRa.VCore.tools.BitmapUtils;
import com.shixing.sxvideoengine.SXTextCanvas;

import org.json.JSONException;
import org.json.JSONObject;

public class RichTextLayerModel extends TextLayerModel {
    private final Rect editRect;
    private final Matrix transform, inverseTransform;
    protected Bitmap richBitmap;
    TxtSpiltHelper.TxtInfo txtInfo;




    public RichTextLayerModel(String filePath, JSONObject obj, OnTemplateActionListener callback, Size containerSize) throws JSONException {
        super(filePath, obj, callback, containerSize);

        JSONObject ui = obj.getJSONObject("ui");

        int []pos = parseInts(ui.getJSONArray("p"));
        int []anchor = parseInts(ui.getJSONArray("a"));
        int r = ui.getInt("r");
        float []s = parseFloats(ui.getJSONArray("s"));
        ui.getDouble("t");

        AffineMatrix matrix = new AffineMatrix();
        // The rotation "r" is in degrees and is converted to radians, so 90 becomes about 1.5708.
        matrix.setRotation(new PointF(anchor[0], anchor[1]), new PointF(pos[0], pos[1]), new PointF(s[0], s[1]), (float) Math.toRadians(r));
        transform = matrix.toMatrix();

        inverseTransform = new Matrix();
        transform.invert(inverseTransform);

        int []size = parseInts(ui.getJSONArray("editSize"));
        // The rectangle is in layer-local coordinates; for example, editSize [300, 120] gives
        // Rect(0, 0, 300, 120) before the transform places it.
        this.editRect = new Rect(0, 0, size[0], size[1]);

        // Replaces the text canvas the base constructor created, so getDisplayText's fallback
        // saves this one.
        textCanvas = new SXTextCanvas(obj.toString(), 2);
        rebuildBitmap();
    }

    private void rebuildBitmap() {
        if (editRect == null) {
            return;
        }
        if (richBitmap != null && !richBitmap.isRecycled()) {
            richBitmap.recycle();
            richBitmap = null;
        }
        // Kept in a field so draw can render the text directly instead of scaling the bitmap.
        this.txtInfo = TxtSpiltHelper.measureRichWords(textStyle, editRect.width(), editRect.width() , 0.0F);

        richBitmap = TxtSpiltHelper.richTxtToBitmap(this.txtInfo, editRect.width(),editRect.height(), textStyle.getVerticalAlign());
    }


    @Override
    public void draw(Canvas canvas, int anInt) {
        if (frontBitmap != null) {
            canvas.drawBitmap(frontBitmap, 0, 0, null);
        }
        // Saving first lets restore undo the transform, so the front and back bitmaps stay in
        // scene coordinates.
        canvas.save();
        canvas.concat(transform);

        // The bitmap is used only when no measured layout exists.
        if (txtInfo == null) {
            if (richBitmap != null) {
                canvas.drawBitmap(richBitmap, 0, 0, null);
            }
        } else {
            TxtSpiltHelper.drawIntoCanvas(canvas, this.txtInfo, editRect.width(), editRect.height(), textStyle.getVerticalAlign());
        }

        // Drawn before restore so the outline rotates and scales together with the text.
        canvas.drawRect(editRect, strokePaint);
        canvas.restore();
        if (backBitmap != null) {
            canvas.drawBitmap(backBitmap, 0, 0, null);
        }
    }

    @Override
    public String getDisplayText(String cacheDir) {
        if (richBitmap != null) {
            return BitmapUtils.saveBitmapToCache(richBitmap);
        } else {
            return super.getDisplayText(cacheDir);
        }
    }

    @Override
    public void setTextStyle(ShotImageTextStyle textStyle) {
        this.textStyle = textStyle;
        rebuildBitmap();
        // This is the base field set in onTouch, so no redraw is requested before the layer has
        // been touched.
        if(callback != null){
            callback.invalidateViews();
        }
    }

}
