/*
 * Shows one tag's scribe hands in a horizontal list. It fetches pages from ApiClient by the tag id
 * and appends them to a hands list that is handed to ScribeHandAdapter. Arguments set by
 * newInstance supply the tag, the preselected hand id and whether to put the two built-in "-1" and
 * "-2" entries in front. Scrolling to the end requests the next page.
 */
package com.syriRa.VCore.activity.edit.video_scribe.ScribeHand;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.syriRa.VCore.R;
import com.syriRa.VCore.activity.edit.music_effect.LoadMoreListener;
import com.syriRa.VCore.base.BaseCompatFragment;
import com.syriRa.VCore.entity.HomeTag;
import com.syriRa.VCore.entity.ListResult;
import com.syriRa.VCore.entity.ScribeHand;
import com.syriRa.VCore.net.ApiClient;
import com.syriRa.VCore.net.ResultObserver2;

import java.util.ArrayList;
import java.util.List;

public class ScribeHandFragment extends BaseCompatFragment {

    @BindView(R.id.rvHand)
    RecyclerView rvHand;

    private ScribeHandAdapter adapter;

    /**
     * Next page to request; it starts at 1 and is raised by the scroll listener before each load.
     */
    private int page = 1;

    private boolean withNull = false;
    private HomeTag homeTag;

    List<ScribeHand> hands = new ArrayList<>();

    /**
     * The parameter shadows the field, so the check below uses the page this request was made for,
     * not the current field value.
     */
    private void loadHands(int page) {
        ApiClient.listScribeHands(homeTag.id, page).subscribe(new ResultObserver2<ListResult<ScribeHand>>() {
            @Override
            public void onResult(ListResult<ScribeHand> result) {
                // The built-in entries go in front only for the first page: a first page of 20
                // results with withNull set gives 22 items.
                if (page == 1 && withNull) {
                    ScribeHand scribeHand = new ScribeHand();
                    scribeHand.setId("-1");
                    hands.add(scribeHand);
                    ScribeHand scribeHand1 = new ScribeHand();
                    scribeHand1.setId("-2");
                    hands.add(scribeHand1);
                }
                // Results are appended rather than replaced, so pages build up in the order their
                // responses arrive.
                hands.addAll(result.list);
                adapter.setNewData(hands);
                adapter.notifyDataSetChanged();
            }
        });
    }

    public static Fragment newInstance(HomeTag homeTag, String handId, boolean withNull) {
        Fragment fragment = new ScribeHandFragment();
        Bundle arguments = new Bundle();
        arguments.putSerializable("homeTag", homeTag);
        arguments.putString("handId", handId);
        arguments.putBoolean("withNull", withNull);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        String handId = getArguments().getString("handId");
        withNull = getArguments().getBoolean("withNull");
        homeTag = (HomeTag) getArguments().getSerializable("homeTag");

        adapter = new ScribeHandAdapter(handId);
        rvHand.setAdapter(adapter);
        rvHand.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        rvHand.setOnScrollListener(new LoadMoreListener() {
            @Override
            public void onLoadMore() {
                page++;
                loadHands(page);
            }
        });
        // The fragment's fields can outlive its view, so the list and the page are reset here and
        // a recreated view starts again from page 1.
        hands.clear();
        page = 1;
        loadHands(page);


    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_scribe_hand;
    }
}
