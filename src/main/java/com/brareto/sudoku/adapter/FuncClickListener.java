/*
 * Callback for a tapped function entry, given its adapter position and its data.
 */
package com.brareto.sudoku.adapter;

import com.brareto.sudoku.model.FuncItemData;

public interface FuncClickListener {
    void onItemClick(int position, FuncItemData item);
}
