/*
 * Single-method contract that accepts one String value through handle.
 */
package com.brareto.route.callback;

public interface StringHandler {
    void handle(String value);
}
