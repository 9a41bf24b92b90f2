/*
 * Shows a panel with two horizontal lists: text animation types, and wings loaded page by page
 * from the server. onViewCreated seeds both lists from the current subtitle style in AVFileEditor,
 * registers with EventBus and loads page 1, and scrolling to the end fetches further pages. The
 * dialog closes from its close button or when an event with code 307 arrives, and an optional
 * listener is told when it is shown and dismissed. onDestroy removes the EventBus registration and
 * releases the wing adapter.
 */
package com.syriRa.VCore.activity.edit.dlg;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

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

public class SelectWingDlg extends BaseDialogFragment {

    @Override
    public int getLayoutId() {
        return R.layout.fragment_sel_wing;
    }

    @BindView(R.id.iv_close)
    ImageView ivClose;

    @BindView(R.id.rv_wings)
    RecyclerView rvWings;

    @BindView(R.id.rv_ani_type)
    RecyclerView rvAniType;

    private SelectWingDlg.OnWingDialogListener listener;
    private int page = 1;

    private WingAdapter wingAdapter;
    private KadianAniAdapter aniTypeAdapter;

    /**
     * The parameter shadows the field. Page 1 replaces the list and any later page appends to it,
     * while an empty or null list leaves the shown wings as they are.
     */
    private void loadWings(final int page) {
        ApiClient.listCbzmWings("", page)
                .compose(RxSchedulers.getSchedulerTransformer())
                .subscribe(new ResultObserver<ListResult<Wings>>() {
                    @Override
                    public void onResult(ListResult<Wings> result) {
                        super.onResult(result);

                        if (result.list != null && result.list.size() > 0) {
                            if (page == 1) {
                                wingAdapter.setNewData(result.list);
                            } else {
                                wingAdapter.addData(result.list);
                            }
                        }
                    }
                });
    }

    /**
     * The dialog argument is not used; this only forwards the show callback to the listener.
     */
    private void dispatchShow(DialogInterface dialog) {
        listener.onStartView();
    }

    public interface OnWingDialogListener {
        void onStartView();

        void onDismiss();
    }

    @Override
    public void onDestroy() {

        // Pairs with the register in onViewCreated; without it EventBus would keep delivering
        // events to the destroyed dialog.
        EventBus.getDefault().unregister(this);

        // wingAdapter is still null if the view was never created.
        if (wingAdapter != null) wingAdapter.release();

        super.onDestroy();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);

        if (listener != null) {
            listener.onDismiss();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNotifyEvent(NotifyEvent notifyEvent) {
        if (notifyEvent.getCode() == 307) {
            dismissAllowingStateLoss();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The show callback is wired only if a listener was set before the view was created; one
        // set later receives onDismiss but not onStartView.
        if (listener != null) {
            getDialog().setOnShowListener(dialog -> dispatchShow(dialog));
        }

        // EventBus throws when the same subscriber registers twice, so this check keeps a
        // recreated view from failing here.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        ShotTxtAppStyle shotTxtAppStyle = AVFileEditor.getInstance().getSubtitleStyle();
        aniTypeAdapter = new KadianAniAdapter(KadianAniAdapter.TYPE_FIRST);
        aniTypeAdapter.selectByType(shotTxtAppStyle.txtAniStyle);
        rvAniType.setAdapter(aniTypeAdapter);
        rvAniType.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));

        wingAdapter = new WingAdapter(shotTxtAppStyle.wingId);
        rvWings.setAdapter(wingAdapter);
        rvWings.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        rvWings.addOnScrollListener(new LoadMoreListener() {
            @Override
            public void onLoadMore() {
                // The page field is advanced before the request, so page numbers keep rising even
                // after a page comes back empty.
                loadWings(++page);
            }
        });
        loadWings(page);

        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAllowingStateLoss();
            }
        });
    }
}
