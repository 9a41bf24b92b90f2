/*
 * Shows pages of online music in a pull-to-refresh list backed by WebMusicAdapter. Refresh and the
 * retry button load page 1, load-more asks for the next page, and each successful result is added
 * to musicList and pushed into the adapter. A track chosen with Use is posted on EventBus as a
 * NotifyEvent with code 519 that carries the track. Previews stop when the fragment pauses or is
 * hidden, and the adapter's player and downloads are released when the view is destroyed.
 */
package com.syriRa.VCore.activity.edit.select_music;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.syriRa.VCore.R;
import com.syriRa.VCore.base.BaseCompatFragment;
import com.syriRa.VCore.entity.SearchShortMusicResult;
import com.syriRa.VCore.entity.ShortMusic;
import com.syriRa.VCore.entity.eventbus.NotifyEvent;
import com.syriRa.VCore.net.ApiClient;
import com.syriRa.VCore.net.Result;
import com.syriRa.VCore.net.ResultObserver2;
import com.syrira.common.net.rx.RxSchedulers;
import com.syrira.common.utils.util.NetworkUtils;
import com.syrira.common.utils.util.ToastUtils2;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import io.reactivex.functions.Action;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class WebMusicFragment extends BaseCompatFragment {
    private Context context;

    private View rootView;
    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private WebMusicAdapter adapter;
    private LinearLayout noNetLayout;
    private TextView tryAgainView;

    private final ArrayList<ShortMusic> musicList = new ArrayList<>();

    /**
     * One-based page number. Load-more requests the page after it and a successful load sets it,
     * while refresh and retry reset it to 1.
     */
    private int pageIndex = 1;

    private void loadMusic(int page) {
        if (NetworkUtils.isConnected()) {
            // doAfterTerminate runs after both success and error, so the refresh and load-more
            // animations always finish.
            RxSchedulers.applySchedulers(ApiClient.listMaterials(page, getSubtitle()))
                    .doAfterTerminate(new Action() {
                        @Override
                        public void run() throws Exception {
                            if (refreshLayout != null) {
                                refreshLayout.finishRefresh();
                                refreshLayout.finishLoadMore();
                            }
                        }
                    }).subscribe(new ResultObserver2<SearchShortMusicResult>() {
                @Override
                public void onResult(SearchShortMusicResult shortMusicResult) {
                    dismissProgressDialog();
                    if (noNetLayout != null) {
                        noNetLayout.setVisibility(View.GONE);
                    }

                    List<ShortMusic> shortMusicList = shortMusicResult.list;
                    for (ShortMusic shortMusic : shortMusicList) {
                        //保存原始地址，播放时 url_music 会被替换为本地路径
                        String url = shortMusic.getUrl_music();
                        shortMusic.setOrigin_url_music(url);
                    }

                    // Page 1 starts the list over, and later pages are appended to what is already
                    // there.
                    if (page == 1) {//首页
                        musicList.clear();
                    }

                    musicList.addAll(shortMusicList);

                    // The adapter is given the whole accumulated list each time, so earlier pages
                    // stay visible after a load-more.
                    if (adapter.getData().size() == 0) {
                        adapter.addData(musicList);
                    } else {
                        adapter.replaceData(musicList);
                    }
                    // pageIndex moves only on success, so a failed load-more asks for the same
                    // page again next time.
                    pageIndex = page;

                    // Load-more stays on while pages remain: page 2 of 3 keeps it on, and page 3
                    // of 3 turns it off.
                    refreshLayout.setEnableLoadMore(page < shortMusicResult.total_page);
                }

                @Override
                public void onError(Throwable e) {
                    // Both failure paths show the no-network layout and leave musicList as it was.
                    super.onError(e);
                    dismissProgressDialog();
                    if (noNetLayout != null) {
                        noNetLayout.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onFailed(Result result) {
                    super.onFailed(result);
                    dismissProgressDialog();
                    if (noNetLayout != null) {
                        noNetLayout.setVisibility(View.VISIBLE);
                    }
                }
            });
        } else {
            // Offline, no request is sent; the animations are finished and the no-network layout shown.
            ToastUtils2.showShort("亲，请检查您的网络");
            if (refreshLayout != null) {
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
            }
            if (noNetLayout != null) {
                noNetLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    private void initViews(View view) {
        refreshLayout = view.findViewById(R.id.srl_web_music);
        recyclerView = view.findViewById(R.id.rv_web_music);
        noNetLayout = view.findViewById(R.id.ll_no_net);

        tryAgainView = view.findViewById(R.id.tv_try_again);
        tryAgainView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pageIndex = 1;
                loadMusic(pageIndex);
            }
        });
    }

    public static WebMusicFragment newInstance(Context context) {
        WebMusicFragment fragment = new WebMusicFragment();
        // Kept in a field until the view is created, which replaces it with the host context.
        fragment.context = context;
        return fragment;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_select_web_short_music, null);
        initViews(rootView);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the adapter's player and stops its download queue. The adapter is created in
        // onViewCreated, so it exists by now.
        adapter.release();
    }

    @Override
    public void onPause() {
        // Stops any preview when the fragment pauses.
        super.onPause();
        if (adapter != null) {
            if (adapter.getMediaPlayer() != null) {
                adapter.stopPlayback();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Load-more: request the page after the last one loaded.
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                loadMusic(pageIndex + 1);
            }
        });

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                pageIndex = 1;
                loadMusic(pageIndex);
            }
        });


        context = getContext();
        // The adapter must exist before autoRefresh, because the first load's result is pushed
        // into it.
        adapter = new WebMusicAdapter(context);
        adapter.setOnMusicUseListener(new WebMusicAdapter.OnMusicUseListener() {
            @Override
            public void onUse(ShortMusic shortMusic) {
                EventBus.getDefault().post(new NotifyEvent(519).put("shortMusic", shortMusic));
            }
        });
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));

        refreshLayout.autoRefresh();
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (adapter != null) {
            if (adapter.getMediaPlayer() != null) {
                if (!isVisibleToUser) {
                    adapter.stopPlayback();
                }
            }
        }
    }

}
