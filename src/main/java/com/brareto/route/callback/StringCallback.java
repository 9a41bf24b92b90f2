/*
 * Single-method callback contract handing one String result to its implementer.
 */
package com.brareto.route.callback;

public interface StringCallback {
    void onResult(String content);
}
