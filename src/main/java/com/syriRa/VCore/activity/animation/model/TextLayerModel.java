/*
 * Base for text layers built from a template's "ui" JSON: it reads the layer's area for hit
 * testing and maps font, text, colour, size, stroke and alignment values into a
 * ShotImageTextStyle. A touch stores the scene manager and reports the layer to its host. Display
 * text is by default a PNG rendered by the SX text canvas into the cache directory. Subclasses
 * replace the rendering and must override setTextStyle, which throws here.
 */
package com.syriRa.VCore.activity.animation.model;

import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.text.TextUtils;

import com.android.anima.model.ShotImageTextStyle;
import com.syriRa.VCore.activity.sxve.OnTemplateActionListener;
import com.syriRa.VCore.activity.sxve.geometry.Size;
import com.syrira.common.utils.util.DensityUtils;
import com.syrira.common.utils.util.FileUtils2;
import com.shixing.sxvideoengine.SXTextCanvas;

import java.io.File;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class TextLayerModel extends SceneElement {
    protected SXTextCanvas textCanvas;
    public ShotImageTextStyle textStyle = new ShotImageTextStyle();

    private final Rect bounds;//相对于父定位
    protected Paint strokePaint;
    protected SceneManager2 callback;
    private final int[] area;


    public TextLayerModel(String filePath, JSONObject obj, OnTemplateActionListener callback, Size containerSize) throws JSONException {
        super(filePath, obj.getJSONObject("ui"), callback, containerSize);
        JSONObject ui = obj.getJSONObject("ui");
        ui.getInt("max");
        area = parseInts(ui.getJSONArray("area"));
        bounds = new Rect(area[0], area[1], area[0] + area[2], area[1] + area[3]);

        strokePaint = new Paint();
        strokePaint.setStrokeWidth(2);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setColor(0xFFFFFF00);


        textCanvas = new SXTextCanvas(obj.toString());
        String font_file = optString(ui, "font_file", "");
        String text = optString(ui, "default", "");
        String font = optString(ui, "font", "");

        textStyle.setPhotoDesc(text);
        textStyle.setFontName(font);

        // The font is applied only when a file name is given and that file exists under the
        // template's "font" folder.
        if (!TextUtils.isEmpty(font_file) && FileUtils2.isFileExists(filePath + "/font/" + font_file)) {
            textStyle.setTypeface(font_file);
            textStyle.setTypeFaceFilePath(filePath + "/font/" + font_file);
        }

        String fill = optString(ui, "fill", "");
        textStyle.setColor(fill);

        String size = optString(ui, "size", "60");
        // A non-numeric "size" makes parseFloat throw NumberFormatException out of the
        // constructor.
        float fontSize = Float.parseFloat(size);
        int algin = 2;//默认居中
        float density = 0.6f;//模板字号的换算系数

        // The template size is divided by 0.6 before conversion, so the default 60 becomes 100
        // before px2sp.
        float px = DensityUtils.px2sp(fontSize / density);
        textStyle.setSize(px);
        String stroke = optString(ui, "stroke", "");
        textStyle.setBorderColor(stroke);


        float width = Float.parseFloat(optString(ui, "width", "0"));
        textStyle.setBorderWidth(width);

        // A zero or negative border width also clears the stroke colour, so no border is drawn.
        if (textStyle.getBorderWidth() <= 0) {
            textStyle.setBorderColor("");
        }

        // Maps template values "0" to 2 and "1" to 3; every other value, including the default
        // "2", becomes 1.
        String align = optString(ui, "align", "2");
        if ("0".equals(align)) {
            algin = 2;
        } else if ("1".equals(align)) {
            algin = 3;
        } else {
            algin = 1;
        }
        textStyle.setAlign(algin + "");

        optString(ui, "direction", "0");

    }

    @Override
    public boolean hitTest(PointF p) {
        // bounds is in parent coordinates, so p must be too; truncation to int drops fractions.
        return bounds.contains((int) p.x, (int) p.y);
    }

    @Override
    public void onTouch(SceneManager2 callback, SceneItem item) {
        this.callback = callback;
        host.onGroupChosen(this);
    }


    /**
     * Returns the key's value when it is present and getString succeeds; a missing key, a null
     * result or a JSONException (whose trace is printed) yields defValue.
     */
    public static String optString(JSONObject obj, String option, String defValue) {
        String ret = null;
        if (obj.has(option)) {
            try {
                ret = obj.getString(option);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (ret == null) {
            ret = defValue;
        }

        return ret;
    }


    @Override
    public String getDisplayText(String cacheDir) {
        // A random UUID name means each call writes a new file; nothing here deletes the older
        // ones.
        String fileName = cacheDir + File.separator + UUID.randomUUID() + ".png";
        textCanvas.saveToPath(fileName);
        return fileName;
    }

    //主要嫩提供方法给外面的业务调用
    @Override
    public String getFormattedText(String cacheDIr, boolean isInputNormalText) {
        // Ignores isInputNormalText and goes through getDisplayText, so subclass overrides of that
        // method also apply here.
        return getDisplayText(cacheDIr);

    }

    public ShotImageTextStyle getTextStyle() {
        return textStyle;
    }

    public void setTextStyle(ShotImageTextStyle textStyle) {
        // Any subclass that lets the style be edited must override this.
        throw new NullPointerException();
    }
}
