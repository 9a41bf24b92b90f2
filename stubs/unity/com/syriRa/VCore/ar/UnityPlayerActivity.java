package com.syriRa.VCore.ar;

import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.unity3d.player.UnityPlayer;

/**
 * Stand-in for the Unity player activity of the AR music scene (route /ar_music/entrance): the
 * Unity engine is not part of this build, so the screen only says so. While it shows it is the
 * player's current activity, as the app's Callback expects.
 */
public class UnityPlayerActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UnityPlayer.currentActivity = this;
        TextView text = new TextView(this);
        text.setGravity(Gravity.CENTER);
        text.setText("AR 音乐需要 Unity 播放器，此版本不包含它。");
        setContentView(text);
    }

    @Override
    protected void onDestroy() {
        if (UnityPlayer.currentActivity == this) {
            UnityPlayer.currentActivity = null;
        }
        super.onDestroy();
    }
}
