/*
 * Shows a 245dp-high dialog for picking a music album theme. Its first tab lists themes the user
 * saved locally, and each further tab is a theme tag fetched through ApiClient. Saved themes are
 * read from SpUtils storage, parsed into MusicPageDraftBean and sorted newest first. Tag tabs page
 * their themes into a separate adapter, with themeId and pageIndex tracking the current tag.
 * Tapping a saved theme posts NotifyEvent 358 carrying the item, which this dialog also receives
 * and answers by dismissing itself. Views are bound in onCreateView, the EventBus subscription and
 * loading start in onViewCreated, and onDestroy unregisters and cancels the online adapter's
 * downloads.
 */
package com.syriRa.VCore.activity.edit.music_page;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.androidkun.xtablayout.XTabLayout;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.listener.OnItemLongClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.syriRa.VCore.R;
import com.syriRa.VCore.activity.edit.fragment.BaseDialogFragment;
import com.syriRa.VCore.activity.edit.music_effect.LoadMoreListener;
import com.syriRa.VCore.activity.edit.widget.RoundCornerImageView;
import com.syriRa.VCore.core.DirectoryManager;
import com.syriRa.VCore.entity.ListResult;
import com.syriRa.VCore.entity.MusicPageThemeListBean;
import com.syriRa.VCore.entity.MusicPageThemeTagBean;
import com.syriRa.VCore.entity.eventbus.NotifyEvent;
import com.syriRa.VCore.net.ApiClient;
import com.syriRa.VCore.net.ResultObserver2;
import com.syrira.common.utils.util.DensityUtils;
import com.syrira.common.utils.util.FileUtils2;
import com.syrira.common.utils.util.JsonUtils;
import com.syrira.common.utils.util.SpUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 音乐相册主题选择
 */
public class MusicPapeThemeDlg extends BaseDialogFragment {
    @BindView(R.id.themeRecyclerView)
    RecyclerView themeRecyclerView;
    @BindView(R.id.progress_bar)
    ProgressBar progressBar;
    @BindView(R.id.xTabLayout)
    XTabLayout xTabLayout;
    @BindView(R.id.tv_dialog_theme)
    TextView tvDialogTheme;

    /**
     * Released in onDestroyView, after which the view fields are null; this is why the async
     * callbacks check xTabLayout and progressBar before use.
     */
    Unbinder binding;
    /**
     * Two adapters share themeRecyclerView, and tab selection swaps which one is attached.
     */
    private MusicPageThemeAdapter onlineAdapter;
    private UserThemeAdapter userAdapter;
    /**
     * Tag list from the server; tab position p > 0 maps to themeTags.get(p - 1) because position 0
     * is the saved-themes tab.
     */
    private List<MusicPageThemeTagBean> themeTags;
    /**
     * Id of the tag whose themes the online adapter shows; loadThemeList compares responses
     * against it to drop stale ones.
     */
    private String themeId;
    /**
     * Server page number, reset to 1 on each tag switch and advanced by the scroll listener.
     */
    private int pageIndex = 1;

    @OnClick(R.id.close)
    public void close() {
        dismissAllowingStateLoss();
    }

    @Override
    public int getLayoutId() {
        return R.layout.dlg_image_matting_theme;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Binding right after the base class inflates the layout sets the annotated fields before
        // onViewCreated uses them.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        binding = ButterKnife.bind(this, view);

        // 设置对话框高度
        Window window = getDialog().getWindow();
        if (window != null) {
            WindowManager.LayoutParams lp = window.getAttributes();
            if (lp != null) {
                // Fixed dialog height of 245dp, converted to pixels for the window attributes.
                lp.height = DensityUtils.dp2px(245);
                window.setAttributes(lp);
            }
        }
        return view;
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        onlineAdapter.cancelDownloads();
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After this the view fields are null, so pending network callbacks must not touch them.
        binding.unbind();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNotifyEvent(NotifyEvent event) {
        switch (event.getCode()) {
            // Code 358 is what UserThemeAdapter posts on an item tap, so choosing a saved theme
            // closes this dialog.
            case 358:
                dismissAllowingStateLoss();
                break;
            default:
                break;
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        EventBus.getDefault().register(this);
        initData();
    }

    private void initData() {

        // The progress bar stays hidden for the saved-themes tab; the empty-state text is set
        // once, and only its visibility changes later.
        progressBar.setVisibility(View.GONE);
        tvDialogTheme.setText("您还没有保存过主题");

        // The tag request is asynchronous, so the saved-themes tab added below normally sits at
        // position 0 before the tag tabs arrive.
        loadThemeTags();

        onlineAdapter = new MusicPageThemeAdapter(getContext());
        userAdapter = new UserThemeAdapter(getContext());
        themeRecyclerView.setAdapter(userAdapter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        themeRecyclerView.setLayoutManager(layoutManager);
        // Each load-more trigger fetches the next page for the current themeId, and the results
        // are appended to onlineAdapter.
        themeRecyclerView.addOnScrollListener(new LoadMoreListener() {
            @Override
            public void onLoadMore() {
                pageIndex++;
                loadThemeList();
            }
        });

        XTabLayout.Tab tab = xTabLayout.newTab();
        tab.setText("我的");
        xTabLayout.addTab(tab);

        xTabLayout.addOnTabSelectedListener(new XTabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(XTabLayout.Tab tab) {
                // Position 0 shows saved themes already in memory without a network call, and
                // toggles the empty-state text by whether the adapter has data.
                if (tab.getPosition() == 0) {
                    themeRecyclerView.setAdapter(userAdapter);
                    if (userAdapter.getData().isEmpty()) {
                        tvDialogTheme.setVisibility(View.VISIBLE);
                    } else {
                        tvDialogTheme.setVisibility(View.GONE);
                    }
                } else {
                    tvDialogTheme.setVisibility(View.GONE);
                    themeRecyclerView.setAdapter(onlineAdapter);
                    // The previous tag's items are cleared in place, so the new tag starts from an
                    // empty list.
                    onlineAdapter.getData().clear();
                    // Example: selecting the tab at position 2 loads the themes of
                    // themeTags.get(1).
                    themeId = themeTags.get(tab.getPosition() - 1).getId();
                    pageIndex = 1;
                    progressBar.setVisibility(View.VISIBLE);
                    loadThemeList();
                }
            }

            @Override
            public void onTabUnselected(XTabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(XTabLayout.Tab tab) {

            }
        });

        loadUserThemes();
    }

    private void loadUserThemes() {
        List<MusicPageDraftBean> userTheme = new ArrayList<>();
        // Every value in the SpUtils store named MusicPagingActivity.TAG2 is a candidate and
        // non-String values are skipped; keys are the save times as strings, which the delete path
        // relies on.
        Map map = SpUtils.getInstance(MusicPagingActivity.TAG2).getAll();
        for (Object entry : map.values()) {
            if (entry instanceof String) {
                MusicPageDraftBean value = JsonUtils.fromJson((String) entry, MusicPageDraftBean.class);
                userTheme.add(value);
            }
        }
        Collections.sort(userTheme, new Comparator<MusicPageDraftBean>() {
            @Override
            public int compare(MusicPageDraftBean o1, MusicPageDraftBean o2) {
                // Descending by saveTimeMs: times 100 and 200 sort as 200, 100, so the newest save
                // comes first.
                return Long.compare(o2.saveTimeMs, o1.saveTimeMs);
            }
        });
        if (userTheme.isEmpty()) {
            tvDialogTheme.setVisibility(View.VISIBLE);
        } else {
            tvDialogTheme.setVisibility(View.GONE);
        }
        // setNewData replaces the adapter's list and refreshes it.
        userAdapter.setNewData(userTheme);
    }

    private void loadThemeTags() {
        ApiClient.listTfTags().subscribe(new ResultObserver2<ListResult<MusicPageThemeTagBean>>() {
            @Override
            public void onResult(ListResult<MusicPageThemeTagBean> result) {
                // A null view means this dialog's view was unbound before the response arrived.
                if (xTabLayout == null) return;
                themeTags = result.list;
                if (themeTags != null) {
                    for (int i = 0; i < themeTags.size(); i++) {
                        XTabLayout.Tab tab = xTabLayout.newTab();
                        tab.setText(themeTags.get(i).getName());
                        xTabLayout.addTab(tab);
                    }
                }
                if (themeTags != null && themeTags.size() > 0) {
                    // Index 1 is the first tag's tab; selecting it fires onTabSelected, which
                    // loads that tag's first page.
                    xTabLayout.getTabAt(1).select();
                }
            }
        });

    }

    private void loadThemeList() {
        // Captured so that a response for a tag the user has since left is discarded.
        final String requestThemeId = themeId;
        ApiClient.listTfSongs(themeId, pageIndex).subscribe(new ResultObserver2<ListResult<MusicPageThemeListBean>>() {
            @Override
            public void onResult(ListResult<MusicPageThemeListBean> result) {
                // An empty page returns early without touching the adapter, though pageIndex has
                // already advanced.
                if (result.list.size() == 0) return;
                if (!TextUtils.equals(requestThemeId, themeId)) return;
                onlineAdapter.addData(result.list);
                onlineAdapter.notifyDataSetChanged();
            }

            @Override
            public void onComplete() {
                // Runs whether or not data was added; the null check covers a completion that
                // arrives after onDestroyView.
                if (progressBar != null) {
                    progressBar.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Saved-theme list: a tap posts the item, and a long press asks for confirmation before
     * deleting.
     */
    private static class UserThemeAdapter extends BaseQuickAdapter<MusicPageDraftBean, BaseViewHolder> {
        private final Context context;

        UserThemeAdapter(Context context) {
            super(R.layout.item_recycler_trans_video_theme, null);
            this.context = context;

            this.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    // The dialog's own onNotifyEvent handles code 358 by dismissing.
                    EventBus.getDefault().post(new NotifyEvent(358).put("userTheme", getItem(position)));
                }
            });
            this.setOnItemLongClickListener(new OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(BaseQuickAdapter adapter, View view, final int i) {
                    // Returning false leaves the long press unconsumed when there is no item at
                    // that position.
                    if (getItem(i) == null) return false;
                    MaterialDialog.Builder builder = new MaterialDialog.Builder(context);
                    builder.content("确定删除该主题吗?");//提示框内容;
                    builder.negativeText("取消").positiveText("确定");
                    builder.onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(MaterialDialog dialog, DialogAction which) {
                            // Deletion removes the SpUtils entry keyed by the save time, then the
                            // picture-directory file named userTheme plus that time, then the row;
                            // the first two read getItem(i) before remove(i) shifts the list.
                            SpUtils.getInstance(MusicPagingActivity.TAG2).remove(String.valueOf(getItem(i).saveTimeMs));
                            FileUtils2.delete(DirectoryManager.getInstance().getPictureDir() + "userTheme" + getItem(i).saveTimeMs);
                            remove(i);

                        }
                    });
                    builder.build().show();
                    return true;
                }
            });
        }

        @Override
        protected void convert(BaseViewHolder helper, MusicPageDraftBean item) {
            RoundCornerImageView imageView = helper.getView(R.id.imageView);
            TextView tvTitle = helper.getView(R.id.tvTitle);

            imageView.setRadius(DensityUtils.dp2px(5));
            // Rows are labelled by their 1-based position, not by any name in the bean.
            tvTitle.setText(String.valueOf(helper.getLayoutPosition() + 1));
            Glide.with(context).load(item.bgTheme)
                    .into(imageView);
        }
    }
}
