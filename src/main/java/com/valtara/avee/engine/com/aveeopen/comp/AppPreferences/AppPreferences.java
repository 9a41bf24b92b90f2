/*
 * Keeps each theme's customization as a Gson JSON string in the private "avee_preferences"
 * SharedPreferences, under a key built from the theme number. One lazily created instance, made
 * from the Context that AppInitializer.getApp() returns, serves all reads and writes.
 */
package com.valtara.avee.engine.com.aveeopen.comp.AppPreferences;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.syrira.common.utils.util.AppInitializer;
import com.valtara.avee.engine.com.aveeopen.comp.Visualizer.Elements.Element;

/** The visualizer's saved settings: each theme's customization, by theme number. */
public class AppPreferences {
    private static AppPreferences instance;
    private final SharedPreferences preferences;
    private final Gson gson = new Gson();

    private AppPreferences(Context context) {
        preferences = context.getSharedPreferences("avee_preferences", Context.MODE_PRIVATE);
    }

    /**
     * Synchronized so concurrent first calls still build only one instance.
     */
    public static synchronized AppPreferences createOrGetInstance() {
        if (instance == null) {
            instance = new AppPreferences(AppInitializer.getApp());
        }
        return instance;
    }

    /** The customization saved for the theme; an empty list when none was saved or it is unreadable. */
    public Element.CustomizationList getPrefThemeCustomizationData(int themeId) {
        // Theme 3 reads "theme_customization_3"; null means nothing was saved under that key.
        String json = preferences.getString("theme_customization_" + themeId, null);
        Element.CustomizationList list = null;
        if (json != null) {
            try {
                list = gson.fromJson(json, Element.CustomizationList.class);
            } catch (JsonParseException e) {
                list = null;
            }
        }
        // Unparseable JSON and a missing key both end here as a new empty list, so callers never
        // get null.
        return list == null ? new Element.CustomizationList() : list;
    }

    public void setPrefThemeCustomizationData(int themeId, Element.CustomizationList customization) {
        // apply() writes to disk in the background, while a following get already sees the new
        // value.
        preferences.edit().putString("theme_customization_" + themeId, gson.toJson(customization)).apply();
    }
}
