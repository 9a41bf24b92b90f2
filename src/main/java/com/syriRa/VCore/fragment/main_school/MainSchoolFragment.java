/*
 * Shows a paged list of school curriculums in a pull-to-refresh list and keeps it in step with bus
 * events. onViewCreated builds the refresh header, footer and adapter, loads the first page,
 * registers with EventBus and checks whether the my-courses entry should be shown; onDestroyView
 * unregisters. The page field is shared by the refresh listener, fetchData and its callbacks:
 * refresh sets it to 1, load-more increments it, and a failed request rolls the increment back.
 * Each response ends the refresh or load-more animation through finishLoad, which appends rows and
 * decides whether more pages remain.
 */
package com.syriRa.VCore.fragment.main_school;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.syriRa.VCore.R;
import com.syriRa.VCore.activity.school.MySchoolActivity;
import com.syriRa.VCore.activity.school.ShareItemBean;
import com.syriRa.VCore.base.BaseCompatFragment;
import com.syriRa.VCore.entity.ListResult;
import com.syriRa.VCore.entity.SchoolCurriculumListBean;
import com.syriRa.VCore.entity.eventbus.NotifyEvent;
import com.syriRa.VCore.net.ApiClient;
import com.syriRa.VCore.net.Result;
import com.syriRa.VCore.net.ResultObserver;
import com.syrira.common.utils.util.ObjectUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class MainSchoolFragment extends BaseCompatFragment {
    @BindView(R.id.ll_my_school_click)
    LinearLayout mLlMySchoolClick;
    @BindView(R.id.swipeRefreshLayout)
    SmartRefreshLayout mRefresh;
    @BindView(R.id.rv_content)
    RecyclerView       mRvContent;

    /**
     * Created in initView, and used by finishLoad and both event handlers.
     */
    private SchoolAdapter adapter;
    /**
     * One-based page number of the latest request; a value of 1 means a reload that replaces the
     * list.
     */
    private int           page = 1;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_main_school;
    }

    private void initView() {
        if (null != mRefresh && null != getActivity()) {
            // The header and footer are replaced only when the current header is missing or is not
            // a ClassicsHeader, so a pair that is already installed is kept.
            if (null == mRefresh.getRefreshHeader() || !(mRefresh
                    .getRefreshHeader() instanceof ClassicsHeader)) {
                ClassicsHeader classicsHeader = new ClassicsHeader(getActivity());
                ClassicsFooter classicsFooter = new ClassicsFooter(getActivity());
                classicsHeader.setAccentColor(getResources().getColor(R.color.white));
                classicsFooter.setAccentColor(getResources().getColor(R.color.white));
                mRefresh.setRefreshHeader(classicsHeader);
                mRefresh.setRefreshFooter(classicsFooter);
            }
        }
        if (mRefresh != null) {
            mRefresh.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
                @Override
                public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                    // The page advances before the request so fetchData reads the new value; the
                    // error callbacks undo this step.
                    page++;
                    fetchData();
                }

                @Override
                public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                    page = 1;
                    fetchData();
                }
            });
            mRefresh.setEnableScrollContentWhenLoaded(true);
            mRefresh.setEnableScrollContentWhenRefreshed(true);
        }
        adapter = new SchoolAdapter();
        mRvContent.setAdapter(adapter);
        fetchData();
    }

    /**
     * Ends both the refresh and load-more states. Rows are appended here, so a reload has to clear
     * the adapter before calling this.
     */
    private void finishLoad(List<SchoolCurriculumListBean> result, boolean loadMore) {
        mRefresh.finishRefresh();
        // Clears any earlier no-more-data state before the new outcome is applied.
        mRefresh.resetNoMoreData();
        if (null != result) { adapter.addData(result); }
        if (loadMore) {
            mRefresh.finishLoadMore();
        } else {
            mRefresh.finishLoadMoreWithNoMoreData();
        }
    }

    private void requestData() {
        // Only whether the first history page has items matters: any item shows the my-courses
        // entry and none hides it.
        ApiClient.listConsumeHistoryPage(1).subscribe(new ResultObserver<ListResult<ShareItemBean>>() {
            @Override
            public void onResult(ListResult<ShareItemBean> result) {
                if (ObjectUtils.isNotEmpty(result) && ObjectUtils.isNotEmpty(result.list)) {
                    mLlMySchoolClick.setVisibility(View.VISIBLE);
                } else {
                    mLlMySchoolClick.setVisibility(View.GONE);
                }
            }
        });
    }

    @Subscribe
    public void eHandle(NotifyEvent event) {
        // Code 151 empties the list; code 153 reloads whichever page is current.
        if (event.getCode() == 151) {
            adapter.setNewData(null);
        } else if (event.getCode() == 153) {
            fetchData();
        }
    }

    @Subscribe
    public void eHandleCourseBought(CourseBoughtEvent event) {
        // Only the first row whose id matches is marked paid and the whole list is redrawn; if no
        // row matches, nothing changes.
        for (SchoolCurriculumListBean listBean : adapter.getData()) {
            if (TextUtils.equals(listBean.getId(), event.getCourseId())) {
                listBean.setPaid(true);
                adapter.notifyDataSetChanged();
                break;
            }
        }
    }

    public void fetchData() {
        Activity activity = getActivity();
        // No request is started unless the host activity is still alive.
        if (null == activity || activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        // Captured so the callbacks can tell whether page still holds the value this request used.
        final int requestedPage = page;
        ApiClient.listClassCurriculums(page, -1).subscribe(new ResultObserver<ListResult<SchoolCurriculumListBean>>() {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // Rolls back a failed load-more: if page 3 fails, page returns to 2 so the next
                // load-more asks for 3 again. If a refresh has reset page to 1 in the meantime,
                // page no longer equals 3 and is left alone.
                if (page == requestedPage && page > 1) page--;
                // Passing true keeps load-more enabled so the user can retry.
                finishLoad(null, true);
            }

            @Override
            public void onFailed(Result result) {
                super.onFailed(result);
                if (page == requestedPage && page > 1) page--;
                finishLoad(null, true);
            }

            @Override
            public void onResult(ListResult<SchoolCurriculumListBean> result) {
                if (result == null) finishLoad(null, true);
                else {
                    // A first page replaces the list instead of being appended to it.
                    if (result.page_index == 1) {
                        adapter.setNewData(null);
                    }
                    // A full page of 30 rows keeps load-more enabled; a shorter page, for example
                    // 12 rows, marks the list as having no more data.
                    finishLoad(result.list, result.list != null && result.list.size() >= 30);
                }

                //处理我的课程入口
                if (ObjectUtils.equals(page, 1)) {
                    requestData();
                }
            }
        });
    }

    @OnClick(R.id.ll_my_school_click)
    public void onClick() {
        MySchoolActivity.start(getContext());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the register call in onViewCreated, so each view instance is registered once.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
        // Registration happens after initView, so the event handlers find the adapter already
        // created.
        EventBus.getDefault().register(this);
        requestData();
    }
}
