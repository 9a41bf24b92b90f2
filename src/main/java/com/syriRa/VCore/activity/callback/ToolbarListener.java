/*
 * Callbacks for a toolbar's undo, redo and confirm actions.
 */
package com.syriRa.VCore.activity.callback;

public interface ToolbarListener {
    void onUndo();
    void onRedo();
    void onConfirm();
}
