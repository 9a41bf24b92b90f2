/*
 * Edits a clip's blend mode and opacity live. Tapping a mode in a horizontal list sets it through
 * MixModeSupport at once, and the seek bar sets alpha through AlphaSupport on every change. The
 * values read when bindView ran are kept so the close button can restore both. Confirm only saves
 * history and dismisses, because the changes are already applied.
 */
package com.valtara.timeline.refactor.dialog;

import android.os.Bundle;
import android.view.View;
import android.widget.SeekBar;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.syrira.common.utils.util.DensityUtils;
import com.valtara.timeline.R;
import com.valtara.timeline.decoration.SpaceItemDecoration;
import com.valtara.timeline.refactor.TimelineContext;
import com.valtara.timeline.refactor.adapter.MixModeAdapter;
import com.valtara.timeline.refactor.bean.MixMode;
import com.valtara.timeline.refactor.utils.OnSeekBarChangeListenerAdapter;

public class MixModeDialog extends AbsFunctionDialog {
    private MixModeSupport mixModeSupport;
    private AlphaSupport alphaSupport;

    /**
     * A snapshot taken in bindView, used only by onCloseClick to undo the edits.
     */
    private int oldMixMode;
    private float oldAlpha;

    @Override
    protected void bindView() {
        super.bindView();

        oldMixMode = mixModeSupport.getMixMode();
        oldAlpha = alphaSupport.getAlpha();

        RecyclerView rv = findViewById(R.id.list);
        MixModeAdapter adapter = new MixModeAdapter();

        // The spacing of 18dp is converted to pixels and passed as the decoration's second and
        // third arguments.
        int space = DensityUtils.dp2px(18);
        SpaceItemDecoration itemDecoration = new SpaceItemDecoration(0, space, space);
        rv.addItemDecoration(itemDecoration);
        rv.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        rv.setAdapter(adapter);

        // Highlights and scrolls to the first item whose type equals the current mode. If no type
        // matches, no item is highlighted.
        for (int i = 0; i < adapter.getItemCount(); i++) {
            if (adapter.getData().get(i).type == mixModeSupport.getMixMode()){
                adapter.setPosition(i);
                rv.smoothScrollToPosition(i);
                break;
            }
        }

        adapter.setOnItemClickListener((adapter1, view, position) -> onModeItemClick(adapter, adapter1, view, position));

        SeekBar seekBar = findViewById(R.id.seekBar);

        // Alpha in the range 0..1 maps to progress 0..100, so 0.75 becomes 75. The cast truncates,
        // so 0.759 also gives 75. setProgress runs before the listener is attached, so this first
        // sync does not call setAlpha.
        int alpha = (int) (alphaSupport.getAlpha() * 100);
        seekBar.setProgress(alpha);
        seekBar.setOnSeekBarChangeListener(new OnSeekBarChangeListenerAdapter() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The reverse mapping turns progress 40 into 0.4. fromUser is ignored, so any
                // progress change writes alpha.
                alphaSupport.setAlpha(progress / 100f);
            }
        });

        findViewById(R.id.success).setOnClickListener(this::onSuccessClick);
        findViewById(R.id.close).setOnClickListener(this::onCloseClick);
    }

    private void onModeItemClick(MixModeAdapter adapter, BaseQuickAdapter adapter1, View view, int position) {
        MixMode mixMode = adapter.getItem(position);
        // A null item is ignored, leaving both the mode and the highlight unchanged.
        if (mixMode != null) {
            mixModeSupport.setMixMode(mixMode.type);
            adapter.setPosition(position);
        }
    }

    private void onSuccessClick(View view){
        TimelineContext.getInstance().saveHistory();
        dismiss();
    }

    /**
     * Restores both values read in bindView before dismissing.
     */
    private void onCloseClick(View view){
        mixModeSupport.setMixMode(oldMixMode);
        alphaSupport.setAlpha(oldAlpha);

        dismiss();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.timeline_mix_mode;
    }

    /**
     * Only the height goes into the Bundle. Both supports are held in fields, and bindView reads
     * them without null checks.
     */
    public static MixModeDialog getInstance(int height, MixModeSupport mixModeSupport, AlphaSupport alphaSupport) {
        Bundle args = new Bundle();
        args.putInt("height", height);
        MixModeDialog dialog = new MixModeDialog();
        dialog.setArguments(args);
        dialog.mixModeSupport = mixModeSupport;
        dialog.alphaSupport = alphaSupport;
        return dialog;
    }
}
