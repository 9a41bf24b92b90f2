/*
 * A dialog fragment that fetches the countdown video theme list, shows it in a horizontal
 * RecyclerView through CountDownThemeAdapter, and dismisses itself when the adapter posts event
 * 307 after a theme finishes downloading. It registers on EventBus once its view exists. It
 * unregisters in onDestroy, where it also cancels any downloads still queued.
 */
package com.syriRa.VCore.activity.edit.count_down;

import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.syriRa.VCore.R;
import com.syriRa.VCore.activity.edit.fragment.BaseDialogFragment;
import com.syriRa.VCore.entity.CountDownVideo;
import com.syriRa.VCore.entity.SearchCountDownVideoResult;
import com.syriRa.VCore.entity.eventbus.NotifyEvent;
import com.syriRa.VCore.net.ApiClient;
import com.syriRa.VCore.net.ResultObserver;
import com.syriRa.VCore.net.RxSchedulers;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SelectCountDownThemeDlg extends BaseDialogFragment {

    @BindView(R.id.progress_bar)
    ProgressBar progress_bar;

    @BindView(R.id.themeRecyclerView)
    RecyclerView themeRecyclerView;

    @Override
    public void onDestroy() {
        // Unregisters first so event 307 no longer reaches a fragment that is being destroyed. The
        // adapter is null if the list never arrived.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
        if (adapter != null) {
            adapter.cancelDownload();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNotifyEvent(NotifyEvent event) {
        switch (event.getCode()) {
            case 307:
                // dismissAllowingStateLoss lets the dismiss run even after the host has saved its
                // state, where a plain dismiss would throw.
                dismissAllowingStateLoss();
                break;
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        EventBus.getDefault().register(this);
        // Runs the request through the shared scheduler transformer. The list appears only in
        // onResult, and the progress bar stays visible until onComplete.
        ApiClient.getInstance().getApiServiceInstance().listSearchTagStickers("textscene", "cdlist")
                .compose(RxSchedulers.getSchedulerTransformer())
                .subscribe(new ResultObserver<SearchCountDownVideoResult>() {
                    @Override
                    public void onResult(SearchCountDownVideoResult result) {
                        super.onResult(result);
                        List<CountDownVideo> list = result.list;
                        // A null list leaves the RecyclerView empty and creates no adapter, so
                        // onDestroy has nothing to cancel.
                        if (list == null) {
                            return;
                        }

                        // Builds a new adapter for each result, holding the list taken from the
                        // response.
                        adapter = new CountDownThemeAdapter(getContext(), list);
                        themeRecyclerView.setAdapter(adapter);
                        themeRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Shows the connection error and runs onComplete, which hides the progress bar.
                        super.onError(e);
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                        // The null check covers a response that arrives after the bindings have
                        // been cleared by unbind.
                        if (progress_bar != null) {
                            progress_bar.setVisibility(View.GONE);
                        }
                    }
                });
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_vertical_txt_theme;
    }

    /**
     * Stays null until the theme list arrives.
     */
    CountDownThemeAdapter adapter;
}
