/*
 * Renders one frame of an animated bar race from the chart model. timeUs is mapped to a fractional
 * position along timelineList. Each bar's value and the axis maximum are interpolated between the
 * entry at that position and the next one. Bars are then ranked by interpolated value and passed
 * value, maximum and rank before drawing, followed by the axis and the current entry's title. The
 * view bars are built from chartBarProfileList in list order, and bar n reads index n of every
 * timeline entry's values, so buildBars must run again if the profile list changes.
 */
package com.brareto.visualchart.view;

import android.graphics.Canvas;

import com.lansosdk.box.CanvasLayer;
import com.lansosdk.box.CanvasRunnable;
import com.brareto.visualchart.model.VisualChart;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ChartRenderer implements CanvasRunnable {
    private int width;
    private int height;
    private VisualChart chart;

    private List<ChartBar> bars;
    private ChartTitle title;
    private ChartAxis axis;

    public ChartRenderer(VisualChart chart, int width, int height) {
        this.chart = chart;
        this.width = width;
        this.height = height;
        this.axis = new ChartAxis(width);
        this.title = new ChartTitle();

        this.bars = new ArrayList<>();
        buildBars();
    }

    public void buildBars() {
        this.bars.clear();
        for (com.brareto.visualchart.model.ChartBar chartBar : chart.chartBarProfileList) {
            // The width less 320 matches the axis's 160-pixel margins on both sides, and the full
            // height sets each bar's row height.
            ChartBar bar = new ChartBar(width - 320, height, chartBar.color);
            this.bars.add(bar);
        }
    }

    @Override
    public void onDrawCanvas(CanvasLayer layer, Canvas canvas, long timeUs) {
        // getTime by pts
        double progress = 1.0 * timeUs / (chart.durationCount * 1000L * 1000L);

        // get index
        int index = (int) ((chart.timelineList.size() - 1) * progress);

        // calculate progress weight
        double bucketCount = chart.timelineList.size() == 1 ? 1 : (1.0 / (chart.timelineList.size() - 1));
        // With 5 entries and progress 0.6, index is (int) 2.4 = 2, bucketCount 0.25 and
        // progressWeight (2.4 - 2) * 0.25 = 0.1. With a single entry it is progress % 1.
        double progressWeight = chart.timelineList.size() == 1 ? progress % bucketCount
                : ((chart.timelineList.size() - 1) * progress - index) * bucketCount;
        // Multiplying progressWeight by this turns it into a 0 to 1 blend factor, 0.1 * 4 = 0.4 in
        // the example.
        double weightScale = 1 / bucketCount;

        // get value max
        double valueMax;
        if (chart.timelineList.size() > 1) {
            // Scaled by 100 so the int maximum keeps hundredths after blending.
            int valueMax1 = Collections.max(chart.timelineList.get(index).values) * 100;
            // At progress 1 the index is the last entry and there is no next one, so the current
            // maximum is reused.
            int valueMax2 = chart.timelineList.size() <= index + 1 ? valueMax1 : Collections.max(chart.timelineList.get(index + 1).values) * 100;
            // Linear blend: at factor 0.4, maxima 1000 and 2000 give 1400.
            valueMax = valueMax1 * (1 - progressWeight * weightScale) + valueMax2 * progressWeight * weightScale;
        } else {
            valueMax = Collections.max(chart.timelineList.get(0).values) * 100;
            index = 0;
        }

        // draw axis
        axis.setTheme(chart.theme);
        axis.setValue((int) valueMax);
        axis.draw(canvas);

        canvas.save();
        // Bars are drawn relative to the left margin and 80 pixels down, below the axis labels.
        canvas.translate(160, 80);

        // calculate bar
        List<Integer> values = new ArrayList<>();
        List<Integer> ranks = new ArrayList<>();

        for (int n = 0; n < chart.chartBarProfileList.size(); n++) {
            List<Integer> rawValue1 = chart.timelineList.get(index).values;
            // Past the last entry the current values are used as the target.
            List<Integer> rawValue2 = chart.timelineList.size() > index + 1 ? chart.timelineList.get(index + 1).values : rawValue1;

            // During the first segment bars start at 0 instead of the first entry's value, so they
            // grow in from empty.
            double value1 = index == 0 ? 0 : rawValue1.get(n);
            double value2 = rawValue2.get(n);
            double value = value1 * (1 - progressWeight * weightScale) + value2 * progressWeight * weightScale;

            // Stored in hundredths, like valueMax.
            values.add((int) (value * 100));
        }

        // calculate rank
        List<Integer> sortTemplate = new ArrayList<>(values);
        Collections.sort(sortTemplate);
        for (int value : values) {
            // The largest value gets rank 0. indexOf finds the first equal entry, so tied values
            // start from the same rank and the loop hands each later tie the next smaller free
            // rank: [5, 5, 3] gives ranks 1, 0, 2.
            int rank = sortTemplate.size() - sortTemplate.indexOf(value) - 1;
            // fix rank
            while (ranks.contains(rank)) {
                rank--;
            }
            ranks.add(rank);
        }

        // draw bars
        for (int n = 0; n < chart.chartBarProfileList.size(); n++) {
            com.brareto.visualchart.model.ChartBar chartBar = chart.chartBarProfileList.get(n);
            ChartBar bar = bars.get(n);
            bar.setMaxValue((int) valueMax);
            if (chart.showAvatar) {
                // Set only when avatars are shown; once set, a bar keeps its avatar.
                bar.setAvatar(chartBar.getBitmap());
            }
            bar.setValue(values.get(n));
            bar.setLabel(chartBar.name);
            bar.setRank(ranks.get(n));
            bar.draw(canvas);
        }

        canvas.restore();

        // draw title
        title.setText(chart.timelineList.get(index).name);
        title.setTextSize(chart.mainTitle.size);
        title.setColor(chart.mainTitle.color);
        title.setStrokeColor(chart.mainTitle.strokeColor);
        // The anchor sits at 80% of the width and height, and ChartTitle right-aligns the text to
        // it.
        title.setX((int) (width - width * 0.2f));
        title.setY((int) (height - height * 0.2f));
        title.draw(canvas);
    }
}
