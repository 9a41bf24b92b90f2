/*
 * Static entry points for the Unity AR scene, which reach the running Unity activity by reading
 * UnityPlayer.currentActivity through reflection. saveVideo builds a file under sFolder,
 * broadcasts its path for ARMusicReceiver to pick up and finishes the Unity activity; selectMusic
 * opens the music picker over that activity and sends the chosen track back to Unity with
 * UnitySendMessage. Reflection errors are printed, and in some methods shown as a toast, rather
 * than thrown.
 */
package com.syriRa.VCore.ar;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentActivity;

import com.google.ar.core.ArCoreApk;
import com.syriRa.VCore.activity.edit.dlg.MusicCallbackHelper;
import com.syriRa.VCore.activity.edit.dlg.NewSelectAndCutMusicDlg;
import com.syriRa.VCore.activity.edit.dlg.SelectMusicParams;
import com.syriRa.VCore.entity.ShortMusic;
import com.syrira.common.utils.util.ToastUtils2;
import com.syrira.common.tools.ProgressDialogHelper;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Locale;

public class Callback {
    /**
     * Folder for saved videos; it has to be set before saveVideo, which joins it with the file
     * name.
     */
    public static String sFolder;

    /**
     * Time in milliseconds of the last accepted save, shared by all callers.
     */
    private static long lastSaveTime;
    public static String getSaveFolder(){
        return sFolder;
    }


    /**
     * Reads the static field with a null receiver; a null value comes back as null, and any other
     * value must be an AppCompatActivity for the cast to pass.
     */
    private static AppCompatActivity getUnityPlayerActivity() throws ClassNotFoundException, NoSuchFieldException, IllegalAccessException {
        Class<?> clazz = Class.forName("com.unity3d.player.UnityPlayer");
        Field field = clazz.getField("currentActivity");
        return (AppCompatActivity) field.get(null);
    }

    /**
     * Shows a loading dialog the user cannot dismiss and closes it after time milliseconds on the
     * main thread.
     */
    public static void initLoading(Activity activity, long time){
        ProgressDialogHelper mProgress = new ProgressDialogHelper.Builder(activity)
                .setCancelable(false)
                .builder();
        mProgress.show();
        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mProgress.dismiss();
            }
        },time);

    }

    public static boolean isSupportAR(){
        boolean result = false;
        try {
            // Any reflection failure leaves the result false.
            result = ArCoreApk.getInstance().checkAvailability(getUnityPlayerActivity()).isSupported();
        } catch (ClassNotFoundException | NoSuchFieldException | IllegalAccessException e) {
            e.printStackTrace();
        }
        return result;
    }


    public static void onFinish(String path){

        try {
            AppCompatActivity activity = getUnityPlayerActivity();
            // Closes the Unity screen; a reflection failure shows a toast instead.
            activity.finish();
        } catch (ClassNotFoundException | NoSuchFieldException | IllegalAccessException e) {
            e.printStackTrace();
            ToastUtils2.showLong("调用异常");
        }

    }

    public static void saveVideo(String fileName){
        // Calls within 5000 ms of the last accepted save return at once: after a save at 0 ms, one
        // at 3000 ms is dropped and one at 5200 ms goes through, since the timestamp changes only
        // on accepted saves.
        if(System.currentTimeMillis() - lastSaveTime < 5000) return;
        lastSaveTime = System.currentTimeMillis();
        // If sFolder is null, File uses the file name alone as the path.
        File file = new File(getSaveFolder(),fileName);
        Intent intent = new Intent(ARMusicReceiver.ACTION);
        intent.putExtra(ARMusicReceiver.ARG_STR_FILE_PATH, file.getAbsolutePath());
        try {
            // The broadcast is sent through the Unity activity's context; ARMusicReceiver must be
            // registered for anything to happen.
            getUnityPlayerActivity().sendBroadcast(intent);
        } catch (ClassNotFoundException | NoSuchFieldException | IllegalAccessException e) {
            e.printStackTrace();
        }
        // The Unity screen is closed right after the broadcast, even when sending it failed.
        onFinish(fileName);


    }

    public static void selectMusic(){

        SelectMusicParams params = SelectMusicParams.builder()
                .setHighQuality(true)
                .setMusicTypeMp3(true)
                .setSelectShortMusic(true)
                .setSupperMusicVol(true)
                .setSkipCut(true)
                .setSupportVideoExtract(false)
                .setOpenFrom3D(false);
        NewSelectAndCutMusicDlg newSelectAndCutMusicDlg = new NewSelectAndCutMusicDlg();
        newSelectAndCutMusicDlg.setSelectMusicCallbak(new NewSelectAndCutMusicDlg.MusicCutCallback() {
            @Override
            public void onMusicVolumeChange(float musicPercent) {

            }

            @Override
            public void onVideoBgVolumeChange(float videoBgPercent) {
                // These callbacks carry the cut range into MusicCallbackHelper: the background
                // value becomes the start fraction, the line volume the end fraction, and
                // onStartView confirms the range; the music volume and dismiss callbacks do
                // nothing.
                MusicCallbackHelper.setStartFraction(this,videoBgPercent);
            }

            @Override
            public void onOrgVolume1Change(float mLineVolume) {
                MusicCallbackHelper.setEndFraction(this,mLineVolume);
            }

            @Override
            public void onDismiss() {

            }

            @Override
            public void onStartView() {
                MusicCallbackHelper.confirmRange(this);
            }

            @Override
            public void onMusicChosen(ShortMusic music) {
                if (music != null) {
                    // Unity receives one string of artist, title and local path joined by |, for
                    // example Artist|Title|/path/song.mp3.
                    String musicResult = String.format(Locale.getDefault(), "%s|%s|%s", music.getArtist_name(),
                            music.getTitle(), music.getMusicLocal());
                    Class<?> clz;
                    try {
                        clz = Class.forName("com.unity3d.player.UnityPlayer");
                        Method m = clz.getMethod("UnitySendMessage", String.class, String.class, String.class);
                        // A null target is passed because UnitySendMessage is static; it delivers
                        // selectMusicCallback to the Unity object named NativeBridge.
                        m.invoke(null, "NativeBridge", "selectMusicCallback", musicResult);

                    } catch (ClassNotFoundException
                            | NoSuchMethodException
                            | IllegalAccessException
                            | InvocationTargetException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        try {
            FragmentActivity activity = getUnityPlayerActivity();
            // The dialog is shown only when a Unity activity is current.
            if(activity != null) {
                newSelectAndCutMusicDlg.show(activity.getSupportFragmentManager(), "", params);
            }
        } catch (ClassNotFoundException | NoSuchFieldException | IllegalAccessException e) {
            e.printStackTrace();
            ToastUtils2.showLong("调用异常");
        }

    }
}
