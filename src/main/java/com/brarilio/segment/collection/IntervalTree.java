package com.brarilio.segment.collection;

import java.util.ArrayList;
import java.util.List;

/** Items by the time span [startUs, endUs) they cover; find gives the last added item covering a time. */
public class IntervalTree<T> {
    private final List<long[]> spans = new ArrayList<>();
    private final List<T> items = new ArrayList<>();

    public void add(long startUs, long endUs, T item) {
        spans.add(new long[]{startUs, endUs});
        items.add(item);
    }

    public T find(long timeUs) {
        for (int i = items.size() - 1; i >= 0; i--) {
            long[] span = spans.get(i);
            if (timeUs >= span[0] && timeUs < span[1]) {
                return items.get(i);
            }
        }
        return null;
    }

    public int size() {
        return items.size();
    }
}
