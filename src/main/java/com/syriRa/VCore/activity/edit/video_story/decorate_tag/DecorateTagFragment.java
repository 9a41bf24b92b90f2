/*
 * Shows a grid of decorate stickers for one tab, in one of two modes chosen by the type argument.
 * Type 1 shows recently used stickers read from shared preferences, last saved first. It reloads
 * them when a NotifyEvent with code 359 arrives over EventBus, registering when the view is
 * created and unregistering when it is destroyed. Any other type pages through the server list for
 * tag8 with load-more; pageIndex advances after each non-empty page, and the first page rebuilds
 * the adapter.
 */
package com.syriRa.VCore.activity.edit.video_story.decorate_tag;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.google.gson.reflect.TypeToken;
import com.syriRa.VCore.R;
import com.syriRa.VCore.base.BaseCompatFragment;
import com.syriRa.VCore.entity.BookDecorate;
import com.syriRa.VCore.entity.BookDecorateTag;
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

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DecorateTagFragment extends BaseCompatFragment {

    /**
     * 1 selects the local recent mode; any other value selects the online paged mode.
     */
    private int type;

    @BindView(R.id.refresh_book_decorate)
    SmartRefreshLayout refreshLayout;

    @BindView(R.id.rv_book_decorate)
    RecyclerView rvBookDecorate;

    private DecorateStickerAdapter adapter;

    /**
     * Category whose id drives the server query and whose name picks the column count; only the
     * online mode uses it.
     */
    private BookDecorateTag tag8;
    /**
     * Next page to request, starting at 1; it increases only when a page returns items.
     */
    private int pageIndex = 1;

    /**
     * Empty-state view built once and reused until onDestroyView drops it.
     */
    private View emptyView;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_book_decorate;
    }


    /**
     * The arguments survive fragment re-creation. The tag is stored as Serializable, so
     * BookDecorateTag must implement Serializable.
     */
    public static DecorateTagFragment newInstance(int type, BookDecorateTag tag8) {
        DecorateTagFragment instance = new DecorateTagFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        bundle.putSerializable("tag", tag8);
        instance.setArguments(bundle);
        return instance;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            type = getArguments().getInt("type");
            tag8 = (BookDecorateTag) getArguments().getSerializable("tag");
        }
    }

    /**
     * The stored order is reversed for display, so the entry saved last shows first. A missing or
     * empty value gives an empty list.
     */
    private List<BookDecorate> loadLatelyTags(){
        String json = SpUtils.getInstance().getString("LatelyDecorateTag", "");
        List<BookDecorate> decorates;
        if (TextUtils.isEmpty(json)){
            decorates = new ArrayList<>();
        }else{
            decorates = JsonUtils.fromJson(json, new  TypeToken<List<BookDecorate>>(){}.getType());
        }
        Collections.reverse(decorates);
        return decorates;
    }


    private void getData() {
        if (1 == type) {
            // Local mode builds a fresh four-column adapter on every call and returns without any
            // network request.
            adapter = new DecorateStickerAdapter();
            rvBookDecorate.setLayoutManager(new GridLayoutManager(activity, 4, GridLayoutManager.VERTICAL, false));
            rvBookDecorate.setAdapter(adapter);
            List<BookDecorate> decorates = loadLatelyTags();
            if (decorates.size()==0){
                if (emptyView==null) {
                     emptyView = LayoutInflater.from(getContext()).inflate(R.layout.item_book_decorate_empty, null);
                    TextView viewById = (TextView) emptyView.findViewById(R.id.iv_item_book_decorate_empty_promt);
                    ViewGroup.LayoutParams layoutParams = viewById.getLayoutParams();
                    // The prompt height is half the screen width plus 20dp. For a 1080px-wide
                    // screen at density 3, that is 1080/4*2 + 60 = 600px.
                    layoutParams.height = DisplayUtils.getScreenWidth(getContext())/4*2 + DensityUtils.dp2px(20f);
                    viewById.setLayoutParams(layoutParams);
                }
                adapter.setEmptyView(emptyView);

            }else{
                adapter.setNewData(decorates);
            }
            return;
        }
        // Online mode requests one page of this category's decorates. pageIndex is read now and
        // incremented only in the callback.
        ApiClient.listTzBookDecorates(tag8.getId(), pageIndex)
                .subscribe(new ResultObserver2<ListResult<BookDecorate>>() {
                    @Override
                    public void onResult(ListResult<BookDecorate> listResult) {
                        LogUtils.d(listResult.list);
                        List<BookDecorate> list = listResult.list;
                        // On an empty page nothing changes and pageIndex stays the same, so the
                        // next load-more requests that page again.
                        if (list == null || list.size() == 0) {
                            return;
                        }
                        // Captured before the increment, because the choice below depends on
                        // whether this response was page 1.
                        boolean firstPage = pageIndex == 1;
                        pageIndex++;
                        if (adapter == null || firstPage) {
                            adapter = new DecorateStickerAdapter();
                            adapter.addData(listResult.list);
                            int col = 4;
                            // The category named emoji uses six columns; every other category uses
                            // four.
                            if(!TextUtils.isEmpty(tag8.getName()) && "emoji".equals(tag8.getName())){
                                col = 6;
                            }
                            rvBookDecorate.setLayoutManager(new GridLayoutManager(activity,
                                    col, GridLayoutManager.VERTICAL, false));
                            rvBookDecorate.setAdapter(adapter);
                        } else {
                            // Later pages are appended to the existing adapter.
                            adapter.addData(listResult.list);
                            adapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onComplete() {
                        // refreshLayout is null once the view bindings have been cleared.
                        if (refreshLayout != null)
                            refreshLayout.finishLoadMore();
                    }
                });
    }


    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Pull-to-refresh is off in both modes. Only the online mode gets load-more, which calls
        // getData again for the next page.
        refreshLayout.setEnableRefresh(false);
        if (1 == type) {
            EventBus.getDefault().register(this);
        } else {
            // Reset so a re-created view starts again from the first page.
            pageIndex = 1;
            refreshLayout.setEnableLoadMore(true);
            refreshLayout.setEnableAutoLoadMore(true);
            refreshLayout.setOnLoadMoreListener(new com.scwang.smartrefresh.layout.listener.OnLoadMoreListener() {
                @Override
                public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                    getData();
                }
            });
        }

        getData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNotifyEvent(NotifyEvent notifyEvent) {
        // Only the local mode reacts, and only after its adapter exists.
        if (notifyEvent.getCode() == 359 && 1 == type) {
            if (adapter!=null)
            adapter.setNewData(loadLatelyTags());
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregisters only in the mode that registered, which keeps the calls paired.
        if (1 == type)
            EventBus.getDefault().unregister(this);
        // Dropped so the next view inflates a fresh empty view instead of reusing the one attached
        // to the old list.
        emptyView = null;
    }
}
