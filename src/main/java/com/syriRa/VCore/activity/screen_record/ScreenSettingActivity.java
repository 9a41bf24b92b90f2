/*
 * Settings screen opened for result with a ScreenRecordConfig extra; it shows the level, bubble
 * and lock choices. On save it writes them into the same config object, stores them in SpUtils and
 * returns the config as the result. The back button finishes without setResult, so the caller gets
 * RESULT_CANCELED and keeps its old config.
 */
package com.syriRa.VCore.activity.screen_record;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.RadioGroup;

import com.syriRa.VCore.R;
import com.syriRa.VCore.base.BaseActivity;
import com.syrira.common.utils.util.SpUtils;

/**
 * Recording settings: video size, hiding the bubble while recording, stopping on screen lock.
 * The choices are kept in SpUtils and returned to ScreenRecordActivity as "intent_screen_config".
 */
public class ScreenSettingActivity extends BaseActivity {
    /**
     * Button ids in level order, so position i is level i, matching LEVEL_SHORT_SIDES. Reordering
     * either array changes which size a button picks.
     */
    private static final int[] LEVEL_BUTTONS = {R.id.rb_screen_level_720, R.id.rb_screen_level_1080, R.id.rb_screen_level_480};
    private ScreenRecordConfig config;

    public static void start(Activity activity, ScreenRecordConfig config) {
        Intent intent = new Intent(activity, ScreenSettingActivity.class);
        intent.putExtra("intent_screen_config", config);
        // The caller matches 255 as the request code in its onActivityResult.
        activity.startActivityForResult(intent, 255);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.screen_record_activity_setting);
        config = (ScreenRecordConfig) getIntent().getSerializableExtra("intent_screen_config");
        // A missing extra falls back to a default config, so the screen still opens.
        if (config == null) config = new ScreenRecordConfig();
        RadioGroup rgLevel = findViewById(R.id.rg_screen_level);
        CheckBox cbHideFloating = findViewById(R.id.cb_screen_hide_floating);
        CheckBox cbStopWhenLock = findViewById(R.id.cb_screen_stop_when_lock);
        int level = config.getScreenLevel();
        // An out-of-range stored level checks the 720 button, the same fallback getShortSide uses.
        rgLevel.check(LEVEL_BUTTONS[level >= 0 && level < LEVEL_BUTTONS.length ? level : 0]);
        cbHideFloating.setChecked(config.isHideFloating());
        cbStopWhenLock.setChecked(config.isStopRecordWhenLock());
        findViewById(R.id.iv_screen_back).setOnClickListener(v -> finish());
        findViewById(R.id.btn_screen_setting_save).setOnClickListener(v -> {
            // Maps the checked button back to its index. If nothing matches, for instance -1 when
            // no button is checked, the old level stays.
            for (int i = 0; i < LEVEL_BUTTONS.length; i++) {
                if (LEVEL_BUTTONS[i] == rgLevel.getCheckedRadioButtonId()) config.setScreenLevel(i);
            }
            config.setHideFloating(cbHideFloating.isChecked());
            config.setStopRecordWhenLock(cbStopWhenLock.isChecked());
            SpUtils.getInstance().put("sp_user_select_screen_size", config.getScreenLevel());
            SpUtils.getInstance().put("sp_user_select_hide_floating", config.isHideFloating());
            SpUtils.getInstance().put("sp_user_select_stop_record_when_lock", config.isStopRecordWhenLock());
            setResult(RESULT_OK, new Intent().putExtra("intent_screen_config", config));
            finish();
        });
    }
}
