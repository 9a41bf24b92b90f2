/*
 * Shows the items of one tag group in a single horizontal row and posts the tapped item on
 * EventBus. The tag id goes from newInstance through the arguments to onCreate. onViewCreated
 * creates the list and adapter, then requests the items. The response refills that same list in
 * place.
 */
package com.brareto.changeface.tag;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brareto.changeface.R;
import com.brareto.changeface.adapter.TagAdapter;
import com.brareto.changeface.bean.FaceTagItemBean;
import com.brareto.changeface.event.TagEvent;
import com.brareto.changeface.net.FaceInterface;
import com.brareto.network.Http;
import com.brareto.network.template.result.MainListSubscriber;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class TagFragment extends Fragment {

    private RecyclerView recyclerView;
    private TagAdapter adapter;

    /**
     * Read from the arguments in onCreate, so the fragment must be built through newInstance or
     * getArguments is null.
     */
    private String tagId;
    /**
     * Shared with the adapter, so responses clear and refill it instead of replacing it.
     */
    private List<FaceTagItemBean> tags;

    private void onTagSelected(int index) {
        adapter.setSelectedPosition(index);
        // Subscribers receive a TagEvent of type 8 whose params extra holds the chosen bean.
        EventBus.getDefault().post(new TagEvent(8).putExtra("params", tags.get(index)));
    }

    public static TagFragment newInstance(String tagId) {
        TagFragment fragment = new TagFragment();
        Bundle bundle = new Bundle();
        bundle.putString("tagId", tagId);
        fragment.setArguments(bundle);
        return fragment;
    }

    public void initData() {
        // Each response replaces the whole list, so items never pile up across calls. onResult
        // relies on the tags list and adapter created in onViewCreated.
        Http.create(FaceInterface.class).getBwList(tagId).subscribe(new MainListSubscriber<FaceTagItemBean>() {
            @Override
            protected void onResult(List<FaceTagItemBean> list) {
                tags.clear();
                tags.addAll(list);
                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tagId = getArguments().getString("tagId");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.face_fragment_tag_recycler, null);
        recyclerView = view.findViewById(R.id.face_tag_recycler);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        tags = new ArrayList<>();
        adapter = new TagAdapter(getContext(), tags);
        recyclerView.setAdapter(adapter);
        // A horizontal grid with one span lays the items out as a single scrolling row.
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 1, RecyclerView.HORIZONTAL, false));
        initData();
        adapter.setOnTagClickListener(index -> {
            onTagSelected(index);
        });

    }

}
