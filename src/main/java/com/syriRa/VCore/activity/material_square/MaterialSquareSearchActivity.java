/*
 * Search screen for the material square. The user submits a keyword through the keyboard action,
 * the search button or a history tag. doSearch records the keyword and calls autoRefresh, and that
 * fires onRefresh, which resets pageIndex to 1 and calls loadSearchResults. Load-more raises
 * pageIndex first. The keyword and pageIndex fields link the text watcher, the refresh listener
 * and the network callback. showResults replaces or appends the grid data, sets the footer state,
 * and on failure steps the page back. Tapping a result asks for storage permissions, then opens
 * the detail screen or sends the user to the app's settings.
 */
package com.syriRa.VCore.activity.material_square;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTextChanged;
import butterknife.Unbinder;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.syriRa.VCore.R;
import com.syriRa.VCore.activity.material_square.adapter.MaterialSquareAdapter;
import com.syriRa.VCore.base.BaseActivity;
import com.syriRa.VCore.entity.ListResult;
import com.syriRa.VCore.entity.material_square.MaterialSquareListBean;
import com.syriRa.VCore.net.ApiClient;
import com.syriRa.VCore.net.ResultObserver;
import com.syriRa.VCore.net.Result;
import com.brareto.scribe_image_selector.FlowLayout;
import com.syrira.common.utils.util.KeyboardUtils;
import com.syrira.common.utils.util.DensityUtils;
import com.syrira.common.utils.util.ToastUtils2;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.umeng.analytics.MobclickAgent;

public class MaterialSquareSearchActivity extends BaseActivity {

    private MaterialDialog clearHistoryDialog;
    private RxPermissions rxPermissions;
    private MaterialSquareAdapter adapter;
    private MaterialSquareSearchHistory history;
    /**
     * One-based page number sent with the next request. It is raised before load-more, reset to 1
     * on refresh, and set from the server's page_index on success.
     */
    private int pageIndex = 1;
    /**
     * Kept equal to the input text by afterTextChanged. Requests send this field, not the key
     * passed to doSearch.
     */
    private String keyword = "";
    @BindView(R.id.material_square_search_iv_back)
    ImageView ivBack;
    @BindView(R.id.material_square_search_at_input)
    AutoCompleteTextView atInput;

    @BindView(R.id.material_square_search_rv)
    RecyclerView mRecyclerView;
    private Unbinder unbinder;
    @BindView(R.id.material_square_search_fl_tags)
    FlowLayout flTags;
    @BindView(R.id.material_square_search_ll_history)
    LinearLayout llHistory;
    @BindView(R.id.material_square_search_tv_empty)
    TextView tvEmpty;
    @BindView(R.id.material_square_search_iv_clear)
    ImageView ivClear;
    @BindView(R.id.material_square_search_refresh)
    SmartRefreshLayout mRefresh;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_material_square_search);
        // Binding must follow setContentView because ButterKnife looks the annotated views up in
        // the layout just set.
        unbinder = ButterKnife.bind(this);
        initView();
    }

    private void initView() {
        // 未设置经典头部时，使用白色的经典头部和尾部
        if (mRefresh.getRefreshHeader() == null || !(mRefresh.getRefreshHeader() instanceof ClassicsHeader)) {
            ClassicsHeader mRefreshHeader = new ClassicsHeader(this);
            ClassicsFooter mRefreshFooter = new ClassicsFooter(this);
            mRefreshHeader.setAccentColor(getResources().getColor(R.color.white));
            mRefreshFooter.setAccentColor(getResources().getColor(R.color.white));
            mRefresh.setRefreshHeader(mRefreshHeader);
            mRefresh.setRefreshFooter(mRefreshFooter);
        }
        mRefresh.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // The page is raised before the request. If that page fails or comes back empty,
                // showResults lowers pageIndex again.
                pageIndex++;
                loadSearchResults();
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                pageIndex = 1;
                loadSearchResults();
            }
        });
        mRefresh.setEnableScrollContentWhenLoaded(true);
        mRefresh.setEnableScrollContentWhenRefreshed(true);

        atInput.requestFocus();

        atInput.setOnEditorActionListener(this::onEditorAction);

        // Results are laid out as a three-column vertical staggered grid.
        mRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL));
        mRecyclerView.setHasFixedSize(true);
        DefaultItemAnimator itemAnimator = new DefaultItemAnimator();
        mRecyclerView.setItemAnimator(itemAnimator);

        adapter = new MaterialSquareAdapter();
        mRecyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(this::onItemClicked);

        history = new MaterialSquareSearchHistory();
        renderHistoryTags();
    }

    /**
     * With history, this rebuilds one tag view per keyword in list order and hides both the
     * results and the empty hint. Without history, it shows the prompt text and hides the tag
     * panel and results.
     */
    private void renderHistoryTags() {
        if (history.getHistory().size() > 0) {
            flTags.removeAllViews();
            llHistory.setVisibility(View.VISIBLE);
            tvEmpty.setVisibility(View.GONE);
            mRefresh.setVisibility(View.GONE);
            for (int i = 0; i < history.getHistory().size(); i++) {
                String item = history.getHistory().get(i);
                TextView tvItem = new TextView(this);
                tvItem.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                tvItem.setTextColor(Color.WHITE);
                tvItem.setPadding(DensityUtils.dp2px(20f), DensityUtils.dp2px(5f), DensityUtils.dp2px(20f), DensityUtils.dp2px(5f));
                tvItem.setBackgroundResource(R.drawable.round_translucence_bg5);
                tvItem.setText(item);
                // Every tag shares one handler, which reads the keyword back from the tapped
                // view's text.
                tvItem.setOnClickListener(this::onTagClicked);
                flTags.addView(tvItem);
            }
        } else {
            tvEmpty.setText("请输入关键词进行素材搜索");
            llHistory.setVisibility(View.GONE);
            mRefresh.setVisibility(View.GONE);
            tvEmpty.setVisibility(View.VISIBLE);
        }
    }

    @OnTextChanged(value = R.id.material_square_search_at_input, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    public void afterTextChanged(Editable s) {
        if (!TextUtils.isEmpty(s)) {
            keyword = s.toString();
        } else {
            keyword = "";
        }

        ivClear.setVisibility(!TextUtils.isEmpty(s.toString()) ? View.VISIBLE : View.GONE);
        if (TextUtils.isEmpty(s)) {
            adapter.getData().clear();
            adapter.notifyDataSetChanged();
            renderHistoryTags();
        }
    }

    /**
     * Setting the input text calls afterTextChanged first, so keyword already equals the tag's
     * text when doSearch starts the refresh. Views that are not TextViews, and tags with empty
     * text, are ignored.
     */
    private void onTagClicked(View v) {
        if (v instanceof TextView) {
            TextView tv = (TextView) v;
            if (!TextUtils.isEmpty(tv.getText())) {
                atInput.setText(tv.getText());
                atInput.setSelection(tv.getText().length());
                doSearch(tv.getText().toString());
            } else {
                return;
            }
        } else {
            return;
        }
    }

    /**
     * search() runs for any editor action, so a blank input shows the toast whatever key fired.
     * The event is consumed when the input is blank or the action is IME search. For example, a
     * done action with "cat" returns false and default handling goes on.
     */
    private boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        search();
        return TextUtils.isEmpty(atInput.getText().toString().trim())
                || actionId == EditorInfo.IME_ACTION_SEARCH;
    }

    /**
     * Only the blank check uses the trimmed text. For example, "   " shows the toast, while " cat
     * " is searched and recorded with its spaces.
     */
    private void search() {
        if (!TextUtils.isEmpty(atInput.getText().toString().trim())) {
            doSearch(atInput.getText().toString());
        } else {
            ToastUtils2.showShort("请输入关键字！");
        }
    }

    /**
     * The keyword is added to history here, but the tag panel is only rebuilt from history when
     * the text becomes empty again.
     */
    private void doSearch(String key) {
        KeyboardUtils.hideSoftInput(atInput);
        atInput.clearFocus();
        tvEmpty.setVisibility(View.GONE);
        llHistory.setVisibility(View.GONE);
        history.addKeyword(key);

        mRefresh.setVisibility(View.VISIBLE);
        // autoRefresh leads to onRefresh, so every new search starts again from page 1.
        mRefresh.autoRefresh();
    }

    private void loadSearchResults() {
        // Error and failure both pass null to showResults, which steps a later page back or
        // shows the "nothing found" state.
        ApiClient.listVmSquare(null, keyword, pageIndex)
                .subscribe(new ResultObserver<ListResult<MaterialSquareListBean>>() {
                    @Override
                    public void onError(Throwable throwable) {
                        super.onError(throwable);
                        showResults(null, false);
                    }

                    @Override
                    public void onFailed(Result listResultResult) {
                        super.onFailed(listResultResult);
                        showResults(null, false);
                    }

                    @Override
                    public void onResult(ListResult<MaterialSquareListBean> listResult) {
                        super.onResult(listResult);
                        showResults(listResult, true);
                    }
                });
    }

    /**
     * The refresh argument is true only on success. A success with total_page above 0 and a
     * non-empty list replaces the data on page 1 and appends on later pages. Anything else steps a
     * later page back, or shows the empty state on page 1.
     */
    private void showResults(ListResult<MaterialSquareListBean> listResult, boolean refresh) {
        // mRefresh and tvEmpty become null once unbind runs in onDestroy, and a network callback
        // can still arrive after that.
        if (mRefresh != null) {
            mRefresh.finishRefresh();
            // Resetting on every call clears a "no more data" footer left by an earlier keyword
            // before this response sets it again.
            mRefresh.resetNoMoreData();
        }
        if (listResult != null && listResult.total_page > 0 && refresh) {
            if (null != listResult.list && listResult.list.size() > 0) {
                if (listResult.page_index == 1) {
                    adapter.getData().clear();
                }
                // pageIndex follows the page the server says it returned, not the one that was
                // requested.
                pageIndex = listResult.page_index;
                adapter.getData().addAll(listResult.list);
                adapter.notifyDataSetChanged();
                // For example, page_index 2 of 3 with 30 items leaves load-more on. The same page
                // with 12 items, or any page equal to total_page, shows the footer's no-more-data
                // state.
                if (mRefresh != null) {
                    //底部加载更多
                    if (listResult.list.size() < 30 || listResult.total_page == pageIndex) {
                        mRefresh.finishLoadMoreWithNoMoreData();
                    } else {
                        mRefresh.finishLoadMore();
                    }
                }
            } else {
                // A page that exists but holds no items only ends the load-more. pageIndex keeps
                // the raised value.
                if (mRefresh != null) {
                    mRefresh.finishLoadMore();
                }
            }
        } else if (pageIndex > 1) {
            pageIndex--;
            if (mRefresh != null) {
                mRefresh.finishLoadMore();
            }
        } else {
            // On page 1 with nothing found, the grid is hidden and cleared and the "nothing found"
            // text is shown in its place.
            if (mRefresh != null) {
                mRefresh.finishLoadMoreWithNoMoreData();
                mRefresh.setVisibility(View.GONE);
            }
            adapter.getData().clear();
            adapter.notifyDataSetChanged();
            if (tvEmpty != null) {
                tvEmpty.setText("没有找到相关内容和教程");
                tvEmpty.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * The adapter parameter hides the field of the same name, so the item comes from whichever
     * adapter reported the tap.
     */
    private void onItemClicked(BaseQuickAdapter adapter, View view, int position) {
        if (isFinishing() || isDestroyed()) {
            return;
        }
        atInput.clearFocus();
        MaterialSquareListBean item = (MaterialSquareListBean) adapter.getItem(position);
        if (item != null) {
            checkPermissionAndOpen(item);
        }
    }

    private void checkPermissionAndOpen(MaterialSquareListBean item) {
        // The permission helper is created on the first tap and reused after that.
        if (this.rxPermissions == null) {
            this.rxPermissions = new RxPermissions(this);
        }

        // RxPermissions emits one combined result here, true only when both storage permissions
        // are granted. The subscription is registered through addDisposable.
        this.addDisposable(this.rxPermissions.request("android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE").subscribe((granted) -> {
            this.handlePermissionResult(item, granted);
        }));
    }

    /**
     * When permission is denied, the toast is followed by opening this app's details screen in
     * system settings. If that screen cannot be started, the exception is only printed.
     */
    private void handlePermissionResult(MaterialSquareListBean item, Boolean granted) throws Exception {
        if (granted) {
            openDetail(item);
        } else {
            ToastUtils2.showShort("该功能需要读写权限，请先授权读写权限哦");
            Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
            intent.setData(Uri.parse("package:" + getPackageName()));

            try {
                this.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void openDetail(MaterialSquareListBean item) {
        // The analytics label is the id plus an extension chosen by type: "0" gives ".mp4", "2"
        // gives ".gif" and any other type gives ".jpg". For example, id "123" with type "2" is
        // logged as "123.gif".
        MobclickAgent.onEvent(getApplicationContext(), "Click_Material_Square_Material", item.getType().equals("0") ? item.getId().concat(".mp4") : item.getId().concat(item.getType().equals("2") ? ".gif" : ".jpg"));
        MaterialSquareDetailActivity.start(this, item);
    }

    @OnClick({R.id.material_square_search_iv_back, R.id.material_square_search_iv_clear_history, R.id.material_square_search_iv_clear, R.id.tv_search})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.material_square_search_iv_back:
                finish();
                break;
            case R.id.material_square_search_iv_clear_history:
                // A dialog cannot be shown on a finishing or destroyed activity, so the tap is
                // ignored then.
                if (isFinishing() || isDestroyed()) {
                    return;
                }
                // The confirmation dialog is built on first use and reused, and the isShowing
                // check keeps repeated taps from showing it twice.
                if (clearHistoryDialog == null) {
                    MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
                    builder.content("确认删除全部历史记录？");
                    builder.negativeText("取消");
                    builder.negativeColor(Color.parseColor("#A4A4A4"));
                    builder.positiveText("确认");
                    builder.positiveColor(Color.parseColor("#F50D87"));
                    // Only the positive button carries an action. It clears the history through
                    // onClearHistoryConfirmed.
                    builder.onPositive(this::onClearHistoryConfirmed);
                    clearHistoryDialog = builder.build();
                }
                if (!clearHistoryDialog.isShowing()) {
                    clearHistoryDialog.show();
                }
                break;
            case R.id.material_square_search_iv_clear:
                // Clearing the text triggers afterTextChanged, which resets keyword, clears the
                // results list and shows the history or the empty hint.
                atInput.setText("");
                break;
            case R.id.tv_search:
                search();
                break;
        }
    }

    /**
     * Returns the screen to the same state as the empty branch of renderHistoryTags and also
     * removes the tag views, because that branch leaves them in place.
     */
    private void onClearHistoryConfirmed(MaterialDialog dialog, DialogAction which) {
        tvEmpty.setText("请输入关键词进行素材搜索");
        llHistory.setVisibility(View.GONE);
        mRefresh.setVisibility(View.GONE);
        tvEmpty.setVisibility(View.VISIBLE);
        flTags.removeAllViews();
        history.clear();
    }

    @Override
    protected void onDestroy() {
        // The dialog is cancelled and dropped so it does not stay attached to the destroyed
        // activity.
        if (clearHistoryDialog != null) {
            clearHistoryDialog.cancel();
            clearHistoryDialog = null;
        }
        if (unbinder != null) {
            // unbind sets the bound view fields to null, which is why showResults checks for null.
            unbinder.unbind();
        }
        super.onDestroy();
    }
}
