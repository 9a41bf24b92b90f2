/*
 * Shows a dialog with a horizontal, server-paged list of hand effects whose adapter receives the
 * handTxtEffectId of the editor's current subtitle style. onViewCreated builds the list, requests
 * the first page and adds a scroll listener that fetches further pages through loadHandEffects.
 * The dialog listens on EventBus from view creation until onDestroy, which also calls the
 * adapter's cancelDownload. It closes on the close icon or on a NotifyEvent with code 307.
 */
package com.syriRa.VCore.activity.edit.dlg;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.android.anima.model.ShotTxtAppStyle;
import com.syriRa.VCore.R;
import com.syriRa.VCore.activity.edit.core.AVFileEditor;
import com.syriRa.VCore.activity.edit.fragment.BaseDialogFragment;
import com.syriRa.VCore.activity.edit.music_effect.LoadMoreListener;
import com.syriRa.VCore.entity.HandEffect;
import com.syriRa.VCore.entity.ListResult;
import com.syriRa.VCore.entity.eventbus.NotifyEvent;
import com.syriRa.VCore.net.ApiClient;
import com.syriRa.VCore.net.ResultObserver;
import com.syriRa.VCore.net.RxSchedulers;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SelectHandEffectDlg extends BaseDialogFragment {


    @BindView(R.id.iv_close)
    ImageView ivClose;
    @BindView(R.id.rv_wings)
    RecyclerView rvWings;

    private HandEffectAdapter handEffectAdapter;
    /**
     * Server pages start at 1. Each load-more request asks for the next page, and this advances
     * only when that page arrives with items.
     */
    private int pageIndex = 1;


    /**
     * Page 1 replaces the adapter's data, later pages append and only then move pageIndex forward.
     * A null or empty list changes nothing, so with pageIndex 3 an empty page 4 leaves pageIndex
     * at 3 and the next scroll asks for page 4 again.
     */
    private void loadHandEffects(final int page) {
        ApiClient.listHandEffects(page)
                .compose(RxSchedulers.getSchedulerTransformer())
                .subscribe(new ResultObserver<ListResult<HandEffect>>() {
                    @Override
                    public void onResult(ListResult<HandEffect> listResult) {
                        super.onResult(listResult);
                        if (listResult.list != null && listResult.list.size() > 0) {

                            if (page == 1) {
                                handEffectAdapter.setNewData(listResult.list);
                            } else {
                                handEffectAdapter.addData(listResult.list);
                                pageIndex = page;
                            }
                        }
                    }
                });
    }


    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        // The adapter is only created in onViewCreated, so it is null if the dialog is destroyed
        // before its view exists.
        if (handEffectAdapter != null) {
            handEffectAdapter.cancelDownload();
        }
        super.onDestroy();
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNotifyEvent(NotifyEvent notifyEvent) {
        switch (notifyEvent.getCode()) {
            case 307:
                dismissAllowingStateLoss();
                break;
            default:
                break;
        }
    }

    @Override
    public void onViewCreated(View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);


        // Guards against a second registration, which EventBus rejects, when the view is created
        // again.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        ShotTxtAppStyle style = AVFileEditor.getInstance().getSubtitleStyle();
        final String wingId = style.handTxtEffectId;

        handEffectAdapter = new HandEffectAdapter(wingId);
        rvWings.setAdapter(handEffectAdapter);
        rvWings.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        rvWings.addOnScrollListener(new LoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadHandEffects(pageIndex + 1);
            }
        });

        // A fresh dialog starts at page 1, so this first result replaces the list.
        loadHandEffects(pageIndex);


        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAllowingStateLoss();
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_sel_hand_effect;
    }


}
