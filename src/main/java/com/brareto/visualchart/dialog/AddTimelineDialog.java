/*
 * Shows a pick-one dialog in which two option buttons report NEXT or LAST to an
 * AddTimelineListener and a cancel button reports nothing. Each button then closes the dialog
 * through the base class's animated dismiss.
 */
package com.brareto.visualchart.dialog;

import android.view.View;

import androidx.annotation.IntDef;

import com.brareto.visualchart.R;

public class AddTimelineDialog extends BaseDialogFragment {

    private AddTimelineListener listener;


    /**
     * The listener is stored in a field rather than in the arguments bundle, so only instances
     * built by this factory have one.
     */
    public static AddTimelineDialog create(AddTimelineListener listener) {
        AddTimelineDialog dialog = new AddTimelineDialog();
        dialog.listener = listener;
        return dialog;
    }


    /**
     * Restricts option values to these two constants, so lint can flag any other int passed where
     * a TimeOptions value is expected.
     */
    @IntDef({TimeOptions.NEXT,TimeOptions.LAST})
    @interface TimeOptions {
        int NEXT = 1;
        int LAST = 2;
    }


    /**
     * The button with id after reports NEXT.
     */
    private void onAfterClick(View view) {
        if (listener != null) {
            listener.onTimelineOptionSelected(TimeOptions.NEXT);
        }
        dismiss();
    }

    private void onLastClick(View view) {
        if (listener != null) {
            listener.onTimelineOptionSelected(TimeOptions.LAST);
        }
        dismiss();
    }
    private void onCancelClick(View view) {
        dismiss();
    }

    @Override
    protected void bindView() {
        findViewById(R.id.after).setOnClickListener(this::onAfterClick);
        findViewById(R.id.last).setOnClickListener(this::onLastClick);
        findViewById(R.id.cancel).setOnClickListener(this::onCancelClick);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.visual_chart_dialog_add_timeline;
    }


}
