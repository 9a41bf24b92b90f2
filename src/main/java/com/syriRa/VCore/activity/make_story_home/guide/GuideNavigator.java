/*
 * Maps a string action code to the screen that starts one of the video-making flows, but only
 * after storage permissions are granted. handleAction stores the code in a field, requests the
 * permissions through RxPermissions, and on a granted result calls dispatchAction, which reads
 * that stored field and launches the matching activity. Codes "2" and "8" first fetch VIP info and
 * open a video picker only when the result carries info. Any code not listed, including an unknown
 * one, opens the make-story home screen. Because the code lives in a field, calling handleAction
 * again before the permission result arrives changes the code the pending dispatch sees.
 */
package com.syriRa.VCore.activity.make_story_home.guide;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.syriRa.VCore.activity.edit.EditVideoMusicEffectActivity;
import com.syriRa.VCore.activity.edit.EditVideoMusicEffectPKActivity;
import com.syriRa.VCore.activity.edit.EditVideoStoryActivity;
import com.syriRa.VCore.activity.edit.EditVideoVariousBookActivity;
import com.syriRa.VCore.activity.edit.FFmpegUtil;
import com.syriRa.VCore.activity.edit.SelectVideosActivity;
import com.syriRa.VCore.activity.edit.VideoShowSelectAudioActivity;
import com.syriRa.VCore.activity.edit.crop_video.CropVideoEnterActivity;
import com.syriRa.VCore.activity.edit.image_mat_new.CutOutEnterActivity;
import com.syriRa.VCore.activity.edit.music_effect.SelectMediaActivity;
import com.syriRa.VCore.activity.edit.music_page.MusicPagingActivity;
import com.syriRa.VCore.activity.edit.various_book.SelectMatisseVideoActivity;
import com.syriRa.VCore.activity.edit.widget.videoTrimmerView.VideoTrimmerView;
import com.syriRa.VCore.activity.make_story_home.MakeStoryActivity;
import com.syriRa.VCore.entity.UservipInfoResult;
import com.syriRa.VCore.net.ResultObserver;
import com.syriRa.VCore.session.UserSession;
import com.syrira.common.utils.util.ToastUtils2;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

public class GuideNavigator {
    /**
     * Context for every launch; handleAction casts it to FragmentActivity, so callers must pass
     * one or get a ClassCastException.
     */
    private final Activity activity;
    /**
     * Written by handleAction and read later by dispatchAction; a null value makes the String
     * switch throw a NullPointerException.
     */
    private String actionCode;

    public GuideNavigator(Activity activity) {
        this.activity = activity;
    }

    private void dispatchAction() {
        // A String switch compares with equals, so "01" or " 1" does not match "1" and falls
        // through to the default screen.
        switch (actionCode) {
            case "1":
                // Codes "1", "6", "7" and "11" all open VideoShowSelectAudioActivity and differ
                // only in the integer passed to it (1, 3, 2 and 4).
                VideoShowSelectAudioActivity.start(activity, 1);
                break;
            case "2":
                // The picker opens only when the VIP lookup returns non-null info; otherwise this
                // code does nothing visible.
                UserSession.getVipInfo().subscribe(new ResultObserver<UservipInfoResult>(){
                    @Override
                    public void onResult(UservipInfoResult result) {
                        super.onResult(result);
                        if(result.info != null){
                            SelectMatisseVideoActivity.startVideoPickWithOptions(activity, 1, 300L, "请选择一个视频", true, true, new SelectMatisseVideoActivity.VideoPickCallback() {
                                @Override
                                public void onVideosSelected(List<String> video) {
                                    // The cut path is set to the picked file itself, so the
                                    // untouched video serves as its own cut output.
                                    String cutPath = video.get(0);
                                    // Milliseconds divided by 1000f give seconds as a float, for
                                    // example 12345 ms becomes 12.345.
                                    float musicLength = FFmpegUtil.getDurationMillis(video.get(0)) / 1000f;
                                    // The cut range runs from 0 to the full duration, so the whole
                                    // video is kept.
                                    VideoTrimmerView.VideoCutInfo videoCutInfo = new VideoTrimmerView.VideoCutInfo(video.get(0), cutPath,
                                            0, FFmpegUtil.getDurationMillis(video.get(0)), null, 0);

                                    // An empty input path shows a toast and stops before the story
                                    // editor is opened.
                                    if (TextUtils.isEmpty(videoCutInfo.getInputFile())) {
                                        ToastUtils2.showShort("提取视频信息失败，请换个视频尝试");
                                        return;
                                    }

                                    EditVideoStoryActivity.start(activity, videoCutInfo, musicLength);
                                }

                                @Override
                                public void selectNothingAndFinishActivity() {

                                }
                            });
                        }

                    }
                });
                break;
            case "3":
                // Codes "3", "4" and "9" all open SelectVideosActivity and differ only in the
                // counts and the trailing string tag passed to it.
                SelectVideosActivity.start(activity, 4, 2, 3000L, "EditVideoCombineActivity");
                break;
            case "4":
                SelectVideosActivity.start(activity, 1, 1, 3000L, "EditVideoActivity");
                break;
            case "5":
                activity.startActivity(new Intent(activity, EditVideoMusicEffectActivity.class));
                break;
            case "6":
                VideoShowSelectAudioActivity.start(activity, 3);
                break;
            case "7":
                VideoShowSelectAudioActivity.start(activity, 2);
                break;
            case "8":
                UserSession.getVipInfo().subscribe(new ResultObserver<UservipInfoResult>() {
                    @Override
                    public void onResult(UservipInfoResult result) {
                        super.onResult(result);
                        if(result.info != null){
                            // The builder caps the total at 300 seconds across at most 2 videos
                            // and asks for that time to be split evenly between the picked videos.
                            SelectMediaActivity.start(activity,
                                    SelectMediaActivity.SelectMediaParams.builder()
                                            .setMaxDurationS(300)
                                            .setMaxSelectNum(2)
                                            .setNeedAverageTime(true)
                                            .setTip("* 总视频最大时长5分钟 *\n* 根据导入视频数量平均分配每个视频最大时长 *"),
                                    new SelectMediaActivity.MediaSelectCallback() {
                                        @Override
                                        public void getDataList(Activity activity, List<String> mVideos) {
                                            // The cast needs the callback's list to be an
                                            // ArrayList at runtime, or it throws
                                            // ClassCastException.
                                            EditVideoMusicEffectPKActivity.startFromMaskVideos(activity, (ArrayList<String>) mVideos);
                                        }

                                        @Override
                                        public void selectNothingAndFinishActivity() {
                                            // This activity is the callback parameter, which
                                            // shadows the navigator's field, so it is the one
                                            // handed in by the picker that gets finished.
                                            activity.finish();
                                        }
                                    });
                        }
                    }
                });
                break;
            case "9":
                SelectVideosActivity.start(activity, 1, 1, 3000L, "TYPE_PARTICULAR_VIDEO");

                break;
            case "10":
                EditVideoVariousBookActivity.launch(activity);
                break;
            case "11":
                VideoShowSelectAudioActivity.start(activity, 4);
                break;
            case "12":
                // An empty string is passed as the second argument.
                MusicPagingActivity.startNew(activity, "");
                break;
            case "13":
                CutOutEnterActivity.start(activity);
                break;
            case "14":
                CropVideoEnterActivity.start(activity);
                break;
            default:
                // Fallback for every code not matched above.
                MakeStoryActivity.start(activity);
                break;

        }
    }

    public void handleAction( String actionCode) {
        this.actionCode = actionCode;
        // The cast fails with ClassCastException unless the navigator was built with a
        // FragmentActivity.
        RxPermissions rxPermissions = new RxPermissions((FragmentActivity) activity);
        // RxPermissions emits one Boolean for the whole request, true only when every listed
        // permission is granted.
        rxPermissions.request(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {
                        // On denial nothing runs and no message is shown; the stored code stays in
                        // the field until the next handleAction.
                        if (aBoolean) {
                            dispatchAction();
                        }
                    }
                });
    }
}
