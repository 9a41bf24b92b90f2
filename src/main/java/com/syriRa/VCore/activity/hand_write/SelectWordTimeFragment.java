/*
 * Dialog for timing the words of a HandWriteTextLayout, shown in one of two layouts picked with a
 * radio group. Layout 1 maps a seek bar onto the layout's ratioPerWord, between 0.1 and 15
 * seconds, and shows the resulting total time. Layout 2 shows whether the words are already
 * kadian-matched and can launch SongKaDianActivity with the text and the file at
 * textLayout.content. The text layout arrives through show3, and any edit sets changed, so
 * dismissing then posts a NotifyEvent with code 578.
 */
package com.syriRa.VCore.activity.hand_write;

import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import butterknife.BindView;
import butterknife.OnClick;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.syriRa.VCore.R;
import com.syriRa.VCore.activity.edit.fragment.BaseDialogFragment;
import com.syriRa.VCore.activity.edit.music_effect.SongKaDianActivity;
import com.syriRa.VCore.activity.hand_write.state.HandWriteTextLayout;
import com.syriRa.VCore.entity.eventbus.NotifyEvent;
import com.syrira.common.utils.util.FileUtils2;
import com.syrira.common.utils.util.ToastUtils2;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class SelectWordTimeFragment extends BaseDialogFragment {

    @BindView(R.id.sb_progress)
    SeekBar sb_progress;
    @BindView(R.id.tv_total_time)
    TextView tv_total_time;
    @BindView(R.id.tv_total_time_2)
    TextView tv_total_time_2;
    @BindView(R.id.tv_time)
    TextView tv_time;
    @BindView(R.id.tv_kadian)
    TextView tv_kadian;
    @BindView(R.id.layout_normal)
    FrameLayout layoutSpeed;
    @BindView(R.id.layout_kadian)
    FrameLayout layoutKadian;
    @BindView(R.id.layout_reset)
    FrameLayout layout_reset;
    @BindView(R.id.rg_menus)
    RadioGroup rg_menus;
    /**
     * Range of ratioPerWord on the seek bar: progress 0 maps to minDuration and the bar's max maps
     * to maxDuration.
     */
    float minDuration = 0.1f;
    float maxDuration = 15;
    HandWriteTextLayout textLayout;
    /**
     * Set by any user edit and read in onDismiss.
     */
    boolean changed = false;

    /**
     * style 1 is the seek-bar layout and style 2 is the kadian layout; any other value changes
     * nothing.
     */
    private void showLayoutMode(int style) {
        if (style == 1) {
            layoutSpeed.setVisibility(View.VISIBLE);
            layoutKadian.setVisibility(View.GONE);

            // Reset is offered only while the words are matched.
            if (textLayout.isShotWordsMatched()) {
                layout_reset.setVisibility(View.VISIBLE);
            } else {
                layout_reset.setVisibility(View.GONE);
            }
            updateTotalTime();
        } else if (style == 2) {
            layoutSpeed.setVisibility(View.GONE);
            layoutKadian.setVisibility(View.VISIBLE);
            //是否已经卡点
            if (textLayout.isShotWordsMatched()) {
                tv_kadian.setSelected(true);
                tv_total_time_2.setVisibility(View.VISIBLE);
                String s = String.format("%.1f", textLayout.getScale());
                SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
                spannableStringBuilder.append("当前动画总时长为").append(s).append("秒");
                // Colours only the number: the prefix is 8 characters long, so for s = "4.0" the
                // span covers characters 8 up to 11, end exclusive.
                spannableStringBuilder.setSpan(new ForegroundColorSpan(Color.parseColor("#f50d86")), 8, 8 + s.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                tv_total_time_2.setText(spannableStringBuilder);
            } else {
                tv_kadian.setSelected(false);
                tv_total_time_2.setVisibility(View.GONE);
            }
        }
    }

    private void updateTotalTime() {
        // ratioPerWord is shown with one decimal, e.g. 1.59 becomes "1.6s".
        tv_time.setText(String.format("%.1f", textLayout.ratioPerWord) + "s");
        String s = String.format("%.1f", textLayout.getScale());
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        spannableStringBuilder.append("当前动画总时长为").append(s).append("秒");
        spannableStringBuilder.setSpan(new ForegroundColorSpan(Color.parseColor("#f50d86")), 8, 8 + s.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        tv_total_time.setText(spannableStringBuilder);
    }

    /**
     * Has to be used instead of show so that textLayout is set; show only commits the transaction,
     * so the field is assigned before onViewCreated reads it.
     */
    public void show3(FragmentManager fragmentManager, String tag, HandWriteTextLayout item) {
        super.show(fragmentManager,tag);
        textLayout = item;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_hand_time;
    }

    @OnClick(R.id.layout_reset)
    public void clickResetSpeed() {
        textLayout.wordParamsApplied = false;
        // Makes onDismiss post its event even if the seek bar is never moved.
        changed = true;
        showLayoutMode(1);
    }

    @OnClick(R.id.tv_kadian)
    public void clickTvKadian() {
        // If no file exists at textLayout.content, asks the user to add audio; confirming closes
        // this dialog and posts code 535 instead of continuing.
        if (!FileUtils2.isFileExists(textLayout.content)) {
            MaterialDialog.Builder builder = new MaterialDialog.Builder(getActivity());
            builder.title("请选择音乐");
            builder.negativeText("取消");
            builder.positiveText("添加音频");
            builder.onPositive(new MaterialDialog.SingleButtonCallback() {
                @Override
                public void onClick(MaterialDialog materialDialog, DialogAction dialogAction) {
                    SelectWordTimeFragment.this.dismiss();
                    EventBus.getDefault().post(new NotifyEvent(535));
                }
            });
            builder.show();
        } else {
            if (TextUtils.isEmpty(textLayout.style.getPhotoDesc())) {
                ToastUtils2.showShort("请输入文字");
            } else {
                textLayout.wordParamsApplied = true;
                // Already matched but not shown as selected: it only switches to layout 2 to show
                // the existing result. In every other case, including a tap while already
                // selected, the matching screen opens with the text and the file, and this dialog
                // closes.
                if (textLayout.isShotWordsMatched() && !tv_kadian.isSelected()) {
                    changed = true;
                    showLayoutMode(2);
                } else {
                    ArrayList<String> stringList = new ArrayList<>();
                    stringList.add(textLayout.style.getPhotoDesc());
                    SongKaDianActivity.startFromMusic(getActivity(), stringList, textLayout.content);
                    dismiss();
                }
            }
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (changed) {
            EventBus.getDefault().post(new NotifyEvent(578));
        }
    }

    @OnClick({R.id.close})
    public void onViewClicked() {
        dismissAllowingStateLoss();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (textLayout == null) {
            // Recreated by the system without show3, so there is no text to edit.
            dismissAllowingStateLoss();
            return;
        }
        // Inverse of the listener's mapping, e.g. ratioPerWord 1.59 gives (1.59 - 0.1) / 14.9 =
        // 0.1, which on a max of 100 sets progress 10. This runs before the listener is attached,
        // so it does not count as an edit.
        float ratio = (textLayout.ratioPerWord - minDuration) / (maxDuration - minDuration);
        sb_progress.setProgress((int) (sb_progress.getMax() * ratio));
        sb_progress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // Only user drags count; e.g. progress 50 of 100 gives 14.9 * 50 / 100 + 0.1 =
                // 7.55 seconds per word.
                if (b) {
                    changed = true;
                    textLayout.ratioPerWord = (maxDuration - minDuration) * i / seekBar.getMax() + minDuration;
                    updateTotalTime();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        // check runs before the change listener is attached, so the listener does not repeat
        // showLayoutMode(2).
        if (textLayout.isShotWordsMatched()) {
            showLayoutMode(2);
            rg_menus.check(R.id.rb_text_right);
        } else {
            showLayoutMode(1);
        }
        rg_menus.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                if (i == R.id.rb_text_left) {
                    showLayoutMode(1);
                } else if (i == R.id.rb_text_right) {
                    showLayoutMode(2);
                }
            }
        });

    }

}
