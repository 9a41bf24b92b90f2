/*
 * Callback that receives the option, NEXT or LAST, chosen in AddTimelineDialog.
 */
package com.brareto.visualchart.dialog;

public interface AddTimelineListener {
    void onTimelineOptionSelected(@AddTimelineDialog.TimeOptions int option);
}
