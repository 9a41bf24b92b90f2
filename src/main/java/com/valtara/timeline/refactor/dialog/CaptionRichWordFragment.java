/*
 * Lazy-loaded grid page for choosing a rich word style for a caption. fetchData loads the list
 * from the server, prepends a null entry meaning no rich word, and preselects the id passed in
 * arguments. Picking an entry prepares its package through AssetUtils and reports the font id once
 * the package is ready; picking the null entry reports null at once. effectAll exposes the page's
 * apply-to-all checkbox to the caption dialog.
 */
package com.valtara.timeline.refactor.dialog;

import android.os.Bundle;
import android.widget.CheckBox;

import androidx.recyclerview.widget.RecyclerView;

import com.syrira.common.utils.util.DensityUtils;
import com.valtara.timeline.R;
import com.valtara.timeline.bean.TimeListResult1;
import com.valtara.timeline.fragment.LazyLoadFragment;
import com.valtara.timeline.net.ResultJavaObserver;
import com.valtara.timeline.net.TimelineApi;
import com.valtara.timeline.refactor.adapter.CaptionRichWordAdapter;
import com.valtara.timeline.refactor.bean.AssetDownloadable;
import com.valtara.timeline.refactor.bean.response.ResponseRichWord;
import com.valtara.timeline.refactor.fragment.EffectChecker;
import com.valtara.timeline.refactor.fragment.font.changelistener.CaptionRichWordListener;
import com.valtara.timeline.refactor.utils.AssetUtils;
import com.valtara.timeline.refactor.widget.GridDecoration;

import java.util.ArrayList;
import java.util.List;

public class CaptionRichWordFragment extends LazyLoadFragment implements RichWordSelectedListener, EffectChecker {
    public static final String ARG_STR_CURR_ID = "currId";
    private CaptionRichWordAdapter adapter;
    private CaptionRichWordListener listener;
    private String currId;

    public static CaptionRichWordFragment getInstance(String currId, CaptionRichWordListener listener) {
        Bundle bundle = new Bundle();
        bundle.putString(ARG_STR_CURR_ID, currId);
        CaptionRichWordFragment instance = new CaptionRichWordFragment();
        instance.setArguments(bundle);
        // The listener is held only in this field, not in the Bundle; each use below checks it for
        // null.
        instance.listener = listener;
        return instance;
    }

    @Override
    public boolean effectAll() {
        // Reads the checkbox from mRootView, so this page's view must already exist.
        return ((CheckBox) mRootView.findViewById(R.id.effectAll)).isChecked();
    }

    @Override
    protected void fetchData() {
        TimelineApi.getRichWords().subscribe(new ResultJavaObserver<TimeListResult1<ResponseRichWord>>() {
            @Override
            public void onResult(TimeListResult1<ResponseRichWord> richWordTimeListResult) {
                // A null list becomes empty, so the adapter always gets at least the null entry.
                if (richWordTimeListResult.data == null)
                    richWordTimeListResult.data = new ArrayList<>();

                //null为不使用花字的项
                richWordTimeListResult.data.add(0, null);
                // adapter must already have been set by initView when the result arrives.
                adapter.setNewData(richWordTimeListResult.data);
                adapter.setSelection(currId);
            }
        });
    }

    @Override
    protected void initArguments(Bundle arguments) {
        currId = arguments.getString(ARG_STR_CURR_ID);
    }

    @Override
    protected int initRootView() {
        return R.layout.timeline_frag_caption_rich_word;
    }

    @Override
    protected void initView() {
        RecyclerView rv = (RecyclerView) mRootView.findViewById(R.id.grid);
        rv.setAdapter(adapter = new CaptionRichWordAdapter(this));
        rv.addItemDecoration(new GridDecoration(DensityUtils.dp2px(14), DensityUtils.dp2px(10)));
    }

    @Override
    public void itemSelected(ResponseRichWord richWord) {
        // The null placeholder from fetchData means no rich word; it clears the choice at once,
        // with no asset preparation.
        if (richWord == null) {
            if (listener != null) listener.richWordChange(null);
            return;
        }

        // The zip filter keeps only files whose names end with captionrenderer or lic.
        List<AssetDownloadable> downloadables = new AssetDownloadable.Builder(9, richWord.fontId, richWord.packageUrl).setZipAssetFilter(file -> {
            String name = file.getName();
            return name.endsWith("captionrenderer") || name.endsWith("lic");
        }).build();

        AssetUtils.prepareAsset(getContext(), downloadables, new AssetUtils.OnAssetPrepareCallback() {
            @Override
            public void onAlready() {
                // The listener hears of the choice only once preparation succeeds; on failure it
                // just logs, and the listener is not called.
                if (listener != null) listener.richWordChange(richWord.fontId);
            }

            @Override
            public void onFailed(Exception e) {
                e.printStackTrace();
            }
        });
    }
}
