package com.valtara.avee.engine.collections;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * A map whose keys are held weakly (an entry goes once its key is collected), safe to use from
 * several threads; keySet is a snapshot, so callers may iterate while others subscribe.
 */
public class ConcurrentWeakHashMap<K, V> {
    private final Map<K, V> map = new WeakHashMap<>();

    public synchronized V put(K key, V value) {
        return map.put(key, value);
    }

    public synchronized V remove(K key) {
        return map.remove(key);
    }

    public synchronized Set<K> keySet() {
        return new HashSet<>(map.keySet());
    }
}
