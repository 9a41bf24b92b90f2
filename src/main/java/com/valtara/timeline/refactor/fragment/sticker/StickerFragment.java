/*
 * Shows stickers in a four-column grid, and the customType flag picks one of two sources once the
 * view is ready. Custom pages read stickers from local storage on the RxJava io scheduler, put a
 * null entry at the front, and post the result back to the RecyclerView. Other pages make one
 * server request and convert its entities to Sticker items. Both paths write into the same
 * adapter, so the adapter must exist before either request starts.
 */
package com.valtara.timeline.refactor.fragment.sticker;

import android.os.Bundle;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.syriRa.VCore.base.Label;
import com.valtara.timeline.R;
import com.valtara.timeline.bean.TimeListResult1;
import com.valtara.timeline.bean.api.StickerEntity;
import com.valtara.timeline.bean.eventbus.NotifyEvent;
import com.valtara.timeline.net.ResultJavaObserver;
import com.valtara.timeline.net.TimelineApi;
import com.valtara.timeline.refactor.adapter.StickerAdapter;
import com.valtara.timeline.refactor.base.AbsInjectFragment;
import com.valtara.timeline.refactor.bean.Sticker;
import com.valtara.timeline.refactor.utils.StickerUtils;

import io.reactivex.schedulers.Schedulers;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;

/**
 * 这里对外提供的是一个由自定义贴纸和官方贴纸共用的贴纸页
 * 需要注意自定义贴纸和官方的贴纸资源是分开管理的
 */
@Deprecated
public class StickerFragment extends AbsInjectFragment {

    /**
     * Filled from the argument stored under ARG_BOOL_TYPE_CUSTOM, which is the key getInstance
     * writes.
     */
    @Label(ARG_BOOL_TYPE_CUSTOM)
    boolean customType;
    public static final String ARG_BOOL_TYPE_CUSTOM = "typeCustom";

    RecyclerView list;
    StickerAdapter adapter;
    public StickerFragment() {
    }

    /**
     * The flag goes into the argument Bundle rather than a field, so it survives when the fragment
     * is recreated from its arguments.
     */
    public static StickerFragment getInstance(boolean typeCustom) {
        Bundle args = new Bundle();
        args.putBoolean(ARG_BOOL_TYPE_CUSTOM, typeCustom);
        StickerFragment fragment = new StickerFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /*================================ Logic Area ==================================*/

    private void requestStickerByLocal() {
        // The storage read runs off the main thread, and loadLocalStickers posts the UI update
        // back.
        Schedulers.io()
                .scheduleDirect(() -> {
                    loadLocalStickers();
                });
    }

    private void requestStickerByServer() {
        // The fixed arguments 1, 1 and 100 are passed as they are. The reply replaces the adapter
        // data wholesale through setNewData, with no check for an empty result.
        TimelineApi.getStickersByCategory(1, 1, 100)
                .subscribe(new ResultJavaObserver<TimeListResult1<StickerEntity>>() {
                    @Override
                    public void onResult(TimeListResult1<StickerEntity> result) {
                        adapter.setNewData(Sticker.transFromStickerEntity(result.data));
                    }
                });
    }

    /**
     * Takes a raw List because loadLocalStickers passes one that holds a null entry as well as
     * stickers.
     */
    private void showStickers(List list) {
        adapter.setNewData(list);
    }

    private void loadLocalStickers() {
        List localSticker = StickerUtils.getLocalSticker();
        // A null placeholder takes index 0, so the real stickers start at position 1 and the
        // adapter must accept a null item. With three local stickers, the adapter gets four
        // entries.
        localSticker.add(0, null);
        // The adapter is updated through list.post, so the change runs on the view's thread and
        // not in the scheduler callback.
        list.post(() -> showStickers(localSticker));
    }

    /**
     * Reloads only on custom pages and only for code 262; server pages ignore the event, and so do
     * other codes.
     */
    @Subscribe
    public void event(NotifyEvent notifyEvent) {
        if (customType && notifyEvent.getCode() == 262) {
            requestStickerByLocal();
        }
    }

    /*================================ LifeCycle ==================================*/

    @Override
    protected int getLayoutId() {
        return R.layout.timeline_fragment_sticker;
    }

    @Override
    protected void onReady() {
        list = getView().findViewById(R.id.rv_sticker_list);
        list.setLayoutManager(new GridLayoutManager(getContext(), 4));
        // The adapter is assigned before either request because both the posted local update and
        // the server callback call setNewData on it.
        list.setAdapter(adapter = new StickerAdapter());
        if (customType)
            requestStickerByLocal();
        else
            requestStickerByServer();
    }
}
