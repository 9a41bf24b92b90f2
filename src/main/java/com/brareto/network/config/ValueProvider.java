package com.brareto.network.config;

/** Gives a value each time it is asked, so that a header can follow later changes (a new login). */
public interface ValueProvider<T> {
    T getValue();
}
