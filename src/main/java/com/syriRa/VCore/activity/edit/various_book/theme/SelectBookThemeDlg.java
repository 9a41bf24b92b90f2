/*
 * A dialog for picking a book theme: tab 0 lists drafts read from local folders and each later tab
 * shows one server tag's themes, with tag index equal to tab position minus one. One horizontal
 * RecyclerView swaps between a BookDraftAdapter and a BookThemeAdapter as tabs change, and theme
 * tabs load further pages on scroll. ButterKnife binds views in onCreateView, then onViewCreated
 * registers on the EventBus and builds everything in initData. The dialog closes itself on any
 * NotifyEvent with code 358, which BookThemeAdapter posts when a theme is ready.
 */
package com.syriRa.VCore.activity.edit.various_book.theme;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.androidkun.xtablayout.XTabLayout;
import com.syriRa.VCore.R;
import com.syriRa.VCore.activity.edit.fragment.BaseDialogFragment;
import com.syriRa.VCore.activity.edit.music_effect.LoadMoreListener;
import com.syriRa.VCore.activity.edit.various_book.BookThemeDraftBean;
import com.syriRa.VCore.activity.edit.various_book.BookDraftAdapter;
import com.syriRa.VCore.core.DirectoryManager;
import com.syriRa.VCore.entity.BookDecorateTag;
import com.syriRa.VCore.entity.BookTheme;
import com.syriRa.VCore.entity.ListResult;
import com.syriRa.VCore.entity.eventbus.NotifyEvent;
import com.syriRa.VCore.net.ApiClient;
import com.syriRa.VCore.net.ResultObserver2;
import com.syriRa.VCore.session.UserSession;
import com.syrira.common.utils.util.JsonUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 书单主题选择弹窗，包括草稿箱和分类主题
 */
public class SelectBookThemeDlg extends BaseDialogFragment {
    Unbinder unbinder;
    @BindView(R.id.progress_bar)
    ProgressBar progress_bar;
    @BindView(R.id.themeRecyclerView)
    RecyclerView themeRecyclerView;
    @BindView(R.id.xTabLayout)
    XTabLayout xTabLayout;

    private BookThemeAdapter adapter;//分类主题使用的适配器
    private BookDraftAdapter draftAdapter;//草稿使用的适配器
    /**
     * Page of the selected tag; reset to 1 on each tab switch and raised before each load-more
     * request.
     */
    private int page = 1;
    /**
     * Passed to BookThemeAdapter as pendingSelect, so when true the theme at position 0 is applied
     * as soon as the first row binds.
     */
    private boolean editable = false;

    private List<BookDecorateTag> tags = new ArrayList<>();//主题分类

    /**
     * show() only commits a fragment transaction, so the view is created afterwards and initData
     * still reads the value set here.
     */
    public void showWithEditable(FragmentManager manager, String tag, boolean editable) {
        super.show(manager, tag);
        this.editable = editable;
    }

    //在线主题点击跳转
    @OnClick(R.id.iv_book_theme_online)
    public void onViewClicked() {
        BookThemeOnlineActivity.launch(getActivity(), 0);
    }

    @OnClick(R.id.close)
    public void close() {
        dismissAllowingStateLoss();
    }

    /**
     * Collects entries from the cache draft folder, then the saved draft folder, both under the
     * account id; an entry e for account 42 is read from <dir>/42/e/book_draft_json.json. Entries
     * without that file are skipped, and a missing folder adds nothing.
     */
    private void loadDraftThemes() {//读取草稿箱
        String campaignDraftDir = DirectoryManager.getInstance().getBookDraftCacheDir() + "/" + UserSession.getAccountId();
        File cdirfile = new File(campaignDraftDir);
        List<String> list = new ArrayList<>();
        if (cdirfile.exists()) {
            String[] filelist = cdirfile.list();
            for (int i = 0; i < filelist.length; i++) {
                filelist[i] = campaignDraftDir + "/" + filelist[i];
            }
            list.addAll(Arrays.asList(filelist));
        }
        String campaignDraftDir2 = DirectoryManager.getInstance().getBookDraftDir() + "/" + UserSession.getAccountId();
        File dirfile2 = new File(campaignDraftDir2);
        if (dirfile2.exists()) {
            String[] filelist2 = dirfile2.list();
            for (int i = 0; i < filelist2.length; i++) {
                filelist2[i] = campaignDraftDir2 + "/" + filelist2[i];
            }
            list.addAll(Arrays.asList(filelist2));
        }

        List<BookThemeDraftBean> draftBeanList = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            if (new File(list.get(i) + "/book_draft_json.json").exists()) {
                draftBeanList.add(JsonUtils.fromJson(readFile(list.get(i) + "/book_draft_json.json"), BookThemeDraftBean.class));
            }
        }
        draftAdapter.addData(draftBeanList);
    }

    private void loadTabs() {
        ApiClient.listBookThemeTags().subscribe(new ResultObserver2<ListResult<BookDecorateTag>>() {
            @Override
            public void onResult(ListResult<BookDecorateTag> result) {
                // The result can arrive after onDestroyView, where unbinding sets xTabLayout to
                // null.
                if (SelectBookThemeDlg.this.xTabLayout == null)
                    return;
                // Tags follow the draft tab, so tag i sits at tab i+1; selecting tab 1 fires
                // onTabSelected, which loads the first tag's themes. An empty list leaves only the
                // draft tab.
                if (result.list != null && result.list.size() > 0) {
                    //分类
                    tags = result.list;
                    //动态添加分类
                    for (BookDecorateTag tag : result.list) {
                        XTabLayout xTabLayout = SelectBookThemeDlg.this.xTabLayout;
                        XTabLayout.Tab tab = xTabLayout.newTab();
                        tab.setText(tag.getName());
                        xTabLayout.addTab(tab);
                    }
                    //选中第一个分类，位置0是草稿箱
                    xTabLayout.getTabAt(1).select();
                }
            }
        });
    }

    private void loadThemes(String tagId) {
        ApiClient.listBookThemes(tagId, page).subscribe(new ResultObserver2<ListResult<BookTheme>>() {
            @Override
            public void onResult(ListResult<BookTheme> result) {
                // Appends to current data; a tab switch clears the list first, so page 1 replaces
                // the previous tag's themes.
                adapter.addData(result.list);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onComplete() {
                if (progress_bar != null)
                    progress_bar.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Reads with the platform default charset, ending every line, the last included, with a
     * newline; on an IOException it prints the stack trace and returns what was read so far,
     * possibly empty.
     */
    public static String readFile(String path) {
        StringBuilder builder = new StringBuilder();
        try (BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(new FileInputStream(new File(path))))) {
            String line = "";
            while ((line = bufferedReader.readLine()) != null) {
                builder.append(line);
                builder.append("\n");
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        return builder.toString();
    }

    @Override
    public int getLayoutId() {
        return R.layout.dlg_sel_book_theme;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Unregistered in onDestroy, so code 358 events close the dialog only while it exists.
        EventBus.getDefault().register(this);
        initData();
    }

    private void initData() {
        //加载动态tab
        loadTabs();
        adapter = new BookThemeAdapter(getContext(), 0, editable);
        themeRecyclerView.setAdapter(adapter);
        themeRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        themeRecyclerView.addOnScrollListener(new LoadMoreListener() {
            @Override
            public void onLoadMore() {
                //第一个位置是草稿箱
                if (xTabLayout.getSelectedTabPosition() >= 1) {
                    page++;
                    loadThemes(tags.get(xTabLayout.getSelectedTabPosition() - 1).getId());
                }
            }
        });
        draftAdapter = new BookDraftAdapter(null);
        loadDraftThemes();

        //动态添加草稿箱在第一个
        XTabLayout xTabLayout = this.xTabLayout;
        XTabLayout.Tab tab = xTabLayout.newTab();
        tab.setText("我的");
        xTabLayout.addTab(tab);

        xTabLayout.addOnTabSelectedListener(new XTabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(XTabLayout.Tab tab) {
                //草稿箱
                if (tab.getPosition() == 0) {
                    SelectBookThemeDlg.this.themeRecyclerView.setAdapter(draftAdapter);
                } else {
                    SelectBookThemeDlg.this.themeRecyclerView.setAdapter(adapter);
                    // The data is cleared without a notify; the view refreshes when the loadThemes
                    // result calls notifyDataSetChanged.
                    SelectBookThemeDlg.this.adapter.getData().clear();
                    page = 1;
                    loadThemes(tags.get(tab.getPosition() - 1).getId());
                }
            }

            @Override
            public void onTabUnselected(XTabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(XTabLayout.Tab tab) {
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNotifyEvent(NotifyEvent event) {
        if (event.getCode() == 358) {
            dismissAllowingStateLoss();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Afterwards the bound view fields are null, which is why the network callbacks check
        // them.
        unbinder.unbind();
    }
}
