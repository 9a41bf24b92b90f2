/*
 * Dialog with two pages, a text tag sticker picker and a decoration sticker picker, switched by a
 * tab strip. While it is registered on EventBus, it turns event 359, which carries a stored
 * decoration, and event 516, which carries a locally picked image path, into one callback with a
 * sticker path. The same callback is told when the dialog is dismissed.
 */
package com.syriRa.VCore.activity.edit.dlg.green_video_sticker;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.core.util.Pair;
import androidx.fragment.app.Fragment;

import com.androidkun.xtablayout.XTabLayout;
import com.syriRa.VCore.R;
import com.syriRa.VCore.activity.edit.fragment.BaseDialogFragment;
import com.syriRa.VCore.entity.BookDecorate;
import com.syriRa.VCore.entity.eventbus.NotifyEvent;
import com.syriRa.VCore.view.StopScrollViewPager;
import com.syrira.common.view.FragmentTabAdapter;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 绿幕视频选择贴纸
 */
public class GreenVideoStickerDialog extends BaseDialogFragment {

    StopScrollViewPager viewPager;
    XTabLayout tabLayout;
    /**
     * Optional listener; selections that arrive while it is null are dropped.
     */
    private StickerCallback callback;

    List<Pair<String, Fragment>> pageList = new ArrayList<>();

    @Override
    public int getLayoutId() {
        return R.layout.fragment_green_video_tag_sticker;
    }

    @Override
    public void onDestroy() {
        // Unregistering in onDestroy rather than with the view keeps the subscription across view
        // re-creation, matching the guarded register in onViewCreated.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (callback != null) {
            callback.onDismiss();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNotifyEvent(NotifyEvent event) {
        switch (event.getCode()) {
            case 359:
                Bundle data = event.getData();
                BookDecorate decorate = (BookDecorate) data.getSerializable("localBookDecorate");
                // The decoration's first content URL is passed on as the sticker path.
                String content_url1 = decorate.getContent_url1();
                if (callback != null) {
                    callback.onStickerSelected(content_url1);
                }
                break;
            case 516:
                Bundle bundle = event.getData();
                // Path posted by DecorateTagSelectFragment after a local photo pick.
                String localDecoratePath = bundle.getString("localDecoratePath");
                if (callback != null) {
                    callback.onStickerSelected(localDecoratePath);
                }
                break;
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Guarded so that a repeated onViewCreated on the same instance does not register twice,
        // which EventBus would reject.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        viewPager = view.findViewById(R.id.viewpager);
        tabLayout = view.findViewById(R.id.tabLayout);

        NewSelectTagStickerFragment fragment1 = NewSelectTagStickerFragment.newInstance();
        DecorateTagSelectFragment fragment2 = DecorateTagSelectFragment.newInstance();

        // Cleared first so that a repeated onViewCreated does not append duplicate pages.
        pageList.clear();
        pageList.add(Pair.create("文字", (Fragment) fragment1));
        pageList.add(Pair.create("贴纸", (Fragment) fragment2));
        viewPager.setAdapter(new FragmentTabAdapter.FragmentTabAdapterBuilder(getChildFragmentManager())
                .build(pageList));

        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setOnTabSelectedListener(new XTabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(XTabLayout.Tab tab) {
                // Passing false switches pages without the scroll animation.
                viewPager.setCurrentItem(tab.getPosition(), false);
            }

            @Override
            public void onTabUnselected(XTabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(XTabLayout.Tab tab) {
            }
        });
    }

    public void setCallback(StickerCallback callback) {
        this.callback = callback;
    }

    public interface StickerCallback {
        void onStickerSelected(String stickerPath);

        void onDismiss();
    }
}
