/*
 * Shows a dialog with two horizontal lists: animation-type choices preselected from the editor's
 * current subtitle style, and a server-paged list of wings whose adapter receives that style's
 * wingId. onViewCreated builds both lists, requests the first page and adds a scroll listener that
 * fetches further pages through loadWings. The dialog listens on EventBus from view creation until
 * onDestroy, and closes on the close icon or on a NotifyEvent with code 307. An optional
 * DialogCallback hears when the dialog is shown and dismissed.
 */
package com.syriRa.VCore.activity.edit.dlg;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.android.anima.model.ShotTxtAppStyle;
import com.syriRa.VCore.R;
import com.syriRa.VCore.activity.edit.adapter.KadianAniAdapter;
import com.syriRa.VCore.activity.edit.core.AVFileEditor;
import com.syriRa.VCore.activity.edit.fragment.BaseDialogFragment;
import com.syriRa.VCore.activity.edit.music_effect.LoadMoreListener;
import com.syriRa.VCore.entity.ListResult;
import com.syriRa.VCore.entity.Wings;
import com.syriRa.VCore.entity.eventbus.NotifyEvent;
import com.syriRa.VCore.net.ApiClient;
import com.syriRa.VCore.net.ResultObserver;
import com.syriRa.VCore.net.RxSchedulers;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SelectCarsDlg extends BaseDialogFragment {


    @BindView(R.id.iv_close)
    ImageView ivClose;
    @BindView(R.id.tv_title)
    TextView tv_title;
    @BindView(R.id.rv_wings)
    RecyclerView rvWings;

    private WingsAdapter wingsAdapter;
    /**
     * Server pages start at 1. Each load-more request asks for the next page, and this advances
     * only when that page arrives with items.
     */
    private int pageIndex = 1;

    @BindView(R.id.rv_ani_type)
    RecyclerView rvAniType;

    private KadianAniAdapter aniTypeAdapter;

    /**
     * Page 1 replaces the adapter's data, later pages append and only then move pageIndex forward.
     * A null or empty list changes nothing. Example: with pageIndex 1 a scroll requests page 2; if
     * it has items they are appended and pageIndex becomes 2. The next scroll requests 3; if page
     * 3 is empty pageIndex stays 2, so the following scroll requests 3 again.
     */
    private void loadWings(final int page) {
        ApiClient.listJdzmWings(page)
                .compose(RxSchedulers.getSchedulerTransformer())
                .subscribe(new ResultObserver<ListResult<Wings>>() {
                    @Override
                    public void onResult(ListResult<Wings> listResult) {
                        super.onResult(listResult);
                        if (listResult.list != null && listResult.list.size() > 0) {

                            if (page == 1) {
                                wingsAdapter.setNewData(listResult.list);
                            } else {
                                wingsAdapter.addData(listResult.list);
                                pageIndex = page;
                            }
                        }
                    }
                });
    }

    /**
     * Runs only when a callback was present at view creation, since only then is the show listener
     * installed.
     */
    private void onDialogShown(DialogInterface dia) {
        callback.onStartView();
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        // The adapter is created in onViewCreated, so it is still null if the dialog is destroyed
        // before its view was made.
        if (wingsAdapter != null) {
            wingsAdapter.cancelDownload();
        }
        super.onDestroy();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (callback != null) {
            callback.onDismiss();
        }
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

        // The show listener exists only for a non-null callback, which is why onDialogShown calls
        // it without a check.
        if (callback != null) {
            getDialog().setOnShowListener(dia -> onDialogShown(dia));
        }

        // EventBus rejects registering the same subscriber twice, so this check keeps a repeated
        // onViewCreated from failing.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        tv_title.setText("选择素材");
        ShotTxtAppStyle style = AVFileEditor.getInstance().getSubtitleStyle();
        final String wingId = style.wingId;


        aniTypeAdapter = new KadianAniAdapter(KadianAniAdapter.TYPE_SECOND);
        aniTypeAdapter.selectByType(style.txtAniStyle);
        rvAniType.setAdapter(aniTypeAdapter);
        rvAniType.setLayoutManager(new LinearLayoutManager(getContext(),LinearLayoutManager.HORIZONTAL, false));


        wingsAdapter = new WingsAdapter(wingId);
        rvWings.setAdapter(wingsAdapter);
        rvWings.setLayoutManager(new LinearLayoutManager(getContext(),LinearLayoutManager.HORIZONTAL, false));
        rvWings.addOnScrollListener(new LoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadWings(pageIndex + 1);
            }
        });

        // On a fresh dialog pageIndex is 1, so this first result takes the replace path in
        // loadWings.
        loadWings(pageIndex);


        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAllowingStateLoss();
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_sel_wing;
    }


    /**
     * onStartView is called when the dialog is shown and onDismiss when it is dismissed.
     */
    public interface DialogCallback {
        void onDismiss();

        void onStartView();
    }

    private DialogCallback callback;


}
