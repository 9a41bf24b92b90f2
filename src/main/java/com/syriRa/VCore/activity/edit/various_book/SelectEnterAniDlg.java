/*
 * Shows a bottom dialog for choosing an entry animation and a looping animation for one
 * AnimateParam, and for setting the speed of whichever kind is selected. The caller passes the
 * AnimateParam through showDialog. Every click and every speed change is written straight into
 * that object through its setters. Two adapters keep the selected type for each list, and
 * refreshEnterSpeed and refreshCycleSpeed read that type to decide whether the speed row is shown.
 * Picking any item past position 0 in one list sets the other list's type to 0. When mode is 1,
 * each choice is also reported to MobclickAgent.
 */
package com.syriRa.VCore.activity.edit.various_book;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.android.anima.model.ShotImageTextStyle;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.syriRa.VCore.R;
import com.syriRa.VCore.activity.edit.edit_txt.TextSetParams;
import com.syriRa.VCore.activity.edit.fragment.BaseDialogFragment;
import com.syriRa.VCore.view.textScene.AnimateParam;
import com.syrira.common.utils.util.DensityUtils;
import com.umeng.analytics.MobclickAgent;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Locale;

public class SelectEnterAniDlg extends BaseDialogFragment {

    @BindView(R.id.iv_close)
    ImageView ivClose;
    @BindView(R.id.rb_enter_ani)
    RadioButton rbEnterAni;
    @BindView(R.id.rb_cycle_ani)
    RadioButton rbCycleAni;
    @BindView(R.id.rg_menus)
    RadioGroup rgMenus;
    @BindView(R.id.rv_enter_ani)
    RecyclerView rvEnterAni;
    @BindView(R.id.rv_cycle_ani)
    RecyclerView rvCycleAni;
    @BindView(R.id.sb_ani_speed)
    SeekBar sbAniSpeed;
    @BindView(R.id.tv_speed)
    TextView tvSpeed;
    @BindView(R.id.ll_speed)
    LinearLayout llSpeed;
    @BindView(R.id.tv_sb_txt)
    TextView tvSbTxt;
    @BindView(R.id.tv_add_title)
    TextView tvAddTitle;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    /**
     * Both flags are set only by showDialog and read once in onViewCreated: one controls the "add
     * title" button and the other the header text.
     */
    private boolean showAddTitle = false;
    private boolean isTitleAnim = false;


    /**
     * The two adapters hold the current selection for each list; the speed refresh methods use
     * getSelectedType() == 0 to hide the speed row.
     */
    EnterAniAdapter enterAdapter;
    EnterAniAdapter cycleAdapter;

    /**
     * Only a value of 1 sends analytics events; any other value skips them.
     */
    private int mode;
    private AnimateParam animateParam;

    public void setMode(int mode) {
        this.mode = mode;
    }

    /**
     * Use this instead of plain show(). If animateParam is never set, onViewCreated sees null and
     * dismisses the dialog at once.
     */
    public void showDialog(FragmentManager manager, AnimateParam animateParam, boolean showAddTitle, boolean isTitleAnim) {
        this.animateParam = animateParam;
        this.showAddTitle = showAddTitle;
        this.isTitleAnim = isTitleAnim;
        super.show(manager, "SelectEnterAniDlg");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Without a parameter object there is nothing to read or write, so the dialog closes
        // instead of failing on the getters below.
        if (animateParam == null) {
            dismissAllowingStateLoss();
            return;
        }
        tvAddTitle.setVisibility(showAddTitle ? View.VISIBLE : View.GONE);
        tvTitle.setText(isTitleAnim ? "标题动画" : "入场动画");
        rgMenus.setOnCheckedChangeListener((group, checkedId) -> onModeChecked(group, checkedId));
        ArrayList<EnterAniUtil.AniBean> enterAnis = EnterAniUtil.getEnterAnimations();
        // Each adapter starts with the type already stored in animateParam, so opening the dialog
        // reflects the current choice.
        enterAdapter = new EnterAniAdapter(getActivity(), animateParam.getAniTypeEnter());
        enterAdapter.addData(enterAnis);

        ArrayList<EnterAniUtil.AniBean> cycleAnis = EnterAniUtil.getCycleAnimations();
        cycleAdapter = new EnterAniAdapter(getActivity(), animateParam.getAniTypeRepeate());
        cycleAdapter.addData(cycleAnis);
        rvEnterAni.setAdapter(enterAdapter);
        rvEnterAni.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        rvCycleAni.setAdapter(cycleAdapter);
        rvCycleAni.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));

        enterAdapter.setOnItemClickListener((adapter, view1, position) -> onEnterAniItemClick(adapter, view1, position));
        cycleAdapter.setOnItemClickListener((adapter, view1, position) -> onCycleAniItemClick(adapter, view1, position));

        //默认显示入场动画
        rvEnterAni.setVisibility(View.VISIBLE);
        rvCycleAni.setVisibility(View.GONE);
        // The entry list is visible first, so the speed row is set up for the entry type.
        refreshEnterSpeed();

        sbAniSpeed.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only drags by the user write back. Calls to setProgress from the refresh methods
                // also fire this listener, and without the check their truncated progress would
                // overwrite the stored time.
                if (fromUser) {
                    tvSbTxt.setVisibility(View.VISIBLE);
                    // The label is moved over the thumb, 5dp to its left. The cast works only if
                    // tvSbTxt sits in a LinearLayout.
                    int thumb_x = seekBar.getThumb().getBounds().centerX();
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) tvSbTxt.getLayoutParams();
                    layoutParams.leftMargin = thumb_x - DensityUtils.dp2px(5);
                    tvSbTxt.setLayoutParams(layoutParams);
                    // Locale.US makes the decimal separator '.', which Float.valueOf requires; a
                    // comma locale would make the parse throw.
                    DecimalFormat decimalFormat = new DecimalFormat(".00", DecimalFormatSymbols.getInstance(Locale.US));
                    //构造方法的字符格式这里如果小数不足2位,会以0补足.
                    float t = Float.valueOf(decimalFormat.format(((float) progress *2.8f / 100) + 0.2f));
                    // Worked example: progress 37 gives 37*2.8/100+0.2 = 1.236, which formats as
                    // "1.24" and becomes 1.24. Progress 0 gives ".20", which still parses to 0.2.
                    tvSbTxt.setText(t + "");
                    // The checked radio button, not the visible list, decides which of the two
                    // times receives the value.
                    if (rbEnterAni.isChecked()) {
                        animateParam.setTimeEnter(t);
                    } else {
                        animateParam.setTimeRepeate(t);
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                tvSbTxt.setVisibility(View.INVISIBLE);
            }
        });


        ivClose.setOnClickListener(v -> onCloseClick(v));
        tvAddTitle.setOnClickListener(v -> onAddTitleClick(v));
    }

    /**
     * Builds a default text style (size 40, white, border width 6, align "1"), starts the text
     * editor through TextSetParams, and then closes this dialog.
     */
    private void onAddTitleClick(View view) {

        ShotImageTextStyle style = new ShotImageTextStyle();
        style.setSize(40);
        style.setColor("#ffffff");
        style.setBorderWidth(6);
        style.setAlign("1");
        TextSetParams.builder()
                .setTextStyle(style)
                .setSupportVerAlign(false)
                .setContentBgImgPath(null)
                .start(getActivity());
        dismissAllowingStateLoss();
    }

    private void onCloseClick(View view) {
        dismissAllowingStateLoss();
    }


    /**
     * Updates both the adapter highlight and animateParam, then refreshes the speed row for the
     * new type. A click at position 0 leaves the loop type unchanged; any other position clears it
     * to 0.
     */
    private void onEnterAniItemClick(BaseQuickAdapter adapter, View view, int position) {
        if (mode == 1) {
            MobclickAgent.onEvent(getContext(), "Click_Story_Title_Admission_Content", enterAdapter.getItem(position).aniName);
        }
        enterAdapter.setSelectedType(enterAdapter.getItem(position).aniType);
        animateParam.setAniTypeEnter(enterAdapter.getItem(position).aniType);
        refreshEnterSpeed();
        if (position > 0) {
            cycleAdapter.setSelectedType(0);
            animateParam.setAniTypeRepeate(0);
        }
    }

    /**
     * Mirrors onEnterAniItemClick: a click past position 0 sets the entry type to 0.
     */
    private void onCycleAniItemClick(BaseQuickAdapter adapter, View view, int position) {
        if (mode == 1) {
            MobclickAgent.onEvent(getContext(), "Click_Story_Title_Loop_Content", cycleAdapter.getItem(position).aniName);
        }
        cycleAdapter.setSelectedType(cycleAdapter.getItem(position).aniType);
        animateParam.setAniTypeRepeate(cycleAdapter.getItem(position).aniType);
        refreshCycleSpeed();
        if (position > 0) {
            enterAdapter.setSelectedType(0);
            animateParam.setAniTypeEnter(0);
        }
    }


    /**
     * Type 0 hides the row with INVISIBLE, so it keeps its space. Otherwise the stored time is
     * mapped back to progress with the inverse of the slider formula, truncated by the int cast:
     * 1.6 gives (1.4/2.8)*100 = 50, and 1.24 gives about 37.1, so 37.
     */
    private void refreshEnterSpeed() {
        if (enterAdapter.getSelectedType() == 0) {
            llSpeed.setVisibility(View.INVISIBLE);
        } else {
            llSpeed.setVisibility(View.VISIBLE);
            tvSpeed.setText("入场速度");
            sbAniSpeed.setProgress((int) ((animateParam.getTimeEnter() - 0.2f) / 2.8f * 100));
        }
    }

    /**
     * Same mapping as refreshEnterSpeed, but it uses the loop time and the loop adapter's
     * selection.
     */
    private void refreshCycleSpeed() {
        if (cycleAdapter.getSelectedType() == 0) {
            llSpeed.setVisibility(View.INVISIBLE);
        } else {
            llSpeed.setVisibility(View.VISIBLE);
            tvSpeed.setText("循环速度");
            sbAniSpeed.setProgress((int) ((animateParam.getTimeRepeate() - 0.2f) / 2.8f * 100));
        }
    }

    /**
     * Switches the visible list and then recomputes the speed row for that kind, because each kind
     * has its own time and "none" state.
     */
    private void onModeChecked(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.rb_enter_ani:
                if (mode == 1) {
                    MobclickAgent.onEvent(getContext(), "Click_Story_Title_Animation_Mode", "入场动画");
                }
                rvEnterAni.setVisibility(View.VISIBLE);
                rvCycleAni.setVisibility(View.GONE);
                refreshEnterSpeed();
                break;
            case R.id.rb_cycle_ani:
                if (mode == 1) {
                    MobclickAgent.onEvent(getContext(), "Click_Story_Title_Animation_Mode", "循环");
                }
                rvEnterAni.setVisibility(View.GONE);
                rvCycleAni.setVisibility(View.VISIBLE);
                refreshCycleSpeed();
                break;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.dlg_select_enter_ani;
    }
}
