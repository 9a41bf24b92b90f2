/*
 * Text layer that passes the caller's values through unchanged but fixes two superclass arguments
 * at 0.0f and -1.0f.
 */
package com.syriRa.VCore.activity.edit.videoedit;

public class ClipCommand extends TextLayerInfo{
    public ClipCommand(String text, int x, int y, String path, String startColor, float size, String endColor) {
        super(text, 0.0f, -1.0f, x, y, path, startColor, size, endColor);
    }
}
