/*
 * Opens a music selection and cutting dialog for a caller in another module and reports the user's
 * choices back through listener callbacks. changeSky turns the caller's ModuleMusiic into a
 * preselected ShortMusic, builds the dialog parameters and shows the dialog. The dialog callback
 * then writes the volume and chosen-track details back into that same ModuleMusiic object.
 * Separately, each instance subscribes to EventBus when it is built and passes a finish event on
 * to the FinishListener given through setSelectListener.
 */
package com.syriRa.VCore.service.skychange;

import android.app.Activity;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;

import com.syriRa.VCore.activity.edit.dlg.MusicCallbackHelper;
import com.syriRa.VCore.activity.edit.dlg.NewSelectAndCutMusicDlg;
import com.syriRa.VCore.activity.edit.dlg.SelectMusicParams;
import com.syriRa.VCore.entity.ShortMusic;
import com.syriRa.VCore.entity.eventbus.NotifyEvent;
import com.brareto.route.bean.ModuleMusiic;
import com.brareto.route.service.ChangeSkyService;
import com.brareto.route.callback.FinishListener;
import com.brareto.route.callback.MusicAdjustListener;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SkyChangeService implements ChangeSkyService {

    /**
     * Set by setSelectListener and read only in onNotifyEvent; while it is null, finish events are
     * dropped.
     */
    private FinishListener callback;

    public SkyChangeService() {
        // The isRegistered guard avoids registering twice, which EventBus rejects with an
        // exception; setSelectListener repeats the same guarded call.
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
    public void changeSky(Activity activity, float videoBgVolume, final ModuleMusiic musicInfo, final MusicAdjustListener adjustListener) {

        ShortMusic music = null;
        // A track is preselected only when a cut path exists; TextUtils.isEmpty treats both null
        // and "" as none, so music stays null and nothing is preselected.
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
                // Writing the value back means a later changeSky call with the same object opens
                // the dialog at the volume chosen last.
                musicInfo.musicVolume = value;
                adjustListener.onProgress(value);
            }

            @Override
            public void onVideoBgVolumeChange(float value) {
                adjustListener.onVolumeChanged(value);
            }

            @Override
            public void onMusicChosen(ShortMusic shortMusic) {
                // On a choice, the caller's object is updated in place and passed back; on null,
                // its old fields are left as they were and the listener simply receives null.
                if (shortMusic != null) {
                    musicInfo.musicCutPath = shortMusic.getCut_music();
                    musicInfo.cutEndMs = shortMusic.getEndMs();
                    musicInfo.cutStartMs = shortMusic.getStartMs();
                    musicInfo.musicOrgPath = shortMusic.getUrl_music();
                    musicInfo.musicId = shortMusic.getId();

                    adjustListener.onMusicSelected(musicInfo);
                } else {
                    adjustListener.onMusicSelected(null);
                }
            }

            @Override
            public void onDismiss() {
                adjustListener.onDismiss();
            }

            @Override
            public void onOrgVolume1Change(final float volume) {
                // falls back to the callback's shared default handling
                MusicCallbackHelper.setEndFraction(this, volume);
            }

        });

        dlg.show((((AppCompatActivity) activity).getSupportFragmentManager()), "", params);
    }


    /**
     * EventBus delivers this on the main thread; every code other than the one checked below is
     * ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNotifyEvent(NotifyEvent event) {

        // 530: the hosting flow asks to finish
        if (event.getCode() == 530) {
            if (callback != null) {
                callback.onFinish();
            }
        }
    }
}
