/*
 * Holds the registration form's views, injected by ButterKnife: icon, mail, account, password,
 * agreement box and register button. Clicks on five views all go to one handler.
 */
package com.syriRa.VCore.activity.login;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.OnClick;

import com.syriRa.VCore.R;
import com.syriRa.VCore.base.BaseCompatFragment;
import com.syriRa.VCore.view.CircleImageView;

public class RegisterFragment extends BaseCompatFragment {
    @BindView(R.id.iv_icon)
    CircleImageView ivIcon;
    @BindView(R.id.et_mail)
    EditText etMail;
    @BindView(R.id.et_account)
    EditText etAccount;
    @BindView(R.id.et_pwd)
    EditText etPwd;
    @BindView(R.id.cb_already_reading)
    CheckBox cbAlreadyReading;
    @BindView(R.id.btn_register)
    Button btnRegister;

    /**
     * RegisterFragment_ViewBinding attaches the debouncing listeners that call this method for
     * these five ids.
     */
    @OnClick({R.id.iv_icon, R.id.btn_register, R.id.tv_protocol, R.id.tv_privacy, R.id.ll_reading_suggestion})
    public void onViewClicked(View view) {
        // Always throws a NullPointerException
        throw null;
    }
}
