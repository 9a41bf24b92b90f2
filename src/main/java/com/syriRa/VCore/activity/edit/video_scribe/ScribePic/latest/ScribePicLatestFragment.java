/*
 * Shows the recent scribe pictures from ScribePicCache in a vertical grid, newest first, through
 * ScribePicAdapter, whose tap posts the picked path and closes the host activity.
 */
package com.syriRa.VCore.activity.edit.video_scribe.ScribePic.latest;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.syriRa.VCore.R;
import com.syriRa.VCore.base.BaseCompatFragment;

import java.util.Collections;
import java.util.List;

public class ScribePicLatestFragment extends BaseCompatFragment {


    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    private ScribePicAdapter adapter;

    public static ScribePicLatestFragment newInstance() {
        return new ScribePicLatestFragment();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_scribe_latest;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ScribePicCache cache = new ScribePicCache();
        List<String  > list = cache.loadRecent();
        // The cache stores oldest first, so reversing puts the latest addition in the top-left
        // cell.
        Collections.reverse(list);

        adapter = new ScribePicAdapter();

        adapter.addData(list);

        recyclerView.setAdapter(adapter);
        // Three columns per row; with reverse layout off, items fill left to right from the top.
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(),3, RecyclerView.VERTICAL, false));
    }
}
