/*
 * Adjusts app and microphone volume. Each seek bar and its number label start from the value
 * stored in LivePushSettings. Only changes made by the user's drag update the label and store the
 * new value at once.
 */
package com.cymetix;

import android.os.Bundle;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.cymetix.settings.LivePushSettings;

public class LivePushVolumeActivity extends AppCompatActivity {



    SeekBar micVolumeBar;
    SeekBar appVolumeBar;

    TextView micVolumeText;
    TextView appVolumeText;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.live_push_activity_volume);

        appVolumeBar = findViewById(R.id.sb_app_volume);
        appVolumeText = findViewById(R.id.tv_app_volume);
        micVolumeBar = findViewById(R.id.sb_mic_volume);
        micVolumeText = findViewById(R.id.tv_mic_volume);

        micVolumeText.setText(String.valueOf(LivePushSettings.getMicVolume()));
        appVolumeText.setText(String.valueOf(LivePushSettings.getAppVolume()));
        // Progress is set before the listeners are attached, so these initial values are not
        // written back.
        appVolumeBar.setProgress(LivePushSettings.getAppVolume());
        micVolumeBar.setProgress(LivePushSettings.getMicVolume());

        appVolumeBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // b is the fromUser flag, so programmatic progress changes are ignored.
                if(b) {
                    appVolumeText.setText(String.valueOf(i));
                    LivePushSettings.setAppVolume(i);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        micVolumeBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // Same fromUser rule as the app-volume bar.
                if(b) {
                    micVolumeText.setText(String.valueOf(i));
                    LivePushSettings.setMicVolume(i);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }


}
