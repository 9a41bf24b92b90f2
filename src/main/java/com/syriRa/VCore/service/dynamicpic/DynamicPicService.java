/*
 * Connects a routed module's music, video and voice requests to this app's own pickers and cut
 * dialogs. bindActivity must run first, because every other method shows a dialog on the stored
 * activity or starts a screen from it, and the dialogs cast that activity to AppCompatActivity.
 * selectMusic seeds a cut dialog from a ModuleMusiic, writes the user's choice back into that same
 * object and forwards it to the listener. selectVideo opens a media picker capped at the module's
 * length. requestMedia records a voice file, sends it through an audio-only cut dialog and hands
 * the cut path to a StringConsumer.
 */
package com.syriRa.VCore.service.dynamicpic;

import android.app.Activity;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;

import com.syriRa.VCore.activity.edit.dlg.MusicCallbackHelper;
import com.syriRa.VCore.activity.edit.dlg.NewSelectAndCutMusicDlg;
import com.syriRa.VCore.activity.edit.dlg.SelectMusicParams;
import com.syriRa.VCore.activity.edit.music_effect.SelectMediaActivity;
import com.syriRa.VCore.activity.edit.voice_compose.CopyVoiceComposeEnterActvity;
import com.syriRa.VCore.entity.ShortMusic;
import com.brareto.route.bean.ModuleMusiic;
import com.brareto.route.bean.ModuleVideo;
import com.brareto.route.callback.MusicPanelListener;
import com.brareto.route.callback.StringConsumer;
import com.brareto.route.callback.VideoSelectListener;
import com.brareto.utils_standard.util.FileUtils2;

import java.util.List;

public class DynamicPicService implements com.brareto.route.service.DynamicPicService {
    /**
     * Host for every dialog and screen this service opens; it stays null until bindActivity is
     * called.
     */
    private Activity activity;

    @Override
    public void bindActivity(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void selectMusic(ModuleMusiic moduleMusiic, MusicPanelListener listener) {
        // Stays null when the module has no cut path yet, so the dialog opens with no preselected
        // track; otherwise the previous cut (both paths, the id and the start and end ms) is
        // restored.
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
        // The callbacks change the caller's moduleMusiic in place, so the listener gets back the
        // same object it passed in, now updated.
        cutMusicDlg.setSelectMusicCallbak(new NewSelectAndCutMusicDlg.MusicCutCallback() {


            @Override
            public void onDismiss() {
                listener.onDismiss();
            }

            @Override
            public void onMusicVolumeChange(float volume) {
                // The volume is stored on the module before the listener hears of it, so a later
                // read of moduleMusiic.musicVolume matches the value that was reported.
                moduleMusiic.musicVolume = volume;
                listener.onProgress(volume);
            }

            @Override
            public void onVideoBgVolumeChange(float volume) {

            }

            @Override
            public void onMusicChosen(ShortMusic shortMusic) {
                // A null choice is passed on as null, so the caller can clear its music; a
                // non-null one also copies the title, which the shortMusic built above never sets.
                if (shortMusic != null) {
                    moduleMusiic.musicCutPath = shortMusic.getCut_music();
                    moduleMusiic.cutEndMs = shortMusic.getEndMs();
                    moduleMusiic.cutStartMs = shortMusic.getStartMs();
                    moduleMusiic.musicOrgPath = shortMusic.getUrl_music();
                    moduleMusiic.musicId = shortMusic.getId();
                    moduleMusiic.musicName = shortMusic.getTitle();
                    listener.onMusicSelected(moduleMusiic);
                } else {
                    listener.onMusicSelected(null);
                }
            }

            @Override
            public void onStartView() {
                listener.onStartView();
            }

            @Override
            public void onOrgVolume1Change(float volume) {
                MusicCallbackHelper.setEndFraction(this, volume);
            }
        });

        // Caps the cut length at the module's supportMaxMills, asks for high-quality MP3 output
        // and switches off the music, background and all four original-volume controls.
        SelectMusicParams mSelectMusicParams = SelectMusicParams.builder()
                //默认的裁剪的时长，单位 毫秒
                .setDefCutMills(0)
                //最大裁剪的时长，单位 毫秒
                .setMaxCutMills(moduleMusiic.supportMaxMills)
                //结果音频是否高质量
                .setHighQuality(true)
                .setSelectShortMusic(true)
                .setMusic(shortMusic)
                .setMusicTypeMp3(true)
                //是否调节音乐音量
                .setSupperMusicVol(false)
                //是否调节视频背景音
                .setSupperVideoBgVol(false)
                //是否调节原音音量1~4
                .setSupperOriginalVol1(false)
                .setSupperOriginalVol2(false)
                .setSupperOriginalVol3(false)
                .setSupperOriginalVol4(false);
        // Throws ClassCastException if the bound activity is not an AppCompatActivity.
        cutMusicDlg.show(((AppCompatActivity) activity).getSupportFragmentManager(), "", mSelectMusicParams);
    }

    @Override
    public void selectVideo(ModuleVideo moduleVideo, VideoSelectListener listener) {
        // Converts the module's millisecond limit to seconds for the picker, so 15000 ms becomes
        // 15.0 s; pictures and GIFs are excluded.
        SelectMediaActivity.start(activity, SelectMediaActivity.SelectMediaParams.builder()
                .setMaxDurationS(moduleVideo.supportMaxMills / 1000.f)
                .setSupportPic(false)
                .setSupportGif(false), new SelectMediaActivity.MediaSelectCallback() {
            @Override
            public void selectNothingAndFinishActivity() {

            }

            @Override
            public void getDataList(Activity activity, List<String> dataList) {
                // Only the first returned path is used, and only when it is a video file;
                // otherwise the listener is never called.
                String str = dataList.get(0);
                if (SelectMediaActivity.isVideoFile(str)) {
                    moduleVideo.cutVideoPath = str;
                    listener.onVideoSelected(moduleVideo);
                }
            }


        });
    }

    @Override
    public void requestMedia(int maxMills, StringConsumer consumer) {
        // The voice file arrives through a callback; a path that does not exist on disk is dropped
        // without calling the consumer.
        CopyVoiceComposeEnterActvity.start8(activity, new CopyVoiceComposeEnterActvity.VoiceFileCallback() {
            @Override
            public void onVoiceFileReady(String voiceFile) {
                if (FileUtils2.isFileExists(voiceFile)) {
                    openMusicCutDialog(voiceFile, maxMills, consumer);
                }
            }
        });
    }

    /**
     * Opens an audio-only cut dialog over the recorded file with the range 0 to maxMills
     * preselected; only a non-null choice reaches the consumer, as its cut path, and dismissal and
     * volume events are ignored.
     */
    private void openMusicCutDialog(String voiceFile, int maxMills, StringConsumer consumer) {
        ShortMusic shortMusic = new ShortMusic();
        shortMusic.setUrl_music(voiceFile);
        // Example: a maxMills of 10000 preselects 0 to 10000 ms and also caps the cut length at
        // 10000 ms below.
        shortMusic.setEndMs(maxMills);
        shortMusic.setStartMs(0);
        SelectMusicParams mSelectMusicParams = SelectMusicParams.builder()
                //默认的裁剪的时长，单位 毫秒
                .setDefCutMills(0)
                //最大裁剪的时长，单位 毫秒
                .setMaxCutMills(maxMills)
                //结果音频是否高质量
                .setHighQuality(true)
                .setSelectShortMusic(true)
                .setMusic(shortMusic)
                .setMusicTypeMp3(true)
                .setOnlyCutAudio(true);
        NewSelectAndCutMusicDlg cutMusicDlg = new NewSelectAndCutMusicDlg();
        cutMusicDlg.setSelectMusicCallbak(new NewSelectAndCutMusicDlg.MusicCutCallback() {
            @Override
            public void onMusicChosen(ShortMusic shortMusic) {
                if (shortMusic != null) {
                    consumer.consume(shortMusic.getCut_music());
                }
            }

            @Override
            public void onOrgVolume1Change(float volume) {
                MusicCallbackHelper.setEndFraction(this, volume);
            }

            @Override
            public void onMusicVolumeChange(float volume) {

            }

            @Override
            public void onVideoBgVolumeChange(float volume) {

            }

            @Override
            public void onDismiss() {

            }

            @Override
            public void onStartView() {

            }
        });
        cutMusicDlg.show(((AppCompatActivity) activity).getSupportFragmentManager(), "", mSelectMusicParams);
    }
}
