/*
 * Renders a text layer inside a fixed rectangle taken from the template's "ui.area" values. The
 * constructor parses that rectangle, sets up a yellow outline paint, and renders the current text
 * style into a bitmap the size of the rectangle. Drawing stacks the front bitmap, the outline, the
 * text bitmap and the back bitmap, in that order. A style change rebuilds the bitmap and asks the
 * scene manager captured at the last touch to redraw.
 */
package com.syriRa.VCore.activity.animation.model;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;

import com.android.anima.model.ShotImageTextStyle;
import com.android.anima.model.TxtSpiltHelper;
import com.syriRa.VCore.activity.sxve.OnTemplateActionListener;
import com.syriRa.VCore.activity.sxve.geometry.Size;
import com.syriRa.VCore.tools.BitmapUtils;
import com.shixing.sxvideoengine.SXTextCanvas;

import org.json.JSONException;
import org.json.JSONObject;

public class BoxedTextLayerModel extends TextLayerModel {
    public BoxedTextLayerModel(String filePath, JSONObject obj, OnTemplateActionListener callback, Size containerSize) throws JSONException {
        super(filePath, obj, callback, containerSize);

        JSONObject ui = obj.getJSONObject("ui");
        ui.getInt("max");
        // "area" holds x, y, width and height, so [10, 20, 100, 50] gives Rect(10, 20, 110, 70).
        area2 = parseInts(ui.getJSONArray("area"));
        bounds2 = new Rect(area2[0], area2[1], area2[0] + area2[2], area2[1] + area2[3]);


        strokePaint2 = new Paint();
        strokePaint2.setStrokeWidth(2);
        strokePaint2.setStyle(Paint.Style.STROKE);
        strokePaint2.setColor(0xFFFFFF00);


        new SXTextCanvas(obj.toString());


        // Runs last because it needs both bounds2 and the text style the base constructor filled
        // in.
        rebuildBitmap();
    }


    private final Rect bounds2;//相对于父定位
    protected Paint strokePaint2;
    protected Bitmap textBitmap;
    private final int[] area2;


    private SceneManager2 callback2;


    private void rebuildBitmap() {
        if (bounds2 == null) {
            return;
        }
        // Frees the old bitmap's pixels before replacing it, so repeated style edits don't hold
        // several bitmaps at once.
        if (textBitmap != null && !textBitmap.isRecycled()) {
            textBitmap.recycle();
            textBitmap = null;
        }
        TxtSpiltHelper.TxtInfo txtInfo = TxtSpiltHelper.measureRichWords(textStyle, bounds2.width(), bounds2.width() , 0.0F);

        // The bitmap has exactly the area's size, so it can be drawn unscaled at the area's
        // corner.
        textBitmap = TxtSpiltHelper.richTxtToBitmap(txtInfo, bounds2.width(),bounds2.height(), textStyle.getVerticalAlign());
    }


    @Override
    public void draw(Canvas canvas, int anInt) {
        if (frontBitmap != null) {
            canvas.drawBitmap(frontBitmap, 0, 0, null);
        }

        canvas.drawRect(bounds2, strokePaint2);
        if (textBitmap != null) {
            // The bitmap's origin is local, so it is offset by the area's top-left to land inside
            // the outline.
            canvas.drawBitmap(textBitmap, this.bounds2.left, this.bounds2.top, null);
        }

        if (backBitmap != null) {
            canvas.drawBitmap(backBitmap, 0, 0, null);
        }


    }

    @Override
    public String getDisplayText(String cacheDir) {
        if (textBitmap != null) {
            // The given cacheDir is not used on this branch; the base path, which does use it,
            // runs only when no bitmap exists.
            return BitmapUtils.saveBitmapToCache(textBitmap);
        } else {
            return super.getDisplayText(cacheDir);
        }
    }



    @Override
    public boolean hitTest(PointF p) {
        // Float coordinates are truncated to int, and Rect.contains counts the left and top edges
        // but not the right and bottom ones.
        return bounds2.contains((int) p.x, (int) p.y);
    }

    @Override
    public void onTouch(SceneManager2 callback, SceneItem item) {
        // Kept in this class's own field so setTextStyle can request a redraw later.
        this.callback2 = callback;
        host.onGroupChosen(this);
    }

    @Override
    public void setTextStyle(ShotImageTextStyle textStyle) {
        this.textStyle = textStyle;
        rebuildBitmap();
        // Before the first touch there is no manager, so the new style shows only on the next
        // redraw from elsewhere.
        if(callback2 != null){
            callback2.invalidateViews();
        }
    }

}
