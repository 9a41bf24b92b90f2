/*
 * Supplies the chart being edited and is notified when the settings dialog finishes.
 */
package com.brareto.visualchart.dialog;

import com.brareto.visualchart.model.VisualChart;

public interface ChartHost {
    VisualChart getChart();
    void onFinish();
}
