/*
 * Dialog that fetches text themes over the network and lists them in a horizontal RecyclerView.
 * onViewCreated requests the tag list, then requests themes for the first tag's id and builds a
 * VerticalThemeAdapter from the result. The progress bar is hidden when the inner request
 * completes or when the outer one errs or fails. The dialog registers on EventBus in
 * onViewCreated, unregisters in onDestroy, and closes when a NotifyEvent with code 296 arrives.
 */
package com.syriRa.VCore.activity.edit.text_video;

import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.syriRa.VCore.R;
import com.syriRa.VCore.activity.edit.fragment.BaseDialogFragment;
import com.syriRa.VCore.entity.TextSceneTag;
import com.syriRa.VCore.entity.VerticalTextTheme;
import com.syriRa.VCore.entity.eventbus.NotifyEvent;
import com.syriRa.VCore.entity.rsp.ResultList;
import com.syriRa.VCore.net.ApiClient;
import com.syriRa.VCore.net.Result;
import com.syriRa.VCore.net.ResultObserver2;
import com.syrira.common.net.rx.RxSchedulers;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class VerticalTxtVideoThemeDlg extends BaseDialogFragment {
    @BindView(R.id.themeRecyclerView)
    RecyclerView themeRecyclerView;
    @BindView(R.id.progress_bar)
    ProgressBar progress_bar;

    VerticalThemeAdapter themeAdapter;

    @Override
    public void onDestroy() {
        // Matches the register in onViewCreated; downloads in the adapter are cancelled only if
        // the theme list was ever built.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
        if (themeAdapter != null) {
            themeAdapter.cancelDownload();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNotifyEvent(NotifyEvent event) {
        // Code 296 closes the dialog; every other code is ignored.
        if (event.getCode() == 296) {
            dismissAllowingStateLoss();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        EventBus.getDefault().register(this);
        RxSchedulers.applySchedulers(ApiClient.listSptags()).subscribe(new ResultObserver2<ResultList<TextSceneTag>>() {
            @Override
            public void onResult(final ResultList<TextSceneTag> sptagList) {
                // Only the first tag's id is used for the theme request.
                RxSchedulers.applySchedulers(ApiClient.listVerticalTextThemes(sptagList.getList().get(0).getId(), 1)).subscribe(new ResultObserver2<ResultList<VerticalTextTheme>>() {
                    @Override
                    public void onResult(ResultList<VerticalTextTheme> verticalTextThemeResultList) {
                        // The response can arrive after the views have been cleared; the null
                        // check skips building the list then.
                        if (themeRecyclerView == null)
                            return;
                        List<VerticalTextTheme> list = verticalTextThemeResultList.getList();
                        //显示主题列表
                        themeAdapter = new VerticalThemeAdapter(getContext(), list);
                        themeRecyclerView.setAdapter(themeAdapter);
                        themeRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                        hideProgress();
                    }
                });
            }

            @Override
            public void onError(Throwable throwable) {
                super.onError(throwable);
                hideProgress();
            }

            @Override
            public void onFailed(Result result) {
                super.onFailed(result);
                hideProgress();
            }
        });
    }

    /**
     * Checks for null so that a late callback, after the views are cleared, does nothing.
     */
    private void hideProgress() {
        if (progress_bar != null)
            progress_bar.setVisibility(View.GONE);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_vertical_txt_theme;
    }
}
