/*
 * Caches one wrapper per preferences file name in a static map, creating it under a lock on first
 * request, so each name keeps one SharedPreferences handle for the life of the process. Every
 * write builds a fresh editor and goes through save. Reads go straight to SharedPreferences, using
 * either the given default or a fixed one: an empty string, -1, false or an empty set.
 */
package com.syrira.common.utils.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * One SharedPreferences file per name ("spUtils" when none is given). put(..., true) writes at
 * once (commit); the others write in the background (apply).
 */
public class SpUtils {
    /**
     * Guarded by its own monitor in getInstance and never emptied, so each wrapper lives as long
     * as the process.
     */
    private static final Map<String, SpUtils> INSTANCES = new HashMap<>();
    /**
     * Opened in MODE_PRIVATE from the application context, so the file belongs to this app alone.
     */
    private final SharedPreferences sp;

    protected SpUtils(String name) {
        sp = AppInitializer.getApp().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public static SpUtils getInstance() {
        return getInstance("");
    }

    public static SpUtils getInstance(String name) {
        // Whitespace-only names count as blank too, but other names are used untrimmed, so " a"
        // and "a" open different files.
        if (name == null || name.trim().isEmpty()) name = "spUtils";
        // The lock makes get-or-create one atomic step, so two threads asking for one name receive
        // the same instance.
        synchronized (INSTANCES) {
            SpUtils s = INSTANCES.get(name);
            if (s == null) {
                s = new SpUtils(name);
                INSTANCES.put(name, s);
            }
            return s;
        }
    }

    /**
     * commit blocks until written and returns a result that is dropped here, while apply returns
     * at once and writes later; only putCommitResult reports success to its caller.
     */
    private void save(SharedPreferences.Editor editor, boolean commit) {
        if (commit) editor.commit();
        else editor.apply();
    }

    public void put(String key, String value) {
        put(key, value, false);
    }

    public void put(String key, String value, boolean commit) {
        save(sp.edit().putString(key, value), commit);
    }

    public void putString(String key, String value) {
        put(key, value, false);
    }

    public void putString(String key, String value, boolean commit) {
        put(key, value, commit);
    }

    /**
     * putBoolean, putInt and putLong resolve to the typed put overloads, so they always write
     * through apply.
     */
    public void putBoolean(String key, boolean value) {
        put(key, value, false);
    }

    public void putInt(String key, int value) {
        put(key, value, false);
    }

    public void putLong(String key, long value) {
        put(key, value, false);
    }

    /** Writes at once and tells whether the write succeeded. */
    public boolean putCommitResult(String key, String value) {
        // Skips save so that commit's boolean reaches the caller.
        return sp.edit().putString(key, value).commit();
    }

    public void put(String key, int value) {
        put(key, value, false);
    }

    public void put(String key, int value, boolean commit) {
        save(sp.edit().putInt(key, value), commit);
    }

    public void put(String key, long value) {
        put(key, value, false);
    }

    public void put(String key, long value, boolean commit) {
        save(sp.edit().putLong(key, value), commit);
    }

    public void put(String key, float value) {
        put(key, value, false);
    }

    public void put(String key, float value, boolean commit) {
        save(sp.edit().putFloat(key, value), commit);
    }

    public void put(String key, boolean value) {
        put(key, value, false);
    }

    public void put(String key, boolean value, boolean commit) {
        save(sp.edit().putBoolean(key, value), commit);
    }

    public void put(String key, Set<String> values) {
        put(key, values, false);
    }

    public void put(String key, Set<String> values, boolean commit) {
        save(sp.edit().putStringSet(key, values), commit);
    }

    public String getString(String key) {
        return getString(key, "");
    }

    public String getString(String key, String defaultValue) {
        return sp.getString(key, defaultValue);
    }

    public int getInt(String key) {
        // Because -1 is the default for a missing key, a stored -1 looks the same as no value; use
        // contains when the difference matters.
        return getInt(key, -1);
    }

    public int getInt(String key, int defaultValue) {
        return sp.getInt(key, defaultValue);
    }

    public long getLong(String key) {
        return getLong(key, -1L);
    }

    public long getLong(String key, long defaultValue) {
        return sp.getLong(key, defaultValue);
    }

    public float getFloat(String key) {
        return getFloat(key, -1f);
    }

    public float getFloat(String key, float defaultValue) {
        return sp.getFloat(key, defaultValue);
    }

    public boolean getBoolean(String key) {
        return getBoolean(key, false);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return sp.getBoolean(key, defaultValue);
    }

    /**
     * The default is Collections.emptySet(), which throws if the caller tries to add to it.
     */
    public Set<String> getStringSet(String key) {
        return getStringSet(key, Collections.<String>emptySet());
    }

    public Set<String> getStringSet(String key, Set<String> defaultValue) {
        return sp.getStringSet(key, defaultValue);
    }

    public Map<String, ?> getAll() {
        return sp.getAll();
    }

    public boolean contains(String key) {
        return sp.contains(key);
    }

    public void remove(String key) {
        remove(key, false);
    }

    /**
     * Removing a key that is not there leaves the file unchanged.
     */
    public void remove(String key, boolean commit) {
        save(sp.edit().remove(key), commit);
    }

    public void clear() {
        clear(false);
    }

    /**
     * Clears every key in this file only; files opened under other names keep their keys.
     */
    public void clear(boolean commit) {
        save(sp.edit().clear(), commit);
    }
}
