/*
 * Shows the member account bound to the user. The id, name, email and avatar come from an
 * InfoByOrder passed in the launching Intent. When no such extra exists, only the id, name and
 * email are filled, from the session's stored account-pay UserInfo. Views are bound by ButterKnife
 * before any text is set, and the relogin action simply closes the screen.
 */
package com.syriRa.VCore.activity.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.syriRa.VCore.R;
import com.syriRa.VCore.base.BaseActivity;
import com.syriRa.VCore.entity.InfoByOrder;
import com.syriRa.VCore.entity.UserInfo;
import com.syriRa.VCore.net.ImageLoader;
import com.syriRa.VCore.session.UserSession;
import com.syriRa.VCore.view.CircleImageView;

public class BindedAccountActivity extends BaseActivity {
    @BindView(R.id.tv_mem_id)
    TextView tvMemId;
    @BindView(R.id.tv_name)
    TextView tv_name;
    @BindView(R.id.tv_email)
    TextView tv_email;
    @BindView(R.id.iv_icon)
    CircleImageView iv_icon;

    @OnClick(R.id.tv_relogin)
    public void clickRelogin() {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_bind_account);
        // Must run after setContentView so the bound fields exist before they are written below.
        ButterKnife.bind(this);
        setTitleText("绑定会员信息");
        setLeftClickListener(null);
        // The extra is present whenever launch() started this screen; a null result from the cast
        // leaves the views empty rather than falling back to the session.
        if (getIntent().getExtras() != null && getIntent().hasExtra("InfoByOrder")) {
            InfoByOrder infoByOrder = (InfoByOrder) getIntent().getSerializableExtra("InfoByOrder");
            if (infoByOrder != null) {
                tvMemId.setText(infoByOrder.getId());
                tv_name.setText(infoByOrder.getName());
                tv_email.setText(infoByOrder.getEmail());
                ImageLoader.loadImageWithDefaultIcon(this, infoByOrder.getImage(), iv_icon);
            }
        } else {
            // This branch never loads the avatar, so iv_icon keeps whatever the layout gives it.
            UserInfo accountPayInfo = UserSession.getAccountPayInfo();
            if (accountPayInfo != null) {
                tvMemId.setText(accountPayInfo.getId());
                tv_name.setText(accountPayInfo.getName());
                tv_email.setText(accountPayInfo.getEmail());
            }
        }
    }

    /**
     * Puts the object under the same key that onCreate reads back with getSerializableExtra.
     */
    public static void launch(Context context, InfoByOrder result) {
        Intent intent = new Intent(context, BindedAccountActivity.class);
        intent.putExtra("InfoByOrder", result);
        context.startActivity(intent);
    }

}
