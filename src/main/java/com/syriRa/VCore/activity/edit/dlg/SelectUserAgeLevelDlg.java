/*
 * Shows a dialog where the user turns an age-level switch on or off and picks one of four levels,
 * then saves the choice to the server and the local session. onViewCreated restores the view state
 * from the cached UserInfo and wires the clicks, getAgeLevel turns that state into the value sent,
 * and submitAgeLevel sends it. The userDismissed flag is shared by the click handlers,
 * submitAgeLevel and onDismiss: it decides whether a progress dialog appears and whether closing
 * the dialog submits a level on its own.
 */
package com.syriRa.VCore.activity.edit.dlg;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.BindView;

import com.syriRa.VCore.R;
import com.syriRa.VCore.activity.edit.fragment.BaseDialogFragment;
import com.syriRa.VCore.entity.UserInfo;
import com.syriRa.VCore.entity.eventbus.NotifyEvent;
import com.syriRa.VCore.net.ApiClient;
import com.syriRa.VCore.net.Result;
import com.syriRa.VCore.net.ResultObserver;
import com.syriRa.VCore.session.UserSession;
import com.syrira.common.utils.util.ToastUtils2;

import org.greenrobot.eventbus.EventBus;

public class SelectUserAgeLevelDlg extends BaseDialogFragment {
    /**
     * Set to true by the cancel and confirm clicks before they submit or close; while true,
     * submitAgeLevel shows no progress dialog and onDismiss submits only when the cached level is
     * "0".
     */
    private boolean userDismissed = false;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_select_user_age_level;
    }

    @BindView(R.id.iv_cancel)
    ImageView ivCancel;

    @BindView(R.id.iv_age_level_18)
    ImageView ivAgeLevel18;

    @BindView(R.id.iv_age_level_35)
    ImageView ivAgeLevel35;

    @BindView(R.id.iv_age_level_49)
    ImageView ivAgeLevel49;

    @BindView(R.id.iv_age_level_50)
    ImageView ivAgeLevel50;

    @BindView(R.id.tv_select)
    TextView tvSelect;

    @BindView(R.id.switch_age_level)
    Switch switchAgeLevel;

    /**
     * Read from UserSession in onViewCreated; if the session has none it stays null, no click
     * listeners are wired and onDismiss never submits.
     */
    private UserInfo userInfo;


    private void clearSelection() {
        ivAgeLevel18.setSelected(false);
        ivAgeLevel35.setSelected(false);
        ivAgeLevel49.setSelected(false);
        ivAgeLevel50.setSelected(false);
        switchAgeLevel.setChecked(false);
    }

    /**
     * Switch off gives "1"; otherwise the result is "18", "35" or "50" when that icon is selected
     * and "49" in every other case, including when no icon is selected. Example: switch on with
     * ivAgeLevel35 selected returns "35". A null switch skips the "1" case.
     */
    private String getAgeLevel() {
        if(switchAgeLevel != null && !switchAgeLevel.isChecked()) {
            return "1";
        }

        String level = "49";
        if(ivAgeLevel18 != null && ivAgeLevel18.isSelected()) {
            level =  "18";
        }
        else if(ivAgeLevel35 != null && ivAgeLevel35.isSelected()) {
            level = "35";
        }
        else if(ivAgeLevel50 != null && ivAgeLevel50.isSelected()) {
            level = "50";
        }

        return level;
    }

    /**
     * Keeps exactly one level selected and forces the switch on.
     */
    private void selectAgeLevel(ImageView level) {
        ivAgeLevel18.setSelected(false);
        ivAgeLevel35.setSelected(false);
        ivAgeLevel49.setSelected(false);
        ivAgeLevel50.setSelected(false);

        level.setSelected(true);

        if(!switchAgeLevel.isChecked()) {
            switchAgeLevel.setChecked(true);
        }

    }

    /**
     * Level icons respond only while the switch is on; otherwise a short toast is shown and the
     * selection stays as it was.
     */
    private void selectIfSwitchOn(ImageView imageView) {
        if(switchAgeLevel != null && switchAgeLevel.isChecked()) {
            selectAgeLevel(imageView);
        }else{
            ToastUtils2.showShort("请开启个性化推荐");
        }
    }

    /**
     * A progress dialog is shown only while userDismissed is false, which is the case when the
     * call comes from onDismiss.
     */
    private void submitAgeLevel(final String age_level) {
        if(!userDismissed){
            showProgressDialog();
        }
        ApiClient.updateUser(ApiClient.buildParams("age_level", age_level))
                .subscribe(new ResultObserver<Result>() {
                   @Override
                   public void onComplete() {
                       dismissProgressDialog();
                   }

                   @Override
                   public void onResult(Result result) {
                       super.onResult(result);


                       // The level is stored before dismissing, so onDismiss sees a non-empty
                       // level and does not submit again. The cached level is the value that was
                       // sent.
                       if(userInfo != null) {
                           userInfo.setAge_level(age_level);
                           UserSession.setUserInfo(userInfo);
                           // The toast text differs for "1", the value getAgeLevel returns when
                           // the switch is off.
                           ToastUtils2.showShort("1".equals(age_level) ? "关闭成功" : "设置成功");

                           // Posted as sticky, so a subscriber that registers after this dialog
                           // closes still receives code 258.
                           EventBus.getDefault().postSticky(new NotifyEvent(258));
                           dismissProgressDialog();
                           dismissAllowingStateLoss();
                       }
                   }
                });
    }

    /**
     * By Java precedence the test reads (!userDismissed && level empty) || level equals "0", all
     * under userInfo != null. Example: a user with an empty level who closes the dialog without a
     * button gets getAgeLevel() submitted, while a level of "0" is submitted even after a button
     * set userDismissed.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        if(userInfo != null && (!userDismissed &&
                TextUtils.isEmpty(userInfo.getAge_level())|| "0".equals(userInfo.getAge_level()))
        ) {
            submitAgeLevel(getAgeLevel());
        }
        super.onDismiss(dialog);

    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        userInfo = UserSession.getUserInfo();
        if(userInfo == null) return;

        // An empty or unknown level leaves the views as the layout set them; "1" clears every
        // level and turns the switch off.
        String ageLevel = userInfo.getAge_level();
        if (!TextUtils.isEmpty(ageLevel)) {
            switch (ageLevel) {
                case "1":
                    clearSelection();
                    break;
                case "18":
                    selectAgeLevel(ivAgeLevel18);
                    break;
                case "35":
                    selectAgeLevel(ivAgeLevel35);
                    break;
                case "49":
                    selectAgeLevel(ivAgeLevel49);
                    break;
                case "50":
                    selectAgeLevel(ivAgeLevel50);
                    break;
                default:
                    break;
            }
        }

        // Cancel only closes the dialog for a user who already has a level. A user with an empty
        // level gets "49" submitted without a progress dialog, and the dialog then closes from
        // onResult.
        ivCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!TextUtils.isEmpty(userInfo.getAge_level())){
                    //关闭老用户
                    userDismissed = true;
                    dismissAllowingStateLoss();
                }else{
                    //新用户选择关闭 默认开启
                    userDismissed = true;
                    submitAgeLevel("49");
                }

            }
        });

        ivAgeLevel18.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectIfSwitchOn(ivAgeLevel18);
            }
        });

        ivAgeLevel35.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectIfSwitchOn(ivAgeLevel35);
            }
        });

        ivAgeLevel49.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectIfSwitchOn(ivAgeLevel49);
            }
        });

        ivAgeLevel50.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectIfSwitchOn(ivAgeLevel50);
            }
        });

        // Confirm sets userDismissed first, so no progress dialog is shown, and closing is left to
        // onResult.
        tvSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                userDismissed = true;
                submitAgeLevel(getAgeLevel());
            }
        });

        // Registered after the saved level is restored. If the switch starts off, selectAgeLevel's
        // setChecked(true) therefore cannot fire this and replace the restored icon with
        // ivAgeLevel35. Turning the switch on by hand always preselects 35, and turning it off
        // clears every level.
        switchAgeLevel.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    selectAgeLevel(ivAgeLevel35);
                } else {
                    clearSelection();
                }
            }
        });
    }
}
