/*
 * Connects each settings row to the screen it opens and keeps the logout button in step with the
 * session. onViewCreated registers this fragment as the click listener for every row, and onClick
 * dispatches on the view id. onResume rechecks login, so the button also reflects logins made on
 * other screens. Logging out clears the session, tells other components through EventBus and hides
 * the button at once.
 */
package com.syriRa.VCore.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.syriRa.VCore.R;
import com.syriRa.VCore.activity.AboutProtocolActivity;
import com.syriRa.VCore.activity.FeedBackActivity;
import com.syriRa.VCore.activity.HelpActivity;
import com.syriRa.VCore.activity.UploadLogActivity;
import com.syriRa.VCore.base.BaseCompatFragment;
import com.syriRa.VCore.entity.eventbus.NotifyEvent;
import com.syriRa.VCore.session.UserSession;

import org.greenrobot.eventbus.EventBus;

/**
 * The settings tab: help, feedback, log upload, the user agreement and privacy policy, the
 * account's deletion (on the agreement page) and logout.
 */
public class SettingFragment extends BaseCompatFragment implements View.OnClickListener {

    /**
     * Kept as a field because both onResume and the logout branch change its visibility after
     * onViewCreated.
     */
    private TextView tvLogout;

    @Override
    public int getLayoutId() {
        return R.layout.frag_setting;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.rl_setting_help).setOnClickListener(this);
        view.findViewById(R.id.rl_setting_feedback).setOnClickListener(this);
        view.findViewById(R.id.rl_setting_upload_log).setOnClickListener(this);
        view.findViewById(R.id.rl_setting_agreement).setOnClickListener(this);
        view.findViewById(R.id.rl_setting_privacy).setOnClickListener(this);
        view.findViewById(R.id.rl_setting_del_account).setOnClickListener(this);
        tvLogout = view.findViewById(R.id.tv_setting_logout);
        tvLogout.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs each time the tab comes back, so a login done elsewhere shows the button again.
        tvLogout.setVisibility(UserSession.isLoggedIn() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.rl_setting_help) {
            startActivity(new Intent(activity, HelpActivity.class));
        } else if (id == R.id.rl_setting_feedback) {
            startActivity(new Intent(activity, FeedBackActivity.class));
        } else if (id == R.id.rl_setting_upload_log) {
            startActivity(new Intent(activity, UploadLogActivity.class));
        } else if (id == R.id.rl_setting_agreement) {
            // The second argument picks the page: 1 for the agreement (also used for account
            // deletion) and 3 for the privacy policy.
            AboutProtocolActivity.start(activity, 1);
        } else if (id == R.id.rl_setting_privacy) {
            AboutProtocolActivity.start(activity, 3);
        } else if (id == R.id.rl_setting_del_account) {
            // Continues only when ensureLoggedIn returns true. It then opens the agreement page
            // (1) with the extra option flag set.
            if (ensureLoggedIn()) {
                AboutProtocolActivity.startWithOptions(activity, 1, true);
            }
        } else if (id == R.id.tv_setting_logout) {
            // Session and third-party login data are cleared before LOGIN_OUT is posted, so
            // listeners already see a logged-out session.
            UserSession.clearAll();
            UserSession.clearThirdLoginInfo();
            EventBus.getDefault().post(new NotifyEvent(NotifyEvent.LOGIN_OUT));
            // Hidden here directly, because onResume does not run again while the fragment stays
            // on screen.
            tvLogout.setVisibility(View.GONE);
        }
    }
}
