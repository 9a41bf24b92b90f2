/*
 * Callback contract with three String methods, for title, subtitle and content text respectively.
 */
package com.brareto.route.callback;

public interface StringTripleListener {
    void onTitle(String text);
    void onSubtitle(String text);
    void onContent(String text);
}
