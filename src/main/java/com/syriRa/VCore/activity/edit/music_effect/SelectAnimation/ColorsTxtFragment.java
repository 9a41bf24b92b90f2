/*
 * Shows a horizontal two-row grid of colour animations fetched through ApiClient, led by a blank
 * entry, plus the same line-mode menu as the sibling fragments. The grid selection is taken once
 * from txtMaskColorsIndex in the shared subtitle style. A later NotifyEvent 357 resyncs only the
 * menu and the tip, not the grid. The tip is always hidden here, whatever the line mode.
 */
package com.syriRa.VCore.activity.edit.music_effect.SelectAnimation;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.android.anima.model.ShotTxtAppStyle;
import com.syriRa.VCore.R;
import com.syriRa.VCore.activity.edit.adapter.ColorsAniAdapter;
import com.syriRa.VCore.activity.edit.core.AVFileEditor;
import com.syriRa.VCore.base.LazyFragment;
import com.syriRa.VCore.entity.ColorsAniItem;
import com.syriRa.VCore.entity.ListResult;
import com.syriRa.VCore.entity.eventbus.NotifyEvent;
import com.syriRa.VCore.net.ApiClient;
import com.syriRa.VCore.net.ResultObserver;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ColorsTxtFragment extends LazyFragment {


    @BindView(R.id.rv_ani)
    RecyclerView rvAni;
    @BindView(R.id.tv_tip)
    TextView tvTip;
    @BindView(R.id.iv_next_img)
    ImageView ivNextImg;
    @BindView(R.id.ll_subtitle_lines_menu)
    LinearLayout llSubtitleLinesMenu;
    @BindView(R.id.tv_disuse_ani)
    TextView tvDisuseAni;
    private ColorsAniAdapter colorsAdapter;
    private SubtitleLinesMenu subtitleMenu;
    private int videoType;

    public static ColorsTxtFragment newInstance(int videoType) {
        ColorsTxtFragment fragment = new ColorsTxtFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("videoType", videoType);
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    public int getLayoutId() {
        return R.layout.fragment_ani;
    }


    /**
     * lineMode is ignored: whenever the view is bound, the tip is simply hidden.
     */
    private void updateDisuseTip(int lineMode) {
        if (tvDisuseAni == null) {
            return;
        }
        tvDisuseAni.setVisibility(View.GONE);
    }


    @Override
    public void fetchData() {
        // Overrides the base class's data hook. The result replaces the adapter's contents: after
        // clearing, one empty ColorsAniItem goes first, so 4 fetched items give 5 entries, with
        // the fetched items starting at position 1. A result that arrives while colorsAdapter is
        // still null is dropped.
        ApiClient.listXdhColors().subscribe(new ResultObserver<ListResult<ColorsAniItem>>() {
            @Override
            public void onResult(ListResult<ColorsAniItem> result) {
                super.onResult(result);
                if (colorsAdapter != null) {
                    colorsAdapter.getData().clear();
                    colorsAdapter.addData(new ColorsAniItem());
                    colorsAdapter.addData(result.list);
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // release runs only if onViewCreated has built the adapter.
        if (colorsAdapter != null) {
            colorsAdapter.release();
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNotifyEvent(NotifyEvent event) {
        switch (event.getCode()) {
            // Unlike the other fragments, code 357 leaves the grid selection unchanged here; only
            // the menu and the tip follow the new style.
            case 357:
                ShotTxtAppStyle subtitleStyle = AVFileEditor.getInstance().getSubtitleStyle();
                if (subtitleMenu != null) {
                    subtitleMenu.setLineMode(subtitleStyle.showLineMode, subtitleStyle.rollLineNum);
                    updateDisuseTip(subtitleStyle.showLineMode);
                }

                break;
        }
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        videoType = getArguments().getInt("videoType");
        ShotTxtAppStyle subtitleStyle = AVFileEditor.getInstance().getSubtitleStyle();
        // The tip warns that this internal trial feature conflicts with the text colour setting.
        tvTip.setText("内部体验功能，与文字颜色有冲突，请勿过于依赖此动画");
        colorsAdapter = new ColorsAniAdapter();
        rvAni.setLayoutManager(new GridLayoutManager(getContext(), 2, RecyclerView.HORIZONTAL, false));
        rvAni.setAdapter(colorsAdapter);
        colorsAdapter.setSelectedIndex(subtitleStyle.txtMaskColorsIndex);
        // No scroll listener is added here, so the next arrow stays hidden for good.
        ivNextImg.setVisibility(View.GONE);
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        subtitleMenu = new SubtitleLinesMenu(llSubtitleLinesMenu, getActivity().getApplicationContext(), getFragmentManager(), videoType);
        subtitleMenu.setLineMode(subtitleStyle.showLineMode, subtitleStyle.rollLineNum);
        updateDisuseTip(subtitleStyle.showLineMode);
        subtitleMenu.setListener(new SubtitleLinesMenu.LineModeListener() {
            @Override
            public void onLineModeChanged(int lineMode, int lineNum) {
                updateDisuseTip(lineMode);
            }
        });
        // videoType 3 hides the line menu, as in the other fragments.
        llSubtitleLinesMenu.setVisibility(videoType == 3 ? View.GONE : View.VISIBLE);
    }



}
