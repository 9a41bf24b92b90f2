/*
 * Dialog showing two horizontal lists for the selected tag id: themes from listKt2Themes and music
 * themes from listKtElMusic. When its view is created, it registers on EventBus and builds both
 * adapters. On first use it fetches the tags, makes the first tag the selection and then loads
 * both lists. A non-empty theme result replaces the theme list, while each music result replaces
 * the other list. The dialog closes on event code 358, and on destroy it unregisters and cancels
 * both adapters' downloads.
 */
package com.syriRa.VCore.activity.edit.image_mat_new;

import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.androidkun.xtablayout.XTabLayout;
import com.syriRa.VCore.R;
import com.syriRa.VCore.activity.edit.fragment.BaseDialogFragment;
import com.syriRa.VCore.entity.CropImgTheme;
import com.syriRa.VCore.entity.MusicPageThemeListBean;
import com.syriRa.VCore.entity.MusicTag;
import com.syriRa.VCore.entity.eventbus.NotifyEvent;
import com.syriRa.VCore.entity.rsp.ResultList;
import com.syriRa.VCore.net.ApiClient;
import com.syriRa.VCore.net.ResultObserver2;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SelectMattingThemeDlg extends BaseDialogFragment {
    private CropImgThemeAdapter themeAdapter;
    @BindView(R.id.progress_bar)
    ProgressBar progress_bar;
    private String themeId;
    private String aniId;
    @BindView(R.id.xTabLayout)
    XTabLayout xTabLayout;
    @BindView(R.id.rv_ani)
    RecyclerView rv_ani;
    @BindView(R.id.rv_theme)
    RecyclerView rv_theme;
    private NoteStyleAdapter aniAdapter;
    private List<MusicTag> tags;
    /**
     * Starts as "1" and is replaced by the first tag's id once the tags load. An empty or null tag
     * list keeps the current value.
     */
    private String selectedTagId = "1";
    /**
     * When set, the first theme of the next loaded theme list is downloaded, and the flag is then
     * cleared whatever the result.
     */
    private boolean scrollToTop = false;


    private void loadThemes() {
        ApiClient.listKtElMusic(selectedTagId).subscribe(new ResultObserver2<ResultList<MusicPageThemeListBean>>() {
            @Override
            public void onResult(ResultList<MusicPageThemeListBean> resultList) {
                super.onResult(resultList);
                // The adapter is cleared before adding so a reload shows only the current tag's
                // items.
                if (aniAdapter != null) {
                    aniAdapter.getData().clear();
                    aniAdapter.addData(resultList.getList());
                }
            }
        });
    }

    private void loadTags() {
        ApiClient.listKt2Tags(1).subscribe(new ResultObserver2<ResultList<MusicTag>>() {
            @Override
            public void onResult(ResultList<MusicTag> resultList) {
                super.onResult(resultList);
                // The tags are kept in this field so that a later initData skips this request and
                // loads the lists directly.
                tags = resultList.getList();
                if (tags != null && tags.size() > 0) {
                    selectedTagId = tags.get(0).getId();
                }
                // The lists load only once the adapters exist. Checking themeAdapter is enough
                // because initData creates both adapters together.
                if (themeAdapter != null) {
                    loadCropThemes();
                    loadThemes();
                }
            }
        });
    }

    private void loadCropThemes() {
        ApiClient.listKt2Themes(1, selectedTagId).subscribe(new ResultObserver2<ResultList<CropImgTheme>>() {
            @Override
            public void onResult(ResultList<CropImgTheme> resultList) {
                super.onResult(resultList);
                // An empty or missing list keeps the old items, and the progress bar is hidden
                // either way.
                if (themeAdapter != null && resultList.getList() != null && resultList.getList().size() > 0) {
                    themeAdapter.getData().clear();
                    themeAdapter.addData(resultList.getList());
                    if (scrollToTop) {
                        themeAdapter.downloadTheme(0);
                    }
                }
                // The flag is cleared even when nothing was downloaded, so one request affects
                // only one load.
                scrollToTop = false;
                progress_bar.setVisibility(View.GONE);
            }
        });
    }

    private void initData() {
        // The adapters receive the ids stored by showWithThemes.
        themeAdapter = new CropImgThemeAdapter(getContext(), 0, themeId);
        rv_theme.setAdapter(themeAdapter);
        rv_theme.setLayoutManager(new LinearLayoutManager(getContext(),
                LinearLayoutManager.HORIZONTAL, false));
        aniAdapter = new NoteStyleAdapter(aniId);
        rv_ani.setAdapter(aniAdapter);
        rv_ani.setLayoutManager(new LinearLayoutManager(getContext(),
                LinearLayoutManager.HORIZONTAL, false));
        if (tags == null) {
            loadTags();
        } else {
            loadCropThemes();
            loadThemes();
        }
    }

    public void setScrollToTop(boolean scrollToTop) {
        this.scrollToTop = scrollToTop;
    }

    /**
     * 显示
     * themeId 命名主题
     * aniId ae主题
     */
    public void showWithThemes(FragmentManager manager, String tag, String themeId, String aniId) {
        super.show(manager, tag);
        // The ids are assigned after show. Because show commits its transaction asynchronously,
        // they are set before onViewCreated calls initData.
        this.themeId = themeId;
        this.aniId = aniId;
    }

    @OnClick(R.id.close)
    public void close() {
        dismissAllowingStateLoss();
    }

    @Override
    public void onDestroy() {
        // onViewCreated registers only when not already registered, so a recreated view does not
        // register twice.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
        // Cancelling here stops the adapters' downloads for a dialog that is being destroyed.
        if (themeAdapter != null) themeAdapter.cancelDownload();
        if (aniAdapter != null) aniAdapter.cancelDownload();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNotifyEvent(NotifyEvent event) {
        switch (event.getCode()) {
            // Code 358 closes the dialog, and all other codes are ignored.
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
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        initData();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_sel_ae_theme;
    }
}
