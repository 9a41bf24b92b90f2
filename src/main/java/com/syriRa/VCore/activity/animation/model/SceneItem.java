/*
 * Builds one scene entry from a template JSON object: it reads the size and the optional ui_extra,
 * ui_key and key, then picks a concrete SceneElement from the ui type and the scale argument. Type
 * 2 yields a text layer built from the whole scene object. Any other type yields a media element
 * built from the ui object and a path under assetBase/assets/ named by the scene's name. That
 * element is then loaded as video or image depending on the path's file kind.
 */
package com.syriRa.VCore.activity.animation.model;

import com.syriRa.VCore.activity.edit.music_effect.SelectMediaActivity;
import com.syriRa.VCore.activity.sxve.OnTemplateActionListener;
import com.syriRa.VCore.activity.sxve.geometry.Size;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SceneItem {
    private String key;
    private String uiKey;
    private UiExtra extra = new UiExtra();

    public final int type;
    public final Size size;
    public final SceneElement element;

    public SceneItem(String assetBase, JSONObject scene, OnTemplateActionListener host, float scale) throws JSONException {
        String effectPath = assetBase + "/assets/" + scene.getString("name");
        JSONArray sceneSize = scene.getJSONArray("size");
        // The size array must hold width then height, e.g. [720, 1280] gives 720x1280.
        size = new Size(sceneSize.getInt(0), sceneSize.getInt(1));
        JSONObject ui = scene.getJSONObject("ui");

        if(scene.has("ui_extra")){
            extra = UiExtra.parseExtraValue(scene.getString("ui_extra"));
        }

        if(scene.has("ui_key")){
            uiKey = scene.getString("ui_key");
        }

        if(scene.has("key")){
            key = scene.getString("key");
        }

        type = ui.getInt("type");
        if (type == 2) {
            if(scale > 1.0f)
            element = new RichTextLayerModel(assetBase, scene, host, size);
            else
                element = new BoxedTextLayerModel(assetBase, scene, host, size);
            element.setExtra(extra);
        } else {
            if(scale > 1.0f)
            element = new VideoElement2(assetBase, ui,effectPath, host, size);
            else
                element = new ImageElement(assetBase, ui,effectPath, host, size);
            element.setExtra(extra);
            // When the path is neither a video nor an image file, no source is set here.
            if(SelectMediaActivity.isVideoFile(effectPath)){
                ((TimedModel)element).setMusic(effectPath, false, 0);
            }else if(SelectMediaActivity.isImageFile(effectPath)){
                ((TimedModel)element).setImage(effectPath, null);
            }
        }

    }

    public String getKey() {
        return key;
    }

    public UiExtra getExtra() {
        return extra;
    }

    public String getUiKey() {
        return uiKey;
    }

    public boolean isNormalType() {
        return type != 2;
    }
}
