package com.valtara.avee.engine.com.aveeopen.comp.playback;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.valtara.avee.engine.com.aveeopen.PlayerCore;

/**
 * Takes the screens' playback requests to the player: PLAY_DATA_SOURCE_ACTION (EXTRA_ARG_1 the
 * path or playlist, EXTRA_ARG_2 play when ready, EXTRA_ARG_3 the start in ms), SEEK_ACTION
 * (EXTRA_ARG_1 the position in ms) and EXIT_ACTION, which stops playback and this service.
 */
public class MediaPlaybackService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String action = intent == null ? null : intent.getAction();
        PlayerCore player = PlayerCore.getInstance();
        if ("PLAY_DATA_SOURCE_ACTION".equals(action)) {
            player.play(intent.getStringExtra("EXTRA_ARG_1"), intent.getBooleanExtra("EXTRA_ARG_2", true),
                    intent.getLongExtra("EXTRA_ARG_3", 0L));
        } else if ("SEEK_ACTION".equals(action)) {
            player.seek(intent.getLongExtra("EXTRA_ARG_1", 0L));
        } else if ("EXIT_ACTION".equals(action)) {
            player.stop();
            stopSelf();
        }
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        PlayerCore.getInstance().stop();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
