/*
 * Turns a list of text layers into FFmpeg drawtext filters, one per layer, joined by commas and
 * placed between a caller-supplied prefix and suffix. Each layer's alignment codes, offsets, font,
 * colors, border and time window become drawtext options. The subtitle source holder is exposed
 * but buildFilter does not read it.
 */
package com.syriRa.VCore.activity.edit.videoedit;

import android.text.TextUtils;

import com.syriRa.VCore.tools.NumberFormatter;

import java.util.ArrayList;

public class DrawTextFilterBuilder {
    private ArrayList<TextLayerInfo> layers = new ArrayList<>();
    private String fontPath; // 默认字体路径
    private SubtitleSource subtitleSource;

    public DrawTextFilterBuilder(ArrayList<TextLayerInfo> layers) {
        this.layers = layers;
    }

    public SubtitleSource getSubtitleSource() {
        return subtitleSource;
    }

    /**
     * Returns null for a null or empty list, so callers must check before splicing the result into
     * a filter graph; otherwise the result is previous, then the filters, then output.
     */
    public String buildFilter(String previous, String output) {
        if(layers == null || layers.isEmpty()) {
            return null;
        }
        for (int i = 0; i < layers.size(); i++) {
            if(i > 0){
                previous += ",";
            }
            TextLayerInfo layerInfo = layers.get(i);
            String x = "";
            { // x
                // Alignment codes 0, 1 and 2 mean offset from the left edge, centred, and offset
                // from the right edge; any other code leaves x empty.
                if (layerInfo.getAlignX() == 1) {
                    x = "(w-tw)/2"; // 居中
                } else if (layerInfo.getAlignX() == 0) {
                    x = "" + layerInfo.getOffsetX();
                } else if (layerInfo.getAlignX() == 2) {
                    x = "w-tw-" + layerInfo.getOffsetX();
                }
            }
            String y = "";
            { // y
                if (layerInfo.getAlignY() == 1) {
                    y = "(h-th)/2";
                } else if (layerInfo.getAlignY() == 0) {
                    y = "" + layerInfo.getOffsetY();
                } else if (layerInfo.getAlignY() == 2) {
                    y = "h-th-" + layerInfo.getOffsetY();
                }
            }
            // The layer's own font path wins, and an empty one falls back to the builder's
            // fontPath field.
            String font = fontPath;
            if (!TextUtils.isEmpty(layerInfo.getFontPath())) {
                font = layerInfo.getFontPath();
            }
            String text = NumberFormatter.formatText(layerInfo.getText());
            String itom = "drawtext=fontfile=" + font;
            itom += (":text=" + text);
            itom += (":fontsize=" + layerInfo.getFontSize());
            itom += (":fontcolor=" + layerInfo.getFontColor());
            itom += (":x=" + x);
            itom += (":y=" + y);
            // Only half the stored border width is passed as borderw; the division is in float, so
            // 3 gives 1.5.
            itom += (":borderw=" + layerInfo.getBorderWidth() / 2 + ":bordercolor=" + layerInfo.getBorderColor());
            // A duration of -1 keeps the text on from startTime onward; otherwise it shows over
            // start to start plus duration, e.g. start 2 and duration 3 give between(t\,2.0\,5.0),
            // with the commas escaped so the filter graph does not split on them.
            if(layerInfo.getDuration() == -1){
                itom += (":enable=gte(t\\," + layerInfo.getStartTime() + ")");
            }else {
                itom += (":enable=between(t\\," + layerInfo.getStartTime() + "\\," + (layerInfo.getStartTime() + layerInfo.getDuration()) + ")");
            }
            previous += itom;
        }
        return previous + output;
    }

    public ArrayList<TextLayerInfo> getLayers() {
        return layers;
    }

    public static class SubtitleSource {

        public String getText() {
            throw null;
        }
    }
}
