/*
 * Read and write operations for chart-wide settings: theme, avatar display, bar count, title
 * position, title size and title color, plus each bar's color and label. ChartSettingsDialog
 * implements them against the host's chart.
 */
package com.brareto.visualchart.dialog;

import com.brareto.visualchart.model.ColorLabel;

import java.util.List;

public interface ChartSettingsView {

    void setTheme(int theme);

    boolean isShowAvatar();

    void setChartBarCount(int chartBarCount);

    void setTitlePosition(int position);


    int getTheme();

    List<ColorLabel> getChartBarItems();

    int getChartBarCount();

    void setTitleFontSize(int progress);

    int getTitleFontSize();

    void setTitleColor(int color);

    int getTitleColor();

    void updateChartBar(int adapterPosition, ColorLabel item);

    void setShowAvatar(boolean showAvatar);

    int getTitlePosition();
}
