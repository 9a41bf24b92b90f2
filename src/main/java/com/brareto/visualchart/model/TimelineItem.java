package com.brareto.visualchart.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * One point of the chart's timeline: its name and one value per bar, in the order of the chart's
 * bars. A new point starts each bar at a random value from 0 to 99, as added bars do.
 */
public class TimelineItem implements Serializable {
    public String name;
    public List<Integer> values = new ArrayList<>();

    public TimelineItem(String name, int barCount) {
        this.name = name;
        Random random = new Random();
        for (int i = 0; i < barCount; i++) {
            values.add(random.nextInt(100));
        }
    }
}
