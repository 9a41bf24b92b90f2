/*
 * Bottom dialog fragment that shows the background layout. The only control wired up is the down
 * button, which dismisses the dialog. buttonDown must be bound from the layout before
 * onViewCreated runs initView.
 */
package com.syriRa.VCore.activity.edit.combine_video;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.fragment.app.FragmentManager;

import butterknife.BindView;

import com.syriRa.VCore.R;
import com.syriRa.VCore.activity.edit.fragment.BaseDialogFragment;

public class SelectBackgroundDlg extends BaseDialogFragment implements View.OnClickListener{
    @BindView(R.id.iv_downward_background)
    Button buttonDown;

    @Override
    public int getLayoutId() {
        return R.layout.layout_edit_video_background;
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
    }

    private void initView(){
        buttonDown.setOnClickListener(this);
    }
    @Override
    public void show(FragmentManager manager, String tag) {
        super.show(manager, tag);

    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_downward_background:
                dismiss();
                break;
        }
    }
}
