/*
 * Callback saying, after each checkbox change, whether every draft is selected.
 */
package com.syriRa.VCore.fragment.draft;

public interface DraftSelectionListener {
    void onSelectionChanged(boolean isAllSelect);
}
