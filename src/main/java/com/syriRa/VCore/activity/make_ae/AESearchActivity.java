/*
 * Searches AE materials by keyword and shows them in a two-column grid with pull-to-refresh and
 * page-by-page loading. A search from the keyboard's search action, the Enter key or the search
 * button hides the keyboard and starts an auto refresh, which resets to page 1 and requests
 * results; load more increments the page first. pageNumber is shared by the listeners and the
 * response: page 1 clears old results, a failed later page undoes its increment, and reaching
 * total_page disables load more and adds a feedback footer.
 */
package com.syriRa.VCore.activity.make_ae;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.syriRa.VCore.R;
import com.syriRa.VCore.activity.FunctionFeedBackActivity;
import com.syriRa.VCore.activity.make_ae.bean.AEMaterial;
import com.syriRa.VCore.base.BaseActivity;
import com.syriRa.VCore.base.BaseApplication;
import com.syriRa.VCore.entity.ListResult;
import com.syriRa.VCore.net.ApiClient;
import com.syriRa.VCore.net.ResultObserver;
import com.syrira.common.utils.util.KeyboardUtils;
import com.syrira.common.utils.util.ToastUtils2;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;

import java.util.List;

public class AESearchActivity extends BaseActivity {

    @BindView(R.id.et_content)
    EditText etContent;
    @BindView(R.id.iv_clear)
    ImageView ivClear;
    @BindView(R.id.rv_content)
    RecyclerView rvContent;
    @BindView(R.id.swipeRefreshLayout)
    SmartRefreshLayout swipeRefreshLayout;

    /**
     * Adapter that holds the result list across pages; page 1 results replace its data, later
     * pages append.
     */
    private AeMaterialAdapter adapter;

    /**
     * Page to request, starting at 1; load more increments it before the request and an error on
     * that page undoes the increment.
     */
    private int pageNumber = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_aesearch);
        ButterKnife.bind(this);
        initViews();
    }

    private void initViews() {
        // Load more stays off until a response reports more pages.
        swipeRefreshLayout.setEnableLoadMore(false);
        adapter = new AeMaterialAdapter();
        rvContent.setLayoutManager(new GridLayoutManager(BaseApplication.getAppContext(), 2));
        rvContent.setAdapter(adapter);

        swipeRefreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // The page is incremented before the request; loadSearchResults undoes it if the
                // request fails.
                pageNumber++;
                loadSearchResults();
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                pageNumber = 1;
                loadSearchResults();
            }
        });

        etContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear button is shown only while the field has text.
                ivClear.setVisibility(TextUtils.isEmpty(s.toString()) ? View.GONE : View.VISIBLE);
            }
        });

        etContent.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // event can be null for IME actions, so it is checked before its key code is read;
                // returning true consumes the action.
                if (actionId == EditorInfo.IME_ACTION_SEARCH
                        || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    performSearch();
                    return true;
                }
                return false;
            }
        });
    }

    private void performSearch() {
        if (TextUtils.isEmpty(etContent.getText())) {
            ToastUtils2.showShort("请输入搜索内容");
        } else {
            KeyboardUtils.hideSoftInput(etContent);
            // autoRefresh triggers onRefresh, which resets to page 1 and calls loadSearchResults.
            swipeRefreshLayout.autoRefresh();
        }
    }

    private void loadSearchResults() {
        String content = etContent.getText().toString();
        // With an empty keyword no request is made, and both the refresh and load-more indicators
        // are stopped so they do not keep spinning.
        if (TextUtils.isEmpty(content)) {
            ToastUtils2.showShort("请输入搜索关键字");
            swipeRefreshLayout.finishRefresh();
            swipeRefreshLayout.finishLoadMore();
            return;
        }
        // The page is captured so the error handler can tell whether pageNumber changed while the
        // request was running.
        final int requestedPage = pageNumber;
        ApiClient.listAeMaterials("", content, pageNumber)
                .doOnError(new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Only a later page that is still current is rolled back; for example,
                        // load more moves 2 to 3, the request fails and pageNumber returns to 2,
                        // so the next load more asks for 3 again, while a refresh that reset it to
                        // 1 is left alone.
                        if (requestedPage > 1 && pageNumber == requestedPage) {
                            pageNumber--;
                        }
                    }
                })
                .doAfterTerminate(new Action() {
                    @Override
                    public void run() throws Exception {
                        if (swipeRefreshLayout != null) {
                            swipeRefreshLayout.finishRefresh();
                            swipeRefreshLayout.finishLoadMore();
                        }
                    }
                })
                .subscribe(new ResultObserver<ListResult<AEMaterial>>() {
                    @Override
                    public void onResult(ListResult<AEMaterial> result) {
                        super.onResult(result);
                        List<AEMaterial> materials = result.list;
                        // pageNumber is read when the response arrives; on page 1 the old results
                        // are cleared before the new ones are added.
                        if (pageNumber == 1) {
                            adapter.getData().clear();
                            adapter.notifyDataSetChanged();
                        }
                        if (materials != null && materials.size() != 0) {
                            adapter.addData(materials);
                            // For example page 3 with total_page 3 turns load more off and adds a
                            // footer with an underlined feedback link that opens
                            // FunctionFeedBackActivity.
                            if (pageNumber >= result.total_page) {
                                swipeRefreshLayout.setEnableLoadMore(false);
                                View footer = LinearLayout.inflate(BaseApplication.getAppContext(), R.layout.layout_ae_liset_footer, null);
                                TextView tvFeedback = footer.findViewById(R.id.tv_feedback);
                                tvFeedback.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
                                tvFeedback.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        startActivity(new Intent(BaseApplication.getAppContext(), FunctionFeedBackActivity.class));
                                    }
                                });
                                adapter.setFooterView(footer);
                            } else {
                                swipeRefreshLayout.setEnableLoadMore(true);
                            }
                        } else {
                            // An empty or missing list shows "nothing found" on page 1 and "no
                            // more data" on later pages, and disables load more; pageNumber keeps
                            // its incremented value here.
                            if (pageNumber == 1) {
                                ToastUtils2.showShort("没有搜到相关特效视频哦");
                            } else {
                                ToastUtils2.showShort("没有更多数据哦");
                            }
                            swipeRefreshLayout.setEnableLoadMore(false);
                        }
                    }
                });
    }

    /**
     * Starts the search screen from any Context.
     */
    public static void start(Context context) {
        Intent starter = new Intent(context, AESearchActivity.class);
        context.startActivity(starter);
    }

    @OnClick({R.id.titlebar_iv_left, R.id.search, R.id.iv_clear})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.titlebar_iv_left:
                finish();
                break;
            case R.id.search:
                performSearch();
                break;
            case R.id.iv_clear:
                // Setting empty text makes afterTextChanged hide the clear button.
                etContent.setText("");
                break;
        }
    }
}
