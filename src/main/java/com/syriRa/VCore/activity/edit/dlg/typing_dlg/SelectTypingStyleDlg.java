/*
 * Shows a dialog with two horizontal lists, one of typing line styles and one of background
 * styles, each filled page by page from ApiClient. A scroll listener on each list advances that
 * list's page counter and requests the next page. When the view is created, the dialog reads the
 * current subtitle style from the AVFileEditor singleton so each adapter can highlight the entry
 * already in use. The adapters apply the user's choice and write it back to that same style
 * object. The dialog registers on EventBus to close itself on code 307, and on destroy it
 * unregisters and releases the lines adapter.
 */
package com.syriRa.VCore.activity.edit.dlg.typing_dlg;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.android.anima.model.ShotTxtAppStyle;
import com.android.anima.utils.TextUtils;
import com.syriRa.VCore.R;
import com.syriRa.VCore.activity.edit.core.AVFileEditor;
import com.syriRa.VCore.activity.edit.fragment.BaseDialogFragment;
import com.syriRa.VCore.activity.edit.music_effect.LoadMoreListener;
import com.syriRa.VCore.entity.ListResult;
import com.syriRa.VCore.entity.NewSubtitleStyle;
import com.syriRa.VCore.entity.TypingLines;
import com.syriRa.VCore.entity.eventbus.NotifyEvent;
import com.syriRa.VCore.entity.rsp.ResultList;
import com.syriRa.VCore.net.ApiClient;
import com.syriRa.VCore.net.Result;
import com.syriRa.VCore.net.ResultObserver;
import com.syriRa.VCore.net.RxSchedulers;
import com.syrira.common.utils.util.ToastUtils2;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SelectTypingStyleDlg extends BaseDialogFragment {

    @BindView(R.id.iv_close)
    ImageView ivClose;
    @BindView(R.id.rv_lines)
    RecyclerView rvLines;
    @BindView(R.id.rv_background)
    RecyclerView rvBackground;

    private TypingLinesAdapter linesAdapter;
    private TypingBgAdapter bgAdapter;

    /**
     * Both counters start at 1, and page 1 replaces an adapter's data while later pages append to
     * it. A load-more callback increments its counter before each request, and nothing rolls the
     * counter back after an empty or failed response, so the next scroll asks for the following
     * page.
     */
    private int linesPage = 1;
    private int bgPage = 1;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_sel_typing_style;
    }

    /**
     * Runs the request through the RxSchedulers transformer before subscribing. The typed page
     * number decides whether the result replaces or extends the list.
     */
    private void loadLines(final int page) {
        ApiClient.listDzzmTypings(page)
                .compose(RxSchedulers.<ListResult<TypingLines>>getSchedulerTransformer())
                .subscribe(new ResultObserver<ListResult<TypingLines>>() {
                    @Override
                    public void onResult(ListResult<TypingLines> listResult) {
                        super.onResult(listResult);
                        // A null or empty page leaves the adapter unchanged, so already shown
                        // items stay.
                        if (listResult.list != null && listResult.list.size() > 0) {
                            if (page == 1) {
                                linesAdapter.setNewData(listResult.list);
                            } else {
                                linesAdapter.addData(listResult.list);
                            }
                        }
                    }
                });
    }

    private void loadBgStyles(final int page) {
        // The request body is built by string concatenation, so page 2 sends {"page_index":2}.
        ApiClient.listSubtitleStyles("{\"page_index\":" + page + "}").subscribe(new ResultObserver<ResultList<NewSubtitleStyle>>() {
            @Override
            public void onResult(ResultList<NewSubtitleStyle> resultList) {
                List<NewSubtitleStyle> list = resultList.getList();
                if (list != null && list.size() > 0) {
                    // Page 1 is replaced and then given a synthetic entry with id "-1" at position
                    // 0. A page of 10 styles therefore yields 11 rows, and the "-1" row matches
                    // the default selection used when the style has no background id.
                    if (1 == page) {
                        // First item is the "clear background" entry
                        NewSubtitleStyle style = new NewSubtitleStyle();
                        style.id = "-1";
                        bgAdapter.setNewData(list);
                        // addData inserts at position 0, so the clear entry comes before the
                        // first item returned for page 1.
                        bgAdapter.addData(0, style);
                    } else {
                        bgAdapter.addData(list);
                    }
                    // Redraws the whole list after either branch.
                    bgAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onError(Throwable e) {
                // Errors only show a short toast. No retry happens, and the page counter stays
                // advanced.
                ToastUtils2.showShort("服务器异常，请稍后重试");
            }

            @Override
            public void onFailed(Result result) {
                super.onFailed(result);
            }

            @Override
            public void onComplete() {

            }
        });
    }

    @Override
    public void onDestroy() {
        // Unregistering here pairs with the registration in onViewCreated. The lines adapter is
        // released only if onViewCreated created it.
        EventBus.getDefault().unregister(this);
        if (linesAdapter != null) {
            linesAdapter.release();
        }
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNotifyEvent(NotifyEvent event) {
        // Only code 307 is handled. dismissAllowingStateLoss lets the dialog close even after its
        // state has been saved.
        if (event.getCode() == 307) {
            dismissAllowingStateLoss();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The check avoids registering twice if the view is created again, which EventBus would
        // reject.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // The style is read once, and its ids seed both adapters' selection.
        ShotTxtAppStyle style = AVFileEditor.getInstance().getSubtitleStyle();
        linesAdapter = new TypingLinesAdapter(style.typingLineId);
        rvLines.setAdapter(linesAdapter);
        rvLines.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        LoadMoreListener linesLoadMoreListener = new LoadMoreListener() {
            @Override
            public void onLoadMore() {
                linesPage++;
                loadLines(linesPage);
            }
        };
        rvLines.addOnScrollListener(linesLoadMoreListener);
        loadLines(linesPage);

        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAllowingStateLoss();
            }
        });

        // An empty background id is mapped to "-1" so the synthetic clear row starts highlighted.
        bgAdapter = new TypingBgAdapter(TextUtils.isEmpty(style.typingBgId) ? "-1" : style.typingBgId);
        rvBackground.setAdapter(bgAdapter);
        rvBackground.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        LoadMoreListener bgLoadMoreListener = new LoadMoreListener() {
            @Override
            public void onLoadMore() {
                bgPage++;
                loadBgStyles(bgPage);
            }
        };
        rvBackground.addOnScrollListener(bgLoadMoreListener);
        // Both lists start on page 1, and their requests run independently.
        loadBgStyles(bgPage);

    }
}
