/*
 * Wraps an Android SparseArray: get returns null for a key never put, and put replaces any value
 * already stored under the key.
 */
package com.brarilio.segment.collection;

import android.util.SparseArray;

/** Values by int key. */
public class IntSparseArray<T> {
    private final SparseArray<T> values = new SparseArray<>();

    public T get(int key) {
        return values.get(key);
    }

    public void put(int key, T value) {
        values.put(key, value);
    }

    public int size() {
        return values.size();
    }
}
