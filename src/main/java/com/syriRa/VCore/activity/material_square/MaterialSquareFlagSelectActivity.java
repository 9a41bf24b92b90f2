/*
 * Lets the user pick a flag and returns it to the caller as the activity result. onCreate loads
 * all flags and shows them in a ViewPager with tabs. A keyword confirmed with the search or done
 * key switches to a refreshable list, and its refresh runs the keyword search. An empty search
 * result, or a failed request, becomes a single NEED_ADD entry named after the keyword. Tapping a
 * list row returns that item with RESULT_OK under selectFlagExtra. Each network callback and the
 * clear button toggle the list, the empty text, the pager and the tabs.
 */
package com.syriRa.VCore.activity.material_square;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.androidkun.xtablayout.XTabLayout;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.syriRa.VCore.R;
import com.syriRa.VCore.activity.material_square.adapter.MaterialSquareTagPagerAdapter;
import com.syriRa.VCore.base.BaseActivity;
import com.syriRa.VCore.entity.ListResult;
import com.syriRa.VCore.entity.material_square.MaterialSquareFlagBean;
import com.syriRa.VCore.net.ApiClient;
import com.syriRa.VCore.net.ResultObserver;
import com.syriRa.VCore.net.Result;
import com.syrira.common.utils.util.KeyboardUtils;
import com.syrira.common.utils.util.ToastUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;

import java.util.ArrayList;
import java.util.List;

/**
 * 素材广场选择印记页面
 */
public class MaterialSquareFlagSelectActivity extends BaseActivity {

    @BindView(R.id.xtl_tag)
    XTabLayout xtlTag;
    @BindView(R.id.vp_tag)
    ViewPager vpTag;
    @BindView(R.id.iv_clear)
    ImageView ivClear;
    @BindView(R.id.smart_refresh_layout)
    SmartRefreshLayout smartRefreshLayout;
    @BindView(R.id.rv_show_all_flag)
    RecyclerView rvShowAllFlag;
    @BindView(R.id.tv_search)
    AutoCompleteTextView tvSearch;
    @BindView(R.id.tv_empty)
    TextView tvEmpty;

    /**
     * Keyword read by searchFlags and used as the name of the NEED_ADD entry. It starts empty and
     * is changed only by onSearchAction, always to a trimmed, non-empty string.
     */
    private String searchKeyword = "";

    /**
     * Intent extra key for the chosen flag; callers read the result with this same key.
     */
    public static String selectFlagExtra = "intent_select_flag";

    private MaterialSquareTagPagerAdapter<MaterialSquareFlagBean> flagPagerAdapter;
    /**
     * Adapter of the search result list; onItemClick looks up the tapped row in its current data.
     */
    private MaterialSquareFlagAdapter flagAdapter;
    /**
     * The pager adapter receives this exact list, so loadAllFlags replaces its contents in place
     * instead of building a new list.
     */
    private final List<MaterialSquareFlagBean> flagList = new ArrayList<>();

    /**
     * Queries tags matching searchKeyword. It runs only from the refresh listener, which is why
     * onComplete ends the refresh.
     */
    private void searchFlags() {
        ResultObserver<ListResult<MaterialSquareFlagBean>> observer =
                new ResultObserver<ListResult<MaterialSquareFlagBean>>() {
                    @Override
                    public void onResult(ListResult<MaterialSquareFlagBean> materialSquareTagBeanListResult) {
                        super.onResult(materialSquareTagBeanListResult);
                        smartRefreshLayout.setVisibility(View.VISIBLE);
                        tvEmpty.setVisibility(View.GONE);
                        vpTag.setVisibility(View.GONE);
                        xtlTag.setVisibility(View.GONE);
                        // A non-empty result replaces the list. For example, keyword "cat" with no
                        // matches shows one NEED_ADD row named "cat", so the user can still pick
                        // that name.
                        if (materialSquareTagBeanListResult.list.size() > 0) {
                            flagAdapter.setNewData(materialSquareTagBeanListResult.list);
                        } else {
                            List<MaterialSquareFlagBean> flagBeans = new ArrayList<>();
                            MaterialSquareFlagBean squareFlagBean = new MaterialSquareFlagBean();
                            squareFlagBean.setShowType(MaterialSquareFlagBean.NEED_ADD);
                            squareFlagBean.setName(searchKeyword);
                            flagBeans.add(squareFlagBean);
                            flagAdapter.setNewData(flagBeans);
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                        // 出现网络异常等错误时展示空界面
                        flagAdapter.setNewData(new ArrayList<>());
                        smartRefreshLayout.setVisibility(View.GONE);
                        vpTag.setVisibility(View.GONE);
                        xtlTag.setVisibility(View.GONE);
                        tvEmpty.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onFailed(Result result) {
                        // Unlike onResult, this path leaves every visibility as it was.
                        super.onFailed(result);
                        // 请求失败时展示可新增的印记
                        List<MaterialSquareFlagBean> flagBeans = new ArrayList<>();
                        MaterialSquareFlagBean squareFlagBean = new MaterialSquareFlagBean();
                        squareFlagBean.setShowType(MaterialSquareFlagBean.NEED_ADD);
                        squareFlagBean.setName(searchKeyword);
                        flagBeans.add(squareFlagBean);
                        flagAdapter.setNewData(flagBeans);
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                        // Ends the refresh animation started through autoRefresh.
                        smartRefreshLayout.finishRefresh();
                    }
                };
        // The observer is passed to addDisposable before subscribe, so it is registered before any
        // callback can arrive.
        addDisposable(observer);
        ApiClient.listVmSquareTags(searchKeyword).subscribe(observer);
    }

    /**
     * Fetches the full flag list for the paged tab view; only onCreate calls it.
     */
    private void loadAllFlags() {
        ResultObserver<ListResult<MaterialSquareFlagBean>> observer =
                new ResultObserver<ListResult<MaterialSquareFlagBean>>() {
                    @Override
                    public void onResult(ListResult<MaterialSquareFlagBean> materialSquareTagBeanListResult) {
                        super.onResult(materialSquareTagBeanListResult);
                        // A null or empty list shows only the empty text. It returns before
                        // touching flagList, so the pager keeps whatever it held.
                        if (materialSquareTagBeanListResult.list == null || materialSquareTagBeanListResult.list.size() <= 0) {
                            smartRefreshLayout.setVisibility(View.GONE);
                            tvEmpty.setVisibility(View.VISIBLE);
                            vpTag.setVisibility(View.GONE);
                            xtlTag.setVisibility(View.GONE);
                            return;
                        }
                        flagList.clear();
                        flagList.addAll(materialSquareTagBeanListResult.list);
                        // The pager adapter must be told about the in-place change, or it keeps
                        // showing the old page set.
                        flagPagerAdapter.notifyDataSetChanged();
                        smartRefreshLayout.setVisibility(View.GONE);
                        vpTag.setVisibility(View.VISIBLE);
                        xtlTag.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                        dismissProgress();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // Only the empty text is shown here; the list, pager and tabs keep their
                        // current visibility.
                        tvEmpty.setVisibility(View.VISIBLE);
                    }
                };
        addDisposable(observer);
        ApiClient.listVmFlags().subscribe(observer);
    }

    /**
     * Returns true for the search and done actions, which consumes them, and false otherwise so
     * other actions keep their default handling. For example, input "  cat " becomes "cat" and
     * starts a refresh. Input made only of spaces trims to empty and shows a toast asking for a
     * keyword.
     */
    private boolean onSearchAction(TextView tv, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_DONE) {
            String newSearchKeyword = tvSearch.getText().toString().trim();
            if (!TextUtils.isEmpty(newSearchKeyword)) {
                // Refresh is disabled in onCreate, so it is enabled here, the first time the list
                // is shown, before autoRefresh is asked to run.
                if (smartRefreshLayout.getVisibility() == View.GONE) {
                    smartRefreshLayout.setVisibility(View.VISIBLE);
                    tvEmpty.setVisibility(View.GONE);
                    smartRefreshLayout.setEnableRefresh(true);
                }
                smartRefreshLayout.autoRefresh();
                searchKeyword = newSearchKeyword;
            } else {
                ToastUtils.showShort("请输入关键字进行查询");
            }
            return true;
        }
        return false;
    }

    /**
     * Runs for both a pull-down and autoRefresh; it hides the keyboard before searching.
     */
    private void onRefresh(RefreshLayout refreshLayout) {
        // 隐藏输入法
        KeyboardUtils.hideSoftInput(tvSearch);
        searchFlags();
    }

    /**
     * position indexes flagAdapter's data. The cast means MaterialSquareFlagBean must implement
     * Parcelable, otherwise a ClassCastException is thrown. Only the search list is wired to this
     * handler.
     */
    private void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        Intent intent = new Intent();
        intent.putExtra(selectFlagExtra, (Parcelable) flagAdapter.getData().get(position));
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * A non-Activity context does nothing. The request code is 0, so the caller's onActivityResult
     * receives requestCode 0.
     */
    public static void start(Context context) {
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            Intent intent = new Intent(context, MaterialSquareFlagSelectActivity.class);
            activity.startActivityForResult(intent, 0);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_material_square_flag_select);
        ButterKnife.bind(this);

        // The field starts empty, so the clear button starts hidden; the text watcher toggles it
        // from then on.
        ivClear.setVisibility(View.GONE);

        // 弹起输入法
        KeyboardUtils.showSoftInput(tvSearch);
        // 设置搜索事件
        tvSearch.setOnEditorActionListener((tv, action, e) -> onSearchAction(tv, action, e));

        // 监听输入框的变化，输入框有文字时显示清除按钮，否则隐藏清除按钮
        tvSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Any character, spaces included, shows the clear button, even though the search
                // trims spaces away.
                if (charSequence.toString().length() != 0) {
                    ivClear.setVisibility(View.VISIBLE);
                } else {
                    ivClear.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        // 配置刷新控件
        if (smartRefreshLayout.getRefreshHeader() == null || !(smartRefreshLayout.getRefreshHeader() instanceof ClassicsHeader)) {
            // The header is replaced by a white-accent ClassicsHeader unless it already is one.
            ClassicsHeader refreshHeader = new ClassicsHeader(this);
            refreshHeader.setAccentColor(getResources().getColor(R.color.white));
            smartRefreshLayout.setRefreshHeader(refreshHeader);
        }
        smartRefreshLayout.setEnableScrollContentWhenRefreshed(true);
        smartRefreshLayout.setEnableLoadMore(false);
        // Pull-to-refresh stays off until the first search, so the list cannot run a search with
        // the initial empty keyword.
        smartRefreshLayout.setEnableRefresh(false);
        smartRefreshLayout.setOnRefreshListener(refreshLayout -> onRefresh(refreshLayout));
        // 初始化展示搜索结果的rv
        rvShowAllFlag.setLayoutManager(new LinearLayoutManager(this));
        flagAdapter = new MaterialSquareFlagAdapter();
        rvShowAllFlag.setAdapter(flagAdapter);
        // Draws the given divider drawable between rows of the vertical list.
        DividerItemDecoration dividerDecoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        dividerDecoration.setDrawable(ContextCompat.getDrawable(this, R.drawable.material_square_shape_flag_divider_line));
        rvShowAllFlag.addItemDecoration(dividerDecoration);
        flagAdapter.setOnItemClickListener((adapter, view, position) -> {
            onItemClick(adapter, view, position);
        });

        // 初始化印记分类展示
        flagPagerAdapter = new MaterialSquareTagPagerAdapter<>(getSupportFragmentManager(), flagList);
        // flagList is still empty at this point; loadAllFlags fills it later and notifies the
        // adapter.
        vpTag.setAdapter(flagPagerAdapter);
        // Links the tabs to the pager, so choosing a tab switches the page.
        xtlTag.setupWithViewPager(vpTag);

        // Runs last because its callback notifies flagPagerAdapter, which must already exist.
        loadAllFlags();
    }

    @OnClick({R.id.iv_back, R.id.iv_clear})
    public void onViewClicked(View view) {
        // Only the back and clear buttons are routed here by @OnClick.
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_clear:
                // 清空输入
                tvSearch.setText("");
                // Returns to the paged view. searchKeyword and the list's data stay as they were
                // until the next search replaces them.
                smartRefreshLayout.setVisibility(View.GONE);
                tvEmpty.setVisibility(View.GONE);
                vpTag.setVisibility(View.VISIBLE);
                xtlTag.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }
}
