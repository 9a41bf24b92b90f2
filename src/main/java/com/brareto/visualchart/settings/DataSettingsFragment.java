/*
 * Edits the timeline data of a TimelineSource, which holds a list of named timeline items with
 * values plus a shared list of chart bar profiles. The item selected in TimelineAdapter decides
 * which values ValueBarAdapter shows and edits. After each change, bindTimeline redraws the title,
 * the value list and the timeline names from the source. Items can be added after the selection or
 * at the end, renamed through an input dialog, and removed through the timeline adapter.
 */
package com.brareto.visualchart.settings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.brareto.visualchart.R;
import com.brareto.visualchart.dialog.AddTimelineDialog;
import com.brareto.visualchart.dialog.AddTimelineListener;
import com.brareto.visualchart.dialog.InputDialog;
import com.brareto.visualchart.dialog.InputListener;
import com.brareto.visualchart.dialog.ItemChangeListener;
import com.brareto.visualchart.dialog.TimelineSource;
import com.brareto.visualchart.editor.TimelineAdapter;
import com.brareto.visualchart.editor.TimelineListener;
import com.brareto.visualchart.editor.ValueBarAdapter;
import com.brareto.visualchart.model.ChartBar;
import com.brareto.visualchart.model.ChartDataPoint;
import com.brareto.visualchart.model.TimelineItem;

import java.util.ArrayList;
import java.util.List;

public class DataSettingsFragment extends Fragment {

    private TimelineSource dataSource;

    private TextView titleText;
    private ValueBarAdapter valueAdapter;
    private TimelineAdapter timelineAdapter;

    /**
     * Passes the current number of bar profiles to the new item. The index may equal the list
     * size, which appends.
     */
    private void addTimelineItem(int index) {
        TimelineItem item = new TimelineItem("新时间线", dataSource.getChartBarProfiles().size());
        dataSource.getTimeline().add(index, item);
    }

    /**
     * position must be a valid index into the timeline. The value list is rebuilt from that item
     * and the shared profiles, and the timeline strip gets every item's name in list order.
     */
    private void bindTimeline(TextView titleText, ValueBarAdapter valueAdapter, TimelineAdapter timelineAdapter, int position) {
        List<TimelineItem> timeline = dataSource.getTimeline();
        List<ChartBar> profiles = dataSource.getChartBarProfiles();

        titleText.setText(timeline.get(position).name);
        valueAdapter.setNewData(ChartDataPoint.fromTimeline(timeline.get(position), profiles));

        List<String> titles = new ArrayList<>();
        for (TimelineItem o : timeline) {
            titles.add(o.name);
        }
        timelineAdapter.setNewData(titles);
    }

    private void removeTimelineItem(int index) {
        dataSource.getTimeline().remove(index);
    }

    public static DataSettingsFragment newInstance(TimelineSource dataSource) {
        DataSettingsFragment dataFragment = new DataSettingsFragment();
        dataFragment.dataSource = dataSource;
        return dataFragment;
    }

    private void onTitleClick(View v) {
        InputDialog.create(1, new InputListener() {
            @Override
            public void onInput(String content) {
                // Renames the item at the adapter's current selection and updates only the title
                // text directly.
                TimelineItem item = dataSource.getTimeline().get(timelineAdapter.getSelectedIndex());
                item.name = content;
                titleText.setText(content);
            }

            @Override
            public void onCancel() {

            }
        }).show(getFragmentManager(), "input");
    }

    private void onAddTimeClick(View v) {
        AddTimelineDialog.create(new AddTimelineListener() {
            @Override
            public void onTimelineOptionSelected(int type) {
                // Type 1 inserts just after the selection, so selection 2 inserts at index 3. Any
                // other type appends, at index 5 for five items. refresh then rebinds using the
                // selected index as it stands.
                if (type == 1) {
                    addTimelineItem(timelineAdapter.getSelectedIndex() + 1);
                } else {
                    addTimelineItem(dataSource.getTimeline().size());
                }
                refresh();
            }
        }).attachTo(getChildFragmentManager(), R.id.root);
    }

    private void onDataRefClick(View v) {
        openDataReference();
    }

    private void openDataReference() {
        // 百度指数
        ARouter.getInstance().build("/app/shareWebView").withString("webUrl", "http://index.baidu.com/v2/index.html#/?login=1&fromu=http%3A%2F%2Findex.baidu.com%2Fv2%2Fmain%2Findex.html%23%2Ftrend%2F%25E7%258E%258B%25E6%25BA%2590%3Fwords%3D%25E7%258E%258B%25E6%25BA%2590").navigation();
    }

    private <T extends View> T findViewById(int id) {
        return getView().findViewById(id);
    }

    /**
     * Redraws using whatever index the timeline adapter currently reports as selected.
     */
    public void refresh() {
        bindTimeline(titleText, valueAdapter, timelineAdapter, timelineAdapter.getSelectedIndex());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.visual_chart_frag_data_settings, null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        titleText = findViewById(R.id.title);

        RecyclerView chartDataList = findViewById(R.id.chartData);
        RecyclerView timelineList = findViewById(R.id.timeline);

        timelineList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));

        valueAdapter = new ValueBarAdapter(new ItemChangeListener() {
            @Override
            public void onItemChanged(int position, String name, int value) {
                // A name edit changes the bar profile shared by every timeline item. The value is
                // stored only in the selected timeline item, at the same position.
                ChartBar bar = dataSource.getChartBarProfiles().get(position);
                bar.name = name;

                int selected = timelineAdapter.getSelectedIndex();
                TimelineItem item = dataSource.getTimeline().get(selected);
                item.values.set(position, value);
            }
        });

        timelineAdapter = new TimelineAdapter(new TimelineListener() {
            @Override
            public void onItemRemoved(int index, int selectedIndex) {
                removeTimelineItem(index);
                bindTimeline(titleText, valueAdapter, timelineAdapter, selectedIndex);
            }

            @Override
            public void onItemSelected(int index, TimelineAdapter adapter) {
                bindTimeline(titleText, valueAdapter, adapter, index);
            }
        });

        chartDataList.setAdapter(valueAdapter);
        timelineList.setAdapter(timelineAdapter);

        titleText.setOnClickListener(this::onTitleClick);

        findViewById(R.id.addTime).setOnClickListener(this::onAddTimeClick);
        findViewById(R.id.dataRef).setOnClickListener(this::onDataRefClick);

        // Starts on the first timeline item, so the source must hold at least one item when the
        // view is created.
        bindTimeline(titleText, valueAdapter, timelineAdapter, 0);
    }
}
