/*
 * Single-method callback contract that hands one boolean result to its implementer.
 */
package com.brareto.route.callback;

public interface BooleanListener {
    void onResult(boolean next);
}
