/*
 * Shows a horizontally scrolling, two-row grid of KTV subtitle themes, fetched page by page from
 * ApiClient. It keeps the grid's selection and the subtitle line menu in step with the subtitle
 * style held by the AVFileEditor singleton. onViewCreated builds the adapter and the menu from
 * that style and registers with EventBus; fetchData loads the current page, and the scroll
 * listener asks for each later page. Every NotifyEvent with code 357, such as the one
 * KtvTextColorDlg posts after a color pick, makes the fragment re-read the style and refresh the
 * grid and the menu.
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
import com.syriRa.VCore.entity.KtvThemeItem;
import com.syriRa.VCore.entity.ListResult;
import com.syriRa.VCore.entity.eventbus.NotifyEvent;
import com.syriRa.VCore.net.ApiClient;
import com.syriRa.VCore.net.Result;
import com.syriRa.VCore.net.ResultObserver;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class KtvFragment extends LazyFragment {

    @BindView(R.id.rv_ktv_theme)
    RecyclerView rvKtvTheme;
    @BindView(R.id.tv_custom_ktv_color)
    TextView tvCustomKtvColor;
    @BindView(R.id.iv_next_img)
    ImageView ivNextImg;
    @BindView(R.id.ll_subtitle_lines_menu)
    LinearLayout llSubtitleLinesMenu;
    private KtvThemeAdapter adapter;
    /**
     * Last page requested. It starts at 1 and is moved back by one when a request fails, so the
     * next load-more asks for the same page again.
     */
    private int page = 1;
    /**
     * Accumulates every loaded page, and the whole list is handed to the adapter after each
     * response; nothing here ever clears it.
     */
    private final ArrayList<KtvThemeItem> themeItems = new ArrayList<>();
    private int videoType;

    private SubtitleLinesMenu linesMenu;

    /**
     * The page parameter shadows the field, so each callback works with the page number that its
     * own request was issued for.
     */
    private void loadThemes(final int page) {
        ApiClient.listKtvThemes(page).subscribe(new ResultObserver<ListResult<KtvThemeItem>>() {
            @Override
            public void onResult(ListResult<KtvThemeItem> result) {
                // The adapter exists only after onViewCreated, so a response that arrives earlier
                // is dropped and the page counter is left unchanged.
                if (adapter == null) {
                    return;
                }
                // For page 1, two entries go ahead of the fetched themes: a default item at index
                // 0 and an item with id "-1" at index 1.
                if (page == 1) {
                    KtvThemeItem themeItem = new KtvThemeItem();
                    themeItems.add(themeItem);

                    KtvThemeItem themeItem2 = new KtvThemeItem();
                    themeItem2.id = "-1";
                    themeItem2.pre_img = "https://images.example/gif_colors_txt_none.png";
                    themeItems.add(themeItem2);
                }
                // A null or empty page adds nothing, but on page 1 the two prepended entries
                // are still shown.
                if (result.list != null && result.list.size() != 0) {
                    themeItems.addAll(result.list);
                }
                adapter.replaceData(themeItems);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // Example: loadThemes(3) fails, so the field becomes 2, and the next onLoadMore
                // increments it back to 3.
                KtvFragment.this.page = page - 1;
            }

            @Override
            public void onFailed(Result result) {
                super.onFailed(result);
                KtvFragment.this.page = page - 1;
            }
        });
    }

    /**
     * Passes videoType through the arguments Bundle, which onViewCreated reads. An instance built
     * without this factory has no arguments and fails at that read.
     */
    public static KtvFragment newInstance(int videoType) {
        KtvFragment ktvFragment = new KtvFragment();
        Bundle arguments = new Bundle();
        arguments.putInt("videoType", videoType);
        ktvFragment.setArguments(arguments);
        return ktvFragment;
    }

    @Override
    public void fetchData() {
        loadThemes(page);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the guarded register in onViewCreated, so the subscription lasts across view
        // recreation until the fragment itself is destroyed.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Runs on the main thread, so adapter and menu updates are allowed here. Both null checks
     * cover an event that arrives before the view has been built.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNotifyEvent(NotifyEvent event) {
        if (event.getCode() == 357) {
            ShotTxtAppStyle subtitleStyle = AVFileEditor.getInstance().getSubtitleStyle();
            if (adapter != null) {
                adapter.setTimeWordShot(subtitleStyle.ktvTimeWordShot);
                adapter.setSelectedIndex(subtitleStyle.ktvThemeSelectedIndex);
                adapter.notifyDataSetChanged();
            }
            if (linesMenu != null) {
                linesMenu.setLineMode(subtitleStyle.showLineMode, subtitleStyle.rollLineNum);
            }
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_ktv;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The guard stops a repeated onViewCreated on the same instance from registering twice,
        // which EventBus rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        Bundle arguments = getArguments();
        videoType = arguments.getInt("videoType");
        ShotTxtAppStyle subtitleStyle = AVFileEditor.getInstance().getSubtitleStyle();
        adapter = new KtvThemeAdapter(getContext(), subtitleStyle.ktvThemeSelectedIndex, subtitleStyle.ktvTimeWordShot);
        rvKtvTheme.setAdapter(adapter);
        // A span count of 2 with horizontal orientation gives two rows that scroll sideways.
        rvKtvTheme.setLayoutManager(new GridLayoutManager(getContext(), 2, RecyclerView.HORIZONTAL, false));
        rvKtvTheme.addOnScrollListener(new LoadMoreListener() {
            @Override
            public void onLoadMore() {
                Log.e(tag, "onLoadMore");
                // Pre-increments the field, so the request carries the next page number and the
                // field records it.
                loadThemes(++page);
            }
        });
        tvCustomKtvColor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KtvTextColorDlg ktvTextColorDlg = new KtvTextColorDlg();
                ktvTextColorDlg.show(getFragmentManager(), "KtvTextColorDlg");
            }
        });
        ivNextImg.setVisibility(View.GONE);

        linesMenu = new SubtitleLinesMenu(llSubtitleLinesMenu, getActivity().getApplicationContext(), getFragmentManager(), videoType);
        linesMenu.setLineMode(subtitleStyle.showLineMode, subtitleStyle.rollLineNum);
        // The menu is built and given the line mode either way; only its visibility depends on
        // videoType, and a value of 3 hides it.
        llSubtitleLinesMenu.setVisibility(videoType == 3 ? View.GONE : View.VISIBLE);
    }
}
