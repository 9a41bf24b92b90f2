/*
 * Dialog that pages border items in from the API into a horizontal list headed by a local "no
 * effect" entry, and rebroadcasts each selection over EventBus. onViewCreated registers for
 * events, reads the preselected id, builds the list with the placeholder, then loads page 1;
 * scrolling to the end requests the next page. The shared page counter is advanced before each
 * load and rolled back when a load fails, so a later scroll retries the same page. An incoming
 * event with code 307 closes the dialog, and destroying it cancels any pending material download.
 */
package com.syriRa.VCore.activity.edit.music_effect.colors_boder;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.syriRa.VCore.R;
import com.syriRa.VCore.activity.edit.fragment.BaseDialogFragment;
import com.syriRa.VCore.activity.edit.music_effect.LoadMoreListener;
import com.syriRa.VCore.entity.ColorsBorderItem;
import com.syriRa.VCore.entity.ListResult;
import com.syriRa.VCore.entity.eventbus.NotifyEvent;
import com.syriRa.VCore.net.ApiClient;
import com.syriRa.VCore.net.Result;
import com.syriRa.VCore.net.ResultObserver2;
import com.syrira.common.net.rx.RxSchedulers;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SelectColorsBorderDlg extends BaseDialogFragment {

    @BindView(R.id.rv_colors_border)
    RecyclerView rvColorsBorder;
    @BindView(R.id.iv_close)
    ImageView ivClose;

    /**
     * Last page requested; starts at 1 and is pre-incremented by onLoadMore.
     */
    private int page = 1;
    private String selectedId;

    private ColorsBorderAdapter colorsAdapter;
    /**
     * Accumulates the placeholder plus every page received, in order; the adapter is fed from this
     * list.
     */
    private final List<ColorsBorderItem> colorsList = new ArrayList<>();

    /**
     * The parameter shadows the field, so the rollbacks below set the field to one less than the
     * requested page: a failed page 3 leaves 2, and the next scroll asks for 3 again.
     */
    private void loadColors(int page) {
        RxSchedulers.applySchedulers(ApiClient.listXcBorders(page))
                .subscribe(new ResultObserver2<ListResult<ColorsBorderItem>>() {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        dismissProgressDialog();
                        SelectColorsBorderDlg.this.page = page - 1;
                    }

                    @Override
                    public void onFailed(Result result) {
                        super.onFailed(result);
                        dismissProgressDialog();
                        SelectColorsBorderDlg.this.page = page - 1;
                    }

                    @Override
                    public void onResult(ListResult<ColorsBorderItem> colorsBorderItemListResult) {
                        dismissProgressDialog();
                        colorsList.addAll(colorsBorderItemListResult.list);
                        // On page 1 the adapter is still empty, so the whole list, placeholder
                        // plus first page, is added. Later pages replace the adapter's data with
                        // the full accumulated list rather than appending only the new items.
                        if (page == 1) {
                            colorsAdapter.addData(colorsList);
                        } else {
                            colorsAdapter.replaceData(colorsList);
                        }
                        colorsAdapter.notifyDataSetChanged();
                    }
                });
    }

    private void initRecyclerView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false);
        rvColorsBorder.setLayoutManager(layoutManager);
        // The adapter starts with the id read from the arguments, so a previously chosen border
        // shows as selected.
        colorsAdapter = new ColorsBorderAdapter(selectedId);
        rvColorsBorder.setAdapter(colorsAdapter);
        colorsAdapter.setListener(new ColorsBorderAdapter.ColorsBorderListener() {
            @Override
            public void onSelected(String filePathColor, String filePathMask, String preImg, ColorsBorderItem item) {
                // A null item means the no-effect row was tapped, so the selection is cleared.
                selectedId = item == null ? null : item.id;
                // Posts code 518 carrying the item, the two video paths and the preview; receivers
                // read them by these keys.
                NotifyEvent notifyEvent = new NotifyEvent(518);
                EventBus.getDefault().post(notifyEvent.put("item", item).put("filePathColor", filePathColor).put("filePathMask", filePathMask).put("preImg", preImg));
            }
        });
    }

    private void initView() {
        ivClose.setOnClickListener(v -> dismissAllowingStateLoss());
        rvColorsBorder.setOnScrollListener(new LoadMoreListener() {
            @Override
            public void onLoadMore() {
                Log.e("SelectColorsBorderDlg", "onLoadMore");
                loadColors(++page);
            }
        });
        // The placeholder with id "-1" must be first in colorsList, because the adapter treats
        // position 0 as clearing the choice and hides the download badge by this id.
        ColorsBorderItem colorsBorderItem = new ColorsBorderItem();
        colorsBorderItem.id = "-1";
        colorsBorderItem.title = "无特效";
        colorsBorderItem.pre_img = "";
        colorsList.add(colorsBorderItem);

        // Built after the placeholder is added and before loadColors runs, since its result
        // callback dereferences colorsAdapter.
        initRecyclerView();
    }

    /**
     * Stores the preselected id as the "selectedId" argument; onViewCreated calls getArguments()
     * without a null check, so the dialog needs these arguments set.
     */
    public void showWithSelection(FragmentManager manager, String tag, String selectedId) {
        super.show(manager, tag);
        Bundle bundle = new Bundle();
        bundle.putString("selectedId", selectedId);
        setArguments(bundle);
    }

    @Override
    public void onDestroy() {
        // Pairs with the registration in onViewCreated.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
        if (colorsAdapter != null) {
            colorsAdapter.cancelDownload();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNotifyEvent(NotifyEvent notifyEvent) {
        if (notifyEvent.getCode() == 307) {
            dismissAllowingStateLoss();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_sel_colors_border;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        EventBus.getDefault().register(this);
        selectedId = getArguments().getString("selectedId");
        initView();
        loadColors(page);
    }
}
