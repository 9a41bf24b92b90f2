/*
 * Shows a two-row, sideways-scrolling grid of particle themes fetched page by page from ApiClient,
 * with the entry matching the saved particleId selected, next to the line-mode menu. Each page is
 * appended to themeItems and the whole list is handed to the adapter. A scroll listener asks for
 * the next page, and a failed request steps page back so the same page is asked for again.
 * Selection and line mode come from AVFileEditor's subtitle style. They are read again whenever a
 * NotifyEvent with code 357 arrives over EventBus, which the fragment joins in onViewCreated and
 * leaves in onDestroy.
 */
package com.syriRa.VCore.activity.edit.music_effect.SelectAnimation;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.android.anima.model.ShotTxtAppStyle;
import com.syriRa.VCore.R;
import com.syriRa.VCore.activity.edit.core.AVFileEditor;
import com.syriRa.VCore.activity.edit.music_effect.LoadMoreListener;
import com.syriRa.VCore.base.LazyFragment;
import com.syriRa.VCore.entity.ListResult;
import com.syriRa.VCore.entity.ParticleThemeItem;
import com.syriRa.VCore.entity.eventbus.NotifyEvent;
import com.syriRa.VCore.net.ApiClient;
import com.syriRa.VCore.net.Result;
import com.syriRa.VCore.net.ResultObserver;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ParticleFragment extends LazyFragment {

    @BindView(R.id.rv_ani)
    RecyclerView rvAni;

    /**
     * Created in onViewCreated; until then any loadPage reply is discarded.
     */
    private ParticleThemeAdapter adapter;

    @BindView(R.id.tv_tip)
    TextView tvTip;
    @BindView(R.id.iv_next_img)
    ImageView ivNextImg;
    @BindView(R.id.ll_subtitle_lines_menu)
    LinearLayout llSubtitleLinesMenu;
    private SubtitleLinesMenu linesMenu;
    @BindView(R.id.tv_disuse_ani)
    TextView tvDisuseAni;

    private int videoType;

    /**
     * Last page requested; onLoadMore pre-increments it and the error paths roll it back.
     */
    private int page = 1;
    /**
     * Every page fetched so far, in order, with the empty-id entry from page 1 first.
     */
    private final ArrayList<ParticleThemeItem> themeItems = new ArrayList<>();

    /**
     * 加载指定页的粒子主题，第一页前插入“无”选项
     */
    private void loadPage(final int pageStart){
        // pageStart is captured by the observer, so a late reply still knows which page it answers
        // even if page has moved on.
        ApiClient.listParticleThemes(pageStart).subscribe(new ResultObserver<ListResult<ParticleThemeItem>>() {
            @Override
            public void onResult(ListResult<ParticleThemeItem> result) {
                // A reply that lands before onViewCreated has set the adapter is dropped without
                // touching themeItems.
                if (adapter == null) return;
                if (pageStart == 1) {
                    ParticleThemeItem particleThemeItem = new ParticleThemeItem();
                    // The empty id marks the entry that stands for no particle effect.
                    particleThemeItem.setId("");
                    particleThemeItem.setPre_img("https://images.example/gif_colors_txt_none.png");
                    themeItems.add(particleThemeItem);
                }
                // An empty or null page adds nothing, but on page 1 the entry above is still
                // shown.
                if (result.list != null) themeItems.addAll(result.list);
                // The accumulated list is passed, not just this page, so the adapter holds pages 1
                // through pageStart.
                adapter.replaceData(themeItems);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // Steps page back to the one before the failed page, so the next onLoadMore's
                // ++page asks for it again: a failed page 3 leaves page at 2, and the next scroll
                // requests 3.
                page = pageStart - 1;
            }

            @Override
            public void onFailed(Result result) {
                super.onFailed(result);
                // The same rollback applies when the server answers with a failed Result.
                page = pageStart - 1;
            }
        });

    }


    /**
     * The video type travels in the arguments Bundle and is read back in onViewCreated.
     */
    public static ParticleFragment newInstance(int videoType){
        ParticleFragment fragment = new ParticleFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("videoType", videoType);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void fetchData() {
        // Loads the page number currently held, which is 1 on a fresh fragment.
        loadPage(page);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_ani;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering in onDestroy rather than with the view means events can still arrive while
        // no view exists, so adapter and linesMenu are null-checked in the handler.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNotifyEvent(NotifyEvent event) {
        // 357：字幕样式已更新
        if (event.getCode() == 357){
            // The event only acts as a signal; the current values are read from AVFileEditor.
            ShotTxtAppStyle shotTxtAppStyle = AVFileEditor.getInstance().getSubtitleStyle();
            if (adapter != null){
                adapter.setSelectedId(shotTxtAppStyle.particleId);
            }
            if (linesMenu != null){
                linesMenu.setLineMode(shotTxtAppStyle.showLineMode, shotTxtAppStyle.rollLineNum);
            }

        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Guarded because onViewCreated can run again for the same fragment when its view is
        // recreated, and EventBus throws on a second registration.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        videoType = getArguments().getInt("videoType");

        ShotTxtAppStyle shotTxtAppStyle = AVFileEditor.getInstance().getSubtitleStyle();
        // The adapter starts with the saved particleId as its selection.
        adapter = new ParticleThemeAdapter(getContext(), shotTxtAppStyle.particleId);
        rvAni.setAdapter(adapter);
        // Span count 2 with horizontal orientation gives two rows that scroll sideways.
        rvAni.setLayoutManager(new GridLayoutManager(getContext(), 2, RecyclerView.HORIZONTAL, false));
        rvAni.addOnScrollListener(new LoadMoreListener() {
            @Override
            public void onLoadMore() {
                Log.e(tag, "onLoadMore");
                // ++page advances the field before the call, so loadPage receives the new page
                // number.
                loadPage(++page);
            }
        });

        ivNextImg.setVisibility(View.GONE);
        tvDisuseAni.setVisibility(View.GONE);
        tvTip.setText("粒子动画可与其他字幕动画叠加");
        tvTip.setVisibility(View.VISIBLE);

        linesMenu = new SubtitleLinesMenu(llSubtitleLinesMenu, getActivity().getApplicationContext(),
                getFragmentManager(), videoType);
        linesMenu.setLineMode(shotTxtAppStyle.showLineMode, shotTxtAppStyle.rollLineNum);
        // For videoType 3 the line-mode menu is hidden, though it has still been built and set
        // above.
        llSubtitleLinesMenu.setVisibility(videoType == 3 ? View.GONE : View.VISIBLE);

    }
}
