/*
 * Receives the text confirmed in InputDialog, or notice that input was cancelled.
 */
package com.brareto.visualchart.dialog;

public interface InputListener {
    void onInput(String content);

    void onCancel();
}
