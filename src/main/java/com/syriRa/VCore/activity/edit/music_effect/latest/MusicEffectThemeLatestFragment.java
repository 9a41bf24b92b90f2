/*
 * Shows recently used themes in a two-column grid, newest first, read from RecentThemeStore when
 * the view is created. The type argument from newInstance is passed to the adapter as the theme
 * type. While the fragment exists it listens on EventBus. For code 585 it toggles the favorite
 * flag of the listed theme whose id matches the event's itemId.
 */
package com.syriRa.VCore.activity.edit.music_effect.latest;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.syriRa.VCore.R;
import com.syriRa.VCore.activity.edit.various_book.theme.TransVideoThemeAdapter;
import com.syriRa.VCore.base.BaseCompatFragment;
import com.syriRa.VCore.entity.TransVideo;
import com.syriRa.VCore.entity.eventbus.NotifyEvent;

import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class MusicEffectThemeLatestFragment extends BaseCompatFragment {

    /**
     * Theme type from the arguments; stays 0 when no arguments were set.
     */
    private int type;
    private TransVideoThemeAdapter adapter;

    public static MusicEffectThemeLatestFragment newInstance(int type) {
        MusicEffectThemeLatestFragment fragment = new MusicEffectThemeLatestFragment();
        Bundle args = new Bundle();
        args.putInt("type", type);
        fragment.setArguments(args);
        return fragment;
    }

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.tv_tip)
    TextView tvTip;

    @Subscribe
    public void handleEvent(NotifyEvent notifyEvent) {
        switch (notifyEvent.getCode()) {
            case 585:
                String itemId = notifyEvent.getData().getString("itemId");
                // Events can arrive after onCreate but before onViewCreated builds the adapter.
                if (adapter == null) {
                    return;
                }
                for (TransVideo item : adapter.getData()) {
                    // Only the first matching theme is toggled, then the handler returns.
                    if (TextUtils.equals(item.getId(), itemId)) {
                        item.setFavorite(!item.isFavorite());
                        adapter.notifyDataSetChanged();
                        return;
                    }
                }
                break;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_scribe_latest;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            type = getArguments().getInt("type");
        }
        // Registered in onCreate and unregistered in onDestroy, so events are received even while
        // no view exists.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        RecentThemeStore store = new RecentThemeStore();
        List<TransVideo> list = store.getRecent();
        // The empty-state tip is shown when nothing has been recorded yet.
        if (list.size() == 0) {
            tvTip.setText("暂无最近使用主题");
            tvTip.setVisibility(View.VISIBLE);
        } else {
            tvTip.setVisibility(View.GONE);
        }
        // The store appends each use at the end, so reversing puts the most recent theme at the
        // top.
        Collections.reverse(list);

        adapter = new TransVideoThemeAdapter(getContext());
        adapter.setThemeType(type);
        adapter.addData(list);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2, RecyclerView.VERTICAL, false));
    }

}
