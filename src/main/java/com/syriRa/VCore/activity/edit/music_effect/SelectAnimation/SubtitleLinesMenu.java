/*
 * Drives a menu of four subtitle line layouts (single, double, rolling and vertical) and writes
 * the choice into the shared subtitle style held by AVFileEditor. A click sets lineMode and
 * lineNum and runs guard checks against the current animation style. If the checks pass,
 * applyLineMode updates the highlights, writes the mode into the style, posts NotifyEvent 357 and
 * notifies the LineModeListener. For menuType 3, a confirm dialog may first reset the English and
 * background settings before the mode is applied. Three edit buttons open throttled dialogs for
 * tuning the double, rolling and vertical layouts.
 */
package com.syriRa.VCore.activity.edit.music_effect.SelectAnimation;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentManager;

import com.android.anima.model.AV;
import com.android.anima.model.ShotImage;
import com.android.anima.model.ShotImageTextStyle;
import com.android.anima.model.ShotTxtAppStyle;
import com.syriRa.VCore.R;
import com.syriRa.VCore.activity.edit.core.AVFileEditor;
import com.syriRa.VCore.activity.edit.core.TimeLogger;
import com.syriRa.VCore.activity.edit.music_effect.VerticalLineNumDlg;
import com.syriRa.VCore.entity.eventbus.NotifyEvent;
import com.syriRa.VCore.view.CommonDialog;
import com.syrira.common.utils.util.ToastUtils2;
import com.umeng.analytics.MobclickAgent;

import org.greenrobot.eventbus.EventBus;

/**
 * 字幕排列方式选择 Menu：单排、双排、滚动、竖排
 */
public class SubtitleLinesMenu implements View.OnClickListener {
    /**
     * Null when the host layout has no menu; every button field then stays null as well.
     */
    private final View menuView;
    private ImageView singleButton;
    private ImageView doubleButton;
    private ImageView rollingButton;
    private ImageView verticalButton;

    private ImageView doubleSubtitleButton;
    private ImageView rollingSubtitleButton;
    private ImageView verticalSubtitleButton;

    private LineModeListener listener;

    /**
     * Mode 1 with lineNum above 1 means rolling, mode 2 means double and mode 5 means vertical.
     * lineNum is the rolling line count.
     */
    private int lineMode = 1;
    private int lineNum = 0;

    private RelativeLayout verticalLayout;

    /**
     * Value 1 enables click analytics, 2 hides the vertical option and 3 enables the reset
     * confirmation.
     */
    private final int menuType;

    private Context context;

    public SubtitleLinesMenu(View view, Context context, FragmentManager manager, int menuType) {
        menuView = view.findViewById(R.id.ll_subtitle_lines_menu);
        this.menuType = menuType;
        if (menuView == null) {
            return;
        }
        this.context = context;
        singleButton = menuView.findViewById(R.id.iv_single);
        doubleButton = menuView.findViewById(R.id.iv_double);
        rollingButton = menuView.findViewById(R.id.iv_rolling);
        verticalButton = menuView.findViewById(R.id.iv_vertical);
        verticalLayout = menuView.findViewById(R.id.rl_vertical);

        // Only the vertical container is hidden; verticalButton still gets its click listener
        // below.
        if (menuType == 2) {
            verticalLayout.setVisibility(View.GONE);
        }

        singleButton.setOnClickListener(this);
        doubleButton.setOnClickListener(this);
        rollingButton.setOnClickListener(this);
        verticalButton.setOnClickListener(this);

        doubleSubtitleButton = menuView.findViewById(R.id.iv_edit_double_subtitle);
        rollingSubtitleButton = menuView.findViewById(R.id.iv_edit_rolling_subtitle);
        verticalSubtitleButton = menuView.findViewById(R.id.iv_edit_vertical);

        doubleSubtitleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each edit dialog opens only when checkThrottle1s returns false, so taps inside
                // its window do nothing.
                if (!TimeLogger.checkThrottle1s()) {
                    (new SelectDoubleSubtitleStyleDlg()).show(manager, "SelectDoubleSubtitleStyleDlg");
                }
            }
        });

        rollingSubtitleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TimeLogger.checkThrottle1s()) {
                    (new RollingLineNumDlg()).show(manager, "RollingLineNumDlg");
                }
            }
        });

        verticalSubtitleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TimeLogger.checkThrottle1s()) {
                    (new VerticalLineNumDlg()).show(manager, "VerticalLineNumDlg");
                }
            }
        });
    }

    // 重置字幕样式
    private void resetSubtitleStyle(ShotTxtAppStyle style, View view) {
        // Returns without resetting when checkThrottle2s returns true.
        if (TimeLogger.checkThrottle2s()) {
            return;
        }

        // Event 560 is posted before any style field is changed.
        EventBus.getDefault().post(new NotifyEvent(560));

        style.isEnableEnglish = false;
        // 背景置空
        style.txtBgPath = "";

        // The style stored next is the same object that onClick read at click time.
        AV av = AVFileEditor.getInstance().getAv();

        AVFileEditor.getInstance().setSubtitleStyle(style);

        if (av != null) {
            // Starts at index 1, so the first shot keeps its settings. Both lists are indexed by
            // the same i, so the text style list must be at least as long as the shot list.
            for (int i = 1; i < av.getShotImages().size(); ++i) {
                av.getShotImages().get(i).putExtra("font_border_color", "");
                av.getShotImageTextStyleList().get(i).resetAll();
            }
        }

        // Applies the lineMode and lineNum already set by the click that opened the confirm
        // dialog.
        applyLineMode();
    }

    /**
     * Highlights one of the four buttons and shows only the edit button of the selected layout;
     * single shows none. Example: mode 1 with lineNum 3 first selects single, then switches to
     * rolling and shows its edit button. Modes other than 1, 2 and 5 change nothing.
     */
    private void updateSelection(int lineMode, int lineNum) {
        switch (lineMode) {
            case 1:
                singleButton.setSelected(true);
                doubleButton.setSelected(false);
                rollingButton.setSelected(false);
                verticalButton.setSelected(false);

                doubleSubtitleButton.setVisibility(View.INVISIBLE);
                rollingSubtitleButton.setVisibility(View.INVISIBLE);
                verticalSubtitleButton.setVisibility(View.INVISIBLE);

                if (lineNum > 1) {
                    singleButton.setSelected(false);
                    doubleButton.setSelected(false);
                    rollingButton.setSelected(true);
                    verticalButton.setSelected(false);

                    doubleSubtitleButton.setVisibility(View.INVISIBLE);
                    rollingSubtitleButton.setVisibility(View.VISIBLE);
                    verticalSubtitleButton.setVisibility(View.INVISIBLE);
                }
                break;

            case 2:
                singleButton.setSelected(false);
                doubleButton.setSelected(true);
                rollingButton.setSelected(false);
                verticalButton.setSelected(false);

                doubleSubtitleButton.setVisibility(View.VISIBLE);
                rollingSubtitleButton.setVisibility(View.INVISIBLE);
                verticalSubtitleButton.setVisibility(View.INVISIBLE);
                break;
            case 5:
                singleButton.setSelected(false);
                doubleButton.setSelected(false);
                rollingButton.setSelected(false);
                verticalButton.setSelected(true);

                doubleSubtitleButton.setVisibility(View.INVISIBLE);
                rollingSubtitleButton.setVisibility(View.INVISIBLE);
                verticalSubtitleButton.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Needs bound views, since updateSelection dereferences the buttons. keepRollUp is always
     * cleared. Rolling and vertical both force txtTransStyle to 1, and force txtAniStyle to 1 when
     * kadian animation is on; vertical also sets txtLooperStyle to 1. Single and double leave
     * those fields unchanged.
     */
    private void applyLineMode() {
        updateSelection(lineMode, lineNum);

        ShotTxtAppStyle style = AVFileEditor.getInstance().getSubtitleStyle();
        style.showLineMode = lineMode;
        style.rollLineNum = lineNum;
        style.keepRollUp = false;

        if (lineMode == 1 && lineNum > 1) {  // 滚动
            style.txtTransStyle = 1;
            if (style.isHasKadianAni()) {
                style.txtAniStyle = 1;
            }
        } else if (lineMode == 5) { // 竖排
            style.txtTransStyle = 1;
            if (style.isHasKadianAni()) {
                style.txtAniStyle = 1;
            }
            style.txtLooperStyle = 1;
        }

        AVFileEditor.getInstance().setSubtitleStyle(style);
        // Code 357 makes SelectAnimationFragment recompute its tab highlights from the updated
        // style.
        EventBus.getDefault().post(new NotifyEvent(357));

        if (listener != null) {
            listener.onLineModeChanged(lineMode, lineNum);
        }
    }

    /**
     * Syncs the menu to an existing style without writing to the style, posting events or calling
     * the listener.
     */
    public void setLineMode(int lineMode, int lineNum) {
        this.lineMode = lineMode;
        this.lineNum = lineNum;
        if (menuView == null) {
            return;
        }
        updateSelection(lineMode, lineNum);
    }

    public void setListener(LineModeListener listener) {
        this.listener = listener;
    }


    @Override
    public void onClick(View v) {
        // lineMode and lineNum change here, before the checks below. A rejected click therefore
        // leaves the new values stored but not applied, and the confirm dialog relies on them
        // later. Vertical keeps the previous lineNum.
        switch (v.getId()) {
            case R.id.iv_single:
                lineNum = 1;
                lineMode = 1;

                if (menuType == 1) {
                    MobclickAgent.onEvent(context.getApplicationContext(), "Click_3DMusic_Lyric_Animation_Number", "单排");
                }
                break;
            case R.id.iv_double:
                lineNum = 1;
                lineMode = 2;

                if (menuType == 1) {
                    MobclickAgent.onEvent(context.getApplicationContext(), "Click_3DMusic_Lyric_Animation_Number", "双排");
                }
                break;
            case R.id.iv_rolling:
                // Three lines makes updateSelection treat mode 1 as rolling rather than single.
                lineNum = 3;
                lineMode = 1;

                if (menuType == 1) {
                    MobclickAgent.onEvent(context.getApplicationContext(), "Click_3DMusic_Lyric_Animation_Number", "滚动");
                }
                break;
            case R.id.iv_vertical:
                lineMode = 5;

                if (menuType == 1) {
                    MobclickAgent.onEvent(context.getApplicationContext(), "Click_3DMusic_Lyric_Animation_Number", "竖排");
                }
                break;
        }

        // Two animation styles allow only the single layout; single itself is never blocked here.
        if (v.getId() == R.id.iv_rolling || v.getId() == R.id.iv_double || v.getId() == R.id.iv_vertical) {
            int txtAniStyle = AVFileEditor.getInstance().getSubtitleStyle().txtAniStyle;

            if (txtAniStyle == 0x9f || txtAniStyle == 0xA2) {
                ToastUtils2.showShort("当前逐字动画只支持单排哦～");
                return;
            }
        }

        // A third style blocks double but still allows rolling and vertical.
        if (v.getId() == R.id.iv_double) {
            int txtAniStyle = AVFileEditor.getInstance().getSubtitleStyle().txtAniStyle;

            if (txtAniStyle == 0xA5) {
                ToastUtils2.showShort("当前逐字动画不支持双排哦～");
                return;
            }
        }

        // For menuType 3, leaving single while English subtitles or a background path is set needs
        // confirmation. Nothing is applied unless the positive button is pressed, and back or an
        // outside touch cannot dismiss the dialog.
        if (menuType == 3 && (v.getId() == R.id.iv_rolling || v.getId() == R.id.iv_double || v.getId() == R.id.iv_vertical)) {
            ShotTxtAppStyle style = AVFileEditor.getInstance().getSubtitleStyle();
            // 当前有选择英文或者设置了字幕样式要重置一下
            if (style.isEnableEnglish || !TextUtils.isEmpty(style.txtBgPath)) {
                Dialog dialog = new CommonDialog(v.getContext()).setTitle("小美提醒您")
                        .setMessage("设置双排/滚动/竖排字幕将会隐藏英文字幕和字幕样式，是否确定继续？")
                        .setPositiveText("确定")
                        .setPositiveClick((view) -> {
                            SubtitleLinesMenu.this.resetSubtitleStyle(style, view);
                        });
                dialog.setCancelable(false);
                dialog.setCanceledOnTouchOutside(false);
                dialog.show();
                return;
            }
        }

        // Reached only when no guard returned; a single click always gets here.
        applyLineMode();
    }

    /**
     * Called after each applied change with the new mode and line count.
     */
    public interface LineModeListener {
        void onLineModeChanged(int lineMode, int lineNum);
    }
}
