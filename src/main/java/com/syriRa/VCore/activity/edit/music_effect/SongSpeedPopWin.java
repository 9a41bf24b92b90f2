/*
 * A drop-down popup for choosing one of five playback speeds from a radio group. showWithSpeed
 * checks the radio button that matches the current speed, then installs a listener. From then on
 * each selection change updates the speed field and passes the value to the caller's callback. The
 * close view only dismisses the popup. The callback is not invoked by dismissing.
 */
package com.syriRa.VCore.activity.edit.music_effect;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.syriRa.VCore.R;

public class SongSpeedPopWin extends PopupWindow {
    @BindView(R.id.rg_music_speed)
    RadioGroup rgMusicSpeed;
    @BindView(R.id.tv_speed_close)
    TextView tvSpeedClose;

    private com.syriRa.VCore.callback.VipPermissions.Callback2<Float> speedCallback;

    public SongSpeedPopWin(Context context) {
        // The content is inflated without a parent. Binding runs before setContentView so that the
        // radio group and close fields are set by the time showWithSpeed uses them.
        View rootView = LayoutInflater.from(context).inflate(R.layout.dlg_song_ka_dian_speed, null);
        ButterKnife.bind(this, rootView);
        setContentView(rootView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable lets the popup take touch and key input while it is shown.
        setFocusable(true);
        setOutsideTouchable(false);
    }

    /**
     * The last selected speed. It keeps its old value when showWithSpeed receives a value outside
     * the five options.
     */
    private float speed = 1.0F;

    /**
     * Matching is exact, through Float.compare. For example, 1.5f checks rb_speed_15, while 1.2f
     * matches nothing, so no button is checked by this call.
     */
    public void showWithSpeed(View parentView, float speed, com.syriRa.VCore.callback.VipPermissions.Callback2<Float> callback) {
        // The callback is replaced on every show, and the listener reads this field, so changes
        // are always reported to the latest caller.
        speedCallback = callback;
        if (Float.compare(speed, 1.25f) == 0) {
            this.speed = 1.25F;
            rgMusicSpeed.check(R.id.rb_speed_125);
        } else if (Float.compare(speed, 1.5f) == 0) {
            this.speed = 1.5F;
            rgMusicSpeed.check(R.id.rb_speed_15);
        } else if (Float.compare(speed, 1f) == 0) {
            this.speed = 1f;
            rgMusicSpeed.check(R.id.rb_speed_10);
        } else if (Float.compare(speed, 0.5f) == 0) {
            this.speed = 0.5F;
            rgMusicSpeed.check(R.id.rb_speed_05);
        } else if (Float.compare(speed, 0.75f) == 0) {
            this.speed = 0.75F;
            rgMusicSpeed.check(R.id.rb_speed_075);
        }
        // The listener is attached only after the initial check, so on the first call that check
        // does not report back. On later calls, the listener from the earlier call is still
        // attached when the check runs.
        rgMusicSpeed.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // An unlisted id leaves speed unchanged, but the callback below still receives the
                // current value.
                switch (checkedId) {
                    case R.id.rb_speed_05:
                        SongSpeedPopWin.this.speed = 0.5F;
                        break;
                    case R.id.rb_speed_075:
                        SongSpeedPopWin.this.speed = 0.75F;
                        break;
                    case R.id.rb_speed_10:
                        SongSpeedPopWin.this.speed = 1.0F;
                        break;
                    case R.id.rb_speed_125:
                        SongSpeedPopWin.this.speed = 1.25F;
                        break;
                    case R.id.rb_speed_15:
                        SongSpeedPopWin.this.speed = 1.5F;
                        break;
                }
                // Reports on every selection change. For example, picking rb_speed_075 passes
                // 0.75.
                speedCallback.call(SongSpeedPopWin.this.speed);
            }
        });
        // The popup is anchored below parentView.
        showAsDropDown(parentView);
    }

    @OnClick(R.id.tv_speed_close)
    public void onViewClicked() {
        dismiss();
    }
}
