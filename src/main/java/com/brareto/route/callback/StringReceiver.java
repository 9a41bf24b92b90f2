/*
 * Single-method contract that accepts one String content value through receive.
 */
package com.brareto.route.callback;

public interface StringReceiver {
    void receive(String content);
}
