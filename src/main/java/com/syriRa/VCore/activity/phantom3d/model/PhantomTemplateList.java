/*
 * Builds the list of templates from a template folder's "config.json". Each asset that has a "ui"
 * key becomes a template with its file under the "assets" subfolder, a dynamic flag and a width
 * and height. Assets without "ui" are skipped but must still contain "ui_extra". Any missing key
 * or wrong JSON type throws JSONException from the constructor.
 */
package com.syriRa.VCore.activity.phantom3d.model;

import android.util.Log;

import com.syriRa.VCore.activity.sxve.geometry.FileUtil;
import com.syriRa.VCore.activity.sxve.geometry.Size;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PhantomTemplateList {

    private final List<PhantomTemplate> templates = new ArrayList<>();

    public PhantomTemplateList(String templateFolderPath) throws IOException, JSONException {
        File templateRoot = new File(templateFolderPath);
        File configFile = new File(templateRoot, "config.json");
        if (!configFile.exists()) {
            // A missing config file throws an unchecked IllegalArgumentException, not one of the
            // declared exceptions.
            throw new IllegalArgumentException("config file not found");
        }
        String assetsPath = String.format("%s/%s", templateFolderPath, "assets");
        String config = FileUtil.readFile(configFile);
        JSONObject jsonOb = new JSONObject(config);
        JSONObject settings = jsonOb.getJSONObject("settings");
        // The result is not kept, but this call still throws JSONException unless settings.attr
        // can be read as an int.
        settings.getInt("attr");
        JSONArray jsonAssets = jsonOb.getJSONArray("assets");
        for (int i = 0; i < jsonAssets.length(); i++) {
            JSONObject jsonAsset = jsonAssets.getJSONObject(i);
            boolean preview = jsonAsset.has("ui");
            // Read before the "ui" check, so every asset needs "ui_extra", even those that are
            // skipped.
            String ui_extra = jsonAsset.getString("ui_extra");
            if (preview) {
                JSONArray size = jsonAsset.getJSONArray("size");
                // ui_extra has the form "key=value"
                String animationExtra = "";
                if(!ui_extra.isEmpty()) {
                    // Takes the text after the first "="; for "anim=1" that is "1", so the
                    // template is dynamic. A non-empty value with no "=" yields one element and
                    // throws ArrayIndexOutOfBoundsException.
                    animationExtra = ui_extra.split("=")[1];
                }
                Log.i("TemplateModel",  "PhantomTemplateModel: " + animationExtra);
                // The path joins the assets folder and the name with "//". The size array gives
                // the width first, then the height.
                templates.add(new PhantomTemplate(
                        String.format("%s//%s", assetsPath, jsonAsset.getString("name")),
                        animationExtra.equals("1"),
                        new Size(size.getInt(0), size.getInt(1))));
            }
        }
    }

    public List<PhantomTemplate> getTemplates() {
        // Returns the live internal list, so changes made by callers affect this object.
        return templates;
    }
}
