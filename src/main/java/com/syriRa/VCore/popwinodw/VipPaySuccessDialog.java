/*
 * Shows a payment-success dialog for a VIP level and duration right at construction. The
 * constructor first turns the server level code into an index into three parallel arrays of names,
 * icons and button backgrounds, and the day count into a Chinese duration phrase, then builds the
 * message, logs an analytics event with the level name and shows the dialog. Closing by button or
 * by cancel dismisses and calls the callback.
 */
package com.syriRa.VCore.popwinodw;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syriRa.VCore.R;
import com.umeng.analytics.MobclickAgent;

public class VipPaySuccessDialog {
    private final Activity activity;
    private Dialog dialog;
    private View contentView;
    private ImageView iconView;
    private TextView levelView;
    private TextView closeView;

    private VipSuccessCallback callback;

    private int level;
    private String duration;

    /**
     * The three arrays are parallel: index i in each belongs to the same level, for indexes 0 to
     * 5.
     */
    private static final String[] levelNames = {
            "大众会员",
            "高级会员",
            "银钻会员",
            "金钻会员",
            "黑钻会员",
            "至尊会员"
    };

    private static final int[] levelIcons = {
            R.mipmap.ic_dialog_normal,
            R.mipmap.ic_dialog_senior,
            R.mipmap.ic_dialog_silver,
            R.mipmap.ic_dialog_diamond,
            R.mipmap.ic_dialog_black,
            R.mipmap.ic_dialog_supreme
    };

    private static final int[] levelButtonBackgrounds = {
            R.mipmap.pink_round_btn_bg,
            R.mipmap.pink_round_btn_bg,
            R.mipmap.pink_round_btn_bg,
            R.mipmap.gold_round_btn_bg,
            R.mipmap.black_round_btn_bg,
            R.mipmap.purple_round_btn_bg
    };

    public VipPaySuccessDialog(Activity activity, int level, String duration) {
        this.activity = activity;
        this.level = level;
        this.duration = duration;

        // Both mappings must run before show, which indexes the arrays with level and prints
        // duration.
        mapLevel();
        mapDuration();

        show();
    }

    private void show() {
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        contentView = inflater.inflate(R.layout.layout_pay_success, null);

        findViews();

        iconView.setImageResource(levelIcons[level]);
        // For level code 10 and duration "30", the index is 3 and the text ends with the one-month
        // phrase followed by levelNames[3].
        levelView.setText("恭喜您已经成功开通\n" + duration + levelNames[level]);

        MobclickAgent.onEvent(activity, "Slide_VIPPay_PaySuccess", levelNames[level]);

        closeView.setBackgroundResource(levelButtonBackgrounds[level]);
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                callback.onDismissed();
            }
        });

        dialog = new Dialog(activity, R.style.dialog);
        dialog.setContentView(contentView);
        // Cancelable is left at its default, so the back key cancels the dialog and this listener
        // dismisses it and notifies the callback.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                dialogInterface.dismiss();
                callback.onDismissed();
            }
        });

        dialog.show();
    }

    private void findViews() {
        LinearLayout mainView = contentView.findViewById(R.id.main_view);
        iconView = contentView.findViewById(R.id.icon);
        levelView = contentView.findViewById(R.id.tv_level);
        closeView = contentView.findViewById(R.id.close);
    }

    // 将等级编号转换为上面数组的下标
    private void mapLevel() {
        // Codes 1, 2, 3, 10, 11 and 20 become indexes 0 to 5; any other value is left as it is and
        // used directly as the index.
        switch (level) {
            case 1: {
                level = 0;
                break;
            }
            case 2: {
                level = 1;
                break;
            }
            case 3: {
                level = 2;
                break;
            }
            case 10: {
                level = 3;
                break;
            }
            case 11: {
                level = 4;
                break;
            }
            case 20: {
                level = 5;
                break;
            }
        }
    }

    /**
     * Turns a day count into the phrase placed before the level name: 30 and 31 both give the
     * one-month phrase, an empty string stays empty, and any count not listed, such as "14", falls
     * to the lifetime phrase.
     */
    private void mapDuration() {
        switch (duration) {
            case "2":
                duration = "两天的";
                break;
            case "7":
                duration = "一周的";
                break;
            case "30":
            case "31":
                duration = "一个月的";
                break;
            case "60":
                duration = "两个月的";
                break;
            case "90":
                duration = "三个月的";
                break;
            case "180":
                duration = "半年的";
                break;
            case "365":
                duration = "一年的";
                break;
            case "":
                duration = "";
                break;
            default:
                duration = "终身的";
        }
    }

    /**
     * Set this before the dialog can be closed, because both close paths call the callback without
     * a null check.
     */
    public void setCallback(VipSuccessCallback callback) {
        this.callback = callback;
    }

    public interface VipSuccessCallback {
        void onDismissed();
    }
}
