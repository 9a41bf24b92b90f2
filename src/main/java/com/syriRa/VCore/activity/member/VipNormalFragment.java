/*
 * Payment page variant with a three-button level picker built on VipCompanyFragment. Each radio
 * choice sets selectedLevel to 1, 2 or 3 and calls checkUserAndLoad with its own code string. The
 * default plan selects level 3.
 */
package com.syriRa.VCore.activity.member;

import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.BindView;

import com.syriRa.VCore.R;

public class VipNormalFragment extends VipCompanyFragment {
    @BindView(R.id.rb_normal)
    RadioButton rbNormal;
    @BindView(R.id.rb_middle)
    RadioButton rbMiddle;
    @BindView(R.id.rb_high)
    RadioButton rbHigh;
    @BindView(R.id.rg_select_level)
    RadioGroup rgSelectLevel;


    @Override
    public void selectDefaultPlan() {
        selectedLevel = 3;
        checkUserAndLoad("1");
        // toggle checks rbHigh if it was unchecked. Once onViewCreated has set the listener, that
        // change also runs the rb_high case, calling checkUserAndLoad again with "4".
        rbHigh.toggle();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Radio ids map as rb_normal to level 1 with "0", rb_middle to level 2 with "3", and
        // rb_high to level 3 with "4". Any other id changes nothing.
        rgSelectLevel.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                switch (i){
                    case R.id.rb_normal: {
                        selectedLevel = 1;
                        checkUserAndLoad("0");
                    } break;
                    case R.id.rb_middle: {
                        selectedLevel = 2;
                        checkUserAndLoad("3");
                    } break;
                    case R.id.rb_high: {
                        selectedLevel = 3;
                        checkUserAndLoad("4");
                    } break;
                }
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_pay_vip;
    }
}
