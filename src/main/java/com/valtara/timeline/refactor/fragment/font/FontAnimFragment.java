/*
 * Shows a two-row horizontal grid of caption animations fetched from the server and reports the
 * user's pick to a CaptionAnimationChangedListener. getInstance puts the current uuid in the
 * arguments and the listener in a field. initArguments reads the uuid, initView builds the grid,
 * and fetchData fills the grid and preselects the entry whose uuid matches. Grid position 0 holds
 * a null entry meaning "no animation". Any other entry first has its asset zip prepared, and the
 * listener hears of it only once that asset is ready.
 */
package com.valtara.timeline.refactor.fragment.font;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.syrira.common.utils.util.DensityUtils;
import com.valtara.timeline.R;
import com.valtara.timeline.bean.TimeListResult1;
import com.valtara.timeline.bean.api.TextAnimationsEntity;
import com.valtara.timeline.fragment.LazyLoadFragment;
import com.valtara.timeline.net.ResultJavaObserver;
import com.valtara.timeline.net.TimelineApi;
import com.valtara.timeline.refactor.adapter.CaptionAnimAdapter;
import com.valtara.timeline.refactor.bean.AssetDownloadable;
import com.valtara.timeline.refactor.bean.FontAnim;
import com.valtara.timeline.refactor.fragment.EffectChecker;
import com.valtara.timeline.refactor.fragment.font.changelistener.CaptionAnimationChangedListener;
import com.valtara.timeline.refactor.utils.AssetUtils;
import com.valtara.timeline.refactor.widget.LabelItemDecoration;

import java.util.List;

/**
 * 描述:字幕 动画<br>
 */

public class FontAnimFragment extends LazyLoadFragment implements EffectChecker {
    public static final String ARG_STR_UUID = "uuid";

    private CaptionAnimationChangedListener captionStyleChangedListener;
    private CheckBox effectAll;
    private CaptionAnimAdapter adapter;
    /**
     * Uuid of the animation applied when the fragment opens; fetchData uses it only to preselect
     * the matching entry.
     */
    private String currentUUID;

    public static FontAnimFragment getInstance(String uuid, CaptionAnimationChangedListener captionStyleChangedListener) {
        Bundle bundle = new Bundle();
        bundle.putString(ARG_STR_UUID, uuid);
        FontAnimFragment fragment = new FontAnimFragment();
        fragment.captionStyleChangedListener = captionStyleChangedListener;
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void initArguments(Bundle bundle) {
        currentUUID = bundle.getString(ARG_STR_UUID);
    }

    @Override
    protected int initRootView() {
        return R.layout.timeline_frag_text_anim;
    }

    @Override
    protected void initView() {
        // The listener is set only by getInstance and is not kept in the arguments, so an instance
        // created any other way stops here rather than on the first click.
        if (captionStyleChangedListener == null) {
            throw new IllegalStateException("captionStyleChangedListener can't be null");
        }

        effectAll = mRootView.findViewById(R.id.ll_effect_all).findViewById(R.id.effectAll);

        RecyclerView recycler = mRootView.findViewById(R.id.grid);
        recycler.addItemDecoration(new LabelItemDecoration(DensityUtils.dp2px(10.0F)));
        // Two rows laid out horizontally, so items fill columns of two and the grid scrolls
        // sideways.
        GridLayoutManager manager = new GridLayoutManager(getContext(), 2, GridLayoutManager.HORIZONTAL, false);
        recycler.setLayoutManager(manager);
        recycler.setAdapter(adapter = new CaptionAnimAdapter());
        adapter.setOnItemClickListener((adapter, view, position) -> onListItemClick(adapter, view, position));
    }

    private void selectFontAnim(FontAnim fontAnim) {
        // Describes one downloadable asset for this animation; the filter keeps only zip entries
        // whose names end in "lic" or "captionstyle".
        List<AssetDownloadable> assets = new AssetDownloadable.Builder(2, fontAnim.uuid, fontAnim.url)
                .setZipAssetFilter(pathname -> {
                    String name = pathname.getName();
                    return name.endsWith("lic") || name.endsWith("captionstyle");
                })
                .setZipFile(fontAnim.genDownloadZipFile())
                .build();

        // The listener is called only when the asset is ready; on failure the stack trace is
        // printed and nothing is reported, although onListItemClick has already moved the
        // highlight.
        AssetUtils.prepareAsset(getContext(), assets, new AssetUtils.OnAssetPrepareCallback() {
            @Override
            public void onAlready() {
                captionStyleChangedListener.animation(fontAnim.uuid);
            }

            @Override
            public void onFailed(Exception e) {
                e.printStackTrace();
            }
        });
    }

    private void onListItemClick(BaseQuickAdapter adapter, View view, int position) {
        FontAnim item = this.adapter.getItem(position);
        // Position 0 is the null placeholder inserted by fetchData, so it clears the animation
        // without any download.
        if (position == 0) {
            captionStyleChangedListener.animation(null);
        } else {
            selectFontAnim(item);
        }
        this.adapter.setSelected(position);
    }

    @Override
    public void fetchData() {
        TimelineApi.getTextAnimations(1, 100).subscribe(new ResultJavaObserver<TimeListResult1<TextAnimationsEntity>>() {
            @Override
            public void onResult(TimeListResult1<TextAnimationsEntity> entity) {
                List<FontAnim> models = FontAnim.translate(entity.data);
                // A null head entry makes adapter position 0 the "no animation" choice; translate
                // must return a mutable list for this insert to succeed.
                models.add(0, null);
                adapter.setNewData(models);
                if (!TextUtils.isEmpty(currentUUID)) {
                    // Starts at 1 to skip the null head; if no uuid matches, nothing is
                    // preselected here.
                    for (int i = 1; i < models.size(); i++) {
                        if (TextUtils.equals(models.get(i).uuid, currentUUID)) {
                            adapter.setSelected(i);
                            break;
                        }
                    }
                }
            }
        });
    }

    @Override
    public boolean effectAll() {
        // False until initView has found the check box.
        return effectAll != null && effectAll.isChecked();
    }
}
