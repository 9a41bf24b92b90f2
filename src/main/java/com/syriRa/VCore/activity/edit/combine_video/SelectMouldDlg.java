/*
 * Dialog that offers layout moulds for combining clips, one group at a time. mouldGroup decides
 * whether the single in-time mould or the two-, three- or four-clip set of thumbnails becomes
 * visible and clickable. selectedMould holds a two-digit code, group digit then index (23 is the
 * third mould of group 2), and updateSelectedMould marks the matching thumbnail as activated.
 * onViewCreated first restores the highlight and then shows the group. onClick stores each new
 * code and refreshes the highlight, and the down button dismisses.
 */
package com.syriRa.VCore.activity.edit.combine_video;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import butterknife.BindView;

import com.syriRa.VCore.R;
import com.syriRa.VCore.activity.edit.fragment.BaseDialogFragment;

public class SelectMouldDlg extends BaseDialogFragment implements View.OnClickListener {

    @BindView(R.id.iv_mould_in_time)
    ImageView iv_mould_in_time;

    @BindView(R.id.iv_mould_2_1)
    ImageView iv_mould_2_1;
    @BindView(R.id.iv_mould_2_2)
    ImageView iv_mould_2_2;
    @BindView(R.id.iv_mould_2_3)
    ImageView iv_mould_2_3;
    @BindView(R.id.iv_mould_2_4)
    ImageView iv_mould_2_4;
    @BindView(R.id.iv_mould_2_5)
    ImageView iv_mould_2_5;
    @BindView(R.id.iv_mould_2_6)
    ImageView iv_mould_2_6;

    @BindView(R.id.iv_mould_3_1)
    ImageView iv_mould_3_1;
    @BindView(R.id.iv_mould_3_2)
    ImageView iv_mould_3_2;
    @BindView(R.id.iv_mould_3_3)
    ImageView iv_mould_3_3;
    @BindView(R.id.iv_mould_3_4)
    ImageView iv_mould_3_4;
    @BindView(R.id.iv_mould_3_5)
    ImageView iv_mould_3_5;


    @BindView(R.id.iv_mould_4_1)
    ImageView iv_mould_4_1;
    @BindView(R.id.iv_mould_4_2)
    ImageView iv_mould_4_2;
    @BindView(R.id.iv_mould_4_3)
    ImageView iv_mould_4_3;
    @BindView(R.id.iv_mould_4_4)
    ImageView iv_mould_4_4;
    @BindView(R.id.iv_mould_4_5)
    ImageView iv_mould_4_5;
    @BindView(R.id.iv_mould_4_6)
    ImageView iv_mould_4_6;
    @BindView(R.id.iv_mould_4_7)
    ImageView iv_mould_4_7;
    @BindView(R.id.iv_mould_4_8)
    ImageView iv_mould_4_8;

    /**
     * Code of the highlighted mould. It defaults to 0, which matches no thumbnail, so nothing is
     * highlighted until a click.
     */
    private int selectedMould;
    /**
     * Group to show, matched against 1 to 4. Its default of 0, or any value outside that range,
     * falls through the switch, so no thumbnail is made visible or clickable by showMouldGroup.
     */
    private int mouldGroup;

    @BindView(R.id.iv_downward_layout)
    Button buttonDown;

    public SelectMouldDlg() {
    }


    @Override
    public int getLayoutId() {
        return R.layout.layout_edit_video_mould;
    }

    /**
     * Only the chosen group is set VISIBLE and given a click listener; the other groups keep
     * whatever visibility the layout gives them. The down button is hooked here too, so it
     * responds whatever the group is.
     */
    private void showMouldGroup(int group) {
        buttonDown.setOnClickListener(this);

        switch (group) {
            // Group 1 has only the in-time mould.
            case 1:
                iv_mould_in_time.setVisibility(View.VISIBLE);
                iv_mould_in_time.setOnClickListener(this);
                break;
            case 2:
                iv_mould_2_1.setVisibility(View.VISIBLE);
                iv_mould_2_2.setVisibility(View.VISIBLE);
                iv_mould_2_3.setVisibility(View.VISIBLE);
                iv_mould_2_4.setVisibility(View.VISIBLE);
                iv_mould_2_5.setVisibility(View.VISIBLE);
                iv_mould_2_6.setVisibility(View.VISIBLE);
                iv_mould_2_1.setOnClickListener(this);
                iv_mould_2_2.setOnClickListener(this);
                iv_mould_2_3.setOnClickListener(this);
                iv_mould_2_4.setOnClickListener(this);
                iv_mould_2_5.setOnClickListener(this);
                iv_mould_2_6.setOnClickListener(this);
                break;
            case 3:
                iv_mould_3_1.setVisibility(View.VISIBLE);
                iv_mould_3_2.setVisibility(View.VISIBLE);
                iv_mould_3_3.setVisibility(View.VISIBLE);
                iv_mould_3_4.setVisibility(View.VISIBLE);
                iv_mould_3_5.setVisibility(View.VISIBLE);
                iv_mould_3_1.setOnClickListener(this);
                iv_mould_3_2.setOnClickListener(this);
                iv_mould_3_3.setOnClickListener(this);
                iv_mould_3_4.setOnClickListener(this);
                iv_mould_3_5.setOnClickListener(this);
                break;
            case 4:
                iv_mould_4_1.setVisibility(View.VISIBLE);
                iv_mould_4_2.setVisibility(View.VISIBLE);
                iv_mould_4_3.setVisibility(View.VISIBLE);
                iv_mould_4_4.setVisibility(View.VISIBLE);
                iv_mould_4_5.setVisibility(View.VISIBLE);
                iv_mould_4_6.setVisibility(View.VISIBLE);
                iv_mould_4_7.setVisibility(View.VISIBLE);
                iv_mould_4_8.setVisibility(View.VISIBLE);
                iv_mould_4_1.setOnClickListener(this);
                iv_mould_4_2.setOnClickListener(this);
                iv_mould_4_3.setOnClickListener(this);
                iv_mould_4_4.setOnClickListener(this);
                iv_mould_4_5.setOnClickListener(this);
                iv_mould_4_6.setOnClickListener(this);
                iv_mould_4_7.setOnClickListener(this);
                iv_mould_4_8.setOnClickListener(this);
                break;
        }
    }

    // mould ids: group digit followed by the index within the group
    private void updateSelectedMould(int selectedMould) {
        // Every thumbnail of groups 2 to 4 is set on each call, so activating one clears the
        // previous one. For example, 34 activates only iv_mould_3_4. The in-time mould's state is
        // never touched here.
        iv_mould_2_1.setActivated(selectedMould == 21);
        iv_mould_2_2.setActivated(selectedMould == 22);
        iv_mould_2_3.setActivated(selectedMould == 23);
        iv_mould_2_4.setActivated(selectedMould == 24);
        iv_mould_2_5.setActivated(selectedMould == 25);
        iv_mould_2_6.setActivated(selectedMould == 26);
        iv_mould_3_1.setActivated(selectedMould == 31);
        iv_mould_3_2.setActivated(selectedMould == 32);
        iv_mould_3_3.setActivated(selectedMould == 33);
        iv_mould_3_4.setActivated(selectedMould == 34);
        iv_mould_3_5.setActivated(selectedMould == 35);
        iv_mould_4_1.setActivated(selectedMould == 41);
        iv_mould_4_2.setActivated(selectedMould == 42);
        iv_mould_4_3.setActivated(selectedMould == 43);
        iv_mould_4_4.setActivated(selectedMould == 44);
        iv_mould_4_5.setActivated(selectedMould == 45);
        iv_mould_4_6.setActivated(selectedMould == 46);
        iv_mould_4_7.setActivated(selectedMould == 47);
        iv_mould_4_8.setActivated(selectedMould == 48);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Both calls run once the view exists, so the bound fields can be used. A code kept from
        // an earlier click is shown again when the view is rebuilt.
        updateSelectedMould(selectedMould);
        showMouldGroup(mouldGroup);
    }

    @Override
    public void onClick(View v) {
        // Each mould case stores the code in the field before refreshing. That way a later
        // onViewCreated restores the same highlight instead of the default.
        switch (v.getId()) {
            case R.id.iv_downward_layout:
                dismiss();
                break;

            // Group 2 codes run from 21 to 26, one for each of its six thumbnails.
            case R.id.iv_mould_2_1:
                selectedMould = 21;
                updateSelectedMould(21);
                break;

            case R.id.iv_mould_2_2:
                selectedMould = 22;
                updateSelectedMould(22);
                break;

            case R.id.iv_mould_2_3:
                selectedMould = 23;
                updateSelectedMould(23);
                break;

            case R.id.iv_mould_2_4:
                selectedMould = 24;
                updateSelectedMould(24);
                break;

            case R.id.iv_mould_2_5:
                selectedMould = 25;
                updateSelectedMould(25);
                break;

            case R.id.iv_mould_2_6:
                selectedMould = 26;
                updateSelectedMould(26);
                break;

            // Group 3 codes run from 31 to 35, one for each of its five thumbnails.
            case R.id.iv_mould_3_1:
                selectedMould = 31;
                updateSelectedMould(31);
                break;

            case R.id.iv_mould_3_2:
                selectedMould = 32;
                updateSelectedMould(32);
                break;

            case R.id.iv_mould_3_3:
                selectedMould = 33;
                updateSelectedMould(33);
                break;

            case R.id.iv_mould_3_4:
                selectedMould = 34;
                updateSelectedMould(34);
                break;

            case R.id.iv_mould_3_5:
                selectedMould = 35;
                updateSelectedMould(35);
                break;

            // Group 4 codes run from 41 to 48, one for each of its eight thumbnails.
            case R.id.iv_mould_4_1:
                selectedMould = 41;
                updateSelectedMould(41);
                break;

            case R.id.iv_mould_4_2:
                selectedMould = 42;
                updateSelectedMould(42);
                break;

            case R.id.iv_mould_4_3:
                selectedMould = 43;
                updateSelectedMould(43);
                break;

            case R.id.iv_mould_4_4:
                selectedMould = 44;
                updateSelectedMould(44);
                break;

            case R.id.iv_mould_4_5:
                selectedMould = 45;
                updateSelectedMould(45);
                break;

            case R.id.iv_mould_4_6:
                selectedMould = 46;
                updateSelectedMould(46);
                break;
            case R.id.iv_mould_4_7:
                selectedMould = 47;
                updateSelectedMould(47);
                break;
            // Last case. Clicks on views not listed here, such as the in-time mould, change
            // nothing.
            case R.id.iv_mould_4_8:
                selectedMould = 48;
                updateSelectedMould(48);
                break;
        }
    }
}
