/*
 * Bottom dialog for choosing the moment's ratio code among six radio buttons. initData checks the
 * button for data's current code. The select button maps the checked button back to a code, posts
 * it as a code-19 CodeEvent under "ratio", and dismisses. data must be set by showDialog before
 * onViewCreated, since initData reads it.
 */
package com.brareto.wechat_moments.dialog;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import com.brareto.wechat_moments.R;
import com.brareto.wechat_moments.bean.MomentsDataBean;
import com.brareto.wechat_moments.event.CodeEvent;

import org.greenrobot.eventbus.EventBus;

public class RatioDialog extends BaseBottomDialog {

    RadioGroup ratioGroup;
    ImageView closeView;
    Button selectButton;
    MomentsDataBean data;
    private void initData() {
        // Codes 1 to 6 pair with rb_ratio_34, rb_ratio_43, rb_ratio_916, rb_ratio_169, rb_ratio_11
        // and rb_ratio_67; any other code checks rb_ratio_916.
        switch (data.getRatio()) {
            case 1:
                ratioGroup.check(R.id.rb_ratio_34);
                break;
            case 2:
                ratioGroup.check(R.id.rb_ratio_43);
                break;
            case 3:
                ratioGroup.check(R.id.rb_ratio_916);
                break;
            case 4:
                ratioGroup.check(R.id.rb_ratio_169);
                break;
            case 5:
                ratioGroup.check(R.id.rb_ratio_11);
                break;
            case 6:
                ratioGroup.check(R.id.rb_ratio_67);
                break;
            default:
                ratioGroup.check(R.id.rb_ratio_916);
                break;
        }
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        selectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returns -1 when nothing is checked, which keeps the fallback of 4. Example: data
                // with code 9 opens with rb_ratio_916 checked, and confirming without a change
                // posts 3.
                int checkedId = ratioGroup.getCheckedRadioButtonId();
                // 16:9 is also the fallback when nothing else matches
                int ratio = 4;
                if (checkedId == R.id.rb_ratio_169) {
                    ratio = 4;
                } else if (checkedId == R.id.rb_ratio_916) {
                    ratio = 3;
                } else if (checkedId == R.id.rb_ratio_11) {
                    ratio = 5;
                } else if (checkedId == R.id.rb_ratio_34) {
                    ratio = 1;
                } else if (checkedId == R.id.rb_ratio_43) {
                    ratio = 2;
                } else if (checkedId == R.id.rb_ratio_67) {
                    ratio = 6;
                }
                // Code 19 carries the chosen ratio, and the dialog closes right after posting.
                CodeEvent codeEvent = new CodeEvent(19);
                codeEvent.putInt("ratio", ratio);
                EventBus.getDefault().post(codeEvent);
                dismiss();
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.wechat_moments_select_ratio_dialog;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        closeView = view.findViewById(R.id.iv_close);
        ratioGroup = view.findViewById(R.id.radioGroup);
        selectButton = view.findViewById(R.id.bt_select);
        initData();
    }

    /**
     * data is assigned after show() and must be in place before the view is created.
     */
    public void showDialog(FragmentManager fragmentManager, String tag, MomentsDataBean data) {
        super.show(fragmentManager, tag);
        this.data = data;
    }
}
