/*
 * Turns an entry string into the screen it names, for either a web page, a tool, an editor or a
 * picker. launchWithCallback stores the string, an optional template URL and a callback in fields,
 * then requests storage permission. On a grant, dispatchEnterType opens links directly and
 * otherwise parses the string into a MakeType and switches on it. Three types can first download a
 * zip through downloadThenOpen. That zip is then either imported as a draft (openDraftFile, then
 * openTimeline3dDraft) or passed as a template path (openEditorForType). Because the fields are
 * read later by asynchronous callbacks, a second launch on the same instance replaces the values
 * that pending callbacks of the first launch will see.
 */
package com.syriRa.VCore.core;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import androidx.fragment.app.FragmentActivity;

import com.alibaba.android.arouter.launcher.ARouter;
import com.appsflyer.AppsFlyerLib;
import com.syriRa.VCore.activity.edit.EditInterpolateVideoFrameActivity;
import com.syriRa.VCore.activity.edit.EditSuperVideoActivity;
import com.syriRa.VCore.activity.edit.EditVideoAccelerateActivity;
import com.syriRa.VCore.activity.edit.EditVideoCuttingActivity;
import com.syriRa.VCore.activity.edit.EditVideoMusicEffectActivity;
import com.syriRa.VCore.activity.edit.EditVideoMusicEffectPKActivity;
import com.syriRa.VCore.activity.edit.EditVideoTranscodeActivity;
import com.syriRa.VCore.activity.edit.EditVideoVariousBookActivity;
import com.syriRa.VCore.activity.edit.MirrorVideoActivity;
import com.syriRa.VCore.activity.edit.SelectVideosActivity;
import com.syriRa.VCore.activity.edit.SetVideoCover2Activity;
import com.syriRa.VCore.activity.edit.VideoShowSelectAudioActivity;
import com.syriRa.VCore.activity.edit.core.TimeLogger;
import com.syriRa.VCore.activity.edit.crop_camera.CameraCropActivity;
import com.syriRa.VCore.activity.edit.crop_picture.CropPictureEverythingActivity;
import com.syriRa.VCore.activity.edit.crop_video.CropVideoEnterActivity;
import com.syriRa.VCore.activity.edit.dance_life.DanceLifeActivity;
import com.syriRa.VCore.activity.edit.face_beauty.FaceBeautyListActivity;
import com.syriRa.VCore.activity.edit.image_mat_new.CutOutEnterActivity;
import com.syriRa.VCore.activity.edit.music_effect.SelectMediaActivity;
import com.syriRa.VCore.activity.edit.music_page.MusicPagingActivity;
import com.syriRa.VCore.activity.edit.various_book.SelectMatisseVideoActivity;
import com.syriRa.VCore.activity.edit.voice_compose.DubbingChannelActivity;
import com.syriRa.VCore.activity.hand_write.HandWritePreviewActivity;
import com.syriRa.VCore.activity.make_ae.AEDetailActivity;
import com.syriRa.VCore.activity.make_story_home.MakeStoryActivity;
import com.syriRa.VCore.activity.make_story_home.VirtualStudioPreviewActivity;
import com.syriRa.VCore.activity.material_square.MaterialSquareActivity;
import com.syriRa.VCore.activity.phantom3d.PhantomHomePageActivity;
import com.syriRa.VCore.activity.screen_record.ScreenRecordActivity;
import com.syriRa.VCore.activity.tool_3d.Tool3DActivity;
import com.syriRa.VCore.activity.topic.WebViewActivity;
import com.syriRa.VCore.activity.weChatMessage.view.base.BaseEditorWeChatActivity;
import com.syriRa.VCore.entity.ListResult;
import com.syriRa.VCore.entity.UservipInfoResult;
import com.syriRa.VCore.net.ApiClient;
import com.syriRa.VCore.net.Result;
import com.syriRa.VCore.net.ResultObserver;
import com.syriRa.VCore.net.RxSchedulers;
import com.syriRa.VCore.net.download.DownloadManager;
import com.syriRa.VCore.session.UserSession;
import com.syriRa.VCore.tools.DraftImporter;
import com.syrira.common.draft.VideoDraft;
import com.syrira.common.utils.util.FileUtils2;
import com.syrira.common.utils.util.ToastUtils2;
import com.syriRa.VCore.entity.FuncSalesModel;
import com.tbruyelle.rxpermissions2.RxPermissions;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.functions.Consumer;

/**
 * 视频制作入口，将跳转流程统一
 */
public class MakeHelper {

    /**
     * Context for every navigation; permission requests cast it to FragmentActivity, and the
     * storage request only runs after isActivityAlive has confirmed that type.
     */
    private final Activity activity;
    /**
     * Either an http(s) link or a string that MakeType.parseEnterParams understands; replaced on
     * each launch.
     */
    private String enterParams;
    /**
     * Created lazily on the first download and reused for later downloads from this helper.
     */
    private DownloadManager downloader;
    /**
     * An empty value means "open without a template"; only VIDEO_3D_MAGIC_SHOW, VIDEO_3D and
     * VIDEO_STORY look at it.
     */
    private String downloadUrl;
    /**
     * May be null; notified only on the 3D magic show, download and draft-import paths.
     */
    MakeCallback callback;

    public MakeHelper(Activity activity) {
        this.activity = activity;
    }

    /**
     * 开始跳转
     *
     * @param enterParams 分类插袋字符串
     */
    public void launch(String enterParams) {
        // With an empty URL the download branches are skipped, and with a null callback no outcome
        // is reported.
        launchWithCallback(enterParams, "", null);
    }

    /**
     * 开始跳转
     *
     * @param enterParams 分类插袋字符串
     */
    public void launchWithCallback(String enterParams, String url, MakeCallback callback) {
        // The fields must be set before the permission request, because dispatchEnterType reads
        // them after the asynchronous grant arrives.
        this.enterParams = enterParams;
        this.downloadUrl = url;
        this.callback = callback;

        //检查权限
        if (isActivityAlive(activity)){
            // RxPermissions.request emits one Boolean that is true only when every listed
            // permission is granted; if the activity is not alive, nothing happens and the
            // callback is not called.
            new RxPermissions((FragmentActivity) activity)
                    .request(Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.READ_EXTERNAL_STORAGE)
                    .subscribe(this::onStoragePermission);

        }
    }

    //外接存储器权限检查结果
    private void onStoragePermission(Boolean accept) throws Exception {
        // A denial ends the flow silently, without a toast or a callback.
        if (accept) {
            dispatchEnterType();
        }
    }

    //录音权限检查结果
    private void onRecordPermission(Boolean accept) throws Exception {
        Log.i("MakeHelper", "accept:============= " + accept);
        // Reached only for VIDEO_VISUAL_AUDIO; a denial does nothing.
        if (accept) ARouter.getInstance().build("/avee/avee").navigation(activity);
    }

    //进入插袋的具体处理
    private void dispatchEnterType() {
        // 外链
        if (enterParams.startsWith("https://") || enterParams.startsWith("http://")) {
            // Links are caught before parsing, so they never reach MakeType or the analytics event
            // below.
            WebViewActivity.startInNewTask(activity, enterParams);
            return;
        }

        MakeType makeType = MakeType.parseEnterParams(enterParams);
        // The click event is logged for every parsed type except WEB, including ERROR.
        if (makeType != MakeType.WEB) {
            AppsFlyerLib.getInstance().logEvent(activity, "click_make", null);
        }

        switch (makeType) {
            case TIME_LINE:
                // A true result from TimeLogger.checkThrottle2s skips the navigation entirely.
                if (TimeLogger.checkThrottle2s()) break;
                ARouter.getInstance().build("/timeline/timelineLauncher")
                        .withInt("timelineType", 1)
                        .navigation();
                break;
            case VIDEO_3D_MAGIC_SHOW:
                if (TimeLogger.checkThrottle2s()) break;
                // With a URL, the zip is downloaded and imported as a draft (openType 2), and the
                // callback is told the outcome later; without one, the entrance opens at once and
                // onOpened fires immediately.
                if (!TextUtils.isEmpty(downloadUrl)) {
                    downloadThenOpen(2, makeType);
                } else {
                    ARouter.getInstance().build("/time3d/entrance").navigation(activity);
                    if (callback != null) callback.onOpened();
                }
                break;
            case VIDEO_WE_CHAT_MESSAGE:
                BaseEditorWeChatActivity.start(activity);
                break;
            case VIDEO_SKY_CHANGE:
                ARouter.getInstance().build("/sky_change/main").navigation();
                break;
            case VIDEO_VISUAL_DATA:
                ARouter.getInstance().build("/visual_data/main").navigation();
                break;
            case VIDEO_3D_PK:
                // The VIP lookup gates the picker: a null info object stops silently, and any
                // non-null info proceeds, because no VIP level is checked.
                UserSession.getVipInfo().subscribe(new ResultObserver<UservipInfoResult>() {
                    public void onResult(UservipInfoResult resultEntity) {
                        super.onResult(resultEntity);
                        if (resultEntity.info == null) {
                            return;
                        }
                        // Picker limits are at most 2 items of up to 300 seconds each, with
                        // averaged timing and an empty tip.
                        SelectMediaActivity.start(activity,
                                SelectMediaActivity.SelectMediaParams
                                        .builder()
                                        .setMaxDurationS(300)
                                        .setMaxSelectNum(2)
                                        .setNeedAverageTime(true)
                                        .setTip(""),
                                new SelectMediaActivity.MediaSelectCallback() {
                                    @Override
                                    public void getDataList(Activity activity, List<String> list) {
                                        EditVideoMusicEffectPKActivity.startFromMaskVideos(activity, (ArrayList<String>) list);
                                    }

                                    @Override
                                    public void selectNothingAndFinishActivity() {
                                        // Finishes the activity that MakeHelper was built with,
                                        // not the activity passed to the callback.
                                        MakeHelper.this.activity.finish();
                                    }
                                });
                    }
                });
                break;
            case VIDEO_AR_MUSIC:
                // Camera permission is requested separately for this type; a denial shows a toast
                // instead of navigating.
                new RxPermissions((FragmentActivity) activity)
                        .request(Manifest.permission.CAMERA)
                        .subscribe(new Consumer<Boolean>() {
                            @Override
                            public void accept(Boolean aBoolean) throws Exception {
                                if (aBoolean) {
                                    ARouter.getInstance().build("/ar_music/entrance")
                                            .navigation();
                                } else {
                                    ToastUtils2.showLong("请给与照相机权限以拍摄AR场景");
                                }
                            }
                        });
                break;
            case ERROR:
                // ERROR, the result for unparseable params, falls back to the story home.
                MakeStoryActivity.start(activity);
                break;
            case AE_VIDEO:
                // An empty third parameter opens tab 2 of the story home; a non-empty value is
                // passed to AEDetailActivity as ids.
                if (TextUtils.isEmpty(MakeType.getParam3_Value(enterParams))){
                    MakeStoryActivity.startWithTab(activity, 2);
                }else {
                    AEDetailActivity.startWithIds(activity,MakeType.getParam3_Value(enterParams),true);
                }
                break;
            case PHOTO_MOVIE:
                MakeStoryActivity.startWithTab(activity, 3);
                break;
            case VIDEO_3D:
                if (!TextUtils.isEmpty(downloadUrl)) {
                    // The downloaded zip is later handed to the editor as its "template" extra
                    // through openEditorForType (openType 1).
                    downloadThenOpen(1, makeType);
                } else {
                    activity.startActivity(new Intent(activity, EditVideoMusicEffectActivity.class));
                }
                break;
            case VIDEO_JOIN:
                SelectVideosActivity.start(activity, 4,
                        2, 3000L, "EditVideoCombineActivity");
                break;
            case VIDEO_EMOIJ:
                VideoShowSelectAudioActivity.start(activity, 3);
                break;
            case VIDEO_ADD_SUBTITLE:
                SelectVideosActivity.start(activity, 1,
                        1, 3000L, "EditVideoActivity");
                break;
            case VIDEO_STORY:
                // Both branches end in the same VIP-gated video picker; the download branch adds
                // the zip path as a template.
                if (!TextUtils.isEmpty(downloadUrl)) {
                    downloadThenOpen(1, makeType);
                } else {
                    UserSession.getVipInfo().subscribe(new ResultObserver<UservipInfoResult>() {
                        public void onResult(UservipInfoResult resultEntity) {
                            super.onResult(resultEntity);
                            if (resultEntity.info == null) {
                                return;
                            }
                            SelectVideosActivity.startWithEdit(activity, 1, 1, 3000L, true, "TYPE_STORY_VIDEO");
                        }
                    });
                }
                break;
            case VIDEO_TXT_VIDEO:
                VideoShowSelectAudioActivity.start(activity, 1);
                break;
            case VIDEO_VERTICAL_TXT:
                VideoShowSelectAudioActivity.start(activity, 2);
                break;
            case VIDEO_BOOK:
                EditVideoVariousBookActivity.launch(activity);
                break;
            case VIDEO_PARTICULAR:
                SelectVideosActivity.start(activity, 1,
                        1, 3000L, "TYPE_PARTICULAR_VIDEO");
                break;
            case VIDEO_SCRIBE:
                VideoShowSelectAudioActivity.start(activity, 4);
                break;
            case VIDEO_PAGING:
                MusicPagingActivity.startNew(activity, "");
                break;
            case VIDEO_CUT_PIC:
                CutOutEnterActivity.start(activity);
                break;
            case VIDEO_CUT_VIDEO:
                CropVideoEnterActivity.start(activity);
                break;
            case VIDEO_CAMERA_GREEN:
                activity.startActivity(new Intent(activity, CameraCropActivity.class));
                break;
            case VIDEO_DANCE_LIFE:
                DanceLifeActivity.start(activity);
                break;
            case VIDEO_PHANTOM_3D:
                activity.startActivity(new Intent(activity, PhantomHomePageActivity.class));
                break;
            case VIDEO_VISUAL_AUDIO:
                //检查录音权限
                if (isActivityAlive(activity)) {
                    new RxPermissions((FragmentActivity) activity)
                            .request(Manifest.permission.RECORD_AUDIO)
                            .subscribe(this::onRecordPermission);
                }
                break;
            case VIDEO_HAND_WRITE:
                HandWritePreviewActivity.start(activity);
                break;
            case VIDEO_PIC_FLOW:
                // The fixed page opens in a new task, like the link branch above.
                WebViewActivity.startInNewTask(activity, "http://www.videotool.example/image_flow/imageFlow.html");
                break;
            case VIDEO_VIRTUAL_STUDIO:
                VirtualStudioPreviewActivity.start(activity);
                break;
            case VIDEO_FLOW_PIC:
                ARouter.getInstance().build("/flow_pic/entrance").navigation();
                break;
            case VIDEO_WECHAT_MOMENTS:
                ARouter.getInstance().build("/wechat_moments/entrance").navigation();
                break;
            case VIDEO_DYNAMIC_PIC:
                ARouter.getInstance().build("/dynamic_pic/entrance").navigation();
                break;
            case VIDEO_ANIM_VIDEO:
                ARouter.getInstance().build("/anim_video/entrance").navigation();
                break;
            case VIDEO_AI_FACE:
                ARouter.getInstance().build("/aiface/entrance").navigation();
                break;
            case TOOLS_AREA:
                MakeStoryActivity.startWithTab(activity, 1);
                break;
            case TOOLS_MIRROR:
                MirrorVideoActivity.start(activity);
                break;
            case TOOLS_ACC_DEC:
                EditVideoAccelerateActivity.start(activity);
                break;
            case TOOLS_DEL_MARK:
                // Picks one video with the 300L limit and opens the cutting editor with a false
                // flag; selecting nothing leaves the host activity open, unlike the 3D PK picker.
                SelectMatisseVideoActivity.startVideoPick(activity, 1, 300L,
                        "请选择一个需要去水印的视频",
                        new SelectMatisseVideoActivity.VideoPickCallback() {
                            @Override
                            public void onVideosSelected(List<String> videoPathList) {
                                EditVideoCuttingActivity.launchEditor(activity, (ArrayList<String>) videoPathList, false);
                            }

                            @Override
                            public void selectNothingAndFinishActivity() {

                            }
                        });
                break;
            case TOOLS_MD5_CODE:
                EditVideoTranscodeActivity.start(activity);
                break;
            case TOOLS_ADD_COVER:
                // Passes this type's own enter params, not the incoming string.
                SetVideoCover2Activity.launch(activity, "", MakeType.TOOLS_ADD_COVER.getEnterParams(), false);
                break;
            case TOOLS_SPEECH_COMPOSE:
                activity.startActivity(new Intent(activity, DubbingChannelActivity.class));
                break;
            case TOOLS_CHANGE_OF_VOICE:
                SelectVideosActivity.start(activity, 1,
                        1, 300, "ChangeOfVoiceActivity");
                break;
            case TOOLS_CROP_EVERYTHING:
                CropPictureEverythingActivity.start(activity);
                break;
            case TOOLS_3D_TOOLS:
                activity.startActivity(new Intent(activity, Tool3DActivity.class));
                break;
            case TOOLS_MATERIAL_SQUARE:
                activity.startActivity(new Intent(activity, MaterialSquareActivity.class));
                break;
            case TOOLS_SUPER_VIDEO:
                activity.startActivity(new Intent(activity, EditSuperVideoActivity.class));
                break;
            case TOOLS_RECORD_SCREEN:
                Intent intent = new Intent(activity, ScreenRecordActivity.class);
                // FLAG_ACTIVITY_NEW_TASK starts the screen recorder in a separate task.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                activity.startActivity(intent);
                break;
            case TOOLS_PIC_BEAUTIFY:
                activity.startActivity(new Intent(activity, FaceBeautyListActivity.class));
                break;
            case TOOLS_INTERPOLATE_VIDEO_FRAME:
                activity.startActivity(new Intent(activity, EditInterpolateVideoFrameActivity.class));
                break;
            case TOOLS_VIDEO_EXTRACT_TEXT:
                ARouter.getInstance().build("/videoTextExtract/entrance").navigation();
                break;
            case TOOLS_LIBRETTO:
                ARouter.getInstance().build("/libretto/entrance").navigation();
                break;
            case TOOLS_WIPE_SUBTITLE:
                String wipeVideoAiTaskKey = UserSession.getWipeVideoAiTaskKey();
                // A stored AI task key plus a video file that still exists resumes that task in
                // the cutting editor, skipping the duration lookup; a missing key or a deleted
                // file starts a fresh selection.
                if (!TextUtils.isEmpty(wipeVideoAiTaskKey) && FileUtils2.isFileExists(UserSession.getWipeVideoAiTaskVideoPath())) {
                    ArrayList<String> list = new ArrayList<String>();
                    list.add(UserSession.getWipeVideoAiTaskVideoPath());
                    EditVideoCuttingActivity.launchEditor(activity, list, true);
                } else {
                    fetchFuncDuration();
                }
                break;
            case WEB:
                // The link comes from the second parameter's description; an empty one shows an
                // error toast and returns before navigating.
                String url = MakeType.getParam2_Desc(enterParams);
                if (TextUtils.isEmpty(url)) {
                    ToastUtils2.showLong("链接错误");
                    return;
                }
                WebViewActivity.startInNewTask(activity, url);
                break;
            case AI_COMMON:
                int funcId = -1;
                try {
                    // For example, "12" routes to the AI queue with funcId 12, while a non-numeric
                    // value leaves -1 and opens the story home. A literal "-1" also lands on the
                    // story home.
                    funcId = Integer.parseInt(makeType.parma2_value);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                if (funcId == -1) {
                    MakeStoryActivity.start(activity);
                } else {
                    ARouter.getInstance().build("/ai_queue/entrance")
                            .withInt("funcId", funcId)
                            .navigation();
                }
                break;
            // Types without a case, such as those that parse but are not listed, do nothing.
            default:

        }
    }


    // 查询功能时长
    private void fetchFuncDuration() {
        int duration = 60;
        // Queries the sales list with 60 and an empty string; the result drives the maximum
        // duration of the picker.
        ApiClient.listFuncSales(duration, "")
                .compose(RxSchedulers.getSchedulerTransformer())
                .subscribe(new ResultObserver<ListResult<FuncSalesModel>>() {
                    @Override
                    public void onResult(ListResult<FuncSalesModel> result) {
                        super.onResult(result);
                        // An empty list ends the flow without feedback; only the first entry is
                        // used.
                        if (result == null || result.list.isEmpty()) {
                            return;
                        }
                        FuncSalesModel it = result.list.get(0);
                        // The duration string becomes the picker limit in seconds: "45" gives 45,
                        // and an empty string gives 20.
                        int mTime = TextUtils.isEmpty(it.getDuration()) ? 20 : Integer.parseInt(it.getDuration());
                        selectVideoWithDuration(mTime);
                    }

                    // Errors and failures show a toast so the user sees feedback.
                    @Override
                    public void onError(Throwable e) {
                        ToastUtils2.showShort("获取失败，请稍后重试");
                    }

                    @Override
                    public void onFailed(Result result) {
                        ToastUtils2.showShort("获取失败，请稍后重试");
                    }
                });
    }

    // 视频选择
    private void selectVideoWithDuration(long mTime) {
        // Video only, scaled to the 720 setting, with the fetched duration as the per-item
        // maximum.
        SelectMediaActivity.SelectMediaParams params =
                SelectMediaActivity.SelectMediaParams.builder()
                        .setSupportPic(false)
                        .setSupportVideo(true)
                        .setTip("选择视频")
                        .setMaxDurationS(mTime)
                        .setScaleType(SelectMediaActivity.SelectMediaParams.ScaleTypeEnum.TYPE_720);
        SelectMediaActivity.startWithScale(activity, params, true,
                new SelectMediaActivity.MediaSelectCallback() {
                    @Override
                    public void getDataList(Activity activity, List<String> list) {

                        // Uses the helper's own activity, and the true flag matches the resume
                        // path, so both wipe-subtitle routes open the editor the same way.
                        EditVideoCuttingActivity.launchEditor(MakeHelper.this.activity, (ArrayList<String>) list, true);
                    }

                    @Override
                    public void selectNothingAndFinishActivity() {

                    }
                });
    }

    /**
     * Returns false for any context that is not a FragmentActivity, which guards the casts that
     * follow it.
     */
    private static boolean isActivityAlive(Context context) {
        return (context instanceof FragmentActivity && !((FragmentActivity) context).isFinishing() && !((FragmentActivity) context).isDestroyed());
    }

    private void downloadThenOpen(int openType, MakeType makeType) {
        // The file name is the last URL segment, with ".zip" appended when it is missing:
        // ".../pack/abc" becomes "abc.zip" and ".../abc.zip" stays as it is. The directory string
        // is concatenated without a separator, so it must already end with one.
        int index = downloadUrl.lastIndexOf("/");
        String filename = downloadUrl.substring(index + 1);
        String tempFileName = DirectoryManager.getInstance().getVCoreDir() + filename + (filename.endsWith(".zip") ? "" : ".zip");

        // An existing file at that path is treated as already downloaded and opened without
        // fetching it again.
        if (!FileUtils2.isFileExists(tempFileName)) {
            DownloadManager.DownloadItem item = new DownloadManager.DownloadItem();
            item.setUrl(downloadUrl);
            item.setFilePath(tempFileName);

            if (downloader == null) downloader = new DownloadManager(activity);

            downloader.download(item, new DownloadManager.DownloadCallback() {
                @Override
                public void onSuccess() {
                    //打开draft
                    if(openType == 2) {
                        openDraftFile(tempFileName, makeType);
                    }else if(openType == 1) {
                        openEditorForType(makeType, tempFileName);
                    }
                }

                @Override
                public void onCancel() {
                    super.onCancel();
                    // The partial file is removed so that a later launch does not mistake an
                    // incomplete zip for a cached one.
                    if (FileUtils2.isFileExists(tempFileName)) {
                        FileUtils2.delete(tempFileName);
                    }
                    if (callback != null) callback.onFail();
                }

                @Override
                public void onFail() {
                    super.onFail();
                    // The same cleanup as on cancel, followed by the failure report.
                    if (FileUtils2.isFileExists(tempFileName)) {
                        FileUtils2.delete(tempFileName);
                    }
                    if (callback != null) callback.onFail();
                }
            });
        } else {
             //直接打开draft
            if (openType == 2) {
                openDraftFile(tempFileName, makeType);
            } else if(openType == 1) {
                openEditorForType(makeType, tempFileName);
            }
        }
    }

    //打开StorageZip
    private void openDraftFile(String filename, MakeType makeType) {
        // On success, the zip's root directory name is preferred as the draft key, and the draft's
        // sp name is used when that directory is empty.
        DraftImporter.importDraft(activity, filename,
                new DraftImporter.DraftCallback() {
                    @Override
                    public void onImported(VideoDraft draft, String rootDirInZip) {
                        //跳转到draft
                        openTimeline3dDraft(makeType, TextUtils.isEmpty(rootDirInZip) ? draft.getSpName() : rootDirInZip);
                    }

                    @Override
                    public void onFailed(String reason) {
                        // The zip is not deleted here, so a later launch with the same URL retries
                        // the import from the cached file.
                        ToastUtils2.showShort("无效的作品");
                        if (callback != null) callback.onFail();
                    }
                });
    }

    //打开Timeline3d对应的编辑器
    private void openTimeline3dDraft(MakeType makeType, String spName) {
        // Only VIDEO_3D_MAGIC_SHOW has a draft editor; timelineType 2 plus the draft name tells
        // the entrance to open that draft instead of a blank project.
        switch (makeType) {
            case VIDEO_3D_MAGIC_SHOW: {
                ARouter.getInstance().build("/time3d/entrance")
                        .withInt("timelineType", 2)
                        .withString("timelineDraftSpName", spName)
                        .navigation();
                if (callback != null) callback.onOpened();
                break;
            }
            default:
                break;
        }
    }

    private void openEditorForType(MakeType makeType, String filename){
        //Draft以外的直接打开
        switch (makeType){
            case VIDEO_3D:{
                Intent intent = new Intent(activity, EditVideoMusicEffectActivity.class);
                // The extra holds the local zip path produced by downloadThenOpen.
                intent.putExtra("template", filename);
                activity.startActivity(intent);
                break;
            }
            case VIDEO_STORY:{
                // The same VIP gate as the non-download story path, but the picker starts from the
                // downloaded template.
                UserSession.getVipInfo().subscribe(new ResultObserver<UservipInfoResult>() {
                    public void onResult(UservipInfoResult resultEntity) {
                        super.onResult(resultEntity);
                        if (resultEntity.info == null) {
                            return;
                        }
                        SelectVideosActivity.startWithTemplate(activity, filename, 1, 1, 3000L, true, "TYPE_STORY_VIDEO");
                    }
                });
                break;
            }
            default:
                break;
        }
    }

    /**
     * onFail follows a download cancel, a download failure or a draft-import failure; onOpened
     * follows opening the 3D magic show entrance.
     */
    public interface MakeCallback {
        void onFail();

        void onOpened();
    }

}
