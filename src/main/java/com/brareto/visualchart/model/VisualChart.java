/*
 * Holds a chart's settings (theme, background image and music paths, avatar flag, duration count,
 * title style) plus two parallel lists of bars and timeline entries. changeChartBarCount keeps
 * them aligned, so each timeline entry's values list has one value per bar.
 * ChartDataPoint.fromTimeline reads them in exactly that index-matched layout.
 */
package com.brareto.visualchart.model;

import android.graphics.Color;

import com.brareto.visualchart.utils.TextColorUtil2;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class VisualChart implements Serializable {

    public static final int MIN_MAIN_TITLE_SIZE = 32;
    public static final int MAX_BAR_COUNT = 13;
    public static final int THEME_LIGHT = 1;
    public static final int THEME_DARK = 2;
    //主题
    public int theme = THEME_LIGHT;
    //背景图片
    public String bgPath;
    //背景音乐
    public String bgMusic;
    //展示头像
    public boolean showAvatar = true;
    //持续时间
    public int durationCount = 10;
    //主标题
    public MainTitle mainTitle = new MainTitle();
    public List<TimelineItem> timelineList = new ArrayList<>();
    public List<ChartBar> chartBarProfileList = new ArrayList<>();

    public VisualChart() {
        timelineList.add(new TimelineItem("时间1", 1));
        chartBarProfileList.add(new ChartBar());
        chartBarProfileList.get(0).name = "柱状1";
    }

    /**
     * Resizes the bar list to count and trims or extends each timeline entry's values by the same
     * amount. Shrinking 5 bars to 3 drops the last 2 bars and the last 2 values per entry. Growing
     * 1 to 3 appends bars 柱状2 and 柱状3 with random grid colours, and 2 values in 0–99 per entry. An
     * equal count changes nothing.
     */
    public void changeChartBarCount(int count) {
        if (count < chartBarProfileList.size()) {
            int x = chartBarProfileList.size() - count;


            for (int i = 0; i < x; i++) {
                chartBarProfileList.remove(chartBarProfileList.size() - 1);
            }

            for (TimelineItem timelineItem : timelineList) {

                for (int i = 0; i < x; i++) {
                    timelineItem.values.remove(timelineItem.values.size() - 1);
                }
            }
        } else if (count > chartBarProfileList.size()) {

            Random random = new Random();
            List<String> colors = TextColorUtil2.getGridColorValues();

            int x = count - chartBarProfileList.size();
            for (int i = 0; i < x; i++) {
                ChartBar chartBar = new ChartBar();
                // Size is read before add, so each new bar is numbered one past the current count.
                chartBar.name = "柱状" + (chartBarProfileList.size() + 1);
                chartBar.color = Color.parseColor(colors.get(random.nextInt(colors.size())));



                chartBarProfileList.add(chartBar);
            }

            for (int i = 0; i < x; i++) {
                for (TimelineItem timelineItem : timelineList) {
                    timelineItem.values.add(random.nextInt(100));
                }
            }
        }
    }
}
