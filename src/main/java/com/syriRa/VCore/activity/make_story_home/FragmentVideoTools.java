/*
 * Hosts a menu of video tools in which each tile click logs analytics events and then opens the
 * matching editor, picker or routed page. Most branches then call finish() to close the host. The
 * click handler is the single entry point, and the id list on its annotation must match the switch
 * cases. The AI subtitle tile branches on a stored task. If none can be resumed, it fetches a
 * duration limit from the server first and opens a video-only selector with it, which then hands
 * the chosen paths to the cutting editor.
 */
package com.syriRa.VCore.activity.make_story_home;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import butterknife.OnClick;

import com.alibaba.android.arouter.launcher.ARouter;
import com.appsflyer.AppsFlyerLib;
import com.syriRa.VCore.R;
import com.syriRa.VCore.activity.edit.CutVideoActivity;
import com.syriRa.VCore.activity.edit.EditInterpolateVideoFrameActivity;
import com.syriRa.VCore.activity.edit.EditSuperVideoActivity;
import com.syriRa.VCore.activity.edit.EditVideoAccelerateActivity;
import com.syriRa.VCore.activity.edit.EditVideoCountDownActivity;
import com.syriRa.VCore.activity.edit.EditVideoCuttingActivity;
import com.syriRa.VCore.activity.edit.EditVideoTranscodeActivity;
import com.syriRa.VCore.activity.edit.MirrorVideoActivity;
import com.syriRa.VCore.activity.edit.SelectVideosActivity;
import com.syriRa.VCore.activity.edit.SetVideoCover2Activity;
import com.syriRa.VCore.activity.edit.VideoShowSelectAudioActivity;
import com.syriRa.VCore.activity.edit.crop_picture.CropPictureEverythingActivity;
import com.syriRa.VCore.activity.edit.music_effect.SelectMediaActivity;
import com.syriRa.VCore.activity.edit.various_book.SelectMatisseVideoActivity;
import com.syriRa.VCore.activity.edit.voice_compose.DubbingChannelActivity;
import com.syriRa.VCore.activity.material_square.MaterialSquareActivity;
import com.syriRa.VCore.activity.screen_record.ScreenRecordActivity;
import com.syriRa.VCore.activity.tool_3d.Tool3DActivity;
import com.syriRa.VCore.base.BaseCompatFragment;
import com.syriRa.VCore.core.MakeType;
import com.syriRa.VCore.entity.FuncSalesModel;
import com.syriRa.VCore.entity.ListResult;
import com.syriRa.VCore.net.ApiClient;
import com.syriRa.VCore.net.ResultObserver;
import com.syriRa.VCore.net.Result;
import com.syriRa.VCore.net.RxSchedulers;
import com.syriRa.VCore.session.UserSession;
import com.syrira.common.utils.util.FileUtils2;
import com.syrira.common.utils.util.ToastUtils2;
import com.syrira.commonlib.AppConfig;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 视频工具
 */
public class FragmentVideoTools extends BaseCompatFragment {
    /**
     * Names the layout inflated for this fragment. Every id in the click annotation below must
     * exist in it, since the binding class looks each one up as a required view.
     */
    @Override
    public int getLayoutId() {
        return R.layout.fragment_video_tools;
    }

    /**
     * Asks the server for function sales data, then opens the video selector with the duration
     * limit it returns. A short message is shown if the request fails.
     */
    private void fetchSalesDuration() {
        // Nothing is sent until subscribe; the RxSchedulers transformer is applied first, so its
        // scheduler choice decides the thread the three callbacks below run on.
        ApiClient.listFuncSales(Integer.parseInt("60"), "")
                .compose(RxSchedulers.getSchedulerTransformer())
                .subscribe(new ResultObserver<ListResult<FuncSalesModel>>() {
                    @Override
                    public void onResult(ListResult<FuncSalesModel> listResult) {
                        // Calls the base observer's handling before this method returns early or
                        // opens anything.
                        super.onResult(listResult);
                        // A null result or an empty list ends here with no selector and no toast,
                        // so the tap has no visible effect.
                        if (listResult == null || listResult.list.isEmpty()) {
                            return;
                        }
                        // Only the first entry is read; any further entries are ignored.
                        FuncSalesModel funcSalesModel = listResult.list.get(0);
                        // Falls back to 20 when the duration text is empty or null. For example,
                        // "" gives 20 and "45" gives 45, and that value goes as-is to
                        // setMaxDurationS.
                        int maxDuration = 20;
                        if (!TextUtils.isEmpty(funcSalesModel.getDuration())) {
                            maxDuration = Integer.parseInt(funcSalesModel.getDuration());
                        }
                        // The int widens to the long parameter, so 45 becomes 45L.
                        openMediaSelector(maxDuration);
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        // A thrown error only shows a toast, so no selector opens on this path.
                        ToastUtils2.showShort("网络异常，请稍后重试");
                    }

                    @Override
                    public void onFailed(Result result) {
                        // A Result that the observer classes as failed also only shows a toast;
                        // the selector opens only from onResult.
                        ToastUtils2.showShort("获取失败，请稍后重试");
                    }
                });
    }

    /**
     * Configures the selector for videos only, no pictures, at the 720 scale preset, with duration
     * as the length cap.
     */
    private void openMediaSelector(long duration) {
        SelectMediaActivity.SelectMediaParams params = SelectMediaActivity.SelectMediaParams.builder()
                .setSupportPic(false)
                .setSupportVideo(true)
                .setTip("选择视频")
                .setMaxDurationS(duration)
                .setScaleType(SelectMediaActivity.SelectMediaParams.ScaleTypeEnum.TYPE_720);
        // The fragment's activity field is the launch context, and the callback decides what
        // happens after the pick.
        SelectMediaActivity.startWithScale(activity, params, true, new SelectMediaActivity.MediaSelectCallback() {
            @Override
            public void getDataList(Activity activity, List<String> list) {
                // Uses the qualified field because the callback's own activity parameter would
                // shadow it. The cast relies on the selector delivering an ArrayList, and passing
                // true matches the AI resume path below.
                EditVideoCuttingActivity.launchEditor(FragmentVideoTools.this.activity, (ArrayList<String>) list, true);
            }

            @Override
            public void selectNothingAndFinishActivity() {
                // Backing out with no selection closes the host.
                finish();
            }
        });
    }

    /**
     * Each id listed here is routed into the switch below. An id listed without a matching case
     * would only log the first event and do nothing else.
     */
    @OnClick({
            R.id.ll_item_tools_cover,
            R.id.ll_item_tools_delogo,
            R.id.ll_item_tools_delogo_by_ai,
            R.id.ll_item_sudoku,
            R.id.ll_item_tools_accelerate,
            R.id.ll_item_tools_mirror_video,
            R.id.ll_item_tools_transcode,
            R.id.ll_item_countdown,
            R.id.ll_item_subtitlelist_video,
            R.id.ll_item_speech_compose,
            R.id.ll_change_of_voice,
            R.id.ll_item_cutout_everything,
            R.id.ll_3d_tool,
            R.id.ll_material_square,
            R.id.ll_item_super_video,
            R.id.ll_item_screen_recording,
            R.id.ll_item_emoji_video,
            R.id.ll_item_particular_video,
            R.id.ll_item_live_push,
            R.id.ll_item_interpolate_video_frame,
            R.id.ll_item_interpolate_libretto_frame,
            R.id.ll_video_extract_text})
    public void onViewClicked(View view) {
        // Runs for every click before any branching, so even a blocked tile such as the 3D tool is
        // counted.
        AppsFlyerLib.getInstance().logEvent(getContext(),"click_make", null);
        // Each case logs a click_MakeVideoMenu event with a label naming the tool, then opens the
        // tool. Most cases close the host afterwards.
        switch (view.getId()) {
            case R.id.ll_item_cutout_everything:
                MobclickAgent.onEvent(activity.getApplicationContext(), "click_MakeVideoMenu", "万物抠图");
                CropPictureEverythingActivity.start(activity);
                finish();
                break;
            case R.id.ll_item_tools_cover: //视频封面
                MobclickAgent.onEvent(activity.getApplicationContext(), "click_MakeVideoMenu", "视频封面");
                // Opens the cover editor with an empty first argument and the entry params of the
                // TOOLS_ADD_COVER make type.
                SetVideoCover2Activity.launch(activity, "", MakeType.TOOLS_ADD_COVER.getEnterParams(), false);
                finish();
                break;
            case R.id.ll_item_tools_delogo: //去水印
                MobclickAgent.onEvent(activity.getApplicationContext(), "click_MakeVideoMenu", "去水印");
                // Asks for one video under the 900L limit. The chosen paths go to the cutting
                // editor with false, unlike the true used by the AI path.
                SelectMatisseVideoActivity.startVideoPick(activity, 1, 900L, "请选择一个需要去Logo的视频", new SelectMatisseVideoActivity.VideoPickCallback() {
                    @Override
                    public void onVideosSelected(List<String> videoPaths) {
                        EditVideoCuttingActivity.launchEditor(activity, (ArrayList<String>) videoPaths, false);
                    }

                    @Override
                    public void selectNothingAndFinishActivity() {
                        finish();
                    }
                });
                // Runs right after the picker is started, without waiting for either callback, so
                // the host closes at once on this path.
                finish();
                break;
            case R.id.ll_item_tools_delogo_by_ai:
                MobclickAgent.onEvent(activity.getApplicationContext(), "click_MakeVideoMenu", "AI去字幕");
                // Resumes a stored AI task only when its key is non-empty and its video file still
                // exists. If the key is set but the file was deleted, it falls through to fetching
                // a new duration limit.
                if (!TextUtils.isEmpty(UserSession.getWipeVideoAiTaskKey())
                        && FileUtils2.isFileExists(UserSession.getWipeVideoAiTaskVideoPath())) {
                    ArrayList<String> paths = new ArrayList<>();
                    paths.add(UserSession.getWipeVideoAiTaskVideoPath());
                    EditVideoCuttingActivity.launchEditor(activity, paths, true);
                } else {
                    fetchSalesDuration();
                }
                // Runs for both branches, even while the duration request is still pending.
                finish();
                break;
            case R.id.ll_item_countdown:
                MobclickAgent.onEvent(activity.getApplicationContext(), "click_MakeVideoMenu", "倒计时视频");
                startActivity(new Intent(activity, EditVideoCountDownActivity.class));
                finish();
                break;
            case R.id.ll_item_sudoku:
                MobclickAgent.onEvent(activity.getApplicationContext(), "click_MakeVideoMenu", "宫格封面");
                // The only tile that leaves the host open after navigating, since no finish()
                // follows.
                ARouter.getInstance().build("/sudoku/entrance").navigation();
                break;
            case R.id.ll_item_tools_accelerate:
                MobclickAgent.onEvent(activity.getApplicationContext(), "click_MakeVideoMenu", "视频加减速");
                EditVideoAccelerateActivity.start(activity);
                finish();
                break;
            case R.id.ll_item_tools_mirror_video:
                MobclickAgent.onEvent(activity.getApplicationContext(), "click_MakeVideoMenu", "镜像视频");
                MirrorVideoActivity.start(activity);
                finish();
                break;
            case R.id.ll_item_tools_transcode:
                MobclickAgent.onEvent(activity.getApplicationContext(), "click_MakeVideoMenu", "视频转码");
                EditVideoTranscodeActivity.start(activity);
                finish();
                break;
            case R.id.ll_item_subtitlelist_video:
                MobclickAgent.onEvent(activity.getApplicationContext(), "click_MakeVideoMenu", "字幕单");
                CutVideoActivity.start(activity, true);
                finish();
                break;
            case R.id.ll_item_speech_compose:
                MobclickAgent.onEvent(activity.getApplicationContext(), "click_MakeVideoMenu", "语音合成");
                startActivity(new Intent(activity, DubbingChannelActivity.class));
                finish();
                break;
            case R.id.ll_change_of_voice:
                MobclickAgent.onEvent(activity.getApplicationContext(), "click_MakeVideoMenu", "视频变声");
                // Opens the video selector for one item under the 300L limit. The trailing string
                // is the tag that selector receives.
                SelectVideosActivity.start(activity, 1, 1, 300L, "ChangeOfVoiceActivity");
                finish();
                break;
            case R.id.ll_material_square:
                MobclickAgent.onEvent(activity.getApplicationContext(), "click_MakeVideoMenu", "素材广场");
                startActivity(new Intent(activity, MaterialSquareActivity.class));
                finish();
                break;
            case R.id.ll_3d_tool:
                MobclickAgent.onEvent(activity.getApplicationContext(), "click_MakeVideoMenu", "3D道具");
                // While the flag is set, the tip is shown and the method returns before finish().
                // The host stays open, but both analytics events have already been logged.
                if(AppConfig.funcUpdating) {
                    ToastUtils2.showShort(R.string.func_update_tip);
                    return;
                }
               startActivity(new Intent(activity, Tool3DActivity.class));
                finish();
                break;
            case R.id.ll_item_super_video:
                MobclickAgent.onEvent(activity.getApplicationContext(),"click_MakeVideoMenu","视频增强");
                startActivity(new Intent(activity, EditSuperVideoActivity.class));
                finish();
                break;
            case R.id.ll_item_screen_recording:
                MobclickAgent.onEvent(activity.getApplicationContext(),"click_MakeVideoMenu","录屏");
                Intent intent = new Intent(activity, ScreenRecordActivity.class);
                // The only launch that adds FLAG_ACTIVITY_NEW_TASK, so the screen recorder starts
                // in a new task.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                finish();
                break;
            case R.id.ll_item_emoji_video:
                MobclickAgent.onEvent(activity.getApplicationContext(),"click_MakeVideoMenu","表情视频");
                VideoShowSelectAudioActivity.start(activity, 3);
                finish();
                break;
            case R.id.ll_item_particular_video:
                MobclickAgent.onEvent(activity.getApplicationContext(),"click_MakeVideoMenu","粒子特效");
                // Uses the same selector as voice change, but with a 3000L limit and a different
                // tag.
                SelectVideosActivity.start(activity, 1, 1, 3000L,"TYPE_PARTICULAR_VIDEO");
                finish();
                break;
            case R.id.ll_item_live_push:
                MobclickAgent.onEvent(activity.getApplicationContext(), "click_MakeVideoMenu", "推流直播");
                // Opens a route by path string, with no context passed to navigation().
                ARouter.getInstance().build("/live_push/entrance").navigation();
                finish();
                break;
            case R.id.ll_item_interpolate_video_frame:
                MobclickAgent.onEvent(activity.getApplicationContext(), "click_MakeVideoMenu", "视频插帧");
                startActivity(new Intent(activity, EditInterpolateVideoFrameActivity.class));
                finish();
                break;
            case R.id.ll_item_interpolate_libretto_frame:
                MobclickAgent.onEvent(activity.getApplicationContext(), "click_MakeVideoMenu", "提词器");
                ARouter.getInstance().build("/libretto/entrance").navigation();
                finish();
                break;
            case R.id.ll_video_extract_text:
                MobclickAgent.onEvent(activity.getApplicationContext(), "click_MakeVideoMenu", "视频提取字幕");
                // The last case in the switch; an id with no case falls out of the switch after
                // only the AppsFlyer log.
                ARouter.getInstance().build("/videoTextExtract/entrance").navigation();
                finish();
                break;
        }
    }

}
