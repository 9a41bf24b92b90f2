/*
 * Lets the user choose an opening animation, whether it applies to the whole video or only the
 * imported part, and its speed. The caller passes the current choices through showWithOptions, and
 * initData uses them to set the apply-mode highlight and the checked speed button. It then fills a
 * horizontal list from ApiClient.listOpeningAnimations, after one blank OpeningAnimation placed
 * first. Choices leave the dialog as EventBus NotifyEvents: code 513 carries "openingApplyToAll"
 * and code 528 carries "aniSpeed". ButterKnife binds the views in onCreateView and releases them
 * in onDestroyView.
 */
package com.syriRa.VCore.activity.edit.video_story.opening_animation;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.syriRa.VCore.R;
import com.syriRa.VCore.activity.edit.fragment.BaseDialogFragment;
import com.syriRa.VCore.entity.ListResult;
import com.syriRa.VCore.entity.OpeningAnimation;
import com.syriRa.VCore.entity.eventbus.NotifyEvent;
import com.syriRa.VCore.net.ApiClient;
import com.syriRa.VCore.net.ResultObserver2;
import com.umeng.analytics.MobclickAgent;

import org.greenrobot.eventbus.EventBus;

public class SelectOpeningAnimationDlg extends BaseDialogFragment {
    @BindView(R.id.progress_bar)
    ProgressBar progress_bar;
    @BindView(R.id.themeRecyclerView)
    RecyclerView themeRecyclerView;
    @BindView(R.id.tv_opening_all)
    TextView tvOpeningAll;
    @BindView(R.id.tv_opening_part)
    TextView tvOpeningPart;
    @BindView(R.id.rb_ani_speed_low)
    RadioButton rbAniSpeedLow;
    @BindView(R.id.rb_ani_speed_normal)
    RadioButton rbAniSpeedNormal;
    @BindView(R.id.rb_ani_speed_quick)
    RadioButton rbAniSpeedQuick;
    @BindView(R.id.rg_ani_speed_)
    RadioGroup rgAniSpeed;

    /**
     * Set in onCreateView and released in onDestroyView; the bound view fields are only usable
     * between those two calls.
     */
    Unbinder unbinder;

    /**
     * Index handed to OpeningAnimationAdapter as its initial selection; it comes from
     * showWithOptions.
     */
    int selectedIndex;
    boolean applyToAll;
    private OpeningAnimation.AniSpeed aniSpeed;
    private OpeningAnimationAdapter aniAdapter;

    @Override
    public int getLayoutId() {
        return R.layout.dlg_sel_opening_animation;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @OnClick({R.id.tv_opening_all, R.id.tv_opening_part, R.id.close})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_opening_all:
                MobclickAgent.onEvent(getContext(), "Click_Story_Start_Mode", "整个视频");
                // The highlight is updated here directly, and the event informs the listener;
                // nothing waits for a reply.
                updateApplyModeButtons(true);
                EventBus.getDefault().post(new NotifyEvent(513)
                        .put("openingApplyToAll", true));
                break;
            case R.id.tv_opening_part:
                MobclickAgent.onEvent(getContext(), "Click_Story_Start_Mode", "导入视频");
                updateApplyModeButtons(false);
                EventBus.getDefault().post(new NotifyEvent(513)
                        .put("openingApplyToAll", false));
                break;
            case R.id.close:
                // Closes through dismissAllowingStateLoss, so a click that arrives after the
                // activity has saved its state still closes the dialog instead of throwing.
                dismissAllowingStateLoss();
                break;
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initData();
    }


    private void initData() {
        updateApplyModeButtons(applyToAll);
        // aniSpeed comes from showWithOptions; the matching radio button is checked before the
        // listener below is attached, so this initial state posts no event.
        switch (aniSpeed) {
            case NORMAL:
                rbAniSpeedNormal.setChecked(true);
                break;
            case QUICK:
                rbAniSpeedQuick.setChecked(true);
                break;
            case LOW:
                rbAniSpeedLow.setChecked(true);
                break;
        }
        rgAniSpeed.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (aniAdapter != null) {
                    // Before the speed event is posted, the adapter's current selection is passed
                    // to selectAnimation again.
                    aniAdapter.selectAnimation(aniAdapter.selectedPosition);
                }
                switch (checkedId) {
                    case R.id.rb_ani_speed_low:
                        MobclickAgent.onEvent(getContext(), "Click_Story_Start_Speed", "较慢");
                        // Speed values sent on code 528 are 1 for low, 0 for normal and 2 for
                        // quick, which is not the order of the buttons.
                        EventBus.getDefault().post(new NotifyEvent(528)
                                .put("aniSpeed", 1));
                        break;
                    case R.id.rb_ani_speed_normal:
                        MobclickAgent.onEvent(getContext(), "Click_Story_Start_Speed", "正常");
                        EventBus.getDefault().post(new NotifyEvent(528)
                                .put("aniSpeed", 0));
                        break;
                    case R.id.rb_ani_speed_quick:
                        MobclickAgent.onEvent(getContext(), "Click_Story_Start_Speed", "较快");
                        EventBus.getDefault().post(new NotifyEvent(528)
                                .put("aniSpeed", 2));
                        break;
                }
            }
        });
        aniAdapter = new OpeningAnimationAdapter(selectedIndex);
        // The blank OpeningAnimation is added before the network list, so it always sits at
        // position 0 and the server items follow it.
        aniAdapter.addData(new OpeningAnimation());
        themeRecyclerView.setAdapter(aniAdapter);
        themeRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        ApiClient.listOpeningAnimations().subscribe(
                new ResultObserver2<ListResult<OpeningAnimation>>() {
                    @Override
                    public void onComplete() {
                        if (progress_bar != null)
                            progress_bar.setVisibility(View.GONE);
                    }

                    @Override
                    public void onResult(ListResult<OpeningAnimation> result) {
                        // Results are appended after the entries already in the adapter rather
                        // than replacing them.
                        aniAdapter.addData(result.list);
                    }
                }
        );
    }

    /**
     * Exactly one of the two mode buttons gets the selected background.
     */
    private void updateApplyModeButtons(boolean isApplyToAll) {
        if (isApplyToAll) {
            tvOpeningAll.setBackgroundResource(R.drawable.btn_bg_selected);
            tvOpeningPart.setBackgroundResource(R.drawable.btn_bg_unselected);
        } else {
            tvOpeningPart.setBackgroundResource(R.drawable.btn_bg_selected);
            tvOpeningAll.setBackgroundResource(R.drawable.btn_bg_unselected);
        }
    }

    /**
     * Stores the initial index, apply mode and speed right after show(), which only commits a
     * fragment transaction; initData reads these fields when the view is created later.
     */
    public void showWithOptions(FragmentManager manager, String tag, int index, boolean isApplyToAll, OpeningAnimation.AniSpeed aniSpeed) {
        super.show(manager, tag);
        selectedIndex = index;
        this.applyToAll = isApplyToAll;
        this.aniSpeed = aniSpeed;
    }
}
