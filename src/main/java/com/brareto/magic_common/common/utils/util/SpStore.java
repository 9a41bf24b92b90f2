/*
 * Keeps one SpStore per preference name in a static map, made on the first request and handed back
 * afterwards. get, with and the no-argument getInstance all lead to getInstance(name).
 */
package com.brareto.magic_common.common.utils.util;

import java.util.HashMap;
import java.util.Map;

/** One SharedPreferences file per name ("spUtils" when none is given). */
public class SpStore extends com.syrira.common.utils.util.SpUtils {
    private static final Map<String, SpStore> INSTANCES = new HashMap<>();

    protected SpStore(String name) {
        super(name);
    }

    public static SpStore getInstance() {
        return getInstance("");
    }

    public static SpStore getInstance(String name) {
        // A null, empty or blank name falls back to the default, so getInstance(), getInstance("
        // ") and getInstance("spUtils") share one instance.
        if (name == null || name.trim().isEmpty()) name = "spUtils";
        // The lock keeps two threads from making two instances for the same name.
        synchronized (INSTANCES) {
            SpStore s = INSTANCES.get(name);
            if (s == null) {
                s = new SpStore(name);
                INSTANCES.put(name, s);
            }
            return s;
        }
    }

    public static SpStore get(String name) {
        return getInstance(name);
    }

    public static SpStore with(String name) {
        return getInstance(name);
    }
}
