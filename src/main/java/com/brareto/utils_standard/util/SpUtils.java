/*
 * Keeps one SpUtils per preference name for the process, built on first request and reused
 * afterwards; all reads and writes come from the inherited base class.
 */
package com.brareto.utils_standard.util;

import java.util.HashMap;
import java.util.Map;

/** One SharedPreferences file per name ("spUtils" when none is given). */
public class SpUtils extends com.syrira.common.utils.util.SpUtils {
    /**
     * Entries are never removed, so each instance created stays reachable for the life of the
     * process.
     */
    private static final Map<String, SpUtils> INSTANCES = new HashMap<>();

    protected SpUtils(String name) {
        super(name);
    }

    public static SpUtils getInstance() {
        return getInstance("");
    }

    public static SpUtils getInstance(String name) {
        // Blank names map to the default key, so getInstance() and getInstance("  ") return the
        // same object.
        if (name == null || name.trim().isEmpty()) name = "spUtils";
        // Lookup and insert share one lock, so two threads asking for a new name cannot create two
        // instances.
        synchronized (INSTANCES) {
            SpUtils s = INSTANCES.get(name);
            if (s == null) {
                s = new SpUtils(name);
                INSTANCES.put(name, s);
            }
            return s;
        }
    }

    public static SpUtils prefs(String name) {
        return getInstance(name);
    }
}
