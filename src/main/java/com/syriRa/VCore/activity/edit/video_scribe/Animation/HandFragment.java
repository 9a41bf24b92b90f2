/*
 * Shows a paged three-column grid of drawing hands loaded from the server and remembers which one
 * the user picked. onViewCreated creates the adapter with the remembered hand's id highlighted,
 * then loads page 1; scrolling to the end loads the next page and appends it. Picking a hand first
 * downloads its image into the scribe video directory and marks it selected only once the download
 * succeeds.
 */
package com.syriRa.VCore.activity.edit.video_scribe.Animation;

import android.os.Bundle;
import android.util.Log;
import android.view.View;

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
import com.syriRa.VCore.entity.ListResult;
import com.syriRa.VCore.entity.ScribeHand;
import com.syriRa.VCore.net.ApiClient;
import com.syriRa.VCore.net.ResultObserver2;
import com.syriRa.VCore.net.download.DownloadManager;

import java.util.List;

public class HandFragment extends BaseCompatFragment {
    private ScribeHandAdapter handAdapter;
    @BindView(R.id.rvHand)
    RecyclerView rvHand;

    /**
     * Last page requested; onViewCreated resets it to 1 and each load-more adds one.
     */
    private int page = 1;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_hand;
    }

    private void loadHands(int page) {
        // Each page's list is appended, so page 1 followed by page 2 shows both in order.
        ApiClient.listScribeHands("", page).subscribe(new ResultObserver2<ListResult<ScribeHand>>() {
            @Override
            public void onResult(ListResult<ScribeHand> data) {
                List<ScribeHand> handList = data.list;
                handAdapter.addData(handList);
                handAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Outlives the adapter, so a rebuilt grid can highlight the same hand.
     */
    private ScribeHand selectedHand;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        String selectedId = "";
        if (selectedHand != null) {
            selectedId = selectedHand.getId();
        }
        handAdapter = new ScribeHandAdapter(selectedId);
        rvHand.setAdapter(handAdapter);
        rvHand.setLayoutManager(new GridLayoutManager(getContext(), 3, GridLayoutManager.VERTICAL, false));

        rvHand.setOnScrollListener(new LoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Advances the page and requests it; results arrive asynchronously in loadHands.
                page++;
                Log.e(tag, "onLoadMore" + page);
                loadHands(page);
            }
        });

        handAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                ScribeHand hand = handAdapter.getItem(position);
                // Example: a hand with id 7 is saved as scribe_hand_7.png in the scribe video
                // directory.
                String fileName = "scribe_hand_" + hand.getId() + ".png";
                String filePath = DirectoryManager.getInstance().getScribeVideoDir() + "/" + fileName;


                DownloadManager.DownloadItem item = new DownloadManager.DownloadItem();
                item.setUrl(hand.getContent_img());
                item.setFilePath(filePath);
                // Only the onSuccess callback here changes the selection, so an unfinished
                // download leaves the previous one in place.
                DownloadManager downloadManager = new DownloadManager(getContext());
                downloadManager.download(item, new DownloadManager.DownloadCallback() {
                    @Override
                    public void onSuccess() {
                        // The hand keeps its own id, and that is the id the adapter highlights.
                        selectedHand = hand;
                        handAdapter.setSelectedId(hand.getId());
                    }
                });
            }
        });

        // Reset so a recreated view starts paging from the first page again.
        page = 1;
        loadHands(page);
    }
}
