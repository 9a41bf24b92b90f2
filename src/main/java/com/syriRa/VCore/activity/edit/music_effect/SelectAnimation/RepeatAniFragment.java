/*
 * Shows the looping subtitle animation styles from AnimStyleAdapter in a two-row sideways grid,
 * with the saved txtLooperStyle selected, next to the line-mode menu. Both are set from
 * AVFileEditor's subtitle style when the view is created. They are set again whenever a
 * NotifyEvent with code 357 arrives over EventBus. A line mode of 5 brings up tvDisuseAni with a
 * notice. That notice is kept current both by those events and by the menu's own change listener.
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
import com.syriRa.VCore.activity.edit.adapter.AnimStyleAdapter;
import com.syriRa.VCore.activity.edit.core.AVFileEditor;
import com.syriRa.VCore.base.BaseCompatFragment;
import com.syriRa.VCore.entity.eventbus.NotifyEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RepeatAniFragment extends BaseCompatFragment {

    @BindView(R.id.rv_ani)
    RecyclerView rvAni;
    @BindView(R.id.tv_disuse_ani)
    TextView tvDisuseAni;

    private AnimStyleAdapter adapter;

    @BindView(R.id.tv_tip)
    TextView tvTip;
    @BindView(R.id.iv_next_img)
    ImageView ivNextImg;
    @BindView(R.id.ll_subtitle_lines_menu)
    LinearLayout llSubtitleLinesMenu;
    private SubtitleLinesMenu linesMenu;

    private int videoType;

    /**
     * Called from the menu listener and from event handling, which may run once the views are
     * unbound, so a null tvDisuseAni just returns.
     */
    private void updateDisuseTip(int lineMode) {
        if (tvDisuseAni == null) {
            return;
        }

        // 5：竖排字幕
        if (lineMode == 5){
            tvDisuseAni.setText("竖排字幕不支持循环动画");
            tvDisuseAni.setVisibility(View.VISIBLE);
        }else{
            // Every other line mode hides the notice.
            tvDisuseAni.setVisibility(View.GONE);
        }
    }

    /**
     * The video type travels in the arguments Bundle and is read back in onViewCreated.
     */
    public static RepeatAniFragment newInstance(int videoType) {
        RepeatAniFragment fragment = new RepeatAniFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("videoType", videoType);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_ani;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Registration happens in onViewCreated and is dropped only when the fragment itself is
        // destroyed.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNotifyEvent(NotifyEvent event) {
        // 357：字幕样式已更新
        if (event.getCode() == 357){
            // The event only acts as a signal; the current values are read from AVFileEditor.
            ShotTxtAppStyle shotTxtAppStyle = AVFileEditor.getInstance().getSubtitleStyle();
            if (adapter != null){
                // Selects the txtLooperStyle held in the shared style, which another screen may
                // have changed.
                adapter.selectStyle(shotTxtAppStyle.txtLooperStyle);
            }
            if (linesMenu != null){
                linesMenu.setLineMode(shotTxtAppStyle.showLineMode, shotTxtAppStyle.rollLineNum);
                // The notice is refreshed only once linesMenu exists, that is after onViewCreated.
                updateDisuseTip(shotTxtAppStyle.showLineMode);
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        videoType = getArguments().getInt("videoType");

        ShotTxtAppStyle shotTxtAppStyle = AVFileEditor.getInstance().getSubtitleStyle();
        adapter = new AnimStyleAdapter();
        rvAni.setLayoutManager(new GridLayoutManager(getContext(), 2, RecyclerView.HORIZONTAL, false));
        rvAni.setAdapter(adapter);
        // The initial selection comes from the saved style.
        adapter.selectStyle(shotTxtAppStyle.txtLooperStyle);

        ivNextImg.setVisibility(View.GONE);
        tvTip.setText("循环动画可与转场动画、KTV动画叠加");
        tvTip.setVisibility(View.VISIBLE);

        // Registration comes after the adapter exists, so any event handled from here on finds it
        // set; the guard avoids a second registration when the view is recreated.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        linesMenu = new SubtitleLinesMenu(llSubtitleLinesMenu, getActivity().getApplicationContext(),
                getFragmentManager(), videoType);
        linesMenu.setLineMode(shotTxtAppStyle.showLineMode, shotTxtAppStyle.rollLineNum);
        // The notice is set directly for the starting mode, since the listener below is attached
        // only after this.
        updateDisuseTip(shotTxtAppStyle.showLineMode);
        linesMenu.setListener(new SubtitleLinesMenu.LineModeListener() {
            @Override
            public void onLineModeChanged(int newLineMode, int lineNum) {
                // Only the mode matters here; lineNum is ignored.
                updateDisuseTip(newLineMode);
            }
        });
        // videoType 3 hides the menu, though it is still built and listening.
        llSubtitleLinesMenu.setVisibility(videoType == 3 ? View.GONE : View.VISIBLE);
    }
}
