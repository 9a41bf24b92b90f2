package com.brareto.visualchart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import com.brareto.visualchart.model.ChartDataPoint;
import com.brareto.visualchart.model.TimelineItem;
import com.brareto.visualchart.model.VisualChart;
import com.brareto.visualchart.view.ChartRenderer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.Arrays;
import java.util.List;

/**
 * Visual chart: a table of three bars over two points in time, in the dark style, drawn as the
 * export draws its frames; removing a bar keeps every row of the table aligned.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VisualChartTest {

    @Test
    public void drawsATableOfValuesAndKeepsItAligned() {
        VisualChart chart = new VisualChart();
        chart.changeChartBarCount(3);
        chart.timelineList.add(new TimelineItem("2023", 3));
        for (int i = 0; i < 3; i++) {
            chart.timelineList.get(0).values.set(i, 10 * (i + 1));
            chart.timelineList.get(1).values.set(i, 10 * (i + 4));
        }
        chart.chartBarProfileList.get(2).name = "丙";
        chart.theme = VisualChart.THEME_DARK;

        List<ChartDataPoint> row = ChartDataPoint.fromTimeline(chart.timelineList.get(1), chart.chartBarProfileList);
        assertEquals(60, row.get(2).value);
        assertEquals("丙", row.get(2).label);

        Bitmap frame = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        ChartRenderer renderer = new ChartRenderer(chart, 720, 1280);
        renderer.onDrawCanvas(null, new Canvas(frame), chart.durationCount * 1000L * 1000L / 2);
        int[] pixels = new int[720 * 1280];
        frame.getPixels(pixels, 0, 720, 0, 0, 720, 1280);
        assertNotEquals(0, Arrays.stream(pixels).filter(p -> Color.alpha(p) != 0).count());

        chart.changeChartBarCount(2);
        assertEquals(Arrays.asList(10, 20), chart.timelineList.get(0).values);
        assertEquals(Arrays.asList(40, 50), chart.timelineList.get(1).values);
    }
}
