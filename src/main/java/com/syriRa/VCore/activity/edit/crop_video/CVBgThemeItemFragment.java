/*
 * Shows one tag's background themes as a horizontal list. On lazy fetch it requests
 * ApiClient.listKxImgThemes for the tag id and fills a CropThemeAdapter, putting a synthetic theme
 * with id "-1" first when the page is the first tab. The tag and the isFirst flag travel in the
 * arguments Bundle, and onCreate reads them back, so they survive recreation. The page listens on
 * EventBus for code 358 and marks the posted theme id as selected. refreshSelection uses a pending
 * flag, so a request made before the data arrives is replayed when the list loads.
 */
package com.syriRa.VCore.activity.edit.crop_video;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.syriRa.VCore.R;
import com.syriRa.VCore.base.LazyFragment;
import com.syriRa.VCore.entity.CropImgTheme;
import com.syriRa.VCore.entity.MusicTag;
import com.syriRa.VCore.entity.eventbus.NotifyEvent;
import com.syriRa.VCore.entity.rsp.ResultList;
import com.syriRa.VCore.net.ApiClient;
import com.syriRa.VCore.net.ResultObserver2;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CVBgThemeItemFragment extends LazyFragment {

    CropThemeAdapter themeAdapter;

    @BindView(R.id.rv_content)
    RecyclerView rv_theme;

    /**
     * newInstance sets this directly and onCreate sets it again from the arguments; after
     * recreation only the argument copy exists.
     */
    MusicTag musicTag;

    /**
     * True only for the position-0 page, and it decides whether the synthetic "-1" entry is added.
     */
    private boolean isFirst;

    private boolean pendingRefresh = false;

    public static CVBgThemeItemFragment newInstance(MusicTag tag, boolean isFirst){
        CVBgThemeItemFragment themeItemFragment = new CVBgThemeItemFragment();
        themeItemFragment.musicTag = tag;
        Bundle bundle = new Bundle();
        bundle.putSerializable("tag",tag);
        bundle.putBoolean("isFirst",isFirst);
        themeItemFragment.setArguments(bundle);
        return themeItemFragment;
    }

    /**
     * 刷新当前选中主题的选中状态
     */
    public void refreshSelection() {
        if (themeAdapter != null && themeAdapter.getItemCount() > 0) {
            // 数据已加载，直接刷新
            pendingRefresh = false;
            themeAdapter.onThemeSelected(1);
        } else {
            // 数据未加载，标记待刷新
            pendingRefresh = true;
        }
    }

    public void updatePreview(String pre_img){
        // The list changes only when item 0 is the synthetic "-1" theme, which only a first-tab
        // page adds; other pages ignore the call.
        if (themeAdapter != null && themeAdapter.getItemCount() > 0) {
            CropImgTheme theme = themeAdapter.getData().get(0);
            if ("-1".equals(theme.getId())){
                theme.setPre_img(pre_img);
                // The edited item is written back and only row 0 is redrawn.
                themeAdapter.setData(0,theme);
                themeAdapter.notifyItemChanged(0);
            }
        }
    }

    @Override
    public void fetchData() {
        // Without a tag nothing is requested and the list stays empty.
        if (musicTag!=null){
            ApiClient.listKxImgThemes(musicTag.getId()).subscribeWith(new ResultObserver2<ResultList<CropImgTheme>>(){
                @Override
                public void onResult(ResultList<CropImgTheme> musicThemeResultList) {
                    super.onResult(musicThemeResultList);
                    // An empty result leaves the current list as it is. A non-empty result
                    // replaces the list completely, and clearing it first stops a refetch from
                    // duplicating entries.
                    if (musicThemeResultList!=null && musicThemeResultList.getList().size()>0){
                        themeAdapter.getData().clear();
                        if (isFirst){
                            CropImgTheme theme = new CropImgTheme();
                            theme.setId("-1");
                            theme.setTitle("模糊背景");
                            // Added before the server list so that it sits at index 0, which is
                            // where updatePreview looks for it.
                            themeAdapter.addData(theme);
                        }
                        themeAdapter.addData(musicThemeResultList.getList());

                        if (pendingRefresh) {
                            refreshSelection();
                        }
                    }
                }
            });
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments()!=null){
            musicTag = (MusicTag) getArguments().getSerializable("tag");
            isFirst = getArguments().getBoolean("isFirst");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The adapter's pending downloads are cancelled before the fragment goes away.
        if (themeAdapter != null) {
            themeAdapter.cancelDownloads();
        }
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNotifyEvent(NotifyEvent event) {
        switch (event.getCode()){
            case 358:
                if (event.getData()!=null){
                    // Every registered page receives this event, so each one with an adapter
                    // records the same selected theme id.
                    CropImgTheme theme = (CropImgTheme) event.getData().getSerializable("theme");
                    if (themeAdapter!=null){
                        themeAdapter.setSelectedThemeId(theme.getId());
                    }
                }
                break;
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A new adapter is made for each created view, which drops any list held by the previous
        // one.
        themeAdapter = new CropThemeAdapter(getContext(),"");
        rv_theme.setLayoutManager(new LinearLayoutManager(getContext(),LinearLayoutManager.HORIZONTAL,false));
        rv_theme.setAdapter(themeAdapter);
        // onViewCreated can run more than once for the same fragment, so registration is guarded;
        // onDestroy unregisters once.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public String getTitle() {
        return musicTag!=null? musicTag.getName():"";
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_recycler_only;
    }
}
