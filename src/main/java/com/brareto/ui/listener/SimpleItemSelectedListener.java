package com.brareto.ui.listener;

import android.view.View;
import android.widget.AdapterView;

/** An item-selected listener that does nothing; override the callbacks that matter. */
public abstract class SimpleItemSelectedListener implements AdapterView.OnItemSelectedListener {
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
