/*
 * Shows the scribe hands for one tag as a paged, four-column grid. Tag, current hand and withNull
 * come from the fragment arguments; the listener is set directly on the instance. Each page is
 * appended to the shared hands list and pushed to the adapter. Scrolling triggers the next page.
 * Tapping a real hand downloads its image to a local file, then marks it selected and reports it.
 * The "-1" and "-2" placeholder entries are selected and reported at once, without a download.
 */
package com.syriRa.VCore.activity.edit.video_scribe.Animation;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.syriRa.VCore.R;
import com.syriRa.VCore.activity.edit.music_effect.LoadMoreListener;
import com.syriRa.VCore.activity.edit.video_scribe.Animation.adapter.ScribeHandAdapter;
import com.syriRa.VCore.base.BaseCompatFragment;
import com.syriRa.VCore.core.DirectoryManager;
import com.syriRa.VCore.entity.HomeTag;
import com.syriRa.VCore.entity.ListResult;
import com.syriRa.VCore.entity.ScribeHand;
import com.syriRa.VCore.net.ApiClient;
import com.syriRa.VCore.net.ResultObserver2;
import com.syriRa.VCore.net.download.DownloadManager;

import java.util.ArrayList;
import java.util.List;

public class ScribeHandFragmentForItem extends BaseCompatFragment {
    @BindView(R.id.rvHand)
    RecyclerView rvHand;
    /**
     * Holds the items of all loaded pages, in load order; it is handed to the adapter as its data.
     */
    List<ScribeHand> hands = new ArrayList<>();
    private ScribeHandDlg.ScribeHandSelectListener callback;
    private ScribeHand selectedHand;
    /**
     * Id preselected when no hand is passed in; it matches the second placeholder entry.
     */
    private String selectedId = "-2";
    private HomeTag homeTag;
    /**
     * When true, page 1 is prefixed with the two placeholder entries.
     */
    private boolean withNull = false;
    private int page = 1;
    private ScribeHandAdapter adapter;

    /**
     * The listener lives only in this field, not in the arguments, so a new instance built without
     * newInstance has none; every use checks for null.
     */
    private void setCallback(ScribeHandDlg.ScribeHandSelectListener callback) {
        this.callback = callback;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_scribe_hand;
    }

    private void loadPage(int page) {
        ApiClient.listScribeHands(homeTag.id, page)
                .subscribe(new ResultObserver2<ListResult<ScribeHand>>() {
                    @Override
                    public void onResult(ListResult<ScribeHand> result) {
                        // Placeholders are added only with page 1, so later pages do not repeat
                        // them.
                        if (page == 1 && withNull) {
                            ScribeHand hand = new ScribeHand();
                            hand.setId("-1");
                            hands.add(hand);

                            hand = new ScribeHand();
                            hand.setId("-2");
                            hands.add(hand);
                        }

                        // Appends rather than replaces. setNewData then receives the same list
                        // object that now contains every loaded page.
                        hands.addAll(result.list);
                        adapter.setNewData(hands);
                        adapter.notifyDataSetChanged();
                    }
                });
    }

    /**
     * Serializable tag and hand, plus the withNull flag, go into the arguments, which
     * onViewCreated reads back.
     */
    public static Fragment newInstance(HomeTag tag, ScribeHand hand, boolean withNull, ScribeHandDlg.ScribeHandSelectListener callback) {
        ScribeHandFragmentForItem fragmentForItem = new ScribeHandFragmentForItem();
        Bundle bundle = new Bundle();
        bundle.putSerializable("homeTag", tag);
        bundle.putSerializable("scribeHand", hand);
        bundle.putBoolean("withNull", withNull);
        fragmentForItem.setArguments(bundle);
        fragmentForItem.setCallback(callback);
        return fragmentForItem;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // getArguments is expected to be non-null here, because newInstance always sets it.
        this.withNull = getArguments().getBoolean("withNull");
        this.homeTag = (HomeTag) getArguments().getSerializable("homeTag");
        this.selectedHand = (ScribeHand) getArguments().getSerializable("scribeHand");
        if (selectedHand != null) {
            selectedId = selectedHand.getId();
        }

        // The adapter starts with the incoming hand's id, or "-2" when no hand was passed in.
        adapter = new ScribeHandAdapter(selectedId);
        rvHand.setAdapter(adapter);
        rvHand.setLayoutManager(new GridLayoutManager(getContext(), 4, GridLayoutManager.VERTICAL, false));
        // Each load-more event moves to the next page number; page starts at 1, so the first
        // scroll requests page 2.
        rvHand.setOnScrollListener(new LoadMoreListener() {
            @Override
            public void onLoadMore() {
                page++;
                loadPage(page);
            }
        });
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                ScribeHand item = (ScribeHand) adapter.getItem(position);
                if (item != null) {
                    // Example: a hand with id "12" is saved as scribe_hand_12.png in the scribe
                    // video directory.
                    if (!"-1".equals(item.getId()) && !"-2".equals(item.getId())) {
                        // Download the hand image locally before selecting it
                        String dest = "scribe_hand_" + item.getId() + ".png";
                        String filePath = DirectoryManager.getInstance()
                                .getScribeVideoDir() + "/" + dest;
                        DownloadManager.DownloadItem downloadItem = new DownloadManager.DownloadItem();
                        downloadItem.setUrl(item.getContent_img());
                        downloadItem.setFilePath(filePath);
                        new DownloadManager(getContext())
                                .download(downloadItem, new DownloadManager.DownloadCallback() {
                                    @Override
                                    public void onSuccess() {
                                        // Replaces the remote image URL with the local file path,
                                        // so the listener receives a hand that points to the
                                        // downloaded file.
                                        item.setContent_img(filePath);
                                        selectedHand = item;
                                        ScribeHandFragmentForItem.this.adapter.setSelectedId(item.getId());
                                        if (callback != null) {
                                            callback.onHandSelected(selectedHand);
                                        }
                                    }
                                });
                    } else {
                        // Placeholder ids are highlighted at once. selectedHand is updated only
                        // when a listener is present.
                        ScribeHandFragmentForItem.this.adapter.setSelectedId(item.getId());
                        if (callback != null) {
                            selectedHand = item;
                            callback.onHandSelected(selectedHand);
                        }
                    }
                }
            }
        });

        // Loads page 1; later pages come from the scroll listener.
        loadPage(page);
    }
}
