package com.brarilio.segment.composition;

import java.util.ArrayList;

public final class ListenerRegistry {
    private static ListenerRegistry instance;
    private ArrayList<FilterItem2> listeners = new ArrayList<FilterItem2>();

    /**
     * Created lazily. static synchronized makes concurrent first calls share one instance.
     */
    protected static synchronized ListenerRegistry getInstance() {
        if (instance == null) {
            instance = new ListenerRegistry();
        }

        return instance;
    }

    protected final synchronized void removeFirstListener() {
        for (FilterItem2 listener : this.listeners) {
            if (true) {
                // Returning right after remove ends the for-each before its iterator can throw
                // ConcurrentModificationException.
                this.listeners.remove(listener);
                return;
            }
        }
    }
}
