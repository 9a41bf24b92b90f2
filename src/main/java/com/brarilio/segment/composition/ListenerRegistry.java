/*
 * Process-wide list of FilterItem2 entries reached through one lazily created shared instance.
 */
package com.brarilio.segment.composition;

import java.util.ArrayList;

public final class ListenerRegistry {
    private static ListenerRegistry instance;
    private ArrayList<FilterItem2> listeners = new ArrayList<FilterItem2>();

    /**
     * Synchronized on the class, so concurrent first calls still share one instance.
     */
    protected static synchronized ListenerRegistry getInstance() {
        if (instance == null) {
            instance = new ListenerRegistry();
        }

        return instance;
    }

    /**
     * Removes the oldest entry, and does nothing when the list is empty.
     */
    protected final synchronized void removeFirstListener() {
        if (!this.listeners.isEmpty()) {
            this.listeners.remove(0);
        }
    }
}
