/*
 * Shows a horizontal two-row grid of subtitle transition styles, a line-mode menu, and a tip
 * saying when the chosen line mode rules transitions out. onViewCreated reads the shared subtitle
 * style from the AVFileEditor singleton to preselect a style and set the menu, then registers on
 * the EventBus. A NotifyEvent with code 357 makes it reread that style and resync the grid, menu
 * and tip. The menu's own callback also refreshes the tip.
 */
package com.syriRa.VCore.activity.edit.music_effect.SelectAnimation;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.android.anima.model.ShotTxtAppStyle;
import com.syriRa.VCore.R;
import com.syriRa.VCore.activity.edit.adapter.TxtAniAdapter;
import com.syriRa.VCore.activity.edit.core.AVFileEditor;
import com.syriRa.VCore.base.BaseCompatFragment;
import com.syriRa.VCore.entity.eventbus.NotifyEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AniFragment extends BaseCompatFragment {


    @BindView(R.id.rv_ani)
    RecyclerView rvAni;
    @BindView(R.id.tv_disuse_ani)
    TextView tvDisuseAni;
    @BindView(R.id.iv_next_img)
    ImageView ivNextImg;
    @BindView(R.id.ll_subtitle_lines_menu)
    LinearLayout llSubtitleLinesMenu;
    private TxtAniAdapter transAdapter;
    private SubtitleLinesMenu subtitleMenu;
    private int videoType;

    /**
     * videoType travels in the arguments bundle; onViewCreated reads it back with getArguments(),
     * which is null if the plain constructor was used instead of this factory.
     */
    public static AniFragment newInstance(int videoType) {
        AniFragment fragment = new AniFragment();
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
     * Handles modes 5, 1 and 2 only; any other mode leaves the tip as it was. Mode 1 hides the tip
     * first and shows it only when rollLineNum exceeds 1, so a value of 1 keeps it hidden and 2
     * shows the scrolling-subtitle warning.
     */
    private void updateDisuseTip(int lineMode, int rollLineNum) {
        // The field is null before binding and after unbind clears it, so the method returns
        // quietly then.
        if (tvDisuseAni == null) {
            return;
        }
        switch (lineMode) {
            case 5:
                tvDisuseAni.setText("竖排字幕不支持转场动画");
                tvDisuseAni.setVisibility(View.VISIBLE);
                break;
            case 1:
                tvDisuseAni.setVisibility(View.GONE);
                if (rollLineNum > 1) {
                    tvDisuseAni.setText("滚动字幕不支持转场动画");
                    tvDisuseAni.setVisibility(View.VISIBLE);
                }
                break;
            case 2:
                tvDisuseAni.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onViewCreated so the bus stops delivering to this
        // fragment.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNotifyEvent(NotifyEvent event) {
        // Only code 357 is handled, and the style is reread from the editor singleton, so the
        // singleton must hold the new values before the event is posted.
        switch (event.getCode()) {
            case 357:
                ShotTxtAppStyle subtitleStyle = AVFileEditor.getInstance().getSubtitleStyle();
                if (transAdapter != null) {
                    transAdapter.setSelectedStyle(subtitleStyle.txtTransStyle);
                }
                if (subtitleMenu != null) {
                    subtitleMenu.setLineMode(subtitleStyle.showLineMode, subtitleStyle.rollLineNum);
                    updateDisuseTip(subtitleStyle.showLineMode,subtitleStyle.rollLineNum);
                }
                break;
        }
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        videoType = getArguments().getInt("videoType");
        ShotTxtAppStyle subtitleStyle = AVFileEditor.getInstance().getSubtitleStyle();
        transAdapter = new TxtAniAdapter();
        rvAni.setAdapter(transAdapter);
        rvAni.setLayoutManager(new GridLayoutManager(getContext(), 2, RecyclerView.HORIZONTAL, false));
        transAdapter.setSelectedStyle(subtitleStyle.txtTransStyle);
        // Guards against registering twice if the view is rebuilt, which EventBus would reject
        // with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Hides the next arrow only when the scroll state changes with the last item fully visible
        // and the latest movement rightward. With 10 items, a last fully visible position of 9 and
        // a last dx of 6, the arrow hides; a dx of -4 or a position of 8 shows it.
        rvAni.addOnScrollListener(new RecyclerView.OnScrollListener() {
            //判断是否向后滑动
            private boolean scrolledDown = false;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // The cast holds because GridLayoutManager extends LinearLayoutManager.
                LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
                int lastCompletelyVisibleItemPosition = manager.findLastCompletelyVisibleItemPosition();
                if (lastCompletelyVisibleItemPosition == (manager.getItemCount() - 1)) {
                    //如果是最后一个
                    if (scrolledDown) {
                        //滑动到末尾
                        ivNextImg.setVisibility(View.GONE);
                    } else {
                        ivNextImg.setVisibility(View.VISIBLE);
                    }
                } else {
                    ivNextImg.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                scrolledDown = dx > 0;
            }
        });

        subtitleMenu = new SubtitleLinesMenu(llSubtitleLinesMenu, getActivity().getApplicationContext(), getFragmentManager(), videoType);
        subtitleMenu.setLineMode(subtitleStyle.showLineMode, subtitleStyle.rollLineNum);
        updateDisuseTip(subtitleStyle.showLineMode, subtitleStyle.rollLineNum);
        subtitleMenu.setListener(new SubtitleLinesMenu.LineModeListener() {
            @Override
            public void onLineModeChanged(int lineMode, int lineNum) {
                updateDisuseTip(lineMode,lineNum);
            }
        });
        // videoType 3 hides the menu, although it is still built and configured above.
        llSubtitleLinesMenu.setVisibility(videoType == 3 ? View.GONE : View.VISIBLE);
    }


}
