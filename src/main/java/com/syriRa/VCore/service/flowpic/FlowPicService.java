/*
 * Serves a routed flow-picture module. pickImage stores the host activity and a finish listener
 * and subscribes this object to the default EventBus, after which a notify event with code 530
 * calls the listener on the main thread. release opens a guide screen and applyMusic opens the
 * shared music cut dialog, and both use the activity saved by pickImage, so pickImage must be
 * called before either. applyMusic reads and writes the caller's ModuleMusiic the way the other
 * module services do, but here the music volume can be adjusted.
 */
package com.syriRa.VCore.service.flowpic;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;

import com.syriRa.VCore.activity.Music3DGuideActivity;
import com.syriRa.VCore.activity.edit.dlg.MusicCallbackHelper;
import com.syriRa.VCore.activity.edit.dlg.NewSelectAndCutMusicDlg;
import com.syriRa.VCore.activity.edit.dlg.SelectMusicParams;
import com.syriRa.VCore.entity.ShortMusic;
import com.syriRa.VCore.entity.eventbus.NotifyEvent;
import com.brareto.route.bean.ModuleMusiic;
import com.brareto.route.callback.FinishListener;
import com.brareto.route.callback.MusicPanelCallback;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FlowPicService implements com.brareto.route.service.FlowPicService {
    /**
     * Set by pickImage; the event handler checks it for null before using it.
     */
    private FinishListener listener;
    private Activity activity;

    @Override
    public void pickImage(Activity activity, FinishListener listener) {
        this.activity = activity;
        this.listener = listener;
        // The check prevents a second registration when pickImage runs again, which the default
        // EventBus would reject with an exception.
        if(!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void release() {
        // Depends on the activity stored by pickImage.
        Intent intent=new Intent(activity, Music3DGuideActivity.class);
        intent.putExtra("tag_title","流动图片教程");
        intent.putExtra("tag_type","7");
        activity.startActivity(intent);
    }

    @Override
    public void applyMusic(ModuleMusiic moduleMusiic, MusicPanelCallback callback) {
        // Null when no cut exists yet, so the dialog opens without a preselected track.
        ShortMusic shortMusic = null;
        if (!TextUtils.isEmpty(moduleMusiic.musicCutPath)) {
            shortMusic = new ShortMusic();
            shortMusic.setCut_music(moduleMusiic.musicCutPath);
            shortMusic.setUrl_music(moduleMusiic.musicOrgPath);
            shortMusic.setId(moduleMusiic.musicId);
            shortMusic.setEndMs(moduleMusiic.cutEndMs);
            shortMusic.setStartMs(moduleMusiic.cutStartMs);
        }
        NewSelectAndCutMusicDlg cutMusicDlg = new NewSelectAndCutMusicDlg();
        cutMusicDlg.setSelectMusicCallbak(new NewSelectAndCutMusicDlg.MusicCutCallback() {


            @Override
            public void onDismiss() {
                callback.onDismiss();
            }

            @Override
            public void onMusicVolumeChange(float volume) {
                moduleMusiic.musicVolume = volume;
                // Stored before reporting, so the module keeps the last value the slider sent, and
                // that value seeds the slider the next time applyMusic runs.
                callback.onProgress(volume);
            }

            @Override
            public void onVideoBgVolumeChange(float volume) {

            }

            @Override
            public void onMusicChosen(ShortMusic shortMusic) {
                // Unlike the dynamic-picture path, the title is not copied back onto the module.
                if (shortMusic != null) {
                    moduleMusiic.musicCutPath = shortMusic.getCut_music();
                    moduleMusiic.cutEndMs = shortMusic.getEndMs();
                    moduleMusiic.cutStartMs = shortMusic.getStartMs();
                    moduleMusiic.musicOrgPath = shortMusic.getUrl_music();
                    moduleMusiic.musicId = shortMusic.getId();
                    callback.onMusicSelected(moduleMusiic);
                } else {
                    callback.onMusicSelected(null);
                }
            }

            @Override
            public void onStartView() {
                callback.onStartView();
            }

            @Override
            public void onOrgVolume1Change(float volume) {
                MusicCallbackHelper.setEndFraction(this, volume);
            }
        });

        // Requests lower-quality output and turns on the music volume slider, seeded with the
        // module's current musicVolume, so changes arrive through onMusicVolumeChange above.
        SelectMusicParams mSelectMusicParams = SelectMusicParams.builder()
                //默认的裁剪的时长，单位 毫秒
                .setDefCutMills(0)
                //最大裁剪的时长，单位 毫秒
                .setMaxCutMills(moduleMusiic.supportMaxMills)
                //结果音频是否高质量
                .setHighQuality(false)
                .setSelectShortMusic(true)
                .setMusic(shortMusic)
                //是否调节音乐音量
                .setSupperMusicVol(true)
                .setMusicVol(moduleMusiic.musicVolume)
                //是否调节视频背景音
                .setSupperVideoBgVol(false)
                //是否调节原音音量1~4
                .setSupperOriginalVol1(false)
                .setSupperOriginalVol2(false)
                .setSupperOriginalVol3(false)
                .setSupperOriginalVol4(false);
        cutMusicDlg.show(((AppCompatActivity) activity).getSupportFragmentManager(), "", mSelectMusicParams);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNotifyEvent(NotifyEvent msg) {
        // Every code other than 530 is ignored.
        switch (msg.getCode()) {
            case 530:
                if(listener!=null){
                    listener.onFinish();
                }
                break;
        }
    }
}
