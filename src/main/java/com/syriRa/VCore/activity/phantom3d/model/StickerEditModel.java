/*
 * Describes a sticker folder by reading its "config.json": whether settings.attr marks it as an
 * OTI sticker and which asset type its "ui" section declares. The constructor checks that the
 * folder and the config file are readable, then parses the file. Read and JSON errors are rethrown
 * as an unchecked IllegalStateException, so the constructor never throws a checked exception. The
 * folder and picture list are only set through their setters, and the text asset model is never
 * assigned in this class.
 */
package com.syriRa.VCore.activity.phantom3d.model;

import android.util.Log;

import com.syriRa.VCore.activity.sxve.geometry.FileUtil;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StickerEditModel implements Serializable {
    /**
     * The values 1, 2 and 3 are the ui types this class names. Type stays 0 when no asset has a
     * "ui" object.
     */
    public static final int TYPE_MEDIA = 1;
    public static final int TYPE_TEXT = 2;

    public static final int TYPE_POWER_TEXT = 3;

    private boolean isOTISticker;
    private int type = 0;
    /**
     * Starts as an empty list, so getPicture returns a list, not null, until setPicture replaces
     * it.
     */
    private List<String> picture = new ArrayList<>();

    private TextAssetModel textAssetModel;

    /**
     * Null until setFolder is called. The constructor's folder argument is not stored.
     */
    private String folder;

    public StickerEditModel(String folderStr) {
        File srcFolder = new File(folderStr);
        if (!srcFolder.canRead()) {
            throw new IllegalArgumentException("check folder: " + folderStr);
        }
        File srcConfig = new File(srcFolder, "config.json");
        if (!srcConfig.canRead()) {
            throw new IllegalArgumentException("check file: " + srcConfig.getAbsolutePath());
        }

        try {
            parseConfig(FileUtil.readFile(srcConfig));
        } catch (IOException | JSONException e) {
            throw new IllegalStateException(e);
        }

    }

    /**
     * Reads settings.attr (containing "1" marks an OTI sticker) and takes
     * the type from the ui object of the last asset that has one.
     *
     * @param config
     * @throws JSONException
     */
    private void parseConfig(String config) throws JSONException {
        JSONObject jsonOb = new JSONObject(config);
        JSONObject settings = jsonOb.getJSONObject("settings");
        Log.i("StickerEditModel",  "parseConfig: " + settings);
        if(settings.has("attr")){
            Log.i("StickerEditModel",  "parseConfig: " + settings.getString("attr"));
            // The check is a substring test, so values such as "10" or "21" also mark an OTI
            // sticker. A missing attr leaves the flag false.
            isOTISticker = settings.getString("attr").contains("1");
        }
        JSONArray jsonAssets = jsonOb.getJSONArray("assets");
        for (int i = 0; i < jsonAssets.length(); i++) {
            JSONObject jsonAsset = jsonAssets.getJSONObject(i);
            if (jsonAsset.has("ui")) {
                // Each asset with "ui" needs an integer "type", or JSONException is thrown and
                // wrapped by the constructor.
                type = jsonAsset.getJSONObject("ui")
                        .getInt("type");
            }
        }
    }

    public String getFolder() {
        return folder;
    }


    public List<String> getPicture() {
        return picture;
    }

    public TextAssetModel getTextAssetModel() {
        return textAssetModel;
    }

    public int getType() {
        return type;
    }

    public boolean isOTISticker() {
        return isOTISticker;
    }

    public void setFolder(String folder) {
        this.folder = folder;
    }

    public void setPicture(List<String> picture) {
        // Stores the caller's list itself, so later changes to that list show through getPicture.
        this.picture = picture;
    }

    @Override
    public String toString() {
        return "StickerEditModel{" +
                "type=" + type +
                ", picture=" + picture +
                ", textAssetModel=" + textAssetModel +
                '}';
    }

}
