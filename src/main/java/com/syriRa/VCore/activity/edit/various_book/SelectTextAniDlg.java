/*
 * Shows one row per text that carries an AnimateParam and lets the user set each row's animation
 * type and time window against a shared ruler, under one of three play orders. showDialog hands
 * over the texts and the clip duration. onViewCreated runs initData, which collects the non-null
 * params, and then initView, which builds the tabs, the rows and the listeners. Row i and params
 * entry i refer to the same text because both skip the same nulls in the same order. Edits stay in
 * the TimeEditViews until onDismiss copies them, with the play order, back into the params.
 */
package com.syriRa.VCore.activity.edit.various_book;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import butterknife.BindView;

import com.androidkun.xtablayout.XTabLayout;
import com.syriRa.VCore.R;
import com.syriRa.VCore.activity.edit.fragment.BaseDialogFragment;
import com.syriRa.VCore.activity.edit.widget.rangebar.RulerView;
import com.syriRa.VCore.activity.edit.widget.rangebar.TimeEditView;
import com.syriRa.VCore.view.textScene.AnimateParam;
import com.syriRa.VCore.view.textScene.TextControllerInfo;
import com.syrira.common.utils.util.DensityUtils;
import com.syrira.common.view.PopupDialog;

import java.util.ArrayList;
import java.util.List;

public class SelectTextAniDlg extends BaseDialogFragment implements View.OnClickListener, DialogInterface.OnDismissListener {


    @BindView(R.id.iv_close)
    ImageView closeButton;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.label_tablayout)
    XTabLayout labes;
    @BindView(R.id.rulerView)
    RulerView rulerView;
    @BindView(R.id.time_list)
    LinearLayout timeList;
    @BindView(R.id.container)
    ScrollView container;


    /**
     * Index of the play-order tab, from 0 to 2. It is replaced by the first param's stored order
     * when one exists, so the value 2 applies only when no text has a param.
     */
    private int playOrder = 2;
    private ArrayList<TextControllerInfo> textInfos = new ArrayList<>();
    private List<AnimateParam> animateParams;
    /**
     * One entry per built row, in the same order as animateParams; both the tab listener and
     * saveParams walk this list.
     */
    private List<TimeEditView> timeEditViews;
    private long duration;
    private int animType = 0;


    @Override
    public int getLayoutId() {
        return R.layout.dlg_sel_text_ani;
    }

    /**
     * Keeps only non-null params. Rows are built only for texts that carry an AnimateParam, in the
     * same order, so row i pairs with entry i.
     */
    private void initData() {
        // Texts without a param get no row, so leaving them out here keeps both lists the same
        // length and in the same order.
        animateParams = new ArrayList<>();
        for (int i = 0; i < textInfos.size(); i++) {
            AnimateParam animateParam = textInfos.get(i).getAnimateParam();
            if (animateParam != null) {
                animateParams.add(animateParam);
            }
        }
    }

    private void initView() {
        closeButton.setOnClickListener(this);
        if (!animateParams.isEmpty()) {
            playOrder = animateParams.get(0).getPalyOrder();
        }
        // The ruler works in seconds: a 6000 ms clip gives 6.0.
        rulerView.setTotalTime((float) duration / 1000);

        XTabLayout.Tab xTabLayout = labes.newTab();
        xTabLayout.setText("同时");
        labes.addTab(xTabLayout);
        xTabLayout = labes.newTab();
        xTabLayout.setText("依次");
        labes.addTab(xTabLayout);
        xTabLayout = labes.newTab();
        xTabLayout.setText("自由");
        labes.addTab(xTabLayout);

        // playOrder indexes the three tabs, so only 0, 1 or 2 has a tab. The tab is selected
        // before the listener is attached at the end of this method, so this does not reset any
        // rows; each row sets its own values in the loop below.
        labes.getTabAt(playOrder).select();

        timeEditViews = new ArrayList<>();

        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) container.getLayoutParams();
        // This counts every text, with or without a param. Under five texts the list wraps its
        // rows; otherwise it is held at 228 dp and scrolls.
        if (textInfos.size() < 5) {
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        } else {
            layoutParams.height = DensityUtils.dp2px(228.0F);
        }
        for (int i = 0; i < textInfos.size(); i++) {
            AnimateParam animateParam = textInfos.get(i).getAnimateParam();
            if (animateParam == null) {
                continue;
            }

            View itemView = LayoutInflater.from(getContext()).inflate(R.layout.edit_text_time_item, null);
            TextView title = (TextView) itemView.findViewById(R.id.title);
            title.setText(textInfos.get(i).getText());
            TimeEditView timeEditView = (TimeEditView) itemView.findViewById(R.id.timeView);
            timeEditView.setCurrentType(playOrder);
            timeEditView.setAnimalType(animateParam.getTxtAniType());

            // Full clip length in seconds, used as the default end of a window; 6000 ms gives 6.0.
            float defaultTime = (float) duration * 1 / 1000;

            // The temp times hold the free-order window. A negative left is raised to 0, and a
            // right of 0 or less falls back to the full length.
            timeEditView.setLeftTempTime(Math.max(animateParam.getLeftTempTime(), 0f));
            timeEditView.setRightTempTime(animateParam.getRightTempTime() > 0 ? animateParam.getRightTempTime() : defaultTime);

            // Order 0: every text spans the whole clip.
            if (playOrder == 0) {
                timeEditView.setDefaultTime(defaultTime);
                timeEditView.setValue(0f, defaultTime);
            } else if (playOrder == 1) {
                timeEditView.setDefaultTime(defaultTime);
                float continueTime = defaultTime / animateParams.size();
                float startTime = continueTime * timeEditViews.size();
                timeEditView.setValue(startTime, startTime + continueTime);
            } else if (playOrder == 2) {
                timeEditView.setDefaultTime(defaultTime);
                timeEditView.setLeftTempTime(animateParam.getTxtAniStartTime());
                timeEditView.setRightTempTime(animateParam.getTxtAniEndTime() > 0 ? animateParam.getTxtAniEndTime() : defaultTime);
                timeEditView.setValue(animateParam.getTxtAniStartTime(), animateParam.getTxtAniEndTime() > 0 ? animateParam.getTxtAniEndTime() : defaultTime);
            }
            timeEditViews.add(timeEditView);

            itemView.setPadding(0, 50, 0, 0);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    View paopaoView = LayoutInflater.from(getContext()).inflate(R.layout.tools_window_pop_menu, null);
                    XTabLayout xTabLayout = (XTabLayout) paopaoView.findViewById(R.id.tools);
                    XTabLayout.Tab label = xTabLayout.newTab();
                    label.setText("无");
                    xTabLayout.addTab(label);
                    label = xTabLayout.newTab();
                    label.setText("逐字");
                    xTabLayout.addTab(label);
                    label = xTabLayout.newTab();
                    label.setText("逐行");
                    xTabLayout.addTab(label);

                    PopupDialog.PopupDialogBuilder undoPopBuild = new PopupDialog.PopupDialogBuilder(getContext());
                    undoPopBuild.setContentView(paopaoView);
                    undoPopBuild.setFocusable(true);
                    undoPopBuild.setOutsideTouchable(true);
                    PopupDialog undoPopupDialog = undoPopBuild.create();
                    // The popup is anchored on the row. x is half the row width less 70 px, and y
                    // is -(2 × height - 50), so a row 100 px tall gets -150 and the popup sits
                    // above it.
                    undoPopupDialog.showAsDropDown(itemView, itemView.getWidth() / 2 - 70, -(itemView.getHeight() + itemView.getHeight() - 50), Gravity.TOP);
                    // The row's current type, which must be 0 to 2, is selected before
                    // setupToolsTabs attaches the listener, so opening the popup does not count as
                    // a pick.
                    xTabLayout.getTabAt(timeEditView.getAnimalType()).select();
                    setupToolsTabs(paopaoView, timeEditView);
                }
            });

            timeList.addView(itemView);
        }


        // Switching tabs rewrites every row's window from scratch. Order 0 gives each row the full
        // clip, and order 1 gives row i the slice from i × length/n to (i+1) × length/n. Order 2
        // restores each row's temp times, which is how a free layout survives a trip through the
        // other orders.
        labes.setOnTabSelectedListener(new XTabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(XTabLayout.Tab tab) {
                float defaultTime = (float) duration / 1000;
                playOrder = tab.getPosition();
                if (timeEditViews != null) {
                    for (int i = 0; i < timeEditViews.size(); i++) {
                        timeEditViews.get(i).setCurrentType(playOrder);
                        timeEditViews.get(i).setDefaultTime(defaultTime);
                        switch (playOrder) {
                            case 0:
                                timeEditViews.get(i).setValue(0f, defaultTime);
                                break;
                            case 1:
                                float continueTime = defaultTime / timeEditViews.size();
                                timeEditViews.get(i).setValue(continueTime * i, continueTime * i + continueTime);
                                break;
                            case 2:
                                timeEditViews.get(i).setValue(timeEditViews.get(i).getLeftTempTime(), timeEditViews.get(i).getRightTempTime());
                                break;
                        }
                    }
                }
            }

            @Override
            public void onTabUnselected(XTabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(XTabLayout.Tab tab) {
            }
        });
    }

    /**
     * Hooks the popup's three tabs to a single row: the tab position, from 0 to 2, becomes that
     * row's animation type.
     */
    private void setupToolsTabs(View view, TimeEditView timeEditView) {
        XTabLayout xTabLayout = (XTabLayout) view.findViewById(R.id.tools);
        xTabLayout.setOnTabSelectedListener(new XTabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(XTabLayout.Tab tab) {
                animType = tab.getPosition();
                timeEditView.setAnimalType(animType);
            }

            @Override
            public void onTabUnselected(XTabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(XTabLayout.Tab tab) {

            }
        });
    }

    /**
     * The list is kept by reference and its params are edited in place on dismiss; duration is in
     * milliseconds.
     */
    public void showDialog(FragmentManager fm, ArrayList<TextControllerInfo> textInfos, long duration) {
        this.textInfos = textInfos;
        this.duration = duration;
        super.showAllowingStateLoss(fm, SelectTextAniDlg.class.getSimpleName());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_close:
                dismiss();
                break;
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Any dismissal, from the close button or otherwise, saves the rows before the base class
        // handles it.
        saveParams();
        super.onDismiss(dialog);
    }

    /**
     * Row i writes into animateParams entry i, relying on the pairing built by initData and
     * initView. Both the applied window (left and right time) and the temp window are saved, and
     * every param gets the same play order.
     */
    private void saveParams() {
        for (int i = 0; i < timeEditViews.size(); i++) {
            AnimateParam animateParam = animateParams.get(i);
            animateParam.setTxtAniType(timeEditViews.get(i).getAnimalType());
            animateParam.setTxtAniStartTime(timeEditViews.get(i).getLeftTime());
            animateParam.setTxtAniEndTime(timeEditViews.get(i).getRightTime());
            animateParam.setLeftTempTime(timeEditViews.get(i).getLeftTempTime());
            animateParam.setRightTempTime(timeEditViews.get(i).getRightTempTime());
            animateParam.setPalyOrder(playOrder);
        }
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initData must run first, because initView reads animateParams for the play order and for
        // the order-1 split.
        initData();
        initView();
    }
}
