/*
 * Turns one timeline entry into chart points by pairing its i-th value with the i-th bar's colour
 * and name, so the bar list must be at least as long as the values list.
 */
package com.brareto.visualchart.model;

import java.util.ArrayList;
import java.util.List;

public class ChartDataPoint {
    public int color;
    public int value;
    public String label;

    public static List<ChartDataPoint> fromTimeline(TimelineItem timelineItem, List<ChartBar> chartBarList) {
        List<ChartDataPoint> list = new ArrayList<>();

        for (int i = 0; i < timelineItem.values.size(); i++) {
            ChartBar chartBar = chartBarList.get(i);
            int value = timelineItem.values.get(i);

            // Bars (red,"A") and (blue,"B") with values [10,20] yield (red,10,"A") then
            // (blue,20,"B").
            list.add(new ChartDataPoint(chartBar.color, value, chartBar.name));
        }
        return list;
    }

    public ChartDataPoint() {
    }

    public ChartDataPoint(int color, int value, String label) {
        this.color = color;
        this.value = value;
        this.label = label;
    }
}
