/*
 * Acts as a routed entry point that runs one picker and hands its result back. onCreate injects
 * the route parameter and dispatches on funcType: 2 opens the music dialog, 1 opens the video
 * picker and 3 opens the background dialog. Any other value, or a missing parameter, finishes at
 * once. Video and music results go to ServiceRouter's Time3dService, after which the activity
 * finishes itself. Each picker first checks its own section of the parameter and, if it is null,
 * shows a toast and finishes.
 */
package com.syriRa.VCore.activity.route;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.WindowManager;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.syriRa.VCore.activity.edit.dlg.MusicCallbackHelper;
import com.syriRa.VCore.activity.edit.dlg.NewSelectAndCutMusicDlg;
import com.syriRa.VCore.activity.edit.dlg.SelectMusicParams;
import com.syriRa.VCore.activity.edit.music_effect.SelectMediaActivity;
import com.syriRa.VCore.activity.hand_write.SelectHandBgDialog;
import com.syriRa.VCore.base.BaseActivity;
import com.syriRa.VCore.entity.ShortMusic;
import com.syrira.common.utils.util.ToastUtils2;
import com.brareto.route.ServiceRouter;
import com.brareto.route.bean.MainProviderParam;
import com.brareto.route.bean.ModuleMusiic;
import com.brareto.route.bean.TaskInfo;

import java.util.List;

/**
 * 对外提供的Activity
 */
@Route(path = "/app/mainProvider")
public class MainProviderActivity extends BaseActivity {

    /**
     * Filled by ARouter.inject in onCreate; it is null when the intent carried no such extra.
     */
    @Autowired(name = "mainProviderParam")
    MainProviderParam param;

    /**
     * 调起背景选择器
     */
    private void showBackgroundPicker(){
        TaskInfo backgroundInfo = param.backgroundInfo;

        if(backgroundInfo==null){
            ToastUtils2.showShort("缺少必要参数");
            Log.w("MainProviderActivity", "调起背景选择器时需要的参数为空");
            finish();
            return;
        }
        // Unlike the other two paths, this one does not finish the activity after showing the
        // dialog.
        new SelectHandBgDialog().showDialog(getSupportFragmentManager(), "SelectHandBgDialog", false,
                backgroundInfo.timestamp, backgroundInfo.state, backgroundInfo.path);
    }

    /**
     * 选择视频
     */
    private void selectVideo(){
        if(param.videoInfo==null){
            ToastUtils2.showShort("缺少必要参数");
            finish();
            return;
        }
        // Allows one clip at most, videos only, with the caller's limit converted from
        // milliseconds to seconds, for example 15000 to 15.
        SelectMediaActivity.start(this,
                SelectMediaActivity.SelectMediaParams.builder()
                        .setMaxSelectNum(1)
                        .setMaxDurationS(param.videoInfo.supportMaxMills / 1000)
                        .setSupportGif(false)
                        .setSupportPic(false)
                , new SelectMediaActivity.MediaSelectCallback() {
                    @Override
                    public void getDataList(Activity activity, List<String> data) {
                        // Only a single pick is reported; any other count just closes the
                        // activity.
                        if (data.size() == 1) {
                            MainProviderParam result = new MainProviderParam(1);
                            // The result reuses the caller's videoInfo object, so writing
                            // cutVideoPath also changes param.videoInfo.
                            result.videoInfo = param.videoInfo;
                            result.videoInfo.cutVideoPath = data.get(0);
                            ServiceRouter.getInstance().getTime3dService().onSelectVideo(result);
                        }
                        finish();
                    }

                    @Override
                    public void selectNothingAndFinishActivity() {
                        finish();
                    }
                });
    }

    /** 选择音乐 */
    private void selectMusic(){
        if(param.musicInfo==null){
            ToastUtils2.showShort("缺少必要参数");
            finish();
            return;
        }
        final ModuleMusiic moduleMusic = new ModuleMusiic();
        // Starts from the caller's volume, so a change is measured against what the slider shows.
        moduleMusic.musicVolume = param.musicInfo.musicVolume;

        // A previous pick is preloaded only when the caller supplied a cut path; otherwise the
        // dialog opens with no music set.
        ShortMusic music = null;
        if(!TextUtils.isEmpty(param.musicInfo.musicCutPath)){
            music = new ShortMusic();
            music.setCut_music(param.musicInfo.musicCutPath);
            music.setUrl_music(param.musicInfo.musicOrgPath);
            music.setId(param.musicInfo.musicId);
            music.setEndMs(param.musicInfo.cutEndMs);
            music.setStartMs(param.musicInfo.cutStartMs);
        }

        // Built up front so that the volume callbacks and the final choice fill the same object
        // that is reported later.
        final MainProviderParam resultParam = new MainProviderParam(2);
        // Cutting starts at 0 and is capped at the caller's maximum; the music volume slider is
        // enabled and all four original-volume options are disabled.
        SelectMusicParams musicParams = SelectMusicParams.builder().setDefCutMills(0L)
                .setMaxCutMills(param.musicInfo.supportMaxMills)
                .setHighQuality(false)
                .setSelectShortMusic(true)
                .setMusic(music)
                .setSupperMusicVol(true)
                .setMusicVol(param.musicInfo.musicVolume)
                .setSupperOriginalVol1(false)
                .setSupperOriginalVol2(false)
                .setSupperOriginalVol3(false)
                .setSupperOriginalVol4(false);
        NewSelectAndCutMusicDlg selectMusicDialog = new NewSelectAndCutMusicDlg();
        selectMusicDialog.setSelectMusicCallbak(new NewSelectAndCutMusicDlg.MusicCutCallback() {
            boolean musicChanged; // 标记音乐是否被修改

            @Override
            public void onMusicVolumeChange(float musicVolume) {
                // Each volume is also written into param.musicInfo, which resultParam then shares,
                // so a volume-only edit reports the last volume on dismiss.
                if (!musicChanged) {
                    // The flag is sticky: with a starting volume of 0.5, moving to 0.8 sets it
                    // true, and moving back to 0.5 leaves it true.
                    musicChanged = moduleMusic.musicVolume != musicVolume;
                }
                if (param != null && param.musicInfo != null) {
                    resultParam.musicInfo = param.musicInfo;
                    resultParam.musicInfo.musicVolume = musicVolume;
                }
                moduleMusic.musicVolume = musicVolume;
            }

            @Override
            public void onMusicChosen(ShortMusic music) {
                // Cleared so that a dismiss following the chosen music does not report a second
                // time.
                musicChanged = false;
                if (music != null) {
                    moduleMusic.musicCutPath = music.getCut_music();
                    moduleMusic.cutEndMs = music.getEndMs();
                    moduleMusic.cutStartMs = music.getStartMs();
                    moduleMusic.musicOrgPath = music.getUrl_music();
                    moduleMusic.musicId = music.getId();

                    // moduleMusic already holds the latest volume from onMusicVolumeChange, so the
                    // report carries both the new track and that volume.
                    resultParam.musicInfo = moduleMusic;
                    ServiceRouter.getInstance().getTime3dService().onSelectMusic(resultParam);
                    finish();
                }
            }

            @Override
            public void onDismiss() {
                // A null choice in onMusicChosen leaves the dialog open, so closing it lands here
                // and reports only a volume change.
                if(musicChanged){
                    ServiceRouter.getInstance().getTime3dService().onSelectMusic(resultParam);
                }
                finish();
            }

            @Override
            public void onOrgVolume1Change(float volume) {
                // The remaining three hooks pass this callback and the value to
                // MusicCallbackHelper rather than touching resultParam.
                MusicCallbackHelper.setEndFraction(this, volume);
            }

            @Override
            public void onVideoBgVolumeChange(float volume) {
                MusicCallbackHelper.setStartFraction(this, volume);
            }

            @Override
            public void onStartView() {
                MusicCallbackHelper.confirmRange(this);
            }

        });
        selectMusicDialog.show(getSupportFragmentManager(), "", musicParams);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        // Injection must run before the null check, since param is only set here.
        ARouter.getInstance().inject(this);
        if(param==null){
            finish();
            return;
        }
        if(param.funcType==2){
            selectMusic();//选择音乐
        }else if(param.funcType==1){
            selectVideo();//选择视频
        }else if(param.funcType==3){
            showBackgroundPicker();
        }else{
            finish();
        }
    }

}
