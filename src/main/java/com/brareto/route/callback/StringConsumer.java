/*
 * Single-method contract that accepts one String value through consume.
 */
package com.brareto.route.callback;

public interface StringConsumer {
    void consume(String value);
}
