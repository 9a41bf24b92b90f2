/*
 * Dialog that reads the editor's shared subtitle style when its view is created and highlights the
 * image matching the stored vertical line count. On a tap it writes the new count into that style,
 * refreshes the highlight, hands the style back to AVFileEditor and posts NotifyEvent 357.
 */
package com.syriRa.VCore.activity.edit.music_effect;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.OnClick;

import com.android.anima.model.ShotTxtAppStyle;
import com.syriRa.VCore.R;
import com.syriRa.VCore.activity.edit.core.AVFileEditor;
import com.syriRa.VCore.activity.edit.fragment.BaseDialogFragment;
import com.syriRa.VCore.entity.eventbus.NotifyEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * Dialog choosing how many vertical subtitle columns show on screen at once (2 to 5), written to
 * the shared subtitle style like RollingLineNumDlg does for rolling lines.
 */
public class VerticalLineNumDlg extends BaseDialogFragment {

    /**
     * Set in onViewCreated; the click handler dereferences it, so clicks are only valid after view
     * creation.
     */
    private ShotTxtAppStyle style;

    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.iv_two_line)
    ImageView ivTwoLine;
    @BindView(R.id.iv_three_line)
    ImageView ivThreeLine;
    @BindView(R.id.iv_four_line)
    ImageView ivFourLine;
    @BindView(R.id.iv_five_line)
    ImageView ivFiveLine;

    /**
     * Exactly one image is selected for counts 2 to 5; any other stored count leaves all four
     * unselected.
     */
    private void updateLineSelection(int lineNum) {
        ivTwoLine.setSelected(lineNum == 2);
        ivThreeLine.setSelected(lineNum == 3);
        ivFourLine.setSelected(lineNum == 4);
        ivFiveLine.setSelected(lineNum == 5);
    }

    @OnClick({R.id.iv_two_line, R.id.iv_three_line, R.id.iv_four_line, R.id.iv_five_line})
    public void onLineNumClicked(View view) {
        // Starting from the stored value means an unexpected view id writes back the unchanged
        // count.
        int lineNum = style.getMaxVerticalLinesInScreen();
        switch (view.getId()) {
            case R.id.iv_two_line:
                lineNum = 2;
                break;
            case R.id.iv_three_line:
                lineNum = 3;
                break;
            case R.id.iv_four_line:
                lineNum = 4;
                break;
            case R.id.iv_five_line:
                lineNum = 5;
                break;
            default:
                break;
        }
        style.setMaxVerticalLinesInScreen(lineNum);
        updateLineSelection(lineNum);
        // The style is stored before the event is posted, so receivers that read it back from
        // AVFileEditor see the new count.
        AVFileEditor.getInstance().setSubtitleStyle(style);
        // 357：通知字幕样式已更新
        EventBus.getDefault().post(new NotifyEvent(357));
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        style = AVFileEditor.getInstance().getSubtitleStyle();
        updateLineSelection(style.getMaxVerticalLinesInScreen());
        // dismissAllowingStateLoss closes the dialog even when the host's state has already been
        // saved.
        ivBack.setOnClickListener(v -> dismissAllowingStateLoss());
    }

    @Override
    public int getLayoutId() {
        return R.layout.vertical_line_num_dlg;
    }
}
