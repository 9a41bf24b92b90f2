/*
 * Exposes the chart's timeline entries and its bar profiles; ChartSettingsDialog returns the
 * chart's own lists for both.
 */
package com.brareto.visualchart.dialog;

import com.brareto.visualchart.model.ChartBar;
import com.brareto.visualchart.model.TimelineItem;

import java.util.List;

public interface TimelineSource {

    List<TimelineItem> getTimeline();
    List<ChartBar> getChartBarProfiles();



}
