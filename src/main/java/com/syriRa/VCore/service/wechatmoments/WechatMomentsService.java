/*
 * Bridges a moments-sharing flow in another module to this app's music dialog, video cutting
 * screen and progress dialog. shareMoments works like a music picker: it preselects the caller's
 * current track, shows the selection dialog and writes volume and track changes back into the
 * caller's ModuleMusiic. shareImages stores a StringCallback and starts the cutting screen. The
 * cut result comes back later as an EventBus event, which onNotifyEvent hands to that stored
 * callback, and a finish event goes to the FinishListener. openMomentsEditor and hideProgress
 * share one lazily built progress dialog held in loadingDialog.
 */
package com.syriRa.VCore.service.wechatmoments;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;

import com.syriRa.VCore.activity.edit.NewCutVideoActivity;
import com.syriRa.VCore.activity.edit.dlg.MusicCallbackHelper;
import com.syriRa.VCore.activity.edit.dlg.NewSelectAndCutMusicDlg;
import com.syriRa.VCore.activity.edit.dlg.SelectMusicParams;
import com.syriRa.VCore.entity.ShortMusic;
import com.syriRa.VCore.entity.eventbus.NotifyEvent;
import com.syrira.common.tools.ProgressDialogHelper;
import com.brareto.route.bean.ModuleMusiic;
import com.brareto.route.callback.FinishListener;
import com.brareto.route.callback.MusicAdjustCallback;
import com.brareto.route.callback.StringCallback;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class WechatMomentsService implements com.brareto.route.service.WechatMomentsService {

    /**
     * Set by setSelectListener and used only for the finish event; inside shareMoments the name
     * callback refers to the MusicAdjustCallback parameter, not this field.
     */
    private FinishListener callback;

    /**
     * Set by each shareImages call and kept afterwards, so every later cut-result event also
     * reaches the most recent callback.
     */
    private StringCallback cutCallback;

    /**
     * Built on first use by openMomentsEditor and reused until hideProgress dismisses it and
     * clears it to null.
     */
    ProgressDialogHelper loadingDialog;

    public WechatMomentsService() {
        // The guard avoids a second registration, which EventBus rejects with an exception;
        // setSelectListener and shareImages repeat it.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void setSelectListener(FinishListener listener) {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        this.callback = listener;
    }

    @Override
    public void shareMoments(Activity activity, float videoBgVolume, final ModuleMusiic musicInfo, final MusicAdjustCallback callback) {
        ShortMusic music = null;
        // TextUtils.isEmpty is true for both null and "", so no track is preselected unless a cut
        // path is present.
        if (!TextUtils.isEmpty(musicInfo.musicCutPath)) {
            music = new ShortMusic();
            music.setCut_music(musicInfo.musicCutPath);
            music.setUrl_music(musicInfo.musicOrgPath);
            music.setId(musicInfo.musicId);
            music.setEndMs(musicInfo.cutEndMs);
            music.setStartMs(musicInfo.cutStartMs);
        }

        SelectMusicParams builder = SelectMusicParams.builder();

        SelectMusicParams params =
                builder.setDefCutMills(0L)//要裁剪的显示部分
                        .setMaxCutMills(musicInfo.supportMaxMills)    //裁剪的最长时间
                        .setHighQuality(false)      //是否高品质裁剪
                        .setSelectShortMusic(true)  //是否放开选择背景音乐
                        .setMusic(music)    //默认选中的背景音乐
                        .setSupperMusicVol(true)    //使能音量调节
                        .setMusicVol(musicInfo.musicVolume) //默认背景音乐音量
                        .setSupperVideoBgVol(false) //使能视频背景音量调节(注意视频背景音==原片音),这里取消打开
                        .setVideoBgVol(videoBgVolume)   //原片音量
                        .setSupperOriginalVol1(false)   //原片1使能
                        .setSupperOriginalVol2(false)   //原片2使能
                        .setSupperOriginalVol3(false)   //原片3使能
                        .setSupperOriginalVol4(false);   //原片4使能


        NewSelectAndCutMusicDlg dlg = new NewSelectAndCutMusicDlg();
        dlg.setSelectMusicCallbak(new NewSelectAndCutMusicDlg.MusicCutCallback() {
            @Override
            public void onStartView() {

            }

            @Override
            public void onMusicVolumeChange(float value) {
                // Storing the volume lets a later call with the same object start the slider at
                // the value chosen last.
                musicInfo.musicVolume = value;
                callback.onProgress(value);
            }

            @Override
            public void onVideoBgVolumeChange(float value) {
                callback.onVolumeChanged(value);

            }

            @Override
            public void onMusicChosen(ShortMusic shortMusic) {
                // A chosen track overwrites the caller's object in place, and that same object is
                // returned; null leaves the old fields as they were.
                if (shortMusic != null) {
                    musicInfo.musicCutPath = shortMusic.getCut_music();
                    musicInfo.cutEndMs = shortMusic.getEndMs();
                    musicInfo.cutStartMs = shortMusic.getStartMs();
                    musicInfo.musicOrgPath = shortMusic.getUrl_music();
                    musicInfo.musicId = shortMusic.getId();
                    callback.onMusicSelected(musicInfo);
                } else {
                    callback.onMusicSelected(null);
                }
            }

            @Override
            public void onDismiss() {
                callback.onDismiss();
            }

            @Override
            public void onOrgVolume1Change(final float volume) {
                // falls back to the callback's shared default handling
                MusicCallbackHelper.setEndFraction(this, volume);
            }

        });

        dlg.show((((AppCompatActivity) activity).getSupportFragmentManager()), "", params);
    }


    @Override
    public void hideProgress() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNotifyEvent(NotifyEvent event) {

        int code = event.getCode();
        switch (code) {
            // the hosting flow asks to finish
            case 530: {
                if (callback != null) {
                    callback.onFinish();
                }
            }
            break;

            // video cutting is done and carries the output path
            case 593: {
                // The output path is read from the event's data under the "finalDestPath" key
                // before the stored callback receives it.
                String finalPath = event.getData().getString("finalDestPath");

                if (cutCallback != null) {
                    cutCallback.onResult(finalPath);
                }
            }
            break;
        }
    }

    @Override
    public void shareImages(Activity activity, ArrayList<Uri> videos, StringCallback callback) {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        this.cutCallback = callback;

        Intent intent = new Intent(activity, NewCutVideoActivity.class);
        intent.putExtra(NewCutVideoActivity.EXTRA_VIDEO_URIS, videos);
        intent.putExtra(NewCutVideoActivity.EXTRA_VIDEO_TYPE, "WeChatMomentsActivity");
        intent.putExtra(NewCutVideoActivity.EXTRA_CAN_EDIT_VIDEO, false);
        // The clip limit is 30 * 1000 = 30000 milliseconds, with video editing turned off on the
        // cutting screen.
        intent.putExtra(NewCutVideoActivity.EXTRA_TIME_MAX_MS, 30 * 1000L);
        activity.startActivity(intent);
    }

    @Override
    public void openMomentsEditor(Activity activity, int progress) {
        // The dialog is non-cancelable and tied to the activity of the first call; later calls
        // reuse it until hideProgress clears it.
        if (loadingDialog == null) {
            loadingDialog = new ProgressDialogHelper.Builder(activity)
                    .setCancelable(false)
                    .builder();
        }

        // A progress of 45 shows "45%"; any negative value shows the dialog with no text.
        if (progress >= 0) {
            loadingDialog.show(progress + "%");
        } else {
            loadingDialog.show();
        }

    }

}
