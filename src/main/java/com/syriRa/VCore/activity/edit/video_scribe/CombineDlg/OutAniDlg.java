/*
 * Dialog for picking an out-animation and toggling apply-to-all. showWithSelection stores the
 * starting type and a listener before showing. onViewCreated builds an OutAniAdapter seeded with
 * that type, and taps update the selection. When the dialog is dismissed, onDismiss reports the
 * final type and the toggle state to the listener.
 */
package com.syriRa.VCore.activity.edit.video_scribe.CombineDlg;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.syriRa.VCore.R;
import com.syriRa.VCore.activity.edit.fragment.BaseDialogFragment;

public class OutAniDlg extends BaseDialogFragment {
    @BindView(R.id.rv_out_ani)
    RecyclerView rvOutAni;
    @BindView(R.id.tv_apply_all)
    TextView tvApplyAll;
    private OnApplyListener listener;
    /**
     * Holds an animation type value from the adapter's key-to-type map, not a position, and this
     * value is what onDismiss reports.
     */
    private int selectedIndex;

    public OutAniDlg() {
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        if (listener != null) {
            // The activated state of tvApplyAll serves as the apply-all flag, so it is read from
            // the view here rather than from a separate field.
            listener.trans(selectedIndex, tvApplyAll.isActivated());
        }
        super.onDismiss(dialog);
    }

    @Override
    public int getLayoutId() {
        return R.layout.dlg_scribe_out_ani;
    }

    @OnClick({R.id.iv_close, R.id.tv_apply_all})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_close:
                dismissAllowingStateLoss();
                break;
            case R.id.tv_apply_all:
                // Flips the activated state, which onDismiss later passes as applyAll.
                tvApplyAll.setActivated(!tvApplyAll.isActivated());
                break;
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        OutAniAdapter outAdapter = new OutAniAdapter();
        // Seeds the highlight from the type given to showWithSelection; a type missing from the
        // map leaves nothing highlighted.
        outAdapter.setSelectedType(selectedIndex);
        outAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The tapped position becomes a type through the key map. For example, tapping
                // position 2 gives type 2, then setSelectedType(2) finds index 2 and highlights
                // it.
                selectedIndex = outAdapter.getKeyToType().get(position);
                outAdapter.setSelectedType(selectedIndex);
            }
        });
        rvOutAni.setAdapter(outAdapter);
        rvOutAni.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
    }

    public void showWithSelection(FragmentManager manager, String tag, int selectedIndex, OnApplyListener listener) {
        // Assigned before show so that onViewCreated and onDismiss can see them.
        this.selectedIndex = selectedIndex;
        this.listener = listener;
        super.show(manager, tag);
    }

    public interface OnApplyListener {
        void trans(int trans, boolean applyAll);
    }
}
