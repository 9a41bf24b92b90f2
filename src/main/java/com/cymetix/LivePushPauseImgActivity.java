/*
 * Screen that toggles the pause-image setting. The switch shows the stored flag from
 * LivePushSettings, each change is written back at once, and the back icon closes the screen.
 */
package com.cymetix;

import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Switch;

import androidx.appcompat.app.AppCompatActivity;

import com.cymetix.settings.LivePushSettings;

public class LivePushPauseImgActivity extends AppCompatActivity {
    private Switch pauseImgSwitch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.live_push_activity_pause_img);
        pauseImgSwitch = (Switch) findViewById(R.id.switch_img);


        pauseImgSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Saved on every change; the screen has no separate save step.
                LivePushSettings.setPauseImageEnabled(isChecked);
            }
        });
        // The listener is attached before this call, so a stored "on" value fires it once and
        // writes the same value back.
        pauseImgSwitch.setChecked(LivePushSettings.isPauseImageEnabled());


        ImageView pauseImg = (ImageView) findViewById(R.id.iv_pause_img);

        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }
}
