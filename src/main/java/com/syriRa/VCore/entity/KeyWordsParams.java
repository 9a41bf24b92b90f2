/*
 * Wraps one keyword string in a final text field with no accessor.
 */
package com.syriRa.VCore.entity;

public class KeyWordsParams {
    private final String text;

    public KeyWordsParams(String kerWords) {
        this.text = kerWords;
    }
}
