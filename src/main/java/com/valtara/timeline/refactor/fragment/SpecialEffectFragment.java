/*
 * Shows a grid of special effects for a tag id. On a tap it prepares the effect's downloadable
 * package first, and only then notifies the listener and marks the row as selected. The listener
 * is held on the instance and cleared in onDestroy.
 */
package com.valtara.timeline.refactor.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.syriRa.VCore.base.Label;
import com.valtara.timeline.R;
import com.valtara.timeline.refactor.adapter.SpecialEffectsAdapter;
import com.valtara.timeline.refactor.base.AbsInjectFragment;
import com.valtara.timeline.refactor.bean.AssetDownloadable;
import com.valtara.timeline.refactor.bean.response.ResponseSpecialEffect;
import com.valtara.timeline.refactor.utils.AssetUtils;

import java.util.List;

public class SpecialEffectFragment extends AbsInjectFragment {

    public static final String ARG_STR_TAG_ID = "tagId";
    @Label(ARG_STR_TAG_ID)
    String tagId;

    SpecialEffectSelectedListener listener;

    public static SpecialEffectFragment getInstance(String tagId, SpecialEffectSelectedListener listener) {
        Bundle args = new Bundle();
        // The String is stored with putSerializable under the same key that tags the tagId field.
        args.putSerializable(ARG_STR_TAG_ID, tagId);
        SpecialEffectFragment fragment = new SpecialEffectFragment();
        fragment.setArguments(args);
        fragment.listener = listener;
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.timeline_frag_special_effect;
    }

    @Override
    public void onDestroy() {
        // Dropping the reference means a preparation that completes after destroy no longer
        // reaches the listener. The adapter's selection is still updated.
        if (listener != null) {
            listener = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onReady() {
        RecyclerView grid = (RecyclerView) findViewById(R.id.grid);
        SpecialEffectsAdapter adapter = new SpecialEffectsAdapter(tagId);
        grid.setAdapter(adapter);
        // The lambda passes the typed adapter along, so getItem returns a ResponseSpecialEffect
        // without a cast.
        adapter.setOnItemClickListener((adapter1, view, position) -> selectEffect(adapter, adapter1, view, position));
    }

    private void selectEffect(SpecialEffectsAdapter specialEffectAdapter, BaseQuickAdapter adapter, View view, int position) {
        ResponseSpecialEffect specialEffect = specialEffectAdapter.getItem(position);
        if (specialEffect == null) {
            return;
        }
        // only the effect file and its licence are taken from the package
        List<AssetDownloadable> assetDownloadables = new AssetDownloadable.Builder(0, specialEffect.seId, specialEffect.packageUrl)
                .setZipAssetFilter(file -> {
                    // Matches on the name suffix alone, with no dot required: "a.videofx" and
                    // "x.lic" are kept, and "readme.txt" is skipped.
                    String name = file.getName();
                    return name.endsWith("videofx") || name.endsWith("lic");
                })
                .build();
        AssetUtils.prepareAsset(getContext(), assetDownloadables, new AssetUtils.OnAssetPrepareCallback() {

            @Override
            public void onAlready() {
                // Selection changes only once the asset is ready. onFailed just prints the stack
                // trace, so on failure the previous selection remains and the listener is not
                // called.
                if (listener != null) {
                    listener.onSpecialEffectSelected(specialEffect);
                }
                specialEffectAdapter.setSelectPosition(position);
            }

            @Override
            public void onFailed(Exception ex) {
                ex.printStackTrace();
            }
        });
    }

    public interface SpecialEffectSelectedListener {
        void onSpecialEffectSelected(ResponseSpecialEffect specialEffect);
    }

}
