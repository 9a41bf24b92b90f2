/*
 * Hosts three settings tabs in a ViewPager and acts as the settings view, the timeline source and
 * the duration store that those tabs are given. Each getter and setter reads or writes the chart
 * returned by host.getChart() on every call, so edits go straight to the host's chart. The host is
 * notified through onFinish when the dialog's view is destroyed.
 */
package com.brareto.visualchart.dialog;

import androidx.core.util.Pair;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.brareto.visualchart.R;
import com.brareto.visualchart.editor.TabPagerAdapter;
import com.brareto.visualchart.model.ChartBar;
import com.brareto.visualchart.model.ColorLabel;
import com.brareto.visualchart.model.TimelineItem;
import com.brareto.visualchart.model.VisualChart;
import com.brareto.visualchart.settings.AnimationSettingsFragment;
import com.brareto.visualchart.settings.ChartSettingsFragment;
import com.brareto.visualchart.settings.DataSettingsFragment;

import java.util.ArrayList;
import java.util.List;

public class ChartSettingsDialog extends BaseDialogFragment implements ChartSettingsView, TimelineSource, ChartDurationSettings {

    /**
     * Set only through create; every interface method dereferences it.
     */
    private ChartHost host;

    /**
     * Kept so that a change in the bar count can refresh the data tab.
     */
    private DataSettingsFragment dataSettingsFragment;

    public static ChartSettingsDialog create(ChartHost host) {
        ChartSettingsDialog dialog = new ChartSettingsDialog();
        dialog.host = host;
        return dialog;
    }


    @Override
    protected void bindView() {
        TabLayout tabLayout = findViewById(R.id.tabLayout);
        ViewPager viewPager = findViewById(R.id.viewPager);

        List<Pair<String, Fragment>> list = new ArrayList<>();

        list.add(Pair.create("图表设置", ChartSettingsFragment.newInstance(this)));
        list.add(Pair.create("数据设置", dataSettingsFragment = DataSettingsFragment.newInstance(this)));
        list.add(Pair.create("动画设置", AnimationSettingsFragment.newInstance(this)));

        tabLayout.setupWithViewPager(viewPager);
        // An offscreen limit equal to the tab count keeps all three tab fragments alive, so the
        // data tab can be refreshed while another tab is showing.
        viewPager.setOffscreenPageLimit(list.size());
        viewPager.setAdapter(new TabPagerAdapter.Builder(getChildFragmentManager()).setFragments(list));
    }

    @Override
    public void setTheme(int theme) {
        host.getChart().theme = theme;
    }

    @Override
    public boolean isShowAvatar() {
        return host.getChart().showAvatar;
    }

    @Override
    public void setChartBarCount(int chartBarCount) {
        VisualChart chart = host.getChart();
        // Returns early when the count is unchanged, so the bar list is changed and the data tab
        // refreshed only on a real change.
        if (chart.chartBarProfileList.size() == chartBarCount) {
            return;
        }
        chart.changeChartBarCount(chartBarCount);
        dataSettingsFragment.refresh();
    }

    @Override
    public void setTitlePosition(int position) {
        host.getChart().mainTitle.size = position;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.visual_chart_dialog_chart_data;
    }


    @Override
    public int getTheme() {
        return host.getChart().theme;
    }

    /**
     * Returns the chart's own list rather than a copy, so a caller's changes affect the chart.
     */
    @Override
    public List<TimelineItem> getTimeline() {
        return host.getChart().timelineList;
    }

    @Override
    public int getDurationCount() {
        return host.getChart().durationCount;
    }

    @Override
    public List<ColorLabel> getChartBarItems() {
        // Builds a new list of color and path pairs on each call; edits to that list reach the
        // chart only through updateChartBar.
        VisualChart chart = host.getChart();
        List<ColorLabel> labels = new ArrayList<>();
        for (ChartBar chartBar : chart.chartBarProfileList) {
            labels.add(new ColorLabel(chartBar.color, chartBar.getPath()));
        }
        return labels;
    }

    @Override
    public int getChartBarCount() {
        return host.getChart().chartBarProfileList.size();
    }

    @Override
    public void setTitleFontSize(int progress) {
        host.getChart().mainTitle.color = progress;
    }

    @Override
    public int getTitleFontSize() {
        return host.getChart().mainTitle.color;
    }

    @Override
    public void setTitleColor(int color) {
        host.getChart().mainTitle.strokeColor = color;
    }

    @Override
    public int getTitleColor() {
        return host.getChart().mainTitle.strokeColor;
    }

    @Override
    public List<ChartBar> getChartBarProfiles() {
        return host.getChart().chartBarProfileList;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Notifies the host once the dialog's view is torn down, which follows the removal done by
        // dismiss.
        host.onFinish();
    }

    @Override
    public void updateChartBar(int position, ColorLabel item) {
        // position must index an existing bar. The label is stored as the bar's path, matching how
        // getChartBarItems builds it.
        ChartBar bar = host.getChart().chartBarProfileList.get(position);
        bar.color = item.color;
        bar.setPath(item.label);
    }

    @Override
    public void setShowAvatar(boolean showAvatar) {
        host.getChart().showAvatar =  showAvatar;
    }

    @Override
    public int getTitlePosition() {
        return host.getChart().mainTitle.size;
    }

    @Override
    public void setDurationCount(int durationCount) {
        host.getChart().durationCount = durationCount;
    }
}
