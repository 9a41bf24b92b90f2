/*
 * Dialog that chooses how the combined clips play: in turn, at the same time, or concatenated.
 * playMode holds 0, 1 or 2. updatePlayOrder activates the matching button and shows or hides the
 * three caption texts to match. onViewCreated applies the stored mode before wiring the listeners,
 * and each click stores the new mode and reapplies it.
 */
package com.syriRa.VCore.activity.edit.combine_video;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;

import com.syriRa.VCore.R;
import com.syriRa.VCore.activity.edit.fragment.BaseDialogFragment;

public class SelectPlayOrderDlg extends BaseDialogFragment implements View.OnClickListener {

    @BindView(R.id.iv_downward_order)
    Button buttonDown;

    @BindView(R.id.play_in_turn)
    Button play_in_turn;//同次序

    @BindView(R.id.play_same_time)
    Button play_same_time;//同时刻

    @BindView(R.id.play_concatenated)
    Button play_concatenated;//串起来

    @BindView(R.id.text2)
    TextView tvTrun2;

    @BindView(R.id.text1)
    TextView tvTurn1;

    @BindView(R.id.text3)
    TextView tvConcatenated;

    /**
     * Mode 0 in turn, 1 same time, 2 concatenated. It defaults to 0, so the first display
     * highlights in turn.
     */
    private int playMode;

    @Override
    public int getLayoutId() {
        return R.layout.layout_edit_video_play_order;
    }


    private void initView() {
        buttonDown.setOnClickListener(this);
        play_in_turn.setOnClickListener(this);
        play_same_time.setOnClickListener(this);
        play_concatenated.setOnClickListener(this);
    }

    /**
     * Any value other than 0, 1 or 2 deactivates all three buttons and leaves the captions as they
     * were.
     */
    private void updatePlayOrder(int order) {
        play_in_turn.setActivated(order == 0);//同次序
        play_same_time.setActivated(order == 1);//同时刻
        play_concatenated.setActivated(order == 2);//串起来

        if (order == 0) {
            tvTurn1.setVisibility(View.VISIBLE);
            tvTrun2.setVisibility(View.VISIBLE);
            tvConcatenated.setVisibility(View.GONE);

        } else if (order == 1) {
            tvTurn1.setVisibility(View.INVISIBLE);
            tvTrun2.setVisibility(View.INVISIBLE);
            tvConcatenated.setVisibility(View.INVISIBLE);

        } else if (order == 2) {
            tvTurn1.setVisibility(View.INVISIBLE);
            tvConcatenated.setVisibility(View.VISIBLE);
            tvTrun2.setVisibility(View.INVISIBLE);

        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The initial state is applied first; listeners are attached afterwards, so no click can
        // arrive mid-setup.
        updatePlayOrder(playMode);
        initView();
    }

    @Override
    public void onClick(View v) {
        // Each mode case stores the mode before refreshing, so the next onViewCreated shows the
        // same choice.
        switch (v.getId()) {
            case R.id.iv_downward_order:
                dismiss();
                break;

            case R.id.play_in_turn://同次序
                playMode = 0;
                updatePlayOrder(0);
                break;
            case R.id.play_same_time:
                playMode = 1;
                updatePlayOrder(1);
                break;

            case R.id.play_concatenated:
                playMode = 2;
                updatePlayOrder(2);
                break;
        }
    }
}
