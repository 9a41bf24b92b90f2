/*
 * Reads config.json from a template directory and turns each asset with a "ui" entry into a
 * SceneItem. Editable items are grouped into SceneManager2 layers by element group, keeping only
 * the first item per uiKey prefix. Non-editable items are linked to their main item through
 * relateUiKey. The main models are the type 1 layer items, again one per prefix, and for
 * ui_version above 1 each layer gets a size from ui_group. The set methods later copy a transform
 * from one item to every other item sharing its prefix.
 */
package com.syriRa.VCore.activity.animation.model;

import android.text.TextUtils;
import android.util.SparseArray;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.syriRa.VCore.activity.sxve.OnTemplateActionListener;
import com.brareto.utils_standard.util.FileCopyUtils;
import com.syriRa.VCore.activity.sxve.geometry.Size;

public class UiTemplate {

    /**
     * Read from the config, but replaced while still 0 by the first nonzero TimedModel duration.
     */
    public int duration;
    public final float fps;
    /**
     * Every asset with a "ui" entry, in config order; the set methods search this list.
     */
    private final List<SceneItem> models = new ArrayList<>();
    private final List<SceneItem> mainModels = new ArrayList<>();

    private final List<SceneItem> nonVipModels = new ArrayList<>();

    /**
     * One layer per group that has an editable item, in ascending group order.
     */
    private final List<SceneManager2> layers = new ArrayList<>();

    public UiTemplate(String rootPath, OnTemplateActionListener listener) throws IOException, JSONException {
        File rootDir = new File(rootPath);
        File configFile = new File(rootDir, "config.json");
        // A missing config is reported as IllegalArgumentException, not IOException.
        if (!configFile.exists()) {
            throw new IllegalArgumentException("config file not found");
        }
        String config = FileCopyUtils.readText(configFile);
        JSONObject configJson = new JSONObject(config);
        // Without ui_version the template counts as version 1. Only the major part is kept: "2.3"
        // gives 2, "3" gives 3.
        int ui_version = 1;
        if (configJson.has("ui_version")) {
            String uiVer = configJson.getString("ui_version");
            int idx = uiVer.indexOf('.');
            ui_version = Integer.parseInt(idx < 0 ? uiVer : uiVer.substring(0, idx));
        }
        fps = (float) configJson.getDouble("fps");
        duration = configJson.getInt("duration");
        JSONArray assets = configJson.getJSONArray("assets");

        SparseArray<SceneManager2> groups = new SparseArray<>();
        int max_group = 0;
        for (int i = 0; i < assets.length(); i++) {
            JSONObject uiJson = assets.getJSONObject(i);
            if (!uiJson.has("ui")) continue;
            SceneItem model = new SceneItem(rootDir.getPath(), uiJson, listener, ui_version);
            if (duration == 0) {
                if (model.element instanceof TimedModel) {
                    duration = ((TimedModel) model.element).getDuration();
                }
            }
            // Checked before the add, so the item is compared only with earlier assets.
            boolean hasSameGroup = hasSamePrefix(models, model);
            models.add(model);

            if (model.getExtra().isEditVisiable() && !hasSameGroup) {
                int group = model.element.group;
                if (max_group < group) {
                    max_group = group;
                }

                // Scenes are created on first use of a group number and get this template as
                // callback.
                SceneManager2 scene = groups.get(group);
                if (scene == null) {
                    scene = new SceneManager2();
                    scene.setCallback(this);
                    groups.put(group, scene);
                }
                //同一前缀只把第一个可编辑组件加入其分组
                scene.addItem(model);
            }
        }
        // 将不可编辑的元素与relateUiKey对应的主元素互相关联
        if (models.size() > 0) {
            // Only the first model whose uiKey equals relateUiKey is linked. If several subs name
            // the same main, the last one processed stays as its modelSub.
            for (SceneItem item : models) {
                if (!item.getExtra().isEditVisiable() && !TextUtils.isEmpty(item.getExtra().relateUiKey)) {
                    for (SceneItem main : models) {
                        if (item.getExtra().relateUiKey.equals(main.getUiKey())) {
                            item.getExtra().modelMain = main;
                            main.getExtra().modelSub = item;
                            break;
                        }
                    }
                }
            }
        }

        // Walking 0 to max_group orders layers by group and skips unused numbers: groups {3, 1}
        // give layers [1, 3].
        for (int i = 0; i <= max_group; i++) {
            if (groups.get(i) != null) {
                layers.add(groups.get(i));
            }
        }

        for (int i = 0; i < layers.size(); i++) {
            ArrayList<SceneItem> uiList = layers.get(i).getItems();
            for (int idx = 0; idx < uiList.size(); idx++) {
                SceneItem model = uiList.get(idx);
                // The check runs against mainModels across all layers, so a prefix taken in a
                // lower group excludes later items.
                boolean hasSameGroup = hasSamePrefix(mainModels, model);
                if (model.type == 1 && !hasSameGroup) {
                    mainModels.add(model);
                }
            }
        }

        //收集不需要VIP的主元素
        for (SceneItem model : mainModels) {
            if (!model.getExtra().isNeedVip()) {
                nonVipModels.add(model);
            }
        }

        if (ui_version > 1) {
            // Entry i sizes the layer whose group is i + 1. Its size is [width, height], so the
            // first entry sizes group 1.
            JSONArray groupArray = configJson.getJSONArray("ui_group");
            for (int i = 0; i < groupArray.length(); i++) {
                JSONObject groupJson = groupArray.getJSONObject(i);
                JSONArray sizeArray = groupJson.getJSONArray("size");
                int width = sizeArray.getInt(0);
                int height = sizeArray.getInt(1);
                for (SceneManager2 scene : layers) {
                    if (scene.getGroup() == i + 1) {
                        scene.setSize(new Size(width, height));
                    }
                }
            }
        }
    }


    // 列表中是否已有uiKey前缀（第一个"_"之前的部分）相同的元素
    private boolean hasSamePrefix(List<SceneItem> uiList, SceneItem item) {
        // Empty keys never match. Only the part before the first underscore is used, as a
        // startsWith test: for "title_2", any key starting with "title" counts.
        if (TextUtils.isEmpty(item.getUiKey())) return false;
        String[] uiKeys = item.getUiKey().split("_");
        boolean hasFound = false;
        for (int i = 0; i < uiList.size(); i++) {
            if (uiList.get(i).getUiKey().startsWith(uiKeys[0])) {
                hasFound = true;
                break;
            }
        }
        return hasFound;
    }

    public List<SceneItem> getModels() {
        return models;
    }

    public List<SceneManager2> getLayers() {
        return layers;
    }

    public List<SceneItem> getMainModels() {
        return mainModels;
    }

    public boolean hasVipLayer() {
        if (layers.size() > 0) {
            for (SceneManager2 sm : layers) {
                if (sm.supportsCut()) {
                    return true;
                }
            }
        }
        return false;
    }


    /**
     * Sends the values to onScale on every model whose uiKey starts with uiKey's first underscore
     * segment, skipping the model whose key equals modelKey.
     */
    public void setPosition(String uiKey, String modelKey, float x, float y, float scale) {
        String[] uiKeys = uiKey.split("_");
        for (int i = 0; i < models.size(); i++) {
            SceneItem model = models.get(i);
            if (model.getUiKey().startsWith(uiKeys[0])) {
                if (!modelKey.equals(model.getKey())) {
                    model.element.onScale(x, y, scale);
                }
            }
        }
    }

    /**
     * Same prefix propagation as setPosition, but calls onRotateScale.
     */
    public void setCrop(String uiKey, String modelKey, float degrees, float scale, float x, float y) {
        String[] uiKeys = uiKey.split("_");
        for (int i = 0; i < models.size(); i++) {
            SceneItem model = models.get(i);
            if (model.getUiKey().startsWith(uiKeys[0])) {
                if (!modelKey.equals(model.getKey())) {
                    model.element.onRotateScale(degrees, scale, x, y);
                }
            }
        }
    }

    /**
     * Same prefix propagation, calling onMove with the degrees and scale.
     */
    public void setScale(String uiKey, String modelKey, float degrees, float scale) {
        String[] uiKeys = uiKey.split("_");
        for (int i = 0; i < models.size(); i++) {
            SceneItem model = models.get(i);
            if (model.getUiKey().startsWith(uiKeys[0])) {
                if (!modelKey.equals(model.getKey())) {
                    model.element.onMove(degrees, scale);
                }
            }
        }
    }

}
