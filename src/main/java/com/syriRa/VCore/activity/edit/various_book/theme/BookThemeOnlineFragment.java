/*
 * One page of online themes for a category tag, shown in a two-column grid with pull-to-refresh
 * and load-more. The type argument picks the source: types 1 and 2 fetch text-scene videos, either
 * the favorites list or a tag search, into TransVideoThemeAdapter, while other types fetch book
 * themes into BookThemeAdapter2. getData reads the shared page counter: page 1 replaces the
 * adapter and later pages append to it. A NotifyEvent with code 585 flips the favorite flag of a
 * matching video in place.
 */
package com.syriRa.VCore.activity.edit.various_book.theme;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.android.anima.api.SceneManager;
import com.syriRa.VCore.R;
import com.syriRa.VCore.base.BaseCompatFragment;
import com.syriRa.VCore.entity.BookTheme;
import com.syriRa.VCore.entity.ListResult;
import com.syriRa.VCore.entity.SearchTransVideoResult;
import com.syriRa.VCore.entity.TransVideo;
import com.syriRa.VCore.entity.eventbus.NotifyEvent;
import com.syriRa.VCore.net.ApiClient;
import com.syriRa.VCore.net.ResultObserver2;
import com.syriRa.VCore.session.UserSession;
import com.syrira.common.utils.util.LogUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class BookThemeOnlineFragment extends BaseCompatFragment {
    private String tagName;

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.smartRefreshLayout)
    SmartRefreshLayout smartRefreshLayout;

    BookThemeAdapter2 themeAdapter;
    TransVideoThemeAdapter videoAdapter;
    private int type;

    public static BookThemeOnlineFragment newInstance(String tag, int type, boolean isCollect) {
        BookThemeOnlineFragment fragment = new BookThemeOnlineFragment();
        Bundle args = new Bundle();
        args.putInt("type", type);
        args.putString("tag", tag);

        args.putBoolean("collection", isCollect);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * A 1-based page counter shared by both data sources. Refresh resets it and load-more
     * increments it before each request.
     */
    private int page = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            tagName = getArguments().getString("tag");
            this.type = getArguments().getInt("type");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_book_decorate_online, container, false);
        // The unbinder is released in onDestroyView, so a recreated view binds again.
        unbinder = ButterKnife.bind(this, view);
        return view;

    }


    private void getData() {
        // Read for each request rather than cached, and false when there are no arguments.
        boolean isCollect = getArguments() != null && getArguments().getBoolean("collection", false);
        if (type == 1 || type == 2) {
            // The collection page lists favorites by page with no tag, while other pages search by
            // tagName and a value derived from the account id.
            ApiClient.ApiService apiService = ApiClient.getInstance().getApiServiceInstance();
            (isCollect
                    ? apiService.listTransVideosByApi("textscene", "cmlist", page, true)
                    : apiService.searchTransVideosByApi("textscene", "cmlist", page, tagName, SceneManager.getString(UserSession.getAccountId())))
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ResultObserver2<SearchTransVideoResult>() {
                        @Override
                        public void onResult(SearchTransVideoResult result) {

                            Log.e(tag, "onNext: " + "\n" + result.size + "\n" + result.list);
                            LogUtils.d(result.list);
                            // An empty or null page returns early. After a refresh, the old items
                            // stay on screen, and after load-more past the end the counter stays
                            // advanced.
                            if (result.list == null || result.list.size() == 0) {
                                return;
                            }
                            // Page 1, or the first page that returns data, builds a new adapter
                            // and layout manager. Later pages append to the existing adapter.
                            if (videoAdapter == null || page == 1) {
                                videoAdapter = new TransVideoThemeAdapter(getContext());
                                videoAdapter.setThemeType(type);
                                videoAdapter.addData(result.list);
                                recyclerView.setAdapter(videoAdapter);
                                recyclerView.setLayoutManager(new GridLayoutManager(activity, 2, RecyclerView.VERTICAL, false));
                            } else {
                                videoAdapter.addData(result.list);
                                videoAdapter.notifyDataSetChanged();
                            }
                        }
                    });

        } else {
            // Same paging rules as the video branch, applied to the book theme adapter.
            ApiClient.listBookThemes(tagName, page).subscribe(new ResultObserver2<ListResult<BookTheme>>() {
                @Override
                public void onResult(ListResult<BookTheme> result) {
                    LogUtils.d(result.list);
                    if (result.list == null || result.list.size() == 0) {
                        return;
                    }
                    if (themeAdapter == null || page == 1) {
                        themeAdapter = new BookThemeAdapter2();
                        themeAdapter.addData(result.list);
                        recyclerView.setAdapter(themeAdapter);
                        recyclerView.setLayoutManager(new GridLayoutManager(activity, 2, RecyclerView.VERTICAL, false));
                    } else {
                        themeAdapter.addData(result.list);
                        themeAdapter.notifyDataSetChanged();
                    }

                }
            });
        }

    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        EventBus.getDefault().register(this);
        // Starts from the first page each time the view is created, since the fragment object can
        // outlive its view inside the pager.
        page = 1;
        getData();
        smartRefreshLayout.setOnLoadMoreListener(new com.scwang.smartrefresh.layout.listener.OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                page++;
                getData();
                // The footer closes after a fixed 500ms, not when the request finishes.
                refreshLayout.finishLoadMore(500);
            }
        });

        smartRefreshLayout.setOnRefreshListener(new com.scwang.smartrefresh.layout.listener.OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // A refresh reloads page 1. Its response replaces the adapter only if that page is
                // non-empty.
                page = 1;
                getData();
                refreshLayout.finishRefresh(500);
            }
        });
    }

    /**
     * There is no thread mode, so EventBus's default delivers on the thread that posted the event.
     */
    @Subscribe
    public void handleEvent(NotifyEvent notifyEvent) {
        switch (notifyEvent.getCode()) {
            case 585:
                Bundle bundle = notifyEvent.getData();
                String id = bundle.getString("itemId");
                // Only the video adapter is searched, so book theme pages ignore this event.
                if (videoAdapter == null) {
                    return;
                }
                List<TransVideo> list = videoAdapter.getData();
                // Only the first item whose id matches is toggled, and the loop stops there.
                for (TransVideo t : list) {
                    if (TextUtils.equals(t.getId(), id)) {
                        t.setFavorite(!t.isFavorite());
                        videoAdapter.notifyDataSetChanged();
                        break;
                    }
                }
                break;

        }

    }

    Unbinder unbinder;

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the view bindings and then the event subscription made in onViewCreated,
        // keeping both tied to the view's lifetime.
        unbinder.unbind();
        EventBus.getDefault().unregister(this);
    }

}
