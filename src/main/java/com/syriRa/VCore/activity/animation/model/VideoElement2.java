package com.syriRa.VCore.activity.animation.model;

import com.syriRa.VCore.activity.sxve.OnTemplateActionListener;
import com.syriRa.VCore.activity.sxve.geometry.Size;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Media layer of a version 2 template (ui_version above 1); it shows and hands on its picture or
 * video the way ImageElement does.
 */
public class VideoElement2 extends ImageElement {
    public VideoElement2(String assetBase, JSONObject ui, String effectPath, OnTemplateActionListener host, Size size) throws JSONException {
        super(assetBase, ui, effectPath, host, size);
    }
}
