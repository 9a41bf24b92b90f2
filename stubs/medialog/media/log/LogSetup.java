package media.log;

import android.content.Context;

import com.lansosdk.box.OnLanSongLogOutListener;

/**
 * Stand-in for the media SDK's log set-up (not served): init records whether logging is on, the
 * folder for log files and the listener that receives the SDK's log lines.
 */
public class LogSetup {
    private static boolean enabled;
    private static String logDir;
    private static OnLanSongLogOutListener listener;

    public static void init(boolean enable, Context context, String dir, OnLanSongLogOutListener outListener) {
        enabled = enable;
        logDir = dir;
        listener = outListener;
    }
}
