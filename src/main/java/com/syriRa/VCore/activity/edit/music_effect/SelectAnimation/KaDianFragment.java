/*
 * Shows a horizontal two-row grid of per-character text animation styles, along with a clickable
 * underlined tip, a line-mode menu, and a tip for when the line mode rules the animation out. It
 * reads the shared subtitle style from the AVFileEditor singleton to preselect a style code and
 * set the menu, then registers on the EventBus. NotifyEvent 357 resyncs the grid, menu and tip.
 * Clicking the underlined text posts NotifyEvent 409 for another subscriber to act on, and
 * onDestroy releases the adapter before unregistering.
 */
package com.syriRa.VCore.activity.edit.music_effect.SelectAnimation;

import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextPaint;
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
import com.syriRa.VCore.activity.edit.adapter.TxtAniStyleAdapter;
import com.syriRa.VCore.activity.edit.core.AVFileEditor;
import com.syriRa.VCore.base.BaseCompatFragment;
import com.syriRa.VCore.entity.eventbus.NotifyEvent;
import com.umeng.analytics.MobclickAgent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class KaDianFragment extends BaseCompatFragment {


    @BindView(R.id.rv_ani)
    RecyclerView rvAni;
    @BindView(R.id.tv_tip_can_click)
    TextView tvTipCanClick;
    @BindView(R.id.tv_tip)
    TextView tvTip;
    @BindView(R.id.tv_disuse_ani)
    TextView tvDisuseAni;
    @BindView(R.id.iv_next_img)
    ImageView ivNextImg;
    @BindView(R.id.ll_subtitle_lines_menu)
    LinearLayout llSubtitleLinesMenu;
    private TxtAniStyleAdapter textAdapter;
    private SubtitleLinesMenu subtitleMenu;
    private int videoType;

    public static KaDianFragment newInstance(int videoType) {
        KaDianFragment fragment = new KaDianFragment();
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
     * Unlike AniFragment, mode 5 hides the tip here. Mode 1 hides it and shows the scrolling
     * warning only when rollLineNum exceeds 1, so 3 shows it and 1 keeps it hidden. Other modes
     * leave the tip untouched.
     */
    private void updateDisuseTip(int lineMode, int rollLineNum) {
        // The field is null before binding and after unbind, so the method returns quietly then.
        if (tvDisuseAni == null) {
            return;
        }
        switch (lineMode) {
            case 5:
                tvDisuseAni.setVisibility(View.GONE);
                break;
            case 1:
                tvDisuseAni.setVisibility(View.GONE);
                if (rollLineNum > 1) {
                    tvDisuseAni.setText("滚动字幕不支持逐字动画");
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
        // release runs only if onViewCreated built the adapter.
        if (textAdapter != null) {
            textAdapter.release();
        }
        EventBus.getDefault().unregister(this);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNotifyEvent(NotifyEvent event) {
        switch (event.getCode()) {
            // Code 357 rereads the style from the editor singleton, so the singleton must hold the
            // new values before the event is posted.
            case 357:
                ShotTxtAppStyle subtitleStyle = AVFileEditor.getInstance().getSubtitleStyle();
                if (textAdapter != null) {
                    textAdapter.selectStyleCode(subtitleStyle.txtAniStyle);
                }
                if (subtitleMenu != null) {
                    subtitleMenu.setLineMode(subtitleStyle.showLineMode, subtitleStyle.rollLineNum);
                    updateDisuseTip(subtitleStyle.showLineMode, subtitleStyle.rollLineNum);
                }

                break;
        }
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        videoType = getArguments().getInt("videoType");
        ShotTxtAppStyle style = AVFileEditor.getInstance().getSubtitleStyle();
        tvTipCanClick.setText("逐字卡点");
        TextPaint paint = tvTipCanClick.getPaint();
        // OR-ing in the underline bit keeps whatever other paint flags are already set.
        paint.setFlags(paint.getFlags() | Paint.UNDERLINE_TEXT_FLAG); //下划线
        // Read after the underlined text, this finishes the tip sentence that the clickable part
        // begins.
        tvTip.setText("后使用逐字动画效果更好哦~");
        // The first flag is true for videoType 1 or 4, and the second is true for any videoType
        // but 3.
        textAdapter = new TxtAniStyleAdapter(videoType == 1 || videoType == 4, videoType != 3);
        rvAni.setLayoutManager(new GridLayoutManager(getContext(), 2, RecyclerView.HORIZONTAL, false));
        rvAni.setAdapter(textAdapter);
        textAdapter.selectStyleCode(style.txtAniStyle);
        // Hides the next arrow only when the scroll state changes with the last item fully visible
        // and the latest dx positive. With 8 items, a last fully visible position of 7 and a dx of
        // 5, the arrow hides; a dx of -2 or a position of 6 shows it. The cast works because
        // GridLayoutManager extends LinearLayoutManager.
        rvAni.addOnScrollListener(new RecyclerView.OnScrollListener() {
            //判断是否向后滑动
            private boolean scrolledDown = false;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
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
                // Only the most recent horizontal delta is kept, which fits the horizontal layout.
                scrolledDown = dx > 0;
            }
        });
        // Skips registering when already registered, which EventBus would otherwise reject with an
        // exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        tvTipCanClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only videoType 1 logs the analytics event, but every click posts 409.
                if (videoType == 1) {
                    MobclickAgent.onEvent(getActivity().getApplicationContext(), "Click_3DMusic_Lyric_Animation_Spot");
                }
                EventBus.getDefault().post(new NotifyEvent(409));
            }
        });

        subtitleMenu = new SubtitleLinesMenu(llSubtitleLinesMenu, getActivity().getApplicationContext(), getFragmentManager(), videoType);
        subtitleMenu.setLineMode(style.showLineMode, style.rollLineNum);
        updateDisuseTip(style.showLineMode, style.rollLineNum);
        // Keeps the disuse tip in step when the user picks a mode in the menu itself.
        subtitleMenu.setListener(new SubtitleLinesMenu.LineModeListener() {
            @Override
            public void onLineModeChanged(int lineMode, int lineNum) {
                updateDisuseTip(lineMode, lineNum);
            }
        });
        // videoType 3 hides the line menu.
        llSubtitleLinesMenu.setVisibility(videoType == 3 ? View.GONE : View.VISIBLE);
    }


}
