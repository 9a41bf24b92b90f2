/*
 * Bridges router visual-service calls to the main module's music cutter, hand-write background
 * picker and progress dialog. Music selection runs through a dialog whose callbacks are forwarded
 * to a ProgressListener. The chosen background and finish signals come back later as NotifyEvent
 * posts on the EventBus, handled on the main thread. setSelectListener and seekTo register this
 * instance with the bus if needed and store the listener that onNotifyEvent later calls. clear
 * unregisters, drops both listeners and dismisses the progress dialog, while showPage lazily
 * creates one dialog and reuses it until clear.
 */
package com.syriRa.VCore;

import android.app.Activity;
import android.app.Dialog;

import androidx.appcompat.app.AppCompatActivity;

import com.syriRa.VCore.activity.edit.dlg.MusicCallbackHelper;
import com.syriRa.VCore.activity.edit.dlg.NewSelectAndCutMusicDlg;
import com.syriRa.VCore.activity.edit.dlg.SelectMusicParams;
import com.syriRa.VCore.activity.edit.widget.CompoundProgressDialog;
import com.syriRa.VCore.activity.hand_write.SelectHandBgDialog;
import com.syriRa.VCore.entity.ShortMusic;
import com.syriRa.VCore.entity.eventbus.NotifyEvent;
import com.brareto.route.callback.FinishListener;
import com.brareto.route.callback.ProgressListener;
import com.brareto.route.callback.StringHandler;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class VisualService implements com.brareto.route.service.VisualService {

    /**
     * Set by seekTo and called when a code-405 event carries the chosen background; cleared by
     * clear.
     */
    private StringHandler bgCallback;
    private FinishListener finishListener;
    private CompoundProgressDialog dialog;

    @Override
    public void setSelectListener(FinishListener finishListener) {
        // The check lets this be called repeatedly, since EventBus throws if the same subscriber
        // registers twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        this.finishListener = finishListener;
    }

    @Override
    public void clear() {
        EventBus.getDefault().unregister(this);
        this.bgCallback = null;
        this.finishListener = null;
        // After dismissing, the field is nulled so the next showPage builds a fresh dialog for its
        // activity.
        Dialog current = dialog;
        if (current != null) {
            if (current.isShowing()) dialog.dismiss();
            dialog = null;
        }
    }

    @Override
    public void startRender(float volume, Activity activity, final ProgressListener changeCallback) {
        // Fixed picker options; only the initial music volume comes from the caller.
        SelectMusicParams params = SelectMusicParams.builder()
                .setHighQuality(true)
                .setMusicTypeMp3(true)
                .setSelectShortMusic(true)
                .setSupperMusicVol(true)
                .setMusicVol(volume)
                .setOpenFrom3D(false);
        NewSelectAndCutMusicDlg musicDlg = new NewSelectAndCutMusicDlg();
        musicDlg.setSelectMusicCallbak(new NewSelectAndCutMusicDlg.MusicCutCallback() {
            @Override
            public void onVideoBgVolumeChange(float fraction) {
                MusicCallbackHelper.setStartFraction(this, fraction);
            }

            @Override
            public void onMusicVolumeChange(float fraction) {
                changeCallback.onProgress(fraction);
            }

            @Override
            public void onOrgVolume1Change(float fraction) {
                MusicCallbackHelper.setEndFraction(this, fraction);
            }

            @Override
            public void onMusicChosen(ShortMusic music) {
                // A null choice is passed on as a null path, so onPathReady must accept null.
                String musicPath = music != null ? music.getCut_music() : null;
                changeCallback.onPathReady(musicPath);
            }

            @Override
            public void onDismiss() {
                changeCallback.onCancel();
            }

            @Override
            public void onStartView() {
                MusicCallbackHelper.confirmRange(this);
            }
        });
        // The cast requires an AppCompatActivity; any other Activity throws ClassCastException.
        musicDlg.show(((AppCompatActivity) activity).getSupportFragmentManager(), "", params);
    }

    @Override
    public void stopRender() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNotifyEvent(NotifyEvent event) {
        // Code 405 delivers the picked background under the key scribeBg, and code 530 triggers
        // the finish listener; any other code is ignored.
        if (event.getCode() == 405) {
            String scribeBg = event.getData().getString("scribeBg");
            bgCallback.handle(scribeBg);
        } else if (event.getCode() == 530) {
            if (finishListener != null) finishListener.onFinish();
        }
    }

    @Override
    public void showPage(Activity activity, int progress) {
        // The first call creates and shows the dialog; later calls show it again if it was
        // dismissed, for example by stopRender, and then update the progress value.
        if (dialog == null) {
            dialog = new CompoundProgressDialog(activity);
            dialog.show();
        }
        if (!dialog.isShowing()) dialog.show();
        dialog.updateProgress(progress);
    }

    // 打开手写背景选择框，选择结果经 NotifyEvent(405) 回调给 bgCallback
    @Override
    public void seekTo(long duration, Activity activity, StringHandler bgCallback) {
        // The handler is stored before the dialog opens so the 405 event that follows can reach
        // it.
        this.bgCallback = bgCallback;
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        new SelectHandBgDialog().showDialog(((AppCompatActivity) activity).getSupportFragmentManager(), "SelectHandBgDialog",
                false, duration, -1, null);
    }
}
