/*
 * Lets the user scale how long the current picture plays, then writes the chosen ratio back to the
 * shared editor. onCreate reads the picture's base play time from SceneManager and its current
 * ratio from the AVFileEditor singleton. It then positions the SeekBar from that ratio and only
 * afterwards attaches the listener, so the initial setProgress does not rewrite the ratio. Each
 * drag recomputes timeRadio and the label, and the confirm and apply-to-all buttons call
 * setTimeRatio and return RESULT_OK to the caller.
 */
package com.syriRa.VCore.activity.edit;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.android.anima.api.SceneManager;
import com.syriRa.VCore.R;
import com.syriRa.VCore.activity.edit.core.AVFileEditor;
import com.syriRa.VCore.base.BaseActivity;
import com.syriRa.VCore.net.ImageLoader;

public class PhotoTimeActivity extends BaseActivity {

    @BindView(R.id.iv_img)
    ImageView iv_img;
    @BindView(R.id.tv_playtime)
    TextView tv_playtime;
    @BindView(R.id.sb_size)
    SeekBar sb_size;

    /**
     * The int argument is passed to startActivityForResult as the request code. The caller then
     * sees RESULT_OK only after a confirm.
     */
    public static void start(Activity context, int resultCode){
        Intent intent = new Intent(context, PhotoTimeActivity.class);
        context.startActivityForResult(intent, resultCode);
    }

    /**
     * Shows the base time multiplied by the ratio with one decimal; for example, 3.0 s at ratio
     * 1.5 gives "4.5". A zero or negative base time, or any exception while formatting, leaves the
     * label empty.
     */
    private void updatePlayTimeText() {
        if (picPlayTime > 0) {
            try {
                tv_playtime.setText(String.format(getResources().getString(R.string.photo_play_time_format), ""+String.format("%.1f", picPlayTime*timeRadio)));
            }catch (Exception e){
                tv_playtime.setText("");
            }
        } else {
            tv_playtime.setText("");
        }
    }

    /**
     * Playback multiplier, kept between 0.2 and 2.0 by the slider mapping below.
     */
    private float timeRadio = 1;
    private float picPlayTime = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_time);
        ButterKnife.bind(this);

        // The index given to SceneManager is one less than the editor's current index.
        picPlayTime = SceneManager.getInstance().getPicPlayTimeInCurTheme(
                AVFileEditor.getInstance().getCurrentIndex() - 1);
        ImageLoader.loadImageWithBlackPlaceholder(PhotoTimeActivity.this, AVFileEditor.getInstance().getCurrentOriginalImage().getPath(), iv_img);
        timeRadio = AVFileEditor.getInstance().getCurrentShotImage().getTimeRadio();
        updatePlayTimeText();
        // Inverse of the listener's mapping. Because of truncation, ratio 1.0 lands on progress
        // 44, which maps back to 0.992.
        int progress = (int) (((timeRadio - 0.2f) * 100.0f / 1.8f));
        sb_size.setProgress(progress);

        sb_size.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress 0 gives 0.2 and progress 100 gives 2.0, linear in between.
                timeRadio = (float) progress * 1.8f / 100.0f + 0.2f;
                updatePlayTimeText();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    public void onViewClick(View view) {
        int id = view.getId();
        if (id == R.id.iv_close) {
            finish();
        } else if (id == R.id.tv_confirm) {
            // Passes false; the apply-to-all dialog below passes true for the same ratio.
            AVFileEditor.getInstance().setTimeRatio(timeRadio, false);
            setResult(RESULT_OK);
            finish();
        } else if (id == R.id.tv_useall) {
            // The apply-to-all change is written only after the user confirms in this dialog.
            // Cancelling just dismisses it and keeps the activity open.
            MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
            builder.content("您设置的时间将应用到该主题的所有图片");
            builder.positiveText("确定");
            builder.positiveColorRes(R.color.colorAccent);
            builder.negativeText("取消");
            builder.negativeColorRes(R.color.colorBlack3);
            builder.backgroundColorRes(R.color.white);
            builder.contentColorRes(R.color.color_black_6);
            builder.onNegative(new MaterialDialog.SingleButtonCallback() {
                @Override
                public void onClick(MaterialDialog dialog, DialogAction action) {
                    dialog.dismiss();
                }
            });
            builder.onPositive(new MaterialDialog.SingleButtonCallback() {
                @Override
                public void onClick(MaterialDialog dialog, DialogAction action) {
                    dialog.dismiss();
                    AVFileEditor.getInstance().setTimeRatio(timeRadio, true);
                    setResult(RESULT_OK);
                    finish();
                }
            });
            builder.show();
        }
    }

}
