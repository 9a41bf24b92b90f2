/*
 * Shows a list of story themes fetched page by page from ApiClient. On the first page the list
 * starts with an entry for the original video, whose cover comes from the bitmap given to
 * showWithBitmap. StoryThemeAdapter renders the items and handles taps; once a choice is made it
 * posts a NotifyEvent with code 358 on EventBus, and this dialog answers that event by dismissing
 * itself. ButterKnife binds the views in onCreateView and releases them in onDestroyView, while
 * the EventBus subscription runs from onViewCreated to onDestroy.
 */
package com.syriRa.VCore.activity.edit.video_story.theme;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.bun.miitmdid.content.ContextKeeper;
import com.syriRa.VCore.R;
import com.syriRa.VCore.activity.edit.fragment.BaseDialogFragment;
import com.syriRa.VCore.activity.edit.music_effect.LoadMoreListener;
import com.syriRa.VCore.activity.edit.video_story.StoryThemeMoreActivity;
import com.syriRa.VCore.entity.ListResult;
import com.syriRa.VCore.entity.StoryTheme;
import com.syriRa.VCore.entity.eventbus.NotifyEvent;
import com.syriRa.VCore.net.ApiClient;
import com.syriRa.VCore.net.ResultObserver2;
import com.syriRa.VCore.tools.BitmapUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SelectStoryThemeDlg extends BaseDialogFragment {
    /**
     * Set in onCreateView and released in onDestroyView; after that, progress_bar and
     * themeRecyclerView are null.
     */
    Unbinder unbinder;
    List<StoryTheme> themes = new ArrayList<>();
    @BindView(R.id.progress_bar)
    ProgressBar progress_bar;
    @BindView(R.id.themeRecyclerView)
    RecyclerView themeRecyclerView;
    /**
     * 1-based number of the page to request next; each load-more call increments it and nothing
     * resets it.
     */
    private int page = 1;
    private StoryThemeAdapter adapter;
    /**
     * Passed to the adapter as pendingInitialConvert; while it is false, the adapter does not
     * select a theme on its first bind.
     */
    private boolean firstLoad = false;
    /**
     * Cache path of the cover saved by showWithBitmap; it is read only when the first-page result
     * arrives.
     */
    private String bitmapPath;


    /**
     * Fetches the page given by the current value of page and appends it to the adapter. The
     * first page gets an extra first entry titled "原视频", whose preview is the cached cover at
     * bitmapPath. The adapter checks for that exact title to load it as a local file.
     */
    private void loadThemes(String categoryId) {
        // Captured now because onLoadMore may increment page before this response arrives; reading
        // the field at that point could put the original-video entry on a later page or leave it
        // off page 1.
        final int requestPage = page;
        ApiClient.listSpztThemes(categoryId, page)
                .subscribe(new ResultObserver2<ListResult<StoryTheme>>() {
                    @Override
                    public void onResult(ListResult<StoryTheme> listResult) {
                        //添加原视频的封面
                        if (requestPage == 1) {
                            StoryTheme storyTheme = new StoryTheme();
                            storyTheme.setPre_img(bitmapPath);
                            storyTheme.setTitle("原视频");
                            listResult.list.add(0, storyTheme);
                        }

                        // Appends, so page 2 follows the items of page 1 rather than replacing
                        // them.
                        adapter.addData(listResult.list);
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onComplete() {
                        // The response can arrive after onDestroyView has unbound the views, which
                        // leaves this field null.
                        if (progress_bar != null) {
                            progress_bar.setVisibility(View.GONE);
                        }
                    }
                });
    }

    private void initData() {
        loadThemes("");
        adapter = new StoryThemeAdapter(getContext(), 0, firstLoad);
        themeRecyclerView.setAdapter(adapter);
        themeRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        // Each onLoadMore call advances page and requests that page with the same empty category
        // as the first load.
        themeRecyclerView.addOnScrollListener(new LoadMoreListener() {
            @Override
            public void onLoadMore() {
                page++;
                loadThemes("");
            }
        });
    }


    public void showWithBitmap(FragmentManager manager, String tag, Bitmap bitmap) {
        super.show(manager, tag);

        // The cover is saved after show() returns; only the first-page result uses bitmapPath, to
        // build the original-video entry.
        bitmapPath = BitmapUtils.saveBitmapToCache(bitmap);
    }

    @OnClick(R.id.close)
    public void close() {
        // Allowing state loss lets the dialog close even after the host has saved its instance
        // state.
        dismissAllowingStateLoss();
    }


    @Override
    public int getLayoutId() {
        return R.layout.dlg_sel_story_video_theme;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroy() {
        // Pairs with the register call in onViewCreated.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNotifyEvent(NotifyEvent event) {
        // 358 is the code StoryThemeAdapter posts after the original video or a downloaded theme
        // is chosen, so making a choice closes the dialog.
        if (event.getCode() == 358) {
            dismissAllowingStateLoss();
        }
    }

    @OnClick(R.id.iv_story_theme_more)
    public void onViewClicked(View view) {
        // Only iv_story_theme_more is bound to this handler, so this check passes for every call
        // made through the binding.
        if (view.getId() == R.id.iv_story_theme_more) {
            MobclickAgent.onEvent(ContextKeeper.getApplicationContext(), "Click_Story_Theme_More");
            StoryThemeMoreActivity.start(getActivity(), 0);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Registers before initData starts loading, so the event posted when a theme is picked
        // reaches onNotifyEvent.
        EventBus.getDefault().register(this);
        initData();
    }
}
