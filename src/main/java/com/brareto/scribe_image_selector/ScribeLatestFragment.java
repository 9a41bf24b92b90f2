/*
 * Shows the locally saved image paths from PicHistoryStore in a three-column vertical grid, with
 * the last stored entry first. Tapping an item returns it through ScribeLocalAdapter.
 */
package com.brareto.scribe_image_selector;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Collections;
import java.util.List;

public class ScribeLatestFragment extends Fragment {

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.scribe_image_frag_scribe_latest, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        RecyclerView recyclerView = view.findViewById(R.id.recyclerView);
        PicHistoryStore store = new PicHistoryStore();
        List<String> picList = store.getPicList();
        // Reverses the list in place so the last stored entry appears first; getPicList builds a
        // fresh list on each call, so the stored JSON is not changed.
        Collections.reverse(picList);
        ScribeLocalAdapter adapter = new ScribeLocalAdapter();
        adapter.addData(picList);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3, RecyclerView.VERTICAL, false));
    }
}
