/*
 * Shows one tab of book decorations in a four-column grid, chosen by the type and tag arguments.
 * Type 1 shows the recently used decorations read from SpUtils, newest first, with a placeholder
 * view when there are none. That tab registers on EventBus and reloads the list when it receives
 * code 359. Any other type pages through ApiClient results for its tag, fetching the next page on
 * each load-more. onDestroyView resets the adapter, the empty view and page, so a recreated view
 * starts again from page 1.
 */
package com.syriRa.VCore.activity.edit.various_book;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.google.gson.reflect.TypeToken;
import com.syriRa.VCore.R;
import com.syriRa.VCore.base.BaseCompatFragment;
import com.syriRa.VCore.entity.BookDecorate;
import com.syriRa.VCore.entity.ListResult;
import com.syriRa.VCore.entity.eventbus.NotifyEvent;
import com.syriRa.VCore.net.ApiClient;
import com.syriRa.VCore.net.ResultObserver2;
import com.syriRa.VCore.tools.DisplayUtils;
import com.syrira.common.utils.util.DensityUtils;
import com.syrira.common.utils.util.JsonUtils;
import com.syrira.common.utils.util.LogUtils;
import com.syrira.common.utils.util.SpUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BookDecorateFrgment extends BaseCompatFragment {


    @BindView(R.id.refresh_book_decorate)
    SmartRefreshLayout refreshLayout;
    @BindView(R.id.rv_book_decorate)
    RecyclerView rvBookDecorate;

    private int type;
    private String tag;
    private int page = 1;
    private BookDecorateAdapter adapter;
    private View emptyView;

    /**
     * The type and tag arguments are read back in onCreate.
     */
    public static BookDecorateFrgment newInstance(int type, String tag) {
        BookDecorateFrgment bookDecorateFrgment = new BookDecorateFrgment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        bundle.putString("tag", tag);
        bookDecorateFrgment.setArguments(bundle);
        return bookDecorateFrgment;
    }

    /**
     * A missing or empty stored string gives an empty list; otherwise the stored list is reversed,
     * so the last stored entry is shown first.
     */
    private List<BookDecorate> loadLatelyDecorates() {
        String json = SpUtils.getInstance().getString("LatelyBookDecorate", "");
        List<BookDecorate> list;
        if (TextUtils.isEmpty(json)) list = new ArrayList<>();
        else
            list = JsonUtils.fromJson(json, new TypeToken<List<BookDecorate>>() {
            }.getType());
        Collections.reverse(list);
        return list;
    }


    private void getData() {
        if (1 == type) {
            // The recent tab builds a new adapter and layout manager on every call.
            adapter = new BookDecorateAdapter();
            rvBookDecorate.setLayoutManager(new GridLayoutManager(activity, 4, GridLayoutManager.VERTICAL, false));
            rvBookDecorate.setAdapter(adapter);
            List<BookDecorate> list = loadLatelyDecorates();
            if (list.size() == 0) {
                if (emptyView == null) {
                    // The placeholder is inflated only once and reused until onDestroyView clears
                    // it.
                    emptyView = LayoutInflater.from(getContext()).inflate(R.layout.item_book_decorate_empty, null);
                    TextView textView = emptyView.findViewById(R.id.iv_item_book_decorate_empty_promt);
                    int width = DisplayUtils.getScreenWidth(getContext());
                    ViewGroup.LayoutParams layoutParams = textView.getLayoutParams();
                    // The height is two quarter-screen widths plus 20dp: on a 1080 px wide screen
                    // that is 270 * 2 = 540 px plus 20dp converted to pixels.
                    layoutParams.height = DensityUtils.dp2px(20.0F) + (width / 4) * 2;
                    textView.setLayoutParams(layoutParams);
                }
                adapter.setEmptyView(emptyView);
            } else {
                adapter.setNewData(list);
            }
        } else {
            // Requests the current page; page advances only after a non-empty result, so an empty
            // or failed response leaves it unchanged for the next load-more.
            ApiClient.getBookDecorates(tag, page).subscribe(new ResultObserver2<ListResult<BookDecorate>>() {
                @Override
                public void onResult(ListResult<BookDecorate> result) {
                    LogUtils.d(result.list);
                    if (result.list == null || result.list.size() == 0)
                        return;
                    // Because page is incremented first, it is at least 2 on the next line, so the
                    // adapter is rebuilt only when it is null (first load, or after
                    // onDestroyView). Example: first response, page goes 1 to 2 and a new adapter
                    // is created.
                    page++;
                    if (adapter != null && page != 1) {
                        adapter.addData(result.list);
                        adapter.notifyDataSetChanged();
                        return;
                    }
                    adapter = new BookDecorateAdapter();
                    adapter.addData(result.list);
                    rvBookDecorate.setLayoutManager(new GridLayoutManager(activity, 4, GridLayoutManager.VERTICAL, false));
                    rvBookDecorate.setAdapter(adapter);
                }

                @Override
                public void onComplete() {
                    // The null check covers a response that arrives after the view, and with it
                    // the bound refresh layout, has gone.
                    if (refreshLayout != null) refreshLayout.finishLoadMore();
                }
            });
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, type stays 0 and tag stays null, so the fragment takes the online
        // branch.
        if (getArguments() != null) {
            type = getArguments().getInt("type");
            tag = getArguments().getString("tag");
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_book_decorate;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregisters only for type 1, matching the registration in onViewCreated.
        if (1 == type) {
            EventBus.getDefault().unregister(this);
        }
        adapter = null;
        emptyView = null;
        page = 1;
    }

    /**
     * Runs on the main thread because it replaces the adapter's data.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNotifyEvent(NotifyEvent notifyEvent) {
        switch (notifyEvent.getCode()) {
            case 359:
                // Only the recent tab reacts; adapter is null once the view has been destroyed, so
                // the event is then ignored.
                if (1 == type) {
                    if (adapter != null) {
                        adapter.setNewData(loadLatelyDecorates());
                    }
                }
                break;
            default:
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Pull-to-refresh is off for both tab kinds; only the online tabs get load-more.
        refreshLayout.setEnableRefresh(false);
        if (1 == type) {   //如果是最近使用的页
            EventBus.getDefault().register(this);    //EventBus订阅
        } else {
            refreshLayout.setEnableLoadMore(true);
            refreshLayout.setEnableAutoLoadMore(true);
            refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
                @Override
                public void onLoadMore(RefreshLayout refreshLayout) {
                    getData();
                }
            });
        }
        // The initial load runs for both kinds of tab after the listeners are in place.
        getData();
    }
}
