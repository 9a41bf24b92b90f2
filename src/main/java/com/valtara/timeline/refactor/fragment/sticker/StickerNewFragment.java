/*
 * Sticker grid page with five columns, filled by one server request for the tag string stored in
 * its arguments. The reply arrives on the main thread and replaces the adapter data only when it
 * holds items. A tap branches on the item's package URL. With a URL, the asset is prepared first,
 * and the listener hears changeStandardSticker only from the completion callback. Without one, the
 * listener gets changeCustomSticker with the cover URL right away.
 */
package com.valtara.timeline.refactor.fragment.sticker;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.syrira.common.utils.util.CollectionUtils;
import com.syrira.common.utils.util.ToastUtils2;
import com.syrira.common.net.rx.RequestCallback;
import com.syrira.common.net.rx.ResultObserver;
import com.syrira.common.net.rx.RxSchedulers;
import com.valtara.timeline.R;
import com.valtara.timeline.bean.StickerItemBean;
import com.valtara.timeline.bean.TimeListResult1;
import com.valtara.timeline.net.TimelineApi;
import com.valtara.timeline.refactor.adapter.StickerNewAdapter;
import com.valtara.timeline.refactor.utils.StickerUtils;

/**
 * 这里对外提供的是一个由自定义贴纸和官方贴纸共用的贴纸页
 */
public class StickerNewFragment extends Fragment {

    /**
     * Same key text as in StickerFragment, but here it holds a String tag for getStickersByTag,
     * not a boolean.
     */
    private static final String ARG_STRING_TYPE_CUSTOM = "typeCustom";

    private RecyclerView rvStickerList;
    private StickerNewAdapter adapter;
    private StickerChangeListener listener;

    public StickerNewFragment() {
    }

    /**
     * The tag goes into the Bundle, so it survives recreation; the listener is only a plain field.
     */
    public static StickerNewFragment getInstance(String typeCustom, StickerChangeListener listener) {
        Bundle args = new Bundle();
        args.putString(ARG_STRING_TYPE_CUSTOM, typeCustom);
        StickerNewFragment fragment = new StickerNewFragment();
        fragment.setArguments(args);
        // Only this factory sets the listener, so the click handlers skip it when it is null
        // after the fragment is recreated.
        fragment.listener = listener;
        return fragment;
    }

    /*================================ LifeCycle ==================================*/

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // With a null parent, layout attributes on the root of timeline_fragment_sticker are not
        // resolved against the container.
        return inflater.inflate(R.layout.timeline_fragment_sticker, null);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Here getView() returns the view that onCreateView produced, so this is the same as
        // view.findViewById.
        rvStickerList = getView().findViewById(R.id.rv_sticker_list);
        rvStickerList.setLayoutManager(new GridLayoutManager(getContext(), 5));
        rvStickerList.setAdapter(adapter = new StickerNewAdapter());
        adapter.setOnItemClickListener(new OnItemClickListener() {

            // Called from the prepareAsset completion callback, possibly long after the tap, so
            // the listener is checked again at that moment.
            private void selectSticker(StickerItemBean data) {
                if (StickerNewFragment.this.listener != null) {
                    StickerNewFragment.this.listener.changeStandardSticker(data.getStickerId());
                }
            }

            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                // Reads through the fragment's field because the parameter named adapter shadows
                // it with a wildcard type, which would not give a typed StickerItemBean.
                StickerItemBean data = StickerNewFragment.this.adapter.getItem(position);
                if (data != null) {
                    // A non-empty package URL sends the item down the standard-sticker path. A
                    // null or empty URL sends the cover URL as the custom sticker's local path.
                    // For example, packageUrl "" with a cover URL set calls
                    // changeCustomSticker(coverUrl, stickerId), and no preparation runs.
                    if (!TextUtils.isEmpty(data.getPackageUrl())) {
                        StickerUtils.prepareAsset(getContext(), data.getStickerId(), data.getPackageUrl(),
                                () -> selectSticker(data));
                    } else if (StickerNewFragment.this.listener != null) {
                        StickerNewFragment.this.listener.changeCustomSticker(data.getCoverUrl(), data.getStickerId());
                    }
                }
            }
        });
        // If the argument is missing, it falls back to "", which is still sent as the tag.
        TimelineApi.getStickersByTag(getArguments().getString(ARG_STRING_TYPE_CUSTOM, ""), 1, 100)
                .compose(RxSchedulers.ioToMainTransformer())
                .subscribe(new ResultObserver<>(new RequestCallback<TimeListResult1<StickerItemBean>>() {
                    @Override
                    public void onError(int code, String message) {
                        // A failure only shows the message as a toast, and the grid keeps whatever
                        // it showed before.
                        ToastUtils2.showShort(message);
                    }

                    @Override
                    public void onSuccess(TimeListResult1<StickerItemBean> data) {
                        // A null or empty list is skipped, so a reply can never clear the grid.
                        if (!CollectionUtils.isEmpty(data.data)) {
                            adapter.setNewData(data.data);
                        }
                    }
                }, "getStickersByTagId"));
    }
}
