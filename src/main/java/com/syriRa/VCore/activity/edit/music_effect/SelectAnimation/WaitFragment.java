/*
 * Edits the indicator settings of the subtitle style held by the AVFileEditor singleton. The
 * settings are an on/off switch, a count of one to four, a preset picked from one horizontal list
 * or a custom set whose per-slot images come from a second list, and sliders for icon size and
 * spacing. Every change reads the style, changes fields, writes it back, and most changes then
 * post NotifyEvent code 357. The fragment also subscribes to that code and re-syncs its switch and
 * custom-mode views from the stored style. Both lists are filled from one server call in
 * fetchData. The click handlers share customMode, indicatorNum and selectedIndicatorIndex.
 */
package com.syriRa.VCore.activity.edit.music_effect.SelectAnimation;

import android.graphics.Color;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.android.anima.model.ShotTxtAppStyle;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.syriRa.VCore.R;
import com.syriRa.VCore.activity.edit.core.AVFileEditor;
import com.syriRa.VCore.activity.edit.music_effect.ZhiShiDengAdapter;
import com.syriRa.VCore.activity.edit.music_effect.ZhiShiDengAdapter2;
import com.syriRa.VCore.activity.topic.WebViewActivity;
import com.syriRa.VCore.base.LazyFragment;
import com.syriRa.VCore.entity.ListResult;
import com.syriRa.VCore.entity.ZhiShiDeng;
import com.syriRa.VCore.entity.eventbus.NotifyEvent;
import com.syriRa.VCore.net.ApiClient;
import com.syriRa.VCore.net.ImageLoader;
import com.syriRa.VCore.net.ResultObserver;
import com.syriRa.VCore.view.CircleImageView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class WaitFragment extends LazyFragment {

    @BindView(R.id.sv_wait)
    ScrollView svWait;
    @BindView(R.id.iv_bottom)
    ImageView ivBootom;
    @BindView(R.id.switch_wait)
    Switch switchWait;
    @BindView(R.id.rv_wait)
    RecyclerView rvWait;
    @BindView(R.id.iv_indicator)
    ImageView ivIndicator;
    private ZhiShiDengAdapter2 waitTabAdapter;
    @BindView(R.id.sb_wait_size)
    SeekBar sbWaitSize;
    @BindView(R.id.sb_wait_space)
    SeekBar sbWaitSpace;
    @BindView(R.id.iv_indicator_select_one)
    CircleImageView ivIndicatorSelectOne;
    @BindView(R.id.iv_indicator_select_two)
    CircleImageView ivIndicatorSelectTwo;
    @BindView(R.id.iv_indicator_select_three)
    CircleImageView ivIndicatorSelectThree;
    @BindView(R.id.iv_indicator_select_four)
    CircleImageView ivIndicatorSelectFour;
    @BindView(R.id.iv_edit_indicator_subtitle)
    ImageView ivEditIndicatorSubtitle;
    @BindView(R.id.ic_indicator_custom)
    View indicatorCustomView;
    @BindView(R.id.rv_custom_wait)
    RecyclerView rvCustomWait;
    @BindView(R.id.tv_indicator_custom)
    TextView tvIndicatorCustom;
    /**
     * Count chosen with the four count buttons. It starts at 0 and is set to 4 whenever custom
     * mode is entered while still 0, and the common tail of onViewClicked copies it into
     * zhiShiDengNum.
     */
    private int indicatorNum;
    /**
     * Which of the four custom circles (0 to 3) receives the next image picked in the custom list;
     * the circle with index 0 is first.
     */
    private int selectedIndicatorIndex = 0;
    @BindView(R.id.iv_wait_guide)
    ImageView ivWaitGuide;
    @BindView(R.id.iv_four_wait)
    ImageView ivFourWait;
    @BindView(R.id.iv_one_wait)
    ImageView ivOneWait;
    @BindView(R.id.iv_two_wait)
    ImageView ivTwoWait;
    @BindView(R.id.iv_three_wait)
    ImageView ivThreeWait;
    /**
     * True while the custom set is used instead of a preset, and set only through setCustomMode or
     * the preset click handler; it decides whether the switch listener and onViewClicked clear
     * zhiShiDengSelectedIndex to -1.
     */
    private boolean customMode;

    public static WaitFragment newInstance() {
        return new WaitFragment();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_wait;
    }

    @Override
    public void fetchData() {
        // The same fetched list is appended to both adapters; the null checks skip an adapter that
        // onViewCreated has not built yet.
        ApiClient.listZsdItems().subscribe(new ResultObserver<ListResult<ZhiShiDeng>>() {
            @Override
            public void onResult(ListResult<ZhiShiDeng> result) {
                super.onResult(result);

                if (waitTabAdapter != null) {

                    waitTabAdapter.addData(result.list);
                }

                if (customWaitAdapter != null) {
                    customWaitAdapter.addData(result.list);
                }
            }
        });
    }

    /**
     * Built in onViewCreated with the current indicatorNum, which is still 0 unless a count was
     * chosen before the view was recreated.
     */
    private ZhiShiDengAdapter customWaitAdapter;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The guard avoids a second registration when the view is recreated, which EventBus
        // rejects with an exception, and the single unregister happens in onDestroy.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        //知识灯列表
        ShotTxtAppStyle subtitleStyle = AVFileEditor.getInstance().getSubtitleStyle();
        // The switch state is restored here, before its listener is attached further down, so this
        // restore does not run the listener or post any event.
        selectWaitButton(subtitleStyle.zhiShiDengNum);
        switchWait.setChecked(subtitleStyle.isZhiShiDengOpen);
        if (subtitleStyle.isZhiShiDengOpen && subtitleStyle.zhiShiDengPath2 != null) {
            setCustomMode(true);
        }

        // The preset adapter starts with the stored selected index, so a saved preset stays
        // highlighted.
        waitTabAdapter = new ZhiShiDengAdapter2(subtitleStyle.zhiShiDengSelectedIndex);
        waitTabAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Turning the switch on first runs its listener, which may pick a default
                // selection; the lines after it then leave custom mode and highlight the tapped
                // preset, overriding that default.
                if (!switchWait.isChecked())
                    switchWait.setChecked(true);
                customMode = false;
                ivIndicator.setVisibility(View.VISIBLE);
                ivEditIndicatorSubtitle.setVisibility(View.GONE);
                tvIndicatorCustom.setTextColor(Color.parseColor("#ffffff"));
                waitTabAdapter.setSelectedPosition(position);
            }
        });
        rvWait.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false));
        rvWait.setAdapter(waitTabAdapter);

        customWaitAdapter = new ZhiShiDengAdapter(indicatorNum, subtitleStyle.zhiShiDengSelectedIndex);
        customWaitAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (!switchWait.isChecked())
                    switchWait.setChecked(true);
                // The tapped item's image goes into the circle chosen by selectedIndicatorIndex.
                // For example, with index 2 and position 5, item 5's content loads into the third
                // circle, and selectItem records slot 2 against position 5.
                if (selectedIndicatorIndex == 0) {
                    ImageLoader.loadImageWithBlackPlaceholder(getContext(), customWaitAdapter.getData().get(position).getContent(), ivIndicatorSelectOne);
                } else if (selectedIndicatorIndex == 1) {
                    ImageLoader.loadImageWithBlackPlaceholder(getContext(), customWaitAdapter.getData().get(position).getContent(), ivIndicatorSelectTwo);
                } else if (selectedIndicatorIndex == 2) {
                    ImageLoader.loadImageWithBlackPlaceholder(getContext(), customWaitAdapter.getData().get(position).getContent(), ivIndicatorSelectThree);
                } else if (selectedIndicatorIndex == 3) {
                    ImageLoader.loadImageWithBlackPlaceholder(getContext(), customWaitAdapter.getData().get(position).getContent(), ivIndicatorSelectFour);
                }
                customWaitAdapter.selectItem(selectedIndicatorIndex, position);
            }
        });
        rvCustomWait.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false));
        rvCustomWait.setAdapter(customWaitAdapter);

        switchWait.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The style is fetched fresh here because other handlers may have replaced it
                // since onViewCreated ran.
                ShotTxtAppStyle subtitleStyle = AVFileEditor.getInstance().getSubtitleStyle();
                //开启时
                if (isChecked) {
                    // A stored count of 0 means no count was chosen yet, so turning on defaults to
                    // four and writes that back before the style is saved.
                    if (subtitleStyle.zhiShiDengNum == 0) {
                        selectWaitButton(4);
                        subtitleStyle.zhiShiDengNum = 4;
                    } else {
                        selectWaitButton(subtitleStyle.zhiShiDengNum);
                    }
                    subtitleStyle.isZhiShiDengOpen = true;
                    AVFileEditor.getInstance().setSubtitleStyle(subtitleStyle);
                    // In custom mode the preset list loses its highlight and
                    // zhiShiDengSelectedIndex is saved as -1, so the stored style no longer points
                    // at a preset.
                    if (customMode) {
                        setCustomMode(true);
                        if (indicatorNum == 0)
                            indicatorNum = 4;
                        customWaitAdapter.resetAndLoad(indicatorNum);
                        waitTabAdapter.setSelectedPosition(-1);
                        subtitleStyle.zhiShiDengSelectedIndex = -1;
                        AVFileEditor.getInstance().setSubtitleStyle(subtitleStyle);
                    } else {

                        // A stored index of -1 means no preset is selected, so the first preset is
                        // highlighted; otherwise the stored one is restored.
                        if (subtitleStyle.zhiShiDengSelectedIndex == -1 && waitTabAdapter != null) {
                            waitTabAdapter.setSelectedPosition(0);
                        } else if (waitTabAdapter != null) {
                            waitTabAdapter.setSelectedPosition(subtitleStyle.zhiShiDengSelectedIndex);
                        }
                        // A visible edit icon means custom mode is showing, so the preset
                        // highlight just set is cleared again.
                        if (ivEditIndicatorSubtitle.getVisibility() == View.VISIBLE)
                            waitTabAdapter.setSelectedPosition(-1);
                    }
                } else {
                    // Turning off deselects all count buttons (0 matches none of the cases in
                    // selectWaitButton) and leaves custom mode before saving the closed state.
                    selectWaitButton(0);
                    if (waitTabAdapter != null)
                        waitTabAdapter.setSelectedPosition(-1);
                    setCustomMode(false);
                    subtitleStyle.isZhiShiDengOpen = false;
                    AVFileEditor.getInstance().setSubtitleStyle(subtitleStyle);
                    // If this event changes nothing in onNotifyEvent, setChecked is called with
                    // the state the switch already has, which does not run this listener again, so
                    // the repeat post does not loop.
                    EventBus.getDefault().post(new NotifyEvent(357));
                }
            }
        });

        // The inverse of the size slider formula below: a stored width of 0.05 gives (0.05 -
        // 0.025) / 0.05 = 0.5, so progress 50. The int cast truncates toward zero.
        float iconSizeProgress = (subtitleStyle.zsdIconWidth - 0.025f) / 0.050000004f;
        sbWaitSize.setProgress((int) (iconSizeProgress * 100));
        // The inverse of the spacing formula below: a stored spacing of 0.025 gives (0.025 -
        // 0.0125) / 0.025 = 0.5, so progress 50.
        float intervalSizeProgress = (subtitleStyle.zsdIntervalSpace - 0.0125f) / 0.025000002f;
        sbWaitSpace.setProgress((int) (intervalSizeProgress * 100));
        sbWaitSize.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags are saved, so the setProgress calls above do not write the style
                // back or post events.
                if (fromUser) {
                    ShotTxtAppStyle subtitleStyle = AVFileEditor.getInstance().getSubtitleStyle();
                    // Progress maps linearly onto width: 0 gives 0.025, 50 gives 0.05 and 100
                    // gives 0.075.
                    subtitleStyle.zsdIconWidth = 0.025f + (((float) progress) / 100) * 0.050000004f;
                    AVFileEditor.getInstance().setSubtitleStyle(subtitleStyle);
                    EventBus.getDefault().post(new NotifyEvent(357));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        sbWaitSpace.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    ShotTxtAppStyle subtitleStyle = AVFileEditor.getInstance().getSubtitleStyle();
                    // Progress maps linearly onto spacing: 0 gives 0.0125, 50 gives 0.025 and 100
                    // gives 0.0375.
                    subtitleStyle.zsdIntervalSpace = 0.0125f + (((float) progress) / 100) * 0.025000002f;
                    AVFileEditor.getInstance().setSubtitleStyle(subtitleStyle);
                    EventBus.getDefault().post(new NotifyEvent(357));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        svWait.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The content bottom is reached when the scroll offset equals the child's height
                // minus the viewport height; the bottom image is hidden only then. Returning false
                // leaves the touch to the ScrollView so scrolling still works.
                if (svWait.getChildAt(0).getHeight() - svWait.getHeight() == svWait.getScrollY()) {
                    //滑到底了
                    ivBootom.setVisibility(View.GONE);
                } else {
                    ivBootom.setVisibility(View.VISIBLE);
                }
                return false;
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    // Keeps the switch and custom mode in sync with the stored style
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNotifyEvent(NotifyEvent eventType) {
        // Codes other than 357 are ignored.
        switch (eventType.getCode()) {
            case 357:
                ShotTxtAppStyle subtitleStyle = AVFileEditor.getInstance().getSubtitleStyle();
                // The null check skips the update when the switch view is not bound. setChecked
                // here runs the switch listener only when the state actually changes.
                if (switchWait != null) {
                    switchWait.setChecked(subtitleStyle.isZhiShiDengOpen);
                    if (subtitleStyle.isZhiShiDengOpen && subtitleStyle.zhiShiDengPath2 != null) {
                        setCustomMode(true);
                    } else {
                        setCustomMode(false);
                    }
                }
                break;
            default:
        }
    }

    /**
     * Widths are in the units CircleImageView.setBorderWidth takes, and colors are resource ids
     * resolved through ContextCompat. Callers pass width 4 and the pink color for one circle and 0
     * with transparent for the rest, which marks the selected slot.
     */
    private void setIndicatorBorders(int border_width1, int border_width2, int border_width3, int border_width4, int border_color1, int border_color2, int border_color3, int border_color4) {
        ivIndicatorSelectOne.setBorderWidth(border_width1);
        ivIndicatorSelectTwo.setBorderWidth(border_width2);
        ivIndicatorSelectThree.setBorderWidth(border_width3);
        ivIndicatorSelectFour.setBorderWidth(border_width4);
        ivIndicatorSelectOne.setBorderColor(ContextCompat.getColor(activity, border_color1));
        ivIndicatorSelectTwo.setBorderColor(ContextCompat.getColor(activity, border_color2));
        ivIndicatorSelectThree.setBorderColor(ContextCompat.getColor(activity, border_color3));
        ivIndicatorSelectFour.setBorderColor(ContextCompat.getColor(activity, border_color4));
    }

    @OnClick({R.id.iv_cancel, R.id.iv_indicator, R.id.iv_edit_indicator_subtitle, R.id.iv_one_wait, R.id.iv_two_wait, R.id.iv_three_wait, R.id.iv_four_wait, R.id.iv_indicator_select_one, R.id.iv_indicator_select_two, R.id.iv_indicator_select_three, R.id.iv_indicator_select_four})
    public void onViewClicked( View view) {
        // Every case falls through to the common tail after the switch, so even the cancel button
        // and slot picks re-save the count, re-mark the count buttons, turn the switch on and post
        // code 357.
        switch (view.getId()) {
            case R.id.iv_cancel: {
                // Slides the custom panel out to the right by one parent width over 500 ms.
                TranslateAnimation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 1.0f, Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 0);
                translateAnimation.setDuration(500);
                translateAnimation.setInterpolator(AnimationUtils.loadInterpolator(getContext(), android.R.anim.accelerate_decelerate_interpolator));
                indicatorCustomView.startAnimation(translateAnimation);
                indicatorCustomView.setVisibility(View.GONE);
                break;
            }
            case R.id.iv_indicator:
                // Entering custom mode clears the preset highlight and defaults the count to four
                // before the custom list is reloaded for that count.
                setCustomMode(true);
                waitTabAdapter.setSelectedPosition(-1);
                if (indicatorNum == 0)
                    indicatorNum = 4;

                customWaitAdapter.resetAndLoad(indicatorNum);
                break;
            case R.id.iv_edit_indicator_subtitle: {
                // The panel is made visible before it slides in from one parent width to the
                // right, because a GONE view would not show the animation.
                indicatorCustomView.setVisibility(View.VISIBLE);
                TranslateAnimation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 1.0f, Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 0);
                translateAnimation.setDuration(500);
                translateAnimation.setInterpolator(AnimationUtils.loadInterpolator(getContext(), android.R.anim.accelerate_decelerate_interpolator));
                indicatorCustomView.startAnimation(translateAnimation);

                // The images are refreshed before the count defaults to 4. With a count of 0,
                // refreshIndicatorImages takes its last branch and shows all four circles, which
                // matches the count set next.
                refreshIndicatorImages();
                // Each opening of the panel resets the target to the first circle and highlights
                // it.
                selectedIndicatorIndex = 0;
                if (indicatorNum == 0)
                    indicatorNum = 4;
                setIndicatorBorders(4, 0, 0, 0, R.color.color_f50d86, R.color.transparent, R.color.transparent, R.color.transparent);
                customWaitAdapter.resetAndLoad(indicatorNum);
                break;
            }
            case R.id.iv_one_wait:
                indicatorNum = 1;

                break;
            case R.id.iv_two_wait:
                indicatorNum = 2;
                break;
            case R.id.iv_three_wait:
                indicatorNum = 3;
                break;
            case R.id.iv_four_wait:
                indicatorNum = 4;
                break;
            case R.id.iv_indicator_select_one:
                selectedIndicatorIndex = 0;
                setIndicatorBorders(4, 0, 0, 0, R.color.color_f50d86, R.color.transparent, R.color.transparent, R.color.transparent);
                break;
            case R.id.iv_indicator_select_two:
                selectedIndicatorIndex = 1;
                setIndicatorBorders(0, 4, 0, 0, R.color.transparent, R.color.color_f50d86, R.color.transparent, R.color.transparent);
                break;
            case R.id.iv_indicator_select_three:
                selectedIndicatorIndex = 2;
                setIndicatorBorders(0, 0, 4, 0, R.color.transparent, R.color.transparent, R.color.color_f50d86, R.color.transparent);
                break;
            case R.id.iv_indicator_select_four:
                selectedIndicatorIndex = 3;
                setIndicatorBorders(0, 0, 0, 4, R.color.transparent, R.color.transparent, R.color.transparent, R.color.color_f50d86);
                break;

        }
        // The style is saved before setChecked, so a switch listener run by that call reads the
        // new zhiShiDengNum. A count still at 0 is replaced with 4 by that listener.
        ShotTxtAppStyle subtitleStyle = AVFileEditor.getInstance().getSubtitleStyle();
        subtitleStyle.zhiShiDengNum = indicatorNum;
        // In custom mode no preset is selected, so zhiShiDengSelectedIndex is stored as -1.
        if (customMode) {
            subtitleStyle.zhiShiDengSelectedIndex = -1;
        }
        AVFileEditor.getInstance().setSubtitleStyle(subtitleStyle);
        selectWaitButton(indicatorNum);
        //开
        if (!switchWait.isChecked()) {
            switchWait.setChecked(true);
        }
        EventBus.getDefault().post(new NotifyEvent(357));
    }

    /**
     * Shows either the preset icon or the edit icon, never both, and sets the label color to
     * match.
     */
    private void setCustomMode(boolean selected) {
        this.customMode = selected;
        ivIndicator.setVisibility(selected ? View.GONE : View.VISIBLE);
        ivEditIndicatorSubtitle.setVisibility(selected ? View.VISIBLE : View.GONE);
        tvIndicatorCustom.setTextColor(Color.parseColor(selected ? "#FF4081" : "#ffffff"));
    }

    @OnClick(R.id.iv_wait_guide)
    public void clickHelp() {
        WebViewActivity.start(activity, "https://www.editor-app.example/guide/zhishideng.html", "");
    }

    /**
     * Clears all four count buttons first, so exactly one is selected for 1 to 4 and none for any
     * other value, such as 0 when the switch is off.
     */
    private void selectWaitButton(int waitNum) {
        ivOneWait.setSelected(false);
        ivTwoWait.setSelected(false);
        ivThreeWait.setSelected(false);
        ivFourWait.setSelected(false);
        switch (waitNum) {
            case 1:
                ivOneWait.setSelected(true);
                break;
            case 2:
                ivTwoWait.setSelected(true);
                break;
            case 3:
                ivThreeWait.setSelected(true);
                break;
            case 4:
                ivFourWait.setSelected(true);
                break;
            default:
                break;
        }
    }

    /**
     * The adapter must hold at least indicatorNum items, and at least four for any count other
     * than 1–3; with null data or fewer items nothing is refreshed.
     */
    private void refreshIndicatorImages() {

        if (customWaitAdapter.getData() == null
                || customWaitAdapter.getData().size() < (indicatorNum >= 1 && indicatorNum <= 3 ? indicatorNum : 4)) {
            return;
        }
        // Each branch shows the first N circles, hides the rest and loads the adapter's first N
        // items into them in order. For example, a count of 2 shows circles one and two with items
        // 0 and 1.
        if (indicatorNum == 1) {
            ivIndicatorSelectOne.setVisibility(View.VISIBLE);
            ivIndicatorSelectTwo.setVisibility(View.GONE);
            ivIndicatorSelectThree.setVisibility(View.GONE);
            ivIndicatorSelectFour.setVisibility(View.GONE);
            ImageLoader.loadImageWithBlackPlaceholder(getContext(), customWaitAdapter.getData().get(0).getContent(), ivIndicatorSelectOne);
        } else if (indicatorNum == 2) {
            ivIndicatorSelectOne.setVisibility(View.VISIBLE);
            ivIndicatorSelectTwo.setVisibility(View.VISIBLE);
            ivIndicatorSelectThree.setVisibility(View.GONE);
            ivIndicatorSelectFour.setVisibility(View.GONE);
            ImageLoader.loadImageWithBlackPlaceholder(getContext(), customWaitAdapter.getData().get(0).getContent(), ivIndicatorSelectOne);
            ImageLoader.loadImageWithBlackPlaceholder(getContext(), customWaitAdapter.getData().get(1).getContent(), ivIndicatorSelectTwo);
        } else if (indicatorNum == 3) {
            ivIndicatorSelectOne.setVisibility(View.VISIBLE);
            ivIndicatorSelectTwo.setVisibility(View.VISIBLE);
            ivIndicatorSelectThree.setVisibility(View.VISIBLE);
            ivIndicatorSelectFour.setVisibility(View.GONE);
            ImageLoader.loadImageWithBlackPlaceholder(getContext(), customWaitAdapter.getData().get(0).getContent(), ivIndicatorSelectOne);
            ImageLoader.loadImageWithBlackPlaceholder(getContext(), customWaitAdapter.getData().get(1).getContent(), ivIndicatorSelectTwo);
            ImageLoader.loadImageWithBlackPlaceholder(getContext(), customWaitAdapter.getData().get(2).getContent(), ivIndicatorSelectThree);
        } else {
            ivIndicatorSelectOne.setVisibility(View.VISIBLE);
            ivIndicatorSelectTwo.setVisibility(View.VISIBLE);
            ivIndicatorSelectThree.setVisibility(View.VISIBLE);
            ivIndicatorSelectFour.setVisibility(View.VISIBLE);
            ImageLoader.loadImageWithBlackPlaceholder(getContext(), customWaitAdapter.getData().get(0).getContent(), ivIndicatorSelectOne);
            ImageLoader.loadImageWithBlackPlaceholder(getContext(), customWaitAdapter.getData().get(1).getContent(), ivIndicatorSelectTwo);
            ImageLoader.loadImageWithBlackPlaceholder(getContext(), customWaitAdapter.getData().get(2).getContent(), ivIndicatorSelectThree);
            ImageLoader.loadImageWithBlackPlaceholder(getContext(), customWaitAdapter.getData().get(3).getContent(), ivIndicatorSelectFour);
        }
    }
}
