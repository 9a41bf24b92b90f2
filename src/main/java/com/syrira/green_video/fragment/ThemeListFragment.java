/*
 * Shows the themes of one background tag in a horizontal list. The tag arrives through the
 * newInstance arguments, and LazyLoadFragment calls fetchData once the page is visible, which
 * fills BackgroundAdapter from the repository. An EventBus subscription, live from onCreate to
 * onDestroy, marks a theme as selected when an event with code 41000 carries it. scrollToTop
 * downloads the first theme, either at once or after the first load if the list is still empty.
 */
package com.syrira.green_video.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.syrira.common.event.MessageEvent;
import com.syrira.green_video.R;
import com.syrira.green_video.adapter.BackgroundAdapter;
import com.syrira.green_video.bean.GreenVideoBackgroundTag;
import com.syrira.green_video.bean.GreenVideoBackgroundTheme;
import com.syrira.green_video.bean.TimeListResult;
import com.syrira.green_video.net.LoginRepository;
import com.syriRa.VCore.net.ResultObserver;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ThemeListFragment extends LazyLoadFragment {

    RecyclerView recyclerView;


    BackgroundAdapter adapter;
    GreenVideoBackgroundTag tag;

    /**
     * 数据未加载时请求选中第一项，待数据加载完成后再执行
     */
    private boolean scrollPending = false;


    public static ThemeListFragment newInstance(GreenVideoBackgroundTag tag, String banners) {
        ThemeListFragment fragment = new ThemeListFragment();
        // Set on the instance and also in the arguments; onCreate reads it back from the
        // arguments, so it survives the fragment being recreated.
        fragment.tag = tag;
        Bundle args = new Bundle();
        args.putSerializable("tag", tag);
        args.putString("id", banners);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void fetchData() {
        // Without a tag nothing is requested; the adapter used in the result is created in
        // onViewCreated, which runs before onActivityCreated, the earliest point the lazy check
        // calls this.
        if (tag != null) {
            LoginRepository.getInstance().getThemeList(tag.getId()).subscribeWith(new ResultObserver<TimeListResult<GreenVideoBackgroundTheme>>() {
                @Override
                public void onResult(TimeListResult<GreenVideoBackgroundTheme> o) {
                    super.onResult(o);
                    // A null or empty result leaves the current list untouched; a non-empty one
                    // replaces it and completes a pending scrollToTop.
                    if (o != null && o.list.size() > 0) {
                        adapter.getData().clear();
                        adapter.addData(o.list);
                        if (scrollPending) {
                            scrollToTop();
                        }
                    }
                }

            });
        }
    }


    @Override
    public int getLayoutId() {
        return R.layout.green_video_layout_recycler_only;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            tag = (GreenVideoBackgroundTag) getArguments().getSerializable("tag");
            String id = getArguments().getString("id");

        }
        // Registered here and unregistered in onDestroy, so events reach the fragment for its
        // whole lifetime, even while its view is gone.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (adapter != null) {
            // Stops any theme downloads the adapter started, so none continue after the fragment
            // is destroyed.
            adapter.cancelDownloads();
        }
        EventBus.getDefault().unregister(this);

    }

    //普通消息
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNotifyEvent(MessageEvent event) {
        switch (event.getCode()) {
            case 41000:
                // A 41000 event must carry a bundle with a "theme" entry; without a bundle the
                // event is ignored.
                if (event.getData() == null) {
                    return;
                }
                GreenVideoBackgroundTheme theme = (GreenVideoBackgroundTheme) event.getData().getSerializable("theme");
                if (adapter != null) {
                    adapter.setSelectedId(theme.getId());
                }
                break;
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = view.findViewById(R.id.rv_content);
        // The adapter is kept when the view is recreated, so loaded data and the selection
        // survive.
        if (adapter == null) {
            adapter = new BackgroundAdapter(getContext(), "");
        }
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        recyclerView.setAdapter(adapter);
    }

    public void scrollToTop() {
        // With no items yet, the request is remembered and carried out by fetchData once the list
        // arrives; otherwise the first theme is downloaded at once.
        if (adapter == null || adapter.getItemCount() <= 0) {
            scrollPending = true;
        } else {
            scrollPending = false;
            adapter.downloadTheme(0);
        }
    }

}
