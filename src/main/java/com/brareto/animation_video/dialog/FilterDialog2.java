/*
 * Shows a horizontal list of video filters fetched from the server, plus an intensity seek bar for
 * the applied filter. The arguments Bundle carries the starting intensity as a fraction from 0 to
 * 1 and the current filter id. The list gets a leading null entry that means no filter, and the
 * current id is selected again once the list arrives. Tapping an entry either reports a cleared
 * filter at once, or downloads the filter package into the "filter" cache directory and then
 * reports its name, id and local path. Moving the seek bar reports progress divided by 100 as the
 * new intensity.
 */
package com.brareto.animation_video.dialog;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.SeekBar;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.brareto.animation_video.R;
import com.brareto.animation_video.adapter.FxAdapter;
import com.brareto.animation_video.databinding.SeekBarListBaseBinding;
import com.brareto.animation_video.model.response.ResponseFilterInfo;
import com.brareto.animation_video.net.AnimVideoInterface2;
import com.brareto.animation_video.task.storage.CacheFiles;
import com.brareto.middle.download.DownloadListener;
import com.brareto.middle.download.DownloadListenerAdapter;
import com.brareto.middle.download.DownloadTask;
import com.brareto.network.Http;
import com.brareto.network.optional.download.DownloadRequest;
import com.brareto.network.template.result.SecondSubscribe;
import com.brareto.ui.decoration.SpacingItemDecoration;
import com.brareto.ui.dialog.BaseBindingDialogFragment;
import com.brareto.utils_standard.listener.SimpleSeekBarListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FilterDialog2 extends BaseBindingDialogFragment<SeekBarListBaseBinding> {

    /**
     * The seek bar callback and selectFilter call this without a null check, so newInstance must
     * be given a non-null listener.
     */
    private FilterListener listener;
    private FxAdapter filterAdapter;

    @Override
    protected void bindView() {
        Bundle args = getArguments();
        // Without arguments nothing is wired, not even the filter list.
        if (args == null){
            return;
        }
        // Intensity is stored as a fraction; for example, 0.75 puts the bar at progress 75.
        float current = args.getFloat("intensity");
        // The bar is shown only when a filter is already applied. INVISIBLE still keeps the bar's
        // space in the layout.
        if (!TextUtils.isEmpty(args.getString("filterId"))){
            binding.seekBar.setProgress((int) (current * 100));
            binding.seekBar.setVisibility(View.VISIBLE);
        }else {
            binding.seekBar.setVisibility(View.INVISIBLE);
        }
        binding.seekBar.setOnSeekBarChangeListener(new SimpleSeekBarListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Maps progress back to a fraction, so progress 40 gives 0.4. This also runs for
                // programmatic progress changes, such as the reset in selectFilter.
                float percent = (float) progress / 100;
                listener.setFilterIntensity(percent);
            }
        });

        filterAdapter = new FxAdapter();
        filterAdapter.setOnItemClickListener(this::onFilterItemClick);

        binding.list.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        // Puts 10 dp of spacing, converted to pixels, between items.
        binding.list.addItemDecoration(new SpacingItemDecoration(0, com.scwang.smartrefresh.layout.util.DensityUtil.dp2px(10.0F), 0));
        binding.list.setAdapter(filterAdapter);

        loadFilters();
    }

    @Override
    public int getBgColor() {
        // Alpha is zero, so the dialog background is fully transparent.
        return Color.parseColor("#00000000");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.anim_video_timeline_frag_filter;
    }

    /**
     * Downloads the package into the filter cache directory; the caller's listener receives the
     * result.
     */
    private void downloadFilter(String url, DownloadListener listener) {
        File cachePath = CacheFiles.getCacheFile("filter");
        DownloadRequest request = DownloadRequest.createInDir(url, cachePath.getAbsolutePath());
        DownloadTask.Builder builder = new DownloadTask.Builder(request);
        builder.cancelAll();
        builder.setListener(listener);
        DownloadTask task = builder.build();
        task.start(getContext());
    }

    /**
     * currentId may be null or empty to mean that no filter is applied.
     */
    public static FilterDialog2 newInstance(float intensity, String currentId, FilterListener listener){
        Bundle bundle = new Bundle();
        bundle.putFloat("intensity", intensity);
        bundle.putString("filterId", currentId);
        FilterDialog2 dialog = new FilterDialog2();
        dialog.setArguments(bundle);
        dialog.listener = listener;
        return dialog;
    }

    /**
     * Applies the entry at adapter position i. The seek bar is reset to full intensity right away,
     * but for a real filter the listener hears about it only after the download succeeds.
     */
    private void selectFilter(int i){
        // position 0 stands for "no filter"
        if (i == 0){
            listener.onFilterSelected(null, null, null);
        }else {
            // Captured by the download callback below, which reports this item's name and id.
            ResponseFilterInfo item = filterAdapter.getItem(i);
            downloadFilter(item.packageUrl, new DownloadListenerAdapter(){
                @Override
                public void onSuccess(List<DownloadRequest> requests) {
                    // Uses the first request, which is the only one downloadFilter builds. Nothing
                    // is reported if it has no destination file.
                    File file = requests.get(0).getDestFile();
                    if (file != null) {
                        listener.onFilterSelected(item.name, item.filterId, file.getAbsolutePath());
                    }
                }
            });
        }
        binding.seekBar.setVisibility(i == 0 ? View.INVISIBLE : View.VISIBLE);
        // When this actually changes the progress, the seek bar listener also reports an intensity
        // of 1.0.
        binding.seekBar.setProgress(100);
        filterAdapter.setCurrentPosition(i);
    }

    private void onFilterItemClick(BaseQuickAdapter adapter, View view, int i) {
        selectFilter(i);
    }

    private void loadFilters() {
        AnimVideoInterface2 api = Http.create(AnimVideoInterface2.class);
        // Requests page 1 with size 100 in one call; no further pages are loaded.
        api.getFilter(1, 100)
                .subscribe(new SecondSubscribe<List<ResponseFilterInfo>>() {
                    @Override
                    protected void onResult(List<ResponseFilterInfo> responses) {
                        // Skips the update when the arguments are gone, because the current id is
                        // read from them below.
                        if (getArguments() == null) {
                            return;
                        }
                        if (responses == null) {
                            // A null response still yields a list that holds just the no-filter
                            // entry.
                            responses = new ArrayList<>();
                        }
                        // leading empty entry for "no filter"
                        responses.add(0, null);
                        // Server entries are shifted by one, which is why selectFilter handles
                        // position 0 separately.
                        filterAdapter.setList(responses);

                        String filterId = getArguments().getString("filterId");
                        // An empty id is still passed to the adapter; only null is skipped.
                        if (filterId != null) {
                            filterAdapter.selectFilter(filterId);
                        }
                    }
                });
    }

    /**
     * name, fxId and localPath are all null when the no-filter entry is chosen.
     */
    public interface FilterListener {
        void onFilterSelected(String name, String fxId, String localPath);
        void setFilterIntensity(float intensity);
    }
}
