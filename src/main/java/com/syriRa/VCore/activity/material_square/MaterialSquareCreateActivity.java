/*
 * Lets the user pick one video or image, attach up to 10 tags, and publish the result to the
 * material square. Saving works in stages. A video over 5 MB is first re-encoded with ffmpeg. The
 * media is then handed to UploadVideoAndImageService through uploadMaterial. Progress, failure and
 * the uploaded story come back as NotifyEvent codes in onNotifyEvent, and code 562 stores the
 * story in storyRequest and calls publishStory, which posts the tags and uploaded URLs to the
 * server. Picking new media clears videoPath and storyRequest, so the next save starts the whole
 * chain again.
 */
package com.syriRa.VCore.activity.material_square;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.anima.api.MovieGeneratorProgressCallback;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.syriRa.VCore.R;
import com.syriRa.VCore.activity.AccountBindActivity;
import com.syriRa.VCore.activity.edit.FFmpegUtil;
import com.syriRa.VCore.activity.edit.core.TimeLogger;
import com.syriRa.VCore.activity.edit.music_effect.SelectMediaActivity;
import com.syriRa.VCore.activity.make_ae.actions.MeituTask;
import com.syriRa.VCore.activity.update.UpdateManager;
import com.syriRa.VCore.base.BaseActivity;
import com.syriRa.VCore.base.BaseApplication;
import com.syriRa.VCore.entity.Story;
import com.syriRa.VCore.entity.UpdateVersionResult;
import com.syriRa.VCore.entity.UserInfo;
import com.syriRa.VCore.entity.eventbus.NotifyEvent;
import com.syriRa.VCore.entity.material_square.MaterialSquareFlagBean;
import com.syriRa.VCore.entity.req.ReqStoryPublishBody;
import com.syriRa.VCore.net.ApiClient;
import com.syriRa.VCore.net.ImageLoader;
import com.syriRa.VCore.net.Result;
import com.syriRa.VCore.net.ResultObserver;
import com.syriRa.VCore.service.UploadVideoAndImageService;
import com.syriRa.VCore.session.UserSession;
import com.syriRa.VCore.tools.BitmapUtils;
import com.syriRa.VCore.view.CommonDialog;
import com.syrira.common.utils.util.FileUtils2;
import com.syrira.common.utils.util.StringUtils2;
import com.syrira.common.utils.util.ToastUtils2;

import java.io.File;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The fields mediaPath, videoPath, imagePath and storyRequest together record how far the current
 * selection has got through transcode, upload and publish.
 */
public class MaterialSquareCreateActivity extends BaseActivity {

    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.fm_add_material)
    FrameLayout fmAddMaterial;
    @BindView(R.id.iv_add_material)
    ImageView ivAddMaterial;
    @BindView(R.id.iv_material_is_video)
    ImageView ivMaterialIsVideo;
    @BindView(R.id.ll_add_flag)
    FrameLayout llAddFlag;
    @BindView(R.id.rv_add_flag)
    RecyclerView rvAddFlag;

    /**
     * The file the user picked, either a video or an image, as returned by the media selector.
     */
    private String mediaPath = "";
    /**
     * The video file that is ready to upload: either the picked file or the transcoded copy. It
     * stays empty until one of those is chosen, and it is always empty for an image.
     */
    private String videoPath = "";

    /**
     * The image sent as image1: a preview derived from the video, or the prepared picture. It is
     * empty while preparing is pending or after preparing fails.
     */
    private String imagePath = "";

    private CommonDialog dialog;
    private MaterialSquareFlagShowAdapter flagAdapter;

    /**
     * Uploaded story returned with event 562; when set, a repeated save of a video skips the
     * upload and goes straight to publishStory.
     */
    ReqStoryPublishBody storyRequest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_material_square_create);
        ButterKnife.bind(this);

        // Tags are shown in two columns, and only the delete icon inside each tag item reports
        // child clicks.
        rvAddFlag.setLayoutManager(new GridLayoutManager(this, 2));
        flagAdapter = new MaterialSquareFlagShowAdapter();
        rvAddFlag.setAdapter(flagAdapter);
        flagAdapter.setOnItemChildClickListener((adapter, view, position) -> onFlagChildClick(adapter, view, position));
        flagAdapter.addChildClickViewIds(R.id.iv_item_material_show_delete);
    }

    @Override
    protected void onDestroy() {
        if (dialog != null) {
            dialog.cancel();
            dialog = null;
        }
        super.onDestroy();
    }

    private void onFlagChildClick(BaseQuickAdapter adapter, View view, int position) {
        if (view.getId() == R.id.iv_item_material_show_delete) {
            showDeleteFlagDialog(adapter, position);
        }
    }

    /**
     * The position is captured when the dialog opens and is removed from the adapter's backing
     * list on confirm; the whole list is then redrawn.
     */
    private void showDeleteFlagDialog(BaseQuickAdapter adapter, int position) {
        new CommonDialog(this)
                .setMessage("是否确定删除此标签？")
                .setPositiveClick(v -> {
                    Log.e("@!!0", position + "   " + adapter.getData().size());
                    adapter.getData().remove(position);
                    adapter.notifyDataSetChanged();
                    Log.e("@!!1", position + "   " + adapter.getData().size());
                })
                .show();
    }

    @OnClick({R.id.btn_save, R.id.iv_back, R.id.fm_add_material, R.id.ll_add_flag, R.id.fl_ad_publicity})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_save:
                // Saving needs at least one of the two paths; a picked video always has imagePath
                // set, so this mainly catches an image whose preparing failed or is still running.
                if (StringUtils2.isEmpty(imagePath) && StringUtils2.isEmpty(videoPath)) {
                    ToastUtils2.showShort("请选择需要上传视频或者图片");
                    return;
                }

                // The type is decided from mediaPath, the picked file, rather than from the upload
                // paths.
                if (SelectMediaActivity.isVideoFile(mediaPath)) {
                    // An empty videoPath means this video has not yet been prepared for upload, so
                    // it is either transcoded or used as is.
                    if (StringUtils2.isEmpty(videoPath)) {
                        // The transcoded copy is written next to the source with the same
                        // extension, and ffmpeg's -y lets a later save overwrite it.
                        String tempPath = FileUtils2.getDirName(mediaPath) + "tempMarkVideo." + FileUtils2.getFileExtension(mediaPath);

                        // Videos larger than 5 MB are transcoded before upload
                        if (FileUtils2.getLength(mediaPath) > 5 * 1024 * 1024) {
                            FFmpegUtil.FfmpegVideoInfo info = FFmpegUtil.probeVideoInfo(BaseApplication.getInstance(), mediaPath);
                            UpdateVersionResult updateInfo = UpdateManager.getUpdateInfo();

                            // Falls back to 576 when the update info has no value; a non-numeric
                            // value would make parseInt throw.
                            int maxSize = Integer.parseInt(TextUtils.isEmpty(updateInfo.getMinCompCanvasSize()) ? "576" : updateInfo.getMinCompCanvasSize());
                            float width;
                            float height;
                            // The shorter side is scaled to maxSize and the other keeps the aspect
                            // ratio: 1920x1080 with maxSize 576 gives height 576 and width
                            // 576*1920/1080 = 1024.
                            if (info.getWidth() >= info.getHeight()) {
                                height = maxSize;
                                width = maxSize * info.getWidth() * 1.0f / info.getHeight();
                            } else {
                                height = maxSize * info.getHeight() * 1.0f / info.getWidth();
                                width = maxSize;
                            }


                            //bit/millisecond == kbit/second
                            float bitrate = new File(mediaPath).length() * 8f / info.getDuration();

                            float maxBitrate = 1200;

                            // A computed rate of 0 would make ffmpeg target 0k, so it is replaced
                            // by the cap as well.
                            if (bitrate > maxBitrate || bitrate == 0) {
                                bitrate = maxBitrate;
                            }
                            transcodeVideo(mediaPath, tempPath, (int) width, (int) height, (int) bitrate, info.getDuration());
                        } else {
                            // Files of 5 MB or less are uploaded unchanged.
                            videoPath = mediaPath;
                            uploadMaterial();
                        }
                    } else {
                        // Already prepared: upload if no story has come back yet, otherwise only
                        // publish again.
                        if (storyRequest == null) {
                            uploadMaterial();
                        } else {
                            publishStory();
                        }
                    }
                } else {
                    // Images go to uploadMaterial on every save, even when a story already exists.
                    uploadMaterial();
                }
                break;
            case R.id.iv_back:
                finish();
                break;
            case R.id.fm_add_material:
                // The selector is limited to one item, pictures or videos, with a maximum duration
                // setting of 300.
                SelectMediaActivity.SelectMediaParams params = SelectMediaActivity.SelectMediaParams.builder()
                        .setMaxDurationS(300)
                        .setSupportPic(true)
                        .setSupportVideo(true)
                        .setMaxSelectNum(1).setTip("选择视频或者图片");
                SelectMediaActivity.start(this, params, new SelectMediaActivity.MediaSelectCallback() {
                    @Override
                    public void getDataList(Activity fromActivity, List<String> imageList) {
                        if (imageList != null && imageList.size() == 1) {
                            // The selection is handled 200 ms later on a Handler bound to the
                            // calling thread's looper.
                            new Handler().postDelayed(() -> {
                                String path = imageList.get(0);
                                mediaPath = path;
                                // Clearing these forces the next save to transcode or upload and
                                // publish again for the new file.
                                videoPath = "";
                                storyRequest = null;
                                if (SelectMediaActivity.isVideoFile(path)) {

                                    // For a video, the preview image path comes from
                                    // BitmapUtils.getEditBitmapPath and is shown in the add slot
                                    // with the video marker visible.
                                    imagePath = BitmapUtils.getEditBitmapPath(imageList.get(0));
                                    ImageLoader.loadImageWithBlackPlaceholder(MaterialSquareCreateActivity.this, imagePath, ivAddMaterial);

                                    ivMaterialIsVideo.setVisibility(View.VISIBLE);
                                } else {
                                    ivMaterialIsVideo.setVisibility(View.GONE);
                                    // Images are prepared off the main thread and shown on it. On
                                    // error imagePath is cleared.
                                    MeituTask.prepareImage(path)
                                            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                                            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                                            .subscribe(new io.reactivex.observers.DisposableObserver<String>() {
                                                @Override
                                                public void onNext(String s) {
                                                    imagePath = s;
                                                    ImageLoader.loadImageWithBlackPlaceholder(MaterialSquareCreateActivity.this, s, ivAddMaterial);
                                                }

                                                @Override
                                                public void onError(Throwable e) {
                                                    imagePath = "";
                                                    ToastUtils2.showShort("图片处理失败，请重新选择");
                                                }

                                                @Override
                                                public void onComplete() {
                                                }
                                            });
                                }
                            }, 200);
                        } else {
                            // A callback with no list or with more than one item closes this
                            // screen.
                            finish();
                        }
                    }

                    @Override
                    public void selectNothingAndFinishActivity() {

                    }
                });
                break;
            case R.id.ll_add_flag:
                // The limit of 10 is checked before opening the picker, and the tag returned in
                // onActivityResult is appended.
                if (flagAdapter.getData().size() >= 10) {
                    ToastUtils2.showShort("最多可以选择10个标签哦");
                    return;
                }
                // A true result from the 2-second throttle drops this tap.
                if (TimeLogger.checkThrottle2s()) {
                    return;
                }
                MaterialSquareFlagSelectActivity.start(this);
                break;
            case R.id.fl_ad_publicity:
                if (TimeLogger.checkThrottle2s()) {
                    return;
                }
                AccountBindActivity.start(this);
                break;
        }
    }

    /**
     * Builds a Story with the creation time in whole seconds, the current user's id, image and
     * name when logged in, and the two paths, then passes it to the upload service as the "story"
     * extra.
     */
    private void uploadMaterial() {
        showProgressWithMessage("正在上传素材");
        Story story = new Story();
        story.create_time = System.currentTimeMillis() / 1000 + "";
        UserInfo userInfo = UserSession.getUserInfo();
        if (userInfo != null) {
            story.user_id = userInfo.getId();
            story.user_image = userInfo.getImage();
            story.user_name = userInfo.getName();
        }
        // An empty url marks an image-only story.
        story.url = videoPath;
        story.image1 = imagePath;

        Intent intent = new Intent(this, UploadVideoAndImageService.class);
        intent.putExtra("story", story);
        startService(intent);
    }

    /**
     * 上传成功，上传广场
     */
    private void publishStory() {
        // Tags are joined with commas, using a tag's id when it has one and its name otherwise: id
        // "3" then a name-only tag "cat" gives "3,cat".
        if (storyRequest != null) {
            StringBuilder sb = new StringBuilder();
            for (MaterialSquareFlagBean flag : flagAdapter.getData()) {
                if (StringUtils2.isEmpty(flag.getId())) {
                    sb.append(flag.getName());
                    sb.append(",");
                } else {
                    sb.append(flag.getId());
                    sb.append(",");
                }
            }
            String idGroup = sb.toString();
            // Drops the trailing comma; with no tags idGroup stays empty.
            if (idGroup.length() > 0) {
                idGroup = idGroup.substring(0, sb.length() - 1);
            }

            // Type "1" is sent for an image-only story and "0" when a video was uploaded.
            String type = StringUtils2.isEmpty(videoPath) ? "1" : "0";
            addDisposable(ApiClient.uploadVmEntry(type, idGroup, storyRequest.image1, storyRequest.url)
                    .subscribeWith(new ResultObserver<Result>() {
                        @Override
                        public void onResult(Result result) {
                            super.onResult(result);
                            // After a successful publish, event 567 is posted, the progress dialog
                            // shows 100%, and the screen closes.
                            EventBus.getDefault().post(new NotifyEvent(567));
                            Log.e("@!", new Gson().toJson(result));
                            showProgressWithMessage("正在上传素材:100%");
                            ToastUtils2.showShort("上传成功");
                            finish();
                        }

                        @Override
                        public void onFailed(Result error) {
                            super.onFailed(error);
                            ToastUtils2.showShort(error.message);
                        }

                        @Override
                        public void onError(Throwable t) {
                            super.onError(t);
                            ToastUtils2.showShort("服务器连接失败，请检查网络后重试");
                        }

                        @Override
                        public void onComplete() {
                            dismissProgress();
                        }
                    }));
        }
    }

    /**
     * The subscriber is sticky, so a matching sticky event posted before registration is still
     * delivered once on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onNotifyEvent(NotifyEvent event) {
        if (event.getCode() == 561) {
            int progress = event.getData().getInt("progress");
            Log.e("@!!", "上传进度: " + progress);
            // Progress 100 is shown as 99, so 100% appears only after publishStory succeeds.
            showProgressWithMessage("正在上传素材:" + (progress == 100 ? 99 : progress) + "%");
        } else if (event.getCode() == 563) {
            dismissProgress();
            ToastUtils2.showShort("上传失败，请重新尝试");
        } else if (event.getCode() == 562) {
            // The returned story supplies the image1 and url that publishStory sends.
            storyRequest = event.getData().getParcelable("story");
            publishStory();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any OK result that carries a tag under selectFlagExtra adds it to the list, whatever the
        // request code.
        if (resultCode == Activity.RESULT_OK) {
            if (data != null) {
                MaterialSquareFlagBean flagBean = data.getParcelableExtra(MaterialSquareFlagSelectActivity.selectFlagExtra);
                if (flagBean != null) {
                    flagAdapter.addData(flagBean);
                }
            }
        }
    }

    /**
     * Single ffmpeg step that re-encodes to H.264 at vw x vh and the given kbit/s. The arguments
     * are passed as separate array items.
     */
    private void transcodeVideo(String videoPath, String outputPath, int vw, int vh, int bitrate, float videoDurationMs) {
        // Progress is reported through one weighted step (weight 1.0) over the given duration;
        // onFinish stores the output as videoPath and continues with uploadMaterial, while onFail
        // only dismisses the dialog and shows a toast.
        FFmpegUtil.executeFfmpegSteps(MaterialSquareCreateActivity.this, videoDurationMs, new String[][]{
                new String[]{"-y", "-i", videoPath, "-bits_per_raw_sample", "8", "-s", vw + "x" + vh, "-vcodec", "libx264", "-b:v", bitrate + "k", "-preset", "veryfast", outputPath}
        }, new Float[]{1.0f}, new MovieGeneratorProgressCallback() {
            @Override
            public void onBegin() {
                showProgressWithMessage("正在处理，请稍后");
            }

            @Override
            public void onFail(int code) {
                dismissProgress();
                ToastUtils2.showShort("\"视频处理失败了，建议您重试一次\"");
            }

            @Override
            public void onFinish(File file, float v) {
                // The outer field is assigned here; the method parameter videoPath hides it.
                MaterialSquareCreateActivity.this.videoPath = outputPath;
                dismissProgress();
                uploadMaterial();
            }

            @Override
            public void onProgress(float v) {
                showProgressWithMessage("正在处理视频：" + ((int) (v * 100)) + "%");
            }
        });
    }
}
