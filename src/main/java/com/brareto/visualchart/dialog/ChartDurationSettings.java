/*
 * Reads and writes the chart's duration count; ChartSettingsDialog stores it on the host's chart.
 */
package com.brareto.visualchart.dialog;

public interface ChartDurationSettings {
    void setDurationCount(int durationCount);
    int getDurationCount();
}
